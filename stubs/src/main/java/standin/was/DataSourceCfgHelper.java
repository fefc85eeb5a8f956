// Stand-in for the WebSphere admin server: the DataSourceCfgHelper MBean. It cannot reach a database,
// so it tests the saved configuration of the data source: it exists, has a JNDI name and a JDBC provider.
package standin.was;

import javax.management.ObjectName;

public class DataSourceCfgHelper implements DataSourceCfgHelperMBean {
	private final ConfigService service;
	private final String server, node;

	DataSourceCfgHelper(ConfigService service, String server, String node) {
		this.service = service;
		this.server = server;
		this.node = node;
	}

	@Override
	public String testConnection(ObjectName dataSource) throws Exception {
		Config config = service.savedCopy();
		Config.Obj o = config.get(dataSource);
		if (!"DataSource".equals(o.type)) {
			throw new IllegalArgumentException(dataSource + " is not a DataSource");
		}
		String name = String.valueOf(o.attributes.getOrDefault("name", o.id));
		Object jndiName = o.attributes.get("jndiName");
		if (jndiName == null || jndiName.toString().isEmpty()) {
			throw new Exception("Data source " + name + " has no JNDI name");
		}
		Object provider = o.attributes.get("provider");
		Config.Obj target = provider instanceof Config.Ref ? config.objects.get(((Config.Ref) provider).id()) : null;
		if (target == null || !"JDBCProvider".equals(target.type)) {
			throw new Exception("Data source " + name + " has no JDBC provider");
		}
		return "Test connection for data source " + name + " on server " + server + " at node " + node
				+ " was successful (configuration checked; the stand-in reaches no database)";
	}
}
