/*
 * Shows a panel for managing virtual-disk snapshots: a combo box picks one virtual disk (VD) or
 * all of them, and a table lists the Snapshot elements found under the chosen VD elements of the
 * shared TargetInfo. A right-click on the table builds a popup whose items are enabled according
 * to the first selected snapshot's attributes. Choosing an item stops the periodic refresh,
 * usually asks for confirmation or input, and then runs the server call on a new thread.
 * processResult hands the reply back to the event thread, merges it into nodeInfo and pushes it to
 * QCentral, and each path then restarts the refresh.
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
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.SwingUtilities;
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

class SnapTab extends ConfigTabPanel implements ItemListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * These two entries always fill the first two combo slots, ahead of the VD entries. Any
	 * selection that is not a VdObj, including the "SEPARATOR" string, makes updateDataTable list
	 * the snapshots of every VD.
	 */
	private static final String[] defaultSelectorStrings =
		new String[] {QCentral.res.getString("All"), "SEPARATOR"};
	/**
	 * Remote endpoint whose lvm and acl members carry out every snapshot and LUN operation started
	 * from the popup.
	 */
	private QTarget server;
	/**
	 * Shared with the inner classes: the table, the popup enable rules and processResult all read
	 * or update it. updateTab uses its parameter and does not replace this field, so combo-driven
	 * refreshes keep using the constructor's instance.
	 */
	TargetInfo nodeInfo;

	public JComboBox m_jcbVdSelector;
	public JTable tableView;
	public JScrollPane scrollpane;

	/**
	 * Holds one row per Snapshot element. The element itself is stored as the row's user object
	 * through addRowEx, and the popup reads it back with getRowUserObject and casts it to Element.
	 */
	class SnapTableModel extends MyTableModel{
		/**
		 * Model column indices used by the renderer and the popup. They must match positions in
		 * the parallel arrays below.
		 */
		public static final int COL_NUMBER=0;
		public static final int COL_STATUS=3;
		public static final int COL_HEALTH=4;
		public static final int COL_EXPOSURE=5;
		/**
		 * Preferred pixel widths, index-aligned with the nine columns. The constructor loops over
		 * this array's length, so it must not have more entries than the model has columns.
		 */
		private final int[] columnWidth={40, 70,80,70,80,80,90,70,150};
		/**
		 * Each entry holds the lines of one multi-line header. For example, the Used column shows
		 * its label over a second line "MB".
		 */
		private final Object [][] tableHeaders =new Object[][]{
				{QCentral.res.getString("num")},
				{QCentral.res.getString("Name")},
				{QCentral.res.getString("Used"),"MB"},
				{QCentral.res.getString("Status")},
				{QCentral.res.getString("Health")},
				{QCentral.res.getString("snap_exposure")},
				{QCentral.res.getString("permission")},
				{QCentral.res.getString("udv_num_lun")},
				{QCentral.res.getString("CreatedTime")}
		};		
		/**
		 * Passed to setColumn in the constructor, so this array decides the model's column count.
		 * The other arrays are indexed by the same column number.
		 */
		private final String[] columnNames={"Number","Name","Used",
				"Status","Health", "Exposure" , "Perm", "LunCnt",
				"CreatedTime"};				
		/**
		 * Attribute names read from each Snapshot element. Entry 0 is never read, because the
		 * Number column is computed instead.
		 */
		private final String[] columnTags={"Num","Name","UsedMB",
				"Stat","Health", "Exposure" , "Perm", "LunCnt",
				"CreatedTime"};		
		/**
		 * True for Health, Exposure and Perm. For those columns the renderer shows the
		 * resource-bundle text for the raw attribute value instead of the value itself.
		 */
		private final boolean[] valueNeedXlts ={false, false,false,
				false, true, true, true, false,false};				
		public SnapTableModel(){
			setColumn(columnNames);
		}
		
		/**
		 * Rebuilds every row from scratch and fires a single data-changed event at the end. It
		 * reads the combo's current selection, so it can only run after m_jcbVdSelector has been
		 * created.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			this.deleteAllRows();
			Object obj = m_jcbVdSelector.getSelectedItem();
			if (obj instanceof VdObj) {
				VdObj vdObj = (VdObj) obj;
				addRowByVdElement(vdObj.getElement());
			} else {
				// Elements come from a raw Collection and are cast to Element, so the collection
				// must contain only DOM elements.
				Collection c = nodeInfo.getVdCollection();
				Iterator itr = c.iterator();
				while (itr.hasNext()) {
					Element elVd = (Element)(itr.next());
					addRowByVdElement(elVd);
				}
			}
			this.fireTableDataChanged();
		}

		public void addRowByVdElement(Element elVd) {
			// getElementsByTagName returns every descendant named Snapshot in document order, not
			// only direct children. A VD with none adds no rows.
			NodeList nl = elVd.getElementsByTagName("Snapshot");
			if (nl != null && nl.getLength() > 0) {
				for (int cnt = 0; cnt < nl.getLength(); cnt++) {
					Element el = (Element) nl.item(cnt);
					Vector newRow = new Vector();
					for (int col = 0; col < columnTags.length; col++) {
						String text;
						// The number is a running 1-based count taken from rows already added. For
						// example, with "All" selected, VD A with 2 snapshots and VD B with 3 give
						// rows 1 to 5, and B's first snapshot is numbered 3.
						if (col == COL_NUMBER) {
							text = String.valueOf(this.getRowCount() + 1);
						} else {
							text = el.getAttribute(columnTags[col]);
						}
						newRow.addElement(text);
					}							
					this.addRowEx(newRow, el);
				}					
			}
		}
	}

	/**
	 * The order of setup matters. The combo is created inside the add call further down, and
	 * updateTab, which needs both the table and the combo, runs last.
	 */
	public SnapTab(final int key, QTarget server, final TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.setLayout(new GridBagLayout());

		SnapTableModel model = new SnapTableModel();
		tableView = new JTable(model);

		// valueChanged is empty, so row selection drives nothing here. The popup reads the
		// selection directly when it opens.
		tableView.getSelectionModel().addListSelectionListener(this);
		// Column reordering stays off so that view column indices equal model indices. The
		// renderer relies on this when it looks up valueNeedXlts and COL_STATUS by view column.
		tableView.getTableHeader().setReorderingAllowed(false);	
		tableView.setDefaultRenderer(Object.class,new tableRenderer());

		// With auto-resize off, the preferred widths set below are kept, and wide tables scroll
		// horizontally inside the scroll pane.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;

		for (int i = 0; i < model.columnWidth.length;i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// One renderer instance is shared by all header cells. Each column's header value is its
		// Object[] of lines from tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
		headerRenderer.setBackground (Color.DARK_GRAY);
		headerRenderer.setForeground (Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		
		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);

		}	

		// The same listener is attached to the table and to its scroll pane, so a popup can also
		// be opened from the scroll pane area.
		MouseListener popupListener=new PopupListener();
		tableView.addMouseListener(popupListener);

		this.add(new JLabel(QCentral.res.getString("Linked_snapshot_for_UDV")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 5, 10), 0, 0));
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the combo ends the first grid row and
		// the scroll pane starts a new one.
		this.add(m_jcbVdSelector=new JComboBox(), new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						10), 0, 0));


		scrollpane=new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		// REMAINDER width with both weights at 1.0 lets the table take all the extra space in both
		// directions.
		GridBagConstraints scrollConstraints=new GridBagConstraints();
		scrollConstraints.fill=GridBagConstraints.BOTH;
		scrollConstraints.anchor=GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth=GridBagConstraints.REMAINDER;
		scrollConstraints.weightx=1.0;
		scrollConstraints.weighty=1.0;
		this.add(scrollpane, scrollConstraints);
		
		// Fills the combo and the table for the first time. The item listener is attached inside
		// updateTab, after the combo has been filled.
		updateTab(nodeInfo);
	}

	public int getNumRows() {
		SnapTableModel model = (SnapTableModel)tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d){
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	/**
	 * JComboBox fires DESELECTED for the old item and SELECTED for the new one. Filtering on
	 * SELECTED rebuilds the table once per change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbVdSelector) {
				SnapTableModel model=(SnapTableModel)(tableView.getModel());
				model.updateDataTable(nodeInfo);
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {

	}

	/**
	 * Refills the combo and the table from nodeInfo and tries to keep the user's context. The
	 * selected VD is remembered by ID, because every call creates new VdObj wrappers and VdObj has
	 * no equals. If that ID no longer exists, the combo falls back to its first entry, "All".
	 */
	public void updateTab(TargetInfo nodeInfo) {
		List<Element> elVds = nodeInfo.getVdElements();
		String selectedObjID = null;
		Object selectedObj = m_jcbVdSelector.getSelectedItem();		
		if (selectedObj instanceof VdObj) {
			VdObj obj = (VdObj) selectedObj;
			selectedObjID = obj.getID();						
		}
		
		

		// The listener is detached while items are removed and re-added. Otherwise the selection
		// changes caused by the rebuild would fire itemStateChanged and rebuild the table several
		// times.
		m_jcbVdSelector.removeItemListener(this);		
		m_jcbVdSelector.removeAllItems();	
		{ // Add default items
			for (int i = 0; i < defaultSelectorStrings.length; i++) {
				m_jcbVdSelector.addItem(defaultSelectorStrings[i]);
			}   
		}   
		for (Element el : elVds) {
			VdObj obj = new VdObj(el);
			m_jcbVdSelector.addItem(obj);
			if (selectedObjID != null && selectedObjID.equals(obj.getID())) {
				m_jcbVdSelector.setSelectedItem(obj);
			}
		}

		m_jcbVdSelector.setRenderer(new MyComboBoxRenderer());
		m_jcbVdSelector.addItemListener(this);
		
		// The row selection is captured before the model is refilled, because deleteAllRows
		// discards it.
		int [] selection=tableView.getSelectedRows();


		// Refill the table model and restore the previous row selection
		SnapTableModel model=(SnapTableModel)(tableView.getModel());
		model.updateDataTable(nodeInfo);
		// Row indices are restored by position, so they may point at different snapshots after a
		// refresh. Indices past the new row count are dropped. For example, selected rows 2 and 7
		// with 5 new rows restore only row 2.
		for(int i=0; i<selection.length; i++){
			if(selection[i]<tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);			
		}
	}

	/**
	 * Wraps a VD element for the combo box. toString returns the Name attribute, so the combo
	 * displays names while the VD's ID and element are kept for lookups.
	 */
	class VdObj {
		private Element el;
		private String id;
		private String name;

		public VdObj(Element el) {
			this.el = el;
			this.id = el.getAttribute("ID");
			this.name = el.getAttribute("Name");
		}

		public String getID() {
			return this.id;
		}

		public Element getElement() {
			return this.el;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
	
	/**
	 * One JLabel is reused for every cell, so each property set in one call carries over to the
	 * next cell unless it is set again.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			setOpaque(true);
		}
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) {
			SnapTableModel model = (SnapTableModel)tableView.getModel();
			if (value != null) {
				String text = value.toString();
				// Columns flagged in valueNeedXlts show the resource string looked up with the raw
				// value as its key.
				if (model.valueNeedXlts[col])
					this.setText(QCentral.res.getString(text));
				else
					this.setText(text);
			}			
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			
			Font boldFont=table.getFont().deriveFont(Font.BOLD);
			// Status text is bold: "N/A" is shown green, "Replicated" yellow and any other value
			// red. Health is bold as well: "Good" is shown green and anything else red.
			if (col == SnapTableModel.COL_STATUS) {
				this.setFont(boldFont);
				String status = table.getValueAt(row, col).toString();
				if (status.equals("N/A")) {
					this.setForeground(MyResources.COLOR_GREEN);
				} else if (status.equals("Replicated")) {
					this.setForeground(MyResources.COLOR_YELLOW);
				} else {
					this.setForeground(MyResources.COLOR_RED);
				}
			} else if (col == SnapTableModel.COL_HEALTH) {
				this.setFont(boldFont);
				String status = table.getValueAt(row, col).toString();
				if (status.equals("Good")) {
					this.setForeground(MyResources.COLOR_GREEN);
				} else {
					this.setForeground(MyResources.COLOR_RED);
				}
			}else {
				// Resetting the font and foreground stops the bold text and colours of the Status
				// and Health cells from leaking into the other columns through the shared label.
				this.setFont(null);
				setForeground(null);
			}
			return this;
		}
		
	}
	
	//popup menu
    class PopupListener extends MouseAdapter {
    	
        /**
         * Both press and release are checked because isPopupTrigger is true on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
            	Point p=new Point(e.getX(), e.getY());
            	int col=tableView.columnAtPoint(p);
            	// rowAtPoint returns -1 when the click is below the last row. SnapObjs then stays
            	// null and the menu offers only Create.
            	int row=tableView.rowAtPoint(p);
            	
            	SnapTableModel model=(SnapTableModel)tableView.getModel();
            	
                Object [] SnapObjs=null;
                if(row>=0){
                	int [] selection=tableView.getSelectedRows();                	
                	// getSelectedRows returns indices in ascending order, which binarySearch
                	// needs. If the clicked row is part of the selection, every selected row's
                	// element is passed on. Otherwise the selection is replaced by the clicked row
                	// alone.
                	if(Arrays.binarySearch(selection, row)>=0){
                		SnapObjs=new Object[selection.length];
	                	for(int i=0; i<selection.length; i++){
	                		selection[i]=tableView.convertRowIndexToModel(selection[i]);
	                		SnapObjs[i]=model.getRowUserObject(selection[i]);
	                    }
                	}
                	else{                		
                		SnapObjs=new Object[1];
                		tableView.setRowSelectionInterval(row, row);
                		SnapObjs[0] = model.getRowUserObject(row);
                	}                	
                }                

                
                // A new menu is built on every trigger, so the enabled states always reflect the
                // current nodeInfo and selection.
                SnapPopupMenu popup = new SnapPopupMenu(SnapObjs);
                popup.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }
    }

    /**
     * Builds the snapshot menu and handles its items. Each operation runs on a worker thread and
     * reports back through processResult.
     */
    public class SnapPopupMenu extends JPopupMenu implements ActionListener {       
        /**
         * Snapshot Elements of the selected rows, or null when the click was not on a row. Only
         * index 0 is ever acted on.
         */
        Object[] m_selectedSnapObjs;
        /**
         * The item fields stay null unless the constructor adds them. A null field never matches
         * an event source in actionPerformed.
         */
        JMenuItem m_jmiCreate;
        JMenuItem m_jmiDelete;
        JMenuItem m_jmiExpose;
        JMenuItem m_jmiUnexpose;
        JMenuItem m_jmiRollback;
        JMenuItem m_jmiAttachLun;
        JMenuItem m_jmiDetachLun;
        
        
        /**
         * Create is always added. Every other item appears only when a row was clicked, and
         * Unexpose, Attach LUN and Detach LUN appear only for an exposed snapshot, in place of
         * Expose.
         */
        public SnapPopupMenu(Object[] SnapObjs) {
            super();
            
            this.m_selectedSnapObjs = SnapObjs;
            
            // Take snapshot...
            m_jmiCreate = new JMenuItem(QCentral.res.getString("Create"));
            m_jmiCreate.addActionListener(this);
            this.add(m_jmiCreate);
            {	//if all vd can not be take snapshot, don't allow to select Create option			
            	// Create stays enabled if at least one VD has snapshot space allocated
            	// (SnapshotMaxMB > 0) and is not Offline, Migrating or Moving. Every VD needs a
            	// numeric SnapshotMaxMB, because getAttribute returns "" for a missing attribute
            	// and parseInt("") throws NumberFormatException.
            	boolean hasAvailVd = false;
    			List<Element> elVds = nodeInfo.getVdElements();			
    			for (Element el : elVds) {
    				String status = el.getAttribute("Stat");
    				int snapSize=Integer.parseInt(el.getAttribute("SnapshotMaxMB"));
    				if(snapSize>0){	//snapshot space is allocated for this vd	    				
		                if (!(status.equals("Offline") || status.equals("Migrating")|| status.equals("Moving"))) {
		                	hasAvailVd=true;
		                	break;
		                }
    				}
    			}
    			if(!hasAvailVd){
    				m_jmiCreate.setEnabled(false);
    			}                
            }
            
            // Only the first selected snapshot's attributes are checked. Every item below is
            // disabled when more than one row is selected. For example, a single Offline snapshot
            // with Exposure "No" gets Delete, Expose and Rollback all disabled.
            if(m_selectedSnapObjs!=null && m_selectedSnapObjs.length>0){
            	Element el=(Element)m_selectedSnapObjs[0];
            	String status=el.getAttribute("Stat");
            	String health=el.getAttribute("Health");
            	String exposure=el.getAttribute("Exposure");
            	m_jmiDelete = new JMenuItem(QCentral.res.getString("Delete"));
                m_jmiDelete.addActionListener(this);
                this.add(m_jmiDelete);
                if(m_selectedSnapObjs.length>1 || status.equals("Offline")){
                	m_jmiDelete.setEnabled(false);
                }
                
                if(exposure.equals("Yes")){
                	m_jmiUnexpose = new JMenuItem(QCentral.res.getString("snap_unexpose"));
                    m_jmiUnexpose.addActionListener(this);
                    this.add(m_jmiUnexpose);
                	if(m_selectedSnapObjs.length>1){
                		m_jmiUnexpose.setEnabled(false);
                	}                	
                }
                else{                
	                m_jmiExpose = new JMenuItem(QCentral.res.getString("snap_expose"));
	                m_jmiExpose.addActionListener(this);
	                this.add(m_jmiExpose);
	                if( m_selectedSnapObjs.length>1 || 
	                    status.equals("Offline") ||
	                    !health.equals("Good")){
	                	m_jmiExpose.setEnabled(false);
	                }
                }
                
                m_jmiRollback=new JMenuItem(QCentral.res.getString("udv_rol"));
                m_jmiRollback.addActionListener(this);
                this.add(m_jmiRollback);
                if(m_selectedSnapObjs.length>1 || 
                   status.equals("Offline")){
                	m_jmiRollback.setEnabled(false);
                }
                
                if(exposure.equals("Yes")){
		            m_jmiAttachLun=new JMenuItem(QCentral.res.getString("attach_lun"));
	                m_jmiAttachLun.addActionListener(this);
	                this.add(m_jmiAttachLun);
	                if(m_selectedSnapObjs.length>1 || 
	                   status.equals("Offline")){
	                	m_jmiAttachLun.setEnabled(false);
	                }
			                
			        m_jmiDetachLun=new JMenuItem(QCentral.res.getString("detach_lun"));
			        m_jmiDetachLun.addActionListener(this);
			        this.add(m_jmiDetachLun);
			        // LunCnt must be numeric for the same parseInt reason. A count of 0 disables
			        // Detach, since there is nothing to detach.
			        int lun_cnt=Integer.parseInt(el.getAttribute("LunCnt"));
			        if(m_selectedSnapObjs.length>1 || 
			           lun_cnt==0 || status.equals("Offline")){
			            m_jmiDetachLun.setEnabled(false);
			        }
                }
            }            
        }
        /**
         * Returns 0 on success, -1 on a server error code or interruption, and -2 for a null
         * reply. Callers pass 10 to startRefresh only when the result is 0. Worker threads call
         * this method, so it re-invokes itself on the event thread with invokeAndWait, where the
         * isEventDispatchThread check passes and the real work runs.
         */
        public int processResult(final Document docRet) {
            if (docRet == null) {
                return -2;
            }
            if (!SwingUtilities.isEventDispatchThread()) {
                final int[] result = {-1};
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            result[0] = processResult(docRet);
                        }
                    });
                } catch (InterruptedException ie) {
                    // An interrupt leaves result[0] at its initial -1 and restores the thread's
                    // interrupt flag.
                    Thread.currentThread().interrupt();
                } catch (InvocationTargetException ite) {
                    // A failure inside the event-thread call is rethrown unchecked with its
                    // original cause. The caller's finally block still restarts the refresh.
                    throw new RuntimeException(ite.getCause());
                }
                return result[0];
            }
    
            int errCode = XmlUtils.getErrCode(docRet);
            if (errCode == 0) {
                // On success the reply is merged into the shared nodeInfo before QCentral.update
                // receives it, so views rebuilt from nodeInfo see the new data.
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
            } else {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this, errMsg,
						QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return -1;
            }
    
            return 0;
        }
        
        /**
         * Periodic refresh is stopped first so that it does not run while a dialog is open or a
         * request is in flight. On normal completion, each path restarts it: directly on cancel or
         * on a failed precondition, or in the worker thread's finally block after the server call.
         */
        public void actionPerformed(ActionEvent e) {
        	QCentral.stopRefresh();    		
            
            if(e.getSource()==m_jmiCreate){
            	// vdName stays null when "All" or the separator is selected. Otherwise it is the
            	// selected VD's name, passed to the dialog.
            	String vdName=null;
            	Object obj=m_jcbVdSelector.getSelectedItem();				
      			if (obj instanceof VdObj) {
      				VdObj vdObj = (VdObj) obj;
      				Element elVd=vdObj.getElement();
      				vdName=elVd.getAttribute("Name");
      			}
                final VdTakeSnapDialog dlg = new VdTakeSnapDialog(null, true, server, nodeInfo, vdName, true);
                
                // An answer of 0 means the user confirmed. The dialog's selectedVdID and
                // strSnapName fields are read only after that.
                int answer = dlg.showDialog();
                
                if (answer == 0) {
                	Thread thread=new Thread(new Runnable() {
                		public void run(){
                			int ret=-1;
                			try {
        						Document docRet = server.lvm.takeVirtualDiskSnapshot(
				                nodeInfo.getIP(), nodeInfo.getLoginUserName(),
				                nodeInfo.getLoginPassword(), dlg.selectedVdID, dlg.strSnapName);
				                ret=processResult(docRet);
							} catch (QResponseException e1) {
			                    JOptionPane.showMessageDialog(null, e1.getMessage(),
			                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
							} finally{                    	
								// The delay is 10 only after a successful processResult. A server
								// exception or error reply restarts the refresh with 0.
								QCentral.startRefresh((ret==0)?10:0);	                
			                }
                		}
                	});
                	thread.start();                    
                }
                else{
                	QCentral.startRefresh(0);
                }
            }
            else if(e.getSource()==m_jmiDelete){
                // The confirmation shows the Number column of the first selected row. The
                // optionType -1 is JOptionPane.DEFAULT_OPTION, the default button is "No", and
                // index 0 is "Yes".
                Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
                SnapTableModel model=(SnapTableModel)(tableView.getModel());
                String strSnaps="";
                {
                	int [] selection=tableView.getSelectedRows();
                	strSnaps+=model.getValueAt(tableView.convertRowIndexToModel(selection[0]), SnapTableModel.COL_NUMBER);
                }	                
                Element el=(Element)m_selectedSnapObjs[0];		                
                int answer = JOptionPane.showOptionDialog(this,
                		QCentral.res.getString("snap_delete_cfm")+" "+strSnaps+" ?",
                		QCentral.res.getString("Delete"),
                		-1, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                if(answer==0){
                    // Relies on each Snapshot element being a direct child of its VD element. The
                    // IDs are read on the event thread before the worker thread starts.
                    Element elVd=(Element)el.getParentNode();
                    final String snapID=el.getAttribute("ID");
                    final String vdID=elVd.getAttribute("ID");
        			Thread thread=new Thread(new Runnable() {
                		public void run() {
                			int ret=-1;
        	                try {
        						Document docRet = server.lvm.deleteVirtualDiskSnapshot(
        							nodeInfo.getIP(), nodeInfo.getLoginUserName(),
        							nodeInfo.getLoginPassword(), vdID, snapID);
        						ret=processResult(docRet);
        					} catch (QResponseException e1) {
        	                    JOptionPane.showMessageDialog(null, e1.getMessage(),
        	                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
        					} finally{                    	
        		                QCentral.startRefresh((ret==0)?10:0);
        	                }
                		}
        			}
        			);
                	thread.start();                    
                }
                else{
                    QCentral.startRefresh(0);
                }            	
            }            
            else if(e.getSource()==m_jmiExpose){
            	Element el=(Element)m_selectedSnapObjs[0];
                Element elVd=(Element)el.getParentNode();
                final String snapID=el.getAttribute("ID");
                final String vdID=elVd.getAttribute("ID");
                final String snapName=el.getAttribute("Name");
                int vdSizeInMB=Utils.convertStringToInt(elVd.getAttribute("SizeMB"));
                
                // Free size is the smaller of the VD size and the snapshot space left, where space
                // left cannot go below 0. For example, SizeMB 10240, SnapshotMaxMB 4096 and
                // SnapshotUsedMB 1024 give 3072. If used exceeds the maximum, the result is 0.
                int snapUsedSizeInMB=Utils.convertStringToInt(elVd.getAttribute("SnapshotUsedMB"));
                int snapMaxSizeInMB=Utils.convertStringToInt(elVd.getAttribute("SnapshotMaxMB"));
                int snapRemainSizeInMB=0;                
                if(snapMaxSizeInMB>snapUsedSizeInMB){
                	snapRemainSizeInMB=snapMaxSizeInMB-snapUsedSizeInMB;
                }                
                int freeSizeInMB=Math.min(vdSizeInMB, snapRemainSizeInMB);
                
                final SnapExposeDialog dlg = new SnapExposeDialog(null, true, server, nodeInfo, snapName, freeSizeInMB);
                int answer = dlg.showDialog();
                if (answer == 0) {
                	Thread thread=new Thread(new Runnable() {
                		public void run() {
                			int ret=-1;
                			try {
        						Document docRet = server.lvm.exposeVirtualDiskSnapshot(
        							nodeInfo.getIP(), nodeInfo.getLoginUserName(),
        							nodeInfo.getLoginPassword(), vdID, snapID, dlg.exposeSizeInMB);
        						ret=processResult(docRet);
       	                			
        					} catch (QResponseException e1) {
	                    		JOptionPane.showMessageDialog(null, e1.getMessage(),
        	                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
        					} finally{                    	
		                		QCentral.startRefresh((ret==0)?10:0);
	                		}
                		}
                	});
                	thread.start();                    
                }
                else{
                	QCentral.startRefresh(0);
                }            	
            }
            
            else if(e.getSource()==m_jmiUnexpose){
            	Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
                SnapTableModel model=(SnapTableModel)(tableView.getModel());
                String strUnExpose="";
                {
                	int [] selection=tableView.getSelectedRows();
                	strUnExpose+=model.getValueAt(tableView.convertRowIndexToModel(selection[0]), SnapTableModel.COL_NUMBER);
                }                
	            int answer = JOptionPane.showOptionDialog(this,
	            		QCentral.res.getString("snap_unexpose_cfm")+" "+strUnExpose+" ?",
	            		QCentral.res.getString("snap_unexpose"),
	            		-1, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	            if (answer == 0) {		            	
	            	Element el=(Element)m_selectedSnapObjs[0];
	            	// the exposed snapshot's virtual disk is the first child of the snapshot element
	            	Element elVd=(Element)el.getFirstChild();
	            	// If the first child is not a "Snapshot.VD" element, no request is sent and
	            	// the refresh is restarted immediately with 0.
	            	if(elVd!=null && elVd.getNodeName().equals("Snapshot.VD")){
	            		final String snapVdID=elVd.getAttribute("ID");
	            		Thread thread=new Thread(new Runnable() {
	                		public void run() {
	                			int ret=-1;
	        	                try {
	        						Document docRet = server.lvm.unexposeSnapshot(
	                					nodeInfo.getIP(), nodeInfo.getLoginUserName(),
	                					nodeInfo.getLoginPassword(), snapVdID);
	        						ret=processResult(docRet);
	        					} catch (QResponseException e1) {
	        	                    JOptionPane.showMessageDialog(null, e1.getMessage(),
	        	                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
	        					} finally{
	                            	
	        		                QCentral.startRefresh((ret==0)?10:0);
	        	                }
                			}
	            		}
	            		);
	                	thread.start();
	            	}
		            else{
		            	QCentral.startRefresh(0);
		            }
	            }
	            else{
	            	QCentral.startRefresh(0);
	            }                	
            }
            
            else if(e.getSource()==m_jmiRollback){
            	Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
                SnapTableModel model=(SnapTableModel)(tableView.getModel());
                String strRollBack="";
                {
                	int [] selection=tableView.getSelectedRows();
                	strRollBack+=model.getValueAt(tableView.convertRowIndexToModel(selection[0]), SnapTableModel.COL_NUMBER);
                }                
	            // The rollback confirmation adds a second resource line after the snapshot number.
	            // The Yes/No handling is the same as for Delete.
	            int answer = JOptionPane.showOptionDialog(this,
	            		QCentral.res.getString("snap_rollback_cfm")+" "+strRollBack+" ?\n"
	            		+QCentral.res.getString("snap_rollback_cfm_1"),
	            		QCentral.res.getString("udv_rol"),
	            		-1, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	            if(answer==0){	            	
	            	Element el=(Element)m_selectedSnapObjs[0];		            	
	        		Element elVd=(Element)el.getParentNode();
	        		final String snapID=el.getAttribute("ID");
	        		final String vdID=elVd.getAttribute("ID");
	        		Thread thread=new Thread(new Runnable() {
	            		public void run(){
                			int ret=-1;
	                		try {
	    						Document docRet = server.lvm.rollbackVirtualDiskSnapshot(
	        						nodeInfo.getIP(), nodeInfo.getLoginUserName(),
	        						nodeInfo.getLoginPassword(), vdID, snapID);
	    						ret=processResult(docRet);
	    					} catch (QResponseException e1) {
	    	                    JOptionPane.showMessageDialog(null, e1.getMessage(),
	    	                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
	    					} finally{
	                            QCentral.startRefresh((ret==0)?10:0);
	                        }	                		
	                	}
	                });
	            	thread.start();
	            }
	            else{
	            	QCentral.startRefresh(0);
	            }
            }
            else if(e.getSource()==m_jmiAttachLun){
            	Element el=(Element)m_selectedSnapObjs[0];
            	// Attach LUN works on the exposed snapshot's own virtual disk, its first
            	// "Snapshot.VD" child. Protocol, VD ID, host, target, LUN, permission and
            	// link-reset flag all come from the dialog once it returns 0.
            	Element elVd=(Element)el.getFirstChild();
            	if(elVd!=null && elVd.getNodeName().equals("Snapshot.VD")){
            		final LunAttachDialog dlg=new LunAttachDialog
            			(null, true, server, nodeInfo, elVd, false);            		
	        		int answer = dlg.showDialog();
	        		if (answer == 0) {
	        			Thread thread=new Thread(new Runnable() {
	                			public void run(){
	                				int ret=-1;
	                				try {
	           		      				Document docRet = server.acl.attachLun(
	           		      						nodeInfo.getIP(), nodeInfo.getLoginUserName(),
	           		      						nodeInfo.getLoginPassword(),
	           		      						dlg.nProtocol, dlg.selectedVdID, dlg.strHost,
	           		      						dlg.strTarget, dlg.lun, dlg.perm,
	           		      						dlg.bLinkReset);
	           		      				ret=processResult(docRet);
	           		  					} catch (QResponseException e1) {
	           		  	                    JOptionPane.showMessageDialog(null, e1.getMessage(),
	            		                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);					                    
	           		  					} finally{	           		  						                    	
	           		  						QCentral.startRefresh((ret==0)?10:0);
	           		                    }
	                				}	                			
	                			}
	                		);
	                		thread.start();                    
	            	}
	            	else{
	            		QCentral.startRefresh(0);
	            	}
                }
            	else{
            		QCentral.startRefresh(0);
            	}
            }
            else if(e.getSource()==m_jmiDetachLun){
            	Element el=(Element)m_selectedSnapObjs[0];
            	// The detach dialog receives the Snapshot element itself and supplies the LUN IDs
            	// to remove in lunIdArr.
            	final LunDetachDialog dlg = new LunDetachDialog(null, true, server, nodeInfo, el);
      			int answer = dlg.showDialog();
      			if (answer == 0) {
	          			Thread thread=new Thread(new Runnable() {
	              			public void run(){
	              				int ret=-1;
	              				try {
	              						Document docRet = server.acl.detachLun(
	              							nodeInfo.getIP(), nodeInfo.getLoginUserName(),
											nodeInfo.getLoginPassword(),
	              							dlg.lunIdArr);
	              						ret=processResult(docRet);
	              					} catch (QResponseException e1) {
  		  								JOptionPane.showMessageDialog(null, e1.getMessage(), 
	            		                    		QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
  		                    
	              					} finally{	              	              						              	                            
	              						QCentral.startRefresh((ret==0)?10:0);
	              				    }
	              				}
	              			}
	          			);
	          			thread.start();                    
	          	}
      			else{
      				QCentral.startRefresh(0);
      			}
          	}
            else{
            	// Any other source still restarts the refresh that was stopped at the top of this
            	// method.
            	QCentral.startRefresh(0);
            }
    	}        
    }
}
