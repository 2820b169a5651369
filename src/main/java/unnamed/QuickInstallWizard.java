/*
 * Builds a six-step wizard dialog that collects the system name, date and time, network, iSCSI NIC
 * and volume settings for one target and, on Finish, sends them to that target through the server
 * objects held by QCentral. init adds the step panels to one shared wizard model in order, lays
 * out the panel area, separator and button bar, and installs finish and cancel actions that set
 * pressed_OK before disposing. onOK makes its remote calls in a fixed order: name, date/time,
 * volume, optional iSCSI NIC, then network. showDialog reports the Finish or Cancel choice as a
 * JOptionPane option.
 */
package unnamed;

import com.calronia.raid.QResponseException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.MyWizardPanel;
import lib.Utils;
import lib.WinTimeZoneMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QuickInstallWizard extends JDialog
    {
    /**
     * Shared wizard model: the step panels, the button bar and both actions are all built on this
     * one instance, so the buttons move through the panels in the order init adds them.
     */
    JWizardComponents wizardComponents;
    /**
     * Supplies the IP, login credentials and feature flags used by every panel and remote call;
     * only the three-argument constructor sets it.
     */
    private TargetInfo nodeInfo;

    public SystemWizardPanel system;
    public DateTimePanel datetime;
    public NetworkWizardPanel network;
    public IscsiWizardPanel iscsi;
    public JComboBox jcbRaidLevel;
    public JComboBox jcbProtocol;

    /**
     * Set by the finish or cancel action and read by showDialog once the dialog has closed.
     */
    private boolean pressed_OK = false;

    public QuickInstallWizard()
        {
        this.wizardComponents = new DefaultJWizardComponents();
        init();
        }

    public QuickInstallWizard(Frame owner, boolean modal, TargetInfo nodeInfo)
        {
        super(owner, modal);
        this.wizardComponents = new DefaultJWizardComponents();
        this.nodeInfo = nodeInfo;
        init();
        }

    /**
     * Besides building the layout, this assigns the system, network, iscsi and datetime fields
     * that onOK reads later, so it must run before any Finish action.
     */
    private void init()
        {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("QuickInstall") + " (" + nodeInfo.getIP() + ")");

        wizardComponents.addWizardPanel(system = new SystemWizardPanel(this.wizardComponents, "Step 1: Set System Name", nodeInfo));
        wizardComponents.addWizardPanel(new MyWizardPanel(this.wizardComponents, "Step 2: Set Date and Time", createDateTimePanel()));
        wizardComponents.addWizardPanel(network = new NetworkWizardPanel(this.wizardComponents, "Step 3: Set Network", nodeInfo));
        wizardComponents.addWizardPanel(iscsi = new IscsiWizardPanel(this.wizardComponents, "Step 4: Set iSCSI NIC1", nodeInfo));
        wizardComponents.addWizardPanel(new MyWizardPanel(this.wizardComponents, "Step 5: Set Volume", createVolumePanel()));
        wizardComponents.addWizardPanel(new SummaryWizardPanel(this.wizardComponents, this));

        getContentPane().setLayout(new GridBagLayout());
        // The weights 0.9, 0.01 and 0.09 split extra height between the panel area, separator and
        // button bar.
        getContentPane().add(wizardComponents.getWizardPanelsContainer(), new GridBagConstraints(0, 0, 1, 1, 1, 0.9
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0.09
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // pressed_OK is set before onOK, so showDialog returns OK_OPTION even when onOK catches a
        // QResponseException partway.
        wizardComponents.setFinishAction(new FinishAction(wizardComponents)
            {
            public void performAction()
                {
                pressed_OK = true;
                onOK();
                dispose();
                }
            });
        wizardComponents.setCancelAction(new CancelAction(wizardComponents)
            {
            public void performAction()
                {
                pressed_OK = false;
                dispose();
                }
            });

        setSize(480, 430);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        }

    private JTabbedPane createDateTimePanel()
        {
        this.datetime = new DateTimePanel(nodeInfo);
        return datetime;
        }

    /**
     * Builds the step 5 form; the RAID combo lists one RaidConfObj per element in the target's
     * quick-install map, in that map's iteration order.
     */
    private JPanel createVolumePanel()
        {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel containPanel = new JPanel(new GridBagLayout());

        containPanel.add(new JLabel(QCentral.res.getLabelString("raid_level")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 20, 2, 0), 0, 0));
        containPanel.add(jcbRaidLevel = new JComboBox(),
            new GridBagConstraints(1, 0, 0, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 10, 2, 40), 0, 0));

        // The protocol combo exists only when both ISCSI and FCP ACL features are present;
        // otherwise jcbProtocol stays null and getLunProtocol falls back to feature flags.
        if( nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.is_sw_with("WITH_FCP_ACL") )
            {
            final String[] protStrings = { "iSCSI", "FCP" };
            containPanel.add(new JLabel(QCentral.res.getLabelString("LUN Protocol")),
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
            containPanel.add( jcbProtocol = new JComboBox(protStrings),
                new GridBagConstraints(1, 1, 0, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 40), 0, 0));
            }

        panel.add(containPanel, BorderLayout.NORTH);
        Collection values = nodeInfo.getQuickInstallRaidConfMap().values();
        Iterator itr = values.iterator();
        while( itr.hasNext() )
            {
            // Each map value is cast to Element; a value of another type throws ClassCastException
            // here.
            Element el = (Element)itr.next();
            jcbRaidLevel.addItem(new RaidConfObj(el));
            }

        return panel;
        }

    /**
     * Wraps one configuration Element and reads its attributes on demand; toString supplies the
     * combo text, so the sample element shows as "RAID 1  (249 " plus the GB label plus ") ".
     */
    class RaidConfObj
		{
//		<Unit RaidLevel="RAID 1" MaxSizeInGB="249" PdIDs="13 11" DsIDs="25 24"/>
		Element el;
		public RaidConfObj(Element el)
			{
			this.el = el;
			}

		public Element getElement()
			{
			return el;
			}

		public String getRaidLevel()
			{
			return el.getAttribute("RaidLevel");
			}

        public int getMaxVolSizeInGB()
            {
            return Utils.convertStringToInt(el.getAttribute("MaxSizeInGB"));
            }

		/**
		 * Splits on single spaces, so PdIDs "13 11" yields {"13", "11"}.
		 */
		public String[] getPdIdArr()
			{
			return el.getAttribute("PdIDs").split(" ");
			}

		public String[] getDsIdArr()
			{
			return el.getAttribute("DsIDs").split(" ");
			}

		public String toString()
			{
			return el.getAttribute("RaidLevel") + "  (" +
                el.getAttribute("MaxSizeInGB") + " " +
				QCentral.res.getString("GB") + ") ";
			}
		}

    // 1 = iSCSI, 2 = FCP, 3 = SAS
    public int getLunProtocol()
        {
        // A present combo means both protocols are offered: index 0 gives 1 and any other index
        // gives 2. Without it the first matching flag wins, checked iSCSI, FCP, then SAS.
        if( jcbProtocol != null )
            return (jcbProtocol.getSelectedIndex() == 0 ? 1 : 2 );
        else if (nodeInfo.is_sw_with("WITH_ISCSI"))
            return 1;
        else if (nodeInfo.is_sw_with("WITH_FCP_ACL"))
            return 2;
        else if (nodeInfo.is_sw_with("WITH_SAS_ACL"))
            return 3;
        // Reached when none of the three feature flags is set.
        return 1;
        }

    //---------------------------------------
    private void onOK()
        {
        // doc is overwritten by each call and its content is never read here.
        Document doc;
        WinTimeZoneMap winTZMap = new WinTimeZoneMap();
        // Resolves the chosen zone to its entry; the last element (the TZ string) and tzInfo[0] are
        // passed in that order, and a zone missing from the map makes tzInfo null, failing at
        // setDateTime.
        String[] tzInfo = (String[])winTZMap.get( datetime.getTimeZone() );
        Calendar cal = datetime.getCalendar();

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try
            {
            System.out.println("Setting system name");
            doc = QCentral.m_server.system.setGeneral(nodeInfo.getIP()
                , nodeInfo.getLoginUserName()
                , nodeInfo.getLoginPassword()
                , system.getSysName(), null, null, null);

            System.out.println("Setting date & time");
            // Calendar.MONTH is zero-based (January is 0) and is passed without adjustment.
            doc = QCentral.m_server.system.setDateTime(nodeInfo.getIP()
                , nodeInfo.getLoginUserName()
                , nodeInfo.getLoginPassword()
                , datetime.useNtpServer()
                , cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH)
                , cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND)
                , datetime.getNtpServer(), tzInfo[tzInfo.length - 1], tzInfo[0]);

            System.out.println("Setting Volume");
            // The cast holds because createVolumePanel only adds RaidConfObj items.
            RaidConfObj raidconfObj = (RaidConfObj)jcbRaidLevel.getSelectedItem();
            int protocol = getLunProtocol();
            doc = QCentral.m_server.lvm.quickInstall(nodeInfo.getIP()
                , nodeInfo.getLoginUserName()
                , nodeInfo.getLoginPassword()
                , raidconfObj.getRaidLevel()
                , raidconfObj.getMaxVolSizeInGB()
                , raidconfObj.getPdIdArr()
                , raidconfObj.getDsIdArr()
                , protocol);

            // -1: iSCSI NIC not to be configured; 1: static address
            if( iscsi.getType() != -1 )
                {
                System.out.println("Setting iSCSI NIC1");
                doc = QCentral.m_server.iscsi.setNicIpAddress(nodeInfo.getIP()
                    , nodeInfo.getLoginUserName()
                    , nodeInfo.getLoginPassword()
                    , "0"
                    , "0"
                    , (iscsi.getType() == 1)
                    , iscsi.getAddress()
                    , iscsi.getNetmask()
                    , iscsi.getGateway());
                }

            System.out.println("Setting network");
            // The network settings are sent last, after every other step has been applied.
            QCentral.m_server.system.setNetworkAsync(nodeInfo.getIP()
                , nodeInfo.getLoginUserName()
                , nodeInfo.getLoginPassword()
                , network.getType(), network.getAddress(), network.getNetmask(), network.getGateway(), network.getDNS()
                , null, null, null);

            // Refreshes the target's data and the main view only when every call above completed
            // without an exception.
            nodeInfo.updateData(null);
            QCentral.update(nodeInfo);
            System.out.println("Complete");
            }
        catch(QResponseException ex)
            {
            // Any QResponseException skips all later steps and is only printed; the dialog still
            // closes and reports OK.
            System.out.println(nodeInfo.getIP() + " : " + ex);
            }
        }

    /**
     * When the dialog is modal, show() returns only after an action disposes it, so pressed_OK
     * already holds the user's choice.
     */
    public int showDialog()
        {
        wizardComponents.updateComponents();
        super.show();
        if( pressed_OK )
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
        }

    } // End of class
