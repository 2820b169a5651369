/*
 * init lays out three rows: the form, a separator and the buttons, sized 70, 1 and 29 percent by
 * weight. showDialog blocks while the modal dialog is open. OK and Cancel each record the choice
 * and dispose the dialog, and showDialog then maps that choice to a JOptionPane constant. The name
 * and password are read from the fields after the dialog has closed.
 */
package unnamed;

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
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import lib.FormUtility;
import rensarel.Utilities;

/**
 * Modal login dialog: user name and password, plus a server field for PasswordDialog.
 */
public class AuthenticateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible for PasswordDialog, and null unless the dialog was built with the server
	 * row.
	 */
	JTextField jtfServer;
	private JTextField jtfUserName;
	private JPasswordField jpfPasswd;
	/**
	 * Stays false when the window is closed from its title bar, so that counts as Cancel.
	 */
	private boolean pressed_OK = false;

	public AuthenticateDialog(Frame owner, String title) {
		this(owner, title, false);
	}

	AuthenticateDialog(Frame owner, String title, boolean withServer) {
		super(owner, title, true);
		init(withServer);
	}

	private void init(boolean withServer) {
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(withServer), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The extra 30 pixels make room for the server row.
		setSize(350, withServer ? 200 : 170);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Called after setSize, since centering uses the dialog's current size.
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel(boolean withServer) {
		JPanel containPanel = new JPanel(new GridBagLayout());
		jtfUserName = new JTextField(16);
		jpfPasswd = new JPasswordField(16);

		FormUtility formUtility = new FormUtility();
		// The server row is added first, so it sits above the user name.
		if (withServer) {
			jtfServer = new JTextField(16);
			formUtility.addLabel(new JLabel("Server: "), containPanel);
			formUtility.addLastField(jtfServer, containPanel);
		}
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("User")), containPanel);
		formUtility.addLastField(jtfUserName, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Password")), containPanel);
		formUtility.addLastField(jpfPasswd, containPanel);
		return containPanel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		JButton btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				dispose();
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		// Enter in any field presses OK.
		getRootPane().setDefaultButton(btnOK);
		return panel;
	}

	public int showDialog() {
		// show() on a modal dialog blocks until one of the buttons or the close box disposes it.
		show();
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}

	public String getUserName() {
		return jtfUserName.getText();
	}

	public String getPasswd() {
		// The password arrives as a char array and is returned as a new String.
		return new String(jpfPasswd.getPassword());
	}
}
