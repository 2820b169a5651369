/*
 * An image-map area that ignores its argument and links to one fixed web address: it shows the
 * address in the status line while highlighted and opens it when the mouse is released inside.
 */
package unnamed;

import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

class HrefArea extends ImageMapArea {

    URL anchor;

    @Override
    public void handleArg(String arg) {
        try {
			anchor = new URL("http://www.kimo.com.tw");
		} catch (MalformedURLException e) {
			anchor = null;
		}
    }
    
    @Override
    public void highlight(Graphics g, boolean on) {
    	super.highlight(g, on);
        showStatus(on && (anchor != null) ?
                   ("Go To " + anchor.toExternalForm()) : null);
    }

    @Override
    public void lift(int x, int y) {
    	if (inside(x, y) && anchor != null) {
    		showDocument(anchor);
    	}
    }
}
