// Stand-in for the host workbench: an environment's bindings of logical to physical resources.
package com.talnoro.ghTester.environment.model;

import java.util.HashMap;
import java.util.Map;

public class Environment {
	private final Map<String, String> bindings = new HashMap<>();

	public String getBinding(String logicalID) {
		return bindings.get(logicalID);
	}

	public void addBinding(String logicalID, String physicalID) {
		bindings.put(logicalID, physicalID);
	}
}
