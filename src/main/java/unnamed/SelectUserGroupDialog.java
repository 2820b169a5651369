/*
 * Builds a dialog that lets the user move directory accounts between an available list and a
 * selected list, with one pair of tables for users and one for groups. Accounts come from
 * QCentral.getTargetInfo(), and the directory type decides whether local (type 0) or other (type
 * 1) collections are listed. Each row keeps its DOM Element as its user object, so moving a row
 * builds a new row from the "Name" attribute and carries the Element with it. showDialog rebuilds
 * the tables from the parent's current choice, waits while the dialog is shown, and after OK gives
 * the parent one array holding the selected users followed by the selected groups.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;

/**
 * The dialog is also registered as a listener on the four add/remove buttons, but its own
 * actionPerformed is empty, so the anonymous listeners do all the work.
 */
public class SelectUserGroupDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Fetched once at construction; every table reload queries its user and group collections.
	 */
	private TargetInfo nodeInfo;
	private MyTextField jtfShareName;
	private JTable userTable;
	private JTable userSelectedTable;
	private JTable groupTable;
	private JTable groupSelectedTable;
	private JScrollPane userScrollPane;
	private JScrollPane userSelectScrollPane;
	private JScrollPane groupScrollPane;
	private JScrollPane groupSelectScrollPane;
	private JButton btnUserAdd;
	private JButton btnUserRemove;
	private JButton btnGroupAdd;
	private JButton btnGroupRemove;
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Written only by the OK and Cancel listeners and read by showDialog after show() returns;
	 * showDialog resets it to false before each showing.
	 */
	private boolean pressed_OK = false;
	/**
	 * The owning dialog, used both to read the names already chosen (getSelectedTable) and to
	 * receive the result (setTable).
	 */
	private AddShareDialog parent;
	/**
	 * When true, type 0 collections are listed and the "User_Group" group is preselected at
	 * construction; when false, type 1 collections are listed.
	 */
	private boolean useLocal = true; 
   
   /**
    * The parent argument is cast to AddShareDialog, so any other Container throws
    * ClassCastException here. nodeInfo and useLocal must be set before init(), because building
    * the tables reads both.
    */
   public SelectUserGroupDialog(Container parent , Frame owner,boolean modal){
        super(owner , modal); 
        this.parent = (AddShareDialog)parent;
        nodeInfo = QCentral.getTargetInfo();
    	/* choose the select account type 
    	 *--local accounts when the directory type is 0
    	 */      
        useLocal = nodeInfo.getDirectoryType() == 0 ? true : false;
        
    	init();
   }
  
   /**
    * Puts three rows on the content pane: the table area (weighty 0.9), a separator (0.01) and the
    * OK/Cancel row (0.09), so most extra height goes to the tables. The size is then fixed at
    * 485x450 and resizing is turned off.
    */
   private void init(){
   	SwingUtilities.updateComponentTreeUI(this); 
   	this.setTitle("Select User/Group");
		this.getContentPane().setLayout(new GridBagLayout());	
   	this.getContentPane().add(createContainPanel(),new GridBagConstraints
			(0,0,1,1,1.0,0.9,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(10,30,10,30),0,0));
		this.getContentPane().add(new JSeparator(),  new GridBagConstraints
			(0,1,1,0,1.0,0.01,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));	
		this.getContentPane().add(createButtonPanel(),new GridBagConstraints
			(0,2,1,1,1.0,0.09,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
		this.setSize(485,450);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
   }  
                   
    /**
     * Builds the four tables, wires their add/remove buttons and loads the available lists. The
     * selected tables must exist before updateUserTable and updateGroupTable run, because those
     * methods read the selected models to skip names that are already chosen.
     */
    private JPanel createContainPanel(){  
    	 JPanel containPanel = new JPanel(new GridBagLayout());    	
    	 
    	 UserTableModel userModel = new UserTableModel();
         userTable = new JTable(userModel);
      	 userTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
         userTable.setFillsViewportHeight(true);
         userTable.setShowGrid(false);
         userTable.setShowVerticalLines(false);
         userTable.setRowMargin(0);    
         
         TableColumn userColumn = null;         
         // Each model declares one column with a preferred width of 180. Widths are applied by
         // index, so columnWidth must not be longer than the model's column count.
         for (int i = 0; i < userModel.columnWidth.length; ++i){
         	userColumn = userTable.getColumnModel().getColumn(i);
         	userColumn.setPreferredWidth(userModel.columnWidth[i]);  
         }   
                      	
         userScrollPane = new JScrollPane(userTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         
         SelectedUserTableModel userSelectedModel = new SelectedUserTableModel();
         userSelectedTable = new JTable(userSelectedModel);
         userSelectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
         userSelectedTable.setFillsViewportHeight(true);
         userSelectedTable.setShowGrid(false);
         userSelectedTable.setShowVerticalLines(false);
         userSelectedTable.setRowMargin(0);
         for (int i = 0; i < userSelectedModel.columnWidth.length; ++i){
         	userColumn = userSelectedTable.getColumnModel().getColumn(i);
         	userColumn.setPreferredWidth(userSelectedModel.columnWidth[i]);  
         }
         
         userSelectScrollPane = new JScrollPane(userSelectedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
         
         GroupTableModel groupModel = new GroupTableModel();
         groupTable = new JTable(groupModel);
         groupTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
         groupTable.setFillsViewportHeight(true);
         groupTable.setShowGrid(false);
         groupTable.setShowVerticalLines(false);
         groupTable.setRowMargin(0);  
             
         TableColumn groupColumn = null;         
         for (int i = 0; i < groupModel.columnWidth.length; ++i){
         	groupColumn = groupTable.getColumnModel().getColumn(i);
         	groupColumn.setPreferredWidth(groupModel.columnWidth[i]);  
         }   
                       	
         groupScrollPane = new JScrollPane(groupTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         
         SelectedGroupTableModel groupSelectedModel = new SelectedGroupTableModel();
         groupSelectedTable = new JTable(groupSelectedModel);
         groupSelectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
         groupSelectedTable.setFillsViewportHeight(true);
         groupSelectedTable.setShowGrid(false);
         groupSelectedTable.setShowVerticalLines(false);
         groupSelectedTable.setRowMargin(0);
         for (int i = 0; i < groupSelectedModel.columnWidth.length; ++i){
        	 groupColumn = groupSelectedTable.getColumnModel().getColumn(i);
        	 groupColumn.setPreferredWidth(groupSelectedModel.columnWidth[i]);  
         }         
         groupSelectScrollPane = new JScrollPane(groupSelectedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);          
                 
         // Column 0 holds the available table, spanning four columns and six rows. Column 4 holds
         // the buttons at rows 3 and 4, with empty labels above and below whose weighty of 1.0
         // push the buttons toward the vertical middle. Column 5 holds the selected table. The
         // group panel below uses the same layout.
         JPanel userPanel = new JPanel(new GridBagLayout());
         JLabel jlblUser;
         userPanel.add(jlblUser = new JLabel("User:"), new GridBagConstraints
				(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,5,0),0,0));	
         userPanel.add(userScrollPane, new GridBagConstraints
				(0,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,10,0,5),0,0));
         JLabel jlblBlock1 = new JLabel("");
         userPanel.add(jlblBlock1, new GridBagConstraints
				(4,1,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,5,5),0,0));	
         userPanel.add(btnUserAdd = new JButton(QCentral.res.getNasString("btnAdd")), new GridBagConstraints
				(4,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5),0,0));	
         userPanel.add(btnUserRemove = new JButton(QCentral.res.getNasString("btnRemove")), new GridBagConstraints
				(4,4,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));	
         JLabel jlblBlock2 = new JLabel("");
         userPanel.add(jlblBlock2, new GridBagConstraints
				(4,5,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,0,5),0,0));	
         userPanel.add(userSelectScrollPane, new GridBagConstraints
				(5,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
                 
         JPanel groupPanel = new JPanel(new GridBagLayout());
         JLabel jlblGroup;
         groupPanel.add(jlblGroup = new JLabel("Group:"), new GridBagConstraints
				(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,5,0),0,0));	
         groupPanel.add(groupScrollPane, new GridBagConstraints
				(0,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,10,0,5),0,0));
         JLabel jlblBlock3 = new JLabel("");
         groupPanel.add(jlblBlock3, new GridBagConstraints
				(4,1,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,5,5),0,0));	
         groupPanel.add(btnGroupAdd = new JButton(QCentral.res.getNasString("btnAdd")), new GridBagConstraints
				(4,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5),0,0));	
         groupPanel.add(btnGroupRemove = new JButton(QCentral.res.getNasString("btnRemove")), new GridBagConstraints
				(4,4,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0));	
         JLabel jlblBlock4 = new JLabel("");
         groupPanel.add(jlblBlock4, new GridBagConstraints
				(4,5,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,0,0,5),0,0));	
         groupPanel.add(groupSelectScrollPane, new GridBagConstraints
				(5,1,4,6,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
         
         containPanel.add(userPanel, new GridBagConstraints
				(0,0,3,2,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
         containPanel.add(groupPanel, new GridBagConstraints
				(0,2,3,2,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
              
         btnUserAdd.setFocusPainted(false);
         btnUserRemove.setFocusPainted(false);         
         btnGroupAdd.setFocusPainted(false);
         btnGroupRemove.setFocusPainted(false);         
        
         // Moves the highlighted rows from the available user table to the selected one. Each
         // row's Element is read, a new row is built from the selected model's column tags (only
         // "Name") and appended with that Element, and then the source rows are deleted.
         btnUserAdd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			UserTableModel model  = (UserTableModel) userTable.getModel();
			SelectedUserTableModel selectedModel = (SelectedUserTableModel) userSelectedTable.getModel();	 
			// The selected row indices are used directly as model indices, which holds because no
			// sorter or filter is installed on the table. If rows 1 and 3 of five are picked, both
			// are appended to the selected list, then row 3 is removed before row 1.
			int [] selection = userTable.getSelectedRows();
			List<Integer> removeList = new ArrayList<Integer>();
			for (int i =0 ; i < selection.length; i++)
			{				
				Element el  = (Element) model.getRowUserObject(selection[i]);
				
				Vector newRow = new Vector();
				for(int j=0; j<selectedModel.columnTags.length; j++){	 	
					String text = el.getAttribute(selectedModel.columnTags[j]);
					newRow.addElement(text);					
				}	
				selectedModel.addRowEx(newRow, el);				
				removeList.add(selection[i]);			
			}
			// remove from the end so earlier indices stay valid
			for (int i =removeList.size()-1 ; i >= 0 ; i--) 				
				model.removeRow(removeList.get(i));

			userTable.clearSelection();
			userTable.updateUI();
			userSelectedTable.updateUI();					
		}
         });
         
         // Reverse of the user add: highlighted rows in the selected table are appended to the end
         // of the available user table, so that table no longer keeps its original load order.
         btnUserRemove.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			UserTableModel model  = (UserTableModel) userTable.getModel();
			SelectedUserTableModel selectedModel = (SelectedUserTableModel) userSelectedTable.getModel();	 
			int [] selection = userSelectedTable.getSelectedRows();
			List<Integer> removeList = new ArrayList<Integer>();
			for (int i =0 ; i < selection.length; i++)
			{				
				Element el  = (Element) selectedModel.getRowUserObject(selection[i]);
				
				Vector newRow = new Vector();
				for(int j=0; j<model.columnTags.length; j++){	 	
					String text = el.getAttribute(model.columnTags[j]);
					newRow.addElement(text);					
				}				
				model.addRowEx(newRow, el);				
				removeList.add(selection[i]);				
			}
			// getSelectedRows gives indices in ascending order, so walking the list backwards
			// removes the highest index first and leaves the lower ones in place.
			for (int i =removeList.size()-1 ; i >= 0 ; i--) 				
				selectedModel.removeRow(removeList.get(i));

			userSelectedTable.clearSelection();
			userTable.updateUI();
			userSelectedTable.updateUI();					
		}
         });
         
         // Same move as for users, applied to the group tables.
         btnGroupAdd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			GroupTableModel model  = (GroupTableModel) groupTable.getModel();
			SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();	 
			int [] selection = groupTable.getSelectedRows();
			List<Integer> removeList = new ArrayList<Integer>();
			for (int i =0 ; i < selection.length; i++)
			{				
				Element el  = (Element) model.getRowUserObject(selection[i]);
				
				Vector newRow = new Vector();
				for(int j=0; j<selectedModel.columnTags.length; j++){	 	
					String text = el.getAttribute(selectedModel.columnTags[j]);
					newRow.addElement(text);					
				}	
				selectedModel.addRowEx(newRow, el);				
				removeList.add(selection[i]);				
			}
			for (int i =removeList.size()-1 ; i >= 0 ; i--) 				
				model.removeRow(removeList.get(i));

			groupTable.clearSelection();
			groupTable.updateUI();
			groupSelectedTable.updateUI();					
		}
         });
         
         // Moves highlighted selected groups back to the end of the available group table and
         // deletes them from the selected table, highest index first.
         btnGroupRemove.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
			GroupTableModel model  = (GroupTableModel) groupTable.getModel();
			SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();	 
			int [] selection = groupSelectedTable.getSelectedRows();
			List<Integer> removeList = new ArrayList<Integer>();
			for (int i =0 ; i < selection.length; i++)
			{				
				Element el  = (Element) selectedModel.getRowUserObject(selection[i]);
				
				Vector newRow = new Vector();
				for(int j=0; j<model.columnTags.length; j++){	 	
					String text = el.getAttribute(model.columnTags[j]);
					newRow.addElement(text);					
				}				
				model.addRowEx(newRow, el);				
				removeList.add(selection[i]);				
			}
			for (int i =removeList.size()-1 ; i >= 0 ; i--) 				
				selectedModel.removeRow(removeList.get(i));

			groupSelectedTable.clearSelection();
			groupTable.updateUI();
			groupSelectedTable.updateUI();					
		}
         });
         
         // These calls add the dialog's own empty actionPerformed as a second listener on each
         // button; the moves come from the anonymous listeners above.
         btnUserAdd.addActionListener(this);
         btnUserRemove.addActionListener(this);
         btnGroupAdd.addActionListener(this);
         btnGroupRemove.addActionListener(this); 
         
         // The selected tables are still empty here, so every account of the chosen type is loaded
         // into the available lists.
         userModel.updateUserTable(nodeInfo);
         groupModel.updateGroupTable(nodeInfo);
         if(useLocal)			
        	 setDefaultSelected();      
		
         return containPanel;                
   }
   /**
    * Moves the first available group whose "Name" equals "User_Group" into the selected group
    * table; if no group matches, nothing changes.
    */
   public void setDefaultSelected()
   {
	   GroupTableModel model  = (GroupTableModel) groupTable.getModel();
	   SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();	
	   int groupCnt = model.getRowCount();	    
	   for (int i = 0; i < groupCnt; i++) {			
			Element el  = (Element) model.getRowUserObject(i);				
			String groupName = el.getAttribute("Name");		
	
			if(groupName.equals("User_Group"))
			{			
				Vector newRow = new Vector();							
				for (int j = 0; j < model.columnTags.length; j++) {					
					String text = el.getAttribute(model.columnTags[j]);
					newRow.addElement(text);
				}
				selectedModel.addRowEx(newRow, el);	
				// Removing row i inside the loop works only because the loop breaks right after,
				// so the shifted indices are never used.
				model.removeRow(i);			
				break;	
			}						
		}
	   groupSelectedTable.updateUI();
	   groupTable.updateUI();	  
   }
   
   /**
    * Rebuilds all four tables from the names the parent reports as selected. Both selected tables
    * are emptied first, so the available lists reload with every account. Each available account
    * whose name is in the parent's array is then copied into the selected table, and a second pass
    * deletes those accounts from the available table. Users and groups are checked against the
    * same array, so a name that is both a user and a group is selected in both tables. Any earlier
    * selection in this dialog, including the default group, is replaced.
    */
   public void resetAllTable()
   {
	   String [] strSelArr = parent.getSelectedTable();
	// reset user table
		UserTableModel userModel = (UserTableModel) userTable.getModel();
		SelectedUserTableModel userSelectedModel = (SelectedUserTableModel) userSelectedTable.getModel();		
		
		// The selected model must be cleared before the available one is reloaded, because
		// updateUserTable skips names still in the selected table.
		userSelectedModel.updateSelectedUserTable(nodeInfo);
		userModel.updateUserTable(nodeInfo);
		
		int userCnt = userModel.getRowCount();
		
		// Copy pass: for each available user, the inner loop stops at the first matching name in
		// strSelArr, so a name listed twice is still copied only once.
		for (int i = 0; i < userCnt; i++) {			
			Element el  = (Element) userModel.getRowUserObject(i);				
			String userName = el.getAttribute("Name");		
			for(int j = 0; j < strSelArr.length; j++)
			{
				if (userName.equals(strSelArr[j])){
					Vector newRow = new Vector();							
					for (int k = 0; k < userModel.columnTags.length; k++) {					
						String text = el.getAttribute(userModel.columnTags[k]);
						newRow.addElement(text);
					}
					userSelectedModel.addRowEx(newRow, el);				
				
					break;
				}	
			}							
		}
		
		// Delete pass: i moves forward only when nothing is removed, because removing row i shifts
		// the next row into index i, and userCnt is read again after each removal. With rows [a,
		// b, c] and b selected, i stays 1 after b is removed and then checks c.
		for (int i = 0; i < userCnt;) {			
			Element el  = (Element) userModel.getRowUserObject(i);	
			
			String userName = el.getAttribute("Name");
			
			boolean remove = false;
			
			for(int j = 0; j < strSelArr.length; j++)
			{
				if (userName.equals(strSelArr[j])){
					remove = true;
					break;
				}						
			}
			
			if(remove){
				userModel.removeRow(i);
				userCnt = userModel.getRowCount();
			} else
				i++;
		}

	// reset group table
		GroupTableModel groupModel  = (GroupTableModel) groupTable.getModel();
		SelectedGroupTableModel groupSelectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();
		
		// Same order as for users: empty the selected groups, then reload every group of the
		// current type.
		groupSelectedModel.updateSelectedGroupTable(nodeInfo);
		groupModel.updateGroupTable(nodeInfo);
		
		int groupCnt = groupModel.getRowCount();
	    for (int i = 0; i < groupCnt; i++) {
			Element el  = (Element) groupModel.getRowUserObject(i);
			
			String groupName = el.getAttribute("Name");		
			for(int j = 0; j < strSelArr.length; j++)
			{
				if (groupName.equals(strSelArr[j])){					
					Vector newRow = new Vector();							
					for (int k = 0; k < groupModel.columnTags.length; k++) {					
						String text = el.getAttribute(groupModel.columnTags[k]);
						newRow.addElement(text);
					}
					groupSelectedModel.addRowEx(newRow, el);				
					break;
				}
			}					
		}
		
		// Same delete pass as for users: groupCnt is read again after each removal, and i moves
		// forward only when the row stays.
		for (int i = 0; i < groupCnt;) {			
			Element el  = (Element) groupModel.getRowUserObject(i);	
			
			String groupName = el.getAttribute("Name");
			
			boolean remove = false;
			
			for(int j = 0; j < strSelArr.length; j++)
			{
				if (groupName.equals(strSelArr[j])){
					remove = true;
					break;
				}						
			}
			
			if(remove){
				groupModel.removeRow(i);
				groupCnt = groupModel.getRowCount();
			} else
				i++;
		} 		   
   }  

   /**
    * Model for available users; its Name-only column tags are also used to build rows moved back
    * from the selected table.
    */
   class UserTableModel extends MyTableModel
	{		
		private final int columnWidth[] = {180};
		private final String columnNames[] =  {"User name"};
		private final String columnTags[] = {"Name"};		
		
		public UserTableModel() { setColumn(columnNames); }		
				
		/**
		 * Replaces all rows with the user collection of the current type, skipping any Element
		 * whose "Name" matches a row already in the selected user table, then tells listeners the
		 * whole table changed.
		 */
		public void updateUserTable(TargetInfo nodeInfo){			
			deleteAllRows();						
			// Turns useLocal into the type key for the collection query: 0 for local accounts, 1
			// otherwise.
			int selectedType = useLocal ? 0 : 1;
			Collection c = nodeInfo.getNasUserCollectionByType(selectedType);			
			Iterator itr = c.iterator();
			while(itr.hasNext()) {
				Element el = (Element) itr.next();	
				
				boolean isExist = false;
				
				// For each loaded account the selected table is scanned from the start, so a load
				// costs accounts times selected rows comparisons.
				SelectedUserTableModel selectedModel = (SelectedUserTableModel) userSelectedTable.getModel();	
				
				int rowCnt = selectedModel.getRowCount();
				for(int row = 0; row < rowCnt; row++){
					Element elSelected  = (Element) selectedModel.getRowUserObject(row);	
					if(el.getAttribute("Name").equals(elSelected.getAttribute("Name"))){
						isExist = true;
						break;
					}
				}
				if(!isExist) {
					Vector newRow = new Vector();
					for(int i=0; i<columnTags.length; i++){	 	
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
    * Model for selected users; rows are added only by the move listeners and by resetAllTable.
    */
   class SelectedUserTableModel extends MyTableModel
	{	
		private final int columnWidth[] = {180};
		private final String columnNames[] =  {"Selected user(s)"};
		private final String columnTags[] = {"Name"};		
		
		public SelectedUserTableModel() { setColumn(columnNames); }			
		   
		/**
		 * Does not use nodeInfo; it only empties the table.
		 */
		public void updateSelectedUserTable(TargetInfo nodeInfo){			
			deleteAllRows();
		}
		
  }
  
	/**
	 * Model for available groups, built like the user model but from the group collections.
	 */
	class GroupTableModel extends MyTableModel
	{		
		private final int columnWidth[] = {180};
		private final String columnNames[] =  {"Group name"};		
		private final String columnTags[] = {"Name"};	   	
	
		public GroupTableModel() { setColumn(columnNames); }		
				
		/**
		 * Same load and duplicate filter as updateUserTable, applied to the group collection and
		 * the selected group table.
		 */
		public void updateGroupTable(TargetInfo nodeInfo){			
			deleteAllRows();						
			int selectedType = useLocal ? 0 : 1;
			Collection c = nodeInfo.getNasGroupCollectionByType(selectedType);		
			Iterator itr = c.iterator();
			while(itr.hasNext()) {
				Element el = (Element) itr.next();
				
				boolean isExist = false;
				
				SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();	
				
				int rowCnt = selectedModel.getRowCount();
				for(int row = 0; row < rowCnt; row++){
					Element elSelected  = (Element) selectedModel.getRowUserObject(row);	
					if(el.getAttribute("Name").equals(elSelected.getAttribute("Name"))){
						isExist = true;
						break;
					}
				}
				
				if(!isExist) {
					Vector newRow = new Vector();
					for(int i=0; i<columnTags.length; i++){	 	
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
    * Model for selected groups; getGroupElement returns these rows.
    */
   class SelectedGroupTableModel extends MyTableModel
	{		
		private final int columnWidth[] = {180};
		private final String columnNames[] =  {"Selected group(s)"};
		
		private final String columnTags[] = {"Name"};			
		
		public SelectedGroupTableModel() { setColumn(columnNames); }				
		
		/**
		 * Like its user counterpart, this only empties the table and does not use nodeInfo.
		 */
		public void updateSelectedGroupTable(TargetInfo nodeInfo){			
			deleteAllRows();
		}
		
   }
    
   /**
    * Empty; the button actions are handled by the anonymous listeners in createContainPanel.
    */
   public void actionPerformed(ActionEvent e){}
   
   /**
    * Returns true, so the OK listener always records the press and hides the dialog.
    */
   private boolean onOK(){   	
      return true;   
   }
   
   /**
    * Builds the OK and Cancel buttons in grid columns 1 and 2 with 10 pixels between them. Both
    * hide the dialog rather than dispose it, so showDialog can show the same instance and its
    * tables again.
    */
   private JPanel createButtonPanel(){   	
      JPanel panel = new JPanel(new GridBagLayout());
		
	   btnOK = new JButton("OK");
      btnOK.setMnemonic('O');
      btnOK.setFocusPainted(false);	 
      btnOK.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            if(onOK()){
               pressed_OK = true;
               // When the dialog was built modal, hiding it ends the blocking show() in
               // showDialog, which then reads pressed_OK.
               SelectUserGroupDialog.this.hide();
            }
         }
      });
      
	   btnCancel = new JButton("Cancel");
      btnCancel.setMnemonic('C');
      btnCancel.setFocusPainted(false);
      btnCancel.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            pressed_OK =false;
            SelectUserGroupDialog.this.hide();
         }
      });
      
		
	   panel.add(btnOK, new GridBagConstraints
	    (1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,0,2,10),0,0));
	   panel.add(btnCancel, new GridBagConstraints
	   	(2,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,10,2,0),0,0));
 
	    return panel;   
   } 
   
   /**
    * Returns the Elements of the selected user table in row order; the array is empty when no user
    * is selected.
    */
   public Element[] getUserElement()
   {
	   SelectedUserTableModel userSelectedModel = (SelectedUserTableModel) userSelectedTable.getModel();
	   int userCnt = userSelectedModel.getRowCount();
	   Element elUser[] = new Element[userCnt]; 
	   for(int i = 0; i < userCnt; i++)
		   elUser[i] = (Element) userSelectedModel.getRowUserObject(i);
	   return elUser;
   }
   
   /**
    * Same as getUserElement, for the selected group table.
    */
   public Element[] getGroupElement()
   {
	   SelectedGroupTableModel groupSelectedModel = (SelectedGroupTableModel) groupSelectedTable.getModel();
	   int groupCnt = groupSelectedModel.getRowCount();
	   Element elGroup[] = new Element[groupCnt]; 
	   for(int i = 0; i < groupCnt; i++)
		   elGroup[i] = (Element) groupSelectedModel.getRowUserObject(i);
	   return elGroup;
   }
   
   /**
    * Returns 0 after OK and 2 after Cancel or closing the window. Only the OK path calls
    * parent.setTable, so cancelling leaves the parent's table unchanged.
    */
   public int showDialog() {
	   // The tables are rebuilt from the parent's current choice before every showing, so moves
	   // made during an earlier cancelled showing are dropped.
	   resetAllTable();
      pressed_OK = false;
      show();    
      
      if(pressed_OK) {     
    	  Element [] userEle = getUserElement(); 
    	  Element [] groupEle = getGroupElement(); 
    	 
          int userCnt = userEle.length;
          int groupCnt = groupEle.length;
                    
          // Users come first and groups follow. With 2 users and 1 group the array has length 3,
          // with the users at indexes 0 and 1 and the group at index 2.
          Element [] selEle = new Element[userCnt + groupCnt];
         
           
          for(int i = 0; i < userCnt; i++)
        	  selEle[i] = userEle[i];
          // userCnt is reused as the write position and grows by one for each group after the
          // users have been copied.
          for(int j = 0; j < groupCnt; j++) {
        	  selEle[userCnt] = groupEle[j];
        	  userCnt++;
          }
          parent.setTable(selEle);
         return 0;
      }
      return 2;    
   }   
}
