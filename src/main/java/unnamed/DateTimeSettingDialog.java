/*
 * Shows a dialog for viewing and changing a target machine's date, time, time zone and NTP
 * settings, and on OK sends the edited values to the target through the QTarget's system
 * interface. The constructor stores the server and TargetInfo, then init lays out the tab pane, a
 * separator and the OK/Cancel buttons. createContainPanel has to run before the other builders
 * because it sets the border and the now calendar they use. OK runs onOK, which refreshes the
 * TargetInfo from the reply when it reports success, then disposes the dialog; showDialog reports
 * which button closed it.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.Clock;
import lib.MyResources;
import lib.MyTextField;
import lib.WinTimeZoneMap;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class DateTimeSettingDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private QTarget server;
    private TargetInfo nodeInfo;
    /**
     * The target's wall-clock fields, held in this JVM's default zone; the date picker, clock and
     * spinner are built from it.
     */
    private Calendar now;
    private PerpetualCalendar perpetualCal;
    private SpinnerDateModel sdm;
    private WinTimeZoneMap winTZMap;
    private JComboBox jcbTimeZone;
    private JCheckBox jchkNtp;
    private MyTextField jtfNtpServer;
    private Border loweredetched;
    private JButton btnOK, btnCancel;
    /**
     * Set only by the OK button; closing with Cancel or the window's close box leaves it false.
     */
    private boolean pressed_OK = false;

    /**
     * The two fields must be assigned before init, since building the panels reads nodeInfo.
     */
    public DateTimeSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;
        init();
    }

    private void init() {
        // The vertical weights 0.7, 0.01 and 0.29 split extra height between the tabs, separator
        // and buttons; the size is then fixed and the dialog centered.
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("Date_and_time"));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(createContainPanel(), new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(
                0, 1, 1, GridBagConstraints.REMAINDER, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(
                0, 2, 1, 1, 1.0, 0.29,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        setSize(500, 420);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JTabbedPane createContainPanel() {
        loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

        // The zone string both formats the system time and picks the combo entry whose array's
        // first element equals it.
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

        now = new GregorianCalendar();
        //機器時間
        Date date = new Date(nodeInfo.getSystemTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");
        // Formatted in the target's own zone, so the fields below are its wall-clock values.
        sdf.setTimeZone(TimeZone.getTimeZone(strTZ));
        String[] dateArr = sdf.format(date).toString().split(",");
        // Clearing first makes unset fields, milliseconds included, zero; each formatted field is
        // then parsed back, with the month lowered by one because Calendar months are zero-based
        // (formatted "03" becomes 2).
        now.clear();
        now.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
        now.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
        now.set(Calendar.DATE, Integer.parseInt(dateArr[2]));
        now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateArr[3]));
        now.set(Calendar.MINUTE, Integer.parseInt(dateArr[4]));
        now.set(Calendar.SECOND, Integer.parseInt(dateArr[5]));

        JTabbedPane tabbedPane = new JTabbedPane();
        // Both tab builders read loweredetched and now, so they must be called after those are set
        // above.
        tabbedPane.addTab(QCentral.res.getString("Date_and_time"), createDateTimeTabPanel(date, strTZ));
        tabbedPane.addTab(QCentral.res.getString("NTP"), createNtpTabPanel(useNtp, strNtpServer, strNtpStatus));
        return tabbedPane;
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
        // The date picker and the Clock below are built from the same now calendar.
        perpetualCal = new PerpetualCalendar(now);
        panel.add(perpetualCal, BorderLayout.NORTH);
        return panel;
    }

    private JPanel createTimePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Time"));
        panel.setBorder(title);
        // Null bounds leave the spinner unbounded, and it steps by hours by default; now.getTime()
        // read in the default zone reproduces the target's hours, minutes and seconds.
        sdm = new SpinnerDateModel(now.getTime(), null, null, Calendar.HOUR_OF_DAY);
        final JSpinner spinner = new JSpinner(sdm);
        JSpinner.DateEditor de = new JSpinner.DateEditor(spinner, "  HH  :  mm  :  ss  ");
        spinner.setEditor(de);

        JPanel nowPanel = new JPanel(new GridBagLayout());
        nowPanel.add(new JLabel(QCentral.res.getLabelString("Now")), new GridBagConstraints(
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
        TitledBorder title = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("tz"));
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
        jchkNtp = new JCheckBox(QCentral.res.getString("EnableNTP"), useNtp);
        jchkNtp.setFocusPainted(false);
        final JLabel jlblNtp = new JLabel(QCentral.res.getLabelString("ntp_server"));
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
        // The listener only fires on later clicks, so the disabled state for NTP off must be set
        // here.
        if (!useNtp) {
            jlblNtp.setEnabled(false);
            jtfNtpServer.setEnabled(false);
        }

        return ntpPanel;
    }

    /**
     * Sends every setting in one call: NTP flag, picker date, spinner time, server text and zone
     * values. The server text is sent even when NTP is off. Spinner hours, minutes and seconds
     * come from deprecated Date getters in the default zone, matching how the spinner was built
     * from now.
     */
    private void onOK() {
        // The selected key is mapped back to its array. The last element (the TZ string) and
        // element 0 are passed as the last two arguments.
        String[] tzInfo = (String[]) winTZMap.get(jcbTimeZone.getSelectedItem().toString());
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            Document doc = server.system.setDateTime(
                    nodeInfo.getIP(),
                    nodeInfo.getLoginUserName(),
                    nodeInfo.getLoginPassword(),
                    jchkNtp.isSelected(),
                    perpetualCal.getYear(),
                    perpetualCal.getMonth(),
                    perpetualCal.getDay(),
                    sdm.getDate().getHours(),
                    sdm.getDate().getMinutes(),
                    sdm.getDate().getSeconds(),
                    jtfNtpServer.getText(),
                    tzInfo[tzInfo.length - 1],
                    tzInfo[0]
                    );
            // A null reply does nothing and shows no message; error code 0 refreshes the
            // TargetInfo from the reply, and any other code shows the reply's error message.
            if (doc != null) {
                if (XmlUtils.getErrCode(doc) == 0) {
                    nodeInfo.updateData(doc);
                } else {
                    String errMsg = XmlUtils.getErrMsg(doc);
                    JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException ex) {
            String message = ex.getMessage();
            JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setFocusPainted(false);
        // Marks OK, applies the settings, then closes; the dialog closes even when onOK has just
        // shown an error.
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pressed_OK = true;
                onOK();
                dispose();
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });

        // The buttons sit in grid columns 1 and 2 with zero weight, so the layout keeps them
        // together in the middle of the panel.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }

    /**
     * For a modal dialog show() blocks until a button or the close box disposes it, then the flag
     * gives OK_OPTION or CANCEL_OPTION. If the dialog isn't modal, show() returns at once and the
     * result is CANCEL_OPTION.
     */
    public int showDialog() {
        show();
        if (pressed_OK) {
            return JOptionPane.OK_OPTION;
        } else {
            return JOptionPane.CANCEL_OPTION;
        }
    }
} // End of DateTimeSettingDialog
