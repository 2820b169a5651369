/*
 * Runs a four-step modal wizard that collects the settings for a ZFS replica job: a job name and
 * source dataset, then a local or remote target, then a target pool and dataset name, then a
 * read-only summary. The four inner panel classes do not pass values to each other directly; each
 * one's next() writes its results into the outer dialog's public and private fields, and later
 * panels read them in update(). The steps must run in order, because later panels read values set
 * by earlier ones (SourceZfs, remoteBackup, targetPoolArr, zfsList). showDialog() reports whether
 * the wizard ended through Finish or through Cancel or close.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QVolumeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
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
import lib.NetUtils;
import lib.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Modal-capable dialog that hosts the wizard panels, owns the state they share, and maps Finish or
 * Cancel to an OK or CANCEL result.
 */
public class ReplicaCreateWizardN extends JDialog{
	private static final long serialVersionUID = 1L;
    /**
     * Index of each wizard step as registered with wizardComponents in init(); the order 0 to 3 is
     * the order the user moves through them.
     */
    public static final int PANEL_SOURCE_CONFIG = 0;
    public static final int PANEL_TARGET_IP = 1;
    public static final int PANEL_TARGET_CONFIG = 2;
    public static final int PANEL_CONFIRM = 3;
    /**
     * Mode constants; type selects the dialog title in init(), and the constructor that takes an
     * Element selects edit mode.
     */
    public static final int TYPE_CREATE_REPLICA = 0;
    public static final int TYPE_EDIT_REPLICA = 1;
    /**
     * Job names must be one or more letters, digits, hyphens or underscores, so "daily_bk-1"
     * passes and "daily bk" fails on the space.
     */
    private static final Pattern jobNamePattern = Pattern.compile("[a-zA-Z0-9-_]+");
	/**
	 * Results shared across panels: the source panel sets taskName and SourceZfs, the target panel
	 * sets the remote fields, and the pool panel sets targetZfs; the confirm panel only reads
	 * them.
	 */
	public String taskName,SourceZfs,targetIP,targetUserName, targetPasswd, targetZfs;
	public boolean remoteBackup;
	/**
	 * targetPool and targetZfsName are set when the pool step is accepted, and the confirm panel
	 * displays them.
	 */
	private String targetPool, targetZfsName;
	JWizardComponents wizardComponents;
	private TargetInfo nodeInfo;
	/**
	 * Set only by the Finish action, and read by showDialog() to choose its return value.
	 */
	private boolean pressed_OK = false;
    private Element elTask;
    /**
     * Holds the first Discovery element from the most recent remote pool lookup.
     */
    private Element elDiscovery;
    private int type;
	/**
	 * Pools offered on the pool step, rebuilt each time the target step is accepted; targetPoolArr
	 * is the array form that the pool panel's update() loads into its combo box.
	 */
	private List<String> targetPoolList;
	private String[] targetPoolArr;
	/**
	 * Pool picked on the last visit to the pool step, so the combo box can reselect it when the
	 * user comes back to that step.
	 */
	private String selItem;
	/**
	 * Dataset names found under every pool in the remote lookup, used to reject a target dataset
	 * that already exists on a remote target.
	 */
	private List<String> zfsList;

    public ReplicaCreateWizardN() {
        super();
        wizardComponents = new DefaultJWizardComponents();
        init();
    }
    
	/**
	 * Create mode: the wizard starts empty and works against the given node.
	 */
	public ReplicaCreateWizardN(Frame owner, boolean modal, TargetInfo nodeInfo) {
		super(owner, modal);
        wizardComponents = new DefaultJWizardComponents();
        this.nodeInfo = nodeInfo;
        this.type = TYPE_CREATE_REPLICA;
        init();
	}
	
	/**
	 * Edit mode: keeps the task element and switches the dialog title to the edit title.
	 */
	public ReplicaCreateWizardN(Frame owner, boolean modal, TargetInfo nodeInfo, Element elTask) {
		super(owner, modal);
        wizardComponents = new DefaultJWizardComponents();
        this.nodeInfo = nodeInfo;
        this.elTask = elTask;
        this.type = TYPE_EDIT_REPLICA;
        init();
	}
	/**
	 * Builds the dialog: picks a title from type, registers the four panels under their step
	 * indices, lays out panel area, separator and buttons, and wires Finish and Cancel.
	 */
	private void init(){
		// Applies the current look and feel to the dialog before its children are added.
		SwingUtilities.updateComponentTreeUI(this);
        String title = "";
        switch(this.type) {
        case TYPE_CREATE_REPLICA:
        	title = QCentral.res.getNasString("title_create_replica");
            break;
        case TYPE_EDIT_REPLICA:
        	title = QCentral.res.getNasString("title_edit_replica");
        	break;
        // Any unknown type falls back to the create title.
        default:
        	title = QCentral.res.getNasString("title_create_replica");
        	break;
        }
        this.setTitle(title);
        
        // Each panel builds its own widgets in its constructor, so outer fields such as nodeInfo
        // must be set before init() runs.
        wizardComponents.addWizardPanel(ReplicaCreateWizardN.PANEL_SOURCE_CONFIG, 
        		new SourceConfigPanel(wizardComponents, QCentral.res.getNasString("replica_wizard_step1")));
        wizardComponents.addWizardPanel(ReplicaCreateWizardN.PANEL_TARGET_IP, 
        		new TargetIpWizardPanel(wizardComponents, QCentral.res.getNasString("replica_wizard_step2")));
        wizardComponents.addWizardPanel(ReplicaCreateWizardN.PANEL_TARGET_CONFIG, 
        		new TargetZfsWizardPanel(wizardComponents, QCentral.res.getNasString("replica_wizard_step3")));
        wizardComponents.addWizardPanel(ReplicaCreateWizardN.PANEL_CONFIRM, 
        		new ConfirmWizardPanel(wizardComponents, QCentral.res.getNasString("replica_wizard_step4")));

        // Rows 0 to 2 take about 90%, 1% and 9% of the extra height, which keeps the button row
        // small under the panel area.
        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(wizardComponents.getWizardPanelsContainer(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1),0,0));
        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09
                , GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(4, 0, 5, 0),0,0));

        // Finish marks the result as OK before onOK() runs and the dialog is disposed, so
        // showDialog() sees OK.
        wizardComponents.setFinishAction(new FinishAction(wizardComponents) {
			@Override
			public void performAction() {
			    pressed_OK = true;
			    ReplicaCreateWizardN.this.onOK();
				dispose();
			}
		});
        // Cancel clears the OK flag and disposes, so showDialog() returns CANCEL; closing the
        // window also disposes without setting the flag.
        wizardComponents.setCancelAction(new CancelAction(wizardComponents) {
			@Override
			public void performAction() {
			    pressed_OK = false;
			    dispose();
			}
		});

        // Fixed 450x350, not resizable, centred on screen.
        this.setSize(450,350);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
	}
    
    /**
     * Refreshes the first panel from wizard data, shows the dialog, then maps pressed_OK to
     * OK_OPTION or CANCEL_OPTION. The result only reflects the user's choice when the dialog is
     * modal, because show() then blocks until Finish or Cancel disposes it.
     */
    public int showDialog() {
        // Update visual components with wizard data
    	wizardComponents.updateComponents();
        super.show();
        return pressed_OK ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
    
    private void onOK(){
    	
    }
	
    /**
     * Step 1: asks for a job name and lets the user pick exactly one source dataset from a table
     * of the node's datasets.
     */
    class SourceConfigPanel extends MyWizardPanel{
    	private Element elTask;
        private JTable	table;
        private MyTextField jtfTaskName;
        /**
         * Edit mode here comes only from the three-argument constructor and fills the name field
         * from the task's Name attribute.
         */
        private int type = TYPE_CREATE_REPLICA;
        
        
		public SourceConfigPanel(JWizardComponents wizardComponents, String title) {
			super(wizardComponents);
			init(title, createContainPanel());
		}
		
		public SourceConfigPanel(JWizardComponents wizardComponents, String title, Element elTask) {
			super(wizardComponents);
			this.type = TYPE_EDIT_REPLICA;
			this.elTask = elTask;
			init(title, createContainPanel());
		}
		
		/**
		 * Builds the dataset table from nodeInfo, sets column widths and multi-line headers, then
		 * lays out the name field, prompt and scrolled table.
		 */
		private JPanel createContainPanel(){
			JPanel panel = new JPanel(new GridBagLayout());
			ZfsTableModel model = new ZfsTableModel();
			model.updateDataTable(nodeInfo);
			table =new JTable(model);
			table.getTableHeader().setReorderingAllowed(false);
			table.setDefaultRenderer(Object.class, new tableRenderer());
			// Single selection lets next() require exactly one selected row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Grid lines are drawn in gray on every platform except Windows.
			if(!QCentral.isWINDOWS){
				table.setShowGrid(true);				
				table.setGridColor(Color.GRAY);
				table.setShowVerticalLines(true);
			}
			// Applies the model's width for each column; columnWidth has one entry for each of the
			// five columns.
			int columnCnt= table.getColumnModel().getColumnCount();
			TableColumn column= null;
			for (int i = 0; i <columnCnt; i++){
				column = table.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
			}
			
			// One header renderer is shared by all columns; each header value is a String array
			// from tableHeaders.
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
			headerRenderer.setBackground(Color.DARK_GRAY);
			headerRenderer.setForeground(java.awt.Color.WHITE);
			headerRenderer.setFont(new java.awt.Font("Dialog", 1, 12));
			for (int i = 0; i < columnCnt; i++) {
				column = table.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
				column.setHeaderValue(model.tableHeaders[i]);
			}
			JScrollPane scrollPane = new JScrollPane(table);
			
			panel.add(new JLabel(QCentral.res.getNasLabelString("task_name")), new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 5), 0, 0));
			panel.add(jtfTaskName = new MyTextField(64), new GridBagConstraints(1, 0, 1, 1, 0.9, 0.1
                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
			panel.add(new JLabel(QCentral.res.getNasLabelString("info_select_zfs")), new GridBagConstraints(0, 1, 2, 1, 1, 0.1
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 20), 0, 0));
			panel.add(scrollPane,new GridBagConstraints(0, 2, 2, 3, 1, 0.8
                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 50, 10, 20), 0, 0));
			if(type == TYPE_EDIT_REPLICA){
				jtfTaskName.setText(elTask.getAttribute("Name"));
			}
			return panel;
		}

		@Override
		public void update() {
			
		}
		
		@Override
		public void next(){
			int[] selection = table.getSelectedRows();
			taskName = jtfTaskName.getText();
			if (taskName.length() == 0) {
				JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("task_name_empty"),"Error", JOptionPane.ERROR_MESSAGE);
			} 
			else if (nodeInfo.isReplicaJobNameExist(taskName)) {
				jtfTaskName.requestFocus();
				JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("name_exist"),"Error", JOptionPane.ERROR_MESSAGE);
            }
			else if (!isValidJobName(taskName)) {
				jtfTaskName.requestFocus();
				String message = QCentral.res.getNasString("job_name_illegal");
				JOptionPane.showMessageDialog(this ,message,"Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (selection.length == 1) {
				// Maps the view row to the model row so the right element is read even if the view
				// order differs from the model's.
				int row = table.convertRowIndexToModel(selection[0]);
				ZfsTableModel model = (ZfsTableModel) table.getModel();
				// Each row carries its source Element as a user object, which addRowEx stored in
				// updateDataTable.
				Element el = (Element)model.getRowUserObject(row);
				SourceZfs = el.getAttribute("Name");
				super.next();
			} 
			else {
				JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("info_select_zfs")+ ".","Error", JOptionPane.ERROR_MESSAGE);
			}
			
		}
		
        private boolean isValidJobName(String name) {
        	Matcher m = jobNamePattern.matcher(name);
            return m.matches();
        }
		
		/**
		 * Table model with five columns (radio button, name, type, used, avail), whose rows are
		 * filled from the node's dataset elements.
		 */
		class ZfsTableModel extends MyTableModel{
	        public static final int COL_RADIO_BUTTON = 0;
	        public static final int COL_NAME = 1;
	        public static final int COL_TYPE = 2;
	        private final int[] columnWidth = {30, 90, 50, 50, 50};
	        private final Object[] tableHeaders ={
	                                 new String[]{""}
	                                ,new String[]{QCentral.res.getNasString("Name")}
	                                ,new String[]{QCentral.res.getNasString("Type")}
	                                ,new String[]{QCentral.res.getNasString("Used_GB")}
	                                ,new String[]{QCentral.res.getNasString("Free_GB")}
	        };	                
	        private final String[] columnNames ={"RadioButton", "Name", "Type",  "Used",  "Avail"};
	        /**
	         * Attribute names read from each element for columns 1 to 4; column 0 holds a radio
	         * button instead of an attribute.
	         */
	        private final String[] columnTags  ={"RadioButton", "Name", "Type",  "Used",  "Avail"};
	        
			public ZfsTableModel() {
				setColumn(columnNames);
			}
			
			@SuppressWarnings({"unchecked"})
			public void updateDataTable(TargetInfo nodeInfo){
		        // Clearing first means calling this again does not duplicate rows.
		        deleteAllRows();
				List<Element> elZfs = nodeInfo.getZfsElements();
				for(Element el: elZfs){
					if(nodeInfo.isZfsReplicaJobExist(el.getAttribute("Name"))){
						continue;
					} else {
						if(el.getAttribute("Type").equals("filesystem")|| el.getAttribute("Type").equals("volume")){
							Vector newRow = new Vector();
							for(int i = 0; i < columnTags.length; i++){
								String text = "";
								if(i == COL_RADIO_BUTTON){
									// Every row holds its own radio button object, which the
									// renderer returns as the cell component.
									JRadioButton btn = new JRadioButton();
									btn.setHorizontalAlignment(SwingConstants.CENTER);
									newRow.addElement(btn);
								}
								else{
									text = el.getAttribute(columnTags[i]);
									newRow.addElement(text);
								}
							}
							addRowEx(newRow, el);
						}
						else{
							continue;						
						}
					}
				}
		        // Listeners are notified once, after all rows are added.
		        fireTableChanged(null);
			}
	            
		}
		
	    /**
	     * Cell renderer: shows the row's radio button in column 0 and text in the others, with
	     * selection colours and alignment chosen by column.
	     */
	    public class tableRenderer extends JLabel implements TableCellRenderer{
	    	private JRadioButton button;
	    	
	        public tableRenderer(){
	            setOpaque(true);
	        }
	        
	        @Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int col){
	        	// A null value or table returns the label unchanged.
	        	if((value == null) || (table == null))
	                return this;  
	        	ZfsTableModel model = (ZfsTableModel)table.getModel();
	        	if(col == ZfsTableModel.COL_RADIO_BUTTON){
	        		// The radio button stored in the model is itself the rendered cell, and its
	        		// checked state follows row selection, so selecting a row appears to tick its
	        		// button.
	        		button = (JRadioButton)value;
	        		button.setSelected(isSelected);
	        		return (Component)value;
	        	}
	    	    Color cellForeground = null;
	    	    Color cellBackground = null; 
	    	    if(isSelected) 
	    		{
	    	    	cellForeground = table.getSelectionForeground();
	    	    	cellBackground = table.getSelectionBackground(); 
	    		}
	    	    else 
	    		{ 
	    		    cellForeground = table.getForeground();
	    		    cellBackground = table.getBackground(); 
	    		} 
	    	    super.setForeground(cellForeground); 
	    	    super.setBackground(cellBackground); 
	    	    this.setIcon(null);

	            if(value != null){
			        String text = value.toString();
			            switch(col){
			            case ZfsTableModel.COL_NAME:
			            	this.setText(" "+text);
			                this.setHorizontalAlignment(SwingConstants.LEFT);
			            	break;
	                    case ZfsTableModel.COL_TYPE:
	                    	this.setText(" "+text);
	                        this.setHorizontalAlignment(SwingConstants.LEFT);
	                    	break;
			            // Columns 3 and 4 (Used and Avail) are right-aligned; "0" or an empty
			            // value is shown as it is, and any other value is passed to
			            // Utils.convertMB2GB with 2 before display.
			            case ZfsTableModel.COL_RADIO_BUTTON + 3:
			            case ZfsTableModel.COL_RADIO_BUTTON + 4:
			            	if(text.equals("0") || text.length()<=0){
			                    this.setText(text + " ");				                
			                }else{
				            	String strSizeGB = Utils.convertMB2GB(text, 2);					                
			                    this.setText(strSizeGB + " ");				                
			                }
			            	this.setHorizontalAlignment(SwingConstants.RIGHT);
			            	break;
				            
	                    default:
	                    	this.setText(" "+text);
	                        this.setHorizontalAlignment(SwingConstants.LEFT);
	                    	break;
			            }
	            }	            
		        if (isSelected) { 
		            this.setBackground(table.getSelectionBackground()); 
		        } else { 
		            this.setBackground(table.getBackground()); 
		        }	
	            setFont(null);
	            setForeground(null);	        	
	        	return this;
	        }
	    }	
	}
    
    /**
     * Step 2: chooses between a local target and a remote target given by IP, user name and
     * password, then loads the pools that the pool step will offer.
     */
    class TargetIpWizardPanel extends MyWizardPanel{
		private MyTextField jtfTargetIP, jtfTargetUserName;
	    private JPasswordField jtfTargetPasswd;
        private JRadioButton jrbLocal, jrbRemote;
    	/**
    	 * Holds the remote IP, user and password fields so the radio listeners can enable or
    	 * disable them as a group.
    	 */
    	final  JPanel remotePanel = new JPanel(new GridBagLayout());
        
		public TargetIpWizardPanel(JWizardComponents wizardComponents, String title) {
			super(wizardComponents);
			init(title, createContainPanel());
		}
	
		private JPanel createContainPanel(){
			JPanel containPanel = new JPanel(new BorderLayout());
			JPanel panel = new JPanel(new GridBagLayout());

			this.remotePanel.add(new JLabel(QCentral.res.getNasLabelString("TargetIP")), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 5), 0, 0));
			this.remotePanel.add(jtfTargetIP = new MyTextField(15), new GridBagConstraints(1, 0, 0, 1, 0.5, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
	
			this.remotePanel.add(new JLabel(QCentral.res.getNasLabelString("user_name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 5), 0, 0));
			this.remotePanel.add(jtfTargetUserName = new MyTextField(32), new GridBagConstraints(1, 1, 0, 1, 0.5, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
	
			this.remotePanel.add(new JLabel(QCentral.res.getNasLabelString("Password")), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 5), 0, 0));
			this.remotePanel.add(jtfTargetPasswd = new JPasswordField(64), new GridBagConstraints(1, 2, 0, 1, 0.5, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
	
			panel.add(jrbLocal = new JRadioButton(QCentral.res.getNasString("Local")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 20), 0, 0));
			panel.add(jrbRemote = new JRadioButton(QCentral.res.getNasString("Remote")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 20), 0, 0));
			panel.add(this.remotePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 10, 20), 0, 0));
	
			ButtonGroup btgOpt = new ButtonGroup();
			btgOpt.add(jrbLocal);
			btgOpt.add(jrbRemote);      
			jrbLocal.setFocusPainted(false);
			jrbRemote.setFocusPainted(false);
	        // Remote is selected by default, so the remote fields start enabled.
	        jrbRemote.setSelected(true);
	        // Each listener sets every child of remotePanel enabled only while Remote is chosen;
	        // both listeners give the same result because the two buttons are in one group.
	        jrbLocal.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				Component[] comp = remotePanel.getComponents();
				for (int i=0; i<comp.length; i++){
					comp[i].setEnabled( ! jrbLocal.isSelected());
				}
			}});
	        jrbRemote.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				Component[] comp = remotePanel.getComponents();
				for (int i=0; i<comp.length; i++)
					comp[i].setEnabled(jrbRemote.isSelected());
		        }});

		    containPanel.add(panel,BorderLayout.NORTH);
			return containPanel;
	    }
		
        @SuppressWarnings({"unchecked"})
		@Override
        public void next() {
        	String errMsg = null;
            if(jrbRemote.isSelected()){
                remoteBackup = true;
				if( jtfTargetIP.getText().length()==0){
					errMsg = QCentral.res.getNasString("ip_empty");  
                	jtfTargetIP.requestFocus();
				}
				else {
                	targetIP = jtfTargetIP.getText();
    	            // The entered IP is kept in targetIP before validation, and the user name and
    	            // password are read only after the IP is accepted.
    	            if (!NetUtils.validateIPAddress(targetIP)) { 
    	            	errMsg = QCentral.res.getNasString("ip_ng"); 
                    	jtfTargetIP.requestFocus();
    	             } else {
                        targetUserName = jtfTargetUserName.getText();
                        targetPasswd = jtfTargetPasswd.getText();
 	                    if( jtfTargetUserName.getText().length()==0){
 	            			errMsg = QCentral.res.getNasString("Username_empty");  
 	                    	jtfTargetUserName.requestFocus();	                    	
	                    }
 	                    
 	                }
                     // A target IP equal to the node's own IP turns the job local (remoteBackup
                     // false), which makes the pool step check names against the node's own
                     // datasets; discovery still runs through the remote call below.
                     if(targetIP.equals(nodeInfo.getIP())){
  	                	remoteBackup = false;
  	                }  	                
                }
				if(errMsg != null)
					JOptionPane.showMessageDialog(this ,errMsg,"Error", JOptionPane.ERROR_MESSAGE);
				else {
					try {
						// drop pools left over from an earlier local or remote lookup
						targetPoolArr = null;
						Document doc;
						// Asks the node, at its IP and with its login, to discover the pools on
						// the target using the entered target credentials.
						doc = QCentral.m_nasServer.service.discoveryRemotePool( nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), targetIP, targetUserName, targetPasswd);
			            NodeList nl = doc.getElementsByTagName("Discovery");
			            if(nl != null && nl.getLength()>0){
							zfsList = new ArrayList<String>(); 
							zfsList.clear();
			            	elDiscovery = (Element)nl.item(0);
				            // For every POOL under the first Discovery element, its name goes to
				            // targetPoolList and the names of its ZFS children go to zfsList. For
				            // example, pools tank and backup holding tank/a and backup/b give
				            // pools [tank, backup] and zfsList [tank/a, backup/b].
				            NodeList nlPool = elDiscovery.getElementsByTagName("POOL");
				            if(nlPool != null && nlPool.getLength()>0){
				            	targetPoolList= new ArrayList<String>();	
				            	for(int i = 0; i < nlPool.getLength(); i++){
				            		Element elPool = (Element)nlPool.item(i);
				            		targetPoolList.add(elPool.getAttribute("Name"));
						            NodeList nlZfs = elPool.getElementsByTagName("ZFS");
						            if(nlZfs != null && nlZfs.getLength()>0){
						            	for(int j = 0; j<nlZfs.getLength(); j++ ){
						            		Element elZfs = (Element)nlZfs.item(j);
						            		zfsList.add(elZfs.getAttribute("Name"));
						            	}
						            }
				            	}
				            	targetPoolArr = targetPoolList.toArray(new String[targetPoolList.size()]);
				            }
			            }
			            // A reply with no Discovery or no POOL leaves targetPoolArr null, so the
			            // wizard stays here with the no-pool message.
			            if(targetPoolArr != null && targetPoolArr.length>0)
			            	super.next();
			            else JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("no_target_pool"), QCentral.res.getNasString("evt_err"),JOptionPane.ERROR_MESSAGE);

					} catch (QResponseException ex) {
						JOptionPane.showMessageDialog(this, QCentral.res.getNasString("discovery_remote_pool_ng"), QCentral.res.getNasString("evt_err"),JOptionPane.ERROR_MESSAGE);
					}

				}      
            }
            else{
                remoteBackup = false;
                targetIP ="";
                targetUserName = "";
                targetPasswd = "";
            	// Local target: every pool element of the node becomes a choice, and an empty list
            	// blocks moving on.
            	List<Element> elPool = nodeInfo.getPoolElements();
            	targetPoolList= new ArrayList<String>();	
            	for(Element el :elPool){
            		targetPoolList.add(el.getAttribute("Name"));	
            	}
            	targetPoolArr = targetPoolList.toArray(new String[targetPoolList.size()]);
	            if(targetPoolArr != null && targetPoolArr.length>0)
	            	super.next();
	            else JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("no_target_pool"), QCentral.res.getNasString("evt_err"),JOptionPane.ERROR_MESSAGE);
            }
        }
	}
    
    /**
     * Step 3: picks a target pool from the list built in step 2 and a dataset name, which together
     * form targetZfs.
     */
    class TargetZfsWizardPanel extends MyWizardPanel {
         private JComboBox jcbTargetPool;
         private MyTextField jtfTargetZfsName;

         public TargetZfsWizardPanel(JWizardComponents wizardComponents, String title) {
 			super(wizardComponents);
 			init(title, createContainPanel());
 			// Runs after init(), and clears the remembered pool on the outer dialog when the panel
 			// is built.
 			selItem = null;
 		}
 
 		private JPanel createContainPanel(){
 			JPanel containPanel = new JPanel(new BorderLayout());
 			JPanel panel = new JPanel(new GridBagLayout());
 			JLabel jlblTargetPool, jlblTargetZfsName;

 			panel.add(jlblTargetPool = new JLabel(QCentral.res.getNasLabelString("TargetPool")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 5), 0, 0));
 			panel.add(jcbTargetPool = new JComboBox(), new GridBagConstraints(1, 0, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
 			panel.add(jlblTargetZfsName = new JLabel(QCentral.res.getNasLabelString("ZfsName")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 5), 0, 0));
 			panel.add(jtfTargetZfsName = new MyTextField(128), new GridBagConstraints(1, 1, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 20), 0, 0));
 			containPanel.add(panel,BorderLayout.NORTH);
 			return containPanel;
 		}

        /**
         * Refills the combo box from targetPoolArr and reselects selItem if it is still in the
         * list. It then suggests the second path segment of the source as the name: "tank/data"
         * gives "data", and "tank/a/b" gives "a". A source with no slash, or one that starts with
         * a slash, leaves the field as it was.
         */
        @Override
        public void update() {
        	if(targetPoolArr != null && targetPoolArr.length>0){
        		jcbTargetPool.removeAllItems();
	            for(String  str : targetPoolArr ){
	            	jcbTargetPool.addItem(str);
	            }
        		if(selItem != null && jcbTargetPool.getItemCount()>0)
         			for(int i = 0; i< jcbTargetPool.getItemCount();i++)
         				if(selItem.equals((String) jcbTargetPool.getItemAt(i)))
         					jcbTargetPool.setSelectedIndex(i);
        	}
        	if(SourceZfs.indexOf('/')>0)
        	{
	        	// The pattern "/+" treats runs of slashes as one, so "tank//data" still gives
	        	// "data".
	        	String[] text = SourceZfs.split("/+");
	        	jtfTargetZfsName.setText(text[1]);
        	}

        }
		@Override
        public void next() {
			// The choice is remembered before validation, so it is kept even if this attempt is
			// rejected.
			selItem = (String) jcbTargetPool.getSelectedItem();
			if (jtfTargetZfsName.getText().length() == 0) {
				JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("ZfsName_empty"),"Error", JOptionPane.ERROR_MESSAGE);
				jtfTargetZfsName.requestFocus();
			} else {
				targetZfsName = jtfTargetZfsName.getText();
				targetPool=  (String) jcbTargetPool.getSelectedItem();
				// Full target path, for example pool "tank2" and name "data" give "tank2/data".
				targetZfs = targetPool+"/"+targetZfsName;				
	             // A local target is checked against the node's own datasets and a remote one
	             // against zfsList from discovery; after that the name itself must pass
	             // QVolumeManager.isValidFolderName.
	             if( (!remoteBackup && zfsExist(targetZfs)) || (remoteBackup && zfsList.contains(targetZfs) )){
	                	jtfTargetZfsName.requestFocus();
	    				JOptionPane.showMessageDialog(this ,QCentral.res.getNasString("name_exist"),"Error", JOptionPane.ERROR_MESSAGE);
	                }
	                else if (!QVolumeManager.isValidFolderName(targetZfsName)) {
	                	jtfTargetZfsName.requestFocus();
	                	String message = "ZFS name " + QCentral.res.getNasString("invalid_char2");
	                	JOptionPane.showMessageDialog(this, message,"Error", JOptionPane.ERROR_MESSAGE);
	                } else {
	                	super.next();
	                }
				
			}
		}
		/**
		 * Linear search of the node's dataset elements for an exact Name match.
		 */
		private boolean zfsExist(String zfs) {
			List<Element> elZfs = nodeInfo.getZfsElements();
			for (Element el: elZfs){
				if(zfs.equals(el.getAttribute("Name")))
					return true;
			}
			return false;
	    }

    }
    
    /**
     * Step 4: read-only summary of the collected settings before Finish.
     */
    class ConfirmWizardPanel extends MyWizardPanel{
    	MyTextField jtfTaskName,jtfSourceZfs, jtfTargetIP, jtfTargetPool, jtfTargetZfsName ;
    	JLabel jlblTaskType;
        public ConfirmWizardPanel(JWizardComponents wizardComponents, String title) {
			super(wizardComponents);
			init(title, createContainPanel());
		}

    	private JPanel createContainPanel(){
			JPanel containPanel = new JPanel(new GridBagLayout());
			JPanel sourcePanel = new JPanel(new GridBagLayout());
			JPanel targetPanel = new JPanel(new GridBagLayout());
	    	
	        sourcePanel.add(new JLabel(QCentral.res.getNasLabelString("task_name")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 5), 0, 0));
	        sourcePanel.add(jtfTaskName = new MyTextField(64), new GridBagConstraints(1, 0, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 5, 20), 0, 0));
	        sourcePanel.add(new JLabel(QCentral.res.getNasLabelString("source_zfs")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 5), 0, 0));
	        sourcePanel.add(jtfSourceZfs = new MyTextField(128), new GridBagConstraints(1, 1, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 10, 20), 0, 0));

	        Border border = BorderFactory.createEtchedBorder();
	        TitledBorder sourceTitle = BorderFactory.createTitledBorder(border,QCentral.res.getNasString("Source"));
	        sourcePanel.setBorder(sourceTitle);

	        targetPanel.add(new JLabel(QCentral.res.getNasLabelString("target")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 5), 0, 0));
			targetPanel.add(jtfTargetIP = new MyTextField(15), new GridBagConstraints(1, 0, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 20), 0, 0));
	        targetPanel.add(new JLabel(QCentral.res.getNasLabelString("TargetPool")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
	        targetPanel.add(jtfTargetPool = new MyTextField(128), new GridBagConstraints(1, 1, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 20), 0, 0));
	        targetPanel.add(new JLabel(QCentral.res.getNasLabelString("ZfsName")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 5), 0, 0));
	        targetPanel.add(jtfTargetZfsName = new MyTextField(128), new GridBagConstraints(1, 2, 0, 1, 0.5, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 20), 0, 0));
	        Border border1 = BorderFactory.createEtchedBorder();
	        TitledBorder targetTitle = BorderFactory.createTitledBorder(border1,QCentral.res.getNasString("target"));
	        targetPanel.setBorder(targetTitle);
	        
			// Top row shows whether the job is local or remote, followed by titled source and
			// target boxes.
			containPanel.add(jlblTaskType = new JLabel(),new GridBagConstraints(0, 0, 0, 1, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));
	        containPanel.add(sourcePanel,new GridBagConstraints(0, 1, 0, 1, 1.0, 0.39, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,10,10,10), 0, 0));
	        containPanel.add(targetPanel,new GridBagConstraints(0, 2, 0, 1, 1.0, 0.6, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,10,10,10), 0, 0));
		    // Every summary field is read-only; the values are changed only by going back to
		    // earlier steps.
		    jtfTaskName.setEditable(false);
		    jtfSourceZfs.setEditable(false);
		    jtfTargetIP.setEditable(false);
		    jtfTargetPool.setEditable(false);
		    jtfTargetZfsName.setEditable(false);
		    return containPanel;	
    	}
    	
        @Override
        public void update(){
        	jtfTaskName.setText(taskName);
        	jtfSourceZfs.setText(SourceZfs);        	
        	if (remoteBackup){
            	jlblTaskType.setText(QCentral.res.getNasString("remote_task"));        		
        		jtfTargetIP.setText(targetIP);        		
        	}else{
            	jlblTaskType.setText(QCentral.res.getNasString("local_task"));        
        		jtfTargetIP.setText(QCentral.res.getNasString("Local"));        		
        	}
        	jtfTargetPool.setText(targetPool);
        	jtfTargetZfsName.setText(targetZfsName);
        }    	   	    	
    }

    
}
