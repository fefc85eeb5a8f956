// Stand-in for the host workbench: the JDBC driver classes of the known database families.
package com.talnoro.jdbc;

public enum DriverTemplate {
	IBM_DB2("com.ibm.db2.jcc.DB2Driver"),
	ORACLE("oracle.jdbc.OracleDriver"),
	MSSQL("com.microsoft.sqlserver.jdbc.SQLServerDriver"),
	MY_SQL("com.mysql.jdbc.Driver");

	private final String driverClass;

	DriverTemplate(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getDriverClass() {
		return driverClass;
	}
}
