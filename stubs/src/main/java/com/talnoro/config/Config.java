// Stand-in for the host workbench: named string settings of a resource.
package com.talnoro.config;

public interface Config {
	String getString(String name);

	void set(String name, String value);
}
