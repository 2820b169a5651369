/*
 * A Swing dialog that collects the settings for a new link aggregation: the aggregation type, how
 * the aggregated device gets its address (DHCP, BOOTP or static address, mask and gateway), and
 * which NICs take part. The constructor stores the target node and the selected NIC DOM elements,
 * then builds the layout. The NIC check boxes come from the node's NIC collection, and the network
 * fields are prefilled from the first selected NIC. OK runs validation that fills the public
 * result fields; a caller invokes showDialog and reads those fields only when it returns 0.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTextField;
import lib.NetUtils;
import lib.Utils;

import org.w3c.dom.Element;

/**
 * This is the dialog that pops up to accept information
 * about link aggregation service.
 */
public class NicCreateLagDialogN extends JDialog implements ItemListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Denotes what kind of aggregation we wish to perform
     */
    public int nLagType;
    /**
     * Denotes what kind of logical device we wish to have
     */
    public int networkType;

    /**
     * Set by onOK; all three are null for DHCP or BOOTP, and hold the trimmed field text for
     * static addressing.
     */
    public String strAddress, strNetmask, strGateway;
    /**
     * Filled by onOK with the numeric suffix of each checked NIC name as a decimal string; it
     * holds at least two entries after a successful OK.
     */
    public String[] nicIdArr;      // target NIC IDs to perform aggregation

    private TargetInfo nodeInfo;      // the target node for which we want to create Link Aggregation
    private int nCtrID;              // the target controller ID for which we want to create Link Aggregation

    /**
     * Expected to be DOM Elements with at least one entry, since index 0 serves as the template
     * for speed and network settings.
     */
    private Object[] selectedNicObjs;

    private JComboBox jcbAggTypeSelector;
    private JRadioButton jrbDhcp, jrbBootp, jrbStatic;
    private JPanel staticPanel;
    private MyTextField jtfAddress, jtfNetmask, jtfGateway;
    private JLabel jlblAgg, jlblNetwork, jlblAddress, jlblNetmask, jlblGateway, jlblNic;
    private JPanel nicPanel;

    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Stays false unless onOK succeeds; showDialog turns it into its return code, so closing the
     * window by its frame counts as cancel.
     */
    private boolean pressed_OK = false;


    /**
     * The order matters because onOK stores the combo box's selected index as nLagType: 0 for the
     * first entry, 1 for the second, 2 for Balance-alb.
     */
    private static final String[] aggTypeStrings = {
            QCentral.res.getNasString("Trunking"),
            QCentral.res.getNasString("LACP"),
            "Balance-alb"
    };

    /**
     * The caller must pass a non-empty selectedNicObjs, because init builds the whole panel and
     * reads selectedNicObjs[0] while doing so.
     */
    public NicCreateLagDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, int nCtrID, Object[] selectedNicObjs)
    {
        super(owner, modal);

        this.nodeInfo = nodeInfo;
        this.nCtrID = nCtrID;
        this.selectedNicObjs = selectedNicObjs;


        init();
    }

    /**
     * Vertical space is split by weights 0.7, 0.01 and 0.29 between content, separator and
     * buttons; the window is then fixed at 420 by 420 and centred.
     */
    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getNasString("iscsi_agg"));

        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        setSize(420, 420);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    /**
     * Builds the help text, type selector, addressing radios with the static fields, and the NIC
     * grid, then copies the addressing state of the first selected NIC into the controls.
     */
    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());

        // Prepare help description
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_nic_aggregation_tip"));

        jcbAggTypeSelector = new JComboBox(aggTypeStrings);
        jtfAddress = new MyTextField(15);
        jtfNetmask = new MyTextField(15);
        jtfGateway = new MyTextField(15);

        // Putting the three radios in one ButtonGroup keeps exactly one selected, which onOK
        // relies on when it falls through to the static branch.
        jrbDhcp = new JRadioButton(QCentral.res.getNasString("DHCP"));
        jrbBootp = new JRadioButton(QCentral.res.getNasString("BOOTP"));
        jrbStatic = new JRadioButton(QCentral.res.getNasString("Static"));
        ButtonGroup btg = new ButtonGroup();
        btg.add(jrbDhcp);
        btg.add(jrbBootp);
        btg.add(jrbStatic);

        staticPanel = new JPanel(new GridBagLayout());
        staticPanel.add(jlblAddress = new JLabel(QCentral.res.getLabelString("Address")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 2, 0), 0, 0));
        staticPanel.add(jtfAddress = new MyTextField(15),
                new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 10, 2, 20), 0, 0));
        staticPanel.add(jlblNetmask = new JLabel(QCentral.res.getLabelString("Mask")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 2, 0), 0, 0));
        staticPanel.add(jtfNetmask = new MyTextField(15),
                new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 10, 2, 20), 0, 0));
        staticPanel.add(jlblGateway = new JLabel(QCentral.res.getLabelString("Gateway")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 20, 10, 0), 0, 0));
        staticPanel.add(jtfGateway = new MyTextField(15),
                new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 10, 10, 20), 0, 0));
        // The static radio button is passed to the border together with staticPanel, so the radio
        // sits in the panel's etched border rather than in the main grid.
        ComponentTitledBorder componentBorder =
                new ComponentTitledBorder(jrbStatic, staticPanel,
                        BorderFactory.createEtchedBorder());
        staticPanel.setBorder(componentBorder);

        // Prepare NIC
        String[] selectedNicNameArr = new String[selectedNicObjs.length];
        for (int i = 0; i < selectedNicObjs.length; i++)
            selectedNicNameArr[i] = ((Element)selectedNicObjs[i]).getAttribute("Name");

        // Only the part after the first '/' of the Speed attribute is compared, so for a Speed of
        // A/B a NIC is offered only if its own second part also equals B.
        String[] selectedNicType = ((Element)selectedNicObjs[0]).getAttribute("Speed").split("/");

        // Zero rows with four columns lets the grid grow downward; six eligible NICs give two rows
        // of four and two cells.
        nicPanel = new JPanel(new GridLayout(0, 4));

        JCheckBox chkBox;
        Collection c = nodeInfo.getNicCollection();
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
            Element elNic = (Element)itr.next();

            // Filter out NIC that are already LAG
            if (elNic.getAttribute("Lag").equalsIgnoreCase("No")) {
                String nicName = (elNic).getAttribute("Name");
                String[] nicType = (elNic).getAttribute("Speed").split("/");

                // Filter out NIC whose type are different, and name is QREP or LAN0
                if (nicType[1].equals(selectedNicType[1]) &&
                        !nicName.equalsIgnoreCase("QREP") && !nicName.equalsIgnoreCase("LAN0")) {
                    chkBox = new JCheckBox(nicName);
                    chkBox.setFocusPainted(false);

                    // A box starts checked when its name is among the caller's selection; other
                    // eligible NICs appear unchecked for the user to add.
                    if (Utils.searchStringInArray(nicName, selectedNicNameArr) >= 0)
                        chkBox.setSelected(true);

                    nicPanel.add(chkBox);
                }
            }
        }

        // A gridwidth of 0 is GridBagConstraints.RELATIVE, which ends the row at the next-to-last
        // cell; the help text, radios and static panel use it, while labels take one cell.
        containPanel.add(jtaHelpDesc,
                new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 1, 5, 1), 0, 0));
        containPanel.add(jlblAgg = new JLabel(QCentral.res.getNasLabelString("Aggregation")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 1, 5, 1), 0, 0));
        containPanel.add(jcbAggTypeSelector,
                new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 1, 5, 1), 0, 0));
        containPanel.add(jrbDhcp,
                new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 1), 0, 0));
        containPanel.add(jrbBootp,
                new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 1), 0, 0));
        containPanel.add(staticPanel,
                new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 1), 0, 0));

        containPanel.add(jlblNic = new JLabel(QCentral.res.getNasLabelString("NIC")),
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 1, 5, 1), 0, 0));
        containPanel.add(nicPanel,
                new GridBagConstraints(1, 5, 0, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 1, 5, 1), 0, 0));


        //================
        // Get info from first selected NIC, this should ensure uniformity among all
        //================
        Element elNic = (Element)selectedNicObjs[0];

        // Any Type other than DHCP or BOOTP, empty included, selects static addressing with the
        // fields enabled.
        String strType = elNic.getAttribute("Type");
        if (strType.equalsIgnoreCase("DHCP")) {
            jrbDhcp.setSelected(true);
            enableNetComponents(false);
        }
        else if (strType.equalsIgnoreCase("BOOTP")) {
            jrbBootp.setSelected(true);
            enableNetComponents(false);
        }
        else {
            jrbStatic.setSelected(true);
            enableNetComponents(true);
        }

        // The fields are filled even when disabled, so switching to static later shows the NIC's
        // current values.
        jtfAddress.setText(elNic.getAttribute("Address"));
        jtfNetmask.setText(elNic.getAttribute("Mask"));
        jtfGateway.setText(elNic.getAttribute("Gateway"));

        jrbDhcp.setFocusPainted(false);
        jrbBootp.setFocusPainted(false);
        jrbStatic.setFocusPainted(false);
        // Listeners are attached only after the initial selection, so that setSelected does not
        // run itemStateChanged; enableNetComponents is called directly above instead.
        jrbDhcp.addItemListener(this);
        jrbBootp.addItemListener(this);
        jrbStatic.addItemListener(this);

        return containPanel;
    }

    /**
     * Labels and fields are toggled together so the static block looks and acts disabled as one
     * unit.
     */
    private void enableNetComponents(boolean enabled)
    {
        jlblAddress.setEnabled(enabled);
        jlblNetmask.setEnabled(enabled);
        jlblGateway.setEnabled(enabled);
        jtfAddress.setEnabled(enabled);
        jtfNetmask.setEnabled(enabled);
        jtfGateway.setEnabled(enabled);
    }

    /**
     * A radio switch fires a deselect event for the old button and a select event for the new one;
     * the isSelected checks make only the newly selected button act.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object source = e.getSource();

        // The border holds the static radio, so the panel is repainted to redraw it when the
        // radio's state changes.
        staticPanel.repaint();  // hack - to redraw the border
        if (source == jrbDhcp && jrbDhcp.isSelected()) {
            enableNetComponents(false);
        }
        else if (source == jrbBootp && jrbBootp.isSelected()) {
            enableNetComponents(false);
        }
        else if (source == jrbStatic && jrbStatic.isSelected()) {
            enableNetComponents(true);
        }
    }

    /**
     * Returns false to keep the dialog open after showing an error. networkType becomes 1 for
     * DHCP, 2 for BOOTP and 0 for static, and the public fields are assigned before validation, so
     * they may hold values even when it fails.
     */
    private boolean onOK()
    {
        String errMsg;

        if (jrbDhcp.isSelected()) {
            networkType = 1;
            nLagType = jcbAggTypeSelector.getSelectedIndex();

            strAddress = null;
            strNetmask = null;
            strGateway = null;
        }
        else if (jrbBootp.isSelected()) {
            networkType = 2;
            nLagType = jcbAggTypeSelector.getSelectedIndex();

            strAddress = null;
            strNetmask = null;
            strGateway = null;
        }
        else {
            networkType = 0;
            nLagType = jcbAggTypeSelector.getSelectedIndex();

            strAddress = jtfAddress.getText();
            strNetmask = jtfNetmask.getText();
            strGateway = jtfGateway.getText();

            //================
            // Check invalid networking setting
            //================
            errMsg = null;
            // The first selected NIC's ID goes to the conflict check, presumably so its own
            // current address is not reported as a clash.
            Element elNic = (Element)selectedNicObjs[0];    // doesn't matter which NIC we choose since they all have same setting
            // Only the first failing check sets errMsg and moves focus. An empty gateway skips
            // both gateway checks, so address and mask alone are enough.
            if (strAddress.length() == 0) {
                errMsg = QCentral.res.getNasString("ip_empty");
                jtfAddress.requestFocus();
            }
            else if (strNetmask.length() == 0) {
                errMsg = QCentral.res.getNasString("mask_empty");
                jtfNetmask.requestFocus();
            }
            else if (!NetUtils.validateIPAddress(strAddress)) {
                errMsg = QCentral.res.getNasString("ip_ng");
                jtfAddress.requestFocus();
            }
            else if (nodeInfo.isIpConflict(elNic.getAttribute("ID"), strAddress)) {
                errMsg = QCentral.res.getNasString("ip_conflict");
                jtfAddress.requestFocus();
            }
            else if (!NetUtils.validateNetmask(strNetmask)) {
                errMsg = QCentral.res.getNasString("mask_ng");
                jtfNetmask.requestFocus();
            }
            else if (strGateway.length() > 0) {
                if (!NetUtils.validateIPAddress(strGateway)) {
                    errMsg = QCentral.res.getNasString("gw_ng");
                    jtfGateway.requestFocus();
                }
                else if (!NetUtils.validateSubnet(strAddress, strNetmask, strGateway)) {
                    errMsg = QCentral.res.getNasString("gw_out_ng");
                    jtfAddress.requestFocus();
                }

            }

            if (errMsg != null) {
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Trimming runs only after every check has passed, so validation sees the text exactly
            // as typed.
            strAddress = NetUtils.trimIP(strAddress);
            strNetmask = NetUtils.trimIP(strNetmask);
            strGateway = NetUtils.trimIP(strGateway);
        }

        //================
        // Get NIC IDs that are marked
        //================
        Vector nicIDVector = new Vector();
        // Reads the grid's check boxes, not selectedNicObjs, so the user's own checking and
        // unchecking decides the member list.
        Component[] comp = nicPanel.getComponents();
        JCheckBox chk;
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JCheckBox) {
                chk = (JCheckBox)comp[i];
                if (chk.isSelected()) {
                    // The first three characters of the box label are dropped and the rest is
                    // parsed, so a box labelled LAN3 yields 3; parsing and reformatting also drops
                    // leading zeros, turning 03 into 3.
                    int nicID = Integer.parseInt(chk.getText().substring(3));
                    nicIDVector.addElement(Integer.toString(nicID));
                }
            }
        }

        // At least two NICs must be checked; with fewer, an error is shown and nicIdArr keeps its
        // earlier value.
        if (nicIDVector.size() < 2) {
            JOptionPane.showMessageDialog(this, QCentral.res.getNasString("need_2_nic"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else {
            nicIdArr = new String[nicIDVector.size()];
            nicIDVector.toArray(nicIdArr);
        }

        return true;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when onOK accepts the input, so the user can correct a
                // field and press OK again.
                if (onOK()) {
                    pressed_OK = true;
                    dispose();
                }
            }
        });
        btnOK.setFocusPainted(false);
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });
        btnCancel.setFocusPainted(false);

        panel.add(btnOK,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }


    /**
     * For a modal dialog, show blocks until dispose, so pressed_OK is final when read. It returns
     * 0 after a successful OK, and 2 after Cancel or closing the window.
     */
    public int showDialog()
    {
        show();
        if (pressed_OK)
            return 0;
        else
            return 2;
    }

}
