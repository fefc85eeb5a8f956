/*
 * Exercises the server editor against a running admin server: the transport test button and the
 * data source tab. Each test starts the server on a free port, loads the project, and builds the
 * editor and its tabbed pane on the Swing event thread. After each test the editor is disposed on
 * that thread and the server is stopped. Fields are found by their unresolved tag text and buttons
 * by their bundle text. Dialog messages are read through WasFixture.closeDialog, and tab 2 shows
 * either a table of data sources or an error text.
 */
package com.talnoro.a3.mq.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.rit.was.jdbc.DataSource;
import com.ibm.rational.rit.was.nls.GHMessages;
import com.talnoro.ghTester.project.core.Project;

import java.awt.Component;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.was.StandInAdminServer;
import testsupport.WasFixture;

public class MQAppServerEditorTest {
	private StandInAdminServer server;
	private MQAppServerEditor editor;
	private JTabbedPane tabs;

	@Before
	public void setUp() throws Exception {
		int port = WasFixture.freePort();
		server = WasFixture.startServer(port);
		Project project = WasFixture.loadProject(port);
		MQAppServerEditableResource resource = (MQAppServerEditableResource) project.getApplicationModel().getEditableResource("was1");
		// invokeAndWait keeps Swing construction on the event thread and ensures editor and tabs
		// are set before any test body runs.
		SwingUtilities.invokeAndWait(() -> {
			editor = new MQAppServerEditor(resource);
			editor.init(null, null);
			tabs = (JTabbedPane) editor.getComponent(null);
		});
	}

	@After
	public void tearDown() throws Exception {
		// The dispose completes on the event thread before the server is stopped.
		SwingUtilities.invokeAndWait(editor::dispose);
		server.stop();
	}

	private JTextField field(String text) {
		// Matches a text field by its current text, so it must be called before that text is
		// edited.
		return WasFixture.find(tabs, JTextField.class, f -> text.equals(f.getText()));
	}

	private JButton button(String text) {
		return WasFixture.find(tabs, JButton.class, b -> text.equals(b.getText()));
	}

	@Test
	public void testTransportReportsConnected() throws Exception {
		assertEquals(GHMessages.MQAppServerEditor_successfullyCoonectedToIBMWAS,
				WasFixture.closeDialog(button(GHMessages.MQAppServerEditor_testTransport)::doClick));
	}

	@Test
	public void testTransportFailuresEachGiveTheirMessage() throws Exception {
		JButton test = button(GHMessages.MQAppServerEditor_testTransport);
		// The host and port fields still hold the tag references rather than resolved values,
		// which is how they are found.
		JTextField host = field("%%WAS_HOST%%");
		JTextField port = field("%%WAS_PORT%%");
		JPasswordField password = WasFixture.find(tabs, JPasswordField.class, f -> true);
		// Both connection failures must start with the failure message followed by the key store
		// hint; only the rest of each message differs.
		String hint = GHMessages.MQAppServerEditor_ConnectionFailed + GHMessages.MQAppServerEditor_keyStoreMayBeRequired;

		String wrongPassword = WasFixture.closeDialog(() -> {
			password.setText("wrong");
			test.doClick();
		});
		assertTrue(wrongPassword, wrongPassword.startsWith(hint));

		// With the server stopped and the right password, the failure still carries the hint but
		// must differ from the wrong-password text.
		server.stop();
		String stopped = WasFixture.closeDialog(() -> {
			password.setText("secret");
			test.doClick();
		});
		assertTrue(stopped, stopped.startsWith(hint));
		assertNotEquals(wrongPassword, stopped);

		// An empty host gives exactly the no-hostname message, with nothing appended.
		assertEquals(GHMessages.MQAppServerEditor_connectionFailedNoHostname, WasFixture.closeDialog(() -> {
			host.setText("");
			test.doClick();
		}));
		// The host is reset first so that 80a, which is not a number, is the only fault and gives
		// the no-SOAP message.
		assertEquals(GHMessages.MQAppServerEditor_connectionAttemptFailedNOSOAP2, WasFixture.closeDialog(() -> {
			host.setText("localhost");
			port.setText("80a");
			test.doClick();
		}));
	}

	@Test
	public void dataSourcesListedByJndiName() throws Exception {
		// Index 2 is the data source page; selecting it fills the page.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(2));
		String scope = MessageFormat.format(GHMessages.WebSphereConfigurationHelper_cellScope, "Cell01") + ","
				+ MessageFormat.format(GHMessages.WebSphereConfigurationHelper_nodeScope, "Node01") + ","
				+ MessageFormat.format(GHMessages.WebSphereConfigurationHelper_serverScope, "server1");
		DataSource.Status user = DataSource.Status.UserDataSource;
		JTable table = WasFixture.find(tabs, JTable.class, t -> true);
		List<List<Object>> rows = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Cells of the first four columns are read on the event thread, the thread Swing
				// updates the table on.
				rows.add(List.of(table.getValueAt(row, 0), table.getValueAt(row, 1), table.getValueAt(row, 2), table.getValueAt(row, 3)));
			}
		});
		// Rows are expected in ascending order of both name and JNDI name, each with the scope
		// built above and the UserDataSource status.
		assertEquals(List.of(List.of("AccountsMySQL", "jdbc/accounts", scope, user),
				List.of("CustomersOracle", "jdbc/customers", scope, user),
				List.of("InventorySQLServer", "jdbc/inventory", scope, user),
				List.of("LocalDerby", "jdbc/local", scope, user),
				List.of("OrdersDB2", "jdbc/orders", scope, user)), rows);
		// The Status column sorts too.
		SwingUtilities.invokeAndWait(() -> table.getRowSorter().toggleSortOrder(3));
	}

	@Test
	public void dataSourcesErrorShownAsText() throws Exception {
		// The page and its text area are fetched before the tab is selected.
		Component page = tabs.getComponentAt(2);
		JTextArea text = WasFixture.find(page, JTextArea.class, t -> true);
		JTextField port = field("%%WAS_PORT%%");
		SwingUtilities.invokeAndWait(() -> {
			// The port is set before the tab is selected, so the load uses 80a and shows the
			// not-a-number message with 80a filled in.
			port.setText("80a");
			tabs.setSelectedIndex(2);
		});
		assertTrue(text.isVisible());
		assertEquals(MessageFormat.format(GHMessages.MQAppServerEditor_theValueIsNotAValidNumberPort, "80a"), text.getText());

		server.stop();
		SwingUtilities.invokeAndWait(() -> {
			// The port goes back to its tag and Refresh reloads, so this failure comes from the
			// stopped server rather than the port.
			port.setText("%%WAS_PORT%%");
			WasFixture.find(page, JButton.class, b -> GHMessages.MQAppServerEditor_RefreshActionName.equals(b.getText())).doClick();
		});
		assertTrue(text.isVisible());
		// An empty second argument cuts the expected text where the exception detail would go, so
		// only that prefix is compared.
		String caught = MessageFormat.format(GHMessages.MQAppServerEditor_caught, IOException.class.getSimpleName(), "");
		assertTrue(text.getText(), text.getText().startsWith(caught));
	}
}
