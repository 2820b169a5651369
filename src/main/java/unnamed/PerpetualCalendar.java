/*
 * Shows a month grid with a month combo box and a year spinner, editing a private copy of the
 * given Calendar. Changing the month or year goes through actionPerformed, which moves the copy
 * and calls fillDays to rebuild the day buttons. Clicking a day button only sets the day field of
 * the copy. The getters read that copy, so they reflect the latest pick at any moment.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Month-grid date picker. getMonth() is 0-based like Calendar.MONTH; getDay() is the day of month.
 */
public class PerpetualCalendar extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final Calendar m_cal;
	private JComboBox m_jcbMonth;
	private JSpinner m_jspYear;
	private JPanel m_dayPanel = new JPanel(new GridLayout(0, 7, 1, 1));

	public PerpetualCalendar(Calendar initial)
	{
		super(new BorderLayout(0, 4));
		// Cloned so the caller's Calendar does not change while the user picks.
		m_cal = (Calendar) initial.clone();
		String[] months = new String[12];
		System.arraycopy(new DateFormatSymbols().getMonths(), 0, months, 0, 12);
		m_jcbMonth = new JComboBox(months);
		m_jcbMonth.setSelectedIndex(getMonth());
		// The starting year must lie in 1970..2100, or SpinnerNumberModel throws
		// IllegalArgumentException. The "#" pattern shows the year without a grouping separator.
		m_jspYear = new JSpinner(new SpinnerNumberModel(getYear(), 1970, 2100, 1));
		m_jspYear.setEditor(new JSpinner.NumberEditor(m_jspYear, "#"));
		JPanel top = new JPanel(new BorderLayout(4, 0));
		top.add(m_jcbMonth, BorderLayout.CENTER);
		top.add(m_jspYear, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(m_dayPanel, BorderLayout.CENTER);
		m_jcbMonth.addActionListener(this);
		// The change event is not passed on; actionPerformed reads both controls itself.
		m_jspYear.addChangeListener(e -> actionPerformed(null));
		fillDays();
	}

	public int getYear()
	{
		return m_cal.get(Calendar.YEAR);
	}

	public int getMonth()
	{
		return m_cal.get(Calendar.MONTH);
	}

	public int getDay()
	{
		return m_cal.get(Calendar.DAY_OF_MONTH);
	}

	/** Month or year changed: keep the day, clamped to the new month's length. */
	public void actionPerformed(ActionEvent e)
	{
		int day = getDay();
		// The day is set to 1 before the month changes so a lenient Calendar cannot roll over.
		// From January 31 in a leap year, picking February keeps day 31, which is then clamped to
		// the actual maximum 29 instead of spilling into March.
		m_cal.set(Calendar.DAY_OF_MONTH, 1);
		m_cal.set(Calendar.YEAR, (Integer) m_jspYear.getValue());
		m_cal.set(Calendar.MONTH, m_jcbMonth.getSelectedIndex());
		m_cal.set(Calendar.DAY_OF_MONTH, Math.min(day, m_cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		fillDays();
	}

	private void fillDays()
	{
		m_dayPanel.removeAll();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		// getShortWeekdays is indexed by the Calendar constants 1..7 (index 0 is unused), and the
		// grid always starts on Sunday whatever the locale.
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++)
			m_dayPanel.add(new JLabel(names[i], SwingConstants.CENTER));
		Calendar first = (Calendar) m_cal.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// One blank cell per weekday before the 1st: a month starting on Wednesday (DAY_OF_WEEK 4)
		// gets three blanks.
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++)
			m_dayPanel.add(new JLabel());
		// The group keeps at most one day pressed; the button for the current day starts selected.
		ButtonGroup btg = new ButtonGroup();
		for (int d = 1; d <= m_cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			final int day = d;
			JToggleButton btn = new JToggleButton(Integer.toString(d), d == getDay());
			btn.setMargin(new Insets(1, 1, 1, 1));
			btn.setFocusPainted(false);
			// Only the day field changes, so the grid needs no rebuild.
			btn.addActionListener(e -> m_cal.set(Calendar.DAY_OF_MONTH, day));
			btg.add(btn);
			m_dayPanel.add(btn);
		}
		// Needed after removeAll and add on a visible panel, or the old buttons stay drawn.
		m_dayPanel.revalidate();
		m_dayPanel.repaint();
	}
}
