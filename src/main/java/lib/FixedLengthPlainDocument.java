/*
 * A plain text document that rejects any insertion that would push its total length past a fixed
 * maximum.
 */
package lib;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FixedLengthPlainDocument extends PlainDocument {
  private static final long serialVersionUID = 1L;
  private int maxlength;

  public FixedLengthPlainDocument(final int maxlength) {
    this.maxlength = maxlength;
  }

  @Override
  public void insertString(final int offset, final String str,
    final AttributeSet attr) throws BadLocationException {
    // All or nothing: with a maximum of 5 and a current length of 3, inserting "ab" succeeds but
    // "abc" is silently dropped.
    if (getLength() + str.length() <= maxlength) {
      super.insertString(offset, str, attr);
    }
  }

}
