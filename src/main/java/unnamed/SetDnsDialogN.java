/*
 * Collects primary and secondary DNS servers and a search path. OK runs onOK, which trims and
 * validates the texts into the public fields and keeps the dialog open on an invalid address. Only
 * a passing check sets the OK flag and disposes. showDialog blocks while modal and maps that flag
 * to a JOptionPane result.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyTextField;
import lib.NetUtils;

/**
 * Modal dialog for the NAS DNS servers and search path. After showDialog() returns OK_OPTION the
 * public fields hold the (non-null, possibly empty) values.
 */
public class SetDnsDialogN extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Overwritten by every OK press, even one that fails validation, so read them only after
	 * showDialog returns OK_OPTION.
	 */
	public String primary = "", secondary = "", searchPath = "";

	private MyTextField m_jtfPrimary, m_jtfSecondary, m_jtfSearchPath;
	private boolean m_pressedOK = false;

	public SetDnsDialogN(Frame owner, boolean modal, TargetInfo nodeInfo)
	{
		super(owner, modal);
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getNasString("DNS") + " (" + nodeInfo.getIP() + ")");

		JPanel panel = new JPanel(new GridBagLayout());
		String[] labels = {"PriDNS", "SecDNS", "search_path"};
		// Labels and fields are paired by index, one grid row each.
		MyTextField[] fields = {m_jtfPrimary = new MyTextField(15), m_jtfSecondary = new MyTextField(15), m_jtfSearchPath = new MyTextField(128)};
		for (int i = 0; i < labels.length; i++) {
			panel.add(new JLabel(QCentral.res.getNasLabelString(labels[i])), new GridBagConstraints(0, i, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			panel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// Only the primary server is prefilled from the target; the secondary server and the
		// search path start empty.
		m_jtfPrimary.setText(nodeInfo.getPrimaryDNS());

		JPanel btnPanel = new JPanel(new GridBagLayout());
		JButton btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// A false result leaves the dialog open for correction.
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
		btnPanel.add(btnOK, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		btnPanel.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 15, 10, 15), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(btnPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0.09, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		// Fixed size rather than pack.
		setSize(400, 220);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	/** Each server is optional, but a non-empty one must be an IP address. */
	private boolean onOK()
	{
		// Trimming makes a field of spaces count as empty, which passes validation.
		primary = m_jtfPrimary.getText().trim();
		secondary = m_jtfSecondary.getText().trim();
		searchPath = m_jtfSearchPath.getText().trim();
		// Primary is checked first, so when both addresses are bad the focus goes to primary. The
		// search path is not validated.
		MyTextField bad = (primary.length() > 0 && !NetUtils.validateIPAddress(primary)) ? m_jtfPrimary
				: (secondary.length() > 0 && !NetUtils.validateIPAddress(secondary)) ? m_jtfSecondary : null;
		if (bad != null) {
			// Focus is requested before the modal message box, so the bad field holds focus once
			// the box closes.
			bad.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("dns_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/** Returns JOptionPane.OK_OPTION after OK, CANCEL_OPTION otherwise. */
	public int showDialog()
	{
		setVisible(true);
		// Closing with the window's close button also gives CANCEL_OPTION, since only a passing OK
		// sets the flag.
		return m_pressedOK ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
	}
}
