package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * One disk slot of the chassis front view. The icon is a status lamp drawn in code (the
 * per-model slot images of the backplane given to the constructor are not shipped).
 */
public class DiskButton extends JButton
{
	private static final long serialVersionUID = 1L;

	/**
	 * Grey is empty or disabled, blue free, green in use, pink spare, orange scrubbing or
	 * rebuilding, red failed.
	 */
	private static final ImageIcon IMG_DISABLED = lamp(Color.LIGHT_GRAY), IMG_FREE = lamp(new Color(0x00, 0x84, 0xcd)),
			IMG_RAID = lamp(new Color(0x00, 0x9c, 0x4d)), IMG_SPARE = lamp(new Color(200, 100, 160)),
			IMG_ING = lamp(new Color(0xfa, 0x82, 0x00)), IMG_ERROR = lamp(new Color(0xe6, 0x23, 0x2a));

	private Element m_el;

	public DiskButton(String backplaneId)
	{
		setIcon(IMG_DISABLED);
		setDisabledIcon(IMG_DISABLED);
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setFocusPainted(false);
	}

	private static ImageIcon lamp(Color c)
	{
		// ARGB keeps the corners transparent. A 9x9 oval outline covers pixels 0..9, so it fills
		// the 10x10 image.
		BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillOval(0, 0, 9, 9);
		g.setColor(Color.DARK_GRAY);
		g.drawOval(0, 0, 9, 9);
		g.dispose();
		return new ImageIcon(img);
	}

	/** The PD element shown in this slot, or null for an empty slot. */
	public void updateData(Element pd)
	{
		// Only stored here; the icon is chosen by setHDDImage.
		m_el = pd;
	}

	/** All three empty means an empty slot. */
	public void setHDDImage(String stat, String health, String usage)
	{
		ImageIcon icon;
		// The order sets priority: failure over scrub or rebuild, and those over usage.
		if (health.equals("Failed"))
			icon = IMG_ERROR;
		else if (stat.startsWith("Scrubbing") || stat.toLowerCase().contains("rebuild"))
			icon = IMG_ING;
		else if (usage.equals("FreeDisk"))
			icon = IMG_FREE;
		else if (usage.endsWith("Spare"))
			icon = IMG_SPARE;
		else if (usage.length() > 0)
			icon = IMG_RAID;
		else
			icon = IMG_DISABLED;
		setIcon(icon);
	}
}
