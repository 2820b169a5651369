/*
 * Shows hardware monitor elements from a TargetInfo in a table, filtered by an enclosure box and a
 * location box that exist only when the target reports WITH_HAC. The constructor builds the table
 * and the optional boxes, then calls updateTab once to fill it. A SELECTED item event from either
 * box calls updateTab, which refreshes the enclosure names, adds or removes the bpl entry, and has
 * the nested model reload rows from getHwElementsByEnc. setSelectedElement resets the filters
 * where needed, then selects and scrolls to the row whose Item column matches a given DOM element.
 */
package unnamed;

import com.calronia.raid.QTarget;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

class HwMonitorTab extends ConfigTabPanel implements ItemListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Loc attribute values indexed by the location box position; index 0 turns the filter off.
	 */
	private static String[] locStrings = {"ALL", "CTR1", "CTR2", "BPL"};
	/**
	 * The localized bpl label is kept in one static so updateTab can remove and re-add the same
	 * item by equality.
	 */
	private static String strBplItem = MyResources.getString("bpl");

	private QTarget server;
	private TargetInfo nodeInfo;
    public JComboBox m_jcbEnc;
    public JComboBox m_jcbCtr;
    public JTable tableView;
    public JScrollPane scrollpane;

    private List<String> curEncNameList;
    /**
     * True while bpl is present in m_jcbCtr; updateTab flips it on each add or remove so the entry
     * is never added twice.
     */
    private boolean isLocalSelected = true;

    public HwMonitorTab(int key, QTarget server, TargetInfo nodeInfo) {
    	super(key);
	    this.server = server;
	    this.nodeInfo = nodeInfo;
		setLayout(new GridBagLayout() );

	    HwMonitorTableModel model = new HwMonitorTableModel();
	    tableView = new JTable(model);
	    tableView.getSelectionModel().addListSelectionListener(this);
	    tableView.getTableHeader().setReorderingAllowed(false);
	    tableView.setDefaultRenderer(Object.class, new tableRenderer());
	    // Columns keep the preferred widths set in updateTab, and the scroll pane scrolls
	    // horizontally instead of shrinking them.
	    tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	    scrollpane = new JScrollPane(tableView);
	    // Without WITH_HAC both boxes stay null; the rest of the class then uses enclosure 0 and
	    // location ALL.
	    if (nodeInfo.is_sw_with("WITH_HAC")) {
		    String[] ctrStrings = {MyResources.getString("All"), MyResources.getString("ctr1"), MyResources.getString("ctr2"), strBplItem};
		    add(new JLabel(MyResources.getString("show_info_for")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		    add(m_jcbEnc = new JComboBox(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		    // A gridwidth of 0 equals REMAINDER, which ends the first row so the scroll pane is
		    // placed below it.
		    add(m_jcbCtr = new JComboBox(ctrStrings), new GridBagConstraints(2, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		    // Only the location box is wired here; the enclosure box gets its listener in
		    // updateTab after its items are filled.
		    m_jcbCtr.addItemListener(this);
	    }

	    GridBagConstraints scrollConstraints = new GridBagConstraints();
	    scrollConstraints.fill = GridBagConstraints.BOTH;
	    scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
	    scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    scrollConstraints.weightx = 1;
	    scrollConstraints.weighty = 1;
	    add(scrollpane, scrollConstraints);

	    // Fills the table once; later refreshes come from item events or from outside calls to
	    // updateTab.
	    updateTab(nodeInfo);     // Init the Table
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
		// Only SELECTED events trigger a reload, because a change also delivers DESELECTED for the
		// old item and reacting to both would reload twice.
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
		if( m_jcbEnc != null ) {
			boolean needUpdateComboBox = false;

			// A null curEncNameList means the box was never filled; otherwise it is refilled only
			// when Utils.isEqual reports a changed name list, which keeps the user's choice across
			// refreshes.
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
				// Keeps the current position to restore after the refill. For example, index 2
				// survives when the new list has 3 or more names; otherwise the box keeps the
				// first name that addItem selected.
				int selectedEnc = m_jcbEnc.getSelectedIndex();
				if( selectedEnc < 0)
					selectedEnc = 0;
				// Detached while items change, since removing and adding items fires selection
				// events that would re-enter updateTab.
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
		int selectedEnc = m_jcbEnc != null ? m_jcbEnc.getSelectedIndex() : 0;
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
	    // on different elements after a reload.
	    for( int i = 0; i < selection.length; i++ )
	    	if( selection[i] < tableView.getRowCount() )
	            tableView.addRowSelectionInterval(selection[i], selection[i]);

	    TableColumn column = null;

	    // Widths are set again on every refresh; the loop expects the model to have at least as
	    // many columns as columnWidth has entries.
	    for ( int i = 0; i < model.columnWidth.length; i++ ) {
	        column = tableView.getColumnModel().getColumn(i);
	        column.setPreferredWidth(model.columnWidth[i]);
	    }

	    // Each refresh builds one header renderer that all columns share; each header value is a
	    // one-element String array from tableHeaders.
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
		// The element must sit two levels below an enclosure element whose ID attribute is the
		// enclosure index; for example, ID "1" picks the second entry of m_jcbEnc.
		Element el = (Element)selectedObj;

		Element elEnc = (Element)el.getParentNode().getParentNode();
		int nSelectedEnc = Utils.convertStringToInt(elEnc.getAttribute("ID"));
		String selectedElement = el.getAttribute("Item");
		boolean needUpdate = false;
		if (m_jcbEnc != null && m_jcbEnc.getSelectedIndex() != nSelectedEnc) {
			m_jcbEnc.setSelectedIndex(nSelectedEnc);
			needUpdate = true;
		}

		// Location goes back to ALL so the Loc filter cannot hide the target row.
		if (m_jcbCtr != null && m_jcbCtr.getSelectedIndex() != 0) {
			m_jcbCtr.setSelectedIndex(0);
			needUpdate = true;
		}

		// One explicit refresh covers both changes, in addition to any refresh the listeners
		// already ran.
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
	 * Holds one row per hardware element: each cell is copied from the attribute named in
	 * columnTags, and the element itself is passed to addRowEx.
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
	    	columnWidth= new int[]{120, 200, 300, 100};
		    Object[][] tmpHeader = { 
		    		new String[]{MyResources.getString("Type")}, 
		    		new String[]{MyResources.getString("Item")}, 
		    		new String[]{MyResources.getString("Value")}, 
		    		new String[]{MyResources.getString("Status")}
		    };
		    tableHeaders = tmpHeader;

		    columnNames = new String[]{"Type", "Item", "Value", "Status"};
		    // Attribute names read for each column, in the same order as columnNames.
		    columnTags = new String[]{"Type", "Item", "Val", "Stat"};
		    setColumn(columnNames);
	    }

	    public void updateDataTable(TargetInfo nodeInfo) {
	    	int selectedEnc = 0;
	    	if( m_jcbEnc != null ) {
	    		selectedEnc = m_jcbEnc.getSelectedIndex();
	    	}

	    	int selectedLoc = 0;
	    	if( m_jcbCtr != null )
	    		selectedLoc = m_jcbCtr.getSelectedIndex();
	    	// With no location box, selectedLoc stays 0 and resolves to ALL.
	    	String strSelectedLoc = locStrings[selectedLoc];
	    	
	        this.deleteAllRows();

	    	List<Element> elements = nodeInfo.getHwElementsByEnc(selectedEnc);
	    	for( Element el : elements ) {
	    		// Index 0 keeps every element; any other index needs an exact Loc match, so index
	    		// 2 keeps only Loc "CTR2".
	    		if( selectedLoc == 0 || el.getAttribute("Loc").equals(strSelectedLoc) ) {
		    		Vector newRow = new Vector();
		    		for( int i = 0; i < columnTags.length; i++ ) {
		    			String text = el.getAttribute(columnTags[i]);
				    	newRow.addElement(text);
		    		}
		    		this.addRowEx(newRow, el);
	    		}
	    	}

	        // One notification after the full rebuild, so the table repaints once.
	        this.fireTableDataChanged();
	    }
	}
	
	/**
	 * A single label renders every cell, so each property set here carries into the next cell
	 * unless reset.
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

        	// Because the label is shared, a null value keeps the previous cell's text.
        	if( value != null ) {
	            String text = value.toString();
	            setText(text); 		//set the value obtained
        	}

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            Font boldFont = table.getFont().deriveFont(Font.BOLD);
            // Status text of exactly "OK" shows bold green; any other value, including empty,
            // shows bold red.
            if( col == HwMonitorTableModel.COL_STATUS ) {
            	setFont( boldFont );
            	String status = table.getValueAt(row, col).toString();
            	if( status.equals("OK")) 
            		setForeground( MyResources.COLOR_GREEN );
            	else
            		setForeground( MyResources.COLOR_RED );
            } else {
            	// Resets font and foreground so the status styling does not carry into other
            	// columns.
            	setFont(null);
            	setForeground(null);
            }
            
            return this;
        }
    }    
}
