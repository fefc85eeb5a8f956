// Stand-in for the host workbench: a physical database connection resource.
package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.ghTester.project.ProjectTagDataStore;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DbConnectionPoolParameters;

public class DatabaseConnectionPoolResource extends EditableResource {
	public static final String TYPE = "database_connection_pool_resource";

	private final DbConnectionPoolParameters parameters;
	private String name;

	public DatabaseConnectionPoolResource(Project project) {
		super(project);
		parameters = new DbConnectionPoolParameters(new ProjectTagDataStore(project));
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public String getDisplayDescription() {
		return name != null ? name : getID();
	}

	@Override
	public void restoreResourceState(Config config) {
		name = config.getString("name");
		parameters.setURL(config.getString("url"));
		parameters.setStubUrl(config.getString("stubUrl"));
		parameters.setStubUser(config.getString("stubUser"));
		parameters.getStubPassword().setPassword(config.getString("stubPassword"));
		parameters.setStubSchema(config.getString("stubSchema"));
		parameters.setUseIntegratedDB(Boolean.parseBoolean(config.getString("useIntegratedDB")));
	}

	public DbConnectionPoolParameters getParameters() {
		return parameters;
	}
}
