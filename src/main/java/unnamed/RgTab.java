/*
 * Shows a node's RAID groups in a Swing table and offers a right-click menu of operations on them.
 * RgTableModel turns each group element from TargetInfo into a row of attribute strings and keeps
 * the element itself as the row's user object. tableRenderer translates and colours those strings.
 * PopupListener collects the chosen elements, and RgPopupMenu enables items from their attributes.
 * A menu action calls server.lvm on a background thread and passes the reply to processResult,
 * which updates nodeInfo and QCentral. QCentral's automatic refresh is stopped when any menu
 * action starts and restarted on every path it can take.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;
import com.calronia.raid.QVolumeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RgTab extends ConfigTabPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Connection whose lvm object runs each group operation; the popup's worker threads read it.
	 */
	QTarget server;
	/**
	 * Node data the table was built from; the popup also reads it for feature checks, login
	 * details and PD lookups, and processResult updates it.
	 */
	TargetInfo nodeInfo;

	/**
	 * View over an RgTableModel; getNumRows, updateTab, the renderer and the popup all cast its
	 * model back to RgTableModel.
	 */
	public JTable tableView;
	public JScrollPane scrollpane;

	/**
	 * Builds the model, hides the two owner columns when the node lacks WITH_HAC, then sets
	 * widths, header renderers and popup listeners on only the columns still shown.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
	public RgTab(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.setLayout(new BorderLayout());

		RgTableModel model = new RgTableModel();
		model.updateDataTable(nodeInfo);

		tableView = new JTable(model);

		// Column 9 is removed before column 8 so that index 8 still names the Owner column;
		// removing 8 first would shift PreferredOwner down and drop the wrong one. Only trailing
		// columns are removed, so view index i still equals model index i for every column left.
		if (!nodeInfo.is_sw_with("WITH_HAC")) {
			tableView.removeColumn(tableView.getColumnModel().getColumn(9));
			tableView.removeColumn(tableView.getColumnModel().getColumn(8));
		}
		// Read after the removal: 8 without WITH_HAC, 10 with it, so the loops below only touch
		// the first columnCnt entries of columnWidth and tableHeaders.
		int columnCnt = tableView.getColumnModel().getColumnCount();

		tableView.getSelectionModel().addListSelectionListener(this);

		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());

		tableView.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(java.awt.Color.DARK_GRAY);
		headerRenderer.setForeground(java.awt.Color.WHITE);
		headerRenderer.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		// One listener serves both the table and its scroll pane, so a right-click on the empty
		// area below the rows still opens a menu; there rowAtPoint gives -1 and only Create is
		// offered.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);

		this.add(scrollpane);
	}

	/**
	 * Counts model rows, which is also the view count because the model has no filter set here.
	 */
	public int getNumRows() {
		RgTableModel model = (RgTableModel) tableView.getModel();

		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	public void actionPerformed(ActionEvent e) {

	}

	public void valueChanged(ListSelectionEvent e) {

	}

	/**
	 * A full data change makes JTable drop its selection, so the selected view indices are saved
	 * first and reapplied afterwards. Restoring is by position, not by group, and any index now
	 * past the end is skipped; for example, with rows 1 and 4 selected and only 3 rows after the
	 * reload, just row 1 is selected again.
	 */
	public void updateTab(TargetInfo nodeInfo) {
		int[] selection = tableView.getSelectedRows();

		RgTableModel model = (RgTableModel) tableView.getModel();

		model.updateDataTable(nodeInfo);

		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}

	/**
	 * Model indices of the columns the renderer treats specially; they match view indices because
	 * hiding only removes columns 8 and 9.
	 */
	class RgTableModel extends MyTableModel {
		public static final int COL_STATUS = 5, COL_HEALTH = 6, COL_OWNER = 8,
				COL_POWNER = 9;

		/**
		 * Preferred pixel widths, one per column in model order.
		 */
		private final int[] columnWidth = { 100, 70, 70, 80, 80, 100, 100, 60,
				70, 70 };

		/**
		 * Header values in column order, each an array of one or two entries for the multi-line
		 * header renderer; the size columns carry a second "GB" entry.
		 */
		private final Object[][] tableHeaders = { { QCentral.res.getString("Name") },
				{ QCentral.res.getString("vg_total_1"), "GB" },
				{ QCentral.res.getString("free_1"), "GB" }, { QCentral.res.getString("vg_num_pd") },
				{ QCentral.res.getString("vg_num_udv") }, { QCentral.res.getString("Status") }, { QCentral.res.getString("Health")},
				{ QCentral.res.getString("vg_rlevel") }, { QCentral.res.getString("vg_owner") }, { QCentral.res.getString("vg_powner") } };
		/**
		 * Plain column names given to the base model; the visible headers come from tableHeaders
		 * instead.
		 */
		private final String[] columnNames = { "Name", "Total(GB)",
				"Free(GB)", "#PD", "#VD", "Status", "Health", "RAID", "Owner",
				"PreferredOwner" };
		/**
		 * Attribute names read from each group element, in column order; a missing attribute gives
		 * an empty string under the DOM getAttribute contract.
		 */
		private final String[] columnTags = { "Name",
				"TotalSizeGB", "FreeSizeGB", "PdCnt", "VdCnt", "Stat",
				"Health", "RaidLevel", "Owner", "PreferredOwner" };
		/**
		 * Per-column flag: true means the renderer maps the raw value through QCentral.res or the
		 * owner rule before showing it.
		 */
		private final boolean[] valueNeedXlts = { false,
				false, false, false, false, true, true, false, true, true };

		public RgTableModel() {
			super();
			setColumn(columnNames);
		}

		/**
		 * Clears all rows and rebuilds them from nodeInfo's group collection. Each element becomes
		 * one row of ten attribute strings and is stored with addRowEx as the row's user object;
		 * the popup later reads it back with getRowUserObject. A single fireTableDataChanged after
		 * the loop refreshes the whole view once.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			this.deleteAllRows();

			Collection c = nodeInfo.getRgCollection();
			Iterator itr = c.iterator();

			while (itr.hasNext()) {
				Element el = (Element) itr.next();
				Vector newRow = new Vector();

				for (int i = 0; i < columnTags.length; i++) {
					String text = el.getAttribute(columnTags[i]);

					newRow.addElement(text);
				}

				addRowEx(newRow, el);
			}
			fireTableDataChanged();
		}
	}

	/**
	 * One JLabel is reused for every cell, so every property set for one cell must be set again or
	 * reset for the next.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			// A JLabel does not paint its background unless it is opaque, and the selection colour
			// would not show without this.
			this.setOpaque(true);
		}

		/**
		 * The col argument is a view index; it is used directly to index valueNeedXlts and to
		 * compare with the COL_ constants, which holds because hidden columns are only the
		 * trailing ones.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			RgTableModel model = (RgTableModel) tableView.getModel();

			if (value != null) {
				String text = value.toString();
				if (model.valueNeedXlts[col]) {
					if (col == RgTableModel.COL_STATUS) {
						// A status such as "Scrubbing 12" is shown as the localized word for
						// Scrubbing, a space, then the second space-separated token "12"; any
						// other status is looked up whole.
						if (!text.startsWith("Scrubbing")) {
							this.setText(QCentral.res.getString(text));
						}
						else {
							String[] splitter = text.split(" ");
							this.setText(new StringBuilder()
								.append(QCentral.res.getString("Scrubbing"))
								.append(" ")
								.append(splitter[1])
								.toString()
								);
						}
					}
					else if (col == RgTableModel.COL_OWNER || col == RgTableModel.COL_POWNER) {
						// Only the exact value "CTR 1" maps to the ctr1 label; every other value,
						// empty included, shows as ctr2.
						if (text.equals("CTR 1"))
							this.setText(QCentral.res.getString("ctr1"));
						else
							this.setText(QCentral.res.getString("ctr2"));
					}
					else {
						this.setText(QCentral.res.getString(text));
					}
				}
				else {
					this.setText(text);
				}
			}

			if (isSelected) {
				this.setBackground(table.getSelectionBackground());
			} else {
				this.setBackground(table.getBackground());
			}

			// Colour is chosen from the raw model value, not the translated text, so the
			// comparisons with "Online", "Good" and "Failed" work in every language.
			Font boldFont = table.getFont().deriveFont(Font.BOLD);
			if (col == RgTableModel.COL_STATUS) {
				this.setFont(boldFont);
				String status = table.getValueAt(row, col).toString();
				// Any status other than exactly "Online", including scrubbing or migrating, is
				// shown in yellow.
				if (status.equals("Online")) {
					this.setForeground(MyResources.COLOR_GREEN);
				} else {
					this.setForeground(MyResources.COLOR_YELLOW);
				}
			} 
			else if (col == RgTableModel.COL_HEALTH) {
				this.setFont(boldFont);
				String health = table.getValueAt(row, col).toString();
				if (health.equals("Good")) {
					this.setForeground(MyResources.COLOR_GREEN);
				} 
				else if (health.equals("Failed")) {
					this.setForeground(MyResources.COLOR_RED);
				} 
				else {
					this.setForeground(MyResources.COLOR_YELLOW);
				}
			} else {
				// Setting null makes the label fall back to its inherited font and colour, so bold
				// and status colours from the previous cell do not carry over.
				this.setFont(null);
				this.setForeground(null);
			}
			return this;
		}
	}

	class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because platforms differ on which one reports
		 * isPopupTrigger.
		 */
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
				// -1 when the point is below the last row.
				int row = tableView.rowAtPoint(p);
				RgTableModel model = (RgTableModel) tableView.getModel();

				Object[] rgObjs = null;
				if (row >= 0)
				{
					int[] selection = tableView.getSelectedRows();
					// getSelectedRows returns indices in ascending order, so binary search is
					// valid here. If the clicked row is already selected, the menu acts on the
					// whole selection; otherwise the selection is reduced to the clicked row.
					boolean checkRow = java.util.Arrays.binarySearch(selection, row) >= 0;
					if (checkRow) {
						rgObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++)
						{
							// The selected view rows are turned into model rows before their user
							// objects are read, so each entry of rgObjs is the group element of a
							// selected row.
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							rgObjs[i] = model.getRowUserObject(selection[i]);
						}
					}
					else {
						rgObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						rgObjs[0] = model.getRowUserObject(row);
					}
				}
				// rgObjs stays null when the click missed every row, and the menu then offers only
				// Create.
				RgPopupMenu popup = new RgPopupMenu(rgObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Menu built for one set of group elements. Each item is enabled from the elements' attributes
	 * and the node's features, and actionPerformed runs the matching lvm call.
	 */
	public class RgPopupMenu extends JPopupMenu implements ActionListener {
		/**
		 * Group elements the menu acts on; null or empty means no group was hit.
		 */
		Object[] m_selectedRgObjs;

		JMenuItem m_jmiCreate, m_jmiDelete, m_jmiMigrate, m_jmiMove,
				m_jmiActivate, m_jmiDeactivate, m_jmiParityCheck,
				m_jmiChangeOwner, m_jmiSetDiskProp, m_jmiSetMaid;

		public RgPopupMenu(Object[] rgObjs) {
			m_selectedRgObjs = rgObjs;

			m_jmiCreate = new JMenuItem("Create");
			m_jmiCreate.addActionListener(this);
			this.add(m_jmiCreate);

			// Delete, Migrate and Set Disk Property decide from the first element's status and
			// health alone, while the later loops check every selected element.
			if (m_selectedRgObjs != null && m_selectedRgObjs.length > 0) {
				Element el = (Element) m_selectedRgObjs[0];
				el.getAttribute("RaidLevel");
				String status = el.getAttribute("Stat");
				String health = el.getAttribute("Health");

				m_jmiDelete = new JMenuItem(QCentral.res.getString("Delete"));
				m_jmiDelete.addActionListener(this);
				this.add(m_jmiDelete);
				if (status.equals("Migrating") || status.equals("Moving")) {
					m_jmiDelete.setEnabled(false);
				}

				if (nodeInfo.is_sw_enable("CONFIG_PD_SCRUB")) {
					m_jmiMigrate = new JMenuItem(QCentral.res.getString("Migrate"));
					m_jmiMigrate.addActionListener(this);
					this.add(m_jmiMigrate);
					// Migrate works on one group only, so it is disabled for a multi-selection or
					// when the first group is offline, busy migrating or moving, or not healthy.
					if (m_selectedRgObjs.length > 1
							|| status.equals("Offline")
							|| status.equals("Migrating")
							|| status.equals("Moving")
							|| health.equals("Degrated")
							|| health.equals("Failed")) {
						m_jmiMigrate.setEnabled(false);
					}
				}

				// With one group, Activate or Deactivate is shown according to its status; Set
				// MAID is built either way but only added when the node has WITH_MAID2.
				if (m_selectedRgObjs.length == 1) {
					if (status.equals("Offline")) {
						m_jmiActivate = new JMenuItem(QCentral.res.getString("Activate"));
						m_jmiActivate.addActionListener(this);
						this.add(m_jmiActivate);
					} else {
						m_jmiDeactivate = new JMenuItem(QCentral.res.getString("Deactivate"));
						m_jmiDeactivate.addActionListener(this);
						this.add(m_jmiDeactivate);
					}

					m_jmiSetMaid = new JMenuItem("Set MAID");
					m_jmiSetMaid.addActionListener(this);

					if (nodeInfo.is_sw_with("WITH_MAID2"))
						this.add(m_jmiSetMaid);
				} else {
					m_jmiActivate = new JMenuItem(QCentral.res.getString("Activate"));
					m_jmiActivate.addActionListener(this);
					this.add(m_jmiActivate);
					m_jmiDeactivate = new JMenuItem(QCentral.res.getString("Deactivate"));
					m_jmiDeactivate.addActionListener(this);
					this.add(m_jmiDeactivate);

					// For a mixed selection both items stay visible, but Activate stays enabled
					// only if every group is Offline, and Deactivate only if none is. For example,
					// one Offline and one Online group disable both.
					boolean actEnabled = true;
					boolean deactEnabled = true;
					for (int i = 0; i < m_selectedRgObjs.length; i++) {
						Element elTmp = (Element) m_selectedRgObjs[i];
						if (elTmp.getAttribute("Stat").equals("Offline")) {
							deactEnabled = false;
						} else {
							actEnabled = false;
						}
					}

					if (!actEnabled)
						m_jmiActivate.setEnabled(false);
					if (!deactEnabled)
						m_jmiDeactivate.setEnabled(false);
				}

				m_jmiParityCheck = new JMenuItem(QCentral.res.getString("vg_prt_chk"));
				m_jmiParityCheck.addActionListener(this);
				this.add(m_jmiParityCheck);

				// Parity check needs every selected group to pass all four tests: a RAID level
				// that supports parity, at least one VD, Online status and Good health. The first
				// group that fails disables the item.
				boolean enabled = true;
				for (int i = 0; i < m_selectedRgObjs.length; i++) {
					Element elTmp = (Element) m_selectedRgObjs[i];
					int vd_cnt = Utils
							.convertStringToInt(elTmp.getAttribute("VdCnt"));
					if (!QVolumeManager.isSupportParityCheck(elTmp
							.getAttribute("RaidLevel"))
							|| vd_cnt == 0
							|| !elTmp.getAttribute("Stat").equals("Online")
							|| !elTmp.getAttribute("Health").equals("Good")) {
						enabled = false;
						break;
					}
				}

				if (!enabled)
					m_jmiParityCheck.setEnabled(false);

				// Only shown on a dual-controller node with WITH_HAC. It is enabled only when no
				// group is Offline and all groups share the first group's preferred owner, so that
				// one owner switch applies to all of them.
				if (nodeInfo.is_sw_with("WITH_HAC") && nodeInfo.isDual()) {
					m_jmiChangeOwner = new JMenuItem(QCentral.res.getString("ChangeOwner"));
					m_jmiChangeOwner.addActionListener(this);
					this.add(m_jmiChangeOwner);
					enabled = true;

					for (int i = 0; i < m_selectedRgObjs.length; i++) {
						Element elTmp = (Element) m_selectedRgObjs[i];
						if (elTmp.getAttribute("Stat").equals("Offline")) {
							enabled = false;
							break;
						}
					}

					if (enabled) {
						String rgPreferredOwner = ((Element) m_selectedRgObjs[0]).getAttribute("PreferredOwner");

						for (int i = 1; i < m_selectedRgObjs.length; i++) {
							Element elTmp = (Element) m_selectedRgObjs[i];
							if (!elTmp.getAttribute("PreferredOwner").equals(rgPreferredOwner)) {
								enabled = false;
								break;
							}
						}
					}

					if (!enabled)
						m_jmiChangeOwner.setEnabled(false);
				}

				m_jmiSetDiskProp = new JMenuItem(QCentral.res.getString("SetDiskProperty"));
				m_jmiSetDiskProp.addActionListener(this);
				this.add(m_jmiSetDiskProp);
				// Disk properties are set for one group at a time and not while it is offline,
				// migrating or moving.
				if (m_selectedRgObjs.length > 1
						|| status.equals("Offline")
						|| status.equals("Migrating")
						|| status.equals("Moving")) {
					m_jmiSetDiskProp.setEnabled(false);
				}
			}
		}

		/**
		 * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
		 * pushing it to QCentral. Returns -1 after showing the server's error message, and -2 for
		 * a null reply. The worker threads call it and use 0 to pick the restart value for
		 * refresh.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				} else {
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			} else
				return -2;
		}

		public void actionPerformed(ActionEvent e) {
			// Refresh is stopped before any dialog opens. Every branch below restarts it: with 10
			// after an lvm call returned 0, and with 0 on cancel, error or exception.
			QCentral.stopRefresh();
			if (e.getSource() == m_jmiCreate) {
				final RgCreateWizard dlg = new RgCreateWizard(null, true, nodeInfo);
				int ret = dlg.showDialog();
				if (ret == 0) {
					// The lvm call runs on its own thread; the finally block makes sure refresh
					// restarts even when the call throws.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.lvm.createRAIDGroup(
										nodeInfo.getIP(),
										nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(),
										dlg.strName,
										dlg.strRaidLevel,
										dlg.numCell,
										dlg.pdIdArr,
										dlg.powner,
										dlg.wce,
										dlg.standby,
										dlg.readahead,
										dlg.cmdque);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDelete) {
				// showOptionDialog returns the index of the chosen option, so "Yes" at index 0
				// equals YES_OPTION. "No" is the default, and closing the dialog returns -1, which
				// counts as no.
				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to delete ?", "Delete RG",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// IDs are collected inside the thread, in selection order, one per
							// selected group.
							String[] rgIdArr = new String[m_selectedRgObjs.length];
							for (int i = 0; i < m_selectedRgObjs.length; i++) {
								rgIdArr[i] = ((Element) m_selectedRgObjs[i])
										.getAttribute("ID");
							}

							int ret = -1;
							try {
								Document docRet = server.lvm.deleteRAIDGroup(
										nodeInfo.getIP(),
										nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), rgIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiMigrate) {
				// Menu enabling allows Migrate only for a single group, so the first element is
				// the group to migrate.
				final Element elRg = (Element) m_selectedRgObjs[0];
				final RgMigrateDialog dlg = new RgMigrateDialog(null, true, server, nodeInfo, elRg);
				int ret = dlg.showDialog();
				if (ret == 0) {
					final String rgID = elRg.getAttribute("ID");

					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.lvm
										.migrateRAIDGroup(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgID, dlg.strName,
												dlg.strRaidLevel, dlg.numCell,
												dlg.pdIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiMove) {
				QCentral.startRefresh(0);
			} else if (e.getSource() == m_jmiActivate) {
				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to activate ?", "Activate",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] rgIdArr = new String[m_selectedRgObjs.length];
							for (int i = 0; i < m_selectedRgObjs.length; i++) {
								rgIdArr[i] = ((Element) m_selectedRgObjs[i])
										.getAttribute("ID");
							}

							int ret = -1;
							try {
								Document docRet = server.lvm
										.activateRAIDGroup(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDeactivate) {
				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to deactivate ?", "Deactivate",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] rgIdArr = new String[m_selectedRgObjs.length];
							for (int i = 0; i < m_selectedRgObjs.length; i++) {
								rgIdArr[i] = ((Element) m_selectedRgObjs[i])
										.getAttribute("ID");
							}

							int ret = -1;
							try {
								Document docRet = server.lvm
										.deactivateRAIDGroup(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiParityCheck) {
				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this, QCentral.res.getString("vg_parity_check"), QCentral.res.getString("vg_prt_chk"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] rgIdArr = new String[m_selectedRgObjs.length];
							for (int i = 0; i < m_selectedRgObjs.length; i++) {
								rgIdArr[i] = ((Element) m_selectedRgObjs[i])
										.getAttribute("ID");
							}

							int ret = -1;
							try {
								Document docRet = server.lvm
										.checkRAIDGroupParity(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgIdArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiChangeOwner) {
				Element el = (Element) m_selectedRgObjs[0];
				String rgPreferredOwner = el.getAttribute("PreferredOwner");
				String message, ctrID;

				// The request names the controller other than the current preferred owner: "CTR 1"
				// gives ID "1" and the ctr2 prompt, and any other value gives ID "0". The menu's
				// owner check means the first group speaks for the whole selection.
				if (rgPreferredOwner.equals("CTR 1")) {
					message = QCentral.res.getString("vg_owner_ctr2_cfm");
					ctrID = "1";
				} else {
					message = QCentral.res.getString("vg_owner_ctr1_cfm");
					ctrID = "0";
				}

				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
				int answer = JOptionPane.showOptionDialog(this, message, QCentral.res.getString("ChangeOwner"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					// Copied into a final local so the anonymous Runnable can capture it.
					final String ctrID_f = ctrID;

					Thread thread = new Thread(new Runnable() {
						public void run() {
							String[] rgIdArr = new String[m_selectedRgObjs.length];
							for (int i = 0; i < m_selectedRgObjs.length; i++) {
								rgIdArr[i] = ((Element) m_selectedRgObjs[i])
										.getAttribute("ID");
							}

							int ret = -1;
							try {
								Document docRet = server.lvm
										.setRAIDGroupPreferredOwner(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgIdArr, ctrID_f);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiSetDiskProp) {
				final Element elRg = (Element) m_selectedRgObjs[0];
				final String rgID = elRg.getAttribute("ID");
				final String rgName = elRg.getAttribute("Name");
				boolean wce = true, readahead = true, cmdque = true;
				int standby = 0;
				// The dialog starts with values taken from the first PD of the group. If the group
				// has no PD list, or its first PD is not found, the defaults are used: all flags on,
				// standby 0.
				NodeList nl = elRg.getElementsByTagName("RG.PDs");
				if (nl != null && nl.getLength() > 0) {
					Element el = (Element) nl.item(0);
					String pdIDs = el.getAttribute("IDs");
					// Like the MAID branch, this splits on "," and trims.
					String[] pdIdArr = pdIDs.split(",");
					Element elPd = nodeInfo.getPdElement(pdIdArr[0].trim());
					if (elPd != null) {
						wce = elPd.getAttribute("WriteCache").equals("Enabled");
						readahead = elPd.getAttribute("Readahead").equals("Enabled");
						cmdque = elPd.getAttribute("CmdQue").equals("Enabled");

						String strStandBy = elPd.getAttribute("StandBy");
						// StandBy text is turned into seconds for the dialog, for example "5 min"
						// gives 300. An unknown text gives 0, the same as "Disabled".
						if (strStandBy.equals("Disabled"))
							standby = 0;
						else if (strStandBy.equals("30 sec"))
							standby = 30;
						else if (strStandBy.equals("1 min"))
							standby = 60;
						else if (strStandBy.equals("5 min"))
							standby = 300;
						else if (strStandBy.equals("30 min"))
							standby = 1800;
						else
							standby = 0;
					}
				}

				final RgSetDiskPropDialog dlg = new RgSetDiskPropDialog(null,
						true, server, nodeInfo, rgName, wce, standby,
						readahead, cmdque);
				int ret = dlg.showDialog();
				if (ret == 0) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.lvm
										.setRAIDGroupDiskProperty(nodeInfo.getIP(),
												nodeInfo.getLoginUserName(),
												nodeInfo.getLoginPassword(),
												rgID, dlg.wce,
												dlg.standby,
												dlg.readahead,
												dlg.cmdque);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiSetMaid) {
				Element elRg = (Element) m_selectedRgObjs[0];
				NodeList nl = elRg.getElementsByTagName("RG.PDs");
				// MAID is allowed if at least one listed PD that nodeInfo knows reports a value
				// other than "N/A" for both ParkHead and ReduceSpeed. For example, with IDs "3,
				// 4", where PD 3 has ParkHead N/A and PD 4 has neither set to N/A, PD 4 makes it
				// true.
				boolean availMaidPd = false;
				if (nl != null && nl.getLength() > 0) {
					Element el = (Element) nl.item(0);
					String pdIDs = el.getAttribute("IDs").toString();
					String[] pdIdArr = pdIDs.split(",");
					for (int i = 0; i < pdIdArr.length; i++) {
						Element elPd = nodeInfo.getPdElement(pdIdArr[i].trim());
						if (elPd != null) {
							boolean parkHead = elPd.getAttribute("ParkHead").toString().equals("N/A");
							boolean reduceSpeed = elPd.getAttribute("ReduceSpeed").toString().equals("N/A");
							if (!parkHead && !reduceSpeed) {
								availMaidPd = true;
								break;
							}
						}
					}
				}

				if (availMaidPd) {
					final String rgID = elRg.getAttribute("ID");
					final MaidSettingDialog dlg = new MaidSettingDialog(null, true, nodeInfo, elRg);
					int ret = dlg.showDialog();
					if (ret == 0) {
						Thread thread = new Thread(new Runnable() {
							public void run() {
								int ret = -1;
								try {
									Document docRet = server.lvm.setRAIDGroupDiskMAID(
											nodeInfo.getIP(),
											nodeInfo.getLoginUserName(),
											nodeInfo.getLoginPassword(),
											rgID,
											dlg.parkHeadTime,
											dlg.reduceSpeedTime,
											dlg.spindownTime,
											dlg.startTime,
											dlg.stopTime,
											dlg.dayTake);
									ret = processResult(docRet);
								} catch (QResponseException ex) {
									String message = ex.getMessage();
									JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"),
											JOptionPane.ERROR_MESSAGE);
								} finally {
									QCentral.startRefresh(ret == 0 ? 10 : 0);
								}
							}
						});
						thread.start();
					}
					else
						QCentral.startRefresh(0);
				}
				else {
					// With no suitable PD no dialog opens; the error is shown and refresh restarts
					// with 0.
					JOptionPane.showMessageDialog(null,
							"MAID is not supported!",
							QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0);
				}
			} else {
				// Reached for any other source, so refresh is never left stopped.
				QCentral.startRefresh(0);
			}
		}
	}
}
