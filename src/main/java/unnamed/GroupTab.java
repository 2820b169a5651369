/*
 * Shows the groups of one managed target in a table, with a combo box that chooses the group type
 * and a label that gives the row count. Rows come from TargetInfo group elements through the inner
 * model, which rebuilds only when the account checksum or the chosen type changes. updateTab feeds
 * in new TargetInfo and keeps the selection and scroll position across a rebuild. A right-click
 * popup, offered only for the first group type, runs add, delete and edit on a worker thread, then
 * merges the reply into the target info; refresh is paused for each menu action and restarted on
 * every path.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class GroupTab extends ConfigTabPanel implements ActionListener, ItemListener, ListSelectionListener
{
	private QTarget server;
	/**
	 * Target whose groups are listed; replaced by each updateTab call and read by the model and by
	 * every popup action.
	 */
	private TargetInfo nodeInfo;
	private JTable tableView;
	private JScrollPane scrollpane;
	private JComboBox jcbGroupType;
	private JLabel jlblTotal = new JLabel();
	/**
	 * The combo index is passed as the group type to the model, and the popup only opens while
	 * index 0 is chosen.
	 */
	private final String[] strUserType = {QCentral.res.getNasString("local_group"), QCentral.res.getNasString("domain_group")};
	/**
	 * Enables the popup's menu items; set only in updateTab, so it stays false until the first
	 * update arrives.
	 */
	private boolean useLocal = false;
	
    public GroupTab(int key, QTarget server, TargetInfo nodeInfo)
    {
    	super(key);
    	
        this.server = server;
    	this.nodeInfo = nodeInfo;
        setLayout(new GridBagLayout());
    	
        NasGroupTableModel model = new NasGroupTableModel();
        this.tableView = new JTable(model);
        
    	// The loops below index the model's columnWidth and tableHeaders arrays with this count,
    	// so those arrays need at least as many entries as the model has columns.
    	int columnCnt = tableView.getColumnModel().getColumnCount();

    	tableView.getSelectionModel().addListSelectionListener(this);
    	
    	tableView.getTableHeader().setReorderingAllowed(false);
    	
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // With auto-resize off, the fixed widths from columnWidth hold and the scroll pane shows a
        // horizontal bar instead of squeezing columns.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        if (!QCentral.isWINDOWS) {
        	tableView.setShowGrid(true);
        	tableView.setGridColor(java.awt.Color.gray);
        	tableView.setShowVerticalLines(true);
        }
    	
    	TableColumn column = null;
    	for (int i = 0; i < columnCnt; i++) 
    	{
    		column = tableView.getColumnModel().getColumn(i);
    		column.setPreferredWidth(model.columnWidth[i]);
    	}
    	
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
    	headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
    	
    	for (int i = 0; i < columnCnt; i++) 
    	{
    		column = tableView.getColumnModel().getColumn(i);
    		column.setHeaderRenderer(headerRenderer);
    		column.setHeaderValue(model.tableHeaders[i]);
    	}
 	
    	// The same listener sits on the table and on the scroll pane, so a right-click in the
    	// empty area below the rows also opens the popup, with no group chosen.
    	MouseListener popupListener = new PopupListener();
    	tableView.addMouseListener(popupListener);
    	
        //Create the scroll pane and add the table to it. 
        this.scrollpane = new JScrollPane(tableView);

    	scrollpane.addMouseListener(popupListener);
    	
    	add(jcbGroupType = new JComboBox(strUserType), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,10,5,10),0,0));
    	jcbGroupType.addItemListener(this);
    	
    	// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label closes the first row
    	// and the scroll pane starts on the next one.
    	add(jlblTotal, new GridBagConstraints(1,0,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5,0,5,10),0,0));
       
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        // Both weights are 1, so the scroll pane takes all space left after the combo box row.
        add(scrollpane, gridBagConstraints);
    }
  
 	public void itemStateChanged(ItemEvent e)
  	{
		// Only SELECTED events are handled, because changing the combo also fires a DESELECTED
		// event for the old item and would rebuild twice.
		if (e.getStateChange() == ItemEvent.SELECTED) 
		{
			if (e.getSource() == jcbGroupType) 
			{
 				NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
 				// The new combo index differs from the model's selectedType, which forces a
 				// rebuild even when the account checksum is unchanged.
 				model.updateDataTable(nodeInfo);
				setTotalLabel(model.getRowCount());
			}
 		}
  	}
	
  	private void setTotalLabel(int count)
  	{
  		this.jlblTotal.setText("Total: "+java.lang.Integer.toString(count));
  	}
 		
  	public int getNumRows()
  	{
 		NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
 		return model.getRowCount();
  	}
  	
  	public void setViewPortSize(Dimension d)
  	{
  		this.tableView.setPreferredScrollableViewportSize(d);
  	}
  	
  	/**
  	 * Holds the rows of one group type; each row carries three attribute texts plus the group
  	 * Element as its row user object, which the popup and its actions read back.
  	 */
  	class NasGroupTableModel extends MyTableModel
    {
        public static final int COL_GROUPNAME = 0;
        public static final int COL_NUM_USER = 1;
        public static final int COL_DESC = 2;

        /**
         * Checksum of the account data the rows were built from; empty means never built, which
         * forces the first call to rebuild.
         */
        private String md5sumAccount = "";
        private int selectedType = 0;
        /**
         * True when the last updateDataTable call rebuilt the rows; updateTab reads it to decide
         * whether to restore the scroll position.
         */
        public boolean update = false;
        
        private final int[] columnWidth = {180, 60, 480};
        private final Object tableHeaders[] = {QCentral.res.getNasString("group_name"), QCentral.res.getNasString("num_users"), QCentral.res.getNasString("desc")};
        private final String columnNames[] = {"Group name","# of users", "Description"};
        /**
         * Element attribute read for each column, in column order; index 1 is turned into a member
         * count below.
         */
        private final String columnTags[] = {"Name","Users", "Desc"};
        private final boolean valueNeedXlts[] = {false, false, false};

        public NasGroupTableModel()
        {
            setColumn(columnNames);
        }

        public void updateDataTable(TargetInfo nodeInfo)
        {
            // Locks the model while rows are cleared and refilled.
            synchronized (this)
            {
                // Rebuilds when the model was never filled, the combo index changed, or the
                // target's account checksum differs from the one stored at the last rebuild.
                if (md5sumAccount.length() == 0 ||
                    selectedType != jcbGroupType.getSelectedIndex() ||
                    md5sumAccount.equals(nodeInfo.getAccountMd5()) == false)
                {
                	selectedType = jcbGroupType.getSelectedIndex();
                	Collection groups = nodeInfo.getNasGroupCollectionByType(selectedType);
                	Iterator itr = groups.iterator();
                    // Rows are cleared before refilling, so a type with no groups leaves the table
                    // empty.
                    deleteAllRows();

                	while(itr.hasNext())
                	{
                        Element el = (Element)(itr.next());

                        Vector newRow = new Vector();

                        for (int i = 0; i < columnTags.length; i++)
                        {
                         	String text = el.getAttribute(columnTags[i]);

                        	// The Users attribute is a comma list; empty pieces are skipped, so
                        	// "a,,b" splits into three pieces and counts 2, and an empty attribute
                        	// splits to one empty piece and counts 0.
                        	if (i==1) {
                      			int count = 0;
                      			String userArr[] = text.split(",");
                      			for (int j = 0; j < userArr.length; j++) {
                      				if (userArr[j].length() > 0) {
                      					count++;
                      				}
                      			}
                        		text = Integer.toString(count);
                        	}
                        	
                            newRow.addElement(text);
                        }

                        // The Element is kept as the row's user object so menu actions can read
                        // the Name attribute and pass the element to the edit dialog.
                        addRowEx(newRow, el);
                	}
                    // Fired once after all rows are in, so the table repaints a single time per
                    // rebuild.
                    fireTableDataChanged();
                    
                    // Stored only after a rebuild, so an unchanged checksum and type on the next
                    // call skip the work.
                    md5sumAccount = nodeInfo.getAccountMd5();
                    
                    update = true;
                }
                else
                {
                    update = false;
                }
            }
        }
    }

  	/**
  	 * One label is reused for every cell, so each call resets alignment, background, font and
  	 * foreground.
  	 */
  	public class tableRenderer extends JLabel implements TableCellRenderer
  	{
              public tableRenderer() {
                   super();
                   setOpaque(true);
              }

              public Component getTableCellRendererComponent(
                                     JTable table,
                                     Object value,
                                     boolean isSelected,
                                     boolean hasFocus,
                                     int row,
                                     int col) {
              	
              	NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
              	

             	if (value != null) 
              	{
              		String strColumn = value.toString();
              		
              		// Column 1 holds the member count, right-aligned with a trailing space; other
              		// columns are left-aligned with a leading space as padding.
              		if (col==1) {
              			setHorizontalAlignment(JLabel.RIGHT);
                        setText(strColumn+" ");
              		} else {
	                    setHorizontalAlignment(JLabel.LEFT);
	                    setText(" "+strColumn);
              		}
              	}

             	if ( isSelected )
                     {
                          setBackground(table.getSelectionBackground());
                     }
                     else
                     {
                          setBackground(table.getBackground());
                     }

                     // Resets font and foreground to null so nothing set on an earlier cell
                     // carries over.
                     setFont(null);
                     setForeground(null);
                     return this;
              }
	}
  	
  	public void valueChanged(ListSelectionEvent e) {

  	}
 		
  /**
   * Both press and release are checked because platforms differ on which of the two is the popup
   * trigger.
   */
  class PopupListener extends MouseAdapter
  {
        public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
        }
        private void maybeShowPopup(MouseEvent e) 
        {
                if (e.isPopupTrigger()) 
                {
                	Point p = new Point(e.getX(), e.getY());
                	int row = tableView.rowAtPoint(p);
                	NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
                	Object groupObjs[] = null;
                	
                	// rowAtPoint returns -1 below the last row, which leaves groupObjs null.
                	if (row >= 0) {
                		int selection[] = tableView.getSelectedRows();
                		// getSelectedRows is in ascending order, so a binary search works:
                		// right-clicking a selected row acts on the whole selection, otherwise the
                		// selection is replaced by that one row.
                		if (Arrays.binarySearch(selection, row) >= 0)
                		{
                			groupObjs = new Object[selection.length];
                			for (int i = 0; i < selection.length; i++) {
                    			// View indices are converted to model indices before reading the
                    			// row's element.
                    			selection[i] = tableView.convertRowIndexToModel(selection[i]);
                    			groupObjs[i] = model.getRowUserObject(selection[i]);
                			}
                		} else {
                			groupObjs = new Object[1];
                			tableView.setRowSelectionInterval(row, row);
                			groupObjs[0] = model.getRowUserObject(row);            			
                		}
                	}
                	
                	// The popup is built only for combo index 0; with groupObjs null it holds just
                	// the Add item.
                	if ( jcbGroupType.getSelectedIndex() == 0 )
                	{
	            		GroupPopupMenu popup = new GroupPopupMenu(groupObjs);
	                    popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
        }
  }

  /**
   * Context menu for the group table; Add is always present, while Delete and Edit are added only
   * when the menu opens over at least one group.
   */
  public class GroupPopupMenu extends JPopupMenu implements ActionListener
  {
	  	Object[] m_selectedgroupObjs;
	 	
	  	JMenuItem m_jmiAdd;
	  	JMenuItem m_jmiChgPwd;
	  	JMenuItem m_jmiDelete;
	  	JMenuItem m_jmiEdit;	  	

	  	public GroupPopupMenu(Object[] groupObjs) 
	  	{
	  		m_selectedgroupObjs = groupObjs;

		    m_jmiAdd = new JMenuItem(QCentral.res.getNasString("add"));
	  		m_jmiAdd.addActionListener(this);
	  		add(m_jmiAdd);
	  		m_jmiAdd.setEnabled(useLocal);
	  		
		    if ( m_selectedgroupObjs != null && m_selectedgroupObjs.length > 0 ) {
			    Element el = (Element) m_selectedgroupObjs[0];
		  		
			    m_jmiDelete = new JMenuItem(QCentral.res.getNasString("Delete"));
		  		m_jmiDelete.addActionListener(this);
		  		add(m_jmiDelete);
		  		m_jmiDelete.setEnabled(useLocal);
				
		  		m_jmiEdit = new JMenuItem(QCentral.res.getNasString("edit"));
		  		m_jmiEdit.addActionListener(this);
		  		add(m_jmiEdit);
		  		m_jmiEdit.setEnabled(useLocal);
		    }
	  	}
	  	
	  	/**
	  	 * Returns 0 after merging a reply with error code 0, -1 after showing the server's error
	  	 * message, and -2 when no reply came back.
	  	 */
	  	public int processResult(Document docRet)
	  	{
	  		if (docRet != null)
	  		{
				if (XmlUtils.getErrCode(docRet)==0)
				{
					// The reply is merged into the target info first, then QCentral is told about
					// the updated target.
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
				} else {
					String errMsg = XmlUtils.getErrMsg(docRet);
            		JOptionPane.showMessageDialog(this, errMsg
 			               , QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
 			        return -1;
				}
				return 0;
			}
			return -2;	  			
	  	}

	  	public void actionPerformed(ActionEvent e) {
	  		// Refresh is paused here; each branch below restarts it, either directly or in the
	  		// worker thread's finally block.
	  		QCentral.stopRefresh();
	  		
	  		if (e.getSource() == m_jmiAdd) // Add
	  		{
	  			// Add needs a non-empty home pool; otherwise a warning is shown and refresh
	  			// restarts at once.
	  			if ( nodeInfo.getHomePool().length() > 0 )
 					{			
		  			final AddGroupDialog dlg = new AddGroupDialog(null, true, nodeInfo);
		  			int userChoice = dlg.showDialog();
 		            // A dialog result of 0 means the user confirmed; any other result restarts
 		            // refresh without calling the server.
 		            if (userChoice == 0)
 		            {
 		            	// The server call runs on its own thread with the glass pane enabled
 		            	// during the call.
 		            	Thread thread = new Thread(new Runnable() {
							public void run() {
                                int ret = -1;
					            try  {
					            	QCentral.setGlassPaneEnabled(true);
					            	Document docRet = null;
                                    docRet = QCentral.m_nasServer.account.createGroup(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),dlg.strName, dlg.userIdArr, dlg.strDesc);				            	
					            	ret = processResult(docRet);
					      		}
					    	catch(QResponseException ex)
						    {
					      		JOptionPane.showMessageDialog(null, QCentral.res.getNasString("add_group_ng")
											   , QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					      		// Returning from the catch still runs the finally block, so the
					      		// glass pane is cleared and refresh restarts with ret still -1.
					      		return;
					    	}
	 			            finally
	 			            {
	 			            	QCentral.setGlassPaneEnabled(false);
	 			            	// Passes 10 to startRefresh after a successful result and 0 for
	 			            	// any other result or an exception.
	 			            	QCentral.startRefresh((ret==0)?10:0);
	 			            }
					    }
		 			});
					thread.start(); 
 		            } else {
 		            	QCentral.startRefresh(0);
 		            }
 					} else {
 				        JOptionPane.showMessageDialog(this, QCentral.res.getNasString("warn_set_home")
 		                , "Error", JOptionPane.ERROR_MESSAGE);
 				        QCentral.startRefresh(0);
 					}
	  		} else if (e.getSource() == m_jmiDelete) {

				NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
				
				String strGroups = "";
				
				// Delete acts on the table's current selection rather than on the elements
				// captured when the menu opened.
				int selection[] = tableView.getSelectedRows();
				String groupArr[] = new String[selection.length];
				boolean delOk = true;
				
				for (int i = 0; i < selection.length; i++) {
					selection[i] = tableView.convertRowIndexToModel(selection[i]);
					// The dialog text lists at most seven names, then ", ..." once: with nine rows
					// chosen, indices 0–6 add names, index 7 adds ", ..." and index 8 adds
					// nothing.
					if (i==0) {
						strGroups += model.getValueAt(selection[i], 0);
					} else if (i  < 7) {
						strGroups += ", " + model.getValueAt(selection[i], 0);
					} else if (i  == 7) {
						strGroups += ", ...";
					}
        			
        			Element elGroup = (Element)model.getRowUserObject(selection[i]);
        			
        			// groupArr still collects every chosen name, whatever the shortened label
        			// shows.
        			groupArr[i] = elGroup.getAttribute("Name");
				}

				for (int i = 0; i < groupArr.length; i++) {
					// One built-in group among the chosen ones cancels the whole delete after one
					// error message.
					if (groupArr[i].equals("Administrator_Group") ||
						groupArr[i].equals("User_Group")){
						
						JOptionPane.showMessageDialog(this, QCentral.res.getNasString("rm_adm_user_group_ng")
				                , "Error", JOptionPane.ERROR_MESSAGE);
						
						delOk = false;
						break;
					}
				}
					
				if (delOk) {
			        Object selectedValue = JOptionPane.showConfirmDialog(null,
			                QCentral.res.getNasString("info_rm_group")+strGroups+"?", QCentral.res.getNasString("title_rm_group")+strGroups, JOptionPane.YES_NO_OPTION);
			        // showConfirmDialog returns an int, boxed here; "0" is YES_OPTION, while No or
			        // closing the dialog goes to the else branch and only restarts refresh.
			        if(selectedValue.toString().equals("0")) {

				    	Thread thread = new Thread(new Runnable() {
							public void run() {
                                int ret = -1;
					            try  {
					            	QCentral.setGlassPaneEnabled(true);
					            	Document docRet = null;
					            	// groupArr is read inside the anonymous Runnable, which works
					            	// because it is never reassigned.
					            	docRet = QCentral.m_nasServer.account.deleteGroup(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), groupArr);
					            	ret = processResult(docRet);
					      		}
					    	catch(QResponseException ex)
						    {
					      		JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_group_ng")
											   , QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					      		return;
					    	}
	 			            finally
	 			            {
	 			            	QCentral.setGlassPaneEnabled(false);
	 			            	QCentral.startRefresh((ret==0)?10:0);
	 			            }
					    }
		 			});
					thread.start(); 
				        
			        } else {
			        	QCentral.startRefresh(0);
			        }
				} else {
					QCentral.startRefresh(0);
				}
	  		} else if (e.getSource() == m_jmiEdit) {
	  			if ( nodeInfo.getHomePool().length() > 0 )
					{			
	  				NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();

					String strGroup = "";
					// Edit uses only the first selected row, converted to a model index.
					int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
	    			Element elGroup = (Element)model.getRowUserObject(row);
	    			
		            final EditGroupDialog dlg = new EditGroupDialog(null, true, nodeInfo, elGroup);
		  			int userChoice = dlg.showDialog();
 		            if (userChoice == 0)
 		            {
 		            	Thread thread = new Thread(new Runnable() {
							public void run() {
                                int ret = -1;
					            try  {
					            	QCentral.setGlassPaneEnabled(true);
					            	Document docRet = null;
					            	docRet = QCentral.m_nasServer.account.setGroupProp(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),dlg.strName, dlg.userIdArr, dlg.strDesc);
					            	ret = processResult(docRet);
					      		}
					    	catch(QResponseException ex)
						    {
					      		JOptionPane.showMessageDialog(null, QCentral.res.getNasString("edit_group_ng")
											   , QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					      		return;
					    	}
	 			            finally
	 			            {
	 			            	QCentral.setGlassPaneEnabled(false);
	 			            	QCentral.startRefresh((ret==0)?10:0);
	 			            }
					    }
		 			});
					thread.start(); 	
 		            } else {
 		            	QCentral.startRefresh(0);
 		            }
	  				} else {
		 				JOptionPane.showMessageDialog(this, QCentral.res.getNasString("warn_set_home")
		 		                , QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
		 				QCentral.startRefresh(0);
	  				}
	  		} else {
	  			QCentral.startRefresh(0);
	  		}
	  	}
  }

/**
 * Replaces the target info, rebuilds the model when needed, updates the total, then restores the
 * selection and scroll state captured before the rebuild.
 */
public void updateTab(TargetInfo nodeInfo) {
	
	this.nodeInfo = nodeInfo;
	
	// The selected row and its cell rectangle are taken before the rebuild, from the old row
	// layout.
	int row = tableView.getSelectedRow(); 
	Rectangle rect = null;
	
	if(row>0)
	{
		rect = tableView.getCellRect(row, 0, true);
	}else{
		rect = tableView.getCellRect(0, 0, true);
	}

	JScrollBar verticalScrollBar = scrollpane.getVerticalScrollBar();
	JScrollBar horizontalScrollBar = scrollpane.getHorizontalScrollBar();
	
	// Scroll values are saved now because a rebuild can move the scroll bars.
	int vscrollvalue = verticalScrollBar.getValue();
	int hscrollvalue = horizontalScrollBar.getValue();
	
	//saving selection
	int[] selection = tableView.getSelectedRows();

	NasGroupTableModel model = (NasGroupTableModel) tableView.getModel();
	model.updateDataTable(nodeInfo);
	
	setTotalLabel(model.getRowCount());

	//recover selection
	for (int i = 0; i < selection.length; i++)	{
		// Saved indices beyond the new row count are dropped.
		if (selection[i] < tableView.getRowCount()){
			tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}
 
 	// directory type 0 is the local account source
 	useLocal = (nodeInfo.getDirectoryType() == 0);

 	// Scroll state is only restored after an actual rebuild; when row is above 0 that row's old
 	// rectangle is scrolled into view, otherwise the saved bar values are set back.
 	if (model.update) {
			if (row > 0) {
				tableView.scrollRectToVisible(rect);
			} else { // recovery scroll value
				verticalScrollBar.setValue(vscrollvalue);
				horizontalScrollBar.setValue(hscrollvalue);
			}
	}
 }
	
 public void actionPerformed(ActionEvent e) 
 {
 	e.getSource();
 }
}
