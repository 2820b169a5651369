/*
 * Builds a four-step wizard for a NAS target that sets the system name and date/time and creates a
 * pool at a chosen RAID level, with a final summary step. onOK does the remote work on a new
 * thread, so the Finish action disposes the dialog at once while the calls go on. During that work
 * the glass pane is enabled and QCentral.bThreadUpdate is set, and a finally block clears both,
 * restarts refresh and restores the volume manager's read timeout. processResult checks each
 * response it is given and refreshes the target on success.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QVolumeManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Map;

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
import lib.WinTimeZoneMap;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class QuickInstallWizardN extends JDialog
    {
    /**
     * Entry i is the minimum disk count for RAID-level entry i from
     * QVolumeManager.getRaidLevelSupport; the two arrays are read by the same index.
     */
    private final int[] MIN_DISK_NUM = { 1, 2, 3, 3, 4, 6, 6 };

    JWizardComponents wizardComponents;
    private TargetInfo nodeInfo;

    public SystemWizardPanelN system;
    public DateTimePanelN datetime;
    public NetworkWizardPanelN network;
    public JComboBox jcbRaidLevel;
    public JComboBox jcbProtocol;

    /**
     * Set by the finish or cancel action and read by showDialog after the dialog closes.
     */
    private boolean pressed_OK = false;

    public QuickInstallWizardN()
        {
        this.wizardComponents = new DefaultJWizardComponents();
        init();
        }

    public QuickInstallWizardN(Frame owner, boolean modal, TargetInfo nodeInfo)
        {
        super(owner, modal);
        this.wizardComponents = new DefaultJWizardComponents();
        this.nodeInfo = nodeInfo;
        init();
        }

    private void init()
        {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle( QCentral.res.getNasString("titleQuickInstall") + " (" + nodeInfo.getIP() + ")");

	        wizardComponents.addWizardPanel(system = new SystemWizardPanelN(this.wizardComponents, "Step 1: Set System Name", nodeInfo));
        	wizardComponents.addWizardPanel(new MyWizardPanel(this.wizardComponents, "Step 2: Set Date and Time", createDateTimePanelN()));
        	wizardComponents.addWizardPanel(new MyWizardPanel(this.wizardComponents, "Step 3: Set Pool", createPoolPanel()));
        	wizardComponents.addWizardPanel(new SummaryWizardPanelN(this.wizardComponents, this));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(wizardComponents.getWizardPanelsContainer(), new GridBagConstraints(0, 0, 1, 1, 1, 0.9
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0.09
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 2, 3), 0, 0));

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

        // Only the width depends on the platform flag; the height is 410 in both cases.
        if (QCentral.isWINDOWS )
	        setSize(480, 410);
        else
	        setSize(520, 410);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        }

    private JTabbedPane createDateTimePanelN()
        {
        this.datetime = new DateTimePanelN(nodeInfo);
        return datetime;
        }

    /**
     * Offers only RAID levels whose minimum disk count the target's disks meet.
     */
    private JPanel createPoolPanel()
        {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel containPanel = new JPanel(new GridBagLayout());

        containPanel.add(new JLabel(QCentral.res.getNasLabelString("raid_level")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 20, 2, 0), 0, 0));
        containPanel.add(jcbRaidLevel = new JComboBox(),
            new GridBagConstraints(1, 0, 0, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 10, 2, 40), 0, 0));

        panel.add(containPanel, BorderLayout.NORTH);
        Map pdMap = nodeInfo.getPdMap();
        int pdCnt = pdMap.size();
        // Integer.decode accepts decimal, 0x-prefixed hex or 0-prefixed octal text and throws
        // NumberFormatException for anything else.
        int nRaidLevel  = Integer.decode( nodeInfo.get_sw_conf("CONFIG_RAIDLEVEL") ).intValue();
        Object[] raidLevel = QVolumeManager.getRaidLevelSupport(nRaidLevel);

        // Example: with 3 disks, indices 0 to 3 pass (minimums 1, 2, 3, 3), so four levels are
        // listed; 6 or more disks list all seven.
        for (int i = 0 ; i < MIN_DISK_NUM.length ; i++) {
            if (MIN_DISK_NUM[i] <= pdCnt) {
                jcbRaidLevel.addItem(raidLevel[i]);
            }
        }

        return panel;
        }


    //---------------------------------------
    public int processResult(Document docRet)
        {
        // Returns 0 on success after refreshing the target, -1 after showing the response's error
        // message, and -2 for a null response.
        int ret;

        if( docRet != null )
            {
            if( XmlUtils.getErrCode(docRet) == 0 )
                {
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
                ret = 0;
                }
            else
                {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                ret = -1;
                }
            }
        else
            ret = -2;   // not cared

        return ret;
        }

    private void onOK()
        {
        // The thread is started and left to run; nothing joins it.
        Thread thread = new Thread( new Runnable()
            {
            public void run()
                {
                Document doc;
                WinTimeZoneMap winTZMap = new WinTimeZoneMap();
                String[] tzInfo = (String[])winTZMap.get( datetime.getTimeZone() );
                Calendar cal = datetime.getCalendar();

                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Holds 60 seconds until replaced by the volume manager's real timeout, so an
                // exception before that point makes the finally block set 60 seconds.
                int curReadTimeout = 60*1000;
                // Stays -1 unless the pool step's processResult returns 0; it decides the refresh
                // argument.
                int ret = -1;
                try
                    {
                    QCentral.setGlassPaneEnabled(true);
                    QCentral.bThreadUpdate = true;

                    System.out.println("Setting system name");
                    doc = QCentral.m_nasServer.system.setGeneral(nodeInfo.getIP()
                        , nodeInfo.getLoginUserName()
                        , nodeInfo.getLoginPassword()
                        , system.getSysName(), null, null, null);

                    System.out.println("Setting date & time");
                    doc = QCentral.m_nasServer.system.setDateTime(nodeInfo.getIP()
                        , nodeInfo.getLoginUserName()
                        , nodeInfo.getLoginPassword()
                        , datetime.useNtpServer()
                        , cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH)
                        , cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND)
                        , datetime.getNtpServer(), tzInfo[tzInfo.length - 1], tzInfo[0]);
                    // Only this response and the pool response go through processResult; the
                    // system-name response is not checked.
                    processResult(doc);

                    curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                    // Raises the volume manager's read timeout to 300 seconds for the quickInstall
                    // call only.
                    QCentral.m_nasServer.lvm.setReadTimeout(300*1000);
                    System.out.println("Setting Pool");
                    doc = QCentral.m_nasServer.lvm.quickInstall(nodeInfo.getIP()
                        , nodeInfo.getLoginUserName()
                        , nodeInfo.getLoginPassword()
                        , jcbRaidLevel.getSelectedItem().toString() );
                    ret = processResult(doc);

                    System.out.println("Complete");
                    }
                catch(QResponseException ex)
                    {
                    System.out.println(nodeInfo.getIP() + " : " + ex);
                    }
                finally
                    {
                    QCentral.setGlassPaneEnabled(false);
                    QCentral.bThreadUpdate = false;
                    // Passes 10 when the pool step succeeded and 0 otherwise.
                    QCentral.startRefresh(ret == 0 ? 10:0 );
                    // Restores the timeout saved before the pool step, or 60 seconds if that step
                    // was never reached.
                    QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);    // restore
                    }
                } // End of run()
            });
        // onOK returns at once, so the Finish action disposes the dialog while the calls are still
        // running.
        thread.start();
        }

    /**
     * When modal, show() returns after an action disposes the dialog; an OK result means the work
     * has started, not that it has finished.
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
