// Stand-in for the host workbench: base of every resource a project holds.
package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.ghTester.project.core.Project;

import java.util.UUID;

public abstract class EditableResource {
	private final Project project;
	private String id = UUID.randomUUID().toString();

	protected EditableResource(Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public abstract String getType();

	public String getDisplayDescription() {
		return id;
	}

	public void saveResourceState(Config config) {
	}

	public void restoreResourceState(Config config) {
	}
}
