/*
 * Creates the WAS synchronization source and the fetcher that supplies its configuration. It
 * passes the given source ID, fetcher, project and resource ID straight to their constructors.
 */
package com.ibm.rational.rit.was.sync;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncConfigurationFetcher;
import com.talnoro.ghTester.synchronisation.model.SyncSource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceFactory;

public class WASSyncSourceFactory implements SyncSourceFactory {

    @Override
    public SyncSource createSource(String syncSourceID, SyncConfigurationFetcher fetcher) {
        return new WASSyncSource(syncSourceID, fetcher);
    }

    @Override
    public SyncConfigurationFetcher createFetcher(Project project, String resourceID) {
        return new WASSyncConfigurationFetcher(project, resourceID);
    }

}
