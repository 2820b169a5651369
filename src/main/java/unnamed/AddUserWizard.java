/*
 * Collects the settings for a new user account in a modal two-step wizard dialog and exposes the
 * results through public fields. A configuration panel gathers name, password, quota, email,
 * description and group membership, validating them in its onOK before Next moves on. An iSCSI
 * panel lists the nodes from the TargetInfo and lets the user opt in as a CHAP user. The outer
 * onOK runs on Finish, adds the CHAP password checks and collects the selected node IDs. Callers
 * construct the dialog with a TargetInfo, call showDialog, and read the public fields only when it
 * returns 0.
 */
package unnamed;

import com.calronia.nas.QAccountManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.MyWizardPanel;

import org.w3c.dom.Element;

public class AddUserWizard extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Keys under which the two panels are registered with the wizard components; the order 0 then
	 * 1 is the order the wizard steps through them.
	 */
	public static final int PANEL_USER_CONFIG = 0;
	public static final int PANEL_ISCSI_NODE = 1;

    /**
     * Result fields filled by the two onOK methods; they hold meaningful values only after
     * showDialog has returned 0.
     */
    public String strName;
    public String strPasswd;
    public String[] groupIdArr;
    public String strEmail;
    public String strDesc;
    /**
     * Quota in megabytes after unit conversion; 0 when the quota field is left empty.
     */
    public Long quotaMB;
    public Boolean isChapUser;
    public String[] nodeIdArr;
    private MyTextField jtfUserName;
    private MyTextField jtfQuota;
    private MyTextField jtfEmail;
    private JPasswordField jpfPasswd;
    private JPasswordField jpfConfirmPasswd;
    /**
     * Passed to the username field's constructor.
     */
    private int nMaxNameLen = 32;

    private JTable table;
    private JTable selectedTable;
    private JScrollPane scrollPane;
    private JScrollPane selectScrollPane;
    private JButton btnAdd;
    private JButton btnRemove;

    private JComboBox jcbSizeUnit;
    private JEditorPane jepDesc;
    private JScrollPane jspDesc;
    
    private JCheckBox jchkIscsi;
    private JList jlstNode;
    

    /**
     * Source of existing users, groups and iSCSI nodes; both panels read it while they are built,
     * so it must be set before init runs.
     */
    private TargetInfo nodeInfo;
    /**
     * Set by the finish and cancel actions and read by showDialog once the modal dialog is closed.
     */
    private boolean pressed_OK = false;


    JWizardComponents wizardComponents = new DefaultJWizardComponents();


    public AddUserWizard() {
        init();
    }


    /**
     * Stores nodeInfo before calling init, because building the panels reads it.
     */
    public AddUserWizard(Frame owner, boolean modal, TargetInfo nodeInfo) {
        super(owner, modal);

        this.nodeInfo = nodeInfo;

        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle("Add User");

        // create wizard panels
        wizardComponents.addWizardPanel(PANEL_USER_CONFIG, new ConfigWizardPanel(wizardComponents, "Configuration"));
        wizardComponents.addWizardPanel(PANEL_ISCSI_NODE, new IscsiWizardPanel(wizardComponents, "iSCSI configuration"));

        // create main dialog layout
        getContentPane().setLayout(new GridBagLayout() );
        // Vertical weights 0.9, 0.01 and 0.09 give the panels most of the extra height, with the
        // separator and button row sharing the rest.
        getContentPane().add(wizardComponents.getWizardPanelsContainer(),	new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        getContentPane().add(new JSeparator(),								new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));

        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        getContentPane().add(buttonPanel,             						new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0,0) );

        // set button actions
        wizardComponents.setFinishAction(new FinishAction(wizardComponents) {
            // pressed_OK is set before validation, so a failed onOK leaves it true while the
            // dialog stays open; only Cancel or a later successful Finish decides the final value.
            public void performAction() {
                pressed_OK = true;
                // Disposing only on success keeps the dialog open so the user can correct the
                // field onOK has just cleared.
                if ( onOK() )
                    dispose();
            }
        });

        wizardComponents.setCancelAction(new CancelAction(wizardComponents) {
            public void performAction() {
                pressed_OK = false;
                dispose();
            }
        });

        setSize(500, 600);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);

    }


    /**
     * Blocks in show until the dialog is disposed, since it is modal when built with modal true,
     * then maps the outcome: 0 after a successful Finish, 2 after Cancel or closing the window.
     */
    public int showDialog() {
        // setup values before showing the dialog
        wizardComponents.updateComponents();

        super.show();
        if ( pressed_OK )
            return 0;
        else
            return 2;
    }


    /**
     * Runs on Finish. When the CHAP checkbox is ticked, it checks strPasswd, which is the value
     * the configuration panel's onOK captured. The password must be 12 to 16 characters long and
     * pass QAccountManager.isValidUserPasswd. For example, a 10-character password fails the
     * length check and both password fields are cleared.
     */
    private boolean onOK() {
        if(jchkIscsi.isSelected()){
            String errMsg = null;
            if(strPasswd.length() < 12 || strPasswd.length() > 16){
                errMsg = MyResources.getNasString("secret_len_ng");
                jpfPasswd.requestFocus();
            }else if(!QAccountManager.isValidUserPasswd(strPasswd)){
                errMsg = MyResources.getNasString("passwd_invalid");
                jpfPasswd.requestFocus();
            }
            if( errMsg != null ) {
                JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
                jpfPasswd.setText("");
                jpfConfirmPasswd.setText("");
                return false;
            }	
            // isChapUser records the checkbox state; it is false whenever the box is unticked,
            // even if nodes are selected.
            isChapUser = true;
        }else
        	isChapUser = false;
        	
    	// Node IDs are collected from the list selection whether or not CHAP is ticked, so
    	// nodeIdArr can be non-empty for a non-CHAP user.
    	Object[] selectedObjs = jlstNode.getSelectedValues();
    	nodeIdArr = new String[selectedObjs.length];
    	for(int i = 0 ; i < selectedObjs.length ; i ++){
    		NodeObj nodeObj = (NodeObj) selectedObjs[i];
    		nodeIdArr[i] = nodeObj.getID();
    	}
    	
        return true;

    } // onOK()

    /**
     * First wizard step. It builds the user form and the two group tables, moves User_Group into
     * the selected table by default, and validates everything in onOK before Next is allowed to
     * advance.
     */
    class ConfigWizardPanel extends MyWizardPanel {
    	private JLabel jlblUser;
    	private JLabel jlblIscsi;
    	private JLabel jlblPasswd;
		private JLabel jlblPwdRetype;
		private JLabel jlblGroup;
		private JLabel jlblSelectedGroup;
		private JLabel jlblQuota;
		private JLabel jlblEmail;
		private JLabel jlblDesc;

		public ConfigWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);

            JPanel panel = new JPanel( new GridBagLayout() );
            panel.add(createContainPanel(),				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10,30,10,30), 0, 0));

            init(title, panel);
        }
        
        /**
         * Builds both tables first because model.updateGroupTable, called at the end, reads
         * selectedTable to skip groups already selected. Moving that call earlier would
         * dereference a null table.
         */
        private JPanel createContainPanel() {
        	JPanel containPanel = new JPanel( new GridBagLayout() );
	        String[] sizeUnitStrings = { "GB", "MB" };
	       
	        //group
	        GroupTableModel model = new GroupTableModel();
			table = new JTable(model);
			table.setPreferredScrollableViewportSize(new Dimension(500, 200));
			table.setFillsViewportHeight(true);
			table.setShowGrid(false);
			table.setShowVerticalLines(false);
			table.setRowMargin(0);

			// Column width
	        TableColumn  column = null;
			// Applies the per-column widths from the model; each model defines one column at 180
			// pixels.
			for (int i = 0; i < model.columnWidth.length; i++) {
				column = table.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
	        }
			scrollPane = new JScrollPane(table);
			
			SelectedGroupTableModel selectedModel = new SelectedGroupTableModel();
			selectedTable = new JTable(selectedModel);
			selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
			selectedTable.setFillsViewportHeight(true);
			selectedTable.setShowGrid(false);
			selectedTable.setShowVerticalLines(false);
			selectedTable.setRowMargin(0);

			// Column width
	        for (int i = 0; i < selectedModel.columnWidth.length; i++) {
				column = selectedTable.getColumnModel().getColumn(i);
				column.setPreferredWidth(selectedModel.columnWidth[i]);
	        }
			selectScrollPane = new JScrollPane(selectedTable);
	        
	        JPanel quotaPanel = new JPanel( new GridBagLayout() );
	        quotaPanel.add(jtfQuota = new MyTextField(10),			new GridBagConstraints(0, 0, 1, 1, 0.9, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	        quotaPanel.add(jcbSizeUnit = new JComboBox(sizeUnitStrings),	new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,1,0), 0, 0));
	        
	        JPanel groupPanel = new JPanel( new GridBagLayout() );
	        groupPanel.add(jlblGroup = new JLabel("Group:"),		new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	        // The available-groups table and the selected-groups table each span four columns and
	        // six rows. The Add and Remove buttons sit in column 4 between them, with empty labels
	        // above and below taking the spare height so the buttons stay centred.
	        groupPanel.add(scrollPane,								new GridBagConstraints(0, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,10,0,5), 0, 0));
	        JLabel jlblBlock1 = new JLabel("");
	        groupPanel.add(jlblBlock1, 								new GridBagConstraints(4, 1, 1, 2, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        groupPanel.add(btnAdd = new JButton(MyResources.getNasString("btnAdd")),				new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
	        groupPanel.add(btnRemove = new JButton(MyResources.getNasString("btnRemove")),		new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), 0, 0));
	        JLabel jlblBlock2 = new JLabel("");
	        groupPanel.add(jlblBlock2, 								new GridBagConstraints(4, 5, 1, 2, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,5), 0, 0));
	        groupPanel.add(selectScrollPane,						new GridBagConstraints(5, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

	        containPanel.add(jlblUser = new JLabel("Username:"),						new GridBagConstraints(0, 0, 1, 1, 0.2, 0,   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(jtfUserName = new MyTextField(nMaxNameLen),				new GridBagConstraints(1, 0, 2, 1, 0.8, 0.05,GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,    new Insets(1,0,5,0), 0, 0));
	        containPanel.add(jlblPasswd = new JLabel("Password:"),						new GridBagConstraints(0, 1, 1, 1, 0.2, 0,   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(jpfPasswd = new JPasswordField(),							new GridBagConstraints(1, 1, 2, 1, 0.8, 0.05,GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,    new Insets(1,0,5,0), 0, 0));
	        containPanel.add(jlblPwdRetype = new JLabel("Retype password:"),			new GridBagConstraints(0, 2, 1, 1, 0.2, 0,   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(jpfConfirmPasswd = new JPasswordField(),					new GridBagConstraints(1, 2, 2, 1, 0.8, 0.05,GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,    new Insets(1,0,5,0), 0, 0));
	        containPanel.add(jlblQuota = new JLabel("Quota:"),							new GridBagConstraints(0, 3, 1, 1, 0.2, 0,   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(quotaPanel,												new GridBagConstraints(1, 3, 2, 1, 0.8, 0,   GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,new Insets(0,0,5,0), 0, 0));
	        containPanel.add(jlblEmail = new JLabel("Email:"),							new GridBagConstraints(0, 4, 1, 1, 0.2, 0,   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(jtfEmail = new MyTextField(128),							new GridBagConstraints(1, 4, 2, 1, 0.8, 0.05,GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,    new Insets(1,0,5,0), 0, 0));
	        containPanel.add(jlblDesc = new JLabel("Description:"),						new GridBagConstraints(0, 5, 1, 2, 0.2, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,5), 0, 0));
	        containPanel.add(jspDesc = new JScrollPane(jepDesc = new JEditorPane()),	new GridBagConstraints(1, 5, 2, 2, 0.8, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	        containPanel.add(groupPanel,												new GridBagConstraints(0, 7, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

	        jtfQuota.setHorizontalAlignment(MyTextField.RIGHT);
			btnAdd.setFocusPainted(false);
			btnRemove.setFocusPainted(false);
			
	        // Re-evaluates the Next button on every key release, so it is enabled only while the
	        // username is non-empty.
	        jtfUserName.addKeyListener( new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					update();
				}
			});

			// Moves the selected rows from the available table to the selected table. Each new row
			// is built from the element's attributes named by selectedModel.columnTags, and the
			// element is kept as the row's user object.
			btnAdd.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					GroupTableModel model = (GroupTableModel) table.getModel();
					SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
			 
					List <Integer> removeList = new ArrayList<Integer>();
					int[] selection = table.getSelectedRows();
					for (int i = 0; i < selection.length; i++) {
						Element el = (Element) model.getRowUserObject( selection[i] );
						java.util.Vector newRow = new java.util.Vector();
						for(int j = 0 ; j < selectedModel.columnTags.length ; j ++){
							String text = el.getAttribute(selectedModel.columnTags[j]);
							newRow.addElement(text);
						}
						selectedModel.addRowEx(newRow, el);
						removeList.add(selection[i]);
					}
					// Rows are removed from the highest index down so earlier indices stay valid.
					// With selection [1, 3], row 3 goes first, then row 1; going upward would
					// shift row 3 to index 2 after the first removal.
					for(int i = removeList.size() - 1 ; i >= 0 ; i --)
						model.removeRow(removeList.get(i));
					
					table.clearSelection();
					table.updateUI();
					selectedTable.updateUI();
				}
			});
			
			// Moves selected rows back to the available table. The new row carries only the group
			// name from column 0, together with the original element.
			btnRemove.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					GroupTableModel model = (GroupTableModel) table.getModel();
					SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
					int[] selection = selectedTable.getSelectedRows();
					List <Integer> removeList = new ArrayList<Integer>();
					for (int i = 0; i < selection.length; i++) {
						String groupName = selectedModel.getValueAt(selection[i], 0).toString();
						// User_Group cannot be deselected; each such row shows an error and is
						// skipped, while the other selected rows still move.
						if(groupName.equals("User_Group")){
							JOptionPane.showMessageDialog(null, "Cannot remove User_Group.", "Error", JOptionPane.ERROR_MESSAGE);
							continue;
						}
						Element el = (Element) selectedModel.getRowUserObject( selection[i] );
						java.util.Vector newRow = new java.util.Vector();
						newRow.addElement(groupName);
						model.addRowEx(newRow, el);
						removeList.add(selection[i]);
					}
					// Same reverse-order removal as in Add, limited to rows that were actually
					// moved.
					for(int i = removeList.size() - 1 ; i >= 0 ; i --)
						selectedModel.removeRow(removeList.get(i));
					selectedTable.clearSelection();
					table.updateUI();
					selectedTable.updateUI();
				}
			});
			
	        // Wires Enter-key focus movement through the form fields; the username field now has
	        // both this listener and the key-release listener above.
	        jtfUserName.addKeyListener(keyListener);
	        jpfPasswd.addKeyListener(keyListener);
	        jpfConfirmPasswd.addKeyListener(keyListener);
	        jtfQuota.addKeyListener(keyListener);
	        jtfEmail.addKeyListener(keyListener);

			model.updateGroupTable( nodeInfo);
			setDefaultSelected();
	        return containPanel;
        }

    	/**
    	 * Enables Next only when the username is non-empty. onOK relies on a non-empty name when
    	 * it reads its first character.
    	 */
    	public void update() {
    		if (jtfUserName.getText().length() > 0)
    			setNextButtonEnabled( true );
			else
				setNextButtonEnabled( false);
		}
        
        /**
         * Moves the first row named User_Group from the available table to the selected table. The
         * break after removeRow stops the loop before the shifted indices and the stale groupCnt
         * could be used; without a User_Group row, nothing changes.
         */
        public void setDefaultSelected(){
            GroupTableModel model = (GroupTableModel) table.getModel();
			SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
			
			int groupCnt = model.getRowCount();
			for(int i = 0 ; i < groupCnt ; i ++){
				Element el = (Element)model.getRowUserObject(i);
				if(!el.getAttribute("Name").equals("User_Group"))
					continue;
				java.util.Vector newRow = new java.util.Vector();
				for(int j = 0 ; j < model.columnTags.length ; j ++){
					String text = el.getAttribute(model.columnTags[j]);
					newRow.addElement(text);
				}
				selectedModel.addRowEx(newRow, el);
				model.removeRow(i);
				break;
			}
			
	        selectedTable.updateUI();
	        table.updateUI();

        }
        
	    /**
	     * Enter moves focus down the form in order: username, password, retype, quota, email,
	     * description. Other keys are ignored.
	     */
	    KeyListener keyListener = new KeyAdapter() {
	        public void keyPressed(KeyEvent e) {
	            Object source = e.getSource();
	            int key = e.getKeyCode();

	            if (source == jtfUserName && key == KeyEvent.VK_ENTER) {
	                jpfPasswd.requestFocus();
	            } else if (source == jpfPasswd && key == KeyEvent.VK_ENTER) {
	                jpfConfirmPasswd.requestFocus();
	            } else if (source == jpfConfirmPasswd && key == KeyEvent.VK_ENTER) {
	            	jtfQuota.requestFocus();
	            } else if (source == jtfQuota && key == KeyEvent.VK_ENTER) {
	            	jtfEmail.requestFocus();
	            } else if (source == jtfEmail && key == KeyEvent.VK_ENTER) {
	            	jepDesc.requestFocus();
	            }
	        }

	    }; // keyListener
	    

	    // check if the user already exist
	    private boolean userExist(String userName) {
	        // Compares case-insensitively against the Name attribute of every existing NAS user,
	        // so "Alice" clashes with an existing "alice".
	        Collection c = nodeInfo.getNasUserCollection();
	        Iterator itr = c.iterator();
	        while(itr.hasNext()) {
	            Element el = (Element)itr.next();
	            if(userName.equalsIgnoreCase(el.getAttribute("Name")))
	                return true;
	        }
	        return false;
	    }

	    /**
	     * Advances to the iSCSI step only when validation succeeds; otherwise the user stays on
	     * this panel.
	     */
	    public void next() {
	    	if ( onOK() ) {
	    		super.next();
	    	}
	    }

	    /**
	     * Validates in a fixed order and stops at the first failure, showing an error and
	     * returning false. The order is name clash, first character, allowed characters, password
	     * match, group count, email, quota and description. The result fields are assigned along
	     * the way, so a failure can leave earlier ones updated.
	     */
	    public boolean onOK() {
	    	SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
	    	int groupCnt = selectedModel.getRowCount();
	    	
	    	strName = jtfUserName.getText();

	        // A rejected username clears the field and disables Next, so the user must type again
	        // before retrying.
	        if (userExist(strName)){
	        	JOptionPane.showMessageDialog(this, "This name is already used, please use another name.", "Error", JOptionPane.ERROR_MESSAGE);
	 	        setNextButtonEnabled(false);
	 	       jtfUserName.requestFocus();
	 	       jtfUserName.setText("");
	        	return false;
	        }
	        if (!Character.isLetter(strName.charAt(0))) {
	        	String errMsg = null;
	        	//---Check first Character of User Name-------------------
	            errMsg = "The prefix of a username should be a letter.";
	        	JOptionPane.showMessageDialog(null, errMsg, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
	 	        setNextButtonEnabled(false);
	 	       jtfUserName.requestFocus();
	 	       jtfUserName.setText("");
	        	return false;
			}
	        if (!QAccountManager.isValidUserName(strName)) {
	        	String errMsg = null;
	            //---Check Special Character of User Name---------------
	            errMsg = "Username contains characters which are not allowed. Characters which are allowed include <a~z A~Z 0~9 - _ .>";
	        	JOptionPane.showMessageDialog(null, errMsg, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
	 	        setNextButtonEnabled(false);
	 	       jtfUserName.requestFocus();
	 	       jtfUserName.setText("");
	        	return false;
				
			}

	    	strPasswd = jpfPasswd.getText();

	        if ( !strPasswd.equals( jpfConfirmPasswd.getText() ) ) {
	            JOptionPane.showMessageDialog(this, "Please make sure you re-type your password correctly.", "Error", JOptionPane.ERROR_MESSAGE);
	            jpfPasswd.setText("");
	            jpfConfirmPasswd.setText("");
	            jpfPasswd.requestFocus();
	            return false;
	        }
	        
	        // At least one and at most 8 groups are allowed; for example 9 selected groups are
	        // rejected.
	        if(groupCnt == 0){
	        	JOptionPane.showMessageDialog(this, "Please select a group.", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
	        }
	        
	        if(groupCnt > 8){
	        	JOptionPane.showMessageDialog(this, "Cannot assign a user to more than 8 groups.", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
	        }
	        
	        // An email address is only checked when present; it must contain "@" after the first
	        // character. "a@b" passes, while "@b" and "ab" are rejected.
	        if(jtfEmail.getText().length() > 0 &&
	           jtfEmail.getText().indexOf("@") <= 0){
	        	JOptionPane.showMessageDialog(this, "Please check Email Address Format.", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
	        }
	        
	        // Group identifiers are taken from each selected row's element Name attribute, in
	        // table order.
	        groupIdArr = new String[groupCnt];
	        for(int i = 0 ; i < groupCnt ; i ++){
				Element el = (Element) selectedModel.getRowUserObject( i );
				groupIdArr [i] = el.getAttribute("Name");
	        }

	        if (jtfQuota.getText().length() > 0) {
				try {
					// The entered number is treated as MB, or multiplied by 1024 for GB; for
					// example 2 with GB gives 2048. Non-numeric text fails with a
					// NumberFormatException, clears the field and returns false.
					quotaMB = Long.parseLong(jtfQuota.getText());
					String sizeUnit = jcbSizeUnit.getSelectedItem().toString();
					if(sizeUnit.equals("GB"))
						quotaMB = quotaMB * 1024;
				} catch (NumberFormatException e) {
					jtfQuota.requestFocus();
					String message = "Invalid value for setting quota \"" + jtfQuota.getText()+ "\"";
					JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	                jtfQuota.setText("");
					return false;
				}
	        } else
	        	quotaMB = Long.parseLong("0");
	        
	        // Negative quotas are rejected after conversion; "-1" with GB becomes -1024 and fails
	        // here.
	        if (quotaMB < 0) {
	        	jtfQuota.requestFocus();
				String message = "Invalid value for setting quota \"" + jtfQuota.getText()+ "\"";
				JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
                jtfQuota.setText("");
				return false;
	        }
	        
	        strEmail = jtfEmail.getText();
	        strDesc = jepDesc.getText();
        
            // The description limit is counted in bytes of the platform default encoding, so
            // multi-byte characters reach 256 sooner than plain ASCII.
            int bytes = strDesc.getBytes().length;
            if(bytes > 256){
                JOptionPane.showMessageDialog(this, "Description Cannot over 256 bytes.", "Error", JOptionPane.ERROR_MESSAGE);
	        	return false;
            }else{
                // Double quotes are escaped with a backslash only after the length check, so the
                // stored string can be longer than 256 bytes.
                strDesc = strDesc.replace("\"", "\\\"");
            }
	        return true;
	    }
    }

    /**
     * Table model of the groups the user can still be added to, one Name column. The element
     * behind each row is kept as its user object.
     */
    class GroupTableModel extends MyTableModel {

    	public static final int COL_GROUPNAME = 0;
        private final int[] columnWidth = { 180 };
    	private final String[] columnNames = { "Group name" };
    	private final String[] columnTags  = { "Name" };


        public GroupTableModel() {
            setColumn( columnNames );
        }

        /**
         * Rebuilds the table from nodeInfo's group elements. It skips any group whose Name is
         * already in the selected table and any group with an empty GID. It also skips groups
         * whose numeric GID is 1000000 or more; for example GID 500 is listed and GID 1000000 is
         * not.
         */
        public void updateGroupTable( TargetInfo nodeInfo ) {
            deleteAllRows();
            List<Element> elGroups = nodeInfo.getGroupElement();
            
            for(Element el : elGroups){
            	boolean isExist = false;
            	SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
    			int rowCnt = selectedModel.getRowCount();
    			for(int row = 0 ; row < rowCnt ; row ++){
    				Element elSelected = (Element) selectedModel.getRowUserObject( row );
    				if(el.getAttribute("Name").equals(elSelected.getAttribute("Name"))){
    					isExist = true;
    					break;
    				}
    			}
    			if(isExist == false){
    				int range = 1000000;
    				String strGID = el.getAttribute("GID");
    				if(strGID.length() > 0){
    					// A GID that is not an integer makes parseInt throw NumberFormatException
    					// out of this method.
    					int gid = Integer.parseInt(strGID);
    					if (gid < range ) {
		                    java.util.Vector newRow = new java.util.Vector();
		                    for(int i = 0 ; i < columnTags.length ; i ++){
		                    	String text = el.getAttribute(columnTags[i]);
		                    	newRow.addElement(text);
		                    }
		                    addRowEx(newRow, el);
    					}
                    }
    			}
    		}
    		fireTableChanged( null );
        }
    }

    /**
     * Table model of the groups chosen for the new user; onOK reads group names and the count from
     * it.
     */
    class SelectedGroupTableModel extends MyTableModel {
    	public static final int COL_GROUPNAME = 0;
        private final int[] columnWidth = { 180 };
    	private final String[] columnNames = { "Selected group(s)" };
    	private final String[] columnTags  = { "Name" };


        public SelectedGroupTableModel() {
            setColumn( columnNames );
        }
    }

    /**
     * Second wizard step. It shows help text and the iSCSI node list inside a border whose title
     * is the CHAP checkbox. The node list is enabled only while that checkbox is ticked.
     */
    class IscsiWizardPanel extends MyWizardPanel {

        public IscsiWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);

            JPanel panel = new JPanel( new GridBagLayout() );
        	panel.add(createContainPanel(),	new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10,30,10,30), 0, 0));
        	init(title, panel);
        }
        
        private JPanel createContainPanel() {
	        JPanel panel = new JPanel( new GridBagLayout() );
	        JPanel nodePanel = new JPanel( new GridBagLayout() );
	        
	        JTextArea jtaHelpDesc = new JTextArea();
	        jtaHelpDesc.setLineWrap(true);
	        jtaHelpDesc.setWrapStyleWord(true);
	        jtaHelpDesc.setEditable(false);
	        java.awt.Font font = new java.awt.Font("Courier", Font.PLAIN, 12);
	        jtaHelpDesc.setFont(font);
	        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
	        jtaHelpDesc.setText(MyResources.getNasHelpString("iscsi_user_create_tip1"));
	        
	        JTextArea jtaHelpDesc2 = new JTextArea();
	        jtaHelpDesc2.setLineWrap(true);
	        jtaHelpDesc2.setWrapStyleWord(true);
	        jtaHelpDesc2.setEditable(false);
	        java.awt.Font font2 = new java.awt.Font("Courier", Font.PLAIN, 12);
	        jtaHelpDesc2.setFont(font2);
	        jtaHelpDesc2.setBackground(MyResources.COLOR_READONLY);
	        jtaHelpDesc2.setText(MyResources.getNasHelpString("iscsi_user_create_tip2"));
	        
	        Vector vector = new Vector();
            // Wraps each node element in a NodeObj; the list displays whatever NodeObj.toString
            // returns.
            Collection c = nodeInfo.getiScsiNodeCollection(0);
            Iterator itr = c.iterator();
            while(itr.hasNext()) {
                Element el = (Element)itr.next();
                NodeObj nodeObj = new NodeObj(el);
                vector.addElement(nodeObj);
            }

            jlstNode = new JList( vector );
        	JScrollPane listScroller = new JScrollPane(jlstNode);
	        
	        jchkIscsi = new JCheckBox("Add as CHAP User", false);
	        jchkIscsi.setFocusPainted(false);
	        
	        nodePanel.add(jtaHelpDesc2,			new GridBagConstraints(0, 0, 0, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,5,10), 0, 0));
	        JLabel jlblIscsi;
	        nodePanel.add(jlblIscsi = new JLabel(MyResources.getLabelString("Node")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.9, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,10,9,5), 0, 0));
	        nodePanel.add(listScroller,						new GridBagConstraints(1, 1, 0, 1, 0.0, 0.9, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,5,9,10), 0, 0));
	        
	     	// The checkbox is drawn as the border title of nodePanel rather than as one of its
	     	// children, so the enable loops below do not disable the checkbox itself.
	     	ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkIscsi, nodePanel, BorderFactory.createEtchedBorder());
	     	nodePanel.setBorder(componentBorder);
	     	
	     	// Each checkbox change sets every child of nodePanel enabled or disabled to match the
	     	// tick.
	     	jchkIscsi.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {
					Component[] comp = nodePanel.getComponents(); 
					for (int i = 0 ; i < comp.length ; i ++) {
						comp[i].setEnabled(jchkIscsi.isSelected());
				    }	  
				}
	     	});
	     	// Applies the initial state once; the checkbox starts unticked, so the help text,
	     	// label and list begin disabled.
	     	Component[] comp = nodePanel.getComponents(); 
	 		for (int i = 0 ; i < comp.length ; i ++) {
				comp[i].setEnabled(jchkIscsi.isSelected());
			}
	     	
	        panel.add(jtaHelpDesc,		new GridBagConstraints(0, 0, 0, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	        panel.add(nodePanel,	new GridBagConstraints(0, 1, 0, 1, 1.0, 0.9, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	        return panel;
        }
    }
    
    /**
     * List entry for one iSCSI node. It keeps the element and its Idx, ID and Name attributes read
     * at construction; the outer onOK reads getID for each selected entry.
     */
    class NodeObj {	    
        
	    private Element el;
		private String idx;
		private String id;
		private String name;
	    
	    public NodeObj(Element el) {
	    	this.el = el;
	    	this.idx = el.getAttribute("Idx");
	    	this.id = el.getAttribute("ID");
	    	this.name = el.getAttribute("Name");
	    }

	    public String getIdx() {
	      return idx;
	    }
        
	    public String getID() {
		      return id;
		}
	    
	    public String getName() {
		      return name;
		}
	    
	    public Element getElement() {
	      return el;
	    }
	    
	    /**
	     * The list shows the node ID when nodeInfo.is_sw_with reports the given feature string,
	     * and the node name otherwise.
	     */
	    public String toString() {
	    	if(nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
	    		return id;
	    	else
	    		return name;
	    }
	  }
}
