/*
 * Synchronises a WAS service component with its WebSphere server. The stored configuration is read
 * into the server properties, and a sync context connects to that host. Each deployment the server
 * resolves is then turned into a service component named after it. The helper's connection is
 * closed once the deployments are done or one of them fails.
 */
package com.ibm.rational.rit.was.sync;

import com.talnoro.a3.mq.appserver.MQAppServerProperties;
import com.talnoro.config.Config;
import com.talnoro.ghTester.synchronisation.model.SyncConfigurationFetcher;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.text.MessageFormat;

import javax.management.ObjectName;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Synchronises with the WebSphere server bound to a WAS service component: one service component
 * for each application deployed on the server.
 */
public class WASSyncSource implements SyncSource {
	private final String syncSourceID;
	private final SyncConfigurationFetcher fetcher;

	public WASSyncSource(String syncSourceID, SyncConfigurationFetcher fetcher) {
		this.syncSourceID = syncSourceID;
		this.fetcher = fetcher;
	}

	@Override
	public void synchronise(SyncResults results, SyncSourceParserContext parserContext, IProgressMonitor progressMonitor) throws Exception {
		Config config = fetcher.getConfiguration();
		// Without a stored configuration there is no host to connect to, so the sync stops with an
		// error.
		if (config == null) {
			throw new Exception(GHMessages.WASSyncSourceParser_syncError);
		}
		MQAppServerProperties props = new MQAppServerProperties();
		props.restoreState(config);

		// Ten progress units in all: four for connecting through the context and six shared out
		// among the deployments.
		SubMonitor monitor = SubMonitor.convert(progressMonitor, 10);
		monitor.subTask(MessageFormat.format(GHMessages.WASSyncSourceParser_connectWAS, props.getHostname()));
		WASSyncContext context = new WASSyncContext(syncSourceID, config.getString(WASSyncConfigurationFetcher.WAS_PHYSICAL_RESOURCE_ID),
				results, parserContext, fetcher.getProject(), props, monitor.newChild(4));
		try {
			ObjectName[] deployments = context.getHelper().invokeResolve("Deployment"); //$NON-NLS-1$
			// With three deployments, each takes one third of the six units; with none the loop is
			// skipped and no component is built.
			SubMonitor apps = monitor.newChild(6).setWorkRemaining(deployments.length);
			for (ObjectName deployment : deployments) {
				String name = (String) context.getHelper().invokeGetAttribute(deployment, "name"); //$NON-NLS-1$
				apps.subTask(MessageFormat.format(GHMessages.WASSyncSourceParser_synchronizingApp, name));
				context.buildServiceComponent(name);
				apps.worked(1);
			}
		} finally {
			context.getHelper().disconnect();
		}
	}
}
