// Stand-in for the host workbench: a resource viewer whose pages sit in a tabbed pane.
package com.talnoro.ghTester.gui.resourceviewer;

import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.gui.EditableResource;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.eclipse.core.runtime.IAdaptable;

public class MultiPageResourceViewer<T extends EditableResource> extends AbstractResourceViewer<T> {
	protected static final String CONFIGURATION_TAB_NAME = "Configuration";

	private final JTabbedPane tabs = new JTabbedPane();
	private final List<PageProvider> pages = new ArrayList<>();

	public MultiPageResourceViewer(T resource) {
		super(resource);
	}

	protected void addPage(String name) {
		PageProviderFactory factory = getPageProviderFactory(name);
		if (factory != null) {
			PageProvider page = factory.newInstance(this);
			pages.add(page);
			tabs.addTab(page.getName(), page.getComponent());
		}
	}

	protected PageProviderFactory getPageProviderFactory(String name) {
		if (DocumentationPanel.TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(name) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), new DocumentationPanel());
				}
			};
		}
		return null;
	}

	@Override
	public void init(IAdaptable input, IWorkbenchPartSite site) {
		super.init(input, site);
		if (pages.isEmpty()) {
			addPage(CONFIGURATION_TAB_NAME);
			addPage(DocumentationPanel.TAB_NAME);
		}
	}

	@Override
	public Component getComponent(Component parent) {
		return tabs;
	}

	@Override
	public void applyChanges() {
		for (PageProvider page : pages) {
			page.applyChanges();
		}
		super.applyChanges();
	}
}
