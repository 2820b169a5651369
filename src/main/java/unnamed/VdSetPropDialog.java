/*
 * Shows a dialog for editing a virtual disk's settings: name, write policy, priority, background
 * rate, readahead, AV-media mode and type. The constructor turns the caller's strings into numeric
 * codes in the public fields. createContainPanel builds one radio-button group per setting and
 * preselects each group from those codes. itemStateChanged makes the Backup type force readahead
 * and AV-media off. When OK is pressed, onOK copies the selections back into the same public
 * fields, and showDialog reports which button closed the dialog so the caller knows whether to
 * read them.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

public class VdSetPropDialog extends JDialog implements ItemListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * The public fields carry the settings in and out. The constructor fills them from the
	 * caller's strings, onOK overwrites them, and Cancel leaves the constructor's values in place.
	 */
	public String vdName;
	/**
	 * Write-policy code: 0 write-through, 1 write-back, 2 read-only.
	 */
	public int rw;
	/**
	 * Priority code: 0 high, 1 middle, 2 low.
	 */
	public int priority;
	/**
	 * Background rate, matched against the five buttons labelled 0 to 4.
	 */
	public int bgrate;
	/**
	 * Type code: 0 RAID, 1 backup.
	 */
	public int type;
	public boolean avmedia;
	public boolean readahead;
	
	private QTarget		server;
	private TargetInfo	m_nodeInfo;
	
	private MyTextField m_jtfName;
	private JRadioButton	m_jrbWriteThrough;
	private JRadioButton	m_jrbWriteBack;
	private JRadioButton	m_jrbReadOnly;

	private JRadioButton	m_jrbHiPriority;
	private JRadioButton	m_jrbMidPriority;
	private JRadioButton	m_jrbLowPriority;
	
	private JRadioButton	m_jrbBg0;
	private JRadioButton	m_jrbBg1;
	private JRadioButton	m_jrbBg2;
	private JRadioButton	m_jrbBg3;
	private JRadioButton	m_jrbBg4;
	
	private JRadioButton	m_jrbRAEnabled;
	private JRadioButton	m_jrbRADisabled;
	private JRadioButton	m_jrbAvMediaEnabled;
	private JRadioButton	m_jrbAvMediaDisabled;

	private JRadioButton	m_jrbTypeRaid;
	private JRadioButton	m_jrbTypeBackup;
	
	private Border loweredetched;
	
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Only the two buttons set this flag, so closing the window from its frame leaves it false and
	 * showDialog returns 2.
	 */
	private boolean pressed_OK = false;

	public VdSetPropDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String vdName, String strRW, String strPriority, 
				    	   String strBgRate, String strReadahead, String strAVMediaMode, String strType)
	{
		super(owner, modal);
		
		this.server = server;
		m_nodeInfo = nodeInfo;
		this.vdName = vdName;
		// Any text other than the two named values maps to 2 (read-only). Each string argument
		// must be non-null because equals is called on it.
		if (strRW.equals("WriteThrough")) rw = 0;
		else if (strRW.equals("WriteBack")) rw = 1;
		else rw = 2;

		if (strPriority.equals("High")) priority = 0;
		else if (strPriority.equals("Middle")) priority = 1;
		else priority = 2;
		
		// A value outside 0 to 4 matches no button later, so the Bg4 default stays selected and OK
		// would then store 4.
		bgrate = Utils.convertStringToInt(strBgRate);
		
		if (strReadahead.equals("Enabled")) readahead = true;
		else readahead = false;
		
		if (strAVMediaMode.equals("Enabled")) avmedia = true;
		else avmedia = false;

		// Any type string other than "RAID" is treated as backup.
		if (strType.equals("RAID")) type = 0;
		else type = 1;

		// init runs last because createContainPanel reads the fields set above to preselect the
		// buttons.
		init();
	}

	private void init()
	{
	    SwingUtilities.updateComponentTreeUI(this);

	    setTitle(QCentral.res.getString("VdProperties"));
	    
	    getContentPane().setLayout( new GridBagLayout() );
	    
	    // The weights 0.7, 0.01 and 0.29 split spare vertical space among the settings, the
	    // separator and the buttons.
	    getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, 
	    																  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	    																  new Insets(0, 30, 0, 30), 0, 0) );	    
	    getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, 
	    															  GridBagConstraints.WEST, GridBagConstraints.BOTH, 
	    															  new Insets(1, 1, 1, 1), 0, 0) );
	    getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, 													  
	    																  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	    																  new Insets(0, 0, 0, 0), 0, 0) );

	    // The taller size makes room for the AV-media row, which createContainPanel adds under the
	    // same check. Both checks must agree.
	    if( m_nodeInfo.is_sw_with("WITH_PATTERN_MATCHING") )
	    	setSize(500, 470);
	    else
	    	setSize(500, 400);
	   
	    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Centering comes after setSize so that it uses the final dialog size.
		Utilities.centerComponentOnScreen(this);

	    setResizable(false);
	}
	
	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		JLabel jlblName;
		JPanel panel = null;
		
		String[] stripeHeightStrings = { "4", "8", "16", "32", "64" };
		String[] blockStrings = { "512", "1024", "2048", "4096", "8192", "16384", "32768", "65536" }; 
		String[] sizeUnitStrings = { "GB", "MB" };
		
		// Write Policy (R/W) panel
		JPanel jpRW = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpRW.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("udv_crt_rw")) );
		jpRW.add( m_jrbWriteThrough = new JRadioButton(QCentral.res.getString("udv_wt")) );
		jpRW.add( m_jrbWriteBack = new JRadioButton(QCentral.res.getString("udv_wb")) );
		jpRW.add( m_jrbReadOnly = new JRadioButton(QCentral.res.getString("udv_ro")) );
		// These defaults are overwritten by the initialize block below. They only show through
		// when bgrate matches no button.
		m_jrbWriteBack.setSelected(true);
		ButtonGroup btgRW = new ButtonGroup();
		btgRW.add(m_jrbWriteThrough);
		btgRW.add(m_jrbWriteBack);
		btgRW.add(m_jrbReadOnly);
		
		// Priority panel
		JPanel jpPriority = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpPriority.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Priority")) );
		jpPriority.add( m_jrbHiPriority = new JRadioButton(QCentral.res.getString("udv_hi")) );
		jpPriority.add( m_jrbMidPriority = new JRadioButton(QCentral.res.getString("udv_md")) );
		jpPriority.add( m_jrbLowPriority = new JRadioButton(QCentral.res.getString("udv_lo")) );
		m_jrbHiPriority.setSelected(true);
		ButtonGroup btgPriority = new ButtonGroup();
		btgPriority.add(m_jrbHiPriority);
		btgPriority.add(m_jrbMidPriority);
		btgPriority.add(m_jrbLowPriority);
		
		// Background Rate panel
		JPanel jpBgRate = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpBgRate.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("BgRate")) );
		jpBgRate.add( m_jrbBg0 = new JRadioButton("0") );
		jpBgRate.add( m_jrbBg1 = new JRadioButton("1") );
		jpBgRate.add( m_jrbBg2 = new JRadioButton("2") );
		jpBgRate.add( m_jrbBg3 = new JRadioButton("3") );
		jpBgRate.add( m_jrbBg4 = new JRadioButton("4") );
		m_jrbBg4.setSelected(true);
		ButtonGroup btgBrRate = new ButtonGroup();
		btgBrRate.add(m_jrbBg0);
		btgBrRate.add(m_jrbBg1);
		btgBrRate.add(m_jrbBg2);
		btgBrRate.add(m_jrbBg3);
		btgBrRate.add(m_jrbBg4);
		
		// Read Ahead panel
		JPanel jpReadahead = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpReadahead.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Readahead")) );
		jpReadahead.add( m_jrbRAEnabled = new JRadioButton(QCentral.res.getString("Enabled")) );
		jpReadahead.add( m_jrbRADisabled = new JRadioButton(QCentral.res.getString("Disabled")) );
		m_jrbRAEnabled.setSelected(true);
		ButtonGroup btgReadahead = new ButtonGroup();
		btgReadahead.add(m_jrbRAEnabled);
		btgReadahead.add(m_jrbRADisabled);

		// Avmedia Panel
		JPanel jpAvMediaMode = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpAvMediaMode.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("AV-media")) );
		jpAvMediaMode.add( m_jrbAvMediaEnabled = new JRadioButton(QCentral.res.getString("Enabled")) );
		jpAvMediaMode.add( m_jrbAvMediaDisabled = new JRadioButton(QCentral.res.getString("Disabled")) );
		m_jrbAvMediaDisabled.setSelected(true);
		ButtonGroup btgAvMedia = new ButtonGroup();
		btgAvMedia.add(m_jrbAvMediaEnabled);
		btgAvMedia.add(m_jrbAvMediaDisabled);
		
		// Type Panel
		JPanel jpType = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpType.setBorder( BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Type")) );
		jpType.add( m_jrbTypeRaid = new JRadioButton(QCentral.res.getString("RAID")) );
		jpType.add( m_jrbTypeBackup = new JRadioButton(QCentral.res.getString("BACKUP")) );
		m_jrbTypeRaid.setSelected(true);
		ButtonGroup btgType = new ButtonGroup();
		btgType.add(m_jrbTypeRaid);
		btgType.add(m_jrbTypeBackup);
		
		// Rows 0, 5, 6, 7, 9 and 10 leave gaps, but GridBagLayout gives empty rows no height, so
		// the panels stack with no blank space.
		containPanel.add(jlblName = new JLabel(QCentral.res.getLabelString("Name")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				 																  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				 																  new Insets(2, 0, 2, 0), 0, 0) );
		containPanel.add(m_jtfName = new MyTextField(32), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
							   													 GridBagConstraints.WEST, GridBagConstraints.NONE, 
							   													 new Insets(2, 10, 2, 0), 0, 0) );

		containPanel.add(jpRW, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, 
				 										  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				 										  new Insets(2, 0, 2, 0), 0, 0) );

		containPanel.add(jpPriority, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, 
				 										  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				 										  new Insets(2, 0, 2, 0), 0, 0) );
		
		containPanel.add(jpBgRate, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, 
				 										  GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				 										  new Insets(2, 0, 2, 0), 0, 0) );

		// Without the feature, the AV-media buttons are built but never shown. onOK still reads
		// them, so avmedia keeps its initial value, or Disabled if Backup was chosen.
		if( m_nodeInfo.is_sw_with("WITH_PATTERN_MATCHING") )
		{
			containPanel.add(jpAvMediaMode, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0, 
					  											GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
					  											new Insets(2, 0, 2, 0), 0, 0) );
		}

		panel = new JPanel(new BorderLayout());
		panel.add(jpType, BorderLayout.WEST);
		panel.add(jpReadahead, BorderLayout.CENTER);
		containPanel.add( panel, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, 
														      GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
														      new Insets(2, 0, 2, 0), 0, 0) );

		// The listeners are attached before the initialize block below. Selecting Backup there
		// fires itemStateChanged, which overrides the readahead and AV-media choices applied just
		// before it. RAID is already selected, so reselecting it fires no event.
		m_jrbTypeRaid.addItemListener(this);
		m_jrbTypeBackup.addItemListener(this);
		
		// initialize
		m_jtfName.setText(vdName);
		if( rw == 0 ) m_jrbWriteThrough.setSelected(true);
		else if( rw == 1 ) m_jrbWriteBack.setSelected(true);
		else m_jrbReadOnly.setSelected(true);

		if( priority == 0 ) m_jrbHiPriority.setSelected(true);
		else if( priority == 1 ) m_jrbMidPriority.setSelected(true);
		else m_jrbLowPriority.setSelected(true);
		
		// For example, a bgrate of 7 matches none of these, and the Bg4 default set earlier
		// remains.
		if( bgrate == 0 ) m_jrbBg0.setSelected(true);
		else if( bgrate == 1 ) m_jrbBg1.setSelected(true);
		else if( bgrate == 2 ) m_jrbBg2.setSelected(true);
		else if( bgrate == 3 ) m_jrbBg3.setSelected(true);
		else if( bgrate == 4 ) m_jrbBg4.setSelected(true);

		if( avmedia ) m_jrbAvMediaEnabled.setSelected(true);
		else m_jrbAvMediaDisabled.setSelected(true);

		if( readahead ) m_jrbRAEnabled.setSelected(true);
		else m_jrbRADisabled.setSelected(true);
		
		if( type == 0 ) m_jrbTypeRaid.setSelected(true);
		else m_jrbTypeBackup.setSelected(true);
		
		return containPanel;
	}
	
	/**
	 * Reacts only to a type button becoming selected. The deselect event of the other button is
	 * ignored.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		int state = e.getStateChange();
		if( state == ItemEvent.SELECTED )
		{
			if( e.getSource() == m_jrbTypeRaid )
			{
				// Only the Enabled buttons are made usable again. Choosing Backup then RAID leaves
				// both settings on Disabled until the user changes them.
				m_jrbAvMediaEnabled.setEnabled(true);
				m_jrbRAEnabled.setEnabled(true);
			}
			else if( e.getSource() == m_jrbTypeBackup )
			{
				// Selecting Disabled before greying out Enabled ensures a greyed-out Enabled
				// button is never left selected.
				m_jrbAvMediaDisabled.setSelected(true);
				m_jrbAvMediaEnabled.setEnabled(false);
				m_jrbRADisabled.setSelected(true);
				m_jrbRAEnabled.setEnabled(false);
			}
		}
	}

	/**
	 * Called only from the OK handler. It maps each button group back to the codes the constructor
	 * produced.
	 */
	private void onOK()
	{
		vdName = m_jtfName.getText();

		if( m_jrbWriteThrough.isSelected() ) rw = 0;
		else if( m_jrbWriteBack.isSelected() ) rw = 1;
		else rw = 2;

		if( m_jrbHiPriority.isSelected() ) priority = 0;
		else if( m_jrbMidPriority.isSelected() ) priority = 1;
		else priority = 2;

		// The ButtonGroup keeps exactly one button selected, so one branch always assigns bgrate.
		if( m_jrbBg0.isSelected() ) bgrate = 0;
		else if( m_jrbBg1.isSelected() ) bgrate = 1;
		else if( m_jrbBg2.isSelected() ) bgrate = 2;
		else if( m_jrbBg3.isSelected() ) bgrate = 3;
		else if( m_jrbBg4.isSelected() ) bgrate = 4;
	
		if( m_jrbAvMediaEnabled.isSelected() ) avmedia = true;
		else avmedia = false;

		if( m_jrbRAEnabled.isSelected() ) readahead = true;
		else readahead = false;
		
		if( m_jrbTypeRaid.isSelected() ) type = 0;
		else type = 1;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		// The flag and the copied fields are set before dispose, so they are final by the time a
		// blocking showDialog returns.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = true;
				onOK();
				dispose();
			}
		});

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
												GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
												new Insets(2, 0, 2, 10), 0, 0) );
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
													GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
													new Insets(2, 10, 2, 0), 0, 0) );
		return panel;
	}
	
	/**
	 * Returns 0 after OK and 2 after Cancel or a frame close. For a modal dialog, show blocks
	 * until dispose; a non-modal one returns at once with the flag still false.
	 */
	public int showDialog()
	{
		show();
		if (pressed_OK) return 0;
		else return 2;
	}
}
