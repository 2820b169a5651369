/*
 * Lets the user change an administrator password, a user password, or both on the target reached
 * through a QTarget. Construction builds two bordered groups, each headed by a checkbox that
 * enables or disables its fields, plus OK and Cancel buttons. Pressing OK runs onOK, which checks
 * that each selected new password matches its confirmation. It then sends one combined request
 * when both groups are checked, or a separate request per checked group. A zero error code in the
 * returned XML updates nodeInfo, while a non-zero code or a QResponseException shows an error box;
 * showDialog reports which button closed the dialog.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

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

public class PasswdSettingDialogN extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Source of the system requests made in onOK.
	 */
	private QTarget server;
	/**
	 * Supplies the IP, login user and login password sent with every request, and receives the new
	 * admin password and the response data on success.
	 */
	private TargetInfo nodeInfo;
	
	private JCheckBox jchkAdmin, jchkUser;
	private JPasswordField jpfAdminOldPasswd, jpfAdminPasswd, jpfAdminConfirm, jpfUserPasswd, jpfUserConfirm;
	
	private JButton btnOK, btnCancel, btnTestMail;
	
	/**
	 * Written by the button listeners and read by showDialog once show() returns; closing the
	 * window with its close button leaves it false.
	 */
	private boolean pressed_OK = false;
	
	
	public PasswdSettingDialogN(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
		super(owner, modal);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		init();
	}
	
	/**
	 * Stacks three rows in one column, weighted 0.7, 0.01 and 0.29 vertically, so the form takes
	 * most of the fixed 350x330 window and the separator almost none.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle("Password");
		
		this.getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0) );
		getContentPane().add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0) );
		getContentPane().add(createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
		
		setSize(350, 330);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	/**
	 * Each password group is preceded by an empty JPanel, which gives vertical spacing through the
	 * same addLastField call.
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();
		
		formUtility.addLastField(new JPanel(), containPanel);
		formUtility.addLastField(createAdminPasswdPanel(), containPanel);
		
		formUtility.addLastField(new JPanel(), containPanel);
		formUtility.addLastField(createUserPasswdPanel(), containPanel);
		
		return containPanel;
	}
	
	/**
	 * Builds the old, new and confirm rows for the admin password and creates the three fields the
	 * request in onOK reads. The checkbox starts selected, so these fields start enabled.
	 */
	private JPanel createAdminPasswdPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		
		jpfAdminOldPasswd = new JPasswordField(12);
		jpfAdminPasswd = new JPasswordField(12);
		jpfAdminConfirm = new JPasswordField(12);
		
		panel.add(new JLabel(MyResources.getLabelString("OldPassword")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfAdminOldPasswd,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		
		panel.add(new JLabel(MyResources.getLabelString("Password")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfAdminPasswd,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		
		panel.add(new JLabel(MyResources.getLabelString("Confirm")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 10, 10), 0, 0));
		panel.add(jpfAdminConfirm,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 10, 10), 0, 0));
		
		jchkAdmin = new JCheckBox(MyResources.getNasString("Chg_admin_pwd"), true);
		jchkAdmin.setFocusPainted(false);
		// The checkbox is handed to the border rather than added to the panel, so the panel's
		// getComponents() returns only labels and fields. Unchecking therefore greys out the rows
		// without disabling the checkbox itself.
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkAdmin, panel, BorderFactory.createEtchedBorder());
		// the checkbox enables or disables every field of its panel
		jchkAdmin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean enable = jchkAdmin.isSelected();
				Component comp[] = panel.getComponents();
				for (int i=0; i<comp.length; i++)
					comp[i].setEnabled(enable);
			}
		});
		
		panel.setBorder(componentBorder);
		
		return panel;
	}
	
	/**
	 * Same layout as the admin group but without an old-password row, because setUserPasswd takes
	 * only the new password.
	 */
	private JPanel createUserPasswdPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		
		jpfUserPasswd = new JPasswordField(12);
		jpfUserConfirm = new JPasswordField(12);
		
		panel.add(new JLabel(MyResources.getLabelString("Password")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 1, 10), 0, 0));
		panel.add(jpfUserPasswd,
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 1, 10), 0, 0));
		
		panel.add(new JLabel(MyResources.getLabelString("Confirm")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 10, 10), 0, 0));
		panel.add(jpfUserConfirm,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 10, 10), 0, 0));
		
		jchkUser = new JCheckBox(MyResources.getNasString("Chg_usr_pwd"), false);
		jchkUser.setFocusPainted(false);
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkUser, panel, BorderFactory.createEtchedBorder());
		jchkUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean enable = jchkUser.isSelected();
				Component comp[] = panel.getComponents();
				for (int i=0; i<comp.length; i++)
					comp[i].setEnabled(enable);
			}
		});
		
		// click once so the panel starts unchecked with its fields disabled
		jchkUser.setSelected(true);
		// setSelected does not fire ActionListeners, but doClick toggles the box from true to
		// false and does fire them, so the loop really disables the two fields.
		jchkUser.doClick();
		
		panel.setBorder(componentBorder);
		
		return panel;
	}
	
	/**
	 * Example: admin checked and user unchecked sends only setAdminPasswd. Both checked sends one
	 * setPasswd, and a mismatch in either pair sends nothing. Neither checked does nothing, and
	 * the dialog still closes.
	 */
	private void onOK() {
		// Both groups checked: both pairs must match before the single combined request is sent.
		if (jchkAdmin.isSelected() && jchkUser.isSelected()) {
			if (jpfAdminPasswd.getText().equals(jpfAdminConfirm.getText())
					&& jpfUserPasswd.getText().equals(jpfUserConfirm.getText())) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try {
					Document doc = server.system.setPasswd(
							nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
							jpfAdminOldPasswd.getText(), jpfAdminPasswd.getText(),
							jpfUserPasswd.getText() );
					
					// A null document produces neither an update nor a message.
					if (doc != null) {
						int errCode = XmlUtils.getErrCode(doc);
						if (errCode == 0) {
							// The new admin password replaces the stored login password because
							// every request here authenticates with nodeInfo.getLoginPassword().
							// QCentral gets the same value keyed by the node's MAC.
							nodeInfo.setLoginPassword(jpfAdminPasswd.getText());
							QCentral.updateAdminPasswd(nodeInfo.getMAC(), jpfAdminPasswd.getText());
							
							nodeInfo.updateData(doc);
						}
						else {
							String strErr = XmlUtils.getErrMsg(doc);
							// Fallback text for when the response carries an error code but no
							// message.
							if (strErr == null)
								strErr = "Change password failed.";
							JOptionPane.showMessageDialog(this, strErr, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
						}
					}
				} catch (QResponseException ex) {
					JOptionPane.showMessageDialog(this, ex.getMessage(), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				JOptionPane.showMessageDialog(this, MyResources.getNasString("passwd_ng"), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			// Exactly one group checked, or neither. Each check below is evaluated on its own, and
			// at most one of them is true here.
			if (jchkAdmin.isSelected()) {
				if (jpfAdminPasswd.getText().equals(jpfAdminConfirm.getText())) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						Document doc = server.system.setAdminPasswd(
								nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
								jpfAdminOldPasswd.getText(), jpfAdminPasswd.getText() );
						
						if (doc != null) {
							int errCode = XmlUtils.getErrCode(doc);
							if (errCode == 0) {
								// As in the combined branch, the stored login password follows the
								// new admin password only on error code 0.
								nodeInfo.setLoginPassword(jpfAdminPasswd.getText());
								QCentral.updateAdminPasswd(nodeInfo.getMAC(), jpfAdminPasswd.getText());
								
								nodeInfo.updateData(doc);
							}
							else {
								String strErr = XmlUtils.getErrMsg(doc);
								if (strErr == null)
									strErr = "Change admin password failed.";
								JOptionPane.showMessageDialog(this, strErr, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} catch (QResponseException ex) {
						JOptionPane.showMessageDialog(this, ex.getMessage(), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(this, MyResources.getNasString("passwd_ng"), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
			
			if (jchkUser.isSelected()) {
				if (jpfUserPasswd.getText().equals(jpfUserConfirm.getText())) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					try {
						// Changing the user password leaves the login credentials untouched; only
						// the response data is merged into nodeInfo.
						Document doc = server.system.setUserPasswd(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), jpfUserPasswd.getText());
						
						if (doc != null) {
							int errCode = XmlUtils.getErrCode(doc);
							if (errCode == 0) {
								nodeInfo.updateData(doc);
							}
							else {
								String strErr = XmlUtils.getErrMsg(doc);
								if (strErr == null)
									strErr = "Change user password failed.";
								JOptionPane.showMessageDialog(this, strErr, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} catch (QResponseException ex) {
						JOptionPane.showMessageDialog(this, ex.getMessage(), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(this, MyResources.getNasString("passwd_ng"), MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * OK and Cancel sit in columns 1 and 2 with no weights, so they keep their preferred size and
	 * stay centred.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				onOK();
				// dispose runs after onOK returns, so any error box is shown and dismissed first.
				// A mismatch or a failed request still closes the dialog, and the typed values are
				// lost.
				dispose();
			}
		});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reset so a dialog reused after OK still reports Cancel correctly.
				pressed_OK = false;
				dispose();
			}
		});
		
		buttonPanel.add(btnOK,
				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		buttonPanel.add(btnCancel,
				new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		
		return buttonPanel;
	}
	
	/**
	 * Returns 0 when OK closed the dialog and 2 otherwise. The flag only reflects this session
	 * when the dialog is modal, because show() then returns only after dispose.
	 */
	public int showDialog() {
		show();
		if (pressed_OK)
			return 0;
		else
			return 2;
	}
}
