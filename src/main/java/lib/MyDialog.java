/*
 * Wraps a panel supplied by the caller in a dialog, placed above a separator and an OK/Cancel
 * button row, and records which button closed it. Callers show the dialog and then read
 * getReturn(): 0 means OK and 1 means anything else.
 */
package lib;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MyDialog extends JDialog {
  JPanel containPanel;
  JButton btnOK;
  JButton btnCancel;
  /**
   * Starts at 1, so closing the window before OK leaves getReturn() reporting Cancel.
   */
  private int chooseButton = 1; // 0: OK, 1: Cancel

  public int getReturn() {
    return chooseButton;
  }

  public MyDialog(final JPanel containPanel) {
    this.containPanel = containPanel;
    init();
  }

  public MyDialog(final Frame owner, final boolean modal,
    final JPanel containPanel) {
    super(owner, modal);
    this.containPanel = containPanel;
    init();
  }

  private void init() {
    getContentPane().setLayout(new GridBagLayout());

    // Vertical weights of .9, .01 and .09 give nearly all extra height to the content panel and
    // little to the separator and buttons.
    getContentPane().add(
      containPanel,
      new GridBagConstraints(0, 0, 1, 1, 1.0, .9, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(
      new JSeparator(),
      new GridBagConstraints(0, 1, 1, 0, 1.0, .01, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    getContentPane().add(
      createButtonPanel(),
      new GridBagConstraints(0, 2, 1, 1, 1.0, .09, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JPanel createButtonPanel() {
    final JPanel panel;
    panel = new JPanel(new GridBagLayout());
    btnOK = new JButton("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // OK only hides the dialog, so the dialog and its result stay available after a modal
        // setVisible(true) returns.
        chooseButton = 0;
        setVisible(false);
      }
    });
    btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // Setting 1 again matters when the dialog is reused after an earlier OK. Cancel disposes
        // the window rather than only hiding it.
        chooseButton = 1;
        dispose();
      }
    });

    // The two buttons have 10-pixel inner insets, which leaves a 20-pixel gap between them. Zero
    // weights keep them at their preferred size.
    panel.add(
      btnOK,
      new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
    panel.add(
      btnCancel,
      new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
    return panel;
  }
}
