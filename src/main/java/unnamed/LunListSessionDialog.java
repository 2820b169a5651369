/*
 * Builds a dialog that shows an element's Host and Target attributes in read-only fields, above a
 * twelve-column table of session elements taken from nodeInfo. The constructor stores its
 * arguments and then calls init. init builds three parts: the content panel, where
 * SessionTableModel fills its rows from elLun; a separator; and the OK button panel.
 * SessionTableModel keeps parallel per-column arrays for width, header, name, attribute tag and
 * translation flag. tableRenderer reads the flag array to decide whether a cell's text is a
 * resource key. showDialog waits in show() and reports whether OK closed the dialog.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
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
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyTableModel;

import org.w3c.dom.Element;

public class LunListSessionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private QTarget server;
	private TargetInfo nodeInfo;
	/**
	 * Assigned in the constructor before init() runs, because createContainPanel reads its Host
	 * and Target attributes. Its Host attribute also decides which sessions are listed.
	 */
	private Element elLun;
	
	private JTable tableView;
	private JButton btnOK;
	private JButton btnCancel;
	
	/**
	 * Set only by the OK button. Closing the window any other way leaves it false, so showDialog
	 * reports CANCEL_OPTION.
	 */
	private boolean pressed_OK = false;
	
	public LunListSessionDialog(Frame owner, boolean modal, QTarget server,
			TargetInfo nodeInfo, Element elLun) {
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.elLun = elLun;
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getString("iscsi_session"));
		getContentPane().setLayout(new GridBagLayout());
		// Extra vertical space is split by weighty 0.9, 0.01 and 0.09 across the content panel,
		// separator and button panel, so the table area gets nearly all of it.
		getContentPane().add(
				createContainPanel(),
				new GridBagConstraints(
						0, 0, 1, 1, 1.0, 0.9, 
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, 
						new Insets(0, 30, 0, 30), 0, 0));
		// gridheight 0 is GridBagConstraints.REMAINDER.
		getContentPane().add(
				new JSeparator(),
				new GridBagConstraints(
						0, 1, 1, 0, 1.0, 0.01, 
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH, 
						new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(
				createButtonPanel(),
				new GridBagConstraints(
						0, 2, 1, 1, 1.0, 0.09, 
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, 
						new Insets(0, 0, 0, 0), 0, 0));
		// The column preferred widths add up to 1040 pixels, while the dialog is 750 pixels wide
		// with 30-pixel side insets. With auto-resize off, the table therefore scrolls
		// horizontally.
		setSize(750, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Called after setSize so that centring uses the final 750 by 300 size.
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	/**
	 * Builds the two fields and the table, places them in grid rows 1 to 3, and fills the model
	 * last.
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextField jtfHost = new JTextField(
				elLun.getAttribute("Host"));
		jtfHost.setEditable(false);
		jtfHost.setBorder(BorderFactory.createEtchedBorder());
		JTextField jtfTarget = new JTextField(
				elLun.getAttribute("Target"));
		jtfTarget.setEditable(false);
		jtfTarget.setBorder(BorderFactory.createEtchedBorder());

		// Table
		SessionTableModel model = new SessionTableModel();
		tableView = new JTable(model);
		// Reordering stays off because tableRenderer indexes valueNeedXlts by the view column
		// index. That index equals the model index only while columns keep their order.
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// Keeps the fixed column widths set below instead of squeezing all twelve columns into the
		// viewport.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollpane = new JScrollPane(tableView);
		
		int columnCnt = tableView.getColumnModel().getColumnCount();

		TableColumn column = null;

		//set column default width
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			// columnWidth must have at least as many entries as the model has columns; that count
			// comes from columnNames.
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
				SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		//set header caption/renderer for each column
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			// Each header value is a one-element array from tableHeaders, handed to the multi-line
			// renderer that all columns share.
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		containPanel.add(
				new JLabel(QCentral.res.getString("Host")),
				new GridBagConstraints(
						0, 1, 1, 1, 0.0, 0.0, 
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, 
						new Insets(10, 0, 2, 0), 0, 0));
		// gridwidth 0 is REMAINDER, so the field stretches from grid column 1 to the end of its
		// row.
		containPanel.add(
				jtfHost,
				new GridBagConstraints(
						1, 1, 0, 1, 1.0, 0.0, 
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, 
						new Insets(10, 20, 2, 0), 0, 0));

		containPanel.add(
				new JLabel(QCentral.res.getString("Target")),
				new GridBagConstraints(
						0, 2, 1, 1, 0.0, 0.0, 
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, 
						new Insets(2, 0, 2, 0), 0, 0));
		containPanel.add(
				jtfTarget,
				new GridBagConstraints(
						1, 2, 0, 1, 1.0, 0.0, 
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, 
						new Insets(2, 20, 2, 0), 0, 0));

		// Spans the whole row and takes all extra height through weighty 1.0.
		containPanel.add(
				scrollpane,
				new GridBagConstraints(
						0, 3, 0, 1, 1.0, 1.0, 
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, 
						new Insets(2, 0, 10, 0), 0, 0));
		
		// Rows are loaded only after the table is attached to the model; fireTableDataChanged
		// inside updateDataTable then refreshes the view.
		model.updateDataTable(elLun);
		return containPanel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		//"OK"
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is set before dispose, so showDialog sees it once show() returns.
				pressed_OK = true;
				LunListSessionDialog.this.dispose();
			}
		});
		panel.add(
				btnOK,
				new GridBagConstraints(
						0, 0, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, 
						new Insets(2, 0, 2, 0), 0, 0));
		
		return panel;
	}
	
	/**
	 * When the dialog is modal, show() blocks until it closes. A non-modal dialog returns at once,
	 * normally with CANCEL_OPTION because OK cannot have been pressed yet.
	 */
	public int showDialog() {
		show();
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
	
	/**
	 * All five per-column arrays use the same column position and hold twelve entries each. Adding
	 * or removing a column means editing every one of them in step.
	 */
	class SessionTableModel extends MyTableModel {

		public static final int COL_NUMBER = 0;

		private final int[] columnWidth = { 40, 50, 250, 290, 50, 50, 50, 60, 50, 50, 50, 50 };

		private final Object[][] tableHeaders = {  
				/* COL_NUMBER */{ QCentral.res.getString("num")},
				/* COL_ISCSI_TSIH */{ QCentral.res.getString("iscsi_tsih")},
				/* COL_ISCSI_INITIATOR */ {QCentral.res.getString("initiator_name")},
				/* COL_ISCSI_TARGET */{ QCentral.res.getString("target_name")},
				/* COL_ISCSI_INITIALR2T */{ QCentral.res.getString("initialR2T")},
				/* COL_ISCSI_IMMED_DATA */{ QCentral.res.getString("immed_data")},
				/* COL_ISCSI_MAXOUTR2T */{ QCentral.res.getString("maxoutR2T")},
				/* COL_ISCSI_MAXDATABURSTLEN */{ QCentral.res.getString("max_data_burst_len")},
				/* COL_ISCSI_DATASEQINORDER */{ QCentral.res.getString("data_seq_in_order")},
				/* COL_ISCSI_DATAPDUINORDER */{ QCentral.res.getString("data_pdu_in_order")},
				/* COL_ISCSI_RECOVERYLEVEL */{ QCentral.res.getString("err_recovery_level")},
				/* COL_ISCSI_RECOVERYCNT */{ QCentral.res.getString("err_recovery_cnt")},
			};

		private final String[] columnNames = {
				"No.", "TSIH", "Initiator name", "Target name", "InitialR2T",
				"Immed. data", "MaxOutR2T", "MaxDataBurstLen",
				"DataSeqInOrder", "DataPDUInOrder",
				"Error recovery level", "Error recovery count" };
		
		/**
		 * DOM attribute names read for each column. Entry 0 is never read, because column 0 holds
		 * the row number instead.
		 */
		private final String[] columnTags = {
				"", "TSIH", "I_Name",
				"T_Name", "InitialR2T",
				"ImmeData", "MaxOutR2T",
				"MaxDataBurstLen",
				"DataSeqInOrder", "DataPDUInOrder",
				"RecoveryLevel", "RecoveryCnt"
			};		
		
		/**
		 * True for columns 4, 5, 8 and 9. The attribute values in those columns are shown through
		 * the resource bundle rather than as raw text.
		 */
		private final boolean valueNeedXlts[] = { 
				false, false, false, false, 
				true, true, false, false,
				true, true, false,false
			};
		
		public SessionTableModel() {
			setColumn(columnNames);
		}
		
		/**
		 * Rebuilds all rows from the sessions whose initiator name matches elLun's Host.
		 */
		public void updateDataTable(Element elLun) {
			deleteAllRows();
			// Host is used as a Java regex, so characters such as '.' keep their regex meaning.
			// For example, Host "*:disk1" becomes ".*:disk1" and matches "iqn.a:disk1".
			String regex = elLun.getAttribute("Host");
			// a leading '*' wildcard is turned into the regex ".*"
			if (regex.startsWith("*"))
				regex = "." + regex;
			
			Collection c = nodeInfo.getiScsiSesnCollection(0);
			Iterator itr = c.iterator();
			while (itr.hasNext()) {
				Element el = (Element)itr.next();
				// Pattern.matches requires the whole I_Name to match. A Host that is not a valid
				// regex makes it throw PatternSyntaxException.
				if (Pattern.matches(regex,el.getAttribute(
						"I_Name"))) {
					Vector newRow = new Vector();
					for (int col=0; col<columnTags.length; col++) {
						String text;
						if (col == COL_NUMBER) {
							// getRowCount is read before addRowEx adds this row, so the first
							// matching session gets "1" and later rows continue the count.
							text = String.valueOf(getRowCount()+1);
						} else {
							// getAttribute returns an empty string for a missing attribute, so
							// such a cell shows blank.
							text = el.getAttribute(columnTags[col]);
						}
						newRow.addElement(text);
					}	
					addRowEx(newRow,el);
				}
			}
			
			// The second collection is read only when isDual() is true. Its rows are appended
			// after those of collection 0, and their numbers continue from that collection's last
			// row.
			if (nodeInfo.isDual()) {
				c = nodeInfo.getiScsiSesnCollection(1);
				itr = c.iterator();
				while (itr.hasNext()) {
					Element el = (Element)itr.next();
					if (Pattern.matches(regex,el.getAttribute(
							"I_Name"))) {
						Vector newRow = new Vector();
						for (int col=0; col<columnTags.length; col++) {
							String text;
							if (col == COL_NUMBER) {
								text = String.valueOf(getRowCount()+1);
							} else {
								text = el.getAttribute(columnTags[col]);
							}
							newRow.addElement(text);
						}	
						addRowEx(newRow,el);
					}
				}
			}

			// Fired once, after both loops, so the table repaints with the complete row set.
			fireTableDataChanged();
		}
	}
	
	/**
	 * One label instance paints every cell. Each call sets the background, font and foreground,
	 * and sets the text only when the value is non-null.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {

		public tableRenderer() {
			super();
			// JLabel is non-opaque by default; without this, the selection background set below
			// would not be painted.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, 
				Object value,
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int col) {

			SessionTableModel model = 
				(SessionTableModel)tableView.getModel();
			
			if (value != null) {
				String text = value.toString();
				// In flagged columns, the cell text is used as a key into QCentral.res, and the
				// string found there is shown.
				if (model.valueNeedXlts[col])
					setText(QCentral.res.getString(text));
				else
					setText(text);
			}
			
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());

			// A null font and foreground make the label use those inherited from its parent
			// component.
			setFont(null);
			setForeground(null);

			return this;
		}
	}

}
