/*
 * Uses the same row layout as SystemTab for a NAS target, built with SystemTab.createPanel and
 * filled with SystemTab.describe. Each button opens the matching NAS dialog and then refreshes the
 * summaries. The dialogs get the current QCentral.m_nasServer, not the server given to the
 * constructor.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * NAS system settings page, laid out like SystemTab. The server given by ConfigWorkTabN is null
 * when the tab comes from QCentral, so the dialogs get QCentral.m_nasServer.
 */
class SystemTabN extends ConfigTabPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Password, filter_alt and RebootShutdown are in SystemTab.NO_VALUE, so those rows show only a
	 * button.
	 */
	private static final String[] ROWS = {"Date_and_time", "NetworkSetting", "Password", "Mail", "SNMP",
		"Messenger", "System_log_server", "filter_alt", "RebootShutdown"};

	private TargetInfo nodeInfo;

	private JTextField[] m_jtfValues = new JTextField[ROWS.length];
	private JButton[] m_btnChange = new JButton[ROWS.length];

	public SystemTabN(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		setLayout(new BorderLayout());
		// Added at NORTH without a scroll pane, so the rows keep their preferred height.
		add(SystemTab.createPanel(ROWS, m_jtfValues, m_btnChange, this, true), BorderLayout.NORTH);
		updateTab(nodeInfo);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Read at click time, so a change of the shared server is picked up.
		QTarget server = QCentral.m_nasServer;

		// Case numbers follow the order of ROWS.
		switch (Arrays.asList(m_btnChange).indexOf(e.getSource()))
		{
			case 0: new DateTimeSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 1: new NetSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 2: new PasswdSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 3: new MailSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 4: new SnmpSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 5: new MessengerSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 6: new SyslogSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 7: new EventFilterSettingDialogN(null, true, server, nodeInfo).showDialog(); break;
			case 8: new ShutdownDialogN(null, true, server, nodeInfo).showDialog(); break;
		}
		updateTab(nodeInfo);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		// Unlike SystemTab, only null is skipped; there is no activity check.
		if (nodeInfo == null)
			return;

		for (int i = 0; i < ROWS.length; i++)
			if (m_jtfValues[i] != null)
				m_jtfValues[i].setText(SystemTab.describe(ROWS[i], nodeInfo));
	}
}
