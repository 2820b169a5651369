/*
 * A do-nothing ImageMapArea: every drawing and mouse hook is empty, and handleArg only clears the
 * inherited terminal flag.
 */
package unnamed;

import java.awt.Graphics;

class SasPortArea extends ImageMapArea
{
	public void handleArg(String arg) { terminal = false; }
	public void highlight(Graphics g, boolean on) {}
	public void press(int x, int y) {}
	public void lift(int x, int y) {}
	public void click(int x, int y) {}
	public void dclick(int x, int y) {}
	public String getStatus() { return ""; }
}
