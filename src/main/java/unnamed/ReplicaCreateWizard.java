/*
 * Collects everything the server needs to create or rebuild a QReplica task, or to add a path to
 * one, and then sends a single request when Finish is pressed. In create or rebuild mode the
 * wizard has five steps: pick a source virtual disk, enter a portal IP and discover targets, log
 * on to a target (with optional CHAP), pick a reported LUN, and confirm. Multi-path mode skips the
 * first step, because the source disk comes from the QReplica element passed in. Each step panel
 * is an inner class that writes its choice into the outer fields, such as vdID, ctrID,
 * strPortalIP, selectedTargetName, targetID and lun. Later steps read those fields, so the steps
 * only work in order. Cancel, and Back from the LUN step, log out of the target. Finish calls
 * onOK, which picks the server call by mode.
 */
package unnamed;

import com.calronia.raid.QResponseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.JWizardPanel;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.NetUtils;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Modal or modeless dialog that owns the wizard components and the state shared by all step
 * panels; showDialog reports whether Finish succeeded.
 */
public class ReplicaCreateWizard extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel indices used in create and rebuild mode only; multi-path mode registers its four
	 * panels at 0 to 3 directly, so these constants don't name its steps.
	 */
	public static final int PANEL_SELECT_SOURCE_VD = 0;
	public static final int PANEL_INPUT_TARGET_IP = 1;
	public static final int PANEL_LOGON_TARGET = 2;
	public static final int PANEL_SELECT_TARGET_LUN = 3;
	public static final int PANEL_CONFIRM = 4;

	/**
	 * Portal IP stored by TargetIpWizardPanel.next after the IP passes validation and the
	 * multi-path check; discovery, login, the retry login in onOK and the confirm panel all read
	 * it.
	 */
	private String strPortalIP;
	/**
	 * Zero-based controller index as text, derived from the RAID group's Owner attribute; every
	 * iSCSI and QReplica server call passes it.
	 */
	public String ctrID;
	/**
	 * Set from the TargetID attribute of ReportLuns when the LUN table is filled. It stays null
	 * until then, and the cancel action checks that to decide whether a logout is needed.
	 */
	public String targetID;
	public String vdID;
	public String vdName;
	/**
	 * Lun attribute of the chosen ReportLun row; the LUN step also matches it to restore its
	 * selection when shown again.
	 */
	public String lun;

	/**
	 * Picks rebuild over create for the title, the source disk filter and the server call; it has
	 * no effect once elSelectedQrep is set.
	 */
	private boolean isRebuild;	// is rebuild

	/**
	 * Non-null only in multi-path mode; init, onOK, TargetIpWizardPanel.next and the LUN table
	 * model each branch on it.
	 */
	private Element elSelectedQrep;	
	private Element elSelectedVd;
	private Element elSelectedRg;
	/**
	 * Discovery element from the last successful discovery; the target table on the logon step is
	 * built from its Target descendants.
	 */
	private Element elDiscovery;
	/**
	 * ReportLuns element from the last successful login; the LUN step fills its table from it and
	 * also takes targetID from it.
	 */
	private Element elReportLuns;
	private String selectedTargetName;
	/**
	 * CHAP choice and credentials, changed only by OK in the Advanced dialog; both the logon step
	 * and the retry login in onOK read them.
	 */
	private boolean useCHAP;
	private String userName;
	private String userSecret;

	/**
	 * ReportLun element picked on the LUN step; the confirm panel shows its VdName and SizeGB.
	 */
	private Element elSelectedReplica;
	
	JWizardComponents wizardComponents;
	private TargetInfo nodeInfo;
	/**
	 * Becomes true only when Finish's onOK succeeds; showDialog turns it into OK_OPTION.
	 */
	private boolean pressed_OK = false;

	/**
	 * Builds a wizard with no owner in create mode; nodeInfo stays null, which the source disk
	 * table reads while init builds it.
	 */
	public ReplicaCreateWizard(){
		wizardComponents = new DefaultJWizardComponents();
		init();
	}
	
	/**
	 * Create new
	 * 
	 * @param owner
	 * @param modal
	 * @param nodeInfo
	 */
	public ReplicaCreateWizard(Frame owner, boolean modal, TargetInfo nodeInfo) {
		// Create mode: isRebuild stays false and elSelectedQrep stays null, so init registers all
		// five steps.
		super(owner, modal);
		wizardComponents = new DefaultJWizardComponents();

		this.nodeInfo = nodeInfo;
		
		init();
	}
	
	/**
	 * Rebuild
	 * @param owner
	 * @param modal
	 * @param nodeInfo
	 * @param rebuild
	 */
	public ReplicaCreateWizard(Frame owner, boolean modal, TargetInfo nodeInfo, boolean rebuild) {
		// Same five steps as create mode, but with rebuild filtering on the source disk table and
		// rebuildQrepTask in onOK.
		super(owner, modal);
		wizardComponents = new DefaultJWizardComponents();

		this.nodeInfo = nodeInfo;
		isRebuild = rebuild;
		
		init();
	}
	
	/**
	 * Multi-Path
	 * @param owner
	 * @param modal
	 * @param nodeInfo
	 * @param elQrep
	 */
	public ReplicaCreateWizard(Frame owner, boolean modal, TargetInfo nodeInfo, Element elQrep) {
		// Multi-path mode: the source disk and controller are fixed here from the given QReplica
		// element, because the source disk step is never shown.
		super(owner, modal);
		wizardComponents = new DefaultJWizardComponents();

		this.nodeInfo = nodeInfo;
		this.elSelectedQrep = elQrep;
		
		// The QReplica's parent node is taken as its virtual disk, and that node's parent as the
		// RAID group.
		elSelectedVd = (Element)elQrep.getParentNode();
		vdID = elSelectedVd.getAttribute("ID");
		vdName = elSelectedVd.getAttribute("Name");
		
		elSelectedRg = (Element)(elSelectedVd.getParentNode());
		if (elSelectedRg != null)
		{
			String rgOwner = elSelectedRg.getAttribute("Owner");
			// Only the single character after "CTR " is read. For example, Owner "CTR 2" gives
			// substring(4,5) "2", and 2 minus 1 makes ctrID "1". Any other owner, or no group,
			// maps to controller "0".
			if (rgOwner.startsWith("CTR "))
			{
				int nCtrID = Utils.convertStringToInt(rgOwner.substring(4, 5)) - 1;
				ctrID	= Integer.toString(nCtrID);
			}
			else
			{
				ctrID	= "0";
			}
		}
		else
		{
			ctrID	= "0";
		}
		
		init();
	}

	/**
	 * Registers the panels for the mode, lays out the panel container, a separator and the button
	 * bar, and installs the Finish and Cancel actions. The constructors set nodeInfo, isRebuild
	 * and elSelectedQrep first, because the mode check reads them and the source disk panel reads
	 * nodeInfo while it is built.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);

		if(elSelectedQrep == null){
			if (!isRebuild) {
				setTitle("Create QReplica Task Wizard");
			} else {
				setTitle("Rebuild QReplica Task Wizard");
			}
			JWizardPanel wizardPanel = null;

			wizardPanel = new SourceVdWizardPanel(wizardComponents, "Step 1: Choose Source Virtual Disk");
			wizardComponents.addWizardPanel(PANEL_SELECT_SOURCE_VD, wizardPanel);

			wizardPanel = new TargetIpWizardPanel(wizardComponents, "Step 2: Input Target Portal Address");
			wizardComponents.addWizardPanel(PANEL_INPUT_TARGET_IP, wizardPanel);

			wizardPanel = new LogOnTargetWizardPanel(wizardComponents, "Step 3: Log On to Target");
			wizardComponents.addWizardPanel(PANEL_LOGON_TARGET, wizardPanel);

			wizardPanel = new SelectTargetLunWizardPanel(wizardComponents, "Step 4: Select iSCSI Disk");
			wizardComponents.addWizardPanel(PANEL_SELECT_TARGET_LUN, wizardPanel);
			
			wizardPanel = new ConfirmWizardPanel(wizardComponents, "Step 5: Confirm");
			wizardComponents.addWizardPanel(PANEL_CONFIRM, wizardPanel);
		} else {
			setTitle("Create QReplica Multi-Path Wizard");
			JWizardPanel wizardPanel = null;

			// no source virtual disk step, the remaining panels shift down by one
			wizardPanel = new TargetIpWizardPanel(wizardComponents, "Step 1: Input Target Portal Address");
			// Indices 0 to 3 keep the panel list contiguous with no source step; the PANEL_
			// constants no longer line up with these steps.
			wizardComponents.addWizardPanel(0, wizardPanel);

			wizardPanel = new LogOnTargetWizardPanel(wizardComponents, "Step 2: Log On to Target");
			wizardComponents.addWizardPanel(1, wizardPanel);

			wizardPanel = new SelectTargetLunWizardPanel(wizardComponents, "Step 3: Select iSCSI Disk");
			wizardComponents.addWizardPanel(2, wizardPanel);
			
			wizardPanel = new ConfirmWizardPanel(wizardComponents, "Step 4: Confirm");
			wizardComponents.addWizardPanel(3, wizardPanel);
		}
		
		getContentPane( ).setLayout( new GridBagLayout( ) );

		// The vertical weights 0.9, 0.01 and 0.09 split the spare height between the panel area,
		// the separator and the button bar.
		getContentPane( ).add( wizardComponents.getWizardPanelsContainer( ), new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		getContentPane( ).add( new JSeparator( ), new GridBagConstraints( 0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 1, 1, 1, 1 ), 0, 0 ) );
		JPanel buttonPanel = new SimpleButtonPanel( wizardComponents );
		getContentPane( ).add( buttonPanel, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// The dialog closes only when onOK returns true. Otherwise it stays on the confirm step so
		// the user can retry or cancel.
		wizardComponents.setFinishAction( new FinishAction( wizardComponents ) {
			public void performAction( ) {
				if(onOK()) {
					pressed_OK = true;
					dispose();
				}
			}
		} );

		wizardComponents.setCancelAction( new CancelAction( wizardComponents ) {
			public void performAction( ) {	
				// A non-null targetID means the LUN table was filled after a login, so the session
				// on the server is logged out. The call is queued on the event thread and runs
				// after this action has disposed the dialog; errors are only printed.
				if (targetID != null)
				{
					// logout
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {
								QCentral.m_server.iscsi.logout(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword(),
																ctrID, targetID);
							} catch (QResponseException ex) {
								System.out.println(ex);
							}
						}
					});
				}
				
				pressed_OK = false;
				dispose();
			}
		} );
			
		// Fixed 600 by 350 size, centred and not resizable; the step panels are laid out for this
		// size.
		setSize(600, 350);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen( this );		// center dialog
		setResizable( false );
	}

	/**
	 * Refreshes the components for the current panel, then shows the dialog. When the dialog is
	 * modal, show blocks until Finish or Cancel disposes it, so pressed_OK already holds the
	 * outcome when it is read below.
	 */
	public int showDialog() {
		wizardComponents.updateComponents();
		super.show();
		
		if (pressed_OK)
		{
			return JOptionPane.OK_OPTION;
		}
		return JOptionPane.CANCEL_OPTION;		
	}

	/**
	 * Sends one request: createQrepMultiPath in multi-path mode, otherwise createQrepTask or
	 * rebuildQrepTask by isRebuild. Each gets targetID, lun and vdID from the earlier steps.
	 * Returns true to let the dialog close, or false after showing an error.
	 */
	private boolean onOK() {
		Document doc = null;
		// add wait cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		try {
			if(elSelectedQrep == null){
				if (!isRebuild) {
					doc = QCentral.m_server.lvm.createQrepTask(nodeInfo.getIP(),nodeInfo.getLoginUserName(),
							nodeInfo.getLoginPassword(),targetID,lun,vdID);					
				} else {
					doc = QCentral.m_server.lvm.rebuildQrepTask(nodeInfo.getIP(),nodeInfo.getLoginUserName(),
							nodeInfo.getLoginPassword(),targetID,lun,vdID);					
				}
			} else {
				doc = QCentral.m_server.lvm.createQrepMultiPath(nodeInfo.getIP(),nodeInfo.getLoginUserName(),
						nodeInfo.getLoginPassword(),targetID,lun,vdID);				
			}
			
			// remove wait cursor
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			// A null response counts as success but does not refresh nodeInfo.
			if (doc == null)
				return true;

			// check error code
			if (XmlUtils.getErrCode(doc) == 0) {
				// update information
				nodeInfo.updateData(doc);
				// nodeInfo is refreshed from the response document before QCentral.update is
				// called with it.
				QCentral.update(nodeInfo);
				
				return true;
			} else {
				// log on to the target again in the background
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							// Uses the portal, target name and CHAP values kept from the earlier
							// steps, so it repeats the logon-step login exactly.
							if (useCHAP) {
								QCentral.m_server.iscsi.login(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, strPortalIP, selectedTargetName, userName, userSecret);
							} else {
								QCentral.m_server.iscsi.login(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, strPortalIP, selectedTargetName);
							}
						} catch (QResponseException ex) {
							System.out.println(ex);
						}
					}
				});
		        // The login runs on its own thread, so the error dialog below appears without
		        // waiting for the server.
		        thread.start();
		        
				// The server's own message text is shown, and returning false keeps the wizard
				// open on the confirm step.
				String errMsg = XmlUtils.getErrMsg(doc);
				JOptionPane.showMessageDialog(this, errMsg, 
						QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (QResponseException ex) {
			// remove wait cursor
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// The cursor reset inside the try was skipped by the exception, so it is restored here
			// before the message is shown with no parent.
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);			
			return false;
		}
	}

	// Inner class
	class SourceVdWizardPanel extends MyWizardPanel {
		/**
		 * Source disk table; the selection listener, update and next all read it.
		 */
		private JTable tableView;

		public SourceVdWizardPanel( JWizardComponents wizardComponents, String title ) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

		/**
		 * Builds the help text and the disk table. The rows are filled once here from nodeInfo,
		 * not in update, so the list shows the data as it was when the wizard was built. The
		 * selection listener controls the Next button.
		 */
		private JPanel createContainPanel() {
			JPanel containPanel = new JPanel(new GridBagLayout());

			// JTextArea
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap( true );
			jtaHelpDesc.setWrapStyleWord( true );
			jtaHelpDesc.setEditable( false );
			jtaHelpDesc.setFont( new Font("Courier", Font.PLAIN, 12) );
			jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			jtaHelpDesc.setText("Please choose a virtual disk that want to replicate:");

			// Table view
			VdTableModel model = new VdTableModel();
			model.updateDataTable(nodeInfo);
			tableView = new JTable(model);

			// Setup table property
			tableView.getTableHeader().setReorderingAllowed(false);
			tableView.setDefaultRenderer(Object.class, new tableRenderer());
			// Auto-resize is off so the preferred widths set below hold; the scroll pane supplies
			// horizontal scrolling when they exceed the view.
			tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Setup column width
			int columnCnt = tableView.getColumnModel().getColumnCount();
			TableColumn column = null;
			// columnWidth needs one entry per column; all four arrays in VdTableModel line up by
			// index, so adding a column means extending each of them.
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
			}

			// Setup column header
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
			headerRenderer.setBackground(Color.DARK_GRAY);
			headerRenderer.setForeground(Color.WHITE);
			headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
				column.setHeaderValue(model.tableHeaders[i]);
			}
			
			JScrollPane scrollpane = new JScrollPane( tableView );

			// Layout
			containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 20, 30, 0 ), 0, 0 ) );
			containPanel.add( scrollpane, new GridBagConstraints( 0, 1, 0, 1, 1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 20, 20, 40 ), 0, 0 ) );
			
			// Add event
			// Disable next button after selected migrating vd
			ListSelectionModel rowSM = tableView.getSelectionModel();
			// On each settled selection change, stores the row's element in elSelectedVd and
			// enables Next unless Stat is exactly "Migrating". For example, a disk whose Stat is
			// "Migrating" leaves Next disabled until another row is picked.
			rowSM.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events while the selection is still changing are ignored, so
					// the work runs once per final selection.
					if (e.getValueIsAdjusting())
						return;
					VdTableModel model = (VdTableModel)tableView.getModel();
					// Maps the view row to the model row; the two are the same unless a sorter is
					// set on the table.
					int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
					elSelectedVd = (Element)model.getRowUserObject(row);
					
					if(!elSelectedVd.getAttribute("Stat").equals("Migrating")) {
						setNextButtonEnabled(true);
					} else {
						setNextButtonEnabled(false);
					}
				}
				
			});

			return containPanel;
		}
		
		/**
		 * Selecting row 0 fires the selection listener, which sets elSelectedVd and the Next
		 * state. With no rows, Next is disabled and the no_udv error is shown, so the wizard
		 * cannot move past this step.
		 */
		public void update( ) {
			// default select first row if possible
			VdTableModel model = (VdTableModel)tableView.getModel();
			int rowCnt = model.getRowCount();
			if (rowCnt > 0) {
				tableView.setRowSelectionInterval(0,0);
			} else {
				setNextButtonEnabled(false);
				JOptionPane.showMessageDialog(this, QCentral.res.getString("no_udv"), 
						QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		
		/**
		 * Reads the selected disk again and records its ID and Name. It derives ctrID the same way
		 * the multi-path constructor does, then advances. ctrID must be set here because discovery
		 * on the next step passes it.
		 */
		public void next( ) {
			VdTableModel model = (VdTableModel)tableView.getModel();
			int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
			elSelectedVd = (Element)model.getRowUserObject(row);
			
			vdID = elSelectedVd.getAttribute("ID");
			vdName = elSelectedVd.getAttribute("Name");
			
			elSelectedRg = (Element)(elSelectedVd.getParentNode());
			if (elSelectedRg != null)
			{
				String owner = elSelectedRg.getAttribute("Owner");
				if (owner.startsWith("CTR "))
				{
					// For example, Owner "CTR 1" gives "1", and 1 minus 1 makes ctrID "0".
					int nCtrID = Utils.convertStringToInt(owner.substring(4, 5)) - 1;
					ctrID	= Integer.toString(nCtrID);
				}
				else
				{
					ctrID	= "0";
				}
			}
			else
			{
				ctrID	= "0";
			}
			
			super.next();
		}

		// Inner class
		class VdTableModel extends MyTableModel {
			/**
			 * COL_STATUS and COL_HEALTH index the "Stat" and "Health" entries of columnTags; the
			 * renderer relies on these positions for translation and colouring.
			 */
			public static final int COL_RADIO_BUTTON = 0;
			public static final int COL_STATUS = 3;
			public static final int COL_HEALTH = 4;
			/**
			 * Pixel widths, one per column in columnTags order (nine entries).
			 */
			private final int[] columnWidth = {30, 100, 50, 80, 80, 40, 80, 70, 80 };
			/**
			 * Header lines for each column, in the same order as columnTags; the renderer set up
			 * in createContainPanel draws each inner array as stacked lines.
			 */
			private final Object[][] tableHeaders = 
		    {
	    		{ "" },
	    		{ QCentral.res.getString("Name") },
	    		{ QCentral.res.getString("size_1"), "GB" },
	    		{ QCentral.res.getString("Status") },
	    		{ QCentral.res.getString("Health") },
	    		{ QCentral.res.getString("udv_rec_1"), QCentral.res.getString("udv_rec_2") },
	    		{ QCentral.res.getString("udv_num_lun") },
	    		{ QCentral.res.getString("udv_num_snap") },
	    		{ QCentral.res.getString("udv_vg_1"), QCentral.res.getString("udv_vg_2") }
		    };
			private final String[] columnNames = { 
					"RadioButton", 
					"Name", "Size(GB)", "Status", "Health", "R%", "#LUN", "#Snapshot", "RG name"
			};
			/**
			 * Each entry after the first is the virtual disk attribute read for that column; the
			 * first is a placeholder for the radio button column.
			 */
			private final String[] columnTags = {
					"RadioButton",
					"Name", "SizeGB", "Stat", "Health", "Percent", "LunCnt", "SnapshotCnt", "RgName"
			};
			/**
			 * True only for Stat and Health, whose raw values the renderer looks up in the
			 * resource strings before display.
			 */
			private final boolean[] valueNeedXlts = {
					false,
					false, false, true, true, false, false, false, false
			};
			
			public VdTableModel() {
				setColumn(columnNames);
			}

			/**
			 * Rebuilds the rows from nodeInfo's disk collection. It keeps only RAID disks whose
			 * group is not JBOD. In create mode it also drops any disk that has a ReplicaID. In
			 * rebuild mode it keeps only disks that have a ReplicaID, whose Remote is not "False"
			 * in any case, and that have no QReplica under them.
			 */
			public void updateDataTable(TargetInfo nodeInfo) {
				deleteAllRows();

				Collection c = nodeInfo.getVdCollection();
				Iterator itr = c.iterator();
				while (itr.hasNext()) {
					Element elVd = (Element) itr.next();
					
					// Filter non-RAID
					if (!elVd.getAttribute("Type").equals("RAID"))
						continue;
					
					// Filter JBOD
					Element elRg = (Element)elVd.getParentNode();
					String level = elRg.getAttribute("RaidLevel");
					if (level.equals("JBOD"))
						continue;
					
					if (!isRebuild) {
						if (elVd.getAttribute("ReplicaID").length() > 0)
							continue;
					} else {
						// Rebuild only applies to remote replicas
						if (elVd.getAttribute("ReplicaID").length() == 0 || elVd.getAttribute("Remote").equalsIgnoreCase("False"))
							continue;
						
						// Skip virtual disks that already have a QReplica
						NodeList nlQrep = elVd.getElementsByTagName("QReplica");
						if (nlQrep != null && nlQrep.getLength() > 0)
							continue;
					}
					
					Vector newRow = new Vector();
					for (int col = 0; col < columnTags.length; col++) {
						if (col == COL_RADIO_BUTTON) {
							JRadioButton btn = new JRadioButton();
							btn.setHorizontalAlignment(SwingConstants.CENTER);
							newRow.addElement(btn);
						} else {
							// DOM getAttribute returns an empty string for a missing attribute, so
							// absent values show as blank cells.
							String text = elVd.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
					}
					// The disk element is stored with the row; getRowUserObject returns it in the
					// listener and in next.
					addRowEx(newRow, elVd);
				}

				// Notifies the table after all rows are added, so listeners see the rebuilt
				// content.
				fireTableDataChanged();
			}		
		}

		// Inner class
		class tableRenderer extends JLabel implements TableCellRenderer {
			// variables
			private JRadioButton button;

			/**
			 * A JLabel is transparent by default; opaque is needed for the selection background
			 * set below to paint.
			 */
			public tableRenderer( ) {
				setOpaque( true );
			}

			/**
			 * For column 0 this returns the row's own JRadioButton, marked selected when the row
			 * is selected, so single selection looks like a radio group. Other cells share this
			 * one label, so its background, font and foreground are set again on every call.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				VdTableModel model = (VdTableModel) tableView.getModel();
				if (col == VdTableModel.COL_RADIO_BUTTON) {
					button = (JRadioButton) value;
					button.setSelected(isSelected);
					return (Component) value;
				}

				if (value != null) {
					String text = value.toString();
					if (model.valueNeedXlts[col] == true) {
						if (col == VdTableModel.COL_STATUS) {
							// A status such as "Scrubbing 35%" is split on spaces, and splitter[1]
							// is "35%". Only "Scrubbing" is translated, and the percentage is
							// added after it. Any other status is translated as a whole.
							if (! text.startsWith("Scrubbing")) {
								setText(QCentral.res.getString(text));
							} else {
								// handle Scrubbing x%, just translate Scrubbing
								String[] splitter = text.split(" ");
								StringBuilder builder = new StringBuilder();
								setText(builder.append(QCentral.res.getString("Scrubbing")).append(" ").append(splitter[1]).toString());
							}
						} else {
							setText(QCentral.res.getString(text));
						}
					}
					else {
						setText(text);
					}
						
				}

			    if ( isSelected )
				    setBackground( table.getSelectionBackground( ) );
			    else
			    	setBackground( table.getBackground( ) );

		        Font boldFont = table.getFont( ).deriveFont( Font.BOLD );
		        if ( col == VdTableModel.COL_STATUS )		// for the status
		        {
		        	setFont ( boldFont );
		        	// The colour comes from the raw table value, not the translated text. "Online"
		        	// is green, and anything else, including "Scrubbing 35%", is yellow.
		        	String status = table.getValueAt(row, col).toString();
		        	if (status.equals("Online"))
		        		setForeground( MyResources.COLOR_GREEN );
		        	else
		        		setForeground( MyResources.COLOR_YELLOW );
		        }
		        else if ( col == VdTableModel.COL_HEALTH ) 	// for the health
				{
					setFont ( boldFont );
					// health
					String health = table.getValueAt(row, col).toString();
			        // Health "Good" is green, "Failed" is red, and any other value is yellow.
			        if (health.equals("Good"))
			        	setForeground( MyResources.COLOR_GREEN );
			        else if (health.equals("Failed"))
			        	setForeground( MyResources.COLOR_RED );
			        else
			        	setForeground( MyResources.COLOR_YELLOW );
				}
		        else
		        {
		        	// Clears the bold font and colour left over from a status or health cell, so
		        	// the label falls back to inherited values.
		        	setFont( null );
		        	setForeground( null );
		        }

				return this;
			}
		}
	}

	// Inner class
	class TargetIpWizardPanel extends MyWizardPanel {
		/**
		 * Portal address entry; the key listener, update and next all read it.
		 */
		private MyTextField jtfIpAddress;

		public TargetIpWizardPanel(JWizardComponents wizardComponents, String title) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

		/**
		 * The form sits at BorderLayout.NORTH so it keeps its preferred height instead of
		 * stretching over the panel.
		 */
		private JPanel createContainPanel() {
			JPanel panel = new JPanel(new BorderLayout());
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap( true );
			jtaHelpDesc.setWrapStyleWord( true );
			jtaHelpDesc.setEditable( false );
			jtaHelpDesc.setFont( new Font("Courier", Font.PLAIN, 12) );
			jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			jtaHelpDesc.setText("Please input iSCSI portal address to discovery target node.");

			JPanel containPanel = new JPanel(new GridBagLayout());

			// Layout
			containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 20, 30, 0 ), 0, 0 ) );
			containPanel.add( new JLabel("IP :"), new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 20, 20, 40 ), 0, 0 ) );
			containPanel.add(jtfIpAddress = new MyTextField(15), new GridBagConstraints( 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 0, 20, 100 ), 0, 0 ) );
			panel.add(containPanel, BorderLayout.NORTH);
			
			// Add listener
			jtfIpAddress.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					update();
				}
			});

			return panel;
		}
		
		/**
		 * Deferred with invokeLater so the focus request and button state are applied after the
		 * panel is shown. Next is enabled for any non-empty text; the address format is checked
		 * only in next.
		 */
		public void update( ) {
			SwingUtilities.invokeLater(new Runnable() {				
				@Override
				public void run() {
					jtfIpAddress.requestFocus();
					if (jtfIpAddress.getText().length() > 0) {
						setNextButtonEnabled(true);
					} else {
						setNextButtonEnabled(false);
					}
				}
			});
		}
		
		/**
		 * Validates the IP, rejects it in multi-path mode if it matches the first existing path,
		 * stores it, and runs discovery on controller ctrID. It advances only if the response has
		 * a Discovery element with at least one Target. Every failure shows a message and stays on
		 * this step.
		 */
		public void next( ) {
			String strIP = jtfIpAddress.getText();
			if (NetUtils.validateIPAddress(strIP)){
				
				if (elSelectedQrep != null) {
					// Only the QReplica's first child is compared, as an Element with an IP
					// attribute; entering that same address shows diff_ip and stops here.
					Element elPath = (Element)elSelectedQrep.getFirstChild();
					if (elPath != null && elPath.getAttribute("IP").equals(strIP)) {
						JOptionPane.showMessageDialog(this, QCentral.res.getString("diff_ip"), 
								QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// Stored before discovery, so a failed discovery still leaves the new address in
				// strPortalIP.
				strPortalIP = strIP;
				try {
					Document doc = QCentral.m_server.iscsi.discovery(nodeInfo.getIP(),nodeInfo.getLoginUserName(),
							nodeInfo.getLoginPassword(),ctrID,strPortalIP);

					if (XmlUtils.getErrCode(doc) == 0) {
						boolean hasAvailTarget = false;

						// Only the first Discovery element is used. elDiscovery is replaced only
						// when one is present, so a response without one keeps the old value but
						// does not advance.
						NodeList nl = doc.getElementsByTagName("Discovery");
						if (nl != null && nl.getLength() > 0) {
							elDiscovery = (Element) nl.item(0);
							nl = elDiscovery.getElementsByTagName("Target");
							if (nl != null && nl.getLength() > 0) {
								hasAvailTarget = true;
							}
						}

						if (hasAvailTarget) {
							super.next();
						} else {
							JOptionPane.showMessageDialog(this, QCentral.res.getString("no_target_node"), 
									QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
						}
					} else {
						String errMsg = XmlUtils.getErrMsg(doc);
						JOptionPane.showMessageDialog(this, errMsg, 
								QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				} catch (QResponseException ex) {
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			} else {
				jtfIpAddress.requestFocus();
				JOptionPane.showMessageDialog( null, QCentral.res.getString( "ip_ng" ), QCentral.res.getString( "evt_err" ), JOptionPane.ERROR_MESSAGE );
			}
		}
	}

	// Inner class
	class LogOnTargetWizardPanel extends MyWizardPanel {
		/**
		 * Target node table; update fills it and next reads the chosen name from column 1.
		 */
		private JTable tableView;

		public LogOnTargetWizardPanel( JWizardComponents wizardComponents, String title ) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

		/**
		 * Builds the help text, the target table and the Advanced button that edits the CHAP
		 * settings shared with login.
		 */
		private JPanel createContainPanel() {
			JPanel containPanel = new JPanel(new GridBagLayout());

			// JTextArea
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap( true );
			jtaHelpDesc.setWrapStyleWord( true );
			jtaHelpDesc.setEditable( false );
			jtaHelpDesc.setFont( new Font("Courier", Font.PLAIN, 12) );
			jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			jtaHelpDesc.setText("Please select a target node to log on and appropriately set CHAP configuration.");

			// Table view
			TargetNodeTableModel model = new TargetNodeTableModel();
			tableView = new JTable(model);

			// Setup table property
			tableView.getTableHeader().setReorderingAllowed(false);
			tableView.setDefaultRenderer(Object.class, new tableRenderer());
			tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Setup column width
			int columnCnt = tableView.getColumnModel().getColumnCount();
			TableColumn column = null;
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
			}

			// Setup column header
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
			headerRenderer.setBackground(Color.DARK_GRAY);
			headerRenderer.setForeground(Color.WHITE);
			headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
				column.setHeaderValue(model.tableHeaders[i]);
			}
			
			JScrollPane scrollpane = new JScrollPane( tableView );
			JButton btnAdvanced = new JButton("Advanced...");
			// Opens the CHAP dialog with the current values; the outer fields change only when it
			// returns OK_OPTION.
			btnAdvanced.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					AdvancedDialog dlg = new AdvancedDialog(null, true, useCHAP, userName, userSecret);
					if (dlg.showDialog() == JOptionPane.OK_OPTION) {
						useCHAP = dlg.useCHAP;
						userName = dlg.user;
						userSecret = dlg.secret;
					}
                }
			});
			
			// Layout
			containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 20, 30, 0 ), 0, 0 ) );
			containPanel.add( scrollpane, new GridBagConstraints( 0, 1, 0, 1, 1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 20, 10, 40 ), 0, 0 ) );
			containPanel.add( btnAdvanced, new GridBagConstraints( 0, 2, 0, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 20, 40 ), 0, 0 ) );

			return containPanel;
		}
		
		/**
		 * The table is rebuilt from elDiscovery each time the panel is shown, because going Back
		 * and rediscovering may have replaced it.
		 */
		public void update( ) {
			// default select previous selected row if possible
			TargetNodeTableModel model = (TargetNodeTableModel) tableView.getModel();
			model.updateDataTable();
			
			int rowCnt = model.getRowCount();
			if (rowCnt > 0){
				// Selection is restored by target name, matching the Name in column 1. If the
				// earlier name is no longer listed, the first row is selected.
				if (selectedTargetName != null) {
					for (int row = 0; row < rowCnt; row++) {
						if (selectedTargetName.equals(tableView.getValueAt(row, 1).toString())) {
							tableView.setRowSelectionInterval(row, row);
							return;
						}
					}
					tableView.setRowSelectionInterval(0,0);
				} else {
					tableView.setRowSelectionInterval(0,0);
				}
			}
		}
		
		public void next( ) {
			// The name comes from column 1 of the selected row and is stored before login, so it
			// survives a failed login. The retry login in onOK uses this same name.
			selectedTargetName = tableView.getValueAt(tableView.getSelectedRow(), 1).toString();
			try{
				Document doc;
				// The CHAP overload adds userName and userSecret. Otherwise the target name alone
				// is sent with the portal and controller.
				if (useCHAP) {
					doc = QCentral.m_server.iscsi.login(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword(),
											ctrID,strPortalIP,selectedTargetName,userName,userSecret);
				} else {
					doc = QCentral.m_server.iscsi.login(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword(),
											ctrID,strPortalIP,selectedTargetName);
				}
				
				if (XmlUtils.getErrCode(doc) == 0) {
					boolean hasAvailLun = false;

					NodeList nl = doc.getElementsByTagName("ReportLuns");
					if (nl != null && nl.getLength() > 0) {
						// The first ReportLuns element is kept for the LUN step. Advancing needs
						// at least one ReportLun under it, otherwise no_target_lun is shown.
						elReportLuns = (Element) nl.item(0);
						nl = elReportLuns.getElementsByTagName("ReportLun");
						if (nl != null && nl.getLength() > 0) {
							hasAvailLun = true;
						}
					}

					if (hasAvailLun) {
						super.next();
					} else {
						JOptionPane.showMessageDialog(this, QCentral.res.getString("no_target_lun"), 
								QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					String errMsg = XmlUtils.getErrMsg(doc);
					JOptionPane.showMessageDialog(this, errMsg, 
							QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			} catch (QResponseException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				
			}
		}

		// Inner class
		class TargetNodeTableModel extends MyTableModel {
			public static final int COL_RADIO_BUTTON = 0;
			/**
			 * Two columns: radio button and target Name, each with its pixel width, header lines
			 * and attribute tag at the same index.
			 */
			private final int[] columnWidth = {30, 500};
			private final Object[][] tableHeaders = 
		    {
					{ "" },
					{ QCentral.res.getString("Name") }
		    };
			private final String[] columnNames = { 
					"RadioButton", 
					"Name"
			};
			private final String[] columnTags = {
					"RadioButton",
					"Name"
			};
			
			public TargetNodeTableModel() {
				setColumn(columnNames);
			}

			/**
			 * Adds one row per Target descendant of elDiscovery, each with its element stored as
			 * the row object. The table stays empty when no discovery has succeeded yet.
			 */
			public void updateDataTable() {
				deleteAllRows();

				if (elDiscovery != null) {
					NodeList nl = elDiscovery.getElementsByTagName("Target");
					if (nl != null && nl.getLength() > 0) {
						for (int i = 0; i < nl.getLength(); i++) {
							Element el = (Element) nl.item(i);
							
							Vector newRow = new Vector();
							for (int col = 0; col < columnTags.length; col++) {
								if (col == COL_RADIO_BUTTON) {
									JRadioButton btn = new JRadioButton();
									btn.setHorizontalAlignment(SwingConstants.CENTER);
									newRow.addElement(btn);
								} else {
									String text = el.getAttribute(columnTags[col]);
									newRow.addElement(text);
								}
							}
							addRowEx(newRow, el);
						}
					}
				}

				fireTableDataChanged();
			}		
		}

		// Inner class
		class tableRenderer extends JLabel implements TableCellRenderer {
			// variables
			private JRadioButton button;

			public tableRenderer( ) {
				setOpaque( true );
			}

			/**
			 * Same approach as the disk table renderer, but without translation or colours: the
			 * radio button mirrors row selection and the text is shown as given.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				TargetNodeTableModel model = (TargetNodeTableModel) tableView.getModel();
				if (col == TargetNodeTableModel.COL_RADIO_BUTTON) {
					button = (JRadioButton) value;
					button.setSelected(isSelected);
					return (Component) value;
				}

				if (value != null) {
					String text = value.toString();
					setText(text);
				}

			    if ( isSelected )
				    setBackground( table.getSelectionBackground( ) );
			    else
			    	setBackground( table.getBackground( ) );

			    setFont( null );
		        setForeground( null );

				return this;
			}
		}
		
		// Inner class
		class AdvancedDialog extends JDialog {
			private static final long serialVersionUID = 1L;
			
			/**
			 * Public result fields: they start as the caller's values and onOK overwrites them;
			 * the caller reads them after showDialog returns OK_OPTION.
			 */
			public boolean useCHAP;
			public String user;
			public String secret;
			
			private JCheckBox jchkCHAP;
			private MyTextField jtfUser;
			private JPasswordField jpfSecret;
			
			private JButton btnOK;
			private JButton btnCancel;
	
			/**
			 * Separate from the outer wizard's flag; only this dialog's OK button sets it.
			 */
			private boolean pressed_OK = false;
	
			public AdvancedDialog( Frame owner, boolean modal, boolean useCHAP, String user, String secret ) {
				super( owner, modal );
				this.useCHAP = useCHAP;
				this.user = user;
				this.secret = secret;
				init( );
			}
	
			/**
			 * Lays out the CHAP form, a separator and the OK/Cancel bar vertically, using weights
			 * 0.7, 0.01 and 0.29.
			 */
			private void init() {
				SwingUtilities.updateComponentTreeUI( this );
				setTitle("Advanced Settings");
				getContentPane( ).setLayout( new GridBagLayout( ) );
	
				getContentPane( ).add( createContainPanel( ), new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 20, 30, 20, 30 ), 0, 0 ) );
				getContentPane( ).add( new JSeparator( ), new GridBagConstraints( 0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 1, 1, 1, 1 ), 0, 0 ) );
				getContentPane( ).add( createButtonPanel( ), new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	
				setSize( 450, 300 );
				setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
				Utilities.centerComponentOnScreen( this );		// center dialog
				setResizable( false );
			}
			
			private JPanel createContainPanel() {
				JPanel panel = new JPanel(new GridBagLayout());
				
				JTextArea jtaHelpDesc = new JTextArea();
			    jtaHelpDesc.setLineWrap( true );
			    jtaHelpDesc.setWrapStyleWord( true );
			    jtaHelpDesc.setEditable( false );
			    jtaHelpDesc.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
			    jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			    jtaHelpDesc.setText( QCentral.res.getHelpString("chap_tip"));
	
			    jtfUser = new MyTextField(223);
			    jpfSecret = new JPasswordField(16);
			    // Fields are prefilled only from non-null values, so the first time they open
			    // empty.
			    if (user != null)
			    	jtfUser.setText(user);
			    if (secret != null)
			    	jpfSecret.setText(secret);
	
			    // Layout
			    panel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 0, 10 ), 0, 0 ) );
			    panel.add( new JLabel("User Name :"), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 10, 10, 1, 10 ), 0, 0 ) );
			    panel.add( jtfUser, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 1, 10 ), 0, 0 ) );
			    panel.add( new JLabel("Target Secret :"), new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 1, 10, 10, 10 ), 0, 0 ) );
			    panel.add( jpfSecret, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 1, 10, 10, 10 ), 0, 0 ) );
	
				jchkCHAP = new JCheckBox("CHAP logon information", false );
				jchkCHAP.setFocusPainted( false );
				
				// The checkbox serves as the panel's border title. Its listener enables or
				// disables every child of panel to match the checkbox.
				ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkCHAP, panel, BorderFactory.createEtchedBorder());
				jchkCHAP.addActionListener(new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						boolean enable = jchkCHAP.isSelected();
						int x;
						Component[] comp = panel.getComponents( );
						for (x = 0; x < comp.length; ++x) {
							comp[x].setEnabled(enable);
						}
					}
				} );
				
				// preset the opposite state so the click applies useCHAP and the enable state
				jchkCHAP.setSelected(!useCHAP);
				// doClick toggles the box and fires the listener. For example, if useCHAP is
				// false, the box is preset to true, and the click sets it to false and disables
				// the fields.
				jchkCHAP.doClick( );
	
				panel.setBorder(componentBorder);
				return panel;
			}
			
			/**
			 * When CHAP is off, user and secret keep their incoming values, so turning CHAP back
			 * on later shows them again.
			 */
			private void onOK() {
				useCHAP = jchkCHAP.isSelected();
				if (useCHAP) {
					user = jtfUser.getText();
					secret = jpfSecret.getText();
				}
			}
	
			private JPanel createButtonPanel() {
				JPanel panel = new JPanel( new GridBagLayout( ) );
	
				btnOK = new JButton( "OK" );
				btnOK.setMnemonic( 'O' );
				// Records OK, copies the form into the result fields, then closes; showDialog
				// reads pressed_OK after that.
				btnOK.addActionListener(new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						pressed_OK = true;
						onOK();
						dispose();
					}
				} );
	
				btnCancel = new JButton( "Cancel" );
				btnCancel.setMnemonic( 'C' );
				btnCancel.addActionListener(new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						pressed_OK = false;
						dispose( );
					}
				} );
	
				panel.add( btnOK, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 2, 10 ), 0, 0 ) );
				panel.add( btnCancel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 10, 2, 0 ), 0, 0 ) );
	
				return panel;
			}
	
			/**
			 * With the modal flag the caller passes, show blocks until OK or Cancel disposes the
			 * dialog.
			 */
			public int showDialog() {
				show();
				if (pressed_OK)
				{
					return JOptionPane.OK_OPTION;
				}
				return JOptionPane.CANCEL_OPTION;		
			}				
		}
	}

	// Inner class
	class SelectTargetLunWizardPanel extends MyWizardPanel {
		/**
		 * LUN table; update fills it, next reads the chosen element, and the renderer reads its
		 * model.
		 */
		private JTable tableView;

		public SelectTargetLunWizardPanel( JWizardComponents wizardComponents, String title ) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

		/**
		 * Builds the help text and the LUN table; the rows come from elReportLuns only when update
		 * runs.
		 */
		private JPanel createContainPanel() {
			JPanel containPanel = new JPanel(new GridBagLayout());

			// JTextArea
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap( true );
			jtaHelpDesc.setWrapStyleWord( true );
			jtaHelpDesc.setEditable( false );
			jtaHelpDesc.setFont( new Font("Courier", Font.PLAIN, 12) );
			jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			jtaHelpDesc.setText("Please select an iSCSI disk to been replicated.");

			// Table view
			ReportLunTableModel model = new ReportLunTableModel();
			tableView = new JTable(model);

			// Setup table property
			tableView.getTableHeader().setReorderingAllowed(false);
			tableView.setDefaultRenderer(Object.class, new tableRenderer());
			tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Setup column width
			int columnCnt = tableView.getColumnModel().getColumnCount();
			TableColumn column = null;
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
			}

			// Setup column header
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
			headerRenderer.setBackground(Color.DARK_GRAY);
			headerRenderer.setForeground(Color.WHITE);
			headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
			for (int i = 0; i < columnCnt; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
				column.setHeaderValue(model.tableHeaders[i]);
			}
			
			JScrollPane scrollpane = new JScrollPane( tableView );

			// Layout
			containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 20, 30, 0 ), 0, 0 ) );
			containPanel.add( scrollpane, new GridBagConstraints( 0, 1, 0, 1, 1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 20, 10, 40 ), 0, 0 ) );

			return containPanel;
		}
		
		/**
		 * Rebuilds the rows from elReportLuns, which also sets targetID. With no rows, Next is
		 * disabled on the event queue after update returns, so the wizard cannot pass this step.
		 */
		public void update( ) {
			// select the previous LUN, or the first row if none was chosen yet
			ReportLunTableModel model = (ReportLunTableModel) tableView.getModel();
			model.updateDataTable();
			
			int rowCnt = model.getRowCount();
			if (rowCnt > 0){
				// The earlier LUN is matched against column 1 text. If it is missing, the first
				// row is selected.
				if (lun != null) {
					for (int row = 0; row < rowCnt; row++) {
						if (lun.equals(tableView.getValueAt(row, 1).toString())) {
							tableView.setRowSelectionInterval(row, row);
							return;
						}
					}
					tableView.setRowSelectionInterval(0,0);
				} else {
					tableView.setRowSelectionInterval(0,0);
				}
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setNextButtonEnabled(false);
					}
				});
			}
		}

		/**
		 * Logs out of targetID before going back to the logon step, so the next login there starts
		 * a new session. A failed logout is only printed, and going back goes ahead anyway.
		 */
		public void back( ) {
			// log out of the target before going back
			try {
				QCentral.m_server.iscsi.logout(nodeInfo.getIP(),nodeInfo.getLoginUserName(),
						nodeInfo.getLoginPassword(),ctrID,targetID);					
			} catch (QResponseException ex) {
				System.out.println(ex);
			}
			super.back();
		}
		
		/**
		 * Stores the selected ReportLun element and its Lun; the confirm panel and onOK read them.
		 */
		public void next( ) {
			ReportLunTableModel model = (ReportLunTableModel)tableView.getModel();
			int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());
			elSelectedReplica = (Element)model.getRowUserObject(row);
			
			lun = elSelectedReplica.getAttribute("Lun");
			
			super.next();
		}

		// Inner class
		class ReportLunTableModel extends MyTableModel {
			public static final int COL_RADIO_BUTTON = 0;
			/**
			 * Pixel widths, one per column in columnTags order (eight entries).
			 */
			private final int[] columnWidth = {30, 50, 100, 50, 80, 80, 160, 70 };
			private final Object[][] tableHeaders = 
		    {
	    		{ "" },
	    		{ QCentral.res.getString("lun") },
	    		{ QCentral.res.getString("DstVdName") },
	    		{ QCentral.res.getString("size_1"), "GB" },
	    		{ QCentral.res.getString("Vendor") },
	    		{ QCentral.res.getString("Model") },
	    		{ QCentral.res.getString("Serial") },
	    		{ QCentral.res.getString("Revision") }
		    };
			private final String[] columnNames = { 
					"RadioButton", 
					"Lun", "VdName", "Size(GB)", "Vendor", "Model", "Serial", "Revision"
			};
			private final String[] columnTags = {
					"RadioButton",
					"Lun", "VdName", "SizeGB", "Vendor", "Model", "Serial", "Revision"
			};
			
			public ReportLunTableModel() {
				setColumn(columnNames);
			}

			/**
			 * targetID is set as soon as ReportLuns exists, even if no rows are added. In
			 * multi-path mode only LUNs whose Vendor, Model and Serial all match the existing
			 * QReplica are listed, so the new path leads to the same disk.
			 */
			public void updateDataTable() {
				deleteAllRows();

				if (elReportLuns != null) {
					targetID = elReportLuns.getAttribute("TargetID");
					
					if(elSelectedQrep == null) {
						NodeList nl = elReportLuns.getElementsByTagName("ReportLun");
						if (nl != null && nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element el = (Element) nl.item(i);
								
								Vector newRow = new Vector();
								for (int col = 0; col < columnTags.length; col++) {
									if (col == COL_RADIO_BUTTON) {
										JRadioButton btn = new JRadioButton();
										btn.setHorizontalAlignment(SwingConstants.CENTER);
										newRow.addElement(btn);
									} else {
										String text = el.getAttribute(columnTags[col]);
										newRow.addElement(text);
									}
								}
								addRowEx(newRow, el);
							}
						}
					} else {
						String curVendor = elSelectedQrep.getAttribute("Vendor");
						String curModel = elSelectedQrep.getAttribute("Model");
						String curSerial = elSelectedQrep.getAttribute("Serial");
						
						NodeList nl = elReportLuns.getElementsByTagName("ReportLun");
						if (nl != null && nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element el = (Element) nl.item(i);
								
								// only the disk of the existing QReplica
								if (!el.getAttribute("Vendor").equals(curVendor) 
									|| !el.getAttribute("Model").equals(curModel)
									|| !el.getAttribute("Serial").equals(curSerial)) {
									continue;
								}
								
								Vector newRow = new Vector();
								for (int col = 0; col < columnTags.length; col++) {
									if (col == COL_RADIO_BUTTON) {
										JRadioButton btn = new JRadioButton();
										btn.setHorizontalAlignment(SwingConstants.CENTER);
										newRow.addElement(btn);
									} else {
										String text = el.getAttribute(columnTags[col]);
										newRow.addElement(text);
									}
								}
								addRowEx(newRow, el);
							}
						}
					}
				}

				fireTableDataChanged();
			}		
		}

		// Inner class
		class tableRenderer extends JLabel implements TableCellRenderer {
			// variables
			private JRadioButton button;

			public tableRenderer( ) {
				setOpaque( true );
			}

			/**
			 * The radio button mirrors row selection, and other cells show their text with the
			 * table's default font and colour.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				ReportLunTableModel model = (ReportLunTableModel) tableView.getModel();
				if (col == ReportLunTableModel.COL_RADIO_BUTTON) {
					button = (JRadioButton) value;
					button.setSelected(isSelected);
					return (Component) value;
				}

				if (value != null) {
					String text = value.toString();
					setText(text);
				}

			    if ( isSelected )
				    setBackground( table.getSelectionBackground( ) );
			    else
			    	setBackground( table.getBackground( ) );

			    setFont( null );
		        setForeground( null );

				return this;
			}
		}
	}

	// Inner class
	class ConfirmWizardPanel extends MyWizardPanel {
		/**
		 * Read-only summary fields that update fills from the choices made in earlier steps.
		 */
		private JTextField jtfTargetPortal;
		private JTextField jtfTargetNodeName;
		private JTextField jtfTargetLun;
		private JTextField jtfVdName;
		private JTextField jtfVdSize;
		private JTextField jtfReplicaName;
		private JTextField jtfReplicaSize;
		
		public ConfirmWizardPanel(JWizardComponents wizardComponents, String title) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

		/**
		 * Builds the portal, target and LUN rows, then side-by-side boxes for the source and
		 * replicated volume name and size.
		 */
		private JPanel createContainPanel() {
			// JTextArea
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap( true );
			jtaHelpDesc.setWrapStyleWord( true );
			jtaHelpDesc.setEditable( false );
			jtaHelpDesc.setFont( new Font("Courier", Font.PLAIN, 12) );
			jtaHelpDesc.setBackground( MyResources.COLOR_READONLY );
			jtaHelpDesc.setText(QCentral.res.getHelpString("qrep_wizard_final_tip"));
			
			JPanel vdInfoPanel = new JPanel(new GridBagLayout());
			
			Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			TitledBorder vdTitle = BorderFactory.createTitledBorder(loweredetched, "Source Volume Information");
			vdInfoPanel.setBorder(vdTitle);
			
			vdInfoPanel.add( new JLabel(MyResources.getLabelString("Name")), new GridBagConstraints( 0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 20, 2, 0 ), 0, 0 ) );
			vdInfoPanel.add( jtfVdName = new JTextField(), new GridBagConstraints( 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 2, 20 ), 0, 0 ) );			
			vdInfoPanel.add( new JLabel(MyResources.getLabelString("size_1")), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 10, 0 ), 0, 0 ) );
			vdInfoPanel.add( jtfVdSize = new JTextField(), new GridBagConstraints( 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 10, 20 ), 0, 0 ) );
			
			JPanel replicaInfoPanel = new JPanel(new GridBagLayout());
			
			TitledBorder replicaTitle = BorderFactory.createTitledBorder(loweredetched, "Replicated Volume Information");
			replicaInfoPanel.setBorder(replicaTitle);
			
			replicaInfoPanel.add( new JLabel(MyResources.getLabelString("Name")), new GridBagConstraints( 0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 20, 2, 0 ), 0, 0 ) );
			replicaInfoPanel.add( jtfReplicaName = new JTextField(), new GridBagConstraints( 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 2, 20 ), 0, 0 ) );			
			replicaInfoPanel.add( new JLabel(MyResources.getLabelString("size_1")), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 10, 0 ), 0, 0 ) );
			replicaInfoPanel.add( jtfReplicaSize = new JTextField(), new GridBagConstraints( 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 10, 20 ), 0, 0 ) );
			
			JPanel infoPanel = new JPanel(new GridBagLayout());
			infoPanel.add(vdInfoPanel,new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 2, 0 ), 0, 0 ));
			infoPanel.add(replicaInfoPanel,new GridBagConstraints( 1, 0, 0, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 2, 0 ), 0, 0 ));
			
			JPanel containPanel = new JPanel(new GridBagLayout());
			containPanel.add(jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 20, 30, 10 ), 0, 0 ));
			containPanel.add( new JLabel(MyResources.getLabelString("Portal")), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 2, 0 ), 0, 0 ) );
			containPanel.add( jtfTargetPortal = new JTextField(), new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 2, 40 ), 0, 0 ) );
			containPanel.add( new JLabel(MyResources.getLabelString("TargetName")), new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 2, 0 ), 0, 0 ) );
			containPanel.add( jtfTargetNodeName = new JTextField(), new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 2, 40 ), 0, 0 ) );
			containPanel.add( new JLabel(MyResources.getLabelString("lun")), new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 2, 0 ), 0, 0 ) );
			containPanel.add( jtfTargetLun = new JTextField(), new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 2, 40 ), 0, 0 ) );
			containPanel.add( infoPanel, new GridBagConstraints( 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 2, 40 ), 0, 0 ) );
			
			jtfTargetPortal.setEditable(false);
			jtfTargetNodeName.setEditable(false);
			jtfTargetLun.setEditable(false);
			jtfVdName.setEditable(false);
			jtfVdSize.setEditable(false);
			jtfReplicaName.setEditable(false);
			jtfReplicaSize.setEditable(false);

			return containPanel;
		}
		
		/**
		 * Needs elSelectedVd and elSelectedReplica to be set. They come from the source disk step
		 * or the multi-path constructor, and from the LUN step. The replica side shows the VdName
		 * and SizeGB reported for the chosen LUN.
		 */
		public void update() {
			jtfTargetPortal.setText(strPortalIP);
			jtfTargetNodeName.setText(selectedTargetName);
			jtfTargetLun.setText(lun);
			jtfVdName.setText(elSelectedVd.getAttribute("Name"));
			jtfVdSize.setText(elSelectedVd.getAttribute("SizeGB"));
			jtfReplicaName.setText(elSelectedReplica.getAttribute("VdName"));	
			jtfReplicaSize.setText(elSelectedReplica.getAttribute("SizeGB"));	
		}
	} 
}
