// Stand-in for the host workbench: an in-memory project (application model, environments, tags), loaded from a plain text file.
package com.talnoro.ghTester.project.core;

import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModel;
import com.talnoro.ghTester.applicationmodel.ApplicationModelException;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.environment.editableresource.EnvironmentEditableResource;
import com.talnoro.ghTester.environment.registry.EnvironmentRegistry;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewerUtils;
import com.talnoro.ghTester.identity.IdentityStoreEditableResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Project {
	private final IApplicationModel applicationModel = new ApplicationModel();
	private final EnvironmentRegistry environmentRegistry = new EnvironmentRegistry(this);
	private final Map<String, String> tags = new LinkedHashMap<>();

	public IApplicationModel getApplicationModel() {
		return applicationModel;
	}

	public EnvironmentRegistry getEnvironmentRegistry() {
		return environmentRegistry;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	private record Entry(String rootID, String name, EditableResource resource, SimpleXMLConfig config) {
	}

	/**
	 * Reads a project file, line by line ('#' starts a comment line):
	 * <pre>
	 * tag NAME = value
	 * environment &lt;id&gt; &lt;name&gt;            (adds it and makes it the current one)
	 * physical|logical &lt;type&gt; &lt;id&gt; &lt;name&gt;
	 *     key = value                    (indented: settings of the resource above)
	 * bind &lt;logicalID&gt; &lt;physicalID&gt;    (in the current environment)
	 * </pre>
	 * A resource's settings start with name = its name and are restored once the file is read.
	 */
	public static Project load(Path file) throws IOException {
		Project project = new Project();
		List<Entry> entries = new ArrayList<>();
		SimpleXMLConfig settings = null;
		int number = 0;
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				number++;
				String text = line.trim();
				if (text.isEmpty() || text.startsWith("#")) {
					continue;
				}
				String[] words = text.split("\\s+");
				int equals = text.indexOf('=');
				if (Character.isWhitespace(line.charAt(0))) {
					if (settings == null || equals < 0) {
						throw new IOException("expected a setting (key = value) of a resource");
					}
					settings.set(text.substring(0, equals).trim(), text.substring(equals + 1).trim());
					continue;
				}
				settings = null;
				if (words[0].equals("tag") && equals > 0) {
					project.tags.put(text.substring(3, equals).trim(), text.substring(equals + 1).trim());
				} else if (words[0].equals("environment") && words.length >= 2) {
					EnvironmentEditableResource environment = new EnvironmentEditableResource(project);
					environment.setID(words[1]);
					project.applicationModel.addItem(ApplicationModelRoot.ENVIRONMENT.getRootID(), nameOf(text, 2), environment);
					project.environmentRegistry.setEnvironmentID(words[1]);
				} else if ((words[0].equals("physical") || words[0].equals("logical")) && words.length >= 3) {
					EditableResource resource = create(project, words[1]);
					if (resource == null) {
						throw new IOException("unknown resource type " + words[1]);
					}
					resource.setID(words[2]);
					settings = new SimpleXMLConfig();
					settings.set("name", nameOf(text, 3));
					ApplicationModelRoot root = words[0].equals("physical") ? ApplicationModelRoot.PHYSICAL : ApplicationModelRoot.LOGICAL;
					entries.add(new Entry(root.getRootID(), nameOf(text, 3), resource, settings));
				} else if (words[0].equals("bind") && words.length == 3) {
					if (project.environmentRegistry.getEnvironment() == null) {
						throw new IOException("bind comes before any environment");
					}
					project.environmentRegistry.getEnvironment().addBinding(words[1], words[2]);
				} else {
					throw new IOException("cannot read: " + text);
				}
			}
			number = 0;
			for (Entry entry : entries) {
				entry.resource().restoreResourceState(entry.config());
				project.applicationModel.addItem(entry.rootID(), entry.name(), entry.resource());
			}
		} catch (IOException | ApplicationModelException e) {
			throw new IOException(file + (number > 0 ? ":" + number : "") + ": " + e.getMessage(), e);
		}
		return project;
	}

	/**
	 * The text after the first count words, or the last of those words (the ID) when there is none.
	 */
	private static String nameOf(String text, int count) {
		String[] parts = text.split("\\s+", count + 1);
		return parts.length > count ? parts[count] : parts[count - 1];
	}

	private static EditableResource create(Project project, String type) {
		switch (type) {
		case IdentityStoreEditableResource.TYPE:
			return new IdentityStoreEditableResource(project);
		case DatabaseConnectionPoolResource.TYPE:
			return new DatabaseConnectionPoolResource(project);
		case "infrastructure_component_resource":
			return new ApplicationModel.LogicalResource(project, type);
		default:
			return ResourceViewerUtils.createResource(project, type, null).build();
		}
	}
}
