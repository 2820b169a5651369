package unnamed;

import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * One clickable rectangle of an EncBackView. The layout area text is "x,y,w,h" with an optional
 * ",arg" passed to handleArg(). Subclasses override the mouse hooks and the tooltip status.
 */
class ImageMapArea
{
	EncBackView parent;
	String name;
	Element el;
	int status;
	Image imgStatus;
	int X, Y, W, H;
	/** A terminal area stops mouse events from reaching the areas after it. */
	boolean terminal;
	/** active: drawn highlighted now; entered: the pointer is over it. */
	boolean active, entered;
	private Image m_hlImage;

	void init(EncBackView parent, String name, Element el, int status, String area, Image imgStatus)
	{
		this.parent = parent;
		this.name = name;
		updateStatus(el, status, imgStatus);
		// Limit 5 keeps commas in the argument: "10,20,30,40,a,b" gives arg "a,b". Fewer than four
		// numbers, or non-numeric ones, throw.
		String[] p = area.split(",", 5);
		X = Integer.parseInt(p[0].trim());
		Y = Integer.parseInt(p[1].trim());
		W = Integer.parseInt(p[2].trim());
		H = Integer.parseInt(p[3].trim());
		// Called with null when there is no argument, after the rectangle is set.
		handleArg(p.length > 4 ? p[4].trim() : null);
	}

	void updateStatus(Element el, int status, Image imgStatus)
	{
		this.el = el;
		this.status = status;
		this.imgStatus = imgStatus;
	}

	boolean inside(int x, int y)
	{
		// Right and bottom edges are exclusive: X 10 with W 30 covers 10..39.
		return x >= X && x < X + W && y >= Y && y < Y + H;
	}

	void setState(Graphics g, boolean on)
	{
		active = on;
		highlight(g, on);
	}

	/** Draws the highlighted part of the base image when on; off needs nothing, the view repaints the base. */
	void highlight(Graphics g, boolean on)
	{
		if (!on)
			return;
		// Fetched on first use and then reused for this area.
		if (m_hlImage == null)
			m_hlImage = parent.getHighlight(X, Y, W, H);
		g.drawImage(m_hlImage, X, Y, parent);
	}

	void handleArg(String arg)
	{
	}

	void press(int x, int y)
	{
	}

	void drag(int x, int y)
	{
	}

	void lift(int x, int y)
	{
	}

	void click(int x, int y)
	{
	}

	void dclick(int x, int y)
	{
	}

	/** Tooltip text appended to the area name. */
	String getStatus()
	{
		return "";
	}

	void showStatus(String msg)
	{
		// Null clears the status bar.
		QCentral.setStatusBarText(msg == null ? "" : msg);
	}

	void showDocument(URL url)
	{
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
