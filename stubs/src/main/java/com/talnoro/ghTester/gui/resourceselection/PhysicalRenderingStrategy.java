// Stand-in for the host workbench: the text shown for a resource in a selection panel.
package com.talnoro.ghTester.gui.resourceselection;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

public class PhysicalRenderingStrategy {
	public PhysicalRenderingStrategy(String typeID) {
	}

	public String getDisplayText(Project project, String itemID) {
		if (itemID == null) {
			return "";
		}
		EditableResource resource = project.getApplicationModel().getEditableResource(itemID);
		return resource != null ? resource.getDisplayDescription() : itemID;
	}
}
