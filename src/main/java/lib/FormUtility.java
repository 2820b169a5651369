/*
 * Builds GridBagLayout forms row by row: each add method gives a component one of four preset
 * constraint templates and appends it to the container. Labels take one cell with no extra width,
 * middle fields sit next to last, and last fields and descriptions fill the rest of the row, so
 * callers add a row's cells left to right. The container must already use GridBagLayout, or the
 * cast throws ClassCastException.
 */
package lib;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <pre>
 * <b>FormUtility</b>
 * Create GridBagConstraints for each component in the form.
 * </pre>
 * 
 */
public class FormUtility {
  private GridBagConstraints descConstraints = null;
  private GridBagConstraints lastConstraints = null;
  private GridBagConstraints middleConstraints = null;
  private GridBagConstraints labelConstraints = null;
  private Font font = null;

  public FormUtility() {
    // The last-field template is the base that the other three are cloned from, so a setting made
    // here carries into all of them unless it is overridden below.
    lastConstraints = new GridBagConstraints();
    lastConstraints.fill = GridBagConstraints.HORIZONTAL;
    lastConstraints.anchor = GridBagConstraints.WEST;
    lastConstraints.weightx = 1.0;
    lastConstraints.gridwidth = GridBagConstraints.REMAINDER;
    lastConstraints.insets = new Insets(2, 10, 2, 1);

    descConstraints = (GridBagConstraints) lastConstraints.clone();
    descConstraints.insets = new Insets(10, 1, 30, 1);

    middleConstraints = (GridBagConstraints) lastConstraints.clone();
    // RELATIVE makes the field next to last in its row, which leaves room for one final REMAINDER
    // component.
    middleConstraints.gridwidth = GridBagConstraints.RELATIVE;

    labelConstraints = (GridBagConstraints) lastConstraints.clone();
    // Zero weight keeps labels at their preferred width, so spare horizontal space goes to the
    // fields.
    labelConstraints.weightx = 0.0;
    labelConstraints.gridwidth = 1;
    labelConstraints.insets = new Insets(2, 1, 2, 10);
  }

  public void addDesc(final Component c, final Container panel) {
    ((GridBagLayout) panel.getLayout()).setConstraints(c, descConstraints);
    panel.add(c);
  }

  public void addLastField(final Component c, final Container panel) {

    ((GridBagLayout) panel.getLayout()).setConstraints(c, lastConstraints);
    panel.add(c);
  }

  public void addLastField(final Component c, final Container panel,
    final int width) {
    // Fixes the preferred width but keeps the preferred height. The component then sits at the
    // west of a BorderLayout wrapper, so row stretching widens the wrapper and not the component.
    final Dimension dim = c.getPreferredSize();
    dim.width = width;
    c.setPreferredSize(dim);
    final JPanel pnl = new JPanel(new BorderLayout());
    pnl.add(c, BorderLayout.WEST);
    addLastField(pnl, panel);
  }

  public void addLastFieldEx(final Component c, final Container panel, int fill) {
    GridBagConstraints tmpLastConstraints;
    // Cloning leaves the shared template unchanged, so the custom fill applies only to this
    // component.
    tmpLastConstraints = (GridBagConstraints) lastConstraints.clone();
    tmpLastConstraints.fill = fill;
    ((GridBagLayout) panel.getLayout()).setConstraints(c, tmpLastConstraints);
    panel.add(c);
  }

  public void addLastFieldEx(final Component c, final Container panel,
    final int fill, final double weightY) {
    GridBagConstraints tmpLastConstraints;
    tmpLastConstraints = (GridBagConstraints) lastConstraints.clone();
    tmpLastConstraints.fill = fill;
    tmpLastConstraints.weighty = weightY;
    ((GridBagLayout) panel.getLayout()).setConstraints(c, tmpLastConstraints);
    panel.add(c);
  }

  public void addLabel(final Component c, final Container panel) {
    ((GridBagLayout) panel.getLayout()).setConstraints(c, labelConstraints);
    panel.add(c);
  }

  public JLabel addLabel(final String str, final Container panel) {

    final JLabel label = new JLabel(str);
    // A font set through setLabelFont applies only to labels created after that call.
    if (font != null) {
      label.setFont(font);
    }
    addLabel(label, panel);
    return label;
  }

  public void setLabelFont(final Font font) {
    this.font = font;
  }

  public void addMiddleField(final Component c, final Container panel) {
    ((GridBagLayout) panel.getLayout()).setConstraints(c, middleConstraints);
    panel.add(c);
  }
}
