/*
 * Drives the resource viewer of a WAS service component and checks the texts of its descriptor.
 * The viewer test loads the example project and opens the Configuration tab. It finds the resource
 * selection panel and its combo, then checks that the combo lists exactly the model's
 * mq_app_server items, with was1 selected and nothing dirty. Pressing New changes only the
 * viewer's state until applyChanges writes the new server resource into the model and the binding
 * into the current environment. The descriptor test compares four display texts with the message
 * bundle and checks that the icon URL loads an image.
 */
package com.ibm.rational.rit.was.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.rational.rit.was.nls.GHMessages;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.gui.resourceselection.ResourceSelectionPanel;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.eclipse.core.runtime.IAdaptable;
import org.junit.Test;

import testsupport.WasFixture;

public class WASServiceComponentTest {

	/**
	 * New adds a server resource; applying adds it to the model and binds the component to it.
	 */
	@Test
	public void viewerBindsTheComponentToANewServerResource() throws Exception {
		Project project = WasFixture.loadProject(WasFixture.freePort());
		IApplicationModel model = project.getApplicationModel();
		WASServiceComponent component = (WASServiceComponent) model.getEditableResource("wasComponent");

		WASServiceComponentResourceViewer viewer = new WASServiceComponentResourceViewer(component);
		// The adaptable hands back the component itself for any adapter type it is an instance of,
		// and null for every other type.
		viewer.init(new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.isInstance(component) ? adapter.cast(component) : null;
			}
		}, new IWorkbenchPartSite() {
		});
		JTabbedPane tabs = (JTabbedPane) viewer.getComponent(null);
		tabs.setSelectedIndex(tabs.indexOfTab("Configuration"));
		// The first ResourceSelectionPanel in a depth-first walk of the tab, and the first combo
		// inside it, are the ones checked.
		ResourceSelectionPanel panel = WasFixture.find(tabs.getSelectedComponent(), ResourceSelectionPanel.class, p -> true);
		JComboBox<?> combo = WasFixture.find(panel, JComboBox.class, c -> true);

		// Comparing against serverIDs checks both membership and order: the combo must list the
		// model's server items in the order getItemsOfType returns them.
		assertEquals(serverIDs(model), items(combo));
		assertEquals("was1", combo.getSelectedItem());
		assertFalse(viewer.isDirty());

		WasFixture.find(panel, JButton.class, b -> GHMessages.WASServiceComponentResourceViewer_new.equals(b.getText())).doClick();
		String newID = (String) combo.getSelectedItem();
		assertNotEquals("was1", newID);
		// One existing server plus the new, not yet applied one gives 2 items.
		assertEquals(2, combo.getItemCount());
		assertTrue(viewer.isDirty());
		assertNull(model.getEditableResource(newID));

		// After applying, the combo and the model must hold the same IDs in the same order, and
		// the current environment must bind wasComponent to the new ID.
		viewer.applyChanges();
		assertTrue(model.getEditableResource(newID) instanceof MQAppServerEditableResource);
		assertEquals(items(combo), serverIDs(model));
		assertEquals(newID, project.getEnvironmentRegistry().getEnvironment().getBinding("wasComponent"));

		// With no current environment, applying still adds a new resource; there is nothing to bind.
		project.getEnvironmentRegistry().setEnvironmentID(null);
		WasFixture.find(panel, JButton.class, b -> GHMessages.WASServiceComponentResourceViewer_new.equals(b.getText())).doClick();
		String unboundID = (String) combo.getSelectedItem();
		viewer.applyChanges();
		assertTrue(model.getEditableResource(unboundID) instanceof MQAppServerEditableResource);
	}

	@Test
	public void descriptorTextsComeFromTheBundleAndItsIconLoads() {
		WASServiceComponentEditableResourceDescriptor descriptor = new WASServiceComponentEditableResourceDescriptor();
		// The title text is expected to equal the plain display type, since the fields array pairs
		// both of them with DisplayType.
		String[] texts = { descriptor.getDisplayType(), descriptor.getDisplayTypeForTitle(), descriptor.getNewItemText(), descriptor.getDisplayDescription() };
		String[] fields = { GHMessages.WASServiceComponentEditableResourceDescriptor_DisplayType, GHMessages.WASServiceComponentEditableResourceDescriptor_DisplayType,
				GHMessages.WASServiceComponentEditableResourceDescriptor_DisplayTypeNewText, GHMessages.WASBrokerServiceComponentEditableResourceDescriptor_DisplayDescription };
		for (int i = 0; i < texts.length; i++) {
			assertEquals(fields[i], texts[i]);
			// Besides matching its field, each text must be non-null, non-empty and must not start
			// with the prefix Eclipse NLS puts on the text of a key the bundle lacks.
			assertFalse(texts[i], texts[i] == null || texts[i].isEmpty() || texts[i].startsWith("NLS missing message"));
		}
		Icon icon = GeneralUtils.getIcon(descriptor.getIconURL());
		// A positive width is required, so an Icon object that holds no image data still fails.
		assertTrue(icon != null && icon.getIconWidth() > 0);
	}

	/**
	 * Copies the combo's items in index order so they can be compared with a List.
	 */
	private static List<Object> items(JComboBox<?> combo) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(combo.getItemAt(i));
		}
		return items;
	}

	/**
	 * IDs of the model's mq_app_server items, in the order getItemsOfType returns them.
	 */
	private static List<Object> serverIDs(IApplicationModel model) {
		List<Object> ids = new ArrayList<>();
		for (IApplicationItem item : model.getItemsOfType("mq_app_server")) {
			ids.add(item.getID());
		}
		return ids;
	}
}
