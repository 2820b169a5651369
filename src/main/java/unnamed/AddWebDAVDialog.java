/*
 * Shows a Swing dialog for turning WebDAV sharing of one folder on or off, naming the share,
 * choosing read-only or read-write access and picking the users allowed in. The constructor stores
 * the node, folder and mode, then init builds the button panel first and the content panels after
 * it. The content panels fill themselves from the node's share and user XML elements. Three
 * listeners (the enable checkbox, key release in the name field, and changes in the selected-user
 * model) apply one rule to the OK button: always enabled when sharing is off, otherwise enabled
 * only with a non-empty name and at least one selected user. A caller runs showDialog and, on
 * OK_OPTION, reads strWebDavName, readOnly, strPermArr and getUserElement, which onOK filled in
 * before the dialog was hidden.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddWebDAVDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

    /**
     * Text appended to the error message shown to the user; the check itself is done by
     * folderPattern, so the two must be kept in step by hand.
     */
    public static final String invalidChars = "\\/:?\"<>|~ and space character";
    /**
     * One or more characters, none of them a backslash, slash, pipe, double quote, tilde, colon,
     * question mark, angle bracket or whitespace; used with matches(), so the whole name must fit.
     * "docs" passes, while "my docs" and the empty string fail.
     */
    private final static Pattern folderPattern = Pattern.compile("[^\\\\/|\"\\~:?<>\\s]+");
	
	/**
	 * Mode flags; the share panel treats any value other than TYPE_ADD_SHARE as edit, but the
	 * selected-user model loads existing users only for exactly TYPE_EDIT_SHARE.
	 */
	public static final int TYPE_ADD_SHARE = 0;
    public static final int TYPE_EDIT_SHARE = 1;

    private ZfsInfo dirInfo;
    private TargetInfo nodeInfo;
    /**
     * Result fields set by onOK and read by the caller after showDialog returns OK_OPTION.
     */
    public String strWebDavName;
	public String[] strPermArr;
	public boolean readOnly;

    private JCheckBox             jchkEnable;
    private MyTextField           jtfName;
    private MyTextField           jtfPath;
    private JTable                userTable;
    private JTable                userSelectedTable;
    private JScrollPane           userScrollPane;
    private JScrollPane           userSelectScrollPane;
    private JButton               btnUserAdd;
    private JButton               btnUserRemove;
    private JRadioButton          jrbRO;
    private JRadioButton          jrbRW;
    private JPanel                aclPanel;
    private JPanel                sharePanel;
    private JPanel                userPanel;

    private JButton               btnOK;
    private JButton               btnCancel;

    /**
     * Set only after onOK succeeds and cleared by Cancel; showDialog turns it into the return
     * code.
     */
    private boolean pressed_OK = false;
    private int type;
    private SelectedUserTableModel userSelectedModel;
    /**
     * Chooses which user collection fills the available-user table: true gives type 0 (local),
     * false gives type 1 (domain).
     */
    private boolean useLocal = true;

    public AddWebDAVDialog(Frame owner, boolean modal, TargetInfo nodeInfo, ZfsInfo dirInfo, int type)
    {
        super(owner, modal);
        this.dirInfo = dirInfo;
        this.nodeInfo = nodeInfo;
        this.type = type;
        
        // Directory type 0 selects local users; every other value selects domain users.
        useLocal = ( nodeInfo.getDirectoryType() == 0 ) ? true : false;
        init();
    }



    /**
     * Builds the button panel before the content panel because the selected-user listener, fired
     * while edit mode loads existing users, calls btnOK.setEnabled; built in the other order,
     * btnOK would still be null at that point.
     */
    private void init()
    {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getNasString("title_add_webdav"));

		JPanel btnPanel = createButtonPanel();

		getContentPane().setLayout(new GridBagLayout());
		// The vertical weights 0.95, 0.01 and 0.04 give nearly all extra height to the content
		// panel, leaving the separator and button row close to their natural size.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.95, 
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, .01, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(btnPanel, new GridBagConstraints(0, 2, 1, 1, 1, .04, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		setSize(450, 450);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
    }

    private JPanel createContainPanel()
    {
		JPanel panel = new JPanel(new GridBagLayout());
		
		// The checkbox is created before createShareNamePanel runs, because that method selects or
		// clears it; the item listener is attached only afterwards, so that initial setSelected
		// does not fire it.
		panel.add(jchkEnable = new JCheckBox(QCentral.res.getNasString("enable_webdav")), new GridBagConstraints(0, 0, 0, 1, 1, 0.01, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		panel.add(sharePanel = createShareNamePanel(), new GridBagConstraints(0, 1, 0, 1, 1, 0.09, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 21, 5, 21), 0, 0));
		panel.add(userPanel = createUserPanel(), new GridBagConstraints(0, 2, 0, 1, 1, 0.9, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 21, 0, 21), 0, 0));

		jchkEnable.setFocusPainted(false);
		// setEnabled does not cascade into children, so each panel's direct components are toggled
		// separately; aclPanel is nested inside sharePanel and needs its own pass to reach the
		// radio buttons.
		jchkEnable.addItemListener(new ItemListener() 
        {
		    public void itemStateChanged(ItemEvent e)
		    {
				boolean enable = jchkEnable.isSelected();
				
		        Component[] comp = aclPanel.getComponents();
		        for ( int i = 0; i < comp.length; i++ ) {
		            comp[i].setEnabled(enable);
		        }
		        comp = sharePanel.getComponents();
		        for ( int i = 0; i < comp.length; i++ ) {
		            comp[i].setEnabled(enable);
		        }
		        comp = userPanel.getComponents();
		        for ( int i = 0; i < comp.length; i++ ) {
		            comp[i].setEnabled(enable);
		        }
		        
                // Same OK rule as in the name-field and selected-user listeners; change all three
                // together.
                if ( !jchkEnable.isSelected() ) {
                    btnOK.setEnabled(true);
                }
                else {
                    if ( jtfName.getText().toString().length() != 0  && userSelectedModel.getRowCount() != 0 )
                        btnOK.setEnabled(true);
                    else
                        btnOK.setEnabled(false);  
                }
		    }
		});
		
		return panel;
    }

    private JPanel createShareNamePanel()
    {
		JPanel panel = new JPanel(new GridBagLayout());
		
		// The ButtonGroup makes the two radio buttons mutually exclusive, and read-only is
		// preselected so one of them is always chosen.
		aclPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		aclPanel.add(jrbRO = new JRadioButton(QCentral.res.getNasString("read_only")));
		aclPanel.add(jrbRW = new JRadioButton(QCentral.res.getNasString("read_write")));
		ButtonGroup btg = new ButtonGroup();
		btg.add(jrbRO);
		btg.add(jrbRW);
		jrbRO.setFocusPainted(false);
		jrbRW.setFocusPainted(false);
		jrbRO.setSelected(true);
		
		panel.add(new JLabel(QCentral.res.getNasLabelString("folder_path")), new GridBagConstraints(0, 0, 1, 1, 0.2, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(jtfPath = new MyTextField(256), new GridBagConstraints(1, 0, 1, 1, 0.8, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		panel.add(new JLabel(QCentral.res.getNasLabelString("shared_name")), new GridBagConstraints(0, 1, 1, 1, 0.2, 0.3, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(jtfName = new MyTextField(128), new GridBagConstraints(1, 1, 1, 1, 0.8, 0.3, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		panel.add(new JLabel(QCentral.res.getNasLabelString("access_rights")), new GridBagConstraints(0, 2, 1, 1, 0.2, 0.3, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(aclPanel, new GridBagConstraints(1, 2, 1, 1, 0.8, 0.3, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        // Runs on key release, so getText already includes the character just typed.
        jtfName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if ( jchkEnable.isSelected() ) {
                    if ( jtfName.getText().length() != 0 && userSelectedModel.getRowCount() != 0 )
                        btnOK.setEnabled(true);
                    else
                        btnOK.setEnabled(false);      
                }
                else {
                    btnOK.setEnabled(true);
                }
            }
        });  
        // Shows the folder as "/" + pool + "/" + path, so pool "tank" and path "data" give
        // "/tank/data"; the field is display only.
        jtfPath.setText("/" + dirInfo.getZfsName() + "/" + dirInfo.getPath());
        jtfPath.setEditable(false);

        // Edit mode looks for a share whose Folder and ZFS attributes both match this folder and
        // reads its first DAV child: a non-empty Name ticks the checkbox and fills the name, and a
        // non-empty ROList selects read-only, otherwise read-write. The loop stops only at a
        // matching share that has a DAV child; a match without one keeps it searching.
        if ( type != TYPE_ADD_SHARE ) {
			List<Element> elShares = nodeInfo.getShareElements();
			for ( Element el : elShares ) {
				if ( dirInfo.getPath().equals(el.getAttribute("Folder")) && 
						dirInfo.getZfsName().equals(el.getAttribute("ZFS")) ) {
					NodeList nlDAV = el.getElementsByTagName("DAV");
					if ( nlDAV != null && nlDAV.getLength() > 0 ) {
						Element elDAV = (Element)nlDAV.item(0);
						String davName = elDAV.getAttribute("Name").toString();
						if ( davName.length() > 0 ) {
							jchkEnable.setSelected(true);
							jtfName.setText(davName);
						} else {
							jchkEnable.setSelected(false);
						}
						if ( elDAV.getAttribute("ROList").length() > 0 )
							jrbRO.setSelected(true);
						else
							jrbRW.setSelected(true);
						break;
					}
				}
			}
        }
        else {
            // Add mode starts with sharing on and the share name taken from the folder's own name.
            jtfName.setText(dirInfo.getName());
            jchkEnable.setSelected(true);
        }

		return panel;
    }

    private JPanel createUserPanel()
    {
		JPanel panel = new JPanel(new GridBagLayout());

		// Two single-column tables: available users on the left, selected users on the right; the
		// Add and Remove buttons move rows between them together with each row's user object.
		UserTableModel userModel = new UserTableModel();
		userTable = new JTable(userModel);
		userTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		userTable.setFillsViewportHeight(true);
		userTable.setShowGrid(false);
		userTable.setShowVerticalLines(false);
		userTable.setRowMargin(0);

		TableColumn userColumn = null;
		// Sets each column's preferred width from the model's width array, which holds 180 pixels
		// for the single name column.
		for (int i = 0; i < userModel.columnWidth.length; i++) {
			userColumn = userTable.getColumnModel().getColumn(i);
			userColumn.setPreferredWidth(userModel.columnWidth[i]);
		}
		userScrollPane = new JScrollPane(userTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		userSelectedModel= new SelectedUserTableModel();
		userSelectedTable = new JTable(userSelectedModel);
		userSelectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		userSelectedTable.setFillsViewportHeight(true);
		userSelectedTable.setShowGrid(false);
		userSelectedTable.setShowVerticalLines(false);
		userSelectedTable.setRowMargin(0);

		for (int i = 0; i < userSelectedModel.columnWidth.length; i++) {
			userColumn = userSelectedTable.getColumnModel().getColumn(i);
			userColumn.setPreferredWidth(userSelectedModel.columnWidth[i]);
		}
		userSelectScrollPane = new JScrollPane(userSelectedTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		panel.add(new JLabel(QCentral.res.getNasLabelString("User")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        
		// Column 4 holds empty labels with vertical weight above and below the Add and Remove
		// buttons, so the buttons sit in the middle between the two tables.
		panel.add(userScrollPane, new GridBagConstraints(0, 1, 4, 6, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0));
		panel.add(new JLabel(""), new GridBagConstraints(4, 1, 1, 2, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(btnUserAdd = new JButton(QCentral.res.getNasString("btnAdd")), new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(btnUserRemove = new JButton(QCentral.res.getNasString("btnRemove")), new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(new JLabel(""), new GridBagConstraints(4, 5, 1, 2, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        
		panel.add(userSelectScrollPane, new GridBagConstraints(5, 1, 4, 6, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		btnUserAdd.setFocusPainted(false);
		btnUserRemove.setFocusPainted(false);

		// Runs on every change to the selected-user model, including the fireTableChanged calls in
		// the Add and Remove handlers and the edit-mode load, and keeps the OK rule in force.
		userSelectedModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if ( jchkEnable.isSelected() ) {
					if ( userSelectedModel.getRowCount() != 0  && jtfName.getText().length() != 0 )
						btnOK.setEnabled(true);
					else
						btnOK.setEnabled(false);
				}
				else {
					btnOK.setEnabled(true);
				}
			}
		});
		
		// Copies each selected available row's name and user object into the selected model, then
		// removes the rows from the available model.
		btnUserAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserTableModel model = (UserTableModel)userTable.getModel();
				SelectedUserTableModel selectedModel = (SelectedUserTableModel)userSelectedTable.getModel();
				int[] selection = userTable.getSelectedRows();
				List<Integer> removeList = new ArrayList<Integer>();

				for ( int i = 0; i < selection.length; i ++ )
				{
					Element el = (Element) model.getRowUserObject(selection[i]);
					Vector newRow = new Vector();
					newRow.addElement(model.getValueAt(selection[i], 0).toString());
					selectedModel.addRowEx(newRow, el);
		    		removeList.add(selection[i]);
				}
				// getSelectedRows returns indices in ascending order, so walking the list
				// backwards removes the highest row first; with selection [1, 3], row 3 goes
				// before row 1, whereas removing 1 first would shift the old row 3 to index 2.
				for ( int i = removeList.size()-1; i >= 0; i-- ) {
					model.removeRow(removeList.get(i));
				}

				userTable.clearSelection();
				userTable.updateUI();

				// Notifies the selected model's listeners so the OK button state is recomputed;
				// the listener does not read the event, so a null argument is enough.
				userSelectedModel.fireTableChanged(null);
				userSelectedTable.updateUI();
			}
		});
		// Mirror of Add: moves the chosen selected rows, with their user objects, back to the
		// available model, deleting from the highest index down for the same index-shift reason.
		btnUserRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserTableModel model = (UserTableModel)userTable.getModel();
				SelectedUserTableModel selectedModel = (SelectedUserTableModel)userSelectedTable.getModel();
				int[] selection = userSelectedTable.getSelectedRows();
				List<Integer> removeList = new ArrayList<Integer>();

				for ( int i = 0; i < selection.length; i ++ )
				{
					Element el = (Element) selectedModel.getRowUserObject(selection[i]);
					Vector newRow = new Vector();
					newRow.addElement(selectedModel.getValueAt(selection[i], 0).toString());
					model.addRowEx(newRow, el);
		    		removeList.add(selection[i]);
				}
				for ( int i = removeList.size()-1; i >= 0; i-- ) {
					selectedModel.removeRow(removeList.get(i));
				}

				userSelectedTable.clearSelection();
				userTable.updateUI();

				userSelectedModel.fireTableChanged(null);
				userSelectedTable.updateUI();
			}
		});
		
		// In edit mode the selected users are loaded first, because updateUserTable skips any user
		// whose name already appears in the selected table.
		if ( type == TYPE_ADD_SHARE )
		    userModel.updateUserTable(nodeInfo);
        else {
            userSelectedModel.updateSelectedUserTable(nodeInfo);
		    userModel.updateUserTable(nodeInfo);
        }
		return panel;
    }
    
    /**
     * Returns false to keep the dialog open after showing an error, and true once the public
     * result fields are filled. strWebDavName is assigned before validation, so it keeps the
     * rejected text when the name check fails.
     */
    private boolean onOK()
    {
        if ( jchkEnable.isSelected() ) {
        	strWebDavName = jtfName.getText();
            if ( !isValidFolderName(strWebDavName) ) {
                jtfName.requestFocus();
                String errMsg = "Shared folder name " + QCentral.res.getNasString("invalid_char") + invalidChars;
                JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

    		// Read-only is recorded from the radio button whichever way the checkbox is set.
    		readOnly = jrbRO.isSelected();

    		SelectedUserTableModel model = (SelectedUserTableModel)userSelectedTable.getModel();
    		int cnt = model.getRowCount();
    		if ( cnt == 0 ) {
    			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("select_user_ng"),
    					"Error", JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		// Permission names come out in the selected table's row order, one entry per row.
    		List<String> permArr = new ArrayList<String>();
    		for ( int i = 0; i < cnt; i++ ) {
    			Element el = (Element) model.getRowUserObject(i);
    			String strName = "";
    			strName += model.getValueAt(i, 0).toString();
    			permArr.add(strName);
    		}
    		strPermArr = permArr.toArray(new String[permArr.size()]);
    	}
    	else {
    	    // With sharing off the name is empty and the permission array holds one empty string
    	    // rather than being zero-length, so callers get an array of length 1.
    	    strWebDavName = "";
    		readOnly = jrbRO.isSelected();
    		strPermArr = new String[]{""};
    	}
    	return true;
    }

	/**
	 * Whole-string match against folderPattern, so an empty name is rejected.
	 */
	public static boolean isValidFolderName(String name) {
		Matcher m = folderPattern.matcher(name);
		return m.matches();
	}
	

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel( new GridBagLayout() );

        // OK hides the dialog only after onOK succeeds; hide leaves the dialog alive, so its
        // fields stay readable after showDialog returns.
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if ( onOK() ) {
					pressed_OK = true;
					hide();
				}
            }
        });
        // Starts disabled; only the three listeners enable it, and in add mode no listener has
        // fired yet.
        btnOK.setEnabled(false);

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Cancel clears the flag and hides the dialog without touching the result fields.
            	pressed_OK = false;
                hide();
            }
        });
        
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
              new Insets(2, 0, 2, 10), 0, 0));
        
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));
        
        return panel;
    }
    
    /**
     * Inner class because it reads useLocal and userSelectedTable from the dialog; columnTags
     * names the XML attribute read for each column.
     */
    class UserTableModel extends MyTableModel
    {
        private final int[] columnWidth = new int[] { 180 } ;
        private final String[] columnNames = new String[] { "User name" };
        private final String[] columnTags = new String[] { "Name" };

        public UserTableModel() {	
            setColumn(columnNames);
        }
        
        /**
         * Rebuilds the available list from scratch: each user element of the chosen type is added
         * with its Name attribute as the row text and the element as the row's user object, unless
         * a selected row already has that same name. The scan compares every user against every
         * selected row.
         */
        public void updateUserTable(TargetInfo nodeInfo)
        {
            deleteAllRows();
            
            // 0 = local users, 1 = domain users
            int selectedType = useLocal ? 0 : 1;

            Collection c = nodeInfo.getNasUserCollectionByType(selectedType);

            for (Iterator itr = c.iterator(); itr.hasNext();)
            {
                Element el = (Element)itr.next();
                boolean isExist = false;
    			// userSelectedTable must already exist when this runs; createUserPanel creates it
    			// before any call here.
    			SelectedUserTableModel selectedModel = (SelectedUserTableModel)userSelectedTable.getModel();
    			int rowCnt = selectedModel.getRowCount();
    			for ( int row = 0; row < rowCnt; row++ ) {
    				Element elSelected = (Element) selectedModel.getRowUserObject(row);
    				if ( el.getAttribute("Name").equals(selectedModel.getValueAt(row, 0).toString()) ) {
    					isExist = true;
    					break;
    				}
    			}
    			if ( !isExist ) {
                    Vector newRow = new Vector();
                    for (int i = 0; i < columnTags.length; i++)
                    {
                        String text = el.getAttribute(columnTags[i]);
                        newRow.addElement(text);
                    }
                    addRowEx(newRow, el);
                }
            }

            fireTableChanged(null);
        }
    }
    
    /**
     * Holds the chosen users; each row's single column is the user name and its user object is an
     * XML element.
     */
    class SelectedUserTableModel extends MyTableModel
    {
        private final int[] columnWidth = new int[] { 180 } ;
        private final String[] columnNames = new String[] { "Selected user(s)" };
        private final String[] columnTags = new String[] { "Name" };

        public SelectedUserTableModel() {	
            setColumn(columnNames);
        }
        
        /**
         * Only TYPE_EDIT_SHARE loads rows; other modes just clear the table without firing a
         * change. Every share matching the folder's path and pool that has a DAV child adds its
         * RWList names and then its ROList names, split on commas, so RWList "u1,u2" gives two
         * rows. Each row's user object is that DAV element rather than a user element.
         */
        public void updateSelectedUserTable(TargetInfo nodeInfo)
        {
            deleteAllRows();

            if ( type == TYPE_EDIT_SHARE ) {
				List<Element> elShares = nodeInfo.getShareElements();
				for ( Element el : elShares ) {
					if ( dirInfo.getPath().equals(el.getAttribute("Folder")) && 
							dirInfo.getZfsName().equals(el.getAttribute("ZFS")) ) {
						NodeList nlDAV = el.getElementsByTagName("DAV");
						if ( nlDAV != null && nlDAV.getLength() > 0 ) {
							Element elDAV = (Element)nlDAV.item(0);
					        String strRW = elDAV.getAttribute("RWList");
					        if ( strRW.length() > 0 ) {
					        	String[] rwArr = strRW.split(",");
								for ( int i = 0; i < rwArr.length; i++ ) {
			                        Vector newRow = new Vector();
			                        newRow.addElement(rwArr[i]);
			                        addRowEx(newRow, elDAV);
								}
							}
					        String strRO = elDAV.getAttribute("ROList");
					        if ( strRO.length() > 0 ) {
					        	String[] roArr = strRO.split(",");
								for ( int i = 0; i < roArr.length; i++ ) {
			                        Vector newRow = new Vector();
			                        newRow.addElement(roArr[i]);
			                        addRowEx(newRow, elDAV);
								}
							}
						}
					}
				}
				fireTableChanged(null);
			}
        }
    }
    
    /**
     * Returns the user object of each selected row in table order, one per row: the user element
     * for users moved in with Add, the DAV element for users loaded in edit mode.
     */
    public Element[] getUserElement()
    {
        int userCnt = userSelectedModel.getRowCount();
        Element[] elUser = new Element[userCnt];
        for (int i=0; i<userCnt; i++)
        {
            elUser[i] = (Element) userSelectedModel.getRowUserObject(i);
        }
        return elUser;
    }
    
    /**
     * When the dialog is modal, show blocks until OK or Cancel hides it; the flag then chooses
     * between OK_OPTION and CANCEL_OPTION, and closing the window any other way gives
     * CANCEL_OPTION.
     */
    public int showDialog()
    {
        this.show();
        if ( pressed_OK )
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
    }
}
