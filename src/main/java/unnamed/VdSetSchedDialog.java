/*
 * Lets the user pick a schedule as four sets of check boxes: months, week ordinals, weekdays and
 * hours. The constructor splits an initial schedule string into four comma lists, and init then
 * builds one check-box grid per set, pre-ticked from those lists. When OK is pressed, onOK reads
 * each grid back in order and stores the ticked positions as Integer arrays in the public fields.
 * showDialog shows the dialog and reports whether OK was pressed. Months use numbers 1 to 12;
 * weeks, days and hours count from 0, in both the parsing and the reading back.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyResources;
import lib.Utils;

/**
 * Dialog for choosing a schedule for the item named by vdName; callers read the result from the
 * four public arrays after showDialog returns 0.
 */
public class VdSetSchedDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Results filled only by onOK and left null if OK is never pressed; monthArr holds 1-based
     * month numbers, the other three hold 0-based positions in their label arrays.
     */
    public Integer[] monthArr;
    public Integer[] weekArr;
    public Integer[] dayArr;
    public Integer[] hourArr;

    /**
     * Month labels in calendar order; a label's index plus one is the month number used when
     * parsing and in monthArr.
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
        QCentral.res.getString("Dec")
    };
    /**
     * Week ordinals; index 0 is "1st", so a stored week value of 0 means the first week.
     */
    private static final String[] weekStrings = {
        "1st", 
        "2nd", 
        "3rd", 
        "4th", 
        "5th"
    };
    /**
     * Weekday labels starting at Sunday; a label's index is the day value, so 0 is Sunday and 6 is
     * Saturday.
     */
    private static final String[] dayStrings = {
        QCentral.res.getString("Sun"), 
        QCentral.res.getString("Mon"), 
        QCentral.res.getString("Tue"), 
        QCentral.res.getString("Wed"), 
        QCentral.res.getString("Thu"), 
        QCentral.res.getString("Fri"), 
        QCentral.res.getString("Sat")
    };
    /**
     * Hour labels whose index equals the hour, so the box at index 13 is labelled "13" and stands
     * for hour 13.
     */
    private static final String[] hourStrings = {
        "00", "01", "02", "03", "04", "05", "06", "07", 
        "08", "09", "10", "11", "12", "13", "14", "15", 
        "16", "17", "18", "19", "20", "21", "22", "23"
    };

    private String vdName;
    private JPanel monthPanel;
    private JPanel weekPanel;
    private JPanel dayPanel;
    private JPanel hourPanel;
    
    private JCheckBox jchkMonths;
    private JCheckBox jchkWeeks;
    private JCheckBox jchkDays;
    private JCheckBox jchkHours;
    
    /**
     * Comma lists taken from the initial schedule string, such as "1,3,12"; null when that part is
     * absent, which the panel builders treat like "none".
     */
    private String schedHour;
    private String schedDay;
    private String schedWeek;
    private String schedMonth;
    private final String[] sizeUnitStrings = {
        QCentral.res.getString("MB"), QCentral.res.getString("GB")
    };
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Set true only by the OK button; showDialog turns it into its return code.
     */
    private boolean pressed_OK = false;

    /**
     * The schedule is parsed before init runs because the panel builders called from init read the
     * sched fields.
     */
    public VdSetSchedDialog(Frame owner, boolean modal, String title, String vdName, String sched) {
        super(owner, modal);
        this.vdName = vdName;
        if (sched.length() > 0) {
        	// Each space-separated token is routed by its first character, and substring(2) drops
        	// that letter plus the next character; a token shaped like "M?1,3" gives schedMonth
        	// "1,3". Letters other than t, H, W and M are ignored, and a part that never appears
        	// stays null.
        	String[] splitter = sched.split(" ");
        	for (int i=0; i<splitter.length; i++) {
        		if (splitter[i].charAt(0) == 't') {
        			this.schedHour = splitter[i].substring(2);
        		} else if (splitter[i].charAt(0) == 'H') {
        			this.schedDay = splitter[i].substring(2);
        		} else if (splitter[i].charAt(0) == 'W') {
        			this.schedWeek = splitter[i].substring(2);
        		} else if (splitter[i].charAt(0) == 'M') {
        			this.schedMonth = splitter[i].substring(2);
        		}
        	}
        } else {
        	this.schedHour = null;
        	this.schedDay = null;
        	this.schedWeek = null;
        	this.schedMonth = null;
        }
        // Builds the whole component tree; the panels created here are kept in fields for onOK.
        this.init(title);
    }
    
    /**
     * Lays out three rows (form, separator, buttons), weighted 0.70, 0.01 and 0.29 so the form
     * takes most of the fixed 500 by 550 window.
     */
    private void init(String title) {
        SwingUtilities.updateComponentTreeUI(this);
        this.setTitle(title);
        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(this.createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.70, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        this.getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        this.getContentPane().add(this.createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(500, 550);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centred after the size is set and the contents are added, and the window is then made
        // non-resizable.
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());
        // Shows the name read-only; the name cannot be changed here.
        JTextField jtfVdName = new JTextField(this.vdName);
        jtfVdName.setEditable(false);
        jtfVdName.setBorder(BorderFactory.createEtchedBorder());
        FormUtility formUtility = new FormUtility();
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("udv_name")), containPanel);
        formUtility.addLastField(jtfVdName, containPanel);
        // The empty panels act as spacers between the name and the four schedule groups.
        formUtility.addLastField(new JPanel(), containPanel);
        // Keeping each grid in a field matters: onOK reads the box states from these panels.
        formUtility.addLastField(this.monthPanel = this.createMonthSchedPanel(), containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(this.weekPanel = this.createWeekSchedPanel(), containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(this.dayPanel = this.createDaySchedPanel(), containPanel);
        formUtility.addLastField(new JPanel(), containPanel);
        formUtility.addLastField(this.hourPanel = this.createHourSchedPanel(), containPanel);
        return containPanel;
    }

    private JPanel createMonthSchedPanel() {
        // Zero rows means the grid adds rows as needed, so 12 months in 4 columns make 3 rows.
        JPanel panel = new JPanel(new GridLayout(0, 4));
        String[] schedMonthArr;
        // A null or "none" list becomes an empty array, so no box starts ticked.
        if (this.schedMonth != null && !this.schedMonth.equals("none")) {
        	schedMonthArr = this.schedMonth.split(",");
        } else {
        	schedMonthArr = new String[0];
        }
        for (int i = 0; i < monthStrings.length; ++i) {
            JCheckBox chkBox = new JCheckBox(monthStrings[i]);
            // Months match on i+1, so "3" in the list ticks the third box, March; a value such as
            // "13" matches no box and is ignored.
            if (Utils.searchStringInArray(Integer.toString(i+1), schedMonthArr) >= 0) {
                chkBox.setSelected(true);
            }
            
            panel.add(chkBox);
        }
        // The header check box sits in the panel's titled border and always starts unticked, even
        // when every month is already selected.
        this.jchkMonths = new JCheckBox (QCentral.res.getString("udv_snap_monthes"), false);
        jchkMonths.setFocusPainted(false);
        ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkMonths, panel, 
                                                                BorderFactory.createEtchedBorder());
        // Ticking the header selects every box in the grid and unticking it clears them all; it
        // does not track later clicks on single boxes.
        jchkMonths.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean enable = jchkMonths.isSelected();
                Component[] comp = panel.getComponents();
                for(int i=0; i<comp.length; i++) {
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
    
    private JPanel createWeekSchedPanel() {
        // Six columns fit all five week boxes in one row.
        JPanel panel = new JPanel(new GridLayout(0, 6));
        String[] schedWeekArr;
        if (this.schedWeek != null && !this.schedWeek.equals("none")) {
        	schedWeekArr = this.schedWeek.split(",");
        } else {
        	schedWeekArr = new String[0];
        }
        for (int i = 0; i < weekStrings.length; ++i) {
            JCheckBox chkBox = new JCheckBox(weekStrings[i]);
            // Weeks match on i, not i+1, so "0" ticks "1st".
            if (Utils.searchStringInArray(Integer.toString(i), schedWeekArr) >= 0) {
                chkBox.setSelected(true);
            }
            
            panel.add(chkBox);
        }
        this.jchkWeeks = new JCheckBox (QCentral.res.getString("udv_snap_weeks"), false);
        jchkWeeks.setFocusPainted(false);
        ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkWeeks, panel, 
                                                                BorderFactory.createEtchedBorder());
        jchkWeeks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean enable = jchkWeeks.isSelected();
                Component[] comp = panel.getComponents();
                for(int i=0; i<comp.length; i++) {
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
    
    private JPanel createDaySchedPanel() {
        // Seven weekdays in four columns give two rows.
        JPanel panel = new JPanel(new GridLayout(0, 4));
        String[] schedDayArr;
        if (this.schedDay != null && !this.schedDay.equals("none")) {
        	schedDayArr = this.schedDay.split(",");
        } else {
        	schedDayArr = new String[0];
        }
        for (int i = 0; i < dayStrings.length; ++i) {
            JCheckBox chkBox = new JCheckBox(dayStrings[i]);
            // Days match on the 0-based index, so "0" ticks Sunday.
            if (Utils.searchStringInArray(Integer.toString(i), schedDayArr) >= 0) {
                chkBox.setSelected(true);
            }
            
            panel.add(chkBox);
        }
        this.jchkDays = new JCheckBox (QCentral.res.getString("udv_snap_days"), false);
        jchkDays.setFocusPainted(false);
        ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkDays, panel, 
                                                                BorderFactory.createEtchedBorder());
        jchkDays.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean enable = jchkDays.isSelected();
                Component[] comp = panel.getComponents();
                for(int i=0; i<comp.length; i++) {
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
    
    private JPanel createHourSchedPanel() {
        // 24 hours in 8 columns give three rows.
        JPanel panel = new JPanel(new GridLayout(0, 8));
        String[] schedHourArr;
        if (this.schedHour != null && !this.schedHour.equals("none")) {
        	schedHourArr = this.schedHour.split(",");
        } else {
        	schedHourArr = new String[0];
        }
        for (int i = 0; i < hourStrings.length; ++i) {
            JCheckBox chkBox = new JCheckBox(hourStrings[i]);
            // Hours match on the index, so "0" ticks "00" and "23" ticks "23".
            if (Utils.searchStringInArray(Integer.toString(i), schedHourArr) >= 0) {
                chkBox.setSelected(true);
            }
            
            panel.add(chkBox);
        }
        this.jchkHours = new JCheckBox (QCentral.res.getString("udv_snap_hours"), false);
        jchkHours.setFocusPainted(false);
        ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkHours, panel, 
                                                                BorderFactory.createEtchedBorder());
        jchkHours.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean enable = jchkHours.isSelected();
                Component[] comp = panel.getComponents();
                for(int i=0; i<comp.length; i++) {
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
     * Turns the ticked boxes back into numbers. chkIndex counts only JCheckBox children, in the
     * order the builder added them, so it equals the builder's loop index. For example, ticking
     * Mar and Dec gives monthArr {3, 12}, and ticking "00" and "23" gives hourArr {0, 23}. An
     * empty selection gives an empty array rather than null.
     */
    private void onOK() {
    	// MONTH
    	int chkIndex = 0;
    	Vector monthVector = new Vector();
		Component[] monthComp = this.monthPanel.getComponents();
		for(int i=0; i<monthComp.length; i++) {
			if (monthComp[i] instanceof JCheckBox) {
				JCheckBox chk = (JCheckBox) monthComp[i];
				if (chk.isSelected()) {
					// The +1 here matches the i+1 used when parsing months; the other three groups
					// add the raw index.
					monthVector.addElement(chkIndex+1);
				}
				// Advanced for every box, ticked or not, so positions stay aligned with the
				// labels.
				chkIndex++;
			}
		}
		// Sized to the ticked count so toArray fills the given array in place.
		this.monthArr = new Integer[monthVector.size()];
		monthVector.toArray(this.monthArr);
    	// WEEK
    	chkIndex = 0;
		Vector weekVector = new Vector();
		Component[] weekComp = this.weekPanel.getComponents();
		for(int i=0; i<weekComp.length; i++) {
			if (weekComp[i] instanceof JCheckBox) {
				JCheckBox chk = (JCheckBox) weekComp[i];
				if (chk.isSelected()) {
					weekVector.addElement(chkIndex);
				}
				chkIndex++;
			}
		}
		this.weekArr = new Integer[weekVector.size()];
		weekVector.toArray(this.weekArr);
    	// DAY
    	chkIndex = 0;
		Vector dayVector = new Vector();
		Component[] dayComp = this.dayPanel.getComponents();
		for(int i=0; i<dayComp.length; i++) {
			if (dayComp[i] instanceof JCheckBox) {
				JCheckBox chk = (JCheckBox) dayComp[i];
				if (chk.isSelected()) {
					dayVector.addElement(chkIndex);
				}
				chkIndex++;
			}
		}
		this.dayArr = new Integer[dayVector.size()];
		dayVector.toArray(this.dayArr);
    	// HOUR
    	chkIndex = 0;
		Vector hourVector = new Vector();
		Component[] hourComp = this.hourPanel.getComponents();
		for(int i=0; i<hourComp.length; i++) {
			if (hourComp[i] instanceof JCheckBox) {
				JCheckBox chk = (JCheckBox) hourComp[i];
				if (chk.isSelected()) {
					hourVector.addElement(chkIndex);
				}
				chkIndex++;
			}
		}
		this.hourArr = new Integer[hourVector.size()];
		hourVector.toArray(this.hourArr);
    }
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        this.btnOK = new JButton("OK");
        this.btnOK.setMnemonic('O');
        // onOK runs before dispose so the result arrays are set by the time a modal showDialog
        // returns.
        this.btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	pressed_OK = true;
            	onOK();
            	VdSetSchedDialog.this.dispose();
            }
        });
        this.btnCancel = new JButton("Cancel");
        this.btnCancel.setMnemonic('C');
        // Cancel leaves the result arrays untouched, so they stay null unless OK was pressed
        // earlier.
        this.btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	pressed_OK = false;
            	VdSetSchedDialog.this.dispose();
            }
        });
        panel.add(this.btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(this.btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }

    /**
     * For a modal dialog show blocks until a button or the window close disposes it. Closing the
     * window leaves pressed_OK false, so it counts as cancel.
     */
    public int showDialog() {
        this.show();
        if (this.pressed_OK) {
            return 0;
        }
        // Any exit other than OK gives 2; OK gives 0.
        return 2;
    }
}
