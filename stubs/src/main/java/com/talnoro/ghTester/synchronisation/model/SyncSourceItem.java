// Stand-in for the host workbench: an item found by a synchronisation.
package com.talnoro.ghTester.synchronisation.model;

public class SyncSourceItem {
	private final String id;
	private String displayName;

	public SyncSourceItem(String name, String id, String syncSourceID, String[] path, String description) {
		this.id = id;
		this.displayName = name;
	}

	public String getID() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The stand-in does not use the target type.
	 */
	public void setTargetType(String type) {
	}

	/**
	 * The stand-in does not use the display type.
	 */
	public void setDisplayType(String type) {
	}
}
