/*
 * Shows a node's network ports in a Swing table and offers a right-click menu that changes their
 * settings on the server. The constructor builds the table from NicTableModel and adds a
 * controller combo box when the node reports "WITH_HAC". It then calls updateTab, which rebuilds
 * the rows from nodeInfo's portal elements for the chosen controller index. PopupListener gathers
 * the DOM elements of the clicked or selected rows and passes them to NicPopupMenu, whose items
 * depend on portal attributes and node capabilities. Most menu actions stop the global refresh,
 * show a dialog or a confirmation, run the server call on a new thread and pass the reply to
 * processResult. They then restart the refresh with a delay of 10 on success or 0 otherwise.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tab panel built on ConfigTabPanel with an int key. It listens to the controller combo box
 * through itemStateChanged and to table selection through valueChanged, which does nothing.
 */
class NicTab extends ConfigTabPanel implements ItemListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Controller selector. It is null unless the node reports WITH_HAC, so every reader checks it
	 * for null and uses controller index 0 when it is absent.
	 */
	public JComboBox m_jcbCtr;
	public JTable tableView;
	public JScrollPane scrollpane;
	/**
	 * Remote handle whose iscsi member carries every configuration call made from NicPopupMenu.
	 */
	private QTarget server;
	/**
	 * Node data read for capabilities, login details and portal elements. processResult updates it
	 * with successful server replies, and NicTableModel's constructor also reads it.
	 */
	TargetInfo nodeInfo;

	/**
	 * Builds the table, its headers, the optional controller row and the popup listener, then
	 * fills the rows once. The key goes to ConfigTabPanel.
	 */
	public NicTab(int key,QTarget server,
			TargetInfo nodeInfo) {
		super(key);
		this.server=server;
		// Must be assigned before the model is created on the next line, because NicTableModel's
		// constructor reads nodeInfo to decide whether a VLAN column exists.
		this.nodeInfo=nodeInfo;
		setLayout(new GridBagLayout());
		NicTableModel model=new NicTableModel();
		tableView = new JTable(model);
		// Registers for selection events. valueChanged is empty, so selection changes have no
		// effect here.
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// Every cell uses tableRenderer, which translates the text of columns flagged in
		// valueNeedXlts.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, JTable keeps the preferred widths set below, and the scroll pane
		// scrolls horizontally when the columns are wider than the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollpane = new JScrollPane(tableView);

		TableColumn column=null;
		// set column width
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		// set column header
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER,3);
	 	headerRenderer.setBackground(Color.DARK_GRAY);
	 	headerRenderer.setForeground(Color.white);
	 	headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
	 	// Replaces each column's header value with the String[] from tableHeaders, so the
	 	// multi-line renderer receives an array rather than the column name given to setColumn.
	 	for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
		    column.setHeaderRenderer(headerRenderer);
		    column.setHeaderValue(model.tableHeaders[i]);
		}
		// Offers a choice of controller only on WITH_HAC nodes. The two entries give selected
		// index 0 or 1, which becomes ctrId for getiScsiPortalCollection and the ctrID sent with
		// server calls.
		if (nodeInfo.is_sw_with("WITH_HAC")) {
			String[] ctrNames = {
					QCentral.res.getString("ctr1"), QCentral.res.getString("ctr2") };
			String[] ctrStrings = ctrNames;
			add(
					new JLabel(QCentral.res.getString("show_info_for")),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 10, 5, 10), 0, 0));
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo box ends the
			// first row and the scroll pane starts a new one.
			add(m_jcbCtr = new JComboBox(ctrStrings),
					new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 10, 5, 10), 0, 0));
			// The listener is added after the combo box exists and has its first item selected, so
			// construction fires no reload. The updateTab call at the end of the constructor fills
			// the table instead.
			m_jcbCtr.addItemListener(this);			
		}		
		GridBagConstraints scrollConstraints = new GridBagConstraints();
        scrollConstraints.fill = GridBagConstraints.BOTH; 
        scrollConstraints.anchor = GridBagConstraints.NORTHWEST; 	      
        // REMAINDER width with both weights at 1.0 makes the scroll pane span its own row and take
        // all spare space, below the controller row when that row exists.
        scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
        scrollConstraints.weightx = 1.0;
        scrollConstraints.weighty = 1.0;
        add(scrollpane, scrollConstraints);
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		// Runs last because updateDataTable reads m_jcbCtr, which must already be created or left
		// null.
		updateTab(nodeInfo);		
	}

	/**
	 * Row count comes from the model, which updateDataTable rebuilds.
	 */
	public int getNumRows()
	{
		NicTableModel model=(NicTableModel)tableView.getModel();		
		return model.getRowCount();
	}
	/**
	 * Sets the preferred viewport size that the scroll pane uses for layout.
	 */
	public void setViewPortSize(Dimension d)
	{
		tableView.setPreferredScrollableViewportSize(d);
	}
	/**
	 * A combo box change fires DESELECTED for the old item and SELECTED for the new one. Only
	 * SELECTED is handled, so each switch reloads the table once.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbCtr) {
				updateTab(nodeInfo);
			}
		}
	}

	public void valueChanged(ListSelectionEvent evt) {
	}
	/**
	 * Rebuilds the rows, then reselects earlier row positions that still exist. Positions are not
	 * tied to a NIC: if rows 1 and 4 were selected and the reload gives 3 rows, only row 1 is
	 * selected again.
	 */
	public void updateTab(TargetInfo nodeInfo) {
		// Read before the reload, because fireTableDataChanged makes JTable clear its selection.
		int[] selection=tableView.getSelectedRows();
		
		NicTableModel model=(NicTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);
		
		for(int i=0;i<selection.length;i++)
		{
			if(selection[i]<tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}
	/**
	 * Parses a NIC label, switches the controller, then selects and scrolls to that NIC's row. In
	 * the "CTR" form, the digit at index 3 picks the controller (anything outside 1..2 becomes 1)
	 * and the text from index 8 on is the 1-based NIC number. For "CTR2-NIC5", the controller is 2
	 * and the NIC is 5. Otherwise the number starts at index 3, so "NIC3" gives NIC 3. A suffix
	 * that is not a number makes Integer.parseInt throw NumberFormatException.
	 */
	public void setSelectedElement(Object selectedObj)
	{
		String selectedNic=(String)selectedObj;
		int ctrIdx=1;
		int nicIdx=1;
		if(selectedNic.startsWith("CTR"))
		{
			ctrIdx=selectedNic.charAt(3)-'0';
			if(ctrIdx<1||ctrIdx>2)
				ctrIdx=1;
			nicIdx = Integer.parseInt(selectedNic.substring(8));
		}
		else
			nicIdx = Integer.parseInt(selectedNic.substring(3));
		
		
		// A change of selected index fires itemStateChanged, which reloads the table for the new
		// controller before the row count is read below.
		if (m_jcbCtr != null)
			m_jcbCtr.setSelectedIndex(ctrIdx-1);
		int rowCnt=tableView.getRowCount();
		// The NIC number is 1-based, and the row is picked only when it exists. NIC 5 with 4 rows
		// selects nothing.
		if(rowCnt>=nicIdx)
		{
			int row=nicIdx-1;
			tableView.setRowSelectionInterval(row, row);
			
			// set current view 
			int rowHeight = tableView.getRowHeight();
	        // Scrolls so that the selected row sits at the top of the view. With row 2 and a row
	        // height of 16, the view starts at y = 32.
	        scrollpane.getViewport().setViewPosition(new Point(0, row * rowHeight));	
		}
	}
	
	/**
	 * Defines the columns once in its constructor, and updateDataTable fills one row per NIC
	 * element. Each COL_ value is the position its column was appended at, so later indexes shift
	 * when the VLAN column is absent.
	 */
	class NicTableModel extends MyTableModel {

		// One row per NIC element; most columns come from the attributes
		// of the NIC's parent portal element.
		public int COL_NAME;   
		public int COL_LAG;   
		public int COL_LAG_NO;   
		/**
		 * Set to -1 without WITH_VLAN. No column index is negative, so tests against it then never
		 * match.
		 */
		public int COL_VLAN_ID;    
		public int COL_DHCP;   
		public int COL_ADDRESS;   
		public int COL_NETMASK;   
		public int COL_GATEWAY;    
		public int COL_MTU;    
		public int COL_MAC;
		public int COL_LINK;    
	
		// internal variables which can be changed dynamically
		private ArrayList columnWidthList = new ArrayList();
		private ArrayList tableHeaderList = new ArrayList();
		private ArrayList columnNameList = new ArrayList();
		private ArrayList columnTagList = new ArrayList();
		private ArrayList valueNeedXltList = new ArrayList();
		/**
		 * Array copies of the five lists. Entry i of each describes column i, so all five have the
		 * same length.
		 */
		private Integer[] columnWidth;
		/**
		 * One String[] per column, used as the header value for MultiLineHeaderRenderer.
		 */
		private Object[][] tableHeaders;
		private String[] columnNames;
		/**
		 * Name of the attribute read from the portal or NIC element for each column.
		 */
		private String[] columnTags;
		private final Boolean[] valueNeedXlts; // used for translated language
							
		/**
		 * Appends the columns in display order, with preferred widths in pixels. With WITH_VLAN
		 * there are 11 columns and COL_DHCP is 4. Without it there are 10 columns and COL_DHCP is
		 * 3.
		 */
		public NicTableModel() {

			super();
			// Reading the list size before adding makes each COL_ value equal the index of the
			// column about to be added. COL_NAME gets 0.
			COL_NAME=columnWidthList.size();
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] { QCentral.res.getString("Name")});
			columnNameList.add("Name");
			columnTagList.add("Name");
			valueNeedXltList.add(new Boolean(false));
			
			COL_LAG=columnWidthList.size();
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] { QCentral.res.getString("LAG")});
			columnNameList.add("LAG");
			columnTagList.add("Lag");
			valueNeedXltList.add(new Boolean(true));
			
			COL_LAG_NO=columnWidthList.size();
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] { QCentral.res.getString("LAG_No")});
			columnNameList.add("LAG_No");
			columnTagList.add("LagNo");
			valueNeedXltList.add(new Boolean(false));
			
			// Reads the enclosing NicTab's nodeInfo, which is why the tab assigns it before
			// creating this model.
			if(nodeInfo.is_sw_with("WITH_VLAN")){
				COL_VLAN_ID=columnWidthList.size();
				columnWidthList.add(new Integer(50));
				tableHeaderList.add(new String[] { QCentral.res.getString("vlan_id")});
				// The model column name ("VLAN ID") and the attribute tag ("VlanID") are kept
				// separately, so they may differ.
				columnNameList.add("VLAN ID");
				columnTagList.add("VlanID");
				valueNeedXltList.add(new Boolean(false));
			}
			else
				COL_VLAN_ID=-1;
			
			COL_DHCP=columnWidthList.size();
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] { QCentral.res.getString("DHCP")});
			columnNameList.add("DHCP");
			columnTagList.add("DHCP");
			valueNeedXltList.add(new Boolean(true));
			
			COL_ADDRESS=columnWidthList.size();
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[] { QCentral.res.getString("Address")});
			columnNameList.add("Address");
			columnTagList.add("Address");
			valueNeedXltList.add(new Boolean(false));
			
			COL_NETMASK=columnWidthList.size();
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[] { QCentral.res.getString("Netmask")});
			// Here the header resource key is "Netmask", while the model name and attribute tag
			// are both "Mask".
			columnNameList.add("Mask");
			columnTagList.add("Mask");
			valueNeedXltList.add(new Boolean(false));
			
			COL_GATEWAY=columnWidthList.size();
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[] { QCentral.res.getString("Gateway")});
			columnNameList.add("Gateway");
			columnTagList.add("Gateway");
			valueNeedXltList.add(new Boolean(false));
			
			COL_MTU=columnWidthList.size();
			columnWidthList.add(new Integer(80));
			tableHeaderList.add(new String[] { QCentral.res.getString("MTU")});
			columnNameList.add("MTU");
			columnTagList.add("MTU");
			valueNeedXltList.add(new Boolean(true));

			COL_MAC=columnWidthList.size();
			columnWidthList.add(new Integer(110));
			tableHeaderList.add(new String[] { QCentral.res.getString("MAC")});
			columnNameList.add("MAC");
			columnTagList.add("MAC");
			valueNeedXltList.add(new Boolean(false));

			COL_LINK=columnWidthList.size();
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] { QCentral.res.getString("Link")});
			columnNameList.add("Link");
			columnTagList.add("Link");
			valueNeedXltList.add(new Boolean(true));
			
			// toArray into arrays sized in advance fills them in list order, keeping column i at
			// index i in every array.
			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);
			// Works because every element added to tableHeaderList is a String[].
			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray(tableHeaders);
			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);
			columnTags = new String[columnTagList.size()];
			columnTagList.toArray(columnTags);
			valueNeedXlts = new Boolean[valueNeedXltList.size()];
			valueNeedXltList.toArray(valueNeedXlts);

			// Hands the column names to MyTableModel. The display headers are replaced later by
			// the tab constructor.
			setColumn(columnNames);
		}

		/**
		 * update table
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			// Rebuilds every row for the selected controller (0 when there is no combo box). Each
			// NIC element under each portal becomes one row. Name, MAC and Link come from the NIC
			// element, and all other columns come from its portal. The NIC element itself is
			// stored with the row for the popup.
			int ctrId = 0;
			if (m_jcbCtr != null)
				ctrId = m_jcbCtr.getSelectedIndex();
			deleteAllRows();
			 
			// Portal elements for controller ctrId. Each is cast to Element below.
			Collection c = nodeInfo.getiScsiPortalCollection(ctrId);
            for(Iterator itr= c.iterator(); itr.hasNext();) {
            	Element elPortal = (Element)itr.next();
				// getElementsByTagName returns NIC descendants at any depth, in document order.
				// Portals with none are skipped.
				NodeList nl = elPortal.getElementsByTagName("NIC");
				if (nl == null || nl.getLength() <= 0)
					continue;								
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					Element elNic = (Element) nl.item(cnt);
					Vector newRow = new Vector();
					// One cell per columnTags entry. The branch is chosen by comparing the index
					// with the COL_ values.
					for (int col = 0; col < columnTags.length; col++) {
						String text;
						// These are portal attributes, so every NIC in the same portal shows the
						// same values. DOM getAttribute returns "" for a missing attribute, so
						// absent values show as blank cells.
						if (col == COL_LAG || col == COL_LAG_NO 
								|| col == COL_VLAN_ID) {								
							text = elPortal.getAttribute(columnTags[col]);							
						}
						else if (col == COL_DHCP || col == COL_ADDRESS
								|| col == COL_NETMASK) {
							text = elPortal.getAttribute(columnTags[col]);
						}
						else if (col == COL_MTU){
							text = elPortal.getAttribute(columnTags[col]);
						}
						else if (col == COL_GATEWAY) {
							// Prefixes the gateway with "(*) " when the portal's DefGateway equals
							// "Yes", ignoring case. Gateway G then shows as "(*) G".
							if(elPortal.getAttribute("DefGateway").equalsIgnoreCase("Yes")){
								text = "(*) " + elPortal.getAttribute(columnTags[col]);
							}
							else
								text = elPortal.getAttribute(columnTags[col]);
						}
						else if(col == COL_NAME){
							// Prefixes "10Gb-" only when the NIC Type equals "10Gb" exactly, with
							// case mattering, unlike the Yes/No checks elsewhere.
							if(elNic.getAttribute("Type").equals("10Gb"))
								text ="10Gb-" + elNic.getAttribute(columnTags[col]);
							else
								text = elNic.getAttribute(columnTags[col]);
						}
						else if ((col == COL_MAC) || (col == COL_LINK)) {
							text = elNic.getAttribute(columnTags[col]);
						}						
						else {
							// Keeps one cell per column even for a column index that no branch
							// handles.
							text = "";
						}
						newRow.addElement(text);
					}
					// Stores elNic with the row. The popup reads it back through getRowUserObject
					// and casts it to Element.
					addRowEx(newRow, elNic);
				}
            }
			// Announces a full data change. JTable redraws every row and clears its selection.
			fireTableDataChanged();
		}
	}

	/**
	 * A single JLabel is reused to paint every cell. It is opaque so that the background set for
	 * each cell gets painted.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// col is a view index used directly on valueNeedXlts. This matches the model index
			// because header reordering is disabled.
			NicTableModel model=(NicTableModel)tableView.getModel();
			// Assert the value into a String
			if (value != null) {
				String text = value.toString();
				// In flagged columns such as LAG, DHCP, MTU and Link, the stored text is used as a
				// key in QCentral.res and the looked-up string is shown.
				if (model.valueNeedXlts[col]) { // need translateing
					setText(QCentral.res.getString(text)); // translate it
				} else { // no need translating
					setText(text);
				}
			}
			// Selected rows take the table's selection colour. Because the label is reused, the
			// background is reset on every call.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			// A null font and foreground make the label use those of the container it is painted
			// in, clearing anything set for a previous cell.
			setFont(null);
			setForeground(null);
			return this;
		}
	}
	/**
	 * show PopupMenu class
	 */
	class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because the platform decides which one reports
		 * isPopupTrigger.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Picks the NICs the menu acts on. A right-click on an unselected row selects only that
		 * row. A right-click on a selected row uses every selected row. Outside any row, nicObjs
		 * stays null and the menu gets no items.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// Is there any row selected ?
				Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);

				NicTableModel model=(NicTableModel)tableView.getModel();
				
				Object[] nicObjs = null;
				if (row >= 0) {
					int[] selection = tableView.getSelectedRows();
					// binarySearch needs a sorted array, and getSelectedRows returns indexes in
					// ascending order. With selection {1,3}, a click on row 2 returns -3, so only
					// row 2 is used.
					if (Arrays.binarySearch(selection, row) < 0) {
						// If current row is not selected, then only current row is used.
						nicObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						nicObjs[0] = model.getRowUserObject(row);
					}
					else {
						nicObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							// Each selected view index is converted to a model index before the
							// row's NIC element is fetched.
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							nicObjs[i] = model.getRowUserObject(selection[i]);
						}
					}
				}
				// The menu is built and shown even when nicObjs is null. The constructor then
				// returns before adding any items.
				NicPopupMenu popup = new NicPopupMenu(nicObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Context menu for the selected NICs
	 */
	public class NicPopupMenu extends JPopupMenu implements ActionListener {
		/**
		 * NIC elements in selection order. Element 0 and its parent portal drive every single-NIC
		 * decision and every single-ID server call.
		 */
		Object[] m_selectedNicObjs;
		/**
		 * Each item field stays null unless the constructor adds that item. actionPerformed
		 * identifies the clicked item by comparing the event source with these fields.
		 */
		JMenuItem m_jmiCreateLag;
		JMenuItem m_jmiDeleteLag;
		JMenuItem m_jmiSetIpAddress;
		JMenuItem m_jmiSetVlan;
		JMenuItem m_jmiDisableVlan;
		JMenuItem m_jmiEnableDefGw;
		JMenuItem m_jmiDisableDefGw;
		JMenuItem m_jmiEnableMtu;
		JMenuItem m_jmiDisableMtu;
		JMenuItem m_jmiPingHost;
		JMenuItem m_jmiSetQRepIpAddress;
		JMenuItem m_jmiEnableQRep;
		JMenuItem m_jmiDisableQRep;

		/**
		 * Builds the menu from the selection and node state. A single NIC on an enabled replica
		 * port gets only the replica items. Any other selection gets the IP, LAG, VLAN, default
		 * gateway and MTU items. The replica on/off item is added last for a single replica port.
		 */
		public NicPopupMenu(Object[] nicObjs) {
			m_selectedNicObjs = nicObjs;
			if (m_selectedNicObjs == null || m_selectedNicObjs.length <= 0)
				return;
			
			Element elNic = (Element) m_selectedNicObjs[0]; //nic node
			// The NIC's DOM parent is treated as its portal for Lag, VlanID, DefGateway and MTU.
			Element elPortal = (Element) elNic.getParentNode(); //portal node
			// check if this NIC is the QReplica port
			boolean isQrepPort = false;
			// NIC IDs are compared as zero-based, so the port whose ID plus one equals NUM_PORT is
			// the replica port. With NUM_PORT 4, ID "3" gives nicIdx 4, so isQrepPort is true.
			int numPort = nodeInfo.getiScsiCapability("NUM_PORT");
			int nicIdx = Utils.convertStringToInt(elNic.getAttribute("ID")) + 1;
			if(nicIdx == numPort) 
				isQrepPort = true;
			
			// In a multi-selection with replica and its port both enabled, the menu stays empty
			// when the last selected element is the replica port. With ascending selections, that
			// is the highest selected row.
			if ((m_selectedNicObjs.length > 1) && nodeInfo.isQReplicaEnabled() && nodeInfo.isQReplicaPortEnabled()){
				String lastNicID = (((Element)m_selectedNicObjs[m_selectedNicObjs.length-1]).getAttribute("ID"));
				int lastNicIdx = Utils.convertStringToInt(lastNicID) + 1;
				if(lastNicIdx == numPort) return;
			}
			
			// A single replica port with replica enabled gets only the replica IP item and, on
			// VLAN nodes, the VLAN set or disable item.
			if((m_selectedNicObjs.length == 1) && nodeInfo.isQReplicaEnabled() 
					&& nodeInfo.isQReplicaPortEnabled() && isQrepPort){
				// Set QReplica IP address
				m_jmiSetQRepIpAddress = new JMenuItem(QCentral.res
						.getString("Qreplica_IP_setting"));
				m_jmiSetQRepIpAddress.addActionListener(this);	
				add(m_jmiSetQRepIpAddress);
				if(nodeInfo.is_sw_with("WITH_VLAN") && (m_selectedNicObjs.length == 1)){
					if (elPortal.getAttribute("VlanID").equalsIgnoreCase("N/A")) {
						//"Set VLAN ID"
						m_jmiSetVlan = new JMenuItem(QCentral.res.getString("set_vlan_id"));
						m_jmiSetVlan.addActionListener(this);
						add(m_jmiSetVlan);
					}
					else {
						//"Disable VLAN"
						m_jmiDisableVlan = new JMenuItem(QCentral.res.getString("disable_vlan"));
						m_jmiDisableVlan.addActionListener(this);
						add(m_jmiDisableVlan);
					}
				}				
			}
			else {
				// IP setting works on one NIC only. With several NICs selected the item is still
				// shown, but disabled.
				m_jmiSetIpAddress = new JMenuItem(QCentral.res
						.getString("iscsi_ip"));
				m_jmiSetIpAddress.addActionListener(this);		
				add(m_jmiSetIpAddress);
				if(m_selectedNicObjs.length > 1)
					m_jmiSetIpAddress.setEnabled(false);
				
				// LAG items appear only when MAX_LAG is above 0. Since the constructor has already
				// returned for an empty selection, "not 1" here means two or more NICs.
				if (nodeInfo.getiScsiCapability("MAX_LAG") > 0) {
					if(m_selectedNicObjs.length != 1){
						boolean enabled = true;
						// Create is offered for several NICs only when every portal's Lag equals
						// "No", ignoring case. One NIC already in a LAG hides the item.
						for(int i=0; i<m_selectedNicObjs.length; i++){
							Element elTmp = (Element) ((Element)m_selectedNicObjs[i]).getParentNode(); //obtain portal node
							if(!elTmp.getAttribute("Lag").equalsIgnoreCase("No")){
								enabled = false;
								break;
							}
						}
						if(enabled) {
							m_jmiCreateLag = new JMenuItem(QCentral.res.getString("iscsi_agg"));
							m_jmiCreateLag.addActionListener(this);
							add(m_jmiCreateLag);
													
							String type = ((Element)m_selectedNicObjs[0]).getAttribute("Type");
							// The create item is disabled when the NICs' Type values differ. Two
							// NICs of different Type show the item greyed out.
							for(int i=1; i<m_selectedNicObjs.length; i++){
								Element elTmp = (Element)m_selectedNicObjs[i];
								if(!elTmp.getAttribute("Type").equals(type)){
									m_jmiCreateLag.setEnabled(false);
									break;
								}				
							}	
						} // end of enabled
					} // end of selectedNicObjs.length != 1
					else {
						// For one NIC, the portal's Lag value picks the item: "No" offers create,
						// and anything else offers delete.
						if (elPortal.getAttribute("Lag").equalsIgnoreCase("No")) {
							// Create Agg
							m_jmiCreateLag = new JMenuItem(QCentral.res
									.getString("iscsi_agg"));
							m_jmiCreateLag.addActionListener(this);
							add(m_jmiCreateLag);
						}
						else {
							// Disable Agg
							m_jmiDeleteLag = new JMenuItem(QCentral.res
									.getString("del_lag"));
							m_jmiDeleteLag.addActionListener(this);
							add(m_jmiDeleteLag);
						}
					}
				} // end of MAX_LAG > 0
				if (nodeInfo.is_sw_with("WITH_VLAN")) {
					if(m_selectedNicObjs.length == 1){
						// A VlanID of "N/A", ignoring case, means no VLAN is set, so set is
						// offered. Any other value offers disable.
						if (elPortal.getAttribute("VlanID").equalsIgnoreCase("N/A")) {
							//"Set VLAN ID"
							m_jmiSetVlan = new JMenuItem(QCentral.res.getString("set_vlan_id"));
							m_jmiSetVlan.addActionListener(this);
							add(m_jmiSetVlan);
						}
						else {
							//"Disable VLAN"
							m_jmiDisableVlan = new JMenuItem(QCentral.res.getString("disable_vlan"));
							m_jmiDisableVlan.addActionListener(this);
							add(m_jmiDisableVlan);
						}
					}
					else{ // more than one iSCSI NIC, still need to check VlanID equal N/A
						// setVlan stays true only when every portal has VlanID "N/A", and
						// unsetVlan only when none has. A mixed selection therefore gets no VLAN
						// item.
						boolean setVlan = true;
						boolean unsetVlan = true;
						for (int i = 0; i < m_selectedNicObjs.length; i++) {
							Element elTmp = (Element) ((Element)m_selectedNicObjs[i]).getParentNode(); // portal node
							if (elTmp.getAttribute("VlanID").equalsIgnoreCase("N/A")) {
								unsetVlan = false;
							}
							else
								setVlan = false;		
						}
						if(setVlan){ // VlanID=N/A, Vlan is not enable, Show "Set Vlan ID"
							m_jmiSetVlan = new JMenuItem(QCentral.res.getString("set_vlan_id"));
							m_jmiSetVlan.addActionListener(this);
							add(m_jmiSetVlan);
						}
						else if(unsetVlan){ // VlanID != N/A, Vlan is enable
							m_jmiDisableVlan = new JMenuItem(QCentral.res.getString("disable_vlan"));
							m_jmiDisableVlan.addActionListener(this);
							add(m_jmiDisableVlan);
						}
					}
					
				} // end of WITH_VLAN
				// For one NIC, the portal's DefGateway toggles the item. For several NICs, a
				// disabled enable item is shown, since the gateway call takes one NIC ID.
				if (m_selectedNicObjs.length == 1) {
					if (elPortal.getAttribute("DefGateway")
							.equalsIgnoreCase("Yes")) {
						m_jmiDisableDefGw = new JMenuItem(QCentral.res
								.getString("iscsi_gw_disable"));
						m_jmiDisableDefGw.addActionListener(this);
						add(m_jmiDisableDefGw);
					}
					else {
						m_jmiEnableDefGw = new JMenuItem(QCentral.res
								.getString("iscsi_gw"));
						m_jmiEnableDefGw.addActionListener(this);
						add(m_jmiEnableDefGw);
					}
				}
				else {
					m_jmiEnableDefGw = new JMenuItem(QCentral.res.getString("iscsi_gw"));
					m_jmiEnableDefGw.addActionListener(this);
					add(m_jmiEnableDefGw);
					m_jmiEnableDefGw.setEnabled(false);
				}			
				if(m_selectedNicObjs.length == 1){
					// "Enabled", ignoring case, offers disable. Any other value offers enable.
					if (elPortal.getAttribute("MTU").equalsIgnoreCase("Enabled")) {
						m_jmiDisableMtu = new JMenuItem(QCentral.res
								.getString("iscsi_dis_mtu"));
						m_jmiDisableMtu.addActionListener(this);
						add(m_jmiDisableMtu);
					}
					else {
						m_jmiEnableMtu = new JMenuItem(QCentral.res
								.getString("iscsi_en_mtu"));
						m_jmiEnableMtu.addActionListener(this);
						add(m_jmiEnableMtu);
					}				
				}
				else {
					// Every portal not Enabled offers enable, and every portal Enabled offers
					// disable. A mixed selection shows both items, disabled.
					boolean enMtuEnabled = true;
					boolean disMtuEnabled = true;
					for (int i = 0; i < m_selectedNicObjs.length; i++) {
						Element elTmp = (Element) ((Element)m_selectedNicObjs[i]).getParentNode(); //obtain portal node
						if (elTmp.getAttribute("MTU").equalsIgnoreCase("Enabled")) {
							enMtuEnabled = false;
						}
						else
							disMtuEnabled = false;		
					}
					if(enMtuEnabled){
						m_jmiEnableMtu = new JMenuItem(QCentral.res.getString("iscsi_en_mtu"));
						m_jmiEnableMtu.addActionListener(this);
						add(m_jmiEnableMtu);					
					}
					else if(disMtuEnabled){
						m_jmiDisableMtu = new JMenuItem(QCentral.res.getString("iscsi_dis_mtu"));
						m_jmiDisableMtu.addActionListener(this);
						add(m_jmiDisableMtu);					
					}
					else{
						m_jmiEnableMtu = new JMenuItem(QCentral.res.getString("iscsi_en_mtu"));
						m_jmiEnableMtu.addActionListener(this);
						add(m_jmiEnableMtu);
						m_jmiEnableMtu.setEnabled(false);
						m_jmiDisableMtu = new JMenuItem(QCentral.res.getString("iscsi_dis_mtu"));
						m_jmiDisableMtu.addActionListener(this);
						add(m_jmiDisableMtu);
						m_jmiDisableMtu.setEnabled(false);
					}
				}
			} // end of QRep disable/iSCSI func
				
			// Added whichever branch ran above. It offers disable when the replica port is enabled
			// and enable when it is not.
			if(m_selectedNicObjs.length == 1 && nodeInfo.isQReplicaEnabled() && isQrepPort){
				if(nodeInfo.isQReplicaPortEnabled()){
					m_jmiDisableQRep = new JMenuItem(QCentral.res.getString("Disable_QReplica"));
					m_jmiDisableQRep.addActionListener(this);
					add(m_jmiDisableQRep);					
				}
				else{
					m_jmiEnableQRep = new JMenuItem(QCentral.res.getString("Enable_QReplica"));
					m_jmiEnableQRep.addActionListener(this);
					add(m_jmiEnableQRep);					
				}
			}
		}

		/**
		 * Returns 0 when the reply's error code is 0, after updating nodeInfo and QCentral.
		 * Returns -1 after showing the reply's error message. Returns -2 for a null reply. Callers
		 * treat only 0 as success, so both -1 and -2 restart refresh at once.
		 */
		public int processResult(org.w3c.dom.Document docRet) {			
			// Process Result
			int ret = -2;
			if (docRet != null) {
				if ( XmlUtils.getErrCode(docRet)==0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);					
					ret = 0;
				}
				else {
					String errMsg=XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					ret = -1;
				}
			}
			return ret;
		}
		
		/**
		 * Reads the controller index when the item is clicked and sends it as a string. Refresh is
		 * stopped first, and every branch restarts it: at once when the dialog is cancelled or
		 * declined, or in the worker thread's finally block.
		 */
		public void actionPerformed(ActionEvent e) {
			int nCtrID = 0;
			if (m_jcbCtr != null)
				nCtrID = m_jcbCtr.getSelectedIndex();
			final String ctrID = Integer.toString(nCtrID);
			QCentral.stopRefresh();
			if (e.getSource() == m_jmiSetIpAddress) {
				Element el = (Element) m_selectedNicObjs[0];
				final NicSetIpAddressDialog dlg = new NicSetIpAddressDialog(
						null, true, nodeInfo, el);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					// Read on the calling thread and held in a final local so the anonymous
					// Runnable can use it.
					final String nicID = el.getAttribute("ID"); // get nic ID
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicIpAddress(nodeInfo
										.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicID, dlg.useDhcp, dlg.strAddress,
										dlg.strNetmask, dlg.strGateway);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiCreateLag) {
				// The dialog receives the controller index and every selected element. Its
				// nLagType, addresses and nicIdArr are read by the worker after the dialog closes.
				final NicCreateLagDialog dlg = new NicCreateLagDialog(
						null, true, nodeInfo, nCtrID, m_selectedNicObjs);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.createNicLag(
										nodeInfo.getIP(), nodeInfo
												.getLoginUserName(), nodeInfo
												.getLoginPassword(), ctrID,
										dlg.nLagType, false, dlg.strAddress, dlg.strNetmask, dlg.strGateway,
										dlg.nicIdArr);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDeleteLag) {
				// showOptionDialog returns the index of the chosen option, so "Yes" at index 0
				// matches YES_OPTION. Choosing "No" or closing the dialog (-1) restarts refresh
				// without a call. options[1] makes "No" the default.
				Object[] options = { QCentral.res.getString("Yes"),
						QCentral.res.getString("No") };
				int answer = JOptionPane
						.showOptionDialog(this, QCentral.res
								.getString("del_lag_cfm"), QCentral.res
								.getString("del_lag"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0];
					Element elPortal=(Element)el.getParentNode();
					// The LAG number comes from the first NIC's portal and is read before the
					// thread starts.
					final String lagNo = elPortal.getAttribute("LagNo");
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.deleteNicLag(nodeInfo
										.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										lagNo);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if(e.getSource()==m_jmiSetVlan){
				Element el = (Element) m_selectedNicObjs[0];
				// The dialog gets only the first NIC, but the worker below sends the IDs of every
				// selected NIC with the dialog's vlanID and priority.
				final NicSetVlanDialog dlg = new NicSetVlanDialog(
						null, true, server, nodeInfo, el);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] nicIdArr = new String[m_selectedNicObjs.length]; // get nic ID
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								nicIdArr[i] = ((Element) m_selectedNicObjs[i]).getAttribute("ID");
							}
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicVlan(nodeInfo
										.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicIdArr, dlg.vlanID, dlg.priority);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}				
			} else if(e.getSource()==m_jmiDisableVlan){
				// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										QCentral.res.getString("disable_vlan_cfm"),
										QCentral.res.getString("disable_vlan"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0]; // get the user selected NIC
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Removes the VLAN from every selected NIC in one call, matching the
							// multi-NIC rule that only offers disable when all have a VLAN.
							String[] nicIdArr = new String[m_selectedNicObjs.length]; // get nic ID
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								nicIdArr[i] = ((Element) m_selectedNicObjs[i]).getAttribute("ID");
							}
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.unsetNicVlan(
										nodeInfo.getIP(), nodeInfo
												.getLoginUserName(), nodeInfo
												.getLoginPassword(), ctrID,
										nicIdArr);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if(e.getSource()==m_jmiEnableDefGw){
				// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										QCentral.res.getString("iscsi_gw_cfm"),
										QCentral.res.getString("iscsi_gw"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0]; // get the user selected NIC
					final String nicID = el.getAttribute("ID"); // get nic ID
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicDefGwEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicID, true);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);														
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if(e.getSource()==m_jmiDisableDefGw){				
				// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										QCentral.res.getString("iscsi_gw_disable_cfm"),
										QCentral.res.getString("iscsi_gw_disable"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0]; // get the user selected NIC
					final String nicID = el.getAttribute("ID"); // get nic ID
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicDefGwEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicID, false);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);														
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if(e.getSource()==m_jmiEnableMtu){					// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										QCentral.res.getString("iscsi_en_mtu_cfm"),
										QCentral.res.getString("iscsi_en_mtu"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {					
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] nicIdArr = new String[m_selectedNicObjs.length]; // get nic ID
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								nicIdArr[i] = ((Element) m_selectedNicObjs[i]).getAttribute("ID");
							}
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicMtuEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicIdArr, true);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);														
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if(e.getSource()==m_jmiDisableMtu){					// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										QCentral.res.getString("iscsi_dis_mtu_cfm"),
										QCentral.res.getString("iscsi_dis_mtu"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] nicIdArr = new String[m_selectedNicObjs.length]; // get nic ID
							for (int i = 0; i < m_selectedNicObjs.length; i++) {
								nicIdArr[i] = ((Element) m_selectedNicObjs[i]).getAttribute("ID");
							}
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify Nic
								Document docRet = server.iscsi.setNicMtuEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicIdArr, false);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiSetQRepIpAddress) {
				Element el = (Element) m_selectedNicObjs[0];
				final NicSetIpAddressDialog dlg = new NicSetIpAddressDialog(null, true, nodeInfo, el);
				// Same dialog and the same setNicIpAddress call as the plain IP item, with a
				// different title.
				dlg.setTitle(QCentral.res.getString("Qreplica_IP_setting"));
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					final String nicID = el.getAttribute("ID"); // get nic ID
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Modify the Qreplica NICIP address
								Document docRet = server.iscsi.setNicIpAddress(nodeInfo
										.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID,
										nicID, dlg.useDhcp, dlg.strAddress,
										dlg.strNetmask, dlg.strGateway);
								
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
				
			} else if (e.getSource() == m_jmiEnableQRep) {
				// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										"Sure to enable QReplica ?",
										QCentral.res.getString("Enable_QReplica"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0]; // get the user selected NIC
					final String nicID = el.getAttribute("ID"); // get nic ID
					
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Enable Qreplica
								Document docRet = server.iscsi.setNicQRepEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(),nicID, true);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.								
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
								

							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDisableQRep) {
				// ask for comfirmation
				Object[] options = { QCentral.res.getString("Yes"),QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
										"Sure to disable QReplica ?",
										QCentral.res.getString("Disable_QReplica"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										options, options[1]); // set default value
				if (answer == JOptionPane.YES_OPTION) {
					Element el = (Element) m_selectedNicObjs[0]; // get the user selected NIC
					final String nicID = el.getAttribute("ID"); // get nic ID
					// start thread to perform background operation
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							long refreshDelay = 0;
							try {
								// Disable Qreplica
								Document docRet = server.iscsi.setNicQRepEnabled(
										nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(),nicID, false);
								ret = processResult(docRet);
								refreshDelay = 10; // wait 10 second.							
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message,
										QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								if (ret == 0) {
									refreshDelay = 10; // wait 10 second.
								} else {
									refreshDelay = 0; // re-enable refresh immediately
								}
								QCentral.startRefresh(refreshDelay);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiPingHost) {
				
				QCentral.startRefresh(0);
			} else {
				// Any other source restarts refresh at once, so no path leaves it stopped.
				QCentral.startRefresh(0);
			}
		}
	} 
}
