// Stand-in for the host workbench: settings held in memory, in the order they were set.
package com.talnoro.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleXMLConfig implements Config {
	private final Map<String, String> values = new LinkedHashMap<>();

	@Override
	public String getString(String name) {
		return values.get(name);
	}

	@Override
	public void set(String name, String value) {
		values.put(name, value);
	}
}
