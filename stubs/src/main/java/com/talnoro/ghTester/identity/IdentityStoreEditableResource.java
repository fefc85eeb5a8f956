// Stand-in for the host workbench: a key store or trust store of the project.
package com.talnoro.ghTester.identity;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

public class IdentityStoreEditableResource extends EditableResource {
	public static final String TYPE = "identity_store_resource";

	private String name;
	private String keyStoreUrl;
	private String password;

	public IdentityStoreEditableResource(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void restoreResourceState(Config config) {
		name = config.getString("name");
		keyStoreUrl = config.getString("keyStoreUrl");
		password = config.getString("password");
	}

	@Override
	public String getDisplayDescription() {
		return name != null ? name : getID();
	}

	public String getSelfDescribingDescriptionNoPrefix() {
		return getDisplayDescription();
	}

	public String getKeyStoreUrl() {
		return keyStoreUrl;
	}

	public String getPassword() {
		return password;
	}
}
