// Stand-in for the WebSphere admin server: the operations of its ConfigService MBean.
package standin.was;

import com.ibm.websphere.management.Session;

import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

/**
 * WebSphere's ConfigService methods declare ConfigServiceException and ConnectorException; these
 * declare at most InstanceNotFoundException, so other failures arrive as unchecked exceptions.
 */
public interface ConfigServiceMBean {
	ObjectName[] resolve(Session session, String type);

	ObjectName[] resolve(Session session, ObjectName scope, String type) throws InstanceNotFoundException;

	Object getAttribute(Session session, ObjectName object, String name) throws InstanceNotFoundException;

	AttributeList getAttributes(Session session, ObjectName object, String[] names, Boolean all) throws InstanceNotFoundException;

	void setAttributes(Session session, ObjectName object, AttributeList attributes) throws InstanceNotFoundException;

	ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type, AttributeList attributes) throws InstanceNotFoundException;

	ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String attributeName, String type, AttributeList attributes, ObjectName template)
			throws InstanceNotFoundException;

	void deleteConfigData(Session session, ObjectName object) throws InstanceNotFoundException;

	ObjectName[] queryTemplates(Session session, String type);

	void save(Session session, Boolean overwriteOnConflict);

	void discard(Session session);
}
