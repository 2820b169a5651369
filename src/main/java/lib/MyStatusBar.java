/*
 * Status bar of two light-gray text fields in a horizontal Box: a message field written by setText
 * and a time field that a one-second Swing Timer refreshes. setTime gives a zone-adjusted calendar
 * to the Clock and turns the display on; clearTime turns it off, and the next tick blanks the
 * field.
 */
package lib;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * 상태바를 구현한 클래스
 *
 */

public class MyStatusBar implements ActionListener {
	Container box;
	private JTextField m_jtfMessage;
	private final JTextField jtfTime;
	private Timer timer;
	private boolean enabled = false;
	private Clock clock;

	public MyStatusBar() {
		box = Box.createHorizontalBox();

		m_jtfMessage = new JTextField(400);
		m_jtfMessage.setBackground(Color.LIGHT_GRAY);
		box.add(m_jtfMessage);

		jtfTime = new JTextField(150);
		jtfTime.setText("");
		jtfTime.setBackground(Color.LIGHT_GRAY);
		box.add(jtfTime);

		timer = new Timer(1000, this);
		clock = new Clock(new GregorianCalendar());
		timer.start();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Runs on the event thread each second; while disabled it writes "" on every tick.
		if (enabled)
			jtfTime.setText(clock.toString());
		else
			jtfTime.setText("");
		}

	public Container getBox() {return box;}

	public void setText(String str) {
		m_jtfMessage.setText(str);
	}

	public void setTime(long time, String zoneID) {
		enabled = true;
		Calendar cal = new GregorianCalendar();
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");

		dateFormat.setTimeZone(TimeZone.getTimeZone(zoneID));
		// Formats the instant in zoneID and rebuilds those wall-clock fields in a default-zone
		// calendar, so the clock shows that zone's local time, e.g. time 0 with "Asia/Seoul" gives
		// "1970,01,01,09,00,00"; an unknown ID falls back to GMT.
		String[] strings = (dateFormat.format(date)).toString().split(",");

		cal.clear();
		cal.set(Calendar.YEAR, Integer.parseInt(strings[0]));
		// Calendar months count from 0, so "01" becomes 0 for January.
		cal.set(Calendar.MONTH, Integer.parseInt(strings[1])-1);
		cal.set(Calendar.DATE, Integer.parseInt(strings[2]));
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strings[3]));
		cal.set(Calendar.MINUTE, Integer.parseInt(strings[4]));
		cal.set(Calendar.SECOND, Integer.parseInt(strings[5]));
		clock.updateClock(cal);
	}

	public void clearTime() {
		enabled = false;
	}
}
