/*
 * Shows one target's state in a Swing tab: seven hardware indicator icons, service status icons, a
 * pool table and a block of controller details. The constructor builds the whole layout once. The
 * create helpers assign the label fields as they build their panels, so those fields exist only
 * after construction. updateTab is the one entry point that fills the widgets from a TargetInfo.
 * It either draws everything from that snapshot when the target is active, or blanks it all when
 * it is not. The parallel icon and tooltip tables are indexed by indicator number 0 to 6.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import lib.FormUtility;
import lib.MyResources;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class OverviewTab extends ConfigTabPanel {
	private static final long serialVersionUID = 1L;
    
	/**
	 * Seven rows, one per indicator number, each holding the icon for the good state at index 0
	 * and the problem state at index 1. Row i must line up with INDICATORS_ALT row i and with the
	 * label that updateTab picks for i. The constructor replaces these entries with scaled copies.
	 */
	private final ImageIcon[][] INDICATORS_ICON = {
            {
                new ImageIcon(getClass().getResource("/res/images/stat1-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat1-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat2-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat2-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat3-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat3-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat4-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat4-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat5-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat5-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat6-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat6-red.gif"))
            },
            {
                new ImageIcon(getClass().getResource("/res/images/stat7-green.gif")),
                new ImageIcon(getClass().getResource("/res/images/stat7-red.gif"))
            }
        };
    /**
     * Tooltip texts parallel to INDICATORS_ICON: row i, column 0 is shown with the good icon and
     * column 1 with the problem icon. They are looked up from the resource bundle once, when the
     * tab is created.
     */
    private final String INDICATORS_ALT[][] = {
            { QCentral.res.getNasString("vg_ok"), QCentral.res.getNasString("vg_ng") },
            { QCentral.res.getNasString("temp_ok"), QCentral.res.getNasString("temp_ng") },
            { QCentral.res.getNasString("vol_ok"), QCentral.res.getNasString("vol_ng") },
            { QCentral.res.getNasString("ups_ok"), QCentral.res.getNasString("ups_ng") },
            { QCentral.res.getNasString("fan_ok"), QCentral.res.getNasString("fan_ng") },
            { QCentral.res.getNasString("power_ok"), QCentral.res.getNasString("power_ng") },
            { QCentral.res.getNasString("dual_ok"), QCentral.res.getNasString("dual_ng") }
        };
    
    /**
     * Service status icons: the green one is set when a service reports Running, the red one
     * otherwise. The yellow one is loaded here but never set anywhere in this class.
     */
    private final ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
    private final ImageIcon iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
    private final ImageIcon iconAbnormal = new ImageIcon(getClass().getResource("/res/images/status-yellow.png"));
    
    /**
     * Kept from the constructor; nothing in this class reads it again.
     */
    QTarget server;
	/**
	 * Latest snapshot given to updateTab, which replaces it on every call before reading from it.
	 */
	TargetInfo nodeInfo;
	
    /**
     * Shared etched border for every titled box, so it must be created before any create helper
     * runs.
     */
    private Border loweredetched;
    
    // Indicator
    private JLabel lblRaidStatus;
    /**
     * Indicator labels for numbers 1 to 6 (temperature through dual); they are assigned inside
     * createStatusIconPanel, not here.
     */
    private JLabel lblTempStatus;
    private JLabel lblVoltStatus;
    private JLabel lblUpsStatus;
    private JLabel lblFanStatus;
    private JLabel lblPowerStatus;
    private JLabel lblDualStatus;
    
    // Server info
    private JTextField jtfVersion;
    /**
     * Read-only single-line fields for controller details, filled by the set helpers below.
     */
    private JTextField jtfCpu;
    private JTextField jtfMemory;
    private JTextField jtfBplID;
    private JTextField jtfExpFwVer;
    
    // Multi-line - JTextArea 
    private JTextArea jtfSerialNum;
    /**
     * A wrapping text area, because a multi-enclosure value may span several lines; it borrows the
     * text field border so it looks like its neighbours.
     */
    private JTextArea jtfSasIocFwVer;
    /**
     * Multi-line too, since a Lockdown or Degrade status can list one error per line.
     */
    private JTextArea jtfStatus;
    
    
    /**
     * Last seen Running state of each service; each is written only when that service's element
     * appears in the snapshot.
     */
    private boolean cifsUp;
    private boolean nfsUp;
    private boolean afpUp;
    private boolean ftpUp;
    private boolean webDavUp;
    private boolean poolStatUpdate = false;
    
    // Services
    private JLabel jlblCifsStat;
    /**
     * Status labels that carry only an icon; they start blank and are set per service in
     * updateTab.
     */
    private JLabel jlblNfsStat;
    private JLabel jlblAfpStat;
    private JLabel jlblFtpStat;
    private JLabel jlblWebDavStat;

    // Pool
    private JPanel poolPanel;
    /**
     * Fixed header row of the pool table, kept apart from the data grid so that clearing the rows
     * leaves the headers in place.
     */
    private JPanel poolTitlePanel;
    /**
     * Four-column grid of pool rows; updateTab empties and refills it under a lock on this tab.
     */
    private JPanel poolStatPanel;

    
	
	/**
	 * Builds all widgets and the layout; no data is shown until updateTab is called. The border
	 * must exist before the panel builders use it, and jtfMemory must exist before the text areas
	 * copy its border.
	 */
	public OverviewTab(int index, QTarget server, TargetInfo nodeInfo) {
        super(index);
        
        this.server = server;
        this.nodeInfo = nodeInfo;
        
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		
		// Swaps every indicator icon for a scaled copy before any label can show one.
		resizeImageIcons(36, 40);
	
        jtfVersion = new JTextField();
        jtfVersion.setEditable(false);
		jtfCpu = new JTextField();
		jtfCpu.setEditable(false);
		jtfMemory = new JTextField();
		jtfMemory.setEditable(false);

		// Serial numbers can list several enclosures on separate lines, so this is a wrapping,
		// transparent text area instead of a field.
		jtfSerialNum = new JTextArea();
		jtfSerialNum.setLineWrap(true);
		jtfSerialNum.setWrapStyleWord(true);
		jtfSerialNum.setEditable(false);
		jtfSerialNum.setOpaque(false);
		jtfSerialNum.setBorder(jtfMemory.getBorder());
		
		jtfSasIocFwVer = new JTextArea();
		jtfSasIocFwVer.setLineWrap(true);
		jtfSasIocFwVer.setWrapStyleWord(true);
		jtfSasIocFwVer.setEditable(false);
		jtfSasIocFwVer.setOpaque(false);
		jtfSasIocFwVer.setBorder(jtfMemory.getBorder());

		jtfBplID = new JTextField();
		jtfBplID.setEditable(false);
		
		jtfExpFwVer = new JTextField();
		jtfExpFwVer.setEditable(false);
    
        jtfStatus = new JTextArea();
        jtfStatus.setLineWrap(true);
        jtfStatus.setWrapStyleWord(true);
        jtfStatus.setEditable(false);
        jtfStatus.setOpaque(false);
        jtfStatus.setBorder(jtfMemory.getBorder());
        
        // Header and data grids both use four columns, so each pool's name, status, used and free
        // cells line up under their titles.
        poolTitlePanel = new JPanel(new GridLayout(0, 4));
        poolTitlePanel.add(new JLabel("<html><u>Pool name</u></html>"));
        poolTitlePanel.add(new JLabel("<html><u>Status</u></html>"));
        poolTitlePanel.add(new JLabel("<html><u>Used (GB)</u></html>"));
        poolTitlePanel.add(new JLabel("<html><u>Free (GB)</u></html>"));
        poolStatPanel = new JPanel(new GridLayout(0, 4));
        poolPanel = new JPanel();
        poolPanel.setLayout(new GridBagLayout());
        // The header gets weight 0.1 and the data grid 0.9, so extra height goes mostly to the
        // pool rows.
        poolPanel.add(poolTitlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0, 0));
        poolPanel.add(poolStatPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0, 0));
        JScrollPane poolScrollPane = new JScrollPane(poolPanel);
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, "Pool status");
        poolScrollPane.setBorder(title);
		
		// Service box and pool box share one row, splitting spare width 0.2 to 0.8.
		JPanel statPanel = new JPanel(new GridBagLayout());
		statPanel.add(createServiceStatPanel(), new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));	
		statPanel.add(poolScrollPane, new GridBagConstraints(1, 0, 1, 1, 0.8, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel panel = new JPanel(new GridBagLayout());
		// The indicator strip sits in column 2 of row 0 and is pushed right, above the status row
		// and the controller-info row, which each span all three columns.
		panel.add(createStatusIconPanel(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 5, 10), 0, 0));
        panel.add(statPanel, new GridBagConstraints(0, 1, 3, 2, 1.0, 0.4, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
     	panel.add(createMaintenanceInfoPanel(), new GridBagConstraints(0, 3, 3, 2, 1.0, 0.4, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
 
		JScrollPane allPane = new JScrollPane(panel);
		
     	setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);		
	}
	
	/**
	 * Replaces each icon with a 36 by 40 pixel scaled image. Column 0 (good state) uses
	 * SCALE_SMOOTH and column 1 (problem state) uses SCALE_DEFAULT.
	 */
	public void resizeImageIcons(int width, int height) {
        for (int i = 0; i < INDICATORS_ICON.length; i++) {
            for (int j = 0; j < INDICATORS_ICON[i].length; j++) {
                Image image = INDICATORS_ICON[i][j].getImage();
                Image newImage = image.getScaledInstance(36, 40,  (j == 0)?java.awt.Image.SCALE_SMOOTH: java.awt.Image.SCALE_DEFAULT);
                INDICATORS_ICON[i][j] = new ImageIcon(newImage);
            }
        }
    }
	
	/**
	 * Creates and stores the seven indicator labels in indicator order 0 to 6, packed right with
	 * no gaps; they hold no icon until updateTab sets one.
	 */
	private JPanel createStatusIconPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		panel.add(lblRaidStatus = new JLabel());
		panel.add(lblTempStatus = new JLabel());
		panel.add(lblVoltStatus = new JLabel());
		panel.add(lblUpsStatus = new JLabel());
		panel.add(lblFanStatus = new JLabel());
		panel.add(lblPowerStatus = new JLabel());
		panel.add(lblDualStatus = new JLabel());
		panel.setPreferredSize(new Dimension(36, 40));
		return panel;
	}
	
	/**
	 * Builds the titled service box. Each protocol caption is paired with an empty label that
	 * later carries only an up or down icon.
	 */
	private JPanel createServiceStatPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

        JPanel statPanel = new JPanel(new GridBagLayout());
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, "Service status");
        panel.setBorder(title);

        FormUtility formUtility = new FormUtility();
        formUtility.addLabel("  CIFS:", statPanel);
		formUtility.addLastField(jlblCifsStat = new JLabel(""), statPanel);
        formUtility.addLabel("  NFS:", statPanel);
		formUtility.addLastField(jlblNfsStat = new JLabel(""), statPanel);
        formUtility.addLabel("  AFP:", statPanel);
		formUtility.addLastField(jlblAfpStat = new JLabel(""), statPanel);
        formUtility.addLabel("  FTP:", statPanel);
		formUtility.addLastField(jlblFtpStat = new JLabel(""), statPanel);
		formUtility.addLabel("  WebDAV:", statPanel);
		formUtility.addLastField(jlblWebDavStat = new JLabel(""), statPanel);
			
        panel.add(statPanel, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, 
	               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
	               new Insets(5, 0, 0, 0), 0, 0));
	    	   
    	// Starts every service with no icon, so nothing is shown until a snapshot reports that
    	// service.
    	jlblCifsStat.setIcon(null);
		jlblNfsStat.setIcon(null);
    	jlblAfpStat.setIcon(null);
		jlblFtpStat.setIcon(null);
		jlblWebDavStat.setIcon(null);
		
		return panel;
	}
	
	/**
	 * Lays out the controller details as caption/value pairs in a titled box. Each value widget is
	 * one of the fields created in the constructor, and the captions come from the resource
	 * bundle.
	 */
	private JPanel createMaintenanceInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		JPanel maintainPane = new JPanel(new GridBagLayout());

        FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("FW_ver")), maintainPane);
		formUtility.addLastField(jtfVersion, maintainPane);
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("cpu_type")), maintainPane);
		formUtility.addLastField(jtfCpu, maintainPane);
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("mem_info")), maintainPane);
		formUtility.addLastField(jtfMemory, maintainPane);	
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("serial_no")), maintainPane);
		formUtility.addLastField(jtfSerialNum, maintainPane);
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("sas_ioc_fw_ver")), maintainPane);
		formUtility.addLastField(jtfSasIocFwVer, maintainPane);
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("exp_fw_ver")), maintainPane);
		formUtility.addLastField(jtfExpFwVer, maintainPane);
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("bpl_id")), maintainPane);
		formUtility.addLastField(jtfBplID, maintainPane);
        formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("Status")), maintainPane);
        formUtility.addLastField(jtfStatus, maintainPane);
		
		panel.add(maintainPane, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0, 
				   GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				   new Insets(0, 6, 6, 6), 0, 0));
		
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched, "Controller information");
		panel.setBorder(title);

		return panel;		
	}
	
	/**
	 * Each set helper prefixes a single space to the text, which pads it away from the field
	 * border; passing "" leaves just that space.
	 */
	private void setBuildVersion(String v) {
		jtfVersion.setText(" " + v);
	}
	
	private void setCpuType(String v) {
        jtfCpu.setText(" " + v);
    }
	
	private void setMemory(String v) {
        jtfMemory.setText(" " + v);
    }
	
	private void setSerialNum(String v) {
		jtfSerialNum.setText(" " + v);
    }
	
	private void setSasIocFwVer(String v) {
		jtfSasIocFwVer.setText(" " + v);
    }
	
	private void setExpFwVer(String v) {
        jtfExpFwVer.setText(" " + v);
    }
	
	private void setBackplaneId(String v) {
        jtfBplID.setText(" " + v);
    }
	
	private void setStatus(String v) {
        jtfStatus.setText(" " + v);
    }
	
	/**
	 * Drops a leading "0x" and upper-cases the rest, so "0x50014ee2b" becomes "50014EE2B" and
	 * "abc" becomes "ABC".
	 */
	private String getWwnFormatString(String wwn)
    {
        if (wwn.startsWith("0x"))
            return wwn.substring(2).toUpperCase();
        
        return wwn.toUpperCase();
    }
	
	/**
	 * Redraws the tab from a new snapshot. When the target is inactive, every indicator, service
	 * icon, pool row and detail field is cleared. When it is active, services, pools, indicators
	 * and then controller details are drawn in that order. The dual indicator pass sets
	 * bCtrStatNormal, which the status text later reads.
	 */
	@Override
	public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
        
		if (nodeInfo.isActive()) {
			// Services come as DOM elements whose tag name is the protocol. Matching ignores case,
			// and any other tag is skipped; a service missing from the snapshot keeps its previous
			// icon.
			Collection coll = nodeInfo.getServicesCollection();
            Iterator itr = coll.iterator();
            while (itr.hasNext()) {
                Element el = (Element)itr.next();
                
                String text = el.getTagName();

               	// Only a Status attribute equal to Running, in any case, counts as up; any other
               	// value, or an absent attribute, shows the down icon.
               	if (text.equalsIgnoreCase("CIFS")) {
                    if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                        cifsUp = true;
                    else
                        cifsUp = false;
                    if (cifsUp) {
                        jlblCifsStat.setIcon(iconUp);
                    } else {
                        jlblCifsStat.setIcon(iconDown);
                    }
                } else if (text.equalsIgnoreCase("NFS")) {
                    if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                        nfsUp = true;
                    else
                        nfsUp = false;
                    if (nfsUp) {
						jlblNfsStat.setIcon(iconUp);
                    } else {
						jlblNfsStat.setIcon(iconDown);
                    }
                } else if (text.equalsIgnoreCase("AFP")) {
                    if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                        afpUp = true;
                    else
                        afpUp = false;
                    if (afpUp) {
						jlblAfpStat.setIcon(iconUp);
                    } else {
						jlblAfpStat.setIcon(iconDown);
                    }
                } else if (text.equalsIgnoreCase("FTP")) {
                    if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                        ftpUp = true;
                    else
                        ftpUp = false;
                    if (ftpUp) {
						jlblFtpStat.setIcon(iconUp);
                    } else {
						jlblFtpStat.setIcon(iconDown);
                    }
                } else if (text.equalsIgnoreCase("HTTP")) {
                    // WebDAV is reported as a child of the HTTP element, so its status is read
                    // from the first WebDAV child, and nothing changes if there is none.
                    NodeList nl = el.getElementsByTagName("WebDAV");
                    
                    if (nl != null && nl.getLength() > 0) {
                        el = (Element)nl.item(0);
                        if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                            webDavUp = true;
                        else
                            webDavUp = false;
                        if (webDavUp) {
							jlblWebDavStat.setIcon(iconUp);
                        } else {
							jlblWebDavStat.setIcon(iconDown);
                        }
                    }
                } 
            }


    		// Clearing and refilling the grid happens under a lock on this tab, so another caller
    		// synchronized on the same object never sees a half-built table.
    		synchronized (this) {
                poolStatPanel.removeAll();
                coll = nodeInfo.getPoolCollection();
                itr = coll.iterator();
                while (itr.hasNext()) {
                    Element el = (Element)itr.next();
                
                    String strName = el.getAttribute("Name");
                    String strStat = el.getAttribute("Status");
                    // A non-empty Progress is added to the status text, for example Status
                    // "Rebuilding" with Progress "45%" gives "Rebuilding (45%)".
                    String progress = el.getAttribute("Progress");
                    if (progress.length() > 0) {
                        strStat += " (" + progress + ")";
                    }
                    String strUsed = el.getAttribute("Used");
                    // Used and Avail are passed to Utils.convertMB2GB with 2 as the second
                    // argument before display.
                    strUsed = Utils.convertMB2GB(strUsed, 2);
                    String strAvail = el.getAttribute("Avail");
                    strAvail = Utils.convertMB2GB(strAvail, 2);
                
                    JLabel jlblName = new JLabel(" " + strName);
                    JLabel jlblStat = new JLabel(strStat);
                    JLabel jlblUsed = new JLabel(" " + strUsed);
                    JLabel jlblAvail = new JLabel(" " + strAvail);
                    
                    // Colour uses an exact match on the full text: "Online" is green, "Failed" is
                    // red, and anything else is yellow. That includes "Online (10%)", because a
                    // progress suffix breaks the match.
                    if (strStat.equals("Online")) {
                        jlblStat.setForeground(MyResources.COLOR_GREEN);
                    } else if (strStat.equals("Failed")) {
                        jlblStat.setForeground(MyResources.COLOR_RED);
                    } else {
                        jlblStat.setForeground(MyResources.COLOR_YELLOW);
                    }
                
                    poolStatPanel.add(jlblName);
                    poolStatPanel.add(jlblStat);
                    poolStatPanel.add(jlblUsed);
                    poolStatPanel.add(jlblAvail);
                    
                    poolStatUpdate = false;
                }
                
                // Adds one blank row after the pool rows, so the grid holds at least one row even
                // when the snapshot lists no pools.
                poolStatPanel.add(new JLabel(""));
                poolStatPanel.add(new JLabel(""));
                poolStatPanel.add(new JLabel(""));
                poolStatPanel.add(new JLabel(""));
            }
               
            int i;     
            List<Element> encElementList = nodeInfo.getEncElements();
            // Set to false only when indicator 6 reports Problem; the status text further down
            // then rewrites a Normal status as Degrade.
            boolean bCtrStatNormal = true;
                    
            // Indicator numbers 0 to 6 map in order to the RAID, temperature, voltage, UPS, fan,
            // power and dual labels. "OK" picks column 0, "Problem" picks column 1, and any other
            // value leaves the icon null, which hides the icon and its tooltip.
            for (i = 0; i < 7; i++) {
                String strIndicator = nodeInfo.getIndicator(i);
                ImageIcon icon = null;
                String strToolTip = "";
                        
                if (strIndicator.equals("OK")) {
                    icon = INDICATORS_ICON[i][0];
                    strToolTip = INDICATORS_ALT[i][0];
                } else if (strIndicator.equals("Problem")) {
                    icon = INDICATORS_ICON[i][1];
                    strToolTip = INDICATORS_ALT[i][1];
                    
                    // For the dual indicator, the tooltip also names every enclosure whose first
                    // Controllers element has a Stat other than Normal. The first name is prefixed
                    // with a space and later ones with a comma.
                    if (i == 6) {
                        bCtrStatNormal = false;
                        
                        String abnormalCtr = "";
                 
                        for (Element elEnc: encElementList) {
                            int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
                            
                            // Check the status of controller objects
                            NodeList nl = elEnc.getElementsByTagName("Controllers");
                            
                            if (nl != null && nl.getLength() > 0) {   
                                Element elControllers = (Element)nl.item(0);
                                
                                if (!elControllers.getAttribute("Stat").equals("Normal")) {
                                    if (abnormalCtr.length() == 0) {
                                        abnormalCtr += " " + TargetInfo.getEncShortName(encID);
                                    } else {
                                        abnormalCtr += ", " + TargetInfo.getEncShortName(encID);
                                    }
                                }
                            }    
                        }
                        
                        strToolTip += abnormalCtr;
                    }
                } 
                        
                // Each label's tooltip is cleared whenever its icon is null, so a hidden indicator
                // never leaves a stale tooltip.
                if (i == 0) {
                	lblRaidStatus.setIcon(icon);
                	lblRaidStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 1) {
                	lblTempStatus.setIcon(icon);
                	lblTempStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 2) {
                	lblVoltStatus.setIcon(icon);
                	lblVoltStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 3) {
                	lblUpsStatus.setIcon(icon);
                	lblUpsStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 4) {
                	lblFanStatus.setIcon(icon);
                	lblFanStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 5) {
                	lblPowerStatus.setIcon(icon);
                	lblPowerStatus.setToolTipText(icon != null? strToolTip: null);
                } else if (i == 6) {
                	if (QCentral.DEBUG) {
                	    if (icon != null)
                	        System.out.println("Update Summary: update controller icon");
                	    else
                	        System.out.println("Update Summary: remove controller icon");
                	}
                        
                	lblDualStatus.setIcon(icon);
                	lblDualStatus.setToolTipText(icon != null? strToolTip: null);
                }
            }
       
            // Product name and build version share one field, separated by a space.
            setBuildVersion(nodeInfo.getProductName() + " " + nodeInfo.getBuildVersion());
            setCpuType(nodeInfo.getCpuType());
            
            // When the memory text contains parentheses, the part inside is split on ", " into
            // slots. For example "4096 MB (2048 MB, , 2048 MB)" becomes "Slot 1: 2048 MB, Slot 2:
            // None, Slot 3: 2048 MB". String.split drops trailing empty pieces, so an empty last
            // slot is not listed. Without both parentheses the raw text is kept.
            String memory = nodeInfo.getMemory();
            int startIdx = memory.indexOf('(');
            int lastIdx = memory.lastIndexOf(')');
            if (startIdx != -1 && lastIdx != -1) {
	            String memory_arr[] = memory.substring(startIdx + 1, lastIdx).split(", ");
	            
	            StringBuffer sbMemory = new StringBuffer();
	            for (int j = 0; j < memory_arr.length; j++) {
	                if (sbMemory.length() > 0) {
	                    sbMemory.append(", ");
	                }
	                if (memory_arr[j].length() > 0) {
	                    sbMemory.append("Slot ").append(j + 1).append(": ").append(memory_arr[j]);
	                } else {
	                    sbMemory.append("Slot ").append(j + 1).append(": None");
	                }
	            }
	            memory = sbMemory.toString();
            }

    		// If controller's write policy is write-through.
     		boolean bWriteThru = nodeInfo.isWriteThroughMem();
            // The write-through note is added after slot formatting, so it always comes last.
            if (bWriteThru) {
				memory += " (" + QCentral.res.getNasString("force_wt") + ")";
            } 
            setMemory(memory);
            
            // With the WITH_HAC feature, one line is built per enclosure from its serial and the
            // WWNs of both controllers. Without it, the target serial is followed by the first
            // enclosure's controller 1 WWN.
            StringBuffer sbSerial = new StringBuffer();
            if (nodeInfo.is_sw_with("WITH_HAC")) {
                for (Element elEnc: encElementList) {
                    int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
                    
                    // Check the status of controller objects
                    Element elCtr1 = nodeInfo.getCtrElement(encID, 0);
                    Element elCtr2 = nodeInfo.getCtrElement(encID, 1);
                    
                    // Enclosure 0 gets a name prefix only when more than one enclosure exists. A
                    // controller is treated as absent if its Stat is REMOVED, or if its Stat and
                    // Role are both UNKNOWN while the other controller's Role is SINGLE.
                    if (encID == 0) {
                        if (encElementList.size() > 1) {
                            sbSerial.append(TargetInfo.getEncShortName(encID)).append(": ");
                        }
                        sbSerial.append(elEnc.getAttribute("Serial"));
                        sbSerial.append(" (");
                        
                        boolean bCtr1Exist = true;
                        boolean bCtr2Exist = true;
                        
                        if (elCtr1.getAttribute("Stat").equals("UNKNOWN") && elCtr1.getAttribute("Role").equals("UNKNOWN")) {
                            if (elCtr2.getAttribute("Role").equals("SINGLE"))
                                bCtr1Exist = false;
                        } else if (elCtr1.getAttribute("Stat").equals("REMOVED")) {
                            bCtr1Exist = false;
                        }
                        
                        if (elCtr2.getAttribute("Stat").equals("UNKNOWN") && elCtr2.getAttribute("Role").equals("UNKNOWN")) {
                            if (elCtr1.getAttribute("Role").equals("SINGLE"))
                                bCtr2Exist = false;
                        } else if (elCtr2.getAttribute("Stat").equals("REMOVED")) {
                            bCtr2Exist = false;
                        }
                        
                        // The separator is added only when both controllers are shown, giving for
                        // example "SN1 (Controller 1 : 50014EE2B, Controller 2 : 50014EE2C)".
                        if (bCtr1Exist) {
                            sbSerial.append("Controller 1 : ");
                            sbSerial.append(getWwnFormatString(elCtr1.getAttribute("WWN")));
                        }
                        
                        if (bCtr2Exist) {
                            if (bCtr1Exist) {
                                sbSerial.append(", ");
                            }
                            
                            sbSerial.append("Controller 2 : ");
                            sbSerial.append(getWwnFormatString(elCtr2.getAttribute("WWN")));
                        }
                    } else {
                        sbSerial.append("\n");
                        sbSerial.append(TargetInfo.getEncShortName(encID)).append(": ");
                        sbSerial.append(elEnc.getAttribute("Serial"));
                        sbSerial.append(" (");
                        
                        String wwnCtr1 = elCtr1.getAttribute("WWN");
                        if (wwnCtr1.length() > 0) {
                            sbSerial.append("Controller 1 : ");
                            sbSerial.append(getWwnFormatString(wwnCtr1));
                        }
                        
                        String wwnCtr2 = elCtr2.getAttribute("WWN");
                        if (wwnCtr2.length() > 0) {
                            if (wwnCtr1.length() > 0) {
                                sbSerial.append(", ");
                            }
                            
                            sbSerial.append("Controller 2 : ");
                            sbSerial.append(getWwnFormatString(wwnCtr2));
                        }
                    }
                    
                    // Closes the parenthesis opened for this enclosure; it leaves "()" when no
                    // controller was listed.
                    sbSerial.append(")");
                }
            } else {
                sbSerial.append(nodeInfo.getSerialNum());
                if (!encElementList.isEmpty()) {
                    Element elEnc = encElementList.get(0);
                    int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
                    Element elCtr1 = nodeInfo.getCtrElement(encID, 0);
                    sbSerial.append(" (Controller 1 : ");
                        
                    // Falls back to the bundle's unknown-status text when enclosure 0 has no
                    // controller 1 element.
                    if (elCtr1 != null) {
                        String text;
                        if ((text = elCtr1.getAttribute("WWN")) != null) {
                            sbSerial.append(getWwnFormatString(text) + ")");
                        } else {
                            sbSerial.append(QCentral.res.getNasString("status_unknown") + ")");
                        }
                    } else {
                        sbSerial.append(QCentral.res.getNasString("status_unknown") + ")");
                    }
                }
            }
            
            setSerialNum(sbSerial.toString());
            setSasIocFwVer(nodeInfo.getSasIcoFwVer());
            
            // With exactly one enclosure, backplane ID and expander firmware are shown bare for
            // index 0. Otherwise each value is prefixed with its enclosure name and joined with ",
            // ", and no enclosures gives empty text.
            if (encElementList.size() == 1) {
                setBackplaneId(nodeInfo.getBackplaneId(0));
                setExpFwVer(nodeInfo.getExpFwVerByEnc(0));
            } else {
                StringBuffer sbBplID = new StringBuffer();
                StringBuffer sbExpFwVer = new StringBuffer();
                
                for (Element elEnc: encElementList) {
                    int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
                    
                    if (sbBplID.length() > 0) {
                        sbBplID.append(", ");
                    }
                    sbBplID.append(TargetInfo.getEncShortName(encID)).append(": ").append(nodeInfo.getBackplaneId(encID));

                    if (sbExpFwVer.length() > 0) {
                        sbExpFwVer.append(", ");
                    }
                    sbExpFwVer.append(TargetInfo.getEncShortName(encID)).append(": ").append(nodeInfo.getExpFwVerByEnc(encID));
                }  
                setBackplaneId(sbBplID.toString());
                setExpFwVer(sbExpFwVer.toString());
            }     
            
            // Status comes only from enclosure 0's HAC state, and a null state leaves the status
            // field unchanged.
            String status = nodeInfo.getHacStatusByEnc(0);
            
            if (status != null) {
                if (status.equals("Normal")) {
                    // A Normal state combined with a failed dual indicator is shown as Degrade,
                    // listing each enclosure's controller Stat. A comma goes before every
                    // enclosure whose ID is above 0, for example "Degrade (name0: Normal, name1:
                    // Failed)".
                    if (!bCtrStatNormal) {
                        status = "Degrade (";
                        
                        // Check the status of controller objects
                        String abnormalCtr = "";
                 
                        for (Element elEnc: encElementList) {
                            int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
                            
                            NodeList nl = elEnc.getElementsByTagName("Controllers");
                            if (nl != null && nl.getLength() > 0) {
                                Element elControllers = (Element)nl.item(0);
                                if (encID > 0) {
                                    status += ", ";
                                }
                                status += TargetInfo.getEncShortName(encID) + ": " + elControllers.getAttribute("Stat");
                            }
                        }
                        
                        status += ")";
                    }
                } else if (status.equals("Lockdown") || status.equals("Degrade")) {
                    List<String> errList = new ArrayList<String>();
                    Element elMasterCtr = nodeInfo.getCtrElementByRole(true);
                    Element elSlaveCtr = nodeInfo.getCtrElementByRole(false);
                    // Controller IDs are shown from 1, so ID "0" becomes index 1.
                    int masterCtrIdx = Utils.convertStringToInt(elMasterCtr.getAttribute("ID")) + 1;
                    int slaveCtrIdx = Utils.convertStringToInt(elSlaveCtr.getAttribute("ID")) + 1;
                    
                    // Each set bit of the slave controller's Flags adds one message. For example
                    // Flags "5" sets bits 0x01 and 0x04, which adds the Ethernet IPC and IOC
                    // messages; bits above 0x200 add nothing.
                    int hwBitmap = Utils.convertStringToInt(elSlaveCtr.getAttribute("Flags"));
                    
                    if (hwBitmap != 0) {
                        if ((hwBitmap & 0x01) != 0) {
                            errList.add(QCentral.res.getNasString("ether_IPC_ng"));
                        }
                        if ((hwBitmap & 0x02) != 0) {
                            errList.add(QCentral.res.getNasString("PCIe_IPC_ng"));
                        }
                        if ((hwBitmap & 0x04) != 0) {
                            errList.add(QCentral.res.getNasString("IOC_ng"));
                        }
                        if ((hwBitmap & 0x08) != 0) {
                            errList.add(QCentral.res.getNasString("exp_chip_ng"));
                        }
                        if ((hwBitmap & 0x10) != 0) {
                            errList.add(QCentral.res.getNasString("ECC_ng"));
                        }
                        if ((hwBitmap & 0x20) != 0) {
                            String msg = String.format(QCentral.res.getNasString("subsys_ng"), slaveCtrIdx);
                            errList.add(msg);
                        }
                        if ((hwBitmap & 0x40) != 0) {
                            String msg = String.format(QCentral.res.getNasString("bp_ng"), slaveCtrIdx);
                            errList.add(msg);
                        }
                        if ((hwBitmap & 0x80) != 0) {
                            errList.add(QCentral.res.getNasString("VPD_mis"));
                        }
                        if ((hwBitmap & 0x100) != 0) {
                            String msg;
                            // Firmware and memory mismatch messages always list values in
                            // controller 1, controller 2 order, so the master's value goes first
                            // only when the master is controller 1.
                            if (masterCtrIdx == 1) {
                                msg = String.format(QCentral.res.getNasString("fw_mis"), elMasterCtr.getAttribute("FwVer"), elSlaveCtr.getAttribute("FwVer"));
                            } else {
                                msg = String.format(QCentral.res.getNasString("fw_mis"), elSlaveCtr.getAttribute("FwVer"), elMasterCtr.getAttribute("FwVer"));
                            }
                            errList.add(msg);
                        }
                        if ((hwBitmap & 0x200) != 0) {
                            // The Memory attribute is divided by 1024 twice, so 2147483648 becomes
                            // 2048.
                            int masterMemMB = (int)(Utils.convertStringToLong(elMasterCtr.getAttribute("Memory")) / 1024/ 1024);
                            int slaveMemMB = (int)(Utils.convertStringToLong(elSlaveCtr.getAttribute("Memory")) / 1024 / 1024);
                            String msg;
                            if (masterCtrIdx == 1) {
                                msg = String.format(QCentral.res.getNasString("mem_mis"), masterMemMB, slaveMemMB);
                            } else {
                                msg = String.format(QCentral.res.getNasString("mem_mis"), slaveMemMB, masterMemMB);
                            }
                            errList.add(msg);
                        }
                    } else {
                        // With no flags set, the message key is "HCSS_" plus the slave's Stat.
                        // Only LINKED is used as plain text; every other state is formatted with
                        // the slave's controller index.
                        String slaveStat = elSlaveCtr.getAttribute("Stat");
                        String msg;
                        
                        if (slaveStat.equals("LINKED")) {
                            msg = QCentral.res.getNasString("HCSS_" + slaveStat);
                        } else {
                            msg = String.format(QCentral.res.getNasString("HCSS_" + slaveStat), slaveCtrIdx);
                        }
                        errList.add(msg);
                    }   
                    
                    // A single error is added in parentheses on the status line. Several errors
                    // each go on their own line, indented two spaces, and an empty list adds
                    // nothing.
                    if (errList.size() == 1) {
                        status += " (" + errList.get(0) + ")";
                    } else {
                        for (String err:errList) {
                            status += "\n  " + err;
                       }
                    }
                }

                setStatus(status); 
            }
            
		} else {
			// Inactive target: every indicator, tooltip, service icon, pool row and detail field
			// is blanked. No blank pool row is added here, unlike the active path.
			lblRaidStatus.setIcon(null);
			lblRaidStatus.setToolTipText(null);
			lblTempStatus.setIcon(null);
			lblTempStatus.setToolTipText(null);
			lblVoltStatus.setIcon(null);
			lblVoltStatus.setToolTipText(null);
			lblUpsStatus.setIcon(null);
			lblUpsStatus.setToolTipText(null);
			lblFanStatus.setIcon(null);
			lblFanStatus.setToolTipText(null);
			lblPowerStatus.setIcon(null);
			lblPowerStatus.setToolTipText(null);
			lblDualStatus.setIcon(null);
			lblDualStatus.setToolTipText(null);
			
			jlblCifsStat.setIcon(null);
			jlblNfsStat.setIcon(null);
			jlblAfpStat.setIcon(null);
			jlblFtpStat.setIcon(null);
			jlblWebDavStat.setIcon(null);
			
			poolStatPanel.removeAll();
			setBuildVersion("");
			setCpuType("");
			setMemory("");
			setSerialNum("");
			setSasIocFwVer("");
			setExpFwVer("");
            setBackplaneId("");
            setStatus("");
		}
	}
}
