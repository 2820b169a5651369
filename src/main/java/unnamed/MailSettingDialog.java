/*
 * Edits a node's mail notification settings: a sender, up to three recipients each with an
 * info/warning/error filter bitmask, and an optional SMTP relay with login. Construction builds
 * the form and fills it from the node's mail map. OK copies the controls into the public fields,
 * encodes each filter as a bit sum and sends everything through the server's setMail call,
 * refreshing the node data on success. The test button sends a test message from a background
 * thread using the current, unsaved values. showDialog reports which button closed the dialog.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class MailSettingDialog extends JDialog
	implements ItemListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Bit flags combined into each recipient's filter; for example info plus error gives 0x04 |
	 * 0x01 = 5, and that decimal text is what the mail map stores and what is read back.
	 */
	public static final int EVT_FILTER_INFO = 0x04;
	public static final int EVT_FILTER_WARNING = 0x02;
	public static final int EVT_FILTER_ERROR = 0x01;

	/**
	 * Public results filled by onOK, and partly by a mail test, for callers to read after
	 * showDialog; the SMTP server, account and password are blanked when relay or login is off.
	 */
	public String strMailFrom;
	public String strMailTo1;
	public String strMailTo2;
	public String strMailTo3;
	public int filter1;
	public int filter2;
	public int filter3;
	public boolean bSmtpRelay;
	public boolean bSmtpAuth;
	public String strSmtpServer;
	public String strAccount;
	public String strPasswd;
	private QTarget server;
	private TargetInfo nodeInfo;
	
	
	private JCheckBox jchkInfo1;
	private JCheckBox jchkWarn1;
	private JCheckBox jchkError1;
	private JCheckBox jchkInfo2;
	private JCheckBox jchkWarn2;
	private JCheckBox jchkError2;	
	private JCheckBox jchkInfo3;
	private JCheckBox jchkWarn3;
	private JCheckBox jchkError3;
	private JRadioButton jrbAuthNone;
	private JRadioButton jrbAuthLogin;
	private JLabel jlblAccount;
	private JLabel jlblPasswd;
	private MyTextField jtfMailFrom;
	private MyTextField jtfMailTo1;
	private MyTextField jtfMailTo2;
	private MyTextField jtfMailTo3;
	private MyTextField jtfSmtpServer;
	private MyTextField jtfAccount;
	protected JPasswordField jpfPasswd;
	private JCheckBox jchkSmtpRelay;
		
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnTestMail;
	
	/**
	 * Set only by the OK and Cancel handlers; it alone decides what showDialog returns.
	 */
	private boolean pressed_OK = false;
	
	/**
	 * Builds the whole form at once, so nodeInfo must be non-null and already hold its mail map
	 * when the dialog is constructed.
	 */
	public MailSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);

		setTitle("Mail Setting");
		
		getContentPane().setLayout(new GridBagLayout());

		// Weights 0.7, 0.01 and 0.29 split the fixed 450x550 height between the form, the
		// separator and the button row.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0,0, 1,1, 1,0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0,0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0,1, 1,0, 1,0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2, 1,1, 1,0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		setSize(450, 550);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	/**
	 * Lays out the sender and three recipient rows through FormUtility, each recipient followed by
	 * its filter checkboxes under an empty label cell, then the relay and test panels, and finally
	 * loads the saved values from the mail map.
	 */
	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		{
			jchkInfo1 = new JCheckBox(QCentral.res.getString("evt_info"));
			jchkWarn1 = new JCheckBox(QCentral.res.getString("evt_warn"));
			jchkError1 = new JCheckBox(QCentral.res.getString("evt_err"));
			jchkInfo2 = new JCheckBox(QCentral.res.getString("evt_info"));
			jchkWarn2 = new JCheckBox(QCentral.res.getString("evt_warn"));
			jchkError2 = new JCheckBox(QCentral.res.getString("evt_err"));
			jchkInfo3 = new JCheckBox(QCentral.res.getString("evt_info"));
			jchkWarn3 = new JCheckBox(QCentral.res.getString("evt_warn"));
			jchkError3 = new JCheckBox(QCentral.res.getString("evt_err"));
			jchkInfo1.setFocusPainted(false);
			jchkWarn1.setFocusPainted(false);
			jchkError1.setFocusPainted(false);
			jchkInfo2.setFocusPainted(false);
			jchkWarn2.setFocusPainted(false);
			jchkError2.setFocusPainted(false);
			jchkInfo3.setFocusPainted(false);
			jchkWarn3.setFocusPainted(false);
			jchkError3.setFocusPainted(false);
			
			jtfMailFrom = new MyTextField(128);
			jtfMailTo1 = new MyTextField(128);
			jtfMailTo2 = new MyTextField(128);
			jtfMailTo3 = new MyTextField(128);
			
			{
				FormUtility form = new FormUtility();
				JPanel panel;
				
				form.addLabel(new JLabel(QCentral.res.getLabelString("mail_from")), containPanel);
				form.addLastField(jtfMailFrom, containPanel);

				form.addLabel(new JLabel(QCentral.res.getLabelString("mail_to_1")), containPanel);
				form.addLastField(jtfMailTo1, containPanel);
				panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(jchkInfo1);
				panel.add(jchkWarn1);
				panel.add(jchkError1);
				form.addLabel(new JPanel(), containPanel);
				form.addLastField(panel, containPanel);

				form.addLabel(new JLabel(QCentral.res.getLabelString("mail_to_2")), containPanel);
				form.addLastField(jtfMailTo2, containPanel);
				panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(jchkInfo2);
				panel.add(jchkWarn2);
				panel.add(jchkError2);
				form.addLabel(new JPanel(), containPanel);
				form.addLastField(panel, containPanel);

				form.addLabel(new JLabel(QCentral.res.getLabelString("mail_to_3")), containPanel);
				form.addLastField(jtfMailTo3, containPanel);
				panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(jchkInfo3);
				panel.add(jchkWarn3);
				panel.add(jchkError3);
				form.addLabel(new JPanel(), containPanel);
				form.addLastField(panel, containPanel);

				
				form.addLastField(new JPanel(), containPanel);
				form.addLastField(createSmtpRelayPanel(), containPanel);
				
				form.addLastField(new JPanel(), containPanel);
				form.addLastField(createTestButtonPanel(), containPanel);

			}
			{
				Map map = nodeInfo.getMailMap();
				
				jtfMailFrom.setText((String) map.get("MailFrom"));
				jtfMailTo1.setText((String) map.get("MailTo1"));
				jtfMailTo2.setText((String) map.get("MailTo2"));
				jtfMailTo3.setText((String) map.get("MailTo3"));
				
				int filter;
				String strFilter;
				// Each FilterN entry is decimal text decoded bit by bit; "6" (0x04 | 0x02) checks
				// info and warning but not error, and empty text leaves all three boxes cleared.
				strFilter = (String) map.get("Filter1");
				if (strFilter.length() > 0)
				{
					filter = Integer.parseInt(strFilter);
					if ((filter & EVT_FILTER_ERROR) != 0) jchkError1.setSelected(true);
					if ((filter & EVT_FILTER_WARNING) != 0) jchkWarn1.setSelected(true);
					if ((filter & EVT_FILTER_INFO) != 0) jchkInfo1.setSelected(true);
				}
				strFilter = (String) map.get("Filter2");
				if (strFilter.length() > 0)
				{
					filter = Integer.parseInt(strFilter);
					if ((filter & EVT_FILTER_ERROR) != 0) jchkError2.setSelected(true);
					if ((filter & EVT_FILTER_WARNING) != 0) jchkWarn2.setSelected(true);
					if ((filter & EVT_FILTER_INFO) != 0) jchkInfo2.setSelected(true);
				}
				strFilter = (String) map.get("Filter3");
				if (strFilter.length() > 0)
				{
					filter = Integer.parseInt(strFilter);
					if ((filter & EVT_FILTER_ERROR) != 0) jchkError3.setSelected(true);
					if ((filter & EVT_FILTER_WARNING) != 0) jchkWarn3.setSelected(true);
					if ((filter & EVT_FILTER_INFO) != 0) jchkInfo3.setSelected(true);
				}
			}
			// Only the first recipient's boxes notify itemStateChanged, which re-applies the auth
			// enable state from the radio buttons whichever item fired.
			jchkInfo1.addItemListener(this);
			jchkWarn1.addItemListener(this);
			jchkError1.addItemListener(this);
		}
		return containPanel;
	}
	
	/**
	 * Builds the relay box: the relay checkbox is drawn inside the titled border, and toggling it
	 * enables or disables every component in the panel, including the auth radios and the account
	 * fields.
	 */
	private JPanel createSmtpRelayPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		{
			jlblAccount = new JLabel(QCentral.res.getLabelString("account"));
			jlblPasswd = new JLabel(QCentral.res.getLabelString("Password"));
			jtfSmtpServer = new MyTextField(128);
			jtfAccount = new MyTextField(64);
			jpfPasswd = new JPasswordField(20);
			jrbAuthNone = new JRadioButton(QCentral.res.getString("smtp_auth_none"));
			jrbAuthLogin = new JRadioButton(QCentral.res.getString("smtp_auth_login"));
			jrbAuthNone.setFocusPainted(false);
			jrbAuthLogin.setFocusPainted(false);
			jrbAuthNone.setMnemonic('N');
			jrbAuthLogin.setMnemonic('L');
			ButtonGroup btg;
			btg = new ButtonGroup();
			btg.add(jrbAuthNone);
			btg.add(jrbAuthLogin);
			
			panel.add(new JLabel(QCentral.res.getLabelString("smtp_server")), new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0,0));
			panel.add(jtfSmtpServer, new GridBagConstraints(1,0, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0,0));
			panel.add(jrbAuthNone, new GridBagConstraints(0,1, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,0));
			panel.add(jrbAuthLogin, new GridBagConstraints(0,2, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,0));
			panel.add(jlblAccount, new GridBagConstraints(0,3, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0,0));
			panel.add(jtfAccount, new GridBagConstraints(1,3, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0,0));
			panel.add(jlblPasswd, new GridBagConstraints(0,4, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0,0));
			panel.add(jpfPasswd, new GridBagConstraints(1,4, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 10, 10), 0,0));
		}
		jchkSmtpRelay = new JCheckBox(QCentral.res.getString("smtp_relay"), false);
		jchkSmtpRelay.setFocusPainted(false);
		ComponentTitledBorder componentBorder =
            new ComponentTitledBorder(jchkSmtpRelay, panel, BorderFactory.createEtchedBorder());
		{ jchkSmtpRelay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean enable = jchkSmtpRelay.isSelected();
				Component comp[] = panel.getComponents();
				for (int i = 0; i < comp.length; i++)
					comp[i].setEnabled(enable);
				} } );
		}
		panel.setBorder(componentBorder);
		
		{
			Map map = nodeInfo.getMailMap();

			boolean relayEnabled = false;

			Object objRelay;
			objRelay = map.get("SmtpRelay");
			// Relay counts as on only when SmtpRelay is exactly "Y"; a missing key or any other
			// value leaves it off.
			if (objRelay != null && objRelay.equals("Y"))
				relayEnabled = true;
			
			// Preset the opposite state and click, so the listener enables or disables the panel's components
			jchkSmtpRelay.setSelected(! relayEnabled);
			jchkSmtpRelay.doClick();
			
			// The click above has just switched every panel component on when relay is on, so the
			// auth choice must be applied afterwards to disable the login fields again for
			// AuthMethod 0.
			if (relayEnabled)
			{
				jtfSmtpServer.setText((String) map.get("SmtpServer"));
				jtfAccount.setText((String) map.get("Account"));
				jpfPasswd.setText((String) map.get("Passwd"));
				
				// AuthMethod is parsed as an integer: 0 selects no authentication, any other value
				// selects login.
				int auth = Integer.parseInt((String) map.get("AuthMethod"));
				if (auth == 0)
				{
					jrbAuthNone.setSelected(true);
					enableSmtpAuthComponents(false);
				}
				else
				{
					jrbAuthLogin.setSelected(true);
					enableSmtpAuthComponents(true);
				}
			}
			else 
			{
				// When relay is off, the stored server and account values are not loaded, so those
				// fields start empty.
				jrbAuthNone.setSelected(true);
				enableSmtpAuthComponents(false);
			}
		}
		
		// Registered only after the presets, so loading the saved auth method does not fire
		// itemStateChanged.
		jrbAuthNone.addItemListener(this);
		jrbAuthLogin.addItemListener(this);
		
		return panel;
	}
	
	private JPanel createTestButtonPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		btnTestMail = new JButton(QCentral.res.getString("send_test"));
		btnTestMail.setFocusPainted(false);
		btnTestMail.setMnemonic('T');
		btnTestMail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				// Collects only non-empty recipient fields; if none remain, the mail_to_ng error
				// is shown and nothing is sent.
				final List<String> mailToList = new ArrayList<String>();
				if (jtfMailTo1.getText().length() > 0)
					mailToList.add(jtfMailTo1.getText());
				if (jtfMailTo2.getText().length() > 0)
					mailToList.add(jtfMailTo2.getText());
				if (jtfMailTo3.getText().length() > 0)
					mailToList.add(jtfMailTo3.getText());
				if (mailToList.size() > 0)
				{	
					// Runs the server call on a separate thread; it writes the same public result
					// fields as onOK, so a test overwrites them with whatever is on screen.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							strMailFrom = jtfMailFrom.getText();
							String[] mailToArr = new String[mailToList.size()];
							for (int i = 0; i < mailToArr.length; i++)
								mailToArr[i] = mailToList.get(i);
							bSmtpRelay = jchkSmtpRelay.isSelected();
							if (bSmtpRelay)
							{
								strSmtpServer = jtfSmtpServer.getText(); 
								bSmtpAuth = jrbAuthLogin.isSelected();
								if (bSmtpAuth)
								{
									strAccount = jtfAccount.getText();
									strPasswd = jpfPasswd.getText();
								}
								else
								{
									strAccount = "";
									strPasswd = "";
								}
							}
							else
							{
								strSmtpServer = "";
								bSmtpAuth = false;
								strAccount = "";
								strPasswd = "";
							}
							// The auth type goes to the server as text: "1" for login, "0"
							// otherwise.
							String strSmtpAuthType = bSmtpAuth ? "1" : "0";
							try 
							{
								Document docRet = server.system.testMail(nodeInfo.getIP(),
										nodeInfo.getLoginUserName(), 
										nodeInfo.getLoginPassword(),
										strMailFrom, 
										mailToArr,
										strSmtpServer, 
										strSmtpAuthType, 
										strAccount, 
										strPasswd);
								// A null reply shows no message; a non-zero error code shows
								// test_fail followed by the server's error text.
								if (docRet != null)
								{
									if (XmlUtils.getErrCode(docRet) == 0)
										JOptionPane.showMessageDialog(null, QCentral.res.getString("test_done"));
									else
									{
										StringBuffer sbErrMsg = new StringBuffer(QCentral.res.getString("test_fail"));
										sbErrMsg.append(" ");	
										sbErrMsg.append(XmlUtils.getErrMsg(docRet));
										JOptionPane.showMessageDialog(null, sbErrMsg.toString(), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
									}
								}
							}
							catch (QResponseException ex) 
							{
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
								return;
							}
							finally {
								// Re-enables the button on every exit path, including the return
								// in the catch and the null-reply case.
								btnTestMail.setEnabled(true);
							}
						}
					} );

					// Disabled before the thread starts so a second test cannot begin while one is
					// running.
					btnTestMail.setEnabled(false);
					
					thread.start();
				}
				else
				{
					JOptionPane.showMessageDialog(null, QCentral.res.getString("mail_to_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			} } );
		
		panel.add(btnTestMail, BorderLayout.EAST);
		return panel;
	}
	
	/**
	 * Switches only the account and password labels and fields; the server field and radios follow
	 * the relay checkbox instead.
	 */
	private void enableSmtpAuthComponents(boolean enabled)
	{
		jlblAccount.setEnabled(enabled);
		jlblPasswd.setEnabled(enabled);
		jtfAccount.setEnabled(enabled);
		jpfPasswd.setEnabled(enabled);
	}
	
	/**
	 * Shared listener for the auth radios and the first recipient's checkboxes; it ignores the
	 * event, takes the state from whichever radio is selected, and does nothing when neither is.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (jrbAuthNone.isSelected())
			enableSmtpAuthComponents(false);
		else if (jrbAuthLogin.isSelected())
			enableSmtpAuthComponents(true);
	}
	
	/**
	 * Copies the controls into the public fields, then sends them with setMail; failures are shown
	 * in a message box, but the OK handler still disposes the dialog afterwards.
	 */
	private void onOK()
	{
		strMailFrom = jtfMailFrom.getText();
		strMailTo1 = jtfMailTo1.getText();
		strMailTo2 = jtfMailTo2.getText();
		strMailTo3 = jtfMailTo3.getText();
		
		// Each filter is rebuilt from zero, so a cleared box drops its bit; warning plus error
		// gives 0x02 | 0x01 = 3, sent as "3".
		filter1 = 0;
		if (jchkError1.isSelected()) filter1 |= EVT_FILTER_ERROR;
		if (jchkWarn1.isSelected()) filter1 |= EVT_FILTER_WARNING;
		if (jchkInfo1.isSelected()) filter1 |= EVT_FILTER_INFO;
		
		filter2 = 0;
		if (jchkError2.isSelected()) filter2 |= EVT_FILTER_ERROR;
		if (jchkWarn2.isSelected()) filter2 |= EVT_FILTER_WARNING;
		if (jchkInfo2.isSelected()) filter2 |= EVT_FILTER_INFO;
		
		filter3 = 0;
		if (jchkError3.isSelected()) filter3 |= EVT_FILTER_ERROR;
		if (jchkWarn3.isSelected()) filter3 |= EVT_FILTER_WARNING;
		if (jchkInfo3.isSelected()) filter3 |= EVT_FILTER_INFO;
		
		bSmtpRelay = jchkSmtpRelay.isSelected();
		if (bSmtpRelay)
		{
			strSmtpServer = jtfSmtpServer.getText(); 
			bSmtpAuth = jrbAuthLogin.isSelected();
			if (bSmtpAuth)
			{
				strAccount = jtfAccount.getText();
				strPasswd = jpfPasswd.getText();
			}
			else
			{
				strAccount = "";
				strPasswd = "";
			}
		}
		else
		{
			strSmtpServer = "";
			bSmtpAuth = false;
			strAccount = "";
			strPasswd = "";
		}

		String strSmtpAuthType = bSmtpAuth ? "1" : "0";
		// The wait cursor is not reset here, because the OK handler disposes the dialog right
		// after onOK returns.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try 
		{
			Document doc = server.system.setMail(nodeInfo.getIP(),
					nodeInfo.getLoginUserName(), 
					nodeInfo.getLoginPassword(),
					strMailFrom, 
					strMailTo1, 
					Integer.toString(filter1),
					strMailTo2, 
					Integer.toString(filter2), 
					strMailTo3, 
					Integer.toString(filter3),
					strSmtpServer, 
					strSmtpAuthType, 
					strAccount, 
					strPasswd);
			if (doc != null)
			{
				// Only a zero error code refreshes nodeInfo from the returned document; a missing
				// error message falls back to a fixed English text.
				if (XmlUtils.getErrCode(doc) == 0)
				{
					nodeInfo.updateData(doc);
				}
				else
				{
					String strErr = XmlUtils.getErrMsg(doc);
					if (strErr == null)
						strErr = "Set Mail configuration failed.";
					JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}		
		}
		catch (QResponseException ex)
		{
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic ('O');
		btnOK.setFocusPainted(false);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// pressed_OK is set before onOK, so showDialog returns YES_OPTION even when the
				// save reported an error.
				pressed_OK = true;
				onOK();
				dispose();
			} } );
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			} } );
		panel.add(btnOK, new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0,0));
		panel.add(btnCancel, new GridBagConstraints(2,0, 1,1, 0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0,0));
		
		return panel;
	}

	/**
	 * Returns YES_OPTION after OK, and CANCEL_OPTION after Cancel or the window close box, which
	 * leaves pressed_OK false; with a modal dialog, show() returns only once the dialog is
	 * disposed.
	 */
	public int showDialog()
	{
		show();
		if (pressed_OK)
			return JOptionPane.YES_OPTION;
		return JOptionPane.CANCEL_OPTION;
	}
}
