/*
 * Shows a modal dialog where one user's iSCSI node assignments are edited as a checklist. The
 * table is built from the collection returned by getiScsiNodeCollection(0), and each row is
 * pre-ticked when that node appears in the user element's comma-separated node list. Pressing OK
 * collects the ID attribute of every ticked row into nodeIdArr, and showDialog reports which
 * button closed the dialog. Callers construct the dialog, call showDialog, and read nodeIdArr only
 * when OK_OPTION comes back.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;

public class UserSetNodeDialog extends JDialog implements ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless OK is pressed; onOK then fills it in table row order.
	 */
	public String[] nodeIdArr;

	private QTarget server;
	private TargetInfo nodeInfo;
	private Element elUser;

	private JTable tableView;
	private JButton btnOK, btnCancel;
	/**
	 * Closing through the window frame leaves this false, so showDialog reports CANCEL_OPTION for
	 * that case too.
	 */
	private boolean pressed_OK = false;

	public UserSetNodeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elUser) {
		super(owner, modal);

		this.server = server;
		this.nodeInfo = nodeInfo;
		this.elUser = elUser;

		init();
	}
	
	private void init() {
        // Applies the current look and feel to the components created so far.
        SwingUtilities.updateComponentTreeUI(this);
        setTitle(MyResources.getString("user_set_node"));
        getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.9, 0.01 and 0.09 give almost all extra height to the content
        // panel and little to the separator and buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setSize(400, 400);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centring runs after setSize so that the 400x400 size is the one centred.
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
	    jtaHelpDesc.setLineWrap(true);
	    jtaHelpDesc.setWrapStyleWord(true);
	    jtaHelpDesc.setEditable(false);
	    jtaHelpDesc.setFont(new Font("Courier", 0, 12));
	    jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
	    jtaHelpDesc.setText(MyResources.getHelpString("iscsi_user_node_tip2"));

	    JTextField jtfUserName = new JTextField(elUser.getAttribute("Name"));
	    jtfUserName.setEditable(false);
	    jtfUserName.setBorder(BorderFactory.createEtchedBorder());
	    // TableView
	    NodeTableModel model = new NodeTableModel();
	    // The model is filled before the JTable is built, so the table's columns come from the
	    // model's two column names.
	    model.updateDataTable(nodeInfo, elUser);
	    tableView = new JTable(model);
	    tableView.getSelectionModel().addListSelectionListener(this);
	    tableView.getTableHeader().setReorderingAllowed(false);
	    tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    //Set column width
	    int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++) {
			// Set column width
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
	    // One renderer instance is shared by every header; each header value is an Object array
	    // from tableHeaders.
	    MultiLineHeaderRenderer headerRenderer =  new MultiLineHeaderRenderer(0, 3);
	    headerRenderer.setBackground(Color.DARK_GRAY);
	    headerRenderer.setForeground(Color.WHITE);
	    headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
	    for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
	    JScrollPane scrollpane = new JScrollPane(tableView);

	    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this component spans the rest of
	    // its row.
	    containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 20, 0), 0, 0));
	    containPanel.add(new JLabel(MyResources.getLabelString("User")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 0));
	    containPanel.add(jtfUserName, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));
	    containPanel.add(scrollpane, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 10, 0), 0, 0));

	    // select the first row only when there is one
	    if (tableView.getRowCount() > 0)
	    	tableView.setRowSelectionInterval(0, 0);

		return containPanel;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// not used
	}
	
	/**
	 * Reads the check box state row by row and recovers each row's Element through the user object
	 * stored by addRowEx. For example, with rows for IDs 1, 2 and 3 where rows 1 and 3 are ticked,
	 * nodeIdArr becomes {"1", "3"}. The ID attribute is used in both matching modes.
	 */
	private void onOK() {
		NodeTableModel model = (NodeTableModel)tableView.getModel();
		Vector nodeIdVector = new Vector();

		int rowCnt = tableView.getRowCount();
		for (int row = 0; row < rowCnt; row++) {
			Boolean isChecked = (Boolean) model.getValueAt(row, NodeTableModel.COL_CHECKBOX);
			if(isChecked) {
				Element el = (Element) model.getRowUserObject(row);
				nodeIdVector.addElement(el.getAttribute("ID"));
			}
		}

		nodeIdArr = new String[nodeIdVector.size()];
		nodeIdVector.toArray(nodeIdArr);
	}
	
	private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The flag is set before dispose, because dispose ends the blocking show() call in
            	// showDialog.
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

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}
	
	/**
	 * For a modal dialog, show() blocks until one of the buttons or the window's close box
	 * disposes the dialog, so pressed_OK has its final value by the time it is tested.
	 */
	public int showDialog() {
		this.show();
		if(pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}

	/**
	 * An inner class, so each instance belongs to a dialog instance.
	 */
	class NodeTableModel extends MyTableModel {
		public static final int COL_CHECKBOX = 0;

		/**
		 * Indexed by column, in the same order as columnNames and columnTags.
		 */
		private final int[] columnWidth = {30, 300};
		private final Object[][] tableHeaders = {
		 		{""},
		 		{MyResources.getString("node_idx")}
		};
		private final String[] columnNames = {
			"CheckBox",
			"ID",
		};
		/**
		 * Used by updateDataTable as the XML attribute name for each column other than the check
		 * box; column 1 reads "ID".
		 */
		private final String[] columnTags = {
			"CheckBox",
			"ID",
		};

		public NodeTableModel() {
			super();
			setColumn(columnNames);
		}
		
		/**
		 * Keeping the ID column read-only means only the tick state can change between filling the
		 * table and onOK.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// only the check box column is editable
			if(col == COL_CHECKBOX) return true;
			else return false;
		}
		
		public void updateDataTable(TargetInfo nodeInfo, Element elUser) {
			// Clearing first keeps a repeated call from adding duplicate rows.
			deleteAllRows();
			String[] nodeArr;
			// The mode decides the key used for matching: the user's NodeID list is compared with
			// each node's ID, and otherwise NodeName is compared with Name. The split needs the
			// exact ", " separator, so "a, b" gives {"a", "b"} while "a,b" stays a single entry.
			if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
				nodeArr = elUser.getAttribute("NodeID").split(", ");
			else
				nodeArr = elUser.getAttribute("NodeName").split(", ");
			Collection nodeCollection = nodeInfo.getiScsiNodeCollection(0);
			Iterator iterator = nodeCollection.iterator();
			while (iterator.hasNext()) {
				Element el = (Element) iterator.next();
				Vector newRow = new Vector();
				for (int col = 0; col < columnTags.length; col++) {
					if(col == COL_CHECKBOX) {
						String node;
						if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
							node = el.getAttribute("ID");
						else
							node = el.getAttribute("Name");
						// A non-negative result is taken as a match, which makes the row start
						// ticked.
						if(Utils.searchStringInArray(node, nodeArr) >= 0)
							newRow.addElement(Boolean.TRUE);
						else
							newRow.addElement(Boolean.FALSE);
					}
					else {
						String text = el.getAttribute(columnTags[col]);
						newRow.addElement(text);
					}
				}
				// The node Element is stored as the row's user object, and onOK reads it back.
				addRowEx(newRow, el);
			}
			// One change event after the bulk load refreshes the whole table.
			fireTableDataChanged();
		}
	}
}
