/*
 * Shows one node's network interfaces in a sortable-free Swing table and lets the user change
 * their settings through a right-click menu. The constructor builds the table and then calls
 * updateTab, which asks NicTableModel to rebuild every row from the node's NIC elements; each row
 * keeps its DOM Element as a user object. PopupListener collects the Elements under the click and
 * hands them to NicPopupMenu, which offers only the actions that fit that selection. Each chosen
 * action pauses the periodic refresh, runs the server call on a new thread, feeds the reply to
 * processResult, and restarts the refresh in every outcome.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.NetUtils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tab panel that owns the NIC table, the optional controller combo box and the popup menu; it also
 * reacts to combo changes by re-reading the current node.
 */
class NicTabN extends ConfigTabPanel implements ItemListener,
		ListSelectionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Used only to build the VLAN dialog; all server calls go through QCentral instead.
	 */
	private QTarget server = null;
	/**
	 * Replaced on each updateTab call, so the combo listener and every popup action work on the
	 * most recently shown node.
	 */
	TargetInfo nodeInfo = null;

	/**
	 * Stays null unless the node reports the "WITH_HAC" option, and actionPerformed checks for
	 * null before reading the selected controller index.
	 */
	public JComboBox m_jcbCtr;
	public JTable tableView;
	public JScrollPane scrollpane;

	/**
	 * Order matters here: the model, renderers and column setup must exist before updateTab runs
	 * at the end, because updateTab reads the table's current selection and model.
	 */
	public NicTabN(int key, QTarget server, TargetInfo node) {
		super(key);

		this.server = server;
		nodeInfo = node;

		this.setLayout(new GridBagLayout());

		// Model
		NicTableModel Model = new NicTableModel();
		tableView = new JTable(Model);
		ListSelectionModel rowSM = tableView.getSelectionModel();
		rowSM.addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// One renderer instance handles every body cell, since all model values are registered
		// under Object.class.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// Resizing is turned off so the fixed preferred widths set below are kept and the scroll
		// pane scrolls horizontally instead of squeezing columns.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setRowHeight(18);
		scrollpane = new JScrollPane(tableView);
		// On platforms other than Windows the grid is drawn explicitly in gray.
		if (!QCentral.isWINDOWS) {
			// Table Grid Color
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		// Column Width
		TableColumn column = null;
		// Walks columnWidth, which has eleven entries, one per model column from COL_NAME to
		// COL_LINK; a width array longer than the column count would make getColumn throw.
		for (int i = 0; i < Model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(Model.columnWidth[i]);
		}

		// Headers
		MultiLineHeaderRenderer tableRenderer = new MultiLineHeaderRenderer(
				SwingConstants.CENTER, 3);
		tableRenderer.setBackground(Color.DARK_GRAY);
		tableRenderer.setForeground(Color.WHITE);
		tableRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		// Each header value is a one-element String array, the form the multi-line header renderer
		// is given here instead of a plain string.
		for (int i = 0; i < Model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(tableRenderer);
			column.setHeaderValue(Model.tableHeaders[i]);
		}

		// The controller chooser appears only for nodes with this option; the label sits at grid
		// column 0 and the combo at column 1 with gridwidth 0, which equals REMAINDER, ending the
		// first row.
		if (node.is_sw_with("WITH_HAC")) {
			String[] strCtr = { QCentral.res.getNasString("ctr1"),
					QCentral.res.getNasString("ctr2") };
			add(new JLabel(QCentral.res.getNasString("show_info_for")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 10, 5, 10), 0, 0));
			add(m_jcbCtr = new JComboBox(strCtr), new GridBagConstraints(1, 0,
					0, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

			// Registered after the combo is filled, so building the combo fires no update.
			m_jcbCtr.addItemListener(this);
		}

		// Add scroll bars to a table
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER places the scroll pane on its own row below the optional controller row, and
		// the weights of 1.0 give it all spare space.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		this.add(scrollpane, gbc);

		MouseListener popupListener = new PopupListener();

		// The same listener goes on the scroll pane too, so a right-click on the empty area below
		// the last row still opens the menu, with no NIC selected.
		tableView.addMouseListener(popupListener);
		scrollpane.addMouseListener(popupListener);

		// Populate Table
		updateTab(node);

	}

	/**
	 * Row count as reported by the table model after the latest rebuild.
	 */
	public int getNumRows() {
		NicTableModel Model = (NicTableModel) tableView.getModel();
		return Model.getRowCount();
	}

	/**
	 * Lets the enclosing window size the visible part of the table.
	 */
	public void setViewPortSize(Dimension dim) {
		tableView.setPreferredScrollableViewportSize(dim);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo change sends one DESELECTED and one SELECTED event; only the SELECTED one
		// triggers a reload, so the table is rebuilt once per change.
		if (e.getStateChange() == ItemEvent.SELECTED
				&& e.getSource() == m_jcbCtr) {
			updateTab(nodeInfo);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
	}

	/**
	 * Rebuilds the rows from node and then reselects rows by index. The indices must be read
	 * before the model fires its data-changed event, because that event clears the table's
	 * selection. Only indices still inside the new row count are reselected, so a selection of
	 * rows 2 and 5 on a table that shrinks to 4 rows keeps row 2 only.
	 */
	public void updateTab(TargetInfo node) {

		nodeInfo = node;

		int[] seleRow = tableView.getSelectedRows();
		NicTableModel Model = (NicTableModel) tableView.getModel();
		Model.updateDataTable(node);

		// Restore the previous selection where the rows still exist
		for (int i = 0; i < seleRow.length; i++) {
			if (seleRow[i] < tableView.getRowCount()) {
				tableView.addRowSelectionInterval(seleRow[i], seleRow[i]);
			}
		}

	}

	// Selects and scrolls to the table row of the given NIC name
	public void setSelectedElement(Object selObj) {
		// Expects a String; any other type throws ClassCastException.
		String selectedNic = (String) selObj;
		int ctrID = 1;
		int nicID = 1;
		// For a name starting with "CTR", the digit at index 3 is read and kept to 1 or 2, the
		// management port maps to NIC number 0, and otherwise the text from index 8 on is parsed
		// as the NIC number. Other names are parsed from index 3, so "LAN2" gives NIC number 2.
		// Non-numeric text there makes Integer.parseInt throw NumberFormatException.
		if (selectedNic.startsWith("CTR")) {
			ctrID = selectedNic.charAt(3) - '0';
			if (ctrID < 1 || ctrID > 2)
				ctrID = 1;

			if (selectedNic.indexOf("ManagePort") >= 0) {
				nicID = 0;
			} else {
				nicID = Integer.parseInt(selectedNic.substring(8));
			}

		} else {
			nicID = Integer.parseInt(selectedNic.substring(3));
		}
		int row = 0;
		int rowCnt = tableView.getRowCount();
		// The NIC number is used directly as the row index, so nothing is selected when the table
		// has that many rows or fewer. With the fixed 18-pixel row height, row 2 scrolls the
		// viewport to y = 2 × 18 = 36.
		if (rowCnt > nicID) {
			row = nicID;
			tableView.setRowSelectionInterval(row, row);
			int pRow = tableView.getRowHeight();
			scrollpane.getViewport().setViewPosition(new Point(0, row * pRow));
		}

	}

	/**
	 * Table model whose column order is fixed by the COL_ constants; the renderer and
	 * updateDataTable both switch on those constants, so columnWidth, tableHeaders, columnNames
	 * and columnTags must keep the same eleven-entry order.
	 */
	class NicTableModel extends MyTableModel {

		public static final int COL_NAME = 0;
		public static final int COL_LAG = 1;
		public static final int COL_LAG_NO = 2;
		public static final int COL_VLAN = 3;
		public static final int COL_DHCP = 4;
		public static final int COL_PROTOCOL = 5;
		public static final int COL_IP_ADDR = 6;
		public static final int COL_GATEWAY = 7;
		public static final int COL_MTU = 8;
		public static final int COL_MAC = 9;
		public static final int COL_LINK = 10;
		private final int columnWidth[] = { 100, 60, 50, 50, 50, 55, 120, 120, 50, 120, 50 };

		private final Object[][] tableHeaders = { new String[] { "Name" }, new String[] { "LAG" },
				new String[] { "LAG #" }, new String[] { "VLAN" }, new String[] { "DHCP" },
				new String[] { "Protocol" }, new String[] { "IPv4" }, new String[] { "Gateway" },
				new String[] { "MTU" }, new String[] { "MAC address" }, new String[] { "Link" } };
		/**
		 * These names are the model's column identifiers; the text users see comes from
		 * tableHeaders, which the constructor of the outer class sets as header values.
		 */
		private final String[] columnNames = { "Name", "LAG", "LAG #", "VLAN", "DHCP",
				"Protocol", "IPv4", "Gateway", "Jumbo frame", "MAC address", "Link" };
		/**
		 * The DOM attribute read for each column before any per-column override; for example the
		 * DHCP column starts from "Type" and the MTU column from "MTU".
		 */
		private final String[] columnTags = { "Name", "Lag", "LagNo", "VlanID",
				"Type", "Protocol", "Address", "Gateway", "MTU", "MAC", "Link" };
		private final boolean valueNeedXlts[] = { false, false, false, false, false, false, false, false, false, false, false };

		public NicTableModel() {
			setColumn(columnNames);
		}

		/**
		 * Clears all rows first so repeated calls never duplicate NICs, then adds one row per
		 * element in the node's NIC collection, in the collection's iteration order.
		 */
		public void updateDataTable(TargetInfo node) {

			deleteAllRows();

			Collection c = node.getNicCollection();
			Iterator itr = c.iterator();
			Vector newRow = new Vector();
			while (itr.hasNext()) {
				Element el = (Element) itr.next();
				newRow = new Vector();

				for (int i = 0; i < columnTags.length; ++i) {
					// DOM getAttribute returns an empty string for a missing attribute, so absent
					// values show as blank cells rather than failing.
					String text = el.getAttribute(columnTags[i]);

					switch (i) {
					case COL_NAME:
						// The interface with ID "0" is shown as "Management" regardless of its
						// Name attribute.
						if (el.getAttribute("ID").equals("0")) // Manage port
							text = "Management";
						break;
					case COL_DHCP:
						// Only the exact, case-sensitive value "DHCP" gives "Yes"; any other Type,
						// including an empty one, gives "No".
						if (el.getAttribute("Type").equals("DHCP"))
							text = "Yes";
						else
							text = "No";
						break;
					case COL_PROTOCOL:
						// Protocol is derived from the address, not read from an attribute: an
						// Address that NetUtils.matchIPv4 accepts shows "IPv4", anything else
						// "N/A".
						text = (NetUtils.matchIPv4(el.getAttribute("Address")))? "IPv4" : "N/A";
						break;
					case COL_IP_ADDR:
						// Address and Mask are combined into a single cell by
						// NetUtils.toCidrNotation.
						text = NetUtils.toCidrNotation(
								el.getAttribute("Address"), el.getAttribute("Mask"));
						break;
					case COL_GATEWAY:
						// The default-gateway interface is marked by appending "(*)" to its
						// Gateway value, so a blank Gateway on that interface shows just "(*)".
						if (el.getAttribute("DefGateway").equals("Yes"))
							text += "(*)";
						break;
					}

					newRow.addElement(text);
				}
				// The Element is stored with the row so the popup menu can later fetch the
				// original DOM data via getRowUserObject.
				addRowEx(newRow, el);
			}
			// One data-changed event after all rows are added; this is also what clears the table
			// selection that updateTab then restores.
			fireTableDataChanged();
		}
	}

	/**
	 * Renders every body cell as a JLabel, padding text with a space on the side it is aligned to
	 * and replacing the Link column's text with a status icon.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {

		public tableRenderer() {

			setOpaque(true); // must do this for background to show up

		}

		public Component getTableCellRendererComponent(
				JTable table, // the JTable
				Object value, // the value of the cell to be rendered
				boolean isSelected, // is the cell selected
				boolean hasFocus, // cell has focus
				int row, // row of the cell to render
				int col // column of the cell to render
		) {
			// The icons are loaded from the classpath on each cell paint.
			ImageIcon iconUp = new ImageIcon(getClass().getResource(
					"/res/images/status-green.png"));
			ImageIcon iconDown = new ImageIcon(getClass().getResource(
					"/res/images/status-red.png"));
			// down degraded
			ImageIcon iconDegraded = new ImageIcon(getClass().getResource(
					"/res/images/status-yellow.png"));

			NicTableModel Model = (NicTableModel) table.getModel();

			// set the default icon
			setIcon(null);

			// A null value keeps whatever text the previous rendered cell left on the label; only
			// the background is updated below.
			if (value != null) {
				String Value = value.toString();
				switch (col) {
				// Numeric columns are right-aligned with a trailing space so the digits do not
				// touch the grid line.
				case NicTableModel.COL_LAG_NO:
				case NicTableModel.COL_VLAN:
				case NicTableModel.COL_MTU:
					setText(Value + " ");
					setHorizontalAlignment(SwingConstants.RIGHT);
					break;
				case NicTableModel.COL_LINK:
					setText("");
					// Only the exact text "Up" gets the green icon; every other Link value,
					// including an empty one, shows the red icon.
					if (value.toString().equals("Up")) {
						setIcon(iconUp);
					} else {
						setIcon(iconDown);
					}
					setHorizontalAlignment(SwingConstants.CENTER);
					break;
				default:
					setText(" " + Value);
					setHorizontalAlignment(SwingConstants.LEFT);
					break;
				}
			}

			// set color
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			// Null font and foreground make the label take them from its parent component instead
			// of keeping values from an earlier cell.
			setFont(null);
			setForeground(null);

			return this;
		}
	}

	/**
	 * Checks for the popup trigger on both press and release, since platforms differ on which of
	 * the two events reports it.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point p = new Point(e.getX(), e.getY());
				// The column is computed but the menu depends only on the row.
				int col = tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);
				NicTableModel Model = (NicTableModel) tableView.getModel();

				Object[] NicObjs = null;
				// A negative row means the click missed every row, so NicObjs stays null and the
				// menu offers only DNS settings.
				if (row >= 0) {
					int[] selection = tableView.getSelectedRows();
					// getSelectedRows returns ascending indices, which binarySearch needs. A click
					// on a row already in the selection acts on the whole selection; a click
					// elsewhere replaces the selection with that one row.
					if (Arrays.binarySearch(selection, row) >= 0) {
						NicObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							// Selected view indices are converted to model indices before fetching
							// each row's Element.
							selection[i] = tableView
									.convertRowIndexToModel(selection[i]);
							NicObjs[i] = Model.getRowUserObject(selection[i]);
						}
					} else {
						NicObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						NicObjs[0] = Model.getRowUserObject(row);
					}
				}
				NicPopupMenu popup = new NicPopupMenu(NicObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Menu built for one set of NIC Elements; its items are created conditionally, so any item
	 * field left null never matches an event source in actionPerformed.
	 */
	public class NicPopupMenu extends JPopupMenu implements ActionListener {

		Object[] m_selectedNicObjs;

		JMenuItem m_jmiCreateLag;
		JMenuItem m_jmiDeleteLag;
		JMenuItem m_jmiSetIpAddress;
		JMenuItem m_jmiSetDns;
		JMenuItem m_jmiSetVlan;
		JMenuItem m_jmiDisableVlan;
		JMenuItem m_jmiEnableDefGw;
		JMenuItem m_jmiDisableDefGw;
		JMenuItem m_jmiEnableMtu;
		JMenuItem m_jmiDisableMtu;

		public NicPopupMenu(Object[] NicObjs) {
			m_selectedNicObjs = NicObjs;
			// Nothing selected: only DNS settings are offered
			if (m_selectedNicObjs == null || m_selectedNicObjs.length <= 0) {
				m_jmiSetDns = new JMenuItem("DNS settings");
				m_jmiSetDns.addActionListener(this);
				add(m_jmiSetDns);

				return;
			}

			// The first selected Element decides the single-NIC cases and the management-port
			// check below.
			Element elNic = (Element) m_selectedNicObjs[0];

			// Always add
			m_jmiSetIpAddress = new JMenuItem("IP settings");
			m_jmiSetIpAddress.addActionListener(this);
			add(m_jmiSetIpAddress);
			// IP settings apply to one NIC only, so the item stays visible but disabled for
			// multiple selections.
			if (m_selectedNicObjs.length > 1) {
				m_jmiSetIpAddress.setEnabled(false);
			}

			// Always add
			m_jmiSetDns = new JMenuItem("DNS settings");
			m_jmiSetDns.addActionListener(this);
			add(m_jmiSetDns);

			// LAG items are skipped entirely when the first selected NIC is named "LAN0", compared
			// case-insensitively.
			if (!elNic.getAttribute("Name").equalsIgnoreCase("LAN0")) // Not management port
			{
				// Handle NIC LAG operation
				if (m_selectedNicObjs.length != 1) {
					// Creating a LAG from several NICs is offered only when every one of them has
					// Lag "No"; if any is already in a LAG, no LAG item is added at all.
					boolean enCreate = true;
					for (int i = 0; i < m_selectedNicObjs.length; i++) {
						if (!(((Element) m_selectedNicObjs[i]).getAttribute("Lag")
								.equalsIgnoreCase("No"))) {
							enCreate = false;
							break;
						}
					}
					if (enCreate) {
						m_jmiCreateLag = new JMenuItem(
								"Create link aggregation");
						m_jmiCreateLag.addActionListener(this);
						add(m_jmiCreateLag);

						// Each Speed attribute is split on "/" and the part after the first "/"
						// must equal the first NIC's; one mismatch disables the create item.
						String[] strTypeBase = ((Element) m_selectedNicObjs[0])
								.getAttribute("Speed").split("/");
						for (int i = 1; i < m_selectedNicObjs.length; i++) {
							String[] strType = ((Element) m_selectedNicObjs[i])
									.getAttribute("Speed").split("/");
							if (!(strType[1].equals(strTypeBase[1]))) {
								m_jmiCreateLag.setEnabled(false);
								break;
							}
						}
					}

				} else {
					// For a single NIC, a Lag value of "No" offers creation and any other value
					// offers deletion.
					if ((elNic.getAttribute("Lag")).equalsIgnoreCase("No")) // Nic is not Lag
					{
						m_jmiCreateLag = new JMenuItem(
								"Create link aggregation");
						m_jmiCreateLag.addActionListener(this);
						add(m_jmiCreateLag);
					} else {
						m_jmiDeleteLag = new JMenuItem(
								"Delete link aggregation");
						m_jmiDeleteLag.addActionListener(this);
						add(m_jmiDeleteLag);

					}
				}
			}

			// Handle VLAN
			if (m_selectedNicObjs.length == 1) {
				if (elNic.getAttribute("VlanID").equalsIgnoreCase("0")) {
					m_jmiSetVlan = new JMenuItem("Set VLAN ID");
					m_jmiSetVlan.addActionListener(this);
					add(m_jmiSetVlan);
				} else {
					m_jmiDisableVlan = new JMenuItem("Disable VLAN");
					m_jmiDisableVlan.addActionListener(this);
					add(m_jmiDisableVlan);
				}
			} else {
				// With several NICs, Set appears only if all have VlanID "0", Disable only if none
				// do; a mixed selection gets no VLAN item.
				boolean enSetVlan = true;
				boolean enDisVlan = true;
				for (int i = 0; i < m_selectedNicObjs.length; i++) {
					Element elTmp = (Element) m_selectedNicObjs[i];

					if (!elTmp.getAttribute("VlanID").equalsIgnoreCase("0")) {
						enSetVlan = false;
					} else {
						enDisVlan = false;
					}
				}
				if (enSetVlan) {
					m_jmiSetVlan = new JMenuItem("Set VLAN ID");
					m_jmiSetVlan.addActionListener(this);
					add(m_jmiSetVlan);
				} else if (enDisVlan) {
					m_jmiDisableVlan = new JMenuItem("Disable VLAN");
					m_jmiDisableVlan.addActionListener(this);
					add(m_jmiDisableVlan);
				}

			}

			// Handle default gateway
			if (m_selectedNicObjs.length == 1) {
				if (elNic.getAttribute("DefGateway").equalsIgnoreCase("Yes")) {
					m_jmiDisableDefGw = new JMenuItem("Disable default gateway");
					m_jmiDisableDefGw.addActionListener(this);
					add(m_jmiDisableDefGw);
				} else {
					// A NIC without a Gateway value still gets the enable item, but disabled.
					if (elNic.getAttribute("Gateway").length() > 0) {
						m_jmiEnableDefGw = new JMenuItem(
								"Become default gateway");
						m_jmiEnableDefGw.addActionListener(this);
						add(m_jmiEnableDefGw);
					} else {
						m_jmiEnableDefGw = new JMenuItem(
								"Becom default gateway");
						m_jmiEnableDefGw.addActionListener(this);
						add(m_jmiEnableDefGw);

						m_jmiEnableDefGw.setEnabled(false);
					}
				}
			}

			// Handle jumbo frame
			if (m_selectedNicObjs.length == 1) {
				if (!elNic.getAttribute("MTU").equalsIgnoreCase("1500")) {
					m_jmiDisableMtu = new JMenuItem("Disable jumbo frame");
					m_jmiDisableMtu.addActionListener(this);
					add(m_jmiDisableMtu);
				} else {
					m_jmiEnableMtu = new JMenuItem("Enable jumbo frame");
					m_jmiEnableMtu.addActionListener(this);
					add(m_jmiEnableMtu);
				}
			} else {
				// With several NICs: all at 1500 offers Enable, none at 1500 offers Disable, and a
				// mixed selection shows both items disabled.
				boolean enEnMtu = true;
				boolean enDisMtu = true;
				for (int i = 0; i < m_selectedNicObjs.length; i++) {
					Element elTmp = (Element) m_selectedNicObjs[i];

					if (!elTmp.getAttribute("MTU").equals("1500")) {
						enEnMtu = false;
					} else {
						enDisMtu = false;
					}
				}
				if (enEnMtu) {
					m_jmiEnableMtu = new JMenuItem("Enable jumbo frame");
					m_jmiEnableMtu.addActionListener(this);
					add(m_jmiEnableMtu);
				} else if (enDisMtu) {
					m_jmiDisableMtu = new JMenuItem("Disable jumbo frame");
					m_jmiDisableMtu.addActionListener(this);
					add(m_jmiDisableMtu);
				} else {
					m_jmiEnableMtu = new JMenuItem("Enable jumbo frame");
					m_jmiEnableMtu.addActionListener(this);
					add(m_jmiEnableMtu);
					m_jmiEnableMtu.setEnabled(false);

					m_jmiDisableMtu = new JMenuItem("Disable jumbo frame");
					m_jmiDisableMtu.addActionListener(this);
					add(m_jmiDisableMtu);
					m_jmiDisableMtu.setEnabled(false);
				}
			}
		}

		/**
		 * Returns 0 when the reply carries error code 0, after refreshing nodeInfo and the main
		 * view from it; returns -1 after showing the server's error message; returns -2 for a null
		 * reply. Callers only test for 0, which selects the longer refresh delay.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
				} else {
					// On an error the busy overlay and update flag are cleared before the modal
					// message, so the user can dismiss it; the worker's finally block clears them
					// again.
					QCentral.setGlassPaneEnabled(false);
					QCentral.bThreadUpdate = false;
					String retMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, retMsg,
							QCentral.res.getNasString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			} else
				return -2;

			return 0;
		}

		/**
		 * Dispatches on which menu item fired. The refresh is stopped first, and every path
		 * restarts it: directly when the user cancels, or in the worker thread's finally block
		 * otherwise.
		 */
		public void actionPerformed(ActionEvent e) {

			// The combo's zero-based index is sent as the controller ID; without a combo the ID is
			// "0".
			int nCtrID = 0;
			if (m_jcbCtr != null) {
				nCtrID = m_jcbCtr.getSelectedIndex();
			}
			String nCtrID1 = Integer.toString(nCtrID);

			QCentral.stopRefresh();

			Object source = e.getSource();
			if (source == m_jmiSetIpAddress) {
				Element el = (Element) m_selectedNicObjs[0];
				// Read outside the thread so the worker only needs the final string.
				final String nicID = el.getAttribute("ID");

				NicSetIpAddressDialogN dlg = new NicSetIpAddressDialogN(null, true,
						nodeInfo, el);
				// Server work runs on a new thread so the dialog's event thread is not blocked
				// while the call waits.
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							// The current read timeout is saved and raised to 300000 for this slow
							// call, then put back in finally even if the call throws.
							int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
							try {
								QCentral.m_nasServer.system.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;

								// The management interface, ID "0", is changed through
								// setNetworkAsync, and the data is refreshed with
								// updateData(null); nRet stays -1 on this path, so the refresh
								// restarts with delay 0.
								if (nicID.equals("0")) {
									QCentral.m_nasServer.system
											.setNetworkAsync(nodeInfo.getIP(),
													nodeInfo.getLoginUserName(),
													nodeInfo.getLoginPassword(),
													dlg.type, dlg.strAddress,
													dlg.strNetmask,
													dlg.strGateway, null, null,
													null, null);

									JOptionPane.showMessageDialog(
											null,
											"It might take a while to change the IP setting, please wait and make any further operation until the new IP setting is effective.",
											QCentral.res.getNasString("evt_info"),
											JOptionPane.INFORMATION_MESSAGE);
									nodeInfo.updateData(null);
									QCentral.update(nodeInfo);
								} else {
									Document docRet = QCentral.m_nasServer.system
											.setNicIpAddress(nodeInfo.getIP(),
													nodeInfo.getLoginUserName(),
													nodeInfo.getLoginPassword(),
													nCtrID1, nicID, dlg.type,
													dlg.strAddress,
													dlg.strNetmask,
													dlg.strGateway);

									nRet = processResult(docRet);
								}
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Change the IP setting failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								// Delay 10 follows a successful reply only; failures, exceptions
								// and the management-port path restart refresh with delay 0.
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiSetDns) {
				// DNS settings are node-wide, so no NIC ID is sent and this item also works with
				// nothing selected.
				SetDnsDialogN dlg = new SetDnsDialogN(null, true, nodeInfo);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system.setDns(
										nodeInfo.getIP(),
										nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(),
										dlg.primary, dlg.secondary,
										dlg.searchPath);

								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Change the DNS setting failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}

			} else if (source == m_jmiCreateLag) {
				// The dialog receives the controller index and every selected Element; the NIC IDs
				// sent come back from the dialog as nicIdArr.
				NicCreateLagDialogN dlg = new NicCreateLagDialogN(null, true, nodeInfo,
						nCtrID, m_selectedNicObjs);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
							try {
								QCentral.m_nasServer.system.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.createNicLag(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, dlg.nLagType,
												dlg.networkType, dlg.strAddress,
												dlg.strNetmask,
												dlg.strGateway, dlg.nicIdArr);

								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Create Link Aggregation failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}

			} else if (source == m_jmiDeleteLag) {
				// Yes is option index 0, which equals JOptionPane.OK_OPTION, so only Yes proceeds;
				// No returns 1 and closing the dialog returns CLOSED_OPTION, both treated as
				// cancel.
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("del_lag_cfm"),
						QCentral.res.getNasString("del_lag"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Element el = (Element) m_selectedNicObjs[0];
					// The LAG number is taken from the first selected NIC only.
					final String lagNo = el.getAttribute("LagNo");
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
							try {
								QCentral.m_nasServer.system.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.deleteNicLag(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, lagNo);

								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Delete Link Aggregation failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiSetVlan) {
				Element el = (Element) m_selectedNicObjs[0];

				// The dialog is built from the first selected NIC, but the worker sends the chosen
				// VLAN ID to every selected NIC.
				NicSetVlanDialogN dlg = new NicSetVlanDialogN(null, true, server, nodeInfo,
						el);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// IDs are gathered inside the thread from the menu's selection array,
							// which is fixed when the menu is built.
							String[] nicIdArr = new String[m_selectedNicObjs.length];
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								Element el = (Element) m_selectedNicObjs[i];
								nicIdArr[i] = el.getAttribute("ID");
							}

							int nRet = -1;
							long refreshDelay = 0;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system.setNicVlan(
										nodeInfo.getIP(),
										nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), nCtrID1,
										nicIdArr, dlg.vlanID, dlg.priority);
								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null, "Enable VLAN failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiDisableVlan) {
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("disable_vlan_cfm"),
						QCentral.res.getNasString("disable_vlan"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Element el = (Element) m_selectedNicObjs[0];

					Thread thread = new Thread(new Runnable() {
						public void run() {
							// VLAN is removed from every selected NIC, matching the menu rule that
							// Disable appears only when all of them have one.
							String[] nicIdArr = new String[m_selectedNicObjs.length];
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								Element el = (Element) m_selectedNicObjs[i];
								nicIdArr[i] = el.getAttribute("ID");
							}
							int nRet = -1;
							long refreshDelay = 0;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.unsetNicVlan(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, nicIdArr);
								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Disable VLAN failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiEnableDefGw) {
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("iscsi_gw_cfm"),
						QCentral.res.getNasString("iscsi_gw"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Element el = (Element) m_selectedNicObjs[0];
					// Default-gateway changes act on the first selected NIC only, which is the
					// only NIC since the item appears only for single selections.
					final String nicID = el.getAttribute("ID");
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.setNicDefGwEnabled(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, nicID, true);
								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Enable default gateway failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiDisableDefGw) {
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("iscsi_gw_disable_cfm"),
						QCentral.res.getNasString("iscsi_gw_disable"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Element el = (Element) m_selectedNicObjs[0];
					final String nicID = el.getAttribute("ID");
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int nRet = -1;
							long refreshDelay = 0;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.setNicDefGwEnabled(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, nicID, false);
								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Disable default gateway failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiEnableMtu) {
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("iscsi_en_mtu_cfm"),
						QCentral.res.getNasString("iscsi_en_mtu"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Jumbo frames are switched for every selected NIC in one call with
							// the longer read timeout, like the LAG and IP changes.
							String[] nicIdArr = new String[m_selectedNicObjs.length];
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								Element el = (Element) m_selectedNicObjs[i];
								nicIdArr[i] = el.getAttribute("ID");
							}
							int nRet = -1;
							long refreshDelay = 0;
							int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
							try {
								QCentral.m_nasServer.system.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.setNicMtuEnabled(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, nicIdArr, true);
								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Enable jumbo frame failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (source == m_jmiDisableMtu) {
				Object[] options = { QCentral.res.getNasString("Yes"),
						QCentral.res.getNasString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getNasString("iscsi_dis_mtu_cfm"),
						QCentral.res.getNasString("iscsi_dis_mtu"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, // icon
						options, // button titles
						options[1]); // default button

				if (answer == JOptionPane.OK_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Same flow as enabling, with false passed to setNicMtuEnabled.
							String[] nicIdArr = new String[m_selectedNicObjs.length];
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								Element el = (Element) m_selectedNicObjs[i];
								nicIdArr[i] = el.getAttribute("ID");
							}
							int nRet = -1;
							long refreshDelay = 0;
							int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
							try {
								QCentral.m_nasServer.system.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.system
										.setNicMtuEnabled(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												nCtrID1, nicIdArr, false);

								nRet = processResult(docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(
										null,
										"Disable jumbo frame failed.",
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								refreshDelay = nRet == 0 ? 10 : 0;
								QCentral.startRefresh(refreshDelay);
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else {
				// An event from any other source still restarts the refresh stopped at the top of
				// this method.
				QCentral.startRefresh(0);
			}
		}
	}
}
