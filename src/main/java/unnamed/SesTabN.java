/*
 * A tab panel that lists one "LUN" value per element in the target info's SES collection, in a
 * one-column table. The constructor builds the table model, then sets column widths and multi-line
 * headers from the model's arrays, and attaches one popup listener to both the table and its
 * scroll pane. updateTab swaps in new target info, rebuilds the model's rows from it, and restores
 * the previously selected row when that index still exists. SesPopupMenu offers either an Enable
 * or a Disable item, chosen by its argument, and processResult applies a reply document to
 * nodeInfo or shows the reply's error message.
 */
package unnamed;

import com.calronia.nas.QTarget;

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

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the latest TargetInfo in nodeInfo, which updateTab replaces and SesPopupMenu.processResult
 * reads and updates, so both work on the same object.
 */
class SesTabN extends ConfigTabPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private QTarget server;
	private TargetInfo nodeInfo;
	public JTable tableView;
	public JScrollPane scrollpane;
	
	public SesTabN(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		setLayout(new BorderLayout());
	
		SesTableModel model = new SesTableModel();
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;
		// The bound is the width array's length; the model's columns come from columnNames, which
		// has the same single entry, so getColumn(i) stays in range.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		// One renderer instance is shared by every column, and each column's header value is that
		// column's String array from tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer( JLabel.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		// Attaching the listener to the scroll pane as well lets clicks in the empty viewport area
		// below the last row reach it.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);
		add(scrollpane);
	}	

	public int getNumRows() {
		SesTableModel model = (SesTableModel)tableView.getModel();
		return model.getRowCount();
	}
	
	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	public void actionPerformed(ActionEvent e) {
		
	}
	
	public void valueChanged(ListSelectionEvent e) {
		
	}

	public void updateTab(TargetInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
		// The selection is read before the rebuild because clearing and refilling the rows drops
		// it; for example, with row 4 selected and only 3 rows after the update, no row is
		// reselected.
		int selectedRow = tableView.getSelectedRow();

		SesTableModel model = (SesTableModel) tableView.getModel();
		model.updateDataTable(nodeInfo);
		
		if (selectedRow != -1 && selectedRow < tableView.getRowCount())
			tableView.setRowSelectionInterval(selectedRow, selectedRow);
	}

	/**
	 * Column settings are gathered in lists and then copied into arrays that line up by index:
	 * width, header lines, column name and columnTags, the XML attribute that each column reads.
	 */
	class SesTableModel extends MyTableModel {
		private ArrayList columnWidthList = new ArrayList();
		private ArrayList tableHeaderList = new ArrayList();
		private ArrayList columnNameList = new ArrayList();
		private ArrayList columnTagList = new ArrayList();
		private Integer columnWidth[];
		private Object tableHeaders[][];
		private String columnNames[];
		private String columnTags[];
	
		public SesTableModel() {
			// set column information
			columnWidthList.add(new Integer(60));
			tableHeaderList.add(new String[] { QCentral.res.getNasString("lun") });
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

			setColumn(columnNames);
		}

		/**
		 * Clears all rows, then adds one row per element of getSesCollection, with each cell
		 * holding the attribute named by columnTags; DOM getAttribute returns an empty string for
		 * an absent attribute. Any item that is not an Element throws ClassCastException, and each
		 * row is added together with its source element.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			deleteAllRows();
			Iterator itr;
			Element el;
			String text;
			
			Collection c = nodeInfo.getSesCollection();
			itr = c.iterator();
			while(itr.hasNext()) {
				el = (Element)itr.next();
				Vector newRow = new Vector();
				for (int i = 0; i < columnTags.length; i++) {
					text = el.getAttribute(columnTags[i]);
					newRow.addElement(text);
				}
				addRowEx(newRow, el);
			}
			fireTableDataChanged();
		}
	}

	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			setOpaque(true);
		}

		/**
		 * Text is set only for non-null values, and the background follows the selection state;
		 * the font and foreground are reset to null on every call so no styling stays on this
		 * shared label between cells.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			SesTableModel model = (SesTableModel) tableView.getModel();
			String text;
			if (value != null) {
				text = value.toString();
				setText(text);
			}
			if(isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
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
		 * This is called from both press and release because Swing platforms differ on which of
		 * those events is the popup trigger. When the event is a trigger and the table has rows,
		 * the user object of row 0, not of the clicked row, is put into a one-element array.
		 */
		private void maybeShowPopup(MouseEvent e) {
			
			if (e.isPopupTrigger()) {
				Point p = new Point(e.getX(), e.getY());
				int rowCnt = tableView.getRowCount();
				SesTableModel model = (SesTableModel)tableView.getModel();
				Object[] sesObjs = null;
				
				if(rowCnt > 0) {			
					sesObjs = new Object[1];
					sesObjs[0] = model.getRowUserObject(0);
				}
			}
		}
	}
	
	/**
	 * A null or empty array adds only the Enable item, and any other array adds only the Disable
	 * item, so exactly one of m_jmiEnable and m_jmiDisable is non-null.
	 */
	public class SesPopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedSesObjs;
		JMenuItem m_jmiEnable;
		JMenuItem m_jmiDisable;
		
		public SesPopupMenu(Object[] sesObjs) {
			m_selectedSesObjs = sesObjs; 

			if(m_selectedSesObjs == null || m_selectedSesObjs.length == 0) {
				m_jmiEnable = new JMenuItem(QCentral.res.getNasString("Enable"));
				m_jmiEnable.addActionListener(this);
				add(m_jmiEnable);
			} else {
				m_jmiDisable = new JMenuItem(QCentral.res.getNasString("Disable"));
				m_jmiDisable.addActionListener(this);
				add(m_jmiDisable);
			}
		}

		/**
		 * Returns 0 after a zero error code, once the reply has updated nodeInfo and been passed
		 * to QCentral.update; returns -1 after showing the reply's error message in a dialog;
		 * returns -2 with no dialog when docRet is null.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				if(XmlUtils.getErrCode(docRet) == 0) {
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				} else {
					String errMsg = XmlUtils.getErrMsg(docRet);
			    	JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			    	return -1;
				}
			}
			return -2;
		}

		/**
		 * Refresh is stopped first, and only a source other than the two menu items restarts it
		 * with startRefresh(0).
		 */
		public void actionPerformed(ActionEvent e) {
			QCentral.stopRefresh();
			if(e.getSource()==m_jmiEnable || e.getSource()==m_jmiDisable) {
			} else {
				QCentral.startRefresh(0);
			}
		}
	}
}
