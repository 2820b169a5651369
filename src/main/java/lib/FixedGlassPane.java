package lib;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Busy glass pane over the menu bar and the content pane. While visible it takes the mouse and the
 * keyboard away from the frame, unless redispatching is on: then mouse events go on to the component
 * underneath. Shown and hidden from worker threads.
 */
public class FixedGlassPane extends JPanel {
	private final JMenuBar m_menuBar;
	private final Container m_contentPane;
	private volatile boolean m_needToRedispatch = false;

	public FixedGlassPane(JMenuBar menuBar, Container contentPane) {
		m_menuBar = menuBar;
		m_contentPane = contentPane;
		// Registered even while not redispatching, because a glass pane with mouse listeners keeps
		// events from reaching the components below.
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { redispatch(e); }
			public void mousePressed(MouseEvent e) { redispatch(e); }
			public void mouseReleased(MouseEvent e) { redispatch(e); }
			public void mouseEntered(MouseEvent e) { redispatch(e); }
			public void mouseExited(MouseEvent e) { redispatch(e); }
			public void mouseMoved(MouseEvent e) { redispatch(e); }
			public void mouseDragged(MouseEvent e) { redispatch(e); }
			public void mouseWheelMoved(MouseWheelEvent e) { redispatch(e); }
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { e.consume(); }
			public void keyReleased(KeyEvent e) { e.consume(); }
			public void keyTyped(KeyEvent e) { e.consume(); }
		});
		// Otherwise Tab and Shift-Tab would move focus out from under the pane instead of being
		// consumed.
		setFocusTraversalKeysEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setNeedToRedispatch(boolean needToRedispatch) {
		m_needToRedispatch = needToRedispatch;
	}

	/**
	 * Synchronized because worker threads show and hide the pane. The focus request itself runs
	 * later on the event thread.
	 */
	public synchronized void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			SwingUtilities.invokeLater(new Runnable() { // takes the keyboard focus from the frame
				public void run() { requestFocusInWindow(); }
			});
		}
	}

	private void redispatch(MouseEvent e) {
		if (!m_needToRedispatch) {
			return;
		}
		Container target = m_contentPane;
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), target);
		// A negative y in content-pane coordinates means the point lies above it, in the menu bar.
		if (p.y < 0 && m_menuBar != null) {
			target = m_menuBar;
			p = SwingUtilities.convertPoint(this, e.getPoint(), target);
		}
		Component c = SwingUtilities.getDeepestComponentAt(target, p.x, p.y);
		if (c != null) {
			// The copy carries c as its source and c's coordinates, so c handles it as its own
			// event.
			c.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, c));
		}
	}
}
