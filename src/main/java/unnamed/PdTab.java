/*
 * Shows the physical disks of one enclosure in a Swing table, one row per disk element taken from
 * a TargetInfo, with the enclosure chosen in a combo box. updateTab rebuilds the combo only when
 * the enclosure name list changes, then reloads the model and restores the selected row positions.
 * A shared renderer translates some cells through QCentral.res and colors the status, health and
 * usage columns. A right-click builds a PdPopupMenu whose items are enabled from the selected
 * disks' attributes. Each confirmed action pauses QCentral refresh, calls server.lvm on a new
 * thread, and applies the reply through processResult before refresh restarts.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class PdTab extends ConfigTabPanel  implements ItemListener, ListSelectionListener 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the popup actions, which send their server.lvm requests through it.
	 */
	private QTarget server;
	/**
	 * Kept from construction; itemStateChanged and the popup actions read this field, while
	 * updateTab reads its own argument.
	 */
	private TargetInfo nodeInfo;
	
	private JComboBox m_jcbEnc;
	private JTable tableView;
	private JScrollPane scrollpane;
	/**
	 * Enclosure names last loaded into the combo; null until the first updateTab, which uses it to
	 * decide whether the combo must be rebuilt.
	 */
	private List<String> curEncNameList;
	
	public PdTab(int key, QTarget server, TargetInfo nodeInfo) 
	{
		super(key);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		setLayout(new GridBagLayout());

		// The model exists before the combo, so its first load waits for the updateTab call at the
		// end of the constructor.
		PdTableModel model = new PdTableModel();
		tableView = new JTable(model); 
		//listener for select
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto resize off, the preferred widths below hold and the scroll pane scrolls
		// sideways when the columns are wider than the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //do not auto resize column
		
		TableColumn column = null;
    	// One width per column; columnWidth has 15 entries, the same count as columnNames, so
    	// every column gets a width.
    	for (int i = 0; i < model.columnWidth.length; i++) {
    		column = tableView.getColumnModel().getColumn(i);
    		column.setPreferredWidth(model.columnWidth[i]); //set column width
    	}
    	
    	//set header 
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY); 		
		headerRenderer.setForeground(Color.WHITE); 
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		
      	// Replaces the plain names given to setColumn with the localized arrays from tableHeaders.
      	for (int i = 0; i < model.tableHeaders.length; i++) {
    		column = tableView.getColumnModel().getColumn(i);
    		column.setHeaderRenderer(headerRenderer);
    		column.setHeaderValue(model.tableHeaders[i]);
    	}
      	
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		
		scrollpane = new JScrollPane(tableView);
		
		add(new JLabel(QCentral.res.getString("show_info_for")),  new GridBagConstraints( 
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));
		// gridwidth 0 equals GridBagConstraints.REMAINDER, so the combo ends the first row and the
		// scroll pane starts a new one.
		add(m_jcbEnc = new JComboBox(), new GridBagConstraints( 
				1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// Both weights are 1, so the table takes all the extra space when the panel grows.
		scrollConstraints.weightx = 1;
		scrollConstraints.weighty = 1;
		add(scrollpane, scrollConstraints); 
		
		// Called last because it needs m_jcbEnc, which is created just above.
		updateTab(nodeInfo);
	}

 	public int getNumRows()
	{
		PdTableModel model = (PdTableModel)tableView.getModel();
		return model.getRowCount();
	}
 	
	public void setViewPortSize(Dimension d)
	{
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	/**
	 * Only SELECTED events from the combo reload the table; the DESELECTED event that comes with
	 * each switch is ignored, so a switch reloads once.
	 */
	public void itemStateChanged(ItemEvent e) 
	{
		if(e.getStateChange() == ItemEvent.SELECTED) {
			if(e.getSource() == m_jcbEnc) {
				PdTableModel model = (PdTableModel)tableView.getModel();
				model.updateDataTable(nodeInfo);
			}
		}
	}
	
	public void valueChanged(ListSelectionEvent e) 
	{
	}

	/**
	 * Call order matters: the combo must be settled before updateDataTable, because the model
	 * reads the combo's selected index to pick which enclosure to list.
	 */
	public void updateTab(TargetInfo nodeInfo) 
	{
		boolean needUpdateComboBox = false;
		
		if(curEncNameList != null) {
			List<String> encNameList = nodeInfo.getEncNameList();
			// The list is replaced only when Utils.isEqual reports a difference, so an unchanged
			// list leaves the combo and its selection alone.
			if(!Utils.isEqual(encNameList, curEncNameList)) {
				needUpdateComboBox = true;
				curEncNameList = encNameList;
			}
		}
		else {
			needUpdateComboBox = true;
			curEncNameList = nodeInfo.getEncNameList();
		}
				
		if(needUpdateComboBox) {
			int selectedEnc = m_jcbEnc.getSelectedIndex();
			// getSelectedIndex is -1 on an empty combo, so the remembered index is clamped to 0.
			if(selectedEnc < 0)
				selectedEnc = 0;
			// The listener is removed while items change, because removeAllItems and adding the
			// first item to an empty combo fire item events that would reload the table
			// mid-rebuild.
			m_jcbEnc.removeItemListener(this);
			m_jcbEnc.removeAllItems();
			for(int i = 0; i < curEncNameList.size(); i++) {
				m_jcbEnc.addItem(curEncNameList.get(i));
			}
			m_jcbEnc.addItemListener(this);
			// The old index is restored only if it still fits. For example, index 3 with a new
			// list of two names keeps the first item that addItem selected. The listener is back
			// by now, so a change here fires itemStateChanged once.
			if(selectedEnc < curEncNameList.size())
				m_jcbEnc.setSelectedIndex(selectedEnc);
		}
		
		// Selected view rows are captured before the reload, because clearing and refilling the
		// model drops the selection.
		int[] selection = tableView.getSelectedRows();
		
		PdTableModel model = (PdTableModel)tableView.getModel();		
		model.updateDataTable(nodeInfo);
		
		// Selection is restored by position, not by disk, and positions past the new row count are
		// skipped. For example, rows 2 and 7 selected with 5 new rows reselects only row 2.
		for(int i = 0; i < selection.length; i++) {
			if(selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}
	
	/**
	 * Expects a disk Element. Its EncID attribute is used directly as the combo index, and its
	 * Slot is matched against the first column.
	 */
	public void setSelectedElement(Object selectedObj)
	{
		Element elPd = (Element)selectedObj;
		int nSelectedEnc = Utils.convertStringToInt(elPd.getAttribute("EncID"));
		String selectedSlot = elPd.getAttribute("Slot");

		// Switches the enclosure and reloads only when it differs, so the slot search below runs
		// over the right enclosure's rows.
		if(m_jcbEnc != null && m_jcbEnc.getSelectedIndex() != nSelectedEnc) {
			m_jcbEnc.setSelectedIndex(nSelectedEnc);
			updateTab(nodeInfo);
		}
		
		int rowCnt = tableView.getRowCount();
		for(int row = 0; row < rowCnt; row++) {
			// Compares the slot text shown in column 0 with the attribute; the first matching row
			// is selected and scrolled into view.
			String slot = tableView.getValueAt(row, 0).toString();
			if(slot.equals(selectedSlot)) {
				tableView.setRowSelectionInterval(row, row);
				Rectangle r = tableView.getCellRect(row, 0, true);
				tableView.scrollRectToVisible(r);				
				break;
			}
		}
	}
	
	/**
	 * Each row holds the attribute strings of one disk element, and the element itself is stored
	 * as that row's user object.
	 */
	class PdTableModel extends MyTableModel
	{
		/**
		 * These indexes refer to positions in the parallel 15-entry arrays below.
		 */
		public final static int COL_SLOT = 0;
		public final static int COL_STATUS = 3;
		public final static int COL_HEALTH = 4;
		public final static int COL_USAGE = 5;
		public final static int COL_RATE = 8;
		public final static int COL_PARKHEAD = 10;
		public final static int COL_REDUCESPD = 11;
		public final static int COL_STANDBY = 12;

		/**
		 * Preferred pixel widths, in the same column order as columnNames and columnTags.
		 */
		private final int columnWidth[] = new int[]{40, 60, 100, 80, 80, 80, 80, 115, 90, 85, 70, 95, 60, 80, 120};
		private final Object[][] tableHeaders = new Object[][]{
			new String[]{QCentral.res.getString("Slot")}, new String[]{QCentral.res.getString("size_1"), "GB"}, 
			new String[]{QCentral.res.getString("pd_vg_1"), QCentral.res.getString("pd_vg_2")}, new String[]{QCentral.res.getString("Status")}, new String[]{QCentral.res.getString("Health")},
			new String[]{QCentral.res.getString("Usage")}, new String[]{QCentral.res.getString("Vendor")}, new String[]{QCentral.res.getString("Serial")}, 
			new String[]{QCentral.res.getString("Type")}, new String[]{QCentral.res.getString("Write_cache")},
			new String[]{QCentral.res.getString("ParkHead")}, new String[]{QCentral.res.getString("ReduceSpeed")},
			new String[]{QCentral.res.getString("Standby")}, new String[]{QCentral.res.getString("Readahead")}, new String[]{QCentral.res.getString("CmdQue")} 
		};
		private final String[] columnNames = new String[]{"Slot", "Size(GB)", "RG name", "Status", "Health", "Usage", "Vendor", "Serial", 
				"Rate", "Write cache", "ParkHead", "ReduceSpeed", "Standby", "Readahead", "Command queuing"};
		
		/**
		 * The attribute read for each column. DOM getAttribute returns an empty string for a
		 * missing attribute, so an absent value shows as an empty cell rather than failing.
		 */
		private final String[] columnTags = new String[]{"Slot", "SizeGB", "RgName", "Stat", "Health", "Usage", "Vendor", "Serial",
				"Rate", "WriteCache", "ParkHead", "ReduceSpeed", "StandBy", "Readahead", "CmdQue"};
		
		/**
		 * True where the renderer passes the raw value through QCentral.res.getString: Status,
		 * Health, Usage, Write cache, Readahead and Command queuing (indexes 3, 4, 5, 9, 13, 14).
		 */
		private final boolean[] valueNeedXlts = new boolean[]{false, false, false, true, true, true, false, false, 
				false, true, false, false, false, true, true};
		
		
		public PdTableModel()
		{
			setColumn(columnNames);			
		}

		public void updateDataTable(TargetInfo nodeInfo) 
		{
			// Falls back to enclosure 0 when the combo does not exist yet; an empty combo gives
			// -1, which is passed on as is.
			int selectedEnc = 0;
			if(m_jcbEnc != null)
				selectedEnc = m_jcbEnc.getSelectedIndex();
			deleteAllRows();			
			
			List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);

			// Without WITH_MAID2, the ParkHead and ReduceSpeed cells show "N/A" whatever the
			// element holds.
			boolean supportMaid = nodeInfo.is_sw_with("WITH_MAID2");
			
			for(Element el : elPds) {
				Vector newRow = new Vector();
				
				for(int i = 0; i < columnTags.length; i++) {
					String text = el.getAttribute(columnTags[i]);
					// When a disk has no Rate, column 8 is relabeled with the Type header and
					// shows the Type attribute. The relabel stays on the shared column for later
					// rows and reloads.
					if(i == COL_RATE && text.length() == 0) {
						TableColumn column = tableView.getColumnModel().getColumn(COL_RATE);
						column.setHeaderValue(QCentral.res.getString("Type")); 
						text = el.getAttribute("Type");
					}
					else if((i == COL_PARKHEAD || i == COL_REDUCESPD) && !supportMaid){
						text = "N/A";
					}
					newRow.addElement(text);
				}
				// addRowEx keeps the element with the row; the popup listener reads it back
				// through getRowUserObject.
				addRowEx(newRow, el);
			}
			// Fired once after all rows are added, so the view repaints once per reload.
			fireTableDataChanged();
		}
	}
	
    /**
     * One JLabel is reused for every cell, so each call must set every property it changes. That
     * is why the last branch resets font and color.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer 
    { 
        public tableRenderer()  
        { 
            setOpaque(true); 
        }

		public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
		{
			PdTableModel model = (PdTableModel)tableView.getModel();
			
			if(value != null) {
				String text = value.toString();
				// col is a view index, used here as a model index; this works because the
				// constructor disables column reordering.
				if(model.valueNeedXlts[col]) {
					if(col == PdTableModel.COL_STATUS) {//status
						// A value such as "Scrubbing X" becomes the translated "Scrubbing" plus
						// the second space-separated token, untranslated.
						if(text.startsWith("Scrubbing")) {
							String[] splitter = text.split(" ");
							setText(QCentral.res.getString("Scrubbing") + " " + splitter[1]);
						}
						else {
							setText(QCentral.res.getString(text));
						}
					}		
					else if(col == PdTableModel.COL_STANDBY) { //standby
						// "Disabled" and "--" values are translated whole. A two-token value "A B"
						// keeps A and translates B; any other shape is shown raw.
						if(text.startsWith("Disabled") || text.startsWith("--")) {
							setText(QCentral.res.getString(text));
						}
						else {
							String[] splitter = text.split(" ");
							if(splitter.length == 2) {
								setText(splitter[0] + " "+ QCentral.res.getString(splitter[1]));
							}
							else {
								setText(text);
							}
						}
					}
					else {
						setText(QCentral.res.getString(text));
					}
				}
				else {
					setText(text);
				}
			}
			
			
			if (isSelected) { 
				setBackground(table.getSelectionBackground()); 
			} else { 
				setBackground(table.getBackground());
			}
			
			// Colors test the raw model value from table.getValueAt, not the translated text. For
			// example, status "Online" is green, "Missing" is red, and anything else, including
			// "Scrubbing X", is yellow.
			Font boldFont = table.getFont().deriveFont(Font.BOLD); 
			if(col == PdTableModel.COL_STATUS) { 
				setFont(boldFont);
				String status = table.getValueAt(row, col).toString();
				if(status.equals("Online")) { 
					setForeground(QCentral.res.COLOR_GREEN);
				} 
				else if(status.equals("Missing")) {
					setForeground(QCentral.res.COLOR_RED);
				}
				else {
					setForeground(QCentral.res.COLOR_YELLOW);
				}
			} 				
			else if(col == PdTableModel.COL_HEALTH) {
				setFont(boldFont);
				String health = table.getValueAt(row, col).toString();
				if(health.equals("Good")) { 
					setForeground(QCentral.res.COLOR_GREEN);
				} 
				else if(health.equals("Failed")) { 
					setForeground(QCentral.res.COLOR_RED);
				}
				else {
					setForeground(QCentral.res.COLOR_YELLOW);
				}
			} 
			else if(col == PdTableModel.COL_USAGE) {
				setFont(boldFont);
				String usage = table.getValueAt(row, col).toString();
				if(usage.equals("FreeDisk")) { 
					setForeground(QCentral.res.COLOR_GREEN);					 
				} 
				else {
					setForeground(QCentral.res.COLOR_BLUE);
				}
			}
			else {
				// Null font and foreground drop the bold font and colors set for an earlier cell,
				// so plain columns fall back to the label's inherited defaults.
				setFont(null); 
				setForeground(null); 
			}
			return this;
		}         
    } 
      
	/**
	 * Both press and release are checked because platforms differ in which of the two is the popup
	 * trigger.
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
				tableView.columnAtPoint(p);
				// rowAtPoint returns -1 below the last row, and then no menu is shown.
				int row = tableView.rowAtPoint(p);
				if (row < 0)
					return;
			
				PdTableModel model = (PdTableModel)tableView.getModel();
				
				Object m_selectedPdObjs[] = null;

				int[] selection = tableView.getSelectedRows();
				// getSelectedRows is ascending, so the binary search is valid. A click inside the
				// selection acts on every selected disk; a click outside replaces the selection
				// with the clicked row alone.
				if (Arrays.binarySearch(selection, row) >= 0) {
					//get all selected pds
					m_selectedPdObjs = new Object[selection.length];
					for(int i = 0; i < selection.length; i++) {
						// Converts each view index to a model index before fetching its element,
						// since the user objects live in the model.
						selection[i] = tableView.convertRowIndexToModel(selection[i]);
						m_selectedPdObjs[i] = model.getRowUserObject(selection[i]);
					}
				}
				else {
					m_selectedPdObjs = new Object[1];
					tableView.setRowSelectionInterval(row, row);
					m_selectedPdObjs[0] = model.getRowUserObject(row);					
				}
				
				//show menu
				PdPopupMenu popup =  new PdPopupMenu(m_selectedPdObjs);
				
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

    /**
     * Builds its items from the selected disk elements and handles them all in actionPerformed,
     * which dispatches on the event source.
     */
    public class PdPopupMenu extends JPopupMenu implements ActionListener
    {
    	Object m_selectedPdObjs[];
	
    	JMenuItem m_jmiSetFR;
    	JMenuItem m_jmiSetGS;
    	JMenuItem m_jmiSetDS;	
    	JMenuItem m_jmiScrub;
    	JMenuItem m_jmiUpgrade;
    	JMenuItem m_jmiIndicationOnLED;
    	JMenuItem m_jmiIndicationOffLED;
    	
    	public PdPopupMenu(Object[] pdObjs)
    	{
    		// A null or empty selection leaves the menu with no items.
    		if(pdObjs == null || pdObjs.length == 0)
    			return;
    		
    		m_selectedPdObjs = pdObjs;
    		boolean enabled = true;
    		
    		// Attributes of the first selected disk drive the dedicated-spare test and, for a
    		// single disk, the LED item choice.
    		Element el = (Element)m_selectedPdObjs[0];
    		String strUsage = el.getAttribute("Usage");
    		String strHealth = el.getAttribute("Health");
    		String strStatus = el.getAttribute("Stat");
    		    		
    		//set free disk 
    		m_jmiSetFR = new JMenuItem(QCentral.res.getString("pd_vg_cfm_3_fr"));
    		m_jmiSetFR.addActionListener(this); 
    		add(m_jmiSetFR);
    		enabled = true;
    		// Set free disk is disabled if any selected disk is already FreeDisk or in the
    		// Transitioning state.
    		for(int i = 0; i < m_selectedPdObjs.length; i++) {
    			Element elTmp = (Element)m_selectedPdObjs[i];
    			String usage = elTmp.getAttribute("Usage");
    			String stat = elTmp.getAttribute("Stat");
    			if(usage.equals("FreeDisk") || stat.equals("Transitioning")) {
    				enabled = false;
    				break;
    			}
    		}
    		if(!enabled) {
    			m_jmiSetFR.setEnabled(false);
    		}
    			
    		//set global spare
    		m_jmiSetGS = new JMenuItem(QCentral.res.getString("pd_vg_cfm_3_gs"));
    		m_jmiSetGS.addActionListener(this); 
    		add(m_jmiSetGS);
    		enabled = true;
    		// Set global spare is disabled if any selected disk is a GlobalSpare or RAIDDisk, has
    		// Failed health, or is scrubbing.
    		for(int i = 0; i < m_selectedPdObjs.length; i++) {
    			Element elTmp = (Element)m_selectedPdObjs[i];
    			String usage = elTmp.getAttribute("Usage");
    			String stat = elTmp.getAttribute("Stat");
    			String health = elTmp.getAttribute("Health"); 
    			if(usage.equals("GlobalSpare") || usage.equals("RAIDDisk") || health.equals("Failed") || stat.startsWith("Scrubbing")) {
					enabled = false;
    				break;
    			}
    		}
    		if(!enabled) {
    			m_jmiSetGS.setEnabled(false);
    		}
    		
    		//set dedicated spare
    		m_jmiSetDS = new JMenuItem(QCentral.res.getString("pd_vg_cfm_3_ds"));
    		m_jmiSetDS.addActionListener(this); 
    		add(m_jmiSetDS);
    		// Dedicated spare requires exactly one disk that is FreeDisk, GlobalSpare or
    		// DedicatedSpare, is not Failed, and is not scrubbing.
    		if(m_selectedPdObjs.length != 1 || (!strUsage.equals("FreeDisk") && !strUsage.equals("GlobalSpare") && !strUsage.equals("DedicatedSpare"))
    				|| strHealth.equals("Failed") || strStatus.startsWith("Scrubbing")) {
				m_jmiSetDS.setEnabled(false);
			}
    		else {
    			boolean hasRgforDedicatePd = false;
    			// Even then, the item stays enabled only if some RAID group has a RaidLevel other
    			// than "RAID 0".
    			Collection c = nodeInfo.getRgCollection();
    			Iterator itr = c.iterator();
    			while(itr.hasNext()) {
    				Element elRg = (Element)itr.next();
    				if(!elRg.getAttribute("RaidLevel").equals("RAID 0")) {
    					hasRgforDedicatePd = true;
    					break;
    				}
    			}
    			if(!hasRgforDedicatePd) {
    				m_jmiSetDS.setEnabled(false);
    			}
    		}
    				
    		// The scrub item exists only when CONFIG_PD_SCRUB is enabled. It is enabled only when
    		// every selected disk is FreeDisk and none is already scrubbing.
    		if(nodeInfo.is_sw_enable("CONFIG_PD_SCRUB")) {
	    		//scrub disk 
	    		m_jmiScrub = new JMenuItem(QCentral.res.getString("pd_scrub"));
	    		m_jmiScrub.addActionListener(this); 
	    		add(m_jmiScrub);
	    		enabled = true;
	    		for(int i = 0; i < m_selectedPdObjs.length; i++) {
	    			Element elTmp = (Element)m_selectedPdObjs[i];
	    			String usage = elTmp.getAttribute("Usage");
	    			String stat = elTmp.getAttribute("Stat"); 
	    			if(!usage.equals("FreeDisk") || stat.startsWith("Scrubbing")) {
						enabled = false;
	    				break;
	    			}
	    		}
	    		if(!enabled) {
	    			m_jmiScrub.setEnabled(false);
	    		}
    		}
    		
    		if(m_selectedPdObjs.length == 1) {
	    		//indication LED ON or OFF, depending on current state
	    		if(el.getAttribute("Indication").equalsIgnoreCase("No")) {
	    			m_jmiIndicationOnLED = new JMenuItem(QCentral.res.getString("pd_indic_on"));
	    			m_jmiIndicationOnLED.addActionListener(this); 
		    		add(m_jmiIndicationOnLED);
	    		}
	    		else {
	    			m_jmiIndicationOffLED = new JMenuItem(QCentral.res.getString("pd_indic_off"));
	    			m_jmiIndicationOffLED.addActionListener(this); 
		    		add(m_jmiIndicationOffLED);
	    		}
    		}
    		else {
    			m_jmiIndicationOnLED = new JMenuItem(QCentral.res.getString("pd_indic_on"));
    			m_jmiIndicationOnLED.addActionListener(this); 
	    		add(m_jmiIndicationOnLED);
	    		m_jmiIndicationOffLED = new JMenuItem(QCentral.res.getString("pd_indic_off"));
    			m_jmiIndicationOffLED.addActionListener(this); 
	    		add(m_jmiIndicationOffLED);
    		}
    	}
    	
    	/**
    	 * Returns -2 for a null reply. A nonzero error code shows its message and returns -1;
    	 * otherwise the reply is merged into nodeInfo, QCentral.update is called, and 0 is
    	 * returned. The workers turn 0 into the refresh delay.
    	 */
    	public int processResult(Document docRet)
    	{
    		if(docRet != null) {
	        	int errcode = XmlUtils.getErrCode(docRet);
	        	if(errcode != 0) {
	        		String errMsg = XmlUtils.getErrMsg(docRet);
	    			JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
	    			return -1;
	        	}
	        	else {
	        		nodeInfo.updateData(docRet);
	        		QCentral.update(nodeInfo);
	        	}
    		}
    		else {
    			return -2;
    		}    			
    		return 0;
    	}
    	
    	public void actionPerformed(ActionEvent e)
    	{
    		// Refresh is paused first, and every branch below restarts it: directly on cancel, or
    		// in the worker's finally block after the request.
    		QCentral.stopRefresh(); //stop refresh QCentral 

    		if(e.getSource() == m_jmiSetFR){
        		Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				// showOptionDialog returns the chosen option's index, so "Yes" at index 0 equals
				// YES_OPTION. Choosing "No" (1) or closing the dialog (-1) takes the else branch,
				// and "No" is the default button.
				int answer = JOptionPane.showOptionDialog(this, "Sure to set free disk ?", 
						"Set Free Disk",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					// The server call runs on a new thread so the event thread is not blocked
					// while it waits for the reply.
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	
					    	// IDs are gathered from the ID attribute in selection order, and all
					    	// of them go in one request.
					    	String pdIdArr[] = new String[m_selectedPdObjs.length];
					    	for(int i = 0; i < m_selectedPdObjs.length; i++) {
					    		pdIdArr[i] = ((Element)m_selectedPdObjs[i]).getAttribute("ID"); 
					    	}
							// Starts at -1, so a thrown QResponseException leaves it there and
							// refresh restarts with delay 0.
							int ret = -1;
					    	try {
					            Document docRet = server.lvm.setFreeDisk(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
						    			nodeInfo.getLoginPassword(), pdIdArr);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
					        finally {
					        	// A delay of 10 only after a successful reply (ret 0); errors, a
					        	// null reply and exceptions restart at once with 0.
					        	long delay = ret == 0 ? 10L : 0L;
					        	QCentral.startRefresh(delay);
					        }
					    }
					});
					thread.start();
				}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else if(e.getSource() == m_jmiSetGS){
        		Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this, "Sure to set global disk ?",  
						"Set Global Disk", 
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	
					    	String pdIdArr[] = new String[m_selectedPdObjs.length];
					    	for(int i = 0; i < m_selectedPdObjs.length; i++) {
					    		pdIdArr[i] = ((Element)m_selectedPdObjs[i]).getAttribute("ID");
					    	}
							int ret = -1;
					    	try {
					            Document docRet = server.lvm.setGlobalDisk(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
						    			nodeInfo.getLoginPassword(), pdIdArr);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
					        finally {
					        	long delay = ret == 0 ? 10L : 0L;
					        	QCentral.startRefresh(delay);
					        }
					    }
					});
					thread.start();
				}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else if(e.getSource() == m_jmiSetDS){
    			//get all available RG
        		PdSetDSpareDialog dlg = new PdSetDSpareDialog(null, true, server, nodeInfo);
        		int dret = dlg.showDialog();
        		if(dret == JOptionPane.OK_OPTION) {
        			//set ds disk for RG
        			Element el = (Element)m_selectedPdObjs[0];
        			// Both IDs are copied into finals so the worker thread can capture them.
        			final String pdID = el.getAttribute("ID");
        			final String rgID = dlg.selectedRgID;
        			
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	int ret = -1;      					    	
					    	try {
					            Document docRet = server.lvm.setRAIDGroupDedicatedDisk(nodeInfo.getIP(), 
					            		nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), rgID, pdID);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
				        	finally {
				        		long delay = ret == 0 ? 10L : 0L;
				        		QCentral.startRefresh(delay);
				        	}
					    }
					});
					thread.start();
    			}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else if(e.getSource() == m_jmiScrub){	
        		Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this, "Sure to scrub disk ?",  
						"Scrub Disk", 
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	
					    	String pdIdArr[] = new String[m_selectedPdObjs.length];
					    	for(int i = 0; i < m_selectedPdObjs.length; i++) {
					    		pdIdArr[i] = ((Element)m_selectedPdObjs[i]).getAttribute("ID");
					    	}

					    	int ret = -1;       					    	
					    	try {
					            Document docRet = server.lvm.scrubDisk(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
						    			nodeInfo.getLoginPassword(), pdIdArr);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
				        	finally {
				        		long delay = ret == 0 ? 10L : 0L;
				        		QCentral.startRefresh(delay);
				        	}
					    }
					});
					thread.start();
				}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else if(e.getSource() == m_jmiUpgrade){	
	    		// This branch only restarts refresh.
	    		QCentral.startRefresh(0L);
    		}
    		else if(e.getSource() == m_jmiIndicationOnLED){	
        		Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this, "Sure to turn on the indication LED ?",  
						"Indication LED", 
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	
					    	String pdIdArr[] = new String[m_selectedPdObjs.length];
					    	for(int i = 0; i < m_selectedPdObjs.length; i++) {
					    		pdIdArr[i] = ((Element)m_selectedPdObjs[i]).getAttribute("ID");
					    	}
					    	int ret = -1;
					    	try {
					            // The final argument is true to turn the LED on; the OFF branch
					            // passes false.
					            Document docRet = server.lvm.setDiskIndicatorLED(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
						    			nodeInfo.getLoginPassword(), pdIdArr, true);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
					        finally {
					        	long delay = ret == 0 ? 10L : 0L;
					        	QCentral.startRefresh(delay);
					        }
					    }
					});
					thread.start();
				}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else if(e.getSource() == m_jmiIndicationOffLED){	        		
        		Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
				int answer = JOptionPane.showOptionDialog(this, "Sure to turn off the indication LED ?",  
						"Indication LED", 
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				if (answer == JOptionPane.YES_OPTION) {				
					Thread thread = new Thread(new Runnable() {
					    public void run() {
					    	
					    	String pdIdArr[] = new String[m_selectedPdObjs.length];
					    	for(int i = 0; i < m_selectedPdObjs.length; i++) {
					    		pdIdArr[i] = ((Element)m_selectedPdObjs[i]).getAttribute("ID");
					    	}
					    	int ret = -1;
					    	try {
					            Document docRet = server.lvm.setDiskIndicatorLED(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
						    			nodeInfo.getLoginPassword(), pdIdArr, false);
					            ret = processResult(docRet);
					        }
					        catch(QResponseException ex) {
				            	String m = ex.getMessage();
								JOptionPane.showMessageDialog(null, m, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					        }
					        finally {
					        	long delay = ret == 0 ? 10L : 0L;
					        	QCentral.startRefresh(delay);
					        }
					    }
					});
					thread.start();
				}
				else {
		    		QCentral.startRefresh(0L);
				}
    		}
    		else {
    			// Any other source restarts refresh at once, so a stray event never leaves refresh
    			// paused.
    			QCentral.startRefresh(0L);
    		}
    	}
    }
}
