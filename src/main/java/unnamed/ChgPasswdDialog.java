/*
 * Collects a new password for the user named in the title through two masked fields and checks it
 * before closing. init lays out the fields and the OK/Cancel buttons, and onOK runs the checks
 * when OK is clicked. Only a passing check stores the text in strPasswd and marks the dialog as
 * confirmed before disposing it. showDialog shows the dialog and maps that flag to 0 for OK and 2
 * for anything else, so callers should read strPasswd only after a 0.
 */
package unnamed;

import com.calronia.nas.QAccountManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FixedLengthPlainDocument;
import lib.FormUtility;

public class ChgPasswdDialog extends JDialog
{
    private static final long	serialVersionUID	= 1L;
    /**
     * Holds the accepted password; it stays null unless onOK passes every check.
     */
    public String strPasswd;
    public String strName;
    private JPasswordField	jpfNewPasswd;
    private JPasswordField	jpfConfirmPasswd;
    /**
     * Set to 12 and 16 by the constructor; onOK enforces the minimum, and the maximum is handed to
     * each field's document.
     */
    private int nMinPasswdLen;
    private int nMaxPasswdLen;
    private JButton		btnOK;
    private JButton		btnCancel;
    /**
     * Set true only by the OK handler after onOK succeeds; Cancel and closing the window leave it
     * false.
     */
    private boolean pressed_OK = false;


    public ChgPasswdDialog (Frame owner, boolean modal, String userName)
    {
        super(owner, modal);
        this.strName = userName;
        this.nMinPasswdLen = 12;
        this.nMaxPasswdLen = 16;
	    // Runs after the fields above are set, because the title uses strName and the field
	    // documents use nMaxPasswdLen.
	    init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);
        
        String dlgTitle = QCentral.res.getNasString( "title_change_passwd" );
        // The user name is appended directly to the resource text, so any separator must come from
        // the resource string.
        dlgTitle += strName;
        setTitle( dlgTitle );

		getContentPane().setLayout(new GridBagLayout()); 
		
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 20, 5, 20), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(380, 160);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    Utilities.centerComponentOnScreen(this);
        setResizable(false);
        
        // keyListener is a field initializer, which Java runs right after the super call, so it is
        // already assigned when init registers it here.
        jpfNewPasswd.addKeyListener(keyListener);
        jpfConfirmPasswd.addKeyListener(keyListener);
    }

    private JPanel createContainPanel() {
    	JPanel containPanel = new JPanel(new GridBagLayout());
    	FormUtility formUtility = new FormUtility();
    	
    	formUtility.addLabel(QCentral.res.getNasLabelString("new_passwd"), containPanel);
    	formUtility.addLastField(jpfNewPasswd = new JPasswordField(), containPanel);
    	
    	formUtility.addLabel(QCentral.res.getNasLabelString("confirm_passwd"), containPanel);
    	formUtility.addLastField(jpfConfirmPasswd = new JPasswordField(), containPanel);
	
    	// Both fields get a document built with nMaxPasswdLen, 16 here, replacing the default
    	// documents the fields were created with.
    	jpfNewPasswd.setDocument(new FixedLengthPlainDocument(nMaxPasswdLen));
    	jpfConfirmPasswd.setDocument(new FixedLengthPlainDocument(nMaxPasswdLen));
        
    	return containPanel;
	}

    KeyListener keyListener = new KeyAdapter()
	{
	    public void keyPressed(KeyEvent e)
	    {
		Object source = e.getSource();
		int key = e.getKeyCode();
		
		// Enter in the first field moves focus to the confirmation field, and Enter there moves it
		// to OK, so a keyboard user fills both fields before reaching the button.
		if (source == jpfNewPasswd && key == KeyEvent.VK_ENTER)
		    jpfConfirmPasswd.requestFocus();
		else if (source == jpfConfirmPasswd && key == KeyEvent.VK_ENTER)
		    btnOK.requestFocus();
		else if (source == btnOK && key == KeyEvent.VK_ENTER)
		    btnOK.doClick();
	    }
	};
	

		
	/**
	 * Returns true only when the new password passes three checks in order: length, a match with
	 * the confirmation, then the QAccountManager rules. With a minimum of 12, an 11-character
	 * entry fails the first check and keeps both fields' text. A mismatch or a rule failure clears
	 * both fields, so the user must type both again.
	 */
	private boolean onOK()
	{
		if (jpfNewPasswd.getText().length() < nMinPasswdLen) {
			// Check password length
			jpfNewPasswd.requestFocus();
			
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("secret_len_ng"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		    }
		
        if ( !jpfNewPasswd.getText().equals(jpfConfirmPasswd.getText()) )
        {
        	// Check confirm password
        	jpfNewPasswd.requestFocus();
        	jpfNewPasswd.setText( "" );
        	jpfConfirmPasswd.setText( "" );

        	JOptionPane.showMessageDialog(this, QCentral.res.getNasString("passwd_retype_ng"), "Error", JOptionPane.ERROR_MESSAGE);
        	return false;
        }
    	
		if (!QAccountManager.isValidUserPasswd(jpfNewPasswd.getText()))
        {
            jpfNewPasswd.requestFocus();
        	jpfNewPasswd.setText( "" );
        	jpfConfirmPasswd.setText( "" );

            JOptionPane.showMessageDialog(this, QCentral.res.getNasString("passwd_invalid"), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        strPasswd = jpfNewPasswd.getText();
    	
        return true;
	}
	
    //-----------------------------------------------------------------------------------------
    // Private Methods and Methods for implementing Interfaces
    //-----------------------------------------------------------------------------------------
    private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog closes only on success; on failure onOK has already shown an error
				// and the user stays in the dialog.
				if (onOK()==true) {
					pressed_OK = true;
					ChgPasswdDialog.this.dispose();
				}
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
				ChgPasswdDialog.this.dispose();
			}
		});
		
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
	    			
		return panel;
	}
	
    public int showDialog()
    {
    	// For a modal dialog show() blocks until dispose, so pressed_OK is read only after the
    	// user has chosen OK or Cancel.
    	this.show();
    	if (pressed_OK)
    		return 0;
    	else
    		return 2;
    }
}
