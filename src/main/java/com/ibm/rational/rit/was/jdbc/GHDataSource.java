/*
 * Models a GH data source in the WebSphere configuration that routes to a live (real) data source
 * and a simulation (virtual) data source. The constructor reads both JNDI names from the GH data
 * source's own properties. The matching UserDataSource objects are attached afterwards through
 * package-private setters. Disabling stubbing deletes this data source, its virtual source and
 * that source's GHAuth alias, gives the real source back this JNDI name, and saves everything in
 * one helper session.
 */
package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.project.core.Project;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A data source representing a GH datasource in the WebSphere configuration.
 */
public class GHDataSource implements DataSource {
	private final static String CLASS = GHDataSource.class.getName();
	private static final Logger log = Logger.getLogger(CLASS);
	private final ObjectName dataSource;
	private final String name;
	private final String scope;
	private final String jndiName; // The JNDI name for this GH datasource
	private final String realJNDIName; // The JNDI name for the realDataSource
	private final String virtualJNDIName; // The JNDI name for the virtualDataSource
	private UserDataSource realDataSource;
	private UserDataSource virtualDataSource;
	
	public GHDataSource(ObjectName dataSource, String name, String jndiName, WebSphereConfigurationHelper helper) throws Exception {
		this.dataSource = dataSource;
		this.name = name;
		this.jndiName = jndiName;
		// The result follows the requested key order, so index 0 is the live name and index 1 is
		// the simulation name.
		Object[] values = helper.getDataSourceProperties(dataSource, LIVE_JNDI_NAME, SIMULATION_JNDI_NAME);
		this.realJNDIName = (String) values[0];
		this.virtualJNDIName = (String) values[1];
		this.scope  = WebSphereConfigurationHelper.getScope(dataSource);
	}
	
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

	/**
	 * The real and virtual sources stay null until set, and both canDisableStubbing and
	 * disableDatabaseStubbing check for null.
	 */
	void setRealDataSource(UserDataSource ud) {
		realDataSource = ud;
	}
	public UserDataSource getRealDataSource() {
		return realDataSource;
	}

	void setVirtualDataSource(UserDataSource ud) {
		virtualDataSource = ud;
	}
	public UserDataSource getVirtualDataSource() {
		return virtualDataSource;
	}
	
	ObjectName getObjectName() {
		return dataSource;
	}
	
	public String getRealJNDIName() {
		return realJNDIName;
	}
	
	public String getVirtualJNDIName() {
		return virtualJNDIName;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public String getJNDIName() {
		return jndiName;
	}

	@Override
	public String getAuthAlias() {
		// This GH datasource has no associated authAlias
		return null;
	}
	
	public Status getStatus() {
		return Status.GHDataSource;
	}

	@Override
	public String getScope() {
		return scope;
	}
	
	@Override
	public boolean canEnableStubbing() {
		return false; // Already stubbed if we exist
	}

	@Override
	public Enabler gatherDatabaseStubConfiguration(Component parent, Project project) {
		return null; // Already stubbed if we exist
	}

	@Override
	public boolean canDisableStubbing() {
		// Stubbing can only be disabled if the realDataSource can also be disabled.
		if (realDataSource != null) {
			// Without a real data source attached, stubbing is reported as not removable.
			return realDataSource.canDisableStubbing();
		}
		return false;
	}

	@Override
	public IStatus disableDatabaseStubbing(WebSphereConfigurationHelper helper, SubMonitor monitor) throws Exception {
		log.entering(CLASS, "disableDatabaseStubbing");
		monitor.subTask(GHMessages.GHDataSource_disabling); 
		// Six units of work: session setup, GH delete, virtual delete, auth alias delete, JNDI
		// restore and save; each step below reports one unit.
		monitor.setWorkRemaining(6);
		Object session = helper.setupSession();
		monitor.worked(1);
		try {
			// Delete the GHDataSource first
			helper.invokeDeleteConfigData(getObjectName());
			monitor.worked(1);
			
			// Attempt to discard the virtual datasource, if there is one
			UserDataSource virtualDataSource = getVirtualDataSource();
			if (virtualDataSource != null) {
				// Discard the datasource
				helper.invokeDeleteConfigData(virtualDataSource.getObjectName());
				monitor.worked(1);
				
				// Discard the unmapped GHAuth entry
				String authDataName = WebSphereConfigurationHelper.getCellName(this.dataSource) + "/GHAuth/" + virtualDataSource.getJNDIName();
				for(ObjectName authData : helper.invokeResolve("JAASAuthData")) {
					String name = (String)helper.invokeGetAttribute(authData, "alias");
					if (authDataName.equals(name)) {
						helper.invokeDeleteConfigData(authData);
					    break;
					}
				}
				monitor.worked(1);
			}
			else {
				// Two of six units are used and the virtual steps are skipped, so the remaining
				// two cover the restore and the save.
				monitor.setWorkRemaining(2);				
			}
			
			// Restore the JNDI name of the realDataSource
			UserDataSource realDataSource = getRealDataSource();
			if (realDataSource != null) {
				AttributeList newAttrList = new AttributeList();
	    		// The real source takes this GH data source's JNDI name, so lookups of that name
	    		// resolve to it again.
	    		newAttrList.add(new Attribute ("jndiName", getJNDIName()));
	    		helper.invokeSetAttributes(realDataSource.getObjectName(), newAttrList);
	    		monitor.worked(1);
			}
			else {
				// Only the save is left to report.
				monitor.setWorkRemaining(1);				
			}
			
			// Now save the session
			helper.invokeSave();
			monitor.worked(1);
		}
		finally {
			if (session != null) {
				log.log(Level.FINER, "Cleaning up session"); //$NON-NLS-1$
				helper.invokeDiscard();
			}
		}
		String message = MessageFormat.format(GHMessages.GHDataSource_restartApplications, getScope(), getJNDIName());
		// Even on success the result is a WARNING built from this data source's scope and JNDI
		// name; failures surface as exceptions instead.
		IStatus result = new org.eclipse.core.runtime.Status(IStatus.WARNING, "com.ibm.rational.rit.was", message);
		log.exiting(CLASS, "disableDatabaseStubbing");
		return result;
	}
}
