package unnamed;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer that stacks the lines of a String[]/Object[] header value (a plain value
 * is one line). Shorter headers are padded with blank lines to the tallest header of the table,
 * so their lines sit at the vertical alignment. Colours and font set on it are kept.
 */
public class MultiLineHeaderRenderer extends JList<Object> implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	private int verticalAlignment;

	public MultiLineHeaderRenderer(int horizontalAlignment, int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(horizontalAlignment);
		setCellRenderer(renderer);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Vector<Object> lines = toLines(value);
		// Without a table no padding is added.
		int pad = 0;
		if (table != null) {
			for (int i = 0; i < table.getColumnCount(); i++)
				pad = Math.max(pad, toLines(table.getColumnModel().getColumn(i).getHeaderValue()).size());
			pad -= lines.size();
		}
		// Blank lines placed on top: all of them for BOTTOM, half rounded down for CENTER, none
		// otherwise.
		int before = (verticalAlignment == SwingConstants.BOTTOM) ? pad
				: (verticalAlignment == SwingConstants.CENTER) ? pad / 2 : 0;
		for (int i = 0; i < pad; i++)
			lines.add(i < before ? 0 : lines.size(), " ");
		setListData(lines);
		return this;
	}

	private static Vector<Object> toLines(Object value) {
		// A String[] is an Object[], so each element becomes its own line.
		Object[] arr = (value instanceof Object[]) ? (Object[]) value : new Object[] { value };
		Vector<Object> lines = new Vector<Object>();
		for (Object line : arr) {
			// an empty line would be drawn with no height
			String str = (line == null) ? "" : line.toString();
			lines.add(str.length() == 0 ? " " : str);
		}
		return lines;
	}
}
