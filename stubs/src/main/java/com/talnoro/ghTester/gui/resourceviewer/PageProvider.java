// Stand-in for the host workbench: one page of a resource viewer.
package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.Component;

public interface PageProvider {
	String getName();

	Component getComponent();

	void applyChanges();
}
