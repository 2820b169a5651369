/*
 * Edits a job schedule. The constructor parses the schedule text into four check-box panels and
 * the start time into a date spinner, and radio buttons choose disabled, periodic or one-time.
 * actionPerformed enables only the controls of the chosen type. OK copies the choices into the
 * public fields through onOK before disposing, while Cancel and closing dispose without touching
 * them. showDialog shows the dialog and reports which way it closed.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

/**
 * Modal schedule editor for NAS snapshot, cloud-backup and replication jobs. The Schedule text is
 * "H:days W:weeks t:hours m:minutes" (comma lists; days 0-6 Sunday first, weeks 0-4, hours 0-23,
 * minutes 0-59) and StartTime is "yyyy-MM-dd HH:mm". The public fields are valid after showDialog() returns 0.
 */
public class ScheduleDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by parsing the incoming start time and formatting the chosen one, so both use the
	 * spinner editor's pattern.
	 */
	private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Set only by onOK; until then schedType stays 0 and the arrays and oneTime stay null.
	 */
	public int schedType;		// 0 disabled, 1 periodic, 2 one time
	public Integer[] dayArr, weekArr, hourArr, minuteArr;
	public String oneTime;

	private JRadioButton m_jrbDisabled, m_jrbPeriodic, m_jrbOneTime;
	private JPanel m_dayPanel, m_weekPanel, m_hourPanel, m_minutePanel;
	private JSpinner m_jspStart;
	private boolean m_pressedOK = false;

	public ScheduleDialog(Frame owner, boolean modal, TargetInfo nodeInfo, String name, String schedType, String sched, String oneTime)
	{
		super(owner, modal);
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getNasString("Schedule") + " - " + name);
		String days = "", weeks = "", hours = "", minutes = "";
		// Each token is a letter, a separator and a value, so substring(2) drops the first two
		// characters: "t:0,12" gives hours "0,12". Tokens shorter than two characters, such as the
		// empty ones between doubled spaces, and unknown letters are ignored; a repeated letter
		// keeps its last value.
		for (String tok : sched.split(" ")) {
			if (tok.length() < 2)
				continue;
			String v = tok.substring(2);
			switch (tok.charAt(0)) {
			case 'H': days = v; break;
			case 'W': weeks = v; break;
			case 't': hours = v; break;
			case 'm': minutes = v; break;
			}
		}
		String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
		for (int i = 0; i < dayNames.length; i++)
			dayNames[i] = QCentral.res.getString(dayNames[i]);
		// Days use values 0..6 in 7 columns, weeks 0..4 in 6 columns, hours 0..23 in 8 columns (3
		// rows), and minutes every 5 from 0 to 55 in 6 columns (12 boxes, 2 rows).
		m_dayPanel = createCheckPanel(QCentral.res.getString("udv_snap_days"), dayNames, 1, 7, days);
		m_weekPanel = createCheckPanel(QCentral.res.getString("udv_snap_weeks"), new String[] {"1st", "2nd", "3rd", "4th", "5th"}, 1, 6, weeks);
		m_hourPanel = createCheckPanel(QCentral.res.getString("udv_snap_hours"), null, 1, 8, hours);
		m_minutePanel = createCheckPanel(QCentral.res.getNasString("Minutes"), null, 5, 6, minutes);

		// An empty or unparsable start time falls back to the current time.
		Date start = new Date();
		try {
			if (oneTime.length() > 0)
				start = FMT.parse(oneTime);
		} catch (ParseException e) {
		}
		// No bounds; the arrows move the value by one minute.
		m_jspStart = new JSpinner(new SpinnerDateModel(start, null, null, java.util.Calendar.MINUTE));
		m_jspStart.setEditor(new JSpinner.DateEditor(m_jspStart, "yyyy-MM-dd HH:mm"));

		ButtonGroup btg = new ButtonGroup();
		btg.add(m_jrbDisabled = new JRadioButton(QCentral.res.getNasString("Disabled")));
		btg.add(m_jrbPeriodic = new JRadioButton(QCentral.res.getNasString("Scheduled")));
		btg.add(m_jrbOneTime = new JRadioButton(QCentral.res.getNasString("one_time")));
		// Any type other than "1" or "2", including an empty one, selects Disabled.
		if (schedType.equals("1"))
			m_jrbPeriodic.setSelected(true);
		else if (schedType.equals("2"))
			m_jrbOneTime.setSelected(true);
		else
			m_jrbDisabled.setSelected(true);
		m_jrbDisabled.addActionListener(this);
		m_jrbPeriodic.addActionListener(this);
		m_jrbOneTime.addActionListener(this);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(QCentral.res.getNasLabelString("Name") + name), gbc(0, 0, new Insets(5, 5, 10, 5)));
		panel.add(m_jrbDisabled, gbc(0, 1, new Insets(0, 5, 0, 5)));
		panel.add(m_jrbPeriodic, gbc(0, 2, new Insets(0, 5, 0, 5)));
		panel.add(m_dayPanel, gbc(0, 3, new Insets(2, 25, 2, 5)));
		panel.add(m_weekPanel, gbc(0, 4, new Insets(2, 25, 2, 5)));
		panel.add(m_hourPanel, gbc(0, 5, new Insets(2, 25, 2, 5)));
		panel.add(m_minutePanel, gbc(0, 6, new Insets(2, 25, 2, 5)));
		panel.add(m_jrbOneTime, gbc(0, 7, new Insets(5, 5, 0, 5)));
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.add(new JLabel(QCentral.res.getNasLabelString("Date_and_time")), gbc(0, 0, new Insets(0, 0, 0, 5)));
		pnl.add(m_jspStart, gbc(1, 0, new Insets(0, 0, 0, 0)));
		panel.add(pnl, gbc(0, 8, new Insets(2, 25, 5, 5)));

		JPanel btnPanel = new JPanel(new GridBagLayout());
		JButton btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// onOK runs before dispose so the public fields are filled by the time showDialog
				// returns.
				onOK();
				m_pressedOK = true;
				dispose();
			}
		});
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		btnPanel.add(btnOK, gbc(0, 0, new Insets(2, 0, 2, 10)));
		btnPanel.add(btnCancel, gbc(1, 0, new Insets(2, 10, 2, 0)));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 15, 5, 15), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(btnPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0.09, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		// Sets the enabled state for the preselected type before pack.
		actionPerformed(null);
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private static GridBagConstraints gbc(int x, int y, Insets in)
	{
		// One cell, full width, anchored top-left, no padding.
		return new GridBagConstraints(x, y, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
	}

	/** Check boxes for the values 0, step, 2*step... (labels default to two-digit numbers). */
	private JPanel createCheckPanel(String title, String[] labels, int step, int cols, String selected)
	{
		JPanel panel = new JPanel(new GridLayout(0, cols));
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
		// Selection matches by exact text against Integer.toString(v): "5" checks the 5-minute box
		// but "05" or " 5" do not. An empty string matches nothing.
		List<String> sel = java.util.Arrays.asList(selected.split(","));
		// Without labels the count comes from step: step 1 gives 24 hour boxes, step 5 gives 60/5
		// = 12 minute boxes. With labels, their count wins and step still sets the value spacing.
		int cnt = (labels != null) ? labels.length : (step == 1 ? 24 : 60 / step);
		for (int i = 0; i < cnt; i++) {
			int v = i * step;
			JCheckBox chk = new JCheckBox(labels != null ? labels[i] : String.format("%02d", v), sel.contains(Integer.toString(v)));
			chk.setFocusPainted(false);
			// The numeric value rides on the box, so checked() needs no parsing of the label.
			chk.putClientProperty("value", v);
			panel.add(chk);
		}
		return panel;
	}

	private static Integer[] checked(JPanel panel)
	{
		List<Integer> list = new ArrayList<Integer>();
		// Every component of these panels is a JCheckBox (the title is a border, not a component),
		// so the cast holds. Values come out in panel order, which is ascending.
		for (Component c : panel.getComponents())
			if (((JCheckBox) c).isSelected())
				list.add((Integer) ((JCheckBox) c).getClientProperty("value"));
		return list.toArray(new Integer[list.size()]);
	}

	/** Enables the periodic check boxes or the start time according to the chosen type. */
	public void actionPerformed(ActionEvent e)
	{
		// The panels keep their checks while disabled, so switching back to periodic restores the
		// earlier choices.
		for (JPanel p : new JPanel[] {m_dayPanel, m_weekPanel, m_hourPanel, m_minutePanel})
			for (Component c : p.getComponents())
				c.setEnabled(m_jrbPeriodic.isSelected());
		m_jspStart.setEnabled(m_jrbOneTime.isSelected());
	}

	private void onOK()
	{
		schedType = m_jrbPeriodic.isSelected() ? 1 : (m_jrbOneTime.isSelected() ? 2 : 0);
		// All four arrays are collected whatever the type, so a disabled or one-time schedule
		// still carries its checked boxes.
		dayArr = checked(m_dayPanel);
		weekArr = checked(m_weekPanel);
		hourArr = checked(m_hourPanel);
		minuteArr = checked(m_minutePanel);
		// Seconds are dropped by the pattern.
		oneTime = FMT.format((Date) m_jspStart.getValue());
	}

	/** Returns 0 after OK, 2 after Cancel or closing the window. */
	public int showDialog()
	{
		// setVisible blocks only for a modal dialog; a modeless one returns at once and reports 2.
		setVisible(true);
		return m_pressedOK ? 0 : 2;
	}
}
