package unnamed;

import java.awt.image.RGBImageFilter;

/**
 * Moves every colour channel toward white (brighter) or black (darker) by a percentage; alpha is kept.
 */
class HighlightFilter extends RGBImageFilter
{
	private final boolean m_brighter;
	private final int m_percent;

	public HighlightFilter(boolean brighter, int percent)
	{
		m_brighter = brighter;
		m_percent = percent;
		// The result does not depend on x and y, so index colour model entries can be filtered
		// instead of pixels.
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
		int out = rgb & 0xff000000;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int c = (rgb >> shift) & 0xff;
			// Brighter by 50: 100 becomes 100 + 155*50/100 = 177. Darker by 50: 100 becomes 50.
			// Percent 0..100 keeps the result in 0..255.
			c = m_brighter ? c + (255 - c) * m_percent / 100 : c * (100 - m_percent) / 100;
			out |= c << shift;
		}
		return out;
	}
}
