/*
 * Shows a Swing dialog that lists the LUN elements of one ZFS volume taken from a TargetInfo, so
 * the user can tick the LUNs to detach. Each constructor stores the node info and names before
 * calling init. init builds a help text, a read-only volume name field, a table and OK/Cancel
 * buttons. The inner table model walks pools, then ZFS elements, then LUN descendants, and keeps
 * each LUN element with its row. OK copies the ID attributes of the ticked rows into lunIdArr and
 * disposes the dialog. showDialog then maps pressed_OK to 0, or to 2 otherwise.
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
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LunDetachDialogN extends JDialog implements ListSelectionListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until OK is pressed; after OK it holds one ID per ticked row, and an empty array
     * if none are ticked.
     */
    public String[] lunIdArr;

    /**
     * Supplies the pool collection that updateDataTable reads.
     */
    private TargetInfo nodeInfo;
    private ZfsInfo dirInfo;
    private JTable tableView;

    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Starts false, so closing through the window frame also makes showDialog return 2.
     */
    private boolean pressed_OK = false;

    private String volName;
    /**
     * Matched ignoring case against each ZFS element's Name attribute when the table is filled.
     */
    private String zfsName;

    public LunDetachDialogN(Frame owner, boolean modal, TargetInfo info, ZfsInfo dirInfo)
    {
        super(owner, modal);
        this.nodeInfo = info;
        this.dirInfo = dirInfo;
        this.volName = dirInfo.getName();
        this.zfsName = dirInfo.getZfsName();

        // Must run after the fields are assigned, because createContainPanel reads volName and the
        // model filling reads zfsName.
        init();
    }

    /**
     * This form leaves dirInfo null; only the names are needed to build the dialog.
     */
    public LunDetachDialogN(Frame owner, boolean modal, TargetInfo info, String volName, String zfsName)
    {
        super(owner, modal);
        this.nodeInfo = info;
        this.volName = volName;
        this.zfsName = zfsName;

        init();
    }

    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(MyResources.getNasString("detach_lun"));

        getContentPane().setLayout(new GridBagLayout());
        // The weights 0.9, 0.01 and 0.09 split extra height between the content, the separator and
        // the buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.setSize(700, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centering comes after setSize so the position is computed from the final 700x300 size.
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());

        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
        jtaHelpDesc.setText( MyResources.getNasHelpString("detach_lun_tip") );


        JTextField jtfVdName = new JTextField(volName);
        jtfVdName.setEditable(false);
        jtfVdName.setBorder(BorderFactory.createEtchedBorder());


        LunTableModel model = new LunTableModel();
        // The model is filled before the JTable exists, so the table opens with its rows already
        // present.
        model.updateDataTable(nodeInfo);
        tableView = new JTable(model);
        tableView.getSelectionModel().addListSelectionListener(this);
        // Keeping columns in place also keeps view column indices equal to model indices, which
        // the renderer relies on when it indexes valueNeedXlts.
        tableView.getTableHeader().setReorderingAllowed(false); //不可移动列位置
        tableView.setDefaultRenderer(java.lang.Object.class, new tableRenderer());
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        // With AUTO_RESIZE_ALL_COLUMNS these preferred widths (30, 180, 200, 50, 100, a total of
        // 560) act as proportions of the available width.
        for(int i = 0; i < columnCnt; i++)
        {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i].intValue());
        }
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        // One header renderer instance is shared by all columns; each header value is the String
        // array built for that column in the model.
        for(int i = 0; i < columnCnt; i++)
        {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
        JScrollPane scrollpane = new JScrollPane(tableView);


        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text, the name field and
        // the table each fill the rest of their row.
        containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 20, 0), 0, 0));

        containPanel.add(new JLabel(MyResources.getNasLabelString("udv_name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 0));
        containPanel.add(jtfVdName, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));

        containPanel.add(scrollpane, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 10, 0), 0, 0));

        return containPanel;
    }

    public void valueChanged(ListSelectionEvent e)
    {
    }

    //collect the IDs of the checked LUNs into lunIdArr.
    private void onOK()
    {
        final int COL_CHECKBOX = 0;
        LunTableModel model = (LunTableModel)tableView.getModel();
        Vector lunIDVector = new Vector();
        // Row indices from the view are passed straight to the model.
        int rowCnt = tableView.getRowCount();     // 总"行"数
        for (int row = 0; row < rowCnt; row++) {
            Boolean isChecked = (Boolean)model.getValueAt( row, COL_CHECKBOX );
            if (isChecked) {
                // The user object is the LUN element stored by addRowEx; by DOM rules getAttribute
                // gives an empty string when ID is absent.
                Element el = (Element)model.getRowUserObject(row);
                lunIDVector.addElement(el.getAttribute("ID"));
            }
        }

        // The array is sized to the ticked count, so unticked rows leave no gaps.
        lunIdArr = new String[lunIDVector.size()];
        lunIDVector.toArray(lunIdArr);
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before dispose; for a modal dialog dispose ends the blocking
                // show call in showDialog.
                pressed_OK = true;
                onOK();
                dispose();
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                // Cancel leaves lunIdArr unchanged.
                pressed_OK = false;
                dispose();
            }
        });

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /** @return 0 if OK was pressed, otherwise 2
     */
    public int showDialog()
    {
        // For a modal dialog show blocks until a button listener or the close box disposes the
        // window.
        show();
        if (pressed_OK)
            return 0;
        else
            return 2;
    }

    /**
     * Declared as an inner class so updateDataTable can read the outer zfsName.
     */
    class LunTableModel extends MyTableModel
    {
        public static final int COL_CHECKBOX = 0;

        /**
         * The five lists run in parallel: index i of each list describes column i.
         */
        private ArrayList columnWidthList = new ArrayList();

        private ArrayList tableHeaderList = new ArrayList();

        private ArrayList columnNameList = new ArrayList();
        private ArrayList columnTagList = new ArrayList();
        private ArrayList valueNeedXltList = new ArrayList();

        private Integer[] columnWidth;
        private Object[][] tableHeaders;
        private String[] columnNames;
        private String[] columnTags;
        private final Boolean[] valueNeedXlts;

        public LunTableModel()
        {
            // Each block adds one column to all five lists, and the order of the blocks fixes the
            // column indices.
            columnWidthList.add(Integer.valueOf(30));
            tableHeaderList.add(new String[] {""});
            columnNameList.add("CheckBox");
            columnTagList.add("CheckBox");
            valueNeedXltList.add( Boolean.valueOf(false) );

            columnWidthList.add(Integer.valueOf(180));
            tableHeaderList.add(new String[] {MyResources.getNasString("host")});
            columnNameList.add("Host");
            columnTagList.add("Host");
            valueNeedXltList.add( Boolean.valueOf(false) );

            columnWidthList.add(Integer.valueOf(200));
            tableHeaderList.add(new String[] {MyResources.getNasString("target")});
            columnNameList.add("Target");
            columnTagList.add("Target");
            valueNeedXltList.add( Boolean.valueOf(false) );

            columnWidthList.add(Integer.valueOf(50));
            tableHeaderList.add(new String[] {MyResources.getNasString("lun")});
            // The display name is Number, but the tag Num is the LUN attribute actually read for
            // this column.
            columnNameList.add("Number");
            columnTagList.add("Num");
            valueNeedXltList.add(Boolean.valueOf(false));

            columnWidthList.add(Integer.valueOf(100));
            tableHeaderList.add(new String[] {MyResources.getNasString("permission")});
            columnNameList.add("Perm");
            columnTagList.add("Perm");
            // Only the permission column is flagged, so the renderer passes its raw value through
            // the resource lookup.
            valueNeedXltList.add( Boolean.valueOf(true) );

            // The lists are copied into arrays that the table setup, the renderer and
            // updateDataTable index by column.
            columnWidth = new Integer[columnWidthList.size()];
            columnWidthList.toArray(columnWidth);
            tableHeaders = (Object[][])new String[tableHeaderList.size()][];
            tableHeaderList.toArray(tableHeaders);
            columnNames = new String[columnNameList.size()];
            columnNameList.toArray(columnNames);
            columnTags = new String[columnTagList.size()];
            columnTagList.toArray(columnTags);
            valueNeedXlts  = new Boolean[ valueNeedXltList.size() ];
            valueNeedXltList.toArray( valueNeedXlts );

            // The column names go to the base model as its column set.
            setColumn(columnNames);
        }

        public boolean isCellEditable(int row,int col)
        {
            // Only the checkbox column can be edited; all other cells are read-only.
            if ( col == COL_CHECKBOX)
            {
                return true;
            }
            return false;
        }

        public void updateDataTable(TargetInfo nodeInfo)
        {
            // Clearing first makes a repeated call replace the rows instead of appending
            // duplicates.
            deleteAllRows();

            Collection c = nodeInfo.getPoolCollection();
            Iterator itr = c.iterator();
            while (itr.hasNext())
            {
                Element elPool = (Element)itr.next();
                // getElementsByTagName searches all descendants, not only direct children, and
                // returns them in document order.
                NodeList nlZFS = elPool.getElementsByTagName("ZFS");
                for (int i = 0; i < nlZFS.getLength(); i++)
                {
                    Element elZFS = (Element)nlZFS.item(i);
                    elZFS.getAttribute("Name");
                    // Type must equal "volume" exactly, while Name ignores case; for example,
                    // zfsName "Pool1/VolA" matches Name "pool1/vola". A null zfsName matches
                    // nothing, so the table stays empty.
                    if (elZFS.getAttribute("Type").equals("volume") && elZFS.getAttribute("Name").equalsIgnoreCase(zfsName))
                    {
                        NodeList nlLUN = elZFS.getElementsByTagName("LUN");
                        for (int j = 0; j < nlLUN.getLength(); j++)
                        {
                            Element elLUN = (Element)nlLUN.item(j);

                            Vector newRow = new Vector();
                            // Row cells follow column order: Boolean false for the checkbox, then
                            // the Host, Target, Num and Perm attributes, each an empty string when
                            // missing.
                            for (int col = 0; col < columnTags.length; col++)
                            {
                                if (col == COL_CHECKBOX)
                                    newRow.addElement(Boolean.valueOf(false));
                                else
                                {
                                    String text = elLUN.getAttribute(columnTags[col]);
                                    newRow.addElement(text);
                                }
                            }
                            // Storing the element with the row lets onOK read its ID later without
                            // searching the document again.
                            addRowEx(newRow, elLUN);
                        }
                    }
                }
            }
            // A single notification after all rows are added makes the table refresh once.
            fireTableDataChanged();
        }
    }

    /**
     * Registered for Object.class, so it draws every column whose class the model reports as
     * Object.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer
    {
        public tableRenderer()
        {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            // This reads the outer dialog's model rather than the table parameter.
            LunTableModel model = (LunTableModel)tableView.getModel();
            if (value != null)
            {
                String text = value.toString();
                if( model.valueNeedXlts[col] )
                {
                    // The cell value is used as a resource key, and the leading space pads the
                    // text away from the cell border.
                    setText(" " + MyResources.getNasString( text ));
                    setHorizontalAlignment(SwingConstants.LEFT);
                }
                else
                {
                    setText(" " + text);
                    setHorizontalAlignment(SwingConstants.LEFT);
                }
            }
            // One JLabel is reused for every cell, so the background is reset on each call to
            // avoid carrying over a previous row's selection color.
            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
            }
            else
            {
                setBackground(table.getBackground());
            }
            // A null font and foreground let the label inherit them from its parent instead of
            // keeping earlier values.
            setFont(null);
            setForeground(null);

            return this;
        }
    }


}
