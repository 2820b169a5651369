/*
 * A dialog that asks for a snapshot name and the dataset to snapshot, and then hands both back
 * through the public fields strSnapName and ZfsName. The constructors that take a ZFS element or a
 * ZfsInfo fix the dataset name and show only a name field. The constructor that takes only
 * TargetInfo builds a combo box from nodeInfo's ZFS elements instead. The OK button stays disabled
 * until the name field has text, and onOK checks the name with QVolumeManager.isValidFolderName.
 * showDialog reports OK_OPTION only when the OK path completed.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyTextField;

import org.w3c.dom.Element;

public class SnapshotCreateDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The type set by the constructor decides which panel init builds, and whether onOK reads the
	 * dataset name from the combo box.
	 */
	private final int TYPE_FROM_ZFS = 0;
	private final int TYPE_FROM_SNAPSHOT = 1;

	/**
	 * The caller reads these after showDialog returns OK_OPTION. ZfsName is set by the constructor
	 * in dataset mode and by onOK in combo mode.
	 */
	public String strSnapName;
	public String ZfsName;
	private JButton btnOK;
	private JButton btnCancel;
	private MyTextField jtfSnapName;
	private JComboBox jcbZFS;

	/**
	 * Only the OK button's listener sets this to true, and only after onOK passes. Cancel and
	 * closing the window leave it false.
	 */
	private boolean pressed_OK = false;
	private TargetInfo nodeInfo;
	private Element elZFS;
	private int type;
	private List<String> ZfsList;
	private String[] ZfsArr;
	/**
	 * In combo mode nodeInfo must be assigned before init runs, because createContainPanelEX reads
	 * its ZFS elements.
	 */
	public SnapshotCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo) {
		super(owner, modal);

		this.nodeInfo = nodeInfo;
		type = TYPE_FROM_SNAPSHOT;

		init();
	}

	public SnapshotCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elZFS) {
		super(owner, modal);

		this.nodeInfo = nodeInfo;
		this.elZFS = elZFS;
		ZfsName = elZFS.getAttribute("Name");
		type = TYPE_FROM_ZFS;

		init();
	}

	public SnapshotCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, ZfsInfo dirInfo) {
		super(owner, modal);

		this.nodeInfo = nodeInfo;
		ZfsName = dirInfo.getZfsName();
		type = TYPE_FROM_ZFS;

		init();
	}

	/**
	 * The combo-mode dialog is 30 px taller (170 vs 140) to fit its extra row. The three rows
	 * share vertical space with weights 0.9 for the content, 0.01 for the separator and 0.09 for
	 * the buttons. The content panel is built before createButtonPanel creates btnOK, which works
	 * only because the key listeners touch btnOK later, when a key is released.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);

		JPanel containPanel = null;

		if (type == TYPE_FROM_ZFS) {
			setTitle(QCentral.res.getNasLabelString("title_take_snapshot") + ' ' + ZfsName);
			containPanel = createContainPanel();
			setSize(400, 140);
		} else {
			setTitle(QCentral.res.getNasLabelString("title_take_snapshot"));
			containPanel = createContainPanelEX();
			setSize(400, 170);
		}

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(containPanel,
							 new GridBagConstraints(0, 0, 1, 1, 1, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
												    new Insets(20, 20, 10, 20), 0, 0));
		getContentPane().add(new JSeparator(),
							 new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH,
													new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
							 new GridBagConstraints(0, 2, 1, 1, 1, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
													new Insets(5, 0, 5, 0), 0, 0));

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel() {
		final JPanel containPanel = new JPanel(new GridBagLayout());

		containPanel.add(new JLabel(QCentral.res.getNasLabelString("snapshot_name")),
						 new GridBagConstraints(0, 0, 1, 1, 0.1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
								 				new Insets(0, 0, 0, 5), 0, 0));
		// Each key release sets OK's state from the current text. Typing "a" enables OK, and
		// deleting back to an empty field disables it again.
		containPanel.add(jtfSnapName = new MyTextField(32),
						 new GridBagConstraints(1, 0, 1, 1, 0.9, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									new Insets(0, 0, 0, 0), 0, 0));
		jtfSnapName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				btnOK.setEnabled(jtfSnapName.getText().length() > 0);
			}
		});

		return containPanel;
	}

	private JPanel createContainPanelEX() {
		final JPanel containPanel = new JPanel(new GridBagLayout());

		// Only elements whose Origin attribute is exactly "-" are offered. toArray with a
		// correctly sized array returns that array, so ZfsArr is never null here.
		List<Element> elZfs = nodeInfo.getZfsElements();
		ZfsList = new ArrayList<String>();
		for (Element el:elZfs) {
			if (el.getAttribute("Origin").equals("-"))
					ZfsList.add(el.getAttribute("Name"));
		}

		ZfsArr = ZfsList.toArray(new String[ZfsList.size()]);

		// With no matching datasets, an error message is shown, but the panel is still built with
		// an empty combo box.
		if (ZfsArr == null ||
			ZfsArr.length == 0) {
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("no_zfs"),
					QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			pressed_OK = false;
		}

		containPanel.add(new JLabel(QCentral.res.getNasLabelString("ZfsName")),
				 		 new GridBagConstraints(0, 0, 1, 1, 0.1, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
				 				 				new Insets(0, 0, 5, 5), 0, 0));
		
		containPanel.add(jcbZFS = new JComboBox(ZfsArr),
				 		 new GridBagConstraints(1, 0, 1, 1, 0.9, 0.5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				 				 				new Insets(0, 0, 5, 0), 0, 0));

		containPanel.add(new JLabel(QCentral.res.getNasLabelString("snapshot_name")),
						 new GridBagConstraints(0, 1, 1, 1, 0.1, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
								 				new Insets(0, 0, 0, 5), 0, 0));
		containPanel.add(jtfSnapName = new MyTextField(32),
						 new GridBagConstraints(1, 1, 1, 1, 0.9, 0.5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
									new Insets(0, 0, 0, 0), 0, 0));
		jtfSnapName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				btnOK.setEnabled(jtfSnapName.getText().length() > 0);
			}
		});

		return containPanel;
	}

	/**
	 * In combo mode the selected dataset is copied into ZfsName before the name check, so ZfsName
	 * changes even when validation fails. Returning false keeps the dialog open with focus back in
	 * the name field.
	 */
	private boolean onOK() {
		if (type == TYPE_FROM_SNAPSHOT)
			ZfsName = (String)jcbZFS.getSelectedItem();

		strSnapName = jtfSnapName.getText();
		if (!QVolumeManager.isValidFolderName(strSnapName)) {
			JOptionPane.showMessageDialog(this, "Snapshot name " + QCentral.res.getNasString("invalid_char2"),
					"Error", JOptionPane.ERROR_MESSAGE);
			jtfSnapName.requestFocus();
			return false;
		}

		return true;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (onOK()) {
					pressed_OK = true;
					dispose();
				}
			}
		});
		// OK starts disabled, and only the name field's key listener enables it.
		btnOK.setEnabled(false);

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
												new Insets(5, 0, 5, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
												new Insets(5, 10, 5, 0), 0, 0));

		return panel;
	}

	/**
	 * When the dialog is modal, show blocks until dispose is called from OK or Cancel, so
	 * pressed_OK holds the outcome by the time it is read.
	 */
	public int showDialog() {
		show();
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}

}
