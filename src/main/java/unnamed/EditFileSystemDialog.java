/*
 * Modal editor for a file system or volume. The constructor fills the form from the element's
 * attributes and enables the size fields for the thin state. OK runs onOK, which validates the
 * form and writes the public fields, and closes the dialog only if it passes. showDialog blocks
 * until close and reports whether OK succeeded.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyTextField;

import org.w3c.dom.Element;

/**
 * Modal dialog that edits the properties of one file system or volume, prefilled from its ZFS
 * element (sizes in MB; Dedup/Compress "on"/"off"; Sync "disabled"/"standard"/"always"). Same
 * result fields and size rules as CreateFileSystemDialog; read them after showDialog returns 0.
 */
public class EditFileSystemDialog extends JDialog implements ItemListener
{
	private static final long serialVersionUID = 1L;

	public String strName;
	public Double quotaMB;
	public Double reservedMB;
	public boolean dedup = false;
	public boolean compress = false;
	public int copies = 1;
	/**
	 * Taken from the index of the selected sync radio button.
	 */
	public int sync = 1;	// 0: disabled, 1: standard, 2: always

	private MyTextField m_jtfName, m_jtfQuota;
	private JComboBox m_jcbUnit;
	private JLabel m_jlblSize;
	private JCheckBox m_jchkThin, m_jchkCompress, m_jchkDedup;
	private JRadioButton[] m_jrbSync = new JRadioButton[3];
	private JRadioButton[] m_jrbCopies = new JRadioButton[3];
	private boolean m_volume;
	/**
	 * The name is split at the last slash: "tank/data" gives parent "tank/" and name "data"; with
	 * no slash the parent is "".
	 */
	private String m_parentPath, m_oldName;
	private TargetInfo m_nodeInfo;
	/**
	 * Set only when onOK passed, so closing by the window frame counts as Cancel.
	 */
	private boolean m_pressedOK = false;

	public EditFileSystemDialog(Frame parent, boolean modal, TargetInfo nodeInfo, Element elZfs)
	{
		super(parent, modal);
		m_nodeInfo = nodeInfo;
		SwingUtilities.updateComponentTreeUI(this);
		String full = elZfs.getAttribute("Name");
		int slash = full.lastIndexOf('/');
		m_parentPath = full.substring(0, slash + 1);
		m_oldName = full.substring(slash + 1);
		m_volume = elZfs.getAttribute("Type").equalsIgnoreCase("volume");
		setTitle(QCentral.res.getNasString(m_volume ? "edit_vol" : "edit_fs") + " - " + full);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(QCentral.res.getNasLabelString("Name")), gbc(0, 0, 1));
		panel.add(m_jtfName = new MyTextField(128), gbc(1, 0, 0));
		m_jtfName.setText(m_oldName);
		panel.add(new JLabel(QCentral.res.getNasLabelString("Type")), gbc(0, 1, 1));
		panel.add(new JLabel(QCentral.res.getNasString(m_volume ? "Volume" : "file_system")), gbc(1, 1, 0));
		panel.add(new JLabel(QCentral.res.getNasLabelString("Property")), gbc(0, 2, 1));
		panel.add(m_jchkThin = new JCheckBox(QCentral.res.getNasString("Thin_provisioning")), gbc(1, 2, 1));
		panel.add(m_jchkCompress = new JCheckBox(QCentral.res.getNasString("Compression")), gbc(2, 2, 1));
		panel.add(m_jchkDedup = new JCheckBox(QCentral.res.getNasString("Deduplication")), gbc(1, 3, 1));
		panel.add(new JLabel(QCentral.res.getNasLabelString("Sync")), gbc(0, 4, 1));
		panel.add(radioRow(m_jrbSync, "Disabled", "Standard", "Always"), gbc(1, 4, 0));
		panel.add(new JLabel(QCentral.res.getNasLabelString("data_copies")), gbc(0, 5, 1));
		panel.add(radioRow(m_jrbCopies, "One", "Two", "Three"), gbc(1, 5, 0));
		panel.add(m_jlblSize = new JLabel(QCentral.res.getNasLabelString("size_1")), gbc(0, 6, 1));
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.add(m_jtfQuota = new MyTextField(14), new GridBagConstraints(0, 0, 1, 1, 0.8, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnl.add(m_jcbUnit = new JComboBox(new String[] {"GB", "MB"}), new GridBagConstraints(1, 0, 1, 1, 0.2, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));
		panel.add(pnl, gbc(1, 6, 0));
		m_jtfQuota.setHorizontalAlignment(SwingConstants.RIGHT);

		// Prefill: a thin file system has size 0, a thin volume reserves 0
		long sizeMB = (long) parse(elZfs.getAttribute("Size"));
		m_jchkThin.setSelected(m_volume ? parse(elZfs.getAttribute("Reserved")) == 0 : sizeMB == 0);
		// Whole gigabytes show in GB, others in MB: 2048 shows "2" GB and 1500 shows "1500" MB.
		if (sizeMB % 1024 == 0)
			m_jtfQuota.setText(Long.toString(sizeMB / 1024));
		else {
			m_jtfQuota.setText(Long.toString(sizeMB));
			m_jcbUnit.setSelectedItem("MB");
		}
		m_jchkDedup.setSelected(elZfs.getAttribute("Dedup").equalsIgnoreCase("on"));
		m_jchkCompress.setSelected(elZfs.getAttribute("Compress").equalsIgnoreCase("on"));
		String strSync = elZfs.getAttribute("Sync");
		// Any value other than "disabled" or "always" selects Standard.
		m_jrbSync[strSync.equalsIgnoreCase("disabled") ? 0 : (strSync.equalsIgnoreCase("always") ? 2 : 1)].setSelected(true);
		int nCopies = (int) parse(elZfs.getAttribute("Copies"));
		// A copy count outside 1 to 3, including a missing one, selects One.
		m_jrbCopies[(nCopies >= 1 && nCopies <= 3) ? nCopies - 1 : 0].setSelected(true);
		// The listener is added after prefilling, and one direct call sets the initial enabled
		// state; the event argument is not used.
		m_jchkThin.addItemListener(this);
		itemStateChanged(null);

		JPanel btnPanel = new JPanel(new GridBagLayout());
		JButton btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// On a failed check the dialog stays open with the message shown.
				if (onOK()) {
					m_pressedOK = true;
					dispose();
				}
			}
		});
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		btnPanel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		btnPanel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 15, 10, 15), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(btnPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		// The dialog is made wider when not on Windows.
		setSize(QCentral.isWINDOWS ? 400 : 450, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private static GridBagConstraints gbc(int x, int y, int w)
	{
		return new GridBagConstraints(x, y, w, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0);
	}

	private static double parse(String s)
	{
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Builds one button per array slot, so keys must be at least as many as rb.length; the array
	 * is filled in place.
	 */
	private static JPanel radioRow(JRadioButton[] rb, String... keys)
	{
		JPanel pnl = new JPanel(new GridBagLayout());
		ButtonGroup btg = new ButtonGroup();
		for (int i = 0; i < rb.length; i++) {
			btg.add(rb[i] = new JRadioButton(QCentral.res.getNasString(keys[i])));
			rb[i].setFocusPainted(false);
			pnl.add(rb[i], new GridBagConstraints(i, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		}
		return pnl;
	}

	/** The size is not editable for a thin file system (no quota). */
	public void itemStateChanged(ItemEvent e)
	{
		// A volume always keeps its size; thin only removes the reservation.
		boolean enable = m_volume || !m_jchkThin.isSelected();
		m_jlblSize.setEnabled(enable);
		m_jtfQuota.setEnabled(enable);
		m_jcbUnit.setEnabled(enable);
	}

	private static int selected(AbstractButton[] rb)
	{
		for (int i = 0; i < rb.length; i++)
			if (rb[i].isSelected())
				return i;
		// With nothing selected the first option counts.
		return 0;
	}

	private boolean error(java.awt.Component focus, String message)
	{
		focus.requestFocus();
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
		// Always false, so a check can reject with a single return statement.
		return false;
	}

	private boolean onOK()
	{
		// The fields are written before the checks, so they hold usable values only when
		// showDialog returns 0.
		strName = m_jtfName.getText();
		dedup = m_jchkDedup.isSelected();
		compress = m_jchkCompress.isSelected();
		sync = selected(m_jrbSync);
		copies = selected(m_jrbCopies) + 1;

		if (!QVolumeManager.isValidFolderName(strName))
			return error(m_jtfName, "Input name " + QCentral.res.getNasString("invalid_char2"));
		// An unchanged name skips the clash check; a new one is compared as the full path, e.g.
		// "tank/" + "logs", against every ZFS element of the target.
		if (!strName.equals(m_oldName))
			for (Element el : m_nodeInfo.getZfsElements())
				if ((m_parentPath + strName).equals(el.getAttribute("Name")))
					return error(m_jtfName, QCentral.res.getNasString("name_exist"));

		// A thin file system has neither quota nor reservation, so the size field is not read.
		if (!m_volume && m_jchkThin.isSelected()) {
			quotaMB = 0.0;
			reservedMB = 0.0;
			return true;
		}
		if (m_jtfQuota.getText().length() == 0)
			return error(m_jtfQuota, QCentral.res.getNasString("set_quota_ng_1"));
		try {
			quotaMB = Double.parseDouble(m_jtfQuota.getText());
		} catch (NumberFormatException e) {
			return error(m_jtfQuota, QCentral.res.getNasString("set_quota_ng_3") + m_jtfQuota.getText() + "\"");
		}
		// 1.5 GB becomes 1536 MB.
		if (m_jcbUnit.getSelectedItem().equals("GB"))
			quotaMB *= 1024;
		if (quotaMB <= 0)
			return error(m_jtfQuota, QCentral.res.getNasString("set_quota_ng_4"));
		// Fractions of a megabyte are dropped: 100.7 becomes 100.
		quotaMB = Math.floor(quotaMB);
		// A thin volume reserves nothing; otherwise the whole size is reserved.
		reservedMB = m_jchkThin.isSelected() ? 0.0 : quotaMB;
		return true;
	}

	/** Returns 0 after a successful OK, 2 for Cancel or closing the window. */
	public int showDialog()
	{
		// On a modal dialog this blocks until dispose is called.
		setVisible(true);
		return m_pressedOK ? 0 : 2;
	}
}
