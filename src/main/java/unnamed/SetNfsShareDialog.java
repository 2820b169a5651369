package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.NetUtils;

public class SetNfsShareDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shown to the user in the invalid-name message; it lists the same characters that
	 * folderPattern excludes.
	 */
	public static final String invalidChars = "\\/:;`*?\"][<>|";
	/**
	 * Matches a whole name of one or more characters, none of them a backslash, slash, colon,
	 * semicolon, backtick, question mark, asterisk, double quote, square bracket, angle bracket or
	 * pipe, so an empty name fails.
	 */
	private static final Pattern folderPattern = Pattern.compile("[^\\\\/:;`?*\"\\]\\[<>|]+");
	
	private ZfsInfo dirInfo;
	private TargetInfo nodeInfo;
	
	/**
	 * Results read by the caller after showDialog; onOK overwrites strName with the text of the
	 * name field.
	 */
	public String strName;
	public String strPath;
	/**
	 * Replaced by the constructor argument, so onOK rewrites the caller's own list object in
	 * place.
	 */
	public ArrayList<String> nfsRuleList = new ArrayList();
	
	private MyTextField jtfName;
	private MyTextField jtfPath;

	private JTable table;
	private AclTableModel model;
	private JScrollPane scrollPane;
	
	private JCheckBox jchkAsyncWrite;
	private JComboBox jcbAccess;
	
	private JRadioButton jrbIP, jrbHostname, jrbDomain, jrbEveryone;
	private MyTextField jtfIPv4;
	private MyTextField jtfHostname;
	private MyTextField jtfDomain;
	private JComboBox jcbMask;
	
	private JButton btnAdd, btnDelete;
	
	private JLabel jlblName, jlblUserTitle;
	
	/**
	 * Created at declaration rather than in createButtonPanel because the table listener and the
	 * name key listener enable or disable it while the content panel is still being built.
	 */
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel;
	/**
	 * Set only by a successful OK; Cancel or closing the window leaves it false.
	 */
	private boolean pressed_OK = false;
	private boolean add = true;
	
	private final String access[] = {"Read only", "Read/Write"}; 
	/**
	 * Index 0 means no suffix; every other entry is appended verbatim to the IPv4 text. Index 1
	 * ("/31") is the default selection.
	 */
	private final String mask[] = {"NONE", "/31", "/30", "/29", "/28", "/27", "/26", "/25", "/24", "/23", "/22", "/21", "/20", "/19", "/18", "/17", "/16", "/15", "/14", "/13", "/12", "/11", "/10", "/9", "/8", "/7", "/6", "/5", "/4", "/3", "/2", "/1"}; 
	
	/** Creates a new instance of SetNfsShareDialog */
	public SetNfsShareDialog(Frame owner, boolean modal, String strPath, String strName, ArrayList nfsRuleList) {
		super(owner, modal);
		
		this.strPath = strPath;
		this.strName = strName;
		this.nfsRuleList = nfsRuleList;
		
		// Parameters are stored first because building the panels reads strPath, strName and
		// nfsRuleList.
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);

		String title = "NFS Settings";
		
		this.setTitle(title);
		
		this.getContentPane().setLayout(new GridBagLayout());
		
		// Rows 0 to 2 give the form, a separator and the OK/Cancel row about 90, 1 and 9 percent
		// of the spare height.
		this.getContentPane().add(	createContainPanel(), 	new GridBagConstraints(0, 0, 1, 1, 1.0, 0.90, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10,10,10,10), 0, 0));
		this.getContentPane().add( 	new JSeparator(), 		new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0) );
		this.getContentPane().add(	createButtonPanel(), 	new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,0,2,0), 0, 0));

		// Width depends only on the platform flag; the height is 500 in both cases.
		if (QCentral.isWINDOWS)
			this.setSize(450, 500);
		else
			this.setSize(540, 500);
		
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JLabel jlblPath;
		containPanel.add(jlblPath = new JLabel("Folder path: "),		new GridBagConstraints(0,0,1,1,0.05,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets(  0, 20, 5, 0), 0, 0));
		containPanel.add(jtfPath = new MyTextField(256), 				new GridBagConstraints(1,0,1,1,0.95,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets(  0,  5, 5,21), 0, 0));

		JLabel jlblName;
		containPanel.add(jlblName = new JLabel("NFS share name: "), 	new GridBagConstraints(0,1,1,1,0.05,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets(  0, 20, 2, 0), 0, 0));
		containPanel.add(jtfName = new MyTextField(128), 				new GridBagConstraints(1,1,1,1,0.95,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets(  0,  5, 2,20), 0, 0));
		
		containPanel.add(createAclPanel(), 	new GridBagConstraints(0,2,2,2,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets(  5, 20, 0, 20), 0, 0));
		containPanel.add(createParamPanel(),new GridBagConstraints(0,6,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,  	new Insets( 10, 20, 2, 20), 0, 0));
		
		// The path is displayed but cannot be edited; only the share name changes in this dialog.
		jtfPath.setText(strPath);
		jtfPath.setEditable(false);
						
		jtfName.setText(strName);
		// Runs on every key release, so it can re-enable OK after the table listener disabled it
		// for an empty rule list, and the reverse; whichever event fired last decides the button
		// state.
		jtfName.addKeyListener(new KeyAdapter() {
	        public void keyReleased(KeyEvent e) {		        	
	        	// Enable OK only while a share name is entered.
	    		if ( jtfName.getText().length() > 0 ) {
	    			btnOK.setEnabled(true);
	    		}
	    		else {
	    			btnOK.setEnabled(false);
	            }
	        }			
		});
		
		return containPanel;
	}
	
	private JPanel createAclPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
				
		table = new JTable(model = new AclTableModel());
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
	    table.setShowGrid(false);
	    table.setShowVerticalLines(false);
	    table.setShowHorizontalLines(false);
	    table.setRowMargin(0);

	    TableColumn column = null;
	    // Sizes each column from the model's width array, which has a single entry, 300, for the
	    // one rule column.
	    for (int i = 0; i < model.columnWidth.length; i++) {
		    column = table.getColumnModel().getColumn(i);
		    column.setPreferredWidth(model.columnWidth[i]);
        }
	    
	    table.setRowHeight(20);
	    // No header is shown; the border title labels the single rule column instead.
	    table.setTableHeader(null);
	    table.setBackground(new Color(240, 240, 240));

	    scrollPane = new JScrollPane(table);
		panel.add(scrollPane, 			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.90, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 7, 2, 7), 0, 0));
		panel.add(btnDelete = new JButton("Delete"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 7, 7, 7), 0, 0));
		// Registered before updateUserTable fills the rows below, so events raised while the
		// initial rules load already reach it and set Delete and OK.
		model.addTableModelListener(tableModelListener);

		
	    
		JLabel jlblTitle;
	    ComponentTitledBorder componentBorder = new ComponentTitledBorder(jlblTitle = new JLabel(MyResources.getNasLabelString("acl_rule")), panel, BorderFactory.createEtchedBorder());
	    jlblTitle.setOpaque(true);	    
	    panel.setBorder(componentBorder);
	    
	    btnDelete.setFocusPainted(false);
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AclTableModel model = (AclTableModel) table.getModel();
		
				List<Integer> removeList = new ArrayList();
				int[] selection = table.getSelectedRows();
				
				for (int i = 0; i < selection.length; i++) {			
					removeList.add(selection[i]);
				}
				
				// JTable returns selected indices in ascending order, so removing from the highest
				// down keeps the remaining indices valid: with rows 1 and 3 selected, row 3 goes
				// first and row 1 still points at the right rule.
				for (int i = removeList.size()-1; i >= 0; i--) {			
					model.removeRow(removeList.get(i));
				}
				
				// Notifies listeners, so the table listener disables Delete and OK once the last
				// row is gone.
				model.fireTableChanged(null);
				table.clearSelection();
				table.updateUI();
			}
		});
	    
		model.updateUserTable(nfsRuleList);

		return panel;
	}

    /**
     * Ties Delete and OK to the rule count: both are off at zero rows and on otherwise. The event
     * argument is ignored, so the null events fired in this class are handled the same way.
     */
    TableModelListener tableModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			if (model.getRowCount() == 0) {
				btnDelete.setEnabled(false);
				btnOK.setEnabled(false);
			} else {
				btnDelete.setEnabled(true);
				btnOK.setEnabled(true);
			}
		}
    };
    
	private JPanel createParamPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		JPanel aclPanel = new JPanel(new GridBagLayout());
		JPanel netPanel = new JPanel(new GridBagLayout());		
		
		/* Access */
		aclPanel.add(jchkAsyncWrite = new JCheckBox(MyResources.getNasString("Async_write")), new GridBagConstraints(0,0,1,1,0.00,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 2, 0, 2, 0), 0, 0));
		aclPanel.add(jcbAccess = new JComboBox(access), 					new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 0, 0, 0, 0), 0, 0));
		
		JLabel jlblTitle;
		// Empty label that takes the left column's spare height and is also passed below as the
		// title component of this panel's border.
		aclPanel.add(jlblTitle = new JLabel(""),							new GridBagConstraints(0,2,1,2,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 0, 0, 0, 0), 0, 0));

		/* Network */
		netPanel.add(jrbIP = new JRadioButton(MyResources.getNasLabelString("IPv4")),	new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 2, 0, 2, 5), 0, 0));
		// The IPv4 field spans three columns, leaving column 4 for the mask combo.
		netPanel.add(jtfIPv4 = new MyTextField(15), 	new GridBagConstraints(1,0,3,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 2, 0, 2, 0), 0, 0));
		netPanel.add(jcbMask = new JComboBox(mask), 	new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 2, 0, 3, 0), 0, 0));
		
		netPanel.add(jrbHostname = new JRadioButton(MyResources.getNasLabelString("Hostname")),new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 0, 0, 2, 2), 0, 0));		
		netPanel.add(jtfHostname = new MyTextField(256),new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 2, 0), 0, 0));

		netPanel.add(jrbDomain = new JRadioButton(MyResources.getNasLabelString("Domain")),	new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 0, 0, 2, 2), 0, 0));
		netPanel.add(jtfDomain = new MyTextField(128),	new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 2, 0), 0, 0));

		netPanel.add(jrbEveryone = new JRadioButton(MyResources.getNasLabelString("Everyone")),	new GridBagConstraints(0,3,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 0, 0, 0, 0), 0, 0));
		
		/* Button */
		panel.add(aclPanel, new GridBagConstraints(0,0,1,1,  0.10,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,	new Insets( 5, 6, 0, 0), 0, 0));
		panel.add(netPanel, new GridBagConstraints(1,0,1,1,  0.90,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,  new Insets( 5,10, 0, 6), 0, 0));
		// Width 0 is GridBagConstraints.REMAINDER, so the Add button takes the rest of row 2,
		// anchored at the right.
		panel.add(btnAdd = new JButton("  Add "), new GridBagConstraints(1,2,0,1, 1.0,1.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets( 0, 0, 6, 6), 0, 0));
		
	    ComponentTitledBorder componentBorder = new ComponentTitledBorder(jlblTitle, panel, BorderFactory.createEtchedBorder());
	    jlblTitle.setOpaque(true);	    
	    panel.setBorder(componentBorder);
	    
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				String errMsg = null;
				String strNet = "";
				String strAcl = "";
				
				if( jrbIP.isSelected() ) {
					if( jcbMask.getSelectedItem().toString().equals("NONE") ) {
						strNet = jtfIPv4.getText();						
					}
					else {
						strNet = jtfIPv4.getText() + jcbMask.getSelectedItem().toString();					
					}
	
					// Only the address text is validated, so the mask suffix never affects the
					// result; once a mask is appended strNet is non-empty, and the address check
					// alone decides.
					if ( strNet.length() == 0 || !NetUtils.validateIPAddress(jtfIPv4.getText()) ) {
						errMsg = "Invalid value for setting IP address.";
						jtfIPv4.requestFocus();
					}
				}
				else if( jrbHostname.isSelected() ) {
					strNet = jtfHostname.getText();
				
					if ( strNet.length() == 0 ) {
						errMsg = "Invalid value for setting hostname.";
						jtfHostname.requestFocus();
					}
				}
				else if( jrbDomain.isSelected() ) { 				
					// For example, "example.com" becomes "*.example.com", while "*.example.com" is
					// kept as typed because it has "*" at index 0 and "." at index 1.
					strNet = jtfDomain.getText();

					// Prefix a wildcard ("*.") unless the domain already starts with one
					if( strNet.length() > 0 && (strNet.indexOf("*") != 0 || strNet.indexOf(".") != 1))
						 strNet = "*." + strNet;
					
					if ( strNet.length() == 0 ) {
						errMsg = "Invalid value for setting domain.";
						jtfDomain.requestFocus();
					}
				}
				else if( jrbEveryone.isSelected() ) { 
					// Everyone has no input field; its rule client is a bare asterisk.
					strNet = "*";				
				}
				
				// Index 0 is "Read only", index 1 "Read/Write".
				if( jcbAccess.getSelectedIndex() == 0 ) 
					strAcl = "(ro";				
				else
					strAcl = "(rw";

				if( jchkAsyncWrite.isSelected() )
					strAcl += ",async)";
				else
					strAcl += ",sync)";
					
				// Runs after the client checks, so a duplicate message replaces any earlier error
				// text.
				if(ruleExist(strNet + strAcl))
					errMsg = "This rule is already exist.";
				
				if ( errMsg != null ) {
					 JOptionPane.showMessageDialog(null,
					    		errMsg,
					    		MyResources.getNasString("evt_err"),
					    		JOptionPane.ERROR_MESSAGE);
				} 
				else {				
					AclTableModel model = (AclTableModel) table.getModel();
					Vector newRow = new Vector();
					
					newRow.addElement(strNet + strAcl);
					model.addRow(newRow);
					
					model.fireTableChanged(null);
					table.updateUI();
					
					// Clears the inputs and resets the mask to /31, access to Read only and async
					// to off, but keeps the chosen client type.
					jtfIPv4.setText("");
					jcbMask.setSelectedIndex(1);

					jtfHostname.setText("");
					jtfDomain.setText("");	
					
					jchkAsyncWrite.setSelected(false);
					jcbAccess.setSelectedIndex(0);
				}
			}
		});

		// The group makes the four client types exclusive; the dialog's own actionPerformed then
		// enables only the matching inputs.
		ButtonGroup btgType = new ButtonGroup();
		
		btgType.add(jrbIP);
		btgType.add(jrbHostname);
		btgType.add(jrbDomain);
		btgType.add(jrbEveryone);

		jchkAsyncWrite.setFocusPainted(false);
	    jrbIP.setFocusPainted(false);
	    jrbHostname.setFocusPainted(false);
	    jrbDomain.setFocusPainted(false);
	    jrbEveryone.setFocusPainted(false);

	    btnAdd.setFocusPainted(false);

	    // Start state: IPv4 with mask /31, and the hostname and domain fields disabled to match.
	    jcbMask.setSelectedIndex(1);
	    jrbIP.setSelected(true);
	    
	    jtfHostname.setEnabled(jrbHostname.isSelected());
	    jtfDomain.setEnabled(jrbDomain.isSelected());
	    
	    jrbHostname.setToolTipText(MyResources.getNasString("hostname_example"));
	    jtfHostname.setToolTipText(MyResources.getNasString("hostname_example"));
	    jrbDomain.setToolTipText(MyResources.getNasString("domain_example"));
	    jtfDomain.setToolTipText(MyResources.getNasString("domain_example"));
	    
	    jchkAsyncWrite.addActionListener(this);
	    jcbAccess.addActionListener(this);
	    jrbIP.addActionListener(this);
	    jrbHostname.addActionListener(this);
	    jrbDomain.addActionListener(this);
	    jrbEveryone.addActionListener(this);
	    
		return panel;
	}
	
	private boolean ruleExist(String strRule) {
		AclTableModel model = (AclTableModel) table.getModel();
		String strAcl = "";
		boolean exist = false;
		
		int row = model.getRowCount();
		
		for( int i=0; i<row; i++) {
			strAcl = (String)model.getValueAt(i, 0);			
			if( strRule.equals(strAcl)) {
				exist = true;
				break;
			}
		}		

		return exist;
    }
	
	/**
	 * Shared listener for the client radio buttons, the async box and the access combo. Whatever
	 * fired it, it recomputes from the current radio selection which inputs are enabled, so the
	 * mask combo follows the IPv4 choice.
	 */
	public void actionPerformed(ActionEvent e) {
		e.getSource();

		this.jtfIPv4.setEnabled(this.jrbIP.isSelected());
		this.jcbMask.setEnabled(this.jrbIP.isSelected());
		this.jtfHostname.setEnabled(this.jrbHostname.isSelected());
		this.jtfDomain.setEnabled(this.jrbDomain.isSelected());
	}

	/**
	 * Checks run in order: the pattern first, then the lone period that the pattern allows. On
	 * success the caller's list is cleared and refilled with each table row's text, top to bottom.
	 * On failure the list is left untouched and focus returns to the name field.
	 */
	private boolean onOK() {
		this.strName = this.jtfName.getText();
	
		if (!isValidFolderName(this.strName)) {
			jtfName.requestFocus();
			String errMsg = "Shared folder name " + MyResources.getNasString("invalid_char") + invalidChars ;
			JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		else if( this.strName.equals(".") ) {
			jtfName.requestFocus();
			String errMsg = "No single period as shared folder name.";
			JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			AclTableModel model = (AclTableModel) table.getModel();
			int cnt = model.getRowCount();
			String strAccess;
			
			nfsRuleList.clear();
			
			for (int i=0; i<cnt; i++) {							
				strAccess = model.getValueAt(i, 0).toString();		
				nfsRuleList.add(strAccess);
			}

			return true;
		}
	}
	
	/**
	 * Static, so callers can check a name without a dialog; for example "docs" passes, while "a/b"
	 * and "" fail.
	 */
	public static boolean isValidFolderName(String name) {
		Matcher m = folderPattern.matcher(name);
		return m.matches();
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// When onOK fails, the dialog stays open with its error shown, so the user can
				// correct the name.
				if(onOK()){
					pressed_OK = true;
					dispose();
				}
			}
		});
		
		btnOK.setFocusPainted(false);
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.CENTER,	GridBagConstraints.BOTH, new Insets(2,  0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.CENTER,	GridBagConstraints.BOTH, new Insets(2, 10, 2,  0), 0, 0));
		
		return panel;
	}
	
	/**
	 * Returns 0 after OK and 2 otherwise, including Cancel and window close. For a modal dialog
	 * show() blocks until a button or the close box disposes it, so pressed_OK is final when read.
	 */
	public int showDialog() {
		show();
		if (pressed_OK) return 0;
		else return 2;
	}

    
	/**
	 * Single-column model holding one rule string per row.
	 */
	class AclTableModel extends MyTableModel{
		private final int[] columnWidth = {300};
		private final  String[] columnNames = {"Access"};
		private final String[] columnTags = {"Access"};
		
		public AclTableModel() {
			setColumn(columnNames);
		}
		
		/**
		 * Appends one row per list element without clearing existing rows, then fires a single
		 * table-change event.
		 */
		public void updateUserTable(ArrayList nfsRuleList) {
			int cnt = nfsRuleList.size();
			
			for(int i=0; i< cnt; i++){				
				Vector newRow = new Vector();
				newRow.addElement(nfsRuleList.get(i));
				addRow(newRow);
			}
			    
			fireTableChanged(null);
		}
	}
}
