/*
 * Shows a table of SMART attributes for the physical disks in the enclosure chosen in a combo box.
 * updateTab is the refresh entry point: it refills the combo only when the enclosure name list
 * changes, then reloads the table and restores the row selection. Picking an enclosure triggers
 * the same table reload through itemStateChanged. For each row the model keeps an int array of
 * per-column statuses as the row user object, and the renderer reads it to paint problem values
 * red.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PdSmartTab extends ConfigTabPanel implements ItemListener {
    
    private static final long serialVersionUID = 1L;
    
    private QTarget server;
    private TargetInfo nodeInfo;
    private JComboBox m_jcbEnc;
    private JTable tableView;
    private JScrollPane scrollpane;
    /**
     * Holds the enclosure names last loaded into the combo; it is null until the first updateTab,
     * which forces the initial fill.
     */
    private List<String> curEncNameList;
    
    public PdSmartTab(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);
        
        this.server = server;
        this.nodeInfo = nodeInfo;
        
        setLayout(new GridBagLayout());
                
        // The model starts empty, and its first reload happens in updateTab at the end of this
        // constructor, after the combo exists.
        PdSmartTableModel model = new PdSmartTableModel();
        tableView = new JTable(model);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        TableColumn column = null;
        // Loops over columnWidth, so that array must not be longer than the model's column count
        // of nine.
        for (int i = 0; i < model.columnWidth.length; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }
        
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < model.tableHeaders.length; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
            
        scrollpane = new JScrollPane(tableView);

        add(new JLabel(MyResources.getString("show_info_for")),  	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        // The combo gets its item listener only inside updateTab, so filling it does not trigger
        // reloads at this point.
        add(m_jcbEnc = new JComboBox(),             		new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        
        GridBagConstraints scrollConstraints = new GridBagConstraints();
        scrollConstraints.fill          = GridBagConstraints.BOTH;
        scrollConstraints.anchor        = GridBagConstraints.NORTHWEST;
        // The combo's gridwidth of 0, which is REMAINDER, ends the first row, so the scroll pane
        // starts a new row, spans the full width and takes all the extra space.
        scrollConstraints.gridwidth     = GridBagConstraints.REMAINDER;
        scrollConstraints.weightx       = 1.0;
        scrollConstraints.weighty       = 1.0;
        add(scrollpane, scrollConstraints);
        
        updateTab(nodeInfo);
    }
    
    public int getNumRows() {
        PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
        return model.getRowCount();
    }
    
    public void setViewPortSize(Dimension d) {
        tableView.setPreferredScrollableViewportSize(d);
    }
    
    /**
     * Only SELECTED events cause a reload, so the DESELECTED event sent for the item being left
     * does not reload the table a second time.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == m_jcbEnc) {
                PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
                model.updateDataTable(nodeInfo);
            }    
        }
    }    
    
    public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    
        //Step 1: Update ComboBox
        {    
            boolean needUpdateComboBox = false;
            if (curEncNameList != null) {
                List<String> encNameList = nodeInfo.getEncNameList();
                // The combo is rebuilt only when the name list differs from the stored one, so a
                // routine refresh keeps the user's current pick.
                if (!Utils.isEqual(encNameList, curEncNameList)) {
                    needUpdateComboBox = true;  
                    curEncNameList = encNameList;
                }    
            } else {
                needUpdateComboBox = true;
                curEncNameList = nodeInfo.getEncNameList();    
            }    
        
            if (needUpdateComboBox) {
                // The old index is saved before clearing; -1 for an empty combo becomes 0.
                int selectedEnc = m_jcbEnc.getSelectedIndex();
                if (selectedEnc < 0)
                    selectedEnc = 0;
                // The listener is detached while the items are replaced, so the automatic
                // selection of the first item added does not start a reload halfway through the
                // update.
                m_jcbEnc.removeItemListener(this);
                m_jcbEnc.removeAllItems();
            
                for (int i = 0; i < curEncNameList.size(); i++) {
                    m_jcbEnc.addItem(curEncNameList.get(i));
                }    
                m_jcbEnc.addItemListener(this);
            
                // The old index is restored only if it still exists. For example, with index 2 and
                // a new list of two names, the combo stays on the first item that addItem
                // selected.
                if (selectedEnc < curEncNameList.size())
                    m_jcbEnc.setSelectedIndex(selectedEnc);
            }
        }    
        
        //Step 2: Update Table
        {    
            // Reloading the model clears the table's selection, so the selected view rows are
            // saved first and reselected if they are still in range. For example, with rows 3 and
            // 5 selected and 4 rows after the reload, only row 3 is reselected.
            int[] selection = tableView.getSelectedRows();
            PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
            model.updateDataTable(nodeInfo);
            for (int i = 0; i < selection.length; i++)
                if (selection[i] < tableView.getRowCount())
                    tableView.addRowSelectionInterval(selection[i], selection[i]);
        }
    }

    /**
     * Each row holds the slot, the rate (or the disk type), then the seven SMART columns, and its
     * user object is an int status for each column.
     */
    class PdSmartTableModel extends MyTableModel {
        
        public static final int COL_RATE = 1;
    
        public static final int COL_TEMPERATURE = 8;
        
        /**
         * These per-cell codes drive the renderer, which draws only STATUS_PROBLEM in red.
         */
        public static final int STATUS_GOOD = 0;
        public static final int STATUS_PROBLEM = 1;
        public static final int STATUS_NOT_SUPPORT = 2;
    
        private final int[] columnWidth = {
            40,             //0
            70,             //1
            100,            //2
            100,            //3
            100,            //4
            100,            //5
            100,            //6
            100,            //7
            100             //8
        };
    
        private final Object[][] tableHeaders = new Object[][] {
            {MyResources.getString("Slot")},
            {MyResources.getString("hdd_rate")},
            {MyResources.getString("s_r_err_1"), MyResources.getString("s_r_err_2")},
            {MyResources.getString("s_sup_t_1"), MyResources.getString("s_sup_t_2")},
            {MyResources.getString("s_r_cnt_1"), MyResources.getString("s_r_cnt_2")},
            {MyResources.getString("s_s_err_1"), MyResources.getString("s_s_err_2")},
            {MyResources.getString("s_sup_re_1"), MyResources.getString("s_sup_re_2")},
            {MyResources.getString("s_cal_re_1"), MyResources.getString("s_cal_re_2")}, 
            {MyResources.getString("s_temp_1"), MyResources.getString("s_temp_2")}
        };       
        
        private final String[] columnNames  = new String[] {
            "Slot",                     //0
            "Rate",                     //1
            "Read error rate",          //2
            "Spin up time",             //3
            "Reallocated sector count", //4
            "Seek error rate",          //5
            "Spin up retries",          //6
            "Calibration retries",      //7
            "Temperature"               //8
        };
        
        /**
         * Entries 2 to 8 are matched against each SMARTAttr's Type attribute; slot and rate are
         * read by their literal attribute names instead.
         */
        private final String[] columnTags  = new String[] {
            "Slot",
            "Rate",
            "ReadErrorRate",
            "SpinUpTime",
            "ReallocatedSectorCount",
            "SeekErrorRate", 
            "SpinUpRetries",
            "CalibrationRetries",
            "Temperature"
        };
        
        public PdSmartTableModel() {
            super();
            setColumn(columnNames);
        }
        
        public void updateDataTable(TargetInfo nodeInfo) {
        
            // Uses enclosure 0 while the combo does not exist yet; otherwise it takes the combo's
            // current index.
            int selectedEnc = 0;
            if (m_jcbEnc != null)
                selectedEnc = m_jcbEnc.getSelectedIndex();
            
            deleteAllRows();
            
            List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);
            for (Element el : elPds) {
                Vector newRow = new Vector(columnTags.length);
                // Cells are added at indexes 0, 1, 2 and so on in order, and each index equals the
                // current size, so every add simply appends.
                newRow.add(0, el.getAttribute("Slot"));
                String text = el.getAttribute("Rate");
                // When the Rate attribute is empty or missing, the Type attribute is shown instead
                // and column 1's header is relabelled as the disk type.
                if (text.length() == 0) {
                    TableColumn column = tableView.getColumnModel().getColumn(COL_RATE);
                    column.setHeaderValue(MyResources.getString("hdd_type"));
                    text= el.getAttribute("Type");
                }
                newRow.add(COL_RATE, text);
                for (int i=COL_RATE + 1; i < columnTags.length; i++) {
                    newRow.add(i, "N/A");
                }
                
                // Every column starts as not supported, including slot and rate, so those cells
                // and any attribute the disk does not report keep the default colour.
                int[] newRowStatus = new int[columnTags.length];
                
                for (int i=0; i < columnTags.length; i++)
                    newRowStatus[i] = STATUS_NOT_SUPPORT;    
                
                // Only the first PD.SMARTAttrs element is read; getElementsByTagName searches all
                // descendants, not just direct children.
                NodeList nl = el.getElementsByTagName("PD.SMARTAttrs");
                if (nl != null && nl.getLength() > 0) {
                    Element elSmarts = (Element)nl.item(0);
                    nl = elSmarts.getElementsByTagName("SMARTAttr");
                    if (nl != null && nl.getLength() > 0) {
                        for (int i=0; i < nl.getLength(); i++) {
                            Element elSmart = (Element)nl.item(i);
                            String strSmartType = elSmart.getAttribute("Type");
                            String strSmartValue = elSmart.getAttribute("Val");
                            String strSmartThreshold = elSmart.getAttribute("Threshold");
                            String strSmartStatus = elSmart.getAttribute("Stat");
                            
                            for (int col=COL_RATE + 1; col < columnTags.length; col++) {
                                if (strSmartType.equals(columnTags[col])) {
                                    if (col != COL_TEMPERATURE) {
                                        // Every column except temperature shows "Val(Threshold)",
                                        // for example Val 100 and Threshold 6 give "100(6)". If
                                        // the same Type appears twice, the later one overwrites
                                        // the earlier.
                                        newRow.setElementAt(strSmartValue + "(" + strSmartThreshold + ")", col);
                                    } else {
                                        newRow.setElementAt(strSmartValue, col);
                                    }    
                                    // A Stat other than "OK" or "Problem" still shows its value
                                    // but leaves the cell marked as not supported.
                                    if (strSmartStatus.equals("OK")) {
                                        newRowStatus[col] = STATUS_GOOD;
                                    } else if (strSmartStatus.equals("Problem")) {
                                        newRowStatus[col] = STATUS_PROBLEM;
                                    }    
                                }
                            }
                        }    
                    }
                }
                
                // The status array is stored as the row user object, where the renderer reads it.
                addRowEx(newRow, newRowStatus);
            }
            
            fireTableDataChanged();
        }    
    }    
    
    /**
     * A single label instance paints every cell, so text, background, foreground and font are set
     * on each call.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer {

        public tableRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            
            PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
            
            if (value != null) {
                String text = value.toString();
                setText(text);
            }
            
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }    
            
            // The view row is used directly as the model row; the two match while the table has no
            // sorter, as is the case here.
            int[] rowStatus = (int[])model.getRowUserObject(row);
            // A null foreground restores the default colour, so red text from a problem cell does
            // not carry over to the next cell painted with this label.
            if (rowStatus[col] == PdSmartTableModel.STATUS_GOOD || rowStatus[col] == PdSmartTableModel.STATUS_NOT_SUPPORT) {
                setForeground(null);
            } else {
                setForeground(Color.red);
            }    
            
            setFont(null);
            
            return this;
        }
    }    
    
}
