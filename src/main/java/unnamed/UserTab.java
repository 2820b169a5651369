/*
 * Shows the iSCSI users of one target in a two-column Swing table, one row per user Element from
 * nodeInfo, and offers a right-click menu to create, set nodes for, delete or edit users. The
 * table model picks its second column once, from a software flag in nodeInfo, and rebuilds its
 * rows whenever updateTab is called. Each menu action first pauses QCentral's refresh, shows a
 * modal dialog or confirmation, and on approval runs the server call on a new thread.
 * processResult then feeds the reply back into nodeInfo and QCentral, and refresh restarts with
 * 10L after success or 0L otherwise.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("serial")
class UserTab extends ConfigTabPanel implements ActionListener, ListSelectionListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Used both to build the dialogs and for the iscsi calls made on worker threads.
	 */
	private QTarget	server;
	/**
	 * Read by UserTableModel's constructor and the popup menu, so it must be set before either is
	 * created.
	 */
	TargetInfo		nodeInfo;
	public JTable		tableView;
	public JScrollPane	scrollpane;
	
	public UserTab(int index, QTarget server, TargetInfo nodeInfo){
		super(index);
		
		this.server		= server;
		this.nodeInfo	= nodeInfo;
		
		setLayout(new BorderLayout());
		// Must come after the nodeInfo assignment above, because the model constructor reads the
		// outer nodeInfo; constructed earlier, it would see null.
		UserTableModel m_UserDataModel	= new UserTableModel();
        tableView						= new JTable(m_UserDataModel);
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the preferred widths set below (150, then 400 or 600) are kept as
        // they are, and the scroll pane scrolls sideways instead of squeezing the columns.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn column = null;

        // columnWidth and tableHeaders hold one entry per model column, in the same order the
        // model constructor added them.
        for (int i = 0; i < m_UserDataModel.columnWidth.length; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(m_UserDataModel.columnWidth[i]);
        }
        
        // A single renderer instance is shared by every column; each header value is a String[]
        // taken from tableHeaders.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < m_UserDataModel.tableHeaders.length; i++){
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(m_UserDataModel.tableHeaders[i]);
        }
		
		scrollpane = new JScrollPane(tableView);
		add(scrollpane);

		// The listener is also attached to the scroll pane so a popup can open outside the table's
		// rows, where only Create is offered.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		scrollpane.addMouseListener(popupListener);
		
		updateTab(nodeInfo);
	}
	
	public int getNumRows(){
		UserTableModel model = (UserTableModel)tableView.getModel();
		return model.getRowCount();
	}
	
	public void setViewPortSize(Dimension d){
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	public void actionPerformed(ActionEvent e){
	}
	
	public void valueChanged(ListSelectionEvent e){
	}
	
	/**
	 * Selection is saved as view row positions, not as users, and reapplied after the rebuild. For
	 * example, if rows 0 and 4 were selected and the new data has 3 rows, only row 0 is selected
	 * again.
	 */
	public void updateTab(TargetInfo newNodeInfo) {
		int	a[]	= tableView.getSelectedRows();
		UserTableModel model = (UserTableModel)tableView.getModel();
		model.updateDataTable(newNodeInfo);
		for (int i = 0; i < a.length; i++)
			if (a[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(a[i], a[i]);
	}
	
	class UserTableModel extends MyTableModel{
	    public static final int 	COL_NODE 	= 1;
	    
	    /**
	     * Parallel lists with one entry per column at the same index: width, header text, column
	     * name and the XML attribute the cell is read from.
	     */
	    private ArrayList	columnWidthList = new ArrayList();
	    private ArrayList	tableHeaderList = new ArrayList();
	    private ArrayList	columnNameList 	= new ArrayList();
	    private ArrayList	columnTagList 	= new ArrayList();

	    private Integer		columnWidth[];
	    private Object		tableHeaders[][];
	    private String		columnNames[];
	    private String		columnTags[];
	    
		public UserTableModel(){
			columnWidthList.add(Integer.valueOf(150));
			tableHeaderList.add(new String[] {MyResources.getString("User")});
			columnNameList.add("User");
			columnTagList.add("Name");
			// With this flag the second column shows the NodeID attribute at width 400; otherwise
			// it shows NodeName at width 600.
			if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS")){
				columnWidthList.add(Integer.valueOf(400));
				tableHeaderList.add(new String[] {MyResources.getString("node_idx")});
				columnNameList.add("NodeID");
				columnTagList.add("NodeID");
			}else{
				columnWidthList.add(Integer.valueOf(600));
				tableHeaderList.add(new String[] {MyResources.getString("node_name")});
				columnNameList.add("NodeName");
				columnTagList.add("NodeName");
			}
			
			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);
			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray(tableHeaders);
			
			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);
			columnTags	= new String[columnTagList.size()];
			columnTagList.toArray(columnTags);
			
			// These plain names go to the model, while the localized text seen in the headers is
			// set per column from tableHeaders in the UserTab constructor.
			setColumn(columnNames);
		}
		
	    /**
	     * Rebuilds every row from scratch: each user Element becomes one row whose cells are the
	     * attributes named in columnTags, in column order.
	     */
	    public void updateDataTable(TargetInfo nodeInfo){
	    	deleteAllRows();
	    	Collection c = nodeInfo.getiScsiUserCollection();
	    	Iterator itr = c.iterator();
	    	while (itr.hasNext()){
	    		Element el = (Element)itr.next();
				Vector newRow	= new Vector();
				for (int col=0;col<columnTags.length;col++){
					String text = el.getAttribute(columnTags[col]);
					newRow.addElement(text);
				}
				// The Element is kept as the row's user object; the popup later reads it back with
				// getRowUserObject and casts it to Element.
				addRowEx(newRow, el);
	    	}

	    	// A single notification is sent after all rows are added, not one per row.
	    	fireTableDataChanged();
	    }
	}
	
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		/**
		 * Called on both press and release because the popup trigger arrives on press on some
		 * platforms and on release on others.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Object UserObjs[] = null;
				Point p = new Point(e.getX(),e.getY());
				tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);
				
				UserTableModel model = (UserTableModel)tableView.getModel();
				if (row >= 0) {
					int selection[] = tableView.getSelectedRows();
					// getSelectedRows is in ascending order, so binarySearch works here. If rows 1
					// and 3 are selected and row 3 is right-clicked, both users are used;
					// right-clicking row 2 replaces the selection with row 2 alone.
					if (Arrays.binarySearch(selection,row)>=0) {
						UserObjs = new Object[selection.length];
						for (int i=0; i<selection.length; i++){
							// View indices are turned into model indices before the user object is
							// looked up.
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							UserObjs[i] = model.getRowUserObject(selection[i]);
						}
					}else{
						UserObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						UserObjs[0] = model.getRowUserObject(row);
					}
				}

				// When no row lies under the pointer, UserObjs stays null and the menu has only
				// Create.
				UserPopupMenu popup = new UserPopupMenu(UserObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	public class UserPopupMenu extends JPopupMenu implements ActionListener{
		Object[]	m_selectedUserObjs;
		JMenuItem	m_jmiCreate;
		JMenuItem	m_jmiModify;
		JMenuItem	m_jmiSetNode;
		JMenuItem	m_jmiDelete;
		
		public UserPopupMenu(Object UserObjs[]){
			m_selectedUserObjs = UserObjs;
			
			m_jmiCreate = new JMenuItem(MyResources.getString("Create"));
			m_jmiCreate.addActionListener(this);
			this.add(m_jmiCreate);
			
			// Set node, Delete and Properties are added only when at least one user is chosen.
			if (m_selectedUserObjs != null && m_selectedUserObjs.length>0){
				Element el = (Element)m_selectedUserObjs[0];
				// Set node appears only with the WITH_QSAN_ISCSI_PRO flag and a MAX_NODE
				// capability above 2. It is disabled, like Properties below, when several users
				// are chosen; Delete acts on all of them.
				if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_PRO") && nodeInfo.getiScsiCapability("MAX_NODE")>2){
					m_jmiSetNode = new JMenuItem(MyResources.getString("user_set_node"));
					m_jmiSetNode.addActionListener(this);
					this.add(m_jmiSetNode);
					
					if (m_selectedUserObjs.length>1)
						m_jmiSetNode.setEnabled(false);
				}

				m_jmiDelete = new JMenuItem(MyResources.getString("Delete"));
				m_jmiDelete.addActionListener(this);
				this.add(m_jmiDelete);
				this.addSeparator();
				
				m_jmiModify = new JMenuItem(MyResources.getString("Properties"));
				m_jmiModify.addActionListener(this);
				this.add(m_jmiModify);
				if (m_selectedUserObjs.length>1)
					m_jmiModify.setEnabled(false);
			}
		}
		
		/**
		 * Returns 0 on success, after merging the reply into nodeInfo and publishing it through
		 * QCentral. Returns -1 after showing the server's error message when the error code is
		 * nonzero, and -2 when no document came back.
		 */
		public int processResult(Document docRet){
			if (docRet != null){
				if (XmlUtils.getErrCode(docRet) == 0){
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				}else{
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this,errMsg,MyResources.getString("evt_err"),JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			}
			return -2;
		}
		
		/**
		 * Refresh is stopped first, so every branch below must restart it, either in an else
		 * branch or in the worker thread's finally block.
		 */
		public void actionPerformed(ActionEvent e){
			QCentral.stopRefresh();
			
			if (e.getSource()==m_jmiCreate){
				final UserCreateDialog dlg = new UserCreateDialog(null,true,server,nodeInfo);
				// Only a 0 result from showDialog leads to a server call; any other result just
				// restarts refresh.
				if (dlg.showDialog()==0){
					// The server call runs off the event thread. The dialog was modal, so its
					// fields are final once showDialog returns.
					Thread thread = new Thread(new Runnable(){
						public void run(){
							int processret = -1;
							try{
								Document docRet = server.iscsi.createUser(nodeInfo.getIP(),
																		  nodeInfo.getLoginUserName(),
																		  nodeInfo.getLoginPassword(),
																		  dlg.strName,
																		  dlg.strSecret,
																		  dlg.nodeIdArr);
								processret = processResult(docRet);
							}catch(QResponseException ex){
								JOptionPane.showMessageDialog(null,ex.getMessage(),MyResources.getString("evt_err"),JOptionPane.ERROR_MESSAGE);
							}finally{
								// The finally block restarts refresh even when the call throws.
								// processret stays -1 in that case, which gives 0L.
								QCentral.startRefresh((processret==0)?10L:0L);
							}
						}
					});
					thread.start();
				}else{
					QCentral.startRefresh(0L);
		        }
			}else if (e.getSource()==m_jmiModify){
				// Properties is enabled only for a single selection, so the first object is the
				// one being edited.
				Element el = (Element)m_selectedUserObjs[0];
				String userName = el.getAttribute("Name");
				final UserModifyDialog dlg = new UserModifyDialog(null,true,server,nodeInfo,userName);
				if (dlg.showDialog()==0){
					// The ID is captured as a final local before the thread starts, while the
					// dialog was given the user's Name.
					final String userID = el.getAttribute("ID");
					Thread thread = new Thread(new Runnable(){
						public void run(){
							int	processret = -1;
							try{
								Document docRet = server.iscsi.setUserProp(nodeInfo.getIP(),
																		   nodeInfo.getLoginUserName(),
																		   nodeInfo.getLoginPassword(),
																		   userID,
																		   dlg.strName,
																		   dlg.strSecret);
								processret = processResult(docRet);
							}catch(QResponseException ex){
								JOptionPane.showMessageDialog(null,ex.getMessage(),MyResources.getString("evt_err"),JOptionPane.ERROR_MESSAGE);
							}finally{
								QCentral.startRefresh((processret==0)?10L:0L);
							}
						}
					});
					thread.start();
				}else{
					QCentral.startRefresh(0L);
				}
			}else if (e.getSource()==m_jmiSetNode){
				Element el = (Element)m_selectedUserObjs[0];
				final UserSetNodeDialog dlg = new UserSetNodeDialog(null,true,server,nodeInfo,el);
				if (dlg.showDialog()==0){
					final String userID = el.getAttribute("ID");
					Thread thread = new Thread(new Runnable(){
						public void run(){
							int	processret = -1;
							try{
								Document docRet = server.iscsi.setUserNode(nodeInfo.getIP(),
																		   nodeInfo.getLoginUserName(),
																		   nodeInfo.getLoginPassword(),
																		   userID,
																		   dlg.nodeIdArr);
								processret = processResult(docRet);
							}catch(QResponseException ex){
								JOptionPane.showMessageDialog(null,ex.getMessage(),MyResources.getString("evt_err"),JOptionPane.ERROR_MESSAGE);
							}finally{
								QCentral.startRefresh((processret==0)?10L:0L);
							}
						}
					});
					thread.start();
				}else{
					QCentral.startRefresh(0L);
				}
			}else if (e.getSource()==m_jmiDelete){
				Object[] options = {MyResources.getString("Yes"),MyResources.getString("No")};
				// For users "a" and "b" the prompt becomes the localized user_delete text followed
				// by "a, b ?".
				String delUserStr = MyResources.getString("user_delete") + " ";
				for (int i=0;i<m_selectedUserObjs.length;i++){
					if (i==0){
						delUserStr = delUserStr + ((Element)m_selectedUserObjs[i]).getAttribute("Name");
					}else{
						delUserStr = delUserStr + ", " + ((Element)m_selectedUserObjs[i]).getAttribute("Name");
					}
				}
				delUserStr = delUserStr + " ?";

				// Yes is options[0], matching YES_OPTION, and No is the default button. Closing
				// the dialog returns neither index, so it is treated as No.
				final int ret = JOptionPane.showOptionDialog(this,delUserStr, MyResources.getString("Delete"), 
						JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
				if (ret==JOptionPane.YES_OPTION){
					Thread thread = new Thread(new Runnable(){
						public void run(){
							// IDs are collected inside the thread, from the same Element array the
							// menu was built with.
							String userIdArr[] = new String[m_selectedUserObjs.length];
							for (int i=0;i<m_selectedUserObjs.length;i++){
								userIdArr[i] = ((Element)m_selectedUserObjs[i]).getAttribute("ID");
							}
							int	processret = -1;
							try{
								Document docRet = server.iscsi.deleteUser(nodeInfo.getIP(),
																		  nodeInfo.getLoginUserName(),
																		  nodeInfo.getLoginPassword(),
																		  userIdArr);
								processret = processResult(docRet);
							}catch(QResponseException ex){
								JOptionPane.showMessageDialog(null,ex.getMessage(),MyResources.getString("evt_err"),JOptionPane.ERROR_MESSAGE);
							}finally{
								QCentral.startRefresh((processret==0)?10L:0L);
							}
						}
					});
					thread.start();
				}else{
					QCentral.startRefresh(0L);
				}
			}else{
				// Any other source still restarts refresh, which was stopped at the top.
				QCentral.startRefresh(0L);
			}
		}
	}
}
