package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.StandInDevice;

class SanVolumeJobsTest {
	/** Opens View > Volume > item on the logged-in SAN target and returns the table of that tab. */
	static JTable tab(String item) throws Exception {
		loggedIn(ManagedType.SAN);
		clickLater(menuItem("View", "Volume", item));
		return await(item, () -> {
			// Only showing tab panes whose selected tab is a ConfigTabPanel count. The first
			// showing table of the tab titled item is returned.
			for (JTabbedPane p : findAll(frame, JTabbedPane.class, x -> x.isShowing() && x.getSelectedComponent() instanceof ConfigTabPanel))
				if (item.equals(p.getTitleAt(p.getSelectedIndex())))
					return findAll((Container) p.getSelectedComponent(), JTable.class, JTable::isShowing).stream().findFirst().orElse(null);
			// the Volume group is built from the data of that moment (QReplica tab or not): open another group, then this one
			edt(() -> {
				menuItem("View", "Enclosure", "vol_temp").doClick();
				menuItem("View", "Volume", item).doClick();
			});
			// Null makes await try again, after the regroup above.
			return null;
		});
	}

	/** Selects the rows (none: clicks below them), right-clicks the first and returns the popup menu item with that text. */
	static JMenuItem item(JTable t, String text, int... rows) throws Exception {
		// With no rows, max gives -1, so any showing table passes. Otherwise the table needs more
		// rows than the highest index, e.g. rows 6,7 need at least 8.
		await("table rows", () -> t.isShowing() && t.getRowCount() > Arrays.stream(rows).max().orElse(-1) ? true : null);
		JMenuItem[] mi = await("popup item " + text + " on the rows", () -> { // again if a worker's table refresh dropped the selection meanwhile
			int[] selected = new int[1];
			edt(() -> {
				if (!t.isShowing() || t.getRowCount() <= Arrays.stream(rows).max().orElse(-1))
					return; // the console is re-adding its work panel or a worker refilling the table: again
				t.clearSelection();
				for (int r : rows)
					t.addRowSelectionInterval(r, r);
				// With no rows, this is the rect of row getRowCount(), one past the last row, so
				// the click lands below the rows: 3 rows give the rect of row 3.
				Rectangle c = t.getCellRect(rows.length > 0 ? rows[0] : t.getRowCount(), 0, true);
				// The true argument marks the press as a popup trigger, so the table's popup
				// listener opens the menu while this event is dispatched. The offset of 5 keeps
				// the point inside the cell.
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						c.x + 5, c.y + 5, 1, true, MouseEvent.BUTTON3));
				// The count is recorded so an attempt whose selection was lost before the press is
				// retried, not accepted.
				selected[0] = t.getSelectedRowCount();
			});
			// The open popup is the first element of the selected path. An empty path means no
			// menu opened.
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			JMenuItem x = path.length == 0 ? null : find(path[0], text);
			// Clearing the path closes the popup. The item found is fired or inspected afterwards.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return selected[0] == rows.length && x != null ? new JMenuItem[] { x } : null;
		});
		return mi[0];
	}

	/** Fires the (enabled) popup menu item with that text on these rows. */
	static void popup(JTable t, String text, int... rows) throws Exception {
		JMenuItem mi = item(t, text, rows);
		// Disabled items are checked with item(), which does not fire them.
		assertTrue(mi.isEnabled(), text + " disabled");
		clickLater(mi);
	}

	/**
	 * Depth-first through submenus, first match wins. Null when no item has that text.
	 */
	private static JMenuItem find(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem x = find(e, text);
			if (x != null)
				return x;
		}
		return null;
	}

	static Window dialog(Class<?> type) throws Exception {
		return awaitWindow(type::isInstance);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Selects the item at index in the n-th combo box of the window. */
	static void combo(Container w, int n, int index) throws Exception {
		// n counts every combo box findAll returns, in its order, with no filter.
		JComboBox<?> c = findAll(w, JComboBox.class, x -> true).get(n);
		edt(() -> c.setSelectedIndex(index));
	}

	/** Types the text into the window's first editable text field (key release included, which some dialogs listen to). */
	static void type(Container w, String text) throws Exception {
		JTextField f = findAll(w, JTextField.class, JTextField::isEditable).get(0);
		edt(() -> {
			f.setText(text);
			// Only the release event matters: the text is already set, and the key code and char
			// are arbitrary.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** Selects these rows of the window's first table (or, with a column, sets that check-box column true) and presses the button, if any. */
	static void rows(Window w, String button, int col, int... rows) throws Exception {
		// A negative col selects the rows, adding to any earlier selection. Otherwise the rows'
		// cells in col are set to true.
		JTable t = findAll(w, JTable.class, x -> true).get(0);
		edt(() -> {
			for (int r : rows)
				if (col < 0)
					t.addRowSelectionInterval(r, r);
				else
					t.setValueAt(true, r, col);
		});
		if (button != null)
			press(w, button);
	}

	/** Ticks the n-th check box (in component order) of the window. */
	static void tick(Container w, int... n) throws Exception {
		List<JCheckBox> l = findAll(w, JCheckBox.class, x -> true);
		edt(() -> {
			for (int i : n)
				l.get(i).setSelected(true);
		});
	}

	/** Waits for the command with the expected line's op after the mark and compares the whole line. */
	static void cmd(int mark, String expected) throws Exception {
		assertEquals(expected, awaitCommand(mark, expected.split(" ")[1]));
	}

	/** Fires the menu item and returns the dialog of that class it opens. */
	static Window open(JTable t, String item, Class<?> type, int... rows) throws Exception {
		popup(t, item, rows);
		return dialog(type);
	}

	/** Fills the window's text fields, presses OK once it is enabled and checks the command sent. */
	static void ok(Window w, String line, String... texts) throws Exception {
		// The mark is taken first, so a command sent while filling counts too.
		int m = mark();
		fill(w, texts);
		okEnabled(w);
		press(w, "OK");
		cmd(m, line);
	}

	/** Fires the menu item, answers its question Yes and checks the command sent; returns the question. */
	static String confirmed(JTable t, String item, String line, int... rows) throws Exception {
		int m = mark();
		popup(t, item, rows);
		String q = closeMessage();
		cmd(m, line);
		return q;
	}

	/** Waits until the window's OK button is enabled (e.g. after its device query). */
	static void okEnabled(Window w) throws Exception {
		await("OK enabled", () -> button(w, "OK").isEnabled() ? true : null);
	}

	/** Switches the stand-in's QReplica licence on or off and waits until the console has it. */
	static void qreplica(boolean on) throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		StandInDevice.setQReplica(on);
		clickLater(button(frame, "Refresh"));
		await("QReplica " + on, () -> san.isQReplicaEnabled() == on ? true : null);
	}

	/** Steps a QReplica wizard from the target address on (discovery, log on on the VD's controller 2, first LUN, confirm) and checks the command. */
	static void toTarget(Window w, String ip, String line) throws Exception {
		// One mark for all three commands. Each cmd looks for its own op after it.
		int m = mark();
		type(w, ip);
		press(w, "Next >");
		cmd(m, "127.0.0.2 iscsi:discovery ctr_id=1 ip=" + ip);
		press(w, "Next >");
		cmd(m, "127.0.0.2 iscsi:login ctr_id=1 ip=" + ip + " target_name=iqn.2004-08.local.remote:target0");
		press(w, "Next >", "Finish");
		cmd(m, line);
	}

	/** Presses the buttons with these texts one after another, on the event thread. */
	static void press(Container w, String... texts) throws Exception {
		for (String t : texts) {
			clickLater(button(w, t));
			// The empty task runs only after events queued ahead of it, so a click posted to the
			// event thread is handled before the next button is looked up.
			edt(() -> {});
		}
	}

	@Test
	void physicalDisks() throws Exception {
		JTable t = tab("PhysicalDisk");
		assertFalse(item(t, "pd_vg_cfm_3_gs", 0, 6).isEnabled()); // disk 1 is in a RAID group
		// Table rows here are disk IDs minus one: rows 6,7 send pd_id_arr 7 and 8.
		assertEquals("Sure to set global disk ?", confirmed(t, "pd_vg_cfm_3_gs", "127.0.0.2 lvm:pd_set_gs pd_id_arr[]=7 pd_id_arr[]=8", 6, 7));
		confirmed(t, "pd_vg_cfm_3_fr", "127.0.0.2 lvm:pd_set_fr pd_id_arr[]=1 pd_id_arr[]=2", 0, 1);
		confirmed(t, "pd_scrub", "127.0.0.2 lvm:pd_scrub pd_id_arr[]=7 pd_id_arr[]=8", 6, 7);
		confirmed(t, "pd_indic_on", "127.0.0.2 lvm:pd_indic pd_id_arr[]=7 status=1", 6);
		confirmed(t, "pd_indic_off", "127.0.0.2 lvm:pd_indic pd_id_arr[]=3 pd_id_arr[]=4 status=0", 2, 3);
		ok(open(t, "pd_vg_cfm_3_ds", PdSetDSpareDialog.class, 7), "127.0.0.2 lvm:pd_set_ds rg_id=1 pd_id_arr[]=8");
	}

	@Test
	void createRaidGroup() throws Exception {
		Window w = open(tab("RaidGroup"), "Create", RgCreateWizard.class);
		// The wizard's first two rows are disks 7 and 8, as the command below shows.
		rows(w, "btnAdd", -1, 0, 1);
		assertFalse(button(w, "Next >").isEnabled()); // no name yet
		fill(w, "RG-new");
		// Index 1 is sent as raid_level=1.
		combo(w, 0, 1);
		int m = mark();
		press(w, "Next >", "Next >", "Next >", "Finish");
		cmd(m, "127.0.0.2 lvm:rg_create name=RG-new raid_level=1 num_cell=1 pd_id_arr[]=7 pd_id_arr[]=8 powner=-1 wce=0 spindown=0 readahead=1 cmdque=1");
	}

	@Test
	void raidGroupUpkeep() throws Exception {
		JTable t = tab("RaidGroup");
		assertEquals("Sure to delete ?", confirmed(t, "Delete", "127.0.0.2 lvm:rg_delete rg_id_arr[]=1 rg_id_arr[]=2", 0, 1));
		confirmed(t, "Deactivate", "127.0.0.2 lvm:rg_deactivate rg_id_arr[]=1", 0);
		confirmed(t, "Activate", "127.0.0.2 lvm:rg_activate rg_id_arr[]=2", 1);
		confirmed(t, "vg_prt_chk", "127.0.0.2 lvm:rg_parity_check rg_id_arr[]=1", 0);
		assertEquals("vg_owner_ctr2_cfm", confirmed(t, "ChangeOwner", "127.0.0.2 lvm:rg_set_owner rg_id_arr[]=1 powner=1", 0));
		Window w = open(t, "Migrate", RgMigrateDialog.class, 0);
		// This dialog's add button text ends in ": ", unlike the wizard's "btnAdd".
		rows(w, "btnAdd: ", -1, 0);
		// Index 4 is sent as raid_level=9.
		combo(w, 0, 4);
		int m = mark();
		press(w, "Next >", "Finish");
		// The group keeps disks 1-4 and gains the added disk 7.
		cmd(m, "127.0.0.2 lvm:rg_migrate rg_id=1 name=RG-R5 raid_level=9 num_cell=1 pd_id_arr[]=1 pd_id_arr[]=2 pd_id_arr[]=3 pd_id_arr[]=4 pd_id_arr[]=7");
		w = open(t, "SetDiskProperty", RgSetDiskPropDialog.class, 0);
		combo(w, 0, 1);
		ok(w, "127.0.0.2 lvm:rg_set_pd_prop rg_id_arr[]=1 wce=0 spindown=0 readahead=1 cmdque=1");
		w = open(t, "Set MAID", MaidSettingDialog.class, 1);
		// These two indices are refused with a message and the dialog stays open, so the same
		// window is set again below.
		combo(w, 0, 5);
		combo(w, 1, 3);
		press(w, "OK");
		assertEquals("Level setting is incorrect.", closeMessage());
		combo(w, 1, 10);
		combo(w, 2, 20);
		// Indices 5, 10 and 20 are sent as 300, 600 and 1200.
		ok(w, "127.0.0.2 lvm:rg_set_pd_maid rg_id=2 park_head_time=300 reduce_speed_time=600 spindown_time=1200 start_time=0 stop_time=0 day_take=");
	}

	@Test
	void virtualDisks() throws Exception {
		JTable t = tab("VirtualDisk");
		Window w = open(t, "Create", VdCreateDialog.class);
		assertFalse(button(w, "OK").isEnabled()); // no name yet
		type(w, "VD-new");
		ok(w, "127.0.0.2 lvm:vd_create name=VD-new rg_id=1 capacity=507904 stripe_height=64 rw=1 pri=0 bg_rate=4 block_size=512 readahead=1 av_media=0 type=0 erase=0");
		assertEquals("Sure to delete ?", confirmed(t, "Delete", "127.0.0.2 lvm:vd_delete vd_id_arr[]=2 vd_id_arr[]=4", 1, 2));
		// The mark comes before the refused "12x", so the check below proves the first vd_extend
		// after it is the valid one.
		int m = mark();
		Window x = open(t, "udv_extend", VdExtendDialog.class, 0);
		fill(x, "12x");
		press(x, "OK");
		// Closed by a closing event, not a button, dispatched on the event thread.
		edt(() -> x.dispatchEvent(new WindowEvent(x, WindowEvent.WINDOW_CLOSING)));
		ok(open(t, "udv_extend", VdExtendDialog.class, 0), "127.0.0.2 lvm:vd_extend vd_id=1 size_mb=460800", "460800");
		cmd(m, "127.0.0.2 lvm:vd_extend vd_id=1 size_mb=460800"); // the refused size sent nothing
		ok(open(t, "vg_prt_chk", VdCheckParityDialog.class, 0), "127.0.0.2 lvm:vd_parity_check vd_id_arr[]=1 scrub_error=1 max_error=-1");
		ok(open(t, "Properties", VdSetPropDialog.class, 3), "127.0.0.2 lvm:vd_set_prop vd_id=3 name=VD-logs2 rw=0 pri=0 bg_rate=4 readahead=1 av_media=0 type=0", "VD-logs2");
	}

	@Test
	void lunMapping() throws Exception {
		// Shared prefix and suffix of every lun_attach line; the VD ID, host and LUN go between.
		String attach = "127.0.0.2 acl:lun_attach protocol=1 vd_id=", target = " target=iqn.2004-08.local.san-demo:target0 lun=";
		JTable t = tab("VirtualDisk");
		int m = mark();
		Window w = open(t, "attach_lun", LunAttachDialog.class, 3);
		// OK stays disabled until the dialog's device query has answered.
		okEnabled(w);
		cmd(m, "127.0.0.2 acl:lun_query_avail_lun protocol=1");
		// The third combo's index 1 is sent as lun=2.
		combo(w, 2, 1);
		ok(w, attach + "3 host=iqn.1991-05.local.host3" + target + "2 perm=3", "iqn.1991-05.local.host3");
		w = open(t, "detach_lun", LunDetachDialog.class, 0);
		// Column 0 is the check-box column. A null button lets ok() press OK.
		rows(w, null, 0, 0, 1);
		ok(w, "127.0.0.2 acl:lun_detach lun_id_arr[]=0 lun_id_arr[]=1");

		t = tab("Snapshot");
		ok(open(t, "attach_lun", LunAttachDialog.class, 1), attach + "5 host=*" + target + "1 perm=3");
		w = open(t, "detach_lun", LunDetachDialog.class, 1);
		rows(w, null, 0, 0);
		ok(w, "127.0.0.2 acl:lun_detach lun_id_arr[]=2");

		t = tab("LogicalUnit");
		w = open(t, "Attach", LunAttachDialog.class);
		okEnabled(w);
		combo(w, 1, 1);
		ok(w, attach + "3 host=*" + target + "1 perm=3");
		confirmed(t, "Detach", "127.0.0.2 acl:lun_detach lun_id_arr[]=0 lun_id_arr[]=1", 0, 1);
		w = open(t, "iscsi_session", LunListSessionDialog.class, 0);
		// Column 2 of the session table holds the initiator name.
		assertEquals("iqn.1991-05.local.host1", findAll(w, JTable.class, x -> true).get(0).getValueAt(0, 2));
		press(w, "OK");
	}

	@Test
	void snapshots() throws Exception {
		JTable t = tab("VirtualDisk");
		ok(open(t, "SetSnapshotSpace", VdSetSnapSpaceDialog.class, 0), "127.0.0.2 lvm:vd_set_snap_space vd_id=1 snap_size_mb=51200", "51200");
		ok(open(t, "take_snapshot", VdTakeSnapDialog.class, 0), "127.0.0.2 lvm:vd_snap_create vd_id=1 snap_name=snap3", "snap3");
		Window w = open(t, "udv_snap_auto", VdSetSchedDialog.class, 0);
		tick(w, 0, 1);
		ok(w, "127.0.0.2 lvm:vd_set_snap_sched vd_id=1 month_arr[]=1 month_arr[]=2");
		assertEquals("snap_cleanup_cfm VD-data ?", confirmed(t, "Cleanup_snapshot", "127.0.0.2 lvm:vd_snap_cleanup vd_id_arr[]=1", 0));
		// The toolbar opens the Ex dialog for the VD selected in the tab.
		clickLater(button(frame, "QSnap"));
		w = dialog(VdSetSchedExDialog.class);
		tick(w, 2, 3);
		ok(w, "127.0.0.2 lvm:vd_set_snap_sched vd_id=1 month_arr[]=3 month_arr[]=4");
		// Once the dialog is closed, the VD tab shows row 0 selected again. The wait comes before
		// switching tabs.
		await("VD tab shows the VD", () -> t.isShowing() && t.getSelectedRow() == 0 ? true : null);

		JTable s = tab("Snapshot");
		ok(open(s, "Create", VdTakeSnapDialog.class), "127.0.0.2 lvm:vd_snap_create vd_id=1 snap_name=snap4", "snap4");
		confirmed(s, "Delete", "127.0.0.2 lvm:vd_snap_delete vd_id=1 snap_id_arr[]=1", 0);
		ok(open(s, "snap_expose", SnapExposeDialog.class, 0), "127.0.0.2 lvm:vd_snap_export vd_id=1 snap_id=1 export_size_mb=1024", "1024");
		confirmed(s, "snap_unexpose", "127.0.0.2 lvm:vd_snap_unexport snap_vd_id_arr[]=5", 1);
		confirmed(s, "udv_rol", "127.0.0.2 lvm:vd_snap_rollback vd_id=1 snap_id_arr[]=1", 0);
	}

	@Test
	void vdClone() throws Exception {
		JTable t = tab("VirtualDisk");
		ok(open(t, "SetClone", VdSetCloneDialog.class, 3), "127.0.0.2 lvm:vd_set_clone vd_id=3 replica_id=2");
		clickLater(button(frame, "VD Clone"));
		ok(dialog(VdSetCloneExDialog.class), "127.0.0.2 lvm:vd_set_clone vd_id=3 replica_id=2");
		await("VD tab shows the VD", () -> t.isShowing() && t.getSelectedRow() == 3 ? true : null);
		confirmed(t, "ClearClone", "127.0.0.2 lvm:vd_clear_clone vd_id_arr[]=1", 0);
		confirmed(t, "StartClone", "127.0.0.2 lvm:vd_start_clone vd_id_arr[]=1", 0);
		assertFalse(item(t, "StopClone", 0).isEnabled()); // not cloning
		TargetInfo san = target(ManagedType.SAN);
		san.stopRefresh(); // the console's copy as the device shows a VD that is cloning, until the next reply
		await("VD cloning", () -> { // again if a reply already under way replaced the copy
			// get() throws if VD 1 is missing. The attribute is set again on every try.
			san.getVdElements().stream().filter(e -> e.getAttribute("ID").equals("1")).findFirst().get().setAttribute("Stat", "Cloning");
			return item(t, "StopClone", 0).isEnabled() ? true : null;
		});
		confirmed(t, "StopClone", "127.0.0.2 lvm:vd_stop_clone vd_id_arr[]=1", 0);
		Window w = open(t, "ScheduleClone", VdSetSchedDialog.class, 0);
		tick(w, 4);
		ok(w, "127.0.0.2 lvm:vd_set_clone_sched vd_id=1 month_arr[]=5");
		qreplica(true);
		// finally switches the licence off even if the check fails, so later tests get a Volume
		// group without the QReplica tab.
		try {
			assertEquals("Sure to change Clone to QReplica relationship ?", confirmed(t, "clone_to_qrep", "127.0.0.2 lvm:vd_set_clone2qrep vd_id_arr[]=1", 0));
		} finally {
			qreplica(false);
		}
		w = open(t, "CloneOption", ReplicaOptionDialog.class);
		// Pressing "2" and "60 %" is sent as snap_space=2 threshold=60.
		press(w, "2", "60 %");
		ok(w, "127.0.0.2 lvm:vd_set_clone_option snap_space=2 threshold=60 restart=1");
	}

	@Test
	void qreplicaTasks() throws Exception {
		// The licence is on before tab(), so the Volume group is built with its QReplica tab.
		qreplica(true);
		try {
			JTable t = tab("QReplica");
			AbstractButton tool = button(frame, "QReplica");
			await("toolbar QReplica", () -> tool.isEnabled() ? true : null);
			clickLater(tool);
			Window w = dialog(ReplicaCreateWizard.class);
			press(w, "Next >");
			// An address with an octet over 255 is refused with ip_ng. The wizard stays on that
			// step, so toTarget types again.
			type(w, "300.1.1.1");
			press(w, "Next >");
			assertEquals("ip_ng", closeMessage());
			toTarget(w, "127.0.0.8", "127.0.0.2 lvm:qrep_create_task target=0 lun=0 vd_id=3");
			w = open(t, "Create", ReplicaCreateWizard.class);
			press(w, "Next >");
			toTarget(w, "127.0.0.8", "127.0.0.2 lvm:qrep_create_task target=0 lun=0 vd_id=3");
			w = open(t, "Rebuild", ReplicaCreateWizard.class);
			press(w, "Next >");
			toTarget(w, "127.0.0.8", "127.0.0.2 lvm:qrep_rebuild_task target=0 lun=0 vd_id=8");
			w = open(t, "Create Multi-Path", ReplicaCreateWizard.class, 0);
			type(w, "127.0.0.8");
			press(w, "Next >");
			assertEquals("diff_ip", closeMessage());
			toTarget(w, "127.0.0.9", "127.0.0.2 lvm:qrep_create_mpath target=0 lun=0 vd_id=6");
			ok(open(t, "Delete Multi-Path", ReplicaDeleteMpathDialog.class, 1), "127.0.0.2 lvm:qrep_delete_mpath path_id=0 target=0 vd_id=7");

			w = open(t, "QrepOption", ReplicaOptionDialog.class);
			press(w, "1.5", "40 %");
			ok(w, "127.0.0.2 lvm:qrep_set_option snap_space=1.5 threshold=40 restart=1");
			confirmed(t, "Start", "127.0.0.2 lvm:qrep_start_task vd_id_arr[]=6", 0);
			confirmed(t, "Stop", "127.0.0.2 lvm:qrep_stop_task vd_id_arr[]=7", 1);
			confirmed(t, "Refresh", "127.0.0.2 lvm:qrep_refresh_task vd_id_arr[]=6 vd_id_arr[]=7", 0, 1);
			w = open(t, "Schedule", VdSetSchedDialog.class, 0);
			tick(w, 0);
			ok(w, "127.0.0.2 lvm:qrep_set_sched vd_id=6 month_arr[]=1");
			assertEquals("Sure to delete task ?", confirmed(t, "Delete", "127.0.0.2 lvm:qrep_delete_task vd_id_arr[]=6 vd_id_arr[]=7", 0, 1));
		} finally {
			qreplica(false);
		}
	}
}
