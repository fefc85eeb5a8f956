/*
 * Builds the real JDBC URL for a DB2 data source from its WebSphere properties, and provides an
 * enabler that splits the stub connection's DB2 URL into host, port and database name. The
 * constructor reads the database name, server, port and current schema through the helper,
 * canonicalizes the host, and assembles the URL. The enabler parses the stub URL once, at
 * construction, unless the integrated database is used. Its settings lookup then answers
 * serverName, portNumber and databaseName from the parsed parts and passes any other name to the
 * superclass.
 */
package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DriverTemplate;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;

class DB2DataSource extends GenericDataSource {
	public DB2DataSource(ObjectName dataSource, String name, String jndiName, String authAlias, WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider, WebSphereConfigurationHelper helper) throws Exception {
		super(dataSource, name, jndiName, authAlias, provider, ghProvider, helper);

		// While trying to get the database details an error will be raised if the data source hasn't been configured correctly
		Object[] values = null;
		try {
			// The values come back in the order the names are requested, so the indexes 0 to 3
			// below depend on this argument order.
			values = helper.getDataSourceProperties(dataSource, "databaseName", "serverName", "portNumber", "currentSchema");
		}
		catch (Exception ex) {
			String message = MessageFormat.format(GHMessages.GenericDataSource_failedToLoadDetails, name);
			// Any lookup failure is replaced by an exception whose localized message names this
			// data source.
			throw new Exception(message);
		}
		String realDataBaseName = (String) values[0];
		String realDataBaseHost = (String) values[1];
		String realDataBasePort = (String) values[2];
		String realDataBaseSchema = (String) values[3];
		realDataBaseHost = helper.getCanonicalName(realDataBaseHost);
		realDatabaseURL = "jdbc:db2://" + realDataBaseHost + ":" + realDataBasePort + "/" + realDataBaseName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (realDataBaseSchema != null && realDataBaseSchema.length() > 0) {
			realDatabaseURL += ":currentSchema=" + realDataBaseSchema + ";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	public String getJDBCDriverClass() {
		return DriverTemplate.IBM_DB2.getDriverClass();
	}
	
	protected GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception {
		return new DB2Enabler(parent, project);
	}

	protected class DB2Enabler extends GenericEnabler {
		/**
		 * The match is case-insensitive and must cover the whole URL; any trailing properties such
		 * as :currentSchema=APP; end up inside group 3, the database name.
		 */
		private final Pattern DB2_URL_PATTERN = Pattern.compile("jdbc:db2://(.+):(\\d+)/(.+)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
		private String stubDatabaseHost, stubDatabasePort, stubDatabaseName;
		public DB2Enabler(Component parent, Project project) throws Exception {
			super(parent, project);
			// With the integrated database the stub fields stay null and no URL check is made.
			if (!connection.getUseIntegratedDB()) {
				Matcher m = DB2_URL_PATTERN.matcher(connection.getStubUrl());
				if (!m.matches()) {
					throw new Exception(GHMessages.DB2DataSource_ensureStubDB);
				}
				stubDatabaseHost = m.group(1);
				stubDatabasePort = m.group(2);
				stubDatabaseName = m.group(3);
			}
		}
		
		protected Object getSpecificStubSettingsValue(String name) {
			if ("serverName".equals(name)) { //$NON-NLS-1$
				return stubDatabaseHost;
			}
			else if ("portNumber".equals(name)) { //$NON-NLS-1$
				// Group 2 holds only digits, so this parse succeeds for any port within int range.
				return Integer.parseInt(stubDatabasePort);
			}
			else if ("databaseName".equals(name)) { //$NON-NLS-1$
				return stubDatabaseName;
			}
			else {
				return super.getSpecificStubSettingsValue(name);
			}
		}	
	}
}
