/*
 * Gathers the per-synchronization state for one WAS server. The constructor resolves the tagged
 * server properties, creates a WebSphereConfigurationHelper, and then builds the auth-alias and
 * JNDI caches on top of it; getters expose all of these to the parsing code. A free-form map lets
 * callers share extra values for the life of the context. buildServiceComponent creates a logical
 * service component item in the shared SyncResults, or reuses one that already exists.
 */
package com.ibm.rational.rit.was.sync;

import com.talnoro.a3.mq.appserver.MQAppServerProperties;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.documentation.Documentation;
import com.talnoro.ghTester.identity.IdentityStoreEditableResource;
import com.talnoro.ghTester.project.ProjectTagDataStore;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.utils.net.IDNUtils;
import com.ibm.rational.rit.was.jdbc.WebSphereConfigurationHelper;
import com.ibm.rational.rit.was.nls.GHMessages;
import com.ibm.websphere.management.AdminClient;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;

public class WASSyncContext {
	private final String syncSourceID;
	private final String syncResourceName;
	private final SyncResults results;
	private final SyncSourceParserContext parserContext;
	private final WebSphereConfigurationHelper helper;
	private final AuthAliasCache authCache;
	private final Project project;
	private final MQAppServerProperties props;
	/**
	 * Keyed by any object through equals and hashCode. A later addContext call with an equal key
	 * replaces the earlier value, and an unknown key reads as null.
	 */
	private final Map<Object, Object> context = new HashMap<>();
	private final TagDataStoreTagReplacer tagReplacer;
	private final JNDIApplicationCache jndiAppCache;

	public WASSyncContext(final String syncSourceID, final String syncResourceName, final SyncResults results,
			final SyncSourceParserContext parserContext, final Project project, final MQAppServerProperties props,
			final SubMonitor monitor) throws Exception {
		this.syncSourceID = syncSourceID;
		this.syncResourceName = syncResourceName;
		this.results = results;
		this.parserContext = parserContext;
		this.project = project;
		this.props = props;

		this.tagReplacer = new TagDataStoreTagReplacer(new ProjectTagDataStore(project));

		// Four work units in total: three go to creating the helper and one to the auth alias
		// cache.
		monitor.setWorkRemaining(4);
		this.helper = createHelper(monitor.newChild(3));
		// Must run after the helper exists, because it receives this context. jndiAppCache is
		// still null at this point, so getJNDIApplicationCache would return null if called during
		// this constructor.
		this.authCache = new AuthAliasCache(this, monitor.newChild(1));
		this.jndiAppCache = new JNDIApplicationCache(this.helper);
	}

	public Project getProject() {
		return this.project;
	}

	public String getSyncSourceID() {
		return this.syncSourceID;
	}

	public String getSyncResourceName() {
		return this.syncResourceName;
	}

	public SyncResults getResults() {
		return this.results;
	}

	public SyncSourceParserContext getParserContext() {
		return this.parserContext;
	}

	public AdminClient getAdminClient() {
		return this.helper.getAdminClient();
	}

	public WebSphereConfigurationHelper getHelper() {
		return this.helper;
	}

	public AuthAliasCache getAuthCache() {
		return this.authCache;
	}

	public JNDIApplicationCache getJNDIApplicationCache() {
		return this.jndiAppCache;
	}

	private WebSphereConfigurationHelper createHelper(final SubMonitor monitor) throws Exception {
		// Hostname and port may contain project tags, which are replaced first. The hostname is
		// then IDN-encoded, turning a non-ASCII host name into its ASCII form.
		String hostname = (String) this.tagReplacer.processTaggedString(props.getHostname());
		hostname = IDNUtils.encodeHost(hostname);

		final String soapPort = (String) this.tagReplacer.processTaggedString(props.getSoapPort());
		final String user = getAdminUser();
		final String password = getAdminPassword();

		// Credentials and store settings go to the helper under fixed keys. A null user or
		// password is stored as-is, which HashMap accepts.
		final Map<String, String> properties = new HashMap<>();
		properties.put("USER", user);
		properties.put("PASSWORD", password);

		final IApplicationModel model = this.project.getApplicationModel();
		final String trustStoreId = this.props.getTrustStoreId();
		// Stores are optional. An unset ID, or an ID that finds no resource, leaves that store's
		// keys out, while a resource of another type fails the cast with ClassCastException.
		if (trustStoreId != null) {
			final IdentityStoreEditableResource res = (IdentityStoreEditableResource) model
					.getEditableResource(trustStoreId);
			if (res != null) {
				properties.put("TRUST_STORE", res.getKeyStoreUrl());
				properties.put("TRUST_STORE_PASSWORD",
						res.getPassword());
			}
		}
		final String keyStoreId = this.props.getKeyStoreId();
		if (keyStoreId != null) {
			final IdentityStoreEditableResource res = (IdentityStoreEditableResource) model
					.getEditableResource(keyStoreId);
			if (res != null) {
				properties.put("KEY_STORE", res.getKeyStoreUrl());
				properties.put("KEY_STORE_PASSWORD",
						res.getPassword());
			}
		}
		final int portNumber;
		try {
			// The port is parsed only after credentials and stores are resolved. For example,
			// "9443" becomes 9443, while an unresolved tag or a null port throws
			// NumberFormatException, which is rethrown with the localized message and the original
			// exception as its cause.
			portNumber = Integer.parseInt(soapPort);
		} catch (final NumberFormatException e) {
			throw new Exception(GHMessages.WASSyncContext_invalidPort, e);
		}
		return new WebSphereConfigurationHelper(hostname, portNumber, properties, monitor);
	}

	public String getAdminPassword() {
		// Tags are resolved on every call rather than cached, and both getters are also used by
		// createHelper.
		return (String) this.tagReplacer.processTaggedString(this.props.getPassword().getPassword());
	}

	public String getAdminUser() {
		return (String) this.tagReplacer.processTaggedString(this.props.getUsername());
	}

	public void addContext(final Object key, final Object value) {
		this.context.put(key, value);
	}

	public Object getContext(final Object key) {
		return this.context.get(key);
	}

	public SyncSourceItem buildServiceComponent(final String name) {
		final String syncSourceID = getSyncSourceID();
		final SyncResults results = getResults();
		final SyncSourceParserContext parserContext = getParserContext();

		// The ID depends only on the source ID, the name and a fixed type. If results already
		// holds an item under that ID, it is returned and no new definition is created.
		final String uuid = SyncUtils.generateUniqueID(syncSourceID, name, "service_component_resource");
		SyncSourceItem existing = results.getSyncTargetItem(uuid);
		if (existing != null) {
			return existing;
		}

		final ServiceComponentDefinition serviceComponent = (ServiceComponentDefinition) parserContext
				.createResource("service_component_resource");
		serviceComponent.setID(uuid);
		final Documentation doc = serviceComponent.getDocumentation();
		doc.setExternalID(name);
		final String shortDesc = name;
		final String longDesc = name;
		final String description;
		// shortDesc and longDesc are both the name, so the description is always the name, empty
		// name included.
		if (shortDesc.length() > 0) {
			description = shortDesc;
		} else {
			description = longDesc;
		}
		doc.setDescription(description);

		final SyncSourceItem syncItem = new SyncSourceItem(name, uuid, syncSourceID, new String[] { name }, name);
		syncItem.setTargetType("service_component_resource");
		syncItem.setDisplayName(name);
		syncItem.setDisplayType("service_component_resource");
		results.addLogicalItem(null, syncItem, serviceComponent);

		return syncItem;
	}
}
