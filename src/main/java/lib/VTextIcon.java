package lib;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Tab label drawn as text turned 90 degrees counter-clockwise, for tabs placed on the left.
 */
public class VTextIcon implements Icon {
	public static final int ROTATE_LEFT = 2;
	private final Component m_comp;
	private final String m_label;

	// Every caller passes ROTATE_LEFT, the only rotation drawn.
	public VTextIcon(Component c, String label, int rotateHint) {
		m_comp = c;
		m_label = label;
	}

	private FontMetrics metrics() {
		return m_comp.getFontMetrics(m_comp.getFont());
	}

	public int getIconWidth() {
		FontMetrics fm = metrics();
		// Width and height are swapped relative to the text: the width is the line height and the
		// height is the text length.
		return fm.getAscent() + fm.getDescent();
	}

	public int getIconHeight() {
		return metrics().stringWidth(m_label);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy so the translate and rotate do not leak into the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(m_comp.getFont());
		g2.setColor(c.getForeground());
		// The origin moves to the bottom-left corner and is then turned by -90 degrees, so the
		// text reads bottom to top inside the icon box.
		g2.translate(x, y + getIconHeight());
		g2.rotate(-Math.PI / 2);
		g2.drawString(m_label, 0, metrics().getAscent());
		g2.dispose();
	}
}
