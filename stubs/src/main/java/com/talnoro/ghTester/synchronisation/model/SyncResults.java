// Stand-in for the host workbench: the items a synchronisation found, in the order they were added.
package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.ghTester.gui.EditableResource;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncResults {
	private final Map<String, SyncSourceItem> items = new LinkedHashMap<>();
	private final Map<String, EditableResource> resources = new HashMap<>();

	public SyncSourceItem getSyncTargetItem(String id) {
		return items.get(id);
	}

	/**
	 * The stand-in keeps the items in one flat list, whatever their parent.
	 */
	public void addLogicalItem(String parentID, SyncSourceItem item, EditableResource resource) {
		items.put(item.getID(), item);
		resources.put(item.getID(), resource);
	}

	public Collection<SyncSourceItem> getItems() {
		return items.values();
	}
}
