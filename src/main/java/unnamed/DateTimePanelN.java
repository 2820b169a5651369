/*
 * Builds a two-tab pane for viewing and editing a target machine's clock: one tab holds a date
 * picker, a time spinner and a time-zone combo, the other holds the NTP switch and server. The
 * constructor reads the zone, NTP settings and system time from the TargetInfo and copies the
 * target's wall-clock fields into the shared now calendar. Only then does it build the tabs,
 * because the date and time panels read now. The public getters later read the values back from
 * the widgets that the builder methods stored in fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import lib.Clock;
import lib.MyResources;
import lib.MyTextField;
import lib.WinTimeZoneMap;

class DateTimePanelN extends JTabbedPane {

    /**
     * Holds the target's wall-clock fields in this JVM's default zone; the date panel, clock and
     * spinner are all built from it, so it must be filled before the tabs are created.
     */
    private Calendar now;
    private PerpetualCalendar perpetualCal;
    private SpinnerDateModel sdm;
    private WinTimeZoneMap winTZMap;
    private JComboBox jcbTimeZone;
    private JCheckBox jchkNtp;
    private MyTextField jtfNtpServer;
    private Border loweredetched;
    private TargetInfo nodeInfo;

    public DateTimePanelN(TargetInfo nodeInfo) {
        super();

        now = new GregorianCalendar();
        this.nodeInfo = nodeInfo;
        loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

        // The same zone string both formats the system time and picks the combo entry whose
        // array's first element equals it.
        String strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();

        boolean useNtp = false;
        String strNtpServer = "";
        String strNtpStatus = "";
        //NTP資訊
        Map map = nodeInfo.getNtpMap();
        if (map.get("Server") != null) {
            strNtpServer = map.get("Server").toString();
        }
        if (map.get("Status") != null) {
            strNtpStatus = map.get("Status").toString();
        }
        if (map.get("Check") != null && map.get("Check").equals("checked")) {
            useNtp = true;
        }

        //機器時間
        Date date = new Date(nodeInfo.getSystemTimeInMillis());
        // Format the machine time in the machine's own time zone
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
        // TimeZone.getTimeZone returns GMT for an ID it doesn't recognize, so an unknown zone
        // string shows GMT wall-clock time.
        sdf.setTimeZone(TimeZone.getTimeZone(strTZ));
        String[] dateArr = sdf.format(date).toString().split(",");
        // Clearing first makes every field that isn't set below, milliseconds included, zero
        // instead of the current moment's value.
        now.clear();
        now.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
        // Calendar months are zero-based, so a formatted "03" is stored as 2.
        now.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
        now.set(Calendar.DATE, Integer.parseInt(dateArr[2]));
        now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateArr[3]));
        now.set(Calendar.MINUTE, Integer.parseInt(dateArr[4]));
        now.set(Calendar.SECOND, Integer.parseInt(dateArr[5]));

        // Both tab builders read fields set above (now, loweredetched), so these calls must stay
        // after the calendar is filled.
        addTab(QCentral.res.getNasString("Date_and_time"), createDateTimeTabPanel(date, strTZ));
        addTab(QCentral.res.getNasString("NTP"), createNtpTabPanel(useNtp, strNtpServer, strNtpStatus));
    }

    private JPanel createDateTimeTabPanel(Date date, String tz) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createDatePanel(), BorderLayout.WEST);
        panel.add(createTimePanel(), BorderLayout.CENTER);
        panel.add(createTimeZonePanel(tz), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel createDatePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getNasString("Date"));
        panel.setBorder(title);
        // The date picker and the Clock below are both built from the same now calendar.
        perpetualCal = new PerpetualCalendar(now);
        panel.add(perpetualCal, BorderLayout.NORTH);
        return panel;
    }

    private JPanel createTimePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getNasString("Time"));
        panel.setBorder(title);
        // Null bounds leave the spinner unbounded, and it steps by hours by default; now.getTime()
        // read in the default zone shows the target's hours, minutes and seconds.
        sdm = new SpinnerDateModel(now.getTime(), null, null, Calendar.HOUR_OF_DAY);
        final JSpinner spinner = new JSpinner(sdm);
        JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, "  HH  :  mm  :  ss  ");
        spinner.setEditor(de);

        JPanel nowPanel = new JPanel(new GridBagLayout());
        nowPanel.add(new JLabel(QCentral.res.getNasLabelString("Now")), new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 30, 0), 0, 0));
        nowPanel.add(new Clock(now), new GridBagConstraints(
                1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 30, 20), 0, 0));

        JPanel newPanel = new JPanel();
        newPanel.add(spinner);

        panel.add(nowPanel, BorderLayout.NORTH);
        panel.add(newPanel, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createTimeZonePanel(String tz) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 10));
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getNasString("tz"));
        panel.setBorder(title);
        winTZMap = new WinTimeZoneMap();
        Set entrySet = winTZMap.keySet();
        jcbTimeZone = new JComboBox(entrySet.toArray());
        panel.add(jcbTimeZone);
        //找出機器時區並選取
        int cnt = jcbTimeZone.getItemCount();
        for (int idx = 0; idx < cnt; idx++) {
            String[] tzInfo = (String[]) winTZMap.get(jcbTimeZone.getItemAt(idx).toString());
            if (tz.equals(tzInfo[0])) {
                jcbTimeZone.setSelectedIndex(idx);
                break;
            }
        }
        return panel;
    }

    private JPanel createNtpTabPanel(boolean useNtp, String server, String status) {
        JPanel ntpPanel = new JPanel(new BorderLayout());
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getHelpString("ntp_tip"));
        jchkNtp = new JCheckBox(QCentral.res.getNasString("EnableNTP"), useNtp);
        final JLabel jlblNtp = new JLabel(QCentral.res.getNasLabelString("ntp_server"));
        jtfNtpServer = new MyTextField(128);
        JLabel jlblStatus = new JLabel();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jtaHelpDesc, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 30, 20), 0, 0));
        panel.add(jchkNtp, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 2, 20), 0, 0));
        panel.add(jlblNtp, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 60, 10, 0), 0, 0));
        panel.add(jtfNtpServer, new GridBagConstraints(1, 2, GridBagConstraints.REMAINDER, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 10, 40), 0, 0));
        panel.add(jlblStatus, new GridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 30, 40), 0, 0));
        ntpPanel.add(panel, BorderLayout.NORTH);

        //事件
        jchkNtp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean enable = jchkNtp.isSelected();
                jlblNtp.setEnabled(enable);
                jtfNtpServer.setEnabled(enable);
            }
        });

        //初始化
        jtfNtpServer.setText(server);
        // A non-empty status from the target is shown in red; with an empty status the label stays
        // blank.
        if (status.length() > 0) {
            jlblStatus.setText(status);
            jlblStatus.setForeground(java.awt.Color.red);
        }
        // The listener only reacts to later clicks, so the initial disabled state for NTP off has
        // to be set here.
        if (!useNtp) {
            jlblNtp.setEnabled(false);
            jtfNtpServer.setEnabled(false);
        }

        return ntpPanel;
    }

    /**
     * Starts from the current instant and overwrites date and time fields; milliseconds are not
     * cleared and keep the value of the moment of the call. The deprecated Date getters read in
     * the default zone, matching how the spinner value was built from now.
     */
    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.set(perpetualCal.getYear(), perpetualCal.getMonth(), perpetualCal.getDay(),
                sdm.getDate().getHours(), sdm.getDate().getMinutes(),
                sdm.getDate().getSeconds());
        return cal;
    }

    /**
     * Returns the combo key itself, not the zone string stored in the key's array.
     */
    public String getTimeZone() {
        return jcbTimeZone.getSelectedItem().toString();
    }

    public boolean useNtpServer() {
        return jchkNtp.isSelected();
    }

    public String getNtpServer() {
        return jtfNtpServer.getText();
    }
} // End of DateTimePanelN
