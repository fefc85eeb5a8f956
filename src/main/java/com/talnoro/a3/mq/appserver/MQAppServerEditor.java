/*
 * Edits an application-server resource across three pages: connection settings (name, host, SOAP
 * port, credentials, trust and key stores), documentation, and the server's data sources. On
 * apply, the settings page writes its fields back into the resource properties. The test button
 * runs a one-off connection check with console output captured. The data sources page connects in
 * a background job, lists the sources in a sortable table and can enable or disable stubbing on
 * the selected one. The editor-level factory and helper fields are shared by the refresh, stubbing
 * and dispose code: helper holds the refresh connection, which the stubbing actions reuse and
 * dispose closes.
 */
package com.talnoro.a3.mq.appserver;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.DocumentationPanel;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.identity.IdentityStoreEditableResource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.progressmonitor.JobInfo;
import com.talnoro.progressmonitor.ProgressDialog;
import com.talnoro.progressmonitor.ProgressDialogBuilder;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagReplacer;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextFields;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.StringUtils;
import com.talnoro.utils.genericGUI.EditNotifier;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;
import com.talnoro.utils.genericGUI.exception.GHExceptionDialog;
import com.talnoro.utils.io.OutputRedirector;
import com.talnoro.utils.net.IDNUtils;
import com.ibm.rational.rit.was.jdbc.DataSource;
import com.ibm.rational.rit.was.jdbc.DataSourceFactory;
import com.ibm.rational.rit.was.jdbc.WebSphereConfigurationHelper;
import com.ibm.rational.rit.was.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class MQAppServerEditor extends MultiPageResourceViewer<MQAppServerEditableResource> {
	private final static String CLASS = MQAppServerEditor.class.getName();
	private final static Logger log = Logger.getLogger(CLASS);

    /**
     * Shared None entry holding a null resource; it sits at index 0 of both store combos.
     * ComboBoxItem does not override equals, so setSelection can select this exact instance by
     * identity.
     */
    private static final ComboBoxItem noneItem = new ComboBoxItem(null);

    /**
     * Built in a field initializer, so it runs after super(resource) has returned and
     * getResource() is usable. It must be declared before dataSourcePanel, which receives it.
     */
    private final MQAppServerPanel panel = new MQAppServerPanel(getResource());
	/**
	 * Constructed before the constructor body adds any pages; its constructor already asks this
	 * viewer for its component in order to hook tab changes.
	 */
	private final DataSourcePanel dataSourcePanel = new DataSourcePanel(panel);

	/**
	 * Obtained lazily from DataSourceBootstrap by the first connection test or refresh, then
	 * reused by refresh, stubbing and dispose.
	 */
	private DataSourceFactory factory;

	/**
	 * Connection opened by the last data source refresh; the stubbing actions use it, and a new
	 * refresh or dispose disconnects it. Null until a refresh has connected.
	 */
	private WebSphereConfigurationHelper helper;

	public MQAppServerEditor(MQAppServerEditableResource resource) {
		super(resource);

		// Pages are registered by name; getPageProviderFactory maps the configuration and data
		// source names to this class's panels, and the documentation name goes to the superclass.
		addPage(CONFIGURATION_TAB_NAME);
		addPage(DocumentationPanel.TAB_NAME);
		addPage(GHMessages.MQAppServerEditor_dataSources);

		addActions();
	}

	@Override
	public void dispose() {
		// The superclass is disposed first, then the data source connection held in helper is
		// closed.
		super.dispose();
		dataSourcePanel.dispose();
	}

	/**
	 * Walks the entire cause chain; rootCause ends as the target of the deepest
	 * InvocationTargetException in it. Example: a RuntimeException caused by an
	 * InvocationTargetException wrapping an IOException gives "RuntimeException", its message, and
	 * the IOException's message. With no such wrapper, only the outer class name and message are
	 * formatted.
	 */
	private String formatConnectionError(Throwable t) {
		Throwable simpleCause = t;
		Throwable rootCause = null;
		while (simpleCause.getCause() != null) {
			simpleCause = simpleCause.getCause();
			if (simpleCause instanceof InvocationTargetException) {
				InvocationTargetException ite = (InvocationTargetException) simpleCause;
				rootCause = ite.getTargetException();
			}
		}

		String message;
		if (rootCause != null) {
			message = MessageFormat.format(GHMessages.MQAppServerEditor_caughtRootCause, t.getClass()
					.getSimpleName(), t.getLocalizedMessage(), rootCause.getLocalizedMessage());
		} else {
			message = MessageFormat.format(GHMessages.MQAppServerEditor_caught, t
					.getClass().getSimpleName(), t.getLocalizedMessage());
		}

		return message;
	}

	private void addActions() {
		// Set the editor as dirty if any of the editors change their data
		EditNotifier.create(new EditNotifier.OnEditHandler() {
			@Override
			public void onEdit() {
				fireDirty();
			}
		}, panel);
	}

	@Override
	protected PageProviderFactory getPageProviderFactory(String name) {
		if (CONFIGURATION_TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(CONFIGURATION_TAB_NAME) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), panel) {
						@Override
						public void applyChanges() {
							// Copies each field into the stored properties; getHostname returns
							// the host already IDN-encoded, so that is the form stored.
							MQAppServerProperties properties = getResource().getProperties();
							properties.setName(panel.getAppserverName());
							properties.setHostname(panel.getHostname());
							properties.setSoapPort(panel.getSoapPort());
							properties.setUsername(panel.getUsername());
							properties.getPassword().setPassword(panel.getPassword());

							// The None entry has a null resource, so choosing it clears the stored
							// store ID instead of leaving the old one.
							IdentityStoreEditableResource trust = panel.getTrustStore();
							if (trust != null) {
								properties.setTrustStoreId(trust.getID());
							} else {
								properties.setTrustStoreId(null);
							}

							IdentityStoreEditableResource key = panel.getKeyStore();
							if (key != null) {
								properties.setKeyStoreId(key.getID());
							} else {
								properties.setKeyStoreId(null);
							}
						}
					};
				}
			};
		} else if (GHMessages.MQAppServerEditor_dataSources.equals(name)) {
			// Stubbing changes act directly on the server through the shared connection, so this
			// page has nothing to apply.
			return new AbstractPageProviderFactory(GHMessages.MQAppServerEditor_dataSources) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), dataSourcePanel) {
						// We don't need to do anything to apply changes
					};
				}
			};
		}

		// Any other page name, such as the documentation tab, falls back to the superclass
		// factory.
		return super.getPageProviderFactory(name);
	}

	/**
	 * Only a WARNING result shows a dialog, parented to the data source panel with a warning icon;
	 * OK and ERROR results show nothing here.
	 */
	private void handleResult(IStatus result) {
		if (result.getSeverity() == IStatus.WARNING) {
			GHExceptionDialog.Builder builder = new GHExceptionDialog.Builder(result.getException(), result.getMessage());
			builder.parent(dataSourcePanel);
			builder.title(GHMessages.MQAppServerEditor_warnings);
			builder.icon(GeneralUtils.getIcon("was/warning_32x32.png")); //$NON-NLS-1$
			GHExceptionDialog.showDialog(builder);
		}

	}

	private class MQAppServerPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * The name is a plain field, while host, port and username are tag-aware fields bound to
		 * the resource's tag data store, so their text may hold tags resolved at connection time.
		 */
		private final JTextField name = new JTextField();
		private final ScrollingTagAwareTextField hostname;
		private final ScrollingTagAwareTextField soapPort;
		private final ScrollingTagAwareTextField username;
		private final JPasswordField password;
		private final JComboBox trustStore;
		private final JComboBox keyStore;

		public MQAppServerPanel(MQAppServerEditableResource resource) {
			hostname = new ScrollingTagAwareTextField(resource.getTagDataStore());
			soapPort = ScrollingTagAwareTextFields.createShortTextField(resource.getTagDataStore(), true);
			username = new ScrollingTagAwareTextField(resource.getTagDataStore());
			password = new JPasswordField();
			trustStore = new JComboBox();
			keyStore = new JComboBox();
			buildGUI();

			// Add in stores, with the None option first
			IApplicationModel model = resource.getProject().getApplicationModel();
			// Both combos list every application item of type identity_store_resource, and index 0
			// is kept for None. Example: two stores give a three-entry array.
			Collection<IApplicationItem> stores = model.getItemsOfType("identity_store_resource"); //$NON-NLS-1$
			Object[] storeArray = new Object[stores.size() + 1];
			storeArray[0] = noneItem;

			int index = 1;
			for (IApplicationItem item : stores) {
				// Each listed item's ID is resolved to its editable resource, and that resource is
				// cast to an identity store.
				IdentityStoreEditableResource res = (IdentityStoreEditableResource) model.getEditableResource(item.getID());
				storeArray[index++] = new ComboBoxItem(res);
			}

			// Each combo gets its own model over the same entries, so trust and key stores keep
			// separate selections.
			trustStore.setModel(new DefaultComboBoxModel<>(storeArray));
			keyStore.setModel(new DefaultComboBoxModel<>(storeArray));

			// Set initial state
			setState(resource.getProperties());
		}

		private void setState(MQAppServerProperties properties) {
			name.setText(properties.getName());
			// The host is shown IDN-decoded here and re-encoded by getHostname, so non-ASCII host
			// names round-trip through the field.
			hostname.setText(IDNUtils.decodeHost(properties.getHostname()));

			String soapPortVal = properties.getSoapPort();
			// A missing or empty stored port is shown as 8880; applying the page then stores that
			// value.
			if (soapPortVal == null || soapPortVal.length() == 0) {
				soapPortVal = "8880"; //$NON-NLS-1$
			}
			soapPort.setText(soapPortVal);
			username.setText(properties.getUsername());
			password.setText(properties.getPassword().getPassword());

			setSelection(trustStore, properties.getTrustStoreId());
			setSelection(keyStore, properties.getKeyStoreId());
		}

		/**
		 * The method finds the resource with the given ID. If found then that item is selected
		 * in the combo. Otherwise the None option is selected.
		 *
		 * @param combo Combo box to set the selection for.
		 * @param id ID of the item to find.
		 */
		private void setSelection(JComboBox combo, String id) {
			ComboBoxModel model = combo.getModel();
			// Matching is by resource ID and the first match wins; the None entry's null resource
			// is skipped.
			if (!StringUtils.isBlankOrNull(id)) {
				for (int i = 0; i < model.getSize(); i++) {
					Object option = model.getElementAt(i);
					if (option instanceof ComboBoxItem) {

						IdentityStoreEditableResource r = ((ComboBoxItem) option).getResource();
						if (r != null && r.getID().equals(id)) {
							model.setSelectedItem(option);
							return;
						}
					}
				}
			}

			model.setSelectedItem(noneItem);
		}

		private void buildGUI() {
			setLayout(new BorderLayout());

			// Top panel
			JPanel topPanel = new JPanel();
			// TableLayout columns are label, 5-pixel gap, fill; rows alternate preferred height
			// with 5-pixel gaps. Constraints read "column,row", and the four-number form spans a
			// cell range.
			topPanel.setLayout(new TableLayout(
					new double[][] {
							{TableLayout.PREFERRED, 5, TableLayout.FILL},
							{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED} }));
			topPanel.add(new JLabel(GHMessages.MQAppServerEditor_name), "0,0");
			topPanel.add(name, "2,0");

			// Settings panel
			Border b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), GHMessages.MQAppServerEditor_settings);
			JPanel settingsPanel = new JPanel();
			settingsPanel.setBorder(b);
			settingsPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, 5, TableLayout.FILL},
					{TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
			settingsPanel.add(new JLabel(GHMessages.MQAppServerEditor_host), "0,0");
			settingsPanel.add(hostname, "2,0");
			settingsPanel.add(new JLabel(GHMessages.MQAppServerEditor_soapConnectorPort), "0,2");
			settingsPanel.add(soapPort, "2,2");

			// SSL settings panel
			b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), GHMessages.MQAppServerEditor_sslSettings);
			JPanel sslPanel = new JPanel();
			sslPanel.setBorder(b);
			sslPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, 5, TableLayout.FILL},
					{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
			sslPanel.add(new JLabel(GHMessages.MQAppServerEditor_userName), "0,0");
			sslPanel.add(username, "2,0");
			sslPanel.add(new JLabel(GHMessages.MQAppServerEditor_password), "0,2");
			sslPanel.add(password, "2,2");
			sslPanel.add(new JLabel(GHMessages.MQAppServerEditor_TrustStore), "0,4");
			sslPanel.add(trustStore, "2,4");
			sslPanel.add(new JLabel(GHMessages.MQAppServerEditor_keyStore), "0,6");
			sslPanel.add(keyStore, "2,6");

			// Assemble gui
			topPanel.add(settingsPanel, "0,2,2,2");
			topPanel.add(sslPanel, "0,4,2,4");

			add(topPanel, BorderLayout.NORTH);
			add(getTestButtonPanel(this), BorderLayout.SOUTH);
		}

		public String getAppserverName() {
			return name.getText();
		}

		public String getHostname() {
			// Only the raw text is encoded here; tags are not substituted, so callers resolve tags
			// first and encode again.
			return IDNUtils.encodeHost(hostname.getText());
		}

		public String getSoapPort() {
			return soapPort.getText();
		}

		public String getUsername() {
			return username.getText();
		}

		public String getPassword() {
			return String.valueOf(password.getPassword());
		}

		/**
		 * Returns null both for the None entry and for any selection that is not a ComboBoxItem.
		 */
		IdentityStoreEditableResource getTrustStore() {
			Object result = trustStore.getSelectedItem();
			if (result instanceof ComboBoxItem) {
				return ((ComboBoxItem) result).getResource();
			}

			return null;
		}

		IdentityStoreEditableResource getKeyStore() {
			Object result = keyStore.getSelectedItem();
			if (result instanceof ComboBoxItem) {
				return ((ComboBoxItem) result).getResource();
			}

			return null;
		}

		// result of a WebSphere connection test
		private class TestResult {
			public StringBuilder msg = new StringBuilder();
			public boolean testPassed = false;
		}

		/**
		 * Build the panel that contains the "Test" button.
		 *
		 * @param parent component
		 * @return panel containing the "Test" button.
		 */
		private JPanel getTestButtonPanel(final JComponent parent) {

			JPanel testButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 3));
			final JButton testButton = new JButton(GHMessages.MQAppServerEditor_testTransport);
			testButton.addActionListener(new ActionListener() {

				// One holder per listener, reused across clicks; the next two lines reset it at
				// the start of each click.
				final TestResult result = new TestResult();

				@Override
				public void actionPerformed(ActionEvent e) {
					result.testPassed = false;
					result.msg.delete(0,  result.msg.length());
					JComponent src = (JComponent)e.getSource();
					// Wait cursor on the clicked button for the whole test; the finally block
					// restores it even if a dialog throws.
					src.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// Captures what testConnection writes to standard output and error; the
						// captured text is read right after doRedirect returns.
						OutputRedirector redirector = new OutputRedirector();
						redirector.doRedirect(new Runnable() {
							@Override
							public void run() {
								testConnection(result);
							}
						});

						String redirectedOut = redirector.getOutStreamContent();
						String redirectedErr = redirector.getErrorStreamContent();

						// The generic success text is used only when the test left no message of
						// its own.
						if(result.testPassed && result.msg.length() == 0) {
							result.msg.append(GHMessages.MQAppServerEditor_successfullyCoonectedToIBMWAS);
						}
						// With no captured output a plain info or error box is enough. Otherwise
						// the output goes into the detail section of an exception dialog, which is
						// styled as info only when the test passed.
						if ("".equals(redirectedOut) && "".equals(redirectedErr)) { //$NON-NLS-1$ //$NON-NLS-2$
							if(result.testPassed) {
								GeneralUtils.showInfoWithTitle(result.msg.toString(), GHMessages
										.MQAppServerEditor_transportTestResults1, parent);
							} else {
								GeneralUtils.showErrorWithTitle(result.msg.toString(), GHMessages
										.MQAppServerEditor_transportTestResults2, parent);
							}
						} else {
							String output = redirectedOut + "\n" + redirectedErr; //$NON-NLS-1$
							if(result.testPassed) {
								GHExceptionDialog.Builder b = new GHExceptionDialog.Builder(result.msg.toString());
								b.detailedMessage(output);
								b.title(GHMessages.MQAppServerEditor_transportTestResults);
								b.info();
								GHExceptionDialog.showDialog(b);
							} else {
								GHExceptionDialog.Builder b = new GHExceptionDialog.Builder(result.msg.toString());
								b.detailedMessage(output);
								b.title(GHMessages.MQAppServerEditor_transportTestResults);
								GHExceptionDialog.showDialog(b);
							}
						}
					} finally {
						src.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				}

			});

			testButtonPanel.add(testButton);
			return testButtonPanel;
		}

		/**
		 * Reads the live panel fields, resolves tags, then validates in order: host present, port
		 * present, port numeric, and a password when a username is given. The first failure
		 * appends its message and returns without connecting; otherwise it connects with a private
		 * helper and disconnects in finally.
		 */
		private void testConnection(TestResult tr) {

			String hostStr = MQAppServerEditor.this.panel.getHostname();
			String soapPortStr = MQAppServerEditor.this.panel
					.getSoapPort();
			String userStr = MQAppServerEditor.this.panel.getUsername();
			String passStr = MQAppServerEditor.this.panel.getPassword();

			TagReplacer tagReplacer = new TagDataStoreTagReplacer(MQAppServerEditor.this.getResource()
					.getTagDataStore());

			hostStr = (String) tagReplacer.processTaggedString(hostStr);
			// Encoded after tag substitution, so a host that comes from a tag value is IDN-encoded
			// too.
			hostStr = IDNUtils.encodeHost(hostStr);
			soapPortStr = (String) tagReplacer.processTaggedString(soapPortStr);
			userStr = (String) tagReplacer.processTaggedString(userStr);
			passStr = (String) tagReplacer.processTaggedString(passStr);

			int soapPortVal = 0;

			if (hostStr == null || hostStr.length() == 0) {
				tr.testPassed = false;
				tr.msg.append(GHMessages.MQAppServerEditor_connectionFailedNoHostname);
				return;
			} else if (soapPortStr == null || soapPortStr.length() == 0) {
				tr.testPassed = false;
				tr.msg.append(GHMessages.MQAppServerEditor_connectionAttemptFailedNOSOAP1);
				return;
			} else {
				try {
					// Example: "8880" parses to 8880, while "88a0" fails and gives the
					// not-a-number message. Only the number format is checked, so out-of-range
					// values such as 0 or 99999 still go on to connect.
					soapPortVal = Integer.parseInt(soapPortStr);
				} catch (NumberFormatException e) {
					tr.testPassed = false;
					tr.msg.append(GHMessages.MQAppServerEditor_connectionAttemptFailedNOSOAP2);
					return;
				}
			}
			// A username without a password fails early; a password without a username is allowed
			// through.
			if (!StringUtils.isBlankOrNull(userStr) && StringUtils.isBlankOrNull(passStr)) {
				tr.testPassed = false;
				tr.msg.append(GHMessages.MQAppServerEditor_connectionAttemptFailedNoPassword);
				return;
			}

			WebSphereConfigurationHelper testhelper = null;
			try {
				if (factory == null) {
					factory = DataSourceBootstrap.getFactory();
				}

				// Uses a local helper rather than the shared field, so a test leaves the data
				// source tab's connection alone. SubMonitor.convert(null) supplies a monitor that
				// reports nowhere.
				testhelper = factory.connect(hostStr, soapPortVal, getConnectionProperties(), SubMonitor.convert(null));
				tr.testPassed = true;

			} catch (WebSphereConfigurationHelper.NoConfigServiceException e) {
				tr.testPassed = false;
				tr.msg.append(e.getLocalizedMessage());
			} catch (Throwable e) {
				tr.testPassed = false;
				tr.msg.append(GHMessages.MQAppServerEditor_ConnectionFailed);
				// Hint choice: a blank username suggests security may be required; otherwise, if
				// no key store is selected, a key store hint is added. Both cases end with the
				// formatted error chain.
				if (StringUtils.isBlankOrNull(userStr)) {
					tr.msg.append(GHMessages.MQAppServerEditor_securityMayBeRequired);
				} else if (getKeyStore() == null) {
					tr.msg.append(GHMessages.MQAppServerEditor_keyStoreMayBeRequired);
				}

				tr.msg.append(formatConnectionError(e));

			} finally {
				// Disconnects only when connect returned a helper; a close failure is only logged,
				// so it cannot overwrite the test result.
				if (factory != null && testhelper != null) {
					try {
						factory.disconnect(testhelper);
					} catch (Exception e) {
						log.log(Level.WARNING, "Caught exception while closing connection", e); //$NON-NLS-1$
					}
				}
			}
		}

		/**
		 * Username and password are tag-resolved; the store URLs and passwords come straight from
		 * the selected identity stores. Example: user "admin", blank password and no stores gives
		 * just {USER=admin}.
		 */
		public Map<String, String> getConnectionProperties() {
			HashMap<String, String> result = new HashMap<>();

			TagReplacer tagReplacer = new TagDataStoreTagReplacer(MQAppServerEditor.this.getResource()
					.getTagDataStore());

			String userStr = (String) tagReplacer.processTaggedString(getUsername());
			String passStr = (String) tagReplacer.processTaggedString(getPassword());

			storeProperty(result, "USER", userStr); //$NON-NLS-1$
			storeProperty(result, "PASSWORD", passStr); //$NON-NLS-1$

			// Extract trust/key store settings
			IdentityStoreEditableResource trust = getTrustStore();
			if (trust != null) {
				storeProperty(result, "TRUST_STORE", trust.getKeyStoreUrl()); //$NON-NLS-1$
				storeProperty(result, "TRUST_STORE_PASSWORD", trust.getPassword()); //$NON-NLS-1$
			}

			IdentityStoreEditableResource key = getKeyStore();
			if (key != null) {
				storeProperty(result, "KEY_STORE", key.getKeyStoreUrl()); //$NON-NLS-1$
				storeProperty(result, "KEY_STORE_PASSWORD", key.getPassword()); //$NON-NLS-1$
			}

			return result;
		}

		private void storeProperty(Map<String, String> props, String name, String value) {
			// Blank values are left out entirely, so the connection sees a missing key rather than
			// an empty string.
			if (!StringUtils.isBlankOrNull(value)) {
				props.put(name, value);
			}
		}

	}

	/**
	 * Shows the server's data sources in a table, or an error text in its place, switching between
	 * the two through a CardLayout.
	 */
	private class DataSourcePanel extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * These localized strings double as the CardLayout card keys, so the two must differ.
		 */
		private final String SOURCES = GHMessages.MQAppServerEditor_sources;
		private final String TEXT = GHMessages.MQAppServerEditor_test;

		/**
		 * Holds the same configuration panel instance as the editor's own panel field; connection
		 * values are read from it.
		 */
		private final MQAppServerPanel panel;
		private TableModel data;

		private final JPanel cards;
		private final JTextArea text;
		private final RefreshDataSourcesAction refreshAction = new RefreshDataSourcesAction();

		public DataSourcePanel(MQAppServerPanel panel) {
			this.panel = panel;

			text = new JTextArea();
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setEditable(false);
			text.setBackground(GeneralGUIUtils.getComponentColor(false));

			cards = new JPanel(new CardLayout());

			buildGUI();

			// WARNING: Depends on Resource Viewer to always use a tabbed pane
			Component c = MQAppServerEditor.this.getComponent(null);
			if (c instanceof JTabbedPane) {
				final JTabbedPane tabbedPane = (JTabbedPane) c;

				tabbedPane.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						Component selection = tabbedPane.getSelectedComponent();
						if (selection == DataSourcePanel.this) {
							tabbedPane.removeChangeListener(this);
							// The event argument is unused by the refresh action, so null is
							// passed.
							refreshAction.actionPerformed(null);
						}

					}
				});
			}
		}

		public void updateDataSources(DataSourceStatus status) {
			CardLayout cl = (CardLayout) cards.getLayout();

			// A null status comes from a refresh that was cancelled; the current display is left
			// unchanged.
			if (status == null) {
				return;
			}

			// An OK status loads the sources into the table card; any other status puts its text
			// on the text card.
			if (status.isOK()) {
				data.updateSources(status.getSources());
				cl.show(cards, SOURCES);
			} else {
				text.setText(status.getText());
				cl.show(cards, TEXT);
			}
		}

		/**
		 * Closes the refresh connection; failures are logged and not rethrown, so the editor's
		 * dispose still completes.
		 */
		public void dispose() {
			try {
				if (factory != null && helper != null) {
					factory.disconnect(helper);
				}
			} catch (Exception e) {
				log.log(Level.WARNING, "Caught exception closing connection", e); //$NON-NLS-1$
			}
		}

		private void buildGUI() {
			// The model starts with no sources, which shows as the single "no data sources found"
			// row until the first refresh.
			data = new TableModel(null);

			// Columns hold the refresh button, a filler, then the setup and stop buttons separated
			// by 5-pixel gaps. Rows are the card area, a gap and the button row.
			TableLayout layout = new TableLayout(new double[] { TableLayout.PREFERRED, TableLayout.FILL, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}, new double[] {TableLayout.FILL, 5, TableLayout.PREFERRED});
			setLayout(layout);

			JTable table = new JTable(data) {

				private static final long serialVersionUID = 1L;

				@Override
				public String getToolTipText(MouseEvent event) {
					String tip = null;
					Point p = event.getPoint();

					int row = rowAtPoint(p);
					int col = columnAtPoint(p);

					row = convertRowIndexToModel(row);
					col = convertColumnIndexToModel(col);

					if (col == 3) {
						Object value = data.getValueAt(row, col);
						if (value instanceof DataSource.Status) {
							tip = ((DataSource.Status) value).getToolTip();
						}
					} else {
						tip = (String) data.getValueAt(row, col);
					}

					return tip;
				}
			};

			TableRowSorter<TableModel> sorter = new TableRowSorter<>(data);
			// One toggle sorts ascending by column 1, the JNDI name.
			sorter.toggleSortOrder(1);
			table.setRowSorter(sorter);

			JScrollPane pane = new JScrollPane(table);
			cards.add(pane, SOURCES);
			cards.add(text, TEXT);
			add(cards, "0,0,5,0");

			ListSelectionModel selectionModel = table.getSelectionModel();
			// Single selection, because the stubbing actions act on exactly one selected row.
			selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Each stubbing action registers itself as a listener on the table's selection and
			// starts disabled.
			JButton setupStubbing = new JButton(new SetupStubbingAction(table, data));
			JButton stopStubbing = new JButton(new StopStubbingAction(table, data));
			add(new JButton(refreshAction), "0,2");
			add(setupStubbing, "3,2");
			add(stopStubbing, "5,2");
		}

		private class RefreshDataSourcesAction extends AbstractAction {
			private static final long serialVersionUID = 1L;

			RefreshDataSourcesAction() {
				super(GHMessages.MQAppServerEditor_RefreshActionName);
			}

			/**
			 * Progress is split 3 ways: 1 unit to connect, 2 to fetch sources. Any earlier
			 * connection is closed before reconnecting. Cancellation returns null, which leaves
			 * the display alone. Failures become error statuses: invalid port text, a missing
			 * configuration service, or the formatted cause chain for anything else.
			 */
			private DataSourceStatus doRefresh(IProgressMonitor m)  {
				try {
					final SubMonitor monitor = SubMonitor.convert(m, 3);

					if (factory == null) {
						factory = DataSourceBootstrap.getFactory();
					}

					if (helper != null) {
						try {
							factory.disconnect(helper);
						} catch (Exception e) {
							log.log(Level.WARNING, "Caught exception closing connection", e); //$NON-NLS-1$
						}
					}

					// Connect and fetch the data sources
					TagReplacer tr = new TagDataStoreTagReplacer(MQAppServerEditor.this.getResource()
							.getTagDataStore());

					// Same tag resolution and IDN encoding as the connection test.
					String theHost = (String) tr.processTaggedString(panel.getHostname());
					theHost = IDNUtils.encodeHost(theHost);
					String thePort = (String) tr.processTaggedString(panel.getSoapPort());
					// parseInt also throws NumberFormatException for a null port, so both cases
					// reach the invalid-port message. That message quotes the unresolved field
					// text. Example: "abc".
					helper = factory.connect(theHost, Integer.parseInt(thePort),
							panel.getConnectionProperties(), monitor.newChild(1));

					// After a cancel the new helper stays connected in the field; the next refresh
					// or dispose closes it.
					if (monitor.isCanceled()) {
						return null;
					}

					Collection<DataSource> sources = factory.getDataSources(helper, true, monitor.newChild(2));
					if (monitor.isCanceled()) {
						return null;
					}
					return new DataSourceStatus(sources);
				} catch (WebSphereConfigurationHelper.NoConfigServiceException e) {
					return new DataSourceStatus(e.getLocalizedMessage());
				} catch (NumberFormatException e) {
					return new DataSourceStatus(MessageFormat.format(GHMessages.MQAppServerEditor_theValueIsNotAValidNumberPort, panel.getSoapPort()));
				} catch (Throwable t) {
					String message = formatConnectionError(t);
					return new DataSourceStatus(message);
				}
			}

			@Override
			public void actionPerformed(ActionEvent e) {

				// Exceptions inside doRefresh already become statuses, so this catch only sees
				// failures from updateDataSources.
				Job job = new Job(GHMessages.MQAppServerEditor_refreshingDataSources) {

					@Override
					protected IStatus run(IProgressMonitor m) {
						try {
							DataSourceStatus result = doRefresh(m);
							if(result != null) {
								updateDataSources(result);
							}
						} catch (Exception e) {
							return new Status(IStatus.ERROR, "com.talnoro.ibmmq", e.getLocalizedMessage(), e); //$NON-NLS-1$
						}
						return Status.OK_STATUS;
					}
				};

				ProgressDialogBuilder b = new ProgressDialogBuilder(new JobInfo(GHMessages.MQAppServerEditor_refreshingDataSources, GHMessages.MQAppServerEditor_refreshDescription, GeneralUtils
						.getIcon("com/talnoro/ghTester/images/RIT_48.png")))//$NON-NLS-1$
;
				b.parent(dataSourcePanel);
				b.delays(500, 2000);

				ProgressDialog dialog = b.build();
				// invokeAndWait returns only once the job has finished, so the button handler does
				// not return while a refresh is running.
				dialog.invokeAndWait(job);
			}
		}
	}

	/**
	 * Enabled only while the selected row's source reports canEnableStubbing. It first gathers a
	 * stub configuration from the user, and a null enabler means nothing is done. It then runs the
	 * change in a job on the shared connection from the last refresh, and reloads the table
	 * afterwards.
	 */
	private class SetupStubbingAction extends AbstractAction implements ListSelectionListener {
		private static final long serialVersionUID = 1L;

		private final TableModel tableModel;
		private final JTable table;

		public SetupStubbingAction(JTable table, TableModel model) {
			super(GHMessages.MQAppServerEditor_enableGHJDBCDriver);
			this.tableModel = model;
			this.table = table;

			table.getSelectionModel().addListSelectionListener(this);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row >= 0) {

				// The selected view row is converted to a model row because the table may be
				// sorted.
				row = table.convertRowIndexToModel(row);
				// valueChanged keeps this action disabled when there is no data source at the
				// selected row, so a real source is expected here.
				final DataSource realDataSource = tableModel.getDataSource(row);

				final Project project = getResource().getProject();

				// Gather info on what needs stubbing
				final DataSource.Enabler enabler = realDataSource.gatherDatabaseStubConfiguration(
						dataSourcePanel, project);

				if (enabler == null) {
					return;
				}

				Job job = new Job(GHMessages.MQAppServerEditor_configuringWebsphere) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IStatus result = Status.OK_STATUS;
						// Progress is split into 10 units: 9 for the server change, 1 for
						// reloading the sources.
						final SubMonitor m = SubMonitor.convert(monitor, 10);
						try {
							result = enabler.enableDatabaseStubbing(helper, m.newChild(9));
						} catch (Exception e) {
							String message = MessageFormat.format(GHMessages.MQAppServerEditor_errors, e.getLocalizedMessage());
							result = new Status(IStatus.ERROR, "com.ibm.rational.rit.was", message, e); //$NON-NLS-1$
						} finally {
							// Update the table with results
							try {
								// The reload sits in finally, so the table shows the server's
								// state after both success and failure; a reload error is only
								// logged and leaves result as it is.
								tableModel.updateSources(factory.getDataSources(helper, true, m.newChild(1)));
							} catch (Exception e) {
								log.log(Level.WARNING, "Caught exception updating sources", e); //$NON-NLS-1$
							}
						}

						return result;
					}

				};

				// Display waiting dialog
				ProgressDialogBuilder b = new ProgressDialogBuilder(new JobInfo(GHMessages.MQAppServerEditor_configuringWebSphere, GHMessages
						.MQAppServerEditor_pleaseWaitWhilstTheApplicationServer, GeneralUtils.getIcon("com/talnoro/ghTester/images/RIT_48.png"))); //$NON-NLS-1$
				b.parent(dataSourcePanel);
				b.disableButton();
				b.delays(500, 2000);

				ProgressDialog dialog = b.build();
				dialog.invokeAndWait(job);

				// The result is read after invokeAndWait returns; handleResult shows a dialog only
				// for WARNING severity.
				IStatus result = job.getResult();
				handleResult(result);
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Intermediate adjusting events are ignored; a missing selection or placeholder row
			// disables the action.
			if (!e.getValueIsAdjusting()) {
				int row = table.getSelectedRow();
				if (row >= 0) {
					row = table.convertRowIndexToModel(row);
					DataSource source = tableModel.getDataSource(row);
					if (source != null) {
						this.setEnabled(source.canEnableStubbing());
					} else {
						this.setEnabled(false);
					}
				} else {
					this.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Counterpart of SetupStubbingAction with no configuration step: it calls
	 * disableDatabaseStubbing on the selected source and is enabled only while canDisableStubbing
	 * holds.
	 */
	private class StopStubbingAction extends AbstractAction implements ListSelectionListener {
		private static final long serialVersionUID = 1L;

		private final TableModel tableModel;
		private final JTable table;

		public StopStubbingAction(JTable table, TableModel model) {
			super(GHMessages.MQAppServerEditor_disableGHJDBCDriver);
			this.table = table;
			this.tableModel = model;
			table.getSelectionModel().addListSelectionListener(this);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row >= 0) {
				row = table.convertRowIndexToModel(row);

				final DataSource source = tableModel.getDataSource(row);

				Job job = new Job(GHMessages.MQAppServerEditor_configuringWebsphere) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IStatus result = Status.OK_STATUS;
						final SubMonitor m = SubMonitor.convert(monitor, 10);
						try {
							// Runs on the shared refresh connection, with 9 of the 10 progress
							// units; the last unit reloads the table in finally.
							result = source.disableDatabaseStubbing(helper, m.newChild(9));
						} catch (Exception e) {
							String message = MessageFormat.format(GHMessages.MQAppServerEditor_errors, e.getLocalizedMessage());
							result = new Status(IStatus.ERROR, "com.ibm.rational.rit.was", //$NON-NLS-1$
									message, e);
						} finally {
							// Update the table with results
							try {
								tableModel.updateSources(factory.getDataSources(helper, true, m.newChild(1)));
							} catch (Exception e) {
								log.log(Level.WARNING, "Caught exception updating sources", e); //$NON-NLS-1$
							}
						}

						return result;
					}
				};

				// Display waiting dialog.
				ProgressDialogBuilder b = new ProgressDialogBuilder(new JobInfo(GHMessages.MQAppServerEditor_configuringWebSphere, GHMessages
						.MQAppServerEditor_pleaseWaitWhilstTheApplicationServer, GeneralUtils.getIcon("com/talnoro/ghTester/images/RIT_48.png"))); //$NON-NLS-1$
				b.parent(dataSourcePanel);
				b.disableButton();
				b.delays(500, 2000);

				ProgressDialog dialog = b.build();
				dialog.invokeAndWait(job);

				IStatus result = job.getResult();
				handleResult(result);
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Same enablement rule as the setup action, but based on canDisableStubbing.
			if (!e.getValueIsAdjusting()) {
				int row = table.getSelectedRow();
				if (row >= 0) {
					row = table.convertRowIndexToModel(row);
					DataSource source = tableModel.getDataSource(row);
					if (source != null) {
						this.setEnabled(source.canDisableStubbing());
					} else {
						this.setEnabled(false);
					}
				} else {
					this.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Result of one refresh, holding either error text or a source collection. isOK depends only
	 * on errorText being null, so a status built from a null message counts as OK and carries null
	 * sources; the table then shows its placeholder row.
	 */
	private class DataSourceStatus {
		private final String errorText;
		private final Collection<DataSource> sources;

		public DataSourceStatus(String errorText) {
			this.errorText = errorText;
			sources = null;
		}

		public DataSourceStatus(Collection<DataSource> sources) {
			errorText = null;
			this.sources = sources;
		}

		public String getText() {
			return errorText;
		}

		public Collection<DataSource> getSources() {
			return sources;
		}

		public boolean isOK() {
			if (errorText == null) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Backs the sources table with its own ArrayList copy of the collection given to it. A null
	 * list is shown as one placeholder row, whose first cell says no data sources were found.
	 */
	private static class TableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private List<DataSource> sources = null;

		public TableModel(Collection<DataSource> sources) {
			if (sources != null) {
				this.sources = new ArrayList<>(sources);
			}
		}

		/**
		 * Replaces the whole list and fires a full data change, so the table and sorter reload
		 * every row.
		 */
		public void updateSources(Collection<DataSource> sources) {
			if (sources != null) {
				this.sources = new ArrayList<>(sources);
			} else {
				this.sources = null;
			}
			fireTableDataChanged();
		}

		/**
		 * Returns null while the placeholder is shown, which the stubbing actions treat as nothing
		 * selectable.
		 */
		public DataSource getDataSource(int row) {
			return sources != null ? sources.get(row) : null;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return GHMessages.MQAppServerEditor_dataSourceName;
			case 1:
				return GHMessages.MQAppServerEditor_jndiName;
			case 2:
				return GHMessages.MQAppServerEditor_scope;
			case 3:
				return GHMessages.MQAppServerEditor_dataSourceStatus;
			default:
				return ""; //$NON-NLS-1$
			}
		}

		@Override
		public Class<?> getColumnClass(int col) {
			// Column 3 holds DataSource.Status values, which the table's tooltip code relies on;
			// every other column is declared as String.
			if (col == 3) {
				return DataSource.Status.class;
			}

			return String.class;
		}

		@Override
		public Object getValueAt(int row, int col) {

			if (sources == null) {
				// Placeholder mode: only cell (0,0) has text and every other cell is empty.
				if (row == 0 && col == 0) {
					return GHMessages.MQAppServerEditor_noDataSourcesFound;
				}
				return "";//$NON-NLS-1$

			}
			DataSource source = sources.get(row);

			switch (col) {
			case 0:
				return source.getName();
			case 1:
				return source.getJNDIName();
			case 2:
				return source.getScope();
			case 3:
				return source.getStatus();
			default:
				return ""; //$NON-NLS-1$
			}
		}

		@Override
		public int getRowCount() {
			// A null list gives one placeholder row, but an empty collection gives zero rows and
			// no message. Example: updateSources(null) shows 1 row; updateSources(empty list)
			// shows 0.
			return sources == null ? 1 : sources.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}
	}

	/**
	 * Combo box entry wrapping an identity store; a null resource is the None option.
	 */
	private static class ComboBoxItem {
		private final IdentityStoreEditableResource resource;

		private ComboBoxItem(IdentityStoreEditableResource resource) {
			this.resource = resource;
		}

		public IdentityStoreEditableResource getResource() {
			return resource;
		}

		@Override
		public String toString() {
			// The combo shows this text; the None entry uses the localized none label, and a store
			// uses its self-description.
			if (resource == null) {
				return GHMessages.MQAppServerEditor_none;
			}

			return resource.getSelfDescribingDescriptionNoPrefix();
		}
	}
}
