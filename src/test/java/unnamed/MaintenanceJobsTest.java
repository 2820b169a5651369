/*
 * Drives the console's maintenance, file and wizard actions on the logged-in SAN and unified
 * targets as a user does, through menu bar items, tree popups, dialogs and message boxes. Each
 * action is checked by the exact line the device side writes to its command log. Before each
 * triggering click a test marks the log's length, so awaitCommand only matches lines produced by
 * that action. Some tests stop a target's refresh and edit its cached XML elements to reach states
 * the device data lacks, then push them into the UI with an update on the event thread. After
 * every test the target flags are cleared and a refresh is started, so flags one test leaves set
 * do not lock menus for the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class MaintenanceJobsTest {
	/**
	 * Temporary directory for the files the tests upload or download. It is created lazily by file
	 * on first use and, being static, shared by all tests in the JVM.
	 */
	private static File dir;

	/**
	 * Runs r on the event thread and blocks until it finishes, so the component changes made in r
	 * are visible to the next step.
	 */
	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Returns a file in the shared directory. With text, that content is written first, so its
	 * size is known: "firmware" appears as 8 bytes in the log line. With null, it only names a
	 * path for the program to write.
	 */
	private static File file(String name, String text) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("maintenance").toFile();
		File f = new File(dir, name);
		if (text != null)
			Files.writeString(f.toPath(), text);
		return f;
	}

	private static String read(File f) throws Exception {
		// Polls until f has nonzero length, then reads it whole, so a test can read a download
		// that completes after choose returns. A file left empty fails on the await timeout.
		return await(f.getName(), () -> f.length() > 0 ? Files.readString(f.toPath()) : null);
	}

	/** Sets the file in the file chooser the program has opened and approves it. */
	private static void choose(File f) throws Exception {
		// Takes the first showing file chooser found in any window, retrying until one has opened.
		JFileChooser fc = await("file chooser", () -> {
			for (Window w : Window.getWindows())
				for (JFileChooser c : findAll(w, JFileChooser.class, Component::isShowing))
					return c;
			return null;
		});
		// Selecting and approving on the event thread has the same effect as picking the file and
		// pressing the chooser's approve button.
		edt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}


	/** The item at that path of the target's tree popup, as a right-click on its node opens it. */
	private static JMenuItem popup(TargetInfo t, String... path) throws Exception {
		// Selecting first puts the target's row into the tree's selection path, whose bounds then
		// locate the click.
		select(t);
		JTree jt = findAll(tree, JTree.class, x -> true).get(0);
		edt(() -> {
			Rectangle r = jt.getRowBounds(jt.getRowForPath(jt.getSelectionPath()));
			// A right-button press 5 pixels inside the row, with the popupTrigger argument true,
			// so a listener checking isPopupTrigger on press treats it as a popup request.
			jt.dispatchEvent(new MouseEvent(jt, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// The opened popup shows up as the first element of the menu selection manager's path.
		// Only a SystemPopupMenu there counts, so another open menu is not mistaken for it.
		JPopupMenu menu = await("popup", () -> {
			MenuElement[] p = MenuSelectionManager.defaultManager().getSelectedPath();
			return p.length > 0 && p[0] instanceof SystemPopupMenu ? (JPopupMenu) p[0] : null;
		});
		// The popup is hidden again before its item is returned; its items stay reachable through
		// getComponents, and the caller clicks the one found.
		edt(() -> menu.setVisible(false));
		Component[] items = menu.getComponents();
		JMenuItem found = null;
		// Walks the path level by level, descending into a submenu's components whenever the match
		// is a JMenu; the last match is returned.
		for (String text : path) {
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** Picks the file through Browse in the dialog, presses OK and returns the stand-in's line for op. */
	private static String upload(Window dlg, File f, String op) throws Exception {
		// Browse opens the file chooser, which choose then fills and approves.
		clickLater(button(dlg, "Browse"));
		choose(f);
		// Waits until a text field in the dialog shows a name ending in the chosen file's name, so
		// OK is not pressed before the selection has reached the dialog.
		await("file name", () -> findAll(dlg, lib.MyTextField.class, x -> x.getText().endsWith(f.getName())).isEmpty() ? null : true);
		// The mark is taken just before OK, so the awaited line comes from this upload and not
		// from an earlier action.
		int m = mark();
		clickLater(button(dlg, "OK"));
		return awaitCommand(m, op);
	}

	private static Window upgradeDialog(JMenuItem item) throws Exception {
		// Clicked later on the event thread; the upgrade dialog is returned once it is showing.
		clickLater(item);
		return awaitWindow(w -> w instanceof UpgradeDialog);
	}

	/** Clicks the wizard's Next (or Finish) button. */
	private static void next(Window w, String text) throws Exception {
		// Clicked synchronously on the event thread, unlike clickLater, so the wizard has changed
		// page before the next fill or combo selection runs.
		edt(button(w, text)::doClick);
	}

	private static boolean enabled(String... path) throws Exception {
		// Whether the menu bar item at that path is enabled; used after an action to check that
		// its menu was locked.
		return menuItem(path).isEnabled();
	}

	/** As the devices come back after a reboot: the upgrade/sync/reset flags are cleared and the data reread. */
	@AfterEach
	void devicesBackOnline() throws Exception {
		// Clears, on both targets, the four flags that the upgrade, sync and reset tests leave
		// set. It then starts a refresh, so data a test edited after stopRefresh is reread.
		for (ManagedType type : new ManagedType[] { ManagedType.SAN, ManagedType.UNIFIED }) {
			TargetInfo t = target(type);
			t.setUpgradeFlag(false);
			t.setJbodUpgradeFlag(false);
			t.setSyncFlag(false);
			t.setResetToDefFlag(false);
		}
		QCentral.startRefresh(0);
	}

	@Test
	void systemFirmwareUpgrade() throws Exception {
		loggedIn(ManagedType.SAN);
		Window dlg = upgradeDialog(menuItem("Maintenance", "Upgrade firmware", "System"));
		// Pressing OK before any file is chosen brings a message box whose text is asserted; the
		// dialog stays open for the real upload.
		clickLater(button(dlg, "OK"));
		assertEquals("upg_ng_13", answer("OK"));
		// The expected line names the target's address, the op, and the uploaded file with its
		// size: "firmware" is 8 bytes.
		assertEquals("127.0.0.2 system:upgrade upgrade=san-fw.bin (8 bytes)", upload(dlg, file("san-fw.bin", "firmware"), "system:upgrade"));
		// After the upload, the Upgrade firmware submenu becomes disabled, which the await polls
		// for.
		await("upgrade menu locked", () -> enabled("Maintenance", "Upgrade firmware") ? null : true);
		// The unified target is logged in next, and its upgrade goes through the tree popup
		// instead of the menu bar; "NASimg" is 6 bytes.
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		dlg = upgradeDialog(popup(nas, "Upgrade firmware", "System"));
		assertEquals("127.0.0.3 system:upgrade upgrade=nas-fw.img (6 bytes)", upload(dlg, file("nas-fw.img", "NASimg"), "system:upgrade"));
		await("upgrade menu locked", () -> enabled("Maintenance", "Upgrade firmware") ? null : true);
	}

	@Test
	void localExpanderUpgrade() throws Exception {
		loggedIn(ManagedType.SAN);
		Window dlg = upgradeDialog(menuItem("Maintenance", "Upgrade firmware", "Local expander"));
		// "exp" gives 3 bytes. file rewrites the same file for the unified target's upload below.
		assertEquals("127.0.0.2 ems:local_expander_upgrade jbod_upg=exp.bin (3 bytes)", upload(dlg, file("exp.bin", "exp"), "ems:local_expander_upgrade"));
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		dlg = upgradeDialog(popup(nas, "Upgrade firmware", "Local expander"));
		assertEquals("127.0.0.3 ems:local_expander_upgrade jbod_upg=exp.bin (3 bytes)", upload(dlg, file("exp.bin", "exp"), "ems:local_expander_upgrade"));
	}

	@Test
	void jbodUpgradeConfirmsAModelMismatch() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		// the console's copy of the data as the device with a JBOD attached reports it (the state file has none)
		san.stopRefresh();
		// Deep-cloning the first enclosure element and appending the clone to the same parent
		// gives the target a second enclosure with the same children; stopRefresh above keeps a
		// refresh from replacing this edit.
		Element local = san.getEncElements().get(0), jbod = (Element) local.getParentNode().appendChild(local.cloneNode(true));
		// ID 1 and a new name make the clone a distinct enclosure, for which the menu offers the
		// JBOD1 upgrade item after the update.
		jbod.setAttribute("ID", "1");
		jbod.setAttribute("Name", "JBOD-A");
		// Pushes the edited data into the console's menus and tree on the event thread.
		edt(() -> QCentral.update(san));
		Window dlg = upgradeDialog(menuItem("Maintenance", "Upgrade firmware", "JBOD1"));
		// The upload carries enc_id=1, the clone's ID, and "other" is 5 bytes.
		assertEquals("127.0.0.2 ems:jbod_upgrade enc_id=1 jbod_upg=jbod-mismatch.bin (5 bytes)",
			upload(dlg, file("jbod-mismatch.bin", "other"), "ems:jbod_upgrade"));
		// Marked before answering, so the confirmation command that Yes sends is found after the
		// mark.
		int m = mark();
		assertEquals("jbod_model_mismatch", answer("Yes"));
		assertEquals("127.0.0.2 ems:jbod_upgrade_mismatch_cfm enc_id=0 confirm=1", awaitCommand(m, "ems:jbod_upgrade_mismatch_cfm"));
		// A second JBOD upload, this time through the tree popup, with the 4-byte file "jbod".
		dlg = upgradeDialog(popup(san, "Upgrade firmware", "JBOD1"));
		assertEquals("127.0.0.2 ems:jbod_upgrade enc_id=1 jbod_upg=jbod.bin (4 bytes)", upload(dlg, file("jbod.bin", "jbod"), "ems:jbod_upgrade"));
		await("upgrade menu locked", () -> { // once the upload's worker has set the flag
			// The update is rerun on every poll: refresh is stopped, so nothing else would rebuild
			// the menus after the flag changes.
			edt(() -> QCentral.update(san));
			return enabled("Maintenance", "Upgrade firmware") ? null : true;
		});
	}

	@Test
	void firmwareSyncOnlyInLockdownWithDifferentVersions() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		// With the target's data as read, the sync is refused with a message and there is nothing
		// to confirm.
		clickLater(menuItem("Maintenance", "FwSync"));
		assertEquals("sync_ver_same", answer("OK"));
		// the console's copy of the data as a dual-controller device in lockdown with an older slave reports it
		san.stopRefresh();
		san.getEncElements().get(0).setAttribute("HacStatus", "Lockdown");
		san.getCtrElementByRole(false).setAttribute("FwVer", "1.1.0");
		int m = mark();
		// After the edits, the sync asks for confirmation and Yes sends the command; the FwSync
		// item is then disabled.
		clickLater(popup(san, "FwSync"));
		assertEquals("sync_confirm", answer("Yes"));
		assertEquals("127.0.0.2 system:sync_fw", awaitCommand(m, "system:sync_fw"));
		await("sync locks the menu", () -> enabled("Maintenance", "FwSync") ? null : true);
	}

	@Test
	void resetToDefaults() throws Exception {
		loggedIn(ManagedType.SAN);
		int m = mark();
		// Yes on the confirmation sends the reset, after which the item is disabled. The unified
		// target is then reset through its popup without checking the message text.
		clickLater(menuItem("Maintenance", "ResetDefS"));
		assertEquals("sure_reset_def", answer("Yes"));
		assertEquals("127.0.0.2 system:reset_def", awaitCommand(m, "system:reset_def"));
		await("reset locks the item", () -> enabled("Maintenance", "ResetDefS") ? null : true);
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		m = mark();
		clickLater(popup(nas, "ResetDefS"));
		answer("Yes");
		assertEquals("127.0.0.3 system:reset_def", awaitCommand(m, "system:reset_def"));
	}

	@Test
	void rebootAndShutdown() throws Exception {
		loggedIn(ManagedType.SAN);
		int m = mark();
		clickLater(menuItem("Maintenance", "RebootShutdown"));
		Window dlg = awaitWindow(w -> w instanceof ShutdownDialog);
		// The reboot and shutdown choices are told apart by action command, not by label. Reboot
		// is sent with no further question, and the dialog is then expected to close.
		clickLater(findAll(dlg, AbstractButton.class, b -> "reboot".equals(b.getActionCommand())).get(0));
		assertEquals("127.0.0.2 system:reboot", awaitCommand(m, "system:reboot"));
		await("closed", () -> dlg.isShowing() ? null : true);
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		clickLater(popup(nas, "RebootShutdown"));
		Window dlg2 = awaitWindow(w -> w instanceof ShutdownDialog);
		// Marked after the dialog opens. Shutdown first asks for confirmation, and Yes sends the
		// command.
		m = mark();
		clickLater(findAll(dlg2, AbstractButton.class, b -> "shutdown".equals(b.getActionCommand())).get(0));
		assertEquals("shutdown_info", answer("Yes"));
		assertEquals("127.0.0.3 system:shutdown", awaitCommand(m, "system:shutdown"));
	}

	@Test
	void qreplicaLicenceReachesTheDeviceAndItsRefusalIsShown() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		clickLater(menuItem("Advanced", "qrep_license_update"));
		Window dlg = awaitWindow(w -> w instanceof UpdateLicenseDialog);
		// OK before choosing a file gives the same message as the firmware dialog.
		clickLater(button(dlg, "OK"));
		assertEquals("upg_ng_13", answer("OK"));
		assertEquals("127.0.0.2 system:update_qrep_license qrep_license=qrep.lic (7 bytes)",
			upload(dlg, file("qrep.lic", "LICENCE"), "system:update_qrep_license"));
		// The upload's answer is shown as a refusal message; after it the dialog closes and the
		// target's licence flag stays false.
		assertEquals("qrep_license_ng_1", answer("OK"));
		await("closed", () -> dlg.isShowing() ? null : true);
		assertFalse(san.isQReplicaEnabled());
	}

	@Test
	void downloadMibAndSystemInformation() throws Exception {
		for (ManagedType type : new ManagedType[] { ManagedType.SAN, ManagedType.UNIFIED }) {
			// Each target is logged in in turn. The chooser gets a name without an extension, and
			// the file appears with .mib or .tar.gz appended, holding the line returned for that
			// target's address.
			String ip = loggedIn(type).getIP();
			clickLater(menuItem("File", "Download MIB file"));
			choose(file("mib-" + type, null));
			assertEquals("stand-in system:download_mib of " + ip + "\n", read(file("mib-" + type + ".mib", null)));
			clickLater(menuItem("File", "Download system information"));
			choose(file("info-" + type, null));
			assertEquals("stand-in system:download_sysinfo of " + ip + "\n", read(file("info-" + type + ".tar.gz", null)));
		}
		// Choosing the existing mib-UNIFIED.mib brings an overwrite question, and No must send no
		// download_mib. The sysinfo download that follows is awaited, so any MIB command the No
		// had sent would already be logged before the lines after the mark are searched.
		int m = mark();
		clickLater(menuItem("File", "Download MIB file"));
		choose(file("mib-UNIFIED.mib", null));
		assertTrue(answer("No").contains("already exist"));
		clickLater(menuItem("File", "Download system information"));
		choose(file("info2", null));
		awaitCommand(m, "system:download_sysinfo");
		List<String> lines = Files.readAllLines(log.toPath());
		assertFalse(String.join("\n", lines.subList(m, lines.size())).contains("download_mib"));
	}

	@Test
	void exportConfiguration() throws Exception {
		loggedIn(ManagedType.SAN);
		int m = mark();
		clickLater(menuItem("File", "exp_file"));
		choose(file("san-config", null));
		// Export sends include_passwd=0, and the saved file gets .csv appended to the chosen name.
		assertEquals("127.0.0.2 system:cfg_export include_passwd=0", awaitCommand(m, "system:cfg_export"));
		assertEquals("stand-in system:cfg_export of 127.0.0.2\n", read(file("san-config.csv", null)));
		loggedIn(ManagedType.UNIFIED);
		// On the unified target the export item is hidden rather than disabled.
		assertFalse(menuItem("File", "exp_file").isVisible());
	}

	@Test
	void importConfiguration() throws Exception {
		loggedIn(ManagedType.SAN);
		clickLater(menuItem("File", "imp_file"));
		// For a file that does not exist, the first box is answered Yes; the second, a message
		// naming the file, is closed with OK.
		choose(file("missing.csv", null));
		answer("Yes");
		assertTrue(answer("OK").contains("missing.csv"));
		int m = mark();
		clickLater(menuItem("File", "imp_file"));
		// The content "a,b" plus a newline is 4 bytes. The import asks for confirmation first and
		// reports the result in a final message.
		choose(file("san.csv", "a,b\n"));
		assertTrue(answer("Yes").startsWith("It might take a while"));
		assertEquals("127.0.0.2 system:cfg_import include_passwd=0 cfg_import=san.csv (4 bytes)", awaitCommand(m, "system:cfg_import"));
		assertEquals("cfg_imported", answer("OK"));
	}

	@Test
	void nasQuickSetup() throws Exception {
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		// While the target has pools, Quick setup is disabled both in the menu bar and in the tree
		// popup.
		assertFalse(enabled("Wizard", "Quick setup"));
		assertFalse(popup(nas, "Quick setup").isEnabled());
		// the console's copy of the data as a new NAS without a pool reports it
		nas.stopRefresh();
		// Every pool element is detached from its parent; after the update, Quick setup is
		// enabled, as the click below needs.
		for (Element p : nas.getPoolCollection())
			p.getParentNode().removeChild(p);
		edt(() -> QCentral.update(nas));
		clickLater(menuItem("Wizard", "Quick setup"));
		Window w = awaitWindow(x -> x instanceof QuickInstallWizardN);
		// An invalid system name is rejected when Next is pressed, with a message containing
		// invalid_char; a valid name then lets the wizard advance.
		fill(w, "bad name!");
		clickLater(button(w, "Next >"));
		assertTrue(answer("OK").contains("invalid_char"));
		fill(w, "nas-new");
		next(w, "Next >");
		next(w, "Next >");
		// On this page the only showing combo box is the RAID level.
		edt(() -> findAll(w, JComboBox.class, c -> c.isShowing()).get(0).setSelectedItem("RAID 1"));
		next(w, "Next >");
		// The time zone combo is found as the one with more than 50 items; the chosen zone appears
		// in set_datetime as tz and tzconf.
		edt(() -> findAll(w, JComboBox.class, c -> c.getItemCount() > 50).get(0).setSelectedItem("(GMT-05:00) Eastern Time(US & Canada)"));
		int m = mark();
		next(w, "Finish");
		assertEquals("127.0.0.3 system:set_general sysname=nas-new", awaitCommand(m, "system:set_general"));
		assertTrue(awaitCommand(m, "system:set_datetime").endsWith(" tz=EST0500EDT tzconf=US/Eastern"));
		assertEquals("127.0.0.3 lvm:do_quick_install raid_level=1", awaitCommand(m, "lvm:do_quick_install"));
		// Waits until the target reports a pool again and Quick setup is back to disabled.
		await("pools read back", () -> nas.hasPool() && !enabled("Wizard", "Quick setup") ? true : null);
	}

	@Test
	void sanQuickInstall() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		clickLater(popup(san, "Quick install"));
		Window w = awaitWindow(x -> x instanceof QuickInstallWizard);
		// An empty name is refused in the same way as an invalid one.
		fill(w, "");
		clickLater(button(w, "Next >"));
		assertTrue(answer("OK").contains("invalid_char"));
		fill(w, "san-new");
		for (int i = 0; i < 5; i++)
			next(w, "Next >");
		// The zone and the EnableNTP click run in one event-thread task; on the event thread,
		// button does not wait for the button to appear.
		edt(() -> {
			findAll(w, JComboBox.class, c -> c.getItemCount() > 50).get(0).setSelectedItem("(GMT-05:00) Eastern Time(US & Canada)");
			button(w, "EnableNTP").doClick();
		});
		int m = mark();
		next(w, "Finish");
		assertEquals("127.0.0.2 system:set_general sysname=san-new", awaitCommand(m, "system:set_general"));
		String l = awaitCommand(m, "system:set_datetime");
		// The datetime line must carry the fixed date and hour fields and end with the chosen
		// zone; the line itself is the failure message.
		assertTrue(l.contains(" year=2026 month=11 day=12 hour=12 ") && l.endsWith(" tz=EST0500EDT tzconf=US/Eastern"), l);
		// With the pages left at their defaults, the wizard sends RAID 1 over disks 7 and 8 with
		// vol_size=465, and the network commands keep the target's own address.
		assertEquals("127.0.0.2 lvm:do_wizard raid_level=1 vol_size=465 pd_id_arr[]=7 pd_id_arr[]=8 ds_id_arr[]= lun_protocol=1",
			awaitCommand(m, "lvm:do_wizard"));
		assertEquals("127.0.0.2 iscsi:nic_set_ip ctr_id=0 nic_id=0 use_dhcp=0 address=127.0.0.2 mask=255.0.0.0 gateway=127.0.0.1",
			awaitCommand(m, "iscsi:nic_set_ip"));
		assertEquals("127.0.0.2 system:set_network type=0 address=127.0.0.2 mask=255.0.0.0 gateway=127.0.0.1 dns=127.0.0.1",
			awaitCommand(m, "system:set_network"));
		await("wizard closed", () -> w.isShowing() ? null : true);
		// Afterwards the wizard must close and the target must become active again.
		await("reconnected", () -> san.isActive() ? true : null);
	}

	@Test
	void sanVolumeWizard() throws Exception {
		TargetInfo san = loggedIn(ManagedType.SAN);
		int m = mark();
		clickLater(popup(san, "Volume creation wizard"));
		Window w = awaitWindow(x -> x instanceof VolumeWizard);
		// The wizard queries the RAID configuration when it opens, and Next is awaited enabled
		// before a level is chosen.
		awaitCommand(m, "lvm:query_raid_conf");
		await("levels", () -> button(w, "Next >").isEnabled() ? true : null);
		// Index 2 of the level combo is what the expected line records as raid_level=3.
		edt(() -> findAll(w, JComboBox.class, c -> c.isShowing()).get(0).setSelectedIndex(2));
		next(w, "Next >");
		next(w, "Next >");
		// The first editable text field on this page takes the size 500, sent as vol_size=500.
		fill(w, "500");
		next(w, "Next >");
		// Exactly one showing text field holds RG-R5 on the page before Finish.
		assertEquals(1, findAll(w, JTextField.class, f -> f.isShowing() && f.getText().equals("RG-R5")).size());
		m = mark();
		next(w, "Finish");
		assertEquals("127.0.0.2 lvm:do_wizard raid_level=3 vol_size=500 rg_id=1 block_size=512 lun_protocol=1", awaitCommand(m, "lvm:do_wizard"));
		await("wizard closed", () -> w.isShowing() ? null : true);
	}
}
