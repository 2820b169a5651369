/*
 * Drives the QCentral console end to end through its Swing UI, using the shared Console helpers:
 * discovery, switching the workspace and menus, saving logins, refreshing, live events, the About
 * box, exit and server-login mode. Private fields of QCentral and its panes are read by reflection
 * through get. Scenarios that end the program run in a separate JVM through child. That JVM runs
 * this class's main with a temporary user.home, and its printed ACTIVE and MSG lines are what the
 * assertions check.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import standin.StandInDevice;

class AccessJobsTest {
	@Test
	void discoveryDropsDevicesNoLongerFoundAndTakesThemBack() throws Exception {
		start();
		ExecutorService sched = (ExecutorService) get(frame, "discoverSched"); // the program's 60 s discovery thread
		try {
			System.setProperty("net.slp.DAAddresses", "127.0.0.9"); // nothing answers there
			// The discovery job runs on the program's own executor, and get() waits for it to
			// finish, so the tree is already updated when the assertion runs.
			sched.submit(frame.new RunDiscover(frame)).get();
			// A run that finds nothing empties the tree; devices found earlier are not kept.
			assertEquals(0, tree.rootNode.getChildCount());
		} finally {
			// The address is restored in finally so a failed assertion cannot leave later tests
			// pointing at the silent address.
			System.setProperty("net.slp.DAAddresses", "127.0.0.1");
		}
		sched.submit(frame.new RunDiscover(frame)).get();
		assertEquals(2, tree.rootNode.getChildCount());
	}

	@Test
	void selectingATargetSwitchesWorkspaceAndMenus() throws Exception {
		// With a SAN target, the work panel shows the SAN pane, Advanced and View > Volume are
		// visible, and Configuration is hidden.
		loggedIn(ManagedType.SAN);
		JPanel work = (JPanel) get(null, "m_WorkPanel");
		assertSame(get(null, "m_jtpWork"), work.getComponent(0));
		assertTrue(menuItem("Advanced").isVisible() && menuItem("View", "Volume").isVisible());
		assertFalse(menuItem("Configuration").isVisible());
		TargetInfo nas = target(ManagedType.UNIFIED);
		// Selecting the UNIFIED target swaps the work panel's first child for the NAS pane and
		// inverts which menus are visible.
		select(nas);
		assertSame(get(null, "m_jtpNasWork"), work.getComponent(0));
		assertTrue(menuItem("Configuration").isVisible());
		assertFalse(menuItem("Advanced").isVisible() || menuItem("View", "Volume").isVisible());
		// Returning null while Maintenance's enabled state differs from the target's active state
		// keeps the wait going; true ends it.
		await("menus follow the state", () -> menuItem("Maintenance").isEnabled() == nas.isActive() ? true : null);
	}

	@Test
	void treePopupLogoutForgetsTheSavedLoginAndLoginSavesIt() throws Exception {
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		Map<?, ?> saved = frame.getLoginMap(); // refilled from the encrypted file after each change
		// The click is queued, so this thread stays free to handle the confirmation box that
		// follows.
		clickLater(popupItem(nas, "logout"));
		assertTrue(closeMessage().startsWith("Sure to logout from"));
		// Logout counts as done only when the target is inactive and its MAC is gone from the
		// saved login map.
		await("logout", () -> nas.isActive() || saved.containsKey(nas.getMAC()) ? null : true);

		clickLater(popupItem(nas, "ChangeAuthentication"));
		Window dlg = awaitWindow(w -> w instanceof AuthenticateDialog);
		// User and password go into the dialog's fields in that order.
		fill(dlg, "admin", "1234");
		clickLater(button(dlg, "OK"));
		// The saved entry is the MAC, a tab, then user and password separated by a space.
		assertEquals(nas.getMAC() + "\tadmin 1234", await("saved login", () -> saved.get(nas.getMAC())));
		assertTrue(nas.isActive());
	}

	@Test
	void refreshButtonAndPeriodicRefreshQueryTheSelectedTarget() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		AbstractButton refresh = button(frame, "Refresh");
		// The controller element object is kept so a later refresh can be detected by the object
		// being replaced.
		Object ctr = await("data", () -> san.getCtrElementByRole(true));
		await("periodic refresh", () -> san.getCtrElementByRole(true) != ctr && refresh.isEnabled() ? true : null);
		Object ctr2 = san.getCtrElementByRole(true);
		boolean[] off = new boolean[1];
		// Clicking and checking in one invokeAndWait catches the disabled state before the refresh
		// can finish and enable the button again.
		SwingUtilities.invokeAndWait(() -> {
			refresh.doClick();
			off[0] = !refresh.isEnabled();
		});
		assertTrue(off[0]);
		await("refresh done", () -> san.getCtrElementByRole(true) != ctr2 && refresh.isEnabled() ? true : null);
	}

	@Test
	void liveEventTableShowsTheEventsOfCommands() throws Exception {
		// Logs in to both targets; the test then waits until the table model's socketMap holds an
		// entry for each IP before expecting any events.
		TargetInfo san = loggedIn(ManagedType.SAN), nas = loggedIn(ManagedType.UNIFIED);
		JTable table = findAll(frame, JTable.class, t -> t.getModel() instanceof EventTablePane).get(0);
		Map<?, ?> sockets = (Map<?, ?>) get(table.getModel(), "socketMap");
		await("event sockets", () -> sockets.containsKey(san.getIP()) && sockets.containsKey(nas.getIP()) ? true : null);
		boolean[] offEdt = { false };
		// Flags any model change that arrives off the event dispatch thread.
		table.getModel().addTableModelListener(e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
		// Setting the event filter is itself a command whose event must reach the table. The SAN
		// call takes two filter values, the NAS call one.
		QCentral.m_server.system.setEvtFilter(san.getIP(), "admin", "1234", "7", "7");
		QCentral.m_nasServer.system.setEvtFilter(nas.getIP(), "admin", "1234", "7");
		// An event whose path has non-ASCII letters checks that the text survives the trip.
		StandInDevice.nasEvent("4\tEVTID_VIRUS_REPAIRED\t/pool1/fs1/\u00e4\u00f6\u00fc.doc");
		// Each text must appear in column 4 of a row whose level in column 1 is INFO and whose
		// time in column 2 has the form yyyy/MM/dd HH:mm:ss.
		for (String text : new String[] { "Test event happened.", "system:set_event_filter", "/pool1/fs1/\u00e4\u00f6\u00fc.doc" })
			await(text, () -> {
				for (Object row : ((EventTablePane) table.getModel()).getDataVector()) {
					List<?> r = (List<?>) row;
					if (r.get(4).toString().contains(text) && r.get(1).equals("INFO") && r.get(2).toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"))
						return true;
				}
				return null;
			});
		assertFalse(offEdt[0], "event rows inserted off the event thread");
	}

	@Test
	void helpAboutShowsTheVersion() throws Exception {
		start();
		clickLater(menuItem("Help", "About"));
		assertTrue(closeMessage().startsWith("Version 2.1.1"));
	}

	@Test
	void exitAsksWhetherToForgetSavedLoginsWhichTheNextStartUses() throws Exception {
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		await("saved login", () -> frame.getLoginMap().get(nas.getMAC()));
		// The key and the encrypted password file are copied into a fresh home, so the child
		// starts with the saved login.
		Path home = Files.createTempDirectory("qcentral-exit"), cfg = Files.createDirectories(home.resolve(".QCentral"));
		for (String f : new String[] { "QCentral.key", "QCentral.passwd" })
			Files.copy(new File(System.getProperty("user.home"), ".QCentral/" + f).toPath(), cfg.resolve(f));
		String out = child(home, "close", "No");
		assertTrue(out.contains("ACTIVE 127.0.0.3") && out.contains("MSG logout_all_msg"), out);
		assertTrue(Files.exists(cfg.resolve("QCentral.passwd")));
		// Answering Yes after File > Exit deletes the password file.
		out = child(home, "menu", "Yes");
		assertTrue(out.contains("ACTIVE 127.0.0.3") && out.contains("MSG logout_all_msg"), out);
		assertFalse(Files.exists(cfg.resolve("QCentral.passwd")));
	}

	@Test
	void serverModeAsksAgainOnAWrongAccountAndEndsWhenNoServerAnswers() throws Exception {
		start();
		Path home = Files.createTempDirectory("qcentral-acl");
		String out = child(home, "acl", "127.0.0.1", "admin", "wrong", "127.0.0.1", "admin", "1234");
		assertTrue(out.contains("MSG Incorrect account or password"), out);
		assertTrue(out.contains("ACTIVE 127.0.0.2") && out.contains("ACTIVE 127.0.0.3"), out);
		// With a server address where nothing answers, the child must still exit with code 0 after
		// showing the connect error.
		out = child(home, "acl", "127.0.0.9", "admin", "1234");
		assertTrue(out.contains("MSG Can not connect to 127.0.0.9"), out);
	}

	/**
	 * The console in a JVM of its own (it ends with System.exit): "acl" then server/user/password triples for the
	 * server login dialog, or "close"/"menu" (close box or File > Exit) then the answer to the exit question.
	 */
	public static void main(String[] a) {
		try {
			// In acl mode QCentral gets the argument acl and the password dialog is answered once
			// for each triple; otherwise QCentral starts with no arguments.
			boolean acl = a[0].equals("acl");
			// QCentral.main runs on its own thread so this thread can drive the dialogs it opens.
			Thread main = new Thread(() -> QCentral.main(acl ? new String[] { "acl" } : new String[0]));
			main.start();
			// Triples start at a[1] and step by three.
			for (int i = 1; acl && i < a.length; i += 3) {
				Window dlg = awaitWindow(w -> w instanceof PasswordDialog);
				fill(dlg, a[i], a[i + 1], a[i + 2]);
				clickLater(button(dlg, "OK"));
				if (i + 3 < a.length || !a[i].equals("127.0.0.1")) // only the last login to the stand-in gets no message
					printAndAnswer("OK");
			}
			// Stores the showing QCentral frame and its tree pane in the Console fields that the
			// helpers use.
			frame = await("window", () -> (QCentral) Stream.of(java.awt.Frame.getFrames()).filter(f -> f instanceof QCentral && f.isShowing()).findFirst().orElse(null));
			tree = await("tree", () -> (SystemTreePane) get(null, "m_sysTreePane"));
			await("targets", () -> tree.rootNode.getChildCount() == 2 ? true : null);
			for (int i = 0; i < tree.rootNode.getChildCount(); i++) {
				TargetInfo t = (TargetInfo) ((DefaultMutableTreeNode) tree.rootNode.getChildAt(i)).getUserObject();
				// In acl mode both targets must become active; otherwise only the UNIFIED one logs
				// in, from the saved login. Each active IP is printed for the parent to check.
				if (acl || t.getType() == ManagedType.UNIFIED)
					System.out.println("ACTIVE " + await("login", () -> t.isActive() ? t.getIP() : null));
			}
			main.join(); // its window listener is in place
			// menu uses File > Exit; close posts a WINDOW_CLOSING event, as the close box would.
			if (a[0].equals("menu"))
				clickLater(menuItem("File", "Exit"));
			else
				SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			// a[1] is the answer to the exit question.
			if (!acl)
				printAndAnswer(a[1]);
			// The program is expected to exit during this wait, so reaching the exit below means
			// it did not end itself.
			Thread.sleep(20000);
		} catch (Throwable e) {
			// The stack trace goes to stdout so the parent finds it in out.txt.
			e.printStackTrace(System.out);
		}
		System.exit(2); // the console should have ended itself
	}

	/** Prints the next message box's message, then answers it (the answer may end the program). */
	private static void printAndAnswer(String text) throws Exception {
		// Waits for any window that contains a JOptionPane.
		Window q = awaitWindow(w -> !findAll(w, JOptionPane.class, x -> true).isEmpty());
		System.out.println("MSG " + findAll(q, JOptionPane.class, x -> true).get(0).getMessage());
		answer(text);
	}

	private static String child(Path home, String... args) throws Exception {
		// The classpath is taken from the code sources of QCentral, this test, log4j and JUnit,
		// with duplicates removed, so the child can load all of them.
		String cp = Stream.of(QCentral.class, AccessJobsTest.class, org.apache.log4j.Category.class, org.junit.jupiter.api.Assertions.class)
				.map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath()).distinct().collect(Collectors.joining(File.pathSeparator));
		// user.home and java.io.tmpdir point into the temporary home so saved logins stay
		// isolated, and discovery uses 127.0.0.1.
		List<String> cmd = new java.util.ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-Dnet.slp.DAAddresses=127.0.0.1", AccessJobsTest.class.getName()));
		cmd.addAll(List.of(args));
		// Output and errors are merged into out.txt, which is read after the child ends.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
		// A child still running after 90 seconds is killed.
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly();
		String out = Files.readString(home.resolve("out.txt"));
		// Exit code 0 is required, and the captured output becomes the failure message.
		assertEquals(0, p.exitValue(), out);
		return out;
	}


	/**
	 * Selects the target, right-clicks its row in the system tree, and returns the named item from
	 * the popup that opens.
	 */
	private static JMenuItem popupItem(TargetInfo t, String text) throws Exception {
		select(t);
		JTree jt = findAll(tree, JTree.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = jt.getRowBounds(jt.getRowForPath(jt.getSelectionPath()));
			// Dispatches a BUTTON3 press marked as a popup trigger, 5 pixels inside the selected
			// row's bounds.
			jt.dispatchEvent(new MouseEvent(jt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		JPopupMenu menu = await("popup", () -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			// The popup counts as open only when the menu selection path starts with a
			// SystemPopupMenu.
			return path.length > 0 && path[0] instanceof SystemPopupMenu ? (JPopupMenu) path[0] : null;
		});
		// The popup is hidden again and the item is returned for the caller to click.
		SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
		return findAll(menu, JMenuItem.class, i -> text.equals(i.getText())).get(0);
	}

	private static Object get(Object o, String name) throws Exception {
		// A null object reads a static field of QCentral; otherwise the field must be declared on
		// the object's own class, since superclass fields are not searched.
		Field f = (o == null ? QCentral.class : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
