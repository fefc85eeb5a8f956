// Stand-in for the host workbench: the resource that holds an environment in the application model.
package com.talnoro.ghTester.environment.editableresource;

import com.talnoro.ghTester.environment.model.Environment;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

public class EnvironmentEditableResource extends EditableResource {
	public static final String TYPE = "environment_resource";

	private final Environment environment = new Environment();

	public EnvironmentEditableResource(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public Environment getEnvironment() {
		return environment;
	}
}
