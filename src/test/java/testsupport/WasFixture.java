/*
 * Shared helpers for the UI and sync tests. A free port is chosen first, then the admin server is
 * started on it from its config file. The example project is loaded with the two resource types
 * registered and its WAS_PORT tag pointed at the same port. Component lookup is a depth-first
 * walk. Message dialogs are answered by running an action later on the event thread, then polling
 * the open windows from the calling thread until a JOptionPane appears.
 */
package testsupport;

import com.ibm.rational.rit.was.logical.WASServiceComponent;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewerUtils;
import com.talnoro.ghTester.project.core.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.was.StandInAdminServer;

/**
 * Starts the stand-in server on a free loopback port, loads the example project pointed at it,
 * finds components and answers dialogs.
 */
public final class WasFixture {
	private WasFixture() {
	}

	public static int freePort() throws Exception {
		// Port 0 makes the system pick a free port; it is read, then released when the socket
		// closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static StandInAdminServer startServer(int port) throws Exception {
		return StandInAdminServer.start(port, Paths.get("stubs/standin-was.conf"));
	}

	public static Project loadProject(int port) throws Exception {
		// Registration happens before Project.load, so these constructors are known when the
		// project's resources are read.
		ResourceViewerUtils.registerResourceType("mq_app_server", MQAppServerEditableResource::new);
		ResourceViewerUtils.registerResourceType("was_service_component", WASServiceComponent::new);
		Project project = Project.load(Paths.get("stubs/example-project.txt"));
		// The tests reach this port through the %%WAS_PORT%% reference shown in the editor fields.
		project.getTags().put("WAS_PORT", String.valueOf(port));
		return project;
	}

	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		// Pre-order walk: the root is tested before its children, the first match in child order
		// wins, and null means nothing matched.
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the action on the event thread, waits for the message dialog it opens, closes it and
	 * gives its text.
	 */
	public static String closeDialog(Runnable action) throws Exception {
		// invokeLater rather than invokeAndWait, because a modal dialog would hold the action
		// until it closes and this thread must stay free to close it.
		SwingUtilities.invokeLater(action);
		// Polls up to 600 times with 50 ms pauses, about 30 seconds, before giving up.
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				// Only a showing JDialog with a JOptionPane inside counts; any other window is
				// skipped.
				JOptionPane pane = window.isShowing() && window instanceof JDialog ? find(window, JOptionPane.class, p -> true) : null;
				if (pane != null) {
					List<String> texts = new ArrayList<>();
					Object message = pane.getMessage();
					if (message instanceof Object[]) {
						// A message in parts (text and a details area) gives its text parts.
						for (Object part : (Object[]) message) {
							if (part instanceof String) {
								texts.add((String) part);
							}
						}
					} else {
						texts.add(String.valueOf(message));
					}
					// add returns true, so the predicate is always false; find visits every text
					// component in the pane and each text is collected instead of stopping at the
					// first.
					find(pane, JTextComponent.class, t -> !texts.add(t.getText()));
					SwingUtilities.invokeAndWait(window::dispose);
					// The empty task returns only after the events queued so far, including those
					// from the dispose, have been handled.
					SwingUtilities.invokeAndWait(() -> { });
					return String.join("\n", texts);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened");
	}
}
