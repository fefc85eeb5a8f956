// Stand-in for the host workbench: finds the database host named in a JDBC URL.
package com.talnoro.ghTester.gui;

import com.talnoro.jdbc.DbConnectionPoolParameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseConnectionPoolPhysicalHostTranslator {
	public String getHost(DbConnectionPoolParameters parameters) {
		return DriverMatcher.getHostname(parameters.getResolvedURL());
	}

	public static class DriverMatcher {
		// DB2, SQL Server, jTDS and MySQL: jdbc:<sub-protocol>://host[:port][/;\?...]
		private static final Pattern SLASHES = Pattern.compile(
				"jdbc:(?:db2|sqlserver|jtds:sqlserver|mysql)://([^:/;\\\\?]+).*", Pattern.CASE_INSENSITIVE);
		// Oracle thin: jdbc:oracle:thin:[user/password]@host:port:sid or @//host:port/service
		private static final Pattern ORACLE = Pattern.compile(
				"jdbc:oracle:thin:[^@]*@(?://)?([^:/]+).*", Pattern.CASE_INSENSITIVE);

		public static String getHostname(String url) {
			if (url == null) {
				return null;
			}
			for (Pattern pattern : new Pattern[] { SLASHES, ORACLE }) {
				Matcher m = pattern.matcher(url.trim());
				if (m.matches()) {
					return m.group(1);
				}
			}
			return null;
		}
	}
}
