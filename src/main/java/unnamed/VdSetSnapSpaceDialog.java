/*
 * Collects a snapshot-space size for one named virtual disk in a fixed-size dialog and hands it
 * back in megabytes. The constructor stores the inputs, and init() builds the form, a separator
 * and the OK/Cancel row. createContainPanel() creates the size fields and the unit combo, so it
 * must run before any unit change can reach updateCapacityField(). Switching the combo between MB
 * and GB rescales both the entered size and the read-only free size in place, so the text always
 * matches the chosen unit. A caller invokes showDialog() and, when it returns OK_OPTION, reads the
 * public snapspaceInMB field.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

public class VdSetSnapSpaceDialog extends JDialog implements ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Result in MB. It is seeded by the constructor and overwritten by onOK() only when the typed
	 * text parses, so after Cancel it still holds the initial value.
	 */
	public int snapspaceInMB;
	private String strVdName;
	/**
	 * Free space exactly as passed in, in MB. The copy shown in jtfFreeSize is rescaled separately
	 * whenever the unit changes.
	 */
	private int freeSizeInMB;
	private QTarget server;
	private TargetInfo nodeInfo;
	private MyTextField jtfSize;
	private JComboBox jcbSizeUnit;
	JTextField jtfFreeSize, jtfFreeSizeUnit;
	private final String sizeUnitStrings[] ={MyResources.getString("MB"), MyResources.getString("GB")};
	private JButton btnOK, btnCancel;
	/**
	 * Set true only by the OK handler after a successful parse. showDialog() maps it to OK_OPTION
	 * or CANCEL_OPTION.
	 */
	private boolean pressed_OK = false;

    public VdSetSnapSpaceDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String strVdName, int snapspaceInMB, int freeSizeInMB) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;
        this.strVdName = strVdName;
		// A stored size of 0 is replaced by the whole free size. For example, with freeSizeInMB
		// 500 the size field is prefilled with 500.
		this.snapspaceInMB = (snapspaceInMB == 0)? freeSizeInMB : snapspaceInMB;
        this.freeSizeInMB = freeSizeInMB;
        init();
    }

    private void init()
    {
	    SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("SetSnapshotSpace"));//Set Snapshot Space
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
			createContainPanel(),
			new GridBagConstraints(
			    0, 0,
			    1, 1,
			    1, 0.7,
			    GridBagConstraints.CENTER,
			    GridBagConstraints.BOTH,
			    new Insets(0,30,0,30), 0, 0));
        getContentPane().add(
			new JSeparator(),
			new GridBagConstraints(
				0, 1,
				1, GridBagConstraints.REMAINDER,
				1, 0.01, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(
			createButtonPanel(),
			new GridBagConstraints(
			    0, 2,
			    1, 1,
			    1, 0.29,
			    GridBagConstraints.CENTER,
			    GridBagConstraints.BOTH,
			    new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(350,270);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText("Please input the size of snapshot space.");

	    JTextField jtfVdName = new JTextField(strVdName);
	    jtfVdName.setEditable(false);
	    jtfVdName.setBorder(BorderFactory.createEtchedBorder());

        jtfSize = new MyTextField(12);
        // Prefilled in MB, which matches the combo's initial selection at index 0.
        jtfSize.setText(Integer.toString(snapspaceInMB));

        jtfFreeSize = new JTextField(Integer.toString(freeSizeInMB));
        jtfFreeSize.setEditable(false);
        jtfFreeSize.setBorder(BorderFactory.createEtchedBorder());

        jtfFreeSizeUnit = new JTextField("MB");
        jtfFreeSizeUnit.setEditable(false);
        jtfFreeSizeUnit.setBorder(BorderFactory.createEmptyBorder());

		FormUtility formUtility = new FormUtility();

		formUtility.addDesc(jtaHelpDesc,containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("udv_name")),containPanel);
		formUtility.addLastField(jtfVdName,containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("size_1")),containPanel);
		formUtility.addMiddleField(jtfSize,containPanel);
        formUtility.addLastField(jcbSizeUnit = new JComboBox(sizeUnitStrings),containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("free_1")),containPanel);
		formUtility.addMiddleField(jtfFreeSize,containPanel);
		formUtility.addLastField(jtfFreeSizeUnit,containPanel);

        // The listener is registered after the combo is created with its items, so building the
        // form fires no conversion.
        jcbSizeUnit.addItemListener(this);

        return containPanel;
    }

    private void updateCapacityField() {
        int sizeInMB;
        // Index 0 is MB, so the values arriving here are in GB and the shift multiplies them by
        // 1024. The else branch divides by 1024 and truncates: 1500 MB becomes 1 GB, and switching
        // back gives 1024 MB, not 1500.
        if (jcbSizeUnit.getSelectedIndex() == 0) {
            sizeInMB = Utils.convertStringToInt(jtfSize.getText());
            sizeInMB = sizeInMB << 10;
            jtfSize.setText(Integer.toString(sizeInMB));
            sizeInMB = Utils.convertStringToInt(jtfFreeSize.getText());
            sizeInMB = sizeInMB << 10;
            jtfFreeSize.setText(Integer.toString(sizeInMB));
            this.jtfFreeSizeUnit.setText(QCentral.res.getString("MB"));
        } else {
            sizeInMB = Utils.convertStringToInt(jtfSize.getText());
            sizeInMB = sizeInMB >> 10;
            jtfSize.setText(Integer.toString(sizeInMB));
            sizeInMB = Utils.convertStringToInt(jtfFreeSize.getText());
            sizeInMB = sizeInMB >> 10;
            jtfFreeSize.setText(Integer.toString(sizeInMB));
            this.jtfFreeSizeUnit.setText(QCentral.res.getString("GB"));
        }
    }

    /**
     * Only SELECTED events are acted on. A combo change also fires a DESELECTED event for the old
     * item, and reacting to both would convert the values twice.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == jcbSizeUnit) {
                updateCapacityField();
            }
        }
    }

	private void onOK() {
		// parseInt throws NumberFormatException on non-numeric text. The OK handler catches it and
		// keeps the dialog open, leaving snapspaceInMB unchanged.
		snapspaceInMB = Integer.parseInt(jtfSize.getText());
		// In GB mode the entered value is scaled back to MB, so 3 becomes 3072. In MB mode it is
		// taken as is.
		if (jcbSizeUnit.getSelectedIndex() == 1) {
		    snapspaceInMB = snapspaceInMB << 10;
		}
	}

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                // The flag is set only after onOK succeeds, and before dispose so that showDialog
                // sees it once the modal show() returns.
				try {
					onOK();
				} catch (NumberFormatException ex) {
					return;
				}
                pressed_OK = true;
                dispose();
            }
        });
        btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                // Closing through the window frame also disposes without setting the flag, which
                // then stays false and yields CANCEL_OPTION.
                pressed_OK = false;
                dispose();
            }
        });
        panel.add(
				btnOK,
        		new GridBagConstraints(
                        1, 0,1,1,
                        0,0,
                        GridBagConstraints.CENTER,
	                    GridBagConstraints.BOTH,
						new Insets(2, 0, 2, 10), 0,0));
        panel.add(
				btnCancel,
                new GridBagConstraints(
                        2, 0,1,1,
                        0,0,
                        GridBagConstraints.CENTER,
	                    GridBagConstraints.BOTH,
						new Insets(2, 10, 2, 0), 0,0));
        return panel;
    }

    public int showDialog() {
        // For a modal dialog, show() blocks until a button handler or the close box disposes the
        // window, so pressed_OK is settled when it is read.
        this.show();
        if (pressed_OK)
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
    }
}
