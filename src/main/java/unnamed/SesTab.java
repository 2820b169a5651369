/*
 * Shows a node's SES entries in a table and lets the user enable or disable SES from a right-click
 * menu. The table model builds its columns from the node's feature flags. It reads each cell from
 * the matching attribute of each element in the node's SES collection. updateTab reloads the model
 * and keeps the selected row index when it still exists. The popup offers Enable when the table is
 * empty, and otherwise Disable acting on the first row. Either action pauses automatic refresh and
 * calls the server on a worker thread. On success the node data and GUI are updated before refresh
 * resumes.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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

class SesTab extends ConfigTabPanel implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	private QTarget server;
	private TargetInfo nodeInfo;
	public JTable tableView;
	public JScrollPane scrollpane;

	public SesTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		setLayout(new BorderLayout());

		// Create SES table
		SesTableModel model = new SesTableModel();
		model.updateDataTable(nodeInfo);
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths set below (300, 350, 60) are kept instead of
		// being stretched to fill the viewport.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		// Set the header
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
				JLabel.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < model.tableHeaders.length; i ++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);

		scrollpane = new JScrollPane(tableView);
		// The same listener on the scroll pane lets a right click outside the table's rows open
		// the menu too, which matters when the table is empty.
		scrollpane.addMouseListener(popupListener);
		add(scrollpane);
	}

	/* ----------------------------------------------------------
	 * tab object management
	 * ----------------------------------------------------------
	 */
	public int getNumRows()
	{
		SesTableModel model = (SesTableModel)tableView.getModel();
		return model.getRowCount();
	}

	/* ----------------------------------------------------------
	 * change tab appearance
	 * ----------------------------------------------------------
	 */
	public void setViewPortSize(Dimension d)
	{
		tableView.setPreferredScrollableViewportSize(d);
	}

	/* ----------------------------------------------------------
	 * implement virtual functions
	 * ----------------------------------------------------------
	 */
	public void actionPerformed(ActionEvent e)
	{
	}

	public void valueChanged(ListSelectionEvent e)
	{
	}

	/* ----------------------------------------------------------
	 * implement ConfigTabPanel virtual functions
	 * ----------------------------------------------------------
	 */
	public void updateTab(TargetInfo nodeInfo)
	{
		// We must remember selected rows
		int selectedRow = tableView.getSelectedRow();

		SesTableModel model = (SesTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);

		// Restore selected rows if possible
		if (selectedRow != -1 && selectedRow < tableView.getRowCount()) {
			// Only the index is restored, not the entry, so after a reload it marks whatever row
			// now has that index. The data-changed event has already cleared the selection, so if
			// fewer rows came back nothing is selected.
			tableView.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	/**
	 * The four lists are parallel, so index i describes the same column in widths, headers, names
	 * and tags. Host appears with CONFIG_ACL_I. Target appears with the Pro iSCSI flag and
	 * MAX_NODE above 2, or with FCP ACL. LUN always appears, so an FCP node without CONFIG_ACL_I
	 * gets Target and LUN.
	 */
	class SesTableModel extends MyTableModel
	{
		private ArrayList columnWidthList = new ArrayList();
		private ArrayList tableHeaderList = new ArrayList();
		private ArrayList columnNameList = new ArrayList();
		private ArrayList columnTagList = new ArrayList();
		private Integer[] columnWidth;
		private Object[][] tableHeaders;
		private String[] columnNames;
		private String[] columnTags;

		public SesTableModel()
		{
			if (nodeInfo.is_sw_enable("CONFIG_ACL_I")) {
				columnWidthList.add(Integer.valueOf(300));
				tableHeaderList.add(new String[] { QCentral.res.getString("host") });
				columnNameList.add("Host");
				columnTagList.add("Host");
			}
			if ((nodeInfo.is_sw_with("WITH_QSAN_ISCSI_PRO") && nodeInfo.getiScsiCapability("MAX_NODE") > 2) ||
					nodeInfo.is_sw_with("WITH_FCP_ACL")) {
				columnWidthList.add(Integer.valueOf(350));
				tableHeaderList.add(new String[] { QCentral.res.getString("target") });
				columnNameList.add("Target");
				columnTagList.add("Target");
			}
			columnWidthList.add(Integer.valueOf(60));
			tableHeaderList.add(new String[] { QCentral.res.getString("lun") });
			columnNameList.add("LUN");
			columnTagList.add("LUN");

			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);
			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray(tableHeaders);
			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);
			columnTags = new String[columnTagList.size()];
			columnTagList.toArray(columnTags);
			// setColumn takes the column names, while the tags stay here as the attribute names
			// updateDataTable reads.
			setColumn(columnNames);
		};

		public void updateDataTable(TargetInfo nodeInfo)
		{
			// Rebuilds every row from scratch: each row holds the element's attributes in
			// column-tag order, and the element itself is passed to addRowEx, from where the popup
			// later reads it back as the row's user object.
			deleteAllRows();
			Collection c = nodeInfo.getSesCollection();
			for (Iterator itr = c.iterator(); itr.hasNext();) {
				Element el = (Element)itr.next();
				Vector newRow = new Vector();
				for (int i = 0; i < columnTags.length; i ++) {
					String text = el.getAttribute(columnTags[i]);
					newRow.addElement(text);
				}
				addRowEx(newRow, el);
			}
			fireTableDataChanged();
		}
	}

	// JLabel cell renderer
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		public tableRenderer()
		{
			setOpaque(true);
		}

		/**
		 * One label instance paints every cell, so the background is reset on each call to match
		 * the selection state.
		 */
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col )
		{
			// 'value' is value contained in the cell located at (rowIndex, vColIndex)
			SesTableModel model = (SesTableModel)tableView.getModel();
			if (value != null) {
				String text = value.toString();
				setText(text);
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
		/**
		 * Checked on both press and release because platforms differ in which of the two reports
		 * the popup trigger.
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

				// The menu depends only on whether rows exist, not on the clicked row. With rows,
				// sesObjs holds row 0's object and the menu shows Disable. With none it stays null
				// and the menu shows Enable.
				int rowCnt = tableView.getRowCount();
				SesTableModel model = (SesTableModel)tableView.getModel();
				Object[] sesObjs = null;
				if (rowCnt > 0) {
					sesObjs = new Object[1];
					sesObjs[0] = model.getRowUserObject(0);
				}

				SesPopupMenu popup = new SesPopupMenu(sesObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Holds exactly one of the two items, so the other field stays null and actionPerformed can
	 * tell them apart by event source.
	 */
	public class SesPopupMenu extends JPopupMenu implements ActionListener
	{
		Object[] m_selectedSesObjs;

		JMenuItem m_jmiEnable;

		JMenuItem m_jmiDisable;

		public SesPopupMenu(Object[] sesObjs)
		{
			m_selectedSesObjs = sesObjs;

			if (m_selectedSesObjs == null || m_selectedSesObjs.length == 0) {
				m_jmiEnable = new JMenuItem(QCentral.res.getString("Enable"));
				m_jmiEnable.addActionListener(this);
				add(m_jmiEnable);
			} else {
				m_jmiDisable = new JMenuItem(QCentral.res.getString("Disable"));
				m_jmiDisable.addActionListener(this);
				add(m_jmiDisable);
			}
		}

		/**
		 * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
		 * refreshing the GUI. It returns -1 after showing the server's error message, and -2 for a
		 * null reply. Callers treat only 0 as success.
		 */
		public int processResult(Document docRet)
		{
			int ret = 0;

			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo); // update GUI
				} else {
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg,
							QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
					ret = -1;
				}
			} else {
				ret = -2;
			}

			return ret;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Refresh is paused while the user decides and the request runs. Every branch below
			// restarts it once, with 10 after a successful request and 0 otherwise.
			QCentral.stopRefresh();

			if (e.getSource() == m_jmiEnable) {
				// The dialog is modal, so showDialog blocks here. Its result fields are read by
				// the worker only when it returns 0.
				final SesAttachDialog dlg = new SesAttachDialog(null, true, server, nodeInfo);
				if (dlg.showDialog() == 0) {
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							// ret stays -1 if enableSes throws, so the finally block restarts
							// refresh with 0.
							int ret = -1;
							try {
								Document docRet;
								docRet = server.acl.enableSes(nodeInfo.getIP(),
										nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
										dlg.nProtocol, dlg.strHost, dlg.strTarget, dlg.lun);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog(null, ex.getMessage(),
										QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else if (e.getSource() == m_jmiDisable) {
				Object[] options = { QCentral.res.getString("Yes"), // Yes
						QCentral.res.getString("No"), // No
				};
				// No is the default button. Yes is index 0, which equals YES_OPTION. Closing the
				// box returns CLOSED_OPTION, which is handled like No.
				int answer = JOptionPane.showOptionDialog(this, QCentral.res.getString("ses_disable_cfm"),
						"SES", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						options, options[1]);

				if (answer == JOptionPane.YES_OPTION) {
					// This is always the first row's element, as set by the popup listener; its ID
					// attribute is what disableSes receives.
					Element el = (Element)m_selectedSesObjs[0];
					final String sesID = el.getAttribute("ID");
					Thread thread = new Thread(new Runnable() {
						public void run()
						{
							int ret = -1;
							try {
								Document docRet;
								docRet = server.acl.disableSes(nodeInfo.getIP(),
										nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
										sesID);
								ret = processResult(docRet);
							} catch (QResponseException ex) {
								JOptionPane.showMessageDialog(null, ex.getMessage(),
										QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0);
				}
			} else {
				// Any other source only resumes refresh.
				QCentral.startRefresh(0);
			}
		}
	}
}
