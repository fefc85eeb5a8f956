// Stand-in for the host workbench: makes the resources a synchronisation adds.
package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewerUtils;
import com.talnoro.ghTester.project.core.Project;

public class SyncSourceParserContext {
	private final Project project;

	public SyncSourceParserContext(Project project) {
		this.project = project;
	}

	public EditableResource createResource(String type) {
		if (ServiceComponentDefinition.TYPE.equals(type)) {
			return new ServiceComponentDefinition(project);
		}
		return ResourceViewerUtils.createResource(project, type, null).build();
	}
}
