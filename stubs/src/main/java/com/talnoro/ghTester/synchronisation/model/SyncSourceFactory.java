// Stand-in for the host workbench: makes sync sources and their configuration fetchers.
package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.ghTester.project.core.Project;

public interface SyncSourceFactory {
	SyncSource createSource(String syncSourceID, SyncConfigurationFetcher fetcher);

	SyncConfigurationFetcher createFetcher(Project project, String resourceID);
}
