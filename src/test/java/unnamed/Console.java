package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.StandInDevice;

/**
 * Test helper: starts the stand-in device in-process and the console as its main starts it (local mode, SLP to
 * 127.0.0.1), once per JVM, and drives the console's windows as a user would.
 */
public final class Console {
	static File log;
	static QCentral frame;
	static SystemTreePane tree;

	static synchronized void start() throws Exception {
		// Only the first call starts anything; the device and console run once per JVM.
		if (frame != null)
			return;
		File home = Files.createTempDirectory("qcentral-home").toFile();
		// A temp home keeps saved logins and keys apart from the user's own.
		System.setProperty("user.home", home.getPath());
		System.setProperty("net.slp.DAAddresses", "127.0.0.1");
		// StandInDevice logs one line per command it gets; mark() and awaitCommand() read it.
		log = new File(home, "standin-commands.log");
		StandInDevice.start(log);
		QCentral.main(new String[0]);
		frame = await("console window", () -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof QCentral && f.isShowing())
					return (QCentral) f;
			return null;
		});
		Field f = QCentral.class.getDeclaredField("m_sysTreePane");
		f.setAccessible(true);
		tree = (SystemTreePane) f.get(null);
		// Tests that pick a target by type need both devices present.
		await("both devices in the tree", () -> tree.rootNode.getChildCount() == 2 ? true : null);
	}

	static TargetInfo target(ManagedType type) {
		for (int i = 0; i < tree.rootNode.getChildCount(); i++) {
			TargetInfo t = (TargetInfo) ((javax.swing.tree.DefaultMutableTreeNode) tree.rootNode.getChildAt(i)).getUserObject();
			if (t.getType() == type)
				return t;
		}
		throw new AssertionError("no target of type " + type);
	}

	/** Selects the target in the tree, as a click on its node does (again if a discovery run's sort drops it). */
	static void select(TargetInfo t) throws Exception {
		// Retried until the selection holds, since a discovery run may reorder the rows.
		await("selection", () -> {
			if (tree.getSelectedUserObject() == t)
				return true;
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < tree.rootNode.getChildCount(); i++)
					if (((javax.swing.tree.DefaultMutableTreeNode) tree.rootNode.getChildAt(i)).getUserObject() == t)
						tree.setSelectedRow(i);
			});
			return null;
		});
	}

	/** Starts the console and logs in to the target of that type through Maintenance > Authentication. */
	static TargetInfo loggedIn(ManagedType type) throws Exception {
		start();
		TargetInfo t = target(type);
		select(t);
		// Already active from an earlier test in this JVM: no second login.
		if (!t.isActive()) {
			clickLater(menuItem("Maintenance", "Authentication"));
			Window dlg = awaitWindow(w -> w instanceof AuthenticateDialog);
			fill(dlg, "admin", "1234");
			clickLater(button(dlg, "OK"));
			await("login", () -> t.isActive() ? true : null);
		}
		return t;
	}

	/** Sets the text fields of a window in their order on screen. */
	static void fill(Container c, String... texts) throws Exception {
		// Only editable JTextFields, password fields included, in component order; a null text
		// leaves that field as it is.
		List<JTextComponent> fields = findAll(c, JTextComponent.class, x -> x instanceof JTextField && x.isEditable());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
		});
	}

	/** The menu item at that path of menu texts, e.g. ("Maintenance", "Authentication"). */
	static JMenuItem menuItem(String... path) {
		// Starts from the bar's menus; each path step then searches the items of the menu found.
		Component[] items = new Component[frame.getJMenuBar().getMenuCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = frame.getJMenuBar().getMenu(i);
		JMenuItem found = null;
		for (String text : path) {
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found == null)
				throw new AssertionError("no menu item " + String.join(" > ", path));
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The button with that text; off the Swing thread it waits for it (a check box drawn as a border title is there once painted). */
	static AbstractButton button(Container c, String text) {
		// On the Swing thread it looks once, as waiting there would block the painting it waits
		// for.
		long end = System.currentTimeMillis() + (SwingUtilities.isEventDispatchThread() ? 0 : 20000);
		while (true) {
			List<AbstractButton> l = findAll(c, AbstractButton.class, b -> text.equals(b.getText()));
			if (!l.isEmpty())
				return l.get(0);
			if (System.currentTimeMillis() >= end)
				throw new AssertionError("no button " + text);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Component> List<T> findAll(Container c, Class<T> type, Predicate<T> p) {
		List<T> out = new ArrayList<T>();
		for (Component x : c.getComponents()) {
			if (type.isInstance(x) && p.test(type.cast(x)))
				out.add(type.cast(x));
			// Recurses into every container, a matching one included.
			if (x instanceof Container)
				out.addAll(findAll((Container) x, type, p));
		}
		return out;
	}

	static Window awaitWindow(Predicate<Window> p) throws Exception {
		return await("window", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			return null;
		});
	}

	/** Waits for a message box, closes it with the button of that text (null: its first) and returns its message. */
	static String answer(String text) throws Exception {
		Window w = awaitWindow(x -> x instanceof JDialog && !findAll((JDialog) x, JOptionPane.class, o -> true).isEmpty());
		Thread.sleep(200); // the box's shown event resets its value: a press handled before it is lost
		// Runs after the queued events, so the box's shown event is handled first.
		SwingUtilities.invokeAndWait(() -> {});
		JOptionPane o = findAll((JDialog) w, JOptionPane.class, x -> true).get(0);
		// null takes the first button found.
		clickLater(text == null ? findAll(o, AbstractButton.class, b -> true).get(0) : button(o, text));
		await("message closed", () -> w.isShowing() ? null : true);
		return String.valueOf(o.getMessage());
	}

	static String closeMessage() throws Exception {
		return answer(null);
	}

	/** The number of commands the stand-in has logged so far. */
	static int mark() throws Exception {
		// One line per command, so the count marks where the next command will appear.
		return Files.readAllLines(log.toPath()).size();
	}

	/** Waits for a command logged after the mark whose op is the given one, and returns its line. */
	static String awaitCommand(int mark, String op) throws Exception {
		return await("command " + op, () -> {
			List<String> lines = Files.readAllLines(log.toPath());
			// min keeps a mark past the end from failing if the log is shorter.
			for (String l : lines.subList(Math.min(mark, lines.size()), lines.size()))
				if ((" " + l + " ").contains(" " + op + " "))
					return l;
			return null;
		});
	}

	static <T> T await(String what, Callable<T> c) throws Exception {
		// Polls every 100 ms for up to 20 s; a null result means not yet.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T v = c.call();
			if (v != null)
				return v;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
		return null;
	}
}
