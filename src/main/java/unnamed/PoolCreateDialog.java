/*
 * A modal Swing dialog that gathers settings for creating a pool, expanding an existing one or
 * adding spares on the node described by a TargetInfo. The user moves free physical disks, one
 * enclosure at a time, from an available table into a selected table. Both tables keep each disk's
 * Element as the row user object, so moving a row carries the original element along. update()
 * enables OK once a name is present and enough disks are selected for the chosen RAID level. When
 * onOK() accepts the input, it fills the public result fields, which the caller reads after
 * showDialog() returns 0.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

import java.awt.Component;
import java.awt.Dimension;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.Utils;

import org.w3c.dom.Element;

public class PoolCreateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Dialog modes passed as type; they pick the title, which fields are shown, and whether onOK
	 * checks the name and reads the home-directory box.
	 */
	public static final int CREATE_POOL = 0;
	public static final int EXTEND_POOL = 1;
	public static final int ADD_SPARE = 2;

	/**
	 * Minimum selected disk count, indexed by the value QVolumeManager.getRaidLevelVal returns for
	 * the chosen level, so that value must lie in 0..6; for example a value of 4 needs at least 4
	 * rows in selectedTable before update() enables OK.
	 */
	private final int[] MIN_DISK_NUM = new int[] {

	1, 2, 3, 3, 4, 6, 6

	};

	/**
	 * Enclosure short names shown in m_jcbEnc; the combo's selected index is used directly as the
	 * enclosure id when listing disks and when returning them.
	 */
	private List<String> encNameList;

	/**
	 * Results read by the caller after OK; onOK sets strName, strRaidLevel and pdIdArr in every
	 * mode, and is_home_dir only when creating.
	 */
	public String strName;
	public String strRaidLevel;
	public String[] pdIdArr;
	public String strRoot;
	public boolean is_home_dir;
	public Integer powner;

	private MyTextField m_jtfName;

	private JCheckBox m_jchkHomeDir;

	private JComboBox m_jcbRaidLevel;

	private JComboBox m_jcbEnc;

	private JTable table;

	private JTable selectedTable;

	private TargetInfo nodeInfo;

	/**
	 * Existing pool element whose Name attribute fills the read-only name field in EXTEND_POOL and
	 * ADD_SPARE; the four-argument constructor leaves it null, so that constructor suits only
	 * CREATE_POOL.
	 */
	private Element elPool;

	private int type;

	/**
	 * Set only by the OK handler after onOK succeeds; closing the window or pressing Cancel both
	 * leave it false, and showDialog turns it into its return code.
	 */
	private boolean pressed_OK = false;
	private JButton btnOK;

	private JButton btnCancel;

	/**
	 * Both fields must be assigned before init(), because the inner table models read nodeInfo and
	 * createContainPanel reads type.
	 */
	public PoolCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.type = type;
		this.init();
	}

	public PoolCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, int type, Element elPool) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.type = type;
		this.elPool = elPool;
		this.init();
	}

	/**
	 * createContainPanel runs before createButtonPanel, so btnOK exists only once both have
	 * finished; the listeners that call update(), which touches btnOK, fire on user actions after
	 * construction.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		String title;
		switch (type) {
		case CREATE_POOL:
			title = "Create Pool";
			break;
		case EXTEND_POOL:
			title = "Expand Pool";
			break;
		case ADD_SPARE:
			title = "Add Spare";
			break;
		default:
			title = "Pool Config";
			break;
		}
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		this.setSize(700, 380);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
	}

	private JPanel createContainPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		encNameList = nodeInfo.getEncShortNameList();
		// Integer.decode also accepts hex or octal prefixes and throws NumberFormatException on a
		// non-numeric value; the number decides which RAID levels the combo offers.
		int nRaidLevel = Integer.decode(nodeInfo.get_sw_conf("CONFIG_RAIDLEVEL"));

		PdTableModel model = new PdTableModel();
		table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setDefaultRenderer(Object.class, new tableRenderer());
		table.setFillsViewportHeight(true);
		TableColumn column = null;
		// Each model's columnWidth has one entry per column, so this loop sets a preferred width
		// for every column.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		JScrollPane scrollPane = new JScrollPane(table);

		SelectedPdTableModel selectedModel = new SelectedPdTableModel();
		selectedTable = new JTable(selectedModel);
		selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		selectedTable.setDefaultRenderer(Object.class, new selectedTableRenderer());
		selectedTable.setFillsViewportHeight(true);
		for (int i = 0; i < selectedModel.columnWidth.length; i++) {
			column = selectedTable.getColumnModel().getColumn(i);
			column.setPreferredWidth(selectedModel.columnWidth[i]);
		}
		JScrollPane selectScrollPane = new JScrollPane(selectedTable);

		JPanel upPanel = new JPanel(new GridBagLayout());

		FormUtility formUtility = new FormUtility();
		JLabel jlblName;
		formUtility.addLabel(jlblName = new JLabel(MyResources.getLabelString("Name")), upPanel);
		formUtility.addLastField(m_jtfName = new MyTextField(32), upPanel);
		JLabel jlblRaidLevel;
		formUtility.addLabel(jlblRaidLevel = new JLabel(MyResources.getLabelString("raid_level")), upPanel);
		formUtility.addLastField(m_jcbRaidLevel = new JComboBox(QVolumeManager.getRaidLevelSupport(nRaidLevel)), upPanel);
		JLabel jlblHomeDir;
		formUtility.addLabel(jlblHomeDir = new JLabel("Set up home directory: "), upPanel);
		formUtility.addLastField(m_jchkHomeDir = new JCheckBox(), upPanel);
		formUtility.addLastField(new JPanel(), upPanel);

		JLabel jlblSelectPd;
		formUtility.addLabel(jlblSelectPd = new JLabel("Select physical disks: "), upPanel);

		JPanel downPanel = new JPanel(new GridBagLayout());
		// Enclosure chooser; changing the selection rebuilds the available-disk table for that
		// enclosure.
		downPanel.add(m_jcbEnc = new JComboBox(encNameList.toArray()), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 6), 0, 0));
		JLabel jlblSelectedPd;
		downPanel.add(jlblSelectedPd = new JLabel("Selected: "), new GridBagConstraints(5, 0, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 6), 0, 0));

		downPanel.add(scrollPane, new GridBagConstraints(0, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		JLabel jlblBlock1 = new JLabel("");
		downPanel.add(jlblBlock1, new GridBagConstraints(4, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 6), 0, 0));
		JButton btnAdd;
		downPanel.add(btnAdd = new JButton(QCentral.res.getNasString("btnAdd")), new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 6), 0, 0));
		JButton btnRemove;
		downPanel.add(btnRemove = new JButton(QCentral.res.getNasString("btnRemove")), new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 6), 0, 0));
		JLabel jlblBlock2 = new JLabel("");
		downPanel.add(jlblBlock2, new GridBagConstraints(4, 5, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 6), 0, 0));
		downPanel.add(selectScrollPane, new GridBagConstraints(5, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		panel.add(upPanel, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 30), 0, 0));
		JLabel jlblBlock = new JLabel("");
		panel.add(jlblBlock, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 5, 10), 0, 0));
		panel.add(downPanel, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 30, 5, 20), 0, 0));

		// With no home pool yet, the home-directory option is offered; otherwise
		// TargetInfo.canSetHome decides, and the non-create modes hide it below anyway.
		if (nodeInfo.getHomePool().length() == 0) {
			jlblHomeDir.setEnabled(true);
			m_jchkHomeDir.setEnabled(true);
		} else {
			jlblHomeDir.setEnabled(nodeInfo.canSetHome());
			m_jchkHomeDir.setEnabled(nodeInfo.canSetHome());
		}
		// Expanding or adding spares acts on an existing pool, so the name comes from elPool and
		// cannot be edited.
		if (type != CREATE_POOL) {
			jlblHomeDir.setEnabled(false);
			m_jchkHomeDir.setEnabled(false);
			jlblHomeDir.setVisible(false);
			m_jchkHomeDir.setVisible(false);
			m_jtfName.setEditable(false);
			m_jtfName.setText(elPool.getAttribute("Name"));
		}
		// Spares need no RAID level, so the combo is hidden, but update() still reads its
		// selection to look up the minimum disk count.
		if (type == ADD_SPARE) {
			jlblRaidLevel.setVisible(false);
			m_jcbRaidLevel.setVisible(false);
		}
		btnAdd.setFocusPainted(false);
		btnRemove.setFocusPainted(false);
		// Re-checks the OK state after every key release in the name field.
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
		// Switching enclosure lists that enclosure's free disks, minus any disk already in the
		// selected table from any enclosure.
		m_jcbEnc.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				PdTableModel model = (PdTableModel) table.getModel();
				model.updateDataTable(nodeInfo);
			}
		});
		// Moves the highlighted available rows into the selected table, keeping the Element as the
		// row object so onOK and Remove can still read its raw attributes.
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PdTableModel model = (PdTableModel) table.getModel();
				SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
				List<Integer> removeList = new ArrayList<Integer>();
				int[] selection = table.getSelectedRows();
				for (int i = 0; i < selection.length; i++) {
					// el is TableModel's underlying element. So any change
					// made
					// for this element will directly change the element of
					// table model.
					Element el = (Element) model.getRowUserObject(selection[i]);
					// Values follow selectedModel.columnTags order; only the EncID column is
					// swapped for the enclosure short name for display.
					Vector newRow = new Vector();
					for (int j = 0; j < selectedModel.columnTags.length; j++) {
						String text = el.getAttribute(selectedModel.columnTags[j]);
						if (j == SelectedPdTableModel.COL_ENCID) {
							text = nodeInfo.getEncShortName(Utils.convertStringToInt(text));
						}
						newRow.addElement(text);
					}
					selectedModel.addRowEx(newRow, el);
					removeList.add(selection[i]);
				}
				// reverse removing because jtable.getSelectedRows() returns 
				// an array of all the selected rows, in ascending order
				for (int i = removeList.size() - 1; -1 < i; i--) {
					model.removeRow(removeList.get(i));
				}
				// The removed row indices no longer exist, so the selection is cleared before both
				// tables are repainted and OK is re-evaluated.
				table.clearSelection();
				table.updateUI();
				selectedTable.updateUI();
				update();
			}
		});
		// Moves selected rows back to the available table, but only disks whose numeric EncID
		// equals the index shown in m_jcbEnc, because the available table lists just that
		// enclosure; for example, with enclosure 1 shown, a selected disk with EncID 0 stays where
		// it is.
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PdTableModel model = (PdTableModel) table.getModel();
				SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
				int selectedEnc = m_jcbEnc.getSelectedIndex();
				int[] selection = selectedTable.getSelectedRows();
				List<Integer> removeList = new ArrayList<Integer>();
				for (int i = 0; i < selection.length; i++) {
					// el is TableModel's underlying element. So any change
					// made
					// for this element will directly change the element of
					// table model.
					Element el = (Element) selectedModel.getRowUserObject(selection[i]);
					// The Element still holds the numeric EncID, while the displayed row holds the
					// short name.
					int encID = Utils.convertStringToInt(el.getAttribute("EncID"));
					if (encID == selectedEnc) {
						Vector newRow = new Vector();
						for (int j = 0; j < model.columnTags.length; j++) {
							String text = el.getAttribute(model.columnTags[j]);
							newRow.addElement(text);
						}
						model.addRowEx(newRow, el);
						removeList.add(selection[i]);
					}
				}
				// reverse removing because jtable.getSelectedRows() returns 
				// an array of all the selected rows, in ascending order
				for (int i = removeList.size() - 1; -1 < i; i--) {
					selectedModel.removeRow(removeList.get(i));
				}
				selectedTable.clearSelection();
				table.updateUI();
				selectedTable.updateUI();
				update();
			}
		});
		// Fills the available table for the initially selected enclosure; this runs after
		// selectedTable exists because updateDataTable reads it to skip disks that are already
		// chosen.
		model.updateDataTable(nodeInfo);
		return panel;
	}

	/**
	 * OK requires a non-empty name and at least MIN_DISK_NUM rows for the selected level; for
	 * example, a level value of 2 with two disks selected keeps OK disabled until a third disk is
	 * added.
	 */
	public void update() {
		if (m_jtfName.getText().length() > 0) {
			int selectedRaidLevel = QVolumeManager.getRaidLevelVal(m_jcbRaidLevel.getSelectedItem().toString());
			if (selectedTable.getRowCount() < MIN_DISK_NUM[selectedRaidLevel]) {
				btnOK.setEnabled(false);
			} else {
				btnOK.setEnabled(true);
			}
		} else {
			btnOK.setEnabled(false);
		}
	}

	/**
	 * Copies the dialog state into the public result fields and returns false to keep the dialog
	 * open. Only CREATE_POOL checks for duplicate names and requires a leading letter, and a
	 * rejected name is cleared for re-entry.
	 */
	public boolean onOK() {

		strName = m_jtfName.getText();
		if (type == CREATE_POOL) {
			if (poolNameExist(strName) == true) {
				JOptionPane.showMessageDialog(PoolCreateDialog.this, "This name is already used, please use another name.", "Error", JOptionPane.ERROR_MESSAGE);
				m_jtfName.requestFocus();
				m_jtfName.setText("");
				return false;
			}

			// Runs after the duplicate test; for example "1pool" is rejected here and "pool1"
			// passes.
			if (Character.isLetter(strName.charAt(0)) == false) {
				JOptionPane.showMessageDialog(null, "Only alphabet prefix for a pool name is allowed.", QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				m_jtfName.requestFocus();
				m_jtfName.setText("");
				return false;
			}

			is_home_dir = m_jchkHomeDir.isSelected();
			strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();

			// composite of Physical Disks.
			SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
			// pdIdArr holds the ID attribute of each selected disk, in the selected table's row
			// order.
			int pdCnt = selectedModel.getRowCount();
			pdIdArr = new String[pdCnt];
			for (int i = 0; i < pdCnt; i++) {
				Element el = (Element) selectedModel.getRowUserObject(i);
				pdIdArr[i] = el.getAttribute("ID");
			}
		} else {
			// Expand and spare modes skip the name checks because the name came from elPool.
			strName = m_jtfName.getText();
			strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();

			// composite of Physical Disks.
			SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
			int pdCnt = selectedModel.getRowCount();
			pdIdArr = new String[pdCnt];
			for (int i = 0; i < pdCnt; i++) {
				Element el = (Element) selectedModel.getRowUserObject(i);
				pdIdArr[i] = el.getAttribute("ID");
			}
		}
		return true;
	}

	/**
	 * OK starts disabled only when creating; in the other modes it stays enabled until the first
	 * update() call recomputes it.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.setFocusPainted(false);
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The dialog is disposed only after onOK accepts the input, so a failed check
				// leaves it open with pressed_OK false.
				if (PoolCreateDialog.this.onOK()) {
					pressed_OK = true;
					PoolCreateDialog.this.dispose();
				}
			}
		});
		if (type == CREATE_POOL) {
			btnOK.setEnabled(false);
		}

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				PoolCreateDialog.this.dispose();
			}
		});
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		return panel;
	}

	/**
	 * For a modal dialog, super.show() blocks until dispose, so pressed_OK is settled by the time
	 * it is read; the method returns 0 for OK and 2 for Cancel or window close, and a non-modal
	 * dialog returns 2 at once.
	 */
	public int showDialog() {
		super.show();
		if (pressed_OK) {
			return 0;
		} else {
			return 2;
		}
	}

	/**
	 * Linear scan over the node's pool Elements that compares the Name attribute exactly, case
	 * included.
	 */
	private boolean poolNameExist(String poolName) {
		Collection c = nodeInfo.getPoolCollection();
		for (Iterator itr = c.iterator(); itr.hasNext();) {
			Element el = (Element) itr.next();
			if (poolName.equals(el.getAttribute("Name")) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Model for the available disks of the current enclosure, with columns Slot, Size, Rate (or
	 * Type) and Vendor.
	 */
	class PdTableModel extends MyTableModel {
		public static final int COL_RATE = 2;
		private final int[] columnWidth = new int[] { 40, 60, 40, 80 };
		private final String[] columnNames = new String[] {
			"Slot",
			"Size(GB)",
			"Rate",
			"Vendor"
		};
		private final String[] columnTags = new String[] {
			"Slot",
			"Size",
			"Rate",
			"Vendor"
		};

		/**
		 * For data format version 1.0 the third column shows and reads Type instead of Rate; the
		 * arrays belong to each instance, so only this model's copy changes.
		 */
		public PdTableModel() {
			if (Utils.compareVersion(nodeInfo.getFormatVersion(), "1.0") == 0) {
				columnNames[COL_RATE] = QCentral.res.getNasString("Type");
				columnTags[COL_RATE] = "Type";
			}
			setColumn(columnNames);
		}

		/**
		 * Rebuilds every row for the enclosure at m_jcbEnc's index. A disk is listed only if Usage
		 * is FreeDisk, Health is not Failed, Stat does not start with Scrubbing, and its ID is not
		 * already in selectedTable, so listing again after moves never duplicates a disk.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			int selectedEnc = m_jcbEnc.getSelectedIndex();

			deleteAllRows();
			List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);
			for (Element el : elPds) {
				if (el.getAttribute("Usage").equals("FreeDisk")
						&& !el.getAttribute("Health").equals("Failed")
						&& !el.getAttribute("Stat").startsWith("Scrubbing")) {
					// skip disks that are already in the selected table.
					boolean isExist = false;
					SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable.getModel();
					int rowCnt = selectedModel.getRowCount();
					for (int row = 0; row < rowCnt; row++) {
						Element elSelected = (Element) selectedModel.getRowUserObject(row);
						if (el.getAttribute("ID").equals(
								elSelected.getAttribute("ID"))) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						// add rows.
						Vector newRow = new Vector();
						for (int i = 0; i < columnTags.length; i++) {
							String text = el.getAttribute(columnTags[i]);
							newRow.addElement(text);
						}
						this.addRowEx(newRow, el);
					}
				}
			}
			fireTableChanged(null);
		}
	}

	/**
	 * One instance renders every cell of the available table, so each call sets the icon,
	 * background, font and foreground again. In column 1, a Size value that is non-empty and not
	 * "0" goes through Utils.convertMB2GB with 2 and is right-aligned; other columns get a leading
	 * space and left alignment.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {

		public tableRenderer() {
			super();
			setOpaque(true); // MUST do this for background to show up.
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			setIcon(null);
			if (value != null) {
				String text = value.toString();
				switch (col) {
				case 1:
					if (!text.equals("0") && 0 < text.length()) {
						String strSizeGB = Utils.convertMB2GB(text, 2);
						setText(strSizeGB + " ");
					} else
						setText(text + " ");
					this.setHorizontalAlignment(JLabel.RIGHT);
					break;
				default:
					setText(" " + text);
					this.setHorizontalAlignment(JLabel.LEFT);
					break;
				}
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

	/**
	 * Same layout as PdTableModel plus a leading Enclosure column, so Size sits at index 2 and
	 * Rate/Type at index 3.
	 */
	class SelectedPdTableModel extends MyTableModel {
		public static final int COL_ENCID = 0;
		public static final int COL_RATE = 3;
		private final int[] columnWidth = new int[] { 80, 40, 60, 40, 80 };
		private final String[] columnNames = new String[] {
			"Enclosure",
			"Slot",
			"Size(GB)",
			"Rate",
			"Vendor"
		};
		private final String[] columnTags = new String[] {
			"EncID",
			"Slot",
			"Size",
			"Rate",
			"Vendor"
		};

		public SelectedPdTableModel() {
			// Same version 1.0 switch to Type as in the available-table model.
			if (Utils.compareVersion(nodeInfo.getFormatVersion(), "1.0") == 0) {
				columnNames[COL_RATE] = QCentral.res.getNasString("Type");
				columnTags[COL_RATE] = "Type";
			}
			setColumn(columnNames);
		}
	}

	/**
	 * Matches tableRenderer except that Size is column 2 here, because of the Enclosure column.
	 */
	public class selectedTableRenderer extends JLabel implements TableCellRenderer {

		public selectedTableRenderer() {
			super();
			setOpaque(true); // MUST do this for background to show up.
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			setIcon(null);
			if (value != null) {
				String text = value.toString();
				switch (col) {
				case 2:
					if (!text.equals("0") && 0 < text.length()) {
						String strSizeGB = Utils.convertMB2GB(text, 2);
						setText(strSizeGB + " ");
					} else
						setText(text + " ");
					this.setHorizontalAlignment(JLabel.RIGHT);
					break;
				default:
					setText(" " + text);
					this.setHorizontalAlignment(JLabel.LEFT);
					break;
				}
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
