/*
 * Shows the LUN elements of a target's volumes in a table, filtered by a volume combo box, and
 * offers a popup menu to attach or detach LUNs through a remote service. updateTab copies the
 * volume elements from a TargetInfo, rebuilds the combo, and has the inner table model reload
 * rows; the model reads the combo's current selection and the shared elVols list, and a combo
 * selection change triggers the same reload. Each row keeps its LUN Element as its user object,
 * which the popup collects for detach. Attach and detach run on a worker thread, set QCentral's
 * glass pane and update flag, and restart the refresh timer when done. elVols is only assigned in
 * updateTab, so updateTab must run before the combo fires or the popup opens.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyComboBoxRenderer;
import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//////////////////////////////////////////////////////////////////////////////
///
///  LunTabN displays LUN information in a table format.
///
///////////////////////////////////////////////////////////////////////////////
class LunTabN extends ConfigTabPanel
	implements ItemListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed leading combo entries: the localized "All" label and a plain "SEPARATOR" string;
	 * neither is a VolObj, so selecting either makes updateDataTable list the LUNs of every
	 * volume.
	 */
	private final static String defaultSelectorStrings[] = new String[] {
		QCentral.res.getString("All"), "SEPARATOR"
	};
	
	QTarget server ;
	/**
	 * Latest target data, replaced by each updateTab and read by the attach and detach calls and
	 * by processResult.
	 */
	TargetInfo nodeInfo ;
	
	public JComboBox m_jcbVolSelector ;
	public JTable tableView ;	
	public JScrollPane scrollpane ;
	
	/**
	 * Volume elements copied from nodeInfo in updateTab; shared by the combo rebuild, the
	 * all-volumes reload and the popup's Attach enabling.
	 */
	private List<Element> elVols ;
	
	public LunTabN
	(
		int key, 
		QTarget server, 
		TargetInfo nodeInfo
	)
	{
		super (key) ;
		
		this.server = server ;
		this.nodeInfo = nodeInfo ;
		this.setLayout(new GridBagLayout());
	
		// The model builds its column metadata in its constructor, so columnWidth and tableHeaders
		// already exist when the columns are configured below.
		LunTableModel model = new LunTableModel() ;
		tableView = new JTable (model) ;
		
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		if (QCentral.isWINDOWS == false)
		{
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;
		// Widths are applied by index, so the model's parallel column lists must stay in the same
		// order as its columns.
		for (int i = 0; i < model.columnWidth.length; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		// One header renderer instance is shared by all columns; each column supplies its own
		// header value, a String array per column.
		MultiLineHeaderRenderer headerRenderer = 
			new MultiLineHeaderRenderer(0, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		
		for (int i = 0; i < model.tableHeaders.length; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
	
	    // The same listener is added to the scroll pane so a popup trigger over the scroll pane
	    // also reaches maybeShowPopup.
	    MouseListener popupListener = new PopupListener();
	    tableView.addMouseListener(popupListener);
		
		add(new JLabel(QCentral.res.getNasLabelString("Select_volume")), 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 5, 10), 0, 0));
		// Gridwidth 0 is GridBagConstraints.REMAINDER, so the combo ends the first row; its item
		// listener is only attached by updateTab after the combo has been filled.
		add(m_jcbVolSelector = new JComboBox(),
				new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 5, 10), 0, 0));		

		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		
		// The scroll pane takes a full row of its own and all extra width and height.
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;
		add(scrollpane, scrollConstraints);
	}
	
	public int getNumRows()
	{
		LunTableModel model = (LunTableModel)tableView.getModel();		
		return model.getRowCount();
	}
	
	public void setViewPortSize(Dimension d)
	{
		tableView.setPreferredScrollableViewportSize(d);
	}
	
    /**
     * Wraps a volume element as a combo item; toString yields its Name attribute only when Type is
     * "volume", otherwise null.
     */
    class VolObj
    {
    	private Element el ;
    	private String name ;
    	
    	public VolObj(Element el)
    	{
    		this.el = el ;
    		if (el.getAttribute("Type").equals("volume"))
    			this.name = el.getAttribute("Name") ;
    	}
    	
    	public Element getElement()
    	{
    		return this.el ;
    	}
    	
    	public String toString()
    	{
    		return name ;
    	}
    };
    
	/**
	 * itemStateChanged: If something in the combo list changed, we update
	 * the table just for the changed combo item.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Only the SELECTED event from the combo reloads; the DESELECTED event for the previous
		// item is ignored, so each change reloads the table once.
		if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == m_jcbVolSelector)
		{
			LunTableModel model = (LunTableModel)tableView.getModel() ;
			model.updateDataTable(nodeInfo);
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
	}
	
	public void updateTab (TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo ;
		this.elVols = nodeInfo.getVolElements() ;
		
		// The selected volume is remembered by name because new VolObj instances are created below
		// and the old object will not be in the combo.
		Object selectedObj = m_jcbVolSelector.getSelectedItem() ;
		String selectedName = null ;
		if (selectedObj instanceof VolObj)
		{
			VolObj obj = (VolObj)selectedObj ;
			selectedName = obj.toString() ;
		}
				
		// The listener is removed while repopulating so removeAllItems and addItem do not trigger
		// reloads against a half-built combo.
		m_jcbVolSelector.removeItemListener(this);
		m_jcbVolSelector.removeAllItems();

		// Adding the first item to the emptied combo selects it, so "All" stays selected unless a
		// volume with the remembered name is found; e.g. "vol2" selected before, and still
		// present, is reselected, but if it disappeared the table shows all volumes.
		for (int i = 0; i < defaultSelectorStrings.length; i++)
			m_jcbVolSelector.addItem(defaultSelectorStrings[i]);
		
		for (Element el: elVols)
		{
            VolObj obj = new VolObj(el) ;            
            m_jcbVolSelector.addItem(obj);
            if (selectedName != null && selectedName.equals(obj.toString()))
            	m_jcbVolSelector.setSelectedItem(obj);
		}
		m_jcbVolSelector.setRenderer(new lib.MyComboBoxRenderer());
		m_jcbVolSelector.addItemListener(this);
		
		//
		// Update the table model with the new data but keep the selects. 
		//
        int[] selection = tableView.getSelectedRows();
        LunTableModel model = (LunTableModel)tableView.getModel();
        model.updateDataTable(nodeInfo);
        for (int i=0; i<selection.length; i++) 
        {
        	if (selection[i] < tableView.getRowCount())
                tableView.addRowSelectionInterval(selection[i], selection[i]);
        }
	}
	
	//////////////////////////////////////////////////////////////////////////////
	///
	///  LunTableModel creates and maintains the Lun table data.
	///
	///////////////////////////////////////////////////////////////////////////////
	class LunTableModel extends MyTableModel
	{
		/*
		 * Column numbers 
		 */
		public int COL_ZFS_NAME ;
		
		/*
	     * Column widths
	     */
	    private ArrayList columnWidthList = new ArrayList();
		
	    /*
	     * Table header for each column
	     */
	    private ArrayList tableHeaderList = new ArrayList();
		
        /**
         * Parallel per-column lists filled in the constructor in display order, then converted to
         * the arrays below.
         */
        private ArrayList columnNameList = new ArrayList() ;
	    private ArrayList columnTagList = new ArrayList() ;
	    private ArrayList valueNeedXltList = new ArrayList() ;
	    		
		/*
	     * Column widths
	     */
	    private Integer columnWidth[] ;
						
		/*
	     * Table header for each column
	     */
		private Object tableHeaders[][];
		
	    private String columnNames[];
	    /**
	     * Attribute names read from each LUN element; the entry at COL_ZFS_NAME is not read there
	     * because that column comes from the parent element.
	     */
	    private String columnTags[];
	    /**
	     * Per-column flag telling the renderer to translate the cell text through the resource
	     * lookup; only the Perm column sets it.
	     */
	    private final Boolean valueNeedXlts[];

		public LunTableModel ()
		{
			columnWidthList.add(180);
			tableHeaderList.add(new String[] {QCentral.res.getNasString("host")}) ;
			columnNameList.add("Host") ;
			columnTagList.add("Host") ;
			valueNeedXltList.add(false) ;

			columnWidthList.add(30);
			tableHeaderList.add(new String[] {QCentral.res.getNasString("target")}) ;
			columnNameList.add("Target") ;
			columnTagList.add("Target") ;
			valueNeedXltList.add(false) ;

			columnWidthList.add(50);
			tableHeaderList.add(new String[] {QCentral.res.getNasString("lun")}) ;
			columnNameList.add("Number") ;
			columnTagList.add("Num") ;
			valueNeedXltList.add(false) ;
			
			columnWidthList.add(100);
			tableHeaderList.add(new String[] {QCentral.res.getNasString("permission")}) ;
			columnNameList.add("Perm") ;
			columnTagList.add("Perm") ;
			valueNeedXltList.add(true) ;
			
		    // The list size is taken before the add, so this is the new column's own index, 4 with
		    // the four columns above.
		    COL_ZFS_NAME = columnWidthList.size() ;			
			columnWidthList.add(140);
			tableHeaderList.add(new String[] {QCentral.res.getNasString("ZfsName")}) ;
			columnNameList.add("ZfsName") ;
			columnTagList.add("Name") ;
			valueNeedXltList.add(false) ;
			
			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);
			
			// Each header entry is a String array of one line; the outer array is sized to the
			// list, so toArray fills it in place.
			tableHeaders = new String[tableHeaderList.size()][0];
			tableHeaderList.toArray(tableHeaders);
			
			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);
			
			columnTags = new String[columnTagList.size()];
			columnTagList.toArray(columnTags);
			
			valueNeedXlts = new Boolean[valueNeedXltList.size()];
			valueNeedXltList.toArray(valueNeedXlts);
			
			// Registers the column names with the base model, which defines the column count that
			// the table's column model is built from.
			setColumn(columnNames);
		}
		
		/**
		 * Fills the table with the LUNs of the selected volume, or of all
		 * volumes when no single volume is selected.
		 */
		public void updateDataTable(TargetInfo nodeInfo)
		{
			// Rows are cleared first so each reload replaces the table contents rather than
			// appending.
			deleteAllRows() ;
			
            // The filter comes straight from the combo's current selection, so this must run after
            // the combo has been filled.
            Object obj = m_jcbVolSelector.getSelectedItem();
			if (obj instanceof VolObj)
			{
				VolObj vdObj = (VolObj)obj ;
				addRowByVdElement(vdObj.getElement());
			}
			else
			{
				for (Element el: elVols)
				{
					addRowByVdElement(el);
				}
			}
				
			fireTableDataChanged();
		}
		
		/**
		 * Adds one row for each LUN element below the given volume element.
		 */
		public void addRowByVdElement(Element elVol)
		{
			// getElementsByTagName searches all descendants, not only direct children, in document
			// order.
			NodeList nl = elVol.getElementsByTagName("LUN");
			if ((nl != null) && (nl.getLength() > 0))
			{
				for (int cnt=0; cnt < nl.getLength(); cnt++) 
				{
					Element el = (Element)nl.item(cnt);
                    
                    String text ;
					Vector newRow = new Vector();
					for (int col=0; col < columnTags.length; col++) 
					{
						if (col != COL_ZFS_NAME)
						{
							text = el.getAttribute(columnTags[col]) ;
						}
						else
						{
							// The ZFS name comes from the LUN's direct parent element, the volume
							// it belongs to.
							Element elParentVol = (Element)el.getParentNode() ;
							text = elParentVol.getAttribute("Name") ;
						}
						newRow.addElement(text);
					}
					// The LUN element is stored as the row's user object; the popup reads it back
					// with getRowUserObject and detach takes its ID attribute.
					addRowEx(newRow, el);
				}
			}
		}
    }
	
	/**
	 * tableRenderer renders the cell of a table so it displays properly.
	 * The cell value is padded with a space. The target and LUN number
	 * columns are right justified, the other columns left justified,
	 * and the permission column value is translated.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		public tableRenderer()
		{
			// Each cell is opaque so its background color is painted
			setOpaque(true);
		}

		public Component getTableCellRendererComponent
		(
			JTable table, 
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col
		) 
		{
			// Columns cannot be reordered, so the view column index given here matches the model's
			// valueNeedXlts index.
			LunTableModel model =
				(LunTableModel)LunTabN.this.tableView.getModel() ;
			if (value != null)
			{
				String text = value.toString();

				// Translation is checked first; only the Perm column, index 3, sets the flag.
				if (model.valueNeedXlts[col] == true)
				{
					setText(" " + QCentral.res.getString(text));
					setHorizontalAlignment(JLabel.LEFT);
				} 
				else if ((col == 1) || (col == 2))
				{
					setText(text + " "); 
					setHorizontalAlignment(JLabel.RIGHT);
				} 
				else
				{
					setText(" " + text);
					setHorizontalAlignment(JLabel.LEFT);
				}
			}
			
			// The label is opaque, so the background must be set on every call or a selected color
			// would carry over to other cells.
			if (isSelected) 
				setBackground(table.getSelectionBackground());
			else 
				setBackground(table.getBackground());
				
			setFont(null);
			setForeground(null);
			return this;
		}
	}
	
	/**
	 * Shows the LUN popup menu on a popup trigger over the table.
	 */
	class PopupListener extends MouseAdapter
	{
	    /**
	     * Both press and release are checked because platforms differ on which of them reports
	     * isPopupTrigger.
	     */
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
	        	int row = tableView.rowAtPoint(p);
	        	
	        	LunTableModel model =
	        		(LunTableModel)LunTabN.this.tableView.getModel() ;
	        	// A trigger below the last row gives row -1 and leaves lunObjs null, so the menu
	        	// offers only Attach.
	        	Object[] lunObjs = null ;
	        	if (row >= 0) 
	        	{
                    int[] selection = tableView.getSelectedRows();            	        	
                	// getSelectedRows is in ascending order, which binarySearch needs; e.g. rows
                	// {1,3,4} selected and a click on row 3 acts on all three LUNs, while a click
                	// on row 2 selects row 2 alone.
                	if (Arrays.binarySearch(selection, row) >= 0)
                	{
    	                lunObjs = new Object[selection.length];            	        	        
            	        for (int i=0; i<selection.length; i++)
            	        {
                            // Selected view indices are converted to model indices before fetching
                            // each row's LUN element.
                            selection[i] = tableView.convertRowIndexToModel(selection[i]);
            	        	lunObjs[i] = model.getRowUserObject (selection[i]) ;
            	        }	        			
                	}
                	else 
                	{
    	                lunObjs = new Object[1];
    	        		tableView.setRowSelectionInterval(row, row);
    	        		lunObjs[0] = model.getRowUserObject (row) ;
                	}
    	        }     	                   
	        	
                /* Show LUN popup */
                LunPopupMenu popup = new LunPopupMenu (lunObjs);
                popup.show (e.getComponent(), e.getX(), e.getY());						
	        }
	    }
	}
		
	/**
	 * Popup menu to attach or detach LUNs.
	 */	
	public class LunPopupMenu extends JPopupMenu
		implements ActionListener
	{	    
	    Object[] m_selectedLunObjs ;	    
	    JMenuItem m_jmiAttach ;
	    JMenuItem m_jmiDetach ;
	    
	    public LunPopupMenu (Object[] lunObjs)
	    {
	    	m_selectedLunObjs = lunObjs ;
	    	
			m_jmiAttach = new JMenuItem(QCentral.res.getString("Attach"));
			m_jmiAttach.addActionListener(this);
			add(m_jmiAttach);
            // Attach needs at least one volume to attach to, so it is disabled when the target has
            // none.
            if (elVols.size() == 0)
            	m_jmiAttach.setEnabled(false);
		
			// Detach is offered only when the trigger landed on a row, so at least one LUN element
			// is selected.
			if (m_selectedLunObjs != null && m_selectedLunObjs.length > 0)
			{
		    	Element el = (Element)m_selectedLunObjs[0] ;

				m_jmiDetach = new JMenuItem(QCentral.res.getString("Detach"));
				m_jmiDetach.addActionListener(this);
				add(m_jmiDetach);
			}			
	    }
	    
	    /**
	     * Returns 0 when the reply's error code is 0, after applying the reply to nodeInfo and
	     * pushing it to QCentral.update; -1 after showing the server's error message; -2 for a
	     * null reply; the callers restart refresh after 10 only on 0.
	     */
	    public int processResult (Document docRet)
	    {
	    	if (docRet != null)
	    	{
				if (XmlUtils.getErrCode(docRet) == 0)
				{
					nodeInfo.updateData(docRet);
					QCentral.update (nodeInfo);
				} 
				else 
				{
					QCentral.bThreadUpdate = false ;
					QCentral.setGlassPaneEnabled(false);
										
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(
						this, errMsg,
						QCentral.res.getString("evt_err"),
						JOptionPane.ERROR_MESSAGE);
					return -1 ;
				}
	    	}
	    	else
	    	{
	    		return -2 ;
	    	}
	    	return 0 ;
	    }

		public void actionPerformed(ActionEvent e)
		{
			// Refresh is stopped before any dialog or remote call, and each branch below restarts
			// it once it has finished or been cancelled.
			QCentral.stopRefresh();
			
			if (e.getSource() == m_jmiAttach)
			{				
				// The dialog's fields zfs, host, targetID, lun and perm are read by the worker
				// thread, so it is held in a final local.
				final LunAttachDialogN dlg = new LunAttachDialogN
					(null, true, nodeInfo, null, null, true);
				if (dlg.showDialog() == 0) 
				{
					Thread thread = new Thread (new Runnable() 
					{
						public void run() 
						{
							int ret = -1 ;
							try
							{
								// The glass pane and update flag are set on the worker thread
								// before the blocking remote call and cleared in finally.
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true ;
								
								Document docRet = QCentral.m_nasServer.service.attachIscsiLun(
									nodeInfo.getIP(),
									nodeInfo.getLoginUserName(),
									nodeInfo.getLoginPassword(),
									dlg.zfs, dlg.host, dlg.targetID, dlg.lun, dlg.perm);
								
								ret = processResult (docRet) ;
							} 
							catch (QResponseException e) 
							{
								// On a QResponseException ret is still -1, so the finally block,
								// which runs despite the return, restarts refresh with delay 0.
								QCentral.bThreadUpdate = false ;
								QCentral.setGlassPaneEnabled(false);
																
								String message = e.getMessage();
								JOptionPane.showMessageDialog(null, message, 
									QCentral.res.getString("evt_err"), 
									JOptionPane.ERROR_MESSAGE);
								return;
							} 
							finally 
							{
								QCentral.bThreadUpdate = false ;
								QCentral.setGlassPaneEnabled(false);
								QCentral.startRefresh( ret==0 ? 10L : 0L);
							}
						}
					});				
					thread.start();
				} 
				else 
				{
					QCentral.startRefresh( 0L);
				}
			} 	
			
			else if (e.getSource() == m_jmiDetach)
			{
				int answer ;
				Object[] options = {
					QCentral.res.getString("Yes"),
					QCentral.res.getString("No")} ;
				
				// showOptionDialog returns the index of the chosen button; "Yes" is index 0, equal
				// to YES_OPTION, and "No" is the default; closing the dialog returns -1 and falls
				// to the restart below.
				answer = JOptionPane.showOptionDialog(this,
					QCentral.res.getString("lun_det_cfm"),
					QCentral.res.getString("Detach"),
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,     //do not use a custom Icon
					options,  //the titles of buttons
					options[1]); //default button title
				
				if (answer == JOptionPane.YES_OPTION)
				{
					Thread thread = new Thread (new Runnable() 
					{
						public void run() 
						{
							// Collects the ID attribute of each selected LUN element, in selection
							// order, as the detach request's list.
							String[] lunIdArr = new String[m_selectedLunObjs.length] ;
							for (int i=0; i < m_selectedLunObjs.length; i++)
							{
						    	Element elLun = (Element)m_selectedLunObjs[i] ;
						    	lunIdArr[i] = elLun.getAttribute("ID") ;
							}
							int ret = -1 ;
							try
							{
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true ;
									
								Document docRet = QCentral.m_nasServer.service.detachIscsiLun(
									nodeInfo.getIP(),
									nodeInfo.getLoginUserName(),
									nodeInfo.getLoginPassword(),
									lunIdArr);
								
								ret = processResult (docRet) ;
							} 
							catch (QResponseException e) 
							{
								QCentral.bThreadUpdate = false ;
								QCentral.setGlassPaneEnabled(false);
																
								String message = e.getMessage();
								JOptionPane.showMessageDialog(null, message, 
									QCentral.res.getString("evt_err"), 
									JOptionPane.ERROR_MESSAGE);

								return;
							} 
							finally 
							{
								QCentral.bThreadUpdate = false ;
								QCentral.setGlassPaneEnabled(false);
								QCentral.startRefresh( ret==0 ? 10L : 0L);
							}
						}
					});				
					thread.start();
				} 
				else 
				{
					QCentral.startRefresh( 0L);
				}	
			} 
			else 
			{
				// Any other source only restarts the refresh that was stopped above.
				QCentral.startRefresh( 0L);
			}
		}
	}
}
