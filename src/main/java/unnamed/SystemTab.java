/*
 * Shows one row per system setting of a SAN target: a label, a read-only summary field and a
 * "Change..." button. createPanel builds the rows and fills parallel field and button arrays,
 * describe renders each summary from the target's maps, and SystemTabN reuses both. A button click
 * finds its row by its index in the button array and opens that row's modal dialog. updateTab then
 * rewrites every summary from nodeInfo.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lib.Utils;

/**
 * SAN system settings page: one row per setting with a read-only summary and a button that opens
 * the setting's dialog. The dialogs send their own requests; the rows are refreshed afterwards.
 */
public class SystemTab extends ConfigTabPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	// Label keys of the rows; a button's row index picks its dialog in actionPerformed.
	private static final String[] ROWS = {"System_name", "Date_and_time", "NetworkSetting", "Password", "Mail",
		"SNMP", "Messenger", "System_log_server", "filter_alt", "login_config"};
	// Rows that only have a button.
	private static final List<String> NO_VALUE = Arrays.asList("Password", "filter_alt", "RebootShutdown");

	private QTarget server;
	private TargetInfo nodeInfo;

	/**
	 * Index i matches ROWS[i]; entries for rows in NO_VALUE stay null.
	 */
	private JTextField[] m_jtfValues = new JTextField[ROWS.length];
	private JButton[] m_btnChange = new JButton[ROWS.length];

	public SystemTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new BorderLayout());
		// updateTab runs after createPanel so the fields exist when it writes to them.
		add(new JScrollPane(createPanel(ROWS, m_jtfValues, m_btnChange, this, false)), BorderLayout.CENTER);
		updateTab(nodeInfo);
	}

	public void actionPerformed(ActionEvent e)
	{
		// indexOf gives -1 for an unknown source, which matches no case but still refreshes the
		// rows. Case numbers must follow the order of ROWS.
		switch (Arrays.asList(m_btnChange).indexOf(e.getSource()))
		{
			case 0: new SystemSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 1: new DateTimeSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 2: new NetSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 3: new PasswdSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 4: new MailSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 5: new SnmpSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 6: new MessengerSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 7: new SyslogSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			case 8: new EventFilterSettingDialog(null, true, server, nodeInfo).showDialog(); break;
			// The login dialog is the only one that gets no server.
			case 9: new LoginSettingDialog(null, true, nodeInfo).showDialog(); break;
		}
		updateTab(nodeInfo);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		// An inactive target keeps its old summaries, but its nodeInfo is still stored for the
		// next button click.
		if (!nodeInfo.isActive())
			return;

		// Fields are null for button-only rows.
		for (int i = 0; i < ROWS.length; i++)
			if (m_jtfValues[i] != null)
				m_jtfValues[i].setText(describe(ROWS[i], nodeInfo));
	}

	/**
	 * Builds the rows (label, read-only field unless the row is in NO_VALUE, "Change..." button)
	 * and fills the field and button arrays; shared with SystemTabN.
	 */
	static JPanel createPanel(String[] rows, JTextField[] fields, JButton[] buttons, ActionListener listener, boolean nas)
	{
		JPanel panel = new JPanel(new GridBagLayout());

		for (int i = 0; i < rows.length; i++)
		{
			// nas picks which resource set supplies the label text.
			String label = nas ? QCentral.res.getNasLabelString(rows[i]) : QCentral.res.getLabelString(rows[i]);
			panel.add(new JLabel(label), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 30, 3, 10), 0, 0));
			// Rows in NO_VALUE get no field, leaving column 1 empty on that row.
			if (!NO_VALUE.contains(rows[i]))
			{
				fields[i] = new JTextField();
				fields[i].setEditable(false);
				panel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
			}
			buttons[i] = new JButton("Change...");
			buttons[i].setFocusPainted(false);
			buttons[i].addActionListener(listener);
			panel.add(buttons[i], new GridBagConstraints(2, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 30), 0, 0));
		}
		// The empty filler spans all three columns with full weight, pushing the rows to the top.
		panel.add(new JPanel(), new GridBagConstraints(0, rows.length, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * One-line summary of the setting a row edits.
	 */
	static String describe(String row, TargetInfo nodeInfo)
	{
		Map map;

		if (row.equals("System_name"))
			return (String)nodeInfo.getSystemMap().get("Name");
		if (row.equals("Date_and_time"))
		{
			// Formats the target's clock in the target's own zone; an unknown zone ID makes
			// TimeZone fall back to GMT. The result reads like "<date time>, <zone>, NTP
			// <server>".
			String strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone(strTZ));
			map = nodeInfo.getNtpMap();
			// The NTP part appears only when Check is exactly "checked"; otherwise join drops the
			// null.
			return join(sdf.format(new Date(nodeInfo.getSystemTimeInMillis())), strTZ,
				"checked".equals(map.get("Check")) ? "NTP " + map.get("Server") : null);
		}
		if (row.equals("NetworkSetting"))
			return join(nodeInfo.getIpType(), nodeInfo.getIpAddr(), nodeInfo.getNetmask(), nodeInfo.getGateway(), nodeInfo.getDNS());
		if (row.equals("Mail"))
		{
			map = nodeInfo.getMailMap();
			return join(map.get("MailTo1"), map.get("MailTo2"), map.get("MailTo3"));
		}
		if (row.equals("SNMP"))
		{
			map = nodeInfo.getSnmpMap();
			return join(map.get("TrapAddr1"), map.get("TrapAddr2"), map.get("TrapAddr3"));
		}
		if (row.equals("Messenger"))
		{
			map = nodeInfo.getMessengerMap();
			return join(map.get("Addr1"), map.get("Addr2"), map.get("Addr3"));
		}
		if (row.equals("System_log_server"))
		{
			map = nodeInfo.getSyslogMap();
			return join(map.get("Server"), map.get("Port"), map.get("Facility"));
		}
		// login_config: AutoLogout is in seconds
		map = nodeInfo.getLoginMap();
		// Any row not matched above lands here; of the rows that get fields in SystemTab and
		// SystemTabN, only login_config does. AutoLogout 900 gives "15 min", 90 gives "1 min"
		// after integer division, and 0 gives Disabled.
		int sec = Utils.convertStringToInt((String)map.get("AutoLogout"));
		return QCentral.res.getLabelString("auto_logout") + (sec == 0 ? QCentral.res.getString("Disabled") : sec / 60 + " " + QCentral.res.getString("min"))
			+ ", " + QCentral.res.getLabelString("login_lock") + map.get("LoginLock");
	}

	// Joins the non-empty values with ", ".
	private static String join(Object... values)
	{
		// Null and empty values are skipped: join("a", null, "", 5) gives "a, 5", and all-empty
		// input gives "".
		String str = "";
		for (Object value : values)
			if (value != null && value.toString().length() > 0)
				str += (str.length() > 0 ? ", " : "") + value;
		return str;
	}
}
