// Stand-in for the host workbench: checks a database resource's stub connection settings.
package com.talnoro.ghTester.gui.resourceviewer.dbconnectionpool;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DbConnectionPoolParameters;
import com.talnoro.utils.StringUtils;

public final class DatabaseConnectionPoolEditor {
	private DatabaseConnectionPoolEditor() {
	}

	/**
	 * The stand-in opens no connection: it refuses a stub database without a URL.
	 */
	public static void testStubConnection(DbConnectionPoolParameters parameters, Project project) throws Exception {
		if (!parameters.getUseIntegratedDB() && StringUtils.isBlankOrNull(parameters.getStubUrl())) {
			throw new Exception("No stub database URL is set");
		}
	}
}
