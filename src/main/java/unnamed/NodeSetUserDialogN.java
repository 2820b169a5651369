/*
 * A dialog that lists the NAS users of the node's directory type in a table, each with a checkbox.
 * A row starts checked when its user name appears in the node element's comma-separated "Users"
 * attribute. The constructor stores the TargetInfo and Element, and init builds the help text, the
 * read-only node name, the table and the OK/Cancel row. The inner UserTableModel keeps each user
 * Element as its row's object. OK marks pressed_OK, copies the checked names into userArr through
 * onOK and disposes; showDialog returns 0 after OK and 2 otherwise.
 */
package unnamed;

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

/**
 * <p>Title: NodeSetUserDialogN </p>
 * <p>Description: lets the user pick which users are assigned to a node.</p>
 */
public class NodeSetUserDialogN extends JDialog implements ListSelectionListener 
{
    private static final long serialVersionUID = 1L;

    /**
     * Filled only by onOK, so it stays null after Cancel or a window close; read it only when
     * showDialog returned 0.
     */
    public String[] userArr;
    
    private TargetInfo nodeInfo;
    private Element elNode;
    private JTable tableView;
    private JButton btnOK;
    private JButton btnCancel;
    
    /**
     * Set to true only by the OK button; showDialog reads it once show returns.
     */
    private boolean pressed_OK = false;
    
    public NodeSetUserDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, Element elNode)
    {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.elNode = elNode;
        // The fields must be assigned before this call, because createContainPanel reads both
        // elNode and nodeInfo.
        init();
    }

    private void init()
    {
        // update UI
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(MyResources.getNasString("title_node_set_user"));
        getContentPane().setLayout(new GridBagLayout());

        // Vertical weights 0.9, 0.01 and 0.09 share extra height among the content, the separator
        // and the buttons. The 30-pixel side insets leave 530 - 60 = 470 pixels, enough for the 30
        // + 430 preferred column widths.
        getContentPane().add(
            createContainPanel(), 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 30, 0, 30), 0, 0));
        
        getContentPane().add(
            new JSeparator(), 
            new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
        
        getContentPane().add(
            createButtonPanel(), 
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // The size is fixed and resizing is turned off, so the layout above is sized for this
        // exact width.
        setSize(530, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }
    
    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());
        
        // help info
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(MyResources.getHelpString("iscsi_node_user_tip2"));

        // The node name comes from the element's "Name" attribute and is shown only, never edited.
        JTextField jtfNodeName = new JTextField(elNode.getAttribute("Name"));
        jtfNodeName.setEditable(false);
        jtfNodeName.setBorder(BorderFactory.createEtchedBorder());
        
        // table view
        UserTableModel model = new UserTableModel();
        // The model is filled before the JTable is built, so the table opens with its rows already
        // present.
        model.updateDataTable(nodeInfo, elNode);
        
        tableView = new JTable(model);
        // valueChanged is empty, so selecting a row has no effect; only the checkbox column
        // carries state.
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false); 
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Grid lines are drawn only when QCentral.isWINDOWS is false.
        if (!QCentral.isWINDOWS) 
        {
            tableView.setShowGrid(true); 
            tableView.setGridColor(Color.GRAY); 
            tableView.setShowVerticalLines(true);
        }
        
        // set column width
        int columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        // columnWidth and tableHeaders are indexed by column number, so both arrays must match the
        // model's two columns.
        for (int i = 0; i < columnCnt; i++)
        {
            column = tableView.getColumnModel().getColumn(i);    
            column.setPreferredWidth(model.columnWidth[i]);
        }
        
        // set column header
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++)
        {
            column = tableView.getColumnModel().getColumn(i);    
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
        
        JScrollPane scrollpane = new JScrollPane(tableView);
                
        // A gridwidth of 0 (REMAINDER) makes the help text, the name field and the scroll pane
        // each fill the rest of their row. The scroll pane alone has vertical weight, so it takes
        // all extra height.
        containPanel.add(
            jtaHelpDesc, 
            new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 20, 0), 0, 0));
        
        containPanel.add(
            new JLabel(MyResources.getLabelString("node_name")), 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 2, 0), 0, 0));
        
        containPanel.add(
            jtfNodeName, 
            new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 2, 0), 0, 0));
        
        containPanel.add(
            scrollpane, 
            new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 10, 0), 0, 0));
        
        return containPanel;
    }

    /**
     * Required by ListSelectionListener; it does nothing.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {}

    /**
     * Walks every row and collects the "Name" attribute of the row's user Element, not the
     * displayed cell text, which has a leading space. The casts rely on column 0 always holding a
     * Boolean. For example, rows alice (checked), bob (unchecked) and carol (checked) give userArr
     * {"alice", "carol"}, in table order.
     */
    private void onOK()
    {
        UserTableModel model = (UserTableModel)tableView.getModel();
        Vector userNameVector = new Vector();
        
        int rowCnt = tableView.getRowCount();
        for (int row = 0; row < rowCnt; row++)
        {
            Boolean isChecked = (Boolean)model.getValueAt(row, UserTableModel.COL_CHECKBOX);
            if (isChecked.booleanValue())
            {
                Element el = (Element)model.getRowUserObject(row);
                userNameVector.addElement(el.getAttribute("Name"));
            }
        }
        
        // The array is sized exactly, so checking nothing gives an empty array rather than null.
        userArr = new String[userNameVector.size()];
        userNameVector.toArray(userArr);
    }
    
    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before dispose, so it is already true when the blocked show call
                // in showDialog returns.
                pressed_OK = true;
                onOK();
                dispose();
            }
        });
        
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                pressed_OK = false;
                dispose();
            }
        });
        
        panel.add(
            btnOK, 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        
        panel.add(
            btnCancel, 
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));
        
        return panel;
    }
    
    /**
     * For a modal dialog, show blocks until one of the buttons disposes the dialog or the window
     * is closed. For a non-modal dialog it returns at once while pressed_OK is still false, so the
     * result is 2.
     */
    public int showDialog()
    {
        show();
        
        // 0 when OK was pressed, 2 otherwise
        if (pressed_OK)
            return 0;
        else
            return 2;
    }

    /**
     * This is a non-static inner class of the dialog, and the dialog's code reads its private
     * width and header arrays directly.
     */
    class UserTableModel extends MyTableModel
    {   
        public static final int COL_CHECKBOX = 0;
    
        private final int[] columnWidth = new int[] {30, 430};
        /**
         * The checkbox column gets a blank header; the user column's header text comes from
         * MyResources.
         */
        private final Object[][] tableHeaders = new Object[][] { {""}, {MyResources.getNasString("User")}};
        /**
         * columnNames is passed to setColumn; columnTags names the Element attribute read for each
         * column. The "CheckBox" tag is never read, because column 0 is handled separately.
         */
        private final String[] columnNames = { "CheckBox", "Name" };
        private final String[] columnTags = { "CheckBox", "Name" };
                
        public UserTableModel()
        {
            setColumn(columnNames);
        }
        
        @Override
        public boolean isCellEditable(int row, int col)
        {
            // Only the checkbox column is editable; user names stay read-only.
            if (col == COL_CHECKBOX)
                return true;
            else
                return false;
        }

        public void updateDataTable(TargetInfo nodeInfo, Element elNode)
        {
            // Existing rows are cleared first, so calling this again does not add duplicate rows.
            deleteAllRows();
            
            // The attribute is split on commas and the parts are not trimmed.
            String[] nodeUsers = elNode.getAttribute("Users").split(",");
            
            // Only users of the node's current directory type are listed.
            int type = nodeInfo.getDirectoryType();
            Collection c = nodeInfo.getNasUserCollectionByType(type);
            
            Iterator itr = c.iterator();
            
            while (itr.hasNext())
            {
                Element el = (Element)itr.next();
                
                Vector newRow = new Vector();
                for (int col = 0; col < columnTags.length; col++)
                {
                    if (col == COL_CHECKBOX)
                    {
                        String userName = el.getAttribute("Name");
                        // A non-negative result is taken as a match, which pre-checks the box.
                        if (Utils.searchStringInArray(userName, nodeUsers) >= 0)
                            newRow.addElement(Boolean.TRUE);  // check box
                        else
                            newRow.addElement(Boolean.FALSE);  // uncheck box
                    }
                    else
                    {
                        String text = el.getAttribute(columnTags[col]);
                        // The leading space only pads the display; onOK reads the Element, not
                        // this text.
                        newRow.addElement(" " + text);
                    }
                }
                
                // The user Element is stored with the row, and onOK gets it back through
                // getRowUserObject.
                addRowEx(newRow, el);
            }
            
            // Notifies the table once, after all rows have been added, so it redraws with the new
            // data.
            fireTableDataChanged();
        }
    } // End of Class

} // End of Dialog
