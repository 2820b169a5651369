/*
 * Drives the console's SAN system, enclosure and event-log screens through Swing and checks what
 * they show and the command lines they send. Each test logs in to the SAN target, opens a tab by
 * menu, toolbar or mouse event, and works its dialogs through the shared helpers of Console, which
 * also hold the frame. Changes to components go through edt so they have run on the event thread
 * before the next check. Clicks that open a dialog or message are queued with clickLater so the
 * test thread stays free to answer them. Command checks take a mark first, so only lines sent
 * after it can match.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import lib.ComponentTitledBorder;
import lib.MyTextField;

class SanSystemJobsTest {
	/**
	 * Blocks until r has run on the event dispatch thread, so state read after the call already
	 * reflects it; an exception thrown by r reaches the caller wrapped in an
	 * InvocationTargetException.
	 */
	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The texts of all text components under c, joined by "|". */
	private static String texts(Container c) {
		// Empty fields still add their separator, so positions stay fixed: the UPS tab's empty
		// second field reads as "none||public|...".
		return findAll(c, JTextComponent.class, x -> true).stream().map(JTextComponent::getText).collect(Collectors.joining("|"));
	}

	/**
	 * Searches under frame only; the supplier gives null until a showing component of the type
	 * exists, then the first one found, so hidden components of the same class are skipped.
	 */
	private static <T extends Component> T one(Class<T> type) throws Exception {
		return await(type.getSimpleName(), () -> {
			List<T> l = findAll(frame, type, x -> x.isShowing());
			return l.isEmpty() ? null : l.get(0);
		});
	}

	/**
	 * Every component that is not a check box counts, but check boxes count only when their text
	 * starts with "evt_", so index i skips any other check box; an index past the end throws
	 * IndexOutOfBoundsException.
	 */
	private static <T extends Component> T nth(Container c, Class<T> type, int i) {
		return findAll(c, type, x -> !(x instanceof JCheckBox) || ((JCheckBox) x).getText().startsWith("evt_")).get(i);
	}

	/**
	 * The event carries time 0, no modifiers, click count 1 and BUTTON1; dispatching it on the
	 * event thread runs the component's mouse listeners before the call returns.
	 */
	private static void click(Component c, int x, int y, int id, boolean popup) throws Exception {
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, popup, MouseEvent.BUTTON1)));
	}

	/** Opens View > System and the dialog of that row of SystemTab, as its "Change..." button does. */
	private static JDialog setting(int row, Class<? extends JDialog> type) throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "System").doClick());
		// The row picks the n-th button of SystemTab in component order: the tests use 0 for the
		// system name up to 9 for login settings. The click is queued rather than run through edt
		// so the test thread stays free to find and drive the dialog it opens.
		clickLater(findAll(one(SystemTab.class), JButton.class, b -> true).get(row));
		return (JDialog) awaitWindow(type::isInstance);
	}

	/** Presses OK and returns the stand-in's line for op once the dialog has closed. */
	private static String ok(Window dlg, String op) throws Exception {
		// The mark is taken before OK is pressed, so a line sent earlier from the same dialog,
		// such as a test mail, cannot be returned.
		int m = mark();
		clickLater(button(dlg, "OK"));
		String line = awaitCommand(m, op);
		// Waiting for the dialog to hide lets the next step see the tab as it is once the dialog
		// has gone.
		await("dialog closed", () -> dlg.isShowing() ? null : true);
		return line;
	}

	/** Clicks the check box drawn as the title of a ComponentTitledBorder panel. */
	private static void clickTitle(JComponent panel) throws Exception {
		// A real click arrives as press, release, then click; (8, 5) lies in the panel's top-left
		// corner, where the titled border draws its check box.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			click(panel, 8, 5, id, false);
	}

	private static AbstractButton popupItem(String text) throws Exception {
		return await("popup item " + text, () -> {
			// Every window is searched because a popup menu can live in a window of its own rather
			// than in the frame; the text must match exactly, and the first showing item wins.
			for (Window w : Window.getWindows())
				for (JMenuItem i : findAll(w, JMenuItem.class, i -> i.isShowing() && text.equals(i.getText())))
					return i;
			return null;
		});
	}

	@Test
	void summaryShowsStatusControllersFirmwareSerialsNetwork() throws Exception {
		loggedIn(ManagedType.SAN);
		// Only a visible item of exactly class JMenuItem named "Summary" is clicked, so a submenu
		// or a menu item subclass with the same text is left alone.
		edt(() -> Arrays.stream(((JMenu) menuItem("View")).getMenuComponents())
				.filter(c -> c.isVisible() && c.getClass() == JMenuItem.class && "Summary".equals(((JMenuItem) c).getText()))
				.forEach(c -> ((JMenuItem) c).doClick()));
		SummaryTab tab = one(SummaryTab.class);
		assertEquals("127.0.0.2|255.0.0.0|127.0.0.1|127.0.0.1|02:00:00:00:00:02|SR3016 1.2.0|Intel IOP342 1.2GHz"
			+ "|Slot1: 1024MB, Slot2: 1024MB|EN3016-0001 (Controller 1: 2000001378000001, Controller 2: 2000001378000002)"
			+ "|Controller 1: 1.27.0, Controller 2: 1.27.0|Controller 1: 2.0.4, Controller 2: 2.0.4"
			+ "|Controller 1: 1.0, Controller 2: 1.0|B316|Not licensed|Normal", texts(tab));
		assertEquals(7, findAll(tab, JLabel.class, l -> l.getIcon() != null && l.getToolTipText() != null).size());
	}

	@Test
	void chassisFrontShowsDisksAndBackPanelClicksOpenTheirPanes() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "System").doClick());
		// The supplier returns the list only once all 16 slots are showing, so a half-built front
		// view is never checked.
		List<DiskButton> disks = await("disks", () -> {
			List<DiskButton> l = findAll(frame, DiskButton.class, b -> b.isShowing());
			return l.size() == 16 ? l : null;
		});
		// Half the slots are enabled; slot index 6 holds a free disk, whose tooltip names its
		// serial and state and whose icon differs from slot 0's.
		assertEquals(8, disks.stream().filter(DiskButton::isEnabled).count());
		assertEquals("465G", disks.get(6).getText());
		String tip = disks.get(6).getToolTipText();
		assertTrue(tip.contains("9QM00007") && tip.contains("FreeDisk"), tip);
		assertNotEquals(disks.get(0).getIcon(), disks.get(6).getIcon());
		EncBackView back = one(EncBackView.class);
		// A MOUSE_MOVED at a point sets the back view's tooltip for the part under it;
		// MOUSE_CLICKED at that or another point opens the matching tab, which one() then waits
		// for.
		click(back, 225, 25, MouseEvent.MOUSE_MOVED, false);
		assertEquals("CTR1:NIC1 127.0.0.2", back.getToolTipText());
		click(back, 225, 25, MouseEvent.MOUSE_CLICKED, false);
		one(NicTab.class);
		click(back, 305, 25, MouseEvent.MOUSE_CLICKED, false);
		one(PortTab.class);
		click(back, 350, 40, MouseEvent.MOUSE_CLICKED, false);
		one(HwMonitorTab.class);
		click(back, 550, 140, MouseEvent.MOUSE_CLICKED, false);
		one(SystemTab.class);
	}

	@Test
	void hardwareMonitorListsItemsAndFiltersByLocation() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "Enclosure", "vol_temp").doClick());
		HwMonitorTab tab = one(HwMonitorTab.class);
		assertEquals(9, tab.tableView.getRowCount());
		// Entry 2 of m_jcbCtr narrows the nine items to two, the first reading "+50 (C)" in column
		// 2; the last step selects the first entry again.
		edt(() -> tab.m_jcbCtr.setSelectedIndex(2));
		assertEquals(2, tab.tableView.getRowCount());
		assertEquals("+50 (C)", tab.tableView.getValueAt(0, 2));
		edt(() -> tab.m_jcbCtr.setSelectedIndex(0));
	}

	@Test
	void smartListsEachDisksAttributesWithThresholds() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "Volume", "SMART").doClick());
		JTable t = findAll(one(PdSmartTab.class), JTable.class, x -> true).get(0);
		assertEquals(8, t.getRowCount());
		// Row 7 is the eighth disk; columns 0 to 8 are read and joined so one assertion covers the
		// whole row.
		assertEquals("8|SATA 3.0Gb/s|117(6)|98(0)|100(36)|80(30)|100(97)|100(20)|36",
			Arrays.stream(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}).mapToObj(c -> String.valueOf(t.getValueAt(7, c))).collect(Collectors.joining("|")));
	}

	@Test
	void systemSettingsSendNameLedBuzzerAndRejectABadName() throws Exception {
		JDialog d = setting(0, SystemSettingDialog.class);
		// A name with "/" is refused with an invalid_char message, and the dialog stays open for
		// the corrected name.
		fill(d, "bad/name");
		clickLater(button(d, "OK"));
		assertTrue(closeMessage().contains("invalid_char"));
		fill(d, "san-lab");
		edt(() -> {
			// Radio buttons count in component order; clicking indexes 0 and 3 gives indic=1 and
			// buzzer=0 in the sent line.
			nth(d, JRadioButton.class, 0).doClick();
			nth(d, JRadioButton.class, 3).doClick();
		});
		assertEquals("127.0.0.2 system:set_general sysname=san-lab indic=1 buzzer=0 auto_shutdown=1", ok(d, "system:set_general"));
		String rows = texts(one(SystemTab.class));
		// The first row still reads "san-demo" after the command, so the tab does not take the
		// name from the dialog.
		assertTrue(rows.startsWith("san-demo|"), rows);
		assertTrue(rows.endsWith("|Static, 127.0.0.2, 255.0.0.0, 127.0.0.1, 127.0.0.1|admin@localhost|127.0.0.1|127.0.0.1"
			+ "|127.0.0.1, 514, User|auto_logout: 30 min, login_lock: No"), rows);
		// Button 9 is the login settings row; scrolling its bounds into view must leave a
		// non-empty visible rectangle, so the last row of the tab can be reached.
		JButton login = findAll(one(SystemTab.class), JButton.class, b -> true).get(9);
		edt(() -> login.scrollRectToVisible(new Rectangle(login.getSize())));
		assertFalse(login.getVisibleRect().isEmpty(), "login settings row scrolled into view");
	}

	@Test
	void dateTimeSendsNtpServerAndTimeZone() throws Exception {
		JDialog d = setting(1, DateTimeSettingDialog.class);
		edt(() -> {
			findAll(d, MyTextField.class, x -> true).get(0).setText("127.0.0.5");
			// The only combo box with more than 50 items is the time-zone list; the Amsterdam
			// entry is sent as tz=CET-0100CEST with tzconf=Europe/Amsterdam.
			findAll(d, JComboBox.class, c -> c.getItemCount() > 50).get(0).setSelectedItem("(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
		});
		assertEquals("127.0.0.2 system:set_datetime ntp_server=127.0.0.5 tz=CET-0100CEST tzconf=Europe/Amsterdam", ok(d, "system:set_datetime"));
	}

	@Test
	void dateTimeWithoutNtpKeepsTheDeviceWallClock() throws Exception {
		JDialog d = setting(1, DateTimeSettingDialog.class);
		// With NTP switched off by this click, the line carries the device's date and time fields
		// instead of an NTP server.
		edt(() -> button(d, "EnableNTP").doClick());
		String l = ok(d, "system:set_datetime");
		assertTrue(l.contains(" year=2026 month=11 day=12 hour=12 "), l);
	}

	@Test
	void networkSendsStaticSettingsAndPortsAndRejectsABadDns() throws Exception {
		JDialog d = setting(2, NetSettingDialog.class);
		fill(d, null, "255.255.0", "127.0.0.254", "1.2.3");
		clickLater(button(d, "OK"));
		assertEquals("mask_ng", closeMessage());
		fill(d, null, "255.255.0.0");
		clickLater(button(d, "OK"));
		assertEquals("dns_ng", closeMessage());
		fill(d, null, null, null, "127.0.0.53", "8080", "8443", "2222");
		assertEquals("127.0.0.2 system:set_network type=0 address=127.0.0.2 mask=255.255.0.0 gateway=127.0.0.254 dns=127.0.0.53"
			+ " http_port=8080 https_port=8443 ssh_port=2222", ok(d, "system:set_network"));
	}

	/** DHCP clears the target's data; the rows are left as they were while it is inactive. */
	@Test
	void networkToDhcpLeavesTheRowsOfTheInactiveTarget() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "System").doClick());
		SystemTab tab = one(SystemTab.class);
		String rows = texts(tab);
		// The click is wrapped in a FutureTask so the test can wait, with a 20-second limit, for
		// the button's click to finish before comparing the rows.
		FutureTask<Void> change = new FutureTask<Void>(findAll(tab, JButton.class, b -> true).get(2)::doClick, null);
		SwingUtilities.invokeLater(change);
		JDialog d = (JDialog) awaitWindow(NetSettingDialog.class::isInstance);
		edt(button(d, "DHCP")::doClick);
		int m = mark();
		clickLater(button(d, "OK"));
		// Closes the message shown on OK before the command is looked for.
		closeMessage();
		assertTrue(awaitCommand(m, "system:set_network").contains(" type=1 "));
		change.get(20, TimeUnit.SECONDS);
		assertEquals(rows, texts(tab));
	}

	@Test
	void passwordsOfAdminAndUserAndAMismatchedConfirmation() throws Exception {
		JDialog d = setting(3, PasswdSettingDialog.class);
		// The mismatched confirmation "4321" is refused with passwd_ng and the dialog then closes,
		// so it is opened again for the valid entry.
		fill(d, "1234", "1234", "4321");
		clickLater(button(d, "OK"));
		assertEquals("passwd_ng", closeMessage());
		await("dialog closed", () -> d.isShowing() ? null : true);
		JDialog d2 = setting(3, PasswdSettingDialog.class);
		// Panel 1 of those with a ComponentTitledBorder is the user's; its password fields stay
		// disabled until its title box is ticked.
		JPanel user = findAll(d2, JPanel.class, p -> p.getBorder() instanceof ComponentTitledBorder).get(1);
		await("user panel on", () -> { // the title's check box takes clicks once the border has been painted
			clickTitle(user);
			return findAll(user, JPasswordField.class, JPasswordField::isEnabled).isEmpty() ? null : true;
		});
		// Five fields in order: admin old, new and confirmation, then the user password and its
		// confirmation.
		fill(d2, "1234", "1234", "1234", "user5678", "user5678");
		assertEquals("127.0.0.2 system:set_passwd admin_old_passwd=1234 admin_new_passwd=1234 user_passwd=user5678",
			ok(d2, "system:set_passwd"));
	}

	@Test
	void mailNotificationWithTestMailAndNoRecipient() throws Exception {
		JDialog d = setting(4, MailSettingDialog.class);
		// With only the sender filled, the test mail is refused as mail_to_ng.
		fill(d, "san@lab.local", "", "", "");
		clickLater(button(d, "send_test"));
		assertEquals("mail_to_ng", closeMessage());
		fill(d, null, "ops@lab.local", "dev@lab.local");
		edt(() -> nth(d, JCheckBox.class, 4).setSelected(true));
		int m = mark();
		clickLater(button(d, "send_test"));
		// The test mail lists one mail_to_arr[] entry per filled recipient, while the saved
		// settings below send all three slots, the empty third with filter_3=0.
		assertEquals("127.0.0.2 system:test_mail mail_from=san@lab.local mail_to_arr[]=ops@lab.local mail_to_arr[]=dev@lab.local"
			+ " smtp_server= smtp_auth=0 smtp_account= smtp_passwd=", awaitCommand(m, "system:test_mail"));
		assertEquals("test_done", closeMessage());
		assertEquals("127.0.0.2 system:set_mail mail_from=san@lab.local mail_to_1=ops@lab.local filter_1=7 mail_to_2=dev@lab.local"
			+ " filter_2=2 mail_to_3= filter_3=0 smtp_server= smtp_auth=0 smtp_account= smtp_passwd=", ok(d, "system:set_mail"));
	}

	@Test
	void snmpSendsTrapAddressesCommunityAndFilter() throws Exception {
		JDialog d = setting(5, SnmpSettingDialog.class);
		// Four fields: two trap addresses, an empty third and the community.
		fill(d, "127.0.0.7", "127.0.0.8", "", "private");
		edt(() -> nth(d, JCheckBox.class, 0).setSelected(true));
		assertEquals("127.0.0.2 system:set_snmp addr_1=127.0.0.7 addr_2=127.0.0.8 addr_3= community=private filter=7",
			ok(d, "system:set_snmp"));
	}

	@Test
	void messengerSendsAddressesAndFilter() throws Exception {
		JDialog d = setting(6, MessengerSettingDialog.class);
		fill(d, "127.0.0.7", "127.0.0.8", "127.0.0.9");
		edt(() -> nth(d, JCheckBox.class, 1).setSelected(true));
		assertEquals("127.0.0.2 system:set_messenger addr_1=127.0.0.7 addr_2=127.0.0.8 addr_3=127.0.0.9 filter=3",
			ok(d, "system:set_messenger"));
	}

	@Test
	void syslogSendsServerPortFacilityAndFilter() throws Exception {
		JDialog d = setting(7, SyslogSettingDialog.class);
		fill(d, "127.0.0.9", "1514");
		edt(() -> {
			findAll(d, JComboBox.class, x -> true).get(0).setSelectedItem("Local3");
			nth(d, JCheckBox.class, 2).setSelected(false);
		});
		assertEquals("127.0.0.2 system:set_syslog server=127.0.0.9 port=1514 facility=Local3 filter=2", ok(d, "system:set_syslog"));
	}

	@Test
	void eventFiltersForPopupAndLcm() throws Exception {
		JDialog d = setting(8, EventFilterSettingDialog.class);
		edt(() -> {
			nth(d, JCheckBox.class, 0).setSelected(false);
			nth(d, JCheckBox.class, 3).setSelected(false);
			nth(d, JCheckBox.class, 4).setSelected(false);
		});
		assertEquals("127.0.0.2 system:set_event_filter popup_filter=3 lcm_filter=1", ok(d, "system:set_event_filter"));
	}

	@Test
	void loginSettingsAutoLogoutAndLock() throws Exception {
		JDialog d = setting(9, LoginSettingDialog.class);
		edt(() -> {
			// Index 1 of both combo boxes sends auto_logout=300 and login_lock=1.
			findAll(d, JComboBox.class, x -> true).get(0).setSelectedIndex(1);
			findAll(d, JComboBox.class, x -> true).get(1).setSelectedIndex(1);
		});
		assertEquals("127.0.0.2 system:set_login auto_logout=300 login_lock=1", ok(d, "system:set_login"));
	}

	@Test
	void changeControllerOperationMode() throws Exception {
		loggedIn(ManagedType.SAN);
		int m = mark();
		clickLater(menuItem("Advanced", "chg_op_mode"));
		// The first message is the confirmation naming the new mode; the command follows its
		// close, and a second message reports "OK".
		assertTrue(closeMessage().contains("'SINGLE'"));
		assertEquals("127.0.0.2 ems:set_opmode mode=0", awaitCommand(m, "ems:set_opmode"));
		assertEquals("OK", closeMessage());
	}

	@Test
	void upsSettingsOfAnSnmpUpsAndABadAddress() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "Enclosure", "UPS").doClick());
		UpsTab tab = one(UpsTab.class);
		assertEquals("none||public|5|0|OFF", texts(tab));
		clickLater(button(tab, "Change..."));
		JDialog d = (JDialog) awaitWindow(w -> w instanceof UpsChangeDialog);
		List<JComboBox> c = findAll(d, JComboBox.class, x -> true);
		edt(() -> {
			c.get(0).setSelectedItem("Smart-UPS (SNMP)");
			c.get(1).setSelectedItem("20");
			c.get(2).setSelectedItem("60");
		});
		fill(d, "1.2.3.400", "private");
		clickLater(button(d, "OK"));
		assertEquals("ip_ng", closeMessage());
		fill(d, "127.0.0.9");
		assertEquals("127.0.0.2 ems:set_ups ups_type=3 shutdown_batt=20 shutdown_delay=60 shutdown_ups=0 ups_ip_addr=127.0.0.9"
			+ " ups_community=private", ok(d, "ems:set_ups"));
	}

	@Test
	void sesDisableAndEnable() throws Exception {
		loggedIn(ManagedType.SAN);
		edt(() -> menuItem("View", "Enclosure", "SES").doClick());
		SesTab tab = one(SesTab.class);
		assertEquals("*", tab.tableView.getValueAt(0, 0));
		int m = mark();
		// A MOUSE_PRESSED marked as a popup trigger on row 0 opens the tab's popup menu, whose
		// Disable item popupItem then finds.
		click(tab.tableView, 10, 5, MouseEvent.MOUSE_PRESSED, true);
		clickLater(popupItem("Disable"));
		assertEquals("ses_disable_cfm", closeMessage());
		assertEquals("127.0.0.2 acl:ses_disable ses_id=0", awaitCommand(m, "acl:ses_disable"));
		// the menu the tab offers while no SES is mapped (the stand-in keeps its one SES)
		clickLater(tab.new SesPopupMenu(null).m_jmiEnable);
		JDialog d = (JDialog) awaitWindow(w -> w instanceof SesAttachDialog);
		// OK stays disabled until the dialog's LUN query has answered.
		await("LUN query", () -> button(d, "OK").isEnabled() ? true : null);
		// Selecting FCP sends protocol=2.
		edt(() -> findAll(d, JComboBox.class, x -> true).get(0).setSelectedItem("FCP"));
		fill(d, "iqn.1991-05.local.host1");
		assertEquals("127.0.0.2 acl:ses_enable protocol=2 host=iqn.1991-05.local.host1", ok(d, "acl:ses_enable"));
	}

	@Test
	void eventLogViewFilterSaveAndClear() throws Exception {
		loggedIn(ManagedType.SAN);
		// The work pane is found as the tabbed pane that has an EventLog tab.
		JTabbedPane work = findAll(frame, JTabbedPane.class, p -> p.indexOfTab("EventLog") >= 0).get(0);
		edt(() -> work.setSelectedIndex(work.indexOfTab("EventLog")));
		EventTab tab = one(EventTab.class);
		await("events", () -> tab.tableView.getRowCount() >= 3 ? true : null);
		// The level check boxes may appear only after the events load; unticking evt_info hides
		// the info entries, leaving two rows.
		JCheckBox info = await("level boxes", () -> findAll(tab, JCheckBox.class, x -> x.getText().equals("evt_info")).stream().findFirst().orElse(null));
		edt(() -> info.setSelected(false));
		assertEquals(2, tab.tableView.getRowCount());
		clickLater(button(tab, "SaveAs"));
		// The file chooser's window is found as any JDialog that contains a JFileChooser.
		JFileChooser fc = findAll((JDialog) awaitWindow(w -> w instanceof JDialog && !findAll((JDialog) w, JFileChooser.class, x -> true).isEmpty()),
			JFileChooser.class, x -> true).get(0);
		File f = new File(Files.createTempDirectory("evt").toFile(), "events.txt");
		edt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		// The file is read once it exists; only the two rows left by the filter are saved, each as
		// level, tab, time, tab, message.
		List<String> lines = await("saved file", () -> f.exists() ? Files.readAllLines(f.toPath()) : null);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).matches("ERROR:\t.+\tBattery backup module is failed"), lines.get(0));
		assertTrue(lines.get(1).matches("WARNING:\t.+\tBattery backup module is charging"), lines.get(1));
		// Info is ticked again before Clear All, so the clear runs with the full view.
		edt(() -> info.setSelected(true));
		int m = mark();
		clickLater(button(tab, "Clear All"));
		assertEquals("clear_log", closeMessage());
		awaitCommand(m, "system:log_clear");
		await("cleared", () -> tab.tableView.getRowCount() == 0 ? true : null);
	}
}
