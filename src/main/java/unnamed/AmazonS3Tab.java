/*
 * Shows the Amazon S3 tasks of one target as a table, with a right-click menu to add, edit,
 * delete, start, stop and schedule them. updateTab hands a new TargetInfo to the table model,
 * which rebuilds one row per task Element and keeps that Element as the row's user object. The
 * popup listener collects the Elements under the click and builds a UserPopupMenu. Each menu
 * action calls QCentral.stopRefresh, may show a dialog, and runs the server call on a new thread.
 * processResult then pushes any successful reply into nodeInfo and QCentral, and the thread's
 * finally block restarts the refresh.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The ListSelectionListener is registered on the table's selection model in the constructor, but
 * valueChanged does nothing, so selection changes have no effect here.
 */
class AmazonS3Tab extends ConfigTabPanel implements ListSelectionListener 
{
	QTarget server;
	/**
	 * Latest snapshot of the target; updateTab replaces it, and the popup actions and worker
	 * threads read the IP, login details and collections from it.
	 */
	TargetInfo nodeInfo;
	private JTable tableView;
	private JScrollPane scrollpane;

	/**
	 * Loaded once from the classpath and shown in place of the text "Scheduled" in the schedule
	 * column.
	 */
	private final ImageIcon schedIcon = new ImageIcon(getClass().getResource("/res/images/sched.gif"));
	
	/**
	 * The key is passed unchanged to ConfigTabPanel; the rest builds the table, its header, the
	 * popup wiring and the scroll pane.
	 */
	public AmazonS3Tab(int key, QTarget server, TargetInfo nodeInfo) 
	{
		super(key);
		
		this.server = server;
		this.nodeInfo = nodeInfo;		
		this.setLayout(new BorderLayout());	
		
		// Create a new table instance 
		AmazonS3TableModel model = new  AmazonS3TableModel(); 
		tableView = new JTable(model);
		// Read after the model is attached, so it matches the columns the model reports;
		// columnWidth and tableHeaders are indexed by it and must have at least that many entries.
		int columnCnt = tableView.getColumnModel().getColumnCount();
		
		// Configure some of JTable's params
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// Registered for Object so that cells whose column class is Object are drawn by the inner
		// renderer, which adds the schedule icon and left padding.
		tableView.setDefaultRenderer(Object.class, new AmazonS3Tab.tableRenderer());
		// With auto-resize off, the preferred widths set below are kept and the scroll pane
		// scrolls sideways when the columns are wider than the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableView.setRowHeight(18);
		// The grid is switched on explicitly in gray for non-Windows platforms only.
		if(!QCentral.isWINDOWS)
		{
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}
		
		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++) 
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		// One renderer instance is shared by every column header; only the header value differs
		// per column.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < columnCnt; i++) 
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		// Create a popup menu listener
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
	
		// Create a table scrollpane
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		
		// Add scrollpane to tab
		this.add(scrollpane);
	}
	
	/**
	 * Selected view indices are captured before the reload because updateDataTable deletes all
	 * rows and fires a full data change, which drops the JTable selection.
	 */
	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		
		int[] selection = tableView.getSelectedRows();
		
		// Reload the rows, then restore the previous selection where still valid
		AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);

		// Indices are restored by position, not by task: with rows 0..4, selection {3}, and a
		// reload that yields 3 rows, 3 is not below 3 and is dropped. If task order changes, a
		// different task ends up selected.
		for (int i = 0; i< selection.length; i++)
		{
			if(selection[i]< tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i],selection[i]);
		}		
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
	}
	
	// Cell renderer to display current table cell
    public class tableRenderer extends JLabel implements TableCellRenderer 
    {	    	
    	public tableRenderer() 
    	{ 
    		super();
    		setOpaque(true);
    	}
    	
    	public Component getTableCellRendererComponent(JTable table, Object value,
    			boolean 	isSelected, boolean 	hasFocus, int 	row, int 	col)
    	{
    		AmazonS3TableModel model = (AmazonS3TableModel)AmazonS3Tab.this.tableView.getModel();
    		
    		// Font, foreground and icon are reset on each call because the label is shared;
    		// otherwise an icon from an earlier Scheduled cell would remain on the next cell
    		// drawn.
    		setFont(null);
    		setForeground(null);
    		setIcon(null);
			
			// value is assumed non-null; the model stores a String for every column, and an absent
			// attribute gives an empty string. Only the exact text "Scheduled" in the schedule
			// column is replaced by the icon alone.
			if(col == AmazonS3TableModel.COL_SCHED && value.toString().equals("Scheduled"))
			{
				setIcon(schedIcon);
				setText("");
				setHorizontalAlignment(SwingConstants.LEFT);
			}
    		else
    		{	
				// The leading space keeps text off the cell's left edge; the cast requires every
				// cell value to be a String.
				setText(" "+(String)value);
				setHorizontalAlignment(SwingConstants.LEFT);
    		}
			
			// Set row color 
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
			
			return this;    				
    	}
    }
    
    // Table model holding one row per Amazon S3 task
    class AmazonS3TableModel extends MyTableModel
    {    
    	public static final int COL_NAME = 0;
        public static final int COL_TYPE = 1;
        /**
         * Index of "Schedule" in columnTags; the renderer and updateDataTable both test it, so it
         * must move with that entry.
         */
        public static final int COL_SCHED = 7;
        
        // Preferred column widths
		private final int[] columnWidth = 
        {
        		150, 100, 100, 100, 100, 100, 100, 100, 130
        };
		
		/**
		 * Localized header texts shown by the header renderer; columnNames, not these, is what the
		 * base model receives.
		 */
		private final Object[] tableHeaders = 
		{	QCentral.res.getNasString("task_name"),  //"Name", 
				QCentral.res.getNasString("Type"),   //"Type",
				QCentral.res.getNasString("ZFS"),    //"ZFS",
				QCentral.res.getNasString("Folder"),	 //"Folder",
				QCentral.res.getNasString("remote_bucket"),	 //"Target Bucket",
				QCentral.res.getNasString("remote_dir"),	 //"Target Dir",
				QCentral.res.getNasString("Status"), //"Status",
				QCentral.res.getNasString("Schedule"), //"Schedule"
				QCentral.res.getNasString("create_time"), //"Created Time",	
		};
		
		private final String[] columnNames =
		{"Name", "Type", "ZFS", "Folder", "TargetBucket", "TargetDir", "Status", "Schedule", "CreatedTime"
		};
		
		/**
		 * DOM attribute names read from each task Element, one per column; the Schedule entry is
		 * never read directly because COL_SCHED is derived from SchedType.
		 */
		private final String[] columnTags =
		{"Name",  "Type", "ZFS", "Folder", "TargetBucket", "TargetDir", "Status", "Schedule", "CreatedTime"
		};

		public AmazonS3TableModel()
		{
			super();
			this.setColumn(columnNames);
		}
		
		/**
		 * Rebuilds the whole table from nodeInfo: all rows are cleared first, then one row is
		 * appended per Element from getAmazonTaskCollection, and a single change event is fired at
		 * the end.
		 */
		public void updateDataTable(TargetInfo nodeInfo)
    	{
			super.deleteAllRows();
				
    		Collection c = nodeInfo.getAmazonTaskCollection();
			Iterator itr =c.iterator(); 
			while (itr.hasNext()) 
			{
				Element el = (Element)itr.next();
        		Vector newRow = new Vector();
        
        		for (int i = 0; i < columnTags.length; i++) 
        		{
        			String text = "";
					// SchedType "0" becomes "Disabled" and "1" becomes "Scheduled". Any other
					// value shows the StartTime attribute, which is the value the schedule action
					// passes to ScheduleDialog as the one-time setting.
					if (i == COL_SCHED)
					{
						String type = el.getAttribute("SchedType");
						
						if(type.equals("0"))
							text = "Disabled";
						else if(type.equals("1"))
							text = "Scheduled";
						else
							text = el.getAttribute("StartTime");
					}
					else
						text = el.getAttribute(columnTags[i]);
					
					newRow.addElement(text);
        		}
        		// The Element is kept alongside the row so menu actions work on the task itself
        		// rather than on the displayed strings.
        		super.addRowEx(newRow, el);
			}
						
			this.fireTableDataChanged();
    	}
    }
    
    /**
     * Checks both press and release because, in Swing, isPopupTrigger is true on press on some
     * platforms and on release on others.
     */
    class PopupListener extends MouseAdapter 
    {
    	public void mousePressed(MouseEvent e) 
    	{
    		maybeShowPopup(e);
    	}

    	public void mouseReleased(MouseEvent e) 
    	{
    		maybeShowPopup(e);
    	}

    	private void maybeShowPopup(MouseEvent e) 
    	{
    		if (e.isPopupTrigger()) 
    		{
    			Point p = new Point(e.getX(), e.getY());
    			tableView.columnAtPoint(p);
    			// row is -1 when the click is below the last row; objs then stays null and the
    			// menu gets only the Add item.
    			int row = tableView.rowAtPoint(p);
				AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();

				
				Object[] objs = null;
    			if(row >= 0)
    			{
    				int[] selection = tableView.getSelectedRows();
    				
    				// set objs here for user selected action
					if(Arrays.binarySearch(selection, row)>= 0)
					{
						objs = new Object[selection.length];
						for (int i=0; i<selection.length; i++)
						{
							// Each view index is converted to a model index in place, so the
							// Element matches the underlying row even if the view is sorted.
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							objs[i] = model.getRowUserObject(selection[i]);
						}
					}
					else
					{
						objs = new Object[1];
						tableView.setRowSelectionInterval(row,row);
						objs[0] = model.getRowUserObject(row);
					}
	    		}
				
    			// A fresh menu is built on every trigger, so item availability reflects the
    			// Elements under the click at that moment.
    			UserPopupMenu popup = new UserPopupMenu(objs);
    			popup.show(e.getComponent(), e.getX(), e.getY());
    		}
    	}
    }
    
    /**
     * Acts on the tasks chosen by the popup listener. Edit, delete, start, stop and schedule read
     * the task from the table's current selected row; m_selectedObjs is used only to decide which
     * items exist and which are enabled.
     */
    public class UserPopupMenu extends JPopupMenu implements ActionListener 
    {
    	Object[] m_selectedObjs;
    	JMenuItem m_jmiAddJob;
    	JMenuItem m_jmiEditJob;
    	JMenuItem m_jmiDeleteJob;
    	JMenuItem m_jmiStart;
    	JMenuItem m_jmiStop;
    	JMenuItem m_jmiSche;
    	
		public UserPopupMenu(Object[] objs) 
		{
			m_selectedObjs = objs;
			
			// add job menu item
			m_jmiAddJob = new JMenuItem(QCentral.res.getNasString("add"));
			m_jmiAddJob.addActionListener(this);
			add(m_jmiAddJob);
			
			// Add 'selected row' function
			if(m_selectedObjs!= null && m_selectedObjs.length > 0)
			{
				// Only the first selected Element decides whether Start and Stop are enabled.
				Element el = (Element)m_selectedObjs[0];
				
				m_jmiEditJob = new JMenuItem(QCentral.res.getNasString("edit"));
				m_jmiEditJob.addActionListener(this);
				add(m_jmiEditJob);
				
				m_jmiDeleteJob = new JMenuItem(QCentral.res.getNasString("Delete"));
				m_jmiDeleteJob.addActionListener(this);
				add(m_jmiDeleteJob);
				
				add(new JSeparator());
				
				m_jmiStart = new JMenuItem(QCentral.res.getNasString("Start"));
				m_jmiStart.addActionListener(this);
				add(m_jmiStart);
				// Status comparisons ignore case. Start is disabled for Inactive and Running, and
				// Stop for Inactive and StandBy, so a StandBy task can only be started and a
				// Running one only stopped.
				if (el.getAttribute("Status").equalsIgnoreCase("Inactive") || el.getAttribute("Status").equalsIgnoreCase("Running"))
				{
					m_jmiStart.setEnabled(false);
				}				

				m_jmiStop = new JMenuItem(QCentral.res.getNasString("Stop"));
				m_jmiStop.addActionListener(this);
				add(m_jmiStop);
				if (el.getAttribute("Status").equalsIgnoreCase("Inactive") || el.getAttribute("Status").equalsIgnoreCase("StandBy"))
				{
					m_jmiStop.setEnabled(false);
				}									
				
				add(new JSeparator());

				m_jmiSche = new JMenuItem(QCentral.res.getNasString("Schedule"));
				m_jmiSche.addActionListener(this);
				add(m_jmiSche);

			}
		}
		
		/**
		 * Returns 0 on success, -1 when the reply carries a nonzero error code (after showing its
		 * message), and -2 when there is no reply. Callers use the result only to pick the refresh
		 * delay. On success the reply is merged into nodeInfo and pushed to QCentral.update, which
		 * updates this tab.
		 */
		public int processResult(Document docRet)
		{
			if(docRet != null)
			{
				int errcode = XmlUtils.getErrCode(docRet);
				if(errcode == 0)
				{
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					
					return 0;
				}
				else
				{
					String msg = XmlUtils.getErrMsg(docRet);
	            	JOptionPane.showMessageDialog(this, 
	            			msg, QCentral.res.getNasString("evt_err"),
	            			JOptionPane.ERROR_MESSAGE);
	            	return -1;
				}	
			}
			
			// No response document
			return -2;
		}
		
		/**
		 * Periodic refresh is stopped first so it does not run while a dialog is open or a request
		 * is in progress. Each branch below restarts it, either directly or in a worker thread's
		 * finally block.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			Object source = e.getSource();
			QCentral.stopRefresh();
			
			if (source == m_jmiAddJob ) 
			{
				// A task needs a filesystem, so an empty filesystem collection ends the action
				// with an error and an immediate refresh restart.
				Collection c = nodeInfo.getFsCollection();
				if(c.size() == 0)
				{
					String errmsg = QCentral.res.getNasString("no_avail_fs");
					JOptionPane.showMessageDialog( null, 
		        			errmsg, QCentral.res.getNasString("evt_err"),
		        			JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0);
					return;
				}
				
				final AmazonS3JobDialog dlg = new AmazonS3JobDialog(null, true, nodeInfo);
				// A return of 0 from showDialog is taken as confirmation; anything else only
				// restarts the refresh.
				int retVal = dlg.showDialog();
				if(retVal == 0)
				{
					// The service call runs off the event thread. The glass pane is raised and
					// bThreadUpdate set for the whole call; both are cleared in catch and again in
					// finally.
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = QCentral.m_nasServer.service
	                    							.createAmazonTask(
														nodeInfo.getIP(), 
														nodeInfo.getLoginUserName(),
														nodeInfo.getLoginPassword(), 											
														dlg.name, dlg.zfsName, 
														dlg.folder, dlg.remoteBucket, dlg.remoteFolder, 
														dlg.privateKey, dlg.secretKey, dlg.type, dlg.flags);
								
	                    		ret = processResult(docRet);
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				// The flag and glass pane are cleared before the error dialog is
	            				// shown. The return still runs finally, and because ret is still
	            				// -1 there, the refresh restarts with 0.
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				String message = ex.getMessage();
	            				JOptionPane.showMessageDialog(null, 
	            						message, QCentral.res.getNasString("evt_err"),
	            						JOptionPane.ERROR_MESSAGE);
														
	            				return; 
	                    	}
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				// A delay of 10 follows a successful request (ret 0) and 0 follows
	            				// every other outcome; the unit is set by QCentral.startRefresh.
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();
				}
				else
				{
					QCentral.startRefresh(0);
				}

			}
			else if(source ==m_jmiEditJob)
			{
				Collection c = nodeInfo.getFsCollection();
				if(c.size() == 0)
				{
					String errmsg = QCentral.res.getNasString("no_avail_fs");
					JOptionPane.showMessageDialog( null, 
		        			errmsg, QCentral.res.getNasString("evt_err"),
		        			JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0);
					return;
				}
				
				AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();
				// getSelectedRow gives the first selected view row, converted to a model index
				// before the Element is fetched.
				int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());

				final Element elTask = (Element)model.getRowUserObject(row);
				// The existing task Element is handed to the dialog, which prefills the fields
				// that modifyAmazonTask then sends.
				final AmazonS3JobDialog dlg = new AmazonS3JobDialog(null, true, nodeInfo, elTask);
				int retVal = dlg.showDialog();
				if(retVal == 0)
				{
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = QCentral.m_nasServer.service
	                    							.modifyAmazonTask(
														nodeInfo.getIP(), 				
														nodeInfo.getLoginUserName(),
														nodeInfo.getLoginPassword(), 
														dlg.name, dlg.zfsName, 
														dlg.folder, dlg.remoteBucket, dlg.remoteFolder, 
														dlg.privateKey, dlg.secretKey, dlg.type, dlg.flags);
								
	                    		ret = processResult(docRet);
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				String message = ex.getMessage();
	            				JOptionPane.showMessageDialog(null, 
	            						message, QCentral.res.getNasString("evt_err"),
	            						JOptionPane.ERROR_MESSAGE);
														
	            				return; 
	                    	}
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();
				}
				else
				{
					QCentral.startRefresh(0);
				}
			}
			else if(source == m_jmiDeleteJob)
			{
				Object selectedValue = JOptionPane.showConfirmDialog(null, 
	            		QCentral.res.getNasString("info_rm_job"), 
	            		QCentral.res.getNasString("title_rm_s3job"), JOptionPane.YES_NO_OPTION);
	            // showConfirmDialog returns an int that is boxed here, so "0" is YES_OPTION; No or
	            // closing the dialog (-1) takes the else branch.
	            if(selectedValue.toString().equals("0"))
	            {
	            	AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();	
					int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
							
					final Element elTask = (Element)model.getRowUserObject(row);
					// The task name is read on the event thread before the worker starts, so the
					// worker needs only the name and the login details.
					final String taskName = elTask.getAttribute("Name");
					
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = QCentral.m_nasServer.service
	                    							.deleteAmazonTask(
														nodeInfo.getIP(), 
														nodeInfo.getLoginUserName(),
														nodeInfo.getLoginPassword(), 
														taskName);
								
	                    		ret = processResult(docRet);
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				String message = ex.getMessage();
	            				JOptionPane.showMessageDialog(null, 
	            						message, QCentral.res.getNasString("evt_err"),
	            						JOptionPane.ERROR_MESSAGE);
														
	            				return; 
	                    	}
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();	
	            }
				else
				{
					QCentral.startRefresh(0);
				}
			}
			else if(source ==m_jmiStart)
			{
				Object selectedValue = JOptionPane.showConfirmDialog( null, 
						QCentral.res.getNasString("info_start_job"),
						QCentral.res.getNasString("title_start_backup"), JOptionPane.YES_NO_OPTION);
	            if(selectedValue.toString().equals("0"))
	            {
					AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();	
					int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
							
					final Element elTask = (Element)model.getRowUserObject(row);
					final String taskName = elTask.getAttribute("Name");
					
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = null;
	                    		docRet = QCentral.m_nasServer.service.startAmazonTask
	                    							(nodeInfo.getIP(), 
	                    							 nodeInfo.getLoginUserName(),
	                    							 nodeInfo.getLoginPassword(),
	                    							 taskName);

								// Start and stop call processResult only for a non-null reply. A
								// null reply leaves ret at -1, which gives the same refresh delay
								// of 0 that processResult's -2 would.
								if (docRet != null)
								{
		                    		ret = processResult(docRet);
								}
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				// Start and stop failures show a fixed localized message instead
	            				// of the exception text used by the other actions.
	            				String msg = QCentral.res.getNasString("start_backup_ng");
								JOptionPane.showMessageDialog(null, 
										  msg, QCentral.res.getNasString("evt_err"), 
										  JOptionPane.ERROR_MESSAGE);
	            					
	            				return;
	                    	} 
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();	
	            }
				else
				{
					QCentral.startRefresh(0);
				}
			}
			else if(source ==m_jmiStop)
			{
				Object selectedValue = JOptionPane.showConfirmDialog(null, 
						QCentral.res.getNasString("info_stop_job"),
						QCentral.res.getNasString("title_stop_backup"), JOptionPane.YES_NO_OPTION);
	            if(selectedValue.toString().equals("0"))
	            {
	            	AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();	
					int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
							
					final Element elTask = (Element)model.getRowUserObject(row);
					final String taskName = elTask.getAttribute("Name");
					
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = null;
	                    		docRet = QCentral.m_nasServer.service.stopAmazonTask(
	                								nodeInfo.getIP(), 
	                								nodeInfo.getLoginUserName(),
	                								nodeInfo.getLoginPassword(), 
	                								taskName);
								
								if (docRet != null)
								{
		                    		ret = processResult(docRet);
								}
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				String msg = QCentral.res.getNasString("stop_backup_ng");
								JOptionPane.showMessageDialog(null, 
										  msg, QCentral.res.getNasString("evt_err"), 
										  JOptionPane.ERROR_MESSAGE);
	            					
	            				return;
	                    	} 
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();	
	            }
				else
				{
					QCentral.startRefresh(0);
				}
			}
			else if(source ==m_jmiSche)
			{
				AmazonS3TableModel model = (AmazonS3TableModel)tableView.getModel();
						int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
				
				// SchedType, Schedule and StartTime are passed to ScheduleDialog so it opens with
				// the task's current settings.
				Element elTask = (Element)model.getRowUserObject(row);
				String schedType = elTask.getAttribute("SchedType");
				String sched = elTask.getAttribute("Schedule");
				String oneTime = elTask.getAttribute("StartTime");
						
				final String taskName = elTask.getAttribute("Name");

				final ScheduleDialog dlg = new ScheduleDialog(null, true, nodeInfo, 
						taskName, schedType, sched, oneTime); 
				int retVal = dlg.showDialog();
				if(retVal == 0)
				{
					// The chosen type is copied into a final local for the worker. Type 0 sends
					// all schedule arguments as null, type 2 sends only the one-time value, and
					// type 1 sends the day, week, hour and minute arrays. Any other type leaves
					// docRet null, so processResult returns -2.
					final int type = dlg.schedType;
					Thread thread = new Thread(new Runnable()
					{
	                    public void run()
	                    {
	                    	int ret = -1;
	                    	try 
	                    	{
	                    		QCentral.setGlassPaneEnabled(true);
    							
	                    		QCentral.bThreadUpdate = true;
	                    		Document docRet = null;
	                    		
	                    		if(type == 0)
	                    			docRet = QCentral.m_nasServer.service.setAmazonSched(
																		nodeInfo.getIP(), 
																		nodeInfo.getLoginUserName(),
																		nodeInfo.getLoginPassword(), 
																		taskName, null, null, null, null, null);
	                    		else if(type == 2)
	                    			docRet = QCentral.m_nasServer.service.setAmazonSched(
																		nodeInfo.getIP(), 
																		nodeInfo.getLoginUserName(),
																		nodeInfo.getLoginPassword(), 
																		taskName, null, null, null, null, dlg.oneTime);		                    		
	                    		else if(type == 1)
	                    			docRet = QCentral.m_nasServer.service.setAmazonSched(nodeInfo.getIP(), 
																		nodeInfo.getLoginUserName(),
																		nodeInfo.getLoginPassword(), 
																		taskName, dlg.dayArr, dlg.weekArr, dlg.hourArr, dlg.minuteArr, null);
							
	                    		ret = processResult(docRet);
	                    	}
	                    	catch(QResponseException ex) 
	                    	{
	            				QCentral.bThreadUpdate = false; 
	            				QCentral.setGlassPaneEnabled(false);

	            				String message = ex.getMessage();
	            				JOptionPane.showMessageDialog(null, 
	            						message, QCentral.res.getNasString("evt_err"),
	            						JOptionPane.ERROR_MESSAGE);
														
	            				return; 
	                    	} 
	            			finally 
	            			{
	            	            QCentral.bThreadUpdate = false; 
	            	            QCentral.setGlassPaneEnabled(false);
	            	            
	            				QCentral.startRefresh((ret==0)? 10: 0);
	            	        }
	                    }
					});
					thread.start();	
				}
				else
				{
					QCentral.startRefresh(0);
				}
			}
			else
				QCentral.startRefresh(0);
		}
    }
}
