// Replacement of the WebSphere admin client: the calls made on a connection to an admin server.
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {
	String CONNECTOR_HOST = "host";
	String CONNECTOR_PORT = "port";
	String CONNECTOR_TYPE = "type";
	String CONNECTOR_TYPE_SOAP = "SOAP";
	String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
	String USERNAME = "username";
	String PASSWORD = "password";

	Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws Exception;

	/**
	 * An exception thrown by the MBean itself is thrown as it is, so its message reaches the user.
	 */
	Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception;

	void close() throws Exception;
}
