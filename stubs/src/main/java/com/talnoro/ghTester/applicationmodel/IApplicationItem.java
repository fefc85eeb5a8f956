// Stand-in for the host workbench: an item of the application model.
package com.talnoro.ghTester.applicationmodel;

public interface IApplicationItem {
	String getID();

	String getType();
}
