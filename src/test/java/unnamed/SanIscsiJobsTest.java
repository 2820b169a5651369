/*
 * Drives the SAN console's iSCSI and FC tabs through Swing and checks each command line it sends
 * against SAN plus the expected text. tab logs in and opens a View menu item. rightClick then
 * picks the controller, selects rows and triggers one popup item. ok, refused, okSends and
 * confirmed answer the dialog or message that follows, and the last two compare the command
 * awaited after a mark. Where a menu item depends on device features, qreplica and sw edit the
 * console's copy of the device XML after stopRefresh. Tests then wait for a later reply to replace
 * those edits.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lib.ComponentTitledBorder;
import lib.MyTextField;

class SanIscsiJobsTest {
	/**
	 * sent puts this prefix before the op and arguments of every expected line.
	 */
	static final String SAN = "127.0.0.2 ";
	/**
	 * Set by each tab call. qreplica, sw and the tests that stop refresh or check device flags
	 * read it.
	 */
	static TargetInfo san;

	/** Logs in to the SAN and opens View > iSCSI > item (or View > FCP > fc_channel); returns the tab once shown. */
	static <T extends JComponent> T tab(Class<T> type, String item) throws Exception {
		san = loggedIn(ManagedType.SAN);
		// Only fc_channel is routed to the FCP submenu; every other item goes under iSCSI.
		clickLater(menuItem("View", item.equals("fc_channel") ? "FCP" : "iSCSI", item));
		return await(item, () -> {
			// The first showing component of the type is taken as the tab. The lambda returns null
			// until one shows.
			List<T> l = findAll(frame, type, JComponent::isShowing);
			return l.isEmpty() ? null : l.get(0);
		});
	}

	/** Picks the controller (if the tab has a choice), selects the rows and clicks that item of the table's right-click menu. */
	static void rightClick(Container tab, int ctr, String item, int... rows) throws Exception {
		// All of this runs in one event-thread task. The dispatched press opens the popup, which
		// is read back from MenuSelectionManager before the task ends.
		SwingUtilities.invokeAndWait(() -> {
			// Every combo box in the tab is set to index ctr before the table is read, so 1 picks
			// the second entry.
			for (JComboBox<?> c : findAll(tab, JComboBox.class, x -> true))
				c.setSelectedIndex(ctr);
			JTable t = findAll(tab, JTable.class, x -> true).get(0);
			t.clearSelection();
			for (int r : rows)
				t.addRowSelectionInterval(r, r);
			// rows needs at least one index. The press goes 1 pixel into the first row's cell with
			// button 3 down.
			Rectangle r = t.getCellRect(rows[0], 0, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
			JPopupMenu pm = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			List<JMenuItem> l = findAll(pm, JMenuItem.class, m -> item.equals(m.getText()));
			// Fails with the item text as its message unless exactly one popup item has that text
			// and it is enabled.
			assertTrue(l.size() == 1 && l.get(0).isEnabled(), item);
			// The popup is hidden and the click is queued with invokeLater. A modal dialog opened
			// by the action then starts after invokeAndWait returns instead of blocking it.
			pm.setVisible(false);
			SwingUtilities.invokeLater(l.get(0)::doClick);
		});
	}

	/** The check box drawn in a panel's titled border (clicked there by a user). */
	static AbstractButton borderButton(Window dlg) throws Exception {
		// Takes the first component whose border is a ComponentTitledBorder and reads that
		// border's private m_comp by reflection. The cast expects a button there.
		JComponent p = findAll(dlg, JComponent.class, c -> c.getBorder() instanceof ComponentTitledBorder).get(0);
		Field f = ComponentTitledBorder.class.getDeclaredField("m_comp");
		f.setAccessible(true);
		return (AbstractButton) f.get(p.getBorder());
	}

	static Window dialog(Class<?> type) throws Exception {
		return awaitWindow(type::isInstance);
	}

	/** Waits for that command line (op and arguments) from the console after the mark. */
	static void sent(int mark, String line) throws Exception {
		// The op is the line's first word, e.g. iscsi:set_entity, and the whole awaited line must
		// equal the prefix plus the line.
		assertEquals(SAN + line, awaitCommand(mark, line.split(" ")[0]));
	}

	static void ok(Window dlg) {
		clickLater(button(dlg, "OK"));
	}

	/** Presses OK and returns the message that comes up (the dialog's check of the input). */
	static String refused(Window dlg) throws Exception {
		ok(dlg);
		return closeMessage();
	}

	/** Presses OK and waits for that command. */
	static void okSends(Window dlg, String line) throws Exception {
		// The mark is taken before OK, so only commands sent after this click can match.
		int m = mark();
		ok(dlg);
		sent(m, line);
	}

	/** Right-clicks the item, answers Yes to its question and waits for the command. */
	static void confirmed(Container tab, int ctr, String item, String question, String line, int... rows) throws Exception {
		int m = mark();
		rightClick(tab, ctr, item, rows);
		// The message text must match exactly before the command is awaited.
		assertEquals(question, closeMessage());
		sent(m, line);
	}

	static void combo(Window dlg, int i, Object value) throws Exception {
		// i counts combo boxes in findAll order. The value must equal a model item, e.g. the
		// Integer 100 for a VLAN ID.
		SwingUtilities.invokeAndWait(() -> findAll(dlg, JComboBox.class, x -> true).get(i).setSelectedItem(value));
	}

	/** Ticks (or clears) the check-box column of the dialog's table on those rows. */
	static void tick(Window dlg, boolean on, int... rows) throws Exception {
		JTable t = findAll(dlg, JTable.class, x -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int r : rows)
				t.setValueAt(on, r, 0);
		});
	}

	/** The console's copy of the SAN data as a device with QReplica licensed (and its port on or off) reports it, until the next reply. */
	static void qreplica(boolean portOn) throws Exception {
		// First waits for a reply that has undone any earlier edit, when QReplica reads as not
		// enabled. Refresh is then stopped so the edits below survive until the menu reads them.
		await("device data", () -> san.isQReplicaEnabled() ? null : true);
		san.stopRefresh();
		// The iSCSI element is taken as the grandparent of NIC element (0, "0").
		Element iscsi = (Element) san.getiScsiNiclElement(0, "0").getParentNode().getParentNode();
		iscsi.setAttribute("QReplicaPortEnabled", portOn ? "Yes" : "No");
		sw("CONFIG_QREPLICA", "1");
	}

	static void sw(String name, String value) {
		// Searches the whole owning document for SW elements. Every one whose Name matches gets
		// the value, and a name with no match changes nothing.
		NodeList l = san.getiScsiNiclElement(0, "0").getOwnerDocument().getElementsByTagName("SW");
		for (int i = 0; i < l.getLength(); i++)
			if (((Element) l.item(i)).getAttribute("Name").equals(name))
				((Element) l.item(i)).setAttribute("Value", value);
	}

	@Test
	void entityNameAndIsnsServer() throws Exception {
		EntityTab tab = tab(EntityTab.class, "Entity_property");
		clickLater(button(tab, "Change..."));
		Window dlg = dialog(EntityChangeDialog.class);
		fill(dlg, "", "127.0.0.9");
		// An empty entity name is refused first, then an IP address with an octet over 255.
		assertEquals("entity_empty", refused(dlg));
		fill(dlg, "iqn.2025-01.local.test", "127.0.0.300");
		assertEquals("ip_ng", refused(dlg));
		fill(dlg, null, "127.0.0.9");
		okSends(dlg, "iscsi:set_entity entity_name=iqn.2025-01.local.test isns_ip=127.0.0.9");
		// After the command, the tab's first text field still holds the name from the device data,
		// not the one just sent.
		assertEquals("iqn.2004-08.local.san-demo", findAll(tab, JTextField.class, x -> true).get(0).getText());
	}

	@Test
	void nicIpStaticAndDhcp() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		rightClick(tab, 0, "iscsi_ip", 0);
		Window dlg = dialog(NicSetIpAddressDialog.class);
		fill(dlg, "127.0.0.5", "255.0.0.300");
		// A mask with an octet over 255 is refused with mask_ng.
		assertEquals("mask_ng", refused(dlg));
		fill(dlg, "127.0.0.5", "255.255.255.0", "127.0.0.1");
		okSends(dlg, "iscsi:nic_set_ip ctr_id=0 nic_id=0 use_dhcp=0 address=127.0.0.5 mask=255.255.255.0 gateway=127.0.0.1");
		rightClick(tab, 1, "iscsi_ip", 1);
		Window dhcp = dialog(NicSetIpAddressDialog.class);
		// With DHCP chosen, the command carries only use_dhcp=1 and no address fields.
		clickLater(button(dhcp, "DHCP"));
		okSends(dhcp, "iscsi:nic_set_ip ctr_id=1 nic_id=1 use_dhcp=1");
	}

	@Test
	void linkAggregationCreateAndDelete() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		rightClick(tab, 0, "iscsi_agg", 0, 1);
		Window dlg = dialog(NicCreateLagDialog.class);
		combo(dlg, 0, "LACP");
		fill(dlg, "127.0.0.6", "255.255.255.0", "");
		// After the first LAN2 click OK is refused with need_2_nic. After the second it sends NICs
		// 0 and 1.
		clickLater(button(dlg, "LAN2"));
		assertEquals("need_2_nic", refused(dlg));
		clickLater(button(dlg, "LAN2"));
		okSends(dlg, "iscsi:nic_create_lag ctr_id=0 lag_type=1 use_dhcp=0 address=127.0.0.6 mask=255.255.255.0 gateway= nic_id_arr[]=0 nic_id_arr[]=1");
		confirmed(tab, 1, "del_lag", "del_lag_cfm", "iscsi:nic_del_lag ctr_id=1 lag_no_arr[]=0", 1);
	}

	@Test
	void vlanSetAndDisable() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		rightClick(tab, 0, "set_vlan_id", 0, 1);
		Window dlg = dialog(NicSetVlanDialog.class);
		// The Integers 100 and 3 are sent as vlan_id and priority.
		combo(dlg, 0, 100);
		combo(dlg, 1, 3);
		okSends(dlg, "iscsi:nic_set_vlan ctr_id=0 nic_id_arr[]=0 nic_id_arr[]=1 vlan_id=100 priority=3");
		// Disabling sends the same operation without vlan_id or priority.
		confirmed(tab, 1, "disable_vlan", "disable_vlan_cfm", "iscsi:nic_set_vlan ctr_id=1 nic_id_arr[]=0 nic_id_arr[]=1", 0, 1);
	}

	@Test
	void defaultGatewayOnAndOff() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		confirmed(tab, 0, "iscsi_gw", "iscsi_gw_cfm", "iscsi:nic_enable_defgw ctr_id=0 nic_id=1", 1);
		confirmed(tab, 0, "iscsi_gw_disable", "iscsi_gw_disable_cfm", "iscsi:nic_disable_defgw ctr_id=0 nic_id=0", 0);
	}

	@Test
	void jumboFramesOnAndOff() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		confirmed(tab, 0, "iscsi_en_mtu", "iscsi_en_mtu_cfm", "iscsi:nic_enable_mtu ctr_id=0 nic_id_arr[]=0 nic_id_arr[]=1", 0, 1);
		confirmed(tab, 1, "iscsi_dis_mtu", "iscsi_dis_mtu_cfm", "iscsi:nic_disable_mtu ctr_id=1 nic_id_arr[]=1", 1);
	}

	@Test
	void qreplicaPortIpAndOnOff() throws Exception {
		NicTab tab = tab(NicTab.class, "NIC");
		// qreplica comes before each menu action because its edits last only until the next reply.
		qreplica(true);
		rightClick(tab, 0, "Qreplica_IP_setting", 1);
		Window dlg = dialog(NicSetIpAddressDialog.class);
		// For the QReplica port the NIC IP dialog carries that title. With the gateway left empty,
		// the command has no gateway field.
		assertEquals("Qreplica_IP_setting", ((Dialog) dlg).getTitle());
		fill(dlg, "127.0.0.7", "255.0.0.0", "");
		okSends(dlg, "iscsi:nic_set_ip ctr_id=0 nic_id=1 use_dhcp=0 address=127.0.0.7 mask=255.0.0.0");
		qreplica(true);
		confirmed(tab, 0, "Disable_QReplica", "Sure to disable QReplica ?", "iscsi:nic_disable_qrep nic_id=1", 1);
		// The port is set off so the popup offers Enable_QReplica.
		qreplica(false);
		confirmed(tab, 0, "Enable_QReplica", "Sure to enable QReplica ?", "iscsi:nic_enable_qrep nic_id=1", 1);
		// Waits for a reply to replace the edited data before the test ends.
		await("device data", () -> san.isQReplicaEnabled() ? null : true);
	}

	@Test
	void nodePortals() throws Exception {
		NodeTab tab = tab(NodeTab.class, "Node");
		rightClick(tab, 0, "change_portal", 1);
		Window dlg = dialog(NodeSetPortalDialog.class);
		// Clearing row 1 is refused with need_1_portal. Ticking both rows then sends NICs 0 and 1.
		tick(dlg, false, 1);
		assertEquals("need_1_portal", refused(dlg));
		tick(dlg, true, 0, 1);
		okSends(dlg, "iscsi:node_set_portal node_id=1 nic_id_arr[]=0 nic_id_arr[]=1");
	}

	@Test
	void chapUsersOfANode() throws Exception {
		NodeTab tab = tab(NodeTab.class, "Node");
		// Refresh is stopped before the switch is set, so no reply undoes it while the menu is
		// built. The test ends by waiting for a reply to clear it.
		san.stopRefresh();
		sw("WITH_QSAN_ISCSI_EXPRESS", "1");
		rightClick(tab, 0, "node_set_user", 1);
		Window dlg = dialog(NodeSetUserDialog.class);
		tick(dlg, true, 0, 1);
		okSends(dlg, "iscsi:node_set_user node_id=1 user_id_arr[]=1 user_id_arr[]=2");
		await("device data", () -> san.is_sw_with("WITH_QSAN_ISCSI_EXPRESS") ? null : true);
	}

	@Test
	void nodeProperties() throws Exception {
		NodeTab tab = tab(NodeTab.class, "Node");
		rightClick(tab, 0, "Properties", 0);
		Window dlg = dialog(NodeSetPropDialog.class);
		fill(dlg, "web 01");
		// A node name with a space is refused with name_invalid.
		assertEquals("name_invalid", refused(dlg));
		combo(dlg, 0, "auth_none");
		fill(dlg, "web-01");
		okSends(dlg, "iscsi:node_set_prop node_id=0 auth_mode=0 node_name=web-01");
	}

	@Test
	void deleteNodes() throws Exception {
		confirmed(tab(NodeTab.class, "Node"), 0, "Delete", "node_delete", "iscsi:node_delete node_id_arr[]=0 node_id_arr[]=1", 0, 1);
	}

	@Test
	void listConnectionsOfASession() throws Exception {
		rightClick(tab(SessionTab.class, "iscsi_session"), 0, "list_connection", 1);
		Window dlg = dialog(SessionListConnDialog.class);
		JTable t = findAll(dlg, JTable.class, x -> true).get(0);
		assertEquals(2, t.getRowCount());
		assertEquals("127.0.0.4", t.getValueAt(1, 1));
		ok(dlg);
	}

	@Test
	void dropSessions() throws Exception {
		confirmed(tab(SessionTab.class, "iscsi_session"), 0, "Delete", "session_delete", "iscsi:sess_delete ctr_id=0 sess_id_arr[]=1 sess_id_arr[]=2", 0, 1);
	}

	@Test
	void createChapAccount() throws Exception {
		rightClick(tab(UserTab.class, "CHAP_account"), 0, "Create", 0);
		Window dlg = dialog(UserCreateDialog.class);
		fill(dlg, "newchap", "short", "short");
		SwingUtilities.invokeAndWait(() -> {
			// A key release is sent to the first MyTextField, and nodes 0 and 1 are selected in
			// the list. The short secret is then refused with secret_len_ng.
			MyTextField f = findAll(dlg, MyTextField.class, x -> true).get(0);
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_P, 'p'));
			findAll(dlg, JList.class, x -> true).get(0).setSelectedIndices(new int[] { 0, 1 });
		});
		assertEquals("secret_len_ng", refused(dlg));
		fill(dlg, null, "secret123456", "secret123456");
		okSends(dlg, "iscsi:user_create name=newchap secret=secret123456 node_id_arr[]=0 node_id_arr[]=1");
	}

	@Test
	void modifyChapAccount() throws Exception {
		rightClick(tab(UserTab.class, "CHAP_account"), 0, "Properties", 0);
		Window dlg = dialog(UserModifyDialog.class);
		clickLater(borderButton(dlg));
		fill(dlg, "chap9", "secret123456", "secret654321");
		// Different secrets in the last two fields are refused with secret_match_ng.
		assertEquals("secret_match_ng", refused(dlg));
		fill(dlg, null, null, "secret123456");
		okSends(dlg, "iscsi:user_set_prop user_id=1 name=chap9 secret=secret123456");
	}

	@Test
	void nodesAChapAccountMayUse() throws Exception {
		rightClick(tab(UserTab.class, "CHAP_account"), 0, "user_set_node", 0);
		Window dlg = dialog(UserSetNodeDialog.class);
		// Row 0 is ticked already, so ticking row 1 sends both nodes.
		assertEquals(true, findAll(dlg, JTable.class, x -> true).get(0).getValueAt(0, 0));
		tick(dlg, true, 1);
		okSends(dlg, "iscsi:user_set_node user_id=1 node_id_arr[]=0 node_id_arr[]=1");
	}

	@Test
	void deleteChapAccounts() throws Exception {
		confirmed(tab(UserTab.class, "CHAP_account"), 0, "Delete", "user_delete chapuser, chapuser2 ?", "iscsi:user_delete user_id_arr[]=1 user_id_arr[]=2", 0, 1);
	}

	@Test
	void fcLinkSpeed() throws Exception {
		rightClick(tab(PortTab.class, "fc_channel"), 0, "fc_change_link_speed", 0);
		Window dlg = dialog(PortChangeSpeedDialog.class);
		// 4 Gb/s is sent as rate=4, and a reboot notice follows the command.
		clickLater(button(dlg, "4 Gb/s"));
		okSends(dlg, "fc:port_set_rate ctr_id=0 port_id=0 rate=4");
		assertEquals("fc_data_rate_setting_reboot", closeMessage());
	}

	@Test
	void fcConnectionMode() throws Exception {
		rightClick(tab(PortTab.class, "fc_channel"), 1, "fc_change_connecttion_mode", 0);
		Window dlg = dialog(PortChangeConnModeDialog.class);
		clickLater(button(dlg, "fc_connect_mode_loop"));
		okSends(dlg, "fc:port_set_mode ctr_id=1 port_id=0 mode=1");
		assertEquals("fc_connect_mode_setting", closeMessage());
	}

	@Test
	void fcPortNodeConfiguration() throws Exception {
		rightClick(tab(PortTab.class, "fc_channel"), 0, "fc_port_node_cfg", 0);
		Window dlg = dialog(PortSetNodeDialog.class);
		clickLater(button(dlg, "Node 1"));
		clickLater(button(dlg, "Node 3"));
		// The Node 1 and Node 3 buttons give node_arr 1 and 3, and a success message follows.
		okSends(dlg, "fc:port_set_node ctr_id=0 port_id=0 node_arr[]=1 node_arr[]=3");
		assertEquals("fc_port_node_cfg_successful", closeMessage());
	}

	@Test
	void fcClearCounters() throws Exception {
		confirmed(tab(PortTab.class, "fc_channel"), 0, "fc_clear_counters", "fc_clear_counters_cfm", "fc:port_clear_counters ctr_id=0 port_id=0", 0);
		// A success message follows the confirmation and the command.
		assertEquals("fc_clear_counters_successful", closeMessage());
	}
}
