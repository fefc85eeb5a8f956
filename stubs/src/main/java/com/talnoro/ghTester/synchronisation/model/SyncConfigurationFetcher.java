// Stand-in for the host workbench: gives a sync source its settings.
package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.project.core.Project;

import java.util.List;

public interface SyncConfigurationFetcher {
	Config getConfiguration();

	List<ResourceReference> getDependencies();

	Project getProject();
}
