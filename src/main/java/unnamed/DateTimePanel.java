/*
 * Builds a two-tab editor for a target's clock settings: a date-and-time tab and an NTP tab. Its
 * starting values come from nodeInfo's system map, NTP map and system time. The constructor
 * converts the device time into the shared calendar now before building the tabs, because the
 * calendar view, the spinner and the clock are all created from it. Callers read the edits back
 * through the getters: getCalendar joins the calendar's date with the spinner's time, and the rest
 * return the selected zone key and the NTP check box and server text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import lib.MyTextField;
import lib.WinTimeZoneMap;

class DateTimePanel extends JTabbedPane {
  /**
   * Holds the device's wall-clock fields in the JVM's default zone; it is passed to the calendar
   * view and the clock and seeds the spinner.
   */
  private Calendar now;
  private PerpetualCalendar perpetualCal;    
  private SpinnerDateModel sdm;
  /**
   * Its keys are the combo box items; each value is a String[] whose first element is compared
   * with the device's zone ID.
   */
  private WinTimeZoneMap winTZMap;
  private JComboBox jcbTimeZone;
  private JCheckBox jchkNtp;
  private MyTextField jtfNtpServer;
  private Border loweredetched;
  
  private TargetInfo nodeInfo;
  
  public DateTimePanel(TargetInfo nodeInfo) {
    now = new GregorianCalendar();
    this.nodeInfo = nodeInfo;
    loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    
    // The system map must contain a TimeZone entry; a missing one throws NullPointerException
    // here.
    String  strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();
    boolean useNtp = false;
    String  strNtpServer = "";
    String  strNtpStatus = "";
    // Every NTP entry is optional: a missing Server or Status leaves an empty string, and NTP
    // counts as enabled only when Check equals "checked".
    Map map = nodeInfo.getNtpMap();
    if(map.get("Server")!=null)
      strNtpServer = map.get("Server").toString();
    if(map.get("Status")!=null)
      strNtpStatus = map.get("Status").toString();
    if(map.get("Check")!=null && map.get("Check").equals("checked"))
      useNtp = true;
    
    // The device time is formatted in the device's time zone and its fields copied into the local
    // calendar, so the shown wall-clock values are the device's own wall-clock values. A zone ID
    // that is not recognised falls back to GMT.
    Date date = new java.util.Date(nodeInfo.getSystemTimeInMillis());
    // Comma separators let split() yield six numeric fields in the order year, month 01-12, day,
    // hour 00-23, minute, second.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
    sdf.setTimeZone(TimeZone.getTimeZone(strTZ));
    String[] dateArr = sdf.format(date).toString().split(",");
    // clear() drops the milliseconds and other fields from construction, so the six fields set
    // below fully define the time.
    now.clear();
    now.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
    // Calendar months are zero-based, so the formatted "03" becomes 2.
    now.set(Calendar.MONTH, Integer.parseInt(dateArr[1])-1);
    now.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[2]));
    now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateArr[3]));
    now.set(Calendar.MINUTE, Integer.parseInt(dateArr[4]));
    now.set(Calendar.SECOND, Integer.parseInt(dateArr[5]));
    
    addTab(QCentral.res.getString("Date_and_time"), createDateTimeTabPanel(date, strTZ));
    addTab(QCentral.res.getString("NTP"), createNtpTabPanel(useNtp, strNtpServer, strNtpStatus));
  }
  
  private JPanel createDateTimeTabPanel(Date date, String tz) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createDatePanel(), BorderLayout.CENTER);
    panel.add(createTimePanel(), BorderLayout.EAST);
    panel.add(createTimeZonePanel(tz), BorderLayout.SOUTH);
    return panel;
  }
  
  private JPanel createDatePanel() {
    JPanel panel = new JPanel(new BorderLayout());
    TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Date"));
    panel.setBorder(title);
    perpetualCal = new PerpetualCalendar(now);
    panel.add(perpetualCal, BorderLayout.NORTH);
    return panel;
  }
  
  private JPanel createTimePanel() {
    JPanel panel = new JPanel(new BorderLayout());
    TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Time"));
    panel.setBorder(title);
    
    // With null bounds the model is unbounded, and HOUR_OF_DAY is the field it steps by default.
    sdm = new SpinnerDateModel(now.getTime(), null, null, Calendar.HOUR_OF_DAY);
    JSpinner spinner = new JSpinner(sdm);
    // The editor shows only the time, so the date held in the model is never read back.
    JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, "  HH  :  mm  :  ss  ");
    spinner.setEditor(de);
     
    JPanel nowPanel = new JPanel(new GridBagLayout());
    nowPanel.add(new JLabel(QCentral.res.getLabelString("Now")), 
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,30,0), 0, 0));
    nowPanel.add(new Clock(now), 
                 new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,30,20), 0, 0));
    
    JPanel newPanel = new JPanel();    
    newPanel.add(spinner);  
    
    panel.add(nowPanel, BorderLayout.NORTH);
    panel.add(newPanel, BorderLayout.CENTER);
    return panel;
  }
  
  private JPanel createTimeZonePanel(String tz) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 10));
    TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("tz"));
    panel.setBorder(title);
    
    winTZMap = new WinTimeZoneMap();
    Set entrySet = winTZMap.keySet();
    // The items are the map's keys, in the order the key set iterates them.
    jcbTimeZone = new JComboBox(entrySet.toArray());
    panel.add(jcbTimeZone);
 
    int cnt = jcbTimeZone.getItemCount();
    // Selects the first key whose value's first element equals the device zone ID; with no match
    // the combo box keeps its default first item.
    for(int idx=0; idx<cnt; ++idx) {
      String[] tzInfo = (String[])winTZMap.get(jcbTimeZone.getItemAt(idx).toString());
      if(tz.equals(tzInfo[0])) {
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
    jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
    jtaHelpDesc.setText(QCentral.res.getHelpString("ntp_tip"));
    
    jchkNtp = new JCheckBox(QCentral.res.getString("EnableNTP"), useNtp);
    final JLabel jlblNtp = new JLabel(QCentral.res.getLabelString("ntp_server"));
    jtfNtpServer = new MyTextField(128);
    JLabel jlblStatus = new JLabel();

    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(jtaHelpDesc,    new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20,20,30,20), 0, 0));
    panel.add(jchkNtp,        new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,2,20), 0, 0));
    panel.add(jlblNtp,        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,60,10,0), 0, 0));
    panel.add(jtfNtpServer,   new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,10,40), 0, 0));
    panel.add(jlblStatus,     new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,30,40), 0, 0));
    ntpPanel.add(panel, BorderLayout.NORTH);
    
    // Keeps the server label and field enabled only while the check box is ticked.
    jchkNtp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean enable = jchkNtp.isSelected();
        jlblNtp.setEnabled(enable);
        jtfNtpServer.setEnabled(enable);
      }
    });
    jtfNtpServer.setText(server);
    // A status line appears, in red, only when the device reported a non-empty status.
    if(status.length() > 0) {
      jlblStatus.setText(status);
      jlblStatus.setForeground(Color.red);
    }
    
    // Sets the starting disabled state itself, because the listener above runs only on user
    // clicks.
    if(useNtp==false) {
      jlblNtp.setEnabled(false);
      jtfNtpServer.setEnabled(false);
    }
    return ntpPanel;
  }
  
  /**
   * Starts from the current instant, so the milliseconds keep their current value; the month from
   * the calendar view goes straight to Calendar.set, which takes a zero-based month.
   */
  public Calendar getCalendar() {
    Calendar cal = Calendar.getInstance();
    cal.set(perpetualCal.getYear(), perpetualCal.getMonth(), perpetualCal.getDay(), 
            sdm.getDate().getHours(), sdm.getDate().getMinutes(), sdm.getDate().getSeconds());
    return cal;
  }
  
  public String getTimeZone() {
    // Returns the map key shown in the combo box, not the zone ID held in its value array.
    return jcbTimeZone.getSelectedItem().toString();
  }
  
  public boolean useNtpServer() {
    return jchkNtp.isSelected();
  }
  
  public String getNtpServer() {
    // Returns the field text even when NTP is unchecked and the field is disabled.
    return jtfNtpServer.getText();
  }
}
