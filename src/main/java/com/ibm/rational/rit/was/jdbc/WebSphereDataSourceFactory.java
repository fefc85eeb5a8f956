/*
 * Discovers the JDBC providers and data sources of a WebSphere configuration and turns them into
 * DataSource objects. getDataSources optionally opens a session, resolves provider and data source
 * object names, wraps each provider in a WebSphereDataSourceProvider, and has getDataSource build
 * each data source through its provider. A second pass links each GHDataSource to the
 * UserDataSource objects named by its real and virtual JNDI names. The same pass gives every other
 * user data source the list of JNDI names seen. A session opened for doSetupAndDiscard is
 * discarded in the finally block whether or not discovery succeeds.
 */
package com.ibm.rational.rit.was.jdbc;

import com.ibm.rational.rit.was.nls.GHMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.eclipse.core.runtime.SubMonitor;

public class WebSphereDataSourceFactory implements DataSourceFactory {
	private static final String CLASS = WebSphereDataSourceFactory.class.getName();
	private static final Logger log = Logger.getLogger(CLASS);

	@Override
	public WebSphereConfigurationHelper connect(String host, int port, Map<String, String> connectionDetails, SubMonitor monitor) throws Exception {
		return new WebSphereConfigurationHelper(host, port, connectionDetails, monitor);
	}

	@Override
	public void disconnect(WebSphereConfigurationHelper config) throws Exception {
		config.disconnect();
	}

	@Override
	public Collection<DataSource> getDataSources(WebSphereConfigurationHelper config, boolean doSetupAndDiscard, SubMonitor monitor) throws Exception {
		log.entering(CLASS, "getDataSources");
		Map<String, DataSource> ret = new HashMap<>();
		monitor.subTask(GHMessages.WebSphereDataSourceFactory_findingDataSources);
		// The budget of 6 covers setup and the two resolve calls; it is replaced once the provider
		// and data source counts are known.
		monitor.setWorkRemaining(6);

		Object clientID = null;
		if(doSetupAndDiscard) {
			// A session is opened only when doSetupAndDiscard is true, and a non-null clientID is
			// what later triggers invokeDiscard; if setupSession returned null, no discard would
			// happen.
			clientID = config.setupSession();
		}

		monitor.worked(1);

		try {
			ObjectName[] providers = config.invokeResolve("JDBCProvider");
			monitor.worked(1);

			ObjectName[] dataSources = config.invokeResolve("DataSource");
			monitor.worked(1);

			// Example: 2 providers and 3 data sources give 2 + 2*3 = 8 units: one per provider,
			// one child monitor per data source in the first pass, and one per map entry in the
			// linking pass.
			monitor.setWorkRemaining(providers.length + 2 * dataSources.length);

			// Lets getDataSource find a data source's provider by the ObjectName held in its
			// "provider" attribute.
			Map<ObjectName, WebSphereDataSourceProvider> providerMap = new HashMap<>();

			/*
			 * Green Hat providers keyed by scope. If more than one is defined in a scope, the last one
			 * resolved is kept.
			 */
			Map<String, WebSphereDataSourceProvider> greenHatProviders = new HashMap<>();
			for(ObjectName providerName : providers) {
				Object[] values = config.invokeGetAttributes(providerName, "providerType", "implementationClassName");
				String providerType = (String) values[0];
				String className = (String) values[1];
				String scope = WebSphereConfigurationHelper.getScope(providerName);
				WebSphereDataSourceProvider provider = new WebSphereDataSourceProvider(providerName, providerType, className, scope);

				providerMap.put(providerName, provider);

				if(provider.isGreenHat()) {
					greenHatProviders.put(provider.getScope(), provider);
				}

				monitor.worked(1);
			}

			List<String> existingJNDINames = new ArrayList<>();

			for(ObjectName dataSource : dataSources) {
				DataSource ds = getDataSource(config, dataSource, providerMap, greenHatProviders, monitor.newChild(1));
				if(ds != null) {
					// The key is scope, "::" and JNDI name, e.g. "S::jdbc/a". A second data source
					// with the same scope and JNDI name aborts the whole call instead of silently
					// replacing the first.
					DataSource previous = ret.put(ds.getScope() + "::" + ds.getJNDIName(), ds);
					if(previous != null) {
						String errorMessage = MessageFormat.format(GHMessages.WebSphereDataSourceFactory_duplicateDataSources, ds.getJNDIName(), ds.getScope());
						throw new Exception(errorMessage);
					}

					/*
					 * Green Hat data sources are linked in a second pass; the existing JNDI names are
					 * collected here as we go and handed to the user data sources later.
					 */
					existingJNDINames.add(ds.getJNDIName());
				}
			}

			// Linking waits until every data source is built, so a link can target any data source
			// regardless of resolve order.
			for(DataSource dataSource : ret.values()) {
				if(dataSource instanceof GHDataSource) {
					GHDataSource ghDataSource = (GHDataSource) dataSource;

					String realJNDIName = ghDataSource.getRealJNDIName();
					String virtualJNDIName = ghDataSource.getVirtualJNDIName();

					// Reassigning the loop variable only changes the local reference, not the
					// iteration. The lookup tries the GH data source's own scope first, then falls
					// back to the first UserDataSource with that JNDI name in any scope, in
					// HashMap iteration order.
					dataSource = ret.get(dataSource.getScope() + "::" + realJNDIName);
					if(dataSource == null) {
						for(DataSource editableDS : ret.values()) {
							if(editableDS.getJNDIName().equals(realJNDIName) && editableDS instanceof UserDataSource) {
								dataSource = editableDS;
								break;
							}
						}
					}

					// Nothing is linked when no match was found or the match is not a
					// UserDataSource; true marks the real side.
					if(dataSource instanceof UserDataSource) {
						UserDataSource userDataSource = (UserDataSource) dataSource;
						userDataSource.setGHDataSource(ghDataSource, true);
						ghDataSource.setRealDataSource(userDataSource);
					}

					// The virtual name is resolved the same way and linked with false.
					dataSource = ret.get(ghDataSource.getScope() + "::" + virtualJNDIName);
					if(dataSource == null) {
						for(DataSource editableDS : ret.values()) {
							if(editableDS.getJNDIName().equals(virtualJNDIName) && editableDS instanceof UserDataSource) {
								dataSource = editableDS;
								break;
							}
						}
					}

					if(dataSource instanceof UserDataSource) {
						UserDataSource userDataSource = (UserDataSource) dataSource;
						userDataSource.setGHDataSource(ghDataSource, false);
						ghDataSource.setVirtualDataSource(userDataSource);
					}
				}
				else if(dataSource instanceof UserDataSource) {
					UserDataSource userDataSource = (UserDataSource) dataSource;
					// Every non-GH user data source receives the same shared list, which includes
					// its own JNDI name and those of the GH data sources.
					userDataSource.setExistingJNDINames(existingJNDINames);
				}
				monitor.worked(1);
			}
		}
		catch(Exception e) {
			// Exceptions, including the duplicate-name one, are logged and rethrown unchanged.
			log.log(Level.WARNING, "Caught exception looking up data sources", e);
			throw e;
		}
		finally {
			if (clientID != null) {
				// This runs on success and on failure alike, so a session opened above is not left
				// behind.
				config.invokeDiscard();
			}
		}

		log.exiting(CLASS, "getDataSources", ret);
		// Callers get a read-only view backed by the map's values.
		return Collections.unmodifiableCollection(ret.values());
	}

	private DataSource getDataSource(WebSphereConfigurationHelper config, ObjectName dataSource,
			Map<ObjectName, WebSphereDataSourceProvider> providerMap, Map<String, WebSphereDataSourceProvider> greenHatProviderMap, SubMonitor monitor) throws Exception {
		// The array indexes follow the order of the requested attribute names.
		Object[] values = config.invokeGetAttributes(dataSource, "name", "jndiName", "provider", "authDataAlias");
		String name = (String) values[0];
		String jndiName = (String) values[1];
		ObjectName providerName = (ObjectName) values[2];
		String authDataAlias = (String) values[3];

		// This JNDI name is skipped: the child monitor is finished and null returned, which
		// getDataSources treats as nothing to add.
		if("jdbc/DefaultEJBTimerDataSource".equals(jndiName)) {
			monitor.done();
			return null;
		}

		monitor.subTask(MessageFormat.format(GHMessages.WebSphereDataSourceFactory_processingDataSource, name));
		monitor.setWorkRemaining(3);
		monitor.worked(1);

		// Relies on every data source's provider having been resolved into providerMap in the same
		// call.
		WebSphereDataSourceProvider provider = providerMap.get(providerName);
		// The Green Hat provider registered for the same scope as this data source's provider.
		WebSphereDataSourceProvider greenHatProvider = greenHatProviderMap.get(provider.getScope());

		monitor.worked(1);

		// greenHatProvider is null when no isGreenHat provider exists in the provider's scope; it
		// is passed on as is.
		DataSource ret = provider.buildDataSource(dataSource, name, jndiName, authDataAlias, greenHatProvider, config);

		monitor.worked(1);

		return ret;
	}
}
