/*
 * Edits an existing iSCSI user's name and, optionally, its secret in a Swing form, returning the
 * result through public fields. The constructor stores the current name, sets the secret length
 * limits from nodeInfo, and builds the form with that name preloaded. The secret fields sit in a
 * panel bordered with a checkbox that enables or disables them; onOK checks the secret only when
 * that box is ticked. Callers call showDialog and, on OK_OPTION, read strName and strSecret, where
 * a null strSecret means the secret is to stay unchanged.
 */
package unnamed;

import com.calronia.raid.QTarget;
import com.calronia.raid.QiSCSIManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyTextField;

public class UserModifyDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the starting name passed in, then whatever the field holds when OK is pressed, even if
	 * validation then fails.
	 */
	public String strName;
	public String strSecret;
   
   	private QTarget server;
   	private TargetInfo nodeInfo;
   	private MyTextField jtfUser;
   	private JCheckBox jchkChangePasswd;
   	private JPasswordField jpfSecret;
   	private JPasswordField jpfConfirmSecret;
   	
   	private int nMaxNameLen;
   	private int nMinPasswdLen;
   	private int nMaxPasswdLen;
   	
	private JButton btnOK;
	private JButton btnCancel;
	
    private boolean pressed_OK = false;
	
	public UserModifyDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String userName)
   	{
      super(owner, modal);
      
      this.server = server;
      this.nodeInfo = nodeInfo;
      this.strName = userName;
      
      // Same limits as creation: secret length 12 to 16 with the pro feature, else 12 to 31,
      // checked in onOK.
      nMaxNameLen = 223;
      nMinPasswdLen = 12;
      if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_PRO"))
    	  nMaxPasswdLen = 16;
      else
    	  nMaxPasswdLen = 31;
      
      init();
   	}
	
	private void init()
   	{
      // Applies the current look and feel to the dialog before children are added.
      SwingUtilities.updateComponentTreeUI(this);

      // New a title
      setTitle(QCentral.res.getString("UserProperties"));

      // Create
      getContentPane().setLayout(new GridBagLayout());
      // The 0.7, 0.01 and 0.29 weights share extra height among form, separator and buttons.
      getContentPane().add(
         createContainPanel(),
         new GridBagConstraints(0,0, 1,1, 1,0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0,0));
      getContentPane().add(
         new JSeparator(),
         new GridBagConstraints(0,1, 1,0, 1,0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));
      getContentPane().add(
         createButtonPanel(),
         new GridBagConstraints(0,2, 1,1, 1,0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

      // Option
      setSize(450, 300);
      // Closing through the title bar leaves pressed_OK false, so showDialog returns
      // CANCEL_OPTION.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      Utilities.centerComponentOnScreen(this);
      setResizable(false);
   	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap( true );
		jtaHelpDesc.setWrapStyleWord( true );
		jtaHelpDesc.setEditable( false );
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_user_set_tip2"));
		
		jtfUser = new MyTextField(nMaxNameLen);
		
		JPanel passwdPanel = new JPanel(new GridBagLayout());
		// These int arguments set column width only; over-long secrets are caught in onOK.
		jpfSecret = new JPasswordField(nMaxPasswdLen);
		jpfConfirmSecret = new JPasswordField(nMaxPasswdLen);
		passwdPanel.add(
			new JLabel(QCentral.res.getLabelString("Secret")),
			new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,10,1,10), 0,0));
		passwdPanel.add(
			jpfSecret,
			new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,10,1,10), 0,0));
		passwdPanel.add(
			new JLabel(QCentral.res.getLabelString("Confirm")),
			new GridBagConstraints(0,1, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,10,10,10), 0,0));
		// Only the confirm field has horizontal weight, so it takes the panel's spare width.
		passwdPanel.add(
			jpfConfirmSecret,
			new GridBagConstraints(1,1, 1,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1,10,10,10), 0,0));
		
		jchkChangePasswd = new JCheckBox(QCentral.res.getString("Chg_pwd"), false);
		jchkChangePasswd.setFocusPainted(false);
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkChangePasswd, passwdPanel, BorderFactory.createEtchedBorder());
		jchkChangePasswd.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Toggles every direct child of passwdPanel, labels included, to match the
				// checkbox.
				boolean enable = jchkChangePasswd.isSelected();
				Component[] comp = passwdPanel.getComponents();
				for (int i=0; i<comp.length; i++)
					comp[i].setEnabled(enable);
			}});
		// toggles back to unselected and disables the password fields
		jchkChangePasswd.setSelected(true);
		// The border is attached after the toggle; doClick fires the listener above at once.
		jchkChangePasswd.doClick();
		passwdPanel.setBorder(componentBorder);
		
		FormUtility formUtility = new FormUtility();
		
		formUtility.addDesc(jtaHelpDesc, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("User")), containPanel);
		formUtility.addLastField(jtfUser, containPanel);
		formUtility.addLastField(passwdPanel, containPanel);
		
		
		
		// listeners
		jtfUser.addKeyListener(new KeyAdapter() {public void keyReleased(KeyEvent e) {
		// btnOK is built later by createButtonPanel, but key events arrive only after init, so it
		// exists when read. OK is never disabled at start here; it goes disabled only once the
		// field is emptied by typing.
		if( jtfUser.getText().length() > 0 )
			btnOK.setEnabled(true);
		else
			btnOK.setEnabled(false);
		}});
		
		// Setting text programmatically fires no key event, so OK's enabled state is unchanged by
		// the preload.
		jtfUser.setText(strName);
		
		return containPanel;
	}
	
	
	/**
	 * The name is always checked; an invalid one shows its error and returns at once, before the
	 * secret is read.
	 */
	private boolean onOK()
	{
		strName = jtfUser.getText();

		String errMsg = null;

		if (!QiSCSIManager.isValidUserName(strName))
         {
            errMsg = QCentral.res.getString("User") + " " + QCentral.res.getString("invalid_char") + "\"` \\\',$";
            jtfUser.requestFocus();
         	
            JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE );
            return false;
         }
		
		if (jchkChangePasswd.isSelected())
		{
			// Checked in order length, allowed characters, confirmation; the first failure sets
			// the message and focus.
			strSecret = jpfSecret.getText();
			
			// Accepts nMinPasswdLen to nMaxPasswdLen characters inclusive; other lengths fail before
			// the character check.
			if (strSecret.length() < nMinPasswdLen || strSecret.length() > nMaxPasswdLen)
			{
	            errMsg = QCentral.res.getString("secret_len_ng");
	            jpfSecret.requestFocus();
			}
			else if (! QiSCSIManager.isValidUserPasswd(strSecret))
			{
	            errMsg = QCentral.res.getString("passwd_invalid");
	            jpfSecret.requestFocus();
			}
			else if(! strSecret.equals(jpfConfirmSecret.getText()))
			{
	            errMsg = QCentral.res.getString("secret_match_ng");
	            jpfConfirmSecret.requestFocus();
			}
		
			if (errMsg != null)
			{
	         	JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE );
	            return false;
			}
		}
		else
			strSecret = null;
         
         return true;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
        
		// declare button
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			{
               // The dialog closes only after onOK returns true, so a rejected entry leaves it
               // open for correction.
               if( onOK() )
               {
                  pressed_OK = true;
                  dispose();
               }
            }
         }});
        
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			{
               // Cancel skips validation; strName may still hold the text from an earlier failed
               // OK.
               pressed_OK = false;
               dispose();
            }
         }});

        panel.add(btnOK, new GridBagConstraints(1,0, 1,1,    0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0,0));
		panel.add(btnCancel, new GridBagConstraints(2,0, 1,1,    0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0,0));
     
        return panel;
	}
	
// Shows the dialog and reports whether it was confirmed:
   
   public int showDialog()
   {
   	// With a modal dialog show() returns only after dispose; pressed_OK is then final.
   	show();
   	
   	if(pressed_OK)
   		return JOptionPane.OK_OPTION;
   	else
   		return JOptionPane.CANCEL_OPTION;
   }
	
}
