/*
 * Shows a node's ZFS datasets as a table and runs storage actions on them from a right-click menu.
 * ZfsTableModel.updateDataTable builds one row per element from TargetInfo.getZfsCollection and
 * keeps the element as the row's user object. tableRenderer formats each cell, and PopupListener
 * builds a PoolPopupMenu from the clicked or selected rows. Each menu action first calls
 * QCentral.stopRefresh, then opens a dialog and makes the server call on a new thread.
 * processResult then pushes a successful reply into nodeInfo, and each handled outcome ends in a
 * QCentral.startRefresh call.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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

import javax.swing.BoxLayout;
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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The table, its model and the popup menu all read the shared nodeInfo field, so calling updateTab
 * changes what later menu actions send to the server.
 */
class ZfsTab extends ConfigTabPanel implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Loaded once for each tab from the classpath and drawn in the Schedule column in place of the
	 * text "Scheduled".
	 */
	private final ImageIcon schedIcon = new ImageIcon(this.getClass().getResource("/res/images/sched.gif"));
	/**
	 * Static, so every renderer instance in every tab uses this same 1-pixel vertical and 2-pixel
	 * horizontal padding.
	 */
	protected static Border border = new EmptyBorder(1,2,1,2);

	/**
	 * Stored by the constructor and not read again here; the server calls go through
	 * QCentral.m_nasServer instead.
	 */
	QTarget server;
	/**
	 * The node's data that the rows, the LUN check and every server call's IP and login are taken
	 * from; updateTab replaces it.
	 */
	TargetInfo nodeInfo;
	
	private JTable tableView;
	private JScrollPane scrollpane;
	
	/**
	 * Builds the table around an empty model, so rows only appear once updateTab is called.
	 */
	public ZfsTab(int key, QTarget _server, TargetInfo _nodeInfo)
	{
		super(key);
		
		server = _server;
		nodeInfo = _nodeInfo;

		setLayout(new BorderLayout());		
		
		ZfsTableModel model = new ZfsTableModel();
		tableView = new JTable(model);
		// Read before the loops below, which index columnWidth and tableHeaders by position, so
		// both arrays need at least this many entries.
		int columnCnt = tableView.getColumnModel().getColumnCount();
		
		// The listener method is empty, so selection changes have no effect beyond the table
		// itself.
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// Registered for Object, so it renders every cell, since the model's rows hold only
		// strings.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());    	
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		tableView.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		
		// On non-Windows platforms the grid is drawn explicitly in gray.
		if ( !QCentral.isWINDOWS ) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;		
		for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
		}
		
        // multiline title
		int valign = SwingConstants.BOTTOM;
        int halign = SwingConstants.CENTER;
        // A single renderer is shared by all header cells, and each cell's text comes from that
        // column's header value set below.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer( halign,   valign);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		
		// Each header value is a one-element array taken from tableHeaders, which is the form
		// passed to MultiLineHeaderRenderer.
		for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue( model.tableHeaders[i] );	            
        }

		// Added to the scroll pane as well, so a right-click on empty space below the last row
		// still opens the menu, with row -1 and so only the Create item.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		add(scrollpane);
	}
	
	/**
	 * Counts model rows, which include every row whether or not it is visible in the view.
	 */
	public int getNumRows() {
		ZfsTableModel model = (ZfsTableModel) tableView.getModel();
		return model.getRowCount();
	}
	
	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
	}

	@Override
	public void valueChanged(ListSelectionEvent lse) {
	}
	
	/**
	 * Rebuilds all rows from the new node info and then tries to select the same row indices
	 * again, so the selection follows position and not dataset.
	 */
	public void updateTab(TargetInfo _nodeInfo)
	{
		nodeInfo = _nodeInfo;
		
		// Saved first because updateDataTable deletes every row, which clears the current
		// selection.
		int [] selection = tableView.getSelectedRows();
		
		
		ZfsTableModel model = (ZfsTableModel)tableView.getModel();
		model.updateDataTable( nodeInfo );
		
		// The bound check skips indices past the new row count, since JTable rejects out-of-range
		// rows. For example, if rows 2 and 5 were selected and only 4 rows remain, only row 2 is
		// selected again.
		for(int i=0; i<selection.length; i++) {
			if( selection[i] < tableView.getRowCount() )
				tableView.addRowSelectionInterval( selection[i], selection[i] );
		}
	}
	
	
	/**
	 * Holds twelve string columns, and each row keeps its source DOM element as its user object
	 * for the popup menu and the delete action.
	 */
	class ZfsTableModel extends MyTableModel
	{
		/**
		 * Only the columns that the renderer or the code below treat specially get a constant;
		 * columns 6 to 8 are plain text.
		 */
		public static final int COL_NAME = 0;
		public static final int COL_TYPE = 1;
		public static final int COL_QUOTA = 2;		
		public static final int COL_RESERVED = 3;
		public static final int COL_USED = 4;
		public static final int COL_AVAIL = 5;				
		public static final int COL_COPIES = 9;
		public static final int COL_SCHED = 10;
		public static final int COL_ORIGIN = 11;		
		
		/**
		 * Preferred pixel widths by column index, used only by the constructor.
		 */
		private final int[] columnWidth = {200, 75, 80,	100, 80, 80, 50, 70, 70, 50, 100, 190};
		
		/**
		 * Header labels come from the resource bundle, and each is wrapped in an array for the
		 * multi-line header renderer.
		 */
		private final Object[][] tableHeaders = {
			{QCentral.res.getNasString("Name") } ,
			{QCentral.res.getNasString("Type") },
			{QCentral.res.getNasString("quota_gb") },
			{QCentral.res.getNasString("reserved_gb") },
			{QCentral.res.getNasString("Used_GB") },
			{QCentral.res.getNasString("Free_GB") },
			{QCentral.res.getNasString("Dedup") },
			{QCentral.res.getNasString("Compress")  },
			{QCentral.res.getNasString("Sync") },
			{QCentral.res.getNasString("Copies") },
			{QCentral.res.getNasString("Schedule") },
			{QCentral.res.getNasString("zfs_origin") }
		};
		/**
		 * Names passed to setColumn when the model is built; the visible headers are replaced
		 * later by tableHeaders.
		 */
		private final String[] columnNames = {"Name", "Type", "Size", "Reserved", "Used", "Avail",  "Dedup",  "Compress", "Sync", "Copies", "Schedule", "Origin"};
		/**
		 * Element attribute names read for each column, except that the Schedule column is built
		 * from SchedType and StartTime instead.
		 */
		private final String[] columnTags = {"Name", "Type", "Size", "Reserved", "Used", "Avail",  "Dedup",  "Compress", "Sync", "Copies", "Schedule","Origin"};
		
		/**
		 * Read by the renderer by column index: size columns and Copies are right-aligned, and the
		 * text columns are left-aligned.
		 */
		private final boolean[] rightAlignment = {false, false,  true, true, true, true, false, false, false, true, false, false};

		// END OF MEMBER VARIABLES
		// -------------------------------------------------------------

		public ZfsTableModel()
		{
			setColumn(columnNames);
		}

		
		/**
		 * Replaces every row with one per element in the node's ZFS collection, in the order the
		 * collection iterates, and then tells listeners the data changed.
		 */
		public void updateDataTable( TargetInfo nodeInfo )
		{
			deleteAllRows();

			Collection c = nodeInfo.getZfsCollection();
	  		Iterator itr = c.iterator();
	  		
	  		while( itr.hasNext() ) {
		  		Element el = (Element) itr.next();
		  		// Holds one string per entry of columnTags, so each row has all twelve columns in
		  		// a fixed order.
		  		Vector newRow = new Vector();
				
		  		for (int i = 0; i < columnTags.length; i++) {
		  			String text = "";
		  			// The schedule type is read from the dataset's own SchedType attribute first,
		  			// then from the node's snapshot schedule for that name. "0" shows Disabled and
		  			// "1" shows Scheduled. "2" shows the StartTime from the same two places, or
		  			// "--" if there is no schedule element. Any other value, including none found,
		  			// shows "--".
		  			if( i==COL_SCHED) {
		  				// Scheduling
		  				String type = "";
		  				if( el.hasAttribute("SchedType") == true)
		  					type = el.getAttribute("SchedType");
		  				else {
		  					Element elSnapSched = nodeInfo.getSnapSchedByZfs(el.getAttribute("Name"));
		  	  				if( elSnapSched != null)
	  	  						type = elSnapSched.getAttribute("SchedType");
		  				}
		  				if( type.equals("0"))
	  	  					text = "Disabled";
	  	  				else if( type.equals("1"))  
	  	  					text = "Scheduled";
	  	  				else if( type.equals("2")) { //one time
	  	  					// A dataset with SchedType 2 but no StartTime attribute takes the time
	  	  					// from the schedule element instead of showing an empty cell.
	  	  					if( el.hasAttribute("StartTime") == true) {
	  	  						text = el.getAttribute("StartTime");
	  	  					} else {
	  	  						Element elSnapSched = nodeInfo.getSnapSchedByZfs(el.getAttribute("Name"));
	  	  						if( elSnapSched != null)
	  	  							text = elSnapSched.getAttribute("StartTime");
	  	  						else
	  	  							text = "--";
	  	  					}	  	  						
	  	  				} else  	  					
	  	  					text = "--";
		  			} else {
		  				//other..
		  				text = el.getAttribute( columnTags[i] );
		  			}
		  			
					// A missing DOM attribute comes back as an empty string, so a cell is never
					// null.
					newRow.addElement( text );
				}
		  		 
		  		// The element is stored with the row so that the popup menu can later read its
		  		// Name, Type and Origin attributes.
		  		addRowEx(newRow, el);
	  		}

			fireTableDataChanged();
		}
	}
	
	/**
	 * A single JLabel is reused for every cell, so each call must reset the icon, text, alignment
	 * and colors it set for the previous cell.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer     
    {    
        public tableRenderer()   
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS) );
            setOpaque( true );
            setBorder(border);
        }
        
		/**
		 * Maps the raw cell string to display text. "-" becomes "--", and integer sizes other than
		 * 0 in the four size columns go through Utils.convertMB2GB with 2 as its second argument.
		 * A Scheduled cell shows the icon with no text.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {   
            // Clears the icon left from an earlier cell, so a cell that returns early below shows
            // no stale icon.
            removeAll();
    		invalidate();
    		
    		setIcon(null);
    		
    		if (value==null) return this;
    		if (table==null) return this;
    		
    		ZfsTableModel model = (ZfsTableModel) table.getModel();
    		String text = value.toString();
    		String output = "--";
    		// For example, Origin "-" for a dataset that is not a clone shows as "--".
    		if( text.equals("-") ) text = "--";
    		
    	    if( col == ZfsTableModel.COL_USED || col == ZfsTableModel.COL_AVAIL ||
        		col == ZfsTableModel.COL_QUOTA || col == ZfsTableModel.COL_RESERVED ) {
    	    	
    	    	// "0" and any value that does not parse as an int, such as "--", "1.5" or anything
    	    	// over 2147483647, are shown as they stand.
    	    	if( isInteger( text ) == true && !text.equals("0")) {
        			String strSizeGB = Utils.convertMB2GB( text, 2);
        			output = strSizeGB;
        		} else
        			output = text;
    	    } else if( col == ZfsTableModel.COL_SCHED ) {
    	    	// The icon replaces the text only for "Scheduled"; Disabled, a start time or "--"
    	    	// stay as text.
    	    	if( value.toString().equals("Scheduled")) {
    	    		setIcon( schedIcon );
    	    		output = "";
    	    	} else
    	    		output = text;
    	    } else {
    	    	output = text;
    	    }
    	    
    	    // The padding space goes on the side the text is aligned to, so the text keeps a gap
    	    // from the grid line.
    	    if (model.rightAlignment[col]) {
        		setText(output + " ");
        		setHorizontalAlignment(JLabel.RIGHT);        		
        	} else {
        		setText(" " + output);
        		setHorizontalAlignment(JLabel.LEFT); 
        	}
    	    
    	    // Only the background follows selection, and the focus state is not used.
    	    if (isSelected)
        		setBackground(table.getSelectionBackground());
        	else {        		
        		setBackground(table.getBackground());
        	}
    	    // Clears any font and foreground that were set on this shared label, so neither
    	    // carries over from an earlier cell.
    	    setFont(null);
    	    setForeground(null);
            return this;
        }
        
        /**
         * Any exception from parsing counts as not an integer, so a null or empty string returns
         * false.
         */
        public boolean isInteger(String input) { 
        	try { 
        		Integer.parseInt(input); 
        		return true; 
        	} catch(Exception ex) { 
        		return false; 
        	} 
        } 

    }    
	
	/**
	 * Handles the popup trigger on both press and release, since Swing platforms differ on which
	 * of these two events reports it.
	 */
	class PopupListener extends MouseAdapter 
	{
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);  
		}
        
		private void maybeShowPopup(MouseEvent e) {
			
			// If the clicked row is part of the selection, the menu acts on every selected row; if
			// not, the selection changes to only the clicked row.
			if(e.isPopupTrigger()) { 				
				Point p = new Point (e.getX(), e.getY() );
				tableView.columnAtPoint( p );
			    int row = tableView.rowAtPoint( p );
			    
			    ZfsTableModel model = (ZfsTableModel)tableView.getModel();
			    
			    Object[] poolObjs = null;
			    if( row >= 0 ) {    
			    	int [] selection = tableView.getSelectedRows();
			    	
			    	// A binary search works here because getSelectedRows returns view indices in
			    	// ascending order.
			    	if ( Arrays.binarySearch(selection, row)  >= 0 ) {			    		
			    		poolObjs = new Object[ selection.length ];
			    		for(int i = 0; i< selection.length; i++) {
			    			// Overwrites the selection array in place with model indices so that
			    			// the user objects match the model rows.
			    			selection[i] = tableView.convertRowIndexToModel(selection[i]);
			    			poolObjs[i]= model.getRowUserObject( selection[i] );
		    			}		    	
			    	} else {
			    		poolObjs = new Object[1]; 
			    		tableView.setRowSelectionInterval(row, row);
			    		poolObjs[0]= model.getRowUserObject(row);
			    	}
			    }
			    
			    // A null array, for a click outside any row, yields a menu with only Create.
			    PoolPopupMenu popup = new PoolPopupMenu( poolObjs );
			    popup.show(e.getComponent(), e.getX(), e.getY()); 
	        }  
		}
		
	}
	// PopupMenu
	
	public class PoolPopupMenu extends JPopupMenu implements ActionListener 
	{
		/**
		 * The DOM elements of the rows the menu was opened for: null, one element, or several.
		 */
		Object[] m_selectedZfsObjs;
		
		JMenuItem m_jmiCreate;
		JMenuItem m_jmiEdit;
		JMenuItem m_jmiDelete;
		
		JMenuItem m_jmiDetail;
		JMenuItem m_jmiExtend;
		JMenuItem m_jmiAddSpare;
		
		JMenuItem m_jmiTakeSnapshot;
		JMenuItem m_jmiSetSnapSched;
		
		JMenuItem m_jmiAttachIscsiLun;
		JMenuItem m_jmiDetachIscsiLun;
		
		/**
		 * The items built depend on the count. Create is always added; a single dataset adds edit,
		 * delete, snapshot, schedule and, for volumes, the LUN items; several datasets add only
		 * Delete.
		 */
		public PoolPopupMenu( Object[] poolObjs) {
			m_selectedZfsObjs = poolObjs;
			
			m_jmiCreate = new JMenuItem( "Create" );
			m_jmiCreate.addActionListener( this );	    	
			this.add( m_jmiCreate );
			
			
			if( m_selectedZfsObjs != null && m_selectedZfsObjs.length ==1) {
				Element el = (Element) m_selectedZfsObjs[0];
				// Name is split on "/", and the second part decides whether Edit is offered; for
				// "tank/UserHome" it is left out.
				String[]zfsName = el.getAttribute("Name").split("/"); 
				String zfsType = el.getAttribute("Stat");
				String poolHealth = el.getAttribute("Health");
				String origin = el.getAttribute("Origin");
				
				m_jmiEdit = new JMenuItem( QCentral.res.getNasString("edit") );
				m_jmiEdit.addActionListener( this );
				if( zfsName[1] != null && !zfsName[1].equals("UserHome"))
					this.add( m_jmiEdit );
				
				m_jmiDelete= new JMenuItem( QCentral.res.getNasString("Delete") );
				m_jmiDelete.addActionListener( this );				
				this.add( m_jmiDelete );
				
				m_jmiTakeSnapshot= new JMenuItem( QCentral.res.getNasString("take_snapshot") );
				m_jmiTakeSnapshot.addActionListener( this );
				this.add( m_jmiTakeSnapshot );		
				// Take snapshot and the schedule item stay enabled only when Origin is "-", so
				// both are disabled for clones.
				if( origin.equals("-"))
					m_jmiTakeSnapshot.setEnabled(true);
				else
					m_jmiTakeSnapshot.setEnabled(false);				
				
				m_jmiSetSnapSched= new JMenuItem( QCentral.res.getNasString("udv_snap_auto") );
				m_jmiSetSnapSched.addActionListener( this );
				this.add( m_jmiSetSnapSched );
				if( origin.equals("-"))
					m_jmiSetSnapSched.setEnabled(true);
				else	
					m_jmiSetSnapSched.setEnabled(false);
				
				// The LUN items are offered only for elements whose Type is "volume". Detach is
				// added only if the node reports a LUN attached to that name.
				if( el.getAttribute("Type").equals("volume")) {
					//split the pane line
					this.add( new JSeparator() );
					
					m_jmiAttachIscsiLun= new JMenuItem( QCentral.res.getNasString("attach_lun") );
					m_jmiAttachIscsiLun.addActionListener( this );
					this.add( m_jmiAttachIscsiLun );
					
					if( nodeInfo.hasLunAttached( el.getAttribute("Name") ) ) {
						m_jmiDetachIscsiLun= new JMenuItem( QCentral.res.getNasString("detach_lun") );
						m_jmiDetachIscsiLun.addActionListener( this );
						this.add( m_jmiDetachIscsiLun );					
					}	
				}
			} else if( m_selectedZfsObjs != null && m_selectedZfsObjs.length >1) {
				// With several rows, Delete is the only item added after Create, and it reads the
				// table selection again when clicked.
				m_jmiDelete= new JMenuItem( QCentral.res.getNasString("Delete") );
				m_jmiDelete.addActionListener( this );	
				this.add( m_jmiDelete );
			}
		}
		
		/**
		 * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
		 * updating QCentral. It returns -1 after clearing the busy state and showing the server's
		 * error text, or -2 for a null reply. Callers pass 10 to startRefresh only for 0.
		 */
		public int processResult( Document docRet)
		{
			if( docRet != null)  {
				int code = XmlUtils.getErrCode(docRet);
				if( code == 0) {  // sucess
					nodeInfo.updateData( docRet );
					QCentral.update( nodeInfo );
					
					return 0;
				} else {
				    QCentral.setGlassPaneEnabled(false);
				    QCentral.bThreadUpdate = false;
				    
					String errcode = XmlUtils.getErrMsg(docRet);
		   			JOptionPane.showMessageDialog(this, errcode,  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
		   			return -1;
				}
			}
			else {  
				return -2;
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) 
		{
			// Refresh is stopped before any dialog opens. Each branch below restarts it, either at
			// once when the dialog is cancelled or in a worker's finally block.
			QCentral.stopRefresh();
			
			if( ae.getSource() == m_jmiCreate ) {
				// Creating needs at least one pool on the node; otherwise an error is shown and
				// refresh restarts with 0.
				if(nodeInfo.hasPool() == true ) {
					
					final CreateFileSystemDialog dlg = new CreateFileSystemDialog(null, true, nodeInfo, null);
					final int ret = dlg.showDialog();	
					
					if( ret == JOptionPane.OK_OPTION) {
						
						// The dialog's createFileSystem flag picks a file system create over a
						// volume create; both use the same dialog fields.
						if( dlg.createFileSystem == true) {
							
				   			// Server calls run off the event thread so the UI stays responsive.
				   			// The glass pane and bThreadUpdate flag mark the operation as busy
				   			// until the finally block clears them.
				   			Thread thread = new Thread(new Runnable()
				   			{				
				   				public void run()
				   				{
				   					Document docRet = null;
				   					int ret = -1;
				   					// The current read timeout is saved so the finally block can
				   					// restore it after the call runs with 300000.
				   					int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
				   					
						 			try {
				                      QCentral.m_nasServer.lvm.setReadTimeout(300000);
						 			  QCentral.setGlassPaneEnabled(true);
						 			  QCentral.bThreadUpdate = true;
		                              docRet = QCentral.m_nasServer.lvm.createFileSystem(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
		                                  dlg.strPoolName, dlg.strName, dlg.dedup, dlg.compress, dlg.quotaMB, dlg.reservedMB, dlg.copies, dlg.sync );
		                             
		                              ret = processResult( docRet);
						 			
						 			} catch (QResponseException ex) {
						 				JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_fs_ng"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
										
						 			} finally {
						 			    QCentral.setGlassPaneEnabled(false);
						 				QCentral.bThreadUpdate = false;
						 				// Restarting with 10 only after success lets a failed
						 				// create refresh with 0, the same value used by the cancel
						 				// paths.
						 				QCentral.startRefresh( ret==0? 10 : 0 );
						 				QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
						 			}
				   				}
				   				
				   			});
				   			thread.start();
							
						} else {
							
				   			Thread thread = new Thread(new Runnable()
				   			{
				   				public void run()
				   				{
				   					Document docRet = null;
				   					int ret = -1;
				   					int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
				   					
						 			try {
				                      QCentral.m_nasServer.lvm.setReadTimeout(300000);
						 			  QCentral.setGlassPaneEnabled(true);
						 			  QCentral.bThreadUpdate = true;
		                              // Unlike the file system call, the volume call passes
		                              // quotaMB as a size together with a fixed 64*1024 argument.
		                              docRet = QCentral.m_nasServer.lvm.createVolume(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
		                                  dlg.strPoolName, dlg.strName, dlg.quotaMB, 64*1024,  dlg.dedup, dlg.compress, dlg.reservedMB, dlg.copies, dlg.sync);
		                             
		                              ret = processResult( docRet);
		                              
						 			} catch (QResponseException ex) {
						 				JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_vol_ng"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
										
						 			} finally {
						 				QCentral.setGlassPaneEnabled(false);
						 				QCentral.bThreadUpdate = false;
						 				QCentral.startRefresh( ret==0? 10 : 0 );
						 				QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
						 			}
				   				}
				   			});
				   			thread.start();
						}
						
					} else {
						// A cancelled dialog restarts refresh with 0, as each cancel path here
						// does.
						QCentral.startRefresh( 0 );
					}
				} else {
					JOptionPane.showMessageDialog(null,  QCentral.res.getNasString("no_avail_pool"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh( 0 );
					
				}
			} else if( ae.getSource() == m_jmiEdit ) {
				// Edit is only on the single-selection menu, so index 0 is the only element.
				Element el = (Element) m_selectedZfsObjs[0];
				
				String obj=el.getAttribute("Name");
				final EditFileSystemDialog dlg = new EditFileSystemDialog(null, true, nodeInfo, el);
				final int ret = dlg.showDialog();
				
				if( ret== JOptionPane.OK_OPTION) {
					final String zfsName = obj;
					
					Thread thread = new Thread(new Runnable()
					{
						public void run()
				   		{
							Document docRet = null;
							int ret = -1;
				   			int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
							try {
						 		// Edit and delete run with a read timeout of 0 and then restore
						 		// the saved value in finally.
						 		QCentral.m_nasServer.lvm.setReadTimeout(0);
						 		QCentral.setGlassPaneEnabled(true);
						 		QCentral.bThreadUpdate = true;
							 	docRet = QCentral.m_nasServer.lvm.setZfsProp(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
		   		    		 														nodeInfo.getLoginPassword(), zfsName, dlg.strName, dlg.quotaMB, dlg.reservedMB, dlg.dedup, dlg.compress, dlg.copies, dlg.sync);
		 					
		 						ret=processResult( docRet);
		 					
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_folder_ng"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.startRefresh( ret==0? 10 : 0 );
								QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
							}
				   		}
			   		});
			   		thread.start();
					
				} else {
					QCentral.startRefresh( 0 );
				}
			} else if( ae.getSource() == m_jmiDelete) {
				// Delete reads the live table selection instead of m_selectedZfsObjs, and converts
				// each view index to a model index before using it.
				int [] selection = tableView.getSelectedRows();
				
				ZfsTableModel model = (ZfsTableModel)tableView.getModel();
				String strZfs="";
				final String[] zfsArr = new String[ selection.length]; 
				for(int i=0; i<selection.length; i++) {
					selection[i] = tableView.convertRowIndexToModel(selection[i]);
					// At most seven names go into the prompt; the eighth adds ", ..." and later
					// ones are left out. Nine selected datasets show as "a, b, c, d, e, f, g,
					// ...", but all nine go into zfsArr.
					if( i==0)
						strZfs += model.getValueAt(selection[i], ZfsTableModel.COL_NAME );
					else if( i<7)
					    strZfs += ", "	+model.getValueAt(selection[i], ZfsTableModel.COL_NAME );
					else if( i==7)
						strZfs += ", ...";
					
					Element el = (Element) model.getRowUserObject( selection[i] );
					zfsArr[i] = el.getAttribute("Name");
				}
				Object selectedValue = JOptionPane.showConfirmDialog(null,
					QCentral.res.getNasString("info_rm_zfs") + strZfs + " ?\n\n" +
					QCentral.res.getNasString("info_rm_zfs2"),
					QCentral.res.getNasString("title_rm_zfs") + " - " + strZfs,JOptionPane.YES_NO_OPTION  );
				// showConfirmDialog returns an int, boxed here, and "0" is JOptionPane.YES_OPTION;
				// No or closing the dialog restarts refresh.
				if( selectedValue.toString().equals("0")) {//yes			
					Thread thread = new Thread(new Runnable()
					{
						public void run()
				   		{
				   			Document docRet = null;
				   			int ret = -1;
				   			int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
							
							try {
								QCentral.m_nasServer.lvm.setReadTimeout(0);
							 	QCentral.setGlassPaneEnabled(true);
							 	QCentral.bThreadUpdate = true;
		   		    		 					 		
				 				docRet = QCentral.m_nasServer.lvm.deleteZfs(nodeInfo.getIP(), nodeInfo.getLoginUserName(), 
				 																	nodeInfo.getLoginPassword(), zfsArr);
				 				
				 				ret=processResult( docRet);
							} catch (QResponseException ex) {
								QCentral.setGlassPaneEnabled(false);
				 			    QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(null,QCentral.res.getNasString("rm_zfs_ng"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
							finally {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.startRefresh( ret==0? 10 : 0 );
								QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
							}
				   		}
					});
					thread.start();			
				} else { // nothing to do..
					QCentral.startRefresh( 0 );
				}				
			} else if( ae.getSource() == m_jmiTakeSnapshot) {
				// Snapshot creation sets neither the glass pane nor the read timeout; its finally
				// block only restarts refresh.
				final Element elZFS = (Element) m_selectedZfsObjs[0];
			    final String ZFS = elZFS.getAttribute("Name");

				final SnapshotCreateDialog dlg = new SnapshotCreateDialog(null, true, nodeInfo, elZFS);
				int ret = dlg.showDialog();
				
				if( ret == JOptionPane.OK_OPTION) {
  				   Thread thread = new Thread(new Runnable()
			   	   {
					
  					public void run() 
  					{
  						Document docRet = null;
				   		int ret = -1;
  						try {
  							docRet = QCentral.m_nasServer.lvm.createSnapshot( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 
	  			   					ZFS, dlg.strSnapName);
  							ret = processResult( docRet);
  							
  						} catch ( QResponseException ex) {
  							JOptionPane.showMessageDialog(null, QCentral.res.getNasString("take_snapshot_ng"),  QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
						
  						} finally {
  							QCentral.startRefresh( ret==0? 10 : 0 );
  						}
			   		}  					
			   	   });	
			   	   thread.start();		
				} else{ // nothing to do..
					QCentral.startRefresh( 0 );
				}
			} else if( ae.getSource() == m_jmiSetSnapSched ) {	
				
				final Element elZFS = (Element) m_selectedZfsObjs[0];
				final String ZFS = elZFS.getAttribute("Name");
				String tmpSchedType = "", tmpSched = "", tmpOneTime = "";
				
				// The current schedule for the dialog comes from the dataset element first, or
				// else from the node's schedule element. If neither exists, all three values stay
				// empty.
				if( elZFS.hasAttribute("SchedType") == true ) {
					tmpSchedType = elZFS.getAttribute("SchedType");
	  				tmpSched = elZFS.getAttribute("Schedule");
	  				tmpOneTime = elZFS.getAttribute("StartTime");
				} else {
					Element elSnapSched = nodeInfo.getSnapSchedByZfs(ZFS);
	  				if( elSnapSched != null ) {
	  					tmpSchedType = elSnapSched.getAttribute("SchedType");		
		  				tmpSched = elSnapSched.getAttribute("Schedule");
		  				tmpOneTime = elSnapSched.getAttribute("StartTime");
	  				}	
				}	
 				// Copied into final locals so that the anonymous worker classes can capture them.
 				final String schedType = tmpSchedType, sched = tmpSched, oneTime = tmpOneTime;
				

				final ScheduleDialog dlg = new ScheduleDialog( null, true, nodeInfo, ZFS,  schedType,  sched,  oneTime);
				final int ret = dlg.showDialog();
				
				if( ret == JOptionPane.OK_OPTION) {
	    		    // Captured before the thread starts, so the worker uses the type that was
	    		    // chosen in the dialog.
	    		    final int type = dlg.schedType;
	    		    
	    		    Thread thread = new Thread(new Runnable()
		   			{
	    		    	public void run() 
	    		    	{	    		    		
	    		    		Document docRet = null;
	    		    		int ret = -1;
	    		    		
	    		    		try {
   		    					QCentral.setGlassPaneEnabled(true);
   		    					QCentral.bThreadUpdate = true;
   		    					
   		    					// Type 0 sends all nulls, type 2 sends only the one-time value,
   		    					// and type 1 sends the day, week, hour and minute arrays. Any
   		    					// other type leaves docRet null, so processResult returns -2.
   		    					if( type == 0) // disabled
   		    						docRet = QCentral.m_nasServer.lvm.setSnapshotSched( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
   		    							 																	ZFS, null, null, null, null, null );
   		    					else if( type == 2) // one time
   		    						docRet = QCentral.m_nasServer.lvm.setSnapshotSched( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
   		    																			ZFS, null, null, null, null, dlg.oneTime);
            
   		    					else if( type == 1) // periodic
   		    						docRet = QCentral.m_nasServer.lvm.setSnapshotSched( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
   		    																			ZFS, dlg.dayArr, dlg.weekArr, dlg.hourArr, dlg.minuteArr, null);
            
   		    					ret = processResult( docRet);
	    		    			
	    		    		} catch(QResponseException ex) {
		    		    		QCentral.bThreadUpdate = false;
		    		    		QCentral.setGlassPaneEnabled(false);
		    		    		
		    		    		String errcode = ex.getMessage();
		    		    		javax.swing.JOptionPane.showMessageDialog(null, errcode,  QCentral.res.getNasString("evt_err"), javax.swing.JOptionPane.ERROR_MESSAGE);
		    		    		
	    		    		} finally {
	    		    			QCentral.bThreadUpdate = false;
	    		    			QCentral.setGlassPaneEnabled(false);
	    		    			QCentral.startRefresh( ret==0? 10 : 0 );
	    		    		}    		    		
	    		    	}    		    	
		   			});	
		   			thread.start();
				} else { // nothing to do..
					QCentral.startRefresh( 0 );
				}				
			} else if( ae.getSource() == m_jmiAttachIscsiLun) {
				final Element elZFS = (Element) m_selectedZfsObjs[0];
				// Name is split on "/". The dialog gets the second part and the first two parts
				// rejoined, so "tank/vol1" gives "vol1" and "tank/vol1".
				final String[]  ZFS = elZFS.getAttribute("Name").split("/");
				
				LunAttachDialogN dlg = new LunAttachDialogN(null, true, nodeInfo, ZFS[1], ZFS[0]+"/"+ZFS[1], false);
				int ret = dlg.showDialog();
				
				if( ret == JOptionPane.OK_OPTION) {
					Thread thread = new Thread( new Runnable(){
						public void run()
						{
							Document docRet = null;
				   			int ret = -1;
				   			
							try {
								// The LUN calls go through the service interface instead of lvm,
								// and they use neither the glass pane nor a changed timeout.
								docRet = QCentral.m_nasServer.service.attachIscsiLun( nodeInfo.getIP(), 
																	 		  nodeInfo.getLoginUserName(), 
																	 		  nodeInfo.getLoginPassword(), 
																	 		  dlg.zfs, dlg.host, dlg.targetID, dlg.lun, dlg.perm);
									
								ret = processResult(docRet);
							} catch ( QResponseException ex ) {
								JOptionPane.showMessageDialog(null, QCentral.res.getNasString("attach_lun_ng"),  
                                        QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} 
							finally {
								QCentral.startRefresh( ret==0? 10 : 0 );
							}
				   							
						}
					});
					thread.start();
					
				} else {// nothing to do...
					QCentral.startRefresh( 0 );
				}
			} else if( ae.getSource() == m_jmiDetachIscsiLun) {
				final Element elZFS = (Element) m_selectedZfsObjs[0];
				// Built the same way as the attach case, from the first two parts of the volume
				// name.
				final String[]  ZFS = elZFS.getAttribute("Name").split("/");
				
				LunDetachDialogN dlg = new LunDetachDialogN(null, true, nodeInfo, ZFS[1], ZFS[0]+"/"+ZFS[1] );
				int ret = dlg.showDialog();
				
				if( ret == JOptionPane.OK_OPTION) {
					Thread thread = new Thread( new Runnable(){
						public void run()
						{
							Document docRet = null;
				   			int ret = -1;
				   			
							try {
								docRet = QCentral.m_nasServer.service.detachIscsiLun( nodeInfo.getIP(), 
																	 		  nodeInfo.getLoginUserName(), 
																	 		  nodeInfo.getLoginPassword(),
                                                                              dlg.lunIdArr );
									
								ret = processResult(docRet);
							} catch ( QResponseException ex ) {
								JOptionPane.showMessageDialog(null, QCentral.res.getNasString("detach_lun_ng"),  
                                        QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} 
							finally {
								QCentral.startRefresh( ret==0? 10 : 0 );
							}
				   							
						}
					});
					thread.start();
					
				} else {// nothing to do...
					QCentral.startRefresh( 0 );
				}
			} else { // nothing to do...
				// Any other source, such as an item with no branch above, still restarts refresh,
				// since it was stopped at the start.
				QCentral.startRefresh( 0 );
			}
	 		
		}
	}
		
}
