/*
 * Lists every iSCSI user from the node info in a table with a checkbox column, pre-ticking the
 * users already tied to the node, and on OK collects the ID attributes of the ticked rows into the
 * public userIdArr. The constructor stores the node info and element and calls init, which builds
 * the form and the button row. createContainPanel fills a UserTableModel through updateDataTable
 * before configuring the table's columns and header rendering. A feature flag on the node info
 * decides whether users are matched to the node by its ID or by its Name. showDialog blocks while
 * a modal dialog is open and returns which button closed it, after which userIdArr can be read.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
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
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

public class NodeSetUserDialog extends JDialog implements ListSelectionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Filled only by onOK, in table row order; it stays null after Cancel or a window close, and
     * becomes an empty array when nothing is ticked.
     */
    public String[] userIdArr;
    private QTarget server;
    private TargetInfo nodeInfo;
    private Element elNode;

    private JTable tableView;
    private JButton btnOK, btnCancel;
    private boolean pressed_OK = false;

    /**
     * nodeInfo and elNode must be non-null, because init fills the table and the name field from
     * them.
     */
    public NodeSetUserDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elNode) {
        super(owner, modal);

        this.server = server;
        this.nodeInfo = nodeInfo;
        this.elNode = elNode;
        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getString("node_set_user"));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));

        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // The size is fixed before centering so that the centering uses the final 530 by 300
        // bounds.
        setSize(530, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());

        // help tip block
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_node_user_tip2"));

        JTextField jtfNodeName = new JTextField(elNode.getAttribute("Name"));
        jtfNodeName.setEditable(false);
        jtfNodeName.setBorder(BorderFactory.createEtchedBorder());

        // The model is filled before the table is built; the column loops below index columnWidth
        // and tableHeaders by view column, so they assume the model's two columns in their
        // original order.
        UserTableModel model = new UserTableModel();
        model.updateDataTable(nodeInfo, elNode);
        tableView = new JTable(model);

        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the preferred widths of 30 and 420 are kept as set, and the scroll
        // pane scrolls when they exceed the viewport.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }

        // Set for Multi-lines column header renderer.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
        JScrollPane scrollpane = new JScrollPane(tableView);

        // A gridwidth of 0 (REMAINDER) makes the help text, the name field and the table run to
        // the end of their rows, and the table's weighty of 1.0 gives it all spare height.
        containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 20, 0), 0, 0));
        containPanel.add(new JLabel(QCentral.res.getLabelString("node_name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 2, 0), 0, 0));
        containPanel.add(jtfNodeName, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 2, 0), 0, 0));
        containPanel.add(scrollpane, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 10, 0), 0, 0));

        // Make highlight selection on listing table.
        if (tableView.getRowCount() > 0) {
            tableView.setRowSelectionInterval(0, 0);
        }

        return containPanel;
    }

    /**
     * Selection changes are received but ignored; only the checkbox values decide what OK returns.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Reads the Boolean in column 0 of every row and, for ticked rows, the ID of the user element
     * stored with that row; for example, three users with rows 0 and 2 ticked give userIdArr of
     * their two IDs in that order. View and model rows match here because the table has no sorter.
     */
    private void onOK() {
        UserTableModel model = (UserTableModel) tableView.getModel();

        Vector userIdVector = new Vector();
        int row = 0;
        int rowCnt = tableView.getRowCount();
        for (row = 0; row < rowCnt; row++) {
            Boolean isChecked = (Boolean) model.getValueAt(row, UserTableModel.COL_CHECKBOX);
            if (isChecked.booleanValue()) {
                Element el = (Element) model.getRowUserObject(row);
                userIdVector.addElement(el.getAttribute("ID"));
            }
        }
        userIdArr = new String[userIdVector.size()];
        userIdVector.toArray(userIdArr);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // onOK runs before dispose, so userIdArr is filled by the time showDialog returns.
                pressed_OK = true;
                onOK();
                NodeSetUserDialog.this.dispose();
            }
        });
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                NodeSetUserDialog.this.dispose();
            }
        });

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /**
     * Returns 0 after OK and 2 after Cancel or a window close, since only the OK listener sets
     * pressed_OK; for a modal dialog show blocks until dispose.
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
     * Column 0 holds a Boolean tick and column 1 the user's Name attribute; columnTags names the
     * attribute read for each column, with index 0 handled as the checkbox.
     */
    class UserTableModel extends MyTableModel {

        public static final int COL_CHECKBOX = 0;

        /**
         * columnWidth, tableHeaders, columnNames and columnTags run in parallel by column index,
         * so all four must keep the same length and order.
         */
        private final int[] columnWidth = {
            30, 420
        };
        private final Object[][] tableHeaders = {
            {""},
            {QCentral.res.getString("User") },
        };
        private final String[] columnNames = {
            "CheckBox", "Name"
        };
        private final String[] columnTags = {
            "CheckBox", "Name"
        };

        public UserTableModel() {
            setColumn(columnNames);
        }

        /**
         * Only the checkbox column can be edited; user names stay read-only.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Removes existing rows first, so repeated calls never duplicate users. With the
         * WITH_QSAN_ISCSI_EXPRESS feature, the node's ID is looked up in each user's NodeID list;
         * otherwise the node's Name is looked up in the NodeName list. Lists are split on a comma
         * followed by one space, so "n1, n2" gives two entries but "n1,n2" stays one entry; a
         * non-negative search result counts as a match and ticks the row.
         */
        public void updateDataTable(TargetInfo nodeInfo, Element elNode) {
            deleteAllRows();

            String selectedNode;
            if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS") == true) {
                selectedNode = elNode.getAttribute("ID");
            } else {
                selectedNode = elNode.getAttribute("Name");
            }
            Collection c = nodeInfo.getiScsiUserCollection();
            Iterator itr = c.iterator();
            while (itr.hasNext()) {
                Element el = (Element) itr.next();

                Vector newRow = new Vector();
                String text;
                for (int col = 0; col < columnTags.length; col++) {
                    if (col == 0) {
                        String[] nodeArr;
                        if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS") == true) {
                            nodeArr = el.getAttribute("NodeID").split(", ");
                        } else {
                            nodeArr = el.getAttribute("NodeName").split(", ");
                        }
                        if (Utils.searchStringInArray(selectedNode, nodeArr) >= 0) {
                            newRow.addElement(Boolean.TRUE);
                        } else {
                            newRow.addElement(Boolean.FALSE);
                        }
                    } else {
                        text = el.getAttribute(columnTags[col]);
                        newRow.addElement(text);
                    }
                }
                // The user element is kept with the row, and onOK later retrieves it through
                // getRowUserObject to read its ID.
                addRowEx(newRow, el);

            }

            // The table is notified once, after all rows are added, rather than once per row.
            fireTableDataChanged();
        }
    }

}
