/*
 * Shows SMART attributes for the disks of one chosen enclosure in a table, with a combo box above
 * it for choosing the enclosure. updateTab stores the latest TargetInfo and rebuilds the combo box
 * only when the enclosure name list has changed. It then reloads the table model from that
 * enclosure's disk elements and keeps the row selection. The model turns each disk XML element
 * into a row of display strings plus a matching int status array, and the renderer reads that
 * array to paint problem cells red. The combo listener is first attached in updateTab, so choosing
 * an enclosure only reloads the table after that first call.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class PdSmartTabN extends ConfigTabPanel implements ItemListener {
	private static final long serialVersionUID = 1L;
	private JTable tableView;
	private JComboBox m_jcbEnc;
	private JScrollPane scrollpane;
	/**
	 * Null until the first updateTab; compared with Utils.isEqual to decide whether the combo box
	 * items must be rebuilt.
	 */
	private List<String> curEncNameList;
	private QTarget server;
	/**
	 * Latest snapshot passed to updateTab; itemStateChanged reloads rows from it when the
	 * enclosure choice changes.
	 */
	private TargetInfo nodeInfo;

	public PdSmartTabN(int key, QTarget server, TargetInfo nodeInfo) 
	{
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.setLayout(new GridBagLayout());

		PdSmartTableModel model = new PdSmartTableModel();
		tableView = new JTable(model); 
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Grid lines are turned on explicitly only on platforms other than Windows.
		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;
		// Assumes columnWidth has one entry per model column; an extra entry would make getColumn
		// throw.
		for (int i=0;i<model.columnWidth.length;i++) {
			column= tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		MultiLineHeaderRenderer headerRenderer = 
			new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		// Replaces the plain columnNames header values with localized, one-element arrays for the
		// multi-line header renderer.
		for (int i=0;i<model.tableHeaders.length;i++) {
			column= tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);    
		}

		scrollpane= new JScrollPane(tableView);

		this.add(new JLabel(MyResources.getNasLabelString("sel_enc")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 5, 10), 0, 0));
		this.add(m_jcbEnc = new JComboBox(), new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5, 10, 5, 10), 0, 0));

		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;
		this.add(scrollpane, scrollConstraints);

	}
	public int getNumRows()
	{
		PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d) 
	{ tableView.setPreferredScrollableViewportSize(d); }

	/**
	 * A combo change fires DESELECTED for the old item and SELECTED for the new one; only SELECTED
	 * triggers a reload, so each change reloads once.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange()==ItemEvent.SELECTED) 
		{
			if (e.getSource()==m_jcbEnc) {
				PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
				model.updateDataTable(nodeInfo);
			}
		}
	}
	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		boolean needUpdateComboBox = false;

		// On the first call curEncNameList is null, so the combo box is always filled then.
		if (this.curEncNameList!=null) 
		{
			List<String> encNameList = nodeInfo.getEncNameList();
			if (!Utils.isEqual(encNameList, this.curEncNameList)) 
			{
				needUpdateComboBox = true;
				this.curEncNameList = encNameList;
			}
		} 
		else 
		{
			needUpdateComboBox = true;
			this.curEncNameList = nodeInfo.getEncNameList();
		}

		if (needUpdateComboBox) 
		{
			int selectedEnc = m_jcbEnc.getSelectedIndex();
			// An empty combo box reports -1; it is clamped to 0 so the first enclosure is selected
			// again after refilling.
			if (selectedEnc<0) selectedEnc = 0;

			// The listener is detached while items are removed and added, so those selection
			// events do not each trigger a table reload.
			m_jcbEnc.removeItemListener(this);
			m_jcbEnc.removeAllItems();
			for (int i=0;i<this.curEncNameList.size();i++)
				m_jcbEnc.addItem(this.curEncNameList.get(i));
			m_jcbEnc.addItemListener(this);
			// If the new list is shorter, the old index is not restored. For example, index 3 with
			// a new list of 2 names leaves the first item selected.
			if (selectedEnc<this.curEncNameList.size()) m_jcbEnc.setSelectedIndex(selectedEnc);
		}

		// Reloading clears the JTable selection, so the old indices are saved and later reselected
		// if they are still in range. For example, if rows 2 and 5 were selected and the new table
		// has 4 rows, only row 2 comes back.
		int[] selection = tableView.getSelectedRows();
		PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);	

		for (int i=0;i<selection.length;i++) {
			if (selection[i]<tableView.getRowCount()) 
			{ tableView.addRowSelectionInterval(selection[i], selection[i]); }
		}
	}

	class PdSmartTableModel extends MyTableModel {
		public static final int STATUS_GOOD = 0;
		public static final int STATUS_PROBLEM = 1;
		public static final int STATUS_NOT_SUPPORT = 2;

		public static final int COL_RATE = 1;
		public static final int COL_TEMPERATURE = 8;

		/**
		 * Preferred pixel widths, in column order, applied in the constructor.
		 */
		private final int[] columnWidth = new int[] { 40, 100, 100, 100, 160, 100, 100, 125, 120 };
		/**
		 * Each header is wrapped in its own array because MultiLineHeaderRenderer takes it as a
		 * header value; the temperature header adds a Celsius unit.
		 */
		private final Object[][] tableHeaders = new Object[][] { 
				{ MyResources.getNasString("Slot") }, { MyResources.getNasString("hdd_rate") }, { MyResources.getNasString("s_r_err") }, 
				{ MyResources.getNasString("s_sup_t") }, { MyResources.getNasString("s_r_cnt") }, { MyResources.getNasString("s_s_err") }, 
				{ MyResources.getNasString("s_sup_re") }, { MyResources.getNasString("s_cal_re") }, { MyResources.getNasString("s_temp")+" (℃)"} 
		};
		private final String[] columnNames = new String[] { "Slot", "Rate", "Read error rate", "Spin up time", "Reallocated sector count", "Seek error rate", "Spin up retries", "Calibration retries", "Temperature" };
		/**
		 * Tags are matched against each SMARTAttr Type attribute; a tag's index is the column its
		 * value goes into.
		 */
		private final String[] columnTags = new String[] { "Slot", "Rate", "ReadErrorRate", "SpinUpTime", "ReallocatedSectorCount", "SeekErrorRate", "SpinUpRetries", "CalibrationRetries", "Temperature" };

		public PdSmartTableModel() { 
			super(); 
			this.setColumn(columnNames);
		}        
		public void updateDataTable(TargetInfo nodeInfo) 
		{
			// Falls back to enclosure 0 when the combo box has not been created yet.
			int selectedEnc = 0;
			if (m_jcbEnc!=null) 
				selectedEnc = m_jcbEnc.getSelectedIndex();

			this.deleteAllRows();
			List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);
			for (Element el: elPds) 
			{
				String text;
				Vector newRow = new Vector<Object>(columnTags.length);

				newRow.add(0, el.getAttribute("Slot"));

				text = el.getAttribute("Rate");
				// When a disk has no Rate attribute, the Rate column header is changed to the type
				// label and the disk's Type is shown. The header change stays for later rows and
				// reloads.
				if (text.length()==0) 
				{
					TableColumn column = tableView.getColumnModel().getColumn(COL_RATE);
					column.setHeaderValue(MyResources.getNasString("hdd_type"));
					text = el.getAttribute("Type");
				}
				newRow.add(COL_RATE, text);

				// SMART columns start as N/A with status NOT_SUPPORT, so any attribute the disk
				// does not report keeps those defaults.
				for (int i=2;i<columnTags.length;i++)
					newRow.add(i, "N/A");

				int[] newRowStatus = new int[columnTags.length];
				for (int i=0;i<columnTags.length;i++)
					newRowStatus[i] = STATUS_NOT_SUPPORT;
				
				// getElementsByTagName searches all descendants, and only the first PD.SMARTAttrs
				// element found is used.
				NodeList nl = el.getElementsByTagName("PD.SMARTAttrs");
				if (nl!=null && nl.getLength()>0) 
				{
					Element elSmarts = (Element)nl.item(0);
					nl = elSmarts.getElementsByTagName("SMARTAttr");
					if (nl!=null && nl.getLength()>0)
					{
						for (int i=0;i<nl.getLength();i++) 
						{
							Element elSmart = (Element)nl.item(i);
							String strSmartType = elSmart.getAttribute("Type");
							String strSmartValue = elSmart.getAttribute("Val");
							String strSmartThresholdMin = elSmart.getAttribute("MinThreshold");
							String strSmartThresholdMax = elSmart.getAttribute("MaxThreshold");
							String strSmartStatus = elSmart.getAttribute("Stat");

							// Attribute types with no matching tag are ignored; if a type repeats,
							// the later value overwrites the earlier one.
							for (int col=2;col<columnTags.length;col++) 
							{
								if (strSmartType.equals(columnTags[col])) 
								{
									// With Val 100, MinThreshold 6 and MaxThreshold 253, the cell
									// shows "100(6/253)"; with only a minimum it shows "100(6)". A
									// maximum alone is not shown.
									if (strSmartThresholdMin.length()>0 && strSmartThresholdMax.length()>0) 
									{ newRow.setElementAt(strSmartValue+"("+strSmartThresholdMin+"/"+strSmartThresholdMax+")", col); }
									else if (strSmartThresholdMin.length()>0) 
									{ newRow.setElementAt(strSmartValue+"("+strSmartThresholdMin+")", col); }
									else 
									{ newRow.setElementAt(strSmartValue, col); }

									// A Stat other than OK or Problem leaves the cell at
									// STATUS_NOT_SUPPORT.
									if (strSmartStatus.equals("OK")) {
										newRowStatus[col] = STATUS_GOOD;
									} else if (strSmartStatus.equals("Problem")) {
										newRowStatus[col] = STATUS_PROBLEM;
									}
								}
							}
						}
					}
				}
				// The status array goes with the row, and the renderer reads it back through
				// getRowUserObject.
				this.addRowEx(newRow, newRowStatus);
			}
			// A single change event is fired after all rows are rebuilt, rather than one per row.
			this.fireTableDataChanged();
		}
	}

	/**
	 * One shared opaque label paints every cell, so colours and alignment are set again on each
	 * call.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() { this.setOpaque(true); }

		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected, 
				boolean hasFocus,
				int row, int col) 
		{
			PdSmartTableModel model = (PdSmartTableModel)tableView.getModel();

			if (value!=null) 
			{
				String text = value.toString();
				// The Rate column is left-aligned with a leading space; every other column is
				// right-aligned with a trailing space as padding.
				if (col!=PdSmartTableModel.COL_RATE) 
				{ 
					this.setText(text+" "); 
					this.setHorizontalAlignment(SwingConstants.RIGHT); 
				}
				else 
				{ 
					this.setText(" "+text); 
					this.setHorizontalAlignment(SwingConstants.LEFT); 
				}
			}

			if (isSelected) 
			{ this.setBackground(table.getSelectionBackground()); } 
			else 
			{ this.setBackground(table.getBackground()); }

			int[] rowStatus = (int[])model.getRowUserObject(row);
			// Only STATUS_PROBLEM cells turn red; good and unsupported cells reset the foreground
			// to the default.
			if (rowStatus[col]==PdSmartTableModel.STATUS_GOOD ||
					rowStatus[col]==PdSmartTableModel.STATUS_NOT_SUPPORT)
			{ this.setForeground(null); } 
			else 
			{ this.setForeground(Color.red); }

			this.setFont(null);
			return this;
		}		
	}
}
