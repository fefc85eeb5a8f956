/*
 * Defines the common view of a WebSphere data source, whether a real connection, a simulation
 * connection or a GH data source that sits in front of both. It also declares the property keys,
 * the display statuses and the Enabler contract. Stubbing is a two-step flow:
 * gatherDatabaseStubConfiguration returns an Enabler, and that Enabler's enableDatabaseStubbing
 * applies the change. disableDatabaseStubbing reverses it.
 */
package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Interface that describes a dataSource as a whole (that is, including the both the real datasource, and, if application, the virtual data source)
 */
public interface DataSource {
	/**
	 * These are property names on a GH data source; GHDataSource reads LIVE_JNDI_NAME and
	 * SIMULATION_JNDI_NAME through the helper to find its two backing sources.
	 */
	static final String SIMULATION_DATABASE_URL = "simulationDatabaseURL"; //$NON-NLS-1$
	static final String LIVE_DATABASE_URL = "liveDatabaseURL"; //$NON-NLS-1$
	static final String SIMULATION_JNDI_NAME = "simulationJNDIName"; //$NON-NLS-1$
	static final String LIVE_JNDI_NAME = "liveJNDIName"; //$NON-NLS-1$

	/**
	 * toString returns the description, so a Status shows as its localized label, and getToolTip
	 * supplies the longer text.
	 */
	static enum Status {
		GHDataSource(GHMessages.DataSource_ghDataSource, GHMessages.DataSource_aDataSourceToConfiguredJDBC), 
		RealDataSource(GHMessages.DataSource_ghLiveDB, GHMessages.DataSource_aConnectionToLiveDB), 
		StubDataSource(GHMessages.DataSource_ghSimulationDB, GHMessages.DataSource_aConnectionToSimuDB), 
		UserDataSource("", GHMessages.DataSource_aDataSource); //$NON-NLS-1$
		
		private final String description;
		private final String toolTip;
		private Status(String theDescription, String theToolTip) {
			description = theDescription;
			toolTip = theToolTip;
		}
		public String toString() {
			return description;
		}
		public String getToolTip() {
			return toolTip;
		}
	}
	
	/**
	 * An Enabler captures the configuration gathered up front and applies it later within a helper
	 * session, reporting progress on the monitor.
	 */
	public interface Enabler {
		public IStatus enableDatabaseStubbing(WebSphereConfigurationHelper helper, SubMonitor monitor) throws Exception;
	}
	
	public String getName();
	public String getJNDIName();
	public Status getStatus();
	public String getScope();
	public String getAuthAlias();
	public String getJDBCDatabaseURL();
	public String getJDBCDriverClass();
	public String getDefaultSchema();
	public boolean canEnableStubbing();
	/**
	 * An implementation that cannot enable stubbing, such as GHDataSource, returns null here.
	 */
	public Enabler gatherDatabaseStubConfiguration(Component parent, Project project);
	public boolean canDisableStubbing();
	public IStatus disableDatabaseStubbing(WebSphereConfigurationHelper helper, SubMonitor monitor) throws Exception;
}
