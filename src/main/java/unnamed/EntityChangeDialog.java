/*
 * Dialog for editing a target's iSCSI entity name and iSNS IP. The constructor copies the current
 * values from TargetInfo before init builds the form, separator and button row. OK runs onOK,
 * which validates the fields, sends setEntity to the server and, on success, refreshes TargetInfo
 * and QCentral. showDialog reports which button closed the dialog.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;
import com.calronia.raid.QiSCSIManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.NetUtils;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class EntityChangeDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields start with the current values and, after OK, hold what was typed, even if the
	 * server then rejected it.
	 */
	public String strEntityName;
	public String striSnsIp;
	
	private QTarget server;
	private TargetInfo nodeInfo;
	private MyTextField jtfEntityName;
	private MyTextField jtfiSnsIp;
	
	private JButton btnOK;
	private JButton btnCancel;
	
	/**
	 * Set only when onOK returns true; closing the window any other way leaves it false.
	 */
	private boolean pressed_OK = false;	
	
	public EntityChangeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
		super(owner, modal);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		// Seeded before init because createContainPanel copies these values into the text fields.
		strEntityName = nodeInfo.getiScsiEntityName();
		striSnsIp = nodeInfo.getiScsiEntityiSnsIp();
		
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getString("ChangeEntityProp"));
		
		this.getContentPane().setLayout(new GridBagLayout());
		
		// The weights 0.7, 0.01 and 0.29 split the vertical space between form, separator and
		// buttons.
		this.getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		this.getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		this.getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		setSize(450, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		jtfEntityName = new MyTextField(223);
		jtfiSnsIp = new MyTextField(15);
		
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("entity_name")), containPanel);
		formUtility.addLastField(jtfEntityName, containPanel);
		
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("isns_ip")), containPanel);
		formUtility.addLastField(jtfiSnsIp, containPanel, 15);
		
		jtfEntityName.setText(strEntityName);
		jtfiSnsIp.setText(striSnsIp);
		
		return containPanel;
	}
	
	/**
	 * Checks run in order: empty name, then isValidNodeName, then the IP only when one is given,
	 * so an empty IP is accepted. Each failure focuses the field, shows an error and returns
	 * false, keeping the dialog open. Once the request is sent it returns true whatever the server
	 * answers, so the dialog closes after any error message.
	 */
	private boolean onOK() {
		strEntityName = jtfEntityName.getText();
		striSnsIp = jtfiSnsIp.getText();
		
		if (strEntityName.length() == 0)
		{
			jtfEntityName.requestFocus();
			String string = QCentral.res.getString("entity_empty");
			JOptionPane.showMessageDialog(EntityChangeDialog.this, string, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (!QiSCSIManager.isValidNodeName(strEntityName))
		{
			jtfEntityName.requestFocus();
			String string = QCentral.res.getString("entity_invalid");
			JOptionPane.showMessageDialog(EntityChangeDialog.this, string, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (striSnsIp.length() > 0 && !NetUtils.validateIPAddress(striSnsIp))
		{
			jtfiSnsIp.requestFocus();
			String string = QCentral.res.getString("ip_ng");
			JOptionPane.showMessageDialog(EntityChangeDialog.this, string, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			Document doc = server.iscsi.setEntity(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
					strEntityName, striSnsIp);
			
			if (doc != null)
			{
				// Error code 0 means success and the returned document updates the cached target
				// data. Otherwise the server's message is shown, or the "entity_ng" text when
				// there is none.
				if (XmlUtils.getErrCode(doc) == 0)
				{
					nodeInfo.updateData(doc);
					QCentral.update(nodeInfo);
				}
				else
				{
					String strErr = XmlUtils.getErrMsg(doc);
					if (strErr == null)
					{
						strErr = QCentral.res.getString("entity_ng");
					}
					JOptionPane.showMessageDialog(EntityChangeDialog.this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch (QResponseException ex)
		{
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(EntityChangeDialog.this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (onOK())
				{
					pressed_OK = true;
					dispose();
				}
			}
		});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});
		
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
	}
	
	/**
	 * For a modal dialog, show() blocks until dispose, so pressed_OK is final when read. Cancel
	 * and window close both yield CANCEL_OPTION.
	 */
	public int showDialog() {
		show();
		
		if (pressed_OK == true)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
}
