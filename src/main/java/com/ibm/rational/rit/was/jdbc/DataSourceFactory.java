/*
 * Declares how a client reaches WebSphere data sources. connect returns the helper that both
 * getDataSources and disconnect take, so connect must come first. The string constants are the
 * keys expected in the connectionProperties map passed to connect.
 */
package com.ibm.rational.rit.was.jdbc;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;

public interface DataSourceFactory {
	static final String USER_NAME = "USER"; //$NON-NLS-1$
	static final String PASSWORD = "PASSWORD"; //$NON-NLS-1$
	static final String TRUST_STORE_FILE = "TRUST_STORE"; //$NON-NLS-1$
	static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD"; //$NON-NLS-1$
	static final String KEY_STORE_FILE = "KEY_STORE"; //$NON-NLS-1$
	static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD"; //$NON-NLS-1$

	
	/**
	 * The returned helper carries the connection state that the other two methods use.
	 */
	public WebSphereConfigurationHelper connect(String host, int port, Map<String, String> connectionProperties, SubMonitor monitor) throws Exception;
	public Collection<DataSource> getDataSources(WebSphereConfigurationHelper helper, boolean isEnableScenario, SubMonitor monitor) throws Exception;
	public void disconnect(WebSphereConfigurationHelper helper) throws Exception;
}
