// Stand-in for the host workbench: the tags of a project.
package com.talnoro.ghTester.project;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;

public class ProjectTagDataStore implements TagDataStore {
	private final Project project;

	public ProjectTagDataStore(Project project) {
		this.project = project;
	}

	@Override
	public String getTagValue(String name) {
		return project.getTags().get(name);
	}
}
