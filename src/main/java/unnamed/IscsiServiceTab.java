/*
 * Shows an iSCSI entity name and a table of its nodes, and lets the user change a node's
 * properties or user list. The constructor builds an entity panel above a node table, which stays
 * empty until updateTab copies a TargetInfo snapshot into the field, text box and table model. A
 * right-click on the table opens a NodePopupMenu for the clicked or selected node. Choosing an
 * item stops the QCentral refresh and opens a modal dialog. On OK, a worker thread calls the
 * server, merges the reply into the shared nodeInfo and restarts the refresh; on cancel, the
 * refresh restarts at once.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class IscsiServiceTab extends ConfigTabPanel implements ActionListener,
		ListSelectionListener {
	QTarget server;
	/**
	 * Current snapshot, replaced by updateTab. The Change button, the popup menu and the worker
	 * threads read this field when they run, not when they were created.
	 */
	TargetInfo nodeInfo;

	private JTextField jtfEntityName;
	private JButton btnChange;

	/**
	 * When null, updateDataTable falls back to controller index 0.
	 */
	public JComboBox m_jcbCtr;
	public JTable tableView;

	public IscsiServiceTab(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		setLayout(new GridBagLayout());

		// Row 0 has weighty 0 and keeps its preferred height; row 1 has weighty 1.0, so the node
		// table takes all extra vertical space.
		add(createEntityPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		add(createNodePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 3, 3, 3), 0, 0));
	}

	/**
	 * A null nodeInfo is still stored, but the visible text and table are left as they were.
	 */
	public void updateTab(TargetInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
		if (nodeInfo != null) {
			// entity name
			jtfEntityName.setText(nodeInfo.getiScsiEntityName());

			// node table
			int[] selection = tableView.getSelectedRows();

			// The selected view indices are saved before the rebuild and restored by position, not
			// by node. A saved index past the new row count is dropped: with row 4 selected and
			// only 3 rows left, nothing is selected.
			NodeTableModel model = (NodeTableModel) tableView.getModel();
			model.updateDataTable(nodeInfo);

			for (int i = 0; i < selection.length; i++) {
				if (selection[i] < tableView.getRowCount()) {
					tableView.addRowSelectionInterval(selection[i],
							selection[i]);
				}
			}

			// resize width
			TableColumn column = null;
			// The loop bound comes from the model's width array, so it must not exceed the number
			// of table columns.
			for (int i = 0; i < model.columnWidth.length; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setPreferredWidth(model.columnWidth[i]);
			}

			// Each header value is a one-element array holding a localized title, handed to a
			// freshly built renderer on every update.
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
					SwingConstants.CENTER, 3);
			headerRenderer.setBackground(Color.DARK_GRAY);
			headerRenderer.setForeground(Color.WHITE);
			headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
			for (int i = 0; i < model.tableHeaders.length; i++) {
				column = tableView.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
				column.setHeaderValue(model.tableHeaders[i]);
			}

		}
	}

	public void valueChanged(ListSelectionEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
	}

	private JPanel createEntityPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		JPanel containPanel = new JPanel(new GridBagLayout());
		jtfEntityName = new JTextField();
		jtfEntityName.setEditable(false);
		FormUtility formUtility = new FormUtility();
		formUtility.setLabelFont(new Font("Courier", Font.PLAIN, 12));
		formUtility.addLabel(MyResources.getLabelString("entity_name"), containPanel);
		formUtility.addLastField(jtfEntityName, containPanel);

		btnChange = new JButton("Change...");
		btnChange.setMnemonic('C');
		// The anonymous listener reads the outer nodeInfo field at click time, so the dialog sees
		// the latest snapshot.
		btnChange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EntityChangeDialogN dlg = new EntityChangeDialogN(null, true,
						server, nodeInfo);

				dlg.showDialog();
			}
		});
		btnChange.setFocusPainted(false);

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText(MyResources.getNasHelpString("iscsi_entity_tip2"));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text spans the whole first
		// row. Below it, the name field and the button share row 1 with weightx 0.9 and 0.1.
		panel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 30, 30, 30), 0, 0));

		panel.add(containPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.9, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 30, 30,
								30), 0, 0));
		panel.add(btnChange, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 30, 30, 30), 0, 0));

		return panel;
	}

	private JPanel createNodePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		// table
		NodeTableModel model = new NodeTableModel();
		tableView = new JTable(model);
		int columnCnt = tableView.getColumnModel().getColumnCount();

		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// Used for every column whose model reports Object as its class. It reads its alignment
		// and translation flags from NodeTableModel.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// With single selection, the multi-row branch of the popup listener gets at most one row.
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // multi-selections
																			// is
																			// not
																			// allowed

		//jtable basic draw option
		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		JScrollPane scrollpane = new JScrollPane(tableView);

		TableColumn column = null;
		// columnCnt is 3 here, matching the three entries of columnWidth.
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);

		panel.add(scrollpane, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));

		return panel;
	}

	/**
	 * Every per-column array below is indexed by column and must keep the same length (3) and
	 * order: widths, header titles, column names, XML attribute tags, translate flags and
	 * right-align flags. COL_ID and COL_AUTH match indices 0 and 1.
	 */
	class NodeTableModel extends MyTableModel {
		public static final int COL_ID = 0;
		public static final int COL_AUTH = 1;

		private final int[] columnWidth = { 20, 40, 360 };
		private final Object[][] tableHeaders = { { MyResources.getString("ID") },
				{ MyResources.getString("Auth") }, { MyResources.getString("node_name") }, };
		private final String[] columnNames = { "ID", "Auth", "Node name", };
		private final String[] columnTags = { "ID", "Auth",
				"Name", };

		/**
		 * Only the Auth column is translated, and the renderer handles column 1 by value.
		 */
		private final boolean[] valueNeedXlts = { false, true, false, };
		private final boolean[] rightAlignment = { true, false, false, };

		public NodeTableModel() {
			setColumn(columnNames);
		}

		/**
		 * Rebuilds all rows from the node elements for the chosen controller. Each row holds the
		 * ID, Auth and Name attribute strings, and the element itself is stored as the row's user
		 * object so the popup can fetch it. For example, an element with ID="2" and Auth="CHAP"
		 * becomes the row ["2", "CHAP", its Name]. A missing attribute gives an empty string, per
		 * DOM.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			int ctrId = 0;
			if (m_jcbCtr != null) {
				ctrId = m_jcbCtr.getSelectedIndex();
			}
			deleteAllRows();

			Collection nodes = nodeInfo.getiScsiNodeCollection(ctrId);
			Iterator iterator = nodes.iterator();
			while (iterator.hasNext()) {
				// The collection must hold DOM Elements, or this cast throws ClassCastException.
				Element el = (Element) iterator.next();
				Vector newRow = new Vector();
				for (int col = 0; col < columnTags.length; col++) {
					String text = el.getAttribute(columnTags[col]);
					newRow.addElement(text);
				}
				addRowEx(newRow, el);
			} // end of while
			// The full-data-change event makes JTable clear its selection, which is why updateTab
			// saves and restores it.
			fireTableDataChanged();
		}

	} // end of NodeTableModel

	/**
	 * Render table cell either in right aligned or left aligned
	 * 
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// Uses the tab's tableView model rather than the table argument, so this renderer only
			// fits a table backed by NodeTableModel.
			NodeTableModel model = (NodeTableModel) tableView.getModel();

			if (value != null) {
				String text = value.toString();
				String output = "";

				if (model.valueNeedXlts[col]) {
					// "None" maps to auth_none, "CHAP" to auth_chap_req, and any other value is
					// shown as it is. In other translated columns, the raw text is used as the
					// resource key.
					if (col == 1) { // Auth
						if (text.equals("None")) {
							output = MyResources.getString("auth_none");
						} else if (text.equals("CHAP")) {
							output = MyResources.getString("auth_chap_req");
						} else {
							output = text;
						}
					} else {
						output = MyResources.getString(text);
					}
				} else {
					output = text;
				}

				// One space of padding goes on the aligned side. For example, ID "2" renders as "2
				// " flush right, and a name renders as " name" flush left.
				if (model.rightAlignment[col]) {
					setText(output + " ");
					setHorizontalAlignment(SwingConstants.RIGHT);
				} else {
					setText(" " + output);
					setHorizontalAlignment(SwingConstants.LEFT);
				}
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			// Null font and foreground make the reused label take the values of its parent again,
			// so nothing carries over from the last cell.
			setFont(null);
			setForeground(null);

			return this;
		}
	} // end of tableRenderer

	/**
	 * Both press and release are checked because isPopupTrigger fires on press on some platforms
	 * and on release on others.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);

				NodeTableModel model = (NodeTableModel) tableView.getModel();
				Object[] NodeObjs = null;
				int[] selection = tableView.getSelectedRows();
				// binarySearch works here because getSelectedRows returns indices in ascending
				// order. If the clicked row is selected, the selection is used after converting
				// each view index to a model index. For example, selection {1} with a click on row
				// 1 gives a one-element array.
				if (Arrays.binarySearch(selection, row) >= 0) {
					NodeObjs = new Object[selection.length];
					for (int i = 0; i < selection.length; i++) {
						selection[i] = tableView.convertRowIndexToModel(selection[i]);
						NodeObjs[i] = model.getRowUserObject(selection[i]);
					}
				}
				//a new selection
				else {
					// A right-click outside the selection first selects the clicked row, so the
					// menu acts on what the user sees highlighted.
					NodeObjs = new Object[1];
					tableView.setRowSelectionInterval(row, row);
					NodeObjs[0] = model.getRowUserObject(row);
				}

				NodePopupMenu popup = new NodePopupMenu(NodeObjs);

				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public class NodePopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedNodeObjs;
		JMenuItem m_jmiSetProp;
		JMenuItem m_jmiSetPortal;
		JMenuItem m_jmiSetUser;
		JMenuItem m_jmiDelete;

		public NodePopupMenu(Object[] NodeObjs) {
			m_selectedNodeObjs = NodeObjs;

			// Items are added only for exactly one node; for any other count the popup is empty.
			if (m_selectedNodeObjs != null && m_selectedNodeObjs.length == 1) {
				Element el = (Element) m_selectedNodeObjs[0];

				//////////////// Properties
				m_jmiSetProp = new JMenuItem(MyResources.getString("Properties"));
				m_jmiSetProp.addActionListener(this);
				add(m_jmiSetProp);
				
				//////////////// set user
				m_jmiSetUser = new JMenuItem(MyResources.getString("node_set_user"));
				m_jmiSetUser.addActionListener(this);
				add(m_jmiSetUser);
				
				// Set user stays visible but is disabled when getDirectoryType returns 0x02.
				if(nodeInfo.getDirectoryType()  == 0x02)
					m_jmiSetUser.setEnabled(false);
				
			}
		}
		
		
		/**
		 * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
		 * passing it to QCentral. Returns -1 after showing the reply's error message, and -2 for a
		 * null reply without any message.
		 */
		public int processResult(Document docRet) {
		    if (docRet != null) {
		          if (XmlUtils.getErrCode(docRet) == 0) {
		        		nodeInfo.updateData(docRet);
		        		QCentral.update(nodeInfo);
		            return 0;
		          }
		          String errMsg = XmlUtils.getErrMsg(docRet);

		         JOptionPane.showMessageDialog(this, errMsg,
		              MyResources.getString("evt_err"), 0);

		         return -1;
		    }

		    return -2;
		  }

		public void actionPerformed(ActionEvent e) {
			final int nCtrID = 0;
			String result = Integer.toString(nCtrID);
			// Refresh is paused before any dialog opens. Each branch below restarts it: with 10
			// after a successful server call, otherwise with 0.
			QCentral.stopRefresh();

			if (e.getSource() == m_jmiSetProp) { // properties
				Element el = (Element) m_selectedNodeObjs[0];

				final NodeSetPropDialogN dlg = new NodeSetPropDialogN(null,
						true, nodeInfo, el);

				// Only a showDialog result of 0 sends the change; any other result is treated as
				// cancel.
				if (dlg.showDialog() == 0) {
					// The ID is read on the event thread before the worker starts, and the
					// dialog's AuthMode is read inside the worker.
					final String nodeID = el.getAttribute("ID");

					// The server call runs off the event thread. The glass pane blocks input while
					// bThreadUpdate is set.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.service.setIscsiNodeProp(
												nodeInfo.getIP(),
												nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
												nodeID,
												dlg.AuthMode);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources
										.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								// The finally block clears the flag and glass pane even after an
								// exception. ret then stays -1, so the refresh restarts with 0.
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);

								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else { // dialog canceled
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiSetUser) { // set user
				Element el = (Element) m_selectedNodeObjs[0];

				final NodeSetUserDialogN dlg = new NodeSetUserDialogN(null,
						true, nodeInfo, el);

				if (dlg.showDialog() == 0) {
					
					final String nodeID = el.getAttribute("ID");

					// Same worker pattern as for properties, sending the dialog's userArr for the
					// node ID instead of an auth mode.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.service.setIscsiNodeUser(
										nodeInfo.getIP(),
										nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
										nodeID,
										dlg.userArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, MyResources
										.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else { // dialog canceled
					QCentral.startRefresh(0);
				}
			} else { // abort
				// Any other source still restarts the refresh that was paused above.
				QCentral.startRefresh(0);
			}
		}
	}

}
