/*
 * A project resource of type mq_app_server whose settings live in one properties object; the
 * editor changes it through getProperties, and saving and restoring copy it to and from the
 * resource's config.
 */
package com.talnoro.a3.mq.appserver;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.ProjectTagDataStore;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.text.MessageFormat;

/**
 * A WebSphere Application Server resource of a project.
 */
public class MQAppServerEditableResource extends EditableResource {
	/**
	 * Created once and kept for the resource's life, so restoreResourceState overwrites its fields
	 * rather than replacing it.
	 */
	private final MQAppServerProperties properties = new MQAppServerProperties();

	public MQAppServerEditableResource(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return "mq_app_server"; //$NON-NLS-1$
	}

	public MQAppServerProperties getProperties() {
		return properties;
	}

	/**
	 * A new project tag store is built on each call.
	 */
	public TagDataStore getTagDataStore() {
		return new ProjectTagDataStore(getProject());
	}

	@Override
	public String getDisplayDescription() {
		String name = properties.getName();
		// Both a null and an empty name count as unnamed.
		if (name == null || name.length() == 0) {
			return GHMessages.MQAppServerEditableResource_unnamedAppServer;
		}
		return MessageFormat.format(GHMessages.MQAppServerEditableResource_namedAppServer, name);
	}

	@Override
	public void saveResourceState(Config config) {
		properties.saveState(config);
	}

	@Override
	public void restoreResourceState(Config config) {
		properties.restoreState(config);
	}
}
