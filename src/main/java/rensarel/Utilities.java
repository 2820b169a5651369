package rensarel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

public class Utilities {
	// Uses the component's current size: callers set it first.
	public static void centerComponentOnScreen(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = c.getSize();
		// For example, a 350x170 dialog on a 1920x1080 screen lands at (785, 455).
		c.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
