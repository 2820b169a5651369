/*
 * Collects a new group's name, description and member users, and checks them before reporting OK.
 * The left table lists users from nodeInfo, and the right table holds the chosen members. Add and
 * Remove move rows between the two tables, and each row keeps the user's DOM Element as its user
 * object. The caller runs showDialog, and only when it returns OK_OPTION do the public fields hold
 * the checked results.
 */
package unnamed;

import com.calronia.nas.QAccountManager;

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
import java.util.Collection;
import java.util.Iterator;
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

import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;

public class AddGroupDialog extends JDialog{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled by onOK, and read by the caller only after showDialog returns OK_OPTION.
	 */
	public String strName;
	public String[] userIdArr;
	public String strDesc;
	
	private TargetInfo nodeInfo;
	private MyTextField jtfGroupName;
	private int nMaxNameLen;
	private JTable table;
	private JTable selectedTable;
	private JScrollPane scrollPane;
	private JScrollPane selectScrollPane;
	private JButton btnAdd;
	private JButton btnRemove;
	private JEditorPane jepDesc;
	private JScrollPane jspDesc;
	private JLabel jlblGroupName, jlblEmail, jlblQuota, jlblDesc;
	private JButton btnOK, btnCancel;
	
	/**
	 * Set true only after onOK passes, and showDialog turns it into its return value.
	 */
	private boolean pressed_OK = false;

	public AddGroupDialog(Frame owner, boolean modal, TargetInfo nodeInfo) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		nMaxNameLen = 32;
		init();
	}

	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(MyResources.getNasString("title_add_group"));
		getContentPane().setLayout(new GridBagLayout());
		// The vertical weights 0.9, 0.01 and 0.09 give nearly all extra height to the content and
		// keep the separator and buttons thin.
		getContentPane().add(createContainPanel(), 	new GridBagConstraints(0,0,1,1,1.0,0.9,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(10,30,10,30),0,0));
		getContentPane().add(new JSeparator(),		new GridBagConstraints(0,1,1,0,1.0,0.01,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));		
		getContentPane().add(createButtonPanel(),	new GridBagConstraints(0,2,1,1,1.0,0.09,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		setSize(500,410);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
		// These calls must run after createContainPanel and createButtonPanel, because those
		// methods create the fields. The keyListener field initializer has already run before the
		// constructor body, so the listener exists here.
		jtfGroupName.addKeyListener(keyListener);
		btnAdd.addKeyListener(keyListener);		
		btnRemove.addKeyListener(keyListener);
		btnOK.addKeyListener(keyListener);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		String[] sizeUnitStrings = {"GB","MB"};
		UserTableModel model = new UserTableModel();
		table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
		table.setShowGrid(false);
		table.setShowVerticalLines(false);
		table.setRowMargin(0);
		TableColumn column = null;
		// The one column gets width 180, read from the model's columnWidth.
		for (int i=0;i<model.columnWidth.length;i++){
    		column = table.getColumnModel().getColumn(i);
    		column.setPreferredWidth(model.columnWidth[i]);
		}
		scrollPane = new JScrollPane(table);
		
		SelectedUserTableModel selectedModel = new SelectedUserTableModel();
		selectedTable = new JTable(selectedModel);
		selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		selectedTable.setFillsViewportHeight(true);
		selectedTable.setShowGrid(false);
		selectedTable.setShowVerticalLines(false);
		selectedTable.setRowMargin(0);
		
		for (int i=0;i<model.columnWidth.length;i++){
    		column = table.getColumnModel().getColumn(i);
    		column.setPreferredWidth(model.columnWidth[i]);
		}
		selectScrollPane = new JScrollPane(selectedTable);
		
		JPanel userPanel = new JPanel(new GridBagLayout());
		
		JLabel jlblUser;
		userPanel.add(jlblUser = new JLabel(MyResources.getNasLabelString("User")),new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));
		userPanel.add(scrollPane,								new GridBagConstraints(0,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,10,0,5),0,0));
		// Empty labels with vertical weight sit above and below the Add and Remove buttons, so the
		// buttons stay near the middle between the two lists.
		JLabel jlblBlock1 = new JLabel("");
		userPanel.add(jlblBlock1,								new GridBagConstraints(4,1,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,5,5),0,0));
		userPanel.add(btnAdd = new JButton(MyResources.getNasString("btnAdd")),				new GridBagConstraints(4,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));
		userPanel.add(btnRemove = new JButton(MyResources.getNasString("btnRemove")),	new GridBagConstraints(4,4,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));
		JLabel jlblBlock2 = new JLabel("");
		userPanel.add(jlblBlock2,								new GridBagConstraints(4,5,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,5),0,0));
		userPanel.add(selectScrollPane,							new GridBagConstraints(5,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		
		containPanel.add(jlblGroupName = new JLabel(MyResources.getNasLabelString("group_name")),new GridBagConstraints(0,0,1,1,0.2,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		containPanel.add(jtfGroupName = new MyTextField(nMaxNameLen),	new GridBagConstraints(1,0,2,1,0.8,0.05,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(1,0,5,0),0,0));
		containPanel.add(jlblDesc = new JLabel(MyResources.getNasLabelString("desc")),		new GridBagConstraints(0,1,1,2,0.2,0.5,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
		containPanel.add(jspDesc = new JScrollPane(jepDesc = new JEditorPane()),	new GridBagConstraints(1,1,2,2,0.8,0.2,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,5,0),0,0));		
		containPanel.add(userPanel,			new GridBagConstraints(0,3,3,2,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		
		btnAdd.setFocusPainted(false);		
		btnRemove.setFocusPainted(false);
		// keyReleased sees the text after the key has taken effect, so OK is enabled exactly while
		// the name is not empty.
		jtfGroupName.addKeyListener(new KeyAdapter(){
        	public void keyReleased(KeyEvent e) {
        		if(jtfGroupName.getText().length()>0)
        			btnOK.setEnabled(true);
        		else
        			btnOK.setEnabled(false);
			}
		});
		
		btnAdd.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			UserTableModel model = (UserTableModel) table.getModel();
    			SelectedUserTableModel selectedModel = (SelectedUserTableModel) selectedTable.getModel();
    			int[] selection = table.getSelectedRows();
    			List<Integer> removeList = new ArrayList<Integer>();
    			
    			for(int i=0; i<selection.length; i++){
    				// Each new row is built by reading, from the user's Element, the attribute
    				// named by each column tag. The Element goes along as the row's user object,
    				// so the user can be moved back later.
    				Element el = (Element) model.getRowUserObject(selection[i]);
    				Vector newRow = new Vector<Vector>();
    				for (int j=0;j<selectedModel.columnTags.length;j++){	
						String text = el.getAttribute(selectedModel.columnTags[j]);
						newRow.addElement(text);
    				}
    				selectedModel.addRowEx(newRow, el);
    				removeList.add(selection[i]);

    			}    		
    			// Rows are removed from the highest index down, because getSelectedRows is
    			// ascending. For selection {1,3}, row 3 goes first and then row 1. Removing row 1
    			// first would shift the old row 3 to index 2, and the wrong user would be removed.
    			for (int i=removeList.size()-1; i>=0; i--){
    				model.removeRow(removeList.get(i));
    			}
    			// The selection is cleared because after the removals the old indices point at
    			// different rows.
    			table.clearSelection();
    			table.updateUI();
    			selectedTable.updateUI();
    		}
		});
		
		// Mirrors Add: it moves the chosen members back to the available list, again removing in
		// reverse order.
		btnRemove.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			UserTableModel model = (UserTableModel) table.getModel();
    			SelectedUserTableModel selectedModel = (SelectedUserTableModel) selectedTable.getModel();
    			int[] selection = selectedTable.getSelectedRows();
    			List<Integer> removeList = new ArrayList<Integer>();
    			
    			for(int i=0; i<selection.length; i++){
    				Element el = (Element) selectedModel.getRowUserObject(selection[i]);
    				Vector newRow = new Vector<Vector>();
    				for (int j=0;j<model.columnTags.length;j++){	
						String text = el.getAttribute(model.columnTags[j]);
						newRow.addElement(text);
    				}
    				model.addRowEx(newRow, el);
    				removeList.add(selection[i]);
    			}   		
    			for (int i=removeList.size()-1; i>=0; i--){
    				selectedModel.removeRow(removeList.get(i));
    			}
    			selectedTable.clearSelection();
    			table.updateUI();
    			selectedTable.updateUI();
    		}
		});
		
		// Must run after selectedTable exists, because updateUserTable reads that table's model to
		// leave out users who are already chosen.
		model.updateUserTable(nodeInfo);
		return containPanel;
	}
	
	/**
	 * Enter moves focus from the name field to Add, then to Remove, then to OK. Enter on OK clicks
	 * it, which runs the same validation path as a mouse click.
	 */
	KeyListener keyListener = new KeyAdapter() {
    	public void keyPressed(KeyEvent e) {
    		Object source = e.getSource();
    		int key = e.getKeyCode();    		    			    		
    		if(source == jtfGroupName && key == KeyEvent.VK_ENTER){
    			btnAdd.requestFocus();
    		}else if(source == btnAdd && key == KeyEvent.VK_ENTER){
    			btnRemove.requestFocus();
    		}else if(source == btnRemove && key == KeyEvent.VK_ENTER){
    			btnOK.requestFocus();
    		}else if(source == btnOK && key == KeyEvent.VK_ENTER){
    			btnOK.doClick();
    		}
    	}
	};
	
	/**
	 * Checks run in this order: duplicate name, name format, each member's group count, and
	 * description size. Each failure shows a message and returns false, so the dialog stays open.
	 * For the two name failures the field is also cleared.
	 */
	private boolean onOK(){
		strName = jtfGroupName.getText();
		if(groupExist(strName)){		
			JOptionPane.showMessageDialog(this, MyResources.getNasString("name_exist"), "Error", JOptionPane.ERROR_MESSAGE);
			jtfGroupName.requestFocus();				
			jtfGroupName.setText("");
			return false;
		}
		// A group name must pass the same rule that QAccountManager.isValidUserName applies to
		// user names.
		if(!QAccountManager.isValidUserName(strName)){		
			String errMsg = null;
			errMsg = MyResources.getNasString("group_name_illegal");
			JOptionPane.showMessageDialog(null, errMsg, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			jtfGroupName.requestFocus();
			jtfGroupName.setText("");
			return false;
		}
		SelectedUserTableModel selectedModel = (SelectedUserTableModel) selectedTable.getModel();
		int userCnt = selectedModel.getRowCount();
		userIdArr = new String[userCnt];				
		for(int i=0; i<userCnt; i++){
			Element el = (Element) selectedModel.getRowUserObject(i);
			userIdArr[i] = el.getAttribute("Name");
			// A user who already counts 8 groups in nodeInfo is refused, and the whole save stops
			// at the first such user.
			if(nodeInfo.getGroupCntByUser(userIdArr[i])==8){
				JOptionPane.showMessageDialog(this, MyResources.getNasString("exceed_max_group_add_1")+userIdArr[i]+MyResources.getNasString("exceed_max_group_add_2"), "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		strDesc = jepDesc.getText();
		// The limit counts bytes in the platform default charset, not characters. In UTF-8, 100
		// characters of 3 bytes each give 300 bytes, which exceeds 256 and is rejected.
		int bytes = strDesc.getBytes().length;
		if(bytes > 256){
			JOptionPane.showMessageDialog(this, MyResources.getNasString("desc_oversize"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Quotes are escaped after the size check, so each quote adds one byte beyond the measured
		// length. For example, a"b becomes a\"b.
		strDesc = strDesc.replace("\"", "\\\"");
		
		return true;
	}
	
	/**
	 * Scans every group Element and compares the Name attribute exactly, so case matters.
	 */
	private boolean groupExist(String groupName){
		Collection c = nodeInfo.getNasGroupCollection();		
		Iterator itr = c.iterator();
		while(itr.hasNext()) {
			Element el = (Element)itr.next();
			if(groupName.equals(el.getAttribute("Name")))
				return true;
		}
		return false;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				if ( onOK() ) {
					pressed_OK = true;
					dispose();
				}
			}
		});
		// OK starts disabled until the name field listener sees text.
		btnOK.setEnabled(false);

		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		// Cancel and closing the window both leave pressed_OK false, so showDialog reports
		// CANCEL_OPTION.
		btnCancel.addActionListener(new ActionListener() {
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
	 * For a modal dialog, show blocks until dispose, so pressed_OK already holds the outcome when
	 * it is read.
	 */
	public int showDialog() {
		this.show();
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
	
	/**
	 * Model of users available to add, with a single Username column filled from each Element's
	 * Name attribute.
	 */
	class UserTableModel extends MyTableModel{
		private final int[] columnWidth = {180};
		private final String[] columnNames = {"Username"};
		private final String[] columnTags = {"Name"};
		
		public UserTableModel() {
			super();			
			setColumn(columnNames);			
		}
		
		public void updateUserTable(TargetInfo nodeInfo){
			// Rebuilds the list from scratch. It skips users already in the selected table
			// (matched by Name), users with an empty GID, and users whose GID is 1000000 or more.
			// For example, a GID of 999999 is listed and 1000000 is not. A GID that is not numeric
			// makes parseInt throw.
			deleteAllRows();
			
			List<Element> elUsers = nodeInfo.getUserElement();			
			for(Element el : elUsers){
				boolean isExist = false;
				SelectedUserTableModel selectedModel = (SelectedUserTableModel) selectedTable.getModel();
				int rowCnt = selectedModel.getRowCount();
				for(int row=0; row<rowCnt; row++){
					Element elSelected = (Element) selectedModel.getRowUserObject(row);
					if(el.getAttribute("Name").equals(elSelected.getAttribute("Name"))){
						isExist = true;
						break;
					}
				}
				if(!isExist){
					int range=1000000;
					String strGID = el.getAttribute("GID");
					if(strGID.length()>0){
						int gid = Integer.parseInt(strGID);
						if(gid<range){
							Vector newRow = new Vector<Vector>();
							for (int i=0;i<columnTags.length;i++){												
								String text = el.getAttribute(columnTags[i]);
								newRow.addElement(text);
							}
							addRowEx(newRow, el);
						}
					}
				}
			}
			// A null event reaches JTable as a full refresh after all rows are added.
			fireTableChanged(null);
		}
	}
	
	/**
	 * Model of chosen members. It uses the same Name tag as UserTableModel, so a row rebuilt from
	 * the Element has the same form in either table.
	 */
	class SelectedUserTableModel extends MyTableModel{
		private final int[] columnWidth = {180};
		private final String[] columnNames = {MyResources.getNasString("selected_users")};
		private final String[] columnTags = {"Name"};
		
		public SelectedUserTableModel() {
			super();			
			setColumn(columnNames);			
		}	
	}
}
