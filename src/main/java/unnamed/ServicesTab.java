/*
 * Shows the services reported for one target as a table, one row per service element, with its
 * status and the ports it is enabled on, and lets the user act on a service through a right-click
 * menu. updateTab passes fresh target data to the table model. The model rebuilds every row from
 * the service elements and stores each element as that row's user object. The popup listener
 * collects the elements of the clicked or selected rows, and the menu picks its items from the
 * first element's tag name and Status attribute. Each menu action pauses the shared refresh in
 * QCentral, runs the server call on a new thread, passes the reply to processResult and then
 * restarts the refresh.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.FormUtility;
import lib.MyTableModel;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tab panel whose table is filled from a TargetInfo; the outer class owns the table so that the
 * inner model, listener and popup menu can all reach it.
 */
class ServicesTab extends ConfigTabPanel implements ActionListener, ListSelectionListener{

	QTarget server;
	/**
	 * Replaced by every updateTab call and read again by the worker threads when they run, for the
	 * target's address and login.
	 */
	TargetInfo nodeInfo;
	
	public JTable tableView;
	public JScrollPane scrollpane, subScrollpane;
	
	public ServicesTab (int key, QTarget server, TargetInfo nodeInfo){
		
		super (key);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		setLayout(new BorderLayout());
    	    	

    	// The model sets its columns in its own constructor, so the column count read below
    	// already covers all nine columns.
    	ServicesTableModel model = new ServicesTableModel();
    	
    	tableView = new JTable(model);
    	int columnCnt = tableView.getColumnModel().getColumnCount();	
    	tableView.getSelectionModel().addListSelectionListener(this);
    	
    	tableView.getTableHeader().setReorderingAllowed(false);
    	tableView.setDefaultRenderer(Object.class, new tableRenderer());    	
    	tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	tableView.setRowHeight(18);
    	
    	TableColumn column = null;
    	
    	// Widths are matched by position, so columnWidth must have at least as many entries as the
    	// model has columns.
    	for (int i = 0; i < columnCnt; i++) {
    	    column = tableView.getColumnModel().getColumn(i);
    	    column.setPreferredWidth(model.columnWidth[i]);
    	}
    	
    	// One header renderer instance is shared by every column, and each column's header value
    	// is a one-element String array from tableHeaders rather than a plain string.
    	MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
    	
    	headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
    	
    	for (int i = 0; i < columnCnt; i++) {
    	    column = tableView.getColumnModel().getColumn(i);
    	    column.setHeaderRenderer(headerRenderer);
    	    column.setHeaderValue(model.tableHeaders[i]);	    
    	}

    	// The same listener is attached to the scroll pane as well as the table, so a popup
    	// trigger on the pane itself also reaches maybeShowPopup.
    	MouseListener popupListener = new PopupListener();
    	tableView.addMouseListener(popupListener);
    	
    	scrollpane = new JScrollPane(tableView); 
		scrollpane.addMouseListener(popupListener);		

    	add(scrollpane, BorderLayout.CENTER);
	}
	
	public void updateTab(TargetInfo nodeInfo){
		
		this.nodeInfo = nodeInfo;
				
		// Selection is saved as view row indices before the rebuild, because the model fires a
		// data-changed event that drops the table's selection.
		int[] selection = tableView.getSelectedRows();
		
		ServicesTableModel model = (ServicesTableModel) tableView.getModel();
		model.updateDataTable(nodeInfo);
		
		// Indices are restored only while still in range. For example, a selection of row 3 is
		// dropped when the new data has 3 rows (0 to 2) and kept when it has 4 or more. Restoring
		// is by index, not by service, so a different service can end up selected if the rows
		// change order.
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount()) {
				tableView.addRowSelectionInterval(selection[i], selection[i]);
			}
		}
	}
	
    /**
     * Both listener methods are empty; the tab is registered as the table's selection listener,
     * but a selection change does no work here.
     */
    public void valueChanged(ListSelectionEvent e) {
	}
	
	public void actionPerformed(ActionEvent e) {
			
	}
	
	/**
	 * Table model with one row per service element and nine columns: name, status, management port
	 * and six LAN ports.
	 */
	class ServicesTableModel extends MyTableModel{
		public static final int COL_SERVICE = 0;
		
		//column width
		private final int [] columnWidth = {100, 50, 150, 50, 50, 50, 50, 50, 50};
		
		/**
		 * Per-column header values that the tab constructor hands to the header renderer; each one
		 * is a one-element string array.
		 */
		private final Object [][] tableHeaders = {
			new String[]{"Service name"},
			new String[]{"Status"},
			new String[]{"Management port"},
			new String[]{"LAN1"},
			new String[]{"LAN2"},
			new String[]{"LAN3"},
			new String[]{"LAN4"},
			new String[]{"LAN5"},
			new String[]{"LAN6"},
		};

		private final String[] columnNames = {
			"Service name",
			"Status",
			"Management port",
			"LAN1",
			"LAN2",
			"LAN3",
			"LAN4",
			"LAN5",
			"LAN6",
		};	
		
		/**
		 * Attributes read from each service element in this order: the first fills the Status
		 * column and the second is expanded into seven port columns.
		 */
		private final String[] columnTags = {
				"Status",
				"LAN",
		};	
		
		private final boolean[] valueNeedXlts = {
			false,
			false,
			false,	
			false,	
			false,	
			false,	
			false,	
			false,	
			false,
		};		
		
		public ServicesTableModel() {
	        setColumn(columnNames);
		}
		
		/**
		 * Clears all rows, then appends one row per item in the target's services collection.
		 * Every item is cast to Element, so the collection must hold only DOM elements.
		 */
		public void updateDataTable (TargetInfo nodeInfo){
			
			deleteAllRows();
						
			Collection c = nodeInfo.getServicesCollection();
			Iterator itr = c.iterator();
			
			while (itr.hasNext()) {
				
				Element el = (Element) itr.next();

				Vector newRow = new Vector();
				
				// The tag name becomes the display name, with HTTP shown as "HTTP(s)"; the popup
				// menu reads the raw tag name from the stored element, not this text.
				String text = el.getTagName();
				
				if ( text.equals("HTTP") ){
					text = "HTTP(s)";
				}
				
				newRow.addElement(text);
				
				for (int i=0; i<columnTags.length; i++) {
					
					// Under DOM, getAttribute returns an empty string for a missing attribute, so
					// a missing Status reaches the renderer as "" and is drawn as abnormal.
					text = el.getAttribute(columnTags[i]);
																				
					if (i==0) {
						newRow.addElement(text);
					}
					else {
						
						// The LAN attribute is a whitespace-separated list of port numbers. For
						// example, "0 2" marks the management port column (number 0) and LAN2
						// (number 2) as true and the other five as false.
						String[] lanArr = text.split("\\s+");
						
						// one column for the management port and one per LAN port
						for (int j=0; j<7; j++) {							
	
							boolean serviceOn = false;
							
							// With an empty attribute the token loop is skipped and all seven port
							// columns become false; leading whitespace produces an empty first
							// token, which matches no port.
							if (text.length() > 0) {
								for(int k=0; k<lanArr.length; k++){
									// Tokens are compared as text against the decimal form of j,
									// so "02" or "+2" would not match port 2.
									if (Integer.toString(j).equals(lanArr[k])) {
										serviceOn = true;
										break;
									}
								}								
							}

							// Cells hold the strings "true" and "false", which the renderer
							// compares as text.
							if (serviceOn)
								newRow.addElement("true");
							else
								newRow.addElement("false");
						}	
					}
				} //for columnTags
				
				// The element is kept as the row's user object; the popup listener and the menu
				// actions fetch it back with getRowUserObject.
				addRowEx(newRow, el);
				
			}
			
			// A single data-changed event after all rows are added; the table clears its selection
			// on it, and updateTab restores that selection afterwards.
			fireTableDataChanged();
		}
	
	}	

    /**
     * One label instance paints every cell, so each call has to reset what the previous cell set
     * on it.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer {
            	
		public tableRenderer(){
                            
	        setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(
	                JTable table,
	                Object value,
	                boolean isSelected,
	                boolean hasFocus,
	                int row,
	                int col)
	    {
	    	
	    	// The bold font and all five icons are rebuilt on every call, and each icon is loaded
	    	// from the class path under /res/images.
	    	Font boldFont = table.getFont().deriveFont(Font.BOLD);
	    	
	    	ImageIcon iconOn = new ImageIcon(getClass().getResource("/res/images/enable.png"));
			ImageIcon iconOff = new ImageIcon(getClass().getResource("/res/images/disable.png"));	
			
			ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
			ImageIcon iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
			ImageIcon iconAbnormal = new ImageIcon(getClass().getResource("/res/images/status-yellow.png"));
			
	    	// Reset so that a bold font or an icon from an earlier cell does not carry into this
	    	// one.
	    	setFont(null);
	    	setForeground(null);
	    	setIcon(null);
	    	
			// The column index is the view column; header reordering is turned off in the tab
			// constructor, so it matches the model column.
			switch (col) {
			case 0:
				setText(" " + (String)value);
				setFont(boldFont);
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			// Any status text other than exactly "Running" or "Stop", including an empty value,
			// gets the yellow abnormal icon.
			case 1:
				if (value.toString().equals("Running")){
					setText("");
					setToolTipText ("Service is running.");
					setIcon(iconUp);				
				}					
				else if (value.toString().equals("Stop")){
					setText("");
					setToolTipText ("Service is stopped.");
					setIcon(iconDown);
				}					
				else{
					setText("");
					setToolTipText ("Service is abnormal.");
					setIcon(iconAbnormal);
				}					
				setHorizontalAlignment(SwingConstants.CENTER);
				break;
			// Port columns 2 to 8 show the enable icon only for the exact text "true"; any other
			// value shows the disable icon.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:	
				if (value.toString().equals("true")){
					setText("");
					setIcon(iconOn);
				}
				else {
					setText("");
					setIcon(iconOff);
				}
				setHorizontalAlignment(SwingConstants.CENTER);
				break;
			default:
				setHorizontalAlignment(SwingConstants.CENTER);
				break;
			}
	                
	        // The label is opaque, so its background is set on every call; otherwise it would keep
	        // the colour of the last cell painted.
	        if (isSelected) {
	        	setBackground(table.getSelectionBackground());
	        } else {
	        	setBackground(table.getBackground());
	        }
	        
	        setVerticalAlignment(SwingConstants.CENTER);
	        
	        return this;
        }
	}
	
	/**
	 * Builds a read-only form showing an FTP service element's attributes, one label and text
	 * field per setting, in a grid-bag panel sized 400 by 330.
	 */
	private JPanel createFtpPanel (Element elService){
				
		JPanel		panel;
		FormUtility	formUtility;
		MyTextField	jtfLoginBanner, jtfClients, jtfConnections, jtfLoginAttempts, jtfIdleTime;
		MyTextField	jtfMinPassivePort, jtfMaxPassivePort, jtfUpload, jtfDownload;
	
        panel = new JPanel (new GridBagLayout());
        formUtility = new FormUtility();
        
        formUtility.addLabel ("Login banner: ", panel);formUtility.addLastField (jtfLoginBanner = new MyTextField(256), panel);
        formUtility.addLabel ("Clients: ", panel); formUtility.addLastField (jtfClients = new MyTextField(4), panel);
        formUtility.addLabel ("Connections: ", panel); formUtility.addLastField (jtfConnections = new MyTextField(2), panel);
        formUtility.addLabel ("Login attempts: ", panel); formUtility.addLastField (jtfLoginAttempts = new MyTextField(2), panel);
        formUtility.addLabel ("Timeout: ", panel); 	formUtility.addLastField(jtfIdleTime = new MyTextField(5), panel);                                                     
        formUtility.addLabel ("Minmum passive port: ", panel); formUtility.addLastField(jtfMinPassivePort = new MyTextField(5), panel);
        formUtility.addLabel ("Maxmum passive port: ", panel); formUtility.addLastField(jtfMaxPassivePort = new MyTextField(5), panel);
        
        formUtility.addLabel ("Upload bandwidth(KB/s): ", panel); formUtility.addLastField(jtfUpload = new MyTextField(8), panel);
        formUtility.addLabel ("Download bandwidth(KB/s): ", panel); formUtility.addLastField(jtfDownload = new MyTextField(8), panel);
        
        jtfLoginBanner.setText(elService.getAttribute("LoginBanner"));
		jtfClients.setText(elService.getAttribute("MaxInstances"));
		jtfConnections.setText(elService.getAttribute("MaxClientsPerHost"));
		jtfLoginAttempts.setText(elService.getAttribute("MaxLoginAttempts"));
		jtfIdleTime.setText(elService.getAttribute("TimeoutIdle"));

		// PassivePorts holds the lower and upper port separated by whitespace. For example, "5000
		// 5100" fills the minimum field with 5000 and the maximum field with 5100.
		String [] portArr = elService.getAttribute("PassivePorts").split("\\s+");
	
		jtfMinPassivePort.setText(portArr[0]);
		jtfMaxPassivePort.setText(portArr[1]);
		
		jtfUpload.setText(elService.getAttribute("MaxUploadRate"));
		jtfDownload.setText(elService.getAttribute("MaxDownloadRate"));
		
		
		//disable textfield.
		for(int i=0; i<panel.getComponentCount(); i++) {
			Component comp = panel.getComponent(i);
			if (comp instanceof MyTextField) {
				MyTextField jtf = (MyTextField) comp;
				jtf.setEditable(false);	
			}
		}
		
		panel.setSize(new Dimension (400, 330));
			
	    return panel;
	}
	
	/**
	 * Checks for the platform's popup trigger on both press and release, since the trigger may
	 * come with either event.
	 */
	class PopupListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }
	
	    public void mouseReleased(MouseEvent e) {
	        maybeShowPopup(e);
	    }
	
	    private void maybeShowPopup(MouseEvent e) {
			
	        if (e.isPopupTrigger()) {

				int column, row;
				Point p = new Point (e.getX(), e.getY());
				
				column = tableView.columnAtPoint(p);
	        	row = tableView.rowAtPoint(p);

	        	ServicesTableModel model = (ServicesTableModel)tableView.getModel();
	        	Object [] objs = null;
							
				// With no row under the pointer, objs stays null and the menu is built with no
				// items.
				if (row >= 0){
	        		int [] selection = tableView.getSelectedRows();
					// binarySearch relies on getSelectedRows returning indices in ascending order.
					// If the clicked row is selected, the elements of all selected rows are
					// passed; otherwise the clicked row alone becomes the selection and only its
					// element is passed.
					if (Arrays.binarySearch(selection, row) >= 0){
			        	//clicked row is selected
			        	objs = new Object [selection.length];
			        	
			        	for (int i=0; i<selection.length; i++){
			        		// Each selected view index is turned into a model index before the
			        		// stored element is fetched.
			        		selection[i] = tableView.convertRowIndexToModel(selection[i]);
			        		
			        		objs[i] = model.getRowUserObject(selection[i]);						        
						}
			        	
			        }
					else{
			        	objs = new Object [1];
						tableView.setRowSelectionInterval (row, row);
								
						objs[0] = model.getRowUserObject(row);
	        		}					
				}

				UserPopupMenu popup = new UserPopupMenu(objs);
	            popup.show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	}

	/**
	 * Menu whose items depend only on the first passed element's tag name and its Status
	 * attribute; m_selectedObjs keeps every element passed in.
	 */
	public class UserPopupMenu extends JPopupMenu implements	ActionListener
	{				
		Object [] m_selectedObjs;
		
		JMenuItem m_jmiCfgPort;
		
		JMenuItem m_jmiFtpSettings;
		JMenuItem m_jmiFtpStart;
		JMenuItem m_jmiFtpStop;
		
		JMenuItem m_jmiCifsSettings;
		JMenuItem m_jmiCifsStart;
		JMenuItem m_jmiCifsStop;
		
		JMenuItem m_jmiNfsStart;
		JMenuItem m_jmiNfsStop;
		
		public UserPopupMenu (Object [] objs) 
		{
			super();				
			m_selectedObjs = objs;
			
			if (m_selectedObjs != null && m_selectedObjs.length > 0) {
				
				Element el = (Element)m_selectedObjs[0];
				
				m_jmiCfgPort = new JMenuItem("Config LAN Ports");
				m_jmiCfgPort.addActionListener(this);
				
				if (el.getTagName().equals("FTP")){
					
					m_jmiFtpSettings = new JMenuItem("FTP Settings");
					m_jmiFtpSettings.addActionListener(this);
					add(m_jmiFtpSettings);
					
					
					// Example: an FTP element with Status "Stop" gets "FTP Settings" and "Start";
					// any other status, including "Running" or an empty one, gets "Stop" instead.
					if (el.getAttribute("Status").equals("Stop")){
						m_jmiFtpStart = new JMenuItem("Start");
						m_jmiFtpStart.addActionListener(this);
						add(m_jmiFtpStart);
					}
					else{
						m_jmiFtpStop = new JMenuItem("Stop");
						m_jmiFtpStop.addActionListener(this);
						add(m_jmiFtpStop);
					}
					
				}
				else if (el.getTagName().equals("CIFS")){
					m_jmiCifsSettings = new JMenuItem("CIFS Settings");
					m_jmiCifsSettings.addActionListener(this);
					add(m_jmiCifsSettings);
					
					if (el.getAttribute("Status").equals("Stop")){
						m_jmiCifsStart = new JMenuItem("Start");
						m_jmiCifsStart.addActionListener(this);
						add(m_jmiCifsStart);
					}
					else{
						m_jmiCifsStop = new JMenuItem("Stop");
						m_jmiCifsStop.addActionListener(this);
						add(m_jmiCifsStop);
					}					
					
				}				
				else if (el.getTagName().equals("NFS")){
					
					// NFS elements get only a start or stop item with no settings entry; tag names
					// other than FTP, CIFS and NFS leave the menu with no items.
					if (el.getAttribute("Status").equals("Stop")){
						m_jmiNfsStart = new JMenuItem("Start");
						m_jmiNfsStart.addActionListener(this);
						add(m_jmiNfsStart);
					}
					else{
						m_jmiNfsStop = new JMenuItem("Stop");
						m_jmiNfsStop.addActionListener(this);
						add(m_jmiNfsStop);
					}
				}
			}
		}
		
		/**
		 * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
		 * passing nodeInfo to QCentral.update. Returns -1 after showing the server's error
		 * message, and -2 for a null reply. It runs on the worker thread that made the call, and
		 * callers restart the refresh with 10 only when it returns 0.
		 */
		public int processResult (Document docRet){
			
			int rc;
			
			if (docRet != null) {

				if (XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					rc = 0;
				} 
				else {
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg,
							QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					rc = -1;
				}
			}
			else{
				rc = -2;
			}
			
			return rc;
		}
		
		/**
		 * The refresh is stopped before any dialog or server call. The branches restart it with 0
		 * when the user declines or a call fails, and with 10 after a successful call.
		 */
		public void actionPerformed (ActionEvent e)
		{
			Object source = e.getSource();
				
			QCentral.stopRefresh();
			
			if ( source == m_jmiCfgPort ) {
				
				ServicesTableModel model = (ServicesTableModel) tableView.getModel();
				String strUser = "";
				
				// Uses the current single selection, which the popup listener set to the clicked
				// row before showing the menu.
				int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
				Element elService = (Element) model.getRowUserObject(row);
										
				LanPortConfigDialog dlg = new LanPortConfigDialog (null, true, elService);
				// In this branch, only a close other than OK restarts the refresh.
				if ( dlg.showDialog() != JOptionPane.OK_OPTION){
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiFtpSettings ) {
				
				ServicesTableModel model = (ServicesTableModel) tableView.getModel();
				
				int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
				Element elService = (Element) model.getRowUserObject(row);
										
				FtpSettingsDialog dlg = new FtpSettingsDialog (null, true, elService);
				if ( dlg.showDialog() != JOptionPane.OK_OPTION){
					QCentral.startRefresh(0);
				}
				else{
					// A final copy so the anonymous Runnable can read the dialog's fields after
					// the dialog has closed.
					final FtpSettingsDialog dlgFinal = dlg;
					
					Thread thread =	new Thread (new Runnable()
					{
						public void run ()
						{
							// ret stays -1 if the call throws, so the finally block restarts the
							// refresh with 0.
							int ret = -1;
							try {
								// Sends the dialog's FTP values together with the target's address
								// and login, which are read from nodeInfo when the thread runs.
								Document docRet = QCentral.m_nasServer.service.setFtpConf(nodeInfo.getIP(), 
																														nodeInfo.getLoginUserName(),
																														nodeInfo.getLoginPassword(),
																														dlgFinal.enabled,
																														dlgFinal.strLoginBanner,
																														dlgFinal.clients, 
																														dlgFinal.connections, 
																														dlgFinal.loginAttempts, 
																														dlgFinal.timeout, 
																														dlgFinal.strPassivePort,
																														dlgFinal.maxUploadRate, 
																														dlgFinal.maxDownloadRate);
								
								ret = processResult (docRet);
								
							}catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null, "FTP config failed.",
									QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
							finally {
								QCentral.startRefresh (ret == 0 ? 10 : 0);
							}
						}
					});
	
					thread.start ();
				}
			}
			else if ( source == m_jmiFtpStart ) {				

				// showConfirmDialog returns an int that is boxed here. "0" is the value of
				// JOptionPane.YES_OPTION, so any other answer, including closing the dialog, takes
				// the else branch and only restarts the refresh.
				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to start FTP service?",
						"Start FTP service", JOptionPane.YES_NO_OPTION);
			
				if (selectedValue.toString().equals("0")){
					
					// The server call runs on a new thread instead of the event dispatch thread,
					// and its reply goes through processResult the same way as in the settings
					// branches.
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.startFtpService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to start FTP service.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiFtpStop ) {				

				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to stop FTP service?",
						"Stop FTP service", JOptionPane.YES_NO_OPTION);
			
				// Same confirm-then-thread pattern as the start branch, calling stopFtpService
				// instead.
				if (selectedValue.toString().equals("0")){
					
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.stopFtpService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to stop FTP services.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiCifsSettings ) {
				
				ServicesTableModel model = (ServicesTableModel) tableView.getModel();
				
				int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
				Element elService = (Element) model.getRowUserObject(row);
										
				CifsSettingsDialog dlg = new CifsSettingsDialog (null, true, elService);
				if ( dlg.showDialog() != JOptionPane.OK_OPTION){
					QCentral.startRefresh(0);
				}
				else{
					
					final CifsSettingsDialog dlgFinal = dlg;
					
					Thread thread =	new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								// Sends the CIFS dialog's enabled flag, description, workgroup and
								// two WINS server values along with the target's address and
								// login.
								Document docRet = QCentral.m_nasServer.service.setSambaConf(nodeInfo.getIP(), 
																															nodeInfo.getLoginUserName(),
																															nodeInfo.getLoginPassword(),
																															dlgFinal.enabled,
																															dlgFinal.Description,
																															dlgFinal.Workgroup, 
																															dlgFinal.WinsServer1, 
																															dlgFinal.WinsServer2);
								
								ret = processResult (docRet);
								
							}catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null, "CIFS config failed.",
									QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
							finally {
								QCentral.startRefresh (ret == 0 ? 10 : 0);
							}
						}
					});
	
					thread.start ();
				}
			}
			else if ( source == m_jmiCifsStart ) {				

				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to start CIFS service?",
						"Start CIFS service", JOptionPane.YES_NO_OPTION);
			
				// Confirm, then start the CIFS service on a worker thread; a declined prompt only
				// restarts the refresh.
				if (selectedValue.toString().equals("0")){
					
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.startSambaService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to start CIFS service.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiCifsStop ) {				

				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to stop CIFS service?",
						"Stop CIFS service", JOptionPane.YES_NO_OPTION);
			
				// Same pattern for stopping CIFS; a thrown exception shows its own message, while
				// a server-side error is reported by processResult.
				if (selectedValue.toString().equals("0")){
					
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.stopSambaService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to stop CIFS service.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiNfsStart ) {				

				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to start NFS service?",
						"Start NFS service", JOptionPane.YES_NO_OPTION);
			
				// NFS start follows the same flow, with a 10 restart only when processResult
				// returns 0.
				if (selectedValue.toString().equals("0")){
					
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.startNfsService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to start NFS service.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else if ( source == m_jmiNfsStop ) {				

				Object selectedValue = JOptionPane.showConfirmDialog(null, "Are you sure to stop NFS service?",
						"Stop NFS service", JOptionPane.YES_NO_OPTION);
			
				// NFS stop follows the same flow as NFS start, calling stopNfsService.
				if (selectedValue.toString().equals("0")){
					
					Thread	thread = new Thread (new Runnable()
					{
						public void run ()
						{
							int ret = -1;
							try {
								Document docRet = QCentral.m_nasServer.service.stopNfsService(nodeInfo.getIP(), 
																																nodeInfo.getLoginUserName(), 
																																nodeInfo.getLoginPassword());
								
								ret = processResult(docRet);
								
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog (null,
									"Failed to stop NFS service.", QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							finally{
								QCentral.startRefresh(ret == 0 ? 10 : 0);								
							}
						}
					});
	
					thread.start ();
				}
				else{
					QCentral.startRefresh(0);
				}
			}
			else {
				// Any other source only restarts the refresh that was stopped at the top of this
				// method.
				QCentral.startRefresh(0);				
			}
		}
	}
}
