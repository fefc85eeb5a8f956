/*
 * Checks the static parsing in WebSphereConfigurationHelper and the refusal in its constructor.
 * The scope text is built from the path in a configuration ID: each cell, node, server or cluster
 * segment is formatted with its own bundle message, and the parts are joined by commas. The cell
 * name is the segment after cells/. Host names are canonicalised: localhost becomes the supplied
 * local name, and an unresolvable name is returned unchanged. The last test starts a real JMX RMI
 * connector over an MBean server with nothing registered, so the helper's constructor must throw
 * NoConfigServiceException.
 */
package com.ibm.rational.rit.was.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.rational.rit.was.nls.GHMessages;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Map;

import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.eclipse.core.runtime.SubMonitor;
import org.junit.Test;

import testsupport.WasFixture;

public class WebSphereConfigurationHelperTest {

	@Test
	public void scopeAndCellAreReadFromTheConfigurationID() throws Exception {
		ObjectName server = new ObjectName("WebSphere", "_Websphere_Config_Data_Id", "cells/C/nodes/N/servers/S|resources.xml#DataSource_1");
		// The cluster ID goes through ObjectName.quote and the server ID does not, so both quoted
		// and plain key values must parse to the same kind of scope.
		ObjectName cluster = new ObjectName("WebSphere", "_Websphere_Config_Data_Id", ObjectName.quote("cells/C/clusters/K|resources.xml#DataSource_2"));
		String cell = MessageFormat.format(GHMessages.WebSphereConfigurationHelper_cellScope, "C");
		assertEquals(cell + "," + MessageFormat.format(GHMessages.WebSphereConfigurationHelper_nodeScope, "N") + ","
				+ MessageFormat.format(GHMessages.WebSphereConfigurationHelper_serverScope, "S"), WebSphereConfigurationHelper.getScope(server));
		assertEquals(cell + "," + MessageFormat.format(GHMessages.WebSphereConfigurationHelper_clusterScope, "K"), WebSphereConfigurationHelper.getScope(cluster));
		assertEquals("C", WebSphereConfigurationHelper.getCellName(cluster));
	}

	@Test
	public void localHostGivesTheLocalNameAndAnUnresolvableHostIsKept() {
		assertEquals("washost", WebSphereConfigurationHelper.getCanonicalName("localhost", "washost"));
		assertEquals("no-such-host.invalid", WebSphereConfigurationHelper.getCanonicalName("no-such-host.invalid", "washost"));
	}

	@Test
	public void serverWithoutConfigServiceIsRefused() throws Exception {
		// RMI stubs exported by the registry and the connector carry this host name. Pinning it to
		// localhost, unless it is already set, keeps them on the loopback address that the sockets
		// below bind to.
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		int port = WasFixture.freePort();
		// Every server socket is bound to the loopback address only; a backlog of 0 lets
		// ServerSocket use its default queue length.
		RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		Registry registry = LocateRegistry.createRegistry(port, null, sockets);
		JMXConnectorServer empty = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi://localhost:" + port + "/jndi/rmi://localhost:" + port + "/jmxrmi"),
				Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets), MBeanServerFactory.newMBeanServer());
		empty.start();
		try {
			new WebSphereConfigurationHelper("localhost", port, Map.of(), SubMonitor.convert(null));
			fail("connected to a server without a ConfigService");
		} catch (WebSphereConfigurationHelper.NoConfigServiceException e) {
			// The port is passed as a string, so MessageFormat applies no digit grouping: port
			// 12345 reads 12345, not 12,345.
			assertEquals(MessageFormat.format(GHMessages.WebSphereConfigurationHelper_connectToManagedServer, "localhost", String.valueOf(port)), e.getMessage());
		} finally {
			empty.stop();
			// Forced unexport frees the registry and its port even if calls are still in progress.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
