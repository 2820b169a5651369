/*
 * Tests QCentral's NAS system pages on the UNIFIED target: overview and utilization charts,
 * chassis navigation, the system settings dialogs, NIC operations, hardware monitor, SMART, UPS
 * and the event log. Most tests open a dialog through sysDialog or a NIC popup item through
 * nicMenu, first trigger a validation message, then submit and check the end of the command line
 * that awaitCommand finds after mark(). Helpers flatten text fields and table rows into
 * pipe-separated strings and read private fields by reflection.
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import standin.StandInDevice;

class NasSystemJobsTest {
	@Test
	void overviewShowsFirmwareCpuMemoryAndUtilizationChartsPoll() throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("View", "Summary", "Overview"));
		OverviewTab ov = showing(OverviewTab.class);
		// Waits until the texts include 2.0.1, since the values can arrive after the tab is shown.
		String texts = await("overview", () -> { String s = texts(ov); return s.contains("2.0.1") ? s : null; });
		assertTrue(texts.contains("Intel Atom D525"), texts);
		// texts ends every field with |, so the trailing | marks the end of the memory field.
		assertTrue(texts.contains("Slot 1: 2048MB, Slot 2: 2048MB|"), texts);
		assertTrue(texts.contains("NR2012-000103"), texts);
		clickLater(menuItem("View", "Summary", "Utilization"));
		UtilizationTab ut = showing(UtilizationTab.class);
		// Six Monitor charts are expected.
		List<Monitor> m = await("charts", () -> { List<Monitor> l = findAll(ut, Monitor.class, x -> true); return l.size() == 6 ? l : null; });
		// Chart 1's private totalValue must reach 4096, which matches the two 2048 MB slots.
		await("memory chart data", () -> Float.valueOf(4096f).equals(field(m.get(1).surf, "totalValue")) ? true : null);
		// The disk chart's m_labels array must have 12 entries.
		await("disk chart data", () -> ((String[]) field(findAll(ut, DiskMonitor.class, x -> true).get(0), "m_labels")).length == 12 ? true : null);
		clickLater(menuItem("View", "Summary", "Overview"));
		// Leaving the tab removes its Monitor components.
		await("charts stopped", () -> findAll(ut, Monitor.class, x -> true).isEmpty() ? true : null);
	}

	@Test
	void chassisFrontAndBackAreasLeadToTheirTabs() throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "System", "SystemSetting"));
		ChassisTabPanel ch = showing(ChassisTabPanel.class);
		// Slot 1's DiskButton shows 931G, and its tool tip contains the disk serial.
		DiskButton slot1 = findAll(ch, DiskButton.class, x -> true).get(0);
		assertEquals("931G", slot1.getText());
		assertTrue(slot1.getToolTipText().contains("WMAW0000001"), slot1.getToolTipText());
		EncBackView back = findAll(ch, EncBackView.class, x -> true).get(0);
		// Clicks at fixed points of the back view: (250,25) opens the NIC tab with row 1 selected,
		// (20,20) the hardware monitor with FAN1 selected, and (150,100) the system tab.
		click(back, 250, 25);
		NicTabN nic = showing(NicTabN.class);
		await("LAN1 selected", () -> nic.tableView.getSelectedRow() == 1 ? true : null);
		click(back, 20, 20);
		HwMonitorTabN hw = showing(HwMonitorTabN.class);
		await("FAN1 selected", () -> hw.tableView.getSelectedRow() >= 0 && "FAN1".equals(hw.tableView.getValueAt(hw.tableView.getSelectedRow(), 1)) ? true : null);
		click(back, 150, 100);
		showing(SystemTabN.class);
	}

	@Test
	void dateTimeWithoutNtpInAnotherZone() throws Exception {
		// Change... button 0 on the system tab opens the date and time dialog.
		Window d = sysDialog(0, DateTimeSettingDialogN.class);
		SwingUtilities.invokeAndWait(() -> {
			// EnableNTP is clicked and a different zone is chosen in the second combo.
			button(d, "EnableNTP").doClick();
			findAll(d, JComboBox.class, x -> true).get(1).setSelectedItem("(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London");
		});
		int m = mark();
		clickLater(button(d, "OK"));
		String l = awaitCommand(m, "system:set_datetime");
		// The date is left as shown; the London zone is sent as tz=GMT0000BST and
		// tzconf=Europe/London.
		assertTrue(l.contains(" year=2026 month=11 day=12 hour=12 ") && l.endsWith(" tz=GMT0000BST tzconf=Europe/London"), l);
	}

	@Test
	void managementNetworkAndBadAddress() throws Exception {
		Window d = sysDialog(1, NetSettingDialogN.class);
		fill(d, "127.0.0.300");
		clickLater(button(d, "OK"));
		assertEquals("ip_ng", closeMessage());
		// The fields are address, mask, gateway, DNS, and the HTTP, HTTPS and SSH ports.
		fill(d, "127.0.0.3", "255.0.0.0", "127.0.0.1", "127.0.0.53", "8080", "8443", "2222");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_network").endsWith(" type=0 address=127.0.0.3 mask=255.0.0.0 gateway=127.0.0.1 dns=127.0.0.53 http_port=8080 https_port=8443 ssh_port=2222"));
	}

	@Test
	void adminAndUserPasswordsAndMismatch() throws Exception {
		Window d = sysDialog(2, PasswdSettingDialogN.class);
		// The old password followed by two new ones that differ brings passwd_ng, and the dialog
		// closes.
		fill(d, "1234", "new1", "new2");
		clickLater(button(d, "OK"));
		assertEquals("passwd_ng", closeMessage());
		// first and dd are final copies of d so the lambdas can use them after d is reassigned.
		Window first = d;
		await("dialog closed", () -> first.isShowing() ? null : true);
		d = sysDialog(2, PasswdSettingDialogN.class);
		Window dd = d;
		// Chg_usr_pwd adds fields; the five are the admin's old, new and confirm passwords, then
		// the user's new and confirm passwords.
		SwingUtilities.invokeAndWait(button(dd, "Chg_usr_pwd")::doClick);
		fill(d, "1234", "1234", "1234", "user5678", "user5678");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_passwd").endsWith(" admin_old_passwd=1234 admin_new_passwd=1234 user_passwd=user5678"));
	}

	@Test
	void mailWithTestMailAndNoRecipient() throws Exception {
		Window d = sysDialog(3, MailSettingDialogN.class);
		// A sender with no recipients brings mail_to_ng on send_test.
		fill(d, "nas@localhost", "", "", "");
		clickLater(button(d, "send_test"));
		assertEquals("mail_to_ng", closeMessage());
		fill(d, null, "ops@localhost", "dev@localhost");
		int m = mark();
		clickLater(button(d, "send_test"));
		assertEquals("test_done", closeMessage());
		// send_test and OK send separate commands. In set_mail the first recipient gets filter 7
		// and the second filter 0.
		assertTrue(awaitCommand(m, "system:test_mail").contains(" mail_from=nas@localhost mail_to_arr[]=ops@localhost mail_to_arr[]=dev@localhost "));
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_mail").contains(" mail_to_1=ops@localhost filter_1=7 mail_to_2=dev@localhost filter_2=0 "));
	}

	@Test
	void snmpTrapsAndCommunity() throws Exception {
		Window d = sysDialog(4, SnmpSettingDialogN.class);
		// The third trap address is left as is and goes out empty as addr_3=.
		fill(d, "127.0.0.7", "127.0.0.8", null, "private");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_snmp").endsWith(" addr_1=127.0.0.7 addr_2=127.0.0.8 addr_3= community=private filter=3"));
	}

	@Test
	void messengerAddresses() throws Exception {
		Window d = sysDialog(5, MessengerSettingDialogN.class);
		// Only the second address is typed; addr_1 keeps 127.0.0.1.
		fill(d, null, "127.0.0.7");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_messenger").endsWith(" addr_1=127.0.0.1 addr_2=127.0.0.7 addr_3= filter=1"));
	}

	@Test
	void syslogServer() throws Exception {
		Window d = sysDialog(6, SyslogSettingDialogN.class);
		fill(d, "127.0.0.7", "1514");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_syslog").endsWith(" server=127.0.0.7 port=1514 facility=User filter=3"));
	}

	@Test
	void eventFilter() throws Exception {
		Window d = sysDialog(7, EventFilterSettingDialogN.class);
		// evt_info is clicked before OK, and the sent lcm_filter must be 3.
		SwingUtilities.invokeAndWait(button(d, "evt_info")::doClick);
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_event_filter").endsWith(" lcm_filter=3"));
	}

	@Test
	void nicIpSettingsDataAndManagementPort() throws Exception {
		nicMenu("IP settings", 1);
		Window d = awaitWindow(NicSetIpAddressDialogN.class::isInstance);
		fill(d, "192.168.22.1");
		clickLater(button(d, "OK"));
		assertEquals("ip_conflict", closeMessage());
		fill(d, "192.168.21.5", "255.255.255.0", "192.168.21.254");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:nic_set_ip").endsWith(" ctr_id=0 nic_id=1 type=0 address=192.168.21.5 mask=255.255.255.0 gateway=192.168.21.254"));
		// For row 0, changing the gateway brings a warning and is sent as system:set_network
		// rather than nic_set_ip.
		nicMenu("IP settings", 0);
		d = awaitWindow(NicSetIpAddressDialogN.class::isInstance);
		fill(d, null, null, "127.0.0.2");
		clickLater(button(d, "OK"));
		assertTrue(closeMessage().startsWith("It might take a while"));
		assertTrue(awaitCommand(m, "system:set_network").endsWith(" type=0 address=127.0.0.3 mask=255.0.0.0 gateway=127.0.0.2"));
		TargetInfo t = target(ManagedType.UNIFIED);
		// After that change the target must become inactive.
		await("data dropped until the next login", () -> t.isActive() ? null : true);
	}

	@Test
	void dnsServersAndBadAddress() throws Exception {
		nicMenu("DNS settings", 1);
		Window d = awaitWindow(SetDnsDialogN.class::isInstance);
		fill(d, "127.0.0.1", "8.8.8.888");
		clickLater(button(d, "OK"));
		assertEquals("dns_ng", closeMessage());
		fill(d, "127.0.0.1", "127.0.0.53", "lab.local");
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:set_dns").endsWith(" primary=127.0.0.1 secondary=127.0.0.53 search_path=lab.local"));
	}

	@Test
	void linkAggregationCreateAndDelete() throws Exception {
		// Rows 1 and 2 are selected. Clicking LAN2 unticks it, leaving one NIC and bringing
		// need_2_nic; a second click ticks it again.
		nicMenu("Create link aggregation", 1, 2);
		Window d = awaitWindow(NicCreateLagDialogN.class::isInstance);
		fill(d, "192.168.30.1", "255.255.255.0", "");
		SwingUtilities.invokeAndWait(button(d, "LAN2")::doClick);
		clickLater(button(d, "OK"));
		assertEquals("need_2_nic", closeMessage());
		SwingUtilities.invokeAndWait(button(d, "LAN2")::doClick);
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:nic_create_lag").endsWith(" ctr_id=0 lag_type=0 type=0 address=192.168.30.1 mask=255.255.255.0 nic_id_arr[]=1 nic_id_arr[]=2"));
		m = mark();
		// Deleting row 3 is sent as lag_no_arr[]=0.
		nicMenu("Delete link aggregation", 3);
		closeMessage();
		assertTrue(awaitCommand(m, "system:nic_del_lag").endsWith(" ctr_id=0 lag_no_arr[]=0"));
	}

	@Test
	void vlanSetOutOfRangeAndDisable() throws Exception {
		nicMenu("Set VLAN ID", 1);
		Window d = awaitWindow(NicSetVlanDialogN.class::isInstance);
		// 4095 is outside the allowed VLAN range.
		SwingUtilities.invokeAndWait(() -> findAll(d, JComboBox.class, x -> true).get(0).setSelectedItem("4095"));
		clickLater(button(d, "OK"));
		assertEquals("vlan_id_not_in_range", closeMessage());
		// ID 100 and priority 3 are selected as Integer items.
		SwingUtilities.invokeAndWait(() -> { findAll(d, JComboBox.class, x -> true).get(0).setSelectedItem(100); findAll(d, JComboBox.class, x -> true).get(1).setSelectedItem(3); });
		int m = mark();
		clickLater(button(d, "OK"));
		assertTrue(awaitCommand(m, "system:nic_set_vlan").endsWith(" ctr_id=0 nic_id_arr[]=1 vlan_id=100 priority=3"));
		m = mark();
		// Disabling the VLAN on row 2 sends nic_set_vlan with no vlan_id.
		nicMenu("Disable VLAN", 2);
		closeMessage();
		assertTrue(awaitCommand(m, "system:nic_set_vlan").endsWith(" ctr_id=0 nic_id_arr[]=2"));
	}

	@Test
	void defaultGatewayMovesToDataPort() throws Exception {
		int m = mark();
		nicMenu("Become default gateway", 1);
		closeMessage();
		assertTrue(awaitCommand(m, "system:nic_enable_defgw").endsWith(" ctr_id=0 nic_id=1 enabled=1"));
	}

	@Test
	void jumboFramesOnTwoPorts() throws Exception {
		int m = mark();
		// Rows 1 and 3 are both selected, so nic_id_arr has two entries.
		nicMenu("Enable jumbo frame", 1, 3);
		closeMessage();
		assertTrue(awaitCommand(m, "system:nic_enable_mtu").endsWith(" ctr_id=0 nic_id_arr[]=1 nic_id_arr[]=3 enabled=1"));
	}

	@Test
	void hardwareMonitorAndSmart() throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "Enclosure", "vol_temp"));
		HwMonitorTabN hw = showing(HwMonitorTabN.class);
		// Each row's cells end in | and each row ends with a newline.
		assertTrue(rows(hw.tableView).contains("Fan|FAN1|3900 RPM|OK|"), rows(hw.tableView));
		clickLater(menuItem("Configuration", "Storage", "SMART"));
		JTable sm = findAll(showing(PdSmartTabN.class), JTable.class, x -> true).get(0);
		assertTrue(rows(sm).startsWith("1|6.0Gb/s|"), rows(sm));
		assertTrue(rows(sm).contains("|35(0/60)|"), rows(sm));
	}

	@Test
	void upsSettingsAndBadVoltage() throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "Enclosure", "UPS"));
		UpsTabN ups = showing(UpsTabN.class);
		// The UPS values are compared as all text fields joined with |.
		await("UPS values", () -> texts(ups).equals("none|5|0|OFF|27|21|") ? true : null);
		clickLater(button(ups, "Change..."));
		Window d = awaitWindow(UpsChangeDialogN.class::isInstance);
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> c = findAll(d, JComboBox.class, x -> true);
			c.get(0).setSelectedItem("Megatec-UPS");
			c.get(1).setSelectedItem("20");
			c.get(2).setSelectedItem("60");
		});
		// 27V contains a letter, and the message is the key followed by the bad value and a quote.
		fill(d, "27V", "21");
		clickLater(button(d, "OK"));
		assertEquals("set_volt_ng27V\"", closeMessage());
		fill(d, "26", "20");
		int m = mark();
		clickLater(button(d, "OK"));
		// Megatec-UPS goes out as ups_type=2.
		assertTrue(awaitCommand(m, "ems:set_ups").endsWith(" ups_type=2 shutdown_batt=20 shutdown_delay=60 shutdown_ups=0 max_batt_volt=26 min_batt_volt=20"));
	}

	@Test
	void eventLogViewFilterSaveAndClear() throws Exception {
		start();
		// The event with a non-ASCII path is sent before login.
		StandInDevice.nasEvent("4\tEVTID_VIRUS_REPAIRED\t/pool1/fs1/\u00e4\u00f6\u00fc.doc");
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("View", "Event"));
		EventTabN ev = showing(EventTabN.class);
		JTable t = ev.tableView;
		// Rows are read only once QCentral.bThreadUpdate is false.
		String all = await("events", () -> t.getRowCount() > 0 && !QCentral.bThreadUpdate ? rows(t) : null);
		assertTrue(all.contains("WARNING|") && all.contains("ERROR|") && all.contains("INFO|") && all.contains("/pool1/fs1/\u00e4\u00f6\u00fc.doc"), all);
		// Clicking evt_info hides the INFO rows, so the saved file holds no INFO lines.
		SwingUtilities.invokeAndWait(button(ev, "evt_info")::doClick);
		assertFalse(rows(t).contains("INFO|"), rows(t));
		File f = File.createTempFile("nas-events", ".txt");
		clickLater(button(ev, "Save as"));
		JFileChooser fc = findAll(awaitWindow(w -> !findAll(w, JFileChooser.class, x -> true).isEmpty()), JFileChooser.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		String saved = await("saved file", () -> f.length() > 0 ? Files.readString(f.toPath()) : null);
		assertTrue(saved.startsWith("ERROR:\t") && !saved.contains("INFO"), saved);
		SwingUtilities.invokeAndWait(button(ev, "evt_info")::doClick);
		int m = mark();
		clickLater(button(ev, "Clear all"));
		// While the confirm box is open, the view's row count must equal the model's, read on the
		// event thread.
		awaitWindow(w -> w instanceof JDialog && !findAll((JDialog) w, JOptionPane.class, o -> true).isEmpty());
		SwingUtilities.invokeAndWait(() -> assertEquals(t.getModel().getRowCount(), t.getRowCount(), "table told of the emptied model"));
		// No cancels the clear; the second Clear all is confirmed, and the table must then empty.
		answer("No");
		clickLater(button(ev, "Clear all"));
		closeMessage();
		awaitCommand(m, "system:log_clear");
		await("cleared", () -> t.getRowCount() == 0 ? true : null);
	}

	/**
	 * Opens the NIC tab, waits for four rows, selects the given rows, right-clicks the first one,
	 * and clicks the matching item found showing in any window.
	 */
	private static void nicMenu(String item, int... rows) throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "System", "NetworkSetting"));
		NicTabN tab = showing(NicTabN.class);
		JTable t = tab.tableView;
		await("NIC rows", () -> t.getRowCount() == 4 ? true : null);
		SwingUtilities.invokeAndWait(() -> {
			t.clearSelection();
			for (int r : rows)
				t.addRowSelectionInterval(r, r);
			// The press targets the first given row so the popup acts on the selection.
			Rectangle c = t.getCellRect(rows[0], 0, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, c.x + 2, c.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		clickLater(await(item, () -> {
			for (Window w : Window.getWindows())
				for (JMenuItem i : findAll(w, JMenuItem.class, x -> x.isShowing() && item.equals(x.getText())))
					return i;
			return null;
		}));
	}

	private static Window sysDialog(int row, Class<?> type) throws Exception {
		loggedIn(ManagedType.UNIFIED);
		clickLater(menuItem("Configuration", "System", "SystemSetting"));
		SystemTabN tab = showing(SystemTabN.class);
		// Picks the Change... button at that position in component order.
		clickLater(findAll(tab, AbstractButton.class, b -> "Change...".equals(b.getText())).get(row));
		return awaitWindow(type::isInstance);
	}

	private static void click(Component c, int x, int y) throws Exception {
		// Dispatches a left-button MOUSE_CLICKED at (x,y) on the event thread, not marked as a
		// popup trigger.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Retries until a showing component of that type exists in the frame.
	 */
	private static <T extends Component> T showing(Class<T> type) throws Exception {
		return await(type.getSimpleName(), () -> { List<T> l = findAll(frame, type, Component::isShowing); return l.isEmpty() ? null : l.get(0); });
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Flattens the whole table into one string for contains and startsWith checks.
	 */
	private static String rows(JTable t) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++) {
			for (int c = 0; c < t.getColumnCount(); c++)
				sb.append(t.getValueAt(r, c)).append('|');
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Joins the text of every text component in the container, each followed by |.
	 */
	private static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : findAll(c, JTextComponent.class, x -> true))
			sb.append(t.getText()).append('|');
		return sb.toString();
	}
}
