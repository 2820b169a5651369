/*
 * Runs a desktop window for managing storage targets. It builds the frame, menus, toolbar, a
 * target tree, two sets of work tabs (SAN and UNIFIED) and an event table. Targets come either
 * from SLP discovery (local mode) or from a central server polled over HTTP with Basic auth
 * (server mode, chosen by the "acl" argument in main). Many widgets and much of the state are
 * static fields, so static helpers such as update, selectWorkConfigPane and updateConfigTab read
 * the current selection from the shared tree pane and can be called from other classes and
 * threads. In local mode, per-target login names and passwords are kept in an encrypted file in a
 * per-user folder, keyed by MAC address.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;
import com.solers.slp.Locator;
import com.solers.slp.ServiceLocationAttribute;
import com.solers.slp.ServiceLocationEnumeration;
import com.solers.slp.ServiceLocationManager;
import com.solers.slp.ServiceType;
import com.solers.slp.ServiceURL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

import lib.AppLock;
import lib.Eryptogram;
import lib.FileUtils;
import lib.FixedGlassPane;
import lib.Gap;
import lib.MyEventColorRenderer;
import lib.MyFileFilter;
import lib.MyResources;
import lib.MyStatusBar;
import lib.MyToolBar;
import lib.Utils;
import lib.XmlUtils;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Base64;

/**
 * The frame is its own ActionListener. Every menu item and toolbar button registered in
 * createMenuBar and the constructor is routed to actionPerformed, which tells them apart by event
 * source identity or by action command.
 */
public class QCentral extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Set in the constructor from the debug.all system property; it only gates console trace
	 * output.
	 */
	public static boolean DEBUG = false;
	/**
	 * Starts true and is cleared only when os.name contains "mac" or "linux". Any other OS takes
	 * the Windows branch for the config folder and the event-table grid.
	 */
	public static boolean isWINDOWS = true;
	/**
	 * Set by main from the first program argument before the frame is built. It chooses between
	 * server-login mode and SLP discovery, and whether closing the window may offer to log out of
	 * all targets.
	 */
	public static boolean bEnableQCentralSrv = false;
	/**
	 * While true, update() leaves the busy glass pane showing instead of hiding it once an active
	 * target has been refreshed.
	 */
	public static boolean bThreadUpdate = false;
	/**
	 * The central server address, user name and password are filled from the login dialog in
	 * server mode. In local mode nothing in this class assigns them before the two QTarget clients
	 * are built.
	 */
	public static String m_strServerIP;
	/**
	 * The port used by http_authenticate, LoginTask and updateAdminPasswd for every request to the
	 * central server.
	 */
	public static int m_nServerPort = 51001;
	public static String m_strServerUserName;
	public static String m_strServerPasswd;
	/**
	 * This client handles most target operations here: firmware, reset, config import/export, MIB
	 * download and op mode. m_nasServer is used only for UNIFIED targets in doAuthentication and
	 * in the system-information download.
	 */
	public static QTarget m_server;
	public static com.calronia.nas.QTarget m_nasServer;

	/**
	 * May be replaced by the ProductName entry of the optional "product" bundle. It names the
	 * window and several dialogs, but the config folder is built from it before that replacement
	 * happens.
	 */
	private static String strProgName = "QCentral";
	/**
	 * On Windows, the name of the intermediate folder created under APPDATA for the config files.
	 */
	private static String strCropName = "QSAN";
	private static String strAboutTitle = "About QCentral";
	/**
	 * The fixed text shown by the About menu item; only the title can come from the product
	 * bundle.
	 */
	private static final String strAboutMsg = "Version 2.1.1 (build 201208171800)\nCopyright \u00A9 2012. All Right Reserved.";
	private static String sp = System.getProperty("file.separator");
	private static String path = "";
	/**
	 * Both file names are appended directly to path, which always ends with a separator after the
	 * constructor runs.
	 */
	private final static String passwdFileName = "QCentral.passwd";
	private final static String keyFileName = "QCentral.key";

	/**
	 * The version is padded with three spaces so substring(0, 3) cannot fail on short strings. For
	 * example "1.8.0_292" gives "1.8" → 1.8, "11.0.2" gives "11." → 11.0, and "9" gives "9" after
	 * trim → 9.0.
	 */
	private static final double javaVersion = Double
			.parseDouble((System.getProperty("java.version") + "   ").substring(0, 3).trim());
	/**
	 * JTable.setAutoCreateRowSorter first appears in Java 1.6, so the constructor enables row
	 * sorting only when this flag holds.
	 */
	public static final boolean supportsRowSorter = (javaVersion >= 1.6);

	/**
	 * An animated icon placed on the glass pane, so it is shown whenever setGlassPaneEnabled(true)
	 * makes the pane visible.
	 */
	private ImageIcon refreshIcon = new ImageIcon(getClass().getResource(
			"/res/images/RefreshAnimated.gif"));

	/**
	 * Shared by every AddRAIDThread. It drops discovered non-UNIFIED services whose vendor, model
	 * and product it rejects.
	 */
	private static TargetFilter targetFilter = new TargetFilter();

	/**
	 * Height passed to Gap for the spacer above the event table.
	 */
	private static final int EVENT_GAP = 3;
	/**
	 * Number of firmware-upgrade menu items created. update() shows only the first
	 * encNameList.size() + 1 of them.
	 */
	public static final int UPGRADE_ENC_CNT = 7;

	// options for showMessage
	public static final int ERROR_MESSAGE = 0;
	/**
	 * MessageDialog.setMessage maps these codes to icons, and doFwSync passes them straight to
	 * JOptionPane. JOptionPane's own ERROR_MESSAGE, INFORMATION_MESSAGE and WARNING_MESSAGE are
	 * also 0, 1 and 2.
	 */
	public static final int INFORMATION_MESSAGE = 1;
	public static final int WARNING_MESSAGE = 2;

	// Summary
	public static final int WP_SUMMARY = 0;
	// Configuration
	public static final int WP_CONFIG = 1;
	// Event Log
	public static final int WP_EVENTLOG = 2;

	// Configuration sub menu
	public static final int WCP_MAIN_SYSTEM = 1;
	/**
	 * The main configuration groups run from 1 to 5. The value 0 is kept free because
	 * currentMainWCP uses it to mean no group has been built yet.
	 */
	public static final int WCP_MAIN_ISCSI = 2;
	public static final int WCP_MAIN_FCP = 3;
	public static final int WCP_MAIN_VOLUME = 4;
	public static final int WCP_MAIN_ENCLOSURE = 5;

	/**
	 * Each configuration page code packs the group into the high 16 bits and the tab into the low
	 * 16 bits. For example, WCP_VOLUME_VD = (4 << 16) + 3 = 262147, and selectWorkConfigPane
	 * splits it back with >> 16 (4) and & 0xffff (3).
	 */
	public static final int WCP_SYSTEM = (WCP_MAIN_SYSTEM << 16);
	public static final int WCP_ISCSI_ENTITY = (WCP_MAIN_ISCSI << 16);
	public static final int WCP_ISCSI_NIC = (WCP_MAIN_ISCSI << 16) + 1;
	public static final int WCP_ISCSI_NODE = (WCP_MAIN_ISCSI << 16) + 2;
	public static final int WCP_ISCSI_SESSION = (WCP_MAIN_ISCSI << 16) + 3;
	public static final int WCP_ISCSI_USER = (WCP_MAIN_ISCSI << 16) + 4;

	public static final int WCP_FCP_PORT = (WCP_MAIN_FCP << 16);

	public static final int WCP_VOLUME_PD = (WCP_MAIN_VOLUME << 16);
	public static final int WCP_VOLUME_SMART = (WCP_MAIN_VOLUME << 16) + 1;
	public static final int WCP_VOLUME_RG = (WCP_MAIN_VOLUME << 16) + 2;
	public static final int WCP_VOLUME_VD = (WCP_MAIN_VOLUME << 16) + 3;
	public static final int WCP_VOLUME_QREP = (WCP_MAIN_VOLUME << 16) + 4;
	public static final int WCP_VOLUME_SNAP = (WCP_MAIN_VOLUME << 16) + 5;
	public static final int WCP_VOLUME_LUN = (WCP_MAIN_VOLUME << 16) + 6;

	public static final int WCP_ENC_HWMONITOR = (WCP_MAIN_ENCLOSURE << 16);
	public static final int WCP_ENC_UPS = (WCP_MAIN_ENCLOSURE << 16) + 1;
	public static final int WCP_ENC_SES = (WCP_MAIN_ENCLOSURE << 16) + 2;

	// Configuration sub menu of NAS product
	public static final int NWP_SUMMARY = 0;
	/**
	 * These values are both tab positions in m_jtpNasWork, in the order the constructor adds the
	 * tabs, and the wcp value each NAS tab is built with. selectNasMainPane passes them straight
	 * to setSelectedIndex.
	 */
	public static final int NWP_CONFIG = NWP_SUMMARY + 1;
	public static final int NWP_DATA_SERVICES = NWP_SUMMARY + 2;
	public static final int NWP_DIRECTORY_SERVICES = NWP_SUMMARY + 3;
	public static final int NWP_BACKUP_SERVICES = NWP_SUMMARY + 4;
	public static final int NWP_ANTIVIRUS = NWP_SUMMARY + 5;
	public static final int NWP_ACCOUNT = NWP_SUMMARY + 6;
	public static final int NWP_SHARES = NWP_SUMMARY + 7;
	public static final int NWP_EVENT = NWP_SUMMARY + 8;

	/**
	 * The volume group's first page (physical disks). updateConfigTabbedPane(boolean) uses it
	 * while currentMainWCP is still 0.
	 */
	private static final int defaultWCP = (WCP_MAIN_VOLUME << 16);
	/**
	 * The group whose tabs currently fill m_jtpWorkConfig. updateConfigTabbedPane rebuilds those
	 * tabs only when the requested group differs or a rebuild is forced.
	 */
	private static int currentMainWCP = 0;
	/**
	 * The (possibly remapped) product name the chassis tabs were last built for. A change forces
	 * updateConfigTab to rebuild every chassis tab.
	 */
	private static String currentProductName = "";

	/**
	 * Covers the menu bar and content pane while busy. It is toggled only through
	 * setGlassPaneEnabled, which also switches event redispatch.
	 */
	private static FixedGlassPane glassPane;
	private static JMenu configMenu;
	private static JMenu viewMenu;
	private static JMenu systemMenu;
	private static JMenu advancedMenu;
	private static JMenu wizardMenu;
	private static JMenu iscsiViewSubMenu;
	private static JMenu fcViewSubMenu;
	private static JMenu upgradeSubMenu;
	private static JMenu volumeViewSubMenu;
	private static JMenu encViewSubMenu;

	// File menu
	private static JMenuItem m_jmiDownloadMib;
	private static JMenuItem m_jmiDownloadSysInfo;
	private static JMenuItem m_jmiImpConf;
	private static JMenuItem m_jmiExpConf;
	private static JMenuItem m_jmiExit;
	private static JMenuItem m_jmiAbout;

	// View/Volume sub menu
	private static JMenuItem m_jmiViewVolPd;
	private static JMenuItem m_jmiViewVolSmart;
	private static JMenuItem m_jmiViewVolRg;
	private static JMenuItem m_jmiViewVolVd;
	private static JMenuItem m_jmiViewVolQrep;
	private static JMenuItem m_jmiViewVolSnap;
	private static JMenuItem m_jmiViewVolLun;

	// View/iSCSI sub menu
	private static JMenuItem m_jmiViewiScsiEntity;
	private static JMenuItem m_jmiViewiScsiNic;
	private static JMenuItem m_jmiViewiScsiNode;
	private static JMenuItem m_jmiViewiScsiSession;
	private static JMenuItem m_jmiViewiScsiUser;

	// View/FCP sub menu
	private static JMenuItem m_jmiViewFcPort;

	// View/Enclosure sub menu
	private static JMenuItem m_jmiViewEncHwMonitor;
	private static JMenuItem m_jmiViewEncUps;
	private static JMenuItem m_jmiViewEncSes;
	private static JMenuItem m_jmiViewEncHwMonitorN;
	private static JMenuItem m_jmiViewEncUpsN;

	// Upgrade sub menu
	public static JMenuItem[] m_jmiUpgradeEncArr = new JMenuItem[UPGRADE_ENC_CNT];

	// FW sync
	public static JMenuItem m_jmiSysFwSync;

	// Reset to default
	public static JMenuItem m_jmiSysResetDef;

	// Reboot/shutdown
	public static JMenuItem m_jmiSysRebootShutdown;

	// Authentication
	public static JMenuItem m_jmiSysAuthenticate;

	// Deauthorize
	public static JMenuItem m_jmiSysDeauthorize;

	// Advanced > Change operation mode
	private static JMenuItem m_jmiAdvChangeOpMode;

	// Advanced > QReplica License Update
	private static JMenuItem m_jmiAdvQrepLicense;

	// Summary sub menu of NAS product
	private static JMenu summaryViewSubMenuN;

	// Configuration sub menu of NAS product
	private static JMenu sysConfigSubMenuN;
	private static JMenu poolConfigSubMenuN;
	private static JMenu accountConfigSubMenuN;
	private static JMenu sharesConfigSubMenuN;
	private static JMenu encViewSubMenuN;
	private static JMenu serviceConfigSubMenuN;

	// View sub menu of NAS product
	private static JMenuItem m_jmiViewOverN;
	private static JMenuItem m_jmiViewUtilN;
	private static JMenuItem m_jmiViewEventN;

	// Configuration sub menu of NAS product
	private static JMenuItem m_jmiConfigNicN;
	private static JMenuItem m_jmiConfigSystemN;

	// Service sub menu of NAS product
	private static JMenu dataServiceSubMenuN;
	private static JMenu backupServiceSubMenuN;
	private static JMenu antiVirusSubMenu;

	private static JMenuItem m_jmiDirectoryServicesN;
	private static JMenuItem m_jmiConnectionN;
	private static JMenuItem m_jmiCifsServiceN;
	private static JMenuItem m_jmiNfsServiceN;
	private static JMenuItem m_jmiAfpServiceN;
	private static JMenuItem m_jmiFtpServiceN;
	private static JMenuItem m_jmiWebDAVServiceN;
	private static JMenuItem m_jmiIscsiServiceN;
	private static JMenuItem m_jmiAmazonS3;
	private static JMenuItem m_jmiReplication;
	private static JMenuItem m_jmiAntiVirus;
	private static JMenuItem m_jmiVirusReport;

	// Configuration sub menu of NAS product
	private static JMenuItem m_jmiConfigPdN;
	private static JMenuItem m_jmiConfigSmartN;
	private static JMenuItem m_jmiConfigPoolN;
	private static JMenuItem m_jmiConfigZfsN;
	private static JMenuItem m_jmiConfigSnapN;
	private static JMenuItem m_jmiConfigLunN;
	private static JMenuItem m_jmiConfigUserN;
	private static JMenuItem m_jmiConfigGroupN;
	private static JMenuItem m_jmiConfigDirN;
	private static JMenuItem m_jmiConfigSharesN;

	// Wizard sub menu of NAS product

	private static JMenuItem m_jmiWizardQuickN;

	private static JMenuItem m_jmiSummary;
	private static JMenuItem m_jmiSystem;
	private static JMenuItem m_jmiiSCSI;
	private static JMenuItem m_jmiVolume;
	private static JMenuItem m_jmiEnclosure;
	private static JButton m_jbtnReplica;
	private static JButton m_jbtnSnap;
	private static JButton m_jbtnClone;
	private static JButton m_jbtnRefresh;

	/**
	 * The single source of "the selected target" for the whole class. Nearly every handler and
	 * static helper starts from its getSelectedUserObject().
	 */
	private static SystemTreePane m_sysTreePane;

	// Work Panel
	private static JPanel m_WorkPanel = new JPanel(new BorderLayout());

	// Summary, Configuration and Event Log tabs of work panel
	private static JTabbedPane m_jtpWork = new JTabbedPane();
	private static SummaryTab m_summaryTab;
	private static EventTab m_evtTab;

	public static JTextArea m_jtaDbg = new JTextArea();

	// Summary, Configuration and Event Log tabs of work panel for NAS product
	private static JTabbedPane m_jtpNasWork = new JTabbedPane();
	private static SummaryTabN m_summaryTabN;
	private static ConfigurationTabN m_configTabN;
	private static AccountTabN m_accountTabN;
	private static SharesTabN m_sharesTabN;
	private static DataServicesTab fileServiceTab;
	private static DirectoryServiceTab dirServiceTab;
	private static BackupServiceTab backupServiceTab;
	private static AntiVirusTab antiVirusTab;

	private static EventTabN m_evtTabN;

	// Configuration tab
	private static JTabbedPane m_chassisPane = new JTabbedPane();
	private static JTabbedPane m_jtpWorkConfig = new JTabbedPane();
	private static JPanel m_FrontChassis;
	private static EncBackView m_BackChassis;

	// Listener
	private static ChangeListener chassisTabChangeListener = new ChassisTabChangeListener();
	private static ChangeListener configTabChangeListener = new ConfigTabChangeListener();

	private static JTable m_eventTable;
	private static MyStatusBar m_statusBar;
	/**
	 * m_res is the plain unnamed.Res bundle used for status text and Yes/No labels. res wraps a
	 * second lookup (getString/getNasString) chosen by the lang property, and resOem is the
	 * optional product bundle.
	 */
	private static ResourceBundle m_res;
	private static ResourceBundle resOem;
	public static MyResources res;

	/**
	 * Five-thread scheduler created in the constructor. In server mode it runs the periodic
	 * LoginTask.
	 */
	public static ScheduledThreadPoolExecutor stpe;
	public static Runnable refreshTask;
	/**
	 * Set by the refresh toolbar button. While it stays true, update() does not re-enable the
	 * refresh button.
	 */
	public static boolean forceSnapshotRefresh = false;

	/**
	 * Maps MAC address to TargetInfo in insertion order. Only server mode fills it
	 * (http_authenticate and LoginTask), and LoginTask also prunes it.
	 */
	private LinkedHashMap m_targetLinkHashMap = new LinkedHashMap();

	/**
	 * Runs blocking firmware-sync calls off the Swing event thread.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();

	/**
	 * Makes updateFromTargetInfo reset the wait cursor only on its first call after
	 * http_authenticate set it.
	 */
	private boolean bFirst = true;
	/**
	 * Taken from the AdminGroup attribute of the server's /Query reply and passed to config import
	 * and export.
	 */
	private boolean isAdminGroup = false;
	/**
	 * The busy glass pane is shown only during the first discovery pass. RunDiscover clears this
	 * flag after that pass completes.
	 */
	private boolean firstDiscover = true;
	/**
	 * Created lazily by showMessage and reused for later messages.
	 */
	private MessageDialog m_dlgMsg;

	/**
	 * Enclosure names the chassis tabs were built from. updateConfigTab compares new lists against
	 * it to choose between a rebuild, appending tabs or trimming tabs.
	 */
	private static List<String> curEncNameList;
	/**
	 * Single-thread scheduler that re-runs discovery in local mode.
	 */
	private ScheduledThreadPoolExecutor discoverSched;

	private byte[] key; // OBJ used for encrypt

	private Map<String, String> loginMap = new HashMap<String, String>(); // used
																			// for
																			// login
																			// info
																			// of
																			// each
																			// target
																			// node

	public QCentral() {
		// Boolean.valueOf(null) is false, so an unset property leaves debugging off.
		DEBUG = Boolean.valueOf(System.getProperty("debug.all"));

		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") >= 0 || os.indexOf("linux") >= 0) {
			isWINDOWS = false;
		}

		// saved config files in following path:
		// WINDOWS: %APPDATA%\QSAN\QCentral
		if (isWINDOWS) {
			// APPDATA is preferred. When it is empty or unset, the folder falls back to
			// "Application Data" under the user's home.
			String appDataPath = System.getenv("APPDATA");
			if (appDataPath != null && appDataPath.length() != 0) {
				path = appDataPath;
			} else {
				path = System.getProperty("user.home") + sp + "Application Data";
			}
			// File.mkdir creates only the last path element, so each level is checked and created
			// in turn before the next is appended.
			File qsanDir = new File(path);
			if (!qsanDir.exists()) {
				if (DEBUG)
					System.out.println("Creating directory: " + path);
				qsanDir.mkdir();
			}
			// strProgName still holds its initial value here because the product bundle is read
			// later in this constructor.
			path = path + sp + strCropName;
			qsanDir = new File(path);
			if (!qsanDir.exists()) {
				if (DEBUG)
					System.out.println("Creating directory: " + path);
				qsanDir.mkdir();
			}
			path = path + sp + strProgName;
			qsanDir = new File(path);
			if (!qsanDir.exists()) {
				if (DEBUG)
					System.out.println("Creating directory: " + path);
				qsanDir.mkdir();
			}
			// The trailing separator lets file names be appended directly, as in path +
			// passwdFileName.
			path = path + sp;
		} else { // supposing it is MAC or LINUX
			// User's home directory + "." + program name
			path = System.getProperty("user.home") + sp + "." + strProgName;
			// On Mac and Linux the files go in a hidden folder named after the program in the
			// user's home.
			File qsanDir = new File(path);
			if (!qsanDir.exists()) {
				if (DEBUG)
					System.out.println("Creating directory: " + path);
				qsanDir.mkdir();
			}
			path = path + sp;
		}
		if (DEBUG)
			System.out.println("QCentral config files saved in folder: " + path);

		// MyResources picks its strings by the lang system property and keeps this frame as its
		// owner.
		res = new MyResources(this, System.getProperty("lang"));

		m_res = ResourceBundle.getBundle("unnamed.Res", Locale.getDefault());
		try {
			// A missing product bundle, or a missing key, leaves the defaults in place.
			// ProductName is read first, so if only AboutTitle is missing the program name has
			// already changed.
			resOem = ResourceBundle.getBundle("product");

			strProgName = resOem.getString("ProductName");
			strAboutTitle = resOem.getString("AboutTitle");
		} catch (MissingResourceException _ex) {
		}

		Container container = getContentPane();
		container.setLayout(new BorderLayout());

		// The menu bar must exist before the glass pane, which is built from getJMenuBar().
		createMenuBar();

		// Add tool bar
		MyToolBar toolBar = new MyToolBar();
		// All four toolbar buttons start disabled. update() enables them per selected target, each
		// with its own condition.
		m_jbtnRefresh = toolBar.addToolbarButton(this, true, res
				.getNasString("Refresh"), "refresh", "");
		m_jbtnReplica = toolBar.addToolbarButton(this, true, res
				.getString("QReplica"), "replica", "");
		m_jbtnSnap = toolBar
				.addToolbarButton(this, true, "QSnap", "snap", "");
		m_jbtnClone = toolBar.addToolbarButton(this, true, "VD Clone", "clone",
				"");

		container.add(toolBar, BorderLayout.NORTH);

		m_jbtnRefresh.setFocusPainted(false);
		m_jbtnReplica.setFocusPainted(false);
		m_jbtnSnap.setFocusPainted(false);
		m_jbtnClone.setFocusPainted(false);

		m_jbtnRefresh.setEnabled(false);
		m_jbtnReplica.setEnabled(false);
		m_jbtnSnap.setEnabled(false);
		m_jbtnClone.setEnabled(false);

		// The tree pane gets this frame so it can call back when the selection changes.
		m_sysTreePane = new SystemTreePane(this);
		m_sysTreePane.setMinimumSize(new Dimension(200, 200));

		// Configuration tab includes: chassis and volume/iSCSI/enclosure tabs
		JPanel pConfiguration = new JPanel();
		pConfiguration.setLayout(new BorderLayout());

		JPanel pDebug = new JPanel();
		pDebug.setLayout(new BorderLayout());

		m_jtaDbg.setEditable(false);

		pDebug.add(new JScrollPane(m_jtaDbg), BorderLayout.CENTER);

		// The chassis tabs go NORTH and the configuration page tabs CENTER, so the page tabs take
		// the remaining height.
		pConfiguration.add(m_chassisPane, BorderLayout.NORTH);

		pConfiguration.add(m_jtpWorkConfig, BorderLayout.CENTER);

		// Add tabs to work panel
		m_jtpWork.addTab(res.getString("Summary"), m_summaryTab = new SummaryTab());
		m_jtpWork.addTab(res.getString("Configuration"), pConfiguration);
		m_jtpWork.addTab(res.getString("EventLog"), m_evtTab = new EventTab());

		// All SAN tabs stay disabled until update() sees an active target.
		m_jtpWork.setEnabledAt(WP_SUMMARY, false);
		m_jtpWork.setEnabledAt(WP_CONFIG, false);
		m_jtpWork.setEnabledAt(WP_EVENTLOG, false);

		// Add tabs to work panel of NAS products
		m_jtpNasWork.addTab(res.getString("Summary"),
				m_summaryTabN = new SummaryTabN(NWP_SUMMARY, null, null));
		m_jtpNasWork.addTab(res.getString("Configuration"),
				m_configTabN = new ConfigurationTabN(NWP_CONFIG, null, null));
		m_jtpNasWork.addTab(res.getNasString("data_service"), fileServiceTab = new DataServicesTab(NWP_DATA_SERVICES, null, null));
		m_jtpNasWork.addTab(res.getNasString("dir_service"), dirServiceTab = new DirectoryServiceTab(NWP_DIRECTORY_SERVICES, null, null));
		m_jtpNasWork.addTab(res.getNasString("backup_service"), backupServiceTab = new BackupServiceTab(NWP_BACKUP_SERVICES, null, null));
		m_jtpNasWork.addTab(res.getNasString("antivirus"), antiVirusTab = new AntiVirusTab(NWP_ANTIVIRUS, null, null));
		m_jtpNasWork.addTab(res.getNasString("Account"), m_accountTabN = new AccountTabN(NWP_ACCOUNT, null, null));
		m_jtpNasWork.addTab(res.getNasString("Sharing"), m_sharesTabN = new SharesTabN(NWP_SHARES, null, null));
		m_jtpNasWork.addTab(res.getNasString("EventLog"), m_evtTabN = new EventTabN(NWP_EVENT));

		// Switching SAN tabs refreshes the newly shown tab for the selected target. The
		// configuration tab goes through updateConfigTab so its chassis and page tabs are rebuilt
		// when needed.
		m_jtpWork.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {

				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				int index = m_jtpWork.getSelectedIndex();

				if (index == WP_SUMMARY) {
					SummaryTab summaryTab;
					summaryTab = (SummaryTab) m_jtpWork.getComponentAt(index);
					summaryTab.updateTab(nodeInfo);
				} else if (index == WP_CONFIG) {
					updateConfigTab(nodeInfo);
				} else if (index == WP_EVENTLOG) {
					EventTab eventTab;
					eventTab = (EventTab) m_jtpWork.getComponentAt(index);
					eventTab.updateTab(nodeInfo);
				}
			}
		});

		// Switching NAS tabs runs three cleanups before refreshing the new tab: it clears the
		// shares tab when entering it, stops the summary monitor when leaving summary, and resets
		// the configuration tab whenever another tab is shown.
		m_jtpNasWork.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {

				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				ConfigTabPanel configTab = (ConfigTabPanel) m_jtpNasWork
						.getSelectedComponent();

				// Component.toString starts with the class name, so these checks find the tab's
				// type by substring.
				if (configTab.toString().indexOf("SharesTabN") >= 0) {
					m_sharesTabN.clear();
				}

				if (configTab.toString().indexOf("SummaryTabN") < 0) {
					m_summaryTabN.stopMonitor();
				}

				// Scans for the tab whose wcp is NWP_CONFIG rather than indexing it, then stops at
				// the first match.
				if (configTab.getWcpValue() != NWP_CONFIG) {
					for (int i = 0; i < m_jtpNasWork.getTabCount(); i++) {
						ConfigTabPanel tab = (ConfigTabPanel) m_jtpNasWork
								.getComponentAt(i);
						if (tab.getWcpValue() == NWP_CONFIG) {
							ConfigurationTabN configurationTab = (ConfigurationTabN) tab;
							configurationTab.resetPanel();
							break;
						}
					}
				}
				
				configTab.updateTab(nodeInfo);
			}
		});

		m_chassisPane.addChangeListener(chassisTabChangeListener);
		m_jtpWorkConfig.addChangeListener(configTabChangeListener);

		// Both tab sets are added with the default center constraint. update() later clears the
		// panel and keeps only the one that fits the selected target.
		m_WorkPanel.add(m_jtpNasWork);
		m_WorkPanel.add(m_jtpWork);

		// The tree sits on the left and the work panel on the right. splitPane2 then stacks this
		// pair above the event table and status bar.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				m_sysTreePane, m_WorkPanel);
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerLocation(250);
		splitPane.setContinuousLayout(true);

		// Setup Event table
		m_eventTable = new JTable(new EventTablePane());
		EventTablePane eventModel = ((EventTablePane) m_eventTable.getModel());

		// Disable column reorder
		m_eventTable.getTableHeader().setReorderingAllowed(false);

		m_eventTable
				.setDefaultRenderer(Object.class, new MyEventColorRenderer(1));

		// Grid lines are drawn explicitly everywhere except on the Windows branch.
		if (!isWINDOWS) {
			m_eventTable.setShowGrid(true);
			m_eventTable.setGridColor(Color.GRAY);
			m_eventTable.setShowVerticalLines(true);
		}

		if (supportsRowSorter) {
			m_eventTable.setAutoCreateRowSorter(true);
		}

		TableColumn column = null;
		// Preferred widths come from the model's columnWidth array, index by index, so that array
		// must not be longer than the table's column count.
		for (int i = 0; i < eventModel.columnWidth.length; i++) {
			column = m_eventTable.getColumnModel().getColumn(i);

			column.setPreferredWidth(eventModel.columnWidth[i]);
		}

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
				SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.LIGHT_GRAY);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		// One shared header renderer is set on every column listed in EventTablePane.columnNames.
		for (int i = 0; i < EventTablePane.columnNames.length; i++) {
			column = m_eventTable.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
		}

		JScrollPane scrollEventPane = new JScrollPane(m_eventTable);

		// Add event table and status bar to container
		m_statusBar = new MyStatusBar();
		m_statusBar.setText(m_res.getString("Ready"));

		JPanel pEventContainer = new JPanel();
		pEventContainer.setLayout(new BorderLayout());
		pEventContainer.add(new Gap(EVENT_GAP), BorderLayout.NORTH);
		pEventContainer.add(scrollEventPane, BorderLayout.CENTER);
		pEventContainer.add(m_statusBar.getBox(), BorderLayout.SOUTH);

		JSplitPane splitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				splitPane, pEventContainer);
		splitPane2.setOneTouchExpandable(false);
		splitPane2.setDividerLocation(500);

		container.add(splitPane2, BorderLayout.CENTER);

		// Logs every resize event to the console.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				System.out.println(e);
			}
		});

		// Created before the login branch, because server mode schedules LoginTask on it right
		// after a successful login.
		stpe = new ScheduledThreadPoolExecutor(5);

		// Deal with busy cursor
		glassPane = new FixedGlassPane(getJMenuBar(), getContentPane());
		glassPane.setLayout(new GridBagLayout());
		glassPane.setOpaque(false);

		final JLabel jlblRefreshIcon = new JLabel("");
		jlblRefreshIcon.setIcon(null); // Clear icon

		jlblRefreshIcon.setIcon(refreshIcon);

		glassPane.add(new JLabel(""), new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		glassPane.add(jlblRefreshIcon, new GridBagConstraints(1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		setGlassPane(glassPane);

		// Server mode: repeat the login dialog until authentication succeeds, the server cannot be
		// reached, or the user cancels.
		if (bEnableQCentralSrv) {
			int status = -1;

			while (true) {
				// Create the dialog.
				PasswordDialog dlg = new PasswordDialog(null,
						"QCentral Server Login");

				// Show dialog; this method doesn't return until dialog is
				// closed
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					// The frame is shown before authentication so the error dialogs below have a
					// visible owner.
					setVisible(true);
					m_strServerIP = dlg.getServer();
					m_strServerUserName = dlg.getUserName();
					m_strServerPasswd = dlg.getPasswd();

					// Both clients are rebuilt with the credentials just entered, so every later
					// request uses this account.
					m_server = new QTarget(m_strServerIP, m_strServerUserName,
							m_strServerPasswd, false);
					m_nasServer = new com.calronia.nas.QTarget(m_strServerIP,
							m_strServerUserName, m_strServerPasswd, false);

					// Besides returning the HTTP status, a 200 reply also fills the tree and
					// m_targetLinkHashMap with the server's storage list.
					status = http_authenticate(m_strServerIP, m_nServerPort,
							m_strServerUserName, m_strServerPasswd);

					// The first re-poll runs 60 seconds after login. Each later one starts 30
					// seconds after the previous run finishes.
					if (status == 200) {
						refreshTask = new LoginTask(this, m_strServerIP,
								m_nServerPort, m_strServerUserName,
								m_strServerPasswd);
						stpe.scheduleWithFixedDelay(refreshTask, 60, 30,
								TimeUnit.SECONDS);
					} else {
						System.out.println("http status: " + status);
						String strErrMsg;
						// -1 means no HTTP response was received, so that case gets a connection
						// message; every other non-200 status is treated as bad credentials.
						if (status == -1) {
							strErrMsg = "Can not connect to " + m_strServerIP;
						} else {
							strErrMsg = "Incorrect account or password";
						}

						JOptionPane.showMessageDialog(this, strErrMsg, "Error",
								JOptionPane.ERROR_MESSAGE);
					}

					// Ask again on incorrect account or password
					if (status != 200 && status != -1) {
						continue;
					}
				}

				// Reached after a cancel or a connection failure. status keeps its last value, so
				// cancelling after a failed attempt still exits.
				if (status != 200) {
					dispose();
					System.exit(0);
				}
				break;
			}
		} else {
			// Local mode: no central server; targets come from periodic SLP discovery instead.
			setVisible(true);
			// local mode, get previous user name, passwd from file
			getKey();
			getPasswdFromFile();

			m_server = new QTarget(m_strServerIP, m_strServerUserName,
					m_strServerPasswd, false);
			m_nasServer = new com.calronia.nas.QTarget(m_strServerIP,
					m_strServerUserName, m_strServerPasswd, false);

			// discover right now, period 1 minute
			discoverSched = new ScheduledThreadPoolExecutor(1);
			discoverSched.scheduleWithFixedDelay(new RunDiscover(this), 0, 60,
					TimeUnit.SECONDS);
		}

		// Closing is left entirely to the listener below, which may first ask whether to forget
		// the saved logins.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The logout prompt appears only in local mode with at least one saved login.
				// Answering yes deletes the password file, and the program exits either way.
				if (!bEnableQCentralSrv && loginMap.size() > 0) {
					String nasString = res.getNasString("logout_all_msg");
					int selectedValue = JOptionPane.showConfirmDialog(null,
							nasString, res.getNasString("logout_all_title"),
							JOptionPane.YES_NO_OPTION);
					if (selectedValue == JOptionPane.YES_OPTION) {
						File file = new File(path + "QCentral.passwd");
						if (file.exists())
							// delete the file
							file.delete();
					}
					dispose();
					System.exit(0);

				} else {
					dispose();
					System.exit(0);
				}
			}
		});

	}

	/**
	 * Posts a body holding only CRLF to /Query with Basic auth and returns the HTTP status, or -1
	 * when no status was obtained. On 200 it parses the XML reply, records the admin-group flag
	 * and adds each StorageServer to the map, tree and event model.
	 */
	private int http_authenticate(String strServerIP, int nServerPort,
			String strUserName, String strPasswd) {
		int status = -1; // status = -1 means cannot connect

		try {
			String data = "\r\n";

			URL url = new URL("http", strServerIP, nServerPort, "/Query");
			URLConnection conn = url.openConnection();

			// Basic Auth
			String auth = strUserName + ":" + strPasswd;
			String encoding = Base64.getEncoder()
					.encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);

			// Writing to the connection's output stream turns the default GET into a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn
					.getOutputStream());

			wr.write(data);
			wr.flush();

			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			status = httpConnection.getResponseCode();

			if (status == 200) {
				Document dom = XmlUtils.parseXmlFile(conn.getInputStream());
				if (dom != null) {
					Element docEle = dom.getDocumentElement();
					// Only the exact value "Yes" grants admin-group status; a missing attribute
					// gives "" and therefore false.
					isAdminGroup = docEle.getAttribute("AdminGroup").equals(
							"Yes");
					NodeList nl = docEle.getElementsByTagName("StorageServer");
					if (nl != null && nl.getLength() > 0) {

						System.out.println("StorageServer Cnt: "
								+ nl.getLength());
						for (int i = 0; i < nl.getLength(); i++) {
							ManagedType type;

							Element el = (Element) nl.item(i);
							// Any Type value other than "UNIFIED", including a missing one, is
							// treated as SAN.
							type = el.getAttribute("Type").equals("UNIFIED") ? ManagedType.UNIFIED
									: ManagedType.SAN;

							String strName = el.getAttribute("SystemName");
							String strMac = el.getAttribute("MAC");
							String strIP = el.getAttribute("IPAddr");
							String strLoginUserName = el
									.getAttribute("LoginUserName");
							String strLoginPasswd = el
									.getAttribute("LoginPasswd");

							TargetInfo nodeInfo = new TargetInfo(this, type,
									strMac, strIP, strName, strLoginUserName,
									strLoginPasswd);

							// A repeated MAC in the reply replaces the earlier map entry.
							m_targetLinkHashMap.put(strMac, nodeInfo);
							m_sysTreePane.addObject(null, nodeInfo, true);

							EventTablePane model = (EventTablePane) m_eventTable
									.getModel();
							model.addEventListener(strIP, nodeInfo);
						}
						// Selects the first tree row and shows a wait cursor. updateFromTargetInfo
						// restores the normal cursor on its first call.
						m_sysTreePane.setSelectedRow(0);
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
				}
			}
			wr.close();
		} catch (ConnectException e) {
			// A refused connection leaves status at -1, which the constructor reports as
			// unreachable.
			System.out.println("Can not connect to " + strServerIP + " with port " + nServerPort);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Builds every menu for both product types at once. update() then shows or hides the SAN-only
	 * and UNIFIED-only entries for the selected target, and all items are wired to
	 * actionPerformed.
	 */
	private void createMenuBar() {
		JMenuBar jmb = new JMenuBar();
		setJMenuBar(jmb);

		//
		// Menu File
		//
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		jmb.add(fileMenu);

		//
		// Menu Config
		//
		configMenu = new JMenu("Configuration");
		configMenu.setMnemonic('C');
		jmb.add(configMenu);

		//
		// Menu View
		//
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		jmb.add(viewMenu);

		//
		// Menu System/Maintenance
		//
		systemMenu = new JMenu("Maintenance");
		systemMenu.setMnemonic('M');
		jmb.add(systemMenu);

		//
		// Menu Advanced
		//
		advancedMenu = new JMenu("Advanced");
		advancedMenu.setMnemonic('A');
		jmb.add(advancedMenu);

		//
		// Menu Wizard
		//
		wizardMenu = new JMenu("Wizard");
		wizardMenu.setMnemonic('W');
		jmb.add(wizardMenu);

		//
		// Menu Help
		//
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');
		jmb.add(helpMenu);

		// File Menu
		fileMenu.add(m_jmiDownloadMib = new JMenuItem("Download MIB file"));
		fileMenu.add(m_jmiDownloadSysInfo = new JMenuItem(
				"Download system information"));
		fileMenu.add(m_jmiExpConf = new JMenuItem(res.getString("exp_file")));
		fileMenu.add(m_jmiImpConf = new JMenuItem(res.getString("imp_file")));
		fileMenu.addSeparator();
		fileMenu.add(m_jmiExit = new JMenuItem("Exit", 'x'));

		// View Menu

		// View > Summary and its sub menu
		m_jmiSummary = new JMenuItem("Summary", 'S');
		summaryViewSubMenuN = new JMenu("Summary");
		summaryViewSubMenuN.add(m_jmiViewOverN = new JMenuItem("Overview"));
		summaryViewSubMenuN.add(m_jmiViewUtilN = new JMenuItem("Utilization"));

		iscsiViewSubMenu = new JMenu("iSCSI");
		iscsiViewSubMenu.add(m_jmiViewiScsiEntity = new JMenuItem(res.getString("Entity_property")));
		iscsiViewSubMenu.add(m_jmiViewiScsiNic = new JMenuItem(res.getString("NIC")));
		iscsiViewSubMenu.add(m_jmiViewiScsiNode = new JMenuItem(res.getString("Node")));
		iscsiViewSubMenu.add(m_jmiViewiScsiSession = new JMenuItem(res.getString("iscsi_session")));
		iscsiViewSubMenu.add(m_jmiViewiScsiUser = new JMenuItem(res.getString("CHAP_account")));

		fcViewSubMenu = new JMenu("FCP");
		fcViewSubMenu.add(m_jmiViewFcPort = new JMenuItem(res.getString("fc_channel")));

		volumeViewSubMenu = new JMenu("Volume");
		volumeViewSubMenu.add(m_jmiViewVolPd = new JMenuItem(res
				.getString("PhysicalDisk")));
		volumeViewSubMenu.add(m_jmiViewVolSmart = new JMenuItem(res
				.getString("SMART")));
		volumeViewSubMenu.add(m_jmiViewVolRg = new JMenuItem(res
				.getString("RaidGroup")));
		volumeViewSubMenu.add(m_jmiViewVolVd = new JMenuItem(res
				.getString("VirtualDisk")));
		volumeViewSubMenu.add(m_jmiViewVolQrep = new JMenuItem(res
				.getString("QReplica")));
		volumeViewSubMenu.add(m_jmiViewVolSnap = new JMenuItem(res
				.getString("Snapshot")));
		volumeViewSubMenu.add(m_jmiViewVolLun = new JMenuItem(res
				.getString("LogicalUnit")));

		// Configuration > System
		sysConfigSubMenuN = new JMenu("System");
		sysConfigSubMenuN.add(m_jmiConfigSystemN = new JMenuItem(res
				.getNasString("SystemSetting")));
		sysConfigSubMenuN.add(m_jmiConfigNicN = new JMenuItem(res
				.getNasString("NetworkSetting")));

		// Configuration > Storage and its sub menu
		poolConfigSubMenuN = new JMenu("Storage");
		poolConfigSubMenuN.setMnemonic('T');

		poolConfigSubMenuN.add(m_jmiConfigPdN = new JMenuItem(res
				.getNasString("PhysicalDisk")));
		poolConfigSubMenuN.add(m_jmiConfigSmartN = new JMenuItem(res
				.getNasString("SMART")));
		poolConfigSubMenuN.add(m_jmiConfigPoolN = new JMenuItem(res
				.getNasString("Pool")));
		poolConfigSubMenuN.add(m_jmiConfigZfsN = new JMenuItem(res
				.getNasString("ZFS")));
		poolConfigSubMenuN.add(m_jmiConfigSnapN = new JMenuItem(res
				.getNasString("Snapshot")));
		poolConfigSubMenuN.add(m_jmiConfigLunN = new JMenuItem(res
				.getNasString("LogicalUnit")));

		// Configuration > Account
		accountConfigSubMenuN = new JMenu("Account");
		accountConfigSubMenuN.add(m_jmiConfigUserN = new JMenuItem(res
				.getNasString("title_users")));
		accountConfigSubMenuN.add(m_jmiConfigGroupN = new JMenuItem(res
				.getNasString("title_groups")));

		// Configuration > Sharing
		sharesConfigSubMenuN = new JMenu("Sharing");
		sharesConfigSubMenuN.add(m_jmiConfigDirN = new JMenuItem(res
				.getNasString("title_explorer")));
		sharesConfigSubMenuN.add(m_jmiConfigSharesN = new JMenuItem(res
				.getNasString("title_shares")));

		// Configuration > Services and its sub menu
		serviceConfigSubMenuN = new JMenu("Services");
		serviceConfigSubMenuN.add(dataServiceSubMenuN = new JMenu(res
				.getNasString("data_service")));
		serviceConfigSubMenuN.add(m_jmiDirectoryServicesN = new JMenuItem(res
				.getNasString("dir_service")));
		serviceConfigSubMenuN.add(backupServiceSubMenuN = new JMenu(res
				.getNasString("backup_service")));
		serviceConfigSubMenuN.add(antiVirusSubMenu = new JMenu(res
				.getNasString("antivirus")));

		dataServiceSubMenuN.add(m_jmiCifsServiceN = new JMenuItem(res
				.getNasString("CIFS")));
		dataServiceSubMenuN.add(m_jmiNfsServiceN = new JMenuItem(res
				.getNasString("NFS")));
		dataServiceSubMenuN.add(m_jmiAfpServiceN = new JMenuItem(res
				.getNasString("AFP")));
		dataServiceSubMenuN.add(m_jmiFtpServiceN = new JMenuItem(res
				.getNasString("FTP")));
		dataServiceSubMenuN.add(m_jmiWebDAVServiceN = new JMenuItem(res
				.getNasString("WebDAV")));
		dataServiceSubMenuN.add(m_jmiIscsiServiceN = new JMenuItem(res
				.getNasString("iSCSI")));
		dataServiceSubMenuN.add(m_jmiConnectionN = new JMenuItem(res
				.getNasString("Connection")));

		backupServiceSubMenuN.add(m_jmiAmazonS3 = new JMenuItem(res
				.getNasString("title_amazon_s3")));
		backupServiceSubMenuN.add(m_jmiReplication = new JMenuItem(res
				.getNasString("title_replica")));

		antiVirusSubMenu.add(m_jmiAntiVirus = new JMenuItem(res
				.getNasString("Settings")));
		antiVirusSubMenu.add(m_jmiVirusReport = new JMenuItem(res
				.getNasString("Report")));

		// View > Enclosure and its sub menu
		encViewSubMenu = new JMenu("Enclosure");
		encViewSubMenu.add(m_jmiViewEncHwMonitor = new JMenuItem(res
				.getString("vol_temp")));
		encViewSubMenu.add(m_jmiViewEncUps = new JMenuItem(res
				.getString("UPS")));
		encViewSubMenu.add(m_jmiViewEncSes = new JMenuItem(res
				.getString("SES")));

		// There are two Enclosure menus: the SAN one lives under View and this UNIFIED one under
		// Configuration. Each is tied to its own branch in actionPerformed.
		encViewSubMenuN = new JMenu("Enclosure");
		encViewSubMenuN.add(m_jmiViewEncHwMonitorN = new JMenuItem(res
				.getNasString("vol_temp")));
		encViewSubMenuN
				.add(m_jmiViewEncUpsN = new JMenuItem(res.getNasString("UPS")));

		// Configuration menu, with service sub menu
		configMenu.add(sysConfigSubMenuN);
		configMenu.add(poolConfigSubMenuN);
		configMenu.add(accountConfigSubMenuN);
		configMenu.add(sharesConfigSubMenuN);
		configMenu.add(serviceConfigSubMenuN);
		configMenu.add(encViewSubMenuN);

		// View menu,
		viewMenu.add(m_jmiSummary);
		viewMenu.add(summaryViewSubMenuN);
		viewMenu.addSeparator();
		viewMenu.add(m_jmiSystem = new JMenuItem("System", 'i'));
		viewMenu.add(iscsiViewSubMenu);
		viewMenu.add(fcViewSubMenu);
		viewMenu.add(volumeViewSubMenu);
		viewMenu.add(encViewSubMenu);
		viewMenu.add(m_jmiViewEventN = new JMenuItem("Event"));

		// Wizard menu
		wizardMenu.add(m_jmiWizardQuickN = new JMenuItem("Quick setup"));
		m_jmiWizardQuickN.setMnemonic('Q');

		// Upgrade menu
		upgradeSubMenu = new JMenu("Upgrade firmware");
		// encID is copied into a final local so each anonymous listener keeps its own slot number
		// rather than the loop variable.
		for (int i = 0; i < UPGRADE_ENC_CNT; i++) {
			final int encID = i;

			upgradeSubMenu.add(m_jmiUpgradeEncArr[encID] = new JMenuItem(
					TargetInfo.getFwUpgradeMenuItem(encID)));
			m_jmiUpgradeEncArr[encID].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TargetInfo nodeInfo = m_sysTreePane
							.getSelectedUserObject();
					doUpgradeFw(nodeInfo, encID);
				}
			});
		}
		systemMenu.add(upgradeSubMenu);

		// FW sync
		systemMenu.add(m_jmiSysFwSync = new JMenuItem(res.getString("FwSync")));

		// Reset to default
		systemMenu.add(m_jmiSysResetDef = new JMenuItem(res
				.getString("ResetDefS")));

		// Reboot/shutdown
		systemMenu.add(m_jmiSysRebootShutdown = new JMenuItem(res
				.getString("RebootShutdown")));

		// Authentication
		systemMenu.add(m_jmiSysAuthenticate = new JMenuItem("Authentication"));

		// Deauthorize
		systemMenu.add(m_jmiSysDeauthorize = new JMenuItem(res
				.getNasString("logout")));

		// Advanced menu > adv system menu
		advancedMenu.add(m_jmiAdvChangeOpMode = new JMenuItem(res
				.getString("chg_op_mode")));
		advancedMenu.add(m_jmiAdvQrepLicense = new JMenuItem(res
				.getString("qrep_license_update")));

		// Help Menu
		helpMenu.add(m_jmiAbout = new JMenuItem("About", 'A'));

		//
		// Add Listeners for each MenuItem
		//

		// View menu
		m_jmiSummary.addActionListener(this);
		// actionPerformed matches these items by comparing e.getSource() with the fields. An item
		// registered here without a matching branch reaches the final else and is only printed.
		m_jmiSystem.addActionListener(this);
		m_jmiViewOverN.addActionListener(this);
		m_jmiViewUtilN.addActionListener(this);
		m_jmiViewEventN.addActionListener(this);

		// Wizard menu
		m_jmiWizardQuickN.addActionListener(this);

		// Configuration menu
		m_jmiConfigNicN.addActionListener(this);
		m_jmiConfigSystemN.addActionListener(this);
		m_jmiConfigPoolN.addActionListener(this);
		m_jmiConfigZfsN.addActionListener(this);
		m_jmiConfigSnapN.addActionListener(this);
		m_jmiConfigLunN.addActionListener(this);
		m_jmiConfigPdN.addActionListener(this);
		m_jmiConfigSmartN.addActionListener(this);
		m_jmiConfigUserN.addActionListener(this);
		m_jmiConfigGroupN.addActionListener(this);
		m_jmiConfigDirN.addActionListener(this);
		m_jmiConfigSharesN.addActionListener(this);
		m_jmiCifsServiceN.addActionListener(this);
		m_jmiNfsServiceN.addActionListener(this);
		m_jmiAfpServiceN.addActionListener(this);
		m_jmiFtpServiceN.addActionListener(this);
		m_jmiWebDAVServiceN.addActionListener(this);
		m_jmiIscsiServiceN.addActionListener(this);
		m_jmiConnectionN.addActionListener(this);
		m_jmiDirectoryServicesN.addActionListener(this);
		m_jmiAmazonS3.addActionListener(this);
		m_jmiReplication.addActionListener(this);
		m_jmiAntiVirus.addActionListener(this);
		m_jmiVirusReport.addActionListener(this);

		// View Menu > iSCSI
		m_jmiViewiScsiEntity.addActionListener(this);
		m_jmiViewiScsiNic.addActionListener(this);
		m_jmiViewiScsiNode.addActionListener(this);
		m_jmiViewiScsiSession.addActionListener(this);
		m_jmiViewiScsiUser.addActionListener(this);

		// View Menu > FCP
		m_jmiViewFcPort.addActionListener(this);

		// View Menu > Volume
		m_jmiViewVolPd.addActionListener(this);
		m_jmiViewVolSmart.addActionListener(this);
		m_jmiViewVolRg.addActionListener(this);
		m_jmiViewVolVd.addActionListener(this);
		m_jmiViewVolQrep.addActionListener(this);
		m_jmiViewVolSnap.addActionListener(this);
		m_jmiViewVolLun.addActionListener(this);

		// Enclosure
		m_jmiViewEncHwMonitor.addActionListener(this);
		m_jmiViewEncUps.addActionListener(this);
		m_jmiViewEncSes.addActionListener(this);

		m_jmiViewEncHwMonitorN.addActionListener(this);
		m_jmiViewEncUpsN.addActionListener(this);

		// System menu
		m_jmiSysFwSync.addActionListener(this);
		m_jmiSysResetDef.addActionListener(this);
		m_jmiSysRebootShutdown.addActionListener(this);
		m_jmiSysAuthenticate.addActionListener(this);
		m_jmiSysDeauthorize.addActionListener(this);

		// Advanced menu
		m_jmiAdvChangeOpMode.addActionListener(this);
		m_jmiAdvQrepLicense.addActionListener(this);

		// File menu
		m_jmiDownloadMib.addActionListener(this);
		m_jmiDownloadSysInfo.addActionListener(this);
		m_jmiImpConf.addActionListener(this);
		m_jmiExpConf.addActionListener(this);
		m_jmiExit.addActionListener(this);

		// Help menu
		m_jmiAbout.addActionListener(this);

		// Target-dependent menus stay disabled until update() sees an active selected target.
		m_jmiDownloadMib.setEnabled(false);
		m_jmiDownloadSysInfo.setEnabled(false);
		m_jmiImpConf.setEnabled(false);
		m_jmiExpConf.setEnabled(false);
		configMenu.setEnabled(false);
		viewMenu.setEnabled(false);
		wizardMenu.setEnabled(false);
		systemMenu.setEnabled(false);
		advancedMenu.setEnabled(false);
		m_jmiWizardQuickN.setEnabled(false);
	}

	/**
	 * Starts a one-off discovery pass on its own thread, outside the periodic scheduler.
	 */
	private void discoverRAID() {
		RunDiscover discoverThread = new RunDiscover(this);
		discoverThread.start();
	}

	/**
	 * Refreshes only a selected, active target. initialDelay goes straight to
	 * TargetInfo.startRefresh with 5 as the second argument, the same value LoginTask uses for the
	 * selected target.
	 */
	public static void startRefresh(long initialDelay) {
		TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();

		if (nodeInfo != null && nodeInfo.isActive()) {
			nodeInfo.startRefresh(initialDelay, 5);
		}
	}

	/**
	 * Requires a selected target; the result of getSelectedUserObject is used without a null
	 * check.
	 */
	public static void stopRefresh() {
		TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();

		nodeInfo.stopRefresh();
	}

	/**
	 * Sends the new password to the central server for the target with this MAC and returns the
	 * HTTP status, or -1 if none was obtained. XML error codes and non-200 replies are shown as
	 * error dialogs.
	 */
	public static int updateAdminPasswd(String strTargetMAC, String strPasswd) {
		int status = -1; // status = -1 means cannot connect

		try {
			// data to http request
			String data = strPasswd + "\r\n";

			URL url = new URL("http", m_strServerIP, m_nServerPort,
					"/UpdateAdminPasswd?" + strTargetMAC);
			URLConnection conn = url.openConnection();

			String auth = m_strServerUserName + ":" + m_strServerPasswd;
			String encoding = Base64.getEncoder()
					.encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);

			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn
					.getOutputStream());
			wr.write(data);
			wr.flush();

			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			status = httpConnection.getResponseCode();

			if (status == 200) {
				Document doc = XmlUtils.parseXmlFile(conn.getInputStream());
				if (XmlUtils.getErrCode(doc) != 0) {
					String s = "Can not update password to server.\n[Reason] "
							+ XmlUtils.getErrMsg(doc);
					JOptionPane.showMessageDialog(null, s, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}

			} else {
				JOptionPane.showMessageDialog(null,
						"Can not update password to server.", res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
			wr.close();
		} catch (ConnectException e) {
			System.out.println("Can not connect to " + m_strServerIP + " with port " + m_nServerPort);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Maps menu slot to dialog arguments. Slot 0 opens the dialog for enclosure 0, slot 1 opens
	 * enclosure 0 with an extra true flag, and slot n ≥ 2 opens enclosure n − 1 (slot 3 →
	 * enclosure 2).
	 */
	public void doUpgradeFw(TargetInfo nodeInfo, int encID) {
		UpgradeDialog dlgUpgrade;

		switch (encID) {
		case 0:
			dlgUpgrade = new UpgradeDialog(null, true, m_server, nodeInfo, 0);
			break;
		case 1:
			dlgUpgrade = new UpgradeDialog(null, true, m_server, nodeInfo, 0,
					true);
			break;
		default:
			dlgUpgrade = new UpgradeDialog(null, true, m_server, nodeInfo,
					encID - 1);
			break;
		}

		if (dlgUpgrade.showDialog() == JOptionPane.OK_OPTION) {
		}
	}

	public void doFwSync(TargetInfo nodeInfo) {
		// Uses the HAC status of enclosure 0; when it is unavailable (null) the menu action does
		// nothing.
		String status = nodeInfo.getHacStatusByEnc(0);

		if (status == null) {
			return;
		}

		Element elMasterCtr = nodeInfo.getCtrElementByRole(true);
		Element elSlaveCtr = nodeInfo.getCtrElementByRole(false);

		// A missing controller element gives an empty version string, so two missing elements
		// compare as equal.
		String strMasterFwVer = (elMasterCtr != null) ? elMasterCtr
				.getAttribute("FwVer") : "";
		String strSlaveFwVer = (elSlaveCtr != null) ? elSlaveCtr
				.getAttribute("FwVer") : "";

		// Normal status, or Lockdown with equal versions, only reports that versions match. Any
		// status other than Lockdown warns. Only Lockdown with differing versions reaches the sync
		// prompt.
		if (status.equals("Normal")
				|| (status.equalsIgnoreCase("Lockdown") && strMasterFwVer
						.equals(strSlaveFwVer))) {
			JOptionPane.showMessageDialog(this, res.getString("sync_ver_same"),
							nodeInfo.getIP(), INFORMATION_MESSAGE);
		} else if (!status.equalsIgnoreCase("Lockdown")) {
			JOptionPane.showMessageDialog(this, res
							.getString("sync_lockdown_ng"), nodeInfo.getIP(),
					WARNING_MESSAGE);
		} else { // HAC Status is Lockdown and Firmware version is NOT EQUAL
			String confirmMsg;
			// The controller number shown to the user is the ID attribute plus one, so ID "1"
			// becomes 2.
			int slaveCtrIdx = Utils.convertStringToInt(elSlaveCtr
					.getAttribute("ID")) + 1;
			confirmMsg = String.format(res.getString("sync_confirm"),
					slaveCtrIdx, slaveCtrIdx, strSlaveFwVer, strMasterFwVer);

			Object[] options = { res.getString("Yes"), res.getString("No") };
			// options[1] (No) is the default button, so pressing Enter does not start a sync.
			int answer = JOptionPane.showOptionDialog(this, confirmMsg, res
					.getString("FwSync")
					+ " (" + nodeInfo.getIP() + ")", JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (answer == JOptionPane.YES_OPTION) {
				final TargetInfo nodeInfoTmp = nodeInfo;

				// Not in EDT Thread for GUI wait
				exec.execute(new Runnable() {
					public void run() {
						try {
							final Document docRet = m_server.system.syncFW(
									nodeInfoTmp.getIP(), nodeInfoTmp
											.getLoginUserName(), nodeInfoTmp
											.getLoginPassword());

							if (docRet != null) {
								setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

								if (XmlUtils.getErrCode(docRet) == 0) {
									// The sync flag is set before updateData and update so the
									// menu rebuild in update() already sees the sync in progress.
									nodeInfoTmp.setSyncFlag(true);
									nodeInfoTmp.updateData(docRet);
									update(nodeInfoTmp);
								} else {
									JOptionPane.showMessageDialog(null,
											XmlUtils.getErrMsg(docRet),
											nodeInfoTmp.getIP(),
											JOptionPane.ERROR_MESSAGE);
								}
							}
						} catch (QResponseException ex) {
							JOptionPane.showMessageDialog(null, ex
									.getMessage(), nodeInfoTmp.getIP(),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});

				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		}
	}

	public void doResetToDef(TargetInfo nodeInfo) {
		Object[] options = { res.getString("Yes"), res.getString("No") };
		int answer = JOptionPane.showOptionDialog(
				this,
				res.getString("sure_reset_def"),
				res.getString("ResetDefS") + " (" + nodeInfo.getIP() + ")", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		if (answer == JOptionPane.YES_OPTION) {
			try {
				m_server.system.resetToDefault(nodeInfo.getIP(), nodeInfo
						.getLoginUserName(), nodeInfo.getLoginPassword());
				// The flag is set only after resetToDefault returns without an exception. A failed
				// call leaves the reset item enabled.
				nodeInfo.setResetToDefFlag(true);
				if (nodeInfo.isResetToDef()) {
					m_jmiSysResetDef.setEnabled(false);
				}
			} catch (QResponseException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), nodeInfo
						.getIP(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void doRebootShutdown(TargetInfo nodeInfo) {
		ShutdownDialog dlgShutdown = new ShutdownDialog(null, true, m_server,
				nodeInfo);
		if (dlgShutdown.showDialog() == JOptionPane.OK_OPTION) {
		}
	}

	/**
	 * Asks for credentials and tests them with a full query through the client matching the target
	 * type. On success it stores them on the target, pushes the password to the central server in
	 * server mode, refreshes the view and saves the login to the password file.
	 */
	public void doAuthentication(TargetInfo nodeInfo) {
		// Create the dialog.
		AuthenticateDialog dlg = new AuthenticateDialog(null,
				"Authentication (" + nodeInfo.getIP() + ")");
		if (dlg.showDialog() == JOptionPane.OK_OPTION) {
			// Only m_nasServer's timeout is saved, and the finally block restores that value on
			// both clients.
			int curTimeOut = m_nasServer.getReadTimeout();

			try {
				Document doc = null;

				if (nodeInfo.getType() == ManagedType.UNIFIED) {
					// The read timeout is raised for the query, which may take longer than normal
					// requests.
					m_nasServer.setReadTimeout(300000);

					doc = m_nasServer.doQuery(nodeInfo.getIP(), dlg
							.getUserName(), dlg.getPasswd(),
							65535);
				} else {
					m_server.setReadTimeout(300000);

					doc = m_server.doQuery(nodeInfo.getIP(), dlg.getUserName(),
							dlg.getPasswd(), 65535);
				}
				if (doc != null) {
					nodeInfo.setLoginUserName(dlg.getUserName());
					nodeInfo.setLoginPassword(dlg.getPasswd());

					if (bEnableQCentralSrv) {
						updateAdminPasswd(nodeInfo.getMAC(), dlg.getPasswd());
						JOptionPane.showMessageDialog(
								this,
								"Authentication success.",
								nodeInfo.getIP(),
								JOptionPane.INFORMATION_MESSAGE);
					}
					nodeInfo.updateData(doc);
					update(nodeInfo);
					// The login is also written to the local password file in server mode.
					savePasswdToFile(nodeInfo.getMAC(), dlg.getUserName(), dlg
							.getPasswd());
				}
			} catch (com.calronia.nas.QResponseException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), nodeInfo
						.getIP(), JOptionPane.ERROR_MESSAGE);
			} catch (QResponseException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), nodeInfo
						.getIP(), JOptionPane.ERROR_MESSAGE);
			} finally {
				m_nasServer.setReadTimeout(curTimeOut);
				m_server.setReadTimeout(curTimeOut);
			}
		}
	}

	public void doDeauthorize(TargetInfo nodeInfo) {
		String msg = "Sure to logout from " + nodeInfo.getSystemName() + ":"
				+ nodeInfo.getIP() + " ?";

		Object selectedValue = JOptionPane.showConfirmDialog(null, msg,
				res.getNasString("logout"), JOptionPane.YES_NO_OPTION);

		// showConfirmDialog returns an int boxed as Integer; "0" is JOptionPane.YES_OPTION.
		if (selectedValue.toString().equals("0")) {
			// The saved login is removed first, then the target's credentials and data are
			// cleared, and update() redraws it as logged out.
			rmPasswdFromFile(nodeInfo.getMAC());
			nodeInfo.setLoginUserName("");
			nodeInfo.setLoginPassword("");
			nodeInfo.updateData(null);
			update(nodeInfo);
		}
	}

	/**
	 * Inserts or replaces the line for this MAC in the encrypted password file, rewrites the whole
	 * file, then reloads loginMap from it. Each plain-text line has the form "<mac>\t<user>
	 * <passwd>".
	 */
	private void savePasswdToFile(String mac, String username, String passwd) {
		// save into file after login success
		File file = new File(path + passwdFileName);
		if (DEBUG) {
			System.out.println(file
					+ (file.exists() ? " is found."
							: " is missing, create a new one."));
		}
		if (file.exists()) {
			try {
				Map<String, String> infoMap = new HashMap<String, String>();
				infoMap.clear();

				InputStream in = new FileInputStream(file);

				// The whole file is read with one read call into a buffer sized to its length.
				int file_len = (int) file.length(); // current version is not
				// too large

				// Create an array that is big enough to hold the file's
				// contents
				byte[] buf = new byte[file_len];

				// Read the file into the "buf" array
				int bytes_read = in.read(buf);
				if (bytes_read != file_len)
					System.out.println("Exception: bytes_read != file_len");
				in.close();

				// Convert the file contents to a string
				String strFileIn = new String(buf);
				// Splitting on runs of CR/LF drops blank lines. When decrypt fails and returns "",
				// the single empty piece has one field and is skipped.
				String[] target = decrypt(strFileIn).split("[\r\n]+");

				for (int i = 0; i < target.length; i++) {
					// Only lines with exactly two tab-separated fields are kept, keyed by the MAC
					// before the tab.
					String[] text = target[i].split("\t");
					if (text.length == 2) {
						infoMap.put(text[0], text[0] + "\t" + text[1]);
					}
				}

				// Both branches store the same line; they differ only in the debug message.
				if (infoMap.containsKey(mac)) {
					infoMap.put(mac, mac + "\t" + username + " " + passwd);
					if (DEBUG) {
						System.out.println("PASSWD CHANGED: " + mac + "\t"
								+ username);
					}
				} else {
					infoMap.put(mac, mac + "\t" + username + " " + passwd);
					if (DEBUG) {
						System.out.println("PASSWD ADD: " + mac + "\t"
								+ username);
					}
				}
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(
							file));
					StringBuffer log = new StringBuffer();
					// HashMap iteration order is unspecified, so the rewritten file may list the
					// lines in a different order.
					Collection c = infoMap.values();
					Iterator itr = c.iterator();
					while (itr.hasNext()) {
						String strLoginInfo = (String) itr.next();
						log.append(strLoginInfo + "\r\n");
					}
					// The whole text is encrypted at once, and the Base64 result becomes the
					// file's only content.
					byte[] b = encrypt(log.toString()).getBytes();
					out.write(b, 0, b.length);
				} catch (IOException ex) {
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} catch (FileNotFoundException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// With no existing file, the new file holds just this one login.
			BufferedOutputStream out = null;

			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				StringBuffer log = new StringBuffer();
				log.append(mac);
				log.append("\t");
				log.append(username);
				log.append(" ");
				log.append(passwd);
				log.append("\r\n");
				if (DEBUG) {
					System.out.println("PASSWD ADD: " + mac + "\t" + username);
				}
				byte[] b = encrypt(log.toString()).getBytes();
				out.write(b, 0, b.length);
			} catch (IOException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// Reloading keeps loginMap in step with what was just written.
		getPasswdFromFile();
	}

	/**
	 * Rewrites the encrypted password file without the login for this MAC, removes the MAC from
	 * loginMap and reloads the map. A missing file leaves everything unchanged.
	 */
	public void rmPasswdFromFile(String mac) {
		// rm passwd after logout
		File file = new File(path + passwdFileName);
		if (DEBUG) {
			System.out.println(file
					+ (file.exists() ? " is found."
							: " is missing, create a new one."));
		}
		if (file.exists()) {
			try {
				Map<String, String> infoMap = new HashMap<String, String>();
				infoMap.clear();

				InputStream in = new FileInputStream(file);

				int file_len = (int) file.length(); // current version is not
				// too large

				// Create an array that is big enough to hold the file's
				// contents
				byte[] buf = new byte[file_len];

				// Read the file into the "buf" array
				int bytes_read = in.read(buf);
				if (bytes_read != file_len)
					System.out.println("Exception: bytes_read != file_len");
				in.close();

				// Convert the file contents to a string
				String strFileIn = new String(buf);
				String[] target = decrypt(strFileIn).split("[\r\n]+");

				for (int i = 0; i < target.length; i++) {
					String[] text = target[i].split("\t");
					if (text.length == 2) {
						infoMap.put(text[0], text[0] + "\t" + text[1]);
					}
				}
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(
							file));
					StringBuffer log = new StringBuffer();
					Collection c = infoMap.values();
					Iterator itr = c.iterator();
					while (itr.hasNext()) {
						String strLoginInfo = (String) itr.next();
						// Any stored line whose text contains mac anywhere is dropped, not only
						// lines whose key equals it.
						if (strLoginInfo.indexOf(mac) < 0) {
							log.append(strLoginInfo + "\r\n");
						} else {
							loginMap.remove(mac);
							if (DEBUG) {
								System.out.println("PASSWD REMOVE: "
										+ mac);
							}
						}
					}
					byte[] b = encrypt(log.toString()).getBytes();
					out.write(b, 0, b.length);
				} catch (IOException ex) {
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} catch (FileNotFoundException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
			getPasswdFromFile();
		}
	}

	/**
	 * Rebuilds loginMap (MAC → stored line) from the encrypted file at startup and after each
	 * change. When the file is absent, the map is left untouched.
	 */
	private void getPasswdFromFile() {
		// get passwd when start program
		File file = new File(path + passwdFileName);
		if (DEBUG) {
			System.out.println(file
					+ (file.exists() ? " is found." : " is missing."));
		}
		if (file.exists()) {
			try {
				loginMap.clear();

				InputStream in = new FileInputStream(file);

				int file_len = (int) file.length(); // current version is not
				// too large

				// Create an array that is big enough to hold the file's
				// contents
				byte[] buf = new byte[file_len];

				// Read the file into the "buf" array
				int bytes_read = in.read(buf);
				if (bytes_read != file_len)
					System.out.println("Exception: bytes_read != file_len");
				in.close();

				// Convert the file contents to a string
				String strFileIn = new String(buf);
				String[] target = decrypt(strFileIn).split("[\r\n]+");

				for (int i = 0; i < target.length; i++) {
					String[] text = target[i].split("\t");
					if (text.length == 2) {
						loginMap.put(text[0], text[0] + "\t" + text[1]);
					}
				}
			} catch (FileNotFoundException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see later reloads and removals.
	 */
	public Map getLoginMap() {
		return this.loginMap;
	}

	/**
	 * Loads the encryption key from the key file (MIME Base64). If the file is absent, it
	 * generates a new key with Eryptogram.getSecretKey and writes it in the same form. Any failure
	 * is shown as an error dialog.
	 */
	private void getKey() {
		new Eryptogram();
		File file = new File(path + keyFileName);
		if (DEBUG) {
			System.out.println(file
					+ (file.exists() ? " is found."
							: " is missing, create a new one."));
		}
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);

				int file_len = (int) file.length(); // current version is not
				// too large

				// Create an array that is big enough to hold the file's
				// contents
				byte[] buf = new byte[file_len];

				// Read the file into the "buf" array
				int bytes_read = in.read(buf);
				if (bytes_read != file_len)
					System.out.println("Exception: bytes_read != file_len");
				in.close();

				// Convert the file contents to a string
				String strFileIn = new String(buf);

				// The MIME decoder accepts the line breaks that the MIME encoder inserts in long
				// output.
				key = Base64.getMimeDecoder().decode(strFileIn);
			} catch (FileNotFoundException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				key = Eryptogram.getSecretKey();

				StringBuffer log = new StringBuffer();
				log.append(Base64.getMimeEncoder().encodeToString(key));
				byte[] b = log.toString().getBytes();
				out.write(b, 0, b.length);
			} catch (Exception ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(null, message, res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Encrypts the text with key and returns it as MIME Base64. On any failure it prints the trace
	 * and returns "".
	 */
	private String encrypt(String dataIn) {
		String dataOut = "";
		new Eryptogram();
		try {
			dataOut = Base64.getMimeEncoder().encodeToString(Eryptogram.encryptData(dataIn
					.getBytes(), key));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dataOut;
	}

	/**
	 * Reverses encrypt. On any failure it prints the trace and returns "", which callers then
	 * parse as a file with no logins.
	 */
	private String decrypt(String dataIn) {
		String dataOut = "";
		new Eryptogram();
		try {
			dataOut = new String(Eryptogram.decryptData(Base64.getMimeDecoder()
					.decode(dataIn), key));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dataOut;
	}

	/**
	 * A small modal-style message box with one OK button. showMessage builds it once and then only
	 * changes its title, icon and text.
	 */
	class MessageDialog extends JDialog {
		final ImageIcon errorIcon = new ImageIcon(getClass().getResource(
				"/res/images/error_32x.gif"));
		final ImageIcon infoIcon = new ImageIcon(getClass().getResource(
				"/res/images/info_32x.gif"));
		final ImageIcon warningIcon = new ImageIcon(getClass().getResource(
				"/res/images/warning_32x.gif"));

		JLabel lblIcon;
		JLabel lblMessage;

		public MessageDialog(String title, String message, Integer messageType) {
			setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
			add(Box.createRigidArea(new Dimension(0, 10)));

			JPanel msgPanel = new JPanel();
			msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.LINE_AXIS));
			msgPanel.setBorder(BorderFactory
					.createEmptyBorder(0, 10, 10, 10));
			msgPanel.add(lblIcon = new JLabel());
			msgPanel.add(Box.createRigidArea(new Dimension(10, 0)));
			msgPanel.add(lblMessage = new JLabel());
			lblMessage.setFont(new Font("Serif", Font.BOLD, 13));

			add(msgPanel);
			add(Box.createRigidArea(new Dimension(0, 10)));

			JButton btnOK = new JButton("OK");
			btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					MessageDialog.this.dispose();
				}
			});
			btnOK.setAlignmentX(Component.CENTER_ALIGNMENT);
			add(btnOK);

			// Closing it disposes the dialog. showMessage still calls setVisible on the same
			// instance next time, which displays it again.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setLocationRelativeTo(null);

			setMessage(title, message, messageType);
		}

		/**
		 * A null title or null type keeps the previous title or icon, and a type other than the
		 * three codes also keeps the old icon. The message itself must not be null.
		 */
		public void setMessage(String title, String message, Integer messageType) {
			if (title != null)
				this.setTitle(title);

			if (messageType != null) {
				if (messageType == ERROR_MESSAGE) {
					lblIcon.setIcon(errorIcon);
				} else if (messageType == INFORMATION_MESSAGE) {
					lblIcon.setIcon(infoIcon);
				} else if (messageType == WARNING_MESSAGE) {
					lblIcon.setIcon(warningIcon);
				}
			}

			// Each "\n" becomes "<br>" inside one HTML label, so "a\nb" is shown as two lines.
			String[] strLine = message.split("\n");
			String text = "<html>";
			for (int i = 0; i < strLine.length; i++) {
				if (i == 0)
					text += strLine[i];
				else
					text += "<br>" + strLine[i];
			}
			text += "</html>";

			lblMessage.setText(text);

			// The dialog grows 10 pixels per extra line from a base of 150, and setSize takes this
			// value as the height. For example, three lines give 150 + 2 × 10 = 170.
			int width = 150;

			if (strLine.length > 1)
				width += (strLine.length - 1) * 10;

			setSize(350, width);
		}
	}

	/**
	 * The periodic server-mode task. It re-reads the server's storage list and reconciles
	 * m_targetLinkHashMap, the tree and the event model with it.
	 */
	class LoginTask implements Runnable {
		private QCentral parent;
		private String strServerIP;
		private int nServerPort;
		private String strUserName;
		private String strPasswd;

		public LoginTask(QCentral parent, String strServerIP, int nServerPort,
				String strUserName, String strPasswd) {
			this.parent = parent;
			this.strServerIP = strServerIP;
			this.nServerPort = nServerPort;
			this.strUserName = strUserName;
			this.strPasswd = strPasswd;
		}

		/**
		 * Sends the same empty-body, Basic-auth POST to /Query as http_authenticate. A non-200
		 * reply or any exception leaves the current targets as they are until the next run.
		 */
		public void run() {
			int status = -1; // status = -1 means cannot connect

			try {
				// data to http request
				String data = "\r\n";

				URL url = new URL("http", strServerIP, nServerPort, "/Query");
				URLConnection conn = url.openConnection();

				// Basic Auth
				String auth = strUserName + ":" + strPasswd;
				String encoding = Base64.getEncoder()
						.encodeToString(auth.getBytes());
				conn.setRequestProperty("Authorization", "Basic " + encoding);

				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn
						.getOutputStream());

				wr.write(data);
				wr.flush();

				HttpURLConnection httpConnection = (HttpURLConnection) conn;
				status = httpConnection.getResponseCode();

				if (status == 200) {
					Document dom = XmlUtils.parseXmlFile(conn.getInputStream());
					if (dom != null) {
						Element docEle = dom.getDocumentElement();
						NodeList nl = docEle
								.getElementsByTagName("StorageServer");
						if (nl != null && nl.getLength() > 0) {

							System.out.println("StorageServer Cnt: "
									+ nl.getLength());

							// The selection is read once before the loop, so an IP change on the
							// selected target restarts its refresh with the shorter period.
							TargetInfo selectedNodeInfo = m_sysTreePane
									.getSelectedUserObject();
							List<String> macList = new ArrayList<String>();
							macList.clear();

							for (int i = 0; i < nl.getLength(); i++) {
								ManagedType type;

								Element el = (Element) nl.item(i);
								type = el.getAttribute("Type").equals(
										"UNIFIED") ? ManagedType.UNIFIED
										: ManagedType.SAN;
								String strName = el.getAttribute("SystemName");
								String strMac = el.getAttribute("MAC");
								String strIP = el.getAttribute("IPAddr");

								String strLoginUserName = el
										.getAttribute("LoginUserName");
								String strLoginPasswd = el
										.getAttribute("LoginPasswd");

								macList.add(strMac);

								TargetInfo nodeInfo = (TargetInfo) m_targetLinkHashMap
										.get(strMac);
								if (nodeInfo != null) {
									// Only the password is refreshed from the reply; the stored
									// login user name is kept.
									nodeInfo
											.setLoginPassword(strLoginPasswd);

									// An IP change updates the tree label and restarts refresh
									// immediately. The selected target uses period 5 and all
									// others 45.
									if (!nodeInfo.getIP().equals(strIP)) {
										nodeInfo.setIP(strIP);
										m_sysTreePane.updateTree();
										if (nodeInfo == selectedNodeInfo) {
											nodeInfo.startRefresh(0, 5);
										} else {
											nodeInfo.startRefresh(0, 45);
										}
									}

									// Active targets are registered with the event model again on
									// every poll.
									if (nodeInfo.isActive()) {
										EventTablePane model = (EventTablePane) m_eventTable
												.getModel();
										model.addEventListener(strIP, nodeInfo);
									}
								} else { // add new target
									System.out.println("Add new node " + strIP);
									nodeInfo = new TargetInfo(parent, type,
											strMac, strIP, strName,
											strLoginUserName, strLoginPasswd);

									m_targetLinkHashMap.put(strMac, nodeInfo);
									m_sysTreePane.addObject(null, nodeInfo,
											true);

									// If nothing was selected, the first tree row is selected so
									// the work panel has a target.
									if (m_sysTreePane
											.getSelectedUserObject() == null) {
										m_sysTreePane.setSelectedRow(0);
									}

									EventTablePane model = (EventTablePane) m_eventTable
											.getModel();
									model.addEventListener(strIP, nodeInfo);
								}
							}

							// Second pass: any known target whose MAC was absent from this reply
							// is removed from the tree, the map and the event model.
							Collection c = m_targetLinkHashMap.values();
							Iterator itr = c.iterator();

							while (itr.hasNext()) { // delete target not in
													// node list
								TargetInfo nodeInfo = (TargetInfo) itr.next();
								String strMac = nodeInfo.getMAC();
								String strIP = nodeInfo.getIpAddr();
								boolean remove = true;

								// A linear scan of this reply's MACs; any one match keeps the
								// target.
								for (int i = 0; i < macList.size(); i++) {
									if (strMac.equals(macList.get(i))) {
										remove = false;
									}
								}

								if (remove) {
									m_sysTreePane.removeNodeFromParent(strMac);
									// Removing through the values iterator deletes the entry from
									// the LinkedHashMap itself.
									itr.remove();
									rmSocketFromList(strIP);

									// When the removed target was the selection, the first
									// remaining row is selected and shown.
									if (m_sysTreePane.getSelectedUserObject() == null) {
										m_sysTreePane.setSelectedRow(0);
										nodeInfo = m_sysTreePane
												.getSelectedUserObject();
										update(nodeInfo);
									}
								}
							}
						}
					}
				}
				wr.close();
			} catch (ConnectException e) {
				System.out.println("Can not connect to " + strServerIP + " with port " + nServerPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One discovery pass in local mode. It asks SLP for matching services, adds each valid one
	 * through an AddRAIDThread, then prunes tree entries that were not seen and reports the count
	 * on the status bar.
	 */
	class RunDiscover extends Thread {
		private QCentral parent;

		public RunDiscover(QCentral parent) {
			this.parent = parent;
		}

		public void run() {
			int cnt = 0;

			try {
				// Internationalization
				ResourceBundle res = ResourceBundle.getBundle("unnamed.Res", Locale
						.getDefault());

				long enumerationStart = 0;
				long enumerationStop = 0;

				// Sets up log4j console output and raises the root level to WARN to quiet the SLP
				// library's logging.
				BasicConfigurator.configure();
				Category.getRoot().setPriority(Priority.WARN);

				// Initialize the ServiceLocationManager with the trace
				// settings
				Properties p = new Properties();
				// Message, registration and DA-traffic tracing follow the debug.slp property,
				// while dropped-message tracing is always on.
				if (Boolean.valueOf(System.getProperty("debug.slp"))) {
					p.put("net.slp.traceDATraffic", "true");
					p.put("net.slp.traceMsg", "true");
					p.put("net.slp.traceReg", "true");
				} else {
					p.put("net.slp.traceDATraffic", "false");
					p.put("net.slp.traceMsg", "false");
					p.put("net.slp.traceReg", "false");
				}
				p.put("net.slp.traceDrop", "true");
				ServiceLocationManager.init(p);

				// Get the Default (Java standard) Locator.
				Locator locator = ServiceLocationManager
						.getLocator(Locale.getDefault());

				// There may be more than one scope
				// They are to be passed as a vector
				Vector scopes = new Vector();
				// Only the "default" scope is searched. findServices takes the scope list as a
				// Vector.
				scopes.add("default");

				// an empty string not to pose any constraints on the
				// attributes
				String query = "";

				if (DEBUG) {
					System.out.println("Start discovering");
					enumerationStart = System.currentTimeMillis();
				}

				// Only the first pass blocks the window with the busy glass pane.
				if (firstDiscover) {
					setGlassPaneEnabled(true);
				}

				List threadList = new ArrayList();

				ServiceLocationEnumeration slpEnum = locator.findServices(
						new ServiceType("service:raid." + "001378"), scopes,
						query);
				while (slpEnum.hasMoreElements()) {
					ServiceURL foundService = (ServiceURL) slpEnum
							.nextElement();

					if (DEBUG) {
						System.out.println("\t" + foundService);
					}

					// One thread per found service fetches its attributes in parallel. All of them
					// are joined before pruning, so every target of this pass is marked scanned
					// first.
					Thread thread = new Thread(new AddRAIDThread(parent,
							foundService, locator, scopes));
					thread.start();
					threadList.add(thread);
				}

				for (int i = 0; i < threadList.size(); i++) {
					Thread thread = (Thread) threadList.get(i);
					thread.join();
				}
				threadList.clear();

				slpEnum.destroy();

				// Delete missing target

				int count = m_sysTreePane.getMacListSize();
				List<String> removeList = new ArrayList<String>();
				removeList.clear();

				for (int i = 0; i < count; i++) {
					String strMac = m_sysTreePane.getMacByIdx(i);

					if (!m_sysTreePane.isTargetScanned(strMac)) {
						m_sysTreePane.removeNodeFromParent(strMac);
						removeList.add(strMac);

						if (DEBUG) System.out.println("Remove target: " + strMac);
					}
				}
				m_sysTreePane.clearTargetScanList();

				for (int i = 0; i < removeList.size(); i++) {
					m_sysTreePane.removeMacFromList(removeList.get(i));
				}

				if (DEBUG) {
					enumerationStop = System.currentTimeMillis();
					System.out.println("Discover completed in: "
							+ (enumerationStop - enumerationStart) / 1000
							+ " sec. \n");
				}

				// The busy pane is cleared only when the pass reaches this point.
				if (firstDiscover) {
					setGlassPaneEnabled(false);
					firstDiscover = false;
				}

				// Sort target tree node
				m_sysTreePane.sortTreeNode();

				// Calculate discover RAID count
				cnt = m_sysTreePane.rootNode.getChildCount();

				// Set up the pattern and the formats.
				double[] limits = { 0, 1, 2 };

				String none = res.getString("NoneFindMsg");
				String one = res.getString("OneFindMsg");
				String many = res.getString("ManyFindMsg");

				String[] formats = { none, one, many };

				// Create an instance of ChoiceFormat specifying the patterns.
				ChoiceFormat cf = new ChoiceFormat(limits, formats);

				// Create an instance MessageFormat that will format the
				// output.
				MessageFormat mf = new MessageFormat("{0}");

				Object[] messageArgs = { new Integer(cnt) };
				mf.setFormats(new Format[] { cf });

				m_statusBar.setText(mf.format(messageArgs));

			} catch (Exception e) {
				e.printStackTrace();

				m_statusBar.setText("Exception occur !");

				// Any failure in a pass shows a status message and ends the program with code 1.
				System.exit(1);
			} finally {
				// If the pass leaves no selection, the first row is selected and shown. update()
				// returns early if that row is also empty.
				if (m_sysTreePane.getSelectedUserObject() == null) {
					m_sysTreePane.setSelectedRow(0);

					TargetInfo nodeInfo = m_sysTreePane
							.getSelectedUserObject();
					update(nodeInfo);
				}
			}
		}
	}

	/**
	 * Builds a TargetInfo for one SLP service from its attributes and adds it to the tree unless
	 * the product filter rejects it.
	 */
	class AddRAIDThread extends Thread {
		private ServiceURL m_foundService;
		private Locator m_locator;
		private Vector m_scopes;
		private QCentral parent;

		public AddRAIDThread(QCentral parent, ServiceURL foundService,
				Locator locator, Vector scopes) {
			m_foundService = foundService;
			m_locator = locator;
			m_scopes = scopes;

			this.parent = parent;
		}

		public void run() {
			try {
				TargetInfo target = new TargetInfo(parent, m_foundService
						.getHost());

				String strVendor = "";
				String strModel = "";

				ServiceLocationEnumeration slpEnum = m_locator.findAttributes(
						m_foundService, m_scopes, new Vector());
				while (slpEnum.hasMoreElements()) {
					String strTmp = "";
					ServiceLocationAttribute slpAttribute = (ServiceLocationAttribute) slpEnum
							.nextElement();

					// The host is assigned again on every attribute, so the IP is set even when no
					// attribute matches.
					target.m_IP = m_foundService.getHost();
					String strAttr = slpAttribute.getId();
					if (strAttr.equals("vendor")) {
						strTmp = slpAttribute.getValues().toString();
						// The value list prints with square brackets, and the first and last
						// characters are cut. For example "[UNIFIED]" becomes "UNIFIED".
						strVendor = strTmp.substring(1, strTmp.length() - 1);
					} else if (strAttr.equals("model")) {
						strTmp = slpAttribute.getValues().toString();
						strModel = strTmp.substring(1, strTmp.length() - 1);
					} else if (strAttr.equals("type")) {
						strTmp = slpAttribute.getValues().toString();
						String type = strTmp.substring(1, strTmp.length() - 1);

						// Any type other than "UNIFIED" is treated as SAN. Without a type
						// attribute, m_type keeps whatever TargetInfo's constructor set.
						if (type.equals("UNIFIED")) {
							target.m_type = ManagedType.UNIFIED;
						} else {
							target.m_type = ManagedType.SAN;
						}
					} else if (strAttr.equals("hostname")) {
						strTmp = slpAttribute.getValues().toString();
						target.m_hostname = strTmp.substring(1, strTmp.length() - 1);
					} else if (strAttr.equals("product")) {
						strTmp = slpAttribute.getValues().toString();
						target.m_product = strTmp.substring(1, strTmp.length() - 1);
					} else if (strAttr.equals("version")) {
						strTmp = slpAttribute.getValues().toString();
						target.m_version = strTmp.substring(1, strTmp.length() - 1);
					} else if (strAttr.equals("mac")) {
						strTmp = slpAttribute.getValues().toString();
						target.m_Mac = strTmp.substring(1, strTmp.length() - 1);
					}
				}
				slpEnum.destroy();

				// UNIFIED targets skip the filter; any other target is added only if targetFilter
				// accepts its vendor, model and product.
				if (target.m_type != ManagedType.UNIFIED
						&& !targetFilter.validProduct(strVendor, strModel,
								target.m_product)) {
					return;
				}
				m_sysTreePane.addObject(null, target, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lets other classes register a target with the event table model under the given IP.
	 */
	public void addOnlineEvent(String strIP, TargetInfo nodeInfo) {
		EventTablePane model = (EventTablePane) m_eventTable.getModel();
		model.addEventListener(strIP, nodeInfo);
	}

	public static void setStatusBarText(String text) {
		m_statusBar.setText(text);
	}

	/**
	 * Index 0 of the NAS tab set is NWP_SUMMARY.
	 */
	public void setDefaultSelectedTab() {
		m_jtpNasWork.setSelectedIndex(0);
	}

	/**
	 * Clears NAS tab state that belongs to the previous target: the shares view, the summary
	 * monitor, the configuration panel and the event table.
	 */
	public void resetNasSubPanel() {
		// Shares Tab
		m_sharesTabN.clear();

		// Summary Tab
		m_summaryTabN.stopMonitor();

		m_configTabN.resetPanel();

		// Event Tab
		m_evtTabN.deleteEventTable();
	}

	/**
	 * Handles every toolbar button and menu item. Toolbar buttons are told apart by action
	 * command; menu items by comparing the event source with the item fields (About is the
	 * exception, matched by its action command). Most actions work on the tree's selected target
	 * and assume one exists.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if (e.getSource() instanceof JButton) {
			if (("Toolbar:replica").equals(actionCommand)) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				ReplicaCreateWizard dlg = new ReplicaCreateWizard((Frame) null,
						true, nodeInfo);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					selectWorkPane(WP_CONFIG);
					selectWorkConfigPane(WCP_VOLUME_QREP, dlg.vdName);
				}
			} else if (("Toolbar:snap").equals(actionCommand)) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				VdSetSchedExDialog dlg = new VdSetSchedExDialog((Frame) null,
						true, m_server, nodeInfo);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					selectWorkPane(WP_CONFIG);
					selectWorkConfigPane(WCP_VOLUME_VD, dlg.vdName);
				}
			} else if (("Toolbar:clone").equals(actionCommand)) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				VdSetCloneExDialog dlg = new VdSetCloneExDialog((Frame) null,
						true, m_server, nodeInfo);
				if (dlg.showDialog() == JOptionPane.OK_OPTION) {
					selectWorkPane(WP_CONFIG);
					selectWorkConfigPane(WCP_VOLUME_VD, dlg.vdName);
				}
			} else if (("Toolbar:refresh").equals(actionCommand)) {
				// Forces a snapshot refresh, starts it at once, and keeps the button disabled with
				// the busy pane up. update() does not re-enable the button while
				// forceSnapshotRefresh stays true.
				forceSnapshotRefresh = true;

				QCentral.startRefresh(0); // Refresh right now

				QCentral.setRefreshBtnEnabled(false);

				QCentral.setGlassPaneEnabled(true);
			} else {
				System.out.println(e);
			}
		} else if (e.getSource() instanceof JMenuItem) {
			if ((JMenuItem) e.getSource() == m_jmiDownloadMib) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				// The suggested file name is "<product>-<build>.mib".
				String fileName = String.format("%s-%s.mib", nodeInfo
						.getProductName(), nodeInfo.getBuildVersion());

				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("Download MIB File");
				fc
						.addChoosableFileFilter(new MyFileFilter(
								"MIB file (*.mib)", "mib"));
				// Turning off the accept-all filter leaves only the MIB filter in the chooser.
				fc.setAcceptAllFileFilterUsed(false);
				fc.setSelectedFile(new File(fileName));

				// Show save dialog
				int returnVal = fc.showSaveDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File theFile = fc.getSelectedFile();

					// An extension is appended only when the chosen name has none. For example
					// "report" becomes "report.mib", while "report.txt" is kept as is.
					String extension = FileUtils.getExtension(theFile);
					if (extension == null)
						theFile = new File(theFile + ".mib");

					boolean bDownload = false;

					if (theFile.exists()) {
						String confirmMsg = theFile.getAbsolutePath()
								+ " is already exist.\nDo you want to replace it?";
						Object[] options = { m_res.getString("Yes"),
								m_res.getString("No") };
						// Overwriting an existing file needs an explicit Yes; No is the default
						// button.
						int answer = JOptionPane.showOptionDialog(this,
								confirmMsg, strProgName,
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[1]);

						if (answer == JOptionPane.YES_OPTION) {
							// Save file
							bDownload = true;
						}
					} else {
						bDownload = true;
					}

					if (bDownload) {
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						InputStream is;

						// The MIB is fetched through m_server for every target type.
						try {
							is = m_server.system.downloadMIB(nodeInfo.getIP(),
									nodeInfo.getLoginUserName(), nodeInfo
											.getLoginPassword());

							try {
								FileUtils.writeToFile(theFile.toString(), is, false);
							} catch (IOException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
						} catch (QResponseException ex) {
							String message = ex.getMessage();
							JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			} else if ((JMenuItem) e.getSource() == m_jmiDownloadSysInfo) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				String fileName = String.format("%s-%s.tar.gz", nodeInfo
						.getProductName(), nodeInfo.getBuildVersion());

				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("Download System Information");
				fc.addChoosableFileFilter(new MyFileFilter(
						"Archive file (*.tar.gz)", "gz"));
				fc.setAcceptAllFileFilterUsed(false);
				fc.setSelectedFile(new File(fileName));

				// Show save dialog
				int returnVal = fc.showSaveDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File theFile = fc.getSelectedFile();

					String extension = FileUtils.getExtension(theFile);
					if (extension == null)
						theFile = new File(theFile + ".tar.gz");

					boolean bDownload = false;

					if (theFile.exists()) {
						String confirmMsg = theFile.getAbsolutePath()
								+ " is already exist.\nDo you want to replace it?";
						Object[] options = { m_res.getString("Yes"),
								m_res.getString("No") };
						int answer = JOptionPane.showOptionDialog(this,
								confirmMsg, strProgName,
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[1]);

						if (answer == JOptionPane.YES_OPTION) {
							// Save file
							bDownload = true;
						}
					} else {
						bDownload = true;
					}

					if (bDownload) {
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						InputStream is = null;

						// Both clients' read timeouts are set to 60000 after the download,
						// whatever they were before.
						int curReadTimeout = 60000;
						try {
							// The client is chosen by type, and the timeout is raised on its
							// system component for the long archive download.
							if (nodeInfo.getType() == ManagedType.SAN) {
								m_server.system.setReadTimeout(300000);

								is = m_server.system.downloadSysInfo(nodeInfo
										.getIP(), nodeInfo
										.getLoginUserName(), nodeInfo
										.getLoginPassword());
							} else {
								m_nasServer.system.setReadTimeout(300000);

								is = m_nasServer.system.downloadSysInfo(
										nodeInfo.getIP(), nodeInfo
												.getLoginUserName(), nodeInfo
												.getLoginPassword());
							}

							try {
								if (is != null) {
									FileUtils.writeToFile(theFile.toString(), is, false);
								}
							} catch (IOException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
						} catch (QResponseException ex) {
							String message = ex.getMessage();
							JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} catch (com.calronia.nas.QResponseException ex) {
							String message = ex.getMessage();
							JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

							m_server.system.setReadTimeout(curReadTimeout);
							m_nasServer.system.setReadTimeout(curReadTimeout);
						}
					}
				}
			} else if ((JMenuItem) e.getSource() == m_jmiImpConf) {
				final TargetInfo nodeInfo = m_sysTreePane
						.getSelectedUserObject();

				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(res.getString("imp_file"));
				fc.addChoosableFileFilter(new MyFileFilter(
						"Configuration file (*.csv)", "csv"));
				fc.setAcceptAllFileFilterUsed(false);

				// Show open dialog
				int returnVal = fc.showOpenDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					Object[] options = { res.getString("Yes"),
									res.getString("No") };
		
					int answer = JOptionPane.showOptionDialog(
							this,
							"It might take a while to import configuration file, please wait and make any further operation until the new configuration is effective.\nContinue ?",
							res.getString("imp_file"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[1]);

					if (answer == JOptionPane.YES_OPTION) {
						final File file = fc.getSelectedFile();
						
						try	{
							// The file is read whole on the event thread; only the upload runs on
							// a separate thread.
							InputStream in = new FileInputStream(file);
							int file_len = (int) file.length(); 
							
							byte[] buf = new byte[file_len];
							int bytes_read = in.read(buf);
							
							if (bytes_read != file_len)
								System.out.println("Exception: bytes_read != file_len");
							in.close();
							
							Thread thread = new Thread(new Runnable() {
								public void run() {
									try	{
										// The upload passes the file name, the raw bytes and the
										// admin-group flag from login.
										Document doc = m_server.system.importConfig(nodeInfo.getIP(), 
												nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
												file.getName(), buf, isAdminGroup);
										
										if (doc != null) {
											int retCode = XmlUtils.getErrCode(doc);
											String strMsg = null;
											int messageType = JOptionPane.ERROR_MESSAGE;
											
											if (retCode == 0) {
												messageType = JOptionPane.INFORMATION_MESSAGE;
												strMsg = res.getString("cfg_imported");
											}
											
											if (strMsg != null) {
												JOptionPane.showMessageDialog(null,
														strMsg, nodeInfo.getIP(),
														messageType);
											} else {
												JOptionPane.showMessageDialog(null,
														XmlUtils.getErrMsg(doc),
														nodeInfo.getIP(),
														JOptionPane.ERROR_MESSAGE);
											}
										}
									} catch (QResponseException ex)	{
										// An exception carrying error code 1102 is reported as a
										// completed import instead of an error.
										if (ex.getErrorCode() == 1102) {
											JOptionPane.showMessageDialog(
													null,
													"Import completed!",
													nodeInfo.getIP(),
													JOptionPane.INFORMATION_MESSAGE);
										} else {
											JOptionPane.showMessageDialog(
														null,
														ex.getMessage(),
														nodeInfo.getIP(),
														JOptionPane.ERROR_MESSAGE);
										}
									}
								}
							});
							thread.start();

						} catch (FileNotFoundException ex) {
							// An empty exception message is replaced by the upg_ng_13 text.
							String strMsg = (ex.getMessage().length() > 0) ? 
									ex.getMessage() : res.getString("upg_ng_13");
							JOptionPane.showMessageDialog(null,
									strMsg,
									res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
						} catch (Exception ex) {
							System.out.println(ex);
						}
					}
				}
			} else if ((JMenuItem) e.getSource() == m_jmiExpConf) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				Calendar cal = java.util.Calendar.getInstance();
				// The suggested name is "CONFIG-<system name>-<yyyyMMdd-HHmmss>.csv", using the
				// local clock.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
				String fileName = String.format("CONFIG-%s-%s.csv", nodeInfo
						.getSystemName(), sdf.format(cal.getTime()));
				
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle(res.getString("exp_file"));
				fc.addChoosableFileFilter(new MyFileFilter(
						"Configuration file (*.csv)", "csv"));
				fc.setAcceptAllFileFilterUsed(false);
				fc.setSelectedFile(new File(fileName));

				// Show save dialog
				int returnVal = fc.showSaveDialog(this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File theFile = fc.getSelectedFile();

					String extension = FileUtils.getExtension(theFile);
					if (extension == null)
						theFile = new File(theFile + ".csv");

					boolean bExport = false;
					if (theFile.exists()) {
						String confirmMsg = theFile.getAbsolutePath()
								+ " is already exist.\nDo you want to replace it?";
						Object[] options = { m_res.getString("Yes"),
								m_res.getString("No") };
						int answer = JOptionPane.showOptionDialog(this,
								confirmMsg, strProgName,
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[1]);

						if (answer == JOptionPane.YES_OPTION) {
							// Save file
							bExport = true;
						}
					} else {
						bExport = true;
					}
					
					if (bExport) {
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						InputStream is;
						
						try {
							is = m_server.system.exportConfig(nodeInfo.getIP(),
									nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), isAdminGroup);
							try {
								FileUtils.writeToFile(theFile.toString(), is, false);
							} catch (IOException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							}
							
						} catch (QResponseException ex) {
							String message = ex.getMessage();
							JOptionPane.showMessageDialog(null, message, res.getString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			} else if ((JMenuItem) e.getSource() == m_jmiExit) {
				// Same rule as closing the window. With saved logins in local mode, the user may
				// forget them and the program then exits; otherwise a plain exit confirmation is
				// shown.
				if (!bEnableQCentralSrv && loginMap.size() > 0) {
					String nasString = res.getNasString("logout_all_msg");
					int selectedValue = JOptionPane.showConfirmDialog(null,
							nasString, res.getNasString("logout_all_title"),
							JOptionPane.YES_NO_OPTION);
					if (selectedValue == JOptionPane.YES_OPTION) {
						File file = new File(path + "QCentral.passwd");
						if (file.exists())
							// delete the file
							file.delete();
					}

					dispose();
					System.exit(0);
				} else {
					Object[] options2 = { m_res.getString("Yes"),
							m_res.getString("No") };
					int answer = JOptionPane.showOptionDialog(QCentral.this, m_res
							.getString("ExitConfirmMsg"), strProgName,
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options2,
							options2[1]);

					if (answer == JOptionPane.YES_OPTION) {
						dispose();
						System.exit(0);
					}
				}
			} else if ((JMenuItem) e.getSource() == m_jmiViewOverN) {
				// The main NAS tab must be selected first, because selectNasSubPane acts on
				// whatever NAS tab is currently selected.
				selectNasMainPane(NWP_SUMMARY);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiViewUtilN) {
				selectNasMainPane(NWP_SUMMARY);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEventN) {
				selectNasMainPane(NWP_EVENT);
			} else if ((JMenuItem) e.getSource() == m_jmiWizardQuickN) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();

				QuickInstallWizardN dlg = new QuickInstallWizardN((Frame) null,
						true, nodeInfo);
				dlg.showDialog();
			} else if ((JMenuItem) e.getSource() == m_jmiConfigPdN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigSmartN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigPoolN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(2);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigZfsN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(3);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigSnapN) {
				// The snapshot page is sub-tab 5 and the logical-unit page is sub-tab 4, the
				// reverse of their menu order.
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(5);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigLunN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(4);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigUserN) {
				selectNasMainPane(NWP_ACCOUNT);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigGroupN) {
				selectNasMainPane(NWP_ACCOUNT);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigSharesN) {
				selectNasMainPane(NWP_SHARES);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigDirN) {
				selectNasMainPane(NWP_SHARES);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiCifsServiceN) { // service
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiNfsServiceN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiAfpServiceN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(2);
			} else if ((JMenuItem) e.getSource() == m_jmiFtpServiceN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(3);
			} else if ((JMenuItem) e.getSource() == m_jmiWebDAVServiceN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(4);
			} else if ((JMenuItem) e.getSource() == m_jmiIscsiServiceN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(5);
			} else if ((JMenuItem) e.getSource() == m_jmiConnectionN) {
				selectNasMainPane(NWP_DATA_SERVICES);
				selectNasSubPane(6);
			} else if ((JMenuItem) e.getSource() == m_jmiDirectoryServicesN) {
				selectNasMainPane(NWP_DIRECTORY_SERVICES);
			} else if ((JMenuItem) e.getSource() == m_jmiAmazonS3) {
				selectNasMainPane(NWP_BACKUP_SERVICES);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiReplication) {
				selectNasMainPane(NWP_BACKUP_SERVICES);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiAntiVirus) {
				selectNasMainPane(NWP_ANTIVIRUS);
				selectNasSubPane(0);
			} else if ((JMenuItem) e.getSource() == m_jmiVirusReport) {
				selectNasMainPane(NWP_ANTIVIRUS);
				selectNasSubPane(1);
			} else if ((JMenuItem) e.getSource() == m_jmiSummary) {
				selectWorkPane(WP_SUMMARY);
			} else if ((JMenuItem) e.getSource() == m_jmiConfigNicN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(ConfigWorkTabN.COMP_NIC_CONFIG);
			} else if ((JMenuItem) e.getSource() == m_jmiSystem
					|| (JMenuItem) e.getSource() == m_jmiConfigSystemN) {
				// One handler serves both the SAN System item and the UNIFIED System Settings
				// item. The selected target's type decides which tab set is used.
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();

				if (nodeInfo.getType() == ManagedType.UNIFIED) {
					selectNasMainPane(NWP_CONFIG);
					selectNasSubPane(ConfigWorkTabN.COMP_SYSTEM_CONFIG);
				} else {
					selectWorkPane(WP_CONFIG);
					selectWorkConfigPane(WCP_SYSTEM);
				}
			} else if ((JMenuItem) e.getSource() == m_jmiViewiScsiEntity) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ISCSI_ENTITY);
			} else if ((JMenuItem) e.getSource() == m_jmiViewiScsiNic) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ISCSI_NIC);
			} else if ((JMenuItem) e.getSource() == m_jmiViewiScsiNode) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ISCSI_NODE);
			} else if ((JMenuItem) e.getSource() == m_jmiViewiScsiSession) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ISCSI_SESSION);
			} else if ((JMenuItem) e.getSource() == m_jmiViewiScsiUser) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ISCSI_USER);
			} else if ((JMenuItem) e.getSource() == m_jmiViewFcPort) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_FCP_PORT);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolPd) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_PD);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolSmart) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_SMART);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolRg) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_RG);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolVd) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_VD);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolQrep) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_QREP);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolSnap) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_SNAP);
			} else if ((JMenuItem) e.getSource() == m_jmiViewVolLun) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_VOLUME_LUN);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEncHwMonitor) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ENC_HWMONITOR);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEncHwMonitorN) {
				selectNasMainPane(NWP_CONFIG);
				// These sub-pane codes are passed to the NAS configuration tab as literal numbers.
				selectNasSubPane(131072);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEncUps) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ENC_UPS);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEncUpsN) {
				selectNasMainPane(NWP_CONFIG);
				selectNasSubPane(131073);
			} else if ((JMenuItem) e.getSource() == m_jmiViewEncSes) {
				selectWorkPane(WP_CONFIG);
				selectWorkConfigPane(WCP_ENC_SES);
			} else if ((JMenuItem) e.getSource() == m_jmiSysFwSync) {
				doFwSync(m_sysTreePane.getSelectedUserObject());
			} else if ((JMenuItem) e.getSource() == m_jmiSysResetDef) {
				doResetToDef(m_sysTreePane.getSelectedUserObject());
			} else if ((JMenuItem) e.getSource() == m_jmiSysRebootShutdown) {
				doRebootShutdown(m_sysTreePane.getSelectedUserObject());
			} else if ((JMenuItem) e.getSource() == m_jmiSysAuthenticate) {
				doAuthentication(m_sysTreePane.getSelectedUserObject());
			} else if ((JMenuItem) e.getSource() == m_jmiSysDeauthorize) {
				doDeauthorize(m_sysTreePane.getSelectedUserObject());
			} else if ((JMenuItem) e.getSource() == m_jmiAdvChangeOpMode) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				int mode;
				String confirmMsg;

				// An op mode of "D" switches to mode 0 (single); any other value switches to mode
				// 1 (dual).
				if (nodeInfo.getOpMode().equals("D")) {
					mode = 0; // Single mode
					confirmMsg = "Sure to change controller operation mode to 'SINGLE' mode?";
				} else {
					mode = 1; // Dual mode
					confirmMsg = "Sure to change controller operation mode to 'DUAL' mode?";

				}

				Object[] options = { res.getString("Yes"), res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this, confirmMsg,
						"Change Operation Mode", JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);
				try {
					if (answer == JOptionPane.YES_OPTION) {
						Document docRet = m_server.ems.setOpMode(nodeInfo
								.getIP(), nodeInfo.getLoginUserName(), nodeInfo
								.getLoginPassword(), mode);

						if (docRet != null) {
							if (XmlUtils.getErrCode(docRet) == 0) {
								nodeInfo.updateData(docRet);
								update(nodeInfo);

								String errMsg = XmlUtils.getErrMsg(docRet);
								// On success, the reply's message text is shown as information.
								JOptionPane.showMessageDialog(this,
										errMsg,
										res.getString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
							} else {
								String errMsg = XmlUtils.getErrMsg(docRet);
								JOptionPane.showMessageDialog(this,
										errMsg,
										res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				} catch (QResponseException ex) {
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(this, message, res.getString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
				}
			} else if ((JMenuItem) e.getSource() == m_jmiAdvQrepLicense) {
				TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
				UpdateLicenseDialog dlgUpdateLicense = new UpdateLicenseDialog(
						(Frame) null, true, m_server, nodeInfo);
				dlgUpdateLicense.showDialog();
			} else if ("About".equals(actionCommand)) {// About
				Object[] options = { m_res.getString("OK") };
				JOptionPane.showOptionDialog(QCentral.this,
						strAboutMsg,
						strAboutTitle,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
			} else {
				// Menu items with no matching branch are only printed.
				System.out.println(e);
			}
		}
	}

	public static void main(String args[]) {
		// The first argument "acl" selects server-login mode; any other or no argument selects
		// local discovery.
		if (args.length > 0 && args[0].equals("acl")) {
			bEnableQCentralSrv = true;
		} else {
			bEnableQCentralSrv = false;
		}

		// A second copy is refused before any window is built.
		if (!AppLock.setLock("QCentral")) {
			JOptionPane.showMessageDialog(null,
							"Another instance of this application is already running.",
							"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		// The constructor already makes the frame visible, so title, size, icon and centering are
		// applied to a window that is already on screen.
		QCentral frame = new QCentral();
		frame.setTitle(strProgName);
		frame.setSize(new Dimension(1050, 768));

		BufferedImage image = null;
		try {
			// icon.gif is resolved relative to this class's package. A missing icon only prints a
			// trace.
			image = ImageIO.read(frame.getClass().getResource("icon.gif"));
			frame.setIconImage(image);
		} catch (Exception e) {
			e.printStackTrace();
		}

		frame.setLocationRelativeTo(null);
	}

	/**
	 * Requires a selected target; a null selection is not handled here.
	 */
	public static ManagedType getSelectedManagedType() {
		TargetInfo selectedNodeInfo = m_sysTreePane.getSelectedUserObject();
		return selectedNodeInfo.getType();
	}

	public static void selectNasMainPane(int index) {
		m_jtpNasWork.setSelectedIndex(index);
	}

	public static void selectNasSubPane(int index) {
		selectNasSubPane(index, null);
	}

	/**
	 * Forwards the request to whichever NAS tab is selected, so callers pick the main tab first
	 * with selectNasMainPane.
	 */
	public static void selectNasSubPane(int index, Object element) {
		// get tab panel
		ConfigTabPanel configTab = (ConfigTabPanel) m_jtpNasWork
				.getSelectedComponent();
		// tell tab panel to change sub tab pane.
		configTab.selectSubTab(index, element);
		return;
	}

	public static void selectWorkPane(int index) {
		m_jtpWork.setSelectedIndex(index);
	}

	public static void selectWorkConfigPane(int index) {
		selectWorkConfigPane(index, null);
	}

	/**
	 * Shows one SAN configuration page. The page's group tabs are rebuilt if its group differs
	 * from the current one, then the page is selected and, when element is given, that element is
	 * selected in it.
	 */
	public static void selectWorkConfigPane(int index, Object element) {
		int mainIndex, subIndex;

		mainIndex = index >> 16;
		subIndex = index & 0xffff;

		updateConfigTabbedPane(index, false);

		// The element goes to the selected page, which updateConfigTabbedPane has just set to the
		// matching wcp.
		if (element != null) {
			ConfigTabPanel configTab = (ConfigTabPanel) m_jtpWorkConfig
					.getSelectedComponent();

			configTab.setSelectedElement(element);
		}
	}

	public static void setRefreshBtnEnabled(boolean enabled) {
		m_jbtnRefresh.setEnabled(enabled);
	}

	/**
	 * Acts only on a real change. While the pane is shown, redispatch is off; hiding it turns
	 * redispatch back on.
	 */
	public static void setGlassPaneEnabled(boolean enabled) {
		if (glassPane.isVisible() != enabled) {
			glassPane.setNeedToRedispatch(!enabled);
			glassPane.setVisible(enabled);
		}
	}

	/**
	 * The central refresh after any change to a target's data. The tree is always redrawn;
	 * everything else runs only for the selected target, setting menus, tabs and buttons from its
	 * type, activity and feature flags and refreshing the visible tab.
	 */
	public static void update(TargetInfo nodeInfo) {
		m_sysTreePane.updateTree();

		// For a null or unselected target only the tree changes, so background updates of other
		// targets leave the work panel alone.
		if (nodeInfo == null || nodeInfo != m_sysTreePane.getSelectedUserObject()) {
			return;
		}

		// Update main panel for NAS or SAN target
		if (nodeInfo.getType() == ManagedType.UNIFIED) {
			m_WorkPanel.removeAll();
			m_WorkPanel.add(m_jtpNasWork);
			m_WorkPanel.updateUI();
		} else {
			m_WorkPanel.removeAll();
			m_WorkPanel.add(m_jtpWork);
			m_WorkPanel.updateUI();
		}

		m_jmiDownloadMib.setEnabled(nodeInfo.isActive());
		m_jmiDownloadSysInfo.setEnabled(nodeInfo.isActive());
		m_jmiImpConf.setEnabled(nodeInfo.isActive());
		// Configuration import and export appear only for SAN targets.
		m_jmiImpConf.setVisible(nodeInfo.getType() == ManagedType.SAN);
		m_jmiExpConf.setEnabled(nodeInfo.isActive());
		m_jmiExpConf.setVisible(nodeInfo.getType() ==  ManagedType.SAN);
		configMenu.setEnabled(nodeInfo.isActive());
		wizardMenu.setEnabled(nodeInfo.isActive());
		viewMenu.setEnabled(nodeInfo.isActive());
		systemMenu.setEnabled(nodeInfo.isActive());
		advancedMenu.setEnabled(nodeInfo.isActive());
		m_jtpWork.setEnabledAt(WP_SUMMARY, nodeInfo.isActive());
		m_jtpWork.setEnabledAt(WP_CONFIG, nodeInfo.isActive());
		m_jtpWork.setEnabledAt(WP_EVENTLOG, nodeInfo.isActive());

		// Switch back to summary tab depending on the NAS target status
		if (nodeInfo.getType() == ManagedType.UNIFIED
				&& nodeInfo.getStatus() == 0) {
			m_jtpNasWork.setSelectedIndex(NWP_SUMMARY);
		}

		int tabCount = m_jtpNasWork.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			m_jtpNasWork.setEnabledAt(i, nodeInfo.isActive());
		}

		// Enable summary sub tabs only when the target is active
		m_summaryTabN.enableSubTab(nodeInfo.isActive());

		// For an inactive target, the SAN set returns to summary. For UNIFIED, the first sub-pane
		// of the selected NAS tab is shown and the summary monitor stops.
		if (!nodeInfo.isActive()) {
			m_jtpWork.setSelectedIndex(WP_SUMMARY);

			if (nodeInfo.getType() == ManagedType.UNIFIED) {
				selectNasSubPane(0);

				m_summaryTabN.stopMonitor();
			}

		} else {
			EventTablePane model = (EventTablePane) m_eventTable.getModel();
			model.addEventListener(nodeInfo.getIP(), nodeInfo);
		}

		// The iSCSI view needs both the WITH_ISCSI feature and a SAN target. The FCP view depends
		// only on WITH_FCP_ACL.
		iscsiViewSubMenu.setVisible(nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.getType() == ManagedType.SAN);
		fcViewSubMenu.setVisible(nodeInfo.is_sw_with("WITH_FCP_ACL"));
		m_jmiViewVolQrep.setEnabled(nodeInfo.isQReplicaEnabled());
		m_jmiAdvQrepLicense.setEnabled(nodeInfo.is_sw_with("WITH_QREPLICA"));
		encViewSubMenu.setVisible(nodeInfo.getType() ==  ManagedType.SAN);

		// Summary, view menu
		m_jmiSummary.setVisible(nodeInfo.getType() == ManagedType.SAN);
		summaryViewSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);

		// Summary & Event Log, view menu
		m_jmiViewEventN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		m_jmiSystem.setVisible(nodeInfo.getType() == ManagedType.SAN);
		sysConfigSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		configMenu.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		wizardMenu.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);

		poolConfigSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		accountConfigSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		sharesConfigSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		serviceConfigSubMenuN.setVisible(nodeInfo.getType() == ManagedType.UNIFIED);
		volumeViewSubMenu.setVisible(nodeInfo.getType() == ManagedType.SAN);

		m_jmiAdvChangeOpMode.setEnabled(nodeInfo.getType() == ManagedType.SAN);
		advancedMenu.setVisible(nodeInfo.getType() == ManagedType.SAN);

		// Targets with WITH_HAC also get the firmware-sync item. Upgrade, sync, reset and reboot
		// are disabled while any upgrade or sync is running.
		if (nodeInfo.is_sw_with("WITH_HAC")) {
			m_jmiSysFwSync.setVisible(true);

			if (nodeInfo.isUpgrading() || nodeInfo.isFwSyncing() || nodeInfo.isJbodUpgrading()) {
				upgradeSubMenu.setEnabled(false);
				m_jmiSysFwSync.setEnabled(false);
				m_jmiSysResetDef.setEnabled(false);
				m_jmiSysRebootShutdown.setEnabled(false);
			} else {
				upgradeSubMenu.setEnabled(true);
				m_jmiSysFwSync.setEnabled(true);
				m_jmiSysResetDef.setEnabled(true);
				m_jmiSysRebootShutdown.setEnabled(true);

				// Upgrade submenu
				List<String> encNameList = nodeInfo.getEncNameList();
				// Slots are shown up to the enclosure count plus one. With 2 enclosures, slots 0–2
				// are visible and slots 3–6 hidden.
				for (int i = 0; i < UPGRADE_ENC_CNT; i++) {
					if (i < encNameList.size() + 1) {
						m_jmiUpgradeEncArr[i].setVisible(true);
					} else {
						m_jmiUpgradeEncArr[i].setVisible(false);
					}
				}
			}
		} else {
			m_jmiSysFwSync.setVisible(false);

			if (nodeInfo.isUpgrading() || nodeInfo.isJbodUpgrading()) {
				upgradeSubMenu.setEnabled(false);
				m_jmiSysRebootShutdown.setEnabled(false);
			} else {
				upgradeSubMenu.setEnabled(true);
				m_jmiSysRebootShutdown.setEnabled(true);

				// Upgrade submenu
				List<String> encNameList = nodeInfo.getEncNameList();
				for (int i = 0; i < UPGRADE_ENC_CNT; i++) {
					if (i < encNameList.size() + 1) {
						m_jmiUpgradeEncArr[i].setVisible(true);
					} else {
						m_jmiUpgradeEncArr[i].setVisible(false);
					}
				}
			}
		}

		// This check sets the final state of the reset item, replacing any value set in the
		// branches above.
		if (nodeInfo.isResetToDef() || nodeInfo.isUpgrading()
				|| nodeInfo.isJbodUpgrading()) {
			m_jmiSysResetDef.setEnabled(false);
		} else {
			m_jmiSysResetDef.setEnabled(true);
		}

		m_jbtnRefresh.setEnabled(nodeInfo.isActive());
		// The replica button needs an active target, replication enabled, an available source
		// volume, an enabled replication port and a task list that is not full.
		m_jbtnReplica.setEnabled(nodeInfo.isActive() && nodeInfo.isQReplicaEnabled()
				&& nodeInfo.hasQRepAvailSrcVd()
				&& nodeInfo.isQReplicaPortEnabled()
				&& !nodeInfo.isQRepTaskFull());
		m_jbtnSnap.setEnabled(nodeInfo.isActive() && nodeInfo.hasQSnapAvailSrcVd());
		m_jbtnClone.setEnabled(nodeInfo.isActive()
				&& nodeInfo.isCloneSupported()
				&& nodeInfo.hasCloneAvailSrcVd()
				&& nodeInfo.hasCloneAvailDstVd());

		// SAN targets refresh the summary or configuration tab when it is showing. An event-log
		// tab is left to updateEventTab.
		if (nodeInfo.getType() == ManagedType.SAN) {
			int index = m_jtpWork.getSelectedIndex();
			if (index == WP_SUMMARY) { // Refresh summary tab
				SummaryTab summaryTab;
				summaryTab = (SummaryTab) m_jtpWork.getComponentAt(index);
				summaryTab.updateTab(nodeInfo);
			} else if (index == WP_CONFIG) {
				updateConfigTab(nodeInfo);
			}
		} else {
			// Update current tab content
			ConfigTabPanel configTab = (ConfigTabPanel) m_jtpNasWork.getSelectedComponent();
			configTab.updateTab(nodeInfo);

			// Quick wizard only for new nas product
			Map poolMap = nodeInfo.getPoolMap();
			if (poolMap.size() == 0) {
				m_jmiWizardQuickN.setEnabled(true);
			} else {
				m_jmiWizardQuickN.setEnabled(false);
			}
		}

		if (nodeInfo.isActive()) {
			// Enable refresh button
			if (!forceSnapshotRefresh) {
				QCentral.setRefreshBtnEnabled(true);
			}

			// The system map must hold a TimeZone entry for an active target, since toString is
			// called on it without a check.
			m_statusBar.setTime(nodeInfo.getSystemTimeInMillis(), nodeInfo
					.getSystemMap().get("TimeZone").toString());

			if (!bThreadUpdate)
				QCentral.setGlassPaneEnabled(false);
		} else {
			m_statusBar.clearTime();
		}
	}

	/**
	 * Shows the selected target's clock on the status bar, or clears it when no active target is
	 * selected.
	 */
	public void updateStatusTime() {
		TargetInfo nodeInfo = getTargetInfo();
		if (nodeInfo != null && nodeInfo.isActive()) {
			m_statusBar.setTime(nodeInfo.getSystemTimeInMillis(), nodeInfo
					.getSystemMap().get("TimeZone").toString());
		} else {
			m_statusBar.clearTime();
		}
	}

	/**
	 * The first call after http_authenticate's wait cursor restores the default cursor; later
	 * calls only run update.
	 */
	public void updateFromTargetInfo(TargetInfo nodeInfo) {
		update(nodeInfo);

		if (bFirst) {
			bFirst = false;

			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Drops the event model's connection entry for that IP.
	 */
	public void rmSocketFromList(String strIP) {
		EventTablePane eventModel = (EventTablePane) m_eventTable.getModel();
		eventModel.rmSocketFromList(strIP);
	}

	/**
	 * Refreshes the SAN event tab only while it is the one showing.
	 */
	public void updateEventTab(TargetInfo nodeInfo) {
		if (WP_EVENTLOG == m_jtpWork.getSelectedIndex()) {
			EventTab eventTab;
			eventTab = (EventTab) m_jtpWork.getComponentAt(WP_EVENTLOG);
			eventTab.updateTab(nodeInfo);
		}
	}

	/**
	 * Builds or refreshes the chassis tabs (one per enclosure) for the selected SAN target, then
	 * refreshes the configuration page tabs. A full rebuild is forced when the product or the
	 * enclosure list changes in a way that cannot be handled by appending or trimming tabs.
	 */
	public static void updateConfigTab(TargetInfo nodeInfo) {
		if (nodeInfo == null) {
			System.out.println("WARNING! updateConfigTab: nodeInfo is NULL.");
			return;
		}

		Layout localLayout = nodeInfo.getLayoutByEnc(0);
		// A drive layout with zero rows or columns for enclosure 0 removes all chassis tabs and
		// forces the page tabs to rebuild.
		if (localLayout.getPdRow() == 0 || localLayout.getPdCol() == 0) {
			// Clear chassis tab
			m_chassisPane.removeAll();

			// Update configuration tab
			updateConfigTabbedPane(true);

			return;
		}

		boolean bNeedChange = false;
		String productName = nodeInfo.getProductName();

		// P300Q
		if (productName.equals("P300H")) {
			if (localLayout.getPdRow() == 3 && localLayout.getPdCol() == 4) {
				productName = "P300Q-D212";
			} else if (localLayout.getPdRow() == 4 && localLayout.getPdCol() == 6) {
				productName = "P300Q-D224";
			} else if (localLayout.getPdRow() == 4 && localLayout.getPdCol() == 4) {
				productName = "P300Q-D316";
			} else if (localLayout.getPdRow() == 6 && localLayout.getPdCol() == 4) {
				productName = "P300Q-D424";
			}
		}

		if (currentProductName.equals(productName)) {
			if (QCentral.DEBUG) System.out.println("updateConfigChassisView, " + System.currentTimeMillis() / 1000);

			// Do not add changeListener to avoid redundant refresh
			List<String> encNameList = nodeInfo.getEncNameList();

			// An unchanged enclosure list only refreshes the selected chassis tab.
			if (!Utils.isEqual(encNameList, curEncNameList)) {
				// When the new list is not a prefix-compatible change of the old one (per
				// Utils.isEqualPrefix), all chassis tabs are rebuilt.
				if (!Utils.isEqualPrefix(encNameList, curEncNameList)) {
					bNeedChange = true;
					curEncNameList = encNameList;

					// The listener is detached while tabs are added so each insertion does not
					// fire a chassis refresh.
					m_chassisPane.removeChangeListener(chassisTabChangeListener);
					m_chassisPane.removeAll();

					for (int encID = 0; encID < curEncNameList.size(); encID++) {
						Layout layout = nodeInfo.getLayoutByEnc(encID);
						m_chassisPane.add(new ChassisTabPanel(encID,
								currentProductName,
								layout,
								m_server,
								nodeInfo), TargetInfo.getEncShortName(encID));
					}

					// Add change listener
					m_chassisPane.addChangeListener(chassisTabChangeListener);
				} else {
					bNeedChange = true;
					curEncNameList = encNameList;

					// More enclosures than tabs: only the new enclosures get tabs, starting at the
					// current tab count.
					if (m_chassisPane.getTabCount() < curEncNameList.size()) {
						m_chassisPane.removeChangeListener(chassisTabChangeListener);

						for (int encID = m_chassisPane.getTabCount(); encID < curEncNameList.size(); encID++) {
							Layout layout = nodeInfo.getLayoutByEnc(encID);
							System.out.println("Add ENC: " + encID);
							m_chassisPane.add(new ChassisTabPanel(encID, currentProductName, layout, m_server, nodeInfo),
											  TargetInfo.getEncShortName(encID));
						}

						// Add change listener
						m_chassisPane.addChangeListener(chassisTabChangeListener);
					} else if (m_chassisPane.getTabCount() > curEncNameList.size()) {
						// Remove tabs of enclosures that are no longer in the system
						int selectedIdx = m_chassisPane.getSelectedIndex();
						m_chassisPane.removeChangeListener(chassisTabChangeListener);

						int tabCnt = m_chassisPane.getTabCount();
						for (int i = tabCnt - 1; i >= curEncNameList.size(); i--) {
							m_chassisPane.remove(i);
						}

						m_chassisPane.addChangeListener(chassisTabChangeListener);

						if (selectedIdx >= m_chassisPane.getTabCount()) {
							selectedIdx = m_chassisPane.getTabCount() - 1;
						}
					}

					// Refresh selected chassis tab
					ChassisTabPanel chassisTab = (ChassisTabPanel) m_chassisPane.getSelectedComponent();
					if (chassisTab != null) {
						chassisTab.updateTab(nodeInfo);
					}
				}
			} else {
				// Refresh selected chassis tab
				ChassisTabPanel chassisTab = (ChassisTabPanel) m_chassisPane.getSelectedComponent();
				if (chassisTab != null) {
					chassisTab.updateTab(nodeInfo);
				}
			}
		} else {
			bNeedChange = true;
			currentProductName = productName;

			if (DEBUG) System.out.println("changeConfigChassisView: " + currentProductName + ", "
										  + System.currentTimeMillis() / 1000);

			curEncNameList = nodeInfo.getEncNameList();

			m_chassisPane.removeChangeListener(chassisTabChangeListener);
			m_chassisPane.removeAll();

			for (int encID = 0; encID < curEncNameList.size(); encID++) {
				Layout layout = nodeInfo.getLayoutByEnc(encID);
				m_chassisPane.add(new ChassisTabPanel(encID,
						currentProductName,
						layout,
						m_server,
						nodeInfo), TargetInfo.getEncShortName(encID));
			}

			// Add change listener
			m_chassisPane.addChangeListener(chassisTabChangeListener);
		}

		// Update configuration tab
		updateConfigTabbedPane(bNeedChange);
	}


	/**
	 * Refreshes the configuration pages on the page currently shown. Before any group is built
	 * (currentMainWCP 0), it uses defaultWCP, the volume group's disk page.
	 */
	public static void updateConfigTabbedPane(boolean bForceChange) {
		int wcp = 0;

		if (currentMainWCP != 0) {
			ConfigTabPanel configTab = (ConfigTabPanel) m_jtpWorkConfig
					.getSelectedComponent();
			wcp = configTab.getWcpValue();
		} else {
			wcp = defaultWCP;
		}

		updateConfigTabbedPane(wcp, bForceChange);
	}

	/**
	 * Ensures m_jtpWorkConfig holds the tab group encoded in index and selects the page whose wcp
	 * equals index. Within the same group without force, only that page is refreshed. Otherwise
	 * the group's tabs are rebuilt and the refresh comes from the change listener when the
	 * selection moves.
	 */
	public static void updateConfigTabbedPane(int index, boolean bForceChange) {
		int mainIndex, subIndex;
		mainIndex = index >> 16;
		subIndex = index & 0xffff;
		boolean needUpdate = false;
		TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();

		// Only update the current tab when the main pane is unchanged
		if (!bForceChange && mainIndex == currentMainWCP) {
			needUpdate = true;
		} else {
			// The listener is detached during the rebuild so that removing and adding tabs does
			// not call back into this method.
			QCentral.m_jtpWorkConfig.removeChangeListener(configTabChangeListener);
			QCentral.m_jtpWorkConfig.removeAll();

			// System
			if (mainIndex == WCP_MAIN_SYSTEM) {
				currentMainWCP = WCP_MAIN_SYSTEM;
				m_jtpWorkConfig.add(
						new SystemTab(WCP_SYSTEM, m_server, nodeInfo),
						res.getString("SystemConfig"));

			}
			// iSCSI
			else if (mainIndex == WCP_MAIN_ISCSI) {
				currentMainWCP = WCP_MAIN_ISCSI;
				m_jtpWorkConfig.add(
						new EntityTab(WCP_ISCSI_ENTITY, m_server, nodeInfo),
						res.getString("Entity_property"));
				m_jtpWorkConfig.add(
						new NicTab(WCP_ISCSI_NIC, m_server, nodeInfo),
						res.getString("NIC"));
				m_jtpWorkConfig.add(
						new NodeTab(WCP_ISCSI_NODE, m_server, nodeInfo),
						res.getString("Node"));
				m_jtpWorkConfig.add(
						new SessionTab(WCP_ISCSI_SESSION, m_server, nodeInfo),
						res.getString("iscsi_session"));
				m_jtpWorkConfig.add(
						new UserTab(WCP_ISCSI_USER, m_server, nodeInfo),
						res.getString("CHAP_account"));
			} else if (mainIndex == WCP_MAIN_FCP) {
				currentMainWCP = WCP_MAIN_FCP;
				m_jtpWorkConfig.add(
						new PortTab(WCP_FCP_PORT, m_server, nodeInfo),
						res.getString("fc_channel")); // Fibre
			} else if (mainIndex == WCP_MAIN_VOLUME) {
				currentMainWCP = WCP_MAIN_VOLUME;
				m_jtpWorkConfig.add(
						new PdTab(WCP_VOLUME_PD, m_server, nodeInfo),
						res.getString("PhysicalDisk"));
				m_jtpWorkConfig.add(
						new PdSmartTab(WCP_VOLUME_SMART, m_server, nodeInfo),
						res.getString("SMART"));
				m_jtpWorkConfig.add(
						new RgTab(WCP_VOLUME_RG, m_server, nodeInfo),
						res.getString("RaidGroup"));
				m_jtpWorkConfig.add(
						new VdTab(WCP_VOLUME_VD, m_server, nodeInfo),
						res.getString("VirtualDisk"));
				// Replication and snapshot pages are added only when the target supports them.
				// Pages are therefore found by wcp value below, not by position.
				if (nodeInfo.isQReplicaEnabled()) {
					m_jtpWorkConfig.add(
							new ReplicaTab(WCP_VOLUME_QREP, m_server,
									nodeInfo), res.getString("QReplica"));
				}

				if (nodeInfo.isSnapshotSupported()) {
					m_jtpWorkConfig.add(
							new SnapTab(WCP_VOLUME_SNAP, m_server, nodeInfo),
							res.getString("Snapshot"));
				}

				m_jtpWorkConfig.add(
						new LunTab(WCP_VOLUME_LUN, m_server, nodeInfo),
						res.getString("LogicalUnit"));
			} else if (mainIndex == WCP_MAIN_ENCLOSURE) {
				currentMainWCP = WCP_MAIN_ENCLOSURE;

				m_jtpWorkConfig.add(
						new HwMonitorTab(WCP_ENC_HWMONITOR, m_server, nodeInfo),
						res.getString("vol_temp"));
				m_jtpWorkConfig.add(
						new UpsTab(WCP_ENC_UPS, m_server, nodeInfo),
						res.getString("UPS"));
				m_jtpWorkConfig.add(
						new SesTab(WCP_ENC_SES, m_server, nodeInfo),
						res.getString("SES"));
			}

			// Add config tab listener
			QCentral.m_jtpWorkConfig.addChangeListener(configTabChangeListener);
		}

		// If no page carries the requested wcp (for example a replication page that was not
		// added), the selection is left as it is.
		int tabCnt = QCentral.m_jtpWorkConfig.getTabCount();

		for (int i = 0; i < tabCnt; i++) {
			ConfigTabPanel configTab = (ConfigTabPanel) QCentral.m_jtpWorkConfig
					.getComponentAt(i);

			if (configTab.getWcpValue() == index) {
				if (needUpdate)
					configTab.updateTab(nodeInfo);

				QCentral.m_jtpWorkConfig.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Any page switch by the user comes back through updateConfigTabbedPane(false), which
	 * refreshes the newly selected page within the same group.
	 */
	static class ConfigTabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent evt) {
			updateConfigTabbedPane(false);
		}
	}

	/**
	 * Switching chassis tabs refreshes the newly selected enclosure view for the selected target.
	 */
	static class ChassisTabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent evt) {
			TargetInfo nodeInfo = m_sysTreePane.getSelectedUserObject();
			JTabbedPane pane = (JTabbedPane) evt.getSource();
			ChassisTabPanel chassisTab;

			chassisTab = (ChassisTabPanel) pane.getSelectedComponent();

			if (chassisTab != null) {
				chassisTab.updateTab(nodeInfo);
			}
		}
	}

	/**
	 * Reuses one MessageDialog, replacing its title, icon and text, and then shows it.
	 */
	public void showMessage(String title, String message, Integer messageType) {
		if (m_dlgMsg != null) {
			m_dlgMsg.setMessage(title, message, messageType);
		} else {
			m_dlgMsg = new MessageDialog(title, message, messageType);
		}

		m_dlgMsg.setVisible(true);
	}

	/**
	 * Returns the tree's selection, which may be null when nothing is selected.
	 */
	public static TargetInfo getTargetInfo() {
		return m_sysTreePane.getSelectedUserObject();
	}
}
