/*
 * Shows a dialog listing the node's RGs, leaving out those whose RaidLevel is "RAID 0", and lets
 * the user pick one row. init builds the layout, and createContainPanel fills an RgTableModel from
 * nodeInfo before the JTable is created. The OK handler sets pressed_OK, calls onOK to copy the
 * row element's ID attribute into selectedRgID, and disposes the dialog. showDialog then maps
 * pressed_OK to a JOptionPane code, so callers should read selectedRgID only after it returns
 * OK_OPTION. The nested renderer draws column 0 as a radio button that follows the row selection
 * and colours the status and health columns.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;

import org.w3c.dom.Element;

public class PdSetDSpareDialog extends JDialog implements ListSelectionListener {
    private static final long serialVersionUID = 1L;

    /**
     * Written only by onOK, and only when exactly one row is selected; otherwise it keeps its
     * previous value, which is null for a new dialog.
     */
    public String selectedRgID;

    private QTarget server;
    private TargetInfo nodeInfo;
    private JTable tableView;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Set by the button handlers before dispose and read by showDialog once show() returns;
     * closing the window leaves it false.
     */
    private boolean pressed_OK = false;

    /**
     * The boolean is passed straight to JDialog as its modal flag, and showDialog only waits for
     * the user when it is true.
     */
    public PdSetDSpareDialog(Frame owner, boolean modeless, QTarget server, TargetInfo nodeInfo) {
        super(owner, modeless);
        this.server = server;
        this.nodeInfo = nodeInfo;
        init();
    }
    
    private void init() {
        
        SwingUtilities.updateComponentTreeUI(this);
        
        setTitle(MyResources.getString("pd_vg_cfm_3_ds"));
        
        getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.7, 0.01 and 0.29 split the extra height between the table area,
        // the separator and the button row.
        getContentPane().add(createContainPanel(),  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(),      new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(),   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The size is fixed before centring, so the centring uses the final 750 by 300 bounds, and
        // resizing is then turned off.
        setSize(750, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }
    
    private JPanel createContainPanel() {
        
        JPanel containPanel = new JPanel(new GridBagLayout());

        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText("Please choose a RG:");
        
        RgTableModel model = new RgTableModel();
        // The model is filled before the JTable is built, so the column model already has its nine
        // columns when the widths and headers are set below.
        model.updateDataTable(nodeInfo);
        tableView = new JTable(model);
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        // Registered for Object.class, the class JTable falls back to for columns that have no
        // more specific renderer.
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single selection lets onOK see at most one selected row.
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        // Widths are looked up by column index in columnWidth, which must have an entry for each
        // of the model's columns.
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }
        
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            // Each header value is an array from tableHeaders; for example column 2 gets the
            // translated total label and "GB".
            column.setHeaderValue(model.tableHeaders[i]);
        }
        
        JScrollPane scrollpane = new JScrollPane(tableView);    
        
        containPanel.add(jtaHelpDesc,   new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 30, 0), 0, 0));
        containPanel.add(scrollpane,    new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
        
        // Preselects the first row so OK has a selection by default; JTable rejects a row index
        // outside its rows, so the model must hold at least one RG that is not RAID 0.
        tableView.setRowSelectionInterval(0, 0);
        
        return containPanel;
    }

    /**
     * Left empty because the renderer reads the selection state each time it paints the radio
     * buttons, so no extra work is needed here.
     */
    public void valueChanged(ListSelectionEvent e) {
        
    }
    
    private void onOK(){
        
        int[] selection = tableView.getSelectedRows();
        if (selection.length == 1) {
            // Converts the view row to a model row so the lookup stays correct if the table's rows
            // are ever sorted or filtered.
            int row = tableView.convertRowIndexToModel(selection[0]);
            RgTableModel model = (RgTableModel)tableView.getModel();
            // The row's user object is the DOM element that updateDataTable passed to addRowEx.
            Element el = (Element)model.getRowUserObject(row);
            selectedRgID = el.getAttribute("ID");
        } else {
            // In this branch selectedRgID is left unchanged, yet showDialog still returns
            // OK_OPTION because pressed_OK was set before onOK ran.
            System.out.println("WARNING: Selected count is not equal to 1 !"); 
        }
    }
    
    private JPanel createButtonPanel() {
        
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The flag is set before dispose so that showDialog sees true once show()
                    // returns.
                    pressed_OK = true;
                    onOK();
                    dispose();
                }
            }
        );
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pressed_OK = false;
                    dispose();
                }
            }
        );
        panel.add(btnOK,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }
    
    /**
     * Blocks inside show() until the dialog is disposed, but only when the dialog is modal; it
     * then reports which button closed it.
     */
    public int showDialog() {
        show();
        if (pressed_OK)
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
    }

    /**
     * Its arrays run in parallel and are indexed by column 0 to 8, so any column change must be
     * made in every one of them.
     */
    class RgTableModel extends MyTableModel {
        
        public static final int COL_RADIO_BUTTON    = 0;
        public static final int COL_STATUS          = 6;
        public static final int COL_HEALTH          = 7;
        
        private final int[] columnWidth = {
            30,             //0
            100,            //1
            70,             //2
            70,             //3
            80,             //4
            80,             //5
            100,            //6
            100,            //7
           	60              //8
        };
   
        private final Object[][] tableHeaders = new Object[][] {
            {""},
            {MyResources.getString("Name")},
            {MyResources.getString("vg_total_1"), "GB"},
            {MyResources.getString("free_1"), "GB"},
            {MyResources.getString("vg_num_pd")},       //"#PD"
            {MyResources.getString("vg_num_udv")},      //"#VD"
            {MyResources.getString("Status")},
            {MyResources.getString("Health")},
            {MyResources.getString("vg_rlevel")},       //"RAID"
        };       
        
        private final String[] columnNames  = new String[] {
            "RadioButton",          //0
            "Name",                 //1
            "Total(GB)",            //2
            "Free(GB)",             //3
            "#PD",                  //4
            "#VD",                  //5
            "Status",               //6
            "Health",               //7
            "RAID"
        };
        
        /**
         * These are the attribute names read from each RG element; entry 0 is unused because
         * column 0 holds a radio button.
         */
        private final String[] columnTags  = new String[] {
            "RadioButton",          //0
            "Name",                 //1
            "TotalSizeGB",          //2
            "FreeSizeGB",           //3
            "PdCnt",                //4
            "VdCnt",                //5
            "Stat",                 //6
            "Health",               //7
            "RaidLevel"
        };
        
        /**
         * Only status (6) and health (7) are passed through MyResources for display; the other
         * values are shown as stored.
         */
        private final boolean[] valueNeedXlts = new boolean[] {
            false,                  //0
            false,                  //1
            false,                  //2
            false,                  //3
            false,                  //4
            false,                  //5
            true,                   //6
            true,                   //7
            false                   //8
        };        
        
        public RgTableModel() {
            super();
            setColumn(columnNames);
        }
        
        /**
         * Rebuilds every row from nodeInfo's RG collection. Each row gets its own JRadioButton in
         * column 0 and attribute text in the other columns, and its element is kept as the row
         * user object for onOK.
         */
        public void updateDataTable(TargetInfo nodeInfo) {
            
            deleteAllRows();
            
            Collection c = nodeInfo.getRgCollection();
            Iterator itr = c.iterator();
            while (itr.hasNext()) {
                Element el = (Element)itr.next();
                
                //Skip RG RAID0
                String raidLV = el.getAttribute("RaidLevel");
                // The match is exact, so an element with no RaidLevel attribute reads as the empty
                // string and is kept.
                if (!raidLV.equals("RAID 0")) {
                    Vector newRow = new Vector();
                    for (int col=0; col < columnTags.length; col++) {
                        if (col == COL_RADIO_BUTTON) {
                            JRadioButton btn = new JRadioButton();
                            btn.setHorizontalAlignment(JRadioButton.CENTER);
                            newRow.addElement(btn);
                        } else {
                            String text = el.getAttribute(columnTags[col]);
                            newRow.addElement(text); 
                        }
                    }
                
                    addRowEx(newRow, el);
                }    
            }
            
            // Sends a single change event once all rows are in place, rather than one per row.
            fireTableDataChanged();
        }    
    }    
    
    /**
     * A single label instance is returned for every text cell, so each call must set the text,
     * background, font and foreground, or values from the previously painted cell would carry
     * over.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer {

        private JRadioButton button;
        
        public tableRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            
            RgTableModel model = (RgTableModel)tableView.getModel();
            
            // Returns the cell's own radio button with its state copied from the row selection, so
            // the button reflects the selection rather than any click on it.
            if (col == RgTableModel.COL_RADIO_BUTTON) {
                button = (JRadioButton)value;
                button.setSelected(isSelected);
                return (JRadioButton)value;
            }    
            
            if (value != null) {
                String text = value.toString();
                if (model.valueNeedXlts[col]) {
                    if (col == RgTableModel.COL_STATUS) {
                        // A value such as "Scrubbing 12" is split on spaces and shown as the
                        // translated word "Scrubbing" followed by " 12"; any other status is
                        // translated as a whole.
                        if (!text.startsWith("Scrubbing")) {
                            setText(MyResources.getString(text));
                        } else {
                            String[] splitter = text.split(" ");
                            setText(new StringBuilder().append(MyResources.getString("Scrubbing")).append(" ").append(splitter[1]).toString());  
                        }
                    } else {
                        setText(MyResources.getString(text));
                    }    
                } else {
                    setText(text);
                }    
            }
            
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }    
            
            Font boldFont = table.getFont().deriveFont(Font.BOLD);
            if (col == RgTableModel.COL_STATUS) {
                setFont(boldFont);
                // Colours are chosen from the raw model value, not the translated text, so the
                // comparisons with "Online" and "Good" do not depend on the language.
                String status = table.getValueAt(row, col).toString();
                if (status.equals("Online"))  {
                    setForeground(MyResources.COLOR_GREEN);
                } else {
                    setForeground(MyResources.COLOR_YELLOW);
                }    
            } else if (col == RgTableModel.COL_HEALTH) {
                setFont(boldFont);
                String health = table.getValueAt(row, col).toString();
                if (health.equals("Good")) {
                    setForeground(MyResources.COLOR_GREEN);
                } else if (health.equals("Failed")) {
                    setForeground(MyResources.COLOR_RED);
                } else {
                    setForeground(MyResources.COLOR_YELLOW);
                }
            } else {
                // Clearing the font and colour undoes the bold font and coloured text left on the
                // shared label by a status or health cell.
                setFont(null);
                setForeground(null);
            }    
            
            return this;
        }
    }
}
