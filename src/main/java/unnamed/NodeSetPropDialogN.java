/*
 * Shows a node's name read-only and lets the user pick one of two authentication modes, copying
 * the chosen combo index into the public AuthMode field when OK is pressed. The constructor stores
 * the node element and calls init, which builds the form through createContainPanel and the
 * OK/Cancel row through createButtonPanel. The caller then calls showDialog, which blocks while a
 * modal dialog is open and reports which button closed it. The combo starts on the second entry
 * only when the element's Auth attribute is CHAP, ignoring case.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;

import org.w3c.dom.Element;

public class NodeSetPropDialogN extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Position matters: index 0 is the no-authentication entry and index 1 the CHAP one, and both
     * AuthMode and the preselection in createContainPanel rely on these indexes.
     */
    private static final String[] authModeStrings = {
        QCentral.res.getNasString("auth_none"),
        QCentral.res.getNasString("auth_chap_req")
    };

    /**
     * Written only by onOK, so after Cancel or a window close it keeps its default 0; check the
     * showDialog result before reading it.
     */
    public int AuthMode;
    private TargetInfo nodeInfo;
    private final Element elNode;

    private JComboBox jcbAuthModeSelector;

    private int nMaxNameLen;
    private int nMinPasswdLen;
    private int nMaxPasswdLen;

    private JButton btnOK, btnCancel;
    private boolean pressed_OK = false;

    /**
     * elNode must be non-null, because init reads its Name and Auth attributes while building the
     * form.
     */
    public NodeSetPropDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, Element elNode) {
        super(owner, modal);

        this.nodeInfo = nodeInfo;
        this.elNode = elNode;
        nMaxNameLen = 223;

        init();
    }

    private void init() {
        // Applies the current look and feel to the dialog before any child component is added.
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getNasString("NodeProperties"));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));

        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 0), 0, 0));

        // The size is fixed before centering so that the centering uses the final 460 by 280
        // bounds.
        setSize(460, 280);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());

        // help tip block
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getNasHelpString("iscsi_node_set_prop_tip"));

        JTextField jtfNodeName = new JTextField(elNode.getAttribute("Name"));
        jtfNodeName.setEditable(false);
        jtfNodeName.setBorder(BorderFactory.createEtchedBorder());

        jcbAuthModeSelector = new JComboBox(authModeStrings);

        FormUtility formUtility = new FormUtility();
        formUtility.addDesc(jtaHelpDesc, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("node_name")), containPanel);
        formUtility.addLastField(jtfNodeName, containPanel);

        formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("Authentication")), containPanel);
        formUtility.addLastField(jcbAuthModeSelector, containPanel);

        // Any other Auth value, including an absent attribute, leaves the combo on its first
        // entry, no authentication.
        if (elNode.getAttribute("Auth").equalsIgnoreCase("CHAP")) {
            jcbAuthModeSelector.setSelectedIndex(1);
        }

        return containPanel;
    }

    /**
     * Always returns true, so the OK listener always records the press and closes the dialog.
     */
    private boolean onOK() {
        AuthMode = jcbAuthModeSelector.getSelectedIndex();
        return true;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (onOK()) {
                    // The flag is set before dispose so that showDialog sees it once show returns.
                    pressed_OK = true;
                    NodeSetPropDialogN.this.dispose();
                }
            }
        });
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                NodeSetPropDialogN.this.dispose();
            }
        });

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /**
     * Returns 0 after OK and 2 after Cancel or a window close, since only the OK listener sets
     * pressed_OK; the result is reliable only for a modal dialog, where show blocks until dispose.
     */
    public int showDialog() {
        show();
        if (pressed_OK) {
            return 0;
        } else {
            return 2;
        }
    }

}
