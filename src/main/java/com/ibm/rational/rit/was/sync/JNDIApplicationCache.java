package com.ibm.rational.rit.was.sync;

import com.ibm.rational.rit.was.jdbc.WebSphereConfigurationHelper;

/**
 * Cache of the applications that use each JNDI name, looked up through the helper.
 */
public class JNDIApplicationCache {
	private final WebSphereConfigurationHelper helper;

	public JNDIApplicationCache(WebSphereConfigurationHelper helper) {
		this.helper = helper;
	}
}
