/*
 * Builds a modal-capable dialog for editing three disk power-saving delays and an optional weekly
 * "critical hours" window during which AutoMAID is disabled. The constructor calls init, which
 * lays out the form; createContainPanel fills the controls from the attributes of the given DOM
 * element. createButtonPanel wires OK to onOK, which validates the form and copies it into the
 * public result fields, and Cancel simply closes. Callers invoke showDialog, then read
 * parkHeadTime, reduceSpeedTime, spindownTime, startTime, stopTime and dayTake only when it
 * returns OK_OPTION.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

import org.w3c.dom.Element;

public class MaidSettingDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Delay results are minutes times 60, so a combo index of 5 ("5 min") yields 300; 0 means
	 * disabled.
	 */
	public int parkHeadTime;
	public int reduceSpeedTime;
	public int spindownTime;
	public int startTime;
	public int stopTime;
	/**
	 * Comma-separated day numbers with a trailing comma, Sunday=0 through Saturday=6, for example
	 * "0,3," for Sunday and Wednesday; stays empty when critical hours are off.
	 */
	public String dayTake;
	private QTarget server;
	private TargetInfo nodeInfo;
    private MyTextField jtfSystemName;
    private JRadioButton jrbIndicationOn;
    private JRadioButton jrbIndicationOff;
    private JRadioButton jrbBuzzerOn;
    private JRadioButton jrbBuzzerOff;
    private JRadioButton jrbAutoShutdownOn;
    private JRadioButton jrbAutoShutdownOff;
    private JComboBox jcbLv1;
    private JComboBox jcbLv2;
    private JComboBox jcbLv3;
    private JComboBox jcbStopTime;
    private JComboBox jcbStartTime;
    private JCheckBox jchkDisAutoMaid;
    private JCheckBox jchkMon;
	private JCheckBox jchkTue;
	private JCheckBox jchkWed;
	private JCheckBox jchkThu;
	private JCheckBox jchkFri;
	private JCheckBox jchkSat;
	private JCheckBox jchkSun;
	
	/**
	 * Kept as a field because both the checkbox listener and onOK iterate its components. Three
	 * rows with a computed column count place the seven day boxes in three columns.
	 */
	private final JPanel weeklyPanel = new JPanel(new GridLayout(3, 0));
    
    

    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set only when onOK succeeds; closing the window or pressing Cancel leaves it false, which
     * showDialog maps to CANCEL_OPTION.
     */
    private boolean pressed_OK = false;
 	/**
 	 * Source of the initial values; read once while the content panel is built and never written
 	 * back by this dialog.
 	 */
 	private Element elRg;
 	
  	/**
  	 * init runs here, so elRg must be non-null and carry the expected attributes before
  	 * construction.
  	 */
  	public MaidSettingDialog(Frame owner , boolean modal , TargetInfo nodeInfo , Element elRg)
  	{
     	super(owner , modal);

     	this.server = server;
     	this.nodeInfo = nodeInfo;
     	this.elRg = elRg;
     	init();
    }
    
    /**
     * The three content rows share the height through weights 0.9, 0.01 and 0.09, so the form
     * takes most extra space. The result fields are zeroed last, after the form has already read
     * its values from elRg.
     */
    private void init()
    { 
    	SwingUtilities.updateComponentTreeUI(this);
        setTitle("MAID Settings");
        
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
			createContainPanel() , 
			new GridBagConstraints(0 , 0 , 1 , 1 , 1.0 , 0.9 ,
				GridBagConstraints.CENTER , GridBagConstraints.BOTH ,
				new Insets(10, 15, 10, 15) , 0 , 0));						
		getContentPane().add(
			new JSeparator() , 
			new GridBagConstraints(0 , 1 , 1 , 0 , 1.0 , 0.01 , 
				GridBagConstraints.WEST , GridBagConstraints.BOTH , 
				new Insets(1 , 1 , 1 , 1) , 0 , 0));
		getContentPane().add(
			createButtonPanel() , 
			new GridBagConstraints(0 , 2 , 1 , 1 , 1.0 , 0.09 ,
				GridBagConstraints.CENTER , GridBagConstraints.BOTH , 
				new Insets(5 , 0 , 5 , 0) , 0 , 0));								
		// Width differs by platform, and the dialog is non-resizable, so these sizes must fit the
		// widest labels.
		if(QCentral.isWINDOWS)		
			this.setSize( 380, 360);
		else
			this.setSize( 430, 360);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);	        		        	 	
		Utilities.centerComponentOnScreen(this);        
        setResizable(false);
        parkHeadTime = 0;
        reduceSpeedTime = 0;
        spindownTime = 0;
        startTime = 0;
        stopTime = 0;
        dayTake = "";
    }

    
    private JPanel createContainPanel()
    {
    	JPanel containPanel = new JPanel(new GridBagLayout());
    	JPanel levelPanel = new JPanel(new GridBagLayout());
    	FormUtility formUtility = new FormUtility();
    	formUtility.addLabel(new JLabel("Level 1 - Park heads after no I/O"), levelPanel);
    	formUtility.addLastField((jcbLv1 = new JComboBox()), levelPanel);
    	formUtility.addLabel(new JLabel("Level 2 - Reduce disk speed after Level 1 in"), levelPanel);
    	formUtility.addLastField((jcbLv2 = new JComboBox()), levelPanel);
    	formUtility.addLabel(new JLabel("Level 3 - Stop disk spinning after Level 2 in"), levelPanel);
    	formUtility.addLastField((jcbLv3 = new JComboBox()), levelPanel);
    	// Index equals minutes: 0 is "Disabled", 1..60 are "1 min".."60 min"; the same list is
    	// shared by all three levels so indexes are comparable in onOK.
    	for(int i = 0; i < 61; i++)
    	{
    		String strMin = "";
    		if(i==0)
    			strMin = "Disabled";
    		else
    			strMin = Integer.toString(i)+ " min";
    		jcbLv1.addItem( strMin);
    		jcbLv2.addItem( strMin);
    		jcbLv3.addItem( strMin);
    	} 
    	  	    
    	JPanel timePanel = new JPanel(new GridBagLayout());    		
		timePanel.add(new JLabel("Start time:"), 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    	timePanel.add(jcbStartTime = new JComboBox(), 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 10), 0, 0));
    	timePanel.add(new JLabel("Stop time:"),
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    	timePanel.add(jcbStopTime = new JComboBox(), 
            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));
		// Index equals the hour, so "13:00" sits at index 13 and is stored as 13.
		for(int i = 0; i < 24; i++) 
		{
    		String strTime = Integer.toString(i) +":00";
    		jcbStartTime.addItem( strTime);			
    		jcbStopTime.addItem(strTime);				    		
		} 		           
    	    	    	

    	weeklyPanel.add(jchkSun = new JCheckBox("Sunday"));
        weeklyPanel.add(jchkMon = new JCheckBox("Monday"));
        weeklyPanel.add(jchkTue = new JCheckBox("Tuesday"));
        weeklyPanel.add(jchkWed = new JCheckBox("Wednesday"));
        weeklyPanel.add(jchkThu = new JCheckBox("Thursday"));
        weeklyPanel.add(jchkFri = new JCheckBox("Friday"));
        weeklyPanel.add(jchkSat = new JCheckBox("Saturday"));
        
        jchkSun.setFocusPainted(false);
        jchkMon.setFocusPainted(false);
        jchkTue.setFocusPainted(false);
        jchkWed.setFocusPainted(false);
        jchkThu.setFocusPainted(false);
        jchkFri.setFocusPainted(false);
        jchkSat.setFocusPainted(false);
        
        // This checkbox is drawn as the title of the critical-hours border and controls whether
        // the time and day controls are enabled.
        jchkDisAutoMaid = new JCheckBox("Disable AutoMAID during critical hours", false);
        jchkDisAutoMaid.setFocusPainted(false);                		                 
        JPanel criticalHrPanel = new JPanel(new GridBagLayout());    		
        criticalHrPanel.add(timePanel,
            new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 0, 0, 0), 0, 0));
        criticalHrPanel.add(weeklyPanel,
            new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 20, 10, 20), 0, 0));
    	    	    	    	
        containPanel.add(levelPanel,
			new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		containPanel.add(criticalHrPanel,
			new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets(10, 0,0, 0), 0, 0));		        
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkDisAutoMaid, criticalHrPanel, BorderFactory.createEtchedBorder());
		// Mirrors the checkbox state onto every day box and every component of the time row,
		// labels included.
		jchkDisAutoMaid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean enable = jchkDisAutoMaid.isSelected();
				Component[] comp = weeklyPanel.getComponents();				
				for(int i=0;i<comp.length;i++)
				{					
					comp[i].setEnabled(enable);
				}
				comp = timePanel.getComponents();				
				for(int i=0;i<comp.length;i++)
				{					
					comp[i].setEnabled(enable);
				}
				
			}
    	});				
     	criticalHrPanel.setBorder(componentBorder);
     	
     	// Attribute values are expected in 60-second steps from 0 to 3600: "300" gives 300/60 = 5,
     	// selecting "5 min"; a value outside that range maps to an index the combo does not have.
     	jcbLv1.setSelectedIndex(Utils.convertStringToInt(elRg.getAttribute("ParkHead")) / 60);
     	jcbLv2.setSelectedIndex(Utils.convertStringToInt(elRg.getAttribute("ReduceSpeed"))/ 60 );
     	jcbLv3.setSelectedIndex(Utils.convertStringToInt(elRg.getAttribute("Spindown"))/ 60);
     	// Start and stop attributes are hour numbers used directly as combo indexes, 0 to 23.
     	jcbStartTime.setSelectedIndex(Utils.convertStringToInt(elRg.getAttribute("StartTime")));
     	jcbStopTime.setSelectedIndex(Utils.convertStringToInt(elRg.getAttribute("StopTime")));
     	// A non-empty DayTake turns the critical-hours option on; DOM getAttribute returns an
     	// empty string for a missing attribute, which turns it off.
     	if(elRg.getAttribute("DayTake").toString().length() > 0)
     	{
     		jchkDisAutoMaid.setSelected( true);     		     		
     		// String.split drops trailing empty strings, so the saved form "0,3," yields just "0"
     		// and "3"; numbers outside 0..6 match no case and are ignored.
     		String[] days = elRg.getAttribute("DayTake").toString().split(",");
     		for(int i=0;i<days.length;i++)     		
     		{
     			     				     			
				switch(Utils.convertStringToInt(days[i])) 				
     			{     			
     			case 0:
     				jchkSun.setSelected(true);
     				break;     			
     			case 1:
     				jchkMon.setSelected(true);
     				break;     			
     			case 2:
     				jchkTue.setSelected(true);
     				break;     			
     			case 3:
     				jchkWed.setSelected(true);
     				break;     			
     			case 4:
     				jchkThu.setSelected(true);
     				break;     			
     			case 5:
     				jchkFri.setSelected(true);
     				break;      			
     			case 6:
     				jchkSat.setSelected(true);
     				break; 
     			
     			} 	
     		}	    		 
     	}     		 
     	else
     	{     		
     		jchkDisAutoMaid.setSelected(false);
     	}		
     	// Applies the loaded checkbox state to the controls once, since the listener only fires on
     	// user clicks.
     	boolean enable = jchkDisAutoMaid.isSelected();
		Component[] comp = weeklyPanel.getComponents();				
		for(int i=0;i<comp.length;i++)
		{					
			comp[i].setEnabled(enable);
		}
		comp = timePanel.getComponents();				
		for(int i=0;i<comp.length;i++)
		{					
			comp[i].setEnabled(enable);
		}				
		return containPanel;
    }
    
    /**
     * Returns false after showing an error and leaves the result fields untouched, so the dialog
     * stays open; only a full pass writes the results.
     */
    private boolean onOK()
    {	
    	// Levels must not decrease: Level 1 ≤ Level 2 ≤ Level 3 by index. "Disabled" is index 0,
    	// so Level 1 = 5 min with Level 2 = Disabled is rejected.
    	if(jcbLv1.getSelectedIndex() > jcbLv2.getSelectedIndex() || jcbLv2.getSelectedIndex() > jcbLv3.getSelectedIndex()||
     			jcbLv1.getSelectedIndex() > jcbLv3.getSelectedIndex())
    	{
        	JOptionPane.showMessageDialog(
        		null,
        		"Level setting is incorrect.",
        		MyResources.getNasString("evt_err"),
        		JOptionPane.ERROR_MESSAGE);
    		return false;
		}
    	if(jchkDisAutoMaid.isSelected())
    	{
    		// Equal start and stop hours are rejected; start later than stop, such as 22:00 to
    		// 6:00, passes this check.
    		if(jcbStartTime.getSelectedIndex() == jcbStopTime.getSelectedIndex())
    		{
    			JOptionPane.showMessageDialog(
    				null,
    				"Critical time setting is incorrect.",
    				MyResources.getNasString("evt_err"),
    				JOptionPane.ERROR_MESSAGE);
    	    	return false;
    		}
         	boolean criticalDaySelected = false;
         	// The cast holds because only the seven day checkboxes are added to weeklyPanel.
         	Component[] comp = weeklyPanel.getComponents();
    		for(int i=0;i<comp.length;i++)
         	{
    			JCheckBox jchkComp = (JCheckBox) comp[i];
         		if((jchkComp.isSelected()))
         		{
         			criticalDaySelected = true;
         			break;
         		}         			
         	}
         	if(!criticalDaySelected)
         	{
			JOptionPane.showMessageDialog(
             		null,
             		"Please select a day for the critical time to disable AutoMAID.",
             		MyResources.getNasString("evt_err"),
             		JOptionPane.ERROR_MESSAGE);
         		return false;
         	}
         	          	
         	// Critical-hour results are written only when the option is checked; otherwise
         	// startTime, stopTime and dayTake keep the values set in init.
         	startTime = jcbStartTime.getSelectedIndex();                          
         	stopTime = jcbStopTime.getSelectedIndex();
         	// Days are appended in Sunday-to-Saturday order, so the string is always ascending,
         	// matching the numbering parsed in createContainPanel.
         	if(jchkSun.isSelected())
         	{
         		dayTake += "0,";
         	}         		
         	if(jchkMon.isSelected())
         	{
         		dayTake += "1,";
         	}
         		if(jchkTue.isSelected())
             	{
             		dayTake += "2,";
             	}
    		if(jchkWed.isSelected())
         	{
         		dayTake += "3,";
         	}
         	if(jchkThu.isSelected())
         	{
         		dayTake += "4,";
         	}
         	if(jchkFri.isSelected())
         	{
         		dayTake += "5,";
         	}         		
         	if(jchkSat.isSelected())
         	{
         		dayTake += "6,";
         	}
         	     		
	    }  
    	
    	// Converts indexes back to the same 60-per-step units the element attributes were divided
    	// by.
    	parkHeadTime = jcbLv1.getSelectedIndex() * 60;
    	reduceSpeedTime = jcbLv2.getSelectedIndex() * 60;
    	spindownTime = jcbLv3.getSelectedIndex() * 60;
    	
    	return true;
    }

    /**
     * OK sits in column 1 and Cancel in column 2 with 10-pixel gaps toward each other.
     */
    private JPanel createButtonPanel()
    {

        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setFocusPainted(false);
        btnOK.setMnemonic('O');
        // Closes the dialog only after validation passes, so a bad form keeps all entered values
        // for correction.
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {                
            	if(onOK())
            	{
            		pressed_OK = true;
                	dispose();
            	}
                
            }
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setFocusPainted(false);
        btnCancel.setMnemonic('C');        
        // Cancel discards edits; the public fields keep their init values.
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {                
                pressed_OK = false;
            	dispose();
            }
        });

        panel.add(btnOK,
        		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel,
        		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }  
	
	/**
	 * Answers with the JOptionPane constant for the button that closed the dialog.
	 */
	public int showDialog()
	{		
		// show blocks only for a modal dialog; when non-modal it returns at once and pressed_OK is
		// still false, giving CANCEL_OPTION.
		show();
		
		if(pressed_OK)
			return JOptionPane.OK_OPTION;		
		else
			return JOptionPane.CANCEL_OPTION;
	}
	
}
