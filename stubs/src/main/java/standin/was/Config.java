// Stand-in for the WebSphere admin server: a configuration of objects, held in memory.
package standin.was;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Objects by id. Attribute values are String, Integer, Boolean, null or a Ref to another object,
 * read back as that object's ObjectName. A containment attribute (such as resourceProperties) is
 * one under which some object of the same type holds children; it reads as one AttributeList per
 * child.
 */
final class Config {
	private static final Pattern NUMBERED = Pattern.compile(".*_(\\d{1,9})");

	record Ref(String id) {
	}

	static final class Obj {
		final String id, type, location, parent, parentAttribute;
		final boolean template;
		final Map<String, Object> attributes = new LinkedHashMap<>();

		Obj(String id, String type, String location, String parent, String parentAttribute, boolean template) {
			this.id = id;
			this.type = type;
			this.location = location;
			this.parent = parent;
			this.parentAttribute = parentAttribute;
			this.template = template;
		}
	}

	final Map<String, Obj> objects = new LinkedHashMap<>();
	/** Shared by every copy, so ids made in different sessions never clash. */
	private final AtomicInteger lastNumber;

	Config(AtomicInteger lastNumber) {
		this.lastNumber = lastNumber;
	}

	Config copy() {
		Config copy = new Config(lastNumber);
		for (Obj o : objects.values()) {
			Obj c = new Obj(o.id, o.type, o.location, o.parent, o.parentAttribute, o.template);
			c.attributes.putAll(o.attributes);
			copy.objects.put(c.id, c);
		}
		return copy;
	}

	void add(Obj o) {
		objects.put(o.id, o);
		Matcher m = NUMBERED.matcher(o.id);
		if (m.matches()) {
			lastNumber.accumulateAndGet(Integer.parseInt(m.group(1)), Math::max);
		}
	}

	static String quote(String value) {
		return value.isEmpty() || value.chars().anyMatch(c -> ",=:\"*?\\\n".indexOf(c) >= 0) ? ObjectName.quote(value) : value;
	}

	ObjectName name(Obj o) {
		Hashtable<String, String> keys = new Hashtable<>();
		keys.put("_Websphere_Config_Data_Id", quote(o.location + "#" + o.id));
		keys.put("_Websphere_Config_Data_Type", quote(o.type));
		Object name = o.attributes.get("name");
		keys.put("_Websphere_Config_Data_Display_Name", quote(name == null ? o.id : name.toString()));
		try {
			return new ObjectName("Websphere", keys);
		} catch (MalformedObjectNameException e) {
			throw new IllegalStateException(e);
		}
	}

	Obj get(ObjectName name) throws InstanceNotFoundException {
		String dataId = name == null ? null : name.getKeyProperty("_Websphere_Config_Data_Id");
		if (dataId != null && dataId.startsWith("\"")) {
			dataId = ObjectName.unquote(dataId);
		}
		Obj o = dataId == null ? null : objects.get(dataId.substring(dataId.lastIndexOf('#') + 1));
		if (o == null || !dataId.equals(o.location + "#" + o.id)) {
			throw new InstanceNotFoundException("No configuration object " + name);
		}
		return o;
	}

	private Obj parentOf(Obj o) {
		return o.parent == null ? null : objects.get(o.parent);
	}

	boolean within(Obj o, Obj scope) {
		for (Obj p = parentOf(o); p != null; p = parentOf(p)) {
			if (p == scope) {
				return true;
			}
		}
		return false;
	}

	/** Templates only count when a scope is given. */
	ObjectName[] resolve(Obj scope, String type) {
		return objects.values().stream().filter(o -> o.type.equals(type) && (scope == null ? !o.template : within(o, scope)))
				.map(this::name).toArray(ObjectName[]::new);
	}

	ObjectName[] templates(String type) {
		return objects.values().stream().filter(o -> o.template && o.type.equals(type)).map(this::name).toArray(ObjectName[]::new);
	}

	boolean holds(Obj o, String attribute) {
		return objects.values().stream().anyMatch(c -> attribute.equals(c.parentAttribute) && o.type.equals(parentOf(c).type));
	}

	Object value(Obj o, String attribute) {
		if (o.attributes.containsKey(attribute)) {
			return out(o.attributes.get(attribute));
		}
		if (!holds(o, attribute)) {
			return null;
		}
		ArrayList<AttributeList> children = new ArrayList<>();
		for (Obj c : objects.values()) {
			if (o.id.equals(c.parent) && attribute.equals(c.parentAttribute)) {
				AttributeList list = new AttributeList();
				c.attributes.forEach((k, v) -> list.add(new Attribute(k, out(v))));
				children.add(list);
			}
		}
		return children;
	}

	private Object out(Object value) {
		if (value instanceof Ref) {
			Obj target = objects.get(((Ref) value).id());
			return target == null ? null : name(target);
		}
		return value;
	}

	/** Checks every value before any is applied. */
	void set(Obj o, AttributeList list) throws InstanceNotFoundException {
		Map<String, Object> values = new LinkedHashMap<>();
		for (Attribute a : list == null ? List.<Attribute>of() : list.asList()) {
			Object v = a.getValue();
			if (holds(o, a.getName())) {
				throw new IllegalArgumentException(a.getName() + " of " + name(o) + " holds objects: create or delete them instead");
			} else if (v instanceof ObjectName) {
				v = new Ref(get((ObjectName) v).id);
			} else if (v != null && !(v instanceof String || v instanceof Integer || v instanceof Boolean)) {
				throw new IllegalArgumentException("Attribute " + a.getName() + " of " + name(o) + " cannot hold a " + v.getClass().getName());
			}
			values.put(a.getName(), v);
		}
		o.attributes.putAll(values);
	}

	/** A copy of the template and its children when one is given, else an empty object. */
	Obj create(Obj parent, String attribute, String type, AttributeList list, Obj template) throws InstanceNotFoundException {
		if (attribute == null || attribute.isEmpty() || type == null || type.isEmpty()) {
			throw new IllegalArgumentException("An object created under " + name(parent) + " needs an attribute name and a type");
		}
		if (template != null && !template.type.equals(type)) {
			throw new IllegalArgumentException("Template " + name(template) + " is not of type " + type);
		}
		Obj o = new Obj(type + "_" + lastNumber.incrementAndGet(), type, parent.location, parent.id, attribute, false);
		if (template != null) {
			o.attributes.putAll(template.attributes);
		}
		set(o, list);
		// A data source made under a JDBC provider uses that provider, as in WebSphere.
		if ("DataSource".equals(type) && "JDBCProvider".equals(parent.type)) {
			o.attributes.putIfAbsent("provider", new Ref(parent.id));
		}
		objects.put(o.id, o);
		if (template != null) {
			copyChildren(template, o);
		}
		return o;
	}

	private void copyChildren(Obj from, Obj to) {
		for (Obj c : new ArrayList<>(objects.values())) {
			if (from.id.equals(c.parent)) {
				Obj copy = new Obj(c.type + "_" + lastNumber.incrementAndGet(), c.type, to.location, to.id, c.parentAttribute, false);
				copy.attributes.putAll(c.attributes);
				objects.put(copy.id, copy);
				copyChildren(c, copy);
			}
		}
	}

	void delete(Obj o) {
		List<Obj> gone = new ArrayList<>();
		for (Obj c : objects.values()) {
			if (c == o || within(c, o)) {
				gone.add(c);
			}
		}
		gone.forEach(c -> objects.remove(c.id));
	}
}
