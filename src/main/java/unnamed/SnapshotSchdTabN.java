/*
 * A configuration tab that lists snapshot schedules in a three-column table (name, schedule type,
 * description) and offers a right-click Remove. updateTab and updateTable copy the schedule
 * elements from TargetInfo into elZfsList, and the table model rebuilds its rows from that list.
 * The popup listener collects the row objects for the clicked or selected rows and builds a
 * SnapshotPopupMenu from them. Confirming Remove sends the schedule names to removeSnapshotSched
 * on a background thread. processResult then updates nodeInfo on success or shows the server's
 * error message. Periodic refresh is stopped while the menu action runs and restarted on every
 * path.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SnapshotSchdTabN extends ConfigTabPanel implements ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * This list is shared state: updateTable fills it, and SnapTableModel.updateDataTable reads
	 * it, so it must be filled before the model is rebuilt.
	 */
	private List<Element> elZfsList = new ArrayList<Element>();
	QTarget server;
	TargetInfo nodeInfo;
	public JTable tableView;
	public JScrollPane scrollpane;

	public SnapshotSchdTabN(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		setLayout(new GridBagLayout());

		SnapTableModel model = new SnapTableModel();
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		
		// With auto-resize off, the preferred widths below (150, 100, 516) are used as they are
		// rather than stretched to fit the viewport.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;
		// Both loops rely on columnWidth and tableHeaders having one entry per model column, which
		// is three each.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// Each header value is a String array, which this renderer is given in place of a plain
		// string.
		MultiLineHeaderRenderer headerRender = new MultiLineHeaderRenderer(JLabel.CENTER, 3);
		headerRender.setBackground(Color.DARK_GRAY);
		headerRender.setForeground(Color.WHITE);
		headerRender.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRender);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		// The same listener goes on the scroll pane so that popup triggers over the viewport area
		// outside the table also reach maybeShowPopup.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);

		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(scrollpane, gridBagConstraints);
	}

	public int getNumRows() {
		SnapTableModel model = (SnapTableModel)tableView.getModel();
		return model.getRowCount();
	}

	public void valueChanged(ListSelectionEvent e) {
	}

	public void updateTab(TargetInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
		updateTable(nodeInfo);
	}

	public void updateTable(TargetInfo nodeInfo) {
		// Clearing first makes schedules that no longer appear in nodeInfo drop out of the table.
		elZfsList.clear();
		
		for (Iterator itr = nodeInfo.getZfsSnapSchedCollection().iterator(); itr.hasNext(); ) {
			Element el = (Element)itr.next();
			elZfsList.add(el);
		}
		
		SnapTableModel model = (SnapTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);

		// Rebuilding ends any busy state, so the glass pane and the thread-update flag are cleared
		// here.
		QCentral.setGlassPaneEnabled(false);
		QCentral.bThreadUpdate = false;
	}

	class SnapObj {
		private Element el;
		private String name;

		public SnapObj(Element el) {
			this.el = el;
			name = el.getAttribute("Name");
		}

		public Element getElement() {
			return el;
		}

		public String toString() {
			return name;
		}
	}

	class SnapTableModel extends MyTableModel {
		/**
		 * These indices match positions in columnTags. Every other column, here only column 0, is
		 * read straight from the element attribute named by its tag.
		 */
		public int COL_SCHD_TYPE = 1;
		public int COL_DESC = 2;
		private final int[] columnWidth = new int[] {
			150,
			100,
			516
		};

		private final Object[] tableHeaders = new Object[] {
			new String[] { QCentral.res.getNasString("Name") },
			new String[] { QCentral.res.getNasString("sched_type") },
			new String[] { QCentral.res.getNasString("desc") }
		};

		private final String[] columnNames = new String[] {
			"Name",
			"sched_type",
			"description"
		};

		private final String[] columnTags = new String[] {
			"Name",
			"SchedType",
			"Desc"
		};

		/**
		 * All false, so the renderer pads every cell with a leading space and aligns it left.
		 */
		private final boolean[] rightAlignment = new boolean[] {
			false,
			false,
			false,
		};

		public SnapTableModel() {
			super();
			setColumn(columnNames);
		}

		/**
		 * Rows come from elZfsList, so updateTable must fill it first. A single
		 * fireTableDataChanged after all rows are added refreshes the view once.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			deleteAllRows();

			for (Element el:elZfsList) {
				addRowByZfsElement(el);
			}

			fireTableDataChanged();
		}

		/**
		 * For example, SchedType "1" gives the row [Name, "Scheduled" label, Schedule attribute],
		 * and "2" uses StartTime as the description. "0" shows "--". An unknown value such as "3"
		 * leaves the type cell empty and then returns at the description column, so no row is
		 * added. The element goes to addRowEx with the row, and the popup later fetches it back
		 * through getRowUserObject.
		 */
		public void addRowByZfsElement(Element elZfs) {
			Vector newRow = new Vector();
			String text;
			String type = elZfs.getAttribute("SchedType");
			
			if (type.equals("-1"))
				return;

			for (int col = 0; col < columnTags.length; col++) {
				text = "";
				if (col == COL_SCHD_TYPE) {
					if (type.equals("0")) {
						text = QCentral.res.getNasString("Disabled");
					} else if (type.equals("1")) {
						text = QCentral.res.getNasString("Scheduled");
					} else if (type.equals("2")) {
						text = QCentral.res.getNasString("one_time");
					} else if (type.equals("-1")) {
						return;
					}
				} else if (col == COL_DESC) {
					if (type.equals("1")) {
						text = elZfs.getAttribute("Schedule");
					} else if (type.equals("2")) {
						text = elZfs.getAttribute("StartTime");
					} else if (type.equals("0")) {
						text = "--";
					} else {
						// unknown schedule type: the row is skipped
						return;
					}
				} else {
					text = elZfs.getAttribute(columnTags[col]);
				}
				newRow.addElement(text);
			}
			addRowEx(newRow, elZfs);
		}

	}

	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			super();
			setOpaque(true);
		}

		/**
		 * Text is padded with one space on its aligned side. Background follows selection, and
		 * font and foreground are reset to null on every call.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			SnapTableModel model = (SnapTableModel)tableView.getModel();
			
			if (value != null) {
				String text = value.toString();
				if (model.rightAlignment[col]) {
					setText(text + ' ');
					setHorizontalAlignment(JLabel.RIGHT);
				} else {
					setText(' ' + text);
					setHorizontalAlignment(JLabel.LEFT);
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

	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked, because Swing platforms differ in which event
		 * reports isPopupTrigger. Arrays.binarySearch is valid because getSelectedRows returns
		 * indices in ascending order. With rows {2,4,5} selected, right-clicking row 4 keeps all
		 * three, while right-clicking row 3 selects only row 3. A click below the last row gives
		 * rowIndex -1, so snapObjs stays null.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
		        Point p = new Point(e.getX(), e.getY());
		        tableView.columnAtPoint(p);
				int rowIndex = tableView.rowAtPoint(p);
	        	SnapTableModel model = (SnapTableModel)tableView.getModel();

	        	Object[] snapObjs = null;
	        	if (rowIndex >= 0) {
					int[] selection = tableView.getSelectedRows();

					// if mouse right click selected rows, just leave all of them selected.
					if (Arrays.binarySearch(selection, rowIndex) >= 0) {
						snapObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; ++i) {
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							snapObjs[i] = model.getRowUserObject(selection[i]);
						}
					} else {
						// else select the new row
						snapObjs = new Object[1];
						tableView.setRowSelectionInterval(rowIndex, rowIndex);
						snapObjs[0] = model.getRowUserObject(rowIndex);
					}
				}

		        SnapshotPopupMenu popup = new SnapshotPopupMenu(snapObjs);
		        popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public class SnapshotPopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedSnapObjs = null;
		JMenuItem m_jmiRemoveSched;

		/**
		 * The Remove item is added only when at least one object was passed, so a null or empty
		 * array yields an empty menu.
		 */
		public SnapshotPopupMenu(Object[] snapObjs) {
			m_selectedSnapObjs = snapObjs;

			if (m_selectedSnapObjs != null) {
				if (m_selectedSnapObjs.length > 0) {
					m_jmiRemoveSched = new JMenuItem(QCentral.res.getNasString("Remove"));
					m_jmiRemoveSched.addActionListener(this);
					add(m_jmiRemoveSched);
				}
			}
		}

		/**
		 * Returns 0 on success, -1 when the reply carries a nonzero error code (after showing its
		 * message), and -2 when no document came back. On success nodeInfo is refreshed from the
		 * reply and handed to QCentral.update.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				} else {
					QCentral.setGlassPaneEnabled(false);
					QCentral.bThreadUpdate = false;
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg,
							QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			}

			return -2;
		}

		public void actionPerformed(ActionEvent e) {
			// Refresh stops before the dialog appears. Every path other than starting the remove
			// thread restarts it. On the thread path, the thread restarts it when it ends.
			QCentral.stopRefresh();

			if (e.getSource() == m_jmiRemoveSched) {
				Object[] options = {
					QCentral.res.getNasString("Yes"), QCentral.res.getNasString("No")
				};

				String message = "Sure to remove shanshot schedule?";

				int answer = JOptionPane.showOptionDialog(this,
						message,
						"Remove snapshot schedule",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);

				// showOptionDialog returns the index of the chosen option, so "Yes" at index 0
				// equals YES_OPTION. "No" or closing the dialog (-1) takes the else branch and
				// restarts refresh.
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Each selected object is cast to Element and contributes its Name
							// attribute, in selection order.
							String[] zfsNameArr = new String[m_selectedSnapObjs.length];
							for (int i = 0; i < m_selectedSnapObjs.length; ++i) {
								Element el = (Element)m_selectedSnapObjs[i];
								zfsNameArr[i] = el.getAttribute("Name");
							}

							// ret stays -1 if the call throws. The finally block also runs after
							// the catch's return, so the glass pane is cleared and refresh
							// restarts with 10 only when ret is 0, and with 0 otherwise.
							int ret = -1;
							try {
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.lvm.removeSnapshotSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
																			  								   nodeInfo.getLoginPassword(), zfsNameArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {	
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								JOptionPane.showMessageDialog(null,
										QCentral.res.getNasString("rm_snap_sched_ng"),
										QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
								return;
							} finally {
								QCentral.setGlassPaneEnabled(false);
								QCentral.bThreadUpdate = false;
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else {
				QCentral.startRefresh(0);
			}
		}
	}
}
