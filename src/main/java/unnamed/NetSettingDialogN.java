/*
 * A dialog for editing a target's network settings: the address mode (DHCP, BOOTP or static), the
 * static address, netmask and gateway, the DNS server, and the HTTP, HTTPS and SSH ports. The
 * controls are built from a TargetInfo, and the Static radio button enables or disables the
 * static-address fields. When OK is pressed, onOK validates the input and stores the results in
 * the public fields. It then sends them through the QTarget: synchronously when a static address
 * stays the same, otherwise asynchronously. Callers use showDialog and should read the public
 * fields only after it returns 0.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTextField;
import lib.NetUtils;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;

/**
 * Listens to its own three radio buttons so that the static-address fields are enabled only while
 * Static is selected.
 */
public class NetSettingDialogN extends JDialog implements ItemListener {
        private static final long serialVersionUID = 1L;
        /**
         * Filled by onOK: null for DHCP or BOOTP, otherwise the trimmed text of the static fields.
         * They are assigned before validation, so they can hold partial values when onOK fails.
         */
        public String strAddress, strNetmask, strGateway;
        public String strDNS;
        /**
         * Mode code set by onOK: 0 static, 1 DHCP, 2 BOOTP.
         */
        public int type;
        /**
         * Each is null when its field was left empty; otherwise it is the parsed number, set only
         * after every check has passed.
         */
        public Integer httpPort, httpsPort, sshPort;
        /**
         * Used only in onOK to send the new configuration.
         */
        private QTarget server;
        /**
         * Supplies the initial field values and login details, and is updated after a successful
         * apply.
         */
        private TargetInfo nodeInfo;
        private JRadioButton jrbDhcp, jrbBootp, jrbStatic;
        private JPanel staticPanel;
        private JLabel jlblAddress, jlblNetmask, jlblGateway;
        private MyTextField jtfAddress, jtfNetmask, jtfGateway;
        private MyTextField jtfDNS, jtfHttpPort, jtfHttpsPort, jtfSshPort;
        private JButton btnOK, btnCancel;
        /**
         * Set to true only by the OK handler after onOK succeeds; showDialog turns it into its
         * return code.
         */
        private boolean pressed_OK = false;

        /**
         * The whole UI is built here, so nodeInfo must be non-null and getIpType must not return
         * null, or equalsIgnoreCase in createIpAddressPanel throws a NullPointerException.
         */
        public NetSettingDialogN(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
                super(owner, modal);
                this.server = server;
                this.nodeInfo = nodeInfo;

                // Runs after both fields are assigned, because building the panels reads nodeInfo.
                init();
        }

        /**
         * Builds the dialog layout.
         */
        private void init() {
                // Called before any child is added, so it applies the current look and feel to the
                // bare dialog.
                SwingUtilities.updateComponentTreeUI(this);

                setTitle(QCentral.res.getNasString("NetworkSetting"));

                getContentPane().setLayout(new GridBagLayout());
                // The three rows share vertical space in a 0.7 / 0.01 / 0.29 ratio: the tabs, a
                // separator and the buttons.
                getContentPane().add(this.createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
                getContentPane().add(this.createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                // Size is fixed at 350 by 350 and cannot be changed by the user, because
                // setResizable(false) follows.
                this.setSize(350, 350);
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                // Centered after setSize so that the final size is used for the position.
                Utilities.centerComponentOnScreen(this);
                setResizable(false);
        }

        /**
         * Creates the tabbed pane with the IP address and port tabs.
         * @return JTabbedPane
         */
        private JTabbedPane createContainPanel() {
                JTabbedPane tabbedPane = new JTabbedPane();

                tabbedPane.addTab(QCentral.res.getNasString("IP_address"), this.createIpAddressPanel());
                tabbedPane.addTab(QCentral.res.getNasString("Port"), this.createPortPanel());

                return tabbedPane;
        }

        /**
         * Creates the IP address settings panel.
         * @return JPanel
         */
        private JPanel createIpAddressPanel() {
                JPanel panel;
                ComponentTitledBorder titleBorder;

                panel = new JPanel(new GridBagLayout());

                jrbDhcp = new JRadioButton(QCentral.res.getNasString("DHCP"));
                jrbBootp = new JRadioButton(QCentral.res.getNasString("BOOTP"));
                jrbStatic = new JRadioButton(QCentral.res.getNasString("Static"));

                jrbDhcp.setMnemonic('D');
                jrbBootp.setMnemonic('B');
                jrbStatic.setMnemonic('S');

                ButtonGroup btg = new ButtonGroup();

                btg.add(jrbDhcp);
                btg.add(jrbBootp);
                btg.add(jrbStatic);

                // Static panel
                this.staticPanel = new JPanel(new GridBagLayout());
                // The labels are kept in fields so that enableNetComponents can grey them out
                // together with their text fields.
                this.staticPanel.add(this.jlblAddress = new JLabel(QCentral.res.getLabelString("Address")),
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
                // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each text field fills the
                // rest of its row.
                this.staticPanel.add(this.jtfAddress = new MyTextField(15),
                        new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
                this.staticPanel.add(this.jlblNetmask = new JLabel(QCentral.res.getLabelString("Mask")),
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
                this.staticPanel.add(this.jtfNetmask = new MyTextField(15),
                        new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
                this.staticPanel.add(this.jlblGateway = new JLabel(QCentral.res.getLabelString("Gateway")),
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 10, 0), 0, 0));
                this.staticPanel.add(this.jtfGateway = new MyTextField(15),
                        new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 20), 0, 0));
                // The border takes the Static radio button as its title component, so the button
                // is drawn in the frame around the static fields rather than in its own row.
                titleBorder = new ComponentTitledBorder(this.jrbStatic, this.staticPanel, BorderFactory.createEtchedBorder());
                this.staticPanel.setBorder(titleBorder);

                panel.add(this.jrbDhcp,
                        new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 20), 0, 0));
                panel.add(this.jrbBootp,
                        new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 20), 0, 0));
                panel.add(this.staticPanel,
                        new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 2, 20), 0, 0));

                // The DNS row sits at gridy 6. Rows 3 to 5 are empty, so GridBagLayout places it
                // directly under the static panel.
                panel.add(new JLabel(QCentral.res.getLabelString("DNS")),
                        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));
                panel.add(this.jtfDNS = new MyTextField(15),
                        new GridBagConstraints(1, 6, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 20), 0, 0));

                // Initialize data
                String strType = this.nodeInfo.getIpType();

                if (strType.equalsIgnoreCase("Static")) {
                        jrbStatic.setSelected(true);
                        this.enableNetComponents(true);
                } else if (strType.equalsIgnoreCase("DHCP")) {
                        jrbDhcp.setSelected(true);
                        this.enableNetComponents(false);
                } else if (strType.equalsIgnoreCase("BOOTP")) {
                        jrbBootp.setSelected(true);
                        this.enableNetComponents(false);
                } else {
                        // Any unrecognised mode falls back to DHCP with the fields disabled, and a
                        // warning goes to the console.
                        System.out.println("WARNING: Invalid IP type '" + strType + "'");
                        jrbDhcp.setSelected(true);
                        this.enableNetComponents(false);
                }

                // The static fields are filled whatever the mode, so switching to Static shows the
                // node's current values.
                this.jtfAddress.setText(this.nodeInfo.getIpAddr());
                this.jtfNetmask.setText(this.nodeInfo.getNetmask());
                this.jtfGateway.setText(this.nodeInfo.getGateway());
                this.jtfDNS.setText(this.nodeInfo.getDNS());

                // Item listener
                this.jrbDhcp.addItemListener(this);
                this.jrbBootp.addItemListener(this);
                this.jrbStatic.addItemListener(this);

                return panel;
        }

        /**
         * Creates the port settings panel.
         * @return JPanel
         */
        private JPanel createPortPanel() {
                JPanel panel;

                panel = new JPanel(new GridBagLayout());

                panel.add(new JLabel(QCentral.res.getLabelString("http_port")),
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
                // The 4-column width sizes the field; it puts no limit on input, which is checked
                // in onOK.
                panel.add(this.jtfHttpPort = new MyTextField(4),
                        new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
                panel.add(new JLabel(QCentral.res.getLabelString("https_port")),
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
                panel.add(this.jtfHttpsPort = new MyTextField(4),
                        new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
                panel.add(new JLabel(QCentral.res.getLabelString("ssh_port")),
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
                panel.add(this.jtfSshPort = new MyTextField(4),
                        new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));

                // Initialize data
                this.jtfHttpPort.setText(this.nodeInfo.getHttpPort());
                this.jtfHttpsPort.setText(this.nodeInfo.getHttpsPort());
                this.jtfSshPort.setText(this.nodeInfo.getSshPort());

                return panel;
        }

        /**
         * Enable/Disable network relative components.
         * @param value boolean
         */
        private void enableNetComponents(boolean value) {
                // Affects only the static address, netmask and gateway controls; the DNS and port
                // fields stay editable in every mode.
                this.jlblAddress.setEnabled(value);
                this.jlblNetmask.setEnabled(value);
                this.jlblGateway.setEnabled(value);

                this.jtfAddress.setEnabled(value);
                this.jtfNetmask.setEnabled(value);
                this.jtfGateway.setEnabled(value);
        }

        /**
         * itemStateChanged
         * Implement ItemListener.
         * @param ie ItemEvent
         */
        public void itemStateChanged(ItemEvent ie) {
                // for repaint static panel title
                this.staticPanel.repaint();

                // Checks the current selection rather than the event's source, so the outcome does
                // not depend on which button's event triggered the call.
                if (this.jrbDhcp.isSelected() || this.jrbBootp.isSelected()) {
                        this.enableNetComponents(false);
                } else if (this.jrbStatic.isSelected()) {
                        this.enableNetComponents(true);
                }
        }

        /**
         * onOK
         * @return boolean
         */
        private boolean onOK() {
                // errMsg stays null unless a check fails. Each chain is an if/else-if, so only the
                // first failing check sets the message and focuses its field.
                String errMsg = null;

                if (this.jrbDhcp.isSelected()) {
                        this.type = 1; // 0: Static IP, 1: DHCP, 2: BOOTP
                        // These nulls are what gets passed to setNetwork for the address, netmask
                        // and gateway in DHCP or BOOTP mode.
                        this.strAddress = null;
                        this.strNetmask = null;
                        this.strGateway = null;
                } else if (this.jrbBootp.isSelected()) {
                        this.type = 2; // 0: Static IP, 1: DHCP, 2: BOOTP
                        this.strAddress = null;
                        this.strNetmask = null;
                        this.strGateway = null;
                } else {
                        this.type = 0; // 0: Static IP, 1: DHCP, 2: BOOTP
                        this.strAddress = jtfAddress.getText();
                        this.strNetmask = jtfNetmask.getText();
                        this.strGateway = jtfGateway.getText();

                        // The checks run in this order: empty address, empty netmask, address
                        // format, conflict reported by nodeInfo, netmask format, then the gateway.
                        if (this.strAddress.length() == 0) {
                                errMsg = QCentral.res.getNasString("ip_empty");
                                jtfAddress.requestFocus();
                        } else if (this.strNetmask.length() == 0) {
                                errMsg = QCentral.res.getNasString("mask_empty");
                                jtfNetmask.requestFocus();
                        } else if (!(NetUtils.validateIPAddress(strAddress))) {
                                errMsg = QCentral.res.getNasString("ip_ng");
                                jtfAddress.requestFocus();
                        } else if (nodeInfo.isIpConflict(this.strAddress)) {
                                errMsg = "IP address conflict with another port.";
                                jtfAddress.requestFocus();
                        } else if (!(NetUtils.validateNetmask(strNetmask))) {
                                errMsg = QCentral.res.getNasString("mask_ng");
                                jtfNetmask.requestFocus();
                        } else if (strGateway.length() > 0) {
                                if (!(NetUtils.validateIPAddress(strGateway))) {
                                        errMsg = QCentral.res.getNasString("gw_ng");
                                        jtfGateway.requestFocus();
                                } else if (!(NetUtils.validateSubnet(strAddress, strNetmask, strGateway))) {
                                        errMsg = "The default gateway is not on the same subnet.";
                                        jtfAddress.requestFocus();
                                }
                        }

                        // A static-field error is reported and returns before DNS and ports are
                        // read, so the user sees one message at a time.
                        if (errMsg != null) {
                                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                return false;
                        }

                        // Trim ip address
                        strAddress = NetUtils.trimIP(strAddress);
                        strNetmask = NetUtils.trimIP(strNetmask);
                        strGateway = NetUtils.trimIP(strGateway);
                }

                // DNS and the ports are read and checked in every mode, not only for a static
                // address.
                strDNS = jtfDNS.getText();
                String strHttpPort = jtfHttpPort.getText();
                String strHttpsPort = jtfHttpsPort.getText();
                String strSshPort = jtfSshPort.getText();

                // Each of these four values is optional, and an empty string skips its check.
                if ((strDNS.length() > 0) && !(NetUtils.validateIPAddress(strDNS))) {
                        errMsg = QCentral.res.getNasString("dns_ng");
                        jtfDNS.requestFocus();
                } else if ((strHttpPort.length() > 0) && !(NetUtils.validatePortNumber(strHttpPort))) {
                        errMsg = QCentral.res.getNasString("http_port_illegal");
                        jtfHttpPort.requestFocus();
                } else if ((strHttpsPort.length() > 0) && !(NetUtils.validatePortNumber(strHttpsPort))) {
                        errMsg = QCentral.res.getNasString("https_port_illegal");
                        jtfHttpsPort.requestFocus();
                } else if ((strSshPort.length() > 0) && !(NetUtils.validatePortNumber(strSshPort))) {
                        errMsg = QCentral.res.getNasString("ssh_port_illegal");
                        jtfSshPort.requestFocus();
                }

                if (errMsg != null) {
                        JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        return false;
                }

                // The ports are converted only after validation. For example, "8080" becomes
                // Integer 8080, and an empty field gives null.
                this.httpPort = ((strHttpPort.length() > 0) ? Integer.valueOf(Utils.convertStringToInt(strHttpPort)) : null);
                this.httpsPort = ((strHttpsPort.length() > 0) ? Integer.valueOf(Utils.convertStringToInt(strHttpsPort)) : null);
                this.sshPort = ((strSshPort.length() > 0) ? Integer.valueOf(Utils.convertStringToInt(strSshPort)) : null);

                // IP is not changed.
                if (nodeInfo.getIpType().equalsIgnoreCase("Static") && (this.type == 0) &&
                        nodeInfo.getIpAddr().equals(strAddress)) {
                        // onOK runs on the event dispatch thread from the OK button, so the
                        // setNetwork call below blocks the UI; the wait cursor marks that.
                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                        // Execute 'Set Network Configuration' synchronized.
                        try {
                                Document doc = server.system.setNetwork(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        this.type, strAddress, strNetmask, strGateway, strDNS,
                                        httpPort, httpsPort, sshPort);

                                // A null reply counts as success, and nodeInfo is left as it was.
                                if (doc == null) {
                                        return true;
                                }

                                // An error code of 0 means success, and nodeInfo is refreshed from
                                // the reply document.
                                if (XmlUtils.getErrCode(doc) == 0) {
                                        // Update TargetInfo
                                        nodeInfo.updateData(doc);
                                        return true;
                                }

                                // For a non-zero code, the server's message is shown, or a generic
                                // text when the reply carries none.
                                String strErr = XmlUtils.getErrMsg(doc);

                                // Unknown error
                                if (strErr == null) {
                                        strErr = "Set network configuration failed.";
                                }

                                JOptionPane.showMessageDialog(this, strErr, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                return false;
                        } catch (QResponseException exp) {
                                String message = exp.getMessage();

                                JOptionPane.showMessageDialog(this, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                } else { // IP change
                        try {
                                // No reply is inspected here. Success only means the request was
                                // issued without a QResponseException.
                                server.system.setNetworkAsync(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        this.type, strAddress, strNetmask, strGateway, strDNS,
                                        httpPort, httpsPort, sshPort);

                                // This notice is modal, so the nodeInfo update below waits until
                                // the user dismisses it.
                                JOptionPane.showMessageDialog(this, "It might take a while to change the IP setting, please wait and make any further operation until the new IP setting is effective.",
                                        QCentral.res.getNasString("evt_info"), JOptionPane.INFORMATION_MESSAGE);

                                // Update IP
                                nodeInfo.updateData(null);
                                QCentral.update(nodeInfo);

                                return true;
                        } catch (QResponseException exp) {
                                String message = exp.getMessage();

                                JOptionPane.showMessageDialog(this, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                }
        }

        /**
         * Creates the OK / Cancel button panel.
         * @return JPanel
         */
        private JPanel createButtonPanel() {
                JPanel panel;

                panel = new JPanel(new GridBagLayout());

                btnOK = new JButton("OK");
                btnOK.setMnemonic('O');
                btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                        // The dialog closes only when onOK succeeds. A validation or server error
                        // leaves it open with focus on the offending field.
                        if (onOK()) {
                                pressed_OK = true;
                                dispose();
                        }
                }
                });

                btnCancel = new JButton("Cancel");
                btnCancel.setMnemonic('C');
                btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                        // Cancel sends nothing and leaves the public fields as they were.
                        pressed_OK = false;
                        dispose();
            }
                });

                // The buttons start at gridx 1, and column 0 stays empty.
                panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
                panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

                return panel;
        }

        /**
         * showDialog
         * @return int
         */
        public int showDialog() {
                // show() blocks until dispose only for a modal dialog. A non-modal one returns at
                // once with pressed_OK still false, giving 2.
                this.show();

                // Returns 0 after a successful OK and 2 for Cancel or a window close, since
                // DISPOSE_ON_CLOSE never sets pressed_OK.
                if (this.pressed_OK)
                        return 0;

                return 2;
        }
}
