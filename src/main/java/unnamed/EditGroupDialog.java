/*
 * Lets the user edit one group's description and membership. The constructor takes the group's
 * Name and Desc from its DOM element. init then fills two tables from nodeInfo: a candidate list
 * of users not yet in the group, and the member list parsed from the group's comma-separated Users
 * attribute. Add and Remove move selected rows between the two models, and each row carries a DOM
 * Element as its user object. On OK, onOK checks each member's group count and the description
 * size, then leaves userIdArr and the quote-escaped strDesc in public fields for the caller;
 * showDialog reports 0 for OK and 2 otherwise.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyTableModel;

import org.w3c.dom.Element;

public class EditGroupDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Taken from the element's Name attribute; besides the title, it selects the group in nodeInfo
     * and triggers the special rules for Administrator_Group and User_Group.
     */
    public String strName;
    /**
     * Filled by onOK with the names in the member table, in row order.
     */
    public String[] userIdArr;
    /**
     * Starts as the element's Desc attribute; a successful onOK replaces it with the edited text,
     * with double quotes escaped.
     */
    public String strDesc;

    /**
     * Supplies the user and group elements that fill both tables, and the per-user group counts
     * checked on OK.
     */
    private TargetInfo nodeInfo;

    private JTable table;
    private JTable selectedTable;
    private JScrollPane scrollPane;
    private JScrollPane selectScrollPane;

    private JButton btnAdd;
    private JButton btnRemove;

    private JEditorPane jepDesc;
    private JScrollPane jspDesc;

    private JLabel jlblGroupName;
    private JLabel jlblEmail;
    private JLabel jlblQuota;
    private JLabel jlblDesc;

    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set to true only by the OK action after onOK succeeds.
     */
    private boolean pressed_OK = false;

    public EditGroupDialog( Frame owner, boolean modal, TargetInfo nodeInfo, Element elGroup)
    {
        super(owner, modal);

        this.nodeInfo = nodeInfo;

        strName = elGroup.getAttribute("Name");
        strDesc = elGroup.getAttribute("Desc");

        init();
    }

    private void init()
    {
        SwingUtilities.updateComponentTreeUI( this );
                
        String dlgTitle = QCentral.res.getNasString("title_edit_group");
        // The group name is appended directly after the localized title text, with no separator
        // added here.
        dlgTitle += strName;
        setTitle( dlgTitle );
                        
        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add( createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 30, 10, 30), 0, 0) );
        getContentPane().add( new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0) );
        getContentPane().add( createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
        

        setSize(500, 380);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        Utilities.centerComponentOnScreen( this );
        setResizable(false);

        // Attached here because btnAdd and btnRemove are created in createContainPanel and btnOK
        // in createButtonPanel, and both have run by this point.
        btnAdd.addKeyListener( keyListener );
        btnRemove.addKeyListener( keyListener );
        btnOK.addKeyListener( keyListener );
    }

    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());
        
        String[] sizeUnitStrings = { "GB", "MB" };

        UserTableModel model = new UserTableModel();
        table = new JTable(model);

        // Both tables ask for a 500 by 200 viewport and fill its height, so the empty area below a
        // short list still belongs to the table.
        table.setPreferredScrollableViewportSize(new Dimension(500, 200));
        table.setFillsViewportHeight(true);
        table.setShowGrid( false );
        table.setShowVerticalLines( false );
        table.setRowMargin(0);

        TableColumn column = null;

        // Copies each width from the model's columnWidth array onto the matching column; there is
        // one column, 180 wide.
        for (int i = 0; i < model.columnWidth.length; i++)
        {
            column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }

        scrollPane = new JScrollPane(table);
        
        SelectedUserTableModel selectedModel = new SelectedUserTableModel();
        selectedTable = new JTable( selectedModel );
        selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
        selectedTable.setFillsViewportHeight(true);
        selectedTable.setShowGrid( false );
        selectedTable.setShowVerticalLines( false );
        selectedTable.setRowMargin(0);
        
        for (int i = 0; i < model.columnWidth.length; i++)
        {
            column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }

        selectScrollPane = new JScrollPane(selectedTable);
        
        // Grid plan: candidates sit at column 0 spanning four columns and six rows; column 4
        // stacks a blank spacer, Add, Remove and another blank spacer, whose weighty of 1.0 keeps
        // the two buttons vertically centred; members start at column 5.
        JPanel userPanel = new JPanel(new GridBagLayout());

        JLabel jlblUser;
        userPanel.add( jlblUser = new JLabel(QCentral.res.getNasLabelString("User")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0) );
        userPanel.add( scrollPane, new GridBagConstraints(0, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0) );
        JLabel jlblBlock1 = new JLabel("");
        userPanel.add( jlblBlock1, new GridBagConstraints(4, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0) );
        userPanel.add( btnAdd = new JButton(QCentral.res.getNasString("btnAdd")), new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        userPanel.add( btnRemove = new JButton(QCentral.res.getNasString("btnRemove")), new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        JLabel jlblBlock2 = new JLabel("");        
        userPanel.add( jlblBlock2, new GridBagConstraints(4, 5, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0) );
        userPanel.add( selectScrollPane, new GridBagConstraints(5, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
        
        containPanel.add( jlblDesc = new JLabel(QCentral.res.getNasLabelString("desc")), new GridBagConstraints(0, 0, 1, 2, 0.2, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0) );
        jepDesc = new JEditorPane();
        // The description editor spans two columns beside its label, above the user panel.
        containPanel.add( jspDesc = new JScrollPane(jepDesc), new GridBagConstraints(1, 0, 2, 2, 0.8, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0) );
        containPanel.add( userPanel , new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        btnAdd.setFocusPainted( false ); 
        btnRemove.setFocusPainted( false );
        
        jepDesc.setText( strDesc );
        
        // Copies each selected candidate's name and Element into the member model, then deletes
        // those rows from the candidate model.
        btnAdd.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                UserTableModel model = (UserTableModel)table.getModel();
                SelectedUserTableModel selectedModel = (SelectedUserTableModel)selectedTable.getModel();
                
                List<Integer> removeList = new ArrayList<Integer>();
                
                // JTable returns these indexes in ascending order, which the reverse removal loop
                // below depends on.
                int[] selection = table.getSelectedRows();
                for( int i = 0; i < selection.length; i++ )
                {
                    Element el = (Element)model.getRowUserObject( selection[i] );
                    
                    Vector newRow = new Vector();

                    String text = model.getValueAt( selection[i], 0 ).toString();
                    newRow.addElement( text );
                    
                    selectedModel.addRowEx( newRow, el );
                    
                    removeList.add( selection[i] );
                }
                
                // remove from the bottom up so earlier indexes stay valid
                for( int i = removeList.size()-1; i >= 0; i-- )
                    model.removeRow( removeList.get(i) );

                // The selection is cleared because the old indexes now point at different rows;
                // updateUI refreshes both tables after the model changes.
                table.clearSelection();
                table.updateUI();
                selectedTable.updateUI();                                    
            }
        });

        // Moves selected member rows back to the candidate model, except that admin cannot leave
        // Administrator_Group and user cannot leave User_Group; each blocked row shows its own
        // error, and the other selected rows still move.
        btnRemove.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                UserTableModel model = (UserTableModel)table.getModel();
                SelectedUserTableModel selectedModel = (SelectedUserTableModel)selectedTable.getModel();
                
                int[] selection = selectedTable.getSelectedRows();
                
                List<Integer> removeList = new ArrayList<Integer>();
                
                for(int i = 0; i < selection.length; i++)
                {
                    String userName = selectedModel.getValueAt( selection[i], 0 ).toString();
                    
                    if( strName.equals("Administrator_Group") && userName.equals("admin") )
                    {
                        JOptionPane.showMessageDialog(
                                null,
                                QCentral.res.getNasString("rm_adm_from_admgroup_ng"),
                                "Error",                            
                                JOptionPane.ERROR_MESSAGE );
                    }
                    else if( strName.equals("User_Group") && userName.equals("user") )
                    {
                        JOptionPane.showMessageDialog(
                                null,
                                QCentral.res.getNasString("rm_user_from_usergroup_ng"),
                                "Error",                            
                                JOptionPane.ERROR_MESSAGE );
                    }
                    else
                    {
                        // The row's user object moves with it, so a row from the initial fill
                        // brings the group element, not a user element, into the candidate model.
                        Element el = (Element)selectedModel.getRowUserObject( selection[i] );

                        Vector newRow = new Vector();

                        newRow.addElement( userName );

                        model.addRowEx( newRow, el );
                        
                        removeList.add( selection[i] );
                    }
                }
                
                // Blocked rows were never added to removeList, so they stay in the member table.
                for( int i = removeList.size()-1; i >= 0; i-- )
                    selectedModel.removeRow( removeList.get(i) );

                selectedTable.clearSelection();
                table.updateUI();
                selectedTable.updateUI();                                     
            }
        });

        // Member rows must be filled first, because updateGroupTable reads the member model to
        // decide which users to leave out of the candidate list.
        selectedModel.updateSelectedGroupTable( nodeInfo );
        model.updateGroupTable( nodeInfo );

        // For User_Group, both buttons and both tables are disabled, so its membership is shown
        // but cannot be edited here.
        if( strName.equals("User_Group") )
        {
            btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
            table.setEnabled(false);
            selectedTable.setEnabled(false);
        }
        
        return containPanel;
    }
    
    /**
     * Enter steps focus from Add to Remove to OK without pressing Add or Remove; Enter on OK
     * clicks it.
     */
    KeyListener keyListener = new KeyAdapter()
    {
         public void keyPressed(KeyEvent e)
         {
             Object source = e.getSource();
             int key = e.getKeyCode();

             if (source == btnAdd && key == KeyEvent.VK_ENTER)
             {
                btnRemove.requestFocus();
             }
             else if( source == btnRemove && key == KeyEvent.VK_ENTER )
             {
                btnOK.requestFocus();
             }
             else if( source == btnOK && key == KeyEvent.VK_ENTER )
             {
                 btnOK.doClick();
             }
         }
    };
    
    /**
     * Candidate list: one column showing each user element's Name attribute, with the element kept
     * as the row's user object.
     */
    class UserTableModel extends MyTableModel
    {
        public static final int COL_USERNAME = 0;

        /**
         * Read by the outer class when sizing the table column.
         */
        private final int[] columnWidth = {180};

        private final String columnNames[] = { QCentral.res.getNasString("user_name") };

        /**
         * Attribute names read from each user element, one per column in the same order as
         * columnNames.
         */
        private final String columnTags[] = { "Name" };
        
        public UserTableModel()
        {
            setColumn(columnNames);
        }

        /**
         * Clears the model, then adds each user from nodeInfo who is not already in the member
         * model and whose GID attribute is present and below the limit; an empty GID skips the
         * user, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
         */
        public void updateGroupTable(TargetInfo nodeInfo)
        {
            deleteAllRows();

            List<Element> elUsers = nodeInfo.getUserElement();
            
            for( Element el : elUsers )
            {
                boolean isExist = false;
                
                SelectedUserTableModel selectedModel = (SelectedUserTableModel)selectedTable.getModel();
                int rowCnt = selectedModel.getRowCount();
  
                for( int row = 0; row < rowCnt; row++ )
                {
                    // When this runs from createContainPanel, every member row's user object is
                    // the group element, so its Users attribute holds the full member list.
                    Element elSelected = (Element)selectedModel.getRowUserObject( row );
                    
                    String text = elSelected.getAttribute("Users");
                    // For example, Users "admin,bob" is split into admin and bob, and each is
                    // compared with this user's Name; a value without a comma must equal the Name
                    // exactly.
                    if( text.indexOf(",") >= 0 )
                    {
                        String[] userArr = text.split(",");
                        if( isExist )   //brk for loop
                            break;
                        else
                        {
                            for( int j = 0; j < userArr.length; j++ )
                            {
                                if( userArr[j].equals(el.getAttribute("Name")) )
                                {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        if( elSelected.getAttribute("Users").equals(el.getAttribute("Name")) )
                        {
                            isExist = true;
                            break;
                        }
                    }
                }
                
                if( isExist == false )
                {
                    // only users whose GID is below this value are listed
                    int range = 1000000;

                    String strGID = el.getAttribute("GID");
                    if( strGID.length() > 0 )
                    {
                        int gid = Integer.parseInt(strGID);
                        if( gid < range )
                        {
                            Vector newRow = new Vector();

                            for (int i = 0; i < columnTags.length; i++)
                            {
                                String text = el.getAttribute(columnTags[i]);
                                newRow.addElement(text);
                            }

                            addRowEx(newRow, el);
                        }
                    }
                }
            }
            
            // Sends one notification after all rows are added; JTable treats a null event as a
            // change to the whole table.
            fireTableChanged(null);
        }
    }

    /**
     * Member list: one row per name in the group's Users attribute, with every row keeping the
     * group element as its user object.
     */
    class SelectedUserTableModel extends MyTableModel
    {
        public static final int COL_USERNAME = 0;

        private final int[] columnWidth = {180};

        private final String columnNames[] = { QCentral.res.getNasString("selected_users") };

        private final String columnTags[] = { "Users" };
        
        public SelectedUserTableModel()
        {
            setColumn(columnNames);
        }

        /**
         * Clears the model and finds the group whose Name equals strName; Users "admin,bob" gives
         * rows admin and bob, a value without a comma gives one row, and an empty value gives
         * none.
         */
        public void updateSelectedGroupTable(TargetInfo nodeInfo)
        {
            deleteAllRows();

            List<Element> elGroups = nodeInfo.getGroupElement();
            
            for( Element el : elGroups )
            {
                if( el.getAttribute("Name").equals(strName) )
                {
                    for( int i = 0; i < columnTags.length; i++ )
                    {
                        String text = el.getAttribute( columnTags[i] );
                        
                        // i == 0 is the only column, the Users tag.
                        if( i == 0 && text.indexOf(",") >= 0 )    
                        {
                            String[] userArr = text.split(",");
                            
                            for( int j = 0; j < userArr.length; j++ )
                            {
                                Vector newRow = new Vector();
                                newRow.addElement( userArr[j] );

                                addRowEx( newRow, el );                        
                            }
                        }
                        else
                        {
                            if( text.length() > 0 )
                            {
                                Vector newRow = new Vector();
                                newRow.addElement( text );

                                addRowEx( newRow, el );                        
                            }
                        }
                    }
                }
            }
            
            fireTableChanged(null);
        }
    }
    
    /**
     * Checks the group's Users attribute as held in nodeInfo, not the edited tables; a value with
     * no comma splits into a single entry equal to the whole value.
     */
    private boolean isCurrentMember(String userName)
    {
        for( Element el : nodeInfo.getGroupElement() )
        {
            if( el.getAttribute("Name").equals(strName) )
            {
                String[] userArr = el.getAttribute("Users").split(",");
                for( int j = 0; j < userArr.length; j++ )
                    if( userArr[j].equals(userName) )
                        return true;
            }
        }
        return false;
    }

    /**
     * Returns false on the first failed check and leaves the dialog open; on success, userIdArr
     * holds every member row's name and strDesc holds the escaped description.
     */
    private boolean onOK()
    {
        SelectedUserTableModel selectedModel = (SelectedUserTableModel)selectedTable.getModel();

        int userCnt = selectedModel.getRowCount();
        // Sized to the current member rows, one name per row in table order.
        userIdArr = new String[userCnt];
        
        for( int i = 0; i < userCnt; i++ )
        {
            userIdArr[i] = selectedModel.getValueAt( i, 0 ).toString();
            
            // The check stops at the first user not yet in this group whose group count is exactly
            // 8. The values filled in so far stay in userIdArr.
            if( !isCurrentMember( userIdArr[i] ) && nodeInfo.getGroupCntByUser( userIdArr[i] ) == 8 )    //user already belongs to the maximum number of groups
            {
                JOptionPane.showMessageDialog(
                    this,
                    QCentral.res.getNasString("exceed_max_group_add_1")+userIdArr[i]+QCentral.res.getNasString("exceed_max_group_add_2"),
                    "Error",
                    JOptionPane.ERROR_MESSAGE );

                return false;
            }
        }

        // Size is counted in bytes from getBytes with the platform default charset, not in
        // characters; 100 characters that each encode to 3 bytes come to 300 bytes and are
        // rejected.
        strDesc = jepDesc.getText();
        int bytes = strDesc.getBytes().length;
        if (bytes > 256)
        {
            JOptionPane.showMessageDialog(
            this,
            QCentral.res.getNasString("desc_oversize"),
            "Error",
            JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        
        // Each double quote gets a backslash, so a"b becomes a\"b; this runs after the size check,
        // so the stored text can exceed 256 bytes.
        strDesc = strDesc.replace("\"", "\\\"");
        
        return true;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");

        btnOK.setFocusPainted( false );

        btnOK.setMnemonic('O');

        btnOK.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 // The dialog closes only when onOK succeeds; a failed check leaves it open with
                 // the user's edits in place.
                 if( onOK() )
                 {
                     pressed_OK = true;
                     dispose();
                 }
             }
        });

        // Nothing in this dialog disables OK, so an unchanged group can be confirmed as is.
        btnOK.setEnabled(true);

        btnCancel = new JButton("Cancel");
        
        btnCancel.setFocusPainted( false );

        btnCancel.setMnemonic('C');

        btnCancel.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clearing the flag before closing makes showDialog return 2.
                pressed_OK = false;

                dispose();
            }
        });

        panel.add( btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0) );
        panel.add( btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0) );

        return panel;
    }

    /**
     * For a modal dialog show blocks until dispose; 0 means OK was accepted, and 2 means Cancel
     * was pressed or the window was closed.
     */
    public int showDialog()
    {
        show();

        if( pressed_OK == true )
            return 0;
        else
            return 2;
    }
}
