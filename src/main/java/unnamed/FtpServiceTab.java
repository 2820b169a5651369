/*
 * Shows a NAS node's FTP service as a status icon plus a read-only form, and lets the user change
 * the settings through a dialog. The constructor builds the layout with empty fields, and
 * updateTab later fills them from the FTP entry in the node's services. That entry is kept in
 * element, which stays null until updateTab finds one, and it is handed to FtpSettingsDialog when
 * Change is pressed. After the user confirms, the new settings are sent on a worker thread. The
 * reply is then handled on the Swing event thread, where processResult refreshes the node data and
 * QCentral refresh is restarted.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Component;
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
import javax.swing.SwingUtilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class FtpServiceTab extends ConfigTabPanel implements ActionListener {
    /**
     * Row 0 holds the status panel with the Change button beside it. The form sits in row 1, spans
     * four columns and has weight 1.0, so it takes any extra space and stretches horizontally.
     */
    public FtpServiceTab(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);

        this.server = server;
        this.nodeInfo = nodeInfo;
        setLayout(new GridBagLayout());

        add(createFtpStatusPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 20, 120), 0, 0));

        add(btnChange = new JButton("Change..."), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 20, 20), 0, 0));

        add(createContainPanel(), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0, 0));

        btnChange.setFocusPainted(false);
        btnChange.addActionListener(this);
    }

    /**
     * nodeInfo is stored even when null, and in that case nothing else changes. If no FTP entry
     * exists, element, the icon and the fields all keep their previous values.
     */
    public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;

        if (nodeInfo != null) {
            Collection c = nodeInfo.getServicesCollection();
            Iterator itr = c.iterator();

            // The tag is matched ignoring case, and the break means only the first FTP element is
            // used.
            while (itr.hasNext()) {
                Element el = (Element) itr.next();
                String text = el.getTagName();

                if (text.equalsIgnoreCase("FTP")) {
                    element = el;

                    // Only a Status of "Running", in any letter case, counts as up. Any other
                    // value, including an empty attribute, shows the down icon.
                    if (el.getAttribute("Status").equalsIgnoreCase("Running")) {
                        ftpUp = true;
                    } else {
                        ftpUp = false;
                    }

                    if (ftpUp) {
                        jlblStatusIcon.setIcon(iconUp);
                    } else {
                        jlblStatusIcon.setIcon(iconDown);
                    }

                    strLoginBanner = el.getAttribute("LoginBanner");
                    strClients = el.getAttribute("MaxInstances");
                    strConnections = el.getAttribute("MaxClientsPerHost");
                    strLoginAttempts = el.getAttribute("MaxLoginAttempts");
                    strIdleTime = el.getAttribute("TimeoutIdle");

                    // PassivePorts holds both bounds separated by whitespace. For example, "50000
                    // 50100" gives a min of "50000" and a max of "50100".
                    String[] port = el.getAttribute("PassivePorts").split("\\s+");

                    strMinPassivePort = port[0];
                    strMaxPassivePort = port[1];

                    strUpload = el.getAttribute("MaxUploadRate");
                    strDownload = el.getAttribute("MaxDownloadRate");

                    // Each value is shown with one leading space, so a MaxInstances of "10"
                    // appears as " 10".
                    jtfLoginBanner.setText(" " + strLoginBanner);
                    jtfClients.setText(" " + strClients);
                    jtfConnections.setText(" " + strConnections);
                    jtfLoginAttempts.setText(" " + strLoginAttempts);
                    jtfIdleTime.setText(" " + strIdleTime);
                    jtfMinPassivePort.setText(" " + strMinPassivePort);
                    jtfMaxPassivePort.setText(" " + strMaxPassivePort);

                    jtfUpload.setText(" " + strUpload);
                    jtfDownload.setText(" " + strDownload);
                    break;
                }
            }
        }
    }

    /**
     * This runs from the constructor before any updateTab call, while ftpUp is still false. So the
     * label first shows iconDown.
     */
    private JPanel createFtpStatusPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel jlblCifsStatus;

        panel.add(jlblCifsStatus = new JLabel("Status: "), new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

        panel.add(jlblStatusIcon = new JLabel(), new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

        if (ftpUp) {
            jlblStatusIcon.setIcon(iconUp);
        } else {
            jlblStatusIcon.setIcon(iconDown);
        }

        return panel;
    }

    /**
     * Each addLabel is paired with addLastField, which gives one label and field per row in the
     * order below. The fields are assigned here, so they exist before updateTab writes to them.
     */
    private JPanel createContainPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        FormUtility formUtility = new FormUtility();

        formUtility.addLabel(QCentral.res.getNasLabelString("login_banner"), panel);
        formUtility.addLastField(jtfLoginBanner = new MyTextField(256), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("Clients"), panel);
        formUtility.addLastField(jtfClients = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("Connections"), panel);
        formUtility.addLastField(jtfConnections = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("login_attempts"), panel);
        formUtility.addLastField(jtfLoginAttempts = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("Timeout"), panel);
        formUtility.addLastField(jtfIdleTime = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("min_ftp_port"), panel);
        formUtility.addLastField(jtfMinPassivePort = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("max_ftp_port"), panel);
        formUtility.addLastField(jtfMaxPassivePort = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("upload_band_unit"), panel);
        formUtility.addLastField(jtfUpload = new MyTextField(128), panel);

        formUtility.addLabel(QCentral.res.getNasLabelString("download_band_unit"), panel);
        formUtility.addLastField(jtfDownload = new MyTextField(128), panel);

        jtfLoginBanner.setText("");
        jtfClients.setText("");
        jtfConnections.setText("");
        jtfLoginAttempts.setText("");
        jtfIdleTime.setText("");
        jtfMinPassivePort.setText("");
        jtfMaxPassivePort.setText("");
        jtfUpload.setText("");
        jtfDownload.setText("");

        // Every MyTextField in the panel becomes read-only. Values change only through the
        // settings dialog and a later updateTab.
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component comp = panel.getComponent(i);

            if (comp instanceof MyTextField) {
                MyTextField jtf = (MyTextField) comp;

                jtf.setEditable(false);
            }
        }

        return panel;
    }

    /**
     * Returns -2 when no reply document arrived, and -1 after showing the server's error message.
     * It returns 0 when the error code is 0, after the reply has been merged into nodeInfo and
     * passed to QCentral.update.
     */
    public int processResult(Document docRet) {
        if (docRet == null) {
            return -2;
        }

        int errCode = XmlUtils.getErrCode(docRet);

        if (errCode == 0) {
            nodeInfo.updateData(docRet);
            QCentral.update(nodeInfo);
        } else {
            String errMsg = XmlUtils.getErrMsg(docRet);

            JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            return -1;
        }

        return 0;
    }

    /**
     * Opens a modal settings dialog seeded with the current FTP element. Only a YES result sends
     * anything to the server.
     */
    public void actionPerformed(ActionEvent e) {
        FtpSettingsDialog dlg = new FtpSettingsDialog(null, true, element);
        int result = dlg.showDialog();

        if (result == JOptionPane.YES_OPTION) {
            // The setFtpConf call runs on a new thread, so the Swing event thread is not held while
            // the server answers. processResult and the error dialog then run on the event thread.
            Thread thread = new Thread(new Runnable() {
                        public void run() {
                            Document docRet = null;
                            boolean failed = false;

                            try {
                                docRet = QCentral.m_nasServer.service.setFtpConf(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.enabled, dlg.strLoginBanner, dlg.clients, dlg.connections, dlg.loginAttempts, dlg.timeout, dlg.strPassivePort, dlg.maxUploadRate, dlg.maxDownloadRate);
                            } catch (QResponseException ex) {
                                failed = true;
                            } finally {
                                // Copies the outcome into final locals so the event-thread
                                // Runnable can capture them. This runs in finally, so the
                                // follow-up is scheduled even when setFtpConf throws.
                                final Document result = docRet;
                                final boolean err = failed;

                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        int ret = -1;

                                        try {
                                            // err is set only by a QResponseException. In that
                                            // case a fixed message is shown instead of reading a
                                            // reply.
                                            if (err) {
                                                JOptionPane.showMessageDialog(null, "FTP config failed.", QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                            } else {
                                                ret = processResult(result);
                                            }
                                        } finally {
                                            // Sits in finally, so refresh restarts even if the
                                            // dialog or processResult throws. The delay is 10 only
                                            // when processResult returned 0, and 0 for every other
                                            // outcome.
                                            QCentral.startRefresh((ret == 0) ? 10L : 0L);
                                        }
                                    }
                                });
                            }
                        }
                    });

            thread.start();
        } else {
            // When the dialog is dismissed without YES, refresh restarts at once with delay 0, and
            // no request is sent.
            QCentral.startRefresh(0L);
        }
    }

    /**
     * nodeInfo supplies the IP and login credentials for setFtpConf, and its data is updated from
     * a successful reply.
     */
    QTarget server;
    TargetInfo nodeInfo;
    /**
     * True only after updateTab reads a Status of "Running". It decides which icon the status
     * label shows.
     */
    private boolean ftpUp = false;
    private ImageIcon iconUp = new ImageIcon(this.getClass().getResource("/res/images/status-green.png"));
    private ImageIcon iconDown = new ImageIcon(this.getClass().getResource("/res/images/status-red.png"));
    private ImageIcon iconAbnormal = new ImageIcon(this.getClass().getResource("/res/images/status-yellow.png"));
    private JLabel jlblStatusIcon;
    private JButton btnChange;
    /**
     * These hold the raw attribute values from the last FTP element read. They are kept without
     * the leading space that is added for display.
     */
    private String strLoginBanner;
    private String strClients;
    private String strConnections;
    private String strLoginAttempts;
    private String strIdleTime;
    private String strMinPassivePort;
    private String strMaxPassivePort;
    private String strUpload;
    private String strDownload;
    private MyTextField jtfLoginBanner;
    private MyTextField jtfClients;
    private MyTextField jtfConnections;
    private MyTextField jtfLoginAttempts;
    private MyTextField jtfIdleTime;
    private MyTextField jtfMinPassivePort;
    private MyTextField jtfMaxPassivePort;
    private MyTextField jtfUpload;
    private MyTextField jtfDownload;
    /**
     * The FTP service element last found by updateTab. It is passed to the settings dialog and is
     * null until then.
     */
    private Element element;
}
