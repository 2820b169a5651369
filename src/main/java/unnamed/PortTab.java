/*
 * Shows the Fibre Channel ports of one target node in a table and offers per-port actions from a
 * right-click menu. Each row is built from the attributes of a port element that TargetInfo
 * supplies for the chosen controller, and the element itself is stored as the row's user object.
 * When the node has "WITH_HAC", a controller combo is added, and changing it reloads the table.
 * Every menu action first stops QCentral's refresh. It then sends a server.fc request on a
 * background thread, merges a successful reply into nodeInfo through processResult, and restarts
 * the refresh in every branch.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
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

import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class PortTab extends ConfigTabPanel implements ItemListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the popup menu actions, which send their requests through server.fc.
	 */
	private QTarget server = null;
	TargetInfo nodeInfo = null;

	/**
	 * Null unless the node has "WITH_HAC". Every reader checks for null and falls back to
	 * controller index 0.
	 */
	public JComboBox m_jcbCtr;
	public JTable tableView;
	public JScrollPane scrollpane;

	public PortTab(final int key, final QTarget server, final TargetInfo nodeInfo) {
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new GridBagLayout());

		final PortTableModel model = new PortTableModel();

		tableView = new JTable(model);
		// valueChanged is empty, so this listener does nothing yet. Selection is read directly
		// when the popup opens.
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths set below are kept as given and the scroll
		// pane scrolls sideways when the columns are wider than the view.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		scrollpane = new JScrollPane(tableView);
		TableColumn column = null;
		// columnWidth and tableHeaders each hold seven entries, one for each column that
		// setColumn(columnNames) creates. getColumn(i) fails if these arrays are longer than the
		// column count.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// One renderer instance is shared by every header. Each header value is the one-element
		// String array from tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		if (nodeInfo.is_sw_with("WITH_HAC")) {
			final String[] ctrStrings = { QCentral.res.getString("ctr1"), QCentral.res.getString("ctr2") };

			add(new JLabel(QCentral.res.getString("show_info_for")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo ends the first
			// row and the table starts on the next.
			add(m_jcbCtr = new JComboBox(ctrStrings), new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

			m_jcbCtr.addItemListener(this);
		}

		// The scroll pane takes all spare width and height. Without the combo row, it sits in the
		// first row.
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;

		add(scrollpane, scrollConstraints);

		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		// This must run after m_jcbCtr is created, because updateDataTable reads the combo's index
		// to pick the controller.
		updateTab(nodeInfo);
	}

	public int getNumRows() {
		final PortTableModel model = (PortTableModel) tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(final Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	/**
	 * A combo change fires DESELECTED for the old item and SELECTED for the new one. Reacting only
	 * to SELECTED reloads the table once per change.
	 */
	public void itemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbCtr) {
				updateTab(nodeInfo);
			}
		}
	}

	public void valueChanged(final ListSelectionEvent e) {
	}

	@Override
	public void updateTab(TargetInfo nodeInfo) {
		final int[] selection = tableView.getSelectedRows();
		final PortTableModel model = (PortTableModel) tableView.getModel();
		model.updateDataTable(nodeInfo);
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}

	@Override
	public void setSelectedElement(Object selectedObj) {
		// selectedObj must be a String. If it starts with "CTR", the character at index 3 gives
		// the controller, where any value outside 1–2 becomes 1, and the port number is parsed
		// from index 11 onward. Otherwise the port number is parsed from index 6 on. For example,
		// "CTR2" followed by seven characters and then "4" gives controller 2 and port 4, which is
		// row 3. A non-numeric tail makes Integer.parseInt throw NumberFormatException.
		final String selectedNic = (String) selectedObj;
		int ctrIdx = 1;
		int portIdx = 1;

		if (selectedNic.startsWith("CTR")) {
			ctrIdx = selectedNic.charAt(3) - '0';
			if (ctrIdx < 1 || ctrIdx > 2)
				ctrIdx = 1;

			portIdx = Integer.parseInt(selectedNic.substring(11));
		} else {
			portIdx = Integer.parseInt(selectedNic.substring(6));
		}

		// Selecting the combo index fires itemStateChanged, which reloads the table for that
		// controller before the row is selected below. m_jcbCtr only exists when the node has
		// "WITH_HAC", so this call is skipped when that combo is absent.
		if (m_jcbCtr != null)
			m_jcbCtr.setSelectedIndex(ctrIdx - 1);
		int rowCnt = tableView.getRowCount();
		// The row count read here reflects the reload triggered by the combo above, so port
		// numbers are checked against the chosen controller's rows.
		if (rowCnt >= portIdx) {
			int row = portIdx - 1;
			tableView.setRowSelectionInterval(row, row);
			int pRow = tableView.getRowHeight();
			// The view is scrolled so the selected row sits at the top. For example, row 3 with a
			// row height of 16 scrolls to y = 48.
			scrollpane.getViewport().setViewPosition(new Point(0, row * pRow));
		}
	}

	class PortTableModel extends MyTableModel {
		/**
		 * Preferred pixel widths, matched to columns by index.
		 */
		private final int[] columnWidth = new int[] { 80, 80, 130, 80, 130, 130, 80 };
		private final Object[][] tableHeaders = new Object[7][];

		{
			tableHeaders[0] = new String[] { QCentral.res.getString("fc_name") };
			tableHeaders[1] = new String[] { QCentral.res.getString("fc_port_id") };
			tableHeaders[2] = new String[] { QCentral.res.getString("fc_connection_mode") };
			tableHeaders[3] = new String[] { QCentral.res.getString("fc_data_rate") };
			tableHeaders[4] = new String[] { QCentral.res.getString("fc_wwnn") };
			tableHeaders[5] = new String[] { QCentral.res.getString("fc_wwpn") };
			tableHeaders[6] = new String[] { QCentral.res.getString("fc_link") };
		}

		/**
		 * columnNames, columnTags, columnWidth, tableHeaders and valueNeedXlts all line up by
		 * index. Adding or moving a column means changing all five in the same way.
		 */
		private final String[] columnNames = new String[] { "Name", "PortID", "ConnMode", "DataRate", "WWNN", "WWPN",
				"Link" };

		/**
		 * These are the attribute names read from each port element. Under the DOM standard, a
		 * missing attribute yields an empty string rather than null.
		 */
		private final String[] columnTags = new String[] { "Name", "PortID", "ConnMode", "DataRate", "WWNN", "WWPN",
				"Link" };

		// specify whether values of each column need to be translated
		private final boolean[] valueNeedXlts = new boolean[] { false, false, false, false, false, false, true };

		public PortTableModel() {
			super();
			setColumn(columnNames);
		}

		/**
		 * The controller index is 0 without the combo. Clearing all rows before refilling means
		 * each call replaces the whole table with the ports for that controller.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			int ctrId = 0;
			if (m_jcbCtr != null)
				ctrId = m_jcbCtr.getSelectedIndex();

			deleteAllRows();

			Collection portElements = nodeInfo.getFcPortCollection(ctrId);
			Iterator iterator = portElements.iterator();
			while (iterator.hasNext()) {
				Element portElement = (Element) iterator.next();
				Vector newRow = new Vector();

				for (int i = 0; i < columnTags.length; i++) {
					String text = portElement.getAttribute(columnTags[i]);

					newRow.addElement(text);
				}
				// The stored element is what the popup menu later passes to the dialogs and reads
				// the "ID" attribute from.
				addRowEx(newRow, portElement); // add row and record user object
			}
			fireTableDataChanged();
		}
	}

	/**
	 * One label is reused for every cell, so background, font and foreground are reset on each
	 * call. Otherwise one cell's state would carry over into the next.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {
			final PortTableModel model = (PortTableModel) tableView.getModel();

			if (value != null) {
				final String text = value.toString();
				// For the Link column, the raw attribute value is used as a resource key, and the
				// looked-up text is displayed.
				if (model.valueNeedXlts[col])
					setText(QCentral.res.getString(text));
				else
					setText(text);
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			// A null font or foreground makes the label inherit its parent's values, which clears
			// anything set on it earlier.
			setFont(null);
			setForeground(null);

			return this;
		}
	}

	class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because which of them counts as the popup trigger
		 * depends on the platform.
		 */
		public void mousePressed(final MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(final MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(final MouseEvent e) {
			if (e.isPopupTrigger()) {
				final Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);
				PortTableModel model = (PortTableModel) tableView.getModel();
				Object[] portObjs = null;

				// A click below the last row gives row -1. portObjs then stays null and an empty
				// menu is shown.
				if (row >= 0) {
					int[] selection = tableView.getSelectedRows();
					// The binary search relies on getSelectedRows returning indices in ascending
					// order. If the clicked row is already selected, the menu acts on the whole
					// selection; otherwise the selection is replaced by the clicked row.
					if (Arrays.binarySearch(selection, row) >= 0) // multiple
																	// selection
					{
						portObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							portObjs[i] = model.getRowUserObject(selection[i]);
						}
					} else // no multiple selection, select the row under the
							// mouse
					{
						portObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						portObjs[0] = model.getRowUserObject(row);
					}
				}
				PortPopupMenu popup = new PortPopupMenu(portObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * The menu is built anew for each right-click. Every action uses only the first element in
	 * m_selectedPortObjs, even when several rows are selected.
	 */
	public class PortPopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedPortObjs;
		JMenuItem m_jmiChangeSpeed;
		JMenuItem m_jmiChangeMode;
		JMenuItem m_jmiNodeConfig;
		JMenuItem m_jmiClearCounter;

		public PortPopupMenu(final Object[] portObjs) {
			super();

			m_selectedPortObjs = portObjs;

			if (m_selectedPortObjs == null || m_selectedPortObjs.length <= 0) {
				// nothing to add
			} else {
				// enable change data rate (disable multi-selection)
				Element el = (Element) m_selectedPortObjs[0];
				m_jmiChangeSpeed = new JMenuItem(QCentral.res.getString("fc_change_link_speed"));
				m_jmiChangeSpeed.addActionListener(this);
				add(m_jmiChangeSpeed);

				// A format version below "1.1" offers only the link-speed item. Node configuration
				// and clearing counters also require that the node is not "WITH_QE8".
				if (Utils.compareVersion(nodeInfo.getFormatVersion(), "1.1") >= 0) {
					// enable change connection mode
					m_jmiChangeMode = new JMenuItem(QCentral.res.getString("fc_change_connecttion_mode"));
					m_jmiChangeMode.addActionListener(this);
					add(m_jmiChangeMode);

					// enable node configuration and clearing counters
					if (!nodeInfo.is_sw_with("WITH_QE8")) {
						m_jmiNodeConfig = new JMenuItem(QCentral.res.getString("fc_port_node_cfg"));
						m_jmiNodeConfig.addActionListener(this);
						add(m_jmiNodeConfig);

						m_jmiClearCounter = new JMenuItem(QCentral.res.getString("fc_clear_counters"));
						m_jmiClearCounter.addActionListener(this);
						add(m_jmiClearCounter);
					}
				}
			}
		}

		/**
		 * Returns 0 when the reply has error code 0, after the reply is merged into nodeInfo and
		 * pushed to QCentral.update. Returns -1 after showing the server's error message, and -2
		 * for a null reply.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				int errCode = XmlUtils.getErrCode(docRet);
				if (errCode == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				} else {
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			} else
				return -2;
		}

		/**
		 * The controller id sent to the server is the combo index as text, or "0" without a combo.
		 * Refresh is stopped before any dialog opens, and each branch below restarts it.
		 */
		public void actionPerformed(ActionEvent e) {
			int nCtrID = 0;
			if (m_jcbCtr != null)
				nCtrID = m_jcbCtr.getSelectedIndex();

			final String ctrID = Integer.toString(nCtrID);

			QCentral.stopRefresh();

			if (e.getSource() == m_jmiChangeSpeed) {
				Element el = (Element) m_selectedPortObjs[0];
				final PortChangeSpeedDialog dlg = new PortChangeSpeedDialog(null, true, nodeInfo, el);

				// A return of 0 means the dialog was confirmed. Its chosen values, such as
				// nDataRate, are read later by the worker thread.
				if (dlg.showDialog() == 0) {
					final String portID = el.getAttribute("ID");

					// The request runs off the event thread, so the UI stays responsive while the
					// server answers. ret stays -1 if an exception is thrown.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.fc.setPortDataRate(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, portID, dlg.nDataRate);

								if ((ret = processResult(docRet)) == 0)
									JOptionPane.showMessageDialog(null, QCentral.res
											.getString("fc_data_rate_setting_reboot"), QCentral.res.getString("evt_info"),
											JOptionPane.INFORMATION_MESSAGE);
							} catch (QResponseException ex) {
								String msg = ex.getMessage();
								JOptionPane.showMessageDialog(null, msg, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								// finally restarts refresh even when the request throws: with 10L
								// after success, or 0L otherwise.
								QCentral.startRefresh((ret == 0) ? 10L : 0L);
							}
						}
					});
					thread.start();
				} else
					QCentral.startRefresh(0L);
			} else if (e.getSource() == m_jmiChangeMode) {
				Element el = (Element) m_selectedPortObjs[0];
				final PortChangeConnModeDialog dlg = new PortChangeConnModeDialog(null, true, nodeInfo, el);

				if (dlg.showDialog() == 0) {
					final String portID = el.getAttribute("ID");

					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.fc.setPortConnMode(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, portID, dlg.nConnMode);

								if ((ret = processResult(docRet)) == 0) {
									String msg = null;
									// The confirmation text depends on whether the node is
									// "WITH_QE8".
									if (nodeInfo.is_sw_with("WITH_QE8"))
										msg = QCentral.res.getString("fc_connect_mode_setting_reboot");
									else
										msg = QCentral.res.getString("fc_connect_mode_setting");

									JOptionPane.showMessageDialog(null, msg, QCentral.res.getString("evt_info"),
											JOptionPane.INFORMATION_MESSAGE);
								}
							} catch (QResponseException ex) {
								String msg = ex.getMessage();
								JOptionPane.showMessageDialog(null, msg, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh((ret == 0) ? 10L : 0L);
							}
						}
					});
					thread.start();
				} else
					QCentral.startRefresh(0L);
			} else if (e.getSource() == m_jmiNodeConfig) {
				Element el = (Element) m_selectedPortObjs[0];
				final PortSetNodeDialog dlg = new PortSetNodeDialog(null, true, nodeInfo, el);

				if (dlg.showDialog() == 0) {
					final String portID = el.getAttribute("ID");

					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.fc.setPortNodeConf(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, portID, dlg.nodeArr);

								if ((ret = processResult(docRet)) == 0)
									JOptionPane.showMessageDialog(null,
											QCentral.res.getString("fc_port_node_cfg_successful"),
											QCentral.res.getString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
							} catch (QResponseException ex) {
								String msg = ex.getMessage();
								JOptionPane.showMessageDialog(null, msg, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh((ret == 0) ? 10L : 0L);
							}
						}
					});
					thread.start();
				} else
					QCentral.startRefresh(0L);
			} else if (e.getSource() == m_jmiClearCounter) {
				Element el = (Element) m_selectedPortObjs[0];

				Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };

				// "No" is the default button. Closing the dialog returns -1, which, like "No",
				// skips the request.
				int answer = JOptionPane.showOptionDialog(this,
						QCentral.res.getString("fc_clear_counters_cfm"),
						QCentral.res.getString("fc_clear_counters"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

				if (answer == 0) {
					final String portID = el.getAttribute("ID");

					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try {
								Document docRet = server.fc.clearPortCounters(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
										nodeInfo.getLoginPassword(), ctrID, portID);

								if ((ret = processResult(docRet)) == 0)
									JOptionPane.showMessageDialog(null,
											QCentral.res.getString("fc_clear_counters_successful"),
											QCentral.res.getString("evt_info"), JOptionPane.INFORMATION_MESSAGE);
							} catch (QResponseException ex) {
								String msg = ex.getMessage();
								JOptionPane.showMessageDialog(null, msg, QCentral.res.getString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh((ret == 0) ? 10L : 0L);
							}
						}
					});
					thread.start();
				} else
					QCentral.startRefresh(0L);
			} else {
				// The refresh is restarted here because it was stopped above before the source was
				// checked.
				QCentral.startRefresh(0L); // some other operation
			}
		}
	}
}
