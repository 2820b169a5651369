/*
 * Shows a dialog that lists free physical disks from a TargetInfo, each row with a tick box, and
 * returns the ID attribute of each ticked disk in pdIdArr. The type given to a constructor picks
 * the title and the row filter in PdTableModel.updateDataTable: spare mode keeps disks at least as
 * large as the pool's minimum, and the other modes keep SSDs. Ticking a box fires the model
 * listener, which re-runs updateSelectionStatus to enable or disable OK. OK runs onOK before
 * dispose, and showDialog reports which button closed the dialog. pdIdArr and mirror are filled
 * only on the OK path, so they hold results only after showDialog returns 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

/**
 * Implements ListSelectionListener only to receive row-selection events, and its handler
 * valueChanged does nothing; OK is enabled or disabled by the table model listener instead.
 */
public class SelectPdDialog extends JDialog implements ListSelectionListener{	
	private static final long serialVersionUID = 1L;		
	protected static Border border = new EmptyBorder(1,2,1,2);
	
	public static final int TYPE_ADD_SPARE = 0;
	public static final int TYPE_ADD_CACHE = 1;
	public static final int TYPE_ADD_INTENTLOG = 2;
 
	/**
	 * Filled by onOK with the ID attribute of each ticked row, in table row order; it stays null
	 * if the dialog is cancelled or closed from the window frame.
	 */
	public String []pdIdArr;
	/**
	 * Set to true by onOK only when the RAID combo is at index 1; that combo is visible only in
	 * intent-log mode, so other modes leave this false.
	 */
	public boolean mirror = false;
	
	private TargetInfo nodeInfo;
	private JTable tableView;
	private JComboBox jcbRaidType;
	/**
	 * Index 1 is the level that needs at least two ticked disks in updateSelectionStatus and sets
	 * mirror in onOK.
	 */
	private String[] raidArr = new String[] {"RAID 0", "RAID 1"};
	
	/**
	 * Created with the instance rather than in createButtonPanel, so updateSelectionStatus can
	 * always reach it; createButtonPanel starts it disabled.
	 */
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel;
	
	/**
	 * Set only by the OK handler; showDialog maps it to its return code.
	 */
	private boolean pressed_OK = false;
	private int type;
	private int pdCnt = 1;

	private Element element;
	
	public SelectPdDialog(Frame owner, boolean modal, TargetInfo nodeInfo) {
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		type = TYPE_ADD_SPARE;	

		init();
	}
	
	
	public SelectPdDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type) {
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		this.type = type;	

		init();
	}
	
	/**
	 * The only constructor that sets element; spare mode reads the pool name from its Name
	 * attribute in createContainPanel.
	 */
	public SelectPdDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type, Element element) {
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		this.type = type;	
		this.element = element;

		init();
	}
	
	public SelectPdDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type, int pdCnt) {
		super(owner, modal);

		this.nodeInfo = nodeInfo;
		this.type = type;
		this.pdCnt = pdCnt;

		init();
	}
	
	/**
	 * Sets the title from type, then stacks the list panel, a separator and the button panel in a
	 * three-row GridBagLayout; the vertical weights 0.9, 0.01 and 0.09 give nearly all spare
	 * height to the list.
	 */
	private void init(){
		SwingUtilities.updateComponentTreeUI(this);
		
		// A type other than the three constants sets no title.
		if (type == TYPE_ADD_SPARE) {
			this.setTitle(QCentral.res.getNasString("title_add_spare"));
		} else {
			if (type == TYPE_ADD_CACHE) {
				this.setTitle(QCentral.res.getNasString("title_add_cache"));
			} else if (type == TYPE_ADD_INTENTLOG) {
				this.setTitle(QCentral.res.getNasString("title_add_intentlog"));
			} 
		}
		
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add (createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
		getContentPane().add (new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0)); 
		getContentPane().add (createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		

		// The fixed size is set before centering, so centering uses the final 650 by 300 bounds.
		setSize(650, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);		
	}
	
	/**
	 * Stacks the help text, the RAID-level row and the scrollable disk table, and wires the
	 * listeners that keep OK in step with the ticks.
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText( QCentral.res.getNasLabelString("select_pd") );
		
		//create RaidPanel
		JPanel raidPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel( QCentral.res.getNasLabelString("raid_level"), raidPanel);
		formUtility.addLastField( jcbRaidType = new JComboBox(raidArr), raidPanel);
		
		//new PdTable 	
		PdTableModel model = new PdTableModel();
		// Type and pool name are set before updateDataTable because it reads both to filter rows.
		model.setType(type);	
		if(type == TYPE_ADD_SPARE) {
			model.setPoolName(element.getAttribute("Name"));
		}
		model.updateDataTable(nodeInfo);		
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);			
		tableView.getTableHeader().setReorderingAllowed(false);
		// Registered for Object.class; it formats the size column and aligns text by
		// rightAlignment.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths from columnWidth are kept as set.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				
		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);	
			tableView.setShowVerticalLines(true);	
		} 
		// Added after the first fill, so loading rows does not run updateSelectionStatus; OK first
		// changes when a box is ticked or the RAID level changes.
		model.addTableModelListener(tableModelListener);
		
		// Switching the RAID level re-checks the tick count, since RAID 1 needs two disks.
		jcbRaidType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateSelectionStatus();
			}
		});
		
		
		//set column widths
		int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;		
		// Widths are looked up by column position, so columnWidth needs one entry per model
		// column, seven here.
		for (int i = 0; i < columnCnt; i++){
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);			
		}
		
		//Set header to multiline
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, JLabel.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new java.awt.Font("Dialog", 1, 12));
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		JScrollPane scrollpane = new JScrollPane(tableView);

		containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));
		containPanel.add(raidPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		containPanel.add(scrollpane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));
		
		// The RAID choice is shown only in intent-log mode; in other modes the combo stays hidden
		// at index 0.
		if (type == this.TYPE_ADD_INTENTLOG ) {
			raidPanel.setVisible(true);
		} else {
			raidPanel.setVisible(false);
		}
		
		// Selecting row 0 only highlights it and does not tick its box, so OK stays disabled. With
		// no rows, an information box appears from the constructor and the empty dialog still
		// opens afterwards.
		if (model.getRowCount()!=0) {
			tableView.setRowSelectionInterval(0, 0);
		} else {
			JOptionPane.showMessageDialog(null, "There is no available PD.", QCentral.res.getNasString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
		}

		return containPanel;
	}
	
	/**
	 * Fires on every model change, including a tick edit in column 0, and recounts the ticks.
	 */
	TableModelListener tableModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			updateSelectionStatus();
		}
	};

	/**
	 * Counts ticked rows and enables OK only when at least one is ticked and, for RAID 1 (combo
	 * index 1), at least two. Example: RAID 1 with one tick gives selCnt 1 < 2, so OK stays off; a
	 * second tick enables it. The row count comes from the view and the values from the model;
	 * they line up because no sorter or filter is set.
	 */
	private void updateSelectionStatus() {

		PdTableModel model = (PdTableModel)tableView.getModel();
		int selCnt = 0;
		int rowCnt = tableView.getRowCount();

		for(int row = 0; row < rowCnt; row++) {
			Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
			if (isChecked) selCnt++;
		}
		
		if ( (jcbRaidType.getSelectedIndex() == 1 && selCnt < 2) || selCnt == 0) {
			btnOK.setEnabled(false);
		} else {
			btnOK.setEnabled(true);
		}	
	}

	public void valueChanged(ListSelectionEvent e) {
	}
	 
	/**
	 * Casts each ticked row's user object to Element and collects its ID attribute into pdIdArr,
	 * then sets mirror for RAID 1. With RAID 0 in intent-log mode it only warns, and the result is
	 * kept because the OK handler disposes afterwards regardless.
	 */
	private void onOK() {
		PdTableModel model = (PdTableModel)tableView.getModel();

        List<String> pdIdList = new ArrayList<String>();
		
		int rowCnt = tableView.getRowCount();
		for(int row = 0; row < rowCnt; row++) {
			Boolean isChecked = (Boolean) model.getValueAt(row, PdTableModel.COL_CHECKBOX);
			if (isChecked) {
				Element elPd = (Element)model.getRowUserObject(row);

				String pdId = elPd.getAttribute("ID");

				pdIdList.add(pdId);
			} 
		}

		pdIdArr = pdIdList.toArray(new String[pdIdList.size()]);
			
	  //For RAID 1 for write cache
		if (jcbRaidType.getSelectedIndex() == 1) {
			mirror = true;
		} else {
			if (type == this.TYPE_ADD_INTENTLOG) {
				// The warning is modal to this dialog and cannot undo the OK; dispose follows once
				// it is closed.
				JOptionPane.showMessageDialog(this, "WARNING! Using RAID 0 for write cache may increase the risk of data loss.",
					QCentral.res.getNasString("evt_warn"), JOptionPane.WARNING_MESSAGE ); 
			}
	  }		
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel( new GridBagLayout() );
		
		btnOK.setMnemonic('O');
		btnOK.setFocusPainted(false);
		// Sets pressed_OK before onOK and dispose, so showDialog sees it when the modal show
		// returns.
		btnOK.addActionListener(new ActionListener(){				 
			 public void actionPerformed(ActionEvent e){
				 pressed_OK = true;
				 onOK();
				 dispose();
			 }
		 }) ;		
		 // Starts disabled; updateSelectionStatus enables it once enough boxes are ticked.
		 btnOK.setEnabled(false);				 
		 
		 btnCancel = new JButton("Cancel");
		 btnCancel.setMnemonic( 'C' );
		 btnCancel.setFocusPainted(false);		
		 btnCancel.addActionListener(new ActionListener(){				 
			 public void actionPerformed(ActionEvent e){
				 pressed_OK = false;
				 dispose();
			 }
		}) ;

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0,0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0,0));	 
		
		return panel;
	}
	
	
	/**
	 * For a modal dialog, show blocks until OK or Cancel disposes it. It then returns 0 for OK and
	 * 2 otherwise; closing from the window frame also gives 2 because pressed_OK stays false.
	 */
	public int showDialog(){		
		show();		
		 
		if (pressed_OK) {
			return 0;
		}
		
		return 2;
	}	 

	/**
	 * Holds one row per eligible disk, with a Boolean tick in column 0 and attribute text in the
	 * other columns; the per-column arrays below are indexed by the COL_ constants.
	 */
	class PdTableModel extends MyTableModel
	{
		public static final int COL_CHECKBOX 	= 0;
		public static final int COL_ENC 	 	= 1;
		public static final int COL_SLOT 		= 2;
		public static final int COL_SIZE 		= 3;
		public static final int COL_VENDOR 		= 4;
		public static final int COL_SERIAL 		= 5;
		public static final int COL_TYPE 		= 6;
		
		/**
		 * Copy of the dialog's mode, set through setType before filling.
		 */
		private int type = TYPE_ADD_SPARE;
		private String poolName="";
		
		private final int[] columnWidth     = {30, 80, 50, 80, 90, 181, 100};	
		private final Object[][] tableHeaders = {
				{""},{"Enclosure"},{"Slot"},{"Size (GB)"}, {"Vendor"},{"Serial"},{"Type"}
				};
		private final String[] columnNames   = {"CheckBox", "Enclosure", "Slot", "Size(GB)", "Vendor", "Serial", "Type"};
		/**
		 * Attribute names read from each disk Element for each column; entry 0 is not read,
		 * because column 0 is filled with FALSE.
		 */
		private final String[] columnTags    = {"CheckBox", "EncID", "Slot", "Size", "Vendor", "Serial", "Type"};
		private final boolean[] valueNeedXlts = {false, false, false, false, false, false, false};
		/**
		 * Slot and Size are right-aligned by the renderer.
		 */
		private final boolean[] rightAlignment = {false,false,true,true,false,false, false};


		public PdTableModel()
		{
			super();
			setColumn(columnNames);
		}
		
		/**
		 * Only the tick column is editable, so a user edit can change nothing but the selection
		 * count.
		 */
		public boolean isCellEditable(int row, int col){
			if (col == 0) {
				return true;
			} else {
				return false;
			}		
		}
		
		/**
		 * Rebuilds all rows from nodeInfo.getPdCollection and keeps only disks whose Usage is
		 * FreeDisk. Spare mode also needs a Size no smaller than the pool's minimum, and the other
		 * modes need SSD equal to Yes. Each kept Element is passed to addRowEx along with its row.
		 * Example: with a pool minimum of 1000, a free disk of Size 800 is skipped.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {					
			deleteAllRows();
			
			Collection c = nodeInfo.getPdCollection();
			Iterator itr = c.iterator();			

			while (itr.hasNext())
			{
				Element el = (Element)itr.next();				
				
				boolean freePD = el.getAttribute("Usage").equals("FreeDisk");
				if (freePD == false) continue;
				if (type == TYPE_ADD_SPARE) {
					// Disks without a Size are skipped before parsing; non-numeric text would make
					// parseInt throw NumberFormatException.
					if (el.getAttribute("Size").length() <= 0) continue;
					int pdSize = Integer.parseInt(el.getAttribute("Size"));
					if( pdSize < nodeInfo.getMinimumPdSizeByPool(poolName) ) continue;
				} else {
					boolean isSSD = el.getAttribute("SSD").equals("Yes");
					if (isSSD == false) continue;					
				}			
				
				Vector newRow = new Vector();
			
				for (int i=0; i< columnTags.length; i++) {
					// Column 1 replaces the numeric EncID with the text from
					// TargetInfo.getEncShortName; an empty EncID stays empty.
					if( i== 0 ) {
						newRow.addElement(Boolean.FALSE);
					} else if(i == 1) {					
						String text = el.getAttribute(columnTags[i]);	
						if (text.length() != 0) {
							int encId = Integer.parseInt(text);
							text = TargetInfo.getEncShortName(encId);
						}
						newRow.addElement(text);
					} else {				
						String text = "";
						text = el.getAttribute(columnTags[i]);	
						 newRow.addElement(text);
					}

				}
				addRowEx(newRow, el);
				
			}
			
			// A single data-changed event follows all the rows and also reaches the dialog's
			// listener once that listener is attached.
			fireTableDataChanged();
		}
		
		/**
		 * Fills rows from nodeInfo.getIntentLogCollectionByPoolName(poolName) in the same column
		 * layout but with no usage, size or SSD filter.
		 */
		private void updateForFreePdEX(TargetInfo nodeInfo) {
			deleteAllRows();
			
			Collection c = nodeInfo.getIntentLogCollectionByPoolName(poolName);
			Iterator itr = c.iterator();			

			while (itr.hasNext())
			{
				Element el = (Element)itr.next();								
				Vector newRow = new Vector();
			
				for (int i=0; i< columnTags.length; i++)
				{
					if( i== 0 )
					{
						newRow.addElement(Boolean.FALSE);
					}
					else if (i == 1)
					{					
						String text = el.getAttribute(columnTags[i]);	
						if (text.length() != 0) {
							int encId = Integer.parseInt(text);
							text = TargetInfo.getEncShortName(encId);
						}
						newRow.addElement(text);
					}
					else
					{
						String text = "";
						text = el.getAttribute(columnTags[i]);
						newRow.addElement(text);
					}

				}
				addRowEx(newRow, el);
				
			}
			
			fireTableDataChanged();
		}
		
		private void setType(int type) {
			this.type = type;
		}
		
		private void setPoolName(String poolName){
			this.poolName = poolName;
		}
	}
	
	/**
	 * A single label is reused for every cell; each call resets the border, colours, text and
	 * alignment, so nothing carries over from the previous cell.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		private JCheckBox jchkBox;
		
		public tableRenderer(){
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(true);
			setBorder(border);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
			PdTableModel model = (PdTableModel) tableView.getModel();
			removeAll();
			invalidate(); 
			if (value != null && table != null) {
				Color cellForeground  = isSelected ? table.getSelectionForeground() : table.getForeground();
				Color cellBackground = isSelected ? table.getSelectionBackground() : table.getBackground();
				
				// The focused cell gets the focus border, and gets focus colours only when it is
				// editable, which in this table means column 0.
				if (hasFocus)
				{
					setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") );
					if (table.isCellEditable(row, col))
					{
						cellForeground = UIManager.getColor("Table.focusCellForeground");
						cellBackground = UIManager.getColor("Table.focusCellBackground");
					}
				}
				else
					setBorder(border);
				
				super.setForeground(cellForeground);
				super.setBackground(cellBackground);

				if (value != null){
					String text = value.toString();
					// Column 3 (Size) is converted by Utils.convertMB2GB with 2 as its second
					// argument; an empty or "0" size shows "--".
					if( col == 3 )
					{
						if (!text.equals("0") && text.length() > 0) {
							String strSizeGB = Utils.convertMB2GB(text, 2);
							text = strSizeGB;						
						}						
						else
						{
							text="--";
						}						
					}
					// Right-aligned columns get a trailing space and left-aligned ones a leading
					// space, keeping the text off the grid lines.
					if( model.rightAlignment[col] ){
						setText(text+" ");
						setHorizontalAlignment(JLabel.RIGHT);
					}
					else{
						setText(" "+text);
						setHorizontalAlignment(JLabel.LEFT);
					}                				
					setFont(null);
				}
				return this;
			}
			else
				return this;
		}
	}
}
