/*
 * Shows a dialog that lists the LUN elements of one volume element with a checkbox per row, and
 * returns the IDs of the checked LUNs. The table model builds its columns from feature checks on
 * the node info, then fills one row per LUN from the attributes named by those columns. Pressing
 * OK copies the checked rows' ID attributes into lunIdArr before the dialog is disposed.
 * showDialog reports the outcome as 0 for OK and 2 for anything else.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LunDetachDialog extends JDialog implements ListSelectionListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Null until OK is pressed, then holds the checked IDs in table row order; an empty array
	 * means OK was pressed with nothing checked.
	 */
	public String[] lunIdArr;
	private QTarget server;
	private TargetInfo nodeInfo;
	private Element elVd;

	private JTable tableView;
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Stays false when the window is closed from its title bar, because only the OK button sets
	 * it.
	 */
	private boolean pressed_OK = false;

	public LunDetachDialog(Frame owner, boolean modal,
						   QTarget server, TargetInfo nodeInfo, Element elVd)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.elVd = elVd;
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);

		setTitle(MyResources.getString("detach_lun"));

		getContentPane().setLayout(new GridBagLayout());

		// The vertical weights 0.9, 0.01 and 0.09 give nearly all spare height to the content
		// panel, leaving a thin band for the separator and the buttons.
		getContentPane().add(createContainPanel(), 	new GridBagConstraints(0, 0, 1, 1, 1.0,
													0.9, GridBagConstraints.CENTER,
													GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(), 		new GridBagConstraints(0, 1, 1, 0, 1.0,
													0.01, GridBagConstraints.WEST,
													GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), 	new GridBagConstraints(0, 2, 1, 1, 1.0,
													0.09, GridBagConstraints.CENTER,
													GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.setSize(700, 300);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new java.awt.Font("Courier", 0, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText(MyResources.getHelpString("detach_lun_tip"));

		JTextField jtfVdName = new JTextField(elVd.getAttribute("Name"));
		jtfVdName.setEditable(false);
		jtfVdName.setBorder(BorderFactory.createEtchedBorder());

		LunTableModel model = new LunTableModel();
		model.updateDataTable(nodeInfo);
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths from the model are kept exactly, and the
		// scroll pane scrolls sideways if their sum is wider than the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;
		for (int i = 0;	i < columnCnt; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// multi-line header renderer
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		for (int i = 0; i < columnCnt; i++)
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		JScrollPane scrollpane = new JScrollPane(tableView);

		// A grid width of 0 is GridBagConstraints.REMAINDER, so the help text, the name field and
		// the table each span to the end of their row.
		containPanel.add(jtaHelpDesc, 		new GridBagConstraints(0, 0, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(10, 0, 20, 0), 0, 0));
		containPanel.add(new JLabel(QCentral.res.getLabelString("udv_name")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 0));
		containPanel.add(jtfVdName, 		new GridBagConstraints(1, 1, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));
		containPanel.add(scrollpane, 		new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
													GridBagConstraints.BOTH, new Insets(2, 0, 10, 0), 0, 0));

		// Row 0 must exist, so the volume is expected to hold at least one LUN element; this only
		// highlights the row and does not check it.
		tableView.setRowSelectionInterval(0, 0);

		return containPanel;
	}

	/**
	 * Selection changes need no handling, because the detach choice comes from the checkbox column
	 * and not from the selected row.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
	}

	private void onOK()
	{
		LunTableModel model = (LunTableModel)tableView.getModel();
		Vector lunIDVector = new Vector();

		// Only the checkbox column decides which rows are collected; the row the user has
		// highlighted plays no part.
		int rowCnt = tableView.getRowCount();
		for (int i = 0;	i < rowCnt;	i++)
		{
			Boolean isChecked = (Boolean) model.getValueAt(i, LunTableModel.COL_CHECKBOX);
			if (isChecked.booleanValue()) {
				// Casts back to the LUN element that updateDataTable passed to addRowEx with this
				// row, so the ID comes from the XML and not from a visible cell.
				Element el = (Element) model.getRowUserObject(i);
				lunIDVector.addElement(el.getAttribute("ID"));
			}
		}

		lunIdArr = new String[lunIDVector.size()];
		lunIDVector.toArray(lunIdArr);

	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before dispose, because dispose is what lets a modal show()
				// return to showDialog.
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

		panel.add(btnOK, 	 new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}

	public int showDialog()
	{
		// When the dialog is modal, show() blocks until one of the buttons or the close box
		// disposes the dialog, so pressed_OK is final by the next line.
		this.show();
		if (pressed_OK)
			return 0;
		return 2;
	}

	// table model
	class LunTableModel extends MyTableModel 
	{
		/**
		 * The checkbox column is always added first, so index 0 holds it whatever optional columns
		 * follow.
		 */
		public static final int COL_CHECKBOX = 0;

		/**
		 * The five lists run in parallel: entry i of each describes column i, so every branch
		 * below must add to all five together.
		 */
		private ArrayList columnWidthList = new ArrayList();
		private ArrayList tableHeaderList = new ArrayList();
		private ArrayList columnNameList = new ArrayList();
		private ArrayList columnTagList = new ArrayList();
		private ArrayList valueNeedXltList = new ArrayList();

		private Integer[] columnWidth;
		private Object[][] tableHeaders;
		private String[] columnNames;
		private String[] columnTags;
		private final Boolean[] valueNeedXlts;

		public LunTableModel()
		{
			// The checkbox column's tag is never read as an attribute, because updateDataTable
			// fills this column with false instead.
			columnWidthList.add(new Integer(30));
			tableHeaderList.add(new String[] {""});
			columnNameList.add("CheckBox");
			columnTagList.add("CheckBox");
			valueNeedXltList.add(new Boolean(false));

			// Host
			if (nodeInfo.is_sw_enable("CONFIG_ACL_I"))
			{ 
				// For example, with ACL enabled but not the express edition, no target column, and
				// iSCSI present, the columns are CheckBox 30, Host 180, Number 50, Perm 100 and
				// SessCnt 60.
				if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
					columnWidthList.add(new Integer(280));
				else
					columnWidthList.add(new Integer(180));
				tableHeaderList.add(new String[] {QCentral.res.getString("host")});
				columnNameList.add("Host");
				columnTagList.add("Host");
				valueNeedXltList.add(new Boolean(false));
			}

			// Target
			if (	(nodeInfo.is_sw_with("WITH_QSAN_ISCSI_PRO") &&
					nodeInfo.getiScsiCapability("MAX_NODE") > 2) ||
					(nodeInfo.is_sw_with("WITH_FCP_ACL"))
					)
			{
				if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
					columnWidthList.add(new Integer(100));
				else
					columnWidthList.add(new Integer(200));
				tableHeaderList.add(new String[] {QCentral.res.getString("target")});
				columnNameList.add("Target");
				columnTagList.add("Target");
				valueNeedXltList.add(new Boolean(false));
			}

			// LUN
			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[] {QCentral.res.getString("lun")});
			columnNameList.add("Number");
			columnTagList.add("Num");
			valueNeedXltList.add(new Boolean(false));

			// RW Permission
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[] {QCentral.res.getString("permission")});
			columnNameList.add("Perm");
			columnTagList.add("Perm");
			// Only this column is marked for translation, so the renderer shows the Perm attribute
			// through the resource lookup instead of as raw text.
			valueNeedXltList.add(new Boolean(true));

			// Session count
			if (nodeInfo.is_sw_with("WITH_ISCSI"))
			{
				columnWidthList.add(new Integer(60));
				tableHeaderList.add(new String[] {QCentral.res.getString("num_session")});
				columnNameList.add("SessCnt");
				columnTagList.add("SessCnt");
				valueNeedXltList.add(new Boolean(false));
			}

			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);

			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray(tableHeaders);

			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);

			columnTags = new String[columnTagList.size()];
			columnTagList.toArray(columnTags);

			valueNeedXlts = new Boolean[valueNeedXltList.size()];
			valueNeedXltList.toArray(valueNeedXlts);

			// The arrays are filled before setColumn so that widths, headers and tags already
			// match the column names given to the base model.
			setColumn(columnNames);
		}

		public boolean isCellEditable(int row, int col)
		{
			// Only the checkbox can be edited; every attribute column is read-only.
			if (col == COL_CHECKBOX)
				return true;
			return false;
		}

		public void updateDataTable(TargetInfo nodeInfo)
		{
			// clear old data
			deleteAllRows();

			// getElementsByTagName returns matching descendants at any depth in document order,
			// which fixes the row order and the order of IDs in lunIdArr.
			NodeList nl = elVd.getElementsByTagName("LUN");
			if ( nl != null && nl.getLength() > 0 )
			{
				for( int cnt= 0; cnt < nl.getLength(); cnt++ ) 
				{
					Element el = (Element)nl.item(cnt);

					Vector newRow = new Vector();

					for (int col = 0; col < columnTags.length; col++)
					{
						if (col == COL_CHECKBOX)
						{
							newRow.addElement(new Boolean(false));
							continue;
						}
						// Each remaining column takes the XML attribute named by its tag, so a
						// cell's text depends on the tags list and not on the header.
						String text = el.getAttribute(columnTags[col]);
						newRow.addElement( text );
					}
					addRowEx(newRow, el);
				}
			}
			// Fired even when no LUNs were found, so a table emptied by deleteAllRows is
			// repainted.
			fireTableDataChanged();
		}


	}


	// table cell renderer
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		public tableRenderer()
		{
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(
									JTable table, 
									Object value,
									boolean isSelected,
									boolean hasFocus, 
									int row, 
									int col )
		{
			// The column index here is a view index; it matches the model index only because
			// header reordering is turned off when the table is built.
			LunTableModel model = (LunTableModel)tableView.getModel();
			if (value != null)
			{
				String text = value.toString();
				if (model.valueNeedXlts[col]) {
					setText( QCentral.res.getString(text) );
				} else {
					setText(text);
				}
			}

			if (isSelected) {
				setBackground( table.getSelectionBackground() );
			} else {
				setBackground( table.getBackground() );
			}
			// One label instance paints every cell, so font and foreground are reset on each call
			// rather than kept from the previous cell.
			setFont(null);
			setForeground(null);
			return this;
		}
	}



}
