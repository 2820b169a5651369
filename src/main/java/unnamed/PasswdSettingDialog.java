/*
 * Builds a dialog for changing a node's admin password, its user password or both, and sends each
 * change through the server's system calls. The constructor stores the target and node details,
 * then init lays out a form panel, a separator and a button panel. Each password group sits in a
 * panel whose border carries a checkbox, and that checkbox enables or disables the group's fields.
 * Pressing OK runs onOK, which checks the confirmation fields and then calls setPasswd,
 * setAdminPasswd or setUserPasswd depending on which boxes are ticked. When the reply carries
 * error code zero, onOK writes the result back into nodeInfo, and the dialog is then disposed.
 * showDialog shows the dialog and reports which button closed it, read from pressed_OK.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyResources;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class PasswdSettingDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Supplies the system calls that onOK uses to send the password changes.
	 */
	private QTarget server;
	/**
	 * Supplies the IP, login name, current login password and MAC for each request, and receives
	 * the updated data after a successful change.
	 */
	private TargetInfo nodeInfo;
	
	/**
	 * The selection state decides which fields are enabled and which branch of onOK runs.
	 */
	private JCheckBox jchkAdmin;
	private JCheckBox jchkUser;
	
	private JPasswordField jpfAdminOldPasswd;
	private JPasswordField jpfAdminPasswd;
	private JPasswordField jpfAdminConfirm;
	
	private JPasswordField jpfUserPasswd;
	private JPasswordField jpfUserConfirm;
	
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnTestMail;
	
	/**
	 * Only the OK button sets this to true, so closing the window with its close button leaves it
	 * false.
	 */
	private boolean pressed_OK = false;
	
	/**
	 * Only stores references and builds the UI; no request reaches the server until OK is pressed.
	 */
	public PasswdSettingDialog(final Frame owner, boolean modal, final QTarget server, TargetInfo nodeInfo) 
	{
		super(owner, modal);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		init();
	}
	
	private void init() 
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle("Password");
		
		getContentPane().setLayout(new GridBagLayout());
		
		// The weights 0.7, 0.01 and 0.29 share extra vertical space among the form, the separator
		// and the buttons in roughly those proportions.
		getContentPane().add(createContainPanel(), 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(), 
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// The size is fixed before centering so that the centering uses the final 350 by 330
		// bounds.
		setSize(350, 330);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
		
	private JPanel createContainPanel() 
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();
	
		// Rows are added top to bottom in this order: blank panel, admin group, blank panel, user
		// group.
		formUtility.addLastField(new JPanel(), containPanel);
		formUtility.addLastField(createAdminPasswdPanel(), containPanel);
		formUtility.addLastField(new JPanel(), containPanel);
		formUtility.addLastField(createUserPasswdPanel(), containPanel);
		return containPanel;
	}
	private JPanel createAdminPasswdPanel()
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		jpfAdminOldPasswd = new JPasswordField(12);
		jpfAdminPasswd = new JPasswordField(12);
		jpfAdminConfirm = new JPasswordField(12);
		
		// Labels go in column 0 with zero weight and fields go in column 1; the last row's
		// 10-pixel bottom inset sets the group off from its border.
		panel.add(new JLabel(QCentral.res.getLabelString("OldPassword")), 		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfAdminOldPasswd, 		new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(new JLabel(QCentral.res.getLabelString("Password")), 		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfAdminPasswd, 		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(new JLabel(QCentral.res.getLabelString("Confirm")), 		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 10, 10), 0, 0));
		panel.add(jpfAdminConfirm, 		new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 10, 10), 0, 0));
		
		// The box starts ticked and its fields start enabled, so, unlike the user group, this
		// group needs no initial click.
		jchkAdmin = new JCheckBox(QCentral.res.getString("Chg_admin_pwd"), true);
		jchkAdmin.setFocusPainted(false);
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkAdmin, panel, BorderFactory.createEtchedBorder());
		
		jchkAdmin.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				// Every component in the panel is toggled, labels included; unticking greys out
				// the fields but keeps their text, and onOK ignores that text because it tests
				// isSelected.
				boolean enable = jchkAdmin.isSelected();
				Component comp[] = panel.getComponents();
				for (int i = 0; i < comp.length; i ++)
					comp[i].setEnabled(enable);
			}
		});
		
		panel.setBorder(componentBorder);
		
		return panel;
	}
	private JPanel createUserPasswdPanel()
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		jpfUserPasswd = new JPasswordField(12);
		jpfUserConfirm = new JPasswordField(12);
		
		panel.add(new JLabel(QCentral.res.getLabelString("Password")), 		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfUserPasswd, 			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(new JLabel(QCentral.res.getLabelString("Confirm")), 		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 10, 10), 0, 0));
		panel.add(jpfUserConfirm, 			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 10, 10), 0, 0));
		
		jchkUser = new JCheckBox(QCentral.res.getString("Chg_usr_pwd"), false);
		jchkUser.setFocusPainted(false);
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkUser, panel, BorderFactory.createEtchedBorder());
		
		jchkUser.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				boolean enable = jchkUser.isSelected();
				Component comp[] = panel.getComponents();
				for (int i = 0; i < comp.length; i ++)
					comp[i].setEnabled(enable);
			}
		});
		
		// Toggle off through a click so the listener disables the fields
		jchkUser.setSelected(true);
		jchkUser.doClick();
		
		panel.setBorder(componentBorder);
		
		return panel;
	}
	
	/**
	 * Runs only from the OK button, before the dialog is disposed, so any error message appears
	 * while the dialog is still visible.
	 */
	private void onOK()
	{	
		// With both boxes ticked, a single setPasswd call carries both new passwords. A mismatch
		// in either confirmation field rejects the whole change, and nothing is sent.
		if (jchkAdmin.isSelected() && jchkUser.isSelected()){
			if (!jpfAdminPasswd.getText().equals(jpfAdminConfirm.getText()) || !jpfUserPasswd.getText().equals(jpfUserConfirm.getText())){
				JOptionPane.showMessageDialog(this, QCentral.res.getString("passwd_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				// The node's stored login name and password authenticate the request, while the
				// old admin password typed into the form is passed as a separate argument.
				Document doc = server.system.setPasswd(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), jpfAdminOldPasswd.getText(), jpfAdminPasswd.getText(), jpfUserPasswd.getText());
				if (doc != null){
					// On code 0 the new admin password becomes the stored login password and is
					// also handed to QCentral under the node's MAC. A null document leads to no
					// update and no message.
					if (XmlUtils.getErrCode(doc) == 0){
						nodeInfo.setLoginPassword(jpfAdminPasswd.getText());
						QCentral.updateAdminPasswd(nodeInfo.getMAC(), jpfAdminPasswd.getText());
						nodeInfo.updateData(doc);
					} 
					else{
						// A nonzero code with no message text falls back to a fixed English
						// string.
						String strErr = XmlUtils.getErrMsg(doc);
						if (strErr == null)
							strErr = "Change password failed.";
						JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				}
			} 
			catch (QResponseException ex) {
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else{
			// With one box ticked, each group is checked and sent on its own. For example, an
			// admin mismatch shows an error, yet a matching user pair is still sent afterwards.
			if (jchkAdmin.isSelected()){
				if (jpfAdminPasswd.getText().equals(jpfAdminConfirm.getText())){
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						Document doc = server.system.setAdminPasswd(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), jpfAdminOldPasswd.getText(), jpfAdminPasswd.getText());
						if (doc != null){
							if (XmlUtils.getErrCode(doc) == 0){
								nodeInfo.setLoginPassword(jpfAdminPasswd.getText());
								QCentral.updateAdminPasswd(nodeInfo.getMAC(), jpfAdminPasswd.getText());
								nodeInfo.updateData(doc);
							} 
							else{
								String strErr = XmlUtils.getErrMsg(doc);
								if (strErr == null)
									strErr = "Change admin password failed.";
								JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} 
					catch (QResponseException ex) {
						String message = ex.getMessage();
						JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				}
				else{
					JOptionPane.showMessageDialog(this, QCentral.res.getString("passwd_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
			
			if (jchkUser.isSelected()){
				if (jpfUserPasswd.getText().equals(jpfUserConfirm.getText())){
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// After a successful admin change just above, getLoginPassword already
						// returns the new admin password, so this request authenticates with it.
						Document doc = server.system.setUserPasswd(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), jpfUserPasswd.getText());
						if (doc != null){
							if (XmlUtils.getErrCode(doc) == 0){
								// Only the node data is refreshed here; the stored login password
								// stays as it was.
								nodeInfo.updateData(doc);
							} 
							else{
								String strErr = XmlUtils.getErrMsg(doc);
								if (strErr == null)
									strErr = "Change user password failed.";
								JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} 
					catch (QResponseException ex) {
						String message = ex.getMessage();
						JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				}
				else{
					JOptionPane.showMessageDialog(this, QCentral.res.getString("passwd_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}		
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.setFocusPainted(false);
		// The order is to set the flag, run onOK and then dispose. The dialog closes whether or
		// not the change succeeded, and pressed_OK stays true even after a failure.
		btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	pressed_OK = true;
        		onOK();
            	dispose();
            }
        });
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	pressed_OK = false;
            	dispose();
            }
        });
		panel.add(btnOK, 	new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		return panel;
	}
	
	public int showDialog()
	{
		// For a modal dialog, show blocks until dispose is called, so pressed_OK already holds the
		// button's choice. A non-modal dialog returns at once with the flag still false.
		show();
		if (pressed_OK)
			return JOptionPane.YES_OPTION;
		return JOptionPane.CANCEL_OPTION;
	}
}
