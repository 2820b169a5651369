/*
 * Asks for the size at which a named snapshot is exposed, first filled with the available size in
 * MB, and lets the user enter it in MB or GB. Switching the unit combo rescales the typed value
 * and the read-only available size by a factor of 1024, using 10-bit shifts. On OK the text is
 * parsed and converted back to MB into the public exposeSizeInMB field. The caller reads that
 * field once showDialog returns OK_OPTION.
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
import javax.swing.WindowConstants;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

public class SnapExposeDialog extends JDialog implements ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * This is the result the caller reads. It starts as the full available size and changes only
	 * when onOK parses the text without error.
	 */
	public int exposeSizeInMB;
	private String strSnapName;
	/**
	 * The available size is always kept in MB; the GB figure is derived from it each time, so
	 * switching back to MB shows the exact value again.
	 */
	private int availSizeInMB;
	
	private QTarget server;
	private TargetInfo nodeInfo;
	
	private MyTextField jtfExposeSize;

	private JComboBox jcbSizeUnit;
	JTextField jtfAvailSize, jtfAvailSizeUnit;

	/**
	 * Index 0 is MB and index 1 is GB; both updateCapacityField and onOK depend on this order.
	 */
	private final String[] sizeUnitStrings = {MyResources.getString("MB"), MyResources.getString("GB")};

	private JButton btnOK, btnCancel;
	private boolean pressed_OK = false;

	public SnapExposeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String strSnapName, int availSizeInMB)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.strSnapName = strSnapName;
		this.exposeSizeInMB = availSizeInMB;
		this.availSizeInMB = availSizeInMB;
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(MyResources.getString("snap_expose"));

		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add(createContainPanel(),  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30,  0, 30), 0, 0));
		getContentPane().add(new JSeparator(),  new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(350, 270);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText("Please input the size to export a snapshot as a virtual disk.");

		JTextField jtfSnapName = new JTextField(strSnapName);
		jtfSnapName.setEditable(false);
		jtfSnapName.setBorder(BorderFactory.createEtchedBorder());

		jtfExposeSize = new MyTextField(12);
		// The starting text is in MB, which matches the combo's default index 0.
		jtfExposeSize.setText(Integer.toString(exposeSizeInMB));
		jcbSizeUnit = new JComboBox(sizeUnitStrings);

		jtfAvailSize = new JTextField(Integer.toString(availSizeInMB));
		jtfAvailSize.setEditable(false);
		jtfAvailSize.setBorder(BorderFactory.createEtchedBorder());
		jtfAvailSizeUnit = new JTextField("MB");
		jtfAvailSizeUnit.setEditable(false);
		jtfAvailSizeUnit.setBorder(BorderFactory.createEmptyBorder());

		FormUtility formUtility = new FormUtility();
		formUtility.addDesc(jtaHelpDesc, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("Name")), containPanel);
		formUtility.addLastField(jtfSnapName, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("size_1")), containPanel);
		formUtility.addMiddleField(jtfExposeSize, containPanel);
		formUtility.addLastField(jcbSizeUnit, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("available_snap_size")), containPanel);
		formUtility.addMiddleField(jtfAvailSize, containPanel);
		formUtility.addLastField(jtfAvailSizeUnit, containPanel);

		jcbSizeUnit.addItemListener(this);

		return containPanel;
	}

	/**
	 * This runs after a unit change. MB now selected means the old unit was GB, so the value is
	 * multiplied by 1024 (2 becomes 2048). GB selected divides by 1024 and truncates (1500 becomes
	 * 1). The typed value does not round-trip: 1500 MB goes to 1 GB, then back to 1024 MB.
	 */
	private void updateCapacityField()
	{
		if(jcbSizeUnit.getSelectedIndex() == 0)	// select "MB"
		{
			int sizeInMB = Utils.convertStringToInt(jtfExposeSize.getText());
			// A shift by 10 is multiplication by 1024; values above 2097151 fall outside the int
			// range.
			sizeInMB = sizeInMB << 10;
			jtfExposeSize.setText(Integer.toString(sizeInMB));
			jtfAvailSize.setText(Integer.toString(availSizeInMB));
			jtfAvailSizeUnit.setText(MyResources.getString("MB"));
		}
		else	// select "GB"
		{
			int sizeInMB = Utils.convertStringToInt(jtfExposeSize.getText());
			sizeInMB = sizeInMB >> 10;
			jtfExposeSize.setText(Integer.toString(sizeInMB));
			// The available size is recomputed from availSizeInMB rather than from the shown text,
			// so its rounding never builds up.
			sizeInMB = availSizeInMB >> 10;
			jtfAvailSize.setText(Integer.toString(sizeInMB));
			jtfAvailSizeUnit.setText(MyResources.getString("GB"));
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// JComboBox fires DESELECTED for the old item and SELECTED for the new one, so filtering
		// on SELECTED converts only once per switch.
		if(e.getStateChange() == ItemEvent.SELECTED && e.getSource() == jcbSizeUnit)
			updateCapacityField();
	}

	private void onOK()
	{
		// parseInt throws NumberFormatException on empty or non-numeric text before the
		// assignment, so exposeSizeInMB keeps its old value. For example, "3" with GB selected
		// becomes 3 << 10 = 3072.
		exposeSizeInMB = Integer.parseInt(jtfExposeSize.getText());
		if(jcbSizeUnit.getSelectedIndex() == 1)
			exposeSizeInMB = exposeSizeInMB << 10;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set only after onOK succeeds, so it stays false if parsing throws.
				try {
					onOK();
				} catch (NumberFormatException ex) {
					// The dialog stays open and shows no message, so the user can correct the text
					// and press OK again.
					return;
				}
				pressed_OK = true;
				dispose();
			}
		});
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		// OK sits in column 1 and Cancel in column 2, with a 10-pixel inset on each facing side,
		// for a 20-pixel gap.
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}

	public int showDialog()
	{
		// When the dialog is modal, show() blocks until dispose(). OK_OPTION comes back only after
		// a successful OK, when exposeSizeInMB holds the size in MB.
		show();
		if(pressed_OK)
			return JOptionPane.OK_OPTION;
		return JOptionPane.CANCEL_OPTION;
	}
}
