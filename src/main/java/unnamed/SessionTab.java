/*
 * Shows the iSCSI sessions of a target in a table and lets the user list one session's connections
 * or delete sessions from a right-click menu. The constructor builds the table, an optional
 * controller chooser and the scroll pane, then calls updateTab, which has the model rebuild its
 * rows from nodeInfo for the chosen controller while keeping the selected row indices. The
 * renderer and popup read the model's per-column arrays and stored row elements, so view columns
 * must line up with model columns. A delete sends its server request on a worker thread and
 * handles the reply back on the event thread, and QCentral's refresh is paused while a menu action
 * runs.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SessionTab extends ConfigTabPanel implements ItemListener, ListSelectionListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * The server is used by the popup's list-connections dialog and delete request; nodeInfo
	 * supplies the session elements and the login data for the delete, and is updated from a
	 * successful delete reply.
	 */
	private QTarget server;
	TargetInfo nodeInfo;

	/**
	 * Created only when the target reports WITH_HAC; while it stays null, both the table reload
	 * and the delete request use controller 0.
	 */
	public JComboBox m_jcbCtr;
 	public JTable tableView;
 	public JScrollPane scrollpane;

  	public SessionTab(int key, QTarget server, TargetInfo nodeInfo)
     {
         super(key);
         this.server = server;
         this.nodeInfo = nodeInfo;

         setLayout( new GridBagLayout() );

         // Create the model for the table
         SesnTableModel model = new SesnTableModel();
         tableView = new JTable();

         tableView.setModel(model);

         tableView.getSelectionModel().addListSelectionListener(this);       // set selection listener
         // Column reordering is off so a view column index always equals the model column index,
         // which the renderer relies on when it indexes valueNeedXlts with the column it is given.
         tableView.getTableHeader().setReorderingAllowed(false);

         // Create custom renderer for the Sesn table.
         tableView.setDefaultRenderer(Object.class, new tableRenderer());

         // Change the column width.
         tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
         scrollpane = new JScrollPane(tableView);

         // With auto-resize off, the preferred widths set below are kept as they are; each index
         // from 0 to 11 must already exist in the column model.
         TableColumn column = null;
         for (int i = 0; i < model.columnWidth.length; i++)
         {
             column = tableView.getColumnModel().getColumn(i);
             column.setPreferredWidth(model.columnWidth[i]);
         }

         // One header renderer instance is shared by all columns, and each column's header value
         // is a one-element array taken from tableHeaders.
         MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
         headerRenderer.setBackground( Color.DARK_GRAY );
         headerRenderer.setForeground( Color.WHITE );
         headerRenderer.setFont( new Font("Dialog",Font.BOLD,12) );

         // Set header
         for (int i = 0; i < model.tableHeaders.length; i++)
         {
             column = tableView.getColumnModel().getColumn(i);
             column.setHeaderRenderer( headerRenderer );
             column.setHeaderValue( model.tableHeaders[i] );
         }

         // Register the popup action.
         MouseListener popupListener = new PopupListener();
         tableView.addMouseListener(popupListener);
           
         // controller chooser
         if( nodeInfo.is_sw_with( "WITH_HAC" ) )
        {
        	 // The two entries sit at combo indices 0 and 1, and updateDataTable and the delete
        	 // request pass that index on as the controller number.
        	 String ctrStrings[] = { QCentral.res.getString("ctr1"), QCentral.res.getString("ctr2") };
  			
  			add( new JLabel( QCentral.res.getString( "show_info_for") ), 
  				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0) );
  			
  			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo ends row 0 and
  			// the scroll pane starts on a new row.
  			add( m_jcbCtr = new JComboBox( ctrStrings ), 
  				new GridBagConstraints(1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0) );
  			
  			m_jcbCtr.addItemListener ( this );
        }
        
		// Add display panel view of the table into the panel.
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		// Filling both ways with weight 1 lets the table take all the space left over when the
		// panel grows.
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1;
		scrollConstraints.weighty = 1;
		add(scrollpane, scrollConstraints);                

		// Must run after m_jcbCtr is created, because updateDataTable reads the combo's selected
		// index to pick the controller.
		updateTab( nodeInfo );

	}

	public int getNumRows()
	{
		SesnTableModel model = (SesnTableModel)tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize( Dimension d )
	{
		this.tableView.setPreferredScrollableViewportSize( d );
	}
        
    public void itemStateChanged( ItemEvent e )
    {
        // A combo change fires a DESELECTED event for the old item and a SELECTED event for the
        // new one; reacting only to SELECTED reloads the table once per change.
        if( e.getStateChange() == ItemEvent.SELECTED )
            if ( e.getSource() == m_jcbCtr )
                updateTab( nodeInfo );
    }       
 
    public void valueChanged(ListSelectionEvent  e) 
    {
    } 

    /**
     * Selection is restored by row position, not by session: if rows 1 and 4 were selected and the
     * reload yields 3 rows, only row 1 is selected again, and it may now hold a different session.
     */
    public void updateTab( TargetInfo nodeInfo )
    {
        // Keep the current selection across the reload
        int selection[] = tableView.getSelectedRows();

        SesnTableModel model = (SesnTableModel)tableView.getModel();
        model.updateDataTable( nodeInfo );

        for (int i = 0; i < selection.length; i++)
        {
            if (selection[i] < tableView.getRowCount())
                tableView.addRowSelectionInterval( selection[i], selection[i] );
        }
    }

    /**
     * Rows are built from session elements; columnWidth, tableHeaders, columnNames, columnTags and
     * valueNeedXlts are parallel arrays indexed by column, each 12 long, so adding a column means
     * extending every one of them.
     */
    class SesnTableModel extends MyTableModel
    {
   		private final int columnWidth[]={40, 50, 150, 100, 50, 50, 50, 60, 50, 50, 50, 50};
 		private final Object[][] tableHeaders = {
    		    {     QCentral.res.getString("num"),    },
    		    {     QCentral.res.getString("iscsi_tsih"),    },
    		    {     QCentral.res.getString("initiator_name"),     },
    		    {   QCentral.res.getString("target_name"),   }, 
    		    {  QCentral.res.getString("initialR2T"),  },
    		    {   QCentral.res.getString("immed_data"),   },
    		    {     QCentral.res.getString("maxoutR2T"),  }, 
    		    {     QCentral.res.getString("max_data_burst_len"),    }, 
    		    {     QCentral.res.getString("data_seq_in_order"),     },
    		    {     QCentral.res.getString("data_pdu_in_order"),     },
    		    {     QCentral.res.getString("err_recovery_level"),   }, 
    		    {     QCentral.res.getString("err_recovery_cnt"),  } 
    	};
    	
    	  public static final int COL_NUMBER                  = 0;
      	
    	  private final String[] columnNames = new String[] {
                "No.",
                "TSIH",
                "Initiator name",
                "Target name",
                "InitialR2T",
                "Immed. data", 
                "MaxOutR2T", 
                "MaxDataBurstLen",                 
                "DataSeqInOrder",
                "DataPDUInOrder",
                "Error recovery level",                 
                "Error recovery count",                
        };
        
        /**
         * Attribute names read from each session element for columns 1 to 11; column 0 is not read
         * from the element but filled with a row number.
         */
        private final String[] columnTags = new String[] {
                "",
                "TSIH",
                "I_Name", 
                "T_Name", 
                "InitialR2T", 
                "ImmeData", 
                "MaxOutR2T", 
                "MaxDataBurstLen",                 
                "DataSeqInOrder",
                "DataPDUInOrder",
                "RecoveryLevel",                 
                "RecoveryCnt"                      
        };
        
         /**
          * When true, the renderer does not show the attribute text itself but uses it as a key
          * into QCentral.res and shows the string found there.
          */
         private final boolean[] valueNeedXlts = new boolean[] {
                false,
                false,
                false,
                false,
                true,//InitialR2T
                true,//ImmeData
                false,
                false,
                true, //DataSeqInOrder,
                true, //DataPDUInOrder,
                false,
                false
         };
        
        public SesnTableModel()
        {
            super();
            setColumn( columnNames );
		}
         
        public void updateDataTable( TargetInfo nodeInfo )
        {
        	int ctrId = 0;
            if (m_jcbCtr != null)
                ctrId = m_jcbCtr.getSelectedIndex();

            deleteAllRows();
			
            Collection c = nodeInfo.getiScsiSesnCollection( ctrId );
			
            Iterator itr = c.iterator();

            while (itr.hasNext())
			{
                Element el = (Element) itr.next();
                
                Vector newRow = new Vector();

                for( int col = 0; col < columnTags.length; col++ )
                {
                    String text;
                    // The number column gets the model's row count plus one at the moment the row
                    // is built, so rows are numbered in the order the collection yields them.
                    if( col == COL_NUMBER )
                        text = String.valueOf( getRowCount() + 1 );
                    else
                        text = el.getAttribute(columnTags[col]);
                    newRow.addElement( text );
                }

                // The element is stored with its row; the popup reads it back through
                // getRowUserObject and casts it to Element to get the session ID or to open the
                // connections dialog.
                addRowEx( newRow, el );
			}
			
            // One change notification after all rows are added makes the JTable refresh its rows
            // once.
            fireTableDataChanged();
        }
    }

    /**
     * One JLabel paints every cell, so each call sets the text and background for the current cell
     * and returns itself.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer
	{
        public tableRenderer()
		{

		    // A JLabel is not opaque by default; without this the backgrounds set below would not
		    // be painted and selected rows would not be highlighted.
		    setOpaque(true);
		}

        //This method is called each time a cell in a column
        //using this renderer needs to be rendered.
        public Component getTableCellRendererComponent( JTable table,Object value,
					boolean isSelected,boolean hasFocus,int row,int col )
		{

            SesnTableModel model = (SesnTableModel)tableView.getModel();

            if (value != null)
            {
                String text = value.toString();
                // Example: a cell in column 4 (InitialR2T) holding text v is shown as
                // QCentral.res.getString(v), while a column 2 cell shows the initiator name
                // unchanged.
                if( model.valueNeedXlts[col] )
                {
                    setText( QCentral.res.getString( text ) );
                }
                else
                    setText(text);
            }

            //Set the background and foreground color.
			if (isSelected)
			{
		    	setBackground(table.getSelectionBackground());
			}
			else
			{
		    	setBackground(table.getBackground());
			}

            //Make sure the correct font is used.
            setFont(null);
			// A null font and foreground make the label take them from its parent when painted,
			// instead of keeping values from an earlier cell.
			setForeground(null);

			return this;
		}
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both events
     * are checked.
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
                int row = tableView.rowAtPoint( p );

                SesnTableModel model = (SesnTableModel)tableView.getModel();

                Object SesnObjs[] = null;

                int selection[] = tableView.getSelectedRows();

                // getSelectedRows returns indices in ascending order, which the binary search
                // needs. Example: with rows 2, 3 and 5 selected, a right-click on row 3 acts on
                // all three sessions, while a right-click on row 4 selects only row 4 and acts on
                // that one.
                if (Arrays.binarySearch(selection, row) >= 0)
                {
                    // Right button on a selected row: use the whole selection.
                    SesnObjs = new Object[selection.length];
                    for (int i=0; i < selection.length; i++)
                    {
                        // Selected indices are view indices; converting them gives the model row
                        // whose stored element is fetched.
                        selection[i] = tableView.convertRowIndexToModel( selection[i] );
                        SesnObjs[i] = model.getRowUserObject( selection[i] );
                    }
                }
                else
                {
                    // Right button outside the selection: select the clicked row.
                    SesnObjs = new Object[1];
                    tableView.setRowSelectionInterval(row, row);
                    SesnObjs[0] = model.getRowUserObject(row);
                }
                SesnPopupMenu popup = new SesnPopupMenu( SesnObjs );
		        popup.show(e.getComponent(), e.getX(), e.getY());
		    }
		}
    }
        
    public class SesnPopupMenu extends JPopupMenu implements ActionListener
    {
        Object m_selectedSesnObjs[];
        JMenuItem m_jmiListConn;
        JMenuItem m_jmiDelete;


		public SesnPopupMenu( Object SesnObjs[] )
		{
            m_selectedSesnObjs = SesnObjs;

            if (m_selectedSesnObjs == null || m_selectedSesnObjs.length <= 0)
                return;

            Element el = (Element)m_selectedSesnObjs[0];
                        
			m_jmiListConn = new JMenuItem( QCentral.res.getString( "list_connection") );
			m_jmiListConn.addActionListener( this );
			add( m_jmiListConn );
			// Listing connections works on one session, so it is disabled when more than one is
			// selected; Delete stays enabled for any count.
			if( m_selectedSesnObjs.length > 1 )
				m_jmiListConn.setEnabled( false );
			
			m_jmiDelete = new JMenuItem( QCentral.res.getString("Delete") );
			m_jmiDelete.addActionListener( this );
			add( m_jmiDelete );
		}
        
		/**
		 * Returns 0 when the reply carries error code 0, after storing it in nodeInfo and passing
		 * nodeInfo to QCentral; -1 after showing the reply's error message; -2 when there is no
		 * reply. The delete path uses 0 to pick a refresh delay of 10 instead of 0.
		 */
		public int processResult( Document docRet )
		{
			if ( docRet != null)
			{
				if ( XmlUtils.getErrCode( docRet ) == 0)
				{
                    nodeInfo.updateData( docRet );
                    QCentral.update( nodeInfo );    		
                    return 0;
				}
				else
				{
					String errMsg = XmlUtils.getErrMsg( docRet );

					JOptionPane.showMessageDialog(this, errMsg, 
							QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					
					return -1;
				}
			}
			else
				return -2; 
		}
		
		public void actionPerformed( ActionEvent e )
		{
			// Automatic refresh is paused while an action runs; the branches below start it again,
			// the delete only once the server reply has been handled.
			QCentral.stopRefresh();
			
			if( e.getSource() == m_jmiListConn )
			{
				Element el = (Element)m_selectedSesnObjs[0];
                // The dialog is opened with no owner and modal set to false, and refresh is
                // restarted as soon as showDialog returns.
                SessionListConnDialog dlg = new SessionListConnDialog( null, false, server, nodeInfo, el );
                dlg.showDialog();
                QCentral.startRefresh( 0 );
			}
			else if( e.getSource() == m_jmiDelete )
			{

                Object[] options = {QCentral.res.getString("Yes"), QCentral.res.getString("No")};
                
                // showOptionDialog returns the index of the chosen option, so Yes at index 0
                // equals YES_OPTION; closing the dialog returns CLOSED_OPTION and is handled like
                // No, which is the default button.
                int answer = JOptionPane.showOptionDialog(
                            this, QCentral.res.getString( "session_delete"), 
                            QCentral.res.getString("Delete"),
                            JOptionPane.DEFAULT_OPTION, 
                            JOptionPane.QUESTION_MESSAGE, 
                            null,     //no custom icon
                            options,  //the titles of buttons
                            options[1]); //default button title
                
                if( answer == JOptionPane.YES_OPTION )
                {
                    // controller
                    String ctrSel = "0";
                    // The controller is read when the user confirms the delete.
                    if( m_jcbCtr != null )
                        ctrSel = Integer.toString( m_jcbCtr.getSelectedIndex() );
                    // ctrSel is reassigned above, so a final copy is needed for the anonymous
                    // Runnable to read it.
                    final String ctrID = ctrSel;

                    // The delete request runs off the event thread so the window stays responsive;
                    // processResult and the error dialog then run back on the event thread.
                    Thread thread = new Thread( 
                            new Runnable()
                            {
                                public void run()
                                {
                                    String sessIdArr[] = new String[ m_selectedSesnObjs.length ];
                                    
                                    for( int i = 0; i < m_selectedSesnObjs.length; i++ )
                                    {
                                        Element sessEle = (Element) m_selectedSesnObjs[i];
                                        sessIdArr[i] = sessEle.getAttribute("ID");
                                    }
                                    
                                    Document docRet = null;
                                    String message = null;
                                    boolean failed = false;
                                    try {
                                        
                                        docRet = server.iscsi.deleteSession( nodeInfo.getIP(),
                                                nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                                ctrID, sessIdArr );
                                        
                                    } catch (QResponseException ex) {
                                    
                                        // Only QResponseException is caught here; its message is
                                        // shown later on the event thread.
                                        failed = true;
                                        message = ex.getMessage();
                                        
                                    } finally {
                                        // Final copies let the invokeLater Runnable read the
                                        // outcome; the finally runs even if the request threw, and
                                        // a null reply without the failure flag makes
                                        // processResult return -2.
                                        final Document doc = docRet;
                                        final String errText = message;
                                        final boolean isFailed = failed;
                                        SwingUtilities.invokeLater( new Runnable()
                                        {
                                            public void run()
                                            {
                                                int ret = -1;
                                                try {
                                                    if( isFailed )
                                                        JOptionPane.showMessageDialog( null, errText, 
                                                                QCentral.res.getString("evt_err"), 
                                                                JOptionPane.ERROR_MESSAGE);
                                                    else
                                                        ret = processResult( doc );
                                                } finally {
                                                    // In a finally so refresh restarts even if handling
                                                    // throws: delay 10 after a successful delete, 0
                                                    // after an error or a missing reply.
                                                    QCentral.startRefresh( (ret == 0 ? 10 : 0) );
                                                }
                                            }
                                        } );
                                    }
                                }
                            }
                        );
                        thread.start();
                    }
                    else
                    {
                        QCentral.startRefresh( 0 );
                    }
			}
			else
				QCentral.startRefresh( 0 );
		}
    }
    
}
