/*
 * Runs the note list's sync against a local XML-RPC server, a Python script started as a child
 * process on a free port and seeded from a JSON file, and points the main app's "OpenERP_Access"
 * preferences at it. Each test starts the server, writes the settings, starts the list and waits
 * for the background task it queues, then checks the grid, the local databases and the server's
 * records read back through server(...). Offline steps point the settings at a port with no
 * listener, so changes stay queued until a refresh against the real port. The server process and
 * its port are the state that a test's helpers share.
 */
package org.alvato.android.notes;

import static org.alvato.android.notes.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlrpc.android.XMLRPCClient;

/** Sync with the OpenERP stand-in (stubs/openerp_server.py) through the main app's settings. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Read relative to the working directory; some tests rewrite its text before the server gets
	 * it.
	 */
	private static final String SEED = "stubs/openerp_seed.json";
	/**
	 * Null until startServer runs; tests that never start a server leave it null.
	 */
	private Process server;
	/**
	 * Reused by server(...) and whenever the settings are pointed back at the live server.
	 */
	private int port;

	/**
	 * Runs after each test; waitFor holds until the process has really exited, so it does not
	 * outlive the test.
	 */
	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/**
	 * Port 0 makes the system pick an unused port; the socket is closed on return, so the port has
	 * no listener. It serves both as the server's port and as an address that puts the app
	 * offline.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The seed goes to a temp file whose path is passed to the script, and the script's output is
	 * discarded rather than piped back unread.
	 */
	private void startServer(String seedText) throws Exception {
		File seed = File.createTempFile("openerp_seed", ".json");
		seed.deleteOnExit();
		Files.write(seed.toPath(), seedText.getBytes(StandardCharsets.UTF_8));
		port = freePort();
		server = new ProcessBuilder("python3", "stubs/openerp_server.py", String.valueOf(port), seed.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Worked bound: 100 tries, each with up to 200 ms to connect plus a 100 ms sleep after a
		// failure, give about 30 s at most before the AssertionError.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket()) {
				probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
				// The first accepted connection shows the script is listening; try-with-resources
				// closes the probe at once.
				return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("the OpenERP stand-in did not start");
	}

	/** Installs the main app, whose "OpenERP_Access" preferences point at this port. */
	private static void mainAppSettings(int port) throws Exception {
		// Registers the package so that createPackageContext in settings() can resolve it, with a
		// data directory under this app's private storage for its preference files.
		PackageInfo main = new PackageInfo();
		main.packageName = "org.alvato.android";
		main.applicationInfo = new ApplicationInfo();
		main.applicationInfo.packageName = main.packageName;
		main.applicationInfo.dataDir = app().getDir("main-app", Context.MODE_PRIVATE).getPath();
		main.applicationInfo.targetSdkVersion = 17;
		shadowOf(app().getPackageManager()).installPackage(main);
		// Every key is rewritten on each call, so calling again with another port only moves where
		// the app connects; commit writes synchronously before the app reads them.
		settings().putString("serverAddress", "127.0.0.1").putString("port", String.valueOf(port))
				.putString("connectionType", "http").putString("databaseName", "notes")
				.putString("user", "admin").putString("password", "admin").putString("context_lang", "en_US")
				.commit();
	}

	/** The main app's "OpenERP_Access" preferences, to be changed. */
	@SuppressWarnings("deprecation")
	private static SharedPreferences.Editor settings() throws Exception {
		// Returns an editor only, so each caller must commit its changes.
		return app().createPackageContext("org.alvato.android", Context.CONTEXT_RESTRICTED)
				.getSharedPreferences("OpenERP_Access", Context.MODE_WORLD_READABLE).edit();
	}

	/** Waits for the sync task that the app started, then lets its result reach the list. */
	private static void awaitSync() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
		// only after every task queued before it has finished; the 30 s bound turns a hung sync
		// into a failed assertion.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
		idle();
	}

	/**
	 * Starts the list and lets the sync that it starts run only once the screen is laid out, as a
	 * network's delay does: the sync and the adapters' layout share TypeBDD's one static handle.
	 */
	private static NoteListActivity startListThenSync() throws Exception {
		// This blocking task is queued before startList, so any task the list queues waits behind
		// it until laidOut counts down after startList has returned.
		CountDownLatch laidOut = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				laidOut.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		NoteListActivity list = startList();
		laidOut.countDown();
		awaitSync();
		return list;
	}

	private Object[] server(String model, String method, Object... args) throws Exception {
		// Example: server("note.note", "search", domain) builds six parameters: database "notes",
		// uid 1, password "admin", the model, the method, then the domain.
		Object[] params = new Object[5 + args.length];
		System.arraycopy(new Object[] {"notes", 1, "admin", model, method}, 0, params, 0, 5);
		System.arraycopy(args, 0, params, 5, args.length);
		Object result = new XMLRPCClient(new URL("http", "127.0.0.1", port, "/xmlrpc/object")).call("execute", params);
		// A single result such as a boolean becomes a one-element array, so callers can always
		// iterate.
		return result instanceof Object[] ? (Object[]) result : new Object[] {result};
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> serverNote(String memo) throws Exception {
		// Searches with an empty domain for all ids, then reads them with an empty field list. It
		// returns the first note whose memo matches exactly, including its "<p>" wrapper, or null
		// when none does.
		for (Object note : server("note.note", "read", server("note.note", "search", (Object) new Object[0]), new Object[0]))
			if (memo.equals(((Map<String, Object>) note).get("memo")))
				return (Map<String, Object>) note;
		return null;
	}

	/**
	 * List.indexOf gives -1 when no card shows that text.
	 */
	private static int at(NoteListActivity list, String text) {
		return grid(list).indexOf(text);
	}

	/** Adds a note of the selected type from the list's add button, with the server out of reach. */
	private static NoteListActivity addNoteOffline(NoteListActivity list, String text) throws Exception {
		list.findViewById(R.id.imageButton11).performClick();
		EditNoteActivity editor = follow(list, EditNoteActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText(text);
		editor.findViewById(R.id.buttonConfirm).performClick();
		list = follow(editor, NoteListActivity.class);
		// Waits out any sync task queued by the return to the list; with no listener that task
		// fails, and the change stays queued.
		awaitSync();
		return list;
	}

	/** Opens a note of the list and confirms it with a new text, with the server out of reach. */
	private static NoteListActivity editNoteOffline(NoteListActivity list, String text, String newText) throws Exception {
		((GridView) list.findViewById(R.id.gvModule)).performItemClick(null, at(list, text), 0);
		EditNoteActivity editor = follow(list, EditNoteActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText(newText);
		editor.findViewById(R.id.buttonConfirm).performClick();
		list = follow(editor, NoteListActivity.class);
		awaitSync();
		return list;
	}

	/**
	 * Needs the seed's notes, stages and server version as stored in SEED.
	 */
	@Test
	public void listStartMirrorsTheServerAndRefreshSendsWhatWasQueuedOffline() throws Exception {
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		mainAppSettings(port);
		NoteListActivity list = startListThenSync();
		// Seed notes in grid order; the trailing "" is an entry with no text.
		assertEquals(Arrays.asList("Call Bob", "Buy milk", "Old report", ""), grid(list));
		assertEquals(Arrays.asList("Type=Work Color=" + R.color.skyblue, "Type=Home Color=" + R.color.yellow),
				rows("types.db", "table_types", "Type", "Color"));
		// Index 1 is the second local note; its stored fields mirror the server's.
		assertEquals("Contenu=Buy milk Type=Home Etat=0 Couleur=3", notes().get(1));
		assertEquals("2026-12-03", rows("Notes.db", "table_notes", "Date").get(1).substring(5));

		// Offline: nothing listens where the settings point, every change stays queued.
		mainAppSettings(freePort());
		((Spinner) list.findViewById(R.id.spinnerType1)).setSelection(2);
		// The note added next takes the type at spinner position 2, and after the refresh it
		// reaches the server with stage_ids [2].
		idle();
		list = addNoteOffline(list, "Pay rent");
		list = editNoteOffline(list, "Call Bob", "Call Bob at 5");

		card(list, at(list, "Buy milk")).findViewById(R.id.imageViewCheck).performClick();
		awaitSync();

		// The choice and its confirmation end with this note gone from the server after the
		// refresh.
		card(list, at(list, "Old report")).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitSync();

		shadowOf(list).clickMenuItem(R.id.addType);
		createType form = follow(list, createType.class);
		((EditText) form.findViewById(R.id.editText1)).setText("Ideas");
		form.findViewById(R.id.button1).performClick();
		list = follow(form, NoteListActivity.class);
		awaitSync();
		// Worked count: one add, one edit, one tick, one delete and one new type make five queued
		// actions, while the server still holds its four notes.
		assertEquals(5, actions().size());
		assertEquals(4, serverNotes());

		// Back online: the refresh button sends the queued actions.
		mainAppSettings(port);
		// The settings point at the live server again, so this refresh can send the queue.
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(list.getString(R.string.syncFinish), ShadowToast.getTextOfLatestToast());
		assertEquals(0, actions().size());
		assertEquals(Arrays.asList(2), Arrays.asList((Object[]) serverNote("<p>Pay rent</p>").get("stage_ids")));
		// Id 1 is the note that first held "Call Bob", so the edit updated it rather than creating
		// another note.
		assertEquals(Integer.valueOf(1), serverNote("<p>Call Bob at 5</p>").get("id"));
		assertEquals(Boolean.FALSE, serverNote("<p>Buy milk</p>").get("open"));
		assertEquals(null, serverNote("<p>Old report</p>"));
		// Domain name = "Ideas": exactly one stage, owned by user id 1, the uid the settings log
		// in as.
		Object[] ideas = server("note.stage", "search", (Object) new Object[] {new Object[] {"name", "=", "Ideas"}});
		assertEquals(1, ideas.length);
		assertEquals(1, ((Map<?, ?>) server("note.stage", "read", ideas, new Object[] {"user_id"})[0]).get("user_id"));
		// Buy milk, ticked done, and Old report, deleted, no longer show.
		assertEquals(Arrays.asList("Pay rent", "Call Bob at 5", ""), grid(list));

		// The next start brings the new stage in as a type.
		list = startListThenSync();
		assertEquals("Ideas(0)", ((Spinner) list.findViewById(R.id.spinnerType1)).getItemAtPosition(3));
		// The tick is kept locally as Etat=1 after the sync.
		assertTrue(notes().contains("Contenu=Buy milk Type=Home Etat=1 Couleur=3"));
	}

	/**
	 * Counts the ids of all notes on the server.
	 */
	private int serverNotes() throws Exception {
		return server("note.note", "search", (Object) new Object[0]).length;
	}

	@Test
	public void refreshAgainstAServerThatIsNot70SaysBadVersion() throws Exception {
		// The seed's version string is changed, so the server reports 6.1.1 and the refresh stops
		// with the badVersion message.
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8).replace("\"7.0.1.0\"", "\"6.1.1\""));
		mainAppSettings(port);
		NoteListActivity list = startListThenSync();
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(list.getString(R.string.badVersion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoServerListeningOrNoPortTheLocalNotesStay() throws Exception {
		// No server is started here, so stopServer has nothing to stop.
		addType("Work", R.color.skyblue);
		addNote("Call Bob", "Work", 0, 0);
		mainAppSettings(freePort());
		NoteListActivity list = startList();
		awaitSync();
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(Arrays.asList("Call Bob", ""), grid(list));
		assertEquals(Arrays.asList("Contenu=Call Bob Type=Work Etat=0 Couleur=0"), notes());

		// The main app has no port saved: the list starts and refreshes, with no sync.
		settings().putString("port", "").commit();
		list = startList();
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(Arrays.asList("Call Bob", ""), grid(list));
	}

	@Test
	public void aRefusedLoginEndsTheSyncAndTheListIsFilledAgain() throws Exception {
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		mainAppSettings(port);
		// The server refuses this password; the note added after the start must still show once
		// the refresh ends.
		settings().putString("password", "wrong").commit();
		addType("Work", R.color.skyblue);
		addNote("Call Bob", "Work", 0, 0);
		NoteListActivity list = startListThenSync();
		addNote("Pay rent", "Work", 0, 0);
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(Arrays.asList("Call Bob", "Pay rent", ""), grid(list));
	}

	@Test
	public void aNoteWithALessThanSignDoesNotStopTheSync() throws Exception {
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		mainAppSettings(port);
		NoteListActivity list = startListThenSync();
		// "<" must be escaped inside the XML of a call; the sync must still end with syncFinish.
		addNote("1 < 2", "Work", 0, 0);
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(list.getString(R.string.syncFinish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyStageOfTheUserBecomesAType() throws Exception {
		StringBuilder stages = new StringBuilder();
		// Worked count: ids 10 to 41 give 32 stages of user 1, added after the seed entry that
		// ends in "\"user_id\": 2}".
		for (int i = 10; i < 42; i++)
			stages.append(", {\"id\": ").append(i).append(", \"name\": \"Stage ").append(i).append("\", \"user_id\": 1}");
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8).replace("\"user_id\": 2}", "\"user_id\": 2}" + stages));
		mainAppSettings(port);
		startListThenSync();
		List<String> types = rows("types.db", "table_types", "Type", "Color");
		// 2 types from the seed plus 32 new ones make 34, so index 33 is the last, Stage 41.
		assertEquals(34, types.size());
		assertEquals("Type=Stage 41 Color=" + R.color.whitesmoke, types.get(33));
	}

	@Test
	public void notesChangedOfflineBeforeTheirFirstSyncReachTheServerAsLeft() throws Exception {
		startServer(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		mainAppSettings(port);
		NoteListActivity list = startListThenSync();
		mainAppSettings(freePort());
		list = editNoteOffline(list, "Call Bob", "Call Bob at 5");

		// A new note deleted before it was sent: the server is not to lose another note for it.
		list = addNoteOffline(list, "Temp");
		((GridView) list.findViewById(R.id.gvModule)).performItemClick(null, at(list, "Temp"), 0);
		EditNoteActivity editor = follow(list, EditNoteActivity.class);
		// Deletes Temp, then the dialog confirms it; Temp never reaches the server, and no other
		// note there is removed in its place.
		editor.findViewById(R.id.buttonPoubelle).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		list = follow(editor, NoteListActivity.class);
		awaitSync();

		// A new note ticked done before it was sent: it is sent, done.
		list = addNoteOffline(list, "Pay rent");
		card(list, at(list, "Pay rent")).findViewById(R.id.imageViewCheck).performClick();
		awaitSync();

		mainAppSettings(port);
		list.findViewById(R.id.refresh1).performClick();
		awaitSync();
		assertEquals(Integer.valueOf(1), serverNote("<p>Call Bob at 5</p>").get("id"));
		assertEquals(null, serverNote("<p>Temp</p>"));
		// Added and ticked offline, it reaches the server closed, and is stored locally as Etat=1.
		assertEquals(Boolean.FALSE, serverNote("<p>Pay rent</p>").get("open"));
		assertTrue(notes().contains("Contenu=Pay rent Type=Work Etat=1 Couleur=0"));
		assertTrue(grid(list).contains("Call Bob at 5"));
	}
}
