/*
 * Produces the sync configuration for a logical resource. It follows the current environment's
 * binding to a WAS server resource and saves that resource's state into an XML config stamped with
 * the bound ID. It declares no dependencies, and WASSyncSourceFactory in this package creates it
 * from the project and resource ID.
 */
package com.ibm.rational.rit.was.sync;

import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.environment.model.Environment;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncConfigurationFetcher;

import java.util.Collections;
import java.util.List;

public class WASSyncConfigurationFetcher implements SyncConfigurationFetcher {

    /**
     * Config key that holds the bound resource's ID. It is package-private, so other sync classes
     * in this package can read it back from the returned config.
     */
    static final String WAS_PHYSICAL_RESOURCE_ID = "WAS_PHYSICAL_RESOURCE_ID";//$NON-NLS-1$

    private final Project project;
    private final String resourceID;

    WASSyncConfigurationFetcher(final Project project, final String resourceID) {
        this.project = project;
        this.resourceID = resourceID;
    }

    @Override
    public Config getConfiguration() {

        final IApplicationModel model = project.getApplicationModel();
        final Environment env = project.getEnvironmentRegistry().getEnvironment();
        // This is null when the resource has no binding in the current environment, and that case
        // ends in a null configuration.
        final String boundID = env.getBinding(resourceID);

        if (boundID != null) {
            final EditableResource bound = model.getEditableResource(boundID);
            if (bound instanceof MQAppServerEditableResource) {
                final SimpleXMLConfig config = new SimpleXMLConfig();
                ((MQAppServerEditableResource) bound).saveResourceState(config);
                // Set after saveResourceState, so this value wins if the saved state used the same
                // key.
                config.set(WAS_PHYSICAL_RESOURCE_ID, boundID);
                return config;
            }
        }

        // Also reached when the binding points at a missing resource or at a resource that is not
        // a WAS server resource.
        return null;
    }

    @Override
    public List<ResourceReference> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public Project getProject() {
        return project;
    }
}
