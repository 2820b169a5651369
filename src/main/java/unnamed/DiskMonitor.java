/*
 * Draws one vertical bar per slot on a black surface, filled to value/max, with the value above
 * and the label below. update takes three parallel arrays indexed by slot, stores them on the
 * event thread and asks for a repaint, and paintBars reads them while painting.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Per-slot throughput bar chart (MB/s), in the colours of Monitor. update() may be called from
 * any thread; painting happens on the EDT.
 */
public class DiskMonitor extends JPanel
{
	private static final long serialVersionUID = 1L;

	private String[] m_labels = new String[0];
	private Float[] m_values = new Float[0];
	/**
	 * Per-slot full-scale values; a missing or non-positive entry falls back to 1.
	 */
	private Float[] m_max = new Float[0];
	private final JPanel m_surf;

	public DiskMonitor(String title)
	{
		super(new BorderLayout());
		setBorder(new TitledBorder(new EtchedBorder(), title));
		add(m_surf = new JPanel() {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				paintBars(g, getWidth(), getHeight());
			}
		});
		m_surf.setBackground(Color.BLACK);
		m_surf.setPreferredSize(new Dimension(270, 110));
	}

	public void update(String[] slotLabels, Float[] valuesMBps, Float[] max)
	{
		// Assigning on the event thread means a paint never sees labels from one update and values
		// from another; the arrays are kept as given, not copied.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				m_labels = slotLabels;
				m_values = valuesMBps;
				m_max = max;
				m_surf.repaint();
			}
		});
	}

	private void paintBars(Graphics g, int w, int h)
	{
		// values and max must be at least as long as labels, since both are indexed by label
		// position.
		int n = m_labels.length;
		if (n == 0)
			return;
		g.setFont(new Font("Times New Roman", Font.PLAIN, 11));
		FontMetrics fm = g.getFontMetrics();
		// With h = 110 and a font height of 13, top is 15, bottom is 95 and bars have 80 px; w =
		// 270 over n = 8 gives colW = 33, leaving 6 px unused on the right.
		int top = fm.getHeight() + 2, bottom = h - fm.getHeight() - 2, colW = w / n;
		for (int i = 0; i < n; i++) {
			float v = (m_values[i] == null) ? 0f : m_values[i];
			float max = (m_max[i] == null || m_max[i] <= 0) ? 1f : m_max[i];
			// Clamped at full height: v = 50 and max = 100 give 40 of 80 px, and v = 150 gives 80.
			int barH = (int) ((bottom - top) * Math.min(1f, v / max));
			int x = i * colW;
			g.setColor(new Color(0, 100, 0));
			// The dark track is drawn over the whole height so empty slots still show a column.
			g.fillRect(x + 3, top, colW - 6, bottom - top);
			g.setColor(Color.GREEN);
			g.fillRect(x + 3, bottom - barH, colW - 6, barH);
			String val = String.format("%.1f", v), lbl = (m_labels[i] == null) ? "" : m_labels[i];
			g.drawString(val, x + (colW - fm.stringWidth(val)) / 2, top - 3);
			g.drawString(lbl, x + (colW - fm.stringWidth(lbl)) / 2, h - 3);
		}
	}
}
