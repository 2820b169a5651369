package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.w3c.dom.Element;

/**
 * NAS directory service: the directory type and the LDAP settings, with a button that opens
 * LDAPSettingsDialog. QCentral builds it with a null target, so updateTab skips a null nodeInfo.
 */
class DirectoryServiceTab extends ConfigTabPanel
{
	private static final long serialVersionUID = 1L;

	// LDAP element attributes shown after the directory type.
	private static final String[] ATTRS = {"Server", "BaseDN", "AdminDN"};

	private TargetInfo nodeInfo;

	/**
	 * Index 0 holds the directory type and 1.. hold ATTRS in order, matching the four label keys
	 * passed to createPanel.
	 */
	private JTextField[] m_jtfValues = new JTextField[ATTRS.length + 1];

	public DirectoryServiceTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		JButton btnChange = new JButton("Change...");
		btnChange.setMnemonic('C');
		btnChange.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The modal dialog returns only when closed, then the tab is reread from nodeInfo.
				new LDAPSettingsDialog(null, true, DirectoryServiceTab.this.nodeInfo).showDialog();
				updateTab(DirectoryServiceTab.this.nodeInfo);
			}
		});
		setLayout(new BorderLayout());
		add(UpsTab.createPanel(new String[] {"dir_service", "ldap_server", "ldap_base_dn", "ldap_admin_dn"}, m_jtfValues, btnChange, true),
			BorderLayout.NORTH);
		updateTab(nodeInfo);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		if (nodeInfo == null)
			return;

		// Type 0 is the local account database; any other type means domain accounts.
		m_jtfValues[0].setText(nodeInfo.getDirectoryType() == 0 ? "Local" : "Domain");
		// Cleared first so a target without an LDAP element shows blanks instead of the previous
		// target's values.
		for (int i = 0; i < ATTRS.length; i++)
			m_jtfValues[i + 1].setText("");
		Collection c = nodeInfo.getDirectoryCollection();
		Iterator itr = c.iterator();
		while (itr.hasNext())
		{
			Element el = (Element)itr.next();
			// If several LDAP elements are present, the last one wins.
			if (el.getTagName().equals("LDAP"))
				for (int i = 0; i < ATTRS.length; i++)
					m_jtfValues[i + 1].setText(el.getAttribute(ATTRS[i]));
		}
	}
}
