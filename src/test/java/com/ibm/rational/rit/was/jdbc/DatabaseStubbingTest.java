/*
 * Drives the WebSphere resource editor's data source page against an admin server that the fixture
 * starts on a free port. A separate helper connection checks the server's configuration. Each test
 * selects a table row by JNDI name and clicks the enable or disable button. It then compares the
 * table rows, the created data sources, their properties, aliases and mapping modules, or a
 * snapshot of the saved configuration. All Swing work runs on the event thread.
 */
package com.ibm.rational.rit.was.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.rit.was.nls.GHMessages;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.a3.mq.appserver.MQAppServerEditor;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.jdbc.DbConnectionPoolParameters;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.SubMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.was.StandInAdminServer;
import testsupport.WasFixture;

public class DatabaseStubbingTest {
	/**
	 * This is the scope text getScope builds for cell Cell01, node Node01 and server server1, with
	 * the patterns joined by commas.
	 */
	private static final String SCOPE = MessageFormat.format(GHMessages.WebSphereConfigurationHelper_cellScope, "Cell01") + ","
			+ MessageFormat.format(GHMessages.WebSphereConfigurationHelper_nodeScope, "Node01") + ","
			+ MessageFormat.format(GHMessages.WebSphereConfigurationHelper_serverScope, "server1");
	private static final String ENABLE = GHMessages.MQAppServerEditor_enableGHJDBCDriver;
	private static final String DISABLE = GHMessages.MQAppServerEditor_disableGHJDBCDriver;

	private StandInAdminServer server;
	private Project project;
	private WebSphereConfigurationHelper was;
	private MQAppServerEditor editor;
	private Component page;
	private JTable table;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server on a free port and a project loaded for that port, so
		// nothing carries over between tests.
		int port = WasFixture.freePort();
		server = WasFixture.startServer(port);
		project = WasFixture.loadProject(port);
		// The test's own helper connection, used to read and change the server's configuration
		// outside the editor.
		was = new WebSphereConfigurationHelper("localhost", port, Map.of("USER", "wasadmin", "PASSWORD", "secret"), SubMonitor.convert(null));
		MQAppServerEditableResource resource = (MQAppServerEditableResource) project.getApplicationModel().getEditableResource("was1");
		SwingUtilities.invokeAndWait(() -> editor = new MQAppServerEditor(resource));
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(editor::dispose);
		was.disconnect();
		server.stop();
	}

	private DbConnectionPoolParameters parameters(String id) {
		return ((DatabaseConnectionPoolResource) project.getApplicationModel().getEditableResource(id)).getParameters();
	}

	private void showDataSources() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			editor.init(null, null);
			JTabbedPane tabs = (JTabbedPane) editor.getComponent(null);
			// Selects the third tab, which the tests treat as the data source page; the first
			// JTable found on it is the one the helpers use.
			tabs.setSelectedIndex(2);
			page = tabs.getSelectedComponent();
			table = WasFixture.find(page, JTable.class, t -> true);
		});
	}

	/** Selects the row of the JNDI name, clicks the button and gives the dialog's text. */
	private String click(String jndiName, String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Column 1 holds the JNDI name; with no match, the selection stays clear.
				if (jndiName.equals(table.getValueAt(row, 1))) {
					table.setRowSelectionInterval(row, row);
				}
			}
		});
		return WasFixture.closeDialog(WasFixture.find(page, JButton.class, b -> button.equals(b.getText()))::doClick);
	}

	/** The rows (name, JNDI name, scope, status) whose JNDI name starts with the given one. */
	private List<List<Object>> rows(String jndiName) throws Exception {
		List<List<Object>> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// A prefix match, so jdbc/orders also picks up jdbc/orders_1 and jdbc/orders_2, in
				// table order.
				if (((String) table.getValueAt(row, 1)).startsWith(jndiName)) {
					rows.add(List.of(table.getValueAt(row, 0), table.getValueAt(row, 1), table.getValueAt(row, 2), table.getValueAt(row, 3)));
				}
			}
		});
		return rows;
	}

	private ObjectName find(String type, String attribute, String value) throws Exception {
		// Returns the first object of the type whose attribute equals value, or null when none
		// does.
		for (ObjectName object : was.invokeResolve(type)) {
			if (value.equals(was.invokeGetAttribute(object, attribute))) {
				return object;
			}
		}
		return null;
	}

	private Map<String, Object> properties(ObjectName dataSource) throws Exception {
		Map<String, Object> properties = new HashMap<>();
		for (AttributeList property : was.getDataSourceProperties(dataSource)) {
			Map<String, Object> values = new HashMap<>();
			property.asList().forEach(a -> values.put(a.getName(), a.getValue()));
			// Each property's name and value attributes become one map entry, so the result
			// compares directly with the expected maps.
			properties.put((String) values.get("name"), values.get("value"));
		}
		return properties;
	}

	/** The saved configuration objects stubbing touches, with their names and values. */
	private List<String> snapshot() throws Exception {
		List<String> state = new ArrayList<>();
		for (String type : new String[] { "JDBCProvider", "DataSource", "J2EEResourceProperty", "JAASAuthData", "MappingModule" }) {
			for (ObjectName object : was.invokeResolve(type)) {
				// Asks every object for all four attributes; those its type lacks come back null.
				state.add(object.getKeyProperty("_Websphere_Config_Data_Display_Name") + Arrays.toString(was.invokeGetAttributes(object, "jndiName", "value", "alias", "authDataAlias")));
			}
		}
		return state;
	}

	@Test
	public void enableStubbingOnEachKind() throws Exception {
		Object[][] kinds = {
				{ "jdbc/orders", "OrdersDB2", "ordersDB", Map.of("serverName", "stubhost", "portNumber", "50001", "databaseName", "ORDERSTUB", "currentSchema", "STUB") },
				{ "jdbc/customers", "CustomersOracle", "customersDB", Map.of("URL", "jdbc:oracle:thin:@stubhost:1522:STUB", "currentSchema", "STUB") },
				{ "jdbc/inventory", "InventorySQLServer", "inventoryDB", Map.of("serverName", "stubhost", "portNumber", "1434", "databaseName", "INVSTUB", "currentSchema", "STUB") },
				{ "jdbc/accounts", "AccountsMySQL", "accountsDB", Map.of("serverName", "stubhost", "port", "3307", "databaseName", "accountsstub", "currentSchema", "STUB") } };
		showDataSources();
		for (Object[] kind : kinds) {
			// The live and simulation names are the JNDI name with _1 and _2 added, such as
			// jdbc/orders_1 and jdbc/orders_2: the first two free names that generateJNDINames
			// gives.
			String jndi = (String) kind[0], name = (String) kind[1], live = jndi + "_1", simulation = jndi + "_2";
			DbConnectionPoolParameters resource = parameters((String) kind[2]);

			String warning = click(jndi, ENABLE);
			// The warning must name the scope, the original JNDI name and the simulation name.
			assertTrue(warning, warning.contains(MessageFormat.format(GHMessages.GenericDataSource_restartApplicationsAndServers, SCOPE, jndi, simulation)));
			// One JNDI name becomes three rows: the GH data source keeps the original name, the
			// user's data source moves to the live name, and a new simulation data source takes
			// the stub name.
			assertEquals(List.of(List.of(MessageFormat.format(GHMessages.GenericDataSource_dataSourceName, name), jndi, SCOPE, DataSource.Status.GHDataSource),
					List.of(name, live, SCOPE, DataSource.Status.RealDataSource),
					List.of(MessageFormat.format(GHMessages.GenericDataSource_ghJDBCSimu, name), simulation, SCOPE, DataSource.Status.StubDataSource)), rows(jndi));

			ObjectName virtual = find("DataSource", "jndiName", simulation);
			assertEquals(kind[3], properties(virtual));
			// The simulation side's alias is its JNDI name under the cell's GHAuth prefix, such as
			// Cell01/GHAuth/jdbc/orders_2, used for both aliases and its single mapping module.
			String alias = "Cell01/GHAuth/" + simulation;
			assertArrayEquals(new Object[] { alias, alias }, was.invokeGetAttributes(virtual, "authDataAlias", "xaRecoveryAuthAlias"));
			assertArrayEquals(new Object[] { "stub", "stubpass" }, was.invokeGetAttributes(find("JAASAuthData", "alias", alias), "userId", "password"));
			ObjectName[] mappings = was.invokeResolve(virtual, "MappingModule");
			assertEquals(1, mappings.length);
			assertEquals(alias, was.invokeGetAttribute(mappings[0], "authDataAlias"));

			// The GH data source records both JNDI names and the live and stub URLs of the
			// project's database resource as its resource properties.
			assertEquals(Map.of(DataSource.LIVE_JNDI_NAME, live, DataSource.SIMULATION_JNDI_NAME, simulation,
					DataSource.LIVE_DATABASE_URL, resource.getResolvedURL(), DataSource.SIMULATION_DATABASE_URL, resource.getStubUrl()),
					properties(find("DataSource", "jndiName", jndi)));
		}
	}

	@Test
	public void integratedStubDatabaseMakesNoVirtualDataSource() throws Exception {
		// With the integrated stub database chosen, enabling must add only the GH data source: no
		// simulation data source, no simulation JNDI property and no new authentication alias.
		parameters("ordersDB").setUseIntegratedDB(true);
		showDataSources();
		int dataSources = was.invokeResolve("DataSource").length, aliases = was.invokeResolve("JAASAuthData").length;
		click("jdbc/orders", ENABLE);
		assertEquals(List.of(List.of(MessageFormat.format(GHMessages.GenericDataSource_dataSourceName, "OrdersDB2"), "jdbc/orders", SCOPE, DataSource.Status.GHDataSource),
				List.of("OrdersDB2", "jdbc/orders_1", SCOPE, DataSource.Status.RealDataSource)), rows("jdbc/orders"));
		// Only one more data source: the GH one, while the user's data source now sits under
		// jdbc/orders_1.
		assertEquals(dataSources + 1, was.invokeResolve("DataSource").length);
		assertArrayEquals(new Object[] { "jdbc/orders_1", null },
				was.getDataSourceProperties(find("DataSource", "jndiName", "jdbc/orders"), DataSource.LIVE_JNDI_NAME, DataSource.SIMULATION_JNDI_NAME));
		assertEquals(aliases, was.invokeResolve("JAASAuthData").length);
	}

	@Test
	public void enableRefusalsChangeNothing() throws Exception {
		DbConnectionPoolParameters orders = parameters("ordersDB");
		String url = orders.getResolvedURL(), stubUrl = orders.getStubUrl();
		showDataSources();
		List<String> before = snapshot();

		// Changing the resource's URL leaves the server's data source with no matching resource;
		// the error names the data source and its own URL.
		orders.setURL("jdbc:db2://dbhost:50000/OTHER");
		assertEquals(MessageFormat.format(GHMessages.UserDataSource_caughtException, MessageFormat.format(GHMessages.UserDataSource_noResources, "OrdersDB2", url)),
				click("jdbc/orders", ENABLE));
		orders.setURL(url);
		// A MySQL stub URL for a DB2 data source is refused with the DB2 stub-database message.
		orders.setStubUrl("jdbc:mysql://stubhost:3307/ORDERSTUB");
		assertEquals(MessageFormat.format(GHMessages.UserDataSource_caughtException, GHMessages.DB2DataSource_ensureStubDB), click("jdbc/orders", ENABLE));
		orders.setStubUrl(stubUrl);
		assertEquals(before, snapshot());

		// Deletes the GH JDBC provider in a session and saves it; discard then ends the session,
		// so later helper calls read the saved configuration.
		was.setupSession();
		was.invokeDeleteConfigData(find("JDBCProvider", "implementationClassName", "com.greenhat.jdbc.GHConnectionPoolDataSource"));
		was.invokeSave();
		was.invokeDiscard();
		before = snapshot();
		// Refresh makes the editor reread the server, so it sees that the provider is gone and
		// reports it as not installed at the scope.
		SwingUtilities.invokeAndWait(WasFixture.find(page, JButton.class, b -> GHMessages.MQAppServerEditor_RefreshActionName.equals(b.getText()))::doClick);
		assertEquals(MessageFormat.format(GHMessages.MQAppServerEditor_errors, MessageFormat.format(GHMessages.GenericDataSource_notInstalled, SCOPE)),
				click("jdbc/orders", ENABLE));
		assertEquals(before, snapshot());
	}

	@Test
	public void disableFromGHRowRestoresServer() throws Exception {
		showDataSources();
		List<String> before = snapshot();
		// Enabling and then disabling from the GH row must put every snapshotted object back and
		// leave one plain user row at jdbc/orders.
		click("jdbc/orders", ENABLE);
		String warning = click("jdbc/orders", DISABLE);
		assertTrue(warning, warning.contains(MessageFormat.format(GHMessages.GHDataSource_restartApplications, SCOPE, "jdbc/orders")));
		assertEquals(before, snapshot());
		assertEquals(List.of(List.of("OrdersDB2", "jdbc/orders", SCOPE, DataSource.Status.UserDataSource)), rows("jdbc/orders"));
	}
}
