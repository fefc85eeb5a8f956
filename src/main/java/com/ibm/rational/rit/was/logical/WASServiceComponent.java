package com.ibm.rational.rit.was.logical;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

/**
 * A WAS service component: the logical resource that is bound to a WebSphere Application Server
 * resource in each environment.
 */
public class WASServiceComponent extends EditableResource {
	public WASServiceComponent(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return "was_service_component"; //$NON-NLS-1$
	}
}
