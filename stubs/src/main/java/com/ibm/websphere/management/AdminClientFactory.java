// Replacement of the WebSphere admin client: connects over JMX remote (the JDK's RMI connector) instead of SOAP.
package com.ibm.websphere.management;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Connects to service:jmx:rmi:///jndi/rmi://HOST:PORT/jmxrmi; the SSL properties are not used.
 */
public class AdminClientFactory {
	public static AdminClient createAdminClient(Properties props) throws Exception {
		String host = props.getProperty(AdminClient.CONNECTOR_HOST);
		String port = props.getProperty(AdminClient.CONNECTOR_PORT);
		if (host == null || port == null) {
			throw new IllegalArgumentException("The admin client needs a host and a port");
		}
		Map<String, Object> env = new HashMap<>();
		String user = props.getProperty(AdminClient.USERNAME);
		if (user != null) {
			env.put(JMXConnector.CREDENTIALS, new String[] { user, props.getProperty(AdminClient.PASSWORD, "") });
		}
		JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi"), env);
		MBeanServerConnection connection = connector.getMBeanServerConnection();
		return new AdminClient() {
			@Override
			public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws Exception {
				return connection.queryNames(name, query);
			}

			@Override
			public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws Exception {
				try {
					// Unlike the WebSphere AdminClient, whose invoke declares MBeanException, an
					// MBeanException or RuntimeMBeanException is unwrapped here and its target is
					// thrown.
					return connection.invoke(name, operation, params, signature);
				} catch (MBeanException e) {
					throw e.getTargetException();
				} catch (RuntimeMBeanException e) {
					throw e.getTargetException();
				}
			}

			@Override
			public void close() throws Exception {
				connector.close();
			}
		};
	}
}
