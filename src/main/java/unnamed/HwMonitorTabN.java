/*
 * Shows hardware monitor elements from a TargetInfo in a table, filtered by an always-present
 * location box and an enclosure box that is visible only when WITH_JBOD is reported. The location
 * box always lists All, ctr1 and bpl, with ctr2 inserted when WITH_HAC is reported. A SELECTED
 * item event from either box calls updateTab, which stores the TargetInfo, refreshes the enclosure
 * names, adds or removes bpl, and has the nested model reload rows. setSelectedElement resets the
 * filters where needed, then selects and scrolls to the row whose Item column matches a given DOM
 * element.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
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

import org.w3c.dom.Element;

class HwMonitorTabN extends ConfigTabPanel implements ItemListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
    /**
     * Four Loc values used when WITH_HAC is reported, matching the four items the constructor adds
     * in that case.
     */
    private static String[] locHacStrings = {"ALL", "CTR1", "CTR2", "BPL"};
    /**
     * Three Loc values used without WITH_HAC, matching All, ctr1 and bpl.
     */
    private static String[] locStrings = {"ALL", "CTR1", "BPL"};
	private static String strBplItem = MyResources.getString("bpl");
	private QTarget server;
	private TargetInfo nodeInfo;
    public JComboBox m_jcbEnc;
    public JComboBox m_jcbCtr;
    public JTable tableView;
    public JScrollPane scrollpane;

    private List<String> curEncNameList;
    /**
     * True while bpl is in m_jcbCtr; updateTab flips it on each add or remove so the entry is
     * never added twice.
     */
    private boolean isLocalSelected = true;

    public HwMonitorTabN(int key, QTarget server, TargetInfo nodeInfo) {
    	super(key);
	    this.server = server;
	    this.nodeInfo = nodeInfo;
		setLayout(new GridBagLayout() );

	    HwMonitorTableModel model = new HwMonitorTableModel();
	    tableView = new JTable(model);
	    tableView.getSelectionModel().addListSelectionListener(this);
	    tableView.getTableHeader().setReorderingAllowed(false);
	    tableView.setDefaultRenderer(Object.class, new tableRenderer());
	    tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    // Grid lines are drawn explicitly only when QCentral.isWINDOWS is false.
	    if (QCentral.isWINDOWS == false) {
		    tableView.setShowGrid(true);
		    tableView.setGridColor(Color.GRAY);
		    tableView.setShowVerticalLines(true);
	    }

	    scrollpane = new JScrollPane(tableView);

	    add(new JLabel(MyResources.getNasString("show_info_for")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
	    add(m_jcbCtr = new JComboBox(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
	    // The enclosure box's gridwidth of 0 equals REMAINDER and ends the first row.
	    add(m_jcbEnc = new JComboBox(), new GridBagConstraints(2, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
	    // Listeners are attached before the location items are added, so the first addItem can
	    // fire SELECTED and run updateTab during construction.
	    m_jcbEnc.addItemListener(this);
	    m_jcbCtr.addItemListener(this);

	    GridBagConstraints scrollConstraints = new GridBagConstraints();
	    scrollConstraints.fill = GridBagConstraints.BOTH;
	    scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
	    scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    scrollConstraints.weightx = 1;
	    scrollConstraints.weighty = 1;

	    // The scroll pane sits in row 1, spans the rest of the row and takes all extra space.
	    add(scrollpane, new GridBagConstraints(0, 1, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

	    m_jcbCtr.addItem(MyResources.getNasString("All"));
	    m_jcbCtr.addItem(MyResources.getNasString("ctr1"));
	    // ctr2 appears only with WITH_HAC, so the box holds 3 or 4 items, and updateDataTable maps
	    // them through the matching Loc array.
	    if( nodeInfo.is_sw_with("WITH_HAC")) {
		    m_jcbCtr.addItem(MyResources.getNasString("ctr2"));
	    }
	    // bpl is added last and is present from the start, which matches isLocalSelected starting
	    // true.
	    m_jcbCtr.addItem(strBplItem);
    }

    public int getNumRows() {
        HwMonitorTableModel model = (HwMonitorTableModel)tableView.getModel();
        return model.getRowCount();
    }
    
    public void setViewPortSize(Dimension d) {
   		tableView.setPreferredScrollableViewportSize(d);
    }

	@Override
	public void itemStateChanged(ItemEvent e) {
		if( e.getStateChange() == ItemEvent.SELECTED ) {
  			if( e.getSource() == m_jcbEnc ||  e.getSource() == m_jcbCtr )
                updateTab(nodeInfo);
		}
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

	@Override
	public void updateTab(TargetInfo nodeInfo) {
		// Stores the latest info so later item events refresh with it.
		this.nodeInfo = nodeInfo;
		int selectedEnc = 0;

		// Without WITH_JBOD the enclosure box is hidden and selectedEnc stays 0, which also keeps
		// bpl in the location box.
		m_jcbEnc.setVisible(nodeInfo.is_sw_with("WITH_JBOD"));
		if( nodeInfo.is_sw_with("WITH_JBOD")) {
			selectedEnc = m_jcbEnc.getSelectedIndex();
			boolean needUpdateComboBox = false;

			// A null curEncNameList means the box was never filled; otherwise it is refilled only
			// when Utils.isEqual reports a changed name list.
			if( curEncNameList != null ) {
				List<String> encNameList = nodeInfo.getEncNameList();
				if( !Utils.isEqual(encNameList, curEncNameList) ) {
					needUpdateComboBox = true;
					curEncNameList = encNameList;
				}
			} else {
				needUpdateComboBox = true;
				curEncNameList = nodeInfo.getEncNameList();
			}
			if( needUpdateComboBox ) {
				// A negative index, meaning nothing is selected, counts as 0 both for the restore
				// and for the bpl decision below.
				if( selectedEnc < 0)
					selectedEnc = 0;
				
				// Detached while items change so the refill does not fire events that re-enter
				// updateTab.
				m_jcbEnc.removeItemListener(this);
				m_jcbEnc.removeAllItems();
				for( int i = 0; i < curEncNameList.size(); i++ )
					m_jcbEnc.addItem(curEncNameList.get(i));
				m_jcbEnc.addItemListener(this);
				if( selectedEnc < curEncNameList.size())
					m_jcbEnc.setSelectedIndex(selectedEnc);
			}
		}

		// Enclosure 0 keeps bpl in the location list; any other enclosure removes it.
		if( selectedEnc == 0 ) {
			if( !isLocalSelected ) {
				// Add the Bpl item back to the combobox
		        m_jcbCtr.addItem(strBplItem);
				isLocalSelected = true;
			}
		} else {
			if( isLocalSelected ) { // remove Bpl item
				// If the Bpl item is selected, select the first item instead
				if( m_jcbCtr.getSelectedItem().equals(strBplItem) )
					m_jcbCtr.setSelectedIndex(0);
                // Removal comes after the reselect so the box never points at the removed entry.
                m_jcbCtr.removeItem(strBplItem);
				isLocalSelected = false;
			}
		}

		// Update Table
	    int[] selection = tableView.getSelectedRows();
        // The reload clears and rebuilds every row from the current box selections.
        HwMonitorTableModel model = (HwMonitorTableModel)tableView.getModel();
	    model.updateDataTable(nodeInfo);

	    // Earlier selections are reapplied by row position when still in range, so they may land
	    // on different elements.
	    for( int i = 0; i < selection.length; i++ )
	    	if( selection[i] < tableView.getRowCount() )
	            tableView.addRowSelectionInterval(selection[i], selection[i]);

	    TableColumn column = null;

	    // Widths are set again each refresh; their total is 120+200+270+161 = 751 pixels.
	    for ( int i = 0; i < model.columnWidth.length; i++ ) {
	        column = tableView.getColumnModel().getColumn(i);
	        column.setPreferredWidth(model.columnWidth[i]);
	    }

	    // One header renderer is shared by all columns; each header value is a one-element String
	    // array.
	    MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
	    headerRenderer.setBackground(Color.DARK_GRAY);
	    headerRenderer.setForeground(Color.WHITE);
	    headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
	    for( int i = 0; i < model.tableHeaders.length; i++ ) {
	        column = tableView.getColumnModel().getColumn(i);
	        column.setHeaderRenderer(headerRenderer);
	    	column.setHeaderValue(model.tableHeaders[i]);
	    }
	}

	@Override
	public void setSelectedElement(Object selectedObj) {
		Element el = (Element)selectedObj;

		// The element's grandparent must carry the enclosure index in its ID attribute; for
		// example, ID "1" selects the second enclosure.
		Element elEnc = (Element)el.getParentNode().getParentNode();
		int nSelectedEnc = Utils.convertStringToInt(elEnc.getAttribute("ID"));
		String selectedElement = el.getAttribute("Item");
		boolean needUpdate = false;
		// The enclosure is switched only with WITH_JBOD; without it, enclosure 0 is loaded
		// whatever the element's ID.
		if (nodeInfo.is_sw_with("WITH_JBOD") && m_jcbEnc.getSelectedIndex() != nSelectedEnc) {
			m_jcbEnc.setSelectedIndex(nSelectedEnc);
			needUpdate = true;
		}

		// Location goes back to All so the Loc filter cannot hide the target row.
		if (m_jcbCtr.getSelectedIndex() != 0) {
			m_jcbCtr.setSelectedIndex(0);
			needUpdate = true;
		}

		if (needUpdate)
			updateTab(nodeInfo);

		int rowCnt = tableView.getRowCount();
		// Searches column 1 (Item) and stops at the first match, so when names repeat only the
		// first row is selected.
		for (int row = 0; row < rowCnt; row++) {
			String name = tableView.getValueAt(row, 1).toString();
			if (name.equals(selectedElement)) {
				tableView.setRowSelectionInterval(row, row);
				Rectangle r = tableView.getCellRect(row, 0, true);
				tableView.scrollRectToVisible(r);
				break;
			}
		}
	}

	/**
	 * Holds one row per hardware element: each cell comes from the attribute named in columnTags,
	 * and the element is passed to addRowEx.
	 */
	class HwMonitorTableModel extends MyTableModel {
	    // Column indices.
	    public static final int COL_TYPE = 0;
	    public static final int COL_ITEM = 1;
	    public static final int COL_VALUE = 2;
	    public static final int COL_STATUS = 3;

	    private final int[]   columnWidth ;
	    private final Object[][] tableHeaders;
	    private final String[] columnNames;
	    private final String[] columnTags;

	    public HwMonitorTableModel() {
			columnWidth = new int[] { 120, 200, 270, 161 };
		    Object[][] tmpHeader = { 
		    			new String[]{MyResources.getNasString("Type")}, 
		    			new String[]{MyResources.getNasString("Item")}, 
		    			new String[]{MyResources.getNasString("Value")},
		    			new String[]{MyResources.getNasString("Status")}
		    		};
		    tableHeaders = tmpHeader;

		    columnNames = new String[]{"Type", "Item", "Value", "Status"};
		    columnTags = new String[]{"Type", "Item", "Val", "Stat"};
		    setColumn(columnNames);
	    }

	    public void updateDataTable(TargetInfo nodeInfo) {
	    	int selectedEnc = 0;
			// Matches updateTab: without WITH_JBOD, enclosure 0 is always loaded.
			if (nodeInfo.is_sw_with("WITH_JBOD"))
				selectedEnc = m_jcbEnc.getSelectedIndex();

	    	int selectedLoc = 0;
	    	selectedLoc = m_jcbCtr.getSelectedIndex();
	    	String strSelectedLoc;
	    	// Position meanings differ by layout: without WITH_HAC the box is All, ctr1, bpl, so
	    	// index 2 maps to "BPL"; with WITH_HAC the same index maps to "CTR2".
	    	if( nodeInfo.is_sw_with("WITH_HAC")) {
	    		strSelectedLoc = locHacStrings[selectedLoc];
	    	} else {
	    		strSelectedLoc = locStrings[selectedLoc];
	    	}
	    	
	        this.deleteAllRows();

	    	List<Element> elements = nodeInfo.getHwElementsByEnc(selectedEnc);
	    	for( Element el : elements ) {
	    		// Index 0 keeps every element; otherwise Loc must equal the mapped string exactly.
	    		if( selectedLoc == 0 || el.getAttribute("Loc").equals(strSelectedLoc) ) {
		    		Vector newRow = new Vector();
		    		for( int i = 0; i < columnTags.length; i++ ) {
		    			String text = el.getAttribute(columnTags[i]);
				    	newRow.addElement(text);
		    		}
		    		this.addRowEx(newRow, el);
	    		}
	    	}

	        this.fireTableDataChanged();
	    }
	}
	
	/**
	 * A single label renders every cell, so properties set here carry into the next cell unless
	 * reset.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
        public tableRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
                                JTable table,
                                Object value,
                                boolean isSelected,
                                boolean hasFocus,
                                int row,
                                int col) { 
	        HwMonitorTableModel model = (HwMonitorTableModel)tableView.getModel();

        	if( value != null ) {
	            String text = value.toString();
	            // A leading space pads the text from the cell edge.
	            setText(" " + text); 		//set the value obtained
				this.setHorizontalAlignment(SwingConstants.LEFT);
        	}

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            Font boldFont = table.getFont().deriveFont(Font.BOLD);
            // Status text of exactly "OK" shows bold green; any other value shows bold red.
            if( col == HwMonitorTableModel.COL_STATUS ) {
            	setFont( boldFont );
            	String status = table.getValueAt(row, col).toString();
            	if( status.equals("OK")) 
            		setForeground( MyResources.COLOR_GREEN );
            	else
            		setForeground( MyResources.COLOR_RED );
            } else {
            	// Resets font and foreground so the status styling does not leak into other
            	// columns.
            	setFont(null);
            	setForeground(null);
            }
            
            return this;
        }
    }    
}
