/*
 * Presents a dialog that edits a target's network settings: DHCP, BOOTP or a static address with
 * netmask and gateway, plus DNS and the HTTP, HTTPS and SSH ports. The fields start with the
 * values held by nodeInfo. Picking a radio button switches the static fields on or off through
 * itemStateChanged. Pressing OK runs onOK, which checks the input, fills the public output fields
 * and sends the settings through server.system, then closes the dialog if the send succeeds.
 * showDialog shows the dialog and reports 0 after a successful OK and 2 otherwise.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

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
import lib.MyTextField;
import lib.NetUtils;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;

/**
 * The dialog listens to its own three address-mode radio buttons, so mode changes arrive in
 * itemStateChanged.
 */
public class NetSettingDialog extends javax.swing.JDialog implements
        java.awt.event.ItemListener
{
    private static final long serialVersionUID = 1L;

    // Output params
    public String strAddress;
    /**
     * strNetmask and strGateway follow the same rule as strAddress: onOK sets them to null for
     * DHCP or BOOTP and fills them from the text fields for Static.
     */
    public String strNetmask;
    public String strGateway;
    public String strDNS;
    // static=0, dhcp=1, bootp=2
    public int type;
    /**
     * Each port is null when its field is left empty, and is set only after every check in onOK
     * has passed.
     */
    public Integer httpPort, httpsPort, sshPort;

    // Input params
    private QTarget server;
    /**
     * nodeInfo supplies the starting values and the login credentials for the request, and it is
     * updated after a successful send.
     */
    private TargetInfo nodeInfo;

    // Controllers
    private JRadioButton jrbDhcp;
    private JRadioButton jrbBootp;
    private JRadioButton jrbStatic;
    /**
     * staticPanel holds the address, mask and gateway rows, and its border is built with
     * jrbStatic, so the panel is repainted when the selection changes.
     */
    private JPanel staticPanel;
    private JLabel jlblAddress;
    private JLabel jlblNetmask;
    private JLabel jlblGateway;
    private MyTextField jtfAddress;
    private MyTextField jtfNetmask;
    private MyTextField jtfGateway;
    private MyTextField jtfDNS;
    private MyTextField jtfHttpPort;
    private MyTextField jtfHttpsPort;
    private MyTextField jtfSshPort;
    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set to true only when onOK returns true; showDialog reads it to choose its result.
     */
    private boolean pressed_OK = false;

    public NetSettingDialog(final Frame owner, final boolean modal,
            final QTarget server, final TargetInfo ni)
    {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = ni;
        // The fields must be assigned before init, because the panel builders read nodeInfo while
        // they create the controls.
        init();
    }

    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("NetworkSetting"));

        getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.7, 0.01 and 0.29 give the tabbed pane most of the spare height, a
        // thin share to the separator and the rest to the buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0,
                1, 1, 1.0, 0.7, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1,
                0, 1.0, 0.01, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2,
                1, 1, 1, 0.29, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setSize(350, 350);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Centring runs after setSize, so the fixed 350 by 350 size is used when the position is
        // computed.
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JTabbedPane createContainPanel()
    {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(QCentral.res.getString("IP_address"),
                createIpAddressPanel());
        tabbedPane.addTab(QCentral.res.getString("Port"), createPortPanel());
        return tabbedPane;
    }

    /**
     * The radio selection is set from nodeInfo before any listener is attached, so the setSelected
     * calls do not reach itemStateChanged. For that reason enableNetComponents is called directly
     * in each case.
     */
    private JPanel createIpAddressPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        jrbDhcp = new JRadioButton(QCentral.res.getString("DHCP"));
        jrbBootp = new JRadioButton(QCentral.res.getString("BOOTP"));
        jrbStatic = new JRadioButton(QCentral.res.getString("Static"));
        jrbDhcp.setMnemonic('D');
        jrbBootp.setMnemonic('B');
        jrbStatic.setMnemonic('S');
        jrbDhcp.setFocusPainted(false);
        jrbBootp.setFocusPainted(false);
        jrbStatic.setFocusPainted(false);
        // The ButtonGroup makes the three modes mutually exclusive, so exactly one is selected
        // once the initial selection below has run.
        final ButtonGroup btg = new ButtonGroup();
        btg.add(jrbDhcp);
        btg.add(jrbBootp);
        btg.add(jrbStatic);

        staticPanel = new JPanel(new GridBagLayout());
        staticPanel.add(jlblAddress = new JLabel(QCentral.res
                .getLabelString("Address")), new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 20, 2, 0), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each text field fills the rest of
        // its row after the label in column 0.
        staticPanel.add(jtfAddress = new MyTextField(15), new GridBagConstraints(1, 0, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 20), 0, 0));
        staticPanel.add(jlblNetmask = new JLabel(QCentral.res
                .getLabelString("Mask")), new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 20, 2, 0), 0, 0));
        staticPanel.add(jtfNetmask = new MyTextField(15), new GridBagConstraints(1, 1, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 20), 0, 0));
        staticPanel.add(jlblGateway = new JLabel(QCentral.res
                .getLabelString("Gateway")), new GridBagConstraints(0, 2, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 20, 10, 0), 0, 0));
        staticPanel.add(jtfGateway = new MyTextField(15), new GridBagConstraints(1, 2, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 10, 20), 0, 0));

        // jrbStatic is handed to the border together with staticPanel, which places the Static
        // choice in the frame around the fields it controls.
        final ComponentTitledBorder componentBorder = new ComponentTitledBorder(
                jrbStatic, staticPanel, BorderFactory.createEtchedBorder());
        staticPanel.setBorder(componentBorder);
        panel.add(jrbDhcp, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        20, 2, 20), 0, 0));
        panel.add(jrbBootp, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        20, 2, 20), 0, 0));
        panel.add(staticPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                        15, 2, 20), 0, 0));
        // gridy 6 leaves rows 3 to 5 empty, and GridBagLayout gives empty rows no height, so the
        // DNS row sits directly under the static panel.
        panel.add(new JLabel(QCentral.res.getLabelString("DNS")),
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 20, 2, 0), 0, 0));
        panel.add(jtfDNS = new MyTextField(15), new GridBagConstraints(1, 6, 0, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 2, 20), 0, 0));

        // The type string must be non-null, because equalsIgnoreCase is called on it. Matching
        // ignores case, so "dhcp" selects DHCP.
        final String strType = nodeInfo.getIpType();
        if (strType.equalsIgnoreCase("Static"))
        {
            // Static
            jrbStatic.setSelected(true);
            enableNetComponents(true);
        }
        else if (strType.equalsIgnoreCase("DHCP"))
        {
            jrbDhcp.setSelected(true);
            enableNetComponents(false);
        }
        else if (strType.equalsIgnoreCase("BOOTP"))
        {
            jrbBootp.setSelected(true);
            enableNetComponents(false);
        }
        else
        {
            // Any other value falls back to DHCP with the static fields disabled. For example,
            // "PPP" logs the warning and selects DHCP.
            System.out.println("WARNING: Invalid IP type '" + strType + "'");
            jrbDhcp.setSelected(true);
            enableNetComponents(false);
        }

        // We have already got these data when connecting to server
        jtfAddress.setText(nodeInfo.getIpAddr());
        // The static fields are filled even when they are disabled, so switching to Static shows
        // the node's current values.
        jtfNetmask.setText(nodeInfo.getNetmask());
        jtfGateway.setText(nodeInfo.getGateway());
        jtfDNS.setText(nodeInfo.getDNS());

        // Listeners are attached last, so only changes made by the user trigger itemStateChanged.
        jrbDhcp.addItemListener(this);
        jrbBootp.addItemListener(this);
        jrbStatic.addItemListener(this);

        return panel;
    }

    /**
     * Builds the Port tab. Each port has a label and a four-column text field that takes the rest
     * of its row.
     */
    private JPanel createPortPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(QCentral.res.getLabelString("http_port")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 2, 0), 0, 0));
        panel.add(jtfHttpPort = new MyTextField(4), new GridBagConstraints(1, 0, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 20), 0, 0));
        panel.add(new JLabel(QCentral.res.getLabelString("https_port")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 2, 0), 0, 0));
        panel.add(jtfHttpsPort = new MyTextField(4), new GridBagConstraints(1, 1, 0, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 20), 0, 0));
        panel.add(new JLabel(QCentral.res.getLabelString("ssh_port")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 2, 0), 0, 0));
        panel.add(jtfSshPort = new MyTextField(4), new GridBagConstraints(1, 2, 0, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 2, 20), 0, 0));

        // We have already got these 3 datas when connecting to server
        jtfHttpPort.setText(nodeInfo.getHttpPort());
        // The port values are shown as given. A field left empty means onOK sends null for that
        // port.
        jtfHttpsPort.setText(nodeInfo.getHttpsPort());
        jtfSshPort.setText(nodeInfo.getSshPort());

        return panel;
    }

    /**
     * Only the static address, mask and gateway controls are toggled; DNS and the ports stay
     * editable in every mode.
     */
    private void enableNetComponents(final boolean enabled)
    {
        jlblAddress.setEnabled(enabled);
        jlblNetmask.setEnabled(enabled);
        jlblGateway.setEnabled(enabled);
        jtfAddress.setEnabled(enabled);
        jtfNetmask.setEnabled(enabled);
        jtfGateway.setEnabled(enabled);
    }

    /**
     * One change fires an event for the button being deselected and another for the one being
     * selected. The handler therefore reads the current selection instead of the event, and both
     * events end in the same state.
     */
    public void itemStateChanged(final ItemEvent e)
    {
        // The repaint redraws staticPanel together with its border, which carries jrbStatic.
        staticPanel.repaint();
        if (jrbDhcp.isSelected() || jrbBootp.isSelected())
        {
            // Disable edit components
            enableNetComponents(false);
        }
        else if (jrbStatic.isSelected())
        {
            // Enable edit components
            enableNetComponents(true);
        }
    }

    /**
     * Returns true when the dialog may close. Checks run in a fixed order and the first failure
     * wins: it shows one error box, moves focus to the failing field and returns false. For
     * example, an empty address together with a bad mask reports only ip_empty.
     */
    private boolean onOK()
    {
        String errMsg = null;

        // Check controls
        if (jrbDhcp.isSelected())
        {
            // DHCP
            type = 1;
            strAddress = null;
            strNetmask = null;
            strGateway = null;
        }
        else if (jrbBootp.isSelected())
        {
            // BOOTP
            type = 2;
            strAddress = null;
            strNetmask = null;
            strGateway = null;
        }
        else
        {
            // Static
            type = 0;

            strAddress = jtfAddress.getText();
            strNetmask = jtfNetmask.getText();
            strGateway = jtfGateway.getText();
            // The address and mask are required in Static mode, but the gateway is checked only
            // when something has been typed in it.
            if (strAddress.length() == 0) // is the jtfAddress is empty or not
            {
                errMsg = QCentral.res.getString("ip_empty");
                jtfAddress.requestFocus();
            }
            else if (strNetmask.length() == 0)
            {
                errMsg = QCentral.res.getString("mask_empty");
                jtfNetmask.requestFocus();
            }
            else if (NetUtils.validateIPAddress(strAddress) == false)
            {
                errMsg = QCentral.res.getString("ip_ng");
                jtfAddress.requestFocus();
            }
            else if (NetUtils.validateNetmask(strNetmask) == false)
            {
                errMsg = QCentral.res.getString("mask_ng");
                jtfNetmask.requestFocus();
            }
            else if (strGateway.length() > 0
                    && NetUtils.validateIPAddress(strGateway) == false)
            {
                errMsg = QCentral.res.getString("gw_ng");
                jtfGateway.requestFocus();
            }

            // Only Static mode can set errMsg before this point, so returning here stops the DNS
            // and port checks from running.
            if (errMsg != null)
            {
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res
                        .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // DNS and the ports are read and checked in every mode, not only in Static.
        strDNS = jtfDNS.getText();
        final String strHttpPort = jtfHttpPort.getText();
        final String strHttpsPort = jtfHttpsPort.getText();
        final String strSshPort = jtfSshPort.getText();

        // address validation
        if (strDNS.length() > 0 && !NetUtils.validateIPAddress(strDNS))
        {
            errMsg = QCentral.res.getString("dns_ng");
            jtfDNS.requestFocus();
        }
        // port validation
        else if (strHttpPort.length() > 0
                && !NetUtils.validatePortNumber(strHttpPort))
        {
            errMsg = QCentral.res.getString("http_port_illegal");
            jtfHttpPort.requestFocus();
        }
        else if (strHttpsPort.length() > 0
                && !NetUtils.validatePortNumber(strHttpsPort))
        {
            errMsg = QCentral.res.getString("https_port_illegal");
            jtfHttpsPort.requestFocus();
        }
        else if (strSshPort.length() > 0
                && !NetUtils.validatePortNumber(strSshPort))
        {
            errMsg = QCentral.res.getString("ssh_port_illegal");
            jtfSshPort.requestFocus();
        }
        // At this point errMsg holds at most one message, from the first DNS or port check that
        // failed.
        if (errMsg != null)
        {
            JOptionPane.showMessageDialog(this, errMsg, QCentral.res
                    .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Each port is converted only after validatePortNumber has accepted it. For example, ""
        // becomes null and "8080" becomes the value that Utils.convertStringToInt returns for it.
        httpPort = strHttpPort.length() > 0 ? Utils
                .convertStringToInt(strHttpPort) : null;
        httpsPort = strHttpsPort.length() > 0 ? Utils
                .convertStringToInt(strHttpsPort) : null;
        sshPort = strSshPort.length() > 0 ? Utils
                .convertStringToInt(strSshPort) : null;

        // Send service request; a synchronous one only when the static
        // address stays the same, otherwise an asynchronous one.
        if (nodeInfo.getIpType().equalsIgnoreCase("Static")
            && type == 0 // static
            && nodeInfo.getIpAddr().equals(strAddress)) // no ip address change
        {
            // The wait cursor is shown before setNetwork is called on the event thread.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                final Document doc = server.system.setNetwork(nodeInfo.getIP(),
                        nodeInfo.getLoginUserName(),
                        nodeInfo.getLoginPassword(), type, strAddress,
                        strNetmask, strGateway, strDNS, httpPort, httpsPort,
                        sshPort);
                // A null response document counts as success, and nodeInfo is left unchanged.
                if (doc == null)
                {
                    return true;
                }
                // Error code 0 means success, and nodeInfo is refreshed from the returned
                // document.
                if (XmlUtils.getErrCode(doc) == 0)
                {
                    nodeInfo.updateData(doc);
                    return true;
                }
                String strErr = XmlUtils.getErrMsg(doc);
                if (strErr == null)
                {
                    // Used when the response has a non-zero error code but no message.
                    strErr = "Set network configuration failed.";
                }
                JOptionPane.showMessageDialog(this, strErr, QCentral.res
                        .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            catch (final QResponseException ex)
            {
                // The exception message is shown as it is and the dialog stays open.
                final String message = ex.getMessage();
                JOptionPane.showMessageDialog(this, message, QCentral.res
                        .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }
        else
        {
            try
            {
                server.system.setNetworkAsync(nodeInfo.getIP(), nodeInfo
                        .getLoginUserName(), nodeInfo.getLoginPassword(), type,
                        strAddress, strNetmask, strGateway, strDNS, httpPort,
                        httpsPort, sshPort);
                JOptionPane.showMessageDialog(this,
                        "It might take a while to change the IP setting, " +
                            "please wait and make any further operation until the "
                                    + "new IP setting is effective.",
                        QCentral.res.getString("evt_info"),
                        JOptionPane.INFORMATION_MESSAGE);
                // There is no response document in this branch, so updateData gets null, and then
                // QCentral.update is given the node.
                nodeInfo.updateData(null);
                QCentral.update(nodeInfo);
                return true;
            }
            catch (final QResponseException ex)
            {
                // A failed send keeps the dialog open, and the values already written to the
                // output fields stay as they are.
                final String message = ex.getMessage();
                JOptionPane.showMessageDialog(this, message, QCentral.res
                        .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
    }

    /**
     * Builds the OK and Cancel row. OK closes the dialog only after onOK succeeds, while Cancel
     * always closes it.
     */
    private JPanel createButtonPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(final java.awt.event.ActionEvent e)
            {
                // When onOK returns false the dialog stays open, with focus already moved to the
                // field that failed.
                if (onOK())
                {
                    pressed_OK = true;
                    dispose();
                }
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(final java.awt.event.ActionEvent e)
            {
                // Cancel clears the flag, so showDialog returns 2 and the output fields should not
                // be used.
                pressed_OK = false;
                dispose();
            }
        });

        // Both buttons have zero weight, so they keep their preferred size and sit together in the
        // centre of the row.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /**
     * Returns 0 after a successful OK and 2 after Cancel or a window close. show() waits for the
     * dialog to close only when it is modal; for a non-modal dialog it returns at once and the
     * result is 2.
     */
    public int showDialog()
    {
        show();
        if (pressed_OK)
        {
            return 0;
        }
        else
        {
            return 2;
        }
    }
   
}
