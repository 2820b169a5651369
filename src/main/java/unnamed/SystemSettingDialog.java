/*
 * Modal-style dialog that edits a target's system name, indication LED, buzzer and auto-shutdown
 * setting. It fills its controls from TargetInfo.getSystemMap() while building the UI. On OK it
 * validates the name, sends all four values in one setGeneral request through the QTarget's system
 * manager, and on a zero error code refreshes the TargetInfo and notifies QCentral. The call order
 * is fixed: the constructor stores the server and TargetInfo, init builds and fills the form, and
 * showDialog shows it and reports whether OK closed it.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QSystemManager;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class SystemSettingDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * These four public fields hold the values last read by onOK, so a caller can read them after
     * showDialog. They are filled even when the name then fails validation.
     */
    public String strSysName;
    public boolean bIndication;
    public boolean bBuzzer;
    public boolean bAutoShutdown;

    /**
     * Its system manager sends the new settings. The address and login come from nodeInfo.
     */
    private QTarget server;
    private TargetInfo nodeInfo;

    private MyTextField jtfSystemName; // System Name
    private JRadioButton jrbIndicationOn; // Indication
    private JRadioButton jrbIndicationOff;
    private JRadioButton jrbBuzzerOn; // Buzzer
    private JRadioButton jrbBuzzerOff;
    private JRadioButton jrbAutoShutdownOn; // Auto Shutdown
    private JRadioButton jrbAutoShutdownOff;

    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Becomes true only when OK passes onOK. Cancel or closing the window leaves it false.
     */
    private boolean pressed_OK = false;

    public SystemSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;
        // Must run after server and nodeInfo are stored, because building the content panel reads
        // nodeInfo's system map.
        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("System"));

        getContentPane().setLayout(new GridBagLayout());
        // Row weights of 0.7, 0.01 and 0.29 split extra height between the form, the separator and
        // the buttons.
        getContentPane().add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setSize(400, 550);
        // Closing from the title bar disposes the dialog without touching pressed_OK, so
        // showDialog then reports a non-OK result.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());

        jtfSystemName = new MyTextField(32);
        jrbIndicationOn = new JRadioButton(QCentral.res.getString("Enabled"));
        jrbIndicationOff = new JRadioButton(QCentral.res.getString("Disabled"));
        // Each ButtonGroup makes its On and Off buttons exclusive. Exactly one of each pair is
        // selected later from the system map.
        ButtonGroup btgIndication = new ButtonGroup();
        btgIndication.add(jrbIndicationOn);
        btgIndication.add(jrbIndicationOff);
        jrbIndicationOn.setFocusPainted(false);
        jrbIndicationOff.setFocusPainted(false);

        jrbBuzzerOn = new JRadioButton(QCentral.res.getString("Enabled"));
        jrbBuzzerOff = new JRadioButton(QCentral.res.getString("Disabled"));
        ButtonGroup btgBuzzer = new ButtonGroup();
        btgBuzzer.add(jrbBuzzerOn);
        btgBuzzer.add(jrbBuzzerOff);
        jrbBuzzerOn.setFocusPainted(false);
        jrbBuzzerOff.setFocusPainted(false);

        jrbAutoShutdownOn = new JRadioButton(QCentral.res.getString("Enabled"));
        jrbAutoShutdownOff = new JRadioButton(QCentral.res.getString("Disabled"));
        ButtonGroup btgAutoShutdown = new ButtonGroup();
        btgAutoShutdown.add(jrbAutoShutdownOn);
        btgAutoShutdown.add(jrbAutoShutdownOff);
        jrbAutoShutdownOn.setFocusPainted(false);
        jrbAutoShutdownOff.setFocusPainted(false);

        Border border = BorderFactory.createEtchedBorder();
        TitledBorder indicationTitle = BorderFactory.createTitledBorder(border,
                QCentral.res.getString("SystemIndication"));
        JPanel indicationPanel = new JPanel(new GridBagLayout());
        indicationPanel.setBorder(indicationTitle);

        JTextArea jtaIndicationDesc = new JTextArea();
        jtaIndicationDesc.setLineWrap(true);
        jtaIndicationDesc.setWrapStyleWord(true);
        jtaIndicationDesc.setEditable(false);
        jtaIndicationDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaIndicationDesc.setBackground(QCentral.res.COLOR_READONLY);
        jtaIndicationDesc.setText("If system indication is enabled, the system LED is on.");

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description spans the whole
        // row. The On and Off buttons sit beneath it in columns 0 and 1. The buzzer and shutdown
        // panels repeat this layout.
        indicationPanel.add(jtaIndicationDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0,
                        10), 0, 0));
        indicationPanel.add(jrbIndicationOn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 0, 0));
        indicationPanel.add(jrbIndicationOff, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 10), 0, 0));

        Border border1 = BorderFactory.createEtchedBorder();
        TitledBorder buzzerTitle = BorderFactory.createTitledBorder(border1, QCentral.res
                .getString("Buzzer"));
        JPanel buzzerPanel = new JPanel(new GridBagLayout());
        buzzerPanel.setBorder(buzzerTitle);

        JTextArea jtaBuzzerDesc = new JTextArea();
        jtaBuzzerDesc.setLineWrap(true);
        jtaBuzzerDesc.setWrapStyleWord(true);
        jtaBuzzerDesc.setEditable(false);
        jtaBuzzerDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaBuzzerDesc.setBackground(QCentral.res.COLOR_READONLY);
        jtaBuzzerDesc
                .setText("If buzzer is enabled, the system will make a sound like a bee buzzing when system is on abnormal status.");

        buzzerPanel.add(jtaBuzzerDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0,
                        10), 0, 0));
        buzzerPanel.add(jrbBuzzerOn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        buzzerPanel.add(jrbBuzzerOff, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 10), 0, 0));

        Border border2 = BorderFactory.createEtchedBorder();
        TitledBorder shutdownTitle = BorderFactory.createTitledBorder(border2, QCentral.res
                .getString("auto_shutdown"));
        JPanel shutdownPanel = new JPanel(new GridBagLayout());
        shutdownPanel.setBorder(shutdownTitle);

        JTextArea jtaShutdownDesc = new JTextArea();
        jtaShutdownDesc.setLineWrap(true);
        jtaShutdownDesc.setWrapStyleWord(true);
        jtaShutdownDesc.setEditable(false);
        jtaShutdownDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaShutdownDesc.setBackground(QCentral.res.COLOR_READONLY);
        jtaShutdownDesc.setText(QCentral.res.getHelpString("auto_shutdown_tip"));

        shutdownPanel.add(jtaShutdownDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0,
                        10), 0, 0));
        shutdownPanel.add(jrbAutoShutdownOn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 0, 0));
        shutdownPanel.add(jrbAutoShutdownOff, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 10), 0, 0));

        // The empty JPanels are placed between the name field and the three setting panels as
        // spacers.
        FormUtility formUtility = new FormUtility();
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("System_name")), containPanel);
        formUtility.addLastField(jtfSystemName, containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(indicationPanel, containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(buzzerPanel, containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(shutdownPanel, containPanel);

        // The map must hold String values under Name, Indication, Buzzer and AutoShutdown. A
        // missing Indication, Buzzer or AutoShutdown entry yields null, and the equalsIgnoreCase
        // call then throws NullPointerException.
        Map map = nodeInfo.getSystemMap();
        jtfSystemName.setText((String) map.get("Name"));
        String strIndication = (String) map.get("Indication");
        // Matching ignores case, so "ON", "on" and "On" select Enabled. Any other text, such as
        // "Off" or an unexpected value, selects Disabled.
        if (strIndication.equalsIgnoreCase("On"))
            jrbIndicationOn.setSelected(true);
        else
            jrbIndicationOff.setSelected(true);
        String strBuzzer = (String) map.get("Buzzer");
        if (strBuzzer.equalsIgnoreCase("On"))
            jrbBuzzerOn.setSelected(true);
        else
            jrbBuzzerOff.setSelected(true);
        String strAutoShutdown = (String) map.get("AutoShutdown");
        if (strAutoShutdown.equalsIgnoreCase("ON"))
            jrbAutoShutdownOn.setSelected(true);
        else
            jrbAutoShutdownOff.setSelected(true);

        return containPanel;
    }

    /**
     * Returns false only when the name is invalid, which keeps the dialog open. Otherwise it
     * returns true once the request has been tried, whether or not it succeeded; failures surface
     * only as message boxes.
     */
    private boolean onOK() {
        strSysName = jtfSystemName.getText();
        bIndication = jrbIndicationOn.isSelected();
        bBuzzer = jrbBuzzerOn.isSelected();
        bAutoShutdown = jrbAutoShutdownOn.isSelected();

        // QSystemManager.isValidSysName decides validity. The error text lists the characters the
        // user should avoid.
        if (!QSystemManager.isValidSysName(strSysName)) {
            jtfSystemName.requestFocus();

            String errMsg = QCentral.res.getString("System name") + " "
                    + QCentral.res.getString("invalid_char") + " `~!@#$^&*()=+[]{}\\|;:'\",<>/?%";
            JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The request runs synchronously on the calling thread and carries all four settings
            // at once, plus the IP and login taken from nodeInfo.
            Document doc = server.system.setGeneral(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                    nodeInfo.getLoginPassword(), strSysName, bIndication, bBuzzer, bAutoShutdown);
            // A null response shows no message and changes nothing locally.
            if (doc != null) {
                // An error code of 0 means success. nodeInfo is refreshed from the response before
                // QCentral.update is called, so the update sees the new values.
                if (XmlUtils.getErrCode(doc) == 0) {
                    nodeInfo.updateData(doc);
                    QCentral.update(nodeInfo);
                } else {
                    String strErr = XmlUtils.getErrMsg(doc);
                    // Used when the response has an error code but no message text.
                    if (strErr == null)
                        strErr = "Set system configuration failed.";
                    JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException ex) {
            // The exception's own message is shown as is, and onOK still returns true afterwards.
            String message = ex.getMessage();
            JOptionPane
                    .showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }

        return true;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setFocusPainted(false);
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog closes on OK only when onOK returns true, so an invalid name leaves
                // it open for correction.
                if (onOK()) {
                    pressed_OK = true;
                    dispose();
                }
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setFocusPainted(false);
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel sends nothing to the server and discards the edits.
                pressed_OK = false;
                dispose();
            }
        });

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    // Returns 0 when confirmed with OK, 2 otherwise.
    public int showDialog() {
        // For a modal dialog this call blocks until dispose runs, so pressed_OK below already
        // reflects the button that closed it. A non-modal dialog returns at once, and the method
        // then reports 2.
        show();

        if (pressed_OK)
            return 0;

        return 2;
    }
}
