/*
 * Checks that the server editor's Configuration page shows a resource's settings, reports edits as
 * dirty and writes them back on apply. The test loads the example project and sets an
 * ASCII-encoded hostname and an empty SOAP port on was1. It then opens the editor and finds each
 * input as the component placed right after its label. It edits every field, picks stores,
 * applies, and reads the values back from the resource's properties. A last step shows that
 * changing only a store combo makes the editor dirty, and that the first entry clears the stored
 * ID.
 */
package com.talnoro.a3.mq.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.rit.was.nls.GHMessages;
import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.identity.IdentityStoreEditableResource;
import com.talnoro.ghTester.project.core.Project;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import testsupport.WasFixture;

/**
 * The server editor's Configuration page.
 */
public class MQAppServerConfigurationTest {

	@Test
	public void configurationPageShowsEditsAndAppliesTheSettings() throws Exception {
		Project project = WasFixture.loadProject(WasFixture.freePort());
		MQAppServerEditableResource resource = (MQAppServerEditableResource) project.getApplicationModel().getEditableResource("was1");
		// The asserts below show the page converting in both directions: this encoded host is
		// displayed as bücher.example, and an edited Unicode host is stored in encoded form.
		resource.getProperties().setHostname("xn--bcher-kva.example");
		// An empty SOAP port appears in the field as 8880.
		resource.getProperties().setSoapPort("");
		IdentityStoreEditableResource trustStore = (IdentityStoreEditableResource) project.getApplicationModel().getEditableResource("truststore");
		IdentityStoreEditableResource keyStore = (IdentityStoreEditableResource) project.getApplicationModel().getEditableResource("keystore");

		MQAppServerEditor editor = new MQAppServerEditor(resource);
		editor.init(null, new IWorkbenchPartSite() {
		});
		JTabbedPane tabs = (JTabbedPane) editor.getComponent(null);
		tabs.setSelectedIndex(tabs.indexOfTab("Configuration"));
		Component page = tabs.getSelectedComponent();

		JTextField name = field(page, GHMessages.MQAppServerEditor_name);
		JTextField host = field(page, GHMessages.MQAppServerEditor_host);
		JTextField port = field(page, GHMessages.MQAppServerEditor_soapConnectorPort);
		JTextField user = field(page, GHMessages.MQAppServerEditor_userName);
		JPasswordField password = field(page, GHMessages.MQAppServerEditor_password);
		JComboBox<?> trust = field(page, GHMessages.MQAppServerEditor_TrustStore);
		JComboBox<?> key = field(page, GHMessages.MQAppServerEditor_keyStore);

		assertEquals("WebSphere server", name.getText());
		assertEquals("bücher.example", host.getText());
		assertEquals("8880", port.getText());
		assertEquals("wasadmin", user.getText());
		assertEquals("secret", String.valueOf(password.getPassword()));
		// A chosen store is shown by its description without prefix; no key store shows as the
		// None entry.
		assertEquals(trustStore.getSelfDescribingDescriptionNoPrefix(), String.valueOf(trust.getSelectedItem()));
		assertEquals(GHMessages.MQAppServerEditor_none, String.valueOf(key.getSelectedItem()));
		assertFalse(editor.isDirty());

		host.setText("müller.example");
		// A single edit is enough to make the editor dirty, before any other field changes.
		assertTrue(editor.isDirty());
		name.setText("Renamed");
		port.setText("9443");
		user.setText("admin2");
		password.setText("pw2");
		// Index 0 of the trust combo acts as the None entry, since getTrustStoreId is null after
		// apply.
		trust.setSelectedIndex(0);
		// If the keystore's description is missing, indexOf gives -1 and setSelectedIndex(-1)
		// clears the selection, so that case fails at the keyStoreId assert.
		key.setSelectedIndex(indexOf(key, keyStore.getSelfDescribingDescriptionNoPrefix()));
		editor.applyChanges();

		MQAppServerProperties properties = resource.getProperties();
		assertEquals("Renamed", properties.getName());
		assertEquals("xn--mller-kva.example", properties.getHostname());
		assertEquals("9443", properties.getSoapPort());
		assertEquals("admin2", properties.getUsername());
		assertEquals("pw2", properties.getPassword().getPassword());
		assertNull(properties.getTrustStoreId());
		assertEquals("keystore", properties.getKeyStoreId());

		// A store choice alone marks the editor dirty, and None clears the store on apply.
		assertFalse(editor.isDirty());
		// Index 0 is the None entry, as the trust store case above shows.
		key.setSelectedIndex(0);
		assertTrue(editor.isDirty());
		editor.applyChanges();
		assertNull(properties.getKeyStoreId());
	}

	/**
	 * The field laid out right after the label with the given text.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T field(Component page, String label) {
		JLabel found = WasFixture.find(page, JLabel.class, l -> label.equals(l.getText()));
		// Relies on the label and its field sharing a parent and being added one after the other.
		// An unfound label makes find return null, which throws NullPointerException here. A next
		// sibling of another type fails with ClassCastException at the caller's assignment.
		List<Component> siblings = Arrays.asList(found.getParent().getComponents());
		return (T) siblings.get(siblings.indexOf(found) + 1);
	}

	/**
	 * Position of the first item whose string form equals text, or -1 if none does.
	 */
	private static int indexOf(JComboBox<?> combo, String text) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (text.equals(String.valueOf(combo.getItemAt(i)))) {
				return i;
			}
		}
		return -1;
	}
}
