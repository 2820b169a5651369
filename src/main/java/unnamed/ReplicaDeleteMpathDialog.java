/*
 * Shows a modal chooser that lists the replication paths under one DOM element and records the ID
 * attribute of the row the user picks. The constructor stores the element and builds the window.
 * createContainPanel fills an inner table model from the element, one row per Path element or, if
 * there is none, per Target element, and keeps each row's Element as its user object. showDialog
 * blocks in show(). The OK handler copies the selected row's ID into the public pathID field
 * before disposing, and the return value tells the caller whether to read pathID.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReplicaDeleteMpathDialog extends JDialog implements
		ListSelectionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by onOK, from the ID attribute of the chosen path element; stays null when the
	 * dialog is cancelled or closed.
	 */
	public String pathID;

	private TargetInfo nodeInfo;
	private Element elQrep;

	private JTable tableView;

	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Starts false and is set true only by the OK button, so closing with the window's X
	 * (DISPOSE_ON_CLOSE) is reported as cancel.
	 */
	private boolean pressed_OK = false;

	public ReplicaDeleteMpathDialog(Frame owner, boolean modal,
			TargetInfo nodeInfo, Element elQrep) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.elQrep = elQrep;

		init();
	}

	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getString("DeleteMultiPath"));

		getContentPane().setLayout(new GridBagLayout());
		// The three rows share vertical space by weights 0.7, 0.01 and 0.29, so the table area
		// gets most of any extra height.
		getContentPane().add(
				createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));

		getContentPane().add(
				new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(
				createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(750, 290); // 1. layout, 2. set size
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Utilities.centerComponentOnScreen(this);
		setResizable(false);

	}

	private JPanel createContainPanel() {

		JPanel containPanel = new JPanel(new GridBagLayout());

		// --------

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);

		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc
				.setText("Please choose a path to delete:");

		// --------

		Element elVd = (Element) elQrep.getParentNode();

		// The qrep element's parent is read as the virtual disk element; its Name attribute fills
		// the read-only field, which is empty if the attribute is absent.
		JTextField jtfVdName = new JTextField(elVd.getAttribute("Name"));
		jtfVdName.setEditable(false);
		jtfVdName.setBorder(BorderFactory.createEtchedBorder());

		// Table 1
		ReplicaPathTableModel model = new ReplicaPathTableModel();
		// Rows are built before the JTable exists, so the table starts with its full row set.
		model.updateDataTable(elQrep);

		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// The Object.class renderer covers every column, including column 0, whose cells hold
		// JRadioButton objects.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());

		// With auto-resize off, the preferred widths set below are kept as given: they add up to
		// 950 pixels, more than the 750-pixel dialog, so the scroll pane scrolls horizontally.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Single selection is what lets onOK expect exactly one selected row.
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		/* setup column width */
		int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;
		// columnWidth and tableHeaders are indexed by column number; because reordering was
		// disabled above, view column i stays model column i, so both arrays must keep one entry
		// per column in columnNames order.
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		/* setup header renderer */
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
				SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			// Each header value is a String array; the Size column carries a second entry, the
			// unit text GB.
			column.setHeaderValue(model.tableHeaders[i]);
		}

		JScrollPane scrollpane = new JScrollPane(tableView);

		// --------

		containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 0, 30, 0), 0, 0));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text, the name field and
		// the table each run to the end of their row, while this label alone takes column 0.
		containPanel.add(new JLabel(QCentral.res.getString("udv_name")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 10, 20), 0, 0));
		containPanel.add(jtfVdName, new GridBagConstraints(1, 1, 0, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						0, 10, 0), 0, 0));

		// The scroll pane has the only nonzero weighty in this panel, so it takes all spare
		// height; the first row is then preselected so OK works without a click, which needs the
		// table to hold at least one row.
		containPanel.add(scrollpane, new GridBagConstraints(0, 2, 0, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						0, 10, 0), 0, 0));

		// --------

		tableView.setRowSelectionInterval(0, 0);

		return containPanel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

	// 確認
	private void onOK() {

		// getSelectedRows gives view indices; with single selection and the preselected first row,
		// the array normally holds one entry.
		int[] selection = tableView.getSelectedRows();
		if (selection.length == 1) {
			// convertRowIndexToModel maps the view index to the model row, which matters only if a
			// sorter reorders rows.
			int row = tableView.convertRowIndexToModel(selection[0]);

			ReplicaPathTableModel model = (ReplicaPathTableModel) tableView.getModel();
			// The user object is the Element passed to addRowEx in updateDataTable, so the ID
			// comes straight from the Path or Target element.
			Element elPath = (Element) model.getRowUserObject(row);
			pathID = elPath.getAttribute("ID");

		} else {
			// Shoule not be here.
			System.out.println("WARNING: Selected count is not equal to 1 !");
		}
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		// Order matters: the flag and pathID are set before dispose ends the modal show call in
		// showDialog, which then reads pressed_OK.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				onOK();
				dispose();
			}
		});

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						10, 2, 0), 0, 0));

		return panel;
	}

	/**
	 * When the dialog was built with modal false, show returns at once and pressed_OK is still
	 * false, so CANCEL_OPTION comes back.
	 */
	public int showDialog() {
		show(); // modal dialog (to blocking here)
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION; // default(press X)
	}

	/**
	 * Table model for the path rows; columnWidth, tableHeaders, columnNames, columnTags,
	 * isTagBelongRoot and valueNeedXlts are parallel arrays of eleven entries, one per column,
	 * read by index.
	 */
	class ReplicaPathTableModel extends MyTableModel {
		public static final int COL_RADIO_BUTTON = 0;
		/**
		 * COL_STATUS is the index of the Stat column, the only one whose value is translated and
		 * colour-coded.
		 */
		public static final int COL_STATUS = 6;

		private final int[] columnWidth = { 30, 300, 100, 40, 70, 50, 80, 40,
				60, 60, 120 };

		private final Object[][] tableHeaders = {
				new String[] { "" },
				new String[] { QCentral.res.getString("TargetName") }, // Target
																		// Name
				new String[] { QCentral.res.getString("TargetIP") }, // Target
																		// IP
				new String[] { QCentral.res.getString("lun") }, // LUN
				new String[] { QCentral.res.getString("Name") }, // VD Name
				new String[] { QCentral.res.getString("size_1"), "GB" }, // Size
				new String[] { QCentral.res.getString("Status") }, // status
				new String[] { QCentral.res.getString("udv_rec_2") }, // percent
				new String[] { QCentral.res.getString("Vendor") }, // Vendor
				new String[] { QCentral.res.getString("Model") }, // Model
				new String[] { QCentral.res.getString("Serial") }, // Serial
		};

		private final String[] columnNames = { "RadioButton",
				"TargetName", "TargetIP", "LUN",
				"Name", "SizeMB", "Status",
				"Percent", "Vendor", "Model",
				"Serial", };

		/**
		 * XML attribute names read for each column; index 0 is never read, because updateDataTable
		 * puts a radio button there.
		 */
		private final String[] columnTags = { "RadioButton",
				"Name", "IP", "LUN",
				"TargetVdName", "SizeMB", "Stat",
				"Percent", "Vendor", "Model",
				"Serial", };

		/**
		 * true means the attribute is read from the qrep element itself, so that column shows the
		 * same value on every row; false means it is read from each path element.
		 */
		private final boolean[] isTagBelongRoot = { //
		false, // RadioButton
				false, // Name
				false, // IP
				false, // LUN
				true, // TargetVdName
				true, // SizeMB
				false, // Status
				false, // Percent
				true, // Vendor
				true, // Model
				true, // Serial
		};

		/**
		 * Only column 6 is true: the renderer uses its value as a resource-bundle key before
		 * display.
		 */
		private final boolean[] valueNeedXlts = { //
		false, // RadioButton
				false, // Target Name
				false, // IP
				false, // LUN
				false, // Name
				false, // Size
				true, // Status
				false, // Percent
				false, // Vendor
				false, // Model
				false, // Serial
		};

		public ReplicaPathTableModel() {
			setColumn(columnNames);
		}

		public void updateDataTable(Element elQrep) {

			// Clearing first lets the method be called again on a new element without duplicating
			// rows.
			deleteAllRows();

			// getElementsByTagName searches all descendants, not just direct children; if no Path
			// element exists, Target elements become the rows instead.
			NodeList nlPath = elQrep.getElementsByTagName("Path");
			if (nlPath == null || nlPath.getLength() == 0){
				// No Path in Qrep ?
				nlPath = elQrep.getElementsByTagName("Target");
			}

			if (nlPath != null && nlPath.getLength() > 0) {

				for (int pathCnt = 0; pathCnt < nlPath.getLength(); pathCnt++) {

					Element elPath = (Element) nlPath.item(pathCnt);
					Vector newRow = new Vector();
					// Example: for column 2 (IP, root flag false) the text is the path's IP
					// attribute; for column 4 (TargetVdName, root flag true) it is the qrep
					// element's attribute; an absent attribute yields an empty string.
					for (int col = 0; col < columnTags.length; col++) {
						if (col == 0) {
							JRadioButton btn = new JRadioButton();
							btn.setHorizontalAlignment(SwingConstants.CENTER);
							newRow.addElement(btn);
						} else if (isTagBelongRoot[col]) {
							String text = elQrep.getAttribute(columnTags[col]);
							newRow.addElement(text);
						} else {
							String text = elPath.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
					}

					// The Element is stored alongside the row so onOK can map a selected row back
					// to its ID.
					addRowEx(newRow, elPath);
				}
			}

			// Fired even when no rows were added, so the table refreshes after the clear.
			fireTableDataChanged();
		}

	}

	/**
	 * One shared renderer for all cells: it returns the stored radio button for column 0 and
	 * reuses this single label for every other cell, so each call must set text, background, font
	 * and foreground afresh.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {

		private JRadioButton button;

		// Constructs the cell renderer.
		public tableRenderer() {

			setOpaque(true);

		}

		// Configures the renderer based on its contents.
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {

			if (value == null || table == null)
				return this;

			// The model is read from tableView, the table this renderer is installed on in this
			// dialog, to get its valueNeedXlts flags.
			ReplicaPathTableModel model = (ReplicaPathTableModel) tableView
					.getModel();

			if (col == ReplicaPathTableModel.COL_RADIO_BUTTON) {
				// The button's checked state just mirrors row selection; with single selection,
				// only the selected row shows a checked button.
				button = (JRadioButton) value;
				button.setSelected(isSelected);
				return (Component) value;
			}

			String text = value.toString();

			// Translate text
			if (model.valueNeedXlts[col]) {
				// The raw value serves as a resource key, so status codes display in the current
				// language.
				setText(QCentral.res.getString(text));
			} else {
				setText(text);
			}

			// Selection
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			Font boldFont = table.getFont().deriveFont(Font.BOLD);

			// Style of Column StatusVD
			if (col == ReplicaPathTableModel.COL_STATUS) {
				// Colour is chosen from the untranslated text: Online is green, the five listed
				// states are yellow, and any other value, including an empty one, is red.
				setFont(boldFont);
				if (text.equals("Online")) { //$NON-NLS-1$
					setForeground(MyResources.COLOR_GREEN);
				} else if (text.equals("Offline") || //$NON-NLS-1$
						text.equals("Replicating") || //$NON-NLS-1$
						text.equals("Recovering") || //$NON-NLS-1$
						text.equals("Reconnecting") || //$NON-NLS-1$
						text.equals("Logged in")) //$NON-NLS-1$
				{
					setForeground(MyResources.COLOR_YELLOW);
				} else {
					setForeground(MyResources.COLOR_RED);
				}
			} else {
				// Nulling font and foreground clears the status styling that an earlier status
				// cell left on this shared label.
				setFont(null);
				setForeground(null);
			}

			return this;
		}

	}

} // class
