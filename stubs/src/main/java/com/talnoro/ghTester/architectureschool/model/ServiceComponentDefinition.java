// Stand-in for the host workbench: a service component with its documentation.
package com.talnoro.ghTester.architectureschool.model;

import com.talnoro.ghTester.documentation.Documentation;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

public class ServiceComponentDefinition extends EditableResource {
	public static final String TYPE = "service_component_resource";

	private final Documentation documentation = new Documentation();

	public ServiceComponentDefinition(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public Documentation getDocumentation() {
		return documentation;
	}
}
