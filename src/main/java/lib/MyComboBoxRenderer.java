/*
 * Renders combo box entries as labels, and draws a horizontal separator line in place of any entry
 * whose text is SEPARATOR.
 */
package lib;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Add support for separator component to Combo Box
 */
public class MyComboBoxRenderer extends JLabel implements ListCellRenderer {
  static final String SEPARATOR = "SEPARATOR";
  JSeparator separator;

  public MyComboBoxRenderer() {
    setOpaque(true);
    setBorder(new EmptyBorder(1, 1, 1, 1));
    // One separator is built once and returned for every separator entry.
    separator = new JSeparator(SwingConstants.HORIZONTAL);
  }

  @Override
  public Component getListCellRendererComponent(final JList list,
    final Object value, final int index, final boolean isSelected,
    final boolean cellHasFocus) {
    // Null values render as empty text. The same label is reused for every cell, so its colors and
    // font are reset on each call.
    final String str = (value == null) ? "" : value.toString();
    if (SEPARATOR.equals(str)) {
      return separator;
    }
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    setFont(list.getFont());
    setText(str);
    return this;
  }
}
