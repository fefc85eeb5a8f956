// Stand-in for the host workbench: base of the viewers that edit a resource.
package com.talnoro.ghTester.gui.resourceviewer;

import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.gui.EditableResource;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public abstract class AbstractResourceViewer<T extends EditableResource> {
	private final T resource;
	private IAdaptable input;
	private IWorkbenchPartSite site;
	private boolean dirty;

	public AbstractResourceViewer(T resource) {
		this.resource = resource;
	}

	public T getResource() {
		return resource;
	}

	public void init(IAdaptable input, IWorkbenchPartSite site) {
		this.input = input;
		this.site = site;
	}

	public IAdaptable getInput() {
		return input;
	}

	public IWorkbenchPartSite getSite() {
		return site;
	}

	public abstract Component getComponent(Component parent);

	public void fireDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void applyChanges() {
		dirty = false;
	}

	public void dispose() {
	}

	public List<String> getReferencedIDs() {
		return new ArrayList<>();
	}
}
