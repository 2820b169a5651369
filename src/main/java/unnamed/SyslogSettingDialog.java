/*
 * Edits a node's syslog forwarding settings in a dialog: server address, port, facility and a bit
 * mask of the event levels to forward. Construction builds the form and fills it from the node's
 * syslog map. Pressing OK copies the form into the public fields, sends them with the node's login
 * through the server target, and on success passes the reply back to the node info. showDialog
 * blocks while the dialog is modal and reports which button closed it.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class SyslogSettingDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Event-level bits combined into the filter mask; for example error plus info gives 1 | 4 = 5,
     * which is sent as the string "5".
     */
    public final static int EVT_FILTER_INFO = 0x4;
    public final static int EVT_FILTER_WARNING = 0x2;
    public final static int EVT_FILTER_ERROR = 0x1;
    /**
     * Public copies of the values last submitted with OK; only onOK sets them, so after Cancel
     * they stay null or 0.
     */
    public String strServer;
    public String strPort;
    public String strFacility;
    public int filter;

    private QTarget server;
    private TargetInfo nodeInfo;
    private MyTextField jtfAddr;
    private MyTextField jtfPort;
    private JComboBox jcbFacility;
    private JCheckBox jchkInfo;
    private JCheckBox jchkWarn;
    private JCheckBox jchkError;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Set before onOK runs, so showDialog reports OK even when the request itself failed.
     */
    private boolean pressed_OK = false;

    public SyslogSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;
        // init creates every component that onOK and the button listeners later read.
        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(MyResources.getString("System_log_server"));
        getContentPane().setLayout(new GridBagLayout());
        // The three rows share spare height by weight 0.7, 0.01 and 0.29: form, separator,
        // buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.7,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0,
                1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1,
                1.0, 0.29,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // The size is fixed and resizing is off, so the weights above only divide this 450 by 250
        // area.
        setSize(450, 250);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());
        jtfAddr = new MyTextField(256);
        jtfPort = new MyTextField(10);
        // The stored Facility value must match one of these names exactly to be preselected;
        // otherwise the non-editable combo keeps its first entry, "User".
        String[] facilityStrings = { "User", "Kern", "Local0", "Local1",
                "Local2", "Local3", "Local4", "Local5", "Local6", "Local7" };
        jcbFacility = new JComboBox(facilityStrings);
        jchkInfo = new JCheckBox(MyResources.getString("evt_info"));
        jchkWarn = new JCheckBox(MyResources.getString("evt_warn"));
        jchkError = new JCheckBox(MyResources.getString("evt_err"));

        // avoid to have dashed border line on check box element
        jchkInfo.setFocusPainted(false);
        jchkWarn.setFocusPainted(false);
        jchkError.setFocusPainted(false);

        FormUtility formUtility = new FormUtility();
        formUtility.addLabel(new JLabel(MyResources.getLabelString("sls_server")), containPanel);
        formUtility.addLastField(jtfAddr, containPanel);

        formUtility.addLabel(new JLabel(MyResources.getLabelString("sls_port")), containPanel);
        formUtility.addLastField(jtfPort, containPanel, 15);

        formUtility.addLabel(new JLabel(MyResources.getLabelString("sls_facility")), containPanel);
        formUtility.addLastField(jcbFacility, containPanel, 100);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(jchkInfo);
        panel.add(jchkWarn);
        panel.add(jchkError);
        // An empty JPanel takes the label slot so the check-box row lines up under the fields
        // above.
        formUtility.addLabel(new JPanel(), containPanel);
        formUtility.addLastField(panel, containPanel);

        // Set data
        Map map = nodeInfo.getSyslogMap();
        jtfAddr.setText((String) map.get("Server"));
        jtfPort.setText((String) map.get("Port"));
        jcbFacility.setSelectedItem((String) map.get("Facility"));

        // Each set bit ticks one box; for example "6" (4 | 2) ticks info and warning and leaves
        // error clear.
        int filter = Integer.parseInt((String) map.get("EvtFilter"));
        if ((filter & EVT_FILTER_ERROR) != 0)
            jchkError.setSelected(true);
        if ((filter & EVT_FILTER_WARNING) != 0)
            jchkWarn.setSelected(true);
        if ((filter & EVT_FILTER_INFO) != 0)
            jchkInfo.setSelected(true);
        return containPanel;
    }

    private void onOK() {
        // Fetch data
        strServer = jtfAddr.getText();
        strPort = jtfPort.getText();
        strFacility = (String) jcbFacility.getSelectedItem();
        // The mask is rebuilt from zero on every OK, so unticked levels drop out.
        filter = 0;
        if (jchkError.isSelected())
            filter |= EVT_FILTER_ERROR;
        if (jchkWarn.isSelected())
            filter |= EVT_FILTER_WARNING;
        if (jchkInfo.isSelected())
            filter |= EVT_FILTER_INFO;
        // Send
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The filter travels as decimal text, the same form in which EvtFilter is parsed when
            // the form is filled.
            Document doc = server.system.setSyslog(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                    nodeInfo.getLoginPassword(), strServer, strPort, strFacility, Integer.toString(filter));
            // A null reply is ignored: no update and no message.
            if (doc != null) {
                if (XmlUtils.getErrCode(doc) == 0) {
                    // Only error code 0 passes the reply to nodeInfo; any other code leaves
                    // nodeInfo as it was.
                    nodeInfo.updateData(doc);
                } else {// has error
                    String strErr = XmlUtils.getErrMsg(doc);
                    // Falls back to a fixed English text when the reply carries no message.
                    if (strErr == null)
                        strErr = "Set syslog configuration failed.";
                    JOptionPane.showMessageDialog(this, strErr, MyResources.getString("evt_err"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException ex) {
            // The exception's message is shown as it is, under the localized error title.
            String message = ex.getMessage();

            JOptionPane.showMessageDialog(this, message, MyResources
                    .getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // dispose runs after onOK returns, including after an error message has been
                // shown.
                pressed_OK = true;
                onOK();
                dispose();
            }
        });
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }

    /**
     * With a modal dialog show() blocks until dispose; the result is 0 for OK and 2 for Cancel or
     * closing the window, because DISPOSE_ON_CLOSE leaves pressed_OK false.
     */
    public int showDialog() {
        this.show();
        if (pressed_OK) {
            return 0;
        }
        return 2;
    }
}
