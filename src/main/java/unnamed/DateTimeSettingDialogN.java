/*
 * Builds a Swing dialog for viewing and changing a target's date, time, time zone and NTP
 * settings, and sends the chosen values to the server. The constructor calls init, which lays out
 * a tabbed content area, a separator and an OK/Cancel row. Building the content reads the target's
 * system and NTP maps from the TargetInfo and converts its system time into the target's own zone.
 * The date picker, time spinner, zone combo box, NTP check box and server field are kept in fields
 * so onOK can read them after layout. showDialog reports which button closed the dialog from a
 * flag that the button listeners set.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.Clock;
import lib.MyResources;
import lib.MyTextField;
import lib.WinTimeZoneMap;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class DateTimeSettingDialogN extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Connection used only by onOK to send the new settings.
	 */
	private QTarget server;
	/**
	 * Source of the current settings and of the login credentials; refreshed from the server's
	 * reply when the change succeeds.
	 */
	private TargetInfo nodeInfo;
	
	/**
	 * The target's wall-clock time, held as calendar fields in the JVM's default zone; the date
	 * picker, the spinner and the Clock all start from it.
	 */
	private Calendar now;
	private PerpetualCalendar perpetualCal;
	/**
	 * Backs the time spinner; onOK takes only its hour, minute and second.
	 */
	private SpinnerDateModel sdm;
    /**
     * Maps each combo-box display name to a String array; element 0 is compared with the target's
     * zone ID, and onOK sends element 0 and the last element.
     */
    private WinTimeZoneMap winTZMap;
    private JComboBox jcbTimeZone;
	private JCheckBox jchkNtp;
	private MyTextField jtfNtpServer;

	private Border loweredetched;

	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Set true by OK and false by Cancel, then read by showDialog.
	 */
	private boolean pressed_OK = false;
	
	public DateTimeSettingDialogN(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);

		setTitle(MyResources.getNasString("Date_and_time"));
		
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(createContainPanel(),
						new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(10, 10, 10, 10), 0, 0));
		getContentPane().add(new JSeparator(),
						new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
								new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
						new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
		
		// The size is fixed before centering so the dialog is centred using its final dimensions.
		setSize(520, 420);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	private JTabbedPane createContainPanel()
	{
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		// The system map must hold a TimeZone entry; its string serves both as a Java zone ID here
		// and as the key for selecting the combo item.
		String strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();
		boolean useNtp = false;
		String strNtpServer = "", strNtpStatus = "";
		Map map = nodeInfo.getNtpMap();
		// A missing Server or Status entry leaves an empty string, and NTP counts as enabled only
		// when Check equals "checked" exactly.
		if (map.get("Server") != null)
			strNtpServer = map.get("Server").toString();
		if (map.get("Status") != null)
			strNtpStatus = map.get("Status").toString();
		if ((map.get("Check") != null) && map.get("Check").equals("checked"))
			useNtp = true;
		
		// The formatter renders the target's instant in the target's zone, and those digits are
		// copied into a default-zone calendar, so now shows the target's clock and not the local
		// one: 12:00 UTC with zone Asia/Tokyo gives "…,21,00,00", so now reads 21:00.
		now = new GregorianCalendar();
		Date date = new Date(nodeInfo.getSystemTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
		sdf.setTimeZone(TimeZone.getTimeZone(strTZ));
		String[] dateArr = sdf.format(date).toString().split(",");
		// Clearing first drops the current milliseconds and any other field, so only the six
		// parsed fields define the time.
		now.clear();
		now.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
		// Calendar months start at zero, so the formatted "03" becomes 2, which is MARCH.
		now.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
		now.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[2]));
		now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateArr[3]));
		now.set(Calendar.MINUTE, Integer.parseInt(dateArr[4]));
		now.set(Calendar.SECOND, Integer.parseInt(dateArr[5]));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(MyResources.getNasString("Date_and_time"),
							createDateTimeTabPanel(date, strTZ));
		tabbedPane.addTab(MyResources.getNasString("NTP"),
							createNtpTabPanel(useNtp, strNtpServer, strNtpStatus));
			
		return tabbedPane;
	}
	
	private JPanel createDateTimeTabPanel(Date date, String tz)
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(createDatePanel(), BorderLayout.WEST);
		panel.add(createTimePanel(), BorderLayout.CENTER);
		panel.add(createTimeZonePanel(tz), BorderLayout.SOUTH);
		
		return panel;
	}
	
	private JPanel createDatePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched,
								  MyResources.getNasString("Date"));
		
		panel.setBorder(title);

		// onOK later reads the chosen year, month and day back from this component.
		perpetualCal = new PerpetualCalendar(now);
		panel.add(perpetualCal, BorderLayout.NORTH);
		
		return panel;
	}
	
	private JPanel createTimePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched, 
                      		  MyResources.getNasString("Time"));
		panel.setBorder(title);
		
		// The model has no minimum or maximum, and the hour is its step field.
		sdm = new SpinnerDateModel(now.getTime(), null, null, Calendar.HOUR_OF_DAY);
		JSpinner spinner = new JSpinner(sdm);
		// The editor shows only hours, minutes and seconds, which matches the three fields onOK
		// reads from the model's date.
		JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, "  HH  :  mm  :  ss  ");
		spinner.setEditor(de);

		JPanel nowPanel = new JPanel(new GridBagLayout());
		nowPanel.add(new JLabel(MyResources.getNasLabelString("Now")),
						new GridBagConstraints(0, 0, 1, 1, 0.05, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								new Insets(10, 10, 30, 5), 0, 0));
		nowPanel.add(new Clock(now),
						new GridBagConstraints(1, 0, 1, 1, 0.95, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								new Insets(10, 0, 30, 10), 0, 0));
		
		JPanel newPanel = new JPanel();
		newPanel.add(spinner);
		
		panel.add(nowPanel, BorderLayout.NORTH);
		panel.add(newPanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createTimeZonePanel(String tz)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 10));
	
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched,
  							  MyResources.getNasString("tz"));
		
		panel.setBorder(title);

        // The combo items are the map's keys, in the key set's iteration order.
        winTZMap = new WinTimeZoneMap();
        Set entrySet = winTZMap.keySet();

		jcbTimeZone = new JComboBox(entrySet.toArray());
		panel.add(jcbTimeZone);
		
		// Selects the first item whose array has the target's zone ID at element 0; if nothing
		// matches, the combo keeps its initial selection.
		int cnt = jcbTimeZone.getItemCount();
		for (int idx = 0; idx < cnt; idx++)
		{
			String[] tzInfo = (String[])winTZMap.get(jcbTimeZone.getItemAt(idx).toString());
			
			if (tz.equals(tzInfo[0]))
			{
				jcbTimeZone.setSelectedIndex(idx);
				break;
			}

		}

		return panel;
	}

	/**
	 * Here server is the NTP server text and hides the QTarget field of the same name.
	 */
	private JPanel createNtpTabPanel(boolean useNtp, final String server,
										final String status)
	{
		JPanel ntpPanel = new JPanel(new BorderLayout());

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText(MyResources.getHelpString("ntp_tip"));
	
		jchkNtp = new JCheckBox(MyResources.getNasString("EnableNTP"), useNtp);
		jchkNtp.setFocusPainted(false);
		
		final JLabel jlblNtp = new JLabel(MyResources.getNasLabelString("ntp_server"));
		jtfNtpServer = new MyTextField(128);

		JLabel jlblStatus = new JLabel();
				
		JPanel panel = new JPanel(new GridBagLayout());
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so this row spans to the last
		// column.
		panel.add(jtaHelpDesc,
					new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(20, 20, 30, 20), 0, 0));
		panel.add(jchkNtp,
					new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(10, 20, 2, 20), 0, 0));
		panel.add(jlblNtp,
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(2, 60, 10, 0), 0, 0));
		panel.add(jtfNtpServer,
					new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(2, 10, 10, 40), 0, 0));
		panel.add(jlblStatus,
					new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
							new Insets(10, 20, 30, 40), 0, 0));

		ntpPanel.add(panel, BorderLayout.NORTH);
		
		// Keeps the server label and field enabled only while the NTP box is ticked.
		jchkNtp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean enable = jchkNtp.isSelected();
				jlblNtp.setEnabled(enable);
				jtfNtpServer.setEnabled(enable);
			}
		});
				
		jtfNtpServer.setText(server);
		// A status line appears, in red, only when the reply held a non-empty status.
		if (status.length() > 0)
		{
			jlblStatus.setText(status);
			jlblStatus.setForeground(Color.red);
		}
		
		// The starting enabled state has to be set here, because the listener runs only when the
		// user clicks the box.
		if (!useNtp)
		{
			jlblNtp.setEnabled(false);
			jtfNtpServer.setEnabled(false);
		}

		return ntpPanel;
	}

	/**
	 * Sends every chosen value in one call; on error code 0 nodeInfo is updated from the reply,
	 * any other code or a QResponseException shows the message, and a null reply shows nothing.
	 */
	private void onOK()
	{
		// Looks up the zone array by the selected display name; the last element (the TZ string) and
		// element 0 go to the server as the last two arguments.
		String[] tzInfo = (String[])winTZMap.get(jcbTimeZone.getSelectedItem().toString());

		// A wait cursor is shown before the blocking server call.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			// The hour, minute and second are read in the default zone, which is the zone now was
			// built in, so the wall-clock digits the user edited reach the server unchanged.
			Document doc = server.system.setDateTime(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), 
										jchkNtp.isSelected(),
										perpetualCal.getYear(),
										perpetualCal.getMonth(),
										perpetualCal.getDay(),
										sdm.getDate().getHours(),
										sdm.getDate().getMinutes(),
										sdm.getDate().getSeconds(),
										jtfNtpServer.getText(),
										tzInfo[tzInfo.length - 1],
										tzInfo[0]);

			if (doc != null)
			{
				if (XmlUtils.getErrCode(doc) == 0)
					nodeInfo.updateData(doc);
				else
				{
					String errMsg = XmlUtils.getErrMsg(doc);

					JOptionPane.showMessageDialog(this, errMsg,
						MyResources.getNasString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (QResponseException ex)
		{
			String message = ex.getMessage();
			
			JOptionPane.showMessageDialog(this, message,
				MyResources.getNasString("evt_err"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		finally
		{
			// Runs on every path, including after the return in the catch block, so refreshing
			// restarts whether or not the call succeeded.
			QCentral.startRefresh(0L);
		}		
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		// OK runs onOK and then always disposes; any error box is shown and closed before the
		// dialog goes away.
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = true;

				onOK();
				
				dispose();
			}
		});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				
				dispose();
			}
		});
		
		panel.add(btnOK,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
	}

	/**
	 * Returns JOptionPane.OK_OPTION only if OK was the last button pressed; closing the window
	 * without either button gives CANCEL_OPTION.
	 */
	public int showDialog()
	{
		// For a modal dialog this blocks until dispose, so pressed_OK holds the final choice by
		// the time it is read.
		show();

		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
}
