/*
 * Shows the LUN mappings of a node's virtual disks in a table and lets the user attach, detach or
 * inspect sessions from a right-click menu. A combo box picks one virtual disk or the whole set,
 * and LunTableModel rebuilds its rows from the LUN elements of the chosen disk elements. Columns
 * are chosen once, from the node's feature flags, when the model is built. Menu actions stop the
 * periodic refresh, run device calls on a worker thread and hand results back to the event
 * dispatch thread through processResult. Each menu branch ends by restarting the refresh.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyComboBoxRenderer;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class LunTab extends ConfigTabPanel 
						 implements ItemListener, ListSelectionListener
{                               
    private static final long serialVersionUID = 1L;

    /**
     * Both entries are plain Strings rather than VdObj, so selecting either makes the model list
     * the LUNs of every virtual disk.
     */
    static private final String[] defaultSelectorStrings = 
        new String[]{QCentral.res.getString("All"), "SEPARATOR"};

    /**
     * Used only for the attach and detach calls and the dialogs that need the device.
     */
    QTarget server;
    TargetInfo nodeInfo;
    
    public JComboBox m_jcbVdSelector;
	public JTable tableView;
	public JScrollPane scrollpane;
	
	public LunTab( 
	        int key,
	        QTarget server, 
			TargetInfo nodeInfo )
    {
	    super(key);
	    
		this.server = server;
		this.nodeInfo = nodeInfo;

		this.setLayout(new GridBagLayout());
		
		// Must come after nodeInfo is assigned, because the model constructor reads feature flags
		// from that outer field.
		LunTableModel model = new LunTableModel();
		tableView = new JTable( model );
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths set below stay as given and the scroll pane
		// scrolls horizontally when they exceed the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableColumn column=null;
		// columnWidth and tableHeaders both hold one entry per model column, so view column i
		// matches model column i here.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			// Each header value is a one-element String array built by the model.
			column.setHeaderValue(model.tableHeaders[i]);
		}

		// The same listener goes on the scroll pane, so a popup click on the empty viewport area
		// also opens the menu.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);

		// Add VD selector
		add( new JLabel( QCentral.res.getString("Linked_snapshot_for_UDV")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo box ends the first
		// row.
		add( m_jcbVdSelector = new JComboBox(), new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0, 0));

		scrollpane = new JScrollPane( tableView );
		scrollpane.addMouseListener( popupListener );

		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER plus both weights of 1.0 puts the table on its own row and gives it all spare
		// space.
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;
		add(scrollpane, scrollConstraints);
		
		// Runs last because it fills the combo box and reloads the model, and updateDataTable
		// reads m_jcbVdSelector, which only exists from the line above.
		updateTab( nodeInfo );
	}
  
	public int getNumRows()
	{
		LunTableModel model = (LunTableModel) tableView.getModel();
		return model.getRowCount();
	}
 
	/**
	 * Sets the size the scroll pane asks for when the panel is laid out.
	 */
	public void setViewPortSize( Dimension d )
	{
	    tableView.setPreferredScrollableViewportSize( d );
	}

	/* Selector entry wrapping a virtual disk element */
	class VdObj
	{
	    /**
	     * Kept so the attach dialog and the model can use the whole disk element, not just its ID.
	     */
	    private Element el;
	    private String id;
	    private String name;
	    
	    public VdObj( Element el)
	    {
	        this.el = el;
	        this.id = el.getAttribute("ID");
	        this.name = el.getAttribute("Name");
	    }
	    
	    public String getID() { return id; }
	    public Element getElement() { return el; }
	    
	    /**
	     * The combo box shows this text for the entry.
	     */
	    public String toString()
	    {
	        return name;
	    }
	}
	
	public void itemStateChanged( ItemEvent e )
    {
	    // Selection changes also fire a DESELECTED event for the old item; filtering on SELECTED
	    // reloads the table once per change.
	    if( e.getStateChange() == ItemEvent.SELECTED && e.getSource() == m_jcbVdSelector )
        {
            LunTableModel model = (LunTableModel) tableView.getModel();
            model.updateDataTable( nodeInfo );
        }           
    }

    public void valueChanged( ListSelectionEvent e ) 
    {
    }   
	
	/**
	 * Rebuilds the combo box from fresh VdObj instances and keeps the previous choice by matching
	 * its ID, because the old object is never equal to a new one. If that disk is gone, no entry
	 * is reselected and the combo box stays on its first entry, "All". The item listener is
	 * detached during the rebuild so that removeAllItems and addItem do not each reload the table;
	 * the table is reloaded once at the end.
	 */
	public void updateTab( TargetInfo nodeInfo )
	{
		List<Element> elVds = nodeInfo.getVdElements();

		// Update VD selector
		String selectedObjID = null;
		Object selectedObj = m_jcbVdSelector.getSelectedItem();
		if( selectedObj instanceof VdObj )
		{
		    VdObj obj = (VdObj) selectedObj;
		    selectedObjID = obj.getID();
		}			
		
		m_jcbVdSelector.removeItemListener(this);
		m_jcbVdSelector.removeAllItems();
		
		for( int i=0; i<defaultSelectorStrings.length; i++ )
		{
		   m_jcbVdSelector.addItem( defaultSelectorStrings[i]); 
		}
		
		for( Element el : elVds )
		{
		    VdObj obj = new VdObj(el);
		    m_jcbVdSelector.addItem(obj);
		    
		    if( selectedObjID != null && selectedObjID.equals(obj.getID()) )
		    {
		        m_jcbVdSelector.setSelectedItem(obj);
		    }
		}
		
		// A new renderer instance is set on every rebuild.
		m_jcbVdSelector.setRenderer( new MyComboBoxRenderer() );
	      
        m_jcbVdSelector.addItemListener(this);
		
		// Update data
		int[] selection = tableView.getSelectedRows();
		LunTableModel model = (LunTableModel) tableView.getModel();
		model.updateDataTable( nodeInfo );
		for( int i=0; i<selection.length; i++ )
		{
		    if( selection[i] < tableView.getRowCount() )
    		    tableView.addRowSelectionInterval( selection[i],selection[i] );
		}
	}
	
	/**
	 * One JLabel is reused for every cell, so each call must set every property it changes.
	 */
	public class tableRenderer extends JLabel
				implements TableCellRenderer
	{

		public tableRenderer()
		{
			setOpaque(true);
		}

		public Component getTableCellRendererComponent( JTable table,
		                                                Object value,
		                                                boolean isSelected,
		                                                boolean hasFocus,
		                                                int row, int col )
		{
			LunTableModel model = (LunTableModel) tableView.getModel();

			if (value != null)
			{
				String text = value.toString();

				// The view column index works as a model index because header reordering is
				// disabled in the tab constructor.
				if( model.valueNeedXlts[col] )
					setText( QCentral.res.getString( text ) );
				else
					setText( text );
				
			}
			if( isSelected )
				setBackground( table.getSelectionBackground() );
			else
			{
					setBackground( table.getBackground() );
			}
				
			setFont(null);
			setForeground(null);

			return this;
		}
	}

	class PopupListener extends MouseAdapter
	{
		public PopupListener()
		{
		}

		public void mousePressed( MouseEvent e )
		{
			maybeShowPopup( e );
		}

		public void mouseReleased( MouseEvent e )
		{
			maybeShowPopup( e );
		}

		/**
		 * Checked on both press and release because platforms differ on which of the two reports
		 * the popup trigger.
		 */
		private void maybeShowPopup( MouseEvent e )
		{
			if( e.isPopupTrigger() )
			{
				Point p = new Point( e.getX(), e.getY() );
				int viewColIndex = tableView.columnAtPoint( p );
				int row = tableView.rowAtPoint( p );

				LunTableModel model = (LunTableModel) tableView.getModel();
				Object[] lunObjs = null;
				// When no row is under the pointer, lunObjs stays null and the menu offers only
				// Attach.
				if( row >= 0 )
				{
					int[] selection = tableView.getSelectedRows();
					// Binary search is valid because JTable returns selected rows in ascending
					// order.
					int index = Arrays.binarySearch( selection, row );
					// Clicking inside the selection acts on every selected row. Clicking outside
					// it replaces the selection with the clicked row: with rows 1 and 3 selected,
					// a click on row 3 yields two objects, and a click on row 2 selects row 2
					// alone and yields one.
					if( index >= 0 )
					{
						lunObjs = new Object[selection.length];
						for( int i=0; i<selection.length; i++ )
						{
							selection[i] = tableView.convertRowIndexToModel( selection[i] );
							// The row user object is expected to be the LUN Element given to
							// addRowEx in addRowByVdElement; the menu casts it to Element.
							lunObjs[i] = model.getRowUserObject( selection[i] );
						}
					}
					else
					{
						lunObjs = new Object[1];
						tableView.setRowSelectionInterval( row, row );
						lunObjs[0] = model.getRowUserObject( row );
					}
				}

				LunPopupMenu popup = new LunPopupMenu( lunObjs );
				popup.show( e.getComponent(), e.getX(), e.getY() );
			}
		}
	}

	public class LunPopupMenu
		extends JPopupMenu
		implements ActionListener
	{
		/**
		 * Null when the click hit no row, otherwise never empty.
		 */
		Object[] m_selectedLunObjs;
		JMenuItem m_jmiAttach, m_jmiDetach, m_jmiListSession;

		public LunPopupMenu( Object[] lunObjs )
		{
			m_selectedLunObjs = lunObjs;

			m_jmiAttach = new JMenuItem( QCentral.res.getString( "Attach" ) );
			m_jmiAttach.addActionListener( this );
			add( m_jmiAttach );
			
			// Attach is offered but disabled when the node has no virtual disks.
			if( nodeInfo.getVdCollection().size() == 0 )
			    m_jmiAttach.setEnabled(false);

			if( m_selectedLunObjs != null && m_selectedLunObjs.length > 0 )
			{
				Element el = (Element) m_selectedLunObjs[0];

				m_jmiDetach = new JMenuItem( QCentral.res.getString( "Detach" ) );
				m_jmiDetach.addActionListener( this );
				add( m_jmiDetach );

				// Only the first selected LUN's session count decides whether the session item
				// appears. It is disabled for a multi-row selection because the session dialog
				// takes a single element.
				int sessCnt = Utils.convertStringToInt( el.getAttribute("SessCnt") );
				if( sessCnt > 0 )
				{
					m_jmiListSession = new JMenuItem( QCentral.res.getString( "iscsi_session" ) );
					m_jmiListSession.addActionListener( this );
					add( m_jmiListSession );

					if( m_selectedLunObjs.length > 1 )
						m_jmiListSession.setEnabled( false );
				}
			}
		}

		/**
		 * Runs r directly when already on the event dispatch thread, since invokeAndWait throws
		 * there. An interrupt restores the thread's flag and returns without knowing whether r
		 * ran. An exception thrown by r is rethrown unchecked on the calling thread.
		 */
		private void runOnEdt( Runnable r )
		{
			if( SwingUtilities.isEventDispatchThread() )
			{
				r.run();
				return;
			}
			try
			{
				SwingUtilities.invokeAndWait( r );
			}
			catch( InterruptedException ex )
			{
				Thread.currentThread().interrupt();
			}
			catch( InvocationTargetException ex )
			{
				throw new RuntimeException( ex.getCause() );
			}
		}

		/**
		 * Returns 0 when the reply's error code is 0, -1 for any other code and -2 when there is
		 * no reply. The EDT work is waited for, so the node data is updated before the caller
		 * restarts the refresh.
		 */
		public int processResult( final Document docRet )
		{
			int result = -2;
			
			if( docRet != null )
			{
				if( XmlUtils.getErrCode( docRet ) == 0 )
				{
				    // update nodeInfo
					runOnEdt( new Runnable()
					{
						public void run()
						{
							nodeInfo.updateData( docRet );
							QCentral.update(nodeInfo);
						}
					} );
					result = 0;
				}
				else
				{
					final String errMsg = XmlUtils.getErrMsg( docRet );
					runOnEdt( new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog( LunPopupMenu.this, errMsg, QCentral.res.getString( "evt_err" ),
														   JOptionPane.ERROR_MESSAGE );
						}
					} );

					result = -1;
				}
			}
			
			return result;
		}

		public void actionPerformed( final ActionEvent e )
		{
		    // Refresh is paused for the whole action. Every branch below restarts it, with 10 only
		    // after a successful device call and 0 otherwise.
		    QCentral.stopRefresh();
		    
			if( e.getSource() == m_jmiAttach )
			{
				// "*" is passed when zero or several LUNs are selected; a single LUN passes its
				// own Host attribute.
				String preferHost = "*";
				if( m_selectedLunObjs != null && m_selectedLunObjs.length == 1 )
				{
					Element el = (Element) m_selectedLunObjs[0];
					preferHost = el.getAttribute("Host");
				}

				// Stays null when "All" is selected, so no disk is passed to the dialog.
				Element elVd = null;
				Object obj = m_jcbVdSelector.getSelectedItem();
				if( obj instanceof VdObj )
				{
				    VdObj vdObj = (VdObj)obj;
				    elVd = vdObj.getElement();
				}
				
				final LunAttachDialog dlg = new LunAttachDialog( null,
																 true,
																 server,
																 nodeInfo,
																 elVd,
																 true,
																 preferHost);

				// Only a return value of 0 goes on to the device call; anything else just restarts
				// the refresh.
				if( dlg.showDialog() == 0 )
				{
					// The device call runs on a separate thread so the UI stays responsive. The
					// error dialogs and the model update in processResult are run on the event
					// dispatch thread.
					Thread thread = new Thread(
							new Runnable()
							{
								public void run()
								{
									int ret = -1;
									try
									{
									    // The dialog's result fields are read on the worker thread
									    // after showDialog has returned.
									    Document docRet = server.acl.attachLun( 
												nodeInfo.getIP(), 
												nodeInfo.getLoginUserName(), 
												nodeInfo.getLoginPassword(), 
												dlg.nProtocol, 
												dlg.selectedVdID, 
												dlg.strHost, 
												dlg.strTarget, 
												dlg.lun, 
												dlg.perm, 
												dlg.bLinkReset );
									   ret = processResult( docRet );	    
									}
									catch( QResponseException ex )
									{
									    String message = ex.getMessage();
									    JOptionPane.showMessageDialog( null, message, 
								                QCentral.res.getString("evt_err"),
								                JOptionPane.ERROR_MESSAGE );
									}
									finally
									{
									    // ret stays -1 if the call throws, so the refresh restarts
									    // with 0.
									    QCentral.startRefresh( ret==0?10:0 );
									}
								} 
							} 
					);
					
					thread.start();
				}
				else
				{
				    QCentral.startRefresh(0);
				}
			}
			else if( e.getSource() == m_jmiDetach )
			{
				Object[] options = { QCentral.res.getString( "Yes" ), QCentral.res.getString( "No" ) };
				// With custom options the dialog returns the index of the chosen button. "Yes" is
				// index 0, which equals YES_OPTION, and "No" is preselected as the default.
				int answer = JOptionPane.showOptionDialog( 
									this, 
									QCentral.res.getString( "lun_det_cfm" ), 
									QCentral.res.getString( "Detach" ), 
									JOptionPane.DEFAULT_OPTION, 
									JOptionPane.QUESTION_MESSAGE, 
									null, 
									options,
									options[1] );
				if( answer == JOptionPane.YES_OPTION )
				{
				    Thread thread = new Thread(
				            new Runnable()
				            {
				                public void run()
				                {
				                    // m_selectedLunObjs is not null here, because the Detach item
				                    // exists only when at least one LUN was selected.
				                    String[] lunIdArr = new String[m_selectedLunObjs.length];
				        	        for( int i=0; i<m_selectedLunObjs.length; i++ )
				        	        {
				        	            Element el = (Element)m_selectedLunObjs[i];
				        	            lunIdArr[i] = el.getAttribute("ID");
				        	        }
				        	        
				        	        int ret = -1;
				        	        try
				        	        {
				        	            Document docRet = server.acl.detachLun( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), lunIdArr );
				        	            ret = processResult( docRet );
				        	        }
				        	        catch( QResponseException ex )
				        	        {
				        	            String message = ex.getMessage();
				        	            JOptionPane.showMessageDialog( null, message, 
				        	                    QCentral.res.getString("evt_err"),
				        	                    JOptionPane.ERROR_MESSAGE );
				        	        }
				        	        finally
				        	        {
				        	            QCentral.startRefresh( ret==0?10:0 );
				        	        }
				                }
				            }
				        );
		                
				    thread.start();
				}
				else
				{
				    QCentral.startRefresh(0);    
				}
			}
			else if( e.getSource() == m_jmiListSession )
			{
				// The session item exists only when a selection is present, so element 0 is there.
				Element el = (Element) m_selectedLunObjs[0];
				LunListSessionDialog dlg = new LunListSessionDialog( null, false, server, nodeInfo, el );
				dlg.showDialog();
				
				// Runs as soon as showDialog returns.
				QCentral.startRefresh(0);
			}
			else
				QCentral.startRefresh(0);
		}
	}

	/**
	 * Builds the column set from the node's feature flags by filling five parallel lists, one
	 * entry per column, then copies them into arrays. Index i in each array describes the same
	 * column.
	 */
	class LunTableModel extends MyTableModel
	{
	    /**
	     * Index of the disk-name column, taken as the list size just before it is added. With Host
	     * and Target present, the order is Host 0, Target 1, Num 2, Perm 3, so this is 4; with
	     * neither, it is 2.
	     */
	    public int COL_VD_NAME;
	    
		private ArrayList columnWidthList = new ArrayList(), 
		                  tableHeaderList = new ArrayList(), 
		                  columnNameList = new ArrayList(), 
		                  columnTagList = new ArrayList(), 
		                  valueNeedXltList = new ArrayList();

		private Integer[] columnWidth;
		private Object[][] tableHeaders;
		private String[] columnNames;
		/**
		 * LUN element attribute names read per column. They differ from the display names in one
		 * place: column "Number" reads attribute "Num".
		 */
		private String[] columnTags;
		private final Boolean[] valueNeedXlts;

		public LunTableModel()
		{
			if( nodeInfo.is_sw_enable( "CONFIG_ACL_I" ) )
			{
			    if( nodeInfo.is_sw_with( "WITH_QSAN_ISCSI_EXPRESS" ) )
			        columnWidthList.add(250);
			    else
			        columnWidthList.add(180);
				tableHeaderList.add( new String[]{ QCentral.res.getString( "host" ) } );
				columnNameList.add( "Host" );
				columnTagList.add( "Host" );
				valueNeedXltList.add( false );
			}

			if( (nodeInfo.is_sw_with( "WITH_QSAN_ISCSI_PRO" ) && nodeInfo.getiScsiCapability( "MAX_NODE" ) > 2)
			        || (nodeInfo.is_sw_with( "WITH_FCP_ACL" )) )
			{
			    if( nodeInfo.is_sw_with( "WITH_QSAN_ISCSI_EXPRESS" ) )
                    columnWidthList.add(130);
                else
                    columnWidthList.add(200);
				tableHeaderList.add( new String[]{ QCentral.res.getString( "target" ) } );
				columnNameList.add( "Target" );
				columnTagList.add( "Target" );
				valueNeedXltList.add( false );
			}

			columnWidthList.add(50);
			tableHeaderList.add( new String[]{ QCentral.res.getString( "lun" ) } );
			columnNameList.add( "Number" );
			columnTagList.add( "Num" );
			valueNeedXltList.add( false );

			columnWidthList.add(100);
			tableHeaderList.add( new String[]{ QCentral.res.getString( "permission" ) } );
			columnNameList.add( "Perm" );
			columnTagList.add( "Perm" );
			// Permission values are looked up in the resource bundle when rendered.
			valueNeedXltList.add( true );
			
			COL_VD_NAME = columnWidthList.size();
			columnWidthList.add(140);
			tableHeaderList.add( new String[]{ QCentral.res.getString( "udv_name" ) } );
			columnNameList.add( "VdName" );
			columnTagList.add( "VdName" );
			valueNeedXltList.add( false );

			if( nodeInfo.is_sw_with( "WITH_ISCSI" ) )
			{
				columnWidthList.add(60);
				tableHeaderList.add( new String[]{ QCentral.res.getString( "num_session" ) } );
				columnNameList.add( "SessCnt" );
				columnTagList.add( "SessCnt" );
				valueNeedXltList.add( false );
			}

			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray( columnWidth );
			
			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray( tableHeaders );
			
			columnNames = new String[columnNameList.size()];
			columnNameList.toArray( columnNames );
			
			columnTags = new String[columnTagList.size()];
			columnTagList.toArray( columnTags );
			
			valueNeedXlts = new Boolean[valueNeedXltList.size()];
			valueNeedXltList.toArray( valueNeedXlts );

			// Called only after every array is filled, since it sets the model's columns from
			// columnNames.
			setColumn( columnNames );
		}
		
		/**
		 * The filter comes from the combo box's current item, not from the argument. The argument
		 * is used only when every disk is listed. Listeners are notified once, after all rows are
		 * added.
		 */
		public void updateDataTable( TargetInfo nodeInfo )
		{
			deleteAllRows();
			
			Object obj = m_jcbVdSelector.getSelectedItem();
			if( obj instanceof VdObj )
			{
    			VdObj vdObj = (VdObj) obj;
    			Element elVd = vdObj.getElement();
    			addRowByVdElement( elVd );
			}
			else
			{
    			Collection c = nodeInfo.getVdCollection();
    			
    			for( Iterator itr= c.iterator(); itr.hasNext(); )
    			{
    			    Element elVd = (Element) itr.next();
    			    addRowByVdElement( elVd );
    			}
			}
			
			fireTableDataChanged();
		}
		
	    public void addRowByVdElement( Element elVd )
		{
	        // getElementsByTagName searches all descendants of the disk element, not just its
	        // direct children.
	        NodeList nl =  elVd.getElementsByTagName("LUN");
			if( nl != null )
			{
				if( nl.getLength() > 0 )
				{
				    for ( int cnt=0; cnt < nl.getLength(); cnt++ )
				    {
				        Element el = (Element) nl.item(cnt);
				        Vector newRow = new Vector();
				        for ( int col=0; col < columnTags.length; col++ )
				        {
				            // Each row holds one attribute value per column, in column order,
				            // except the disk-name column, which is filled from the LUN's parent
				            // element.
				            if( col != COL_VD_NAME )
				                newRow.addElement( el.getAttribute(columnTags[col]) );
				            else
				            {
				                Element elParentVd = (Element) el.getParentNode();
				                newRow.addElement( elParentVd.getAttribute("Name") );
				            }
				        }
				        // The LUN element is stored with the row so the popup can act on it later.
				        addRowEx( newRow, el );
				    }
				}
			}
		}			
	}
}
