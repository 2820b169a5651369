package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Registers components with the Swing ToolTipManager for EncBackView, whose setToolTipText does
 * not register itself. A component registered while the pointer is already over it is told so,
 * so its tooltip appears without leaving and re-entering it.
 */
class EncBackViewToolTipListener
{
	private static final EncBackViewToolTipListener sharedInstance = new EncBackViewToolTipListener();
	/**
	 * Weak keys, so registration does not keep dropped components alive. add returns false for a
	 * repeat, so each component is registered once.
	 */
	private final Set<JComponent> m_registered = Collections.newSetFromMap(new WeakHashMap<JComponent, Boolean>());

	static EncBackViewToolTipListener sharedInstance()
	{
		return sharedInstance;
	}

	void registerComponent(JComponent c)
	{
		if (!m_registered.add(c))
			return;
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.registerComponent(c);
		// Null when the pointer is not over the component.
		Point p = c.getMousePosition();
		if (p != null)
			ttm.mouseEntered(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
	}
}
