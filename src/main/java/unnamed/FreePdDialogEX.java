/*
 * Shows a dialog that lists log devices from a pool's XML element and lets the user tick the ones
 * to pick. The nested PdTableModel fills the rows. Each "RAID 1" Log becomes one row whose cells
 * stack the values of all its PDs, one per line. Any other Log gives one row per PD that nodeInfo
 * knows. The tableRenderer splits each cell on newlines into stacked labels and grows the row
 * height to fit. A model listener enables OK only while a box is ticked. OK copies the ticked
 * rows' identifiers into raidSetIdArr before showDialog returns 0, while Cancel or closing the
 * window returns 2.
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
import javax.swing.SwingConstants;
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
import org.w3c.dom.NodeList;

public class FreePdDialogEX extends JDialog implements ListSelectionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Padding of 1 pixel top and bottom and 2 pixels left and right, shared by every renderer and
     * restored whenever a cell loses focus.
     */
    protected static Border border = new EmptyBorder(1, 2, 1, 2);
    public static final int TYPE_FREE_INTENTLOG = 0x00;
    /**
     * Filled only by onOK, so it stays null unless OK was pressed. Callers read it after
     * showDialog returns.
     */
    public String[] raidSetIdArr;
    private TargetInfo nodeInfo;
    private JTable tableView;
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel;
    /**
     * Read by showDialog after the dialog is disposed. Only the OK handler sets it true, so
     * closing the window leaves it false.
     */
    private boolean pressed_OK = false;
    private boolean availPd = true;
    private int type;
    private Element elPool;

    public FreePdDialogEX(Frame owner, boolean modal, TargetInfo nodeInfo) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.type = TYPE_FREE_INTENTLOG;
        init();
    }

    /**
     * type and elPool must be assigned before init, because createContainPanel hands both to the
     * table model. The field initialisers, including btnOK and tableModelListener, have already
     * run by the time the constructor body starts.
     */
    public FreePdDialogEX(Frame owner, boolean modal, TargetInfo nodeInfo, int type, Element elPool) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.type = type;
        this.elPool = elPool;
        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(MyResources.getNasString("title_free_intentlog"));
        getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.9, 0.01 and 0.09 split extra height among the table panel, the
        // separator and the button row, so almost all of it goes to the table.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The size is fixed before the dialog is centred, and resizing is then turned off.
        setSize(650, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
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
        jtaHelpDesc.setText(MyResources.getNasLabelString("select_pd"));

        PdTableModel model = new PdTableModel();
        model.setType(type);
        // The model is filled before the JTable exists and before tableModelListener is attached.
        // The fireTableDataChanged at the end of updateDataTable therefore reaches no listener
        // that reads tableView while it is still null.
        model.updateDataTable(nodeInfo, elPool);
        tableView = new JTable(model);
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // With auto-resize off, the preferred widths below (30+80+50+80+90+181+100 = 611 pixels)
        // are kept as set. The scroll pane scrolls sideways if the columns are wider than the
        // view.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Gray grid lines are drawn only when QCentral.isWINDOWS is false.
        if (!QCentral.isWINDOWS) {
            tableView.setShowGrid(true);
            tableView.setGridColor(Color.GRAY);
            tableView.setShowVerticalLines(true);
        }
        model.addTableModelListener(tableModelListener);

        // Set table's column width and header renderer
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            // Each header value is a one-element Object array from tableHeaders, and the shared
            // MultiLineHeaderRenderer draws it.
            column.setHeaderValue(model.tableHeaders[i]);
        }

        JScrollPane scrollpane = new JScrollPane(tableView);

        containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));
        containPanel.add(scrollpane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));

        // Selecting row 0 only highlights it. It ticks no box, so OK stays disabled until the user
        // ticks one.
        if (model.getRowCount() != 0) {
            tableView.setRowSelectionInterval(0, 0);
        } else {
            // With an empty model, an information message parented to null appears while the
            // dialog is still being built, before it is shown.
            JOptionPane.showMessageDialog(null, "There is no available PD.",
                    MyResources.getNasString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
            availPd = false;
        }
        return containPanel;
    }

    // Re-evaluates the OK button whenever the check boxes change
    TableModelListener tableModelListener = new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
            updateSelectionStatus();
        }
    };

    /**
     * Counts ticked rows across the whole table. OK is enabled exactly when the count is at least
     * one, e.g. ticking one box enables it and unticking that box disables it again.
     */
    private void updateSelectionStatus() {
        final PdTableModel model = (PdTableModel) tableView.getModel();
        int selCnt = 0;
        int rowCnt = tableView.getRowCount();

        for (int row = 0; row < rowCnt; row++) {
            // The check-box column always holds a Boolean, which is unboxed here.
            Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
            if (isChecked) {
                selCnt++;
            }
        }

        if (selCnt == 0) {
            btnOK.setEnabled(false);
        } else {
            btnOK.setEnabled(true);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Collects the identifier stored with each ticked row, in table order. For a mirror row that
     * is the Log's ID attribute, and for any other row it is the PD name. With two mirror rows
     * ticked, raidSetIdArr holds their two IDs.
     */
    private void onOK() {
        final PdTableModel model = (PdTableModel) tableView.getModel();

        List<String> raidSetIdList = new ArrayList<String>();
        int rowCnt = tableView.getRowCount();
        for (int row = 0; row < rowCnt; row++) {
            Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
            if (isChecked) {
                String strRaidSetId = (String) model.getRowUserObject(row);
                raidSetIdList.add(strRaidSetId);
            }
        }
        raidSetIdArr = raidSetIdList.toArray(new String[raidSetIdList.size()]);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        // The flag is set and onOK runs before dispose. showDialog reads both results only after
        // the dialog has closed.
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pressed_OK = true;
                onOK();
                dispose();
            }
        });
        // Starts disabled because no box is ticked yet. updateSelectionStatus enables it later.
        btnOK.setEnabled(false);

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }

    /**
     * Calls show, which for a modal dialog blocks until one of the buttons or the window close
     * disposes it. The results 0 and 2 equal JOptionPane.OK_OPTION and CANCEL_OPTION.
     */
    public int showDialog() {
        show();
        if (pressed_OK) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Column indices below match the positions in the parallel arrays columnWidth, tableHeaders,
     * columnNames, columnTags and rightAlignment, so all of them must change together.
     */
    class PdTableModel extends MyTableModel {

        public static final int COL_CHECKBOX = 0;
        public static final int COL_ENC = 1;
        public static final int COL_SLOT = 2;
        public static final int COL_SIZE = 3;
        public static final int COL_VENDOR = 4;
        public static final int COL_SERIAL = 5;
        public static final int COL_TYPE = 6;
        private int type = TYPE_FREE_INTENTLOG;
        private final int[] columnWidth = {30, 80, 50, 80, 90, 181, 100};
        private final Object[][] tableHeaders = {{""}, {"Enclosure"}, {"Slot"}, {"Size (GB)"}, {"Vendor"}, {"Serial"}, {"Type"}};
        private final String[] columnNames = {"CheckBox", "Enclosure", "Slot", "Size(GB)", "Vendor", "Serial", "Type"};
        /**
         * Names of the PD element attributes that feed columns 1 to 6. Column 0 is filled with a
         * Boolean instead, so its tag is never read.
         */
        private final String[] columnTags = {"CheckBox", "EncID", "Slot", "Size", "Vendor", "Serial", "Type"};
        private final boolean[] valueNeedXlts = {false, false, false, false, false, false, false};
        /**
         * Slot and Size are right-aligned. The renderer pads them with a trailing space, and every
         * other column with a leading space.
         */
        private final boolean[] rightAlignment = {false, false, true, true, false, false, false};

        public PdTableModel() {
            setColumn(columnNames);
        }

        /**
         * Only the check-box column is editable, so the Boolean in column 0 is the only value the
         * user can change.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            if (col != COL_CHECKBOX) {
                return false;
            }
            return true;
        }

        /**
         * Clears any earlier rows first, so repeated calls replace the table rather than append to
         * it. getElementsByTagName matches Log elements at any depth below elPool. When there are
         * none, the method returns early with an empty model.
         */
        public void updateDataTable(TargetInfo nodeInfo, Element elPool) {
            deleteAllRows();

            NodeList nl = elPool.getElementsByTagName("Log");
            if (nl == null || nl.getLength() == 0) {
                return;
            }
            for (int i = 0; i < nl.getLength(); i++) {
                Element elLog = (Element) nl.item(i);
                String strRaidType = elLog.getAttribute("RaidLevel");
                if (strRaidType.equals("RAID 1")) {
                    // Splitting on runs of whitespace turns "a b" into two PD names. A leading
                    // space in the attribute yields an empty first name.
                    String[] strPdArr = elLog.getAttribute("PDs").split("\\s+");

                    // Skip the log device when any of its PDs is unknown
                    if (strPdArr != null && strPdArr.length > 0) {
                        boolean nullPdElement = false;
                        for (int cnt = 0; cnt < strPdArr.length; cnt++) {
                            Element elPd = nodeInfo.getPdElement(strPdArr[cnt]);
                            if (elPd == null) {
                                nullPdElement = true;
                                break;
                            }
                        }
                        if (nullPdElement) {
                            continue;
                        }
                    }

                    // A mirror row joins one value per PD, each followed by a newline. Two PDs in
                    // slots 3 and 4 give the Slot cell "3\n4\n", which the renderer draws as two
                    // lines because split drops the trailing empty string.
                    Vector newRow = new Vector();

                    for (int col = 0; col < columnTags.length; col++) {
                        if (col == 0x00) {
                            newRow.addElement(Boolean.FALSE);
                        } else if (col == 0x01) {
                            String text = "";
                            for (int cnt = 0; cnt < strPdArr.length; cnt++) {
                                Element elPd = nodeInfo.getPdElement(strPdArr[cnt]);
                                String strEncId = "";
                                if (elPd != null) {
                                    strEncId = elPd.getAttribute(columnTags[col]);
                                } else {
                                    strEncId = strPdArr[cnt].substring(strPdArr[cnt].indexOf("e") + 1, strPdArr[cnt].indexOf("d"));
                                }
                                if (strEncId.length() != 0) {
                                    // The EncID attribute must be numeric, or Integer.parseInt
                                    // throws NumberFormatException. An empty value adds no name,
                                    // but the line break is still added so the lines stay level
                                    // with the other columns.
                                    int encId = Integer.parseInt(strEncId);
                                    text += TargetInfo.getEncShortName(encId);
                                }
                                text += "\n";
                            }
                            newRow.addElement(text);
                        } else {
                            String text = "";
                            for (int cnt = 0; cnt < strPdArr.length; cnt++) {
                                Element elPd = nodeInfo.getPdElement(strPdArr[cnt]);
                                if (elPd != null) {
                                    text += elPd.getAttribute(columnTags[col]);
                                } else {
                                    text += "--";
                                }

                                text += "\n";
                            }
                            newRow.addElement(text);
                        }
                    }
                    // The row's identifier handed to addRowEx is the Log's ID, so a ticked mirror
                    // row is reported as one log device rather than as its PDs.
                    addRowEx(newRow, elLog.getAttribute("ID"));
                } else {
                    // Every other log device is split into one row per PD. PDs that nodeInfo does
                    // not know are skipped without a row, and each row's identifier is the PD name
                    // itself.
                    String[] strPdArr = elLog.getAttribute("PDs").split("\\s+");

                    for (int cnt = 0; cnt < strPdArr.length; cnt++) {
                        Element elPd = nodeInfo.getPdElement(strPdArr[cnt]);

                        if (elPd != null) {
                            Vector newRow = new Vector();
                            for (int col = 0; col < columnTags.length; col++) {
                                if (col == 0x00) {
                                    newRow.addElement(Boolean.FALSE);
                                } else if (col == 0x01) {
                                    String text = "";
                                    if (elPd != null) {
                                        text = elPd.getAttribute(columnTags[col]);
                                    } else {
                                        text = strPdArr[cnt].substring(strPdArr[cnt].indexOf("e") + 1, strPdArr[cnt].indexOf("d"));
                                    }
                                    if (text.length() != 0) {
                                        int encId = Integer.parseInt(text);
                                        // The numeric enclosure ID is replaced by
                                        // TargetInfo.getEncShortName's result. An empty EncID is
                                        // left as an empty cell.
                                        text = TargetInfo.getEncShortName(encId);
                                    }

                                    newRow.addElement(text);
                                } else {
                                    String text = "";
                                    if (elPd != null) {
                                        text = elPd.getAttribute(columnTags[col]);
                                    } else {
                                        text = "--";
                                    }
                                    newRow.addElement(text);
                                }
                            }
                            addRowEx(newRow, strPdArr[cnt]);
                        }
                    }
                }
            }
            // One change event for the whole refill, sent after all rows are added.
            fireTableDataChanged();
        }

        private void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One label instance renders every cell. It holds a vertical BoxLayout and gets one child
     * label per line of the cell text.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer {

        private JCheckBox jchkBox;

        public tableRenderer() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setOpaque(true);
            setBorder(border);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            final PdTableModel model = (PdTableModel) tableView.getModel();
            // The children left by the previously rendered cell must be removed, or their lines
            // would pile up in this one.
            removeAll();
            {
                invalidate();
            }

            if (value == null || table == null) {
                return this;
            }

            Color cellForeground = isSelected ? table.getSelectionForeground() : table.getForeground();
            Color cellBackground = isSelected ? table.getSelectionBackground() : table.getBackground();

            // A focused cell gets the look and feel's highlight border. Only editable cells, which
            // here means the check-box column, also take the focus colours.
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
                // One label per line of a multi-PD cell
                String[] line = value.toString().split("\n");
                String text;
                Font plainFont = table.getFont().deriveFont(Font.PLAIN);
                for (int i = 0; i < line.length; i++) {
                    text = line[i];

                    JLabel lbl = new JLabel();

                    // Size values of "0" or empty show as "--". Any other value goes to
                    // Utils.convertMB2GB with 2 as its second argument, and the result is drawn.
                    if (col == model.COL_SIZE) {
                        if (text.equals("0") || text.length() <= 0) {
                            text = "--";
                        } else {
                            String strSizeGB = Utils.convertMB2GB(text, 2);
                            text = strSizeGB;
                        }
                    }
                    lbl.setOpaque(false);
                    if (model.rightAlignment[col]) {
                        lbl.setText(text + " ");
                        lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
                    } else {
                        lbl.setText(" " + text);
                        lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
                    }
                    lbl.setFont(plainFont);
                    // A null foreground makes the child label inherit the colour set on this
                    // renderer, so selection and focus colours reach each line.
                    lbl.setForeground(null);
                    add(lbl);
                }
                // The check-box column gets one extra empty label after its value.
                if (col == model.COL_CHECKBOX) {
                    this.add(new JLabel(""));
                }

                // Height grows with the line count; a two-PD mirror row gets 18 * 2 = 36 pixels.
                // It only grows during painting, so a row keeps the height of its tallest cell.
                int rowHeight = 18 * line.length;
                if (table.getRowHeight(row) < rowHeight) {
                    table.setRowHeight(row, rowHeight);
                }
            }

            return this;
        }
    }
}
