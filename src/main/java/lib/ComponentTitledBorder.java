/*
 * paintBorder computes where the title component sits and stores it in m_rect. The mouse listener
 * on the container reads m_rect to decide which events to forward, so nothing is forwarded until
 * the border has been painted at least once. A button title's state changes trigger a repaint, so
 * its new look shows at once.
 */
package lib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Border that draws a component (check box, radio button, label) as its title. Presses and clicks on
 * the title are passed on to that component, so its listeners run as if it had been clicked.
 */
public class ComponentTitledBorder implements Border {
	private static final int OFFSET = 5;
	private final Component m_comp;
	private final JComponent m_container;
	private final Border m_border;
	/**
	 * Title area in the container's coordinates, rewritten on each paint and read by forward.
	 */
	private final Rectangle m_rect = new Rectangle();

	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		m_comp = comp;
		m_container = container;
		m_border = border;
		container.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { forward(e); }
			public void mouseReleased(MouseEvent e) { forward(e); }
			public void mouseClicked(MouseEvent e) { forward(e); }
		});
		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).addChangeListener(e -> m_container.repaint());
		}
	}

	private void forward(MouseEvent e) {
		// Events outside the title, and every event before the first paint while the rectangle is
		// empty, stay with the container.
		if (!m_rect.contains(e.getPoint())) {
			return;
		}
		m_comp.setBounds(m_rect); // the button only takes presses inside its own bounds
		// Coordinates are shifted into the title's own space: a click at (12, 8) with the title at
		// (5, 0) arrives as (7, 8).
		m_comp.dispatchEvent(new MouseEvent(m_comp, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - m_rect.x,
				e.getY() - m_rect.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		m_container.repaint();
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public Insets getBorderInsets(Component c) {
		// Cloned so that raising top does not alter an Insets object the wrapped border might
		// return again.
		Insets insets = (Insets) m_border.getBorderInsets(c).clone();
		// The top inset grows to fit the title, e.g. a 20-pixel-high check box over a 2-pixel line
		// border gives top 20.
		insets.top = Math.max(insets.top, m_comp.getPreferredSize().height);
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Dimension size = m_comp.getPreferredSize();
		m_rect.setBounds(x + OFFSET, y, size.width, size.height);
		int half = size.height / 2;
		// The wrapped border starts half the title height lower, so with a 20-pixel title its top
		// edge runs through the title's middle.
		m_border.paintBorder(c, g, x, y + half, width, height - half);
		g.setColor(c.getBackground());
		// Erases the border line behind the title before the component is drawn over it.
		g.fillRect(m_rect.x, m_rect.y, m_rect.width, m_rect.height);
		// The cast requires the bordered component to be a Container.
		SwingUtilities.paintComponent(g, m_comp, (Container) c, m_rect);
	}
}
