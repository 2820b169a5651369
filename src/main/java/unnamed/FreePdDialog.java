/*
 * A dialog that lists the physical disks named in a pool's SparePDs or CachePDs attribute, lets
 * the user tick some of them, and hands back their IDs. init builds the layout: createContainPanel
 * loads a PdTableModel and wires the table, and createButtonPanel adds OK and Cancel. Ticking a
 * box fires a model event, and updateSelectionStatus then enables OK only while at least one row
 * is ticked. OK copies the ticked rows' ID attributes into pdIdArr before disposing, and
 * showDialog reports which button closed the dialog.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

public class FreePdDialog extends JDialog implements ListSelectionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Shared padding that the renderer restores on cells without focus.
     */
    protected static Border   border           = new EmptyBorder(1, 2, 1, 2);

    /**
     * The type picks both the title and the pool attribute that supplies the disk IDs.
     */
    public static final int TYPE_FREE_SPARE = 0;
    public static final int TYPE_FREE_CACHE = 1;

    /**
     * Stays null unless OK is pressed.
     */
    public String[] pdIdArr;

    private TargetInfo nodeInfo;
    private JTable tableView;
    
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel;
    /**
     * Read by showDialog after show() returns.
     */
    private boolean pressed_OK = false;
    /**
     * Set to false when the table comes up with no rows.
     */
    private boolean availPd = true;
    
    private int type;
    private Element elPool;

    /**
     * Defaults to the spare type and leaves elPool unset, while updateDataTable reads elPool.
     */
    public FreePdDialog(Frame owner, boolean modal, TargetInfo nodeInfo) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.type = TYPE_FREE_SPARE;
        init();
    }

    public FreePdDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type, Element elPool) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.type = type;
        this.elPool = elPool;
        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        // Any other type value leaves the title unset.
        if (type == TYPE_FREE_SPARE) {
            this.setTitle(QCentral.res.getNasString("title_free_spare"));
        } else if (type == TYPE_FREE_CACHE) {
            this.setTitle(QCentral.res.getNasString("title_free_cache"));
        }

        getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.9, 0.01 and 0.09 split extra height between the table area, the
        // separator and the buttons.
        getContentPane().add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, 
                        GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
        getContentPane().add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, 
                        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, 
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Fixed at 650 by 300 and not resizable; the column widths add up to 611, so all seven
        // columns fit.
        setSize(650, 300);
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
        jtaHelpDesc.setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getNasLabelString("select_pd"));
   
        PdTableModel model = new PdTableModel();
        // Must come before updateDataTable, because the type decides which pool attribute is read.
        model.setType(this.type);
        model.updateDataTable(nodeInfo, elPool);
        tableView = new JTable(model);
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (!QCentral.isWINDOWS) {
            // show grid and let grid color be gray
            tableView.setShowGrid(true);
            tableView.setGridColor(Color.GRAY);
            tableView.setShowVerticalLines(true);
        }
        // Added after the initial load, so that first fireTableDataChanged does not reach
        // updateSelectionStatus; OK starts disabled and is only enabled by a later edit.
        model.addTableModelListener(tableModelListener);
        
        // set column width
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            // columnWidth, tableHeaders and columnNames each hold seven entries, one per model
            // column in the same order.
            column.setPreferredWidth(model.columnWidth[i]);
        }
        
        // set header
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }

        JScrollPane scrollpane = new JScrollPane(tableView);

        containPanel.add(jtaHelpDesc,
                new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));
        containPanel.add(scrollpane,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));
        
        // Selecting the first row does not tick it, so OK stays disabled until a box is checked.
        // An empty table shows a notice but still builds the panel.
        if (model.getRowCount() != 0) {
            tableView.setRowSelectionInterval(0, 0);
        } else {
            JOptionPane.showMessageDialog(null, "There is no available PD.", 
                    QCentral.res.getNasString("evt_info"), JOptionPane.INFORMATION_MESSAGE);

            availPd = false;
        }

        return containPanel;
    }

    TableModelListener tableModelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            updateSelectionStatus();
        }
    };

    /**
     * Counts ticked rows by reading the Boolean in the checkbox column; every row starts at
     * Boolean.FALSE when the table is loaded.
     */
    private void updateSelectionStatus() {
        // get selection count
        PdTableModel model = (PdTableModel) tableView.getModel();
        int selCnt = 0;
        int rowCnt = tableView.getRowCount();
        for (int row = 0; row < rowCnt; row++) {
            Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
            if (isChecked) {
                selCnt++;
            }
        }

        if (selCnt==0) {
            btnOK.setEnabled(false);
        } else {
            btnOK.setEnabled(true);
        }
    }
    
    /**
     * Row selection is ignored; only the checkbox values drive the OK button.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Collects IDs in table row order from the PD element stored with each row by addRowEx.
     */
    private void onOK() {
        PdTableModel model = (PdTableModel)tableView.getModel();
        List<String> pdIdList = new ArrayList<String>();

        int rowCnt = tableView.getRowCount();
        for (int row = 0; row < rowCnt; row++) {
            Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
            if (isChecked) {
                Element elPd = (Element) model.getRowUserObject(row);
                String pdId = elPd.getAttribute("ID");
                pdIdList.add(pdId);
            }
        }
        // OK is enabled only while at least one row is ticked, so pressing it yields at least one
        // ID.
        this.pdIdArr = pdIdList.toArray(new String[pdIdList.size()]);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose so that showDialog, which resumes when a modal
                // dialog closes, sees the choice.
                pressed_OK = true;
                onOK();
                dispose();
            }
        });
        btnOK.setEnabled(false);

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });
        
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /**
     * For a modal dialog, show() blocks until dispose. The result is 0 for OK and 2 otherwise, the
     * same values as JOptionPane.OK_OPTION and CANCEL_OPTION.
     */
    public int showDialog() {
        show();
        if (pressed_OK) {
            return 0;
        } else {
            return 2;
        }
    }

    class PdTableModel extends MyTableModel {
        public static final int COL_CHECKBOX    = 0;
        public static final int COL_ENC         = 1;
        public static final int COL_SLOT        = 2;
        public static final int COL_SIZE        = 3;
        public static final int COL_VENDOR      = 4;
        public static final int COL_SERIAL      = 5;
        public static final int COL_TYPE        = 6;

        /**
         * Set through setType by the dialog before the data is loaded.
         */
        private int type = 0;

        private final int[] columnWidth = new int[] { 30, 80, 50, 80, 90, 181, 100 };

        private final Object[][] tableHeaders = new Object[][] { 
                new String[] { "" }, 
                new String[] { "Enclosure" }, 
                new String[] { "Slot" },
                new String[] { "Size (GB)" }, 
                new String[] { "Vendor" }, 
                new String[] { "Serial" }, 
                new String[] { "Type" }
                };
        
        private final String[] columnNames = new String[] { "CheckBox", "Enclosure", "Slot", "Size(GB)", "Vendor", "Serial", "Type" };
        /**
         * The attribute read from each PD element for each column. The CheckBox tag is never read,
         * because column 0 is filled with Boolean.FALSE instead.
         */
        private final String[] columnTags = new String[] { "CheckBox", "EncID", "Slot", "Size", "Vendor", "Serial", "Type" };
        private final boolean[] valueNeedXlts = new boolean[] { false, false, false, false, false, false, false, };
        /**
         * Consulted by the renderer: Slot and Size are right-aligned, and all other columns are
         * left-aligned.
         */
        private final boolean[] rightAlignment = new boolean[] { false, false, true, true, false, false, false, };

        public PdTableModel() {
            super();
            setColumn(columnNames);
        }
        
        /**
         * Only the checkbox column can be edited, so ticking is the only change a user can make to
         * the model.
         */
        public boolean isCellEditable(int row, int col) {
            // only the checkbox column is editable
            if (col == COL_CHECKBOX)
                return true;
            else
                return false;
        }

        public void updateDataTable(TargetInfo nodeInfo, Element elPool) {
            // Clearing first makes a reload replace the rows instead of adding to them.
            deleteAllRows();

            String[] strPdArr;
            if (this.type == TYPE_FREE_SPARE) {
                // A pool attribute with no value splits into a single empty string, not an empty
                // array, so it goes through the loop as one ID. Any ID for which getPdElement
                // returns null is skipped.
                strPdArr = elPool.getAttribute("SparePDs").split("\\s+");
            } else {
                strPdArr = elPool.getAttribute("CachePDs").split("\\s+");
            }
            if (strPdArr.length == 0)
                return;

            for (int i = 0; i < strPdArr.length; i++) {
                Vector newRow = new Vector();

                Element elPd = nodeInfo.getPdElement(strPdArr[i]);
                if (elPd == null) {
                    continue;
                }

                for (int col = 0; col < columnTags.length; col++) {
                    String text = "";
                    if (col == COL_CHECKBOX) {
                        newRow.addElement(Boolean.FALSE);
                    } else if (col == COL_ENC) {
                        if (elPd != null) {
                            text = elPd.getAttribute(columnTags[col]);
                            if (text.length() != 0) {
                                // EncID must be an integer; it is shown as the enclosure's short
                                // name, and an empty value is shown as empty.
                                int encId = Integer.parseInt(text);
                                text = TargetInfo.getEncShortName(encId);
                            }
                        } else {
                            text = "--";
                        }
                        newRow.addElement(text);
                    } else {
                        if (elPd != null) {
                            text = elPd.getAttribute(columnTags[col]);
                        } else {
                            text = "--";
                        }
                        newRow.addElement(text);
                    }
                }

                // The PD element is stored as the row's user object, which onOK later reads
                // through getRowUserObject.
                addRowEx(newRow, elPd);
            }

            // Fired once, after all rows are added, instead of once per row.
            fireTableDataChanged();
        }

        private void setType(int type) {
            this.type = type;
        }
    }

    public class tableRenderer extends JLabel implements TableCellRenderer {
        private JCheckBox jchkBox;

        public tableRenderer() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setOpaque(true);
            setBorder(border);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            // Reads rightAlignment from the dialog's own table model rather than from the table
            // argument.
            PdTableModel model = (PdTableModel) tableView.getModel();

            removeAll();
            invalidate();
            if (value == null || table == null) {
                return this;
            }

            Color cellForeground = isSelected ? table.getSelectionForeground() : table.getForeground();
            Color cellBackground = isSelected ? table.getSelectionBackground() : table.getBackground();

            // The focus colours are applied only to editable cells, which means only the checkbox
            // column; other focused cells get just the focus border.
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (table.isCellEditable(row, col)) {
                    cellForeground = UIManager.getColor("Table.focusCellForeground");
                    cellBackground = UIManager.getColor("Table.focusCellBackground");
                }
            } else {
                setBorder(border);
            }

            super.setForeground(cellForeground);
            super.setBackground(cellBackground);

            if (value != null) {
                String text = value.toString();

                // A size of "0" or an empty size is shown as "--". Any other value goes through
                // Utils.convertMB2GB with 2 decimals, matching the "Size (GB)" header.
                if (col == PdTableModel.COL_SIZE) {
                    if (text.equals("0") || text.length() <= 0) {
                        text = "--";
                    } else {
                        String strSizeGB = Utils.convertMB2GB(text, 2);
                        text = strSizeGB;
                    }
                } 
                    
                // A space is added on the aligned side to keep the text off the cell edge; for
                // example, slot "3" is rendered as "3 " and aligned right.
                if (model.rightAlignment[col]) {
                    this.setText(text + " ");
                    this.setHorizontalAlignment(RIGHT);
                } else {
                    this.setText(" " + text);
                    this.setHorizontalAlignment(LEFT);
                }
                this.setFont(null);
            }

            return this;
        }
    }
}
