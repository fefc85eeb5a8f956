package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.gui.DatabaseConnectionPoolPhysicalHostTranslator;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DriverTemplate;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;

import javax.management.ObjectName;

public class OracleDataSource extends GenericDataSource {
	public OracleDataSource(ObjectName dataSource, String name, String jndiName, String authAlias,
			WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider,
			WebSphereConfigurationHelper helper) throws Exception {
		super(dataSource, name, jndiName, authAlias, provider, ghProvider, helper);
		
		Object[] propertyValues = null;
		try {
			// Gather properties describing the database
			propertyValues = helper.getDataSourceProperties(dataSource, "URL");
		} catch (Exception e) {
			String message = MessageFormat.format(GHMessages.GenericDataSource_failedToLoadDetails, name);
			throw new Exception(message);
		}
		
		String url = (String) propertyValues[0];
		// The host is taken from the URL itself, since only "URL" is read.
		String host = DatabaseConnectionPoolPhysicalHostTranslator.DriverMatcher.getHostname(url);
		String canonicalHost = helper.getCanonicalName(host);
		// The host part is replaced by the canonical name, to match GenericEnabler's comparison.
		realDatabaseURL = replaceHost(url, host, canonicalHost);
	}
	
	@Override
	public String getJDBCDriverClass() {
		return DriverTemplate.ORACLE.getDriverClass();
	}
	
	@Override
	protected GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception {
		return new OracleEnabler(parent, project);
	}
	
	/**
	 * OracleEnabler provides the machinery to enable a VDB for an OracleDataSource
	 */
	protected class OracleEnabler extends GenericEnabler {
		/**
		 * The whole stub URL replaces the "URL" property; it is not split into parts.
		 */
		private String stubDatabaseUrl;
		
		/**
		 * Choose the connection to stub and remember its stub URL.
		 * 
		 * @param parent on which dialog is displayed
		 * @param project the Project to present
		 * @throws Exception on any general failure 
		 */
		public OracleEnabler(Component parent, Project project) throws Exception {
			super(parent, project);

			// Only the URL is stored; other properties are copied unchanged from the real
			// DataSource.
			if (!connection.getUseIntegratedDB()) {
				stubDatabaseUrl = connection.getStubUrl();
			}
		}
		
		@Override
		protected Object getSpecificStubSettingsValue(String name) {
			if ("URL".equals(name)) {
				return stubDatabaseUrl;
			}
			
			return super.getSpecificStubSettingsValue(name);
		}
	}
}
