/*
 * Collects the settings for a new virtual disk in a Swing dialog and hands them back through
 * public fields. init builds the content from createContainPanel and createButtonPanel.
 * createContainPanel reads the RG elements from the TargetInfo, keeps those with free space in
 * m_rgLinkHashMap, and wires item listeners so the capacity field and the type-dependent options
 * follow the user's choices. Pressing OK sets choose to 0, copies every control into the public
 * fields through updateData and disposes the dialog. Cancel or the window close button leaves
 * choose at 1 and the fields unset, so callers check getChoose before reading them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTextField;

import org.w3c.dom.Element;

public class VdCreateDialog extends JDialog implements ItemListener {
	/**
	 * Result fields, filled only by updateData when OK is pressed; capacityMB is always in
	 * megabytes whatever unit was shown.
	 */
	public String strName;
	public String strRgID;
	public int capacityMB;
	public int stripe;
	public int blockSize;
	/**
	 * Codes from updateData: rw 0 write-through, 1 write-back, 2 read-only; priority 0 high, 1
	 * mid, 2 low; bgrate 0 to 4; erase 0 none, 1 first GB, 2 full; type 0 RAID, 1 backup.
	 */
	public int rw;
	public int priority;
	public int bgrate;
	public int erase;
	public int type;
	public boolean avmedia;
	public boolean readahead;
	
	private TargetInfo m_nodeInfo;
	private String m_preferredRgID;
	/**
	 * Maps each listed RG name, in the order the TargetInfo collection yields them, to a
	 * two-element array of its ID and its MaxPtSizeMB text; both the combo box items and the
	 * lookups in updateCapacityField and updateData come from this map.
	 */
	private LinkedHashMap m_rgLinkHashMap;
	
	private MyTextField m_jtfName;
	private MyTextField m_jtfCapacity;
	private JComboBox m_jcbRgName;
	private JComboBox m_jcbStripHeight;
	private JComboBox m_jcbBlockSize;
	private JComboBox m_jcbSizeUnit;
	private JRadioButton m_jrbWriteThrough;
	private JRadioButton m_jrbWriteBack;
	private JRadioButton m_jrbReadOnly;
	private JRadioButton m_jrbHiPriority;
	private JRadioButton m_jrbMidPriority;
	private JRadioButton m_jrbLowPriority;
	private JRadioButton m_jrbBg0;
	private JRadioButton m_jrbBg1;
	private JRadioButton m_jrbBg2;
	private JRadioButton m_jrbBg3;
	private JRadioButton m_jrbBg4;
	private JRadioButton m_jrbRAEnabled;
	private JRadioButton m_jrbRADisabled;
	private JRadioButton m_jrbAvMediaEnabled;
	private JRadioButton m_jrbAvMediaDisabled;
	private JRadioButton m_jrbEraseNone;
	private JRadioButton m_jrbErase1Gb;
	private JRadioButton m_jrbEraseFull;
	private JRadioButton m_jrbTypeRaid;
	private JRadioButton m_jrbTypeBackup;
	
	private Border loweredetched;
	
	private JButton btnOK;
	private JButton btnCancel;
	
	// set to 0 when the user presses "OK", to 1 when the user presses "Cancel"
	private int choose = 1;

	/**
	 * Returns 0 after OK and 1 otherwise, including when the dialog was closed from its title bar,
	 * because the field starts at 1.
	 */
	public int getChoose() {
		return choose;
	}
	
	public VdCreateDialog(){
		init();
	}
	
	/**
	 * Both arguments are read during init, so they must be stored before init runs; loweredetched
	 * too is used as the border of every option panel.
	 */
	public VdCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, String preferredRgID){
		super(owner, modal);
		m_nodeInfo = nodeInfo;
		m_preferredRgID = preferredRgID;
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		init();
	}
	
	/**
	 * createContainPanel must run before createButtonPanel only in the sense that both finish
	 * before the user can type; the name field's key listener touches btnOK lazily, on key
	 * release, by which time createButtonPanel has created it.
	 */
	private void init(){
        SwingUtilities.updateComponentTreeUI(this);
        
        setTitle("Create Virtual Disk Dialog");
        getContentPane().setLayout(new GridBagLayout());
        // The weights 0.7, 0.01 and 0.29 split spare vertical space between the options, the
        // separator and the buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1),0,0));	
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));	  
        
    	// With WITH_PATTERN_MATCHING the AV-media panel is added in createContainPanel, so the
    	// dialog is made 70 pixels taller to fit it.
    	if (m_nodeInfo.is_sw_with("WITH_PATTERN_MATCHING")) {
        	setSize(500, 670);
    	} else {
    		setSize(500, 600);
    	}
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    	Utilities.centerComponentOnScreen(this);
	}

	/**
	 * Builds the label and control grid in rows 0 to 10 and returns it; row 9 stays empty unless
	 * the AV-media panel is shown.
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		JPanel jpRW, jpPriority, jpBgRate, jpReadahead, jpErase, jpType, jpAvMediaMode, panel = null;
		JLabel jlblName, jlblSize, jlblRG, jlblStripHeight, jlblBlockSize;
		
		String[] stripeHeightStrings = {"4", "8", "16", "32", "64"};
		String[] blockStrings = {"512", "1024", "2048", "4096", "8192", "16384", "32768", "65536"};
		String[] sizeUnitStrings = {"GB", "MB"};
		int selectedRgIndex = 0;
		Element el;
		m_rgLinkHashMap = new LinkedHashMap();
		Collection rgCollection = m_nodeInfo.getRgCollection();
		// Only entries whose MaxPtSizeMB is above 0 are listed; the preferred ID is honoured only
		// under the same condition, otherwise the first listed entry is selected.
		for (Iterator itr = rgCollection.iterator();itr.hasNext();){
			el = (Element)itr.next();
			if (el.getAttribute("ID").equals(m_preferredRgID)
					&& Integer.parseInt(el.getAttribute("MaxPtSizeMB")) > 0){
				// The map's size before the put is the position the new name will take, so it
				// becomes the combo index; for example, if two entries were listed before the
				// preferred one, its index is 2, assuming names are distinct.
				selectedRgIndex = m_rgLinkHashMap.size();
			}
			String strMaxPtSizeMB = el.getAttribute("MaxPtSizeMB");
			if (Integer.parseInt(strMaxPtSizeMB) > 0) {
				m_rgLinkHashMap.put(
					el.getAttribute("Name"),
					new String[] {el.getAttribute("ID"), strMaxPtSizeMB});
			}
		}
		Set rgNameSet = m_rgLinkHashMap.keySet();
		m_jcbRgName = new JComboBox(rgNameSet.toArray());
		
		m_jcbStripHeight = new JComboBox(stripeHeightStrings);
		// Stripe height defaults to 64 KB; block size keeps the combo default, the first item,
		// 512.
		m_jcbStripHeight.setSelectedItem("64");
		m_jcbBlockSize = new JComboBox(blockStrings);
		
		jpRW = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder rwTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("udv_crt_rw"));
		jpRW.setBorder(rwTitle);
		jpRW.add(m_jrbWriteThrough = new JRadioButton(QCentral.res.getString("udv_wt")));
		jpRW.add(m_jrbWriteBack = new JRadioButton(QCentral.res.getString("udv_wb")));
		jpRW.add(m_jrbReadOnly = new JRadioButton(QCentral.res.getString("udv_ro")));
		// Defaults are write-back, high priority, background rate 4, read-ahead enabled, AV-media
		// disabled, no erase and type RAID.
		m_jrbWriteBack.setSelected(true);
		ButtonGroup btgRW = new ButtonGroup();
		btgRW.add(m_jrbWriteThrough);
		btgRW.add(m_jrbWriteBack);
		btgRW.add(m_jrbReadOnly);
		
		jpPriority = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder priTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Priority"));
		jpPriority.setBorder(priTitle);
		jpPriority.add(m_jrbHiPriority = new JRadioButton(QCentral.res.getString("udv_hi")));
		jpPriority.add(m_jrbMidPriority = new JRadioButton(QCentral.res.getString("udv_md")));
		jpPriority.add(m_jrbLowPriority = new JRadioButton(QCentral.res.getString("udv_lo")));
		m_jrbHiPriority.setSelected(true);
		ButtonGroup btgPriority = new ButtonGroup();
		btgPriority.add(m_jrbHiPriority);
		btgPriority.add(m_jrbMidPriority);
		btgPriority.add(m_jrbLowPriority);
		
		jpBgRate = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder bgRateTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("BgRate"));
		jpBgRate.setBorder(bgRateTitle);
		jpBgRate.add(m_jrbBg0 = new JRadioButton("0"));
		jpBgRate.add(m_jrbBg1 = new JRadioButton("1"));
		jpBgRate.add(m_jrbBg2 = new JRadioButton("2"));
		jpBgRate.add(m_jrbBg3 = new JRadioButton("3"));
		jpBgRate.add(m_jrbBg4 = new JRadioButton("4"));
		m_jrbBg4.setSelected(true);
		ButtonGroup btgBrRate = new ButtonGroup();
		btgBrRate.add(m_jrbBg0);
		btgBrRate.add(m_jrbBg1);
		btgBrRate.add(m_jrbBg2);
		btgBrRate.add(m_jrbBg3);
		btgBrRate.add(m_jrbBg4);
		
		jpReadahead = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder raTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Readahead"));
		jpReadahead.setBorder(raTitle);
		jpReadahead.add(m_jrbRAEnabled = new JRadioButton(QCentral.res.getString("Enabled")));
		jpReadahead.add(m_jrbRADisabled = new JRadioButton(QCentral.res.getString("Disabled")));
		m_jrbRAEnabled.setSelected(true);
		ButtonGroup btgReadahead = new ButtonGroup();
		btgReadahead.add(m_jrbRAEnabled);
		btgReadahead.add(m_jrbRADisabled);
		
		jpAvMediaMode = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder avMediaTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("AV-media"));
		jpAvMediaMode.setBorder(avMediaTitle);
		jpAvMediaMode.add(m_jrbAvMediaEnabled = new JRadioButton(QCentral.res.getString("Enabled")));
		jpAvMediaMode.add(m_jrbAvMediaDisabled = new JRadioButton(QCentral.res.getString("Disabled")));
		// The AV-media buttons are created even when their panel is not shown, so updateData
		// always has them and reports avmedia false by default.
		m_jrbAvMediaDisabled.setSelected(true);
		ButtonGroup btgAvMedia = new ButtonGroup();
		btgAvMedia.add(m_jrbAvMediaEnabled);
		btgAvMedia.add(m_jrbAvMediaDisabled);
		
		jpErase = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder eraseTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Erase"));
		jpErase.setBorder(eraseTitle);
		jpErase.add(m_jrbEraseNone = new JRadioButton(QCentral.res.getString("erase_none")));
		jpErase.add(m_jrbErase1Gb = new JRadioButton(QCentral.res.getString("firstgb")));
		jpErase.add(m_jrbEraseFull = new JRadioButton(QCentral.res.getString("fulldisk")));
		m_jrbEraseNone.setSelected(true);
		ButtonGroup btgErase = new ButtonGroup();
		btgErase.add(m_jrbEraseNone);
		btgErase.add(m_jrbErase1Gb);
		btgErase.add(m_jrbEraseFull);
			
		jpType = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder typeTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("Type"));
		jpType.setBorder(typeTitle);
		jpType.add(m_jrbTypeRaid = new JRadioButton(QCentral.res.getString("RAID")));
		jpType.add(m_jrbTypeBackup = new JRadioButton(QCentral.res.getString("BACKUP")));
		m_jrbTypeRaid.setSelected(true);
		ButtonGroup btgType = new ButtonGroup();
		btgType.add(m_jrbTypeRaid);
		btgType.add(m_jrbTypeBackup);
		
		containPanel.add(jlblName = new JLabel(QCentral.res.getLabelString("Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		containPanel.add(m_jtfName = new MyTextField(32), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,10,2,0),0,0));
		containPanel.add(jlblRG = new JLabel(QCentral.res.getLabelString("RG_Name")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		containPanel.add(m_jcbRgName, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,10,2,0),0,0));
		containPanel.add(jlblSize = new JLabel(QCentral.res.getLabelString("udv_crt_size")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		panel = new JPanel(new BorderLayout());
		panel.add(m_jtfCapacity = new MyTextField(16), BorderLayout.WEST);
		panel.add(m_jcbSizeUnit = new JComboBox(sizeUnitStrings), BorderLayout.CENTER);
		containPanel.add(panel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,10,2,0),0,0));
		containPanel.add(jlblStripHeight = new JLabel(QCentral.res.getLabelString("udv_crt_height")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,0,2,0),0,0));	
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		panel.add(m_jcbStripHeight);
		panel.add(jlblStripHeight = new JLabel("KB"));
		containPanel.add(panel, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,10,2,0),0,0));
		containPanel.add(jlblBlockSize = new JLabel(QCentral.res.getLabelString("udv_crt_bsize")), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		panel = new JPanel(new GridLayout(1, 2, 10, 0));
		panel.add(m_jcbBlockSize);
		panel.add(jlblStripHeight = new JLabel("B"));
		containPanel.add(panel, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,10,2,0),0,0));
		containPanel.add(jpRW, new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		containPanel.add(jpPriority, new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		containPanel.add(jpBgRate, new GridBagConstraints(0, 7, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		containPanel.add(jpErase, new GridBagConstraints(0, 8, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		if (m_nodeInfo.is_sw_with("WITH_PATTERN_MATCHING")) {
			containPanel.add(jpAvMediaMode, new GridBagConstraints(0, 9, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	
		}
		panel = new JPanel(new BorderLayout());
		panel.add(jpType, BorderLayout.WEST);
		panel.add(jpReadahead, BorderLayout.CENTER);
		containPanel.add(panel, new GridBagConstraints(0, 10, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,0),0,0));	

		
		// OK starts disabled in createButtonPanel and is enabled only while the name field holds
		// at least one character, checked after each key release.
		m_jtfName.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				if (m_jtfName.getText().length() > 0) {
					btnOK.setEnabled(true);
				} else {
					btnOK.setEnabled(false);
				}
			}
		});
		
		// Listeners are attached before the initial selection below, so selecting a nonzero index
		// fires itemStateChanged; the explicit updateCapacityField call covers index 0, where no
		// change event fires.
		m_jcbSizeUnit.addItemListener(this);
		m_jcbRgName.addItemListener(this);
		m_jrbTypeRaid.addItemListener(this);
		m_jrbTypeBackup.addItemListener(this);
		
		m_jcbRgName.setSelectedIndex(selectedRgIndex);
		updateCapacityField();
		return containPanel;
	}
	
	/**
	 * Shows the selected entry's free space in the current unit: sizeMB shifted right by 10 gives
	 * whole gigabytes, rounded down. With 1500 MB, sizeGB is 1, so the field reads 1 in GB or 1500
	 * in MB. With 800 MB, sizeGB is 0.
	 */
	private void updateCapacityField() {
		String rgName = m_jcbRgName.getSelectedItem().toString();
		String[] rgInfo = (String[])m_rgLinkHashMap.get(rgName);
		int sizeMB = Integer.parseInt(rgInfo[1]);
		int sizeGB = sizeMB >> 10;
		if (sizeGB > 0) {
			m_jcbSizeUnit.setEnabled(true);
			String sizeUnit = m_jcbSizeUnit.getSelectedItem().toString();
			if (sizeUnit.equals("MB")) { 
				m_jtfCapacity.setText(Integer.toString(sizeMB));
			} else {
				m_jtfCapacity.setText(Integer.toString(sizeGB));
			}
		} else {
			// Below 1 GB only megabytes can express the size, so MB is forced and the unit box
			// locked; this selection fires itemStateChanged and re-enters this method once, which
			// then finds MB already selected and ends.
			m_jcbSizeUnit.setSelectedIndex(1); // set to MB
			m_jcbSizeUnit.setEnabled(false);
			m_jtfCapacity.setText(Integer.toString(sizeMB));
		}
	}
	
	/**
	 * Reacts only to SELECTED events; each radio group and combo change also fires DESELECTED for
	 * the old item, which would otherwise run the same work twice.
	 */
	public void itemStateChanged(ItemEvent e) {
		if( e.getStateChange() == ItemEvent.SELECTED){
			if ((e.getSource() == m_jcbRgName)
				|| (e.getSource() == m_jcbSizeUnit)) {
				updateCapacityField();
			} else if (e.getSource() == m_jrbTypeRaid) {
				// Choosing RAID re-enables the Enabled buttons but leaves the Disabled selection
				// that backup forced.
				m_jrbAvMediaEnabled.setEnabled(true);
				m_jrbRAEnabled.setEnabled(true);
			} else if (e.getSource() == m_jrbTypeBackup) {
				// If the volume type is "backup", disable the "AV media mode" and "Read Ahead"
				// and select "Disabled" for both.
				m_jrbAvMediaDisabled.setSelected(true);
				m_jrbAvMediaEnabled.setEnabled(false);
				m_jrbRADisabled.setSelected(true);
				m_jrbRAEnabled.setEnabled(false);
			}
		}
	}
	
	/**
	 * Reads every control into the public fields; called from the OK handler after choose is set
	 * to 0 and before dispose.
	 */
	private void updateData() {
		strName = m_jtfName.getText();
		String rgName = m_jcbRgName.getSelectedItem().toString();
        String[] rgInfo = (String[])m_rgLinkHashMap.get(rgName);
        strRgID = rgInfo[0];
		// Integer.parseInt throws NumberFormatException on empty or non-numeric capacity text;
		// thrown here, it leaves the OK handler before dispose, so the dialog stays open with
		// choose already 0.
		capacityMB = Integer.parseInt(m_jtfCapacity.getText());
		String sizeUnit = m_jcbSizeUnit.getSelectedItem().toString();
		if (sizeUnit.equals("GB")) {
			// Shifting left by 10 converts gigabytes to megabytes: 3 GB becomes 3072. Values above
			// 2097151 overflow int.
			capacityMB <<= 10;
		}
		stripe = Integer.parseInt(m_jcbStripHeight.getSelectedItem().toString());
		blockSize = Integer.parseInt(m_jcbBlockSize.getSelectedItem().toString());
		
		if (m_jrbWriteThrough.isSelected()){   
				rw = 0;
		}else if (m_jrbWriteBack.isSelected()) { 
				rw = 1;
		}else { 
				rw = 2;
		}
		
		if (m_jrbHiPriority.isSelected()){  
				priority = 0;
		}else if (m_jrbMidPriority.isSelected()) { 
				priority = 1;
		}else { 
				priority = 2;
		}
		
		if (m_jrbBg0.isSelected()){  
				bgrate = 0;
		}else if (m_jrbBg1.isSelected()) { 
				bgrate = 1;
		}else if (m_jrbBg2.isSelected()) { 
				bgrate = 2;
		}else if (m_jrbBg3.isSelected()) { 
				bgrate = 3;
		}else if (m_jrbBg4.isSelected()) { 
				bgrate = 4;
		}
		
		if (m_jrbAvMediaEnabled.isSelected()){   
			avmedia = true;
		}else {
			avmedia = false;
		}
			
		if (m_jrbRAEnabled.isSelected()){
			readahead = true;
		}else {
			readahead = false;
		}
		
		if (m_jrbEraseNone.isSelected()){
			erase = 0;
		}else if (m_jrbErase1Gb.isSelected()) {
			erase = 1;
		} else { 
			erase = 2;
		}
		
		if (m_jrbTypeRaid.isSelected()){
			type = 0;
		} else {
			type = 1;
		}
	}
		
	/**
	 * OK starts disabled so a virtual disk cannot be accepted without a name; the name field's key
	 * listener toggles it.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				choose = 0;
				updateData();
				dispose();
			}
		} );
		btnOK.setEnabled(false);
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				choose = 1;
				dispose();
			}
		} );	

		panel.add(btnOK, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,0,2,10),0,0));	
		panel.add(btnCancel, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(2,10,2,0),0,0));		
		
		return panel;
	}

}
