// Stand-in for the host workbench: the roots of the application model tree.
package com.talnoro.ghTester.applicationmodel;

public enum ApplicationModelRoot {
	PHYSICAL("physical_root"), LOGICAL("logical_root"), ENVIRONMENT("environment_root");

	private final String rootID;

	ApplicationModelRoot(String rootID) {
		this.rootID = rootID;
	}

	public String getRootID() {
		return rootID;
	}
}
