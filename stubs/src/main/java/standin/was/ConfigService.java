// Stand-in for the WebSphere admin server: the ConfigService MBean, with a workspace per session.
package standin.was;

import com.ibm.websphere.management.Session;

import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

/**
 * A null session works on the saved configuration. A session works on a copy of it taken at its
 * first use; save publishes that copy and the session goes on from it, discard drops it.
 * overwriteOnConflict is not used: the last save wins.
 */
public class ConfigService implements ConfigServiceMBean {
	private Config saved;
	private final Map<Session, Config> workspaces = new HashMap<>();

	ConfigService(Config saved) {
		this.saved = saved;
	}

	synchronized Config savedCopy() {
		return saved.copy();
	}

	private Config workspace(Session session) {
		return session == null ? saved : workspaces.computeIfAbsent(session, s -> saved.copy());
	}

	private static String need(String value, String what) {
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("No " + what + " given");
		}
		return value;
	}

	@Override
	public synchronized ObjectName[] resolve(Session session, String type) {
		return workspace(session).resolve(null, need(type, "type"));
	}

	@Override
	public synchronized ObjectName[] resolve(Session session, ObjectName scope, String type) throws InstanceNotFoundException {
		Config config = workspace(session);
		return config.resolve(config.get(scope), need(type, "type"));
	}

	@Override
	public synchronized Object getAttribute(Session session, ObjectName object, String name) throws InstanceNotFoundException {
		Config config = workspace(session);
		return config.value(config.get(object), need(name, "attribute name"));
	}

	/**
	 * The named attributes the object has, in the order asked; all is not used.
	 */
	@Override
	public synchronized AttributeList getAttributes(Session session, ObjectName object, String[] names, Boolean all) throws InstanceNotFoundException {
		Config config = workspace(session);
		Config.Obj o = config.get(object);
		if (names == null) {
			throw new IllegalArgumentException("No attribute names given for " + object);
		}
		AttributeList list = new AttributeList();
		for (String name : names) {
			if (o.attributes.containsKey(name) || config.holds(o, name)) {
				list.add(new Attribute(name, config.value(o, name)));
			}
		}
		return list;
	}

	@Override
	public synchronized void setAttributes(Session session, ObjectName object, AttributeList attributes) throws InstanceNotFoundException {
		Config config = workspace(session);
		config.set(config.get(object), attributes);
	}

	@Override
	public synchronized ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type, AttributeList attributes)
			throws InstanceNotFoundException {
		Config config = workspace(session);
		return config.name(config.create(config.get(parent), attributeName, type, attributes, null));
	}

	@Override
	public synchronized ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String attributeName, String type, AttributeList attributes,
			ObjectName template) throws InstanceNotFoundException {
		Config config = workspace(session);
		return config.name(config.create(config.get(parent), attributeName, type, attributes, config.get(template)));
	}

	@Override
	public synchronized void deleteConfigData(Session session, ObjectName object) throws InstanceNotFoundException {
		Config config = workspace(session);
		config.delete(config.get(object));
	}

	@Override
	public synchronized ObjectName[] queryTemplates(Session session, String type) {
		return workspace(session).templates(need(type, "type"));
	}

	@Override
	public synchronized void save(Session session, Boolean overwriteOnConflict) {
		Config workspace = session == null ? null : workspaces.get(session);
		if (workspace != null) {
			saved = workspace.copy();
		}
	}

	@Override
	public synchronized void discard(Session session) {
		if (session != null) {
			workspaces.remove(session);
		}
	}
}
