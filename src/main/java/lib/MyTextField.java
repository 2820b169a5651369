/*
 * Text field whose FixedLengthPlainDocument and column width both take maxLen.
 */
package lib;

import javax.swing.JTextField;

public class MyTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public MyTextField(int maxLen) {
		super(new FixedLengthPlainDocument(maxLen), "", maxLen);
	}
}
