package com.ibm.rational.rit.was.jdbc;

import com.ibm.rational.rit.was.nls.GHMessages;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import org.eclipse.core.runtime.SubMonitor;

/**
 * Connects to a WebSphere server through the admin client and wraps the operations of its
 * ConfigService MBean. Calls between setupSession and invokeDiscard work in that session; other
 * calls work on the saved configuration.
 */
public class WebSphereConfigurationHelper {
	private static final String CONFIG_ID = "_Websphere_Config_Data_Id"; //$NON-NLS-1$
	private static final String SESSION = Session.class.getName();
	private static final String OBJECT_NAME = ObjectName.class.getName();
	private static final String STRING = String.class.getName();
	private static final String ATTRIBUTE_LIST = AttributeList.class.getName();

	/**
	 * Thrown when the server reached has no ConfigService MBean, as a managed node does.
	 */
	public static class NoConfigServiceException extends Exception {
		private static final long serialVersionUID = 1L;

		public NoConfigServiceException(String message) {
			super(message);
		}
	}

	private final String host;
	private final AdminClient adminClient;
	private final ObjectName configService;
	private Session session;

	public WebSphereConfigurationHelper(String host, int port, Map<String, String> properties, SubMonitor monitor) throws Exception {
		this.host = host;
		monitor.setWorkRemaining(2);
		monitor.subTask(MessageFormat.format(GHMessages.WebSphereConfigurationHelper_connecting, host, String.valueOf(port)));

		Properties props = new Properties();
		props.setProperty(AdminClient.CONNECTOR_HOST, host);
		props.setProperty(AdminClient.CONNECTOR_PORT, String.valueOf(port));
		props.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		String user = properties.get(DataSourceFactory.USER_NAME);
		if (user != null && user.length() > 0) {
			props.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true"); //$NON-NLS-1$
			props.setProperty(AdminClient.USERNAME, user);
			props.setProperty(AdminClient.PASSWORD, properties.getOrDefault(DataSourceFactory.PASSWORD, ""));
		}
		putStore(props, "javax.net.ssl.trustStore", properties, DataSourceFactory.TRUST_STORE_FILE, DataSourceFactory.TRUST_STORE_PASSWORD); //$NON-NLS-1$
		putStore(props, "javax.net.ssl.keyStore", properties, DataSourceFactory.KEY_STORE_FILE, DataSourceFactory.KEY_STORE_PASSWORD); //$NON-NLS-1$

		adminClient = AdminClientFactory.createAdminClient(props);
		monitor.worked(1);

		Set<ObjectName> names = adminClient.queryNames(new ObjectName("WebSphere:type=ConfigService,*"), null); //$NON-NLS-1$
		if (names.isEmpty()) {
			adminClient.close();
			throw new NoConfigServiceException(MessageFormat.format(GHMessages.WebSphereConfigurationHelper_connectToManagedServer, host, String.valueOf(port)));
		}
		configService = names.iterator().next();
		monitor.worked(1);
	}

	private static void putStore(Properties props, String prefix, Map<String, String> properties, String fileKey, String passwordKey) {
		String file = properties.get(fileKey);
		if (file != null) {
			props.setProperty(prefix, file);
			String password = properties.get(passwordKey);
			if (password != null) {
				props.setProperty(prefix + "Password", password); //$NON-NLS-1$
			}
		}
	}

	public AdminClient getAdminClient() {
		return adminClient;
	}

	public void disconnect() throws Exception {
		adminClient.close();
	}

	public Object setupSession() {
		session = new Session();
		return session;
	}

	public void invokeSave() throws Exception {
		invoke("save", new Object[] { session, Boolean.FALSE }, SESSION, Boolean.class.getName()); //$NON-NLS-1$
	}

	public void invokeDiscard() throws Exception {
		try {
			invoke("discard", new Object[] { session }, SESSION); //$NON-NLS-1$
		} finally {
			session = null;
		}
	}

	public ObjectName[] invokeResolve(String type) throws Exception {
		return (ObjectName[]) invoke("resolve", new Object[] { session, type }, SESSION, STRING); //$NON-NLS-1$
	}

	public ObjectName[] invokeResolve(ObjectName scope, String type) throws Exception {
		return (ObjectName[]) invoke("resolve", new Object[] { session, scope, type }, SESSION, OBJECT_NAME, STRING); //$NON-NLS-1$
	}

	public Object invokeGetAttribute(ObjectName object, String name) throws Exception {
		return invoke("getAttribute", new Object[] { session, object, name }, SESSION, OBJECT_NAME, STRING); //$NON-NLS-1$
	}

	/**
	 * The values come back in the order of the names; a name the object lacks gives null.
	 */
	public Object[] invokeGetAttributes(ObjectName object, String... names) throws Exception {
		AttributeList list = (AttributeList) invoke("getAttributes", new Object[] { session, object, names, Boolean.FALSE }, //$NON-NLS-1$
				SESSION, OBJECT_NAME, String[].class.getName(), Boolean.class.getName());
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = valueOf(list, names[i]);
		}
		return values;
	}

	public void invokeSetAttributes(ObjectName object, AttributeList attributes) throws Exception {
		invoke("setAttributes", new Object[] { session, object, attributes }, SESSION, OBJECT_NAME, ATTRIBUTE_LIST); //$NON-NLS-1$
	}

	public ObjectName invokeCreateConfigData(ObjectName parent, String attributeName, String type, AttributeList attributes) throws Exception {
		return (ObjectName) invoke("createConfigData", new Object[] { session, parent, attributeName, type, attributes }, //$NON-NLS-1$
				SESSION, OBJECT_NAME, STRING, STRING, ATTRIBUTE_LIST);
	}

	/**
	 * The new object is held in the parent's attribute named after its type.
	 */
	public ObjectName invokeCreateConfigDataByTemplate(ObjectName parent, String type, AttributeList attributes, ObjectName template) throws Exception {
		return (ObjectName) invoke("createConfigDataByTemplate", new Object[] { session, parent, type, type, attributes, template }, //$NON-NLS-1$
				SESSION, OBJECT_NAME, STRING, STRING, ATTRIBUTE_LIST, OBJECT_NAME);
	}

	public void invokeDeleteConfigData(ObjectName object) throws Exception {
		invoke("deleteConfigData", new Object[] { session, object }, SESSION, OBJECT_NAME); //$NON-NLS-1$
	}

	/**
	 * The DataSource template for a JDBC provider type, or null when the server has none.
	 */
	public ObjectName getDataSourceTemplate(String providerType) throws Exception {
		ObjectName[] templates = (ObjectName[]) invoke("queryTemplates", new Object[] { session, "DataSource" }, SESSION, STRING); //$NON-NLS-1$ //$NON-NLS-2$
		for (ObjectName template : templates) {
			if (providerType.equals(invokeGetAttribute(template, "providerType"))) { //$NON-NLS-1$
				return template;
			}
		}
		return null;
	}

	/**
	 * The values of the named resource properties of a data source, in the order of the names;
	 * a property it lacks gives null.
	 */
	public Object[] getDataSourceProperties(ObjectName dataSource, String... names) throws Exception {
		List<String> wanted = Arrays.asList(names);
		Object[] values = new Object[names.length];
		for (AttributeList property : getDataSourceProperties(dataSource)) {
			int index = wanted.indexOf(valueOf(property, "name")); //$NON-NLS-1$
			if (index >= 0) {
				values[index] = valueOf(property, "value"); //$NON-NLS-1$
			}
		}
		return values;
	}

	private static Object valueOf(AttributeList list, String name) {
		for (Attribute attribute : list.asList()) {
			if (name.equals(attribute.getName())) {
				return attribute.getValue();
			}
		}
		return null;
	}

	/**
	 * Every resource property of a data source, each as the attributes of one property.
	 */
	@SuppressWarnings("unchecked")
	public List<AttributeList> getDataSourceProperties(ObjectName dataSource) throws Exception {
		ObjectName propertySet = invokeResolve(dataSource, "J2EEResourcePropertySet")[0]; //$NON-NLS-1$
		Object properties = invokeGetAttribute(propertySet, "resourceProperties"); //$NON-NLS-1$
		return properties == null ? new ArrayList<>() : (List<AttributeList>) properties;
	}

	/**
	 * Sets each value on the property of that name in the set, adding the properties it lacks.
	 */
	public void setDataSourceProperties(ObjectName propertySet, Map<String, Object> properties) throws Exception {
		Map<String, Object> remaining = new HashMap<>(properties);
		for (ObjectName property : invokeResolve(propertySet, "J2EEResourceProperty")) { //$NON-NLS-1$
			Object value = remaining.remove(invokeGetAttribute(property, "name")); //$NON-NLS-1$
			if (value != null) {
				AttributeList list = new AttributeList();
				list.add(new Attribute("value", value.toString())); //$NON-NLS-1$
				list.add(new Attribute("type", value.getClass().getName())); //$NON-NLS-1$
				invokeSetAttributes(property, list);
			}
		}
		for (Map.Entry<String, Object> entry : remaining.entrySet()) {
			addDataSourceProperty(propertySet, entry.getKey(), entry.getValue());
		}
	}

	public ObjectName addDataSourceProperty(ObjectName propertySet, String name, Object value) throws Exception {
		AttributeList list = new AttributeList();
		list.add(new Attribute("name", name)); //$NON-NLS-1$
		list.add(new Attribute("value", value == null ? null : value.toString())); //$NON-NLS-1$
		list.add(new Attribute("type", value == null ? STRING : value.getClass().getName())); //$NON-NLS-1$
		return invokeCreateConfigData(propertySet, "resourceProperties", "J2EEResourceProperty", list); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Tests a saved data source through the server's DataSourceCfgHelper MBean.
	 */
	public void testConnection(ObjectName dataSource) throws Exception {
		Set<ObjectName> names = adminClient.queryNames(new ObjectName("WebSphere:type=DataSourceCfgHelper,*"), null); //$NON-NLS-1$
		adminClient.invoke(names.iterator().next(), "testConnection", new Object[] { dataSource }, new String[] { OBJECT_NAME }); //$NON-NLS-1$
	}

	/**
	 * The canonical name of a host as this server sees it: its own host stands for a local one.
	 */
	public String getCanonicalName(String hostName) {
		return getCanonicalName(hostName, host);
	}

	/**
	 * The canonical name of a host, localName for a host of this machine, or the host as given
	 * where it can't be resolved.
	 */
	public static String getCanonicalName(String hostName, String localName) {
		try {
			InetAddress address = InetAddress.getByName(hostName);
			if (address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null) {
				return localName;
			}
			return address.getCanonicalHostName();
		} catch (Exception e) {
			return hostName;
		}
	}

	/**
	 * The scope of a configuration object, such as "Cell=C,Node=N,Server=S", from its
	 * configuration ID.
	 */
	public static String getScope(ObjectName object) {
		String[] path = getConfigPath(object);
		StringBuilder scope = new StringBuilder();
		for (int i = 0; i + 1 < path.length; i += 2) {
			String pattern = null;
			switch (path[i]) {
			case "cells": //$NON-NLS-1$
				pattern = GHMessages.WebSphereConfigurationHelper_cellScope;
				break;
			case "nodes": //$NON-NLS-1$
				pattern = GHMessages.WebSphereConfigurationHelper_nodeScope;
				break;
			case "servers": //$NON-NLS-1$
				pattern = GHMessages.WebSphereConfigurationHelper_serverScope;
				break;
			case "clusters": //$NON-NLS-1$
				pattern = GHMessages.WebSphereConfigurationHelper_clusterScope;
				break;
			case "applications": //$NON-NLS-1$
				pattern = GHMessages.WebSphereConfigurationHelper_applicationScope;
				break;
			default:
				continue;
			}
			if (scope.length() > 0) {
				scope.append(',');
			}
			scope.append(MessageFormat.format(pattern, path[i + 1]));
		}
		return scope.toString();
	}

	public static String getCellName(ObjectName object) {
		String[] path = getConfigPath(object);
		return path.length > 1 && "cells".equals(path[0]) ? path[1] : null; //$NON-NLS-1$
	}

	private static String[] getConfigPath(ObjectName object) {
		String id = object.getKeyProperty(CONFIG_ID);
		if (id == null) {
			return new String[0];
		}
		if (id.startsWith("\"")) { //$NON-NLS-1$
			id = ObjectName.unquote(id);
		}
		int bar = id.indexOf('|');
		return (bar < 0 ? id : id.substring(0, bar)).split("/"); //$NON-NLS-1$
	}

	private Object invoke(String operation, Object[] params, String... signature) throws Exception {
		return adminClient.invoke(configService, operation, params, signature);
	}
}
