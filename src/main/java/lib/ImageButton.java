package lib;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button showing one image, and another while pressed. A missing image (null URL) leaves that icon unset.
 */
public class ImageButton extends JButton {
	/**
	 * With no pressed image, Swing keeps showing the normal icon while pressed.
	 */
	public ImageButton(URL normal, URL pressed) {
		if (normal != null) {
			setIcon(new ImageIcon(normal));
		}
		if (pressed != null) {
			setPressedIcon(new ImageIcon(pressed));
		}
	}
}
