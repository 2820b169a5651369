/*
 * Shows a dialog that edits two login settings of one target: an auto-logout timeout and a login
 * lock. createContainPanel preselects both combos from the target's login map. On OK, updateData
 * sends the chosen values through QCentral.m_server.system.setLogin and, on success, refreshes
 * nodeInfo and passes it to QCentral.update. After updateData the dialog closes, with any error
 * shown in a message box first. showDialog returns 0 after OK and 2 otherwise.
 */
package unnamed;

import com.calronia.raid.QResponseException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class LoginSettingDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private TargetInfo nodeInfo;

	private JComboBox jcbAutoLogout;
	private JComboBox jcbLoginLock;
	
	private JButton btnOK;
	private JButton btnCancel;
	
	/**
	 * Records which button closed the dialog, not whether the server accepted the change.
	 */
	private boolean pressed_OK = false;
	
	public LoginSettingDialog(Frame owner, boolean modal,
			TargetInfo nodeInfo) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		init();
	}
	
	private void init() {
		
		SwingUtilities.updateComponentTreeUI(this);
		this.setTitle(QCentral.res.getString("login_config"));
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		this.setSize(350, 200);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
		
	}
	
	private JPanel createContainPanel() 
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		// Entry order must match the secs array in updateData and the switch below: indexes 0 to 3
		// stand for 0, 300, 1800 and 3600 seconds.
		String[] timerStrings = {QCentral.res.getString("Disabled"), "5 " + QCentral.res.getString("min"),"30 " + QCentral.res.getString("min"), "1 " + QCentral.res.getString("hour") };
		// Index 1 means the lock is on; updateData sends true only for index 1.
		String[] lockStrings = {QCentral.res.getString("Disabled"), QCentral.res.getString("Enabled")};
		jcbAutoLogout = new JComboBox(timerStrings);
		jcbLoginLock = new JComboBox(lockStrings);
		FormUtility formUtility = new FormUtility();
		
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("auto_logout")), containPanel);
		formUtility.addLastField(jcbAutoLogout, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("login_lock")), containPanel);
		formUtility.addLastField(jcbLoginLock, containPanel);

		
		// AutoLogout is stored in seconds; map it to the matching combo entry
		Map map = nodeInfo.getLoginMap();
		// A missing key gives null and parseInt throws NumberFormatException; a value matching no
		// case, e.g. 600, leaves the first entry (Disabled) selected.
		int sec =Integer.parseInt((String)map.get("AutoLogout")); 
		switch(sec)
		{
			case 0:
				jcbAutoLogout.setSelectedIndex(0);
				break;
				
			case 300:
				jcbAutoLogout.setSelectedIndex(1);
				break;
	
			case 1800:
				jcbAutoLogout.setSelectedIndex(2);
				break;
	
			case 3600:
				jcbAutoLogout.setSelectedIndex(3);
				break;
		}
		
		String strLoginLock = (String)map.get("LoginLock");
		// The comparison ignores case, so "YES" also selects Enabled; any other value selects
		// Disabled, and a missing key throws NullPointerException.
		if(strLoginLock.equalsIgnoreCase("Yes"))
		{
			jcbLoginLock.setSelectedIndex(1);
			
		}
		else
		{
			jcbLoginLock.setSelectedIndex(0);
		}
		
		return containPanel;
	}

	private void updateData()
	{
		// Maps the selected combo index back to seconds, e.g. index 2 gives 1800.
		int[] secs = {0, 300, 1800, 3600};
		try
		{
			Document doc = QCentral.m_server.system.setLogin(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
				secs[jcbAutoLogout.getSelectedIndex()], jcbLoginLock.getSelectedIndex() == 1);
			// A null document shows no message and changes nothing; error code 0 means success,
			// and any other code shows the server's message.
			if (doc != null)
			{
				if (XmlUtils.getErrCode(doc) == 0)
				{
					// The local copy is refreshed from the response before QCentral.update passes
					// it on.
					nodeInfo.updateData(doc);
					QCentral.update(nodeInfo);
				}
				else
					JOptionPane.showMessageDialog(this, XmlUtils.getErrMsg(doc), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (QResponseException ex)
		{
			// Only QResponseException is caught here; other exceptions go up to the OK button
			// handler.
			JOptionPane.showMessageDialog(this, ex.getMessage(), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
	}

	
	private JPanel createButtonPanel() 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent e) 
			{
				pressed_OK = true;
				// updateData runs on the event thread, so the dialog stays open until the server
				// call and any error box finish.
				updateData();
				dispose();
			}
		});

		

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent e) 
			{
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
	}
	
	public int showDialog()
	{
		// For a modal dialog this blocks until OK, Cancel or window close disposes it.
		this.show();
		if(pressed_OK)
			return 0;
		else
			return 2;
	}
}
