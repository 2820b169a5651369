/*
 * Lists the replication tasks of a target's volumes in a Swing table that can be filtered by
 * group, and offers a right-click menu to act on them. The constructor builds the table, the group
 * combo box and the layout, then calls updateTab, which rebuilds the combo box and has
 * ReplicaTableModel fill one row per VD that carries a QReplica element, stored with that element
 * as the row's user object. tableRenderer stacks each newline-separated cell value into labels, so
 * multi-path rows show one line per path. PopupListener gathers the user objects of the clicked or
 * selected rows into a ReplicaPopupMenu. That menu pauses QCentral refresh, runs a dialog or a
 * background server call, feeds replies to processResult and then restarts refresh. The model, the
 * renderer and the menu all share the server, nodeInfo, the combo box and the table fields.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyComboBoxRenderer;
import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tab panel that reacts to combo box changes through itemStateChanged and is refreshed from
 * outside through updateTab and setSelectedElement.
 */
class ReplicaTab extends ConfigTabPanel implements ItemListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Padding the renderer restores on cells that do not have focus, in place of the focus
	 * highlight border.
	 */
	protected static Border border = new EmptyBorder(1, 2, 1, 2);
	/**
	 * Fixed leading combo entries; because they are plain strings and not RgObj, choosing one
	 * makes updateDataTable show every group.
	 */
	private final static String[] defaultSelectorStrings = {QCentral.res.getString("All")};
	/**
	 * Icon the renderer shows in the schedule column when hasSchedSet finds a schedule.
	 */
	private final ImageIcon schedIcon = new ImageIcon(getClass().getResource("/res/images/sched.gif"));
	
	/**
	 * Its lvm member receives every server call made by the popup menu.
	 */
	QTarget server;
	/**
	 * Source of group and VD elements, login details and capacity flags; the popup menu and
	 * itemStateChanged read this field.
	 */
	TargetInfo nodeInfo;

	/**
	 * Holds defaultSelectorStrings entries followed by one RgObj per group; updateDataTable reads
	 * its selection to decide which rows to build.
	 */
	public JComboBox m_jcbRgSelector;
	public JTable tableView;
	public JScrollPane scrollpane;
	
	public ReplicaTab(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		setLayout(new GridBagLayout());

		//init table
		ReplicaTableModel model = new ReplicaTableModel();
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		// Column reordering is off because the renderer compares its view column index with the
		// model's COL_ constants and setSelectedElement reads column 1 directly; moved columns
		// would break both.
		tableView.getTableHeader().setReorderingAllowed(false);

		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		
		// With auto-resize off, the preferred widths set below stay in effect and the scroll pane
		// scrolls horizontally.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Tall rows leave room for the stacked labels that multi-path rows produce.
		tableView.setRowHeight(40);
		
		int i;
		TableColumn column = null;
		// columnWidth has 14 entries, one per entry of columnNames, so each index names an
		// existing column.
		for (i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		Font m_font = new Font("Dialog", Font.BOLD, 12);
		headerRenderer.setFont(m_font);
		// Each header value is an array of lines; the size column's array carries "GB" as a second
		// line.
		for (i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		// One listener instance serves both the table and the scroll pane, so the menu can also
		// open from the area around the rows.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		
		//Create layout for the panel
		add(new JLabel(QCentral.res.getString("SelectRG")), new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

		// The item listener is not attached here; updateTab attaches it after filling the combo
		// box.
		add(m_jcbRgSelector = new JComboBox(), new GridBagConstraints(
						1, 0, GridBagConstraints.REMAINDER, 1, 0, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(5, 10, 5, 10), 0, 0));
		
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		GridBagConstraints constraints = new GridBagConstraints();
		// The scroll pane fills the rest of the panel; its weights of 1.0 give it all the extra
		// space.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		add(scrollpane, constraints);
		
		// Must run after the combo box exists, because updateTab and updateDataTable both read its
		// selection.
		updateTab(nodeInfo);
	}
	
	public int getNumRows() {
		ReplicaTableModel model = (ReplicaTableModel) tableView.getModel();
		return model.getRowCount();
	}
	
	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo box change fires DESELECTED for the old item and SELECTED for the new one;
		// acting on SELECTED alone rebuilds the table once.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbRgSelector) {
				ReplicaTableModel model = (ReplicaTableModel) tableView.getModel();
				model.updateDataTable(nodeInfo);
			}
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {

	}

	/**
	 * Rebuilds the group selector and the table from the given data, keeping the selected group by
	 * ID and the selected rows by index.
	 */
	@Override
	public void updateTab(TargetInfo nodeInfo) {
		List<Element> elRgs = nodeInfo.getRgElements();
		String selectedObjID = null;
		
		// The selection is captured before clearing; a string entry such as "All" leaves
		// selectedObjID null, so the first item ends up selected.
		Object selectedObj = m_jcbRgSelector.getSelectedItem();
		if (selectedObj instanceof RgObj) {
			RgObj obj = (RgObj)selectedObj;
			selectedObjID = obj.getID();
		}
		
		// The listener is detached so removeAllItems, addItem and setSelectedItem do not each
		// trigger a table rebuild; the table is rebuilt once further down.
		m_jcbRgSelector.removeItemListener(this);
		m_jcbRgSelector.removeAllItems();
	
		// Adding the first item to the emptied combo box selects it, so the first default entry is
		// the fallback when no group ID matches.
		for (int i = 0; i < defaultSelectorStrings.length; i++)
			m_jcbRgSelector.addItem(defaultSelectorStrings[i]);

		for (Element el : elRgs) {
			RgObj obj = new RgObj(el);
			m_jcbRgSelector.addItem(obj);
			// RgObj instances are created anew on each call, so the previous group is found by ID
			// and not by object identity.
			if (selectedObjID != null && selectedObjID.equals(obj.getID()))
				m_jcbRgSelector.setSelectedItem(obj);
		}
		m_jcbRgSelector.setRenderer(new MyComboBoxRenderer());
		m_jcbRgSelector.addItemListener(this);
		
		// Selected rows are restored by position only, and only while still in range; for example,
		// selection {2, 5} with 4 rows afterwards reselects only row 2.
		int[] selection = tableView.getSelectedRows();
		ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);
		
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}
	
	@Override
	public void setSelectedElement(Object selectedObj) {
		// The argument must be a String, otherwise the cast throws ClassCastException; it is
		// compared with the VD name in column 1.
		String selectedVdName = (String)selectedObj;
		
		int rowCnt = tableView.getRowCount();
		// Selects and scrolls to the first row whose VD name matches; if no row matches, the
		// selection is left as it was.
		for (int row = 0; row < rowCnt; row++) {
			String vdName = tableView.getValueAt(row, 1).toString();
			if (vdName.equals(selectedVdName)) {
				tableView.setRowSelectionInterval(row, row);
				Rectangle r = tableView.getCellRect(row, 0, true);
				tableView.scrollRectToVisible(r);
				break;
			}
		}
	}
	
	/**
	 * Combo box entry for one group element; toString gives the shown Name and getID gives the key
	 * updateTab uses to restore the selection.
	 */
	class RgObj {
		private Element el;
		private String id;
		private String name;

		public RgObj (Element el) {
			this.el = el;
			this.id = el.getAttribute("ID");
			this.name = el.getAttribute("Name");
		}

		public String getID() {
			return id;
		}

		public Element getElement() {
			return el;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Four parallel arrays describe the 14 columns by index; the COL_ constants name the indices
	 * the renderer treats specially.
	 */
	class ReplicaTableModel extends MyTableModel {
		public static final int COL_NUMBER = 0;
		public static final int COL_VD_NAME = 1;
		public static final int COL_OWNER = 2;
		public static final int COL_STATUS = 8;
		public static final int COL_SCHED = 10;
		
		private final int[] columnWidth = { 30, 80, 70, 180, 100, 40, 70, 70, 80, 40, 80, 60, 60, 120 };
		/**
		 * One array per column, holding one header line per element.
		 */
		private final Object[][] tableHeaders = {
				{QCentral.res.getString("num")},
				{QCentral.res.getString("udv_name")},
				{QCentral.res.getString("vg_owner")},
				{QCentral.res.getString("TargetName")},
				{QCentral.res.getString("TargetIP")},
				{QCentral.res.getString("lun")},
				{QCentral.res.getString("Name")},
				{QCentral.res.getString("size_1"), "GB"},
				{QCentral.res.getString("Status")},
				{QCentral.res.getString("udv_rec_2")},
				{QCentral.res.getString("Schedule")},
				{QCentral.res.getString("Vendor")},
				{QCentral.res.getString("Model")},
				{QCentral.res.getString("Serial")}
		};
		
		private final String[] columnNames = {
				"Number",   //0
				"VdName",   //1
				"Owner",    //2
				"TargetName",    //3
				"TargetIP",    //4
				"LUN",    //5
				"Name",   //6
				"SizeMB",   //7
				"Status", //8
				"Percent",   //9
				"Schedule",   //10
				"Vendor",    //11
				"Model",    //12
				"Serial"    //13
		};
		private final String[] columnTags = {
				"Num",   //0
				"VdName",   //1
				"Owner",    //2
				"TargetName",    //3
				"TargetIP",    //4
				"LUN",    //5
				"Name",   //6
				"SizeMB",   //7
				"Stat", //8
				"Percent",   //9
				"Schedule",   //10
				"Vendor",    //11
				"Model",    //12
				"Serial"    //13
		};
		/**
		 * True for the owner and status columns, whose text the renderer shows through a resource
		 * lookup rather than as is.
		 */
		private final boolean[] valueNeedXlts = {
				false,
				false,
				true,     //owner
				false,
				false,
				false,
				false,
				false,
				true,     //status
				false,
				false,
				false,
				false,
				false
		};
		
		public ReplicaTableModel() {
			setColumn(columnNames);
		}

		/**
		 * Clears all rows, then adds the rows for the selected RgObj's group, or for every group
		 * from nodeInfo when a string entry is selected, and notifies the table once at the end.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			deleteAllRows();
			
			Object obj = m_jcbRgSelector.getSelectedItem();
	        if (obj instanceof RgObj) {
	        	RgObj rgObj = (RgObj) obj;
	    		addRowByRgElement(rgObj.getElement());
	        } else {
	        	Collection c = nodeInfo.getRgCollection();
				Iterator itr = c.iterator();
				while (itr.hasNext()) {
					Element elRg = (Element)itr.next();
					addRowByRgElement(elRg);
				}
	        }
	        fireTableDataChanged();
		}
		
		/**
		 * Adds one row for each VD descendant of the group that has a QReplica element; only the
		 * first QReplica of a VD is read.
		 */
		public void addRowByRgElement(Element elRg) {
			NodeList nlVd = elRg.getElementsByTagName("VD");
			if (nlVd == null || nlVd.getLength() <= 0)
				return;
			
			for(int vdCnt = 0; vdCnt < nlVd.getLength(); vdCnt++) {
				Element elVd = (Element) nlVd.item(vdCnt);
				String vdID = elVd.getAttribute("ID");
				String strVdName = elVd.getAttribute("Name");
				
				// VDs without replication are skipped, so they get no row.
				NodeList nlQrep = elVd.getElementsByTagName("QReplica");
				if (nlQrep == null || nlQrep.getLength() <= 0)
					continue;
				
				Element elQrep = (Element) nlQrep.item(0);
				String targetVdName = elQrep.getAttribute("TargetVdName");
				String targetVdSizeInMB = elQrep.getAttribute("SizeMB");
				String vendor = elQrep.getAttribute("Vendor");
				String model = elQrep.getAttribute("Model");
				String serial = elQrep.getAttribute("Serial");
				String sched = elQrep.getAttribute("Schedule");
				String owner = elQrep.getAttribute("Owner");
				
				String targetName = "";
				String targetIP = "";
				String targetLun = "";
				String status = "";
				String progress = "";
				
				// Path elements are preferred; Target elements are used only when the QReplica has
				// no Path.
				NodeList nlPath = elQrep.getElementsByTagName("Path");	
				if (nlPath == null || nlPath.getLength() == 0)
					nlPath = elQrep.getElementsByTagName("Target");
				
				// Values of the first path start each string and later paths are appended after
				// "\n", so the lines line up across columns; two paths with IPs a and b give
				// "a\nb", which the renderer shows as two labels.
				if (nlPath != null && nlPath.getLength() > 0) {
					for(int pathCnt = 0; pathCnt < nlPath.getLength(); pathCnt++) {
						Element elPath = (Element) nlPath.item(pathCnt);
						if (pathCnt == 0) {
							targetName = elPath.getAttribute("Name");
							targetIP = elPath.getAttribute("IP");
							targetLun = elPath.getAttribute("LUN");
							status = elPath.getAttribute("Stat");
							progress = elPath.getAttribute("Percent");
						} else {
							targetName += "\n" + elPath.getAttribute("Name");	
							targetIP += "\n" + elPath.getAttribute("IP");	
							targetLun += "\n" + elPath.getAttribute("LUN");
							status += "\n" + elPath.getAttribute("Stat");
							progress += "\n" + elPath.getAttribute("Percent");
						}
					}
				}
				
				// Element order must match columnNames. The number continues across groups: if the
				// first group adds rows 1 to 3, the next group's first row is 4.
				Vector newRow = new Vector();
				newRow.addElement(String.valueOf(this.getRowCount() + 1));
				newRow.addElement(strVdName);	
				newRow.addElement(owner);	
				newRow.addElement(targetName);
				newRow.addElement(targetIP);
				newRow.addElement(targetLun);
				newRow.addElement(targetVdName);
				newRow.addElement(Utils.convertMB2GB(targetVdSizeInMB));
				newRow.addElement(status);
				newRow.addElement(progress);
				newRow.addElement(sched);
				newRow.addElement(vendor);
				newRow.addElement(model);
				newRow.addElement(serial);
				// The QReplica element stays with the row; the schedule cell and the popup menu
				// read it back through getRowUserObject.
				addRowEx(newRow, elQrep);
			}
		}
	}
	
	/**
	 * One panel renders every cell, stacking one JLabel per line of the cell's text.
	 */
	public class tableRenderer extends JPanel implements TableCellRenderer {

		public tableRenderer() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(true);
			setBorder(border);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			// The same panel is reused for each cell, so labels left from the previous cell are
			// removed first.
			removeAll();
			invalidate();
			
			if ((value == null) || (table == null))
				return this;
			
			Color cellForeground = isSelected ? table.getSelectionForeground() : table.getForeground();
			Color cellBackground = isSelected ? table.getSelectionBackground() : table.getBackground();
			// Focus swaps in the look and feel's focus border; focus colours apply only to
			// editable cells.
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (table.isCellEditable(row, col)) {
					cellForeground = UIManager.getColor("Table.focusCellForeground");
					cellBackground = UIManager.getColor("Table.focusCellBackground");
				}
			} else 
				setBorder(border);
			
			super.setForeground(cellForeground);
			super.setBackground(cellBackground);
			
			ReplicaTableModel model = (ReplicaTableModel) tableView.getModel();
			
			if (value != null) {
				// Each newline-separated part, one per path in multi-path rows, becomes its own
				// label.
				String[] line = value.toString().split("\n");
				for(int i = 0; i < line.length; i++) {
					String text = line[i];
					JLabel lbl = new JLabel();
					lbl.setOpaque(false);
					
					if (model.valueNeedXlts[col]) {
						// Owner text "CTR 1" maps to the "ctr1" resource and any other text to
						// "ctr2"; the status column uses its text as the resource key.
						if (col == model.COL_OWNER) {
							if (text.equals("CTR 1"))
								lbl.setText(QCentral.res.getString("ctr1"));
							else 
								lbl.setText(QCentral.res.getString("ctr2"));
						} else {
							lbl.setText(QCentral.res.getString(text));
						}
					} else {
						lbl.setText(text);
					}
					
					if (isSelected)
						lbl.setBackground(table.getSelectionBackground());
					else 
						lbl.setBackground(table.getBackground());
					
					Font boldFont = table.getFont().deriveFont(Font.BOLD);
					// The status colour is chosen from the raw text, not the translated label:
					// "Online" is green, the five listed transitional states are yellow, and
					// anything else, including empty text, is red.
					if (col == model.COL_STATUS) { 
						lbl.setFont(boldFont);
						
						if (text.equals("Online")) {
							lbl.setForeground(MyResources.COLOR_GREEN);
						} else if (text.equals("Offline") || text.equals("Replicating") || text.equals("Recovering") || text.equals("Reconnecting") || text.equals("Logged in")) {
							lbl.setForeground(MyResources.COLOR_YELLOW);
						} else { 
							lbl.setForeground(MyResources.COLOR_RED);
						}
					} else if (col == model.COL_SCHED) {
						// The schedule cell ignores its own text and checks the Schedule attribute
						// of the row's QReplica element instead.
						Element el = (Element) model.getRowUserObject(row);
						String sched = el.getAttribute("Schedule");
						
						if (hasSchedSet(sched)) {
							lbl.setText("");
							lbl.setIcon(schedIcon);
						} else {
							lbl.setText("N/A");
							lbl.setIcon(null);
						}
						
						// A null font or foreground makes the label inherit it from the panel.
						lbl.setFont(null);
					} else {
						lbl.setFont(null);
						lbl.setForeground(null);
					}
					add(lbl);
				}
			}
			return this;
		}
		
		/**
		 * Splits the schedule on spaces, takes the value from character index 2 of each token
		 * whose first character is t, H, W or M, and returns false only when all four values equal
		 * "none". A missing token leaves its value as "", which counts as set, and an empty
		 * schedule returns false.
		 */
		private boolean hasSchedSet(String sched) {
			if (sched.length() > 0) {
				String schedHour = "";
				String schedDay = "";
				String schedWeek = "";
				String schedMonth = "";

				String[] splitter = sched.split(" ");
				for (int i = 0; i < splitter.length; i++) {
					if (splitter[i].charAt(0) == 't') {
						schedHour = splitter[i].substring(2);
					} else if (splitter[i].charAt(0) == 'H') {
						schedDay = splitter[i].substring(2);
					} else if (splitter[i].charAt(0) == 'W') {
						schedWeek = splitter[i].substring(2);
					} else if (splitter[i].charAt(0) == 'M') {
						schedMonth = splitter[i].substring(2);
					}
				}
				
				if (!schedHour.equals("none") || !schedDay.equals("none") || !schedWeek.equals("none") || !schedMonth.equals("none"))
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Checks both press and release, because isPopupTrigger is true on one or the other depending
	 * on the platform.
	 */
	class PopupListener extends MouseAdapter {		
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point p = new Point(e.getX(), e.getY());
				int col = tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);
	
				ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
				Object[] replicaObjs = null;
				// A negative row means the click missed every row; replicaObjs then stays null and
				// the menu shows only the general items.
				if (row >= 0) {
					int[] selection = tableView.getSelectedRows();
					// getSelectedRows returns indices in ascending order, so binarySearch works.
					// Right-clicking inside the selection acts on all selected rows; for example,
					// with {1, 3, 4} selected, clicking row 3 gives three objects, while clicking
					// row 2 selects only row 2.
					if (Arrays.binarySearch(selection, row) >= 0) {
						replicaObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							replicaObjs[i] = model.getRowUserObject(selection[i]);
						}
					} else {
						replicaObjs = new Object[1]; 
						tableView.setRowSelectionInterval(row, row);
						replicaObjs[0] = model.getRowUserObject(row);
					}
				}
				
				ReplicaPopupMenu popup = new ReplicaPopupMenu(replicaObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	/**
	 * Menu built for one right-click; it enables or disables its items from nodeInfo and the
	 * selected QReplica elements, and actionPerformed dispatches on the item that fired.
	 */
	public class ReplicaPopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedReplicaObjs;
		
		JMenuItem m_jmiCreate;
		JMenuItem m_jmiRebuild;
		JMenuItem m_jmiSetReplicaConf;
		JMenuItem m_jmiStart;
		JMenuItem m_jmiStop;
		JMenuItem m_jmiRefresh;
		JMenuItem m_jmiSched;
		JMenuItem m_jmiDelete;
		JMenuItem m_jmiCreateMultiPath;
		JMenuItem m_jmiDeleteMultiPath;
		
		public ReplicaPopupMenu(Object[] replicaObjs) {
			m_selectedReplicaObjs = replicaObjs;
			
			m_jmiCreate = new JMenuItem(QCentral.res.getString("Create"));
			m_jmiCreate.addActionListener(this); 
			add(m_jmiCreate);
			
			//check the applicability of the menu item
			// 1. left VDs must available for replication
			// 2. QRep port must be enabled
			boolean hasAvailSrcVd = false;
			// Create needs at least one VD of Type RAID, in a group that is not JBOD, with no
			// ReplicaID; the task limit must not be reached and the port must be enabled.
			List<Element> elVds = nodeInfo.getVdElements();
			for (Element el : elVds) {
				if (!el.getAttribute("Type").equals("RAID")) continue;
				
				Element elRg = (Element) el.getParentNode();
				if (elRg.getAttribute("RaidLevel").equals("JBOD")) continue;
				
				if (el.getAttribute("ReplicaID").length() > 0) continue;
				
				hasAvailSrcVd = true;
				break;
			}
			if (!hasAvailSrcVd || nodeInfo.isQRepTaskFull() || !nodeInfo.isQReplicaPortEnabled())
				m_jmiCreate.setEnabled(false);
			
			m_jmiRebuild = new JMenuItem(QCentral.res.getString("Rebuild"));
			m_jmiRebuild.addActionListener(this);
			add(m_jmiRebuild);
			
			//check the applicability of the menu item
			// 1. source VDs must already contain target replica
			// 2. QRep port must be enabled
			hasAvailSrcVd = false;
			for (Element el : elVds) {
				if (!el.getAttribute("Type").equals("RAID")) continue;
				
				Element elRg = (Element) el.getParentNode();
				if (elRg.getAttribute("RaidLevel").equals("JBOD")) continue;
				
				if (el.getAttribute("ReplicaID").length() == 0) continue;
				
				if (el.getAttribute("Remote").equalsIgnoreCase("False")) continue;
				
				NodeList nlQrep = el.getElementsByTagName("QReplica");
				if (nlQrep != null && nlQrep.getLength() > 0) continue;
				
				hasAvailSrcVd = true;
				break;
			}
			if (!hasAvailSrcVd || !nodeInfo.isQReplicaPortEnabled() || nodeInfo.isQRepTaskFull())
				m_jmiRebuild.setEnabled(false);
			
			m_jmiSetReplicaConf = new JMenuItem(QCentral.res.getString("QrepOption"));
			m_jmiSetReplicaConf.addActionListener(this);
			add(m_jmiSetReplicaConf);
			
			// Items that act on rows exist only when rows were chosen; their state comes from the
			// first selected element alone.
			if (m_selectedReplicaObjs != null && m_selectedReplicaObjs.length > 0) {
				Element el = (Element) m_selectedReplicaObjs[0];

				boolean isMultiPath = false;
				boolean canReplicate = false;
				boolean isReplicating = false;
				NodeList nlPath = el.getElementsByTagName("Path");
				if (nlPath == null || nlPath.getLength() == 0)
					nlPath = el.getElementsByTagName("Target");
				if (nlPath != null && nlPath.getLength() > 0) {						
					// Two or more paths count as multi-path, which decides which multi-path item
					// appears.
					if (nlPath.getLength() >= 2)
						isMultiPath = true;

					// One Online path is enough to allow Start, and one Replicating path is enough
					// to allow Stop.
					for(int pathCnt = 0; pathCnt < nlPath.getLength(); pathCnt++) {
						Element elPath = (Element) nlPath.item(pathCnt);
						if (elPath.getAttribute("Stat").equals("Online"))
							canReplicate = true;
						if (elPath.getAttribute("Stat").equals("Replicating")) {
							isReplicating = true;
						}
					}
				}
				
				addSeparator();
				
				m_jmiStart = new JMenuItem("Start");
				m_jmiStart.addActionListener(this); 
				add(m_jmiStart);
				
				// Start, Stop and Schedule act on a single replica, so they are disabled when more
				// than one row is selected.
				if (m_selectedReplicaObjs.length > 1 || !canReplicate)
					m_jmiStart.setEnabled(false);
				
				m_jmiStop = new JMenuItem("Stop");
				m_jmiStop.addActionListener(this); 
				add(m_jmiStop);
				
				if (m_selectedReplicaObjs.length > 1 || !isReplicating)
					m_jmiStop.setEnabled(false);
				
				m_jmiRefresh = new JMenuItem("Refresh");
				m_jmiRefresh.addActionListener(this); 
				add(m_jmiRefresh);
				
				// With one row, only the multi-path item that fits its path count is added; with
				// several rows, both are shown disabled.
				if (m_selectedReplicaObjs.length == 1) {
					if (!isMultiPath) {
						m_jmiCreateMultiPath = new JMenuItem("Create Multi-Path");
						m_jmiCreateMultiPath.addActionListener(this);
						add(m_jmiCreateMultiPath);
					} else {
						m_jmiDeleteMultiPath = new JMenuItem("Delete Multi-Path");
						m_jmiDeleteMultiPath.addActionListener(this);
						add(m_jmiDeleteMultiPath);
					}
				} else {
					m_jmiCreateMultiPath = new JMenuItem("Create Multi-Path");
					m_jmiCreateMultiPath.addActionListener(this);
					add(m_jmiCreateMultiPath);
					m_jmiCreateMultiPath.setEnabled(false);
					
					m_jmiDeleteMultiPath = new JMenuItem("Delete Multi-Path");
					m_jmiDeleteMultiPath.addActionListener(this);
					add(m_jmiDeleteMultiPath);
					m_jmiDeleteMultiPath.setEnabled(false);
				}
				
				m_jmiSched = new JMenuItem("Schedule");
				m_jmiSched.addActionListener(this); 
				add(m_jmiSched);
				
				if (m_selectedReplicaObjs.length > 1)
					m_jmiSched.setEnabled(false);
				
				m_jmiDelete = new JMenuItem("Delete");
				m_jmiDelete.addActionListener(this); 
				add(m_jmiDelete);
			}
		}
		
		/**
		 * Returns 0 after applying the reply to nodeInfo and QCentral, -1 after showing the
		 * reply's error message, and -2 for a null reply; callers map 0 to a refresh interval of
		 * 10 and anything else to 0.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
        		if (XmlUtils.getErrCode(docRet) == 0) {
        			nodeInfo.updateData(docRet);
        			QCentral.update(nodeInfo);
        			return 0;
        		} else {
        			String errMsg = XmlUtils.getErrMsg(docRet); 
        			JOptionPane.showMessageDialog(ReplicaPopupMenu.this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        			return -1;
        		}
			}
			return -2;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Refresh is paused first, and every branch below restarts it, directly or in a
			// thread's finally block.
			QCentral.stopRefresh();
			
			if (e.getSource() == m_jmiCreate) {
				ReplicaCreateWizard dlg = new ReplicaCreateWizard(null, true, nodeInfo);
				if (dlg.showDialog() == 0)
					QCentral.startRefresh(10);
				else
					QCentral.startRefresh(0);
			} else if (e.getSource() == m_jmiRebuild) {
				ReplicaCreateWizard dlg = new ReplicaCreateWizard(null, true, nodeInfo, true);
				if (dlg.showDialog() == 0)
					QCentral.startRefresh(10);
				else
					QCentral.startRefresh(0);
			} else if (e.getSource() == m_jmiSetReplicaConf) {
				ReplicaOptionDialog dlg = new ReplicaOptionDialog(null, true, server, nodeInfo, true);
				if (dlg.showDialog() == 0) {
					// The server call runs off the event thread; the finally block restarts
					// refresh even when the call throws.
					Thread thread = new Thread(new Runnable() {
			             public void run() {
			            	 long refreshInterval = 0;
			            	 int ret = -1;
				     		try {
					     		Document docRet = server.lvm.setQrepOption(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.snapspace, dlg.threshold, dlg.restart);
					     		ret = processResult(docRet);
					     		refreshInterval = (ret == 0)? 10 : 0;
				     		} catch (QResponseException ex) {
				    			String message = ex.getMessage();
				                JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				                refreshInterval = (ret == 0)? 10 : 0;
				    		} finally {
				    			QCentral.startRefresh(refreshInterval);
				    		}
			             }
			        });

			        thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiStart) {
				Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to start QReplica task immediately ?",
						"Start QReplica",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);

				if (answer == 0) { //Yes
					// The QReplica element's parent is taken as its VD, whose ID identifies the
					// task on the server.
					Element el = (Element) m_selectedReplicaObjs[0];
					Element elVd = (Element) el.getParentNode();
					final String vdID = elVd.getAttribute("ID");
					
					Thread thread = new Thread(new Runnable() {
			             public void run() {
			            	 long refreshInterval = 0;
			            	 int ret = -1;
				     		try {
					     		Document docRet = server.lvm.startQrepTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID);
					     		ret = processResult(docRet);
					     		refreshInterval = (ret == 0)? 10 : 0;
				     		} catch (QResponseException ex) {
				    			String message = ex.getMessage();
				                JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				                refreshInterval = (ret == 0)? 10 : 0;
				    		} finally {
				    			QCentral.startRefresh(refreshInterval);
				    		}
			             }
			        });

			        thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiStop) {
				Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to stop QReplica task ?",
						"Stop QReplica",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);

				if (answer == 0) { //Yes
					Element el = (Element) m_selectedReplicaObjs[0];
					Element elVd = (Element) el.getParentNode();
					final String vdID = elVd.getAttribute("ID");

					Thread thread = new Thread(new Runnable() {
			             public void run() {
			            	 long refreshInterval = 0;
			            	 int ret = -1;
				     		try {
					     		Document docRet = server.lvm.stopQrepTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID);
					     		ret = processResult(docRet);
					     		refreshInterval = (ret == 0)? 10 : 0;
				     		} catch (QResponseException ex) {
				    			String message = ex.getMessage();
				                JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				                refreshInterval = (ret == 0)? 10 : 0;
				    		} finally {
				    			QCentral.startRefresh(refreshInterval);
				    		}
			             }
			        });

			        thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiRefresh) {
				Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to refresh task ?",
						"Refresh",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == 0) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// IDs of all selected rows are collected and sent in one refresh
							// request.
							String[] vdIdArr = new String[m_selectedReplicaObjs.length];
							for (int i = 0; i < m_selectedReplicaObjs.length; i++) {
								Element el = (Element) m_selectedReplicaObjs[i];
								Element elVd = (Element) el.getParentNode();
								vdIdArr[i] = elVd.getAttribute("ID");
							}
							
							long refreshInterval = 0;
							int ret = -1;
							try {
					     		Document docRet = server.lvm.refreshQrepTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdIdArr);
					     		ret = processResult(docRet);
					     		refreshInterval = (ret == 0)? 10 : 0;
				     		} catch (QResponseException ex) {
				    			String message = ex.getMessage();
				                JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				                refreshInterval = (ret == 0)? 10 : 0;
				    		} finally {
				    			QCentral.startRefresh(refreshInterval);
				    		}
						}
					});

					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiSched) {
				Element el = (Element) m_selectedReplicaObjs[0];
				String title = QCentral.res.getString("set_qrep_schedule");
				Element elVd = (Element) el.getParentNode();
				final String vdID = elVd.getAttribute("ID");
				String vdName = elVd.getAttribute("Name");
				// The current Schedule attribute fills in the dialog; the month, week, day and
				// hour arrays it returns are sent to the server.
				String sched = el.getAttribute("Schedule");
				
				VdSetSchedDialog dlg = new VdSetSchedDialog(null, true, title, vdName, sched);
				if (dlg.showDialog() == 0) {
	                Thread thread = new Thread(new Runnable() {
	             	   		public void run () {
	             	   			long refreshInterval = 0;
	             	   			int ret = -1;
				     		try {
					     		Document docRet = server.lvm.setQrepSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID, dlg.monthArr, dlg.weekArr, dlg.dayArr, dlg.hourArr);
					     		ret = processResult(docRet);
					     		refreshInterval = (ret == 0)? 10 : 0;
				     		} catch (QResponseException ex) {
				    			String message = ex.getMessage();
				                JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				                refreshInterval = (ret == 0)? 10 : 0;
				    		} finally {
				    			QCentral.startRefresh(refreshInterval);
				    		}
	             	   		}
	                });

	                thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDelete) {
				Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to delete task ?",
						"Delete",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);

				if (answer == 0) {
					Thread thread = new Thread(new Runnable() {
			             public void run() {
		            		 // Every selected task is deleted in a single request.
		            		 String[] vdIdArr = new String[m_selectedReplicaObjs.length];
		            		 for (int i = 0; i < m_selectedReplicaObjs.length; i++) {
		            			 Element el = (Element) m_selectedReplicaObjs[i];
		            			 Element elVd = (Element) el.getParentNode();
		            			 vdIdArr[i] = elVd.getAttribute("ID");
		            		 }
		            		 
		            		 long refreshInterval = 0;
		            		 int ret = -1;
		            		 try {
		            			 Document docRet = server.lvm.deleteQrepTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdIdArr);
		            			 ret = processResult(docRet);
		            			 refreshInterval = (ret == 0)? 10 : 0;
		            		 } catch (QResponseException ex) {
		            			 String message = ex.getMessage();
		            			 JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		            			 refreshInterval = (ret == 0)? 10 : 0;
		            		 } finally {
		            			 QCentral.startRefresh(refreshInterval);
		            		 }
			             }
			         });

			        thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiCreateMultiPath) {
				Element el = (Element) m_selectedReplicaObjs[0];
				// The wizard receives the existing QReplica element so it can add a path to that
				// task.
				ReplicaCreateWizard dlg = new ReplicaCreateWizard(null, true, nodeInfo, el);
				if (dlg.showDialog() == 0)
					QCentral.startRefresh(10);
				else
					QCentral.startRefresh(0);
			} else if (e.getSource() == m_jmiDeleteMultiPath) {
				final Element el = (Element) m_selectedReplicaObjs[0];
				// The dialog supplies pathID, the path to remove from this VD's task.
				final ReplicaDeleteMpathDialog dlg = new ReplicaDeleteMpathDialog(null, true, nodeInfo, el);
				if (dlg.showDialog() == 0) {
					Element elVd = (Element) el.getParentNode();
					final String vdID = elVd.getAttribute("ID");
					
					Thread thread = new Thread(new Runnable() {
			             public void run() {
			            	 long refreshInterval = 0;
			            	 int ret = -1;
				     		try {           			  
				     			 System.out.println("target ID: " + dlg.pathID + ", vd: " + vdID);
				     			 Document docRet = server.lvm.deleteQrepMultiPath(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.pathID, vdID);
				     			 if ((ret = processResult(docRet)) != 0) {
				     				 String errMsg = XmlUtils.getErrMsg(docRet);
									 JOptionPane.showMessageDialog (null, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				     			 }
				     		} catch (QResponseException ex) {
				    			 String message = ex.getMessage();
				    			 JOptionPane.showMessageDialog (null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				    			 refreshInterval = (ret == 0)? 10 : 0;
				     		} finally {
				     			// The interval is computed here, so a reply that processResult
				     			// accepts leads to a refresh interval of 10.
				     			refreshInterval = (ret == 0)? 10 : 0;
				     			QCentral.startRefresh(refreshInterval);
				     		}
			            }
			         });
					
			        thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else {
				// Any other source restarts refresh at once, so it is not left paused.
				QCentral.startRefresh(0);
			}
		}
	}
}
