package com.talnoro.a3.mq.appserver;

import com.ibm.rational.rit.was.jdbc.DataSourceFactory;
import com.ibm.rational.rit.was.jdbc.WebSphereDataSourceFactory;
import com.ibm.rational.rit.was.nls.GHMessages;

/**
 * Hands out the WebSphere data source factory once the WebSphere admin client can be loaded.
 */
public class DataSourceBootstrap {
	private DataSourceBootstrap() {
	}

	public static DataSourceFactory getFactory() throws Exception {
		try {
			Class.forName("com.ibm.websphere.management.AdminClientFactory"); //$NON-NLS-1$
		} catch (ClassNotFoundException | LinkageError e) {
			throw new Exception(GHMessages.DataSourceBootstrap_unableToLoadWebShere, e);
		}
		return new WebSphereDataSourceFactory();
	}
}
