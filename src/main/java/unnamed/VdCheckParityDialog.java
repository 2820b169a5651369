/*
 * Dialog that asks whether a parity check should regenerate parity or only check it, and, for
 * check-only, the mismatch count to allow, chosen from 1 to 100. The two radio buttons switch the
 * mismatch controls on and off through itemStateChanged. The caller shows it with showDialog and
 * then reads the public scrub_error and max_error fields. The OK button copies the choice into
 * those fields through onOK before disposing the dialog, while Cancel leaves them as they were.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.Utils;

public class VdCheckParityDialog extends JDialog implements ItemListener
{
    private static final long serialVersionUID = 1L;

    /**
     * scrub_error 1: regenerate parity. (no mismatch_count)
     *
     * 0: check only, so we need max_error
     */
    public int scrub_error = 1;
    /**
     * Stays -1 until OK is pressed with check-only selected; it then holds the chosen mismatch
     * count.
     */
    public int max_error = -1;

    private QTarget server;
    private TargetInfo nodeInfo;

    private JRadioButton jrbRegenerate;
    private JRadioButton jrbCheckOnly;
    private JLabel jlblMisMatch1;
    private JLabel jlblMisMatch2;
    private JComboBox jcbMisMatch;
    /**
     * Choices for the mismatch count; onOK turns the selected string into an int.
     */
    private final String[] mismatchStrings =
    { "1", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100" };

    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set only by the OK button, so closing the window or pressing Cancel makes showDialog report
     * cancel.
     */
    private boolean pressed_OK = false;

    public VdCheckParityDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
    {
        super(owner, modal);

        this.server = server;
        this.nodeInfo = nodeInfo;

        init();
    }

    /**
     * Stacks the form, a separator and the button row in one column, sharing extra height 0.7,
     * 0.01 and 0.29, in a fixed 450 by 300 window centred on screen.
     */
    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(MyResources.getString("vg_prt_chk"));
        this.getContentPane().setLayout(new GridBagLayout());

        this.getContentPane().add(createContainPanel(), new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.7,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 30, 0, 30), 0, 0));

        this.getContentPane().add(new JSeparator(), new GridBagConstraints(
                0, 1, 1, 0, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));

        this.getContentPane().add(createButtonPanel(), new GridBagConstraints(
                0, 2, 1, 1, 1.0, 0.29,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        this.setSize(450, 300);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
    }

    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());

        // help description
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(MyResources.getHelpString("vd_parity_check"));

        // radio button
        jrbRegenerate = new JRadioButton(MyResources.getString("regenerate_parity"));
        jrbCheckOnly = new JRadioButton(MyResources.getString("check_parity"));
        jrbRegenerate.setMnemonic('R');
        jrbCheckOnly.setMnemonic('C');

        ButtonGroup btg = new ButtonGroup();
        btg.add(jrbRegenerate);
        btg.add(jrbCheckOnly);

        // check only
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jlblMisMatch1 = new JLabel("        " + MyResources.getString("mismatch_count1"));
        jlblMisMatch2 = new JLabel(MyResources.getString("mismatch_count2"));
        jcbMisMatch = new JComboBox(mismatchStrings);

        FormUtility formUtility = new FormUtility();
        formUtility.addDesc(jtaHelpDesc, containPanel);
        formUtility.addLastField(jrbRegenerate, containPanel);
        formUtility.addLastField(jrbCheckOnly, containPanel);
        panel.add(jlblMisMatch1);
        panel.add(jcbMisMatch);
        panel.add(jlblMisMatch2);
        formUtility.addLastField(panel, containPanel);

        // Runs during construction, when scrub_error still holds its initial 1, so the dialog
        // opens with regenerate selected and the mismatch controls disabled.
        if (scrub_error == 1)
        {
            jrbRegenerate.setSelected(true);
            this.enableCheckOnlyComponents(false);
        }
        else
        {
            jrbCheckOnly.setSelected(true);
            jcbMisMatch.setSelectedItem(Integer.toString(max_error));
            this.enableCheckOnlyComponents(true);
        }

        // Listeners are added after the initial selection, so that selection does not fire
        // itemStateChanged; the explicit enable call above sets the starting state.
        jrbRegenerate.addItemListener(this);
        jrbCheckOnly.addItemListener(this);

        return containPanel;
    }

    /**
     * The label on each side and the combo box move together, so the mismatch controls are never
     * partly enabled.
     */
    private void enableCheckOnlyComponents(boolean enabled)
    {
        jlblMisMatch1.setEnabled(enabled);
        jcbMisMatch.setEnabled(enabled);
        jlblMisMatch2.setEnabled(enabled);
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (jrbRegenerate.isSelected())
            this.enableCheckOnlyComponents(false);
        else if (jrbCheckOnly.isSelected())
            this.enableCheckOnlyComponents(true);
    }

    /**
     * Only check-only updates max_error; choosing regenerate leaves max_error at its previous
     * value.
     */
    private void onOK()
    {
        if (jrbRegenerate.isSelected())
        {
            this.scrub_error = 1;
        }
        else
        {
            this.scrub_error = 0;
            this.max_error = Utils.convertStringToInt((String) jcbMisMatch.getSelectedItem());
        }
    }

    /**
     * create button panel at bottom
     */
    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        // The choice is recorded before dispose, so showDialog, which resumes after disposal, sees
        // the updated fields.
        btnOK.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                pressed_OK = true;
                onOK();
                dispose();
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                pressed_OK = false;
                dispose();
            }
        });

        // With no weights, the two buttons in grid columns 1 and 2 stay centred together in the
        // panel.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    /**
     * Returns OK_OPTION only when the OK button closed the dialog; Cancel and the window's close
     * box both give CANCEL_OPTION.
     */
    public int showDialog()
    {
        this.show(); // will block. When dispose, the flow will continue below.

        if (pressed_OK)
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
    }
}
