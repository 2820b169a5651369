/*
 * Lets the user pick one pool from TargetInfo's pool collection as the target of an add-spare,
 * add-cache or add-intent-log step, with a RAID 0 / RAID 1 choice shown only for the intent-log
 * type. Each constructor stores its arguments and then calls init, which builds the pool table
 * before the buttons, so the no-pool flag set while filling the table decides whether OK starts
 * enabled. PoolTableModel turns each pool element into one row and pads its cells with extra lines
 * to match the pool's RAID set count. tableRenderer draws each line of a cell as its own stacked
 * label and sets the row height to fit. A caller runs showDialog, which returns 0 after OK and 2
 * otherwise, then reads strName and mirror, which OK fills in from the selected row and the RAID
 * choice.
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
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

public class PdAddSpareDialog extends JDialog implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared padding border for rendered cells, put back whenever a cell loses focus so the focus
	 * border does not stick to the reused renderer.
	 */
	protected static Border border = new EmptyBorder(1, 2, 1, 2);
	
	/**
	 * Values for type: 0 titles the dialog for spares and filters out pools whose RAID sets are
	 * all RAID 0, 1 titles it for cache, and 2 or any other value gives the intent-log title; only
	 * 2 shows the RAID level choice.
	 */
	public static final int TYPE_ADD_SPARE = 0;
	public static final int TYPE_ADD_CACHE = 1;
	public static final int TYPE_ADD_INTENTLOG = 2;	

	/**
	 * Result fields read by the caller after showDialog; strName stays null if OK was pressed
	 * without exactly one selected row, and mirror becomes true only when index 1 ("RAID 1") is
	 * chosen.
	 */
	public String strName;
	public boolean mirror = false;

	private TargetInfo nodeInfo;
	private JTable tableView;
	private JComboBox jcbRaidType;
	/**
	 * Index 1 of this array is what onOK and the combo listener test for, so the order of the
	 * entries matters.
	 */
	private String [] raidArr = {"RAID 0", "RAID 1"};
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel;
	/**
	 * Set by the button handlers just before dispose and read by showDialog once show() returns.
	 */
	private boolean pressed_OK = false;
	/**
	 * Cleared by createContainPanel when no pool qualifies, and read later by createButtonPanel to
	 * set OK's initial enabled state.
	 */
	private boolean availPool= true;
		
	/**
	 * Disk count checked against RAID 1: with the default of 1, picking "RAID 1" disables OK; only
	 * the five-argument constructor can pass 2 or more.
	 */
	private int pdCnt = 1;

	/**
	 * Constructor, use java.awt layout
	 */
	public PdAddSpareDialog(Frame owner, boolean modal,TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		type = 0;
		init();
	}	
	
	private int type;
	public PdAddSpareDialog(Frame owner, boolean modal,TargetInfo nodeInfo, int type)
	{
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.type = type;
		init();
	}
	
	
	public PdAddSpareDialog(Frame owner, boolean modal,TargetInfo nodeInfo, int type, int pdCnt)
	{
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.type = type;
		this.pdCnt = pdCnt;	
		System.out.println("pdCnt:"+pdCnt);
		
		init();
	}
	
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		if(type == 0) setTitle(QCentral.res.getNasString("title_add_spare"));
		else if(type == 1) setTitle(QCentral.res.getNasString("title_add_cache"));
		else setTitle(QCentral.res.getNasString("title_add_intentlog"));
		getContentPane().setLayout(new GridBagLayout());
		// Three stacked rows with vertical weights 0.9, 0.01 and 0.09 give almost all spare height
		// to the table panel; createContainPanel must run before createButtonPanel because it sets
		// availPool.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 15, 0, 15), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The fixed 750-pixel width holds the nine preferred column widths, 710 pixels in total,
		// inside the 15-pixel side insets.
		setSize(750, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		final JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		// read-only background color
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
	
		jtaHelpDesc.setText(QCentral.res.getNasLabelString("info_select_pool"));
		
		// RAID level selection
		JPanel raidPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility =new FormUtility();
		formUtility.addLabel(QCentral.res.getNasLabelString("raid_level"), raidPanel);
		formUtility.addLastField(jcbRaidType=new JComboBox(raidArr), raidPanel);
		jcbRaidType.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Mirroring needs at least two disks, so RAID 1 with pdCnt below 2 disables OK.
				// This runs only when the choice changes, so the initial state comes from
				// availPool.
				if(jcbRaidType.getSelectedIndex() == 1 && pdCnt < 2){
					btnOK.setEnabled(false);
				}else{
					btnOK.setEnabled(true);
				}
			}
		});		
		
		PoolTableModel model = new PoolTableModel();
		model.setType(type);
		// The type must be set before filling so the add-spare filter applies to this first load.
		model.updateDataTable(nodeInfo);
		tableView = new JTable(model);
		
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// Auto-resize is off so each column keeps the preferred width set below, and the scroll
		// pane scrolls sideways if needed.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if(!QCentral.isWINDOWS)
		{
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}
		
		int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < columnCnt; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			// Each header value is a one-element Object array, the form passed to
			// MultiLineHeaderRenderer.
			column.setHeaderValue(model.tableHeaders[i]);
		}

		JScrollPane scrollpane = new JScrollPane(tableView);

		containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));
		containPanel.add(raidPanel,new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 5, 0), 0, 0));
		containPanel.add(scrollpane, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));
		if (type == 2) {
			raidPanel.setVisible(true);
		} else {
			raidPanel.setVisible(false);
		}
		// Preselecting the first row lets OK read exactly one selection without a click; an empty
		// table shows a message and clears availPool, which leaves OK disabled.
		if(model.getRowCount()!=0) tableView.setRowSelectionInterval(0, 0);
		else { 
			JOptionPane.showMessageDialog(null,"There is no available pool." , QCentral.res.getNasString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
			availPool= false;
		}
		return containPanel;
	}
	
	public void valueChanged(final ListSelectionEvent e)
	{
	}
	
	private void onOK()
	{
		// Single-selection mode limits this to at most one row; with none selected strName keeps
		// its earlier value.
		int[] selection = tableView.getSelectedRows();
		if (selection.length == 1)
		{
			// Maps the view row to the model row before looking up the Element stored with it by
			// addRowEx.
			int row = tableView.convertRowIndexToModel(selection[0]);
			PoolTableModel model = (PoolTableModel) tableView.getModel();
			Element el = (Element) model.getRowUserObject(row);
			this.strName=el.getAttribute("Name");
		}else{
			System.out.println("WARNING: Selected count is not equa+l to 1 !");
		}
		
		// RAID 1 selected means mirror
		if(jcbRaidType.getSelectedIndex() == 1 )
		{
			mirror = true;
		}
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		btnOK.setMnemonic('O');
		btnOK.setFocusPainted(false);
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before onOK and dispose so showDialog sees it once the dialog
				// closes.
				pressed_OK = true;				
				onOK();
				dispose();
			}
		});
		
		btnOK.setEnabled(availPool);
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		return panel;
	}

	public int showDialog()
	{
		// With a modal dialog show() blocks until one of the buttons or the window close disposes
		// it; closing the window leaves pressed_OK false, so the result is 2.
		show();
		if (pressed_OK)
			return 0;
		else
			return 2;
	}
	
	/**
	 * Nine-column pool table; columnWidth, tableHeaders, columnNames, columnTags and valueNeedXlts
	 * are parallel arrays indexed by the COL_ constants, with Name at column 1 taking the default
	 * branch.
	 */
	class PoolTableModel extends MyTableModel
	{
		public static final int COL_RADIO_BUTTON = 0;
		public static final int COL_TOTAL = 2;
		public static final int COL_USED = 3;
		public static final int COL_AVAIL = 4;
		public static final int COL_STATUS = 5;
		public static final int COL_HOME = 6;
		public static final int COL_SPARES = 7;
		// RAID set info column
		public static final int COL_RAIDSET = 8;		
		
		private int type = 0;

		private final int[] columnWidth =
		{ 30, 100, 70, 70, 70, 100, 70, 100, 100 };

		private final Object[][] tableHeaders =
		{
		{ "" },
		{ "Name" },
		{ "Total (GB)" },
		{ "Used (GB)" },
		{ "Free (GB)" },
		{ "Status" },
		{ "Home" },
		{ "Spares slot" },
		{ "RAID set slot" } };
		
		private final String[] columnNames =
		{ "RadioButton", "Name", "TotalSize(GB)", "UsedSize(GB)", "FreeSize(GB)", "Status", "Home", "Spare", "RAID set" };

		/**
		 * Attribute names read from each pool Element, except column 0, which holds a radio
		 * button, and the Total, Home and RAID set columns, which are computed.
		 */
		private final String[] columnTags =
		{ "RadioButton", "Name", "Total", "Used", "Avail", "Status", "Home", "SparePDs", "RaidSet" };

		/**
		 * Marks the columns the renderer formats specially: the three size columns and the RAID
		 * set column.
		 */
		private final boolean[] valueNeedXlts =
		{ false, false, true, true, true, false, false, false, true };

		public PoolTableModel()
		{
			setColumn(columnNames);
		}

		/**
		 * Rebuilds all rows from the pool collection and fires one data-changed event at the end,
		 * so repeated calls replace rather than append.
		 */
		public void updateDataTable(TargetInfo nodeInfo)
		{
			deleteAllRows();
			Collection c = nodeInfo.getPoolCollection();
			Iterator itr = c.iterator();
			while(itr.hasNext())	
			{
				// Every cell of a pool gets as many lines as the pool has RAID sets, so the lines
				// of different columns line up side by side.
				Element el = (Element) itr.next();
				Vector newRow = new Vector();
				// RAID sets of this pool
               	String[] strRaidArr = nodeInfo.getRaidSetByPoolName(el.getAttribute("Name"));
	           
				
				for (int i = 0; i < columnTags.length; i++) 
				{
					if (i == 0) 
					{
						// A new radio button per row is stored in the model, and the renderer
						// returns it directly, with its selected state following the row
						// selection.
						JRadioButton btn = new JRadioButton();
						
						btn.setHorizontalAlignment(SwingConstants.CENTER);
						newRow.addElement(btn);
					} 
					else 
					{
						String text = "";
						if ( i == COL_TOTAL ) 
						{
							// Total is derived as Used plus Avail, for example Used "100" and
							// Avail "50.5" give "150.5"; if either attribute is empty the total is
							// "0".
							if(el.getAttribute("Used").length()>0 && el.getAttribute("Avail").length()>0)
							{
								Double alloc=Double.parseDouble(el.getAttribute("Used"));
								Double avail=Double.parseDouble(el.getAttribute("Avail"));
								text = Double.toString(alloc + avail);
							}
							else text="0";
						}						
						else if( (i == COL_USED) || (i == COL_AVAIL))
						{
							text = el.getAttribute(columnTags[i]);
							if (text.length() == 0) text = "0";
						} 
						else if (i == COL_HOME) 
						{
							if(el.getAttribute("Name").equals(nodeInfo.getHomePool()))
								text = "Yes";
							else text = "No";
						}
						else if (i == COL_SPARES) 
						{
							// Spare IDs are whitespace-separated; each is mapped to its slot
							// through getPdSlotByID and joined with ", ", so IDs "a b" become
							// "slotA, slotB".
							String[] strSpares = el.getAttribute(columnTags[i]).split("\\s+");
							for(int j = 0; j < strSpares.length; j++)
							{
								text += nodeInfo.getPdSlotByID(strSpares[j]);
								if (j != strSpares.length -1)
								{
									text += ", ";
								}
							}		
						}
						
						// put raid table information in this column and add new line to this table
					     else if (i == COL_RAIDSET) {
						         // RAID sets are joined with newlines, one per line, with no
						         // trailing newline after the last.
						         for(int j=0; j<strRaidArr.length; j++)
						         {
							         text +=strRaidArr[j];
							         if(j!=strRaidArr.length-1)
							         {
								         text += "\n";
	            			        }
	            		         }
	            		    }                						
						else
						{
							text= el.getAttribute(columnTags[i]);
						}
						
						// pad the other columns with extra lines so they line up with the RAID set lines
						if( i != COL_RAIDSET){
							// For every column but the RAID set column, adds one "\n " per RAID
							// set after the first; three RAID sets add two padding lines.
							for(int j=1; j<strRaidArr.length; j++)
								text += "\n ";							
						}
						newRow.addElement(text);
					}
				}
				// Only the add-spare type filters rows; cache and intent-log types list every
				// pool.
				if (type == TYPE_ADD_SPARE) 
				{
					if (canAddSpare(strRaidArr))
					{
						addRowEx(newRow, el);
					}	
				} 
				else addRowEx(newRow, el);
			}
			fireTableDataChanged();
		}

		/**
		 * Returns true as soon as one RAID set string lacks "RAID 0"; it returns false when every
		 * set contains it or when the pool has no RAID sets at all.
		 */
		private boolean canAddSpare(String[] strRaidArr)
		{
			for (int i = 0; i < strRaidArr.length; i++)
			{
				if(strRaidArr[i].indexOf("RAID 0") < 0) return true;
            }			
			return false;
		}
		
		private void setType(int type) 
		{
			this.type = type;
		}
	}
	
	
	
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		private JRadioButton button;

		public tableRenderer()
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(true);
			setBorder(PdAddSpareDialog.border);//to make row have a focus border
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int col)
		{
			// One renderer instance draws every cell, so it removes the previous cell's labels
			// before adding new ones.
			PoolTableModel model = (PoolTableModel) tableView.getModel();

			removeAll();
			invalidate();
			
			Color cellForeground = null;
			Color cellBackground = null;
			
			// Column 0 hands back the model's own radio button instead of this label.
			if (col == 0) 
			{
				button = (JRadioButton) value;
				button.setSelected(isSelected);
				return (Component) value;
			}
			
			if (value == null || table == null)
			{
				return this;
			}
			
			cellForeground = isSelected ? table.getSelectionForeground() : table.getForeground();
			cellBackground = isSelected ? table.getSelectionBackground() : table.getBackground();
			
			if (hasFocus)
			{
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (table.isCellEditable(row, col))
				{
					cellForeground = UIManager.getColor("Table.focusCellForeground");
					cellBackground = UIManager.getColor("Table.focusCellBackground");
				}
			}
			else
			{
				setBorder(PdAddSpareDialog.border);
			}
			super.setForeground(cellForeground);
			super.setBackground(cellBackground);
			
			if (value != null)
		 	{
				// Each newline-separated line becomes its own label, stacked by the Y-axis
				// BoxLayout set in the constructor.
				String[] line = value.toString().split("\n");
		  		for (int i=0; i<line.length; i++)
		  		{ 
		  			String text = line[i];
		  			JLabel lbl = new JLabel();
		  			lbl.setOpaque(false);
		  			
		  			if(model.valueNeedXlts[col])
		  			{
		  				if(col == model.COL_TOTAL || col == model.COL_USED || col == model.COL_AVAIL )
		  				{
		  					// Only the first line of a size cell gets text; padding lines keep an
		  					// empty label so the row height still counts them.
		  					if (i == 0)
		  					{
		  						// Non-zero sizes go through Utils.convertMB2GB with 2 as its
		  						// second argument; "0" or empty shows " -- " for a pool whose
		  						// status is exactly "Failed", otherwise the raw text.
		  						if(!text.equals("0") && text.length() > 0)
		  						{
		  							String strSizeGB = Utils.convertMB2GB(text, 2);
		  							lbl.setText(strSizeGB + " ");
		  						}
		  						else if(model.getValueAt(row, model.COL_STATUS).toString().equals("Failed"))
		  						{
		          					lbl.setText(" -- ");
		  						}
		  						else
		  						{
		  							lbl.setText(text + " ");
		  						}	
		  					}
		  					lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		  				}
		  				else if(col == model.COL_RAIDSET)
		  				{
		  					lbl.setText(" " + text);
		  					lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		  				}	
		  				else 
		  				{
		  		 			lbl.setText(" " + QCentral.res.getNasString(text));
		  					lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		  				}
		  			}
		  			else if(col == model.COL_SPARES)
	  		 		{
	  		 			lbl.setText(text + " ");
	  					lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
	  		 		}
		  			else
		  			{
			  			lbl.setText(" " + text);
		  				lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		  			}
		  			
					Font boldFont = table.getFont().deriveFont(Font.BOLD);
		  			Font plainFont = table.getFont().deriveFont(Font.PLAIN);
		  			if(col == model.COL_STATUS)
				  	{
		  				lbl.setFont(boldFont);
						// Trim strips the "\n " padding lines, so a padded "Online" still compares
						// equal and is drawn green; any other status is drawn yellow.
						String status = table.getValueAt(row, col).toString().trim();
				  		if(status.equals("Online")) lbl.setForeground(QCentral.res.COLOR_GREEN);
						else lbl.setForeground(QCentral.res.COLOR_YELLOW);		
				  	}
				  	else
				  	{
				  		lbl.setFont(plainFont);
				  		lbl.setForeground(null);
				  	}
					
					if (isSelected) 
			        {
						lbl.setBackground(table.getSelectionBackground());
					}
					else
					{
						lbl.setBackground(table.getBackground());
					}
					
					add(lbl);
		  		}//for(int i=0; i<line.length; i++)
		  		
		  		// Each line is given 18 pixels of row height, so a pool with three RAID sets gets
		  		// a 54-pixel row; this is set while rendering, once for each cell drawn.
		  		int rowHeight = 18* (line.length);
			  	table.setRowHeight(row, rowHeight);
		 	}//if (value != null)
			return this;
		}//getTableCellRendererComponent()
	} 
}
