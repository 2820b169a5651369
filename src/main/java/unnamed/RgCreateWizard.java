/*
 * Runs a multi-step dialog that collects the settings for a new RAID group and leaves them in
 * public fields for the caller to read after showDialog returns. The first step takes a name, a
 * RAID level and a set of free disks, which the user moves between two tables. Its next() stores
 * these and goes to the compound step only for levels outside a fixed list. The flow then passes
 * the preferred-owner step (HAC targets only), disk properties and a read-only confirmation. Every
 * inner panel reads and writes the outer instance's fields, so each step relies on the next() of
 * the steps before it having run, and back() retraces the same routing.
 */
package unnamed;

import com.calronia.raid.QVolumeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.Utils;

import org.w3c.dom.Element;

/**
* Raid Group create wizard dialog.
*/
public class RgCreateWizard extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Step indices used by addWizardPanel and switchPanel. The first three never change, while
     * PANEL_DISK_PROP and PANEL_CONFIRM are reassigned in init() depending on whether the
     * preferred-owner step is present.
     */
    public static final int PANEL_RAID = 0;
    public static final int PANEL_COMPOUND = 1;
    public static final int PANEL_PREFER_OWNER = 2;
    public static int PANEL_DISK_PROP = 3;
    public static int PANEL_CONFIRM = 4;

	/**
	 * Enclosure names fetched from the target when the first step builds its panel. A name's
	 * position in this list is the enclosure index used to fetch disks and to match a disk's EncID
	 * when it is removed from the selection.
	 */
	private List<String> encNameList;
    /**
     * True when the target reports WITH_VG_CROSS_ENCLOSURE. It is only passed on when the
     * confirmation step builds its disk-slot text.
     */
    private boolean bSupportRGCrossEnc;
    
    /**
     * Parallel to pownerVals: the combo entry at index i stores the value at the same index.
     * "Auto" therefore becomes -1 and the two controllers become 0 and 1. The confirmation step
     * maps the value back to its label the same way.
     */
    private final String[] pownerStrings = {"Auto", "Controller 1", "Controller 2"};
    private final Integer[] pownerVals = {-1, 0, 1}; 
    /**
     * Parallel arrays: index 0 ("Enabled") maps to true and index 1 ("Disabled") to false. Write
     * cache, read-ahead and command queueing all share these.
     */
    private final String[] enableStrings = {"Enabled", "Disabled"};
    private final boolean[] enableVals = {true, false};
    /**
     * Standby labels paired by index with a number of seconds. For example "5 min" at index 3 maps
     * to 300, and "Disabled" maps to 0.
     */
    private final String[] standbyStrings = {"Disabled", "30 sec", "1 min", "5 min", "30 min"};
    private final Integer[] standbyVals = {0, 30, 60, 300, 1800};

    /**
     * Wizard results, filled in by the steps' next() methods as the user moves forward. They are
     * read by the confirmation step and by the caller, and a field holds a chosen value only once
     * the user has passed the step that sets it.
     */
    public String strName;
    public String strRaidLevel;
    public String[] pdIdArr;
    public Integer powner;
    /**
     * Reset to 1 by the first step and changed only by the compound step, which always offers
     * counts of at least 2. The step titles therefore use numCell == 1 to mean that the compound
     * step was skipped.
     */
    public int numCell;
    public boolean wce;
    public boolean readahead;
    public boolean cmdque;
    /**
     * Stays 0 when MAID2 hides the standby selector, because DiskPropWizardPanel.next() then
     * leaves it untouched.
     */
    public int standby = 0;
    JWizardComponents wizardComponents;
    private TargetInfo nodeInfo;
    /**
     * Feature flags set from the target by the three-argument constructor. The no-argument
     * constructor leaves all three at false.
     */
    private boolean isHac = false;
    /**
     * Written by the finish and cancel actions and read by showDialog to choose its return code.
     */
    private boolean pressed_OK = false;
    private boolean supportMaid2 = false;
    
    /**
     * Builds the wizard without a target: nodeInfo stays null and no feature flag is read.
     */
    public RgCreateWizard() {
        wizardComponents = new DefaultJWizardComponents();
        init();
    }
    /**
     * The flags must be read before init(). init() uses isHac to decide whether the
     * preferred-owner step exists, and the panel constructors it calls read supportMaid2 while
     * laying out their fields.
     */
    public RgCreateWizard(Frame owner, boolean modal, TargetInfo nodeInfo) {
        super(owner,modal);
        wizardComponents = new DefaultJWizardComponents();
        this.nodeInfo = nodeInfo;
    	bSupportRGCrossEnc = nodeInfo.is_sw_with("WITH_VG_CROSS_ENCLOSURE");
        isHac = nodeInfo.is_sw_with("WITH_HAC");
        supportMaid2 = nodeInfo.is_sw_with("WITH_MAID2");
        init();
    }

    private void init()
    {
		// Applies the current look and feel to the dialog before any wizard panel is created.
		SwingUtilities.updateComponentTreeUI(this);
        this.setTitle("Create RAID Group Wizard");
        wizardComponents.addWizardPanel(PANEL_RAID, new RaidWizardPanel(wizardComponents, "Step 1: Set RAID Configuration"));
        wizardComponents.addWizardPanel(PANEL_COMPOUND, new CompoundWizardPanel(wizardComponents, "Step 2: Choose Compound RAID"));
        // With HAC, the steps are 0 raid, 1 compound, 2 preferred owner, 3 disk property and 4
        // confirm. This restates the declared defaults, which an earlier non-HAC wizard may have
        // changed.
        if (isHac) {
            wizardComponents.addWizardPanel(PANEL_PREFER_OWNER, new PreferredOwnerWizardPanel(wizardComponents, ""));
            PANEL_DISK_PROP = PANEL_PREFER_OWNER + 1;
            PANEL_CONFIRM = PANEL_PREFER_OWNER + 2;
        }
        else {
        	// Without the preferred-owner step (non-HAC controllers), this step and every later
        	// one move up by one index. The panels therefore stay contiguous: 0 raid, 1 compound,
        	// 2 disk property, 3 confirm. These fields are static and not final, so each wizard
        	// sets them again for its own controller.
        	PANEL_DISK_PROP = PANEL_PREFER_OWNER;
        	PANEL_CONFIRM = PANEL_PREFER_OWNER + 1;
        }
        // These two panels are registered only after the index fields were settled above. They
        // therefore sit at the index that the next() and back() routing later switches to.
        wizardComponents.addWizardPanel(PANEL_DISK_PROP, new DiskPropWizardPanel(wizardComponents, ""));
        wizardComponents.addWizardPanel(PANEL_CONFIRM, new ConfirmWizardPanel(wizardComponents, ""));
        // A single column of three rows: the step container takes 0.9 of any extra height, the
        // separator 0.01 and the button panel 0.09.
        this.getContentPane().setLayout( new GridBagLayout());
        this.getContentPane().add(wizardComponents.getWizardPanelsContainer(),
                           new GridBagConstraints(0,0,1,1,1.0,0.9,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0,0,0,0),0,0));
        this.getContentPane().add(new JSeparator(),
                           new GridBagConstraints(0,1,1,0,1.0,0.01,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(1,1,1,1),0,0));
        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        this.getContentPane().add(buttonPanel,
                           new GridBagConstraints(0,2,1,1,1.0,0.09,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(1,1,1,1),0,0));

        //Add FinishAction , this will be triggered when finish button is pressed
        wizardComponents.setFinishAction(new FinishAction(wizardComponents){
            public void performAction()
            {
                pressed_OK = true;
                onOK();
                RgCreateWizard.this.dispose();
            }
        });
        //CancelAction will be trigger when cancel button is pressed
        wizardComponents.setCancelAction(new CancelAction(wizardComponents){
            public void performAction()
            {
                pressed_OK = false;
                RgCreateWizard.this.dispose();
            }
        });

        // The dialog height differs by platform: 400 pixels on Windows, 420 elsewhere, with a
        // fixed width of 700. Resizing is turned off below.
        if (QCentral.isWINDOWS)
        {
            this.setSize(700,400);
        }
        else
        {
            this.setSize(700,420);
        }
        
        // Closing the window only disposes the dialog without touching pressed_OK. It therefore
        // counts as a cancel, and showDialog returns 2.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
    }
    /**
     * Asks the wizard components to refresh their current state and then shows the dialog. The
     * dialog is modal when built through the three-argument constructor with modal set, and in
     * that case show() returns only after Finish, Cancel or closing has disposed it. The result is
     * 0 for Finish and 2 otherwise.
     */
    public int showDialog() 
    {
    	wizardComponents.updateComponents();
        super.show();
        if(pressed_OK) {
        	return 0;
        } else {
    		return 2;
        }
    }

    private void onOK() {
    }

    //step 1. basic configuration.
    class RaidWizardPanel extends MyWizardPanel {
    	/**
    	 * Minimum count of selected disks, indexed by the value that
    	 * QVolumeManager.getRaidLevelVal returns for the chosen level. For example, a value of 6
    	 * requires six disks and a value of 10 requires eight.
    	 */
    	private final int[] MIN_DISK_NUM = {1, 2, 3, 3, 4, 4, 6, 6, 1, 4, 8};
        private MyTextField m_jtfName;
        private JComboBox m_jcbRaidLevel, m_jcbEnc;
        private JTable table, selectedTable;
        
        public RaidWizardPanel(JWizardComponents wizardComponents, String title) {
        	super(wizardComponents);
            JPanel containPanel = createContainPanel();
            init(title, containPanel);
        }

        /**
         * Lays out the first step with a null layout, so every component gets explicit bounds
         * below. The supported levels come from CONFIG_RAIDLEVEL, parsed with Integer.decode,
         * which accepts decimal or 0x-prefixed hex. A non-numeric value throws
         * NumberFormatException while the wizard is being built.
         */
        private JPanel createContainPanel() {
        	JPanel panel = new JPanel(null);
        	encNameList = nodeInfo.getEncNameList();
            String raidLevelConf = nodeInfo.get_sw_conf("CONFIG_RAIDLEVEL");
            int nRaidLevel = Integer.decode(raidLevelConf);
            
            // physical disks table
        	PdTableModel model = new PdTableModel();
            // The left table lists free disks of the enclosure shown in the combo box. The right
            // table holds the disks picked so far, which may come from several enclosures.
            table = new JTable(model);
            table.setPreferredScrollableViewportSize(new Dimension(500, 200));
            table.setFillsViewportHeight(true);
            TableColumn column = null;
            for (int i = 0; i < model.columnWidth.length; i ++) {
                column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(model.columnWidth[i]);
            }
            JScrollPane scrollPane = new JScrollPane(table);

            // selected physical disks table
            SelectedPdTableModel selectedModel = new SelectedPdTableModel();
            selectedTable = new JTable(selectedModel);
            selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            selectedTable.setFillsViewportHeight(true);
            for (int i = 0; i < selectedModel.columnWidth.length; i ++) {
                column = selectedTable.getColumnModel().getColumn(i);
                column.setPreferredWidth(selectedModel.columnWidth[i]);
            }
            JScrollPane selectScrollPane = new JScrollPane(selectedTable);

            JLabel jlblName;
            panel.add(jlblName = new JLabel(QCentral.res.getLabelString("Name")));
            JLabel jlblRaidLevel;
            panel.add(jlblRaidLevel = new JLabel(QCentral.res.getLabelString("raid_level")));
            panel.add(m_jtfName = new MyTextField(32));
            panel.add(m_jcbRaidLevel = new JComboBox(QVolumeManager.getRaidLevelSupport(nRaidLevel)));
            JLabel jlblSelectPd;
            panel.add(jlblSelectPd = new JLabel("Select Physical Disks :"));
            JLabel jlblSelectedPd;
            panel.add(jlblSelectedPd = new JLabel("Selected :"));
            // The combo's selected index is used directly as the enclosure index for
            // getPdElementsByEnc and is compared with EncID on removal. Its order therefore has to
            // match encNameList.
            panel.add(m_jcbEnc = new JComboBox(encNameList.toArray()));
            panel.add(scrollPane);
            panel.add(selectScrollPane);
            JButton btnAdd;
            panel.add(btnAdd = new JButton(QCentral.res.getString("btnAdd")));
            JButton btnRemove;
            panel.add(btnRemove = new JButton(QCentral.res.getString("btnRemove")));

            jlblName.setBounds(20, 10, 100, 25);
            jlblRaidLevel.setBounds(20, 40, 100, 25);
            m_jtfName.setBounds(120, 10, 200, 25);
            m_jcbRaidLevel.setBounds(120, 40, 100, 25);
            jlblSelectPd.setBounds(20, 70, 200, 25);
            m_jcbEnc.setBounds(40, 100, 250, 25);
            jlblSelectedPd.setBounds(380, 100, 200, 25);
            scrollPane.setBounds(40, 130, 250, 130);
            selectScrollPane.setBounds(380, 130, 300, 130);
            btnAdd.setBounds(310, 180, 50, 25);
            btnRemove.setBounds(310, 210, 50, 25);
            
            // Re-runs validation on every key release, so Next follows the name field as the user
            // types.
            m_jtfName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					update();
				}
            });
            
            m_jcbRaidLevel.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					update();
				}
            });
            // Switching enclosure rebuilds only the left table. Picked disks stay in the right
            // table and are left out of the rebuilt list by the ID check in updateDataTable.
            m_jcbEnc.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// refresh physical disks table
					PdTableModel model = (PdTableModel) table.getModel();
		            model.updateDataTable(nodeInfo);
				}
            });
            // Copies each selected left row into the right table. Values are read from the row's
            // DOM element using the right table's attribute tags, and the numeric EncID is
            // replaced by the enclosure's short name. The element itself is kept as the row's user
            // object, so its ID and EncID can be read back later.
            btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// move selected physical disks from table to selectTable
					PdTableModel model = (PdTableModel) table.getModel();
					SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
					
					int[] selection = table.getSelectedRows();
					
					for (int i = 0; i < selection.length; i++) {
						Element el = (Element) model.getRowUserObject(selection[i]);
						Vector newRow = new Vector();
						for (int j = 0; j < selectedModel.columnTags.length; j++) {
							String text = el.getAttribute(selectedModel.columnTags[j]);
							if (j == SelectedPdTableModel.COL_ENCID) {
								text = TargetInfo.getEncShortName(Utils.convertStringToInt(text));
							}
							newRow.addElement(text);
						}
						selectedModel.addRowEx(newRow, el);
					}
					
					// Rows are removed only after copying, so the indices in selection stay valid
					// during the copy loop. Each pass removes the row that getSelectedRow
					// currently reports, repeated once per originally selected row.
					for (int i = 0; i < selection.length; i++) {
						model.removeRow(table.getSelectedRow());
					}
					// After both tables are refreshed, update() re-checks the disk count against
					// the level's minimum.
					table.clearSelection();
					table.updateUI();
					selectedTable.updateUI();
					update();
				}
            });
            // Moves picked disks out of the right table. A disk goes back into the left table only
            // if its EncID equals the enclosure currently shown. A disk from another enclosure is
            // simply dropped from the selection and reappears once that enclosure is shown again,
            // because updateDataTable lists every eligible disk that is not selected.
            btnRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// remove selected physical disks from selectedTable
					PdTableModel model = (PdTableModel) table.getModel();
					SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
					int selectedEnc = m_jcbEnc.getSelectedIndex();
					
					int[] selection = selectedTable.getSelectedRows();

					for (int i = 0; i < selection.length; i++) {
						Element el = (Element) selectedModel.getRowUserObject(selection[i]);
						int encID = Utils.convertStringToInt(el.getAttribute("EncID"));
						if (encID == selectedEnc) {
							Vector newRow = new Vector();
							for (int j = 0; j < model.columnTags.length; j++) {
								String text = el.getAttribute(model.columnTags[j]);
								newRow.addElement(text);
							}
							model.addRowEx(newRow, el);
						}
					}
					
					for (int i = 0; i < selection.length; i++) {
						selectedModel.removeRow(selectedTable.getSelectedRow());
					}
					selectedTable.clearSelection();
					table.updateUI();
					selectedTable.updateUI();
					update();
				}
            });
            // The first fill runs only after both tables exist, because updateDataTable reads the
            // selected table to exclude disks that are already picked.
            model.updateDataTable(nodeInfo);
            
            return panel;
        }
        @Override
        public void update() {
            if(m_jtfName.getText().length() > 0) {
            	int selectedRaidLevel = QVolumeManager.getRaidLevelVal(m_jcbRaidLevel.getSelectedItem().toString());
            	if (selectedTable.getRowCount() < MIN_DISK_NUM[selectedRaidLevel]) {
            		setNextButtonEnabled(false);
            	} else {
            		setNextButtonEnabled(true);
            	}
            }
            else {
            	setNextButtonEnabled(false);
            }
		}
		@Override
		public void next() {
			RgCreateWizard that = RgCreateWizard.this;
            that.strName = m_jtfName.getText();
            that.strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();
            that.numCell = 1;// default compound setting
            
            // generate pdIdArr from selectedTable
            SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
            int pdCnt = selectedModel.getRowCount();
            that.pdIdArr = new String[pdCnt];
            // Disk IDs are taken in the right table's row order, which is the order in which the
            // disks were added.
            for (int i = 0; i < pdCnt; i++) {
				Element el = (Element) selectedModel.getRowUserObject(i);
				that.pdIdArr[i] = el.getAttribute("ID");
			}
            
            if(that.strRaidLevel.equals("RAID 0") || that.strRaidLevel.equals("RAID 1") || that.strRaidLevel.equals("RAID 3")
                || that.strRaidLevel.equals("RAID 5") || that.strRaidLevel.equals("RAID 6") || that.strRaidLevel.equals("RAID 0+1")
                || that.strRaidLevel.equals("JBOD")) {
            	if(isHac) {
            		switchPanel(PANEL_PREFER_OWNER);
            	}
            	else {
            		switchPanel(PANEL_DISK_PROP);
            	}
            }
            else {
            	switchPanel(PANEL_COMPOUND);
            }
		}
		class PdTableModel extends MyTableModel {
        	public static final int COL_RATE = 2;
			private final int[] columnWidth = {40, 60, 40, 80};
	        private final String[] columnNames = {QCentral.res.getString("Slot"), QCentral.res.getString("Size(GB)"), QCentral.res.getString("Rate"), QCentral.res.getString("Vendor")};
	        private final String[] columnTags = {"Slot", "SizeGB", "Rate", "Vendor"};

	        public PdTableModel() {
	        	super();
	            // For format version 1.0, the third column shows the Type attribute instead of
	            // Rate. The header and tag arrays are instance fields, so this change affects only
	            // this model.
	            if (Utils.compareVersion(nodeInfo.getFormatVersion(), "1.0") == 0) {
	            	columnNames[COL_RATE] = QCentral.res.getString("Type");
	            	columnTags[COL_RATE] = "Type";
	            }
	            setColumn(columnNames);
	        }
	        
			/**
			 * Rebuilds the rows for the enclosure chosen in the combo box. A disk is listed only
			 * if Usage is FreeDisk, Health is not Failed, Stat does not start with Scrubbing, and
			 * its ID is not already in the selected table. The ID check scans every selected row
			 * for every candidate disk.
			 */
			public void updateDataTable(TargetInfo nodeInfo) {
				int selectedEnc = m_jcbEnc.getSelectedIndex();
				
	            deleteAllRows();
	            List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);
	            
	            for (Element el : elPds) {
	            	if (!el.getAttribute("Usage").equals("FreeDisk") || el.getAttribute("Health").equals("Failed") || el.getAttribute("Stat").startsWith("Scrubbing")) {
	            		continue;
	            	}
	            	boolean isExist = false;
	            	SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
					int rowCnt = selectedModel.getRowCount();
	            	for (int row = 0; row < rowCnt; row ++) {
	            		Element elSelected = (Element) selectedModel.getRowUserObject(row);
	            		if (el.getAttribute("ID").equals(elSelected.getAttribute("ID"))) {
	            			isExist = true;
	            			break;
	            		}
	            	}
	            	if (isExist) {
	            		continue;
	            	} else {
	            		Vector newRow = new Vector();
		                for (int i = 0; i < columnTags.length; i ++) {
		                	String text = el.getAttribute(columnTags[i]);
		                	newRow.addElement(text);
		                }
		                addRowEx(newRow, el);
	            	}
	            }
	            fireTableChanged(null);
			}
	    }
	    /**
	     * Adds a leading enclosure column (COL_ENCID), filled with the enclosure's short name when
	     * a row is added. The other tags are those of PdTableModel shifted by one position, which
	     * is why COL_RATE is 3 here rather than 2.
	     */
	    class SelectedPdTableModel extends MyTableModel {
        	public static final int COL_ENCID = 0;
        	public static final int COL_RATE = 3;
			private final int[] columnWidth = {80, 40, 60, 40, 80};
	        private final String[] columnNames = {QCentral.res.getString("Enclosure"), QCentral.res.getString("Slot"), QCentral.res.getString("Size(GB)"), QCentral.res.getString("Rate"), QCentral.res.getString("Vendor")};
	        private final String[] columnTags = {"EncID", "Slot", "SizeGB", "Rate", "Vendor"};
	        
	        public SelectedPdTableModel() {
	        	super();
	            if (Utils.compareVersion(nodeInfo.getFormatVersion(), "1.0") == 0) {
	            	columnNames[COL_RATE] = QCentral.res.getString("Type");
	            	columnTags[COL_RATE] = "Type";
	            }
	            setColumn(columnNames);
	        }
	    }
	}
	
    //step 2. raid cell selection.
    class CompoundWizardPanel extends MyWizardPanel {
    	private JTable tableView;

        public CompoundWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            JPanel containPanel = createContainPanel();
            init(title, containPanel);
        }

        /**
         * A single-selection table whose column 0 holds radio buttons drawn by tableRenderer.
         * Column widths and multi-line headers are applied by column position, so columnWidth and
         * tableHeaders must stay aligned with columnNames.
         */
        private JPanel createContainPanel() {
        	JPanel containPanel = new JPanel(new GridBagLayout());
        	
        	JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
            jtaHelpDesc.setText("Please select the preferred RAID cell for new RAID group.");
        	
            RaidCellTableModel model = new RaidCellTableModel();
            tableView = new JTable(model);
            tableView.getTableHeader().setReorderingAllowed(false);
            tableView.setDefaultRenderer(Object.class, new tableRenderer());
            tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            int columnCnt = tableView.getColumnModel().getColumnCount();
            TableColumn column = null;
            for (int i = 0; i < columnCnt; i ++) {
                column = tableView.getColumnModel().getColumn(i);
                column.setPreferredWidth(model.columnWidth[i]);
            }

            MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER,SwingConstants.BOTTOM);
            headerRenderer.setBackground(Color.DARK_GRAY);
            headerRenderer.setForeground(Color.WHITE);
            headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
            for(int i = 0; i < columnCnt; i++) {
                column = tableView.getColumnModel().getColumn(i);
                column.setHeaderRenderer(headerRenderer);
                column.setHeaderValue(model.tableHeaders[i]);
            }
			JScrollPane scrollpane = new JScrollPane(tableView);
			
            containPanel.add(jtaHelpDesc,
                    new GridBagConstraints(0,0,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                           new Insets(10,20,30,0),0,0));
            containPanel.add(scrollpane,
                    new GridBagConstraints(0,1,0,1,1.0,1.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(2,20,20,40),0,0));
        	return containPanel;
		}

        @Override
        public void update() {
        	// The table is rebuilt only while numCell is still 1, that is, when arriving from the
        	// first step. Returning from a later step with a cell count already chosen keeps the
        	// table and its selection. When the table has rows and none is selected, the first row
        	// is preselected so that next() finds a selected row.
        	if(numCell != 1) {
        		//do nothing
        	}
        	else {
                RaidCellTableModel model = (RaidCellTableModel) tableView.getModel();
                model.updateDataTable();
                if(tableView.getRowCount() > 0) {
                	if (tableView.getSelectedRow() == -1) {
                		tableView.setRowSelectionInterval(0, 0);
                	}
                }
        	}
        }
        @Override
        public void next() {
        	// Reads the cell count from column 1 of the selected row, which holds the quotient
        	// computed in updateDataTable.
        	numCell = Utils.convertStringToInt(tableView.getValueAt(tableView.getSelectedRow(), 1).toString());

            if(isHac) {
        		switchPanel(PANEL_PREFER_OWNER);
        	}
        	else {
        		switchPanel(PANEL_DISK_PROP);
        	}
        }
        class RaidCellTableModel extends MyTableModel {
        	public static final int COL_RADIO_BUTTON = 0;
	
	        /**
	         * Cache keys for updateDataTable, starting empty and 0, so the first call with a
	         * picked level and disks builds the rows.
	         */
	        private String strCurRaidLevel = "";
			private int nCurDiskCnt = 0;
			private final int[] columnWidth = {30, 300, 300};
		    private final Object[][] tableHeaders = {
				{""},
				{QCentral.res.getString("raid_cell")},
				{QCentral.res.getString("vg_num_ds")}
			};
		    private final String[] columnNames={"RadioButton", "RaidCell", "NumOfSpare"};

		    public RaidCellTableModel() {
	            super();
	            setColumn(columnNames);
	        }
	        /**
	         * Skips the rebuild when the level and the number of picked disks are unchanged,
	         * because the rows depend only on those two values. Otherwise it adds one row for each
	         * i from a per-level minimum up to half the disk count n, showing n / i and n % i. For
	         * example, 10 disks with RAID 50 give i = 3 to 5 and rows (3, 1), (2, 2) and (2, 0).
	         * If n / 2 is below the minimum, the table stays empty.
	         */
	        public void updateDataTable() {
	    		if (strCurRaidLevel.equals(strRaidLevel) && (nCurDiskCnt == pdIdArr.length)) {
	    			return;
	    		}
	    		strCurRaidLevel = strRaidLevel;
	    		nCurDiskCnt = pdIdArr.length;

	    		deleteAllRows();
	    		
	    		int maxDiskNum = nCurDiskCnt/2;
	    		int minDiskNum = 1;
				if (strCurRaidLevel.equals("RAID 10"))
				{
					minDiskNum = 2;
				}
				else if (strCurRaidLevel.equals("RAID 30") || strCurRaidLevel.equals("RAID 50"))
				{
					minDiskNum = 3;
				}
				else if (strCurRaidLevel.equals("RAID 60"))
				{
					minDiskNum = 4;
				}
	    		
	    		for (int i = minDiskNum; i <= maxDiskNum; i ++) {
		            Vector newRow = new Vector();

		            JRadioButton btn = new JRadioButton();
		            btn.setHorizontalAlignment(SwingConstants.CENTER);
		            newRow.addElement(btn);
		            newRow.addElement(Integer.toString(nCurDiskCnt/i));
		            newRow.addElement(Integer.toString(nCurDiskCnt%i));

		            addRow(newRow);
	    		}
	            fireTableDataChanged();
	        }
	    }
		/**
		 * In column 0 it returns the stored JRadioButton itself, with its selected state mirrored
		 * from the row selection, so the single-row selection looks like a radio group. Every
		 * other cell reuses this one label, with its text and background set for the row's
		 * selection state.
		 */
		public class tableRenderer extends JLabel implements TableCellRenderer {
		    private JRadioButton button;
		    
		    public tableRenderer() {
		        setOpaque(true);
		    }

		    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		    	RaidCellTableModel model = (RaidCellTableModel) tableView.getModel();

		    	if (col == RaidCellTableModel.COL_RADIO_BUTTON) {
		    		button = (JRadioButton) value;
		            button.setSelected(isSelected);
		            return (Component) value;
		        }
		    	if (value != null) {
		    		setText(value.toString());
		    	}

		    	if (isSelected) {
		    		setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
				}

		    	setFont(null);
				setForeground(null);
				
				return this;
		    }
		}
	}
    
    //step 3. preferred owner selection for HAC
    class PreferredOwnerWizardPanel extends MyWizardPanel {
        JComboBox m_jcbRgOwner;
        
        public PreferredOwnerWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            JPanel containPanel = createContainPanel();
            init(title, containPanel);
        }

        private JPanel createContainPanel() {
        	JPanel panel = new JPanel(new BorderLayout());
        	JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
            jtaHelpDesc.setText("Set the owner of new RAID group.");
            
            JPanel containPanel = new JPanel(new GridBagLayout());
            containPanel.add(jtaHelpDesc,
                    new GridBagConstraints(0,0,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(10,20,30,10),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("vg_powner")),
                    new GridBagConstraints(0,1,1,1,0.0,0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(2,100,2,0),0,0));
            containPanel.add(m_jcbRgOwner = new JComboBox(pownerStrings),
                           new GridBagConstraints(1,1,0,1,1.0,0.0,
                                                  GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(2,30,2,100),0,0));
            panel.add(containPanel, BorderLayout.NORTH);
        	return panel;
		}

        @Override
        public void update() {
        	// The step number shifts up by one when the compound step was used, which shows up
        	// here as numCell being other than 1.
        	if(numCell == 1) {
        		setPanelTitle("Step 2: Set Preferred Owner");
        	}
        	else {
        		setPanelTitle("Step 3: Set Preferred Owner");
        	}
        }
        @Override
        public void next() {
        	// Maps the combo index through the parallel pownerVals array. For example, selecting
        	// "Controller 2" stores 1.
        	powner = pownerVals[m_jcbRgOwner.getSelectedIndex()];
            super.next();
        }
        @Override
        public void back() {
            if(strRaidLevel.equals("RAID 0") || strRaidLevel.equals("RAID 1") || strRaidLevel.equals("RAID 3")
                || strRaidLevel.equals("RAID 5") || strRaidLevel.equals("RAID 6") || strRaidLevel.equals("RAID 0+1")
        		|| strRaidLevel.equals("JBOD")) {
        		switchPanel(PANEL_RAID);
            }
            else {
            	switchPanel(PANEL_COMPOUND);
            }
            
        }
	}

    //step 4. disk property
    class DiskPropWizardPanel extends MyWizardPanel {
        JComboBox m_jcbWce, m_jcbStandby, m_jcbRda, m_jcbCmdQ;
        
        public DiskPropWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            JPanel containPanel = createContainPanel();
            init(title, containPanel);
        }
        
        private JPanel createContainPanel() {
        	JPanel panel = new JPanel(new BorderLayout());
        	JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
            jtaHelpDesc.setText("Set the preferred property for every disks of new RAID group.");
            
            JPanel containPanel = new JPanel(new GridBagLayout());
            containPanel.add(jtaHelpDesc,
                    new GridBagConstraints(0,0,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(10,20,30,10),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("Write_cache")),
                    new GridBagConstraints(0,1,1,1,0.0,0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(2,100,2,0),0,0));
            containPanel.add(m_jcbWce = new JComboBox(enableStrings),
                           new GridBagConstraints(1,1,0,1,1.0,0.0,
                                                  GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(2,30,2,100),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("Readahead")),
                    new GridBagConstraints(0,2,1,1,0.0,0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(2,100,2,0),0,0));
            containPanel.add(m_jcbRda = new JComboBox(enableStrings),
                           new GridBagConstraints(1,2,1,1,0.0,0.0,
                                                  GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(2,30,2,100),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("CmdQue")),
                    new GridBagConstraints(0,3,1,1,0.0,0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                           new Insets(2,100,2,0),0,0));
            containPanel.add(m_jcbCmdQ = new JComboBox(enableStrings),
                    new GridBagConstraints(1,3,1,1,0.0,0.0,
                    					   GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                    					   new Insets(2,30,2,100),0,0));
            JLabel jlblStandby;
            containPanel.add(jlblStandby = new JLabel(QCentral.res.getLabelString("Standby")),
            			new GridBagConstraints(0,4,1,1,0.0,0.0,
                    						   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    						   new Insets(2,100,2,0),0,0));
            containPanel.add(m_jcbStandby = new JComboBox(standbyStrings),
            			new GridBagConstraints(1,4,1,1,0.0,0.0,
            								   GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
            								   new Insets(2,30,2,100),0,0));
            
            panel.add(containPanel, BorderLayout.NORTH);
            
            // On HAC targets, write cache starts at index 1 ("Disabled"). Otherwise the combo
            // keeps its first entry, "Enabled".
            if (nodeInfo.is_sw_with("WITH_HAC")) {
            	m_jcbWce.setSelectedIndex(1);
            }

            // With MAID2, the standby label and combo are hidden. next() and the confirmation step
            // also skip standby, so it keeps its initial value of 0.
            if (supportMaid2) {
            	jlblStandby.setVisible(false);
            	m_jcbStandby.setVisible(false);
            }
            
        	return panel;
		}

        /**
         * The title counts the steps actually shown. The owner step exists only with HAC, and
         * numCell other than 1 means the compound step was used. For example, HAC plus a compound
         * choice gives "Step 4".
         */
        public void update() {
        	if (isHac) {
	        	if(numCell == 1) {
	        		setPanelTitle("Step 3: Set Disk Property");
	        	}
	        	else {
	        		setPanelTitle("Step 4: Set Disk Property");
	        	}
        	}
        	else {
	        	if(numCell == 1) {
	        		setPanelTitle("Step 2: Set Disk Property");
	        	}
	        	else {
	        		setPanelTitle("Step 3: Set Disk Property");
	        	}
        	}
        }
        @Override
        public void next() {
        	// Each combo index maps through the parallel value arrays. Index 0 gives true for the
        	// three switches, and standby takes its number of seconds.
        	wce = enableVals[m_jcbWce.getSelectedIndex()];
        	// the standby selector is only shown without MAID2
        	if (!supportMaid2) {
        		standby = standbyVals[m_jcbStandby.getSelectedIndex()];
        	}
        	readahead = enableVals[m_jcbRda.getSelectedIndex()];
        	cmdque = enableVals[m_jcbCmdQ.getSelectedIndex()];        		
         
            super.next();
        }
        @Override
        public void back() {
            // With HAC, the previous step is always the owner step. Without HAC, the same fixed
            // level list as in the first step decides between the first step and the compound
            // step.
            if (isHac) {
            	switchPanel(PANEL_PREFER_OWNER);
            }
            else {
            	if(strRaidLevel.equals("RAID 0") || strRaidLevel.equals("RAID 1") || strRaidLevel.equals("RAID 3")
                   || strRaidLevel.equals("RAID 5") || strRaidLevel.equals("RAID 6") || strRaidLevel.equals("RAID 0+1")
                   || strRaidLevel.equals("JBOD")) {
            		switchPanel(PANEL_RAID);
                }
                else {
                	switchPanel(PANEL_COMPOUND);
                }
            }
        }
	}
    
    //step 5. final confirmation.
    class ConfirmWizardPanel extends MyWizardPanel {
        /**
         * jtfStandby exists only without MAID2 and jtfPreferredOwner only with HAC. Every use of
         * them in this panel is guarded by the same flag.
         */
        private JTextField  jtfRaidLevel,jtfRaidGroup,jtfRaidCell,jtfRaidPds,jtfPreferredOwner;
        private JTextField jtfWriteCache, jtfStandby, jtfReadahead, jtfCmdQue;

        public ConfirmWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            JPanel containPanel = createContainPanel();
            init(title, containPanel);
        }

        private JPanel createContainPanel() {
        	JPanel panel = new JPanel(new BorderLayout());
        	JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
            jtaHelpDesc.setText(QCentral.res.getHelpString("rgcreate_wizard_final_tip"));

            JPanel diskPropPanel = new JPanel(new GridBagLayout());
            Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            TitledBorder title;
            title = BorderFactory.createTitledBorder(loweredetched,"Disk Property");
            diskPropPanel.setBorder(title);
            diskPropPanel.add(new JLabel(QCentral.res.getLabelString("Write_cache")),
                    new GridBagConstraints(0,0,1,1,0.1,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(10,20,2,0),0,0));
            diskPropPanel.add(jtfWriteCache = new JTextField(),
                           new GridBagConstraints(1,0,1,1,0.4,0.0,
                                                  GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(10,10,2,10),0,0));
            diskPropPanel.add(new JLabel(QCentral.res.getLabelString("Readahead")),
                    new GridBagConstraints(2,0,1,1,0.1,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(10,10,2,0),0,0));
            diskPropPanel.add(jtfReadahead = new JTextField(),
                           new GridBagConstraints(3,0,1,1,0.4,0.0,
                                                  GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(10,10,2,20),0,0));
            diskPropPanel.add(new JLabel(QCentral.res.getLabelString("CmdQue")),
                    new GridBagConstraints(0,1,1,1,0.1,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,20,10,0),0,0));
            diskPropPanel.add(jtfCmdQue = new JTextField(),
                    new GridBagConstraints(1,1,1,1,0.4,0.0,
                    					   GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    					   new Insets(2,10,10,10),0,0));
            // The standby row is added only without MAID2, matching the hidden selector in the
            // disk-property step.
            if (!supportMaid2) {
	            diskPropPanel.add(new JLabel(QCentral.res.getLabelString("Standby")),
	            			new GridBagConstraints(2,1,1,1,0.1,0.0,
	                    						   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	                    						   new Insets(2,10,10,0),0,0));
	            diskPropPanel.add(jtfStandby = new JTextField(),
	            			new GridBagConstraints(3,1,1,1,0.4,0.0,
	            								   GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
	            								   new Insets(2,10,10,20),0,0));
            }
            
            JPanel containPanel = new JPanel(new GridBagLayout());
            containPanel.add(jtaHelpDesc,
                    new GridBagConstraints(0,0,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(10,20,30,10),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("RG_Name")),
                    new GridBagConstraints(0,1,1,1,0.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,20,2,0),0,0));
            containPanel.add(jtfRaidGroup = new JTextField(),
                           new GridBagConstraints(1,1,0,1,1.0,0.0,
                                                  GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                                                  new Insets(2,10,2,40),0,0));

            containPanel.add(new JLabel(QCentral.res.getLabelString("raid_level")),
                    new GridBagConstraints(0,2,1,1,0.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,20,2,0),0,0));
            containPanel.add(jtfRaidLevel = new JTextField(),
                    new GridBagConstraints(1,2,1,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,10,2,40),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("raid_cell")),
                    new GridBagConstraints(2,2,1,1,0.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,20,2,0),0,0));
            containPanel.add(jtfRaidCell = new JTextField(),
                    new GridBagConstraints(3,2,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,10,2,40),0,0));
            containPanel.add(new JLabel(QCentral.res.getLabelString("vg_crt_slot")),
                    new GridBagConstraints(0,3,1,1,0.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,20,2,0),0,0));
            containPanel.add(jtfRaidPds = new JTextField(),
                    new GridBagConstraints(1,3,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,10,2,40),0,0));
            if(isHac) {
                containPanel.add(new JLabel(QCentral.res.getLabelString("vg_powner")),
                        new GridBagConstraints(0,4,1,1,0.0,0.0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(2,20,10,0),0,0));
                containPanel.add(jtfPreferredOwner = new JTextField(),
                        new GridBagConstraints(1,4,0,1,1.0,0.0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(2,10,10,40),0,0));
                jtfPreferredOwner.setEditable(false);
            }
            containPanel.add(diskPropPanel,
                    new GridBagConstraints(0,5,0,1,1.0,0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(2,10,20,40),0,0));
            
            panel.add(containPanel, BorderLayout.NORTH);

            jtfRaidLevel.setEditable(false);
            jtfRaidGroup.setEditable(false);
            jtfRaidCell.setEditable(false);
            jtfRaidPds.setEditable(false);
            jtfWriteCache.setEditable(false);
            if (!supportMaid2) {
            	jtfStandby.setEditable(false);
            }
            jtfReadahead.setEditable(false);
            jtfCmdQue.setEditable(false);
            
        	return panel;
		}

        @Override
        public void update() {
        	if (isHac) {
	        	if(numCell == 1) {
	        		setPanelTitle("Step 4: Confirm");
	        	}
	        	else {
	        		setPanelTitle("Step 5: Confirm");
	        	}
        	}
        	else {
	        	if(numCell == 1) {
	        		setPanelTitle("Step 3: Confirm");
	        	}
	        	else {
	        		setPanelTitle("Step 4: Confirm");
	        	}
        	}
        	jtfRaidGroup.setText(strName);
        	jtfRaidLevel.setText(strRaidLevel);
        	jtfRaidCell.setText(Integer.toString(numCell));

        	// The slot text is built from the picked disk IDs, with the cross-enclosure flag
        	// passed along.
        	String pdSlots = Common.getPdslotsDisplayString(nodeInfo, pdIdArr, bSupportRGCrossEnc);
            jtfRaidPds.setText(pdSlots);
            if(isHac) {
                // Reverse lookup through the parallel owner arrays. If no value matches, the field
                // keeps its earlier text.
                for(int i=0;i<pownerVals.length;i++) {
                	if(powner == pownerVals[i]) {
                		jtfPreferredOwner.setText(pownerStrings[i]);
                	}
                }
            }

            // Each boolean matches exactly one entry of enableVals, so each of the three fields
            // gets exactly one label.
            for (int i = 0; i < enableVals.length; i ++) {
            	if (wce == enableVals[i]) {
            		jtfWriteCache.setText(enableStrings[i]);
            	}
            	if (readahead == enableVals[i]) {
            		jtfReadahead.setText(enableStrings[i]);
            	}
            	if (cmdque == enableVals[i]) {
            		jtfCmdQue.setText(enableStrings[i]);
            	}
            }
            if (!supportMaid2) {
            	 // Reverse lookup of the stored seconds among standbyVals. For example, 60 shows
            	 // "1 min".
            	 for (int i = 0; i < standbyVals.length; i ++) {
                 	if (standby == standbyVals[i]) {
                 		jtfStandby.setText(standbyStrings[i]);
                 	}
                 }
            }
        }
	}
}
