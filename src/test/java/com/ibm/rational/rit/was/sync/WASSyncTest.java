/*
 * Runs the WAS sync source against an admin server started for each test, and checks its results
 * and its errors. Each test gets a fresh free port, a running server and the example project with
 * its WAS_PORT tag set to that port; the server is stopped after every test. The success test
 * syncs twice and expects one item for each of InventoryApp and OrdersApp, with the same IDs in
 * the same order both times. The error test breaks one input at a time and expects a distinct
 * message for each.
 */
package com.ibm.rational.rit.was.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ibm.rational.rit.was.nls.GHMessages;
import com.talnoro.a3.mq.appserver.MQAppServerEditableResource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.was.StandInAdminServer;
import testsupport.WasFixture;

/**
 * The sync of a WAS service component against the stand-in server.
 */
public class WASSyncTest {
	private StandInAdminServer server;
	private Project project;

	@Before
	public void setUp() throws Exception {
		int port = WasFixture.freePort();
		server = WasFixture.startServer(port);
		project = WasFixture.loadProject(port);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void syncGivesOneStableServiceComponentPerApplication() throws Exception {
		SyncResults first = sync();
		// Names go into a TreeSet, so the comparison ignores order; the IDs keep their order for
		// the comparison with the second run.
		Set<String> names = new TreeSet<>();
		List<String> ids = new ArrayList<>();
		for (SyncSourceItem item : first.getItems()) {
			names.add(item.getDisplayName());
			ids.add(item.getID());
		}
		assertEquals(Set.of("InventoryApp", "OrdersApp"), names);
		// Two IDs for the two names rules out duplicate items for one application.
		assertEquals(2, ids.size());

		List<String> again = new ArrayList<>();
		for (SyncSourceItem item : sync().getItems()) {
			again.add(item.getID());
		}
		assertEquals(ids, again);
	}

	@Test
	public void unboundComponentBadPortTagAndWrongCredentialsEachGiveTheirOwnError() throws Exception {
		MQAppServerEditableResource was1 = (MQAppServerEditableResource) project.getApplicationModel().getEditableResource("was1");
		was1.getProperties().getPassword().setPassword("wrong");
		String credentials = failure();
		// The credential error must differ from both of the other expected messages, so the three
		// failures can be told apart.
		assertFalse(credentials.equals(GHMessages.WASSyncSourceParser_syncError) || credentials.equals(GHMessages.WASSyncContext_invalidPort));
		// The right password gets through, so the failure above came from the credentials.
		was1.getProperties().getPassword().setPassword("secret");
		sync();

		project.getTags().put("WAS_PORT", "soap");
		// The password is right again here, so a non-numeric WAS_PORT tag is the only fault left,
		// and it gives the invalid-port message.
		assertEquals(GHMessages.WASSyncContext_invalidPort, failure());

		// The port tag still reads soap, yet the expected message is the general sync error, so
		// the unbound component is reported ahead of the bad port.
		project.getEnvironmentRegistry().getEnvironment().addBinding("wasComponent", null);
		assertEquals(GHMessages.WASSyncSourceParser_syncError, failure());
	}

	private SyncResults sync() throws Exception {
		WASSyncSourceFactory factory = new WASSyncSourceFactory();
		SyncResults results = new SyncResults();
		// createFetcher ties the source to the wasComponent component; synchronise fills the given
		// results object, which is then returned.
		factory.createSource("was-sync", factory.createFetcher(project, "wasComponent"))
				.synchronise(results, new SyncSourceParserContext(project), new NullProgressMonitor());
		return results;
	}

	private String failure() {
		try {
			sync();
		} catch (Exception e) {
			// String.valueOf turns a null message into the text null, so the callers' comparisons
			// fail instead of throwing NullPointerException.
			return String.valueOf(e.getMessage());
		}
		// Reached only when sync returned normally; fail throws, so the return below never runs.
		fail("the sync did not fail");
		return null;
	}
}
