// Stand-in for the host workbench: settings of a resource selection panel.
package com.talnoro.ghTester.gui.resourceselection;

import com.talnoro.ghTester.project.core.Project;

import java.awt.Component;
import java.util.Collections;
import java.util.Set;

public class ResourceSelectionPanelBuilder {
	final Project project;
	boolean flagErrorWhenEmpty;
	Set<String> selectableTypes = Collections.emptySet();
	PhysicalRenderingStrategy strategy = new PhysicalRenderingStrategy(null);

	public ResourceSelectionPanelBuilder(Component parent, Project project) {
		this.project = project;
	}

	/**
	 * The stand-in lists items by their type alone, wherever they sit in the model.
	 */
	public void setPhysicalRoot(boolean physicalRoot) {
	}

	public void setFlagErrorWhenEmpty(boolean flagErrorWhenEmpty) {
		this.flagErrorWhenEmpty = flagErrorWhenEmpty;
	}

	public void setSelectableTypes(Set<String> selectableTypes) {
		this.selectableTypes = selectableTypes;
	}

	/**
	 * The referring resource is not needed by the stand-in.
	 */
	public void setReferencedId(String id) {
	}

	public void setRendereringStratgey(PhysicalRenderingStrategy strategy) {
		this.strategy = strategy;
	}
}
