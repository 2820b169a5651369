/*
 * A Swing dialog for adding or editing a share on a folder. It shows the folder path, a table of
 * users and groups with read-only or read/write access, and four service checkboxes, each with a
 * Settings button that opens a sub-dialog for that service's share name. The constructor calls
 * init, which builds the panels and fills the names and table from dirInfo or from the matching
 * share element of nodeInfo; edit mode then loads NFS rules and ticks services. Listeners keep OK
 * enabled by a rule, and onOK validates the names before filling the public result fields that
 * callers read once showDialog returns 0.
 */
package unnamed;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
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
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;

/**
 * Modal dialog that also listens to its own buttons and checkboxes; the public str* and array
 * fields hold the result once OK has succeeded.
 */
@SuppressWarnings("rawtypes")
public class AddShareDialog extends JDialog implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Text shown in error messages; it lists the same characters that folderPattern excludes from
	 * a share name.
	 */
	public static final String invalidChars = "\\/:;`*?\"][<>|";
	
	// Regular expression
	private static final Pattern folderPattern;
	
	static {
		// Init expression		
		String funnyChars = "\\\\/:;`?*\"\\]\\[<>|";
		// One or more characters from outside the excluded set; because isValidFolderName uses
		// matches(), the whole name must fit, so "docs" passes while "a/b" and "" fail.
		String regEx1 = "[^" + funnyChars + "]+";
		folderPattern = Pattern.compile(regEx1);
	}
	
	/**
	 * Values for the type field; anything other than TYPE_ADD_SHARE is handled as editing.
	 */
	public static final int TYPE_ADD_SHARE = 0;
	public static final int TYPE_EDIT_SHARE = 1;

	private ZfsInfo dirInfo;
	private TargetInfo nodeInfo;
	private int type;		// 0: Add, 1: Edit
	/**
	 * Share names per service, defaulting to the folder name; onOK blanks the name of any service
	 * that is not ticked.
	 */
	public String strCifsName;
	public String strNfsName;
	public String strAfpName;
	public String strFtpName;
	/**
	 * Set only by a successful onOK from the table rows; names keep the "@" prefix used for
	 * groups.
	 */
	public String[] strPermRwArr;
	public String[] strPermRoArr;
	public String[] nfsRuleArr;
	/**
	 * Loaded from the share's NFSRules in edit mode, replaced by the NFS sub-dialog's list,
	 * cleared by onOK when NFS is not ticked.
	 */
	public ArrayList<String> nfsRuleList = new ArrayList<String>();

	private MyTextField jtfPath;

	private JTable table;
	private JScrollPane scrollPane;
	private JButton btnAdd;
	private JComboBox jcbAccess;

	private JLabel jlblName;
	private JLabel jlblUserTitle;
	private JCheckBox jchkCIFS = new JCheckBox(QCentral.res.getNasString("CIFS"));
	private JCheckBox jchkNFS = new JCheckBox(QCentral.res.getNasString("NFS"));
	private JCheckBox jchkAFP = new JCheckBox(QCentral.res.getNasString("AFP"));
	private JCheckBox jchkFTP = new JCheckBox(QCentral.res.getNasString("FTP"));
	private JButton btnCIFS;
	private JButton btnNFS;
	private JButton btnAFP;
	private JButton btnFTP;

	private JButton btnOK = new JButton("OK");
	private JButton btnCancel;
	/**
	 * Becomes true only after onOK passes; showDialog maps it to its return code.
	 */
	private boolean pressed_OK = false;
	
	private boolean isAdd = true;
	/**
	 * Names stored on the edited share, so onOK lets a service keep its own current name; in add
	 * mode they stay null and any name already in use is rejected.
	 */
	private String oriCifsName;
	private String oriNfsName;
	private String oriAfpName;
	private String oriFtpName;
	
	
	private UserTableModel model;
	/**
	 * Created before init because createContainPanel reads its group elements in add mode; it is
	 * disposed together with this dialog.
	 */
	private final SelectUserGroupDialog selectDlg;
	/**
	 * Values of the access column; new rows get access[0], and onOK counts any value containing
	 * "write" as read/write.
	 */
	private final String[] access = new String[] { "Read only", "Read/Write" };
	
	/**
	 * Stores the inputs, creates the user/group selection dialog owned by this one, then builds
	 * the whole UI.
	 */
	public AddShareDialog(Frame parent, boolean modal,
			TargetInfo nodeInfo,
			ZfsInfo dirInfo,
			int type) {
		super(parent, modal);
		
		this.dirInfo = dirInfo;
		this.nodeInfo = nodeInfo;
		this.type = type;

		selectDlg = new SelectUserGroupDialog(this, null, true);
		
		init();
	}
	
	/**
	 * Order matters: createContainPanel runs first and sets the str*Name fields, and
	 * createServicePanel has already attached the item listeners, so the edit-mode checks below
	 * can use those names and their setSelected calls fire itemStateChanged.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		this.getContentPane().setLayout(new GridBagLayout());

		this.getContentPane().add(
				this.createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(20, 10, 10, 10), 0, 0));

		this.getContentPane().add(
				new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

		this.getContentPane().add(
				this.createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		//centering window
		this.setSize(450, 510);
		// Closing the window disposes it without setting pressed_OK, so showDialog then returns 2.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Placed after setSize so the centering uses the final dialog size.
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
		String title = "";

		if (type == TYPE_ADD_SHARE) {
			title = "Add Share";
		}
		else {
			title = "Edit Share";
			
			// In edit mode, a non-empty stored name means the service is already on, and ticking
			// it enables its Settings button; an empty name is replaced by the folder name as a
			// default for the Settings dialog.
			getNfsRules();
			if (strCifsName.length()>0) {
				jchkCIFS.setSelected(true);
			}
			else {
				strCifsName = dirInfo.getName();
			}
			if (strNfsName.length()>0) {
				jchkNFS.setSelected(true);
			}
			else {
				strNfsName = dirInfo.getName();
			}
			if (strAfpName.length()>0) {
				jchkAFP.setSelected(true);
			}
			else {
				strAfpName = dirInfo.getName();
			}
			if (strFtpName.length()>0) {
				jchkFTP.setSelected(true);
			}
			else {
				strFtpName = dirInfo.getName();
			}
		}
		
		setTitle(title);
	}

	/**
	 * Builds the path field, the user/group table and the service panel, and sets the share names
	 * from either the folder (add) or its share element (edit).
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());

		model = new UserTableModel();
		table = new JTable(model);

		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
		table.setShowGrid(false);
		table.setShowVerticalLines(false);
		table.setRowMargin(0);

		TableColumn column = null;
		// Widths come from the model, whose two entries match its two columns.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// The combo editor is keyed on UserTableModel.class, the class getColumnClass reports for
		// column 1, so only the access column edits through it.
		jcbAccess = new JComboBox(access);
		DefaultCellEditor editor = new DefaultCellEditor(jcbAccess);
		table.setDefaultEditor(UserTableModel.class, editor);

		// Neither column class has its own renderer, so JTable's superclass lookup sends both
		// columns to this renderer.
		table.setDefaultRenderer(Object.class, new tableRenderer());
		table.setRowHeight(20);

		scrollPane = new JScrollPane(table);
		
		// Both checks run on an empty table with no service ticked yet, so OK starts disabled; the
		// listeners update it from here on.
		if (model.getRowCount()==0 && jchkNFS.isSelected()) {
			btnOK.setEnabled(true);
		}
		else if (model.getRowCount()==0) {
			btnOK.setEnabled(false);
		}
		else {
			btnOK.setEnabled(true);
		}
		
		// Registered before any rows are added, so the rows added by setTable or updateUserTable
		// also update OK.
		model.addTableModelListener(tableModelListener);

		containPanel.add(jlblName = new JLabel(QCentral.res.getNasLabelString("folder_path")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 0), 0, 0));
		containPanel.add(jtfPath = new MyTextField(256), new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
		containPanel.add(jlblUserTitle = new JLabel(QCentral.res.getNasLabelString("users_and_groups")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		containPanel.add(scrollPane, new GridBagConstraints(0, 2, 3, 3, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 20, 5, 20), 0, 0));
		containPanel.add(btnAdd = new JButton(QCentral.res.getNasString("sel_user_and_group")), new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		containPanel.add(createServicePanel(), new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));

		btnAdd.setFocusPainted(false);
		// The path is shown only; it is built from the pool name and the folder path.
		jtfPath.setEditable(false);
		
		if (type == TYPE_ADD_SHARE) {
			jtfPath.setText("/" + dirInfo.getZfsName() + "/" + dirInfo.getPath());
			strCifsName = dirInfo.getName();
			strNfsName = dirInfo.getName();
			strAfpName = dirInfo.getName();
			strFtpName = dirInfo.getName();				
		}
		else {
			// Uses the first share element whose Folder and ZFS match this folder; its names
			// become both the current and the original values.
			List<Element> elShares = nodeInfo.getShareElements();
			
			for (Element el : elShares) {
				if (dirInfo.getPath().equals(el.getAttribute("Folder")) && dirInfo.getZfsName().equals(el.getAttribute("ZFS"))) {
					jtfPath.setText("/" + dirInfo.getZfsName() + "/" + dirInfo.getPath());
					
					strCifsName = el.getAttribute("CIFSName");
					strNfsName = el.getAttribute("NFSName");
					strAfpName = el.getAttribute("AFPName");
					strFtpName = el.getAttribute("FTPName");
					
					oriCifsName = el.getAttribute("CIFSName");
					oriNfsName  = el.getAttribute("NFSName");
					oriAfpName  = el.getAttribute("AFPName");
					oriFtpName  = el.getAttribute("FTPName");
					
					break;
				}
			}
		}
		btnAdd.addActionListener(this);
		
		// Add mode seeds the table from the selection dialog's current elements; edit mode reads
		// the share's RWList and ROList.
		if (type == TYPE_ADD_SHARE) {
			this.setTable(selectDlg.getGroupElement());
		}
		else {
			model.updateUserTable(nodeInfo);
		}

		return containPanel;
	}
	
	/**
	 * One row per service, a checkbox next to a Settings button; the button stays disabled until
	 * itemStateChanged sees its checkbox ticked.
	 */
	private JPanel createServicePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		//----------------//
		panel.add(jchkCIFS, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(btnCIFS = new JButton(QCentral.res.getNasString("Settings")), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		//----------------//
		panel.add(jchkNFS, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(btnNFS = new JButton(QCentral.res.getNasString("Settings")), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		//----------------//
		panel.add(jchkAFP, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(btnAFP = new JButton(QCentral.res.getNasString("Settings")), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		//----------------//
		panel.add(jchkFTP, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(btnFTP = new JButton(QCentral.res.getNasString("Settings")), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		//----------------//
		jchkCIFS.setFocusPainted(false);
		jchkNFS.setFocusPainted(false);
		jchkAFP.setFocusPainted(false);
		jchkFTP.setFocusPainted(false);
		
		btnCIFS.setFocusPainted(false);
		btnNFS.setFocusPainted(false);
		btnAFP.setFocusPainted(false);
		btnFTP.setFocusPainted(false);
		
		btnCIFS.setEnabled(false);
		btnNFS.setEnabled(false);
		btnAFP.setEnabled(false);
		btnFTP.setEnabled(false);
		
		jchkCIFS.addActionListener(this);
		jchkNFS.addActionListener(this);
		jchkAFP.addActionListener(this);
		jchkFTP.addActionListener(this);
		btnCIFS.addActionListener(this);
		btnNFS.addActionListener(this);
		btnAFP.addActionListener(this);
		btnFTP.addActionListener(this);
		
		JLabel jlblService;
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jlblService=new JLabel(" Services "), panel,
                                                         BorderFactory.createEtchedBorder());
		jlblService.setOpaque(true);
		panel.setBorder(componentBorder);
		
		// Item listeners drive the Settings buttons and OK; action listeners on the checkboxes
		// reach actionPerformed but match no branch there.
		jchkCIFS.addItemListener(this);
		jchkNFS.addItemListener(this);
		jchkAFP.addItemListener(this);
		jchkFTP.addItemListener(this);
		
		return panel;
	}

	/**
	 * Enables the Settings button of the checkbox that changed, then recomputes OK.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object item = e.getItem();
		
		if (item == jchkNFS) {
			btnNFS.setEnabled(jchkNFS.isSelected());
		}
		else if (item == jchkCIFS) {
			btnCIFS.setEnabled(jchkCIFS.isSelected());
		}
		else if (item == jchkAFP) {
			btnAFP.setEnabled(jchkAFP.isSelected());
		}
		else if (item == jchkFTP) {
			btnFTP.setEnabled(jchkFTP.isSelected());
		}
		
		// In add mode OK needs table rows and at least one service ticked, or an empty table with
		// NFS as the only service; for example, an empty table with NFS and CIFS ticked disables
		// OK. In edit mode OK stays enabled.
		if (type == TYPE_ADD_SHARE) {
			if (model.getRowCount() != 0 && (jchkNFS.isSelected() || jchkAFP.isSelected() || jchkFTP.isSelected() || jchkCIFS.isSelected())) {
				btnOK.setEnabled(true);
			}						
			else if (model.getRowCount() == 0 && jchkNFS.isSelected() && (!jchkAFP.isSelected() && !jchkFTP.isSelected() && !jchkCIFS.isSelected())) {
				btnOK.setEnabled(true);
			}		
			else {
				btnOK.setEnabled(false);
			}
		}
		else {
			btnOK.setEnabled(true);
		}
	}
	
	/**
	 * Each Settings button opens a modal sub-dialog; a result of 0 means it was accepted, and this
	 * dialog is shown again either way.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == btnAdd) {
			// Whatever the selection dialog returns, this dialog is shown again.
			if (selectDlg.showDialog() == 0) {
				show();
			}
			else {
				show();
			}
		}
		else if (source == btnCIFS) {
			// Menu for set share name of CIFS service.
			SetShareNameDialog dlg = new SetShareNameDialog(null, true, "CIFS", "/"+dirInfo.getZfsName()+"/"+dirInfo.getPath(), strCifsName);
			if (dlg.showDialog() == 0) {
				strCifsName = dlg.strName;
				show();
			}
			else {
				show();
			}
		}
		else if (source == btnNFS) {
			// Menu for set NFS share rule and name.
			SetNfsShareDialog dlg = new SetNfsShareDialog(null, true, "/"+dirInfo.getZfsName()+"/"+dirInfo.getPath(), strNfsName, nfsRuleList);
			// Accepting replaces both the NFS share name and the whole rule list.
			if (dlg.showDialog() == 0) {
				strNfsName = dlg.strName;
				nfsRuleList = dlg.nfsRuleList;
				show();
			}
			else {
				show();
			}
		}
		else if (source == btnAFP) {
			// Menu for set share name of AFP service.
			SetShareNameDialog dlg = new SetShareNameDialog(null, true, "AFP", "/"+dirInfo.getZfsName()+"/"+dirInfo.getPath(), strAfpName);
			if (dlg.showDialog() == 0) {
				strAfpName = dlg.strName;
				show();
			}
			else {
				show();
			}
		}
		else if (source == btnFTP) {
			// Menu for set share name of FTP service.
			SetShareNameDialog dlg = new SetShareNameDialog(null, true, "FTP", "/"+dirInfo.getZfsName()+"/"+dirInfo.getPath(), strFtpName);
			if (dlg.showDialog() == 0) {
				strFtpName = dlg.strName;
				show();
			}
			else {
				show();
			}
		}
	}

	/**
	 * Reads the NFSRules attribute of the matching share, split on "|" with empty pieces dropped,
	 * so "a||b" gives [a, b]; each matching element clears the list first, so the last match wins.
	 */
	private void getNfsRules() {
		List<Element> elShares = nodeInfo.getShareElements();
		
		for (Element el : elShares) {
			if (dirInfo.getPath().equals(el.getAttribute("Folder")) && dirInfo.getZfsName().equals(el.getAttribute("ZFS"))) {
				nfsRuleList.clear();
				String[] str = el.getAttribute("NFSRules").split("\\|");
				for (int i=0; i<str.length; i++) {
					if (str[i].length() > 0) {
						nfsRuleList.add(str[i]);
					}
				}						
			}
		}
	}
	
	/**
	 * Recomputes OK whenever rows change; with an empty table it only requires NFS to be ticked,
	 * without the "NFS only" condition that itemStateChanged applies.
	 */
	TableModelListener tableModelListener = new TableModelListener() 
	{
		public void tableChanged(TableModelEvent e) 
		{
			if(type == TYPE_ADD_SHARE) {
				if (model.getRowCount()!=0 && (jchkNFS.isSelected() || jchkAFP.isSelected() || jchkFTP.isSelected() || jchkCIFS.isSelected())) {
					btnOK.setEnabled(true);
				}
				else if (model.getRowCount()==0 && jchkNFS.isSelected()) {
					btnOK.setEnabled(true);
				}
				else {
					btnOK.setEnabled(false);
				}
			}
			else {
				btnOK.setEnabled(true);
			}
		}
	};
	
	/**
	 * Returns false after showing an error, so the dialog stays open, or true after filling the
	 * result fields.
	 */
	@SuppressWarnings("deprecation")
	private boolean onOK() {
		String errMsg = null;
		List<String> CifsNameList = new ArrayList<String>();
		List<String> NfsNameList = new ArrayList<String>();
		List<String> AfpNameList = new ArrayList<String>();
		List<String> FtpNameList = new ArrayList<String>();

		// Collects every non-empty name in use per service across all shares, including this
		// share's own names in edit mode.
		List<Element> elShares = nodeInfo.getShareElements();
		for (Element el : elShares) {
			if (el.getAttribute("CIFSName").length() > 0) {
				CifsNameList.add(el.getAttribute("CIFSName"));
			}
			if (el.getAttribute("NFSName").length() > 0) {
				NfsNameList.add(el.getAttribute("NFSName"));
			}
			if (el.getAttribute("AFPName").length() > 0) {
				AfpNameList.add(el.getAttribute("AFPName"));
			}
			if (el.getAttribute("FTPName").length() > 0) {
				FtpNameList.add(el.getAttribute("FTPName"));
			}
		}		
		
		// Check CIFS ShareName
		if (!jchkCIFS.isSelected()) {
			strCifsName = "";
		}
		else {
			for (int i = 0; i < CifsNameList.size(); i++) {
				// A clash counts only when the name differs from the original, so an edited share
				// with CIFS name "docs" may keep "docs".
				if (strCifsName.equals(CifsNameList.get(i)) && (!strCifsName.equals(oriCifsName))) {
					errMsg = QCentral.res.getNasString("set_cifs_name_ng");
					JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return false;
				}							
			}

			if (!isValidFolderName(strCifsName)) {
				errMsg = "Share name of CIFS service " + QCentral.res.getNasString("invalid_char") + AddShareDialog.invalidChars;
				JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}		
		}
		
		// Check NFS ShareName
		if (!jchkNFS.isSelected()) {
			strNfsName = "";
			nfsRuleList.clear();
		}
		else {
			for (int i = 0; i < NfsNameList.size(); i++) {
				if (strNfsName.equals(NfsNameList.get(i)) && (!strNfsName.equals(oriNfsName))) {
					errMsg = QCentral.res.getNasString("set_nfs_name_ng");
					JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return false;
				}			
			}
			
			if (!isValidFolderName(strNfsName)) {
				errMsg = "Share name of NFS service" + QCentral.res.getNasString("invalid_char") + AddShareDialog.invalidChars;
				JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}					
		}
		
		// Check AFP ShareName
		if (!jchkAFP.isSelected()) {
			strAfpName = "";
		}
		else {
			for (int i = 0; i < AfpNameList.size(); i++) {
				if (strAfpName.equals(AfpNameList.get(i)) && (!strAfpName.equals(oriAfpName))) {
					errMsg = QCentral.res.getNasString("set_afp_name_ng");
					JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return false;
				}			
			}
			
			if (!isValidFolderName(strAfpName)) {
				errMsg = "Share name of AFP service" + QCentral.res.getNasString("invalid_char") + AddShareDialog.invalidChars;
				JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}					
		}
		
		// Check FTP ShareName
		if (!jchkFTP.isSelected()) {
			strFtpName = "";
		}
		else {
			for (int i = 0; i < FtpNameList.size(); i++) {
				if (strFtpName.equals(FtpNameList.get(i)) && (!strFtpName.equals(oriFtpName))) {
					errMsg = QCentral.res.getNasString("set_ftp_name_ng");
					JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return false;
				}			
			}
			
			if (!isValidFolderName(strFtpName)) {
				errMsg = "Share name of FTP service" + QCentral.res.getNasString("invalid_char") + AddShareDialog.invalidChars;
				JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}					
		}

		// Local model shadows the field but refers to the same table model.
		UserTableModel model = (UserTableModel) table.getModel();
		int cnt = model.getRowCount();
		
		List<String> permRwArr = new ArrayList<String>();
		List<String> permRoArr = new ArrayList<String>();
		
		
		// Splits rows by the access text: "Read/Write" lowercased contains "write" and goes to the
		// read/write list; "Read only" goes to the read-only list.
		for (int i = 0; i < cnt; i++) {
			Element el = (Element) model.getRowUserObject(i);
			String strName = "";
			strName += model.getValueAt(i, 0).toString();
			String strAccess = model.getValueAt(i, 1).toString().toLowerCase();
			
			if (strAccess.indexOf("write") >= 0) {
				permRwArr.add(strName);
			}
			else {
				permRoArr.add(strName);	
			}
		}

		strPermRwArr = permRwArr.toArray(new String[permRwArr.size()]);
		strPermRoArr = permRoArr.toArray(new String[permRoArr.size()]);

		if (QCentral.DEBUG) {
			for(int i = 0; i < strPermRwArr.length; i++) {
				System.out.println("rw:" + strPermRwArr[i]);
			}
			for(int j = 0; j < strPermRoArr.length; j++) {
				System.out.println("ro:" + strPermRoArr[j]);
			}
		}
		
		// NFS rules are copied even when the list was cleared above, giving an empty array.
		nfsRuleArr = nfsRuleList.toArray(new String[nfsRuleList.size()]);

		return true;
	}
	
	/**
	 * Two-column model, name and access; every row is added through addRowEx together with an
	 * Element.
	 */
	@SuppressWarnings("unchecked")
	class UserTableModel extends MyTableModel
	{	
		private final int[] columnWidth = { 250, 150 };
		private final String[] columnNames = { "Name", "Access rights" };
		private final String[] columnTags = { "Name", "Access" };

		public UserTableModel() {
			super();
			setColumn(columnNames);
		}

		/**
		 * Edit mode only; for each matching share, names from RWList and then ROList become rows.
		 * An empty attribute is skipped because "".split(",") yields one empty string, which would
		 * add a blank row.
		 */
		public void updateUserTable(TargetInfo nodeInfo) {
			if (type == TYPE_EDIT_SHARE) {
				List<Element> elUsers = nodeInfo.getShareElements();
				
				for (Element el : elUsers) {
					if (dirInfo.getPath().equals(el.getAttribute("Folder")) && dirInfo.getZfsName().equals(el.getAttribute("ZFS"))) {
						// Set Read/Write users
						String strRW = el.getAttribute("RWList");
						if (strRW.length() > 0) {
							String[] rwArr = strRW.split(",");
							for (int i=0; i<rwArr.length; i++) {
								Vector newRow = new Vector();
								newRow.addElement(rwArr[i]);
								newRow.addElement("Read/Write");
								addRowEx(newRow, el);
							}
						}
						
						// Set Read only users
						String strRO = el.getAttribute("ROList");
						if (strRO.length() > 0) { 
							String[] roArr = strRO.split(",");
							for (int i=0; i<roArr.length; i++) {
								Vector newRow = new Vector();
								newRow.addElement(roArr[i]);
								newRow.addElement("Read only");
								addRowEx(newRow, el);
							}
						}
					}
				}
				
				// Refreshes the view once after all rows have been added.
				fireTableChanged(null); // Update table view
			}
		}

		/**
		 * Only the access column can be edited, and it uses the combo box editor.
		 */
		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * Column 1 reports UserTableModel.class only as a key for the combo box editor registered
		 * in createContainPanel.
		 */
		public Class getColumnClass(int c) {
			if (c == 1) {
				return UserTableModel.class;
			}
			else {
				return String.class;
			}
		}
	}
	
	/**
	 * True when the whole name consists of one or more characters, none of them in invalidChars.
	 */
	public static boolean isValidFolderName(String name) {
		Matcher m = folderPattern.matcher(name);
		return m.matches();
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		// The dialog closes only if onOK passes; the selection dialog is disposed with it.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (onOK()) {
					pressed_OK = true;
					dispose();
					selectDlg.dispose();
				}
			}
		});

		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		// Cancel leaves pressed_OK false, so showDialog returns 2.
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
				selectDlg.dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}
	
	public String[] getSelectedTable() {
		UserTableModel model = (UserTableModel) table.getModel();
		int cnt = model.getRowCount();
		String[] strSelArr = new String[cnt];
		
		for (int i = 0; i < cnt; i++) {
			String text = model.getValueAt(i, 0).toString();
			if (text.indexOf("@") >= 0) {
				text = text.substring(1, text.length());
			}
			strSelArr[i] = text;
		}
		
		return strSelArr;
	}
	
	/**
	 * Syncs the table with the selected elements: it adds elements not yet listed and removes rows
	 * whose name is not among them, and kept rows keep their access value.
	 */
	public void setTable(Element[] el) {
		UserTableModel model = (UserTableModel) table.getModel();
		
		// cnt holds the row count from before the additions, so each element is compared only
		// against rows already present.
		int cnt = model.getRowCount();
		
		for (int i = 0; i < el.length; i++) {
			String text;
			int dlgType = 0;
			Vector newRow = new Vector();
			text = el[i].getAttribute("Name");
			for (int j = 0; j < cnt; j++) {
				String strName = (String) model.getValueAt(j, 0); 
				if (strName.indexOf("@") >= 0) {
					strName = strName.substring(strName.indexOf("@")+1, strName.length());
				}
				if (text.equals(strName.trim())) {
					dlgType = 1;
				}
			}
			// New group rows get an "@" prefix and new rows start as "Read only"; for example, a
			// table [alice, @staff] with elements staff (Group) and bob adds bob, keeps @staff and
			// later removes alice.
			if (dlgType==0) {
				String value = "";
				if (el[i].getTagName().equals("Group")) {
					value += "@";
				}	
				value += text;
				newRow.addElement(value);

				newRow.addElement(access[0]);
				model.addRowEx(newRow, el[i]);
			}
		}
		
		cnt = model.getRowCount();
		
		// Remove user / group
		for (int j = 0; j < cnt; ) {
			boolean remove = true;
			String strName = (String) model.getValueAt(j, 0); 
			
			for (int k = 0; k < el.length; k++) {								
				// Names are compared without the "@" prefix and the tag name is not checked, so a
				// user and a group with the same name match each other.
				if (strName.indexOf("@")  >= 0) {
					strName = strName.substring(strName.indexOf("@")+1, strName.length());
				}								
				if (strName.equals(el[k].getAttribute("Name"))) {
					remove = false;
				}
			}
			
			if (remove) {
				model.removeRow(j);
				cnt = model.getRowCount();
			}
			else {
				j++;
			}
		}
		
		// Notifies listeners, including tableModelListener, after all additions and removals.
		model.fireTableChanged(null); // Update table view
		table.updateUI(); // Update table UI
	}
	
	/**
	 * For a modal dialog show() blocks until it is disposed; the result is 0 after a successful OK
	 * and 2 after Cancel or closing the window.
	 */
	public int showDialog() {
		show();
		if (pressed_OK) {
			return 0;
		}
		else {
			return 2;
		}
	}
	
	
	/**
	 * A single label is reused for every cell and returned after its icon, text and colours are
	 * set.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {
			JLabel label = new JLabel("");
			Font font = table.getFont().deriveFont(Font.BOLD);

			ImageIcon iconGroup = new ImageIcon(getClass().getResource("/res/images/group.png"));
			ImageIcon iconUser = new ImageIcon(getClass().getResource("/res/images/user.png"));
			ImageIcon iconReadOnly = new ImageIcon(getClass().getResource("/res/images/read-only.png"));
			ImageIcon iconReadWrite = new ImageIcon(getClass().getResource("/res/images/write.png"));

			// Name column: text containing "@" shows the group icon with its first character
			// dropped, while other text shows the user icon; the background follows the selection
			// state.
			if (col == 0) {			 
			setFont(null);
			setForeground(null);
			setIcon(null);
			
			if (value.toString().indexOf("@") >= 0) {
				setIcon(iconGroup);
				String text = value.toString().substring(1, value.toString().length());
				setText(text);
			}
			else {
				setIcon(iconUser);
				setText(value.toString());
			}
			setVerticalAlignment(JLabel.CENTER);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			} else {
				// Access column: an exact "Read/Write" gets the write icon, and any other value
				// gets the read-only icon.
				setIcon(null);
				if (value.toString().equals("Read/Write")) {
					setIcon(iconReadWrite);
				}
				else {
					setIcon(iconReadOnly);
				}
				setText(" " + value.toString());
			}
			return this;
		}
	}
}
