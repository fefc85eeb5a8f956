/*
 * Edits a WASServiceComponent through a configuration page where the user binds the component to a
 * physical "mq_app_server" resource in the current environment. The constructor builds the page
 * and listens for selection changes, init gives the selection panel its model, and applying the
 * page runs X_applyChanges. A "New" action can create an MQAppServerEditableResource that stays
 * pending in a field until applying adds it to the application model. While it is pending, the
 * rendering strategy shows its description. Selection changes and pane events mark the editor
 * dirty.
 */
package com.ibm.rational.rit.was.logical;

import com.talnoro.a3.a3core.A3GUIPaneEvent;
import com.talnoro.a3.a3core.A3GUIPaneListener;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.applicationmodel.ApplicationModelException;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.component.model.InputResourceSelectionModel;
import com.talnoro.ghTester.environment.editableresource.EnvironmentEditableResource;
import com.talnoro.ghTester.environment.model.Environment;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceselection.PhysicalRenderingStrategy;
import com.talnoro.ghTester.gui.resourceselection.ResourceSelectionPanel;
import com.talnoro.ghTester.gui.resourceselection.ResourceSelectionPanelBuilder;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewerUtils;
import com.talnoro.ghTester.project.core.Project;
import com.ibm.rational.rit.was.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.eclipse.core.runtime.IAdaptable;

public class WASServiceComponentResourceViewer extends MultiPageResourceViewer<WASServiceComponent> implements PropertyChangeListener, A3GUIPaneListener {
	private static final Logger log = Logger.getLogger(WASServiceComponentResourceViewer.class.getName());

	/**
	 * Built once in the constructor and shown by the configuration page provider.
	 */
	private final JPanel mainPanel;
	private NewResourceSelectionPanel wasTransportSelectionPanel;

	/**
	 * A resource created by the New action but not yet added to the application model; null
	 * otherwise. It is cleared after a successful add or when the selection moves to another ID.
	 */
	private MQAppServerEditableResource wasTransportEditableResource;

	/**
	 * Taken from the selection on each apply and reported by getReferencedIDs.
	 */
	private String physicalResourceId = null;

	public WASServiceComponentResourceViewer(final WASServiceComponent wasComponent) {
		super(wasComponent);
		mainPanel = buildTransportPanel();

		// wasTransportSelectionPanel is only created inside buildTransportPanel, so this
		// registration must come after it.
		wasTransportSelectionPanel.addPropertyChangeListener("resourceSelected", this);
	}

	@Override
	public void dispose() {
		super.dispose();

		// Removes the listener registered in the constructor.
		wasTransportSelectionPanel.removePropertyChangeListener("resourceSelected", this);

		mainPanel.removeAll();

	}

	@Override
	protected PageProviderFactory getPageProviderFactory(String name) {
		// Only the configuration tab is replaced; other tab names go to the superclass.
		if (CONFIGURATION_TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(CONFIGURATION_TAB_NAME) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> dummyParent) {
					// The page shows the shared mainPanel, and applying it runs X_applyChanges.
					return new ComponentPageProvider(getName(), mainPanel) {

						@Override
						public void applyChanges() {
							X_applyChanges();
						}
					};
				}
			};
		}

		return super.getPageProviderFactory(name);
	}

	@Override
	public void init(IAdaptable input, IWorkbenchPartSite site) {
		super.init(input, site);
		// The selection model is built from getInput, so this runs after super.init.
		wasTransportSelectionPanel.setResourceSelectionModel(new InputResourceSelectionModel(getInput()));
	}

	@Override
	public List<String> getReferencedIDs() {
		// The ID is appended to the list returned by the superclass, which must therefore be
		// mutable.
		List<String> createdResourceIDs = super.getReferencedIDs();

		if (physicalResourceId != null) {
			createdResourceIDs.add(physicalResourceId);
		}

		return createdResourceIDs;
	}

	@Override
	public void onA3GUIPanelEvent(A3GUIPaneEvent a3GUIPaneEvent) {
		fireDirty();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if ("resourceSelected".equals(e.getPropertyName())) {
			fireDirty();

			final String resourceID = wasTransportSelectionPanel.getResourceID();
			// Example: if New created "n1" and the user then selects "p2" or clears the selection,
			// the pending resource is dropped and will not be added on apply. Reselecting "n1"
			// keeps it.
			if (resourceID == null || (wasTransportEditableResource != null && !resourceID.equals(wasTransportEditableResource.getID()))) {
				wasTransportEditableResource = null;
			}
		}
	}


	private JPanel buildTransportPanel() {
		// One filling column; rows are preferred height, a 5-pixel gap, then fill.
		final JPanel ret = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, 5.0, TableLayout.FILL}}));
		ret.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final JPanel serverPanel = new JPanel(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, 5.0, TableLayout.FILL}}));
		serverPanel.setBorder(BorderFactory.createTitledBorder(GHMessages.WASServiceComponentResourceViewer_wasBinding));
		buildTransportSelectionPanel(serverPanel);
		wasTransportSelectionPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		serverPanel.add(wasTransportSelectionPanel, "0,0");

		ret.add(serverPanel, "0,0");
		return ret;
	}

	private void buildTransportSelectionPanel(final Component parentPanel) {
		// Only "mq_app_server" items can be picked.
		final Set<String> selectableTypes = Collections.singleton("mq_app_server");

		String physicalItemID = null;
		final WASServiceComponent component = getResource();

		final Environment environment = component.getProject().getEnvironmentRegistry().getEnvironment();
		if (environment != null) {
			// The panel starts on the current binding; without an environment nothing is
			// preselected.
			physicalItemID = environment.getBinding(component.getID());
		}

		final ResourceSelectionPanelBuilder builder = new ResourceSelectionPanelBuilder(parentPanel, component.getProject());
		builder.setPhysicalRoot(true);
		// An empty selection is flagged as an error.
		builder.setFlagErrorWhenEmpty(true);
		builder.setSelectableTypes(selectableTypes);
		builder.setReferencedId(component.getID());
		// The custom strategy lets an unsaved new resource show its description instead of the
		// physical rendering.
		builder.setRendereringStratgey(new TempPhysicalRenderingStrategy(null));

		wasTransportSelectionPanel = new NewResourceSelectionPanel(builder);
		wasTransportSelectionPanel.setResourceID(physicalItemID);
	}

	private void X_applyChanges() {
		final WASServiceComponent component = getResource();

		/*
		 * set physical bindings
		 */
		physicalResourceId = wasTransportSelectionPanel.getResourceID();

		// A null selection changes nothing: no binding is removed and no pending resource is
		// added.
		if (physicalResourceId != null) {
			final IApplicationModel applicationModel = getResource().getProject().getApplicationModel();

			/*
			 * create new connection if needed
			 */
			if (wasTransportEditableResource != null) {
				try {
					// The resource is added under the PHYSICAL root. On failure the field is kept,
					// so a later apply retries, and the binding below is still attempted.
					applicationModel.addItem(ApplicationModelRoot.PHYSICAL.getRootID(), wasTransportEditableResource.getDisplayDescription(), wasTransportEditableResource);
					wasTransportEditableResource = null;
				}
				catch (final ApplicationModelException e) {
					log.log(Level.SEVERE, "Caught exception creating new MQ transport", e);
				}
			}

			/*
			 * Add or update binding.
			 */
			final Environment environment = component.getProject().getEnvironmentRegistry().getEnvironment();
			final String currentBoundItemID = environment == null ? null : environment.getBinding(component.getID());
			// The binding is written only when the selection differs from the current one.
			// Example: "p1" bound and "p1" selected means nothing is saved.
			if (!physicalResourceId.equals(currentBoundItemID)) {
				final String environmentID = getResource().getProject().getEnvironmentRegistry().getEnvironmentID();
				// Without an environment ID no binding is saved.
				if (environmentID != null) {
					try {
						final EnvironmentEditableResource envEditableResource = (EnvironmentEditableResource) applicationModel.getEditableResource(environmentID);
						// The binding is added to the environment, and the environment is then
						// saved; only IllegalStateException is caught here.
						envEditableResource.getEnvironment().addBinding(component.getID(), physicalResourceId);
						applicationModel.saveEditableResource(envEditableResource.getID(), envEditableResource);
					}
					catch (final IllegalStateException e) {
						log.log(Level.SEVERE, "Caught exception updating the environment", e);
					}
				}
			}
		}
	}

	private class NewResourceSelectionPanel extends ResourceSelectionPanel {
		public NewResourceSelectionPanel(final ResourceSelectionPanelBuilder builder) {
			super(builder);
		}

		@Override
		protected List<Action> getExtraActions() {
			final List<Action> ret = new ArrayList<Action>();

			final AbstractAction newAction = new AbstractAction(GHMessages.WASServiceComponentResourceViewer_new) {
				@Override
				public void actionPerformed(final ActionEvent e) {
					final IAdaptable input = WASServiceComponentResourceViewer.this.getInput();
					final IWorkbenchPartSite site = WASServiceComponentResourceViewer.this.getSite();
					if (input != null && site != null) {
						// The new resource is built from the "default.descriptor" template, and
						// only when the editor has both input and a site.
						final EditableResource resource = ResourceViewerUtils.createResource(WASServiceComponentResourceViewer.this.getResource().getProject(), "mq_app_server", "default.descriptor").build();
						if (resource != null) {
							wasTransportEditableResource = (MQAppServerEditableResource) resource;

							WASServiceComponentResourceViewer.this.fireDirty();

							// Selecting the new resource's ID keeps it pending in the field until
							// apply adds it to the model.
							wasTransportSelectionPanel.setResourceID(resource.getID());
						}
					}
				}
			};

			ret.add(newAction);
			return ret;
		}
	}

	private class TempPhysicalRenderingStrategy extends PhysicalRenderingStrategy {
		public TempPhysicalRenderingStrategy(final String typeID) {
			super(typeID);
		}

		@Override
		public String getDisplayText(final Project project, final String itemID) {

			// Only a non-blank ID equal to the pending resource's ID gets its description; every
			// other ID uses the superclass rendering.
			if (itemID != null && itemID.trim().length() > 0 && wasTransportEditableResource != null && itemID.equals(wasTransportEditableResource.getID())) {
				return wasTransportEditableResource.getDisplayDescription();
			}
			return super.getDisplayText(project, itemID);
		}
	}

}
