// Stand-in for the host workbench: makes new resources of the registered types.
package com.talnoro.ghTester.gui.resourceviewer;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class ResourceViewerUtils {
	private static final Map<String, Function<Project, EditableResource>> TYPES = new ConcurrentHashMap<>();

	public static class Builder {
		private final Project project;
		private final String type;

		private Builder(Project project, String type) {
			this.project = project;
			this.type = type;
		}

		public EditableResource build() {
			Function<Project, EditableResource> factory = TYPES.get(type);
			return factory == null ? null : factory.apply(project);
		}
	}

	private ResourceViewerUtils() {
	}

	public static void registerResourceType(String type, Function<Project, EditableResource> factory) {
		TYPES.put(type, factory);
	}

	/**
	 * The descriptor is not used by the stand-in.
	 */
	public static Builder createResource(Project project, String type, String descriptor) {
		return new Builder(project, type);
	}
}
