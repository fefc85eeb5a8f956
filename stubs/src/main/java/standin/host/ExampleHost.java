// Example host: does the host workbench's part for the plug-in (loads a project, opens its viewers, runs its sync).
package standin.host;

import com.ibm.rational.rit.was.logical.WASServiceComponent;
import com.ibm.rational.rit.was.logical.WASServiceComponentResourceViewer;
import com.ibm.rational.rit.was.sync.WASSyncSourceFactory;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.a3.mq.appserver.MQAppServerEditor;
import com.talnoro.eclipse.ui.IWorkbenchPartSite;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewerUtils;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncConfigurationFetcher;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;

import java.awt.BorderLayout;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Usage: ExampleHost &lt;project file&gt; editor|component|sync &lt;resource ID&gt;
 */
public class ExampleHost {
	public static void main(String[] args) throws Exception {
		ResourceViewerUtils.registerResourceType("mq_app_server", MQAppServerEditableResource::new);
		ResourceViewerUtils.registerResourceType("was_service_component", WASServiceComponent::new);
		Project project = Project.load(Paths.get(args[0]));
		EditableResource resource = project.getApplicationModel().getEditableResource(args[2]);
		switch (args[1]) {
		case "editor":
			SwingUtilities.invokeLater(() -> show(new MQAppServerEditor((MQAppServerEditableResource) resource)));
			break;
		case "component":
			SwingUtilities.invokeLater(() -> show(new WASServiceComponentResourceViewer((WASServiceComponent) resource)));
			break;
		case "sync":
			WASSyncSourceFactory factory = new WASSyncSourceFactory();
			SyncConfigurationFetcher fetcher = factory.createFetcher(project, args[2]);
			SyncResults results = new SyncResults();
			factory.createSource("was-sync", fetcher).synchronise(results, new SyncSourceParserContext(project), new NullProgressMonitor());
			for (SyncSourceItem item : results.getItems()) {
				System.out.println(item.getID() + "  " + item.getDisplayName());
			}
			break;
		default:
			throw new IllegalArgumentException("Usage: ExampleHost <project file> editor|component|sync <resource ID>");
		}
	}

	/**
	 * Opens the viewer in a window; Apply applies its changes and saves the resource.
	 */
	static void show(AbstractResourceViewer<?> viewer) {
		EditableResource resource = viewer.getResource();
		viewer.init(new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter.isInstance(resource) ? adapter.cast(resource) : null;
			}
		}, new IWorkbenchPartSite() {
		});
		JFrame frame = new JFrame(resource.getDisplayDescription());
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			viewer.applyChanges();
			resource.getProject().getApplicationModel().saveEditableResource(resource.getID(), resource);
			System.out.println("Applied " + resource.getDisplayDescription());
		});
		frame.add(viewer.getComponent(frame), BorderLayout.CENTER);
		frame.add(apply, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(700, 500);
		frame.setVisible(true);
	}
}
