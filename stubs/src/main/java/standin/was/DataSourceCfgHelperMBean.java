// Stand-in for the WebSphere admin server: the operation of its DataSourceCfgHelper MBean.
package standin.was;

import javax.management.ObjectName;

public interface DataSourceCfgHelperMBean {
	String testConnection(ObjectName dataSource) throws Exception;
}
