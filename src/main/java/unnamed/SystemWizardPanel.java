/*
 * Wizard page with one text field, prefilled with the SAN target's current system name. next()
 * moves on only when QSystemManager accepts the name; otherwise it focuses the field and shows the
 * characters that are not allowed.
 */
package unnamed;

import com.calronia.raid.QSystemManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rensarel.JWizardComponents;

import lib.MyTextField;
import lib.MyWizardPanel;

/**
 * Quick-install wizard page for the system name of a SAN target; next() refuses an invalid name.
 */
class SystemWizardPanel extends MyWizardPanel
{
	private MyTextField m_jtfSysName;

	public SystemWizardPanel(JWizardComponents wizardComponents, String title, TargetInfo nodeInfo)
	{
		super(wizardComponents);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(QCentral.res.getLabelString("System name")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 20, 2, 0), 0, 0));
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the field fills the rest of the row;
		// weighty 1 keeps the row at the top.
		panel.add(m_jtfSysName = new MyTextField(32), new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 10, 2, 20), 0, 0));
		m_jtfSysName.setText((String) nodeInfo.getSystemMap().get("Name"));
		init(title, panel);
	}

	public String getSysName()
	{
		// Untrimmed text, exactly as the validator sees it.
		return m_jtfSysName.getText();
	}

	public void next()
	{
		// On rejection the wizard stays on this page.
		if (!QSystemManager.isValidSysName(getSysName())) {
			m_jtfSysName.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getString("System name") + " "
					+ QCentral.res.getString("invalid_char") + QSystemManager.invalidSysNameChars
					, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		} else
			super.next();
	}
}
