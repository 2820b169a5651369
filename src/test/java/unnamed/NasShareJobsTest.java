/*
 * Exercises the unified target's account and sharing configuration as a user does. It opens the
 * users, groups, explorer and shares tabs from the Configuration menu, right-clicks table rows or
 * tree nodes, fills the dialogs that open, and checks the exact command line the device logs.
 * Popups are opened with synthetic right-button presses, and their items are clicked later on the
 * event thread after the menu is hidden. Explorer nodes are clicked through one level at a time,
 * and each level's children are awaited before going deeper. Each test marks the log before its
 * action, so earlier commands are ignored; a dialog is first given bad input, whose message box
 * must be closed before valid input is tried.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import lib.MyTextField;

import org.junit.jupiter.api.Test;

class NasShareJobsTest {
	/** Right-clicks c at (x, y) and clicks the popup item at that path of texts. */
	private static void popup(Component c, int x, int y, String... path) throws Exception {
		// A right-button press at (x, y) with popupTrigger true, dispatched on the event thread.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
		// Takes the first showing popup in any window, so it only matches once the popup has
		// opened.
		JPopupMenu p = await("popup", () -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu m : findAll(w, JPopupMenu.class, JPopupMenu::isShowing))
					return m;
			return null;
		});
		Component[] items = p.getComponents();
		JMenuItem found = null;
		// Descends into a submenu for each further path text; found keeps the last match.
		for (String text : path) {
			for (Component i : items)
				if (i instanceof JMenuItem && text.equals(((JMenuItem) i).getText()))
					found = (JMenuItem) i;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		// A missing or disabled item fails with the path as the message instead of silently
		// clicking nothing.
		assertNotNull(found, String.join(" > ", path));
		assertTrue(found.isEnabled(), String.join(" > ", path));
		// The popup is hidden first and the item clicked later, so the action runs with no popup
		// open and this thread is not blocked by any dialog the action shows.
		SwingUtilities.invokeAndWait(() -> p.setVisible(false));
		clickLater(found);
	}

	/** Right-clicks row of the table (selecting the rows first) and clicks the popup item. */
	private static void popupRows(JTable t, int[] rows, String... path) throws Exception {
		// The rows are selected before the click, so the popup action sees exactly these rows
		// selected.
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			for (int r : rows)
				t.addRowSelectionInterval(r, r);
		});
		// The press lands 2 pixels inside the first row's first cell.
		Rectangle r = t.getCellRect(rows[0], 0, true);
		popup(t, r.x + 2, r.y + 2, path);
	}

	/**
	 * Finds the row whose first column, as a trimmed string, equals name; no match is an assertion
	 * error.
	 */
	private static int row(JTable t, String name) {
		for (int i = 0; i < t.getRowCount(); i++)
			if (name.equals(String.valueOf(t.getValueAt(i, 0)).trim()))
				return i;
		throw new AssertionError("no row " + name);
	}

	/**
	 * Unlike awaitCommand, which matches an op token anywhere in a line, this waits for a log line
	 * after m that equals line exactly.
	 */
	private static void awaitLine(int m, String line) throws Exception {
		await(line, () -> {
			List<String> l = java.nio.file.Files.readAllLines(log.toPath());
			return l.subList(m, l.size()).contains(line) ? true : null;
		});
	}

	private static <T extends Component> T one(Container c, Class<T> type) {
		// The first component of that type under c; if there is none, List.get throws
		// IndexOutOfBoundsException.
		return findAll(c, type, x -> true).get(0);
	}

	private static void type(JTextComponent f, String text) throws Exception {
		// setText fires no key events, so a KEY_RELEASED is dispatched afterwards for key
		// listeners that check the field on key release.
		SwingUtilities.invokeAndWait(() -> {
			f.setText(text);
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	private static JTable tab(String menu, String item, Class<? extends Container> type) throws Exception {
		// Logs in to the unified target and opens Configuration > menu > item. It then waits for
		// the showing tab of that class and for its first table to have rows, so callers start
		// with the data loaded.
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", menu, item));
		Container tab = await("tab", () -> findAll(frame, type, Component::isShowing).stream().findFirst().orElse(null));
		return await("rows", () -> { JTable t = one(tab, JTable.class); return t.getRowCount() > 0 ? t : null; });
	}

	@Test
	void addUserWithGroups() throws Exception {
		JTable users = tab("Account", "title_users", UserTabN.class);
		int m = mark();
		popupRows(users, new int[] { row(users, "bob") }, "add");
		Window dlg = awaitWindow(w -> w instanceof AddUserDialog);
		// The fields in screen order are name, password, retype, quota and email; the short
		// password is refused on OK with secret_len_ng.
		fill(dlg, "carol", "short", "short", "2", "carol@localhost");
		// The name is typed again into the first MyTextField, so its key listener runs.
		type(one(dlg, MyTextField.class), "carol");
		clickLater(button(dlg, "OK"));
		assertEquals("secret_len_ng", closeMessage());
		// null keeps the name; only the two password fields change.
		fill(dlg, null, "secret123456", "secret123456");
		JTable groups = one(dlg, JTable.class);
		// All groups are selected and moved in with btnAdd before OK.
		SwingUtilities.invokeAndWait(() -> groups.selectAll());
		clickLater(button(dlg, "btnAdd"));
		clickLater(button(dlg, "OK"));
		// The quota field's 2 is sent as quota_mb=2048.0, and both selected groups appear in
		// group_arr.
		assertEquals("127.0.0.3 account:create_user name=carol passwd=secret123456 group_arr[]=users group_arr[]=staff quota_mb=2048.0 email=carol@localhost desc=",
			awaitCommand(m, "account:create_user"));
	}

	@Test
	void editUserGroups() throws Exception {
		JTable users = tab("Account", "title_users", UserTabN.class);
		int m = mark();
		popupRows(users, new int[] { row(users, "bob") }, "edit");
		Window dlg = awaitWindow(w -> w instanceof EditUserDialog);
		// Quota 512 and the email "bob", which fails the email format check before anything is
		// sent.
		fill(dlg, "512", "bob");
		clickLater(button(dlg, "OK"));
		assertEquals("warn_email_format", closeMessage());
		fill(dlg, null, "bob@localhost");
		JTable groups = one(dlg, JTable.class);
		SwingUtilities.invokeAndWait(() -> groups.selectAll());
		clickLater(button(dlg, "btnAdd"));
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 account:set_user_prop name=bob group_arr[]=users group_arr[]=staff quota_mb=512.0 email=bob@localhost desc=",
			awaitCommand(m, "account:set_user_prop"));
	}

	@Test
	void changeUserPassword() throws Exception {
		JTable users = tab("Account", "title_users", UserTabN.class);
		int m = mark();
		popupRows(users, new int[] { row(users, "alice") }, "change_passwd");
		Window dlg = awaitWindow(w -> w instanceof ChgPasswdDialog);
		// A mismatched retyped password is refused with a message before anything is sent.
		fill(dlg, "newsecret1234", "newsecret9999");
		clickLater(button(dlg, "OK"));
		assertEquals("passwd_retype_ng", closeMessage());
		fill(dlg, "newsecret1234", "newsecret1234");
		clickLater(button(dlg, "OK"));
		assertEquals("User <alice>'s password has been changed.", closeMessage());
		assertEquals("127.0.0.3 account:set_user_passwd name=alice passwd=newsecret1234", awaitCommand(m, "account:set_user_passwd"));
	}

	@Test
	void deleteUsers() throws Exception {
		JTable users = tab("Account", "title_users", UserTabN.class);
		int m = mark();
		// Having admin in the selection makes the whole delete refused. Because awaitCommand
		// returns the first delete_user after m, the exact expected line also shows that the
		// refusal sent nothing.
		popupRows(users, new int[] { row(users, "admin"), row(users, "bob") }, "Delete");
		assertEquals("rm_adm_user_ng", closeMessage());
		popupRows(users, new int[] { row(users, "alice"), row(users, "bob") }, "Delete");
		// The confirmation names both users; closing it with its first button confirms.
		assertTrue(closeMessage().contains("alice, bob"));
		assertEquals("127.0.0.3 account:delete_user name_arr[]=alice name_arr[]=bob", awaitCommand(m, "account:delete_user"));
	}

	@Test
	void addGroupWithMembers() throws Exception {
		JTable groups = tab("Account", "title_groups", GroupTab.class);
		int m = mark();
		popupRows(groups, new int[] { row(groups, "staff") }, "add");
		Window dlg = awaitWindow(w -> w instanceof AddGroupDialog);
		// An existing group name is refused with name_exist when OK is pressed.
		type(one(dlg, MyTextField.class), "staff");
		clickLater(button(dlg, "OK"));
		assertEquals("name_exist", closeMessage());
		type(one(dlg, MyTextField.class), "team");
		JTable members = one(dlg, JTable.class);
		// Rows 1 and 2 of the candidate table are alice and bob, as the expected line shows.
		SwingUtilities.invokeAndWait(() -> members.setRowSelectionInterval(1, 2));
		clickLater(button(dlg, "btnAdd"));
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 account:create_group name=team user_arr[]=alice user_arr[]=bob desc=", awaitCommand(m, "account:create_group"));
	}

	@Test
	void editGroupMembers() throws Exception {
		JTable groups = tab("Account", "title_groups", GroupTab.class);
		int m = mark();
		popupRows(groups, new int[] { row(groups, "staff") }, "edit");
		Window dlg = awaitWindow(w -> w instanceof EditGroupDialog);
		JTable members = one(dlg, JTable.class);
		// Selecting all candidates adds alice, admin and bob, and the line lists them in that
		// order.
		SwingUtilities.invokeAndWait(() -> members.selectAll());
		clickLater(button(dlg, "btnAdd"));
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 account:set_group_prop name=staff user_arr[]=alice user_arr[]=admin user_arr[]=bob desc=", awaitCommand(m, "account:set_group_prop"));
	}

	@Test
	void deleteGroups() throws Exception {
		JTable groups = tab("Account", "title_groups", GroupTab.class);
		int m = mark();
		popupRows(groups, new int[] { row(groups, "users"), row(groups, "staff") }, "Delete");
		// The confirmation is closed with its first button, which confirms the delete of both
		// groups.
		closeMessage();
		assertEquals("127.0.0.3 account:delete_group name_arr[]=users name_arr[]=staff", awaitCommand(m, "account:delete_group"));
	}

	private static DirectoryTab explorer() throws Exception {
		// Opens Sharing > explorer for the unified target and returns the showing directory tab.
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "Sharing", "title_explorer"));
		return await("explorer", () -> findAll(frame, DirectoryTab.class, Component::isShowing).stream().findFirst().orElse(null));
	}

	/** Clicks through the tree nodes at that path of names, as a user does, and returns the last one's path. */
	private static TreePath select(DirectoryTab tab, String... names) throws Exception {
		// Starts at the root and, for each name, waits for that child to exist under the previous
		// node, because a node's children arrive only after it is selected.
		JTree tree = one(tab, JTree.class);
		TreePath path = new TreePath(tree.getModel().getRoot());
		for (String name : names) {
			TreePath parent = path;
			path = await("node " + name, () -> {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getLastPathComponent();
				for (int i = 0; i < n.getChildCount(); i++)
					if (name.equals(n.getChildAt(i).toString()))
						return parent.pathByAddingChild(n.getChildAt(i));
				return null;
			});
			TreePath p = path;
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
			// Snapshot of the node's children before selection; loading is taken as started once
			// the list differs.
			List<?> before = java.util.Collections.list(n.children());
			// An already selected node is not selected again, because that would load nothing and
			// the wait below would not end.
			if (p.equals(tree.getSelectionPath()))
				continue;
			SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(p));
			await("children of " + name, () -> java.util.Collections.list(n.children()).equals(before) ? null : true);
			SwingUtilities.invokeAndWait(() -> {}); // the event thread may be adding the rest of them
		}
		return path;
	}

	/** Clicks through to the node at that "/"-separated path and right-clicks it. */
	private static void popup(DirectoryTab tab, String node, String... items) throws Exception {
		JTree tree = one(tab, JTree.class);
		// getPathBounds is null until the path is laid out, so await retries the selection and the
		// bounds lookup together.
		Rectangle r = await("node bounds", () -> tree.getPathBounds(select(tab, node.split("/"))));
		popup(tree, r.x + 2, r.y + 2, items);
	}

	private static String shownPath(DirectoryTab tab) {
		// The current path is shown in the first non-editable text field of the tab.
		return findAll(tab, JTextField.class, f -> !f.isEditable()).get(0).getText();
	}

	@Test
	void browseExplorerWithUp() throws Exception {
		DirectoryTab tab = explorer();
		int m = mark();
		TreePath pool = select(tab, "pool1");
		// pool1's children appear in the order UserHome, fs1, vol1.
		assertEquals("[UserHome, fs1, vol1]", java.util.Collections.list(((DefaultMutableTreeNode) pool.getLastPathComponent()).children()).toString());
		select(tab, "pool1", "fs1");
		// Selecting a file system queries its root, sent as an empty folder.
		awaitLine(m, "127.0.0.3 lvm:zfs_query_file zfs_name=pool1/fs1 folder=");
		JTable files = one(tab, JTable.class);
		await("files", () -> files.getRowCount() == 2 ? true : null);
		// Two rows, the docs folder and the readme.txt file, with name and type in columns 0 and
		// 1.
		assertEquals("docs Folder readme.txt File", files.getValueAt(0, 0) + " " + files.getValueAt(0, 1) + " " + files.getValueAt(1, 0) + " " + files.getValueAt(1, 1));
		select(tab, "pool1", "fs1", "docs");
		assertEquals("/pool1/fs1/docs", shownPath(tab));
		// A subfolder query carries the folder with a trailing slash.
		awaitLine(m, "127.0.0.3 lvm:zfs_query_file zfs_name=pool1/fs1 folder=docs/");
		// A fresh mark, so the root query after Up is not matched by the one logged earlier.
		int up = mark();
		// The Up control is the first button inside the content pane.
		clickLater(one(one(tab, DirContentPane.class), AbstractButton.class));
		await("up", () -> "/pool1/fs1".equals(shownPath(tab)) ? true : null);
		awaitLine(up, "127.0.0.3 lvm:zfs_query_file zfs_name=pool1/fs1 folder=");
	}

	@Test
	void createFolder() throws Exception {
		DirectoryTab tab = explorer();
		popup(tab, "pool1/fs1/docs", "create_folder");
		Window dlg = awaitWindow(w -> w instanceof CreateFolderDialog);
		// A slash in the name is refused with an invalid_char message.
		type(one(dlg, MyTextField.class), "a/b");
		int m = mark();
		clickLater(button(dlg, "OK"));
		assertTrue(closeMessage().contains("invalid_char"));
		type(one(dlg, MyTextField.class), "2026");
		clickLater(button(dlg, "OK"));
		// The new folder is sent relative to the file system, under docs.
		assertEquals("127.0.0.3 lvm:zfs_create_folder zfs_name=pool1/fs1 folder=docs/2026", awaitCommand(m, "lvm:zfs_create_folder"));
	}

	@Test
	void renameFolder() throws Exception {
		DirectoryTab tab = explorer();
		popup(tab, "pool1/fs1/docs", "rename_folder");
		Window dlg = awaitWindow(w -> w instanceof EditFolderDialog);
		// A colon in the new name is refused in the same way.
		type(one(dlg, MyTextField.class), "a:b");
		int m = mark();
		clickLater(button(dlg, "OK"));
		assertTrue(closeMessage().contains("invalid_char"));
		type(one(dlg, MyTextField.class), "papers");
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_rename_folder zfs_name=pool1/fs1 old_folder=docs new_folder=papers", awaitCommand(m, "lvm:zfs_rename_folder"));
	}

	@Test
	void deleteFolder() throws Exception {
		DirectoryTab tab = explorer();
		int m = mark();
		popup(tab, "pool1/fs1/docs", "rm_folder");
		assertTrue(closeMessage().contains("docs"));
		assertEquals("127.0.0.3 lvm:zfs_delete_folder zfs_name=pool1/fs1 folder=docs", awaitCommand(m, "lvm:zfs_delete_folder"));
	}

	private static AbstractButton nth(Container c, String text, int i) {
		// The i-th button with that text in component order, for dialogs that have several buttons
		// with one label.
		return findAll(c, AbstractButton.class, b -> text.equals(b.getText())).get(i);
	}

	/** Selects the rows with those names in the table and presses the button. */
	private static void pick(JTable t, AbstractButton b, String... names) throws Exception {
		// Each named row is added to the selection as a one-row interval on the event thread, and
		// the button is clicked afterwards.
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			for (String n : names)
				t.addRowSelectionInterval(row(t, n), row(t, n));
		});
		clickLater(b);
	}

	@Test
	void shareFolderOverCifsNfsAfpFtpWithRights() throws Exception {
		DirectoryTab tab = explorer();
		// add_share_1 in the add_share submenu opens the CIFS/NFS/AFP/FTP dialog; add_share_2
		// opens the WebDAV one.
		popup(tab, "pool1/fs1/docs", "add_share", "add_share_1");
		Window dlg = awaitWindow(w -> w instanceof AddShareDialog);
		clickLater(button(dlg, "sel_user_and_group"));
		Window sel = awaitWindow(w -> w instanceof SelectUserGroupDialog);
		List<JTable> t = findAll(sel, JTable.class, x -> true);
		// The users go through the first table and the first btnAdd, and the group goes through
		// the third table and the second btnAdd.
		pick(t.get(0), nth(sel, "btnAdd", 0), "alice", "bob");
		pick(t.get(2), nth(sel, "btnAdd", 1), "staff");
		clickLater(button(sel, "OK"));
		JTable rights = one(dlg, JTable.class);
		// The rights table lists the three chosen names. Only alice is set to Read/Write in column
		// 1, so the others are sent in perm_ro_arr, with @ before the group.
		await("rights", () -> rights.getRowCount() == 3 ? true : null);
		SwingUtilities.invokeAndWait(() -> rights.setValueAt("Read/Write", row(rights, "alice"), 1));
		// Each protocol check box is toggled; clickLater queues the clicks in order on the event
		// thread.
		for (String proto : new String[] { "CIFS", "NFS", "AFP", "FTP" })
			clickLater(button(dlg, proto));
		// The first Settings button sets the CIFS name; the second opens the NFS rules.
		clickLater(nth(dlg, "Settings", 0));
		Window name = awaitWindow(w -> w instanceof SetShareNameDialog);
		fill(name, "fs1");
		clickLater(button(name, "OK"));
		clickLater(nth(dlg, "Settings", 1));
		Window nfs = awaitWindow(w -> w instanceof SetNfsShareDialog);
		// The second text field takes the host. An octet of 300 is refused when Add is pressed.
		fill(nfs, null, "300.1.1.1");
		clickLater(button(nfs, "  Add "));
		assertEquals("Invalid value for setting IP address.", closeMessage());
		fill(nfs, null, "127.0.0.10");
		SwingUtilities.invokeAndWait(() -> findAll(nfs, JComboBox.class, x -> true).get(1).setSelectedItem("NONE"));
		clickLater(button(nfs, "  Add "));
		// Everyone, with the first combo at index 1, adds the *(rw,sync) rule.
		clickLater(button(nfs, "Everyone: "));
		SwingUtilities.invokeAndWait(() -> findAll(nfs, JComboBox.class, x -> true).get(0).setSelectedIndex(1));
		clickLater(button(nfs, "  Add "));
		clickLater(button(nfs, "OK"));
		int m = mark();
		clickLater(button(dlg, "OK"));
		// The CIFS name fs1 is refused on OK. A new name is set, and the next OK sends the share,
		// with the other protocol names taken from the folder name docs.
		assertEquals("set_cifs_name_ng", closeMessage());
		clickLater(nth(dlg, "Settings", 0));
		name = awaitWindow(w -> w instanceof SetShareNameDialog);
		fill(name, "docs-smb");
		clickLater(button(name, "OK"));
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_add_share zfs_name=pool1/fs1 folder=docs cifs_name=docs-smb afp_name=docs nfs_name=docs ftp_name=docs"
			+ " perm_rw_arr[]=alice perm_ro_arr[]=bob perm_ro_arr[]=@staff nfs_rule_arr[]=127.0.0.10(ro,sync) nfs_rule_arr[]=*(rw,sync)",
			awaitCommand(m, "lvm:zfs_add_share"));
	}

	@Test
	void shareFolderOverWebDav() throws Exception {
		DirectoryTab tab = explorer();
		popup(tab, "pool1/fs1/docs", "add_share", "add_share_2");
		Window dlg = awaitWindow(w -> w instanceof AddWebDAVDialog);
		pick(one(dlg, JTable.class), button(dlg, "btnAdd"), "alice", "bob");
		clickLater(button(dlg, "read_write"));
		// A question mark in the share name is refused.
		fill(dlg, "a?b");
		int m = mark();
		clickLater(button(dlg, "OK"));
		assertTrue(closeMessage().contains("invalid_char"));
		fill(dlg, "docs-dav");
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_add_share zfs_name=pool1/fs1 folder=docs webdav_name=docs-dav perm_rw_arr[]=alice perm_rw_arr[]=bob",
			awaitCommand(m, "lvm:zfs_add_share"));
	}

	@Test
	void editShareAndWebDavShare() throws Exception {
		DirectoryTab tab = explorer();
		popup(tab, "pool1/fs1", "edit_share", "add_share_1");
		Window dlg = awaitWindow(w -> w instanceof AddShareDialog);
		// FTP and AFP are toggled on the existing share, after which the expected line has an
		// empty ftp_name and afp_name=fs1. folder is empty because the share is at the file
		// system's root.
		clickLater(button(dlg, "FTP"));
		clickLater(button(dlg, "AFP"));
		int m = mark();
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_modify_share zfs_name=pool1/fs1 folder= cifs_name=fs1 afp_name=fs1 nfs_name=fs1 ftp_name= perm_rw_arr[]=@users perm_ro_arr[]=guest nfs_rule_arr[]=*(rw)",
			awaitCommand(m, "lvm:zfs_modify_share"));
		// The WebDAV edit of the same share only sets its name.
		popup(tab, "pool1/fs1", "edit_share", "add_share_2");
		dlg = awaitWindow(w -> w instanceof AddWebDAVDialog);
		fill(dlg, "fs1-dav");
		m = mark();
		clickLater(button(dlg, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_modify_share zfs_name=pool1/fs1 folder= webdav_name=fs1-dav perm_rw_arr[]=@users", awaitCommand(m, "lvm:zfs_modify_share"));
	}

	@Test
	void removeShareFromExplorerAndSharesTab() throws Exception {
		DirectoryTab tab = explorer();
		int m = mark();
		// Removing a share from the explorer and from the shares tab both send delete_share with
		// the file system and an empty folder.
		popup(tab, "pool1/fs1", "rm_share");
		assertTrue(closeMessage().contains("fs1"));
		assertEquals("127.0.0.3 lvm:zfs_delete_share zfs_name=pool1/fs1 folder=", awaitCommand(m, "lvm:zfs_delete_share"));
		JTable shares = tab("Sharing", "title_shares", SharesTab.class);
		m = mark();
		// Shares tab rows are keyed by a path that ends with a slash.
		popupRows(shares, new int[] { row(shares, "/pool1/UserHome/") }, "rm_share");
		assertTrue(closeMessage().contains("pool1/UserHome/"));
		assertEquals("127.0.0.3 lvm:zfs_delete_share zfs_name=pool1/UserHome folder=", awaitCommand(m, "lvm:zfs_delete_share"));
	}

	@Test
	void listAllShares() throws Exception {
		JTable shares = tab("Sharing", "title_shares", SharesTab.class);
		// Two shares are listed. The fs1 row's cells are joined with | so every column is compared
		// at once, an empty cell giving ||.
		assertEquals(2, shares.getRowCount());
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < shares.getColumnCount(); c++)
			sb.append(shares.getValueAt(row(shares, "/pool1/fs1/"), c)).append('|');
		assertEquals("/pool1/fs1/|fs1|fs1||fs1|fs1|Yes|Yes|No|Yes|Yes|", sb.toString());
	}
}
