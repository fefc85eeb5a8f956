// Stand-in for the host workbench: makes a page of a resource viewer.
package com.talnoro.ghTester.gui.resourceviewer;

public interface PageProviderFactory {
	PageProvider newInstance(AbstractResourceViewer<?> viewer);
}
