/*
 * Exercises QCentral's NAS service pages on the UNIFIED target: CIFS, NFS, AFP, WebDAV, FTP,
 * connections, iSCSI, LDAP, Amazon S3 jobs, replication and antivirus. Most tests open a tab
 * through Configuration > Services, fill a dialog, first trigger a validation message, then submit
 * and compare the command line that awaitCommand finds after an earlier mark(). Private helpers
 * right-click table rows for popup items, set schedules, tick check boxes, and send key releases
 * so typed text reaches listeners.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.StandInDevice;

class NasServiceJobsTest {
	/** Opens the tab through Configuration > Services > path and returns it once shown. */
	private static <T extends Container> T tab(Class<T> c, String... path) throws Exception {
		loggedIn(ManagedType.UNIFIED);
		// Builds the menu path with Configuration and Services in front; for example,
		// (data_service, CIFS) becomes Configuration > Services > data_service > CIFS.
		String[] p = new String[path.length + 2];
		p[0] = "Configuration";
		p[1] = "Services";
		System.arraycopy(path, 0, p, 2, path.length);
		clickLater(menuItem(p));
		// Returns the first showing component of that class in the frame, and keeps retrying while
		// there is none.
		return await(c.getSimpleName(), () -> {
			List<T> l = findAll(frame, c, x -> x.isShowing());
			return l.isEmpty() ? null : l.get(0);
		});
	}

	/**
	 * Waits for a window of the given class and fills its fields in order.
	 */
	private static Window dialog(Class<?> c, String... texts) throws Exception {
		Window w = awaitWindow(c::isInstance);
		fill(w, texts);
		return w;
	}

	/** Clicks the tab's "Change..." (or other) button, answers the confirm box with Yes, returns the op's log line. */
	private static <T extends Container> String confirm(Class<T> c, String item, String button, String op) throws Exception {
		T t = tab(c, "data_service", item);
		// The mark is taken before the click so the command it triggers is found after it.
		int m = mark();
		clickLater(button(t, button));
		closeMessage();
		return awaitCommand(m, op);
	}

	@Test
	void cifsSettings() throws Exception {
		CifsServiceTab t = tab(CifsServiceTab.class, "data_service", "CIFS");
		clickLater(button(t, "Change..."));
		// The fields are description, workgroup and two WINS addresses; a workgroup containing a
		// space brings set_workgroup_ng.
		Window d = dialog(CifsSettingsDialog.class, "files", "bad group", "10.0.0.1", "10.0.0.2");
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("set_workgroup_ng", closeMessage());
		// Only the workgroup is replaced; the expected desc=files shows the first field kept its
		// earlier text.
		fill(d, null, "OFFICE");
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:samba_set_conf enabled=1 desc=files workgroup=OFFICE wins_1=10.0.0.1 wins_2=10.0.0.2",
				awaitCommand(m, "service:samba_set_conf"));
	}

	@Test
	void nfsStop() throws Exception {
		assertEquals("127.0.0.3 service:nfs_stop", confirm(NfsServiceTab.class, "NFS", "Change...", "service:nfs_stop"));
	}

	@Test
	void afpStart() throws Exception {
		assertEquals("127.0.0.3 service:afp_start", confirm(AfpServiceTab.class, "AFP", "Change...", "service:afp_start"));
	}

	@Test
	void webdavStop() throws Exception {
		// WebDAV's button is labelled Change, without the ellipsis.
		assertEquals("127.0.0.3 service:webdav_stop", confirm(WebDAVServiceTab.class, "WebDAV", "Change", "service:webdav_stop"));
	}

	@Test
	void ftpSettings() throws Exception {
		FtpServiceTab t = tab(FtpServiceTab.class, "data_service", "FTP");
		clickLater(button(t, "Change..."));
		// The eight fields are banner, clients, connections, login attempts, the two passive port
		// bounds, and the upload and download rates. Because the lower bound, 3000, is above the
		// upper bound, 2000, the dialog shows set_ftp_port_ng_5.
		Window d = dialog(FtpSettingsDialog.class, "Hello", "20", "4", "5", "3000", "2000", "100", "200");
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("set_ftp_port_ng_5", closeMessage());
		fill(d, null, null, null, null, "1500", "3000");
		clickLater(button(d, "OK"));
		// timeout=600 does not come from any typed field, and the corrected port range goes out as
		// passive_port=1500 3000.
		assertEquals("127.0.0.3 service:ftp_set_conf enabled=1 banner=Hello clients=20 connections=4 login_attempts=5 timeout=600"
				+ " passive_port=1500 3000 max_upload_rate=100 max_download_rate=200", awaitCommand(m, "service:ftp_set_conf"));
	}

	@Test
	void connectionLists() throws Exception {
		ConnectionTab t = tab(ConnectionTab.class, "data_service", "Connection");
		JTable conns = t.tableView, iscsi = t.iscsiTableView;
		// Waits for three connection rows; cells joins columns 0 and 1 of every row.
		await("rows", () -> conns.getRowCount() == 3 ? true : null);
		assertEquals("CIFS alice NFS nobody FTP bob", cells(conns, 0, 1));
		// Column 1 of the iSCSI table holds the initiator name.
		assertEquals("iqn.1991-05.local.host1", iscsi.getValueAt(0, 1));
	}

	@Test
	void iscsiEntityName() throws Exception {
		clickLater(button(tab(IscsiServiceTab.class, "data_service", "iSCSI"), "Change..."));
		// An entity name with a space is refused with entity_invalid.
		Window d = dialog(EntityChangeDialogN.class, "iqn bad");
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("entity_invalid", closeMessage());
		fill(d, "iqn.2026-12.local.nas:t1");
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:iscsi_set_entity entity_name=iqn.2026-12.local.nas:t1", awaitCommand(m, "service:iscsi_set_entity"));
	}

	@Test
	void iscsiNodeProperties() throws Exception {
		// Opens Properties for row 0; choosing combo index 1 is sent as auth_mode=1.
		popup(tab(IscsiServiceTab.class, "data_service", "iSCSI"), 0, "Properties");
		Window d = awaitWindow(NodeSetPropDialogN.class::isInstance);
		SwingUtilities.invokeAndWait(() -> findAll(d, JComboBox.class, x -> true).get(0).setSelectedIndex(1));
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:iscsi_node_set_prop node_id=0 auth_mode=1", awaitCommand(m, "service:iscsi_node_set_prop"));
	}

	@Test
	void iscsiNodeChapUsers() throws Exception {
		popup(tab(IscsiServiceTab.class, "data_service", "iSCSI"), 0, "node_set_user");
		Window d = awaitWindow(NodeSetUserDialogN.class::isInstance);
		// Ticking rows 0 and 2 selects users admin and bob.
		tick(d, 0, 2);
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:iscsi_node_set_user node_id=0 user_arr[]=admin user_arr[]=bob", awaitCommand(m, "service:iscsi_node_set_user"));
		// After the change, the target's private m_task must be set again, which the test waits
		// for.
		Field f = TargetInfo.class.getDeclaredField("m_task");
		f.setAccessible(true);
		await("refresh restarted", () -> f.get(target(ManagedType.UNIFIED)));
	}

	@Test
	void directoryServiceLdap() throws Exception {
		clickLater(button(tab(DirectoryServiceTab.class, "dir_service"), "Change..."));
		// A null leaves that field as it is; the typed fields are server, base DN, admin DN and
		// password.
		Window d = dialog(LDAPSettingsDialog.class, "127.0.0.9", null, "dc=lab", null, "cn=admin,dc=lab", "secret");
		int m = mark();
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:ldap_set_conf server=127.0.0.9 base_dn=dc=lab admin_dn=cn=admin,dc=lab admin_passwd=secret",
				awaitCommand(m, "service:ldap_set_conf"));
	}

	@Test
	void s3AddAndEditJobWithConnectionTest() throws Exception {
		AmazonS3Tab t = tab(AmazonS3Tab.class, "backup_service", "title_amazon_s3");
		popup(t, -1, "add");
		// type sends key releases after filling. The job name job 2 contains a space and is only
		// refused later, at OK.
		Window d = type(awaitWindow(AmazonS3JobDialog.class::isInstance), "job 2", "docs", "AKID", "pk", "bucket9", "dir9");
		int m = mark();
		// The third field goes out as secret_key and the fourth as private_key.
		clickLater(button(d, "test_connection"));
		assertEquals("test_s3_done", closeMessage());
		assertEquals("127.0.0.3 service:s3_test remote_bucket=bucket9 remote_folder=dir9 private_key=pk secret_key=AKID type=1 flags=0",
				awaitCommand(m, "service:s3_test"));
		// Waits until OK is enabled after the connection test before clicking it.
		await("OK enabled", () -> button(d, "OK").isEnabled() ? true : null);
		clickLater(button(d, "OK"));
		assertEquals("job_name_illegal", closeMessage());
		fill(d, "job2");
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:s3_create_task name=job2 zfs_name=pool1/UserHome folder=docs remote_bucket=bucket9 remote_folder=dir9"
				+ " private_key=pk secret_key=AKID type=1 flags=0", awaitCommand(m, "service:s3_create_task"));
		// Row 1 holds the existing job s3job2. Only the remote folder is changed; its other values
		// come back from the device.
		popup(t, 1, "edit");
		Window e = type(awaitWindow(AmazonS3JobDialog.class::isInstance), null, null, null, null, "homes2");
		clickLater(button(e, "OK"));
		assertEquals("127.0.0.3 service:s3_modify_task name=s3job2 zfs_name=pool1/UserHome folder=/ remote_bucket=bucket2 remote_folder=homes2"
				+ " private_key=pk2 secret_key=AKID2 type=0 flags=1", awaitCommand(m, "service:s3_modify_task"));
	}

	@Test
	void s3DeleteStartStop() throws Exception {
		// Three lines joined by newlines: delete and start for s3job1 in row 0, and stop for
		// s3job2 in row 1.
		assertEquals("127.0.0.3 service:s3_delete_task name=s3job1\n127.0.0.3 service:s3_start_task name=s3job1\n127.0.0.3 service:s3_stop_task name=s3job2\n",
				deleteStartStop(tab(AmazonS3Tab.class, "backup_service", "title_amazon_s3"), "s3"));
	}

	@Test
	void s3Schedule() throws Exception {
		// Mon and Wed go out as day_arr 1 and 3, and 03:30 as hour 3 and minute 30.
		assertEquals("127.0.0.3 service:s3_set_sched name=s3job1 day_arr[]=1 day_arr[]=3 hour_arr[]=3 minute_arr[]=30",
				schedule(tab(AmazonS3Tab.class, "backup_service", "title_amazon_s3"), "service:s3_set_sched"));
	}

	@Test
	void replicationCreateWithDiscovery() throws Exception {
		// Row -1 right-clicks below the last row to get the add item.
		popup(tab(ReplicaTabN.class, "backup_service", "title_replica"), -1, "add");
		Window w = awaitWindow(ReplicaCreateWizardN.class::isInstance);
		// The editable fields are collected once, and which of them is showing tells which wizard
		// step is active.
		List<JTextField> f = findAll(w, JTextField.class, JTextField::isEditable);
		JTable zfs = findAll(w, JTable.class, x -> true).get(0);
		// With a source selected but no name, Next brings task_name_empty.
		SwingUtilities.invokeAndWait(() -> zfs.setRowSelectionInterval(0, 0));
		clickLater(button(w, "Next >"));
		assertEquals("task_name_empty", closeMessage());
		fill(w, "rep3", "127.0.0.300", "admin", "1234");
		clickLater(button(w, "Next >"));
		await("step 2", () -> f.get(1).isShowing() ? true : null);
		int m = mark();
		clickLater(button(w, "Next >"));
		assertEquals("ip_ng", closeMessage());
		fill(w, null, "127.0.0.4");
		clickLater(button(w, "Next >"));
		// Leaving step 2 with a valid address runs discovery with the typed IP, user and password.
		assertEquals("127.0.0.3 service:rep_discovery ip=127.0.0.4 user=admin passwd=1234", awaitCommand(m, "service:rep_discovery"));
		await("step 3", () -> f.get(4).isShowing() ? true : null);
		// Step 3 shows the source dataset name UserHome, which is sent as dst_zfs=rpool/UserHome.
		assertEquals("UserHome", f.get(4).getText());
		clickLater(button(w, "Next >"));
		await("Finish", () -> button(w, "Finish").isEnabled() ? true : null);
		clickLater(button(w, "Finish"));
		assertEquals("127.0.0.3 service:rep_create_task name=rep3 src_zfs=pool1/UserHome dst_zfs=rpool/UserHome ip=127.0.0.4 user=admin passwd=1234",
				awaitCommand(m, "service:rep_create_task"));
	}

	@Test
	void replicationDeleteStartStop() throws Exception {
		assertEquals("127.0.0.3 service:rep_delete_task name=rep1\n127.0.0.3 service:rep_start_task name=rep1\n127.0.0.3 service:rep_stop_task name=rep2\n",
				deleteStartStop(tab(ReplicaTabN.class, "backup_service", "title_replica"), "rep"));
	}

	@Test
	void replicationSchedule() throws Exception {
		assertEquals("127.0.0.3 service:rep_set_sched name=rep1 day_arr[]=1 day_arr[]=3 hour_arr[]=3 minute_arr[]=30",
				schedule(tab(ReplicaTabN.class, "backup_service", "title_replica"), "service:rep_set_sched"));
	}

	@Test
	void antivirusSettings() throws Exception {
		clickLater(button(tab(AntiVirusSettingsTab.class, "antivirus", "Settings"), "Change..."));
		Window d = awaitWindow(AntiVirusSettingsDialog.class::isInstance);
		// The second table in the dialog lists the shares.
		JTable shares = findAll(d, JTable.class, x -> true).get(1);
		// enable_icap_server is clicked before any fields are filled.
		SwingUtilities.invokeAndWait(button(d, "enable_icap_server")::doClick);
		// Each pass fills server, port, extension and size, then adds the extension, which yields
		// exclude_exts=*.exe;*.bat. Port 70000 is above 65535.
		for (String ext : new String[] { "exe", "bat" }) {
			fill(d, "127.0.0.5", "70000", ext, "50");
			SwingUtilities.invokeAndWait(button(d, "add")::doClick);
		}
		SwingUtilities.invokeAndWait(() -> {
			shares.setRowSelectionInterval(0, 0);
			button(d, "btnAdd").doClick();
		});
		int m = mark();
		clickLater(button(d, "OK"));
		// The out-of-range port brings avscan_port_range; 1345 is accepted.
		assertEquals("avscan_port_range", closeMessage());
		fill(d, null, "1345");
		clickLater(button(d, "OK"));
		assertEquals("127.0.0.3 service:av_set_conf enabled=1 server=127.0.0.5 port=1345 max_conns=16 max_size_mb=50 exclude_exts=*.exe;*.bat"
				+ " exclude_share_arr[]=pool1/UserHome exclude_share_arr[]=pool1/fs1", awaitCommand(m, "service:av_set_conf"));
	}

	@Test
	void antivirusReportViewAndExport() throws Exception {
		// Both events are sent before login, and the report must still show them.
		start();
		StandInDevice.nasEvent("4\tEVTID_VIRUS_FOUND\tTrojan-X\t/pool1/fs1/a/t.exe");
		StandInDevice.nasEvent("4\tEVTID_VIRUS_REPAIRED\t/pool1/fs1/b\u00e9.doc");
		TargetInfo nas = loggedIn(ManagedType.UNIFIED);
		boolean[] offEdt = { false };
		// The report tab exists before it is opened, and a listener on its table model flags any
		// change made off the event thread.
		findAll(await("report tab", () -> findAll(frame, AntiVirusReportTab.class, x -> true).stream().findFirst().orElse(null)), JTable.class, x -> true).get(0).getModel()
				.addTableModelListener(e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread());
		AntiVirusReportTab t = tab(AntiVirusReportTab.class, "antivirus", "Report");
		JTable r = findAll(t, JTable.class, x -> true).get(0);
		// The event sent last, the repaired file, is expected in row 0.
		await("report rows", () -> r.getRowCount() >= 2 && "b\u00e9.doc".equals(r.getValueAt(0, 0)) ? true : null);
		assertFalse(offEdt[0], "report table changed off the event thread");
		// Columns 0, 1, 2 and 4 hold file name, folder, virus name (-- when there is none) and
		// state. The path is split at its last slash, so /pool1/fs1/a/t.exe gives t.exe and
		// /pool1/fs1/a/.
		String rows = cells(r, 0, 1, 2, 4);
		assertTrue(rows.startsWith("b\u00e9.doc /pool1/fs1/ -- Cleaned t.exe /pool1/fs1/a/ Trojan-X Found"), rows);
		File f = File.createTempFile("virus-report", ".txt");
		clickLater(button(t, "export_report"));
		// Finds the window holding the file chooser and approves the temporary file.
		JFileChooser fc = findAll(awaitWindow(w -> !findAll(w, JFileChooser.class, x -> true).isEmpty()), JFileChooser.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		String saved = await("saved", () -> f.length() > 0 ? Files.readString(f.toPath()) : null);
		// Each exported line is the state, a colon, then tab-separated fields, and lines end in
		// CRLF.
		assertTrue(saved.startsWith("Cleaned:\tb\u00e9.doc\t/pool1/fs1/\t--\t") && saved.contains("\r\nFound:\tt.exe\t/pool1/fs1/a/\tTrojan-X\t"), saved);
		// A new TargetInfo for the same IP has no login, so updating the tab brings a password
		// error and must empty the table.
		SwingUtilities.invokeAndWait(() -> t.updateTab(new TargetInfo(frame, nas.getIP())));
		assertEquals("Password is incorrect.", closeMessage());
		assertEquals(0, r.getRowCount(), "rows of the previous target kept");
	}

	/** Deletes and starts the job in row 0 (whose Stop is disabled) and stops the one in row 1, each confirmed; returns the log lines. */
	private static String deleteStartStop(Container t, String op) throws Exception {
		assertFalse(popup(t, 0, "Stop").isEnabled());
		String out = "";
		for (String[] a : new String[][] { { "0", "Delete" }, { "0", "Start" }, { "1", "Stop" } }) {
			int m = mark();
			popup(t, Integer.parseInt(a[0]), a[1]);
			closeMessage();
			// The op name comes from op and the lowercased item; for example, s3 and Delete give
			// service:s3_delete_task.
			out += awaitCommand(m, "service:" + op + "_" + a[1].toLowerCase() + "_task") + "\n";
		}
		return out;
	}

	/** Sets the row 0 job's schedule to Mon and Wed at 03:30 and returns the op's log line. */
	private static String schedule(Container t, String op) throws Exception {
		int m = mark();
		popup(t, 0, "Schedule");
		Window d = awaitWindow(ScheduleDialog.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			// Buttons are found by their text: Scheduled first, then the days, hour 03 and minute
			// 30.
			for (String s : new String[] { "Scheduled", "Mon", "Wed", "03", "30" })
				button(d, s).doClick();
		});
		clickLater(button(d, "OK"));
		return awaitCommand(m, op);
	}

	/** Types the texts into the window's fields, with a key release as typing gives. */
	private static Window type(Window w, String... texts) throws Exception {
		fill(w, texts);
		SwingUtilities.invokeAndWait(() -> {
			// Every editable field gets a release event, including fields left as they were.
			for (JTextField f : findAll(w, JTextField.class, JTextField::isEditable))
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		return w;
	}

	/** Right-clicks that row of the container's first table (no row: below the rows) and clicks the popup item. */
	private static JMenuItem popup(Container c, int row, String item) throws Exception {
		JTable t = findAll(c, JTable.class, x -> true).get(0);
		// Waits until the target row exists; for row -1 any row count passes.
		await("rows", () -> t.getRowCount() > row ? true : null);
		JPopupMenu p = await("popup", () -> {
			// The press is sent again on each retry until a popup appears, and only while the
			// table is showing.
			SwingUtilities.invokeAndWait(() -> {
				// Row -1 aims at the cell two rows past the end, which is below the last row.
				Rectangle b = t.getCellRect(row < 0 ? t.getRowCount() + 1 : row, 0, true);
				if (t.isShowing())
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 2, b.y + 2, 1, true, MouseEvent.BUTTON3));
			});
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			// The first element of the menu selection path is taken as the popup.
			return path.length > 0 ? (JPopupMenu) path[0] : null;
		});
		JMenuItem found = findAll(p, JMenuItem.class, x -> item.equals(x.getText())).get(0);
		// Clearing the selection path closes the popup before the item is clicked.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		// A disabled item is returned without a click so the caller can check its state, as
		// deleteStartStop does with Stop.
		if (found.isEnabled())
			clickLater(found);
		return found;
	}

	/** Ticks the check boxes (column 0) of these rows of the window's first table. */
	private static void tick(Window w, int... rows) throws Exception {
		JTable t = findAll(w, JTable.class, x -> true).get(0);
		// Setting true in column 0 ticks each check box through the table.
		SwingUtilities.invokeAndWait(() -> {
			for (int r : rows)
				t.setValueAt(true, r, 0);
		});
	}

	/**
	 * Joins the chosen columns of every row, row by row, into one space-separated string.
	 */
	private static String cells(JTable t, int... cols) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c : cols)
				sb.append(sb.length() > 0 ? " " : "").append(t.getValueAt(r, c));
		return sb.toString();
	}
}
