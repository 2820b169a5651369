/*
 * Shows the iSCSI nodes of one target in a table, one row per node element that the shared
 * TargetInfo returns for the chosen controller, and offers a right-click menu to change a node's
 * properties, portals or users, or to delete nodes. The constructor builds the table, adds a
 * controller combo box only when the "WITH_HAC" feature is present, and fills the table through
 * updateTab, which the combo calls again on every new selection. Each menu action stops QCentral
 * refresh, shows a modal dialog, then sends the request to the server on a new thread. The reply
 * goes to processResult, which updates nodeInfo and QCentral, and the thread's finally block
 * restarts refresh. The table model and the cell renderer rely on the same column positions.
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
 * Listens to the controller combo through ItemListener; the ListSelectionListener callback is
 * empty.
 */
class NodeTab extends ConfigTabPanel implements ItemListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Its iscsi field sends every change that the popup menu makes.
	 */
	private QTarget server;
	/**
	 * Supplies the node elements, capability and feature flags, and login credentials, and
	 * processResult updates it in place after a successful change.
	 */
	TargetInfo nodeInfo = null;
	
	/**
	 * Stays null unless "WITH_HAC" is present; its selected index is the controller id, and both
	 * updateDataTable and actionPerformed use controller 0 when it is null.
	 */
	public JComboBox m_jcbCtr;
	public JTable tableView;
	public JScrollPane scrollpane;

	public NodeTab(int index, QTarget server, TargetInfo nodeInfo)
	{
		super(index);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.setLayout(new GridBagLayout());
		
		NodeTableModel model = new NodeTableModel();
		tableView = new JTable(model);
		
		MouseListener popupListener;
			
		// Registered so valueChanged is called, though that method does nothing.
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths from columnWidth (850 pixels in all) are
		// kept, and the scroll pane scrolls horizontally when the view is narrower.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	  	scrollpane = new JScrollPane(tableView);
		
		popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
	  	
		// The label and combo take grid row 0; because the combo spans REMAINDER, the scroll pane
		// added later starts on the next row.
		if (nodeInfo.is_sw_with("WITH_HAC")) {
			String[] ctrStrings = { MyResources.getString("ctr1"), MyResources.getString("ctr2") };
			
		  	// Create the combo box
		  	add( new JLabel(MyResources.getString("show_info_for")),
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		 	                  GridBagConstraints.WEST, 
		 	                  GridBagConstraints.NONE,
		 	                  new Insets(5, 10, 5, 10), 0, 0) );
		  	add( m_jcbCtr = new JComboBox(ctrStrings), 
		  		 new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
		 	                  GridBagConstraints.WEST, 
		 	                  GridBagConstraints.NONE,
		 	                  new Insets(5, 10, 5, 10), 0, 0) );
		  	m_jcbCtr.addItemListener(this);
		}
		
		// Put the JTable in a scroll pane.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER width and weights of 1.0 let the scroll pane take all the extra space, whether
		// or not the combo row exists.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(scrollpane, gridBagConstraints);
		
		// Fills the table once at construction; after this, reloads come from the combo or from
		// callers of updateTab.
		updateTab(nodeInfo);
	}

	public int getNumRows()
	{
		NodeTableModel model = (NodeTableModel) tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d)
	{
		tableView.setPreferredScrollableViewportSize(d);
	}

	/**
	 * A combo change fires DESELECTED for the old item and SELECTED for the new one, so checking
	 * for SELECTED reloads the table only once per change.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbCtr)
				updateTab(nodeInfo);
		}
	}

	public void valueChanged(ListSelectionEvent evt)
	{}
	
	/**
	 * Saves the selected view rows before the reload and reselects only those that still exist, so
	 * selection is kept by position, not by node. For example, if rows 2 and 4 are selected and
	 * the reload yields three rows, only row 2 is selected again.
	 */
	public void updateTab(TargetInfo nodeInfo)
	{
		int[] selection = tableView.getSelectedRows();
		NodeTableModel model = (NodeTableModel) tableView.getModel();
		// iSCSI node tab
		model.updateDataTable(nodeInfo);
		for(int i=0; i<selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
		
		TableColumn column = null;
		// Widths and header renderers are set again on every update, and both loops assume the
		// column model has five columns to match the model arrays.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		// One header renderer is shared by every column, and each header value is a one-element
		// array taken from tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i=0; i<model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
	}

	/**
	 * Every array below is indexed by column position, so all five arrays must keep the same
	 * length and order as columnNames.
	 */
	class NodeTableModel extends MyTableModel
	{
		public static final int COL_AUTH = 1;
		public static final int COL_PORTAL = 3;
		
		private final int[] columnWidth = { 40, 50, 250, 360, 150};
		private final Object[][] tableHeaders = {	{ MyResources.getString("ID") },
										{ MyResources.getString("Auth") },
	   									{ MyResources.getString("node_name") },
	   									{ MyResources.getString("Portal") },
	   									{ MyResources.getString("alias") },
										};
		
		private final String[] columnNames = { "ID", "Auth", "Node name", "Portal", "Alias" };
		/**
		 * These are the attribute names read from each node Element; the node name comes from
		 * "Name", not from the column's display name.
		 */
		private final String[] columnTags = { "ID", "Auth", "Name", "Portal", "Alias" }; 
		/**
		 * Only column 1 is marked for translation, and the renderer handles that index by testing
		 * col == 1.
		 */
		private final boolean[] valueNeedXlts = { false, true, false, false, false };
		
		public NodeTableModel() {
			setColumn(columnNames);
		}
		
		/**
		 * Reads the controller from the combo (0 when there is none), clears all rows, and builds
		 * one row of attribute strings per node element. DOM getAttribute returns an empty string
		 * for a missing attribute. Each Element is stored as the row's user object for the popup
		 * menu. fireTableDataChanged is called once, after all rows are added.
		 */
		public void updateDataTable(TargetInfo nodeInfo)
		{
			int ctrId = 0;
			if (m_jcbCtr != null)
				ctrId = m_jcbCtr.getSelectedIndex();
			
			deleteAllRows();
			
			//iSCSI node tab
			Collection nodeElements = nodeInfo.getiScsiNodeCollection(ctrId);
			for (Iterator itr=nodeElements.iterator(); itr.hasNext(); ) {
				Element el = (Element)itr.next();
				Vector newRow = new Vector();
				for(int col=0; col<columnTags.length; col++) {
					String text = null;
					if (col != COL_PORTAL)
						text = el.getAttribute(columnTags[col]);
					else {	// update portal column
							// I have ctrID and node, portal Idx, then I map nicId
						if (el.hasAttribute("PortalIdx")) {
							StringBuffer sbText = new StringBuffer();
							String portalIdxs = el.getAttribute("PortalIdx").trim();
							if (portalIdxs.length() > 0) {
								// Splits only on a comma followed by a space, so "0,1" stays one
								// token, fails parseInt and is dropped.
								String[] portalArr = portalIdxs.split(", ");
								for(int i=0; i<portalArr.length; i++) {
									try {
										int idx = Integer.parseInt(portalArr[i]);
										if ( idx == (nodeInfo.getQReplicaPort()-1) && nodeInfo.isQReplicaPortEnabled())	// skip QReplica port
											continue;
										// The lookup takes the original string token, not the
										// parsed int.
										Element elNic = nodeInfo.getiScsiNiclElement(ctrId, portalArr[i]);
										Element elPortal = (Element)elNic.getParentNode();
										
										if (sbText.length() > 0)
											sbText.append(", ");
										sbText.append(elPortal.getAttribute("Address")).append(":").append(elPortal.getAttribute("Port"));
									} catch (NumberFormatException e) {
										System.out.println("" + el.getAttribute("Name") + " has invalid portal Idx, " + portalArr[i]);
									}
								}
							}
							text = sbText.toString();
						}
						else {
							// When PortalIdx is absent, the element's own Portal attribute is
							// shown as it is.
							text = el.getAttribute("Portal");
						}
						
					}
					newRow.addElement(text);
				}
				// The Element passed here is what getRowUserObject returns in PopupListener.
				addRowEx( newRow, el );
			}
			
	        fireTableDataChanged();
		}
	}
	
	/**
	 * One JLabel is reused to paint every cell, so text and background are set again on each call.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		public tableRenderer()
		{
			setOpaque(true); //MUST do this for background to show up.
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col)
		{
			NodeTableModel model = (NodeTableModel) tableView.getModel();
			
		    if (value != null) {
		    	String text = value.toString(); 
		    	if (model.valueNeedXlts[col]) {
					// Auth values "None" and "CHAP" are mapped to resource strings, and any other
					// auth value is shown raw. The else branch would use the value itself as a
					// resource key for any other column marked for translation.
					if (col == 1) {
						if (text.equals("None")) 
							setText(MyResources.getString("auth_none"));
						else if (text.equals("CHAP")) 
							setText(MyResources.getString("auth_chap_req"));
						else
							setText(text);	// pass it raw
					}
					else 	// others
						setText(MyResources.getString(text));						
		    	}
		    	else {
		    		setText(text);
		    	}
		    }
		    
		    // selection background
		    if (isSelected) 
		    	setBackground(table.getSelectionBackground());
		    else 
		    	setBackground(table.getBackground());
		    
		    // remove inherited looks
		    setFont(null);
			setForeground(null);
			
		      // Finally return ourself
			return this;
		}
	}
	
	/**
	 * Checks both press and release, because isPopupTrigger is true on press on some platforms and
	 * on release on others.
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
		    if (e.isPopupTrigger()) {
		    	Point p = new Point(e.getX(), e.getY());
		        tableView.columnAtPoint(p);
		        int row = tableView.rowAtPoint(p);
		        
		        NodeTableModel model = (NodeTableModel) tableView.getModel();
		        Object[] NodeObjs = null;
		        
		        int[] selection = tableView.getSelectedRows();
		        // getSelectedRows returns indexes in ascending order, so binarySearch works here.
		        // A right-click inside the selection acts on all selected rows, while a click
		        // elsewhere replaces the selection with the clicked row.
		        if (Arrays.binarySearch(selection, row) >= 0) {
		        	// we right-click on the selected area
		        	
		        	// copy selected rows
		            NodeObjs = new Object[selection.length];
		        	
		        	// get selected rows' information
		            for(int i=0; i<selection.length; i++) {
		            	// Overwrites the selection array in place with model indexes before it
		            	// reads each row's Element.
		            	selection[i] = tableView.convertRowIndexToModel(selection[i]);
		            	NodeObjs[i] = model.getRowUserObject(selection[i]);
		            }
		        }
		        else {
		        	// we pick up one node
		        	NodeObjs = new Object[1];

		            tableView.setRowSelectionInterval(row, row);
		            NodeObjs[0] = model.getRowUserObject(row);
		        }

		        // The menu receives the rows' Elements, not row indexes.
		        NodePopupMenu popup = new NodePopupMenu(NodeObjs);	        
		        popup.show(e.getComponent(), e.getX(), e.getY());
		    }
		}
	}
	
	/**
	 * Which items appear depends on the target. The portal item appears only when MAX_LAG is above
	 * zero. Set-user and Delete exclude each other, depending on one feature flag. Properties
	 * always appears. With more than one node selected, only Delete stays enabled.
	 */
	public class NodePopupMenu extends JPopupMenu implements ActionListener
	{
		Object[] m_selectedNodeObjs;
		JMenuItem m_jmiSetProp, m_jmiSetPortal, m_jmiSetUser, m_jmiDelete;
		
		public NodePopupMenu(Object[] NodeObjs)
		{
			m_selectedNodeObjs = NodeObjs;
			// A null or empty selection leaves the menu with no items.
			if (m_selectedNodeObjs == null || m_selectedNodeObjs.length <= 0)
				return;
			
			Element el = (Element)m_selectedNodeObjs[0];
			
			if (nodeInfo.getiScsiCapability("MAX_LAG") > 0) {
				m_jmiSetPortal = new JMenuItem(MyResources.getString("change_portal"));
				m_jmiSetPortal.addActionListener(this);
				add(m_jmiSetPortal);
				if (m_selectedNodeObjs.length > 1)	// can't set portal in mixed selection
					m_jmiSetPortal.setEnabled(false);
			}
			if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS")) {
				m_jmiSetUser = new JMenuItem(MyResources.getString("node_set_user"));
				m_jmiSetUser.addActionListener(this);
				add(m_jmiSetUser);
				// Set-user is also disabled when the target has no iSCSI users to assign.
				if (m_selectedNodeObjs.length > 1 || nodeInfo.getiScsiUserCollection().size() == 0) // can't set user in mixed selection or without users
					m_jmiSetUser.setEnabled(false);
			}
			else {
				m_jmiDelete = new JMenuItem(MyResources.getString("Delete"));
				m_jmiDelete.addActionListener(this);
				add(m_jmiDelete);
			}
			addSeparator();
				
			m_jmiSetProp = new JMenuItem(MyResources.getString("Properties"));
			m_jmiSetProp.addActionListener(this);
			add(m_jmiSetProp);
			if (m_selectedNodeObjs.length > 1)	// can't show property in mixed selection
				m_jmiSetProp.setEnabled(false);
		}
		
		/**
		 * Returns 0 after a successful reply, which updates nodeInfo and then QCentral. It returns
		 * -1 after showing the device's error message, and -2 when there was no reply. The worker
		 * threads use this value to choose the refresh restart.
		 */
		public int processResult(Document docRet)
		{
			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) { // succeed
					// update config from RAID
					nodeInfo.updateData(docRet);
					// update proxy -> tree view -> tab
					QCentral.update(nodeInfo);
				}
				else {
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			}
			else	// no response
				return -2;
			return 0;
		}
		
		/**
		 * Refresh is stopped before any dialog opens, and every path below restarts it. Cancel or
		 * an unknown source restarts it at once with 0. A worker thread restarts it in its finally
		 * block, with 10 after a successful change and 0 otherwise.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			int nCtrID = 0;
			if (m_jcbCtr != null)
				nCtrID = m_jcbCtr.getSelectedIndex();
			
			final String ctrID = Integer.toString(nCtrID); // controller ID
			
			// stop refresh
			QCentral.stopRefresh();

			if (e.getSource() == m_jmiSetProp) {
				final Element el = (Element)m_selectedNodeObjs[0];
				
				final NodeSetPropDialog dlg = new NodeSetPropDialog(null, true, server, nodeInfo, el);
				// showDialog returns 0 when the user confirms; any other value only restarts
				// refresh.
				if (dlg.showDialog() == 0) { // ok
					// The request identifies the node by its Idx attribute, not by the ID column
					// shown in the table.
					final String nodeID = el.getAttribute("Idx");
					// The server call runs on a new thread so the Swing event thread is not held
					// up while it waits for the reply.
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							// ret starts at -1, so a QResponseException leads to a restart with 0.
							int ret = -1;

							try {
								Document docRet = server.iscsi.setNodeProp(nodeInfo.getIP(),
																			nodeInfo.getLoginUserName(),
																			nodeInfo.getLoginPassword(), nodeID,
																			dlg.nAuthMode, dlg.strAliasName );
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								// resume refresh
								QCentral.startRefresh(ret == 0? 10: 0);
							}
						}
					});
					thread.start();
				}
				else
					// resume refresh
					QCentral.startRefresh(0);
			}
			else if (e.getSource() == m_jmiSetPortal) {
				final Element el = (Element)m_selectedNodeObjs[0];
				
				// The portal dialog also receives the controller index, unlike the property and
				// user dialogs.
				final NodeSetPortalDialog dlg = new NodeSetPortalDialog(null, true, server, nodeInfo, nCtrID, el);
				if (dlg.showDialog() == 0) { // ok
					final String nodeID = el.getAttribute("Idx");
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							int ret = -1;

							try {
								Document docRet = server.iscsi.setNodePortal(nodeInfo.getIP(),
																			nodeInfo.getLoginUserName(),
																			nodeInfo.getLoginPassword(), nodeID,
																			dlg.nicIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								// resume refresh
								QCentral.startRefresh(ret == 0? 10: 0);
							}
						}
					});
					thread.start();
				}
				else
					// resume refresh
					QCentral.startRefresh(0);
			}
			else if (e.getSource() == m_jmiSetUser) {
				final Element el = (Element)m_selectedNodeObjs[0];
				
				final NodeSetUserDialog dlg = new NodeSetUserDialog(null, true, server, nodeInfo, el);
				if (dlg.showDialog() == 0) { // ok
					final String nodeID = el.getAttribute("Idx");
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							int ret = -1;

							try {
								Document docRet = server.iscsi.setNodeUser(nodeInfo.getIP(),
																			nodeInfo.getLoginUserName(),
																			nodeInfo.getLoginPassword(), nodeID,
																			dlg.userIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								// resume refresh
								QCentral.startRefresh(ret == 0? 10: 0);
							}
						}
					});
					thread.start();
				}
				else
					// resume refresh
					QCentral.startRefresh(0);
			}
			else if (e.getSource() == m_jmiDelete) {
				// show confirm dialog
				Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
				
				// The custom options put "Yes" first, so YES_OPTION (0) matches it. "No" is the
				// default button, and closing the dialog returns CLOSED_OPTION, which counts as a
				// refusal.
				int answer = JOptionPane.showOptionDialog(this,
															MyResources.getString("node_delete"), MyResources.getString("Delete"),
															JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
															null, options, options[1]);
				
				if ( answer == JOptionPane.YES_OPTION ) {
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							// Collects the Idx of every selected Element, so one request deletes
							// the whole selection.
							String[] nodeIdArr = new String[m_selectedNodeObjs.length];
							for(int i=0; i<m_selectedNodeObjs.length; i++) {
								nodeIdArr[i]  = ((Element)m_selectedNodeObjs[i]).getAttribute("Idx");
							}
							
							int ret = -1;

							try {
								Document docRet = server.iscsi.deleteNode(nodeInfo.getIP(),
																			nodeInfo.getLoginUserName(),
																			nodeInfo.getLoginPassword(), nodeIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								// resume refresh
								QCentral.startRefresh(ret == 0? 10: 0);
							}
						}
					});
					thread.start();
				}
				else
					// resume refresh
					QCentral.startRefresh(0);
			}
			else
				// resume refresh
				QCentral.startRefresh(0);
		}
	}
}
