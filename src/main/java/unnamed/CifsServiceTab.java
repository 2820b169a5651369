/*
 * Shows the CIFS service's state and settings for one NAS target as read-only fields, and lets the
 * user change them through a dialog. updateTab picks the CIFS element out of the target's service
 * list, sets the status icon from its Status attribute and copies its attributes into the text
 * fields. The Change button opens CifsSettingsDialog on that element. On confirmation a background
 * thread sends the new values with setSambaConf, processResult folds a successful response back
 * into nodeInfo and QCentral, and a refresh is started either way.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CifsServiceTab extends ConfigTabPanel implements ActionListener {
    QTarget server;

    TargetInfo nodeInfo; // store all nas server info.

    public JTable tableView;

    public JScrollPane scrollpane;

    public JScrollPane subScrollpane;

    /**
     * True only when the last CIFS element seen had Status "Running", ignoring case; it decides
     * between the green and red icon.
     */
    private boolean cifsUp;

    private ImageIcon iconUp;

    private ImageIcon iconDown;

    private ImageIcon iconAbnormal;

    private JLabel jlblStatusIcon;

    /**
     * Cached attribute values from the CIFS element; they stay null until updateTab finds one.
     */
    private String strDesc;

    private String strWorkgroup;

    private String strWinsSrv1;

    private String strWinsSrv2;

    private String strNetbios;

    private MyTextField jtfDesc;

    private MyTextField jtfWorkGroup;

    private MyTextField jtfWinsSrv1;

    private MyTextField jtfWinsSrv2;

    private MyTextField jtfNetbios; // we will not allow user to modify this

    // field.

    private JButton btnChange;

    private Element element; // the CIFS service element from nodeInfo

    public CifsServiceTab(int key, QTarget server,
            TargetInfo nodeInfo) {
        super(key);

        this.cifsUp = false;
        this.iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
        this.iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
        this.iconAbnormal = new ImageIcon(getClass().getResource(
                "/res/images/status-yellow.png"));

        this.server = server;
        this.nodeInfo = nodeInfo;

        setLayout(new GridBagLayout());

        // Row 0 holds the status panel and the Change button, and row 1 holds the settings panel
        // spanning four columns. The status panel is built here, before any updateTab call, which
        // writes to jlblStatusIcon.
        this.add(createCifsStatusPanel(),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(20, 20, 20, 95), 0, 0));
        this.add(this.btnChange = new JButton("Change..."),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(20, 0, 20, 20), 0, 0));
        this.add(this.createContainPanel(), new GridBagConstraints(0, 1, 4, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 20), 0, 0));

        // registering listeners...
        this.btnChange.setFocusPainted(false);
        this.btnChange.addActionListener(this);
    }

    /**
     * Stores the new nodeInfo even when it is null, then returns early for null, leaving the
     * fields and icon as they were. Only the first service whose tag is CIFS, ignoring case, is
     * used. If none is found, element keeps any earlier value and nothing on screen changes.
     */
    public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
        if (nodeInfo == null)
            return;

        Collection services = nodeInfo.getServicesCollection();
        Iterator itr = services.iterator();
        while (itr.hasNext()) {
            Element el = (Element) itr.next();
            String text = el.getTagName();
            if (text.equalsIgnoreCase("CIFS")) {
                element = el;
                {
                    // Any status text other than Running, such as "Stopped" or an empty attribute,
                    // shows the red icon.
                    if (el.getAttribute("Status").equalsIgnoreCase("Running"))
                        this.cifsUp = true;
                    else
                        this.cifsUp = false;
                    if (this.cifsUp)
                        jlblStatusIcon.setIcon(this.iconUp);
                    else
                        jlblStatusIcon.setIcon(this.iconDown);
                    // getAttribute returns an empty string for a missing attribute, so an absent
                    // WinsSrv2 shows as a single space.
                    strDesc = el.getAttribute("Desc");
                    strWorkgroup = el.getAttribute("Workgroup");
                    strWinsSrv1 = el.getAttribute("WinsSrv1");
                    strWinsSrv2 = el.getAttribute("WinsSrv2");
                    strNetbios = el.getAttribute("Netbios");
                    // Each value gets a leading space, so a workgroup of WORKGROUP displays as "
                    // WORKGROUP".
                    jtfDesc.setText(" " + strDesc);
                    jtfWorkGroup.setText(" " + strWorkgroup);
                    jtfWinsSrv1.setText(" " + strWinsSrv1);
                    jtfWinsSrv2.setText(" " + strWinsSrv2);
                }
                break;
            }
        }
    }

    private JPanel createCifsStatusPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel jlblCifsStatus;
        panel.add(jlblCifsStatus = new JLabel("Status: "),
                new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 0, 5, 0), 0, 0));
        panel.add(jlblStatusIcon = new JLabel(),
                new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 0, 5, 0), 0, 0));
        // cifsUp is still false during construction, so the tab starts with the red icon until
        // updateTab runs.
        if (this.cifsUp)
            jlblStatusIcon.setIcon(this.iconUp);
        else
            jlblStatusIcon.setIcon(this.iconDown);
        return panel;
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());
        JLabel jlblDesc;

        containPanel.add(jlblDesc = new JLabel("Server description: "),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 2, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each text field ends its row and
        // the next label starts a new one.
        containPanel.add(jtfDesc = new MyTextField(300),
                new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 2, 0), 0, 0));
        containPanel.add(jlblDesc = new JLabel("Workgroup: "),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 2, 0), 0, 0));
        containPanel.add(jtfWorkGroup = new MyTextField(128),
                new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 2, 0), 0, 0));
        containPanel.add(jlblDesc = new JLabel("WINS server1 IP address: "),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 2, 0), 0, 0));
        containPanel.add(jtfWinsSrv1 = new MyTextField(128),
                new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 2, 0), 0, 0));
        containPanel.add(jlblDesc = new JLabel("WINS server2 IP address: "),
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 2, 0), 0, 0));
        containPanel.add(jtfWinsSrv2 = new MyTextField(128),
                new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 2, 0), 0, 0));

        // The fields are display-only; changes go through the Change dialog.
        jtfDesc.setEditable(false);
        jtfWorkGroup.setEditable(false);
        jtfWinsSrv1.setEditable(false);
        jtfWinsSrv2.setEditable(false);

        // At construction the strings are still null, so the concatenation shows " null" in each
        // field until updateTab fills them.
        jtfDesc.setText(" " + strDesc);
        jtfWorkGroup.setText(" " + strWorkgroup);
        jtfWinsSrv1.setText(" " + strWinsSrv1);
        jtfWinsSrv2.setText(" " + strWinsSrv2);

        return containPanel;
    }

    /**
     * Process the result on the service side, which should be an xml document
     * returned by the service api. On success this updates nodeInfo, which
     * refreshes the GUI.
     * 
     * @param docRet
     *            The response document got back from the service side.
     * @return 0 if operation success, -1 if the service reported an error,
     *         -2 if no document was returned.
     */
    public int processResult(Document docRet) {
        if (docRet == null)
            return -2;

        // Called from the worker thread in actionPerformed. On success the response is merged into
        // the existing nodeInfo, and that same object is passed to QCentral.update.
        if (XmlUtils.getErrCode(docRet) == 0) { // operation success.
            this.nodeInfo.updateData(docRet);
            QCentral.update(this.nodeInfo);
            return 0;
        }
        String errMsg = XmlUtils.getErrMsg(docRet);
        JOptionPane.showMessageDialog(this, errMsg, QCentral.res
                .getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);

        return -1;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this.btnChange) {
            // The dialog is built on the element last found by updateTab, which is null if no CIFS
            // service has been seen yet.
            final CifsSettingsDialog dlg = new CifsSettingsDialog(null, true,
                    this.element);
            if (dlg.showDialog() == 0) {
                // The service call runs on a new thread so the event thread is not blocked while
                // waiting for the NAS.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        int ret = -1;
                        try {
                            // The login name and password come from nodeInfo, and every setting
                            // comes from the dialog's public fields, read after the dialog has
                            // closed.
                            Document docRet = QCentral.m_nasServer.service.setSambaConf(nodeInfo
                                    .getIP(), nodeInfo.getLoginUserName(),
                                    nodeInfo.getLoginPassword(), dlg.enabled, dlg.Description,
                                    dlg.Workgroup, dlg.WinsServer1,
                                    dlg.WinsServer2);
                            ret = processResult(docRet);
                        } catch (QResponseException e) {
                            JOptionPane
                                    .showMessageDialog(null, "CIFS config failed.",
                                            QCentral.res
                                                    .getNasString("evt_err"),
                                            JOptionPane.ERROR_MESSAGE);
                        } finally {
                            // ret starts at -1, so an exception, an error response (-1) or no
                            // response (-2) all pass 0; only a successful result passes 10.
                            QCentral.startRefresh((ret == 0) ? 10 : 0);
                        }
                    }
                });
                thread.start();
            } else
                QCentral.startRefresh(0);
        }
    }

}
