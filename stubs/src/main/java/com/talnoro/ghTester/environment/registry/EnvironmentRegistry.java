// Stand-in for the host workbench: knows the project's current environment.
package com.talnoro.ghTester.environment.registry;

import com.talnoro.ghTester.environment.editableresource.EnvironmentEditableResource;
import com.talnoro.ghTester.environment.model.Environment;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

public class EnvironmentRegistry {
	private final Project project;
	private String environmentID;

	public EnvironmentRegistry(Project project) {
		this.project = project;
	}

	public Environment getEnvironment() {
		EditableResource resource = environmentID == null ? null
				: project.getApplicationModel().getEditableResource(environmentID);
		return resource instanceof EnvironmentEditableResource ? ((EnvironmentEditableResource) resource).getEnvironment() : null;
	}

	public String getEnvironmentID() {
		return environmentID;
	}

	public void setEnvironmentID(String environmentID) {
		this.environmentID = environmentID;
	}
}
