package com.ibm.rational.rit.was.jdbc;

import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.jdbc.DbConnectionPoolParameters;
import com.talnoro.utils.GeneralUtils;
import com.ibm.rational.rit.was.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.swing.JOptionPane;

/**
 * A data source of the user's own JDBC provider. Once a GH data source names it, it is that GH
 * data source's live (real) or simulation data source.
 */
public abstract class UserDataSource implements DataSource {
	private static final Logger log = Logger.getLogger(UserDataSource.class.getName());

	protected final ObjectName dataSource;
	protected final String name;
	protected final String jndiName;
	private final String authAlias;
	protected final WebSphereDataSourceProvider provider;
	protected final WebSphereDataSourceProvider ghProvider;
	protected GHDataSource ghDataSource;
	private boolean real;
	private Collection<String> existingJNDINames = Collections.emptyList();

	protected UserDataSource(ObjectName dataSource, String name, String jndiName, String authAlias,
			WebSphereDataSourceProvider provider, WebSphereDataSourceProvider ghProvider) {
		this.dataSource = dataSource;
		this.name = name;
		this.jndiName = jndiName;
		this.authAlias = authAlias;
		this.provider = provider;
		this.ghProvider = ghProvider;
	}

	ObjectName getObjectName() {
		return dataSource;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getJNDIName() {
		return jndiName;
	}

	@Override
	public String getAuthAlias() {
		return authAlias;
	}

	@Override
	public String getScope() {
		return WebSphereConfigurationHelper.getScope(dataSource);
	}

	@Override
	public Status getStatus() {
		if (ghDataSource == null) {
			return Status.UserDataSource;
		}
		return real ? Status.RealDataSource : Status.StubDataSource;
	}

	@Override
	public boolean canEnableStubbing() {
		return ghDataSource == null;
	}

	@Override
	public boolean canDisableStubbing() {
		return ghDataSource != null;
	}

	/**
	 * Links this data source to the GH data source that names it, as its live side when real is
	 * true and as its simulation side otherwise.
	 */
	void setGHDataSource(GHDataSource ghDataSource, boolean real) {
		this.ghDataSource = ghDataSource;
		this.real = real;
	}

	void setExistingJNDINames(Collection<String> existingJNDINames) {
		this.existingJNDINames = existingJNDINames;
	}

	/**
	 * Count new JNDI names made from base, none of them an existing name: base_1, base_2 and so
	 * on.
	 */
	protected String[] generateJNDINames(String base, int count) {
		List<String> names = new ArrayList<>();
		for (int i = 1; names.size() < count; i++) {
			String candidate = base + "_" + i; //$NON-NLS-1$
			if (!existingJNDINames.contains(candidate)) {
				names.add(candidate);
			}
		}
		return names.toArray(new String[count]);
	}

	/**
	 * The parameters of the resource to stub with: the only one, or the one the user chooses.
	 */
	protected DbConnectionPoolParameters chooseConnection(Collection<DatabaseConnectionPoolResource> resources, Component parent) throws Exception {
		if (resources.isEmpty()) {
			throw new Exception(MessageFormat.format(GHMessages.UserDataSource_noResources, name, getJDBCDatabaseURL()));
		}
		List<DatabaseConnectionPoolResource> choices = new ArrayList<>(resources);
		if (choices.size() == 1) {
			return choices.get(0).getParameters();
		}
		String[] descriptions = new String[choices.size()];
		for (int i = 0; i < descriptions.length; i++) {
			descriptions[i] = choices.get(i).getDisplayDescription();
		}
		Object choice = JOptionPane.showInputDialog(parent, MessageFormat.format(GHMessages.UserDataSource_chooseResource, name),
				GHMessages.UserDataSource_configurationTitle, JOptionPane.QUESTION_MESSAGE, null, descriptions, descriptions[0]);
		if (choice == null) {
			throw new UserCancelledException();
		}
		return choices.get(List.of(descriptions).indexOf(choice)).getParameters();
	}

	protected void handleException(Component parent, Exception e) {
		log.log(Level.WARNING, "Caught exception gathering the stub configuration", e); //$NON-NLS-1$
		GeneralUtils.showErrorWithTitle(MessageFormat.format(GHMessages.UserDataSource_caughtException, e.getLocalizedMessage()),
				GHMessages.UserDataSource_error, parent);
	}
}
