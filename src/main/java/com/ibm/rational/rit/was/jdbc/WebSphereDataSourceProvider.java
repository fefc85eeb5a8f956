/*
 * Holds one resolved JDBC provider: its object name, type, implementation class name and scope.
 * The class-name prefix checks decide which DataSource subclass buildDataSource creates. Each
 * UserDataSource it builds is recorded in the provider's own list, which getDataSources exposes
 * read-only. WebSphereDataSourceFactory.getDataSources creates these objects, one per resolved
 * provider, and routes each data source to the one matching its provider attribute.
 */
package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.management.ObjectName;

class WebSphereDataSourceProvider {
	private final ObjectName provider;
	private final String providerType;
	private final String className;
	private final String scope;

	/**
	 * Filled through addDataSource, which buildDataSource calls for every UserDataSource it
	 * creates.
	 */
	private final Collection<UserDataSource> dataSources = new ArrayList<>();

	WebSphereDataSourceProvider(ObjectName provider, String providerType, String className, String scope) {
		this.provider = provider;
		this.providerType = providerType;
		this.className = className;
		this.scope = scope;
	}

	Collection<UserDataSource> getDataSources() {
		return Collections.unmodifiableCollection(dataSources);
	}

	void addDataSource(UserDataSource dataSource) {
		dataSources.add(dataSource);
	}

	public String getClassName() {
		return className;
	}

	public ObjectName getProvider() {
		return provider;
	}

	public String getProviderType() {
		return providerType;
	}

	public String getScope() {
		return scope;
	}

	public boolean isDB2() {
		// Every isX check is a plain prefix test on className, so any class in a package starting
		// with that prefix matches.
		return className.startsWith("com.ibm.db2.jcc");
	}

	public boolean isGreenHat() {
		return className.startsWith("com.greenhat");
	}

	public boolean isOracle() {
		return className.startsWith("oracle.jdbc");
	}

	public boolean isSqlServer() {
		return className.startsWith("com.microsoft.sqlserver");
	}

	public boolean isMySQL() {
		return className.startsWith("com.mysql.jdbc");
	}

	/**
	 * The checks run in a fixed order and the first match wins. Example: className
	 * "org.example.Driver" matches no prefix and gets the anonymous GenericDataSource.
	 */
	public DataSource buildDataSource(ObjectName dataSource, String name, String jndiName, String authDataAlias,
			WebSphereDataSourceProvider greenHatProvider, WebSphereConfigurationHelper config) throws Exception {
		DataSource ret = null;

		if(isGreenHat()) {
			// GH data sources receive neither authDataAlias, this provider nor greenHatProvider.
			ret = new GHDataSource(dataSource, name, jndiName, config);
		}
		else if(isDB2()) {
			ret = new DB2DataSource(dataSource, name, jndiName, authDataAlias, this, greenHatProvider, config);
		}
		else if(isOracle()) {
			ret = new OracleDataSource(dataSource, name, jndiName, authDataAlias, this, greenHatProvider, config);
		}
		else if(isSqlServer()) {
			ret = new SQLServerDataSource(dataSource, name, jndiName, authDataAlias, this, greenHatProvider, config);
		}
		else if(isMySQL()) {
			ret = new MySQLDataSource(dataSource, name, jndiName, authDataAlias, this, greenHatProvider, config);
		}
		else {
			// Fallback for unrecognised driver classes: URL, driver class and default schema are
			// null, there is no specific enabler, and stubbing can be neither enabled nor
			// disabled.
			ret = new GenericDataSource(dataSource, name, jndiName, authDataAlias, this, greenHatProvider, config) {
				@Override
				public String getJDBCDatabaseURL() {
					return null;
				}

				@Override
				public String getJDBCDriverClass() {
					return null;
				}

				@Override
				public String getDefaultSchema() {
					return null;
				}

				@Override
				protected GenericEnabler getSpecificEnabler(Component parent, Project project) throws Exception {
					return null;
				}

				@Override
				public boolean canDisableStubbing() {
					return false;
				}

				@Override
				public boolean canEnableStubbing() {
					return false;
				}
			};
		}

		// Only results that are UserDataSource instances are recorded in this provider's list.
		if(ret instanceof UserDataSource) {
			addDataSource((UserDataSource) ret);
		}

		return ret;
	}
}
