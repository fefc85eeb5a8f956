// Stand-in for the WebSphere admin server: serves its ConfigService and DataSourceCfgHelper MBeans over JMX remote.
package standin.was;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

/**
 * Listens on loopback only, the RMI registry and the connector sharing one port:
 * service:jmx:rmi://localhost:PORT/jndi/rmi://localhost:PORT/jmxrmi.
 */
public final class StandInAdminServer {
	private final Registry registry;
	private final JMXConnectorServer connector;

	private StandInAdminServer(Registry registry, JMXConnectorServer connector) {
		this.registry = registry;
		this.connector = connector;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: StandInAdminServer <port> <configuration file>");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Stand-in WebSphere admin server listening on localhost:" + args[0]);
		Thread.currentThread().join();
	}

	public static StandInAdminServer start(int port, Path configFile) throws Exception {
		ConfigFile file = ConfigFile.read(configFile);
		MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
		String keys = ",process=" + Config.quote(file.server) + ",node=" + Config.quote(file.node) + ",cell=" + Config.quote(file.cell);
		ConfigService service = new ConfigService(file.config);
		mbeans.registerMBean(service, new ObjectName("WebSphere:type=ConfigService" + keys));
		mbeans.registerMBean(new DataSourceCfgHelper(service, file.server, file.node), new ObjectName("WebSphere:type=DataSourceCfgHelper" + keys));

		// Stubs handed to clients name this host; they must name the loopback address listened on.
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		Registry registry = LocateRegistry.createRegistry(port, null, sockets);
		Map<String, Object> env = new HashMap<>();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets);
		if (file.user != null) {
			// Only the exact user name and password from the file pass, and the empty Subject
			// carries no principal, so every caller who passes may use each operation, unlike
			// WebSphere, which also checks administrative roles such as Monitor or Configurator.
			env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
				if (!(credentials instanceof String[]) || !Arrays.equals((String[]) credentials, new String[] { file.user, file.password })) {
					throw new SecurityException("Authentication failed: wrong user name or password");
				}
				return new Subject();
			});
		}
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://localhost:" + port + "/jndi/rmi://localhost:" + port + "/jmxrmi");
		JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbeans);
		try {
			connector.start();
		} catch (IOException | RuntimeException e) {
			UnicastRemoteObject.unexportObject(registry, true);
			throw e;
		}
		return new StandInAdminServer(registry, connector);
	}

	public void stop() {
		try {
			connector.stop();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				UnicastRemoteObject.unexportObject(registry, true);
			} catch (NoSuchObjectException e) {
				// already stopped
			}
		}
	}
}
