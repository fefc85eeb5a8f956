// Stand-in for the host workbench: a page showing a given component.
package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.Component;

public class ComponentPageProvider implements PageProvider {
	private final String name;
	private final Component component;

	public ComponentPageProvider(String name, Component component) {
		this.name = name;
		this.component = component;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Component getComponent() {
		return component;
	}

	@Override
	public void applyChanges() {
	}
}
