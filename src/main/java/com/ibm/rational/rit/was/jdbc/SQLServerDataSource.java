package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DriverTemplate;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public class SQLServerDataSource extends GenericDataSource {

	public SQLServerDataSource(ObjectName dataSource, String name, String jndiName, String authAlias,
			WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider,
			WebSphereConfigurationHelper helper) throws Exception {
		super(dataSource, name, jndiName, authAlias, provider, ghProvider, helper);
		
		Object[] propertyValues = null;
		try {
			// Gather properties describing the database
			propertyValues = helper.getDataSourceProperties(dataSource, "databaseName", "portNumber", "serverName");
		} catch (Exception e) {
			String message = MessageFormat.format(GHMessages.GenericDataSource_failedToLoadDetails, name);
			throw new Exception(message);
		}
		
		String databaseName = (String) propertyValues[0];
		// portNumber may come back as a non-String, so toString is used instead of a cast.
		String portNumber = propertyValues[1].toString();
		String serverName = (String) propertyValues[2];
		serverName = helper.getCanonicalName(serverName);
		
		realDatabaseURL = new StringBuilder("jdbc:sqlserver://")
			.append(serverName)
			.append(":")
			.append(portNumber)
			.append(";databasename=")
			.append(databaseName).toString();
	}
	
	@Override
	public String getJDBCDriverClass() {
		return DriverTemplate.MSSQL.getDriverClass();
	}
	
	@Override
	protected GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception {
		return new SQLServerEnabler(parent, project);
	}

	/**
	 * SQLServerEnabler provides the machinery to enable a VDB for a SQLServerDataSource
	 */
	protected class SQLServerEnabler extends GenericEnabler {
		/**
		 * Same form as the URL built above. Case-insensitive, so "databaseName=" also matches.
		 */
		private final Pattern SQLSERVER_URL_PATTERN = Pattern.compile("jdbc:sqlserver://(.+):(\\d+);databasename=(.+)", Pattern.CASE_INSENSITIVE);
		/**
		 * jTDS form, with a slash before the database name.
		 */
		private final Pattern JTDS_SQLSERVER_URL_PATTERN = Pattern.compile("jdbc:jtds:sqlserver://(.+):(\\d+)/(.+)", Pattern.CASE_INSENSITIVE);
		private String stubDatabaseHost;
		private String stubDatabasePort;
		private String stubDatabaseName;

		/**
		 * Choose the connection to stub and split its stub URL (Microsoft or jTDS
		 * form) into host, port and database name.
		 * 
		 * @param parent on which dialog is displayed
		 * @param project the Project to present
		 * @throws Exception on any general failure, or if the stub URL is not a SQL Server URL
		 */
		public SQLServerEnabler(Component parent, Project project) throws Exception {
			super(parent, project);

			if (!connection.getUseIntegratedDB()) {
				Matcher m = SQLSERVER_URL_PATTERN.matcher(connection.getStubUrl());
				// The Microsoft form is tried first, then jTDS. Both put host, port and database
				// in groups 1 to 3, so the reads below work for either match.
				if (!m.matches()) {
					m = JTDS_SQLSERVER_URL_PATTERN.matcher(connection.getStubUrl());
					if (!m.matches()) {
						throw new Exception(GHMessages.SQLServerDataSource_ensureStubDB);
					}
				}
				stubDatabaseHost = m.group(1);
				stubDatabasePort = m.group(2);
				stubDatabaseName = m.group(3);
			}
		}
		
		@Override
		protected Object getSpecificStubSettingsValue(String name) {
			// SQL Server names the port "portNumber". There is no "URL" override here.
			if ("serverName".equals(name)) {
				return stubDatabaseHost;
			} else if ("portNumber".equals(name)) {
				return stubDatabasePort;
			} else if ("databaseName".equals(name)) {
				return stubDatabaseName;
			}
			
			return super.getSpecificStubSettingsValue(name);
		}
	}
}
