/*
 * Presents a dialog for editing the automatic snapshot schedule of one virtual disk chosen from
 * the node's disks. Disk XML elements from nodeInfo are filtered into a combo box. The selected
 * disk's SnapshotSched attribute is parsed into four checkbox grids for months, weeks, days and
 * hours, and is parsed again whenever the selection changes. On OK the checked boxes become index
 * arrays, which are stored in public fields and sent with the node's login details through
 * server.lvm.setVirtualDiskSnapshotSched; a successful reply is merged back into nodeInfo. The
 * constructor builds every panel that the update and OK paths read, and showDialog then reports
 * whether OK completed.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyResources;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Listens to its own disk combo box through itemStateChanged; the four title checkboxes and their
 * panels are created once and reused for every disk the user selects.
 */
public class VdSetSchedExDialog extends JDialog implements ItemListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Outputs filled by onOK just before the server call; a caller can read them after showDialog
	 * returns OK_OPTION, and they stay null if onOK never ran.
	 */
	public String vdID;
	public String vdName;
	/**
	 * Selected indices per grid: months are 1-based (January is 1), while weeks, days and hours
	 * are 0-based, so the 1st week, Sunday and hour 00 are each 0.
	 */
	public Integer[] monthArr;
	public Integer[] weekArr;
	public Integer[] dayArr;
	public Integer[] hourArr;

	/**
	 * Twelve localized month labels resolved once when the class loads; their order fixes the
	 * month numbering used when parsing and saving.
	 */
	private static final String[] monthStrings = {
      QCentral.res.getString("Jan"),
			QCentral.res.getString("Feb"),
			QCentral.res.getString("Mar"),
			QCentral.res.getString("Apr"),
			QCentral.res.getString("May"),
			QCentral.res.getString("Jun"),
			QCentral.res.getString("Jul"),
			QCentral.res.getString("Aug"),
			QCentral.res.getString("Sep"),
			QCentral.res.getString("Oct"),
			QCentral.res.getString("Nov"),
			QCentral.res.getString("Dec")};

  /**
   * Week labels are not localized; position 0 is the first week of the month.
   */
  private static final String[] weekStrings = {"1st", "2nd", "3rd", "4th", "5th"};

  private static final String[] dayStrings = {
      QCentral.res.getString("Sun"),
      QCentral.res.getString("Mon"),
      QCentral.res.getString("Tue"),
      QCentral.res.getString("Wed"),
      QCentral.res.getString("Thu"),
      QCentral.res.getString("Fri"),
      QCentral.res.getString("Sat")};

	/**
	 * Twenty-four labels whose position equals the hour value, so the box labelled 07 is hour
	 * index 7.
	 */
	private static final String[] hourStrings = {"00", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23"};

  private QTarget server;

  /**
   * Source of the disk elements and login credentials; updated in place after a successful save.
   */
  private TargetInfo nodeInfo = null;

  private JComboBox jcbVdSelector;

  private JPanel monthPanel;
  private JPanel weekPanel;
  private JPanel dayPanel;
  private JPanel hourPanel;


  private JCheckBox jchkMonths;
  private JCheckBox jchkWeeks;
  private JCheckBox jchkDays;
  private JCheckBox jchkHours;

  private final String sizeUnitStrings[] = {
      QCentral.res.getString("MB"),
      QCentral.res.getString("GB")};

  private JButton btnOK;
  private JButton btnCancel;
  /**
   * Set only by the OK listener after onOK succeeds; showDialog reads it to pick its return value.
   */
  private boolean pressed_OK = false;

  /**
   * Builds the whole UI at once, so all panels and checkbox fields exist before any other method
   * runs.
   */
  public VdSetSchedExDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
    super(owner, modal);
    this.server = server;
    this.nodeInfo = nodeInfo;
    init();
    // With no eligible disk the combo is empty, and disabling OK keeps onOK from being reached
    // with no selection.
    if (jcbVdSelector.getItemCount() == 0) {
      btnOK.setEnabled(false);
    }
  }

  /**
   * Stacks the form, a separator and the button row vertically; the weights 0.70, 0.01 and 0.29
   * split any extra height between them.
   */
  private void init() {
    SwingUtilities.updateComponentTreeUI(this);
    setTitle(QCentral.res.getString("udv_snap_auto"));
    getContentPane().setLayout(new GridBagLayout());

    getContentPane().add(createContainPanel(),
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.70, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));

    getContentPane().add(new JSeparator(),
        new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0)
    );

    getContentPane().add(createButtonPanel(),
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    setSize(500, 630);

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    Utilities.centerComponentOnScreen(this);
    setResizable(false);
  }

  /**
   * Builds the help text, the disk selector and the four schedule grids in order, then preloads
   * the grids from the first eligible disk.
   */
  private JPanel createContainPanel() {
    JPanel containPanel = new JPanel(new GridBagLayout());

    JTextArea jtaHelpDesc = new JTextArea();
    jtaHelpDesc.setLineWrap(true);
    jtaHelpDesc.setWrapStyleWord(true);
    jtaHelpDesc.setEditable(false);
    jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
    jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
    jtaHelpDesc.setText(QCentral.res.getHelpString("snap_wizard_tip"));

    Element vdElement;
    jcbVdSelector = new JComboBox();
    // Each collection item is expected to be a DOM Element; the cast fails otherwise.
    Collection vdCollection = nodeInfo.getVdCollection();
    for (Iterator iterator = vdCollection.iterator(); iterator.hasNext(); ) {
      vdElement = (Element) iterator.next();
	    String status = vdElement.getAttribute("Stat");
	    // SnapshotMaxMB must hold a decimal integer, because parseInt throws on anything else,
	    // including an empty attribute; a value of 0 or less excludes the disk.
	    int snapSize = Integer.parseInt(vdElement.getAttribute("SnapshotMaxMB"));
	    if (snapSize > 0 &&
	        !status.equals("Offline") &&
	        !status.equals("Migrating") &&
	        !status.equals("Moving")) {	// only disks with snapshot space that are not offline, migrating or moving
	      VdObj vdObj = new VdObj(vdElement);
	      jcbVdSelector.addItem(vdObj);
      }
    }

    FormUtility formUtility = new FormUtility();
    // 新增說明文字
    formUtility.addDesc(jtaHelpDesc, containPanel);

    formUtility.addLabel(new JLabel(QCentral.res.getLabelString("udv_name")), containPanel);
    formUtility.addLastField(jcbVdSelector, containPanel);

    // Empty panels act as vertical spacers between sections.
    formUtility.addLastField(new JPanel(), containPanel);
    // The panel is also stored in a field because the update methods and onOK read the grids
    // through these fields.
    formUtility.addLastField(monthPanel = createMonthSchedPanel(), containPanel);

    formUtility.addLastField(new JPanel(), containPanel);
    formUtility.addLastField(weekPanel = createWeekSchedPanel(), containPanel);

    formUtility.addLastField(new JPanel(), containPanel);
    formUtility.addLastField(dayPanel = createDaySchedPanel(), containPanel);

    formUtility.addLastField(new JPanel(), containPanel);
    formUtility.addLastField(hourPanel = createHourSchedPanel(), containPanel);

    // Preloading runs only after all four panel fields are assigned, since updateSchedPanel
    // touches each of them; the combo selects its first added item, so this is the first eligible
    // disk, or null when none qualified.
    VdObj vdObj = (VdObj) jcbVdSelector.getSelectedItem();
    if (vdObj != null) {
      String sched = vdObj.getElement().getAttribute("SnapshotSched");
      updateSchedPanel(sched);
    }
    // The listener is attached last, so the selection change caused by adding the first item above
    // does not fire itemStateChanged.
    jcbVdSelector.addItemListener(this);
    return containPanel;
  }

  /**
   * Wraps one disk element so the combo box can display it and hand back its ID, name and raw
   * element; id and name are read once at construction.
   */
  class VdObj {
    private Element el;
    private String id;
    private String name;
    private int sizeInMB;
    private int blkSize;

    public VdObj(Element el) {
      this.el = el;
      id = el.getAttribute("ID");
      name = el.getAttribute("Name");
      sizeInMB = Utils.convertStringToInt(el.getAttribute("SizeMB"));
      blkSize = Utils.convertStringToInt(el.getAttribute("BlockSize"));
    }

    public String getID() {
      return id;
    }

    public String getName() {
      return name;
    }

    public Element getElement() {
      return el;
    }

    /**
     * Combo box label; for example a disk named data of 2048 MB shows as data ( 2048 MB ) .
     */
    public String toString() {
      return name + " ( " + sizeInMB + " MB ) ";
    }
  }

  /**
   * Reloads the grids from the newly chosen disk's stored schedule, discarding any unsaved
   * checkbox edits made for the previous disk.
   */
  public void itemStateChanged(ItemEvent e) {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; acting
    // only on SELECTED reloads once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (e.getSource() == jcbVdSelector) {
        VdObj vdObj = (VdObj) jcbVdSelector.getSelectedItem();
        String sched = vdObj.getElement().getAttribute("SnapshotSched");
        updateSchedPanel(sched);
      }
    }
  }

  /**
   * Splits the schedule into space-separated tokens and routes each by its first character: t to
   * hours, H to days, W to weeks and M to months, keeping the text after the first two characters.
   * For example, a token made of M, one separator character and 1,6 yields 1,6, which checks
   * January and June. A kind with no token stays null, and a repeated kind keeps its last token.
   */
  private void updateSchedPanel(String sched) {
    String schedHour = null;
    String schedDay = null;
    String schedWeek = null;
    String schedMonth = null;
    // An empty schedule leaves all four values null, so every grid is cleared.
    if (sched.length() > 0) {
      String[] splitter = sched.split(" ");
      for (int i = 0; i < splitter.length; i++) {
        if (splitter[i].charAt(0) == 't') {
          schedHour = splitter[i].substring(2);
        } else if (splitter[i].charAt(0) == 'H') {
          schedDay = splitter[i].substring(2);
        } else if (splitter[i].charAt(0) == 'W') {
          schedWeek = splitter[i].substring(2);
        } else if (splitter[i].charAt(0) == 'M') {
          schedMonth = splitter[i].substring(2);
        }
      }
    }
    // Every grid is refreshed, including those without a token, so boxes left over from the
    // previous disk are cleared.
    updateMonthSchedPanel(schedMonth);
    updateWeekSchedPanel(schedWeek);
    updateDaySchedPanel(schedDay);
    updateHourSchedPanel(schedHour);
  }

  /**
   * GridLayout(0, 4) adds rows as needed, so the twelve months fill three rows of four.
   */
  private JPanel createMonthSchedPanel() {
    // Create a panel to hold all the check boxes
    final JPanel panel = new JPanel(new GridLayout(0, 4));
    // loop to generate all check boxes for different months
    for (int i = 0; i < monthStrings.length; i++) {
      JCheckBox chkBox = new JCheckBox(monthStrings[i]);
      panel.add(chkBox);
    }

    // generate title checkbox
    jchkMonths = new JCheckBox(QCentral.res.getString("udv_snap_monthes"), false);
    jchkMonths.setFocusPainted(false);

    // generate etched border with above check box as title
    ComponentTitledBorder componentBorder = new ComponentTitledBorder(
        jchkMonths, panel, BorderFactory.createEtchedBorder());

    // title checkbox selects or clears all month check boxes
    jchkMonths.addActionListener(new ActionListener() {
      // Copies the title checkbox's new state to every checkbox in the grid, acting as select-all
      // or clear-all.
      public void actionPerformed(ActionEvent e) {
        boolean enable = jchkMonths.isSelected();
        // select or deselect all check boxes
        Component[] comp = panel.getComponents();
        for (int i = 0; i < comp.length; i++) {
          if (comp[i] instanceof JCheckBox) {
            JCheckBox chk = (JCheckBox) comp[i];
            chk.setSelected(enable);
          }
        }
      }
    });
    panel.setBorder(componentBorder);
    return panel;
  }

  /**
   * Accepts null or none as no months, and otherwise a comma-separated list of 1-based month
   * numbers.
   */
  private void updateMonthSchedPanel(String schedMonth) {
    String[] schedMonthArr;
    if (schedMonth == null || schedMonth.equals("none")) {
      schedMonthArr = new String[0];
    }
    else {
      schedMonthArr = schedMonth.split(",");
    }

    // clear all month selections
    jchkMonths.setSelected(true);
    // Calling setSelected(true) first makes doClick toggle the title to unchecked and fire its
    // listener, which clears every month box; without it the click could check them all instead.
    jchkMonths.doClick();

    // chkIndex counts only checkbox children, and the text searched is chkIndex + 1, so the third
    // box, March, matches the entry 3.
    int chkIndex = 0;
    Component[] monthComp = monthPanel.getComponents();
    for (int i = 0; i < monthComp.length; i++) {
      if (monthComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) monthComp[i];
        if (Utils.searchStringInArray(Integer.toString(chkIndex + 1),
            schedMonthArr) >= 0) {
          chk.setSelected(true);
        }
        chkIndex++;
      }
    }
  }

  /**
   * Five week boxes in a six-column GridLayout fit in a single row.
   */
  private JPanel createWeekSchedPanel() {
    // Create a panel to hold all the check boxes
    final JPanel panel = new JPanel(new GridLayout(0, 6));
    // loop to generate all check boxes for different weeks
    for (int i = 0; i < weekStrings.length; i++) {
      JCheckBox chkBox = new JCheckBox(weekStrings[i]);
      panel.add(chkBox);
    }

    // generate title checkbox
    jchkWeeks = new JCheckBox(QCentral.res.getString("udv_snap_weeks"), false);
    jchkWeeks.setFocusPainted(false);

    // generate etched border with above check box as title
    ComponentTitledBorder componentBorder = new ComponentTitledBorder(
        jchkWeeks, panel, BorderFactory.createEtchedBorder());

    // title checkbox selects or clears all week check boxes
    jchkWeeks.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean enable = jchkWeeks.isSelected();
        // select or deselect all check boxes
        Component[] comp = panel.getComponents();
        for (int i = 0; i < comp.length; i++) {
          if (comp[i] instanceof JCheckBox) {
            JCheckBox chk = (JCheckBox) comp[i];
            chk.setSelected(enable);
          }
        }
      }
    });
    panel.setBorder(componentBorder);
    return panel;
  }

  /**
   * Uses the same clearing and matching as the month grid, but indices are 0-based: an entry 0
   * checks 1st and 4 checks 5th.
   */
  private void updateWeekSchedPanel(String schedWeek) {
    String[] schedWeekArr;
    if (schedWeek == null || schedWeek.equals("none")) {
      schedWeekArr = new String[0];
    }
    else {
      schedWeekArr = schedWeek.split(",");
    }

    // clear all week selections
    jchkWeeks.setSelected(true);
    jchkWeeks.doClick();

    int chkIndex = 0;
    Component[] weekComp = weekPanel.getComponents();
    for (int i = 0; i < weekComp.length; i++) {
      if (weekComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) weekComp[i];
        if (Utils.searchStringInArray(Integer.toString(chkIndex),
            schedWeekArr) >= 0) {
          chk.setSelected(true);
        }
        chkIndex++;
      }
    }
  }

  /**
   * Seven day boxes in four columns make two rows, the second holding three.
   */
  private JPanel createDaySchedPanel() {
    // Create a panel to hold all the check boxes
    final JPanel panel = new JPanel(new GridLayout(0, 4));
    // loop to generate all check boxes for different days
    for (int i = 0; i < dayStrings.length; i++) {
      JCheckBox chkBox = new JCheckBox(dayStrings[i]);
      panel.add(chkBox);
    }

    // generate title checkbox
    jchkDays = new JCheckBox(QCentral.res.getString("udv_snap_days"), false);
    jchkDays.setFocusPainted(false);

    // generate etched border with above check box as title
    ComponentTitledBorder componentBorder = new ComponentTitledBorder(
        jchkDays, panel, BorderFactory.createEtchedBorder());

    // title checkbox selects or clears all day check boxes
    jchkDays.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean enable = jchkDays.isSelected();
        // select or deselect all check boxes
        Component[] comp = panel.getComponents();
        for (int i = 0; i < comp.length; i++) {
          if (comp[i] instanceof JCheckBox) {
            JCheckBox chk = (JCheckBox) comp[i];
            chk.setSelected(enable);
          }
        }
      }
    });
    panel.setBorder(componentBorder);
    return panel;
  }

  /**
   * Day entries are 0-based from Sunday, so 0 checks Sun and 6 checks Sat; null or none clears the
   * grid.
   */
  private void updateDaySchedPanel(String schedDay) {
    String[] schedDayArr;
    if (schedDay == null || schedDay.equals("none")) {
      schedDayArr = new String[0];
    }
    else {
      schedDayArr = schedDay.split(",");
    }

    // clear all day selections
    jchkDays.setSelected(true);
    jchkDays.doClick();

    int chkIndex = 0;
    Component[] dayComp = dayPanel.getComponents();
    for (int i = 0; i < dayComp.length; i++) {
      if (dayComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) dayComp[i];
        if (Utils.searchStringInArray(Integer.toString(chkIndex),
            schedDayArr) >= 0) {
          chk.setSelected(true);
        }
        chkIndex++;
      }
    }
  }

  /**
   * Twenty-four hour boxes in eight columns make three rows.
   */
  private JPanel createHourSchedPanel() {
    // Create a panel to hold all the check boxes
    final JPanel panel = new JPanel(new GridLayout(0, 8));
    // loop to generate all check boxes for different hours
    for (int i = 0; i < hourStrings.length; i++) {
      JCheckBox chkBox = new JCheckBox(hourStrings[i]);
      panel.add(chkBox);
    }

    // generate title checkbox
    jchkHours = new JCheckBox(QCentral.res.getString("udv_snap_hours"), false);
    jchkHours.setFocusPainted(false);

    // generate etched border with above check box as title
    ComponentTitledBorder componentBorder = new ComponentTitledBorder(
        jchkHours, panel, BorderFactory.createEtchedBorder());

    // title checkbox selects or clears all hour check boxes
    jchkHours.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean enable = jchkHours.isSelected();
        // select or deselect all check boxes
        Component[] comp = panel.getComponents();
        for (int i = 0; i < comp.length; i++) {
          if (comp[i] instanceof JCheckBox) {
            JCheckBox chk = (JCheckBox) comp[i];
            chk.setSelected(enable);
          }
        }
      }
    });
    panel.setBorder(componentBorder);
    return panel;
  }

  /**
   * Hour entries are matched against each box's 0-based position, which equals its hour label, so
   * 14 checks the box labelled 14.
   */
  private void updateHourSchedPanel(String schedHour) {
    String[] schedHourArr;
    if (schedHour == null || schedHour.equals("none")) {
      schedHourArr = new String[0];
    }
    else {
      schedHourArr = schedHour.split(",");
    }

    // clear all hour selections
    jchkHours.setSelected(true);
    jchkHours.doClick();

    int chkIndex = 0;
    Component[] hourComp = hourPanel.getComponents();
    for (int i = 0; i < hourComp.length; i++) {
      if (hourComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) hourComp[i];
        if (Utils.searchStringInArray(Integer.toString(chkIndex),
            schedHourArr) >= 0) {
          chk.setSelected(true);
        }
        chkIndex++;
      }
    }
  }

  /**
   * Reads the chosen disk and the four grids into the public fields, sends them to the server, and
   * returns true only when the dialog may close. Because OK is disabled when the combo is empty, a
   * selection is expected here.
   */
  private boolean onOK() {
    VdObj vdObj = (VdObj) jcbVdSelector.getSelectedItem();
    vdID = vdObj.getID();
    vdName = vdObj.getName();

    int chkIndex = 0;
    Vector monthVector = new Vector();
    Component[] monthComp = monthPanel.getComponents();
    for (int i = 0; i < monthComp.length; i++) {
      if (monthComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) monthComp[i];
        if (chk.isSelected()) {
          // Months are stored 1-based to match the parsed format, so checking Jan and Dec yields
          // {1, 12}.
          monthVector.addElement(chkIndex + 1);
        }
        chkIndex++;
      }
    }
    // A grid with nothing checked gives an empty array, not null.
    monthArr = new Integer[monthVector.size()];
    monthVector.toArray(monthArr);

    chkIndex = 0;
    Vector weekVector = new Vector();
    Component[] weekComp = weekPanel.getComponents();
    for (int i = 0; i < weekComp.length; i++) {
      if (weekComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) weekComp[i];
        if (chk.isSelected()) {
          // Weeks are stored 0-based; checking 1st and 5th yields {0, 4}.
          weekVector.addElement(chkIndex);
        }
        chkIndex++;
      }
    }
    weekArr = new Integer[weekVector.size()];
    weekVector.toArray(weekArr);

    chkIndex = 0;
    Vector dayVector = new Vector();
    Component[] dayComp = dayPanel.getComponents();
    for (int i = 0; i < dayComp.length; i++) {
      if (dayComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) dayComp[i];
        if (chk.isSelected()) {
          dayVector.addElement(chkIndex);
        }
        chkIndex++;
      }
    }
    dayArr = new Integer[dayVector.size()];
    dayVector.toArray(dayArr);

    chkIndex = 0;
    Vector hourVector = new Vector();
    Component[] hourComp = hourPanel.getComponents();
    for (int i = 0; i < hourComp.length; i++) {
      if (hourComp[i] instanceof JCheckBox) {
        JCheckBox chk = (JCheckBox) hourComp[i];
        if (chk.isSelected()) {
          hourVector.addElement(chkIndex);
        }
        chkIndex++;
      }
    }
    hourArr = new Integer[hourVector.size()];
    hourVector.toArray(hourArr);

    // Shows a wait cursor during the server call; the default cursor is restored before any
    // message box appears.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      Document doc = server.lvm.setVirtualDiskSnapshotSched(
          nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
          vdID, monthArr, weekArr, dayArr, hourArr);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      // A null reply counts as success, but then nodeInfo is neither refreshed nor passed to
      // QCentral.update.
      if (doc == null) {
        return true;
      }

      // Error code 0 means the change was accepted; the returned document refreshes nodeInfo
      // before QCentral.update is called, so that call receives the new data.
      if (XmlUtils.getErrCode(doc) == 0) {
        nodeInfo.updateData(doc);
        QCentral.update(nodeInfo);
        return true;
      }
      else {
        // On a reported error the message is shown over this dialog, and returning false keeps it
        // open so the user can adjust and retry.
        String errMsg = XmlUtils.getErrMsg(doc);
        JOptionPane.showMessageDialog(
            this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    catch (QResponseException ex) {
      // This message box has no parent component, unlike the one in the error-code branch.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      String message = ex.getMessage();
      JOptionPane.showMessageDialog(
          null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * OK closes the dialog only when onOK succeeds; Cancel always closes it without contacting the
   * server.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    btnOK = new JButton("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // pressed_OK is set before dispose so that showDialog, which resumes once the modal dialog
        // is disposed, sees it.
        if (onOK()) {
          pressed_OK = true;
          dispose();
        }
      }
    });

    btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pressed_OK = false;
        dispose();
      }
    });

    panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
    panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
    return panel;
  }

  /**
   * Blocks in show() while a modal dialog is open, then maps the outcome to OK_OPTION or
   * CANCEL_OPTION. A non-modal dialog returns at once, before any button is pressed, and so
   * reports CANCEL_OPTION; closing the window also gives CANCEL_OPTION.
   */
  public int showDialog() {
    /// modal    
    show();
    if (pressed_OK) {
      return JOptionPane.OK_OPTION;
    } else {
      return JOptionPane.CANCEL_OPTION;
    }
  }
}
