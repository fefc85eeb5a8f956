package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DriverTemplate;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

public class MySQLDataSource extends GenericDataSource {

	public MySQLDataSource(ObjectName dataSource, String name, String jndiName, String authAlias,
			WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider,
			WebSphereConfigurationHelper helper) throws Exception {
		super(dataSource, name, jndiName, authAlias, provider, ghProvider, helper);
		
		Object[] propertyValues = null;
		try {
			// Gather properties describing the database
			propertyValues = helper.getDataSourceProperties(dataSource, "databaseName", "port", "serverName");
		} catch (Exception e) {
			String message = MessageFormat.format(GHMessages.GenericDataSource_failedToLoadDetails, name);
			throw new Exception(message);
		}
		
		// Values come back in the order the names were requested.
		String databaseName = (String) propertyValues[0];
		String port = (String) propertyValues[1];
		String serverName = (String) propertyValues[2];
		// Canonical form, so the URL matches the candidates built in GenericEnabler.
		serverName = helper.getCanonicalName(serverName);

		realDatabaseURL = new StringBuilder("jdbc:mysql://")
				.append(serverName)
				.append(":")
				.append(port)
				.append("/")
				.append(databaseName).toString();
	}

	@Override
	public String getJDBCDriverClass() {
		return DriverTemplate.MY_SQL.getDriverClass();
	}
	
	@Override
	protected GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception {
		return new MySQLEnabler(parent, project);
	}
	
	/**
	 * MySQLEnabler provides the machinery to enable a VDB for a MySQLDataSource
	 */
	protected class MySQLEnabler extends GenericEnabler {
		/**
		 * (.+) is greedy, so the last ":digits/" splits host from database. Any "?..." parameters
		 * stay in the database name.
		 */
		private final Pattern MYSQL_URL_PATTERN = Pattern.compile("jdbc:mysql://(.+):(\\d+)/(.+)", Pattern.CASE_INSENSITIVE);
		private String stubDatabaseUrl;
		private String stubDatabaseHost;
		private String stubDatabasePort;
		private String stubDatabaseName;

		/**
		 * Choose the connection to stub and split its stub URL into host, port and
		 * database name.
		 * 
		 * @param parent on which dialog is displayed
		 * @param project the Project to present
		 * @throws Exception on any general failure, or if the stub URL is not a MySQL URL
		 */
		public MySQLEnabler(Component parent, Project project) throws Exception {
			super(parent, project);
			
			// Not parsed in integrated mode, because no virtual DataSource is built then.
			if (!connection.getUseIntegratedDB()) {
				stubDatabaseUrl = connection.getStubUrl();
				Matcher m = MYSQL_URL_PATTERN.matcher(stubDatabaseUrl);
				if (m.matches()) {
					stubDatabaseHost = m.group(1);
					stubDatabasePort = m.group(2);
					stubDatabaseName = m.group(3);
				} else {
					throw new Exception(GHMessages.MySQLDataSource_ensureStubDB);
				}
			}
		}
		
		@Override
		protected Object getSpecificStubSettingsValue(String name) {
			// Keys match the MySQL property names read by the outer constructor, plus the full
			// "URL".
			if ("serverName".equals(name)) {
				return stubDatabaseHost;
			} else if ("port".equals(name)) {
				return stubDatabasePort;
			} else if ("databaseName".equals(name)) {
				return stubDatabaseName;
			} else if ("URL".equals(name)) {
				return stubDatabaseUrl;
			}
			
			return super.getSpecificStubSettingsValue(name);
		}
	}

}
