package unnamed;

import java.awt.Frame;

/**
 * Modal login dialog for the central server (acl mode): server, user name and password.
 */
public class PasswordDialog extends AuthenticateDialog {

	private static final long serialVersionUID = 1L;

	public PasswordDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	public String getServer() {
		// Text of the inherited server field as typed.
		return jtfServer.getText();
	}
}
