/*
 * Shows an SNMP settings form for one target node, with three trap address fields, a community
 * field and three event-level check boxes, all filled from the node's SNMP map when the dialog is
 * built. Pressing OK copies the form into the public result fields and packs the check boxes into
 * a bitmask. It then sends everything through server.system.setSnmp with the node's IP and login.
 * On an error code of zero the reply goes to nodeInfo.updateData; any other code, or a
 * QResponseException, is shown in an error box. Callers use showDialog, which reports which button
 * closed the dialog.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class SnmpSettingDialog extends JDialog {

    // Constants
    private static final long serialVersionUID = 1L;
    /**
     * Bit values for the event filter mask. They are separate bits, so any mix of levels can be
     * ORed together; for example, error plus info gives 1|4 = 5.
     */
    public static final int EVT_FILTER_INFO = 4;
    public static final int EVT_FILTER_WARNING = 2;
    public static final int EVT_FILTER_ERROR = 1;

    // Variables
    public String strTrapAddr1, strTrapAddr2, strTrapAddr3;
    /**
     * These public results, with strTrapAddr1 to 3 above, are written only in onOK. After Cancel
     * or a window close they keep their defaults of null and 0.
     */
    public String strCommunity;
    public int filter;
    private QTarget server;
    private TargetInfo nodeInfo;
    private JCheckBox jchkInfo;
    private JCheckBox jchkWarn;
    private JCheckBox jchkError;
    private MyTextField jtfTrapAddr1;
    private MyTextField jtfTrapAddr2;
    private MyTextField jtfTrapAddr3;
    private MyTextField jtfCommunity;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Set by the button listeners and read by showDialog. It records which button closed the
     * dialog, not whether the server accepted the settings.
     */
    private boolean pressed_OK = false;

    // Constructor
    public SnmpSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        // Both fields must be assigned before init runs, because createContainPanel reads nodeInfo
        // to fill the form.
        this.server = server;
        this.nodeInfo = nodeInfo;

        // Init UI
        init();
    }

    // Setup UI components
    private void init() {
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("SNMP"));
        getContentPane().setLayout(new GridBagLayout());
        // The three rows share extra height by weighty 0.7, 0.01 and 0.29, so the form gets most
        // of the space and the button row most of the rest.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The size is fixed at 450 by 300, and resizing is turned off below, so the dialog keeps
        // this size.
        setSize(450, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    // Setup main panel
    private JPanel createContainPanel() {
        // Panel
        JPanel containPanel = new JPanel(new GridBagLayout());

        // Check box
        jchkInfo = new JCheckBox(QCentral.res.getString("evt_info"));
        jchkWarn = new JCheckBox(QCentral.res.getString("evt_warn"));
        jchkError = new JCheckBox(QCentral.res.getString("evt_err"));
        jchkInfo.setFocusPainted(false);
        jchkWarn.setFocusPainted(false);
        jchkError.setFocusPainted(false);
        
        // Text field
        jtfTrapAddr1 = new MyTextField(21);
        jtfTrapAddr2 = new MyTextField(21);
        jtfTrapAddr3 = new MyTextField(21);
        jtfCommunity = new MyTextField(15);

        // Add contain to panel
        FormUtility formUtility = new FormUtility();
        // Labels and inputs are added in pairs, label first, in the order trap 1, trap 2, trap 3,
        // community.
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("snmp_trap_1")), containPanel);
        formUtility.addLastField(jtfTrapAddr1, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("snmp_trap_2")), containPanel);
        formUtility.addLastField(jtfTrapAddr2, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("snmp_trap_3")), containPanel);
        formUtility.addLastField(jtfTrapAddr3, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("snmp_com")), containPanel);
        formUtility.addLastField(jtfCommunity, containPanel);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(jchkInfo);
        panel.add(jchkWarn);
        panel.add(jchkError);
        // An empty panel takes the label position, so the check box row is added as a field with
        // nothing beside it.
        formUtility.addLabel(new JPanel(), containPanel);
        formUtility.addLastField(panel, containPanel);

        // Set SNMP information
        Map map = nodeInfo.getSnmpMap();
        // Values come from the node's SNMP map and are cast to String. A key absent from the map
        // gives null, which is passed to setText as is.
        jtfTrapAddr1.setText((String)map.get("TrapAddr1"));
        jtfTrapAddr2.setText((String)map.get("TrapAddr2"));
        jtfTrapAddr3.setText((String)map.get("TrapAddr3"));
        jtfCommunity.setText((String)map.get("Community"));
        // EvtFilter must hold a decimal integer string, or Integer.parseInt throws and the
        // constructor fails. Each set bit ticks one box: "6" is 2|4, so warning and info are
        // ticked and error stays clear. This local hides the field of the same name.
        int filter = Integer.parseInt((String)map.get("EvtFilter"));
        if ((filter & EVT_FILTER_ERROR) != 0)
            jchkError.setSelected(true);
        if ((filter & EVT_FILTER_WARNING) != 0)
            jchkWarn.setSelected(true);
        if ((filter & EVT_FILTER_INFO) != 0)
            jchkInfo.setSelected(true);

        return containPanel;
    }

    // Get return information
    private void onOK() {
        // The form is read into the public fields before the server call, so callers can read them
        // after showDialog returns.
        strTrapAddr1 = jtfTrapAddr1.getText();
        strTrapAddr2 = jtfTrapAddr2.getText();
        strTrapAddr3 = jtfTrapAddr3.getText();
        strCommunity = jtfCommunity.getText();
        // Reset to 0 before ORing in each ticked box; error, warning and info all ticked give
        // 1|2|4 = 7, which is sent as "7".
        filter = 0;
        if (jchkError.isSelected())
            filter |= EVT_FILTER_ERROR;
        if (jchkWarn.isSelected())
            filter |= EVT_FILTER_WARNING;
        if (jchkInfo.isSelected())
            filter |= EVT_FILTER_INFO;

        // Set wait cursor
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            // All settings go in one call, together with the node's IP and login credentials, and
            // the mask travels as its decimal string. The call runs on the event thread, so the
            // dialog does not respond until it returns.
            Document doc = server.system.setSnmp(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), strTrapAddr1, strTrapAddr2, strTrapAddr3, strCommunity, Integer.toString(filter));
            // A null reply ends the call with no update and no message.
            if (doc != null) {
                // Only an error code of 0 counts as success, and only then is the node's data
                // refreshed from the reply.
                int errno = XmlUtils.getErrCode(doc);
                if (errno == 0) {
                    nodeInfo.updateData(doc);
                } else {
                    String strErr = XmlUtils.getErrMsg(doc);
                    // A fixed English text is used when the reply carries no message.
                    if (strErr == null)
                        strErr = "Set SNMP configuration failed.";
                    JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException ex) {
            // A QResponseException has its message shown in the same kind of error box.
            String message = ex.getMessage();
            JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    // Setup OK, Cancel button panel
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        // The flag is set before onOK, so showDialog returns OK_OPTION even when the save fails.
        // dispose comes last, so any error box appears while the dialog is still open.
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
                // Cancel skips onOK, so nothing is sent and the result fields stay unset.
                pressed_OK = false;
                dispose();
            }
        });

        // Columns 1 and 2, with 10-pixel insets on the facing sides, leave a 20-pixel gap between
        // the buttons.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    // Show dialog
    public int showDialog() {
        // For a modal dialog, show() blocks until a listener or the close box disposes it, so the
        // flag read next reflects the user's choice. Closing the window leaves the flag false,
        // which gives CANCEL_OPTION.
        show();
        return (pressed_OK ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
    }
}
