package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.environment.model.Environment;
import com.talnoro.ghTester.environment.registry.EnvironmentRegistry;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolPhysicalHostTranslator;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.dbconnectionpool.DatabaseConnectionPoolEditor;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DbConnectionPoolParameters;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * GenericDataSource is the base for WebSphere user data sources whose database
 * stubbing is enabled through a Green Hat DataSource.
 */
public abstract class GenericDataSource extends UserDataSource {
	/** class name for logging */
	private static final String CLASS = GenericDataSource.class.getName();
	/** a {@link Logger} */
	private static final Logger log = Logger.getLogger(CLASS);

	/**
	 * Subclass constructors set this after the super constructor returns, with the host already in
	 * canonical form. The enabler compares candidate URLs against it, ignoring case.
	 */
	protected String realDatabaseURL;
	/**
	 * Value of the real data source's "currentSchema" property. It is what getDefaultSchema
	 * returns.
	 */
	protected final String currentSchema;

	/**
	 * Create a generic data source.
	 *
	 * @param dataSource      the data source to refer to
	 * @param name            the name of this data source
	 * @param jndiName        the JNDI name of this data source
	 * @param authAlias       the authentication alias for this data source
	 * @param provider        the JDBC provider that loads the user's JDBC client
	 * @param ghProvider      an associated GH JDBC provider
	 * @param helper          the configuration helper to make the details of the
	 *                        data source available
	 * @throws Exception on any general failure eg cannot determine details from
	 *                   AdminService
	 */
	protected GenericDataSource(ObjectName dataSource, String name, String jndiName, String authAlias,
			WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider,
			WebSphereConfigurationHelper helper) throws Exception {
		super(dataSource, name, jndiName, authAlias, provider, ghProvider);

		Object[] propertyValues = null;

		try {
			propertyValues = helper.getDataSourceProperties(dataSource, "currentSchema");
		} catch (Exception e) {
			String message = MessageFormat.format(GHMessages.GenericDataSource_failedToLoadDetails, name);
			throw new Exception(message);
		}

		// Only one property is requested, so the first element is its value.
		currentSchema = (String) propertyValues[0];
	}

	@Override
	public String getJDBCDatabaseURL() {
		return realDatabaseURL;
	}

	/**
	 * Puts the canonical name in place of the host part of a JDBC URL, the host after "@" or "//";
	 * other text equal to the host, such as an Oracle SID, stays as it is.
	 */
	protected static String replaceHost(String url, String host, String canonicalHost) {
		return url.replaceFirst("(?<=[@/])" + Pattern.quote(host) + "(?=[:/;\\\\?]|$)", Matcher.quoteReplacement(canonicalHost));
	}

	@Override
	public abstract String getJDBCDriverClass();

	@Override
	public String getDefaultSchema() {
		return currentSchema;
	}

	/**
	 * Returns null both when the user cancels and after any other failure has been passed to
	 * handleException.
	 */
	@Override
	public Enabler gatherDatabaseStubConfiguration(Component parent, Project project) {
		GenericEnabler config = null;

		try {
			config = getSpecificEnabler(parent, project);
		} catch (UserCancelledException e) {
			// just catch, return null as we don't want to do anything.
		} catch (Exception e) {
			handleException(parent, e);
		}

		return config;
	}
	
	/**
	 * Builds the enabler for the concrete database type. Its constructor may show a dialog, so it
	 * can throw UserCancelledException.
	 */
	protected abstract GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception;

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * This implementation delegates to the Green Hat DataSource associated with
	 * this. Should such a DataSource not be present then
	 * {@link UnsupportedOperationException} is thrown
	 */
	@Override
	public IStatus disableDatabaseStubbing(WebSphereConfigurationHelper helper, SubMonitor monitor) throws Exception {
		// Disabling works only through the Green Hat DataSource. Without one there is nothing to
		// delegate to.
		if (ghDataSource != null) {
			return ghDataSource.disableDatabaseStubbing(helper, monitor);
		}

		throw new UnsupportedOperationException();
	}
	
	/**
	 * GenericEnabler provides the basic machinery to enable a VDB for a GenericDataSource
	 */
	protected abstract class GenericEnabler implements Enabler {
		protected final Project project;
		protected final DbConnectionPoolParameters connection;
		/**
		 * Stays null when the chosen connection uses the integrated database.
		 */
		protected String stubDatabaseSchema;

		/**
		 * Collect the database resources bound in the current environment whose URL
		 * matches the real data source and have one of them chosen as the
		 * connection to use.
		 * 
		 * @param parent on which dialog is displayed
		 * @param project the Project to present
		 * @throws Exception on any general failure 
		 */
		public GenericEnabler(Component parent, Project project) throws Exception {
			this.project = project;
		
			// Only resources bound in the current environment are considered
			EnvironmentRegistry reg = project.getEnvironmentRegistry();
			Environment env = reg.getEnvironment();
			
			IApplicationModel appModel = project.getApplicationModel();
			Collection<IApplicationItem> logicalDatabaseResources = appModel.getItemsOfType("infrastructure_component_resource");
			// A set, so a resource reached through more than one binding is offered only once.
			Set<DatabaseConnectionPoolResource> connections = new HashSet<DatabaseConnectionPoolResource>();

			DatabaseConnectionPoolPhysicalHostTranslator translator = new DatabaseConnectionPoolPhysicalHostTranslator();
			for (IApplicationItem iApplicationItem : logicalDatabaseResources) {
				// does this have a binding in the environment?
				String binding = env.getBinding(iApplicationItem.getID());
				if (binding == null) {
					continue;
				}

				EditableResource resource = appModel.getEditableResource(binding);
				if (resource instanceof DatabaseConnectionPoolResource) {
					DatabaseConnectionPoolResource r = (DatabaseConnectionPoolResource) resource;
					DbConnectionPoolParameters parms = r.getParameters();

					String option = parms.getResolvedURL();
				
					String hostname = translator.getHost(parms);
					// Without a host the URL cannot be put into canonical form to compare, so the
					// resource is skipped.
					if (hostname == null) {
						continue;
					}

					// The host is replaced by its canonical name, as the subclass constructors do
					// for realDatabaseURL, so both URLs compare in the same form.
					String canonicalName = WebSphereConfigurationHelper.getCanonicalName(hostname, "localhost");
					option = replaceHost(option, hostname, canonicalName);
					if (GenericDataSource.this.realDatabaseURL.equalsIgnoreCase(option)) {
						connections.add(r);
					}
				}
			}

			// Receives only the resources whose URL matched. The result is used below without a
			// null check.
			connection = chooseConnection(connections, parent);
			
			if (!connection.getUseIntegratedDB()) {
				stubDatabaseSchema = connection.getStubSchema();
			} 
		}

		/**
		 * A two phase process which will create a secondary DataSource while renaming
		 * the JNDI name of this one, as well as a setup a new Green Hat DataSource.
		 * The final phase is that the changes are saved all together.
		 *
		 * <p>
		 * As part of the swap to a virtual JNDI name, it is necessary that an
		 * authentication alias is created
		 *
		 * @see WebSphereConfigurationHelper#getDataSourceTemplate(String)
		 */
		@Override
		public IStatus enableDatabaseStubbing(WebSphereConfigurationHelper helper, SubMonitor monitor) throws Exception {
			log.entering(CLASS, "enableDatabaseStubbing");

			monitor.subTask(GHMessages.GenericDataSource_enabling);
			// 15 units: 1 for the connection test, 1 for the session, 10 for the virtual
			// DataSource. The total is then reset to 4.
			monitor.setWorkRemaining(15);

			// verify that we can communicate with the database before we start to make
			// changes to the server
			try {
				// Done before any server change, so a failed test leaves the WebSphere
				// configuration untouched.
				DatabaseConnectionPoolEditor.testStubConnection(connection, project);
			} catch (Exception e) {
				String message = MessageFormat.format(GHMessages.GenericDataSource_testConnectionFailed,
						e.getLocalizedMessage());
				throw new Exception(message, e);
			}
			monitor.worked(1);
			
			Object session = helper.setupSession();
			monitor.worked(1);
			
			String newVirtualJNDIName = null;
			try {
				// setup JNDI name
				String[] newNames = generateJNDINames(jndiName, 2);
				String newRealJNDIName = newNames[0];
				newVirtualJNDIName = newNames[1];

				// In integrated mode the virtual name stays null. That null is passed on to the
				// Green Hat DataSource and to the restart message.
				if (connection.getUseIntegratedDB()) {
					// if using integrated mode, it doesn't make any sense to create a virtual
					// datasource
					newVirtualJNDIName = null;
				} else {
					// setup Virtual DataSource
					setupVirtualDataSource(monitor.newChild(10), helper, newVirtualJNDIName, name);
				}

				// Reset whether or not the 10-unit child ran. Four worked calls follow.
				monitor.setWorkRemaining(4);
				AttributeList newAttrList = new AttributeList();
				newAttrList.add(new Attribute("jndiName", newRealJNDIName));
				// Moving the real DataSource to a new JNDI name frees the original name.
				// setupGHDataSource then registers the Green Hat DataSource under it, so existing
				// lookups reach that DataSource.
				helper.invokeSetAttributes(dataSource, newAttrList);
				monitor.worked(1);

				// setup Green Hat Data Source pointing at the real DBMS
				ObjectName newDataSource = setupGHDataSource(connection.getResolvedURL(),
						connection.getStubUrl(), newRealJNDIName, newVirtualJNDIName, helper);
				monitor.worked(1);

				// All changes are recorded and now can be saved in one go
				helper.invokeSave();
				monitor.worked(1);

				// Runs after the save, so a failure here is thrown with the configuration already
				// saved.
				helper.testConnection(newDataSource);
				monitor.worked(1);
			} finally {
				// Runs on success and on failure. Before the save it drops every recorded change;
				// after the save it only ends the session.
				if (session != null) {
					log.log(Level.FINER, "Cleaning up session");
					helper.invokeDiscard();
				}
			}

			// warn the user about the need to restart
			String message = MessageFormat.format(GHMessages.GenericDataSource_restartApplicationsAndServers, getScope(),
					getJNDIName(), newVirtualJNDIName);
			// A WARNING even on success, because applications and servers must be restarted before
			// the change applies.
			IStatus result = new org.eclipse.core.runtime.Status(IStatus.WARNING, "com.ibm.rational.rit.was", message);
			log.exiting(CLASS, "enableDatabaseStubbing");

			return result;
		}

		/**
		 * Have the secondary DataSource configured correctly, removing the
		 * authentication name that was used with the primary DataSource and
		 * re-configuring the database details.
		 *
		 * @param monitor                       progress reporting for any
		 *                                      long-running process
		 * @param helper                        used to interface with the
		 *                                      WebSphere Administration service
		 * @param newVirtualJNDIName            the new JNDI name to be used
		 *                                      when the DataSource stubbing is
		 *                                      enabled
		 * @param realName                      the name of the real database
		 *                                      resource
		 * @throws Exception                    on any general failure
		 */
		private void setupVirtualDataSource(SubMonitor monitor, WebSphereConfigurationHelper helper,
				String newVirtualJNDIName,
				String realName) throws Exception {
			// Nine units, one for each worked call in this method.
			monitor.setWorkRemaining(9);

			String type = provider.getProviderType();

			// The template is chosen by the user's provider type, whatever the database.
			ObjectName dataSourceTemplate = helper.getDataSourceTemplate(type);
			if (dataSourceTemplate == null) {
				throw new Exception(MessageFormat.format(GHMessages.GenericDataSource_failedToLocate, type));
			}
			monitor.worked(1);

			// For example, cell "Cell01" and virtual name "jdbc/ds_v" give the alias
			// "Cell01/GHAuth/jdbc/ds_v".
			String authDataName = WebSphereConfigurationHelper.getCellName(dataSource) + "/GHAuth/"
					+ newVirtualJNDIName;
			ObjectName[] securityList = helper.invokeResolve("Security");
			// Only the first Security object is used.
			ObjectName security = securityList[0];
			monitor.worked(1);

			// Setup authentication
			AttributeList newAttrList = new AttributeList();
			newAttrList.add(new Attribute("alias", authDataName));
			newAttrList.add(new Attribute("userId", connection.getStubUser()));
			newAttrList.add(new Attribute("password", connection.getStubPassword().getPassword()));
			newAttrList.add(new Attribute("description",
					MessageFormat.format(GHMessages.GenericDataSource_greenHatAuthentication, realName)));
			helper.invokeCreateConfigData(security, "authDataEntries", "JAASAuthData", newAttrList);
			monitor.worked(1);

			// Setup the secondary Data Source with no authentication
			newAttrList = new AttributeList();
			newAttrList.add(new Attribute("name", MessageFormat.format(GHMessages.GenericDataSource_ghJDBCSimu, realName)));
			newAttrList.add(new Attribute("jndiName", newVirtualJNDIName));
			newAttrList.add(new Attribute("description", MessageFormat.format(GHMessages.GenericDataSource_dataSourceWichProvideJDBC, connection.getResolvedURL())));
			// Created under the same JDBC provider as the real DataSource, so the same JDBC client
			// is loaded.
			ObjectName stubDataSource = helper.invokeCreateConfigDataByTemplate(provider.getProvider(), "DataSource",
					newAttrList, dataSourceTemplate);
			monitor.worked(1);

			ObjectName[] propertySets = helper.invokeResolve(stubDataSource, "J2EEResourcePropertySet");
			ObjectName propertySet = propertySets[0];
			monitor.worked(1);

			// Have the stubbed data source setup with the correct driver connection values
			List<AttributeList> attributes = helper.getDataSourceProperties(dataSource);
			monitor.worked(1);

			Map<String, Object> properties = new HashMap<String, Object>();
			for (AttributeList list : attributes) {
				String name = null;
				Object value = null;
				
				for (Attribute attribute : list.asList()) {
					if ("name".equals(attribute.getName())) {
						name = (String) attribute.getValue();
					} else if ("value".equals(attribute.getName())) {
						value = attribute.getValue();
					}
				}
				
				Object specificValue = getSpecificStubSettingsValue(name);
				if (specificValue != null) {
					// a stub specific value takes precedence over the real one
					value = specificValue;
				}

				// Null and empty values are never written, including an empty stub override.
				if (value != null && !"".equals(value)) {
					properties.put(name, value);
				}
			}
			
			// fall back to the stub schema if no schema has been set yet
			if ((!properties.containsKey("currentSchema")) && (stubDatabaseSchema != null) && (!"".equals(stubDatabaseSchema))) {
				properties.put("currentSchema", stubDatabaseSchema);
			}
			helper.setDataSourceProperties(propertySet, properties);
			monitor.worked(1);

			// update the authentication alias for the secondary Data Source
			newAttrList = new AttributeList();
			// The normal and XA recovery aliases both use the stub credentials created above.
			newAttrList.add(new Attribute("authDataAlias", authDataName));
			newAttrList.add(new Attribute("xaRecoveryAuthAlias", authDataName));
			helper.invokeSetAttributes(stubDataSource, newAttrList);
			monitor.worked(1);

			// setup mapping-module based on secondary Data Source
			newAttrList = new AttributeList();
			newAttrList.add(new Attribute("authDataAlias", authDataName));
			// A mapping module with the same alias, so container-managed connections also use the
			// stub credentials.
			helper.invokeCreateConfigData(stubDataSource, "mapping", "MappingModule", newAttrList);
			monitor.worked(1);
		}

		/**
		 * Using a string pair generate a new Green Hat Data Source with the provided
		 * JNDI names. The Green Hat Data Source uses a user defined JDBC provider.
		 *
		 * @param realDatabaseURL this uniquely defines the database 
		 * @param simulationDatabaseURL this uniquely defines the stub database 
		 * @param realJNDIName    the real (actual) JNDI name
		 * @param virtualJNDIName the virtual (simulated) JNDI name
		 * @param helper          configuration helper provides the interface to
		 *                        AdminService
		 * @throws Exception                    on any general failure
		 */
		private ObjectName setupGHDataSource(
				String realDatabaseURL, String simulationDatabaseURL,
				String realJNDIName,
				String virtualJNDIName,
				WebSphereConfigurationHelper helper)
				throws Exception {
			// The Green Hat JDBC provider must already be installed in the provider's scope.
			if (ghProvider == null) {
				String message = MessageFormat.format(GHMessages.GenericDataSource_notInstalled, provider.getScope());
				throw new Exception(message);
			}

			ObjectName dataSourceTemplate = helper.getDataSourceTemplate("User-defined JDBC Provider");
			if (dataSourceTemplate == null) {
				throw new Exception(GHMessages.GenericDataSource_noTemplate);
			}

			AttributeList newAttrList = new AttributeList();
			newAttrList.add(new Attribute("name", MessageFormat.format(GHMessages.GenericDataSource_dataSourceName, name)));
			// Takes the original JNDI name, which was freed by renaming the real DataSource.
			newAttrList.add(new Attribute("jndiName", jndiName));
			newAttrList.add(new Attribute("description", MessageFormat.format(GHMessages.GenericDataSource_dataSourceDescription, realDatabaseURL)));
			// Statement caching is turned off for the Green Hat DataSource.
			newAttrList.add(new Attribute("statementCacheSize", 0));
			
			ObjectName dataSource = helper.invokeCreateConfigDataByTemplate(ghProvider.getProvider(), "DataSource",
					newAttrList, dataSourceTemplate);

			ObjectName[] propertySets = helper.invokeResolve(dataSource, "J2EEResourcePropertySet");
			ObjectName propertySet = propertySets[0];

			helper.addDataSourceProperty(propertySet, "liveJNDIName", realJNDIName);
			// virtualJNDIName is null in integrated mode.
			helper.addDataSourceProperty(propertySet, "simulationJNDIName", virtualJNDIName);

			// This parameter hides the outer field. The caller passes the connection's resolved
			// URL here.
			helper.addDataSourceProperty(propertySet, "liveDatabaseURL", realDatabaseURL);
			helper.addDataSourceProperty(propertySet, "simulationDatabaseURL", simulationDatabaseURL);

			return dataSource;
		}
		
		/**
		 * Return a more specific value for the specially handled property (e.g. currentSchema) that would be set to the DataSource in the WAS configuration.
		 * @param name the name of the property to check for
		 * @return the specific value to be set or null in case the property has to be identified and set to the generic value
		 */
		protected Object getSpecificStubSettingsValue(String name) {
			// A null stub schema (integrated mode) means the real value is kept.
			if ("currentSchema".equals(name)) {
				return stubDatabaseSchema;
			}
			
			return null;
		}

	}

}
