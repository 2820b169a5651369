/*
 * Shows a dialog that loads FTP server settings from the attributes of a DOM element into a form,
 * lets the user edit them, and checks the input when OK is pressed. The constructor stores the
 * element before init builds the panels: createContainPanel creates the fields, fills them from
 * the element and calls createEnablePanel to make the checkbox, then createButtonPanel wires OK
 * and Cancel. onOK copies the checked values into the public fields, and showDialog reports 0 when
 * OK succeeded and 2 otherwise. Callers should read the public fields only after showDialog
 * returns 0.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;

import org.w3c.dom.Element;

public class FtpSettingsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** FTP Login banner */
	public String strLoginBanner;
	/** Number of simultaneous clients allowed */
	public int clients;
	/** Number of simultaneous connections per host */
	public int connections;
	/** FTP login attempts permitted */
	public int loginAttempts;
	/** FTP timeout in seconds */
	public int timeout;
	/** FTP passive port range for data transfers */
	public String strPassivePort;
	/** Enabled FTP server */
	public boolean enabled;
	/** Maximum FTP upload rate in kb/s */
	public int maxUploadRate;
	/** Maximum FTP download rate in kb/s */
	public int maxDownloadRate;
	
	/** FTP idle time */
	private final String strIdleTime[] = {"30", "60", "300", "600", "1800", "3600"};
	
	/**
	 * Assigned inside createContainPanel, so they are null until init has called it; init attaches
	 * the key listener only after that call.
	 */
	private MyTextField jtfLoginBanner, jtfClients, jtfConnections, jtfLoginAttempts;
	private MyTextField jtfMinPassivePort, jtfMaxPassivePort;
	private MyTextField jtfUpload, jtfDownload;
	/**
	 * Holds the strings from strIdleTime; onOK parses the selected item as the timeout in seconds.
	 */
	private JComboBox jcbIdleTime;
	private JCheckBox jchkEnabled;
	
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Set to true only by the OK handler after onOK passes. Closing the window or pressing Cancel
	 * leaves it false, so showDialog then returns 2.
	 */
	private boolean pressed_OK = false;
	
	/**
	 * Read only, to fill the form and the initial enabled state; the class never writes back to
	 * it.
	 */
	private Element eleFtpsettings;
	
// Construtor
	public FtpSettingsDialog(Frame owner, boolean modal, Element eleFtpsettings)
	{
		// The element must be stored before init runs, because createContainPanel reads its
		// attributes while building the form.
		super(owner, modal);
		this.eleFtpsettings = eleFtpsettings;
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle("FTP Settings");
		
		getContentPane().setLayout(new GridBagLayout());
		// Weights 0.9, 0.01 and 0.09 split the spare height between the form, the separator and
		// the buttons.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
									GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10,20,10,20), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
									GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09,
									GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,0,5,0), 0, 0));
		
		// On non-Windows systems the dialog is 30 pixels taller; the width is 400 either way.
		if (QCentral.isWINDOWS) { setSize(400, 370); }
		else { setSize(400, 400); }
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
		
		// Only these components pass Enter on to the next field. jtfUpload, jtfDownload and
		// btnCancel are not registered, so Enter in them is not handled by keyListener.
		jtfLoginBanner.addKeyListener(keyListener);
		jtfClients.addKeyListener(keyListener);
		jtfConnections.addKeyListener(keyListener);
		jtfLoginAttempts.addKeyListener(keyListener);
		jcbIdleTime.addKeyListener(keyListener);
		jtfMinPassivePort.addKeyListener(keyListener);
		jtfMaxPassivePort.addKeyListener(keyListener);
		btnOK.addKeyListener(keyListener);
	}
	
	/**
	 * Builds the labelled form and fills each field from an element attribute. It then sets up the
	 * checkbox so that it enables or disables every input. jchkEnabled comes from
	 * createEnablePanel, which must run before the item listener is added.
	 */
	private JPanel createContainPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		final JPanel configPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(QCentral.res.getNasLabelString("login_banner"), configPanel);
		formUtility.addLastField(jtfLoginBanner = new MyTextField(256), configPanel);
		formUtility.addLabel(QCentral.res.getNasLabelString("Clients"), configPanel);
		formUtility.addLastField(jtfClients = new MyTextField(4), configPanel);
		formUtility.addLabel(QCentral.res.getNasLabelString("Connections"), configPanel);
		formUtility.addLastField(jtfConnections = new MyTextField(2), configPanel);
		formUtility.addLabel(QCentral.res.getNasLabelString("login_attempts"), configPanel);
		formUtility.addLastField(jtfLoginAttempts = new MyTextField(2), configPanel);

		final JPanel timeoutPane = new JPanel(new GridBagLayout());
		JLabel jlblTimeout = new JLabel(QCentral.res.getNasString("Seconds"));
		// The combo box takes 0.9 of the row's weight and the "Seconds" label 0.1. The label's
		// gridwidth of 0 (REMAINDER) ends the row.
		timeoutPane.add(jcbIdleTime = new JComboBox(strIdleTime), new GridBagConstraints(0, 0, 1, 1, 0.9, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		timeoutPane.add(jlblTimeout, new GridBagConstraints(1, 0, 0, 1, 0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		formUtility.addLabel(QCentral.res.getNasLabelString("Timeout"), configPanel);
		formUtility.addLastField(timeoutPane, configPanel);
		
		formUtility.addLabel(QCentral.res.getNasLabelString("min_ftp_port"), configPanel);
		formUtility.addLastField(jtfMinPassivePort = new MyTextField(5), configPanel);
		formUtility.addLabel(QCentral.res.getNasLabelString("max_ftp_port"), configPanel);
		formUtility.addLastField(jtfMaxPassivePort = new MyTextField(5), configPanel);
		
		final JPanel uploadPane = new JPanel(new GridBagLayout());
		JLabel jlblUpUnit = new JLabel(QCentral.res.getNasString("kb_s"));
		uploadPane.add(jtfUpload = new MyTextField(8), new GridBagConstraints(0, 0, 1, 1, 0.8, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		uploadPane.add(jlblUpUnit, new GridBagConstraints(1, 0, 0, 1, 0.2, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		formUtility.addLabel(QCentral.res.getNasLabelString("upload_band"), configPanel);
		formUtility.addLastField(uploadPane, configPanel);
		
		final JPanel downPane = new JPanel(new GridBagLayout());
		JLabel jlblDownUnit = new JLabel(QCentral.res.getNasString("kb_s"));
		downPane.add(jtfDownload = new MyTextField(8), new GridBagConstraints(0, 0, 1, 1, 0.8, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		downPane.add(jlblDownUnit, new GridBagConstraints(1, 0, 0, 1, 0.2, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		formUtility.addLabel(QCentral.res.getNasLabelString("download_band"), configPanel);
		formUtility.addLastField(downPane, configPanel);
		
		// get FTP banner
		jtfLoginBanner.setText(eleFtpsettings.getAttribute("LoginBanner"));
		// get FTP Clients
		jtfClients.setText(eleFtpsettings.getAttribute("MaxInstances"));
		// get FTP Connections
		jtfConnections.setText(eleFtpsettings.getAttribute("MaxClientsPerHost"));
		// get FTP login attempts
		jtfLoginAttempts.setText(eleFtpsettings.getAttribute("MaxLoginAttempts"));
		// get FTP idle time
		for (int i = 0; i < strIdleTime.length; i++)
		{
			// The stored timeout is matched by exact string. For example, "300" selects index 2. A
			// value with no match, such as "45" or an empty attribute, leaves the combo box on its
			// default first item, "30".
			if (strIdleTime[i].equals(eleFtpsettings.getAttribute("TimeoutIdle")))
			{
				jcbIdleTime.setSelectedIndex(i);
				break;
			}
		}
		// get FTP passive port range
		String[] portArr = eleFtpsettings.getAttribute("PassivePorts").split("\\s+");
		// PassivePorts must hold two tokens separated by whitespace. For example, "50000 51000"
		// splits into ["50000", "51000"]. A single token makes index 1 throw
		// ArrayIndexOutOfBoundsException. Leading whitespace gives an empty first token and shifts
		// the values.
		jtfMinPassivePort.setText(portArr[0]);
		jtfMaxPassivePort.setText(portArr[1]);
		// get FTP Upload rate
		jtfUpload.setText(eleFtpsettings.getAttribute("MaxUploadRate"));
		// get FTP Download rate
		jtfDownload.setText(eleFtpsettings.getAttribute("MaxDownloadRate"));
		
		// The checkbox sits alone on row 0. The form below it is indented 20 pixels on the left.
		panel.add(createEnablePanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
		panel.add(configPanel, new GridBagConstraints(0, 1, 3, 3, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,20,0,0), 0, 0));
		// Calling setEnabled on a JPanel does not reach its children. The nested timeout, upload
		// and download panels therefore get their own loops besides the top-level form components.
		jchkEnabled.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e)
			{
				Component[] comp = configPanel.getComponents();
				for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
				comp = timeoutPane.getComponents();
				for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
				comp = uploadPane.getComponents();
				for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
				comp = downPane.getComponents();
				for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
			}
		});
		// get FTP Service status
		enabled = eleFtpsettings.getAttribute("Status").equalsIgnoreCase("Running");
		// setSelected fires the item listener only when the state actually changes. Starting from
		// the unchecked default, a stopped service fires nothing.
		jchkEnabled.setSelected(enabled);
		
		// Applies the enabled state directly so the form also matches when setSelected fired no
		// event. For example, with Status "Stopped" every field starts disabled.
		Component[] comp = configPanel.getComponents();
		for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
		comp = timeoutPane.getComponents();
		for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
		comp = uploadPane.getComponents();
		for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
		comp = downPane.getComponents();
		for(int i = 0; i < comp.length; i++) comp[i].setEnabled(jchkEnabled.isSelected());
		
		return panel;
	}
	
	/**
	 * Creates jchkEnabled. It is called from createContainPanel before that method attaches the
	 * item listener, which would otherwise fail on a null checkbox.
	 */
	private JPanel createEnablePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add((jchkEnabled = new JCheckBox(QCentral.res.getNasString("title_ftp_setting"))), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		jchkEnabled.setFocusPainted(false);
		
		return panel;
	}
	
	///////////////////////////////////////////////////////////////////////
	//
	//  Event handling.
	//
	///////////////////////////////////////////////////////////////////////
	KeyListener keyListener = new KeyAdapter()
	{
		// Enter moves focus down the form in this order: banner, clients, connections, attempts,
		// timeout, min port, max port, OK. Enter on OK then submits. Other keys fall through every
		// branch and do nothing here.
		public void keyPressed(KeyEvent e)
		{
			Object source = e.getSource();
			int key = e.getKeyCode();
			
			if (source==jtfLoginBanner && key==KeyEvent.VK_ENTER)
			{
				jtfClients.requestFocus();
			}
			else if (source==jtfClients && key==KeyEvent.VK_ENTER)
			{
				jtfConnections.requestFocus();
			}
			else if (source==jtfConnections && key==KeyEvent.VK_ENTER)
			{
				jtfLoginAttempts.requestFocus();
			}
			else if (source==jtfLoginAttempts && key==KeyEvent.VK_ENTER)
			{
				jcbIdleTime.requestFocus();
			}
			else if (source==jcbIdleTime && key==KeyEvent.VK_ENTER)
			{
				jtfMinPassivePort.requestFocus();
			}
			else if (source == jtfMinPassivePort && key == KeyEvent.VK_ENTER)
			{
				jtfMaxPassivePort.requestFocus();
			}
			else if (source == jtfMaxPassivePort && key == KeyEvent.VK_ENTER)
			{
				btnOK.requestFocus();
			}
			
			else if (source==btnOK && key==KeyEvent.VK_ENTER)
			{
				// doClick fires the OK action listener, so Enter goes through the same onOK check
				// as a mouse click.
				btnOK.doClick();
			}
		}
	};
	
	/**
	*	Function		:	BOOL onOK
	*
	*	Description		:	OK 버튼을 눌렀을때 입력값을 검사한다.
	*
	*	Arguments		:	None
	*
	*	Return value	:	TRUE:성공, FALSE:실패
	*/
	private boolean onOK()
	{
		// The checks run in a fixed order. The first failure shows an error, usually focuses the
		// bad field, and returns false so the dialog stays open. Public fields set before that
		// point keep their new values.
		enabled = jchkEnabled.isSelected();
		
		// FTP Clients validation
		if(jtfClients.getText().length() == 0)
		{
			jtfClients.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_clients_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP Connections validation
		if(jtfConnections.getText().length() == 0)
		{
			jtfConnections.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_connections_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP Login attempts validation
		if(jtfLoginAttempts.getText().length() == 0)
		{
			jtfLoginAttempts.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_login_attempt_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP passive port range validation
		if(jtfMinPassivePort.getText().length() == 0)
		{
			jtfMinPassivePort.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_1"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(jtfMaxPassivePort.getText().length() == 0)
		{
			jtfMaxPassivePort.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_2"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// This only tests that both ports parse. For example, "80a" lands here and shows the same
		// port_ng_3 message as a port below 1024.
		try
		{
			Integer.parseInt(jtfMinPassivePort.getText());
			Integer.parseInt(jtfMaxPassivePort.getText());
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_3"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Both ports must lie in 1024..65535 and min must not exceed max. For example, 1023 fails
		// here, 65536 fails at the next check, and 60000/50000 fails at the min > max check.
		// Parsing again here cannot throw, since the try block above already passed.
		if(Integer.parseInt(jtfMinPassivePort.getText()) < 1024 || Integer.parseInt(jtfMaxPassivePort.getText()) < 1024)
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_3"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(Integer.parseInt(jtfMinPassivePort.getText()) > 65535 || Integer.parseInt(jtfMaxPassivePort.getText()) > 65535)
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_4"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(Integer.parseInt(jtfMinPassivePort.getText()) > Integer.parseInt(jtfMaxPassivePort.getText()))
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_port_ng_5"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP Banner validation
		strLoginBanner = jtfLoginBanner.getText();
		// The banner must not contain a double quote or a backslash; for example, Welcome "user"
		// is rejected. An empty banner passes.
		for(int i = 0; i < strLoginBanner.length(); i++)
		{
			char c = strLoginBanner.charAt(i);
			if(c == '\"' || c == '\\')
			{
				jtfLoginBanner.requestFocus();
				JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_banner_ng"), "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// FTP clients validation
		try { clients = Integer.parseInt(jtfClients.getText()); }
		catch (NumberFormatException e) { clients = 0; }
		// Text that does not parse becomes 0, so it fails the range check with the same message.
		// Valid client counts are 1..4096; empty text was already rejected earlier.
		if(clients < 1 || clients > 4096)
		{
			jtfClients.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_clients_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP Connections validation
		try { connections = Integer.parseInt(jtfConnections.getText()); }
		catch (NumberFormatException e) { connections = 0; }
		// Connections per host must be 1..32.
		if(connections < 1 || connections > 32)
		{
			jtfConnections.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_connections_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// FTP Login attempt validation
		try { loginAttempts = Integer.parseInt(jtfLoginAttempts.getText()); }
		catch (NumberFormatException e) { loginAttempts = 0; }
		// Login attempts must be 3..32. Values 1 and 2 pass the empty check but fail here, with
		// the set_ftp_attempt_ng message.
		if(loginAttempts < 3 || loginAttempts > 32)
		{
			jtfLoginAttempts.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_ftp_attempt_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The items are only the fixed numeric strings from strIdleTime, so this parse succeeds.
		timeout = Integer.parseInt(jcbIdleTime.getSelectedItem().toString());
		// Rebuilds the range as "min max" with one space, the same form that createContainPanel
		// splits on whitespace.
		strPassivePort = jtfMinPassivePort.getText() + " " + jtfMaxPassivePort.getText(); 
		// FTP Upload rate validation
		if(jtfUpload.getText().length() == 0) maxUploadRate = 0;
		else
		{
			// An empty field means 0. Any parsable integer is accepted, with no range check.
			// Unparsable text appears in the message followed by a closing quote, and the field is
			// then cleared.
			try
			{
				maxUploadRate = Integer.parseInt(jtfUpload.getText());
			}
			catch (NumberFormatException e)
			{
				jtfUpload.requestFocus();
				String message = QCentral.res.getNasString("set_ftp_upload_ng") + jtfUpload.getText() + "\"";
				JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
				jtfUpload.setText("");
				return false;
			}
		}
		// FTP Download rate validation
		if (jtfDownload.getText().length() == 0) maxDownloadRate = 0;
		else
		{
			// Same rules as the upload rate: empty means 0, any integer is accepted, and bad text
			// is shown and then cleared.
			try
			{
				maxDownloadRate = Integer.parseInt(jtfDownload.getText());
			}
			catch (NumberFormatException e)
			{
				jtfDownload.requestFocus();
				String message = QCentral.res.getNasString("set_ftp_download_ng") + jtfDownload.getText() + "\"";
				JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
				jtfDownload.setText("");
				return false;
			}
		}
		// Reached only when every check passed. All public fields are now set from the form.
		return true;
	}
	
	/**
	 * Only OK runs onOK. Cancel closes the dialog without checking or copying anything.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		// OK Button
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// dispose ends the modal show() in showDialog, which then reads pressed_OK.
				if (onOK())
				{
					pressed_OK = true;
					FtpSettingsDialog.this.dispose();
				}
			}
		});
		btnOK.setEnabled(true);
		// Cancel Button
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				pressed_OK = false;
				FtpSettingsDialog.this.dispose();
			}
		});
		// The buttons sit in columns 1 and 2 with 10-pixel insets toward each other, leaving a
		// 20-pixel gap.
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,0,5,10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,10,5,0), 0, 0));
		return panel;
	}
	
	/**
	*	Function		:	int showDialog
	*
	*	Description		:	Dialog 보여주고 결과값을 돌려준다.
	*
	*	Arguments		:	None
	*
	*	Return value	:	return_val:결과값(0: OK, 2: Cancel)
	*/
	public int showDialog()
	{
		// Returns 0 after a successful OK and 2 after Cancel or closing the window.
		int return_val = 0;
		
		// For a modal dialog, show() blocks until dispose is called. For a non-modal one it
		// returns at once, pressed_OK is still false, and the result is 2.
		show();
		if(pressed_OK) return_val = 0;
		else return_val = 2;
		
		return return_val;
	}
}
