/*
 * Drives the storage screens of a logged-in unified console through its Swing UI and checks the
 * command line each action sends. Helpers open a tab by menu path, or find an Explorer tree node.
 * They raise the right-click popup over table rows or that node and walk the popup by item text.
 * Other helpers then fill, tick and choose in the dialog that opens. Each test takes a mark before
 * the action, so awaitCommand is asked only for a line sent after that point. A new mark is taken
 * whenever the same operation is expected again. Some tests end by waiting for the target's
 * refresh task to be set again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import lib.MyTableModel;

class NasStorageJobsTest {
	/** Opens the tab through Configuration > Storage > item (or another menu path; the snapshot schedule tab, which has no menu item, by its tab). */
	private static <T extends Component> T tab(Class<T> c, String... item) throws Exception {
		// Runs on every tab lookup, so tests that open a second tab go through loggedIn again.
		loggedIn(ManagedType.UNIFIED);
		// One item is taken as the last step under Configuration > Storage. Two or more form the
		// whole path, as in explorer's { "Configuration", "Sharing", "title_explorer" }.
		clickLater(menuItem(item.length > 1 ? item : new String[] { "Configuration", "Storage", item[0] }));
		T t = await(c.getSimpleName(), () -> {
			// Only components whose direct parent is a JTabbedPane count, and the first one wins.
			// The lambda returns null while there is none.
			List<T> l = findAll(frame, c, x -> x.getParent() instanceof JTabbedPane);
			return l.isEmpty() ? null : l.get(0);
		});
		// A page can exist as an unselected tab, so it is selected on the event thread. It is
		// returned only once isShowing is true.
		SwingUtilities.invokeAndWait(() -> ((JTabbedPane) t.getParent()).setSelectedComponent(t));
		return await("shown", () -> t.isShowing() ? t : null);
	}

	/** Selects the table rows whose element has that ID or Name (none: a click below the rows), right-clicks and returns the menu item at the path, clicked if enabled. */
	private static JMenuItem popup(Container tab, String[] rows, String... path) throws Exception {
		// Only the tab's first JTable is used.
		JTable t = findAll(tab, JTable.class, x -> true).get(0);
		// The lambda returns null while any key has no row yet, so a partly loaded table is never
		// selected from. With no keys it returns an empty array at once.
		int[] idx = await("rows " + Arrays.toString(rows), () -> {
			int[] r = new int[rows.length];
			for (int i = 0; i < rows.length; i++)
				if ((r[i] = row(t, rows[i])) < 0)
					return null;
			return r;
		});
		// The rectangle callable runs inside menu on the event thread, once per retry, so the
		// selection is rebuilt before every press.
		return menu(t, () -> {
			t.clearSelection();
			for (int r : idx)
				t.addRowSelectionInterval(r, r);
			// With no keys the index is rowCount + 1 (4 for a 3-row table), which lies past every
			// row. JTable places that rectangle below the rows, so nothing is hit.
			return t.getCellRect(idx.length > 0 ? idx[0] : t.getRowCount() + 1, 0, true);
		}, path);
	}

	/** Right-clicks the Explorer (Configuration > Sharing) tree node of that name and returns the menu item at the path, clicked if enabled. */
	private static JMenuItem explorer(String name, String... path) throws Exception {
		// The Explorer page is a DirectoryTab, and its first JTree is the one searched.
		JTree t = findAll(tab(DirectoryTab.class, "Configuration", "Sharing", "title_explorer"), JTree.class, x -> true).get(0);
		int r = await("node " + name, () -> {
			// getRowCount is read again on each pass, so rows that appear when a pool is expanded
			// earlier in this loop are visited in the same scan.
			for (int i = 0; i < t.getRowCount(); i++) {
				Object o = ((DefaultMutableTreeNode) t.getPathForRow(i).getLastPathComponent()).getUserObject();
				// The row index is copied to a final local so the expand lambda can capture it.
				int k = i;
				// Pool nodes are expanded as they are met, so the file systems and volumes under
				// them get rows that the name check can reach.
				if (o instanceof ZfsInfo && ((ZfsInfo) o).getType() == ZfsType.POOL)
					SwingUtilities.invokeAndWait(() -> t.expandRow(k));
				// Matches on the ZfsInfo name alone, so the first row with that name wins. Null is
				// returned until such a row exists.
				if (o instanceof ZfsInfo && ((ZfsInfo) o).getName().equals(name))
					return i;
			}
			return null;
		});
		// The node's row bounds are read again on each retry of the press.
		return menu(t, () -> t.getRowBounds(r), path);
	}

	/**
	 * Shared by popup and explorer. It presses the right button over the rectangle and then looks
	 * up the path in the popup that opened.
	 */
	private static JMenuItem menu(JComponent c, Callable<Rectangle> at, String... path) throws Exception {
		// The press is repeated until the MenuSelectionManager holds a selected path, that is,
		// until a popup is open. Errors other than the component state one are rethrown wrapped.
		await("popup", () -> {
			SwingUtilities.invokeAndWait(() -> {
				try { // the console re-adds its work panel after each reply (QCentral.update), so it may be off screen a moment
					Rectangle b = at.call();
					// The press lands 2 pixels inside the rectangle as button 3, with the
					// popup-trigger flag set.
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
				} catch (IllegalComponentStateException e) {
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			return MenuSelectionManager.defaultManager().getSelectedPath().length > 0 ? true : null;
		});
		// The first element of the selected path is taken to be the popup itself.
		Component[] items = ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponents();
		JMenuItem found = null;
		// For each label, the last item with that text at the current level is kept, and a JMenu
		// match moves the search into its submenu. A label that is not found leaves found null and
		// the level unchanged, so the result rests on the final label alone.
		for (String s : path) {
			found = null;
			for (Component x : items)
				if (x instanceof JMenuItem && s.equals(((JMenuItem) x).getText()))
					found = (JMenuItem) x;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		// The popup is closed before the item is clicked. A disabled item is returned without a
		// click, so tests can assert on isEnabled.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		if (found != null && found.isEnabled())
			clickLater(found);
		return found;
	}

	private static int row(JTable t, String key) {
		for (int i = 0; i < t.getRowCount(); i++) {
			// Each view row is converted to its model row before the user object is read, so the
			// match survives sorting. The returned index is the view index that selection uses.
			Element el = (Element) ((MyTableModel) t.getModel()).getRowUserObject(t.convertRowIndexToModel(i));
			// A missing DOM attribute reads as an empty string, so either attribute can match the
			// key. The method returns -1 when no row matches.
			if (key.equals(el.getAttribute("ID")) || key.equals(el.getAttribute("Name")))
				return i;
		}
		return -1;
	}

	/** Waits for a dialog of that class, types the texts into its fields (with a key release, as typing does). */
	private static Window dialog(Class<?> c, String... texts) throws Exception {
		return type(awaitWindow(c::isInstance), texts);
	}

	private static Window type(Window w, String... texts) throws Exception {
		// Text goes in through fill first. The key release then goes to every editable JTextField,
		// including those whose text did not change.
		fill(w, texts);
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField f : findAll(w, JTextField.class, JTextField::isEditable))
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		return w;
	}

	/** Ticks the check boxes (column 0) of these rows of the window's first table. */
	private static void tick(Window w, int... rows) throws Exception {
		JTable t = findAll(w, JTable.class, x -> true).get(0);
		// Values are written through the table on the event thread, so rows are view indexes.
		SwingUtilities.invokeAndWait(() -> {
			for (int r : rows)
				t.setValueAt(true, r, 0);
		});
	}

	private static void choose(Window w, String item) throws Exception {
		// Takes the first combo box whose model already holds the item and selects it there. The
		// cast expects a DefaultComboBoxModel.
		SwingUtilities.invokeAndWait(() -> findAll(w, JComboBox.class, c -> ((DefaultComboBoxModel) c.getModel()).getIndexOf(item) >= 0).get(0).setSelectedItem(item));
	}

	/** Fills the pool wizard's first step: name, RAID 1 and the two free disks (6 and 7). */
	private static Window poolWizard(String name) throws Exception {
		// expandPool passes null here instead of a pool name.
		Window w = dialog(PoolCreateWizard.class, name);
		choose(w, "RAID 1");
		JTable t = findAll(w, JTable.class, x -> true).get(0);
		// Rows 0 and 1 of the wizard's first table are selected before Add is clicked.
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 1));
		clickLater(button(w, "btnAdd"));
		return w;
	}

	private static void finish(Window w) throws Exception {
		// Next is clicked until Finish shows. The empty invokeAndWait lets the events queued by
		// the click run before isShowing is checked again.
		while (!button(w, "Finish").isShowing()) {
			SwingUtilities.invokeAndWait(button(w, "Next >")::doClick);
			SwingUtilities.invokeAndWait(() -> {});
		}
		clickLater(button(w, "Finish"));
	}

	/**
	 * Lets a test write rows() for an empty key array, which makes popup click below the rows with
	 * nothing selected.
	 */
	private static String[] rows(String... keys) {
		return keys;
	}

	@Test
	void freeDisks() throws Exception {
		PdTabN t = tab(PdTabN.class, "PhysicalDisk");
		// Disk 6 must get the item disabled. Disks 1 and 2 send the command once the message is
		// closed.
		assertFalse(popup(t, rows("6"), "pd_vg_cfm_3_fr").isEnabled());
		int m = mark();
		popup(t, rows("1", "2"), "pd_vg_cfm_3_fr");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zpool_free_pd dev_arr[]=1 dev_arr[]=2", awaitCommand(m, "lvm:zpool_free_pd"));
	}

	@Test
	void createPool() throws Exception {
		PoolTab t = tab(PoolTab.class, "Pool");
		// With no rows selected, Create comes from a click on empty table space.
		popup(t, rows(), "Create");
		Window w = poolWizard("pool1");
		// Next with the existing name pool1 is refused with name_exist. pool3 is then typed in,
		// and the wizard is run to Finish.
		clickLater(button(w, "Next >"));
		assertEquals("name_exist", closeMessage());
		type(w, "pool3");
		int m = mark();
		finish(w);
		assertEquals("127.0.0.3 lvm:zpool_create pool=pool3 raid_level=1 num_cell=1 home_dir=0 dev_arr[]=6 dev_arr[]=7 wce=1 spindown=0 readahead=1 cmdque=1", awaitCommand(m, "lvm:zpool_create"));
	}

	@Test
	void expandPool() throws Exception {
		int m = mark();
		popup(tab(PoolTab.class, "Pool"), rows("pool2"), "Expand");
		// Expand reuses the create wizard's first step. The command carries the selected pool2
		// with disks 6 and 7.
		finish(poolWizard(null));
		assertEquals("127.0.0.3 lvm:zpool_expand pool=pool2 raid_level=1 num_cell=1 dev_arr[]=6 dev_arr[]=7", awaitCommand(m, "lvm:zpool_expand"));
	}

	@Test
	void deletePool() throws Exception {
		PoolTab t = tab(PoolTab.class, "Pool");
		// pool1 holds file systems or volumes, so Delete only brings a message. pool2 is then
		// deleted after its message is closed.
		popup(t, rows("pool1"), "Delete");
		assertEquals("Cannot delete a pool with file system(s) or volume(s).", closeMessage());
		int m = mark();
		popup(t, rows("pool2"), "Delete");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zpool_delete pool_arr[]=pool2", awaitCommand(m, "lvm:zpool_delete"));
	}

	@Test
	void setHomePool() throws Exception {
		PoolTab t = tab(PoolTab.class, "Pool");
		// pool1 gets the item disabled. For pool2 the click sends the command with no dialog or
		// message in between.
		assertFalse(popup(t, rows("pool1"), "Set home directory").isEnabled());
		int m = mark();
		popup(t, rows("pool2"), "Set home directory");
		assertEquals("127.0.0.3 lvm:zpool_set_home_dir pool=pool2", awaitCommand(m, "lvm:zpool_set_home_dir"));
		refreshRestarted();
	}

	@Test
	void addReadCacheWriteCacheAndSpare() throws Exception {
		PoolTab t = tab(PoolTab.class, "Pool");
		int m = mark();
		// Each addition opens SelectPdDialog, and row 0 is ticked there. The ticked disk shows in
		// the command: 7 for pool2, 6 for pool1.
		popup(t, rows("pool2"), "menu_add_pd", "Cache");
		Window w = dialog(SelectPdDialog.class);
		tick(w, 0);
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zpool_add_cache pool=pool2 dev_arr[]=7", awaitCommand(m, "lvm:zpool_add_cache"));
		popup(t, rows("pool2"), "menu_add_pd", "Log");
		w = dialog(SelectPdDialog.class);
		tick(w, 0);
		// With one disk ticked, RAID 1 leaves OK disabled. RAID 0 enables it, and a warning comes
		// up before the command is sent with mirror=0.
		choose(w, "RAID 1");
		assertFalse(button(w, "OK").isEnabled());
		choose(w, "RAID 0");
		clickLater(button(w, "OK"));
		assertTrue(closeMessage().startsWith("WARNING! Using RAID 0 for write cache"));
		assertEquals("127.0.0.3 lvm:zpool_add_intent_log pool=pool2 mirror=0 dev_arr[]=7", awaitCommand(m, "lvm:zpool_add_intent_log"));
		popup(t, rows("pool1"), "menu_add_pd", "DedicatedSpare");
		w = dialog(SelectPdDialog.class);
		tick(w, 0);
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zpool_add_spare pool=pool1 dev_arr[]=6", awaitCommand(m, "lvm:zpool_add_spare"));
	}

	@Test
	void removeSpareReadCacheAndWriteCache() throws Exception {
		PoolTab t = tab(PoolTab.class, "Pool");
		int m = mark();
		popup(t, rows("pool1"), "menu_free_pd", "DedicatedSpare");
		Window w = dialog(FreePdDialog.class);
		tick(w, 0);
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zpool_free_pd dev_arr[]=5", awaitCommand(m, "lvm:zpool_free_pd"));
		Window first = w;
		// Waits for the first FreePdDialog to close, so the next dialog lookup cannot return it
		// instead of the new one.
		await("dialog closed", () -> first.isShowing() ? null : true);
		popup(t, rows("pool2"), "menu_free_pd", "Cache");
		w = dialog(FreePdDialog.class);
		tick(w, 0);
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zpool_remove_cache pool=pool2 dev_arr[]=10", awaitCommand(m, "lvm:zpool_remove_cache"));
		// A fresh mark is needed because zpool_remove_cache was already sent after the old mark
		// and would match again.
		m = mark();
		popup(t, rows("pool2"), "menu_free_pd", "Log");
		// The write cache uses FreePdDialogEX, yet it sends the same remove_cache operation as the
		// read cache.
		w = dialog(FreePdDialogEX.class);
		tick(w, 0);
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zpool_remove_cache pool=pool2 dev_arr[]=1", awaitCommand(m, "lvm:zpool_remove_cache"));
	}

	@Test
	void poolDiskProperties() throws Exception {
		int m = mark();
		popup(tab(PoolTab.class, "Pool"), rows("pool1"), "SetDiskProperty");
		Window w = dialog(SetDiskPropDialog.class);
		choose(w, "5 min");
		clickLater(button(w, "OK"));
		// 5 min is sent as spindown=300, which is 5 × 60 seconds.
		assertEquals("127.0.0.3 lvm:zpool_set_pd_property pool=pool1 wce=1 spindown=300 readahead=1 cmdque=1", awaitCommand(m, "lvm:zpool_set_pd_property"));
	}

	@Test
	void createFileSystemAndVolume() throws Exception {
		ZfsTab t = tab(ZfsTab.class, "ZFS");
		popup(t, rows(), "Create");
		// fs1 already exists, so OK is refused with name_exist. The size 2 becomes quota and
		// reservation 2048.0, which is 2 × 1024.
		Window w = dialog(CreateFileSystemDialog.class, "fs1", "2");
		clickLater(button(w, "OK"));
		assertEquals("name_exist", closeMessage());
		// Only the name is refilled, and the size typed before carries into the command.
		fill(w, "fs2");
		int m = mark();
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_fs pool=pool1 name=fs2 dedup=0 compress=0 quota_mb=2048.0 reserved_mb=2048.0 copies=1 sync=1", awaitCommand(m, "lvm:zfs_create_fs"));
		popup(t, rows(), "Create");
		w = dialog(CreateFileSystemDialog.class, "vol2", "1");
		// Choosing Volume sends zfs_create_vol, where size 1 gives vol_size 1024.0. Its operation
		// differs from the file system's, so the same mark still serves.
		clickLater(button(w, "Volume"));
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_vol pool=pool1 name=vol2 vol_size=1024.0 blk_size=65536 dedup=0 compress=0 reserved_mb=1024.0 copies=1 sync=1", awaitCommand(m, "lvm:zfs_create_vol"));
		// A fresh mark is needed because zfs_create_fs was already sent after the old mark.
		m = mark();
		// Create on the pool2 tree node puts pool2 in the command.
		explorer("pool2", "Create");
		clickLater(button(dialog(CreateFileSystemDialog.class, "fs3", "1"), "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_fs pool=pool2 name=fs3 dedup=0 compress=0 quota_mb=1024.0 reserved_mb=1024.0 copies=1 sync=1", awaitCommand(m, "lvm:zfs_create_fs"));
	}

	@Test
	void editFileSystemAndVolume() throws Exception {
		int m = mark();
		popup(tab(ZfsTab.class, "ZFS"), rows("pool1/fs1"), "edit");
		// Renaming to the existing vol1 is refused. Size 3 is sent as 3072.0.
		Window w = dialog(EditFileSystemDialog.class, "vol1", "3");
		clickLater(button(w, "OK"));
		assertEquals("name_exist", closeMessage());
		fill(w, "fs1b");
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_set_prop zfs_name=pool1/fs1 name=fs1b size_mb=3072.0 reserved_mb=3072.0 dedup=0 compress=1 copies=1 sync=1", awaitCommand(m, "lvm:zfs_set_prop"));
		// A fresh mark is needed because zfs_set_prop was already sent for fs1.
		m = mark();
		explorer("vol1", "edit_vol");
		// Accepting the volume's dialog unchanged sends its current values.
		clickLater(button(dialog(EditFileSystemDialog.class), "OK"));
		assertEquals("127.0.0.3 lvm:zfs_set_prop zfs_name=pool1/vol1 name=vol1 size_mb=102400.0 reserved_mb=102400.0 dedup=0 compress=0 copies=1 sync=1", awaitCommand(m, "lvm:zfs_set_prop"));
	}

	@Test
	void deleteFileSystemsAndVolumes() throws Exception {
		int m = mark();
		// Both rows are selected, and the confirmation text lists both names joined by a comma.
		popup(tab(ZfsTab.class, "ZFS"), rows("pool1/fs1", "pool1/vol1"), "Delete");
		assertTrue(closeMessage().startsWith("info_rm_zfspool1/fs1, pool1/vol1 ?"));
		assertEquals("127.0.0.3 lvm:zfs_delete zfs_arr[]=pool1/fs1 zfs_arr[]=pool1/vol1", awaitCommand(m, "lvm:zfs_delete"));
		// A fresh mark is needed because zfs_delete was already sent for both rows.
		m = mark();
		// Deleting from the tree node removes only pool1/fs1.
		explorer("fs1", "rm_fs");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zfs_delete zfs_arr[]=pool1/fs1", awaitCommand(m, "lvm:zfs_delete"));
	}

	@Test
	void takeSnapshot() throws Exception {
		int m = mark();
		popup(tab(ZfsTab.class, "ZFS"), rows("pool1/fs1"), "take_snapshot");
		// A name with a space is refused, and only the start of that message is checked.
		Window w = dialog(SnapshotCreateDialog.class, "my snap");
		clickLater(button(w, "OK"));
		assertTrue(closeMessage().startsWith("Snapshot name "));
		fill(w, "snap1");
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_snap zfs_name=pool1/fs1 snap_name=snap1", awaitCommand(m, "lvm:zfs_create_snap"));
		m = mark();
		explorer("vol1", "take_snapshot");
		clickLater(button(dialog(SnapshotCreateDialog.class, "snap2"), "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_snap zfs_name=pool1/vol1 snap_name=snap2", awaitCommand(m, "lvm:zfs_create_snap"));
		m = mark();
		// From the Snapshot tab with no row selected, the expected command targets pool1/UserHome.
		popup(tab(SnapTabN.class, "Snapshot"), rows(), "take_snapshot");
		clickLater(button(dialog(SnapshotCreateDialog.class, "snap3"), "OK"));
		assertEquals("127.0.0.3 lvm:zfs_create_snap zfs_name=pool1/UserHome snap_name=snap3", awaitCommand(m, "lvm:zfs_create_snap"));
	}

	@Test
	void snapshotScheduleOffPeriodicOnce() throws Exception {
		ZfsTab t = tab(ZfsTab.class, "ZFS");
		int m = mark();
		popup(t, rows("pool1/fs1"), "udv_snap_auto");
		Window w = dialog(ScheduleDialog.class);
		clickLater(button(w, "Disabled"));
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_set_snap_sched zfs_name=pool1/fs1", awaitCommand(m, "lvm:zfs_set_snap_sched"));
		m = mark();
		popup(t, rows("pool1/fs1"), "udv_snap_auto");
		w = dialog(ScheduleDialog.class);
		clickLater(button(w, "Scheduled"));
		// After Sun is clicked, the expected command lists days 1 to 6, weeks 0 to 4 and 02:00.
		clickLater(button(w, "Sun"));
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_set_snap_sched zfs_name=pool1/fs1 day_arr[]=1 day_arr[]=2 day_arr[]=3 day_arr[]=4 day_arr[]=5 day_arr[]=6"
			+ " week_arr[]=0 week_arr[]=1 week_arr[]=2 week_arr[]=3 week_arr[]=4 hour_arr[]=2 minute_arr[]=0", awaitCommand(m, "lvm:zfs_set_snap_sched"));
		m = mark();
		explorer("vol1", "udv_snap_auto");
		w = dialog(ScheduleDialog.class);
		clickLater(button(w, "one_time"));
		JSpinner sp = findAll(w, JSpinner.class, x -> true).get(0);
		// The deprecated Date constructor counts years from 1900 and months from 0, so (127, 0, 2,
		// 3, 4) is 2027-01-02 03:04, as the command expects.
		SwingUtilities.invokeAndWait(() -> sp.setValue(new Date(127, 0, 2, 3, 4)));
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_set_snap_sched zfs_name=pool1/vol1 start_time=2027-01-02 03:04", awaitCommand(m, "lvm:zfs_set_snap_sched"));
	}

	@Test
	void exportVolumeAsLunAndRemoveIt() throws Exception {
		LunTabN t = tab(LunTabN.class, "LogicalUnit");
		int m = mark();
		popup(t, rows(), "Attach");
		Window w = dialog(LunAttachDialogN.class, "iqn.1991-05.local.host2");
		// Waits for the dialog's LUN query to be sent, then for OK to become enabled, before a LUN
		// is chosen.
		awaitCommand(m, "service:iscsi_query_avail_lun");
		await("LUN list", () -> button(w, "OK").isEnabled() ? true : null);
		choose(w, "2");
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 service:iscsi_lun_attach zfs_name=pool1/vol1 host=iqn.1991-05.local.host2 target=0 lun=2 perm=3", awaitCommand(m, "service:iscsi_lun_attach"));
		refreshRestarted();
		m = mark();
		// Keys 0 and 1 match rows by ID, which gives lun_id_arr 0 and 1.
		popup(t, rows("0", "1"), "Detach");
		closeMessage();
		assertEquals("127.0.0.3 service:iscsi_lun_detach lun_id_arr[]=0 lun_id_arr[]=1", awaitCommand(m, "service:iscsi_lun_detach"));
		m = mark();
		popup(tab(ZfsTab.class, "ZFS"), rows("pool1/vol1"), "detach_lun");
		Window d = dialog(LunDetachDialogN.class);
		// Ticking both LUNs in the volume's detach dialog sends the same command as the tab's
		// Detach.
		tick(d, 0, 1);
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:iscsi_lun_detach lun_id_arr[]=0 lun_id_arr[]=1", awaitCommand(m, "service:iscsi_lun_detach"));
		m = mark();
		explorer("vol1", "attach_lun");
		Window a = dialog(LunAttachDialogN.class, "iqn.1991-05.local.host3");
		await("LUN list", () -> button(a, "OK").isEnabled() ? true : null);
		// OK is pressed with the first LUN offered, which is 1 in the expected command.
		clickLater(button(a, "OK"));
		assertEquals("127.0.0.3 service:iscsi_lun_attach zfs_name=pool1/vol1 host=iqn.1991-05.local.host3 target=0 lun=1 perm=3", awaitCommand(m, "service:iscsi_lun_attach"));
	}

	@Test
	void rollBackCloneAndDeleteSnapshots() throws Exception {
		SnapTabN t = tab(SnapTabN.class, "Snapshot");
		int m = mark();
		popup(t, rows("pool1/fs1@daily1"), "udv_snap_rollback");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zfs_rollback_snap snap=pool1/fs1@daily1", awaitCommand(m, "lvm:zfs_rollback_snap"));
		popup(t, rows("pool1/fs1@daily1"), "Clone");
		// A space in the clone name is refused with invalid_char2. type then refills the field and
		// fires the key release before the retry.
		Window w = dialog(CloneCreateDialog.class, "fs1 copy");
		clickLater(button(w, "OK"));
		assertEquals("Input name invalid_char2", closeMessage());
		type(w, "fs1copy");
		clickLater(button(w, "OK"));
		assertEquals("127.0.0.3 lvm:zfs_clone_snap snap=pool1/fs1@daily1 target_pool_name=pool1 target_zfs_name=fs1copy", awaitCommand(m, "lvm:zfs_clone_snap"));
		popup(t, rows("pool1/fs1@daily1", "pool1/fs1@daily2"), "Delete");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zfs_delete_snap snap_arr[]=pool1/fs1@daily1 snap_arr[]=pool1/fs1@daily2", awaitCommand(m, "lvm:zfs_delete_snap"));
	}

	@Test
	void listAndRemoveSnapshotSchedules() throws Exception {
		int m = mark();
		// The schedule page is found after Pool is opened, as the first SnapshotSchdTabN that sits
		// in a tabbed pane.
		popup(tab(SnapshotSchdTabN.class, "Pool"), rows("pool1/fs1", "pool1/vol1"), "Remove");
		closeMessage();
		assertEquals("127.0.0.3 lvm:zfs_remove_snap_sched zfs_arr[]=pool1/fs1 zfs_arr[]=pool1/vol1", awaitCommand(m, "lvm:zfs_remove_snap_sched"));
		refreshRestarted();
	}

	/** Waits until the target's refresh timer runs again after an action paused it. */
	private static void refreshRestarted() throws Exception {
		// m_task is private to TargetInfo, so it is read by reflection. The wait ends once it is
		// non-null.
		Field f = TargetInfo.class.getDeclaredField("m_task");
		f.setAccessible(true);
		await("refresh restarted", () -> f.get(target(ManagedType.UNIFIED)));
	}
}
