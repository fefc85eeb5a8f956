// Stand-in for the host workbench: a page factory that knows its page's name.
package com.talnoro.ghTester.gui.resourceviewer;

public abstract class AbstractPageProviderFactory implements PageProviderFactory {
	private final String name;

	public AbstractPageProviderFactory(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
