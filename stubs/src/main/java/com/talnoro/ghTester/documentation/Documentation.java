// Stand-in for the host workbench: the documentation of a resource.
package com.talnoro.ghTester.documentation;

public class Documentation {
	private String externalID;
	private String description;

	public String getExternalID() {
		return externalID;
	}

	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
