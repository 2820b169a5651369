/*
 * Shows a target's storage pools in a Swing table and opens a right-click menu for pool
 * operations. updateTab passes the TargetInfo to PoolTableModel.updateDataTable, which turns each
 * pool Element into a row of strings, some with several newline-separated lines.
 * updateTableRowHeight then sizes each row by its line count, and tableRenderer draws each line as
 * its own stacked label. PopupListener collects the pool Elements under the click into a
 * PoolPopupMenu. Each menu action pauses the auto-refresh and, for most items, shows a modal
 * dialog first; it then runs the server call on a new thread, which hands the reply to
 * processResult and restarts the refresh in a finally block.
 */
package unnamed;

import com.calronia.nas.QResponseException;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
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

/**
 * The Pool Tab Panel.
 * 
 */
class PoolTab extends ConfigTabPanel implements ActionListener,
		ListSelectionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared padding for every renderer instance: 1 pixel above and below each cell and 2 pixels
	 * on the left and right.
	 */
	protected static Border border = new EmptyBorder(1, 2, 1, 2);
	QTarget server;
	/**
	 * Latest target snapshot, replaced on each updateTab; the popup menu and its worker threads
	 * read pools, disks and login data from it.
	 */
	TargetInfo nodeInfo;
	private JTable tableView;
	private JScrollPane scrollpane;

	/**
	 * Constructor.
	 * 
	 * @param server
	 *            the server identity.
	 * @param nodeInfo
	 *            the Target information.
	 */
	public PoolTab(int key, QTarget server, TargetInfo nodeInfo) {
		// Builds the table, sets a preferred width and a header renderer for each column, and
		// wires one popup listener to both the table and its scroll pane.
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new BorderLayout());
		PoolTableModel model = new PoolTableModel();
		tableView = new JTable(model);
		// The column count comes from the model's columns, which setColumn builds from 12 names;
		// columnWidth and tableHeaders are indexed by the same positions and also hold 12 entries.
		int columnCnt = tableView.getColumnModel().getColumnCount();
		tableView.getSelectionModel().addListSelectionListener(this);
		// Reordering stays off because the renderer compares the view column index with the
		// model's COL_ constants, so the view and model positions must stay equal.
		tableView.getTableHeader().setReorderingAllowed(false);
		// The renderer is registered for Object.class, so it draws every cell whose column class
		// resolves to Object.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths set below are kept as they are and wide
		// content scrolls horizontally.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// A single header renderer instance serves all columns; each header value is a one-element
		// array taken from tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
				JLabel.CENTER, JLabel.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		// The listener is also added to the scroll pane, so a popup trigger outside the table
		// area, inside the scroll pane, also opens the menu.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);

		this.add(scrollpane);
	}

	/**
	 * Counts the model's rows, not the rows in the view.
	 */
	public int getNumRows() {
		PoolTableModel model = (PoolTableModel) tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
	}

	/**
	 * Update the Tab data from the Target information.
	 * 
	 * @param nodeInfo
	 *            the Target information.
	 */
	public void updateTab(TargetInfo nodeInfo) {
		// Rebuilding the model removes all rows, so the selected view indices are saved first and
		// selected again afterwards by position. An index at or past the new row count is dropped;
		// for example, with rows 1 and 3 selected and 3 rows left, only row 1 is selected again.
		// The index is restored by position and not by pool name, so a reordered collection
		// selects whichever pool now sits there.
		this.nodeInfo = nodeInfo;
		// keep selected row/column each back....
		int[] selection = tableView.getSelectedRows();

		PoolTableModel model = (PoolTableModel) tableView.getModel();
		model.updateDataTable(nodeInfo);
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);

		}
		// Row heights are applied per row, so they must be recomputed after every rebuild.
		updateTableRowHeight();
	}

	/**
	 * Gives each row a height of 18 pixels times the largest line count of its cells. Only lines
	 * longer than one character are counted, so the single-space padding lines from
	 * updateDataTable add no height. For example, a RAID set cell "rs1\nrs2" counts 2 lines, which
	 * gives 36 pixels.
	 */
	public void updateTableRowHeight() {
		int row;
		int col;

		PoolTableModel model = (PoolTableModel) tableView.getModel();
		for (row = 0; row < tableView.getRowCount(); row++) {
			// check max lines
			int line = 0;
			for (col = 0; col < tableView.getColumnCount(); col++) {
				// Splitting on one or more newlines merges runs of blank lines, and String.split
				// drops trailing empty pieces.
				String[] value = tableView.getValueAt(row, col).toString()
						.split("\n+");
				int newline = 0;

				for (int i = 0; i < value.length; i++)
					if (value[i].length() > 1)
						newline++;
				line = line > newline ? line : newline;
			}
			int rowHeight = 18 * line;
			// set row height
			tableView.setRowHeight(row, rowHeight);
		}
	}

	/**
	 * Builds the rows for the table. The COL_ constants are positions in the parallel per-column
	 * arrays; position 0, the pool name, has no constant.
	 */
	class PoolTableModel extends MyTableModel {
		// set column
		public static final int COL_TOTAL = 1;
		public static final int COL_USED = 2;
		public static final int COL_AVAIL = 3;
		public static final int COL_CAPACITY = 4;
		public static final int COL_DEDUP = 5;
		public static final int COL_STATUS = 6;
		public static final int COL_HOME = 7;
		public static final int COL_RAIDSET = 8;
		public static final int COL_SPARE = 9;
		public static final int COL_READ_CACHE = 10;
		public static final int COL_WRITE_CACHE = 11;

		/**
		 * Preferred pixel widths, one per column, in column order.
		 */
		private final int[] columnWidth = { 100, 70, 70, 80, 70, 55, 70, 55,
				130, 95, 105, 130 };

		/**
		 * Header text per column, each wrapped in a one-element array for the header renderer. The
		 * parallel columnTags name the Element attribute that each plain column reads, and
		 * valueNeedXlts and rightAlignment flag the size columns and the right-aligned columns for
		 * the renderer.
		 */
		private final Object[][] tableHeaders = { { "Name" },
				{ "Total (GB)" }, { "Used (GB)" }, { "Free (GB)" },
				{ "Capacity" }, { "Dedup" }, { "Status" }, { "Home" },
				{ "RAID set slot" }, { "Spare slot" },
				{ "Read cache slot" }, { "Write cache slot" } };

		// set Column name
		private final String[] columnNames = { "Name", "Total", "Used", "Avail",
				"Capacity", "Deduplication", "Status", "Home", "RAID Set",
				"Spare", "Read Cache", "Write Cache" };

		// set Column tag
		private final String[] columnTags = { "Name", "Size", "Used", "Avail",
				"Cap", "Dedup", "Status", "Home", "Name", "SparePDs",
				"ReadCachePDs", "WriteCachePDs" };

		// set Column value is need to translate or not
		private final boolean[] valueNeedXlts = { false, true, true, true,
				false, false, false, false, false, false, false, false };
		// set right Alignment
		private final boolean[] rightAlignment = { false, true, true, true,
				true, true, false, false, false, false, false, false };

		/**
		 * The 12 column names set here fix the model's column count, and every other per-column
		 * array relies on that count.
		 */
		public PoolTableModel() {
			setColumn(columnNames);
		}

		/**
		 * Build table data from the Target information.
		 * 
		 * @param nodeInfo
		 *            the Target information.
		 */
		public void updateDataTable(TargetInfo nodeInfo) {
			// clear old data, but keep column
			deleteAllRows();
			// Adds one row per pool Element, in the order the collection iterates. addRowEx keeps
			// the Element as the row's user object, and the popup listener and the Delete action
			// read it back.
			Collection c = nodeInfo.getPoolCollection();
			Iterator itr = c.iterator();

			while (itr.hasNext()) {
				Element el = (Element) itr.next();

				// add entry with specified column info
				Vector newRow = new Vector();
				// Both name arrays are fetched once per pool. The RAID set count also decides how
				// many padding lines every other column receives.
				String[] strRaidArr = nodeInfo.getRaidSetByPoolName(el
						.getAttribute("Name"));
				String[] strIntentLogArr = nodeInfo
						.getIntentLogsByPoolName(el.getAttribute("Name"));
				// Builds one string per column. The COL_RAIDSET entry of columnTags is never read,
				// because that branch builds its text from strRaidArr instead.
				for (int i = 0; i < columnTags.length; i++) {
					String text = "";
					// Total is the sum of the Used and Avail attributes, parsed as doubles; for
					// example "1024" and "2048" give "3072.0". If either attribute is empty the
					// total is "0", and a non-numeric value throws NumberFormatException out of
					// this method.
					if (i == COL_TOTAL) {
						if (el.getAttribute("Used").length() > 0
								&& el.getAttribute("Avail").length() > 0) {
							Double alloc = Double.parseDouble(el
									.getAttribute("Used"));
							Double avail = Double.parseDouble(el
									.getAttribute("Avail"));
							text = Double.toString((alloc + avail));
						} else {
							text = "0";
						}
					} else if (i == COL_USED || i == COL_AVAIL) {
						// An empty Used or Avail is shown as "0", which sends the renderer into
						// its zero-size branch.
						text = el.getAttribute(columnTags[i]);
						if (text.length() == 0) {
							text = "0";
						}
					} else if (i == COL_STATUS) {
						// show Status as "Status (Progress)"
						String progress = el.getAttribute("Progress");
						// With a Progress attribute the cell reads "Status (Progress)". Such text
						// no longer equals "Online" or "Failed", so the renderer colors it yellow
						// and the zero-size "--" check does not match it.
						if (progress.length() > 0) {
							text = el.getAttribute(columnTags[i])
									+ " (" + progress + ")";
						} else {
							text = el.getAttribute(columnTags[i]);
						}
					} else if (i == COL_HOME) {
						// The Home column is "Yes" only for the pool whose Name equals getHomePool
						// exactly.
						if (el.getAttribute("Name").equals(
								nodeInfo.getHomePool())) {
							text = "Yes";
						} else {
							text = "No";
						}
					} else if (i == COL_RAIDSET) {
						// RAID set names are joined with newlines and no trailing newline; an
						// empty array leaves the cell empty.
						for (int j = 0; j < strRaidArr.length; j++) {
							text = text + strRaidArr[j];
							if (j != strRaidArr.length - 1) {
								text = text + "\n";
							}
						}
					} else if (i == COL_SPARE) {
						// The spare text is shown as returned, and "--" stands in when it is
						// empty.
						text = text
								+ nodeInfo.getSpareByPoolName(el
										.getAttribute("Name"));
						if (text.length() == 0) {
							text = "--";
						}
					} else if (i == COL_READ_CACHE) {
						text = text
								+ nodeInfo.getCacheByPoolName(el
										.getAttribute("Name"));
						if (text.length() == 0) {
							text = "--";
						}
					} else if (i == COL_WRITE_CACHE) {
						// Intent log names are joined like RAID sets, but an empty result is shown
						// as "--".
						for (int j = 0; j < strIntentLogArr.length; j++) {
							text = text + strIntentLogArr[j];
							if (j != strIntentLogArr.length - 1) {
								text = text + "\n";
							}
						}
						if (text.length() == 0) {
							text = "--";
						}

					} else {
						// Name, Capacity and Dedup are shown as the raw attribute text.
						text = el.getAttribute(columnTags[i]);
					}
					// column Raid set & intent log should not have additional
					// space....
					if (!(i == COL_RAIDSET || i == COL_WRITE_CACHE)) {
						// Pads every column except the RAID set and write cache columns with one
						// "\n " per extra RAID set, so the stacked labels line up across the row.
						// For example, with 3 RAID sets each padded cell gains two single-space
						// lines, and the renderer draws 3 labels for it.
						for (int j = 1; j < strRaidArr.length; j++) {
							text = text + "\n ";
						}
					}
					// Values are added in column order, which the renderer and
					// updateTableRowHeight rely on when they index by column.
					newRow.addElement(text);
				}

				// Insert this item into model
				addRowEx(newRow, el);
			}
			// Fired once, after all rows are added, so the table repaints the full rebuild.
			fireTableDataChanged();
		}
	}

	/**
	 * Custom renderer to present columns in a Pool table.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer {
		/**
		 * The JLabel acts as a container: a vertical BoxLayout stacks one child label per line of
		 * the cell text. It is opaque so that its own background shows behind the child labels,
		 * which are not opaque.
		 */
		public tableRenderer() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(true);
			setBorder(border);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// A single instance renders every cell, so the child labels from the previous cell
			// must be removed before new ones are added.
			removeAll();
			invalidate();
			if (value == null || table == null)
				return this;

			// Set color based on whether the item is selected
			Color cellForeground = (isSelected ? table.getSelectionForeground()
					: table.getForeground());
			Color cellBackground = (isSelected ? table.getSelectionBackground()
					: table.getBackground());
			this.setForeground(cellForeground);
			this.setBackground(cellBackground);
			// The model is read through the enclosing tab's tableView, so this renderer only works
			// for this tab's table.
			PoolTableModel model = (PoolTableModel) tableView.getModel();
			if (value != null) {
				// Splits on each single newline, unlike the row-height count. Padding lines
				// therefore become labels too, and an empty line is replaced by a space so that
				// its label keeps some height.
				String[] line = value.toString().split("\n");
				for (int i = 0; i < line.length; i++) {
					String text = line[i];
					String output = "";
					JLabel lbl = new JLabel();
					lbl.setOpaque(false);
					if(text.length() == 0)
						text = " ";
					// For the three size columns, only the first line is converted; later
					// (padding) lines keep an empty output and show just the added space.
					if (model.valueNeedXlts[col]) {
						if (col != PoolTableModel.COL_TOTAL
								&& col != PoolTableModel.COL_USED
								&& col != PoolTableModel.COL_AVAIL) {
							output = MyResources.getNasString(text);
						} else {
							// modify for column: total/used/free
							if (i == 0) {
								// A nonzero size is passed to Utils.convertMB2GB with 2. A "0"
								// size shows "--" when the pool's status cell is exactly "Failed",
								// and "0" otherwise.
								if (!text.equals("0") && text.length() > 0) {
									String strSizeGB = Utils
											.convertMB2GB(text, 2);
									output = strSizeGB;
								} else {
									if (model.getValueAt(row,
											PoolTableModel.COL_STATUS)
											.toString().equals("Failed")) {
										output = "--";
									} else {
										output = text;
									}

								}
							}
							lbl.setAlignmentX(Component.RIGHT_ALIGNMENT);
						}
					} else {
						output = text;
					}

					// Set text, image, and alignment
					if (model.rightAlignment[col]) {
						if (text.indexOf("!") < 0 && text.indexOf("?") < 0) {
							lbl.setText(output + " ");
						} else {
							text = text.replaceAll("!",
									"<font color=red>");
							text = text.replaceAll("\\?", "</font>");
							output = "<html>" + text + " </html>";
							lbl.setText(output);
						}
						lbl.setAlignmentX(Component.RIGHT_ALIGNMENT);
					} else {
						if (text.indexOf("!") < 0 && text.indexOf("?") < 0) {
							lbl.setText(" " + output);
						} else {
							text = text.replaceAll("!",
									"<font color=red>");
							text = text.replaceAll("\\?", "</font>");
							output = "<html> " + text + "</html>";
							lbl.setText(output);
						}
						lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
					}
					if (isSelected) {
						lbl.setBackground(table.getSelectionBackground());
					} else {
						lbl.setBackground(table.getBackground());
					}

					// Both fonts are derived from the table font for each line, so they follow any
					// font change on the table.
					Font boldFont = table.getFont().deriveFont(Font.BOLD);
					Font plainFont = table.getFont().deriveFont(Font.PLAIN);

					// For pool status
					if (i == 0 && col == PoolTableModel.COL_STATUS) {
						lbl.setFont(boldFont);
						String status = model.getValueAt(row, col)
								.toString().trim();
						if (status.equals("Online")) {
							lbl.setForeground(MyResources.COLOR_GREEN);
						} else if (status.equals("Failed")) {
							lbl.setForeground(MyResources.COLOR_RED);
						} else
							// other case
							lbl.setForeground(MyResources.COLOR_YELLOW);
					}

					// For other normal cases
					else {
						lbl.setFont(plainFont);
						// A null foreground makes the label inherit the container's foreground,
						// which is set to the selection or normal color above.
						lbl.setForeground(null);
					}

					this.add(lbl);
				}
			}
			return this;
		}
	}

	/**
	 * Shows the pool popup menu on a popup trigger.
	 */
	class PopupListener extends MouseAdapter {
		/**
		 * Both the press and the release are checked because which mouse event counts as the popup
		 * trigger depends on the platform.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// get selected rows/columns
				Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				// rowAtPoint returns -1 when no row lies under the point; poolObjs then stays null
				// and the menu offers only Create.
				int row = tableView.rowAtPoint(p);
				PoolTableModel model = (PoolTableModel) tableView.getModel();

				Object[] poolObjs = null;
				if (row >= 0) {
					int[] selection = tableView.getSelectedRows();
					// getSelectedRows returns ascending indices, which the binary search needs. A
					// click inside the selection acts on every selected row; a click elsewhere
					// first reduces the selection to the clicked row.
					if (Arrays.binarySearch(selection, row) >= 0) {
						// 1. select more rows, do tasks for list
						poolObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							// Selected view indices are converted to model indices before the
							// stored Element is looked up.
							selection[i] = tableView
									.convertRowIndexToModel(selection[i]);
							poolObjs[i] = model.getRowUserObject(selection[i]);
						}
					} else {
						// 2. select single row only, do tasks for the cell
						poolObjs = new Object[1];
						tableView.setRowSelectionInterval(row, row);
						poolObjs[0] = model.getRowUserObject(row);
					}
				}
				// show popup menu
				PoolPopupMenu popup = new PoolPopupMenu(poolObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}// class popupListener

	/**
	 * Popup menu with the actions for the selected pools.
	 */
	public class PoolPopupMenu extends JPopupMenu implements ActionListener {
		Object[] m_selectedPoolObjs;
		// main popup menu
		JMenuItem m_jmiCreate;
		JMenuItem m_jmiDelete;

		// sub popup menu
		JMenuItem m_jmiExpand;
		JMenuItem m_jmiAddReadCache;
		JMenuItem m_jmiAddWriteCache;
		JMenuItem m_jmiFreeSpare;
		JMenuItem m_jmiFreeReadCache;
		JMenuItem m_jmiFreeWriteCache;
		JMenuItem m_jmiSetDS;
		JMenuItem m_jmiSetDiskProp;
		JMenuItem m_jmiSetHome;
		JMenu m_jmAddDisk;
		JMenu m_jmFreeDisk;

		/**
		 * Constructor.
		 * 
		 * @param poolObjs
		 *            the selected Storage Pool Object array.
		 */
		public PoolPopupMenu(Object[] poolObjs) {
			// Builds the menu for the given pool Elements, which may be null or empty.
			m_selectedPoolObjs = poolObjs;

			// Create is added once, when at least one physical disk is a FreeDisk whose Health is
			// not "Failed" and whose Stat does not start with "Scrubbing". The same flag later
			// decides whether Expand is shown.
			boolean availPD = false;
			Collection c = nodeInfo.getPdCollection();
			Iterator itr = c.iterator();
			while (itr.hasNext()) {
				Element el = (Element) itr.next();
				if (el.getAttribute("Usage").equals("FreeDisk")
						&& !el.getAttribute("Health").equals("Failed")
						&& !el.getAttribute("Stat").startsWith("Scrubbing")) {
					m_jmiCreate = new JMenuItem("Create");
					m_jmiCreate.addActionListener(this);
					add(m_jmiCreate);
					availPD = true;
					break;
				}
			}

			// Delete is offered for any non-empty selection. The per-pool items appear only for
			// exactly one selected pool whose Status is not "Importing", so an importing pool gets
			// only Delete.
			if (m_selectedPoolObjs != null && m_selectedPoolObjs.length > 0) {
				// when pool is importing, cannot do any action for this pool,
				// so only show delete action
				if (m_selectedPoolObjs.length == 1) {
					Element el = (Element) m_selectedPoolObjs[0];
					String status = el.getAttribute("Status");
					if (!status.equals("Importing")) {
						// Spare and read-cache presence come from non-empty attributes, and
						// write-cache presence comes from child Log elements.
						boolean hasSparePDs = el.getAttribute("SparePDs")
								.length() > 0 ? true : false;
						boolean hasCachePDs = el.getAttribute("CachePDs")
								.length() > 0 ? true : false;
						NodeList nl = el.getElementsByTagName("Log");
						boolean hasLog = nl.getLength() > 0 ? true : false;
						nl = el.getElementsByTagName("RaidSet");
						// A spare can be added only if some RAID set is not "RAID 0". The flag is
						// cleared when the pool's smallest disk is larger than the largest free
						// disk, or when no free-disk size is known (-1). For example, a minimum of
						// 4000 against a free maximum of 2000 disallows it.
						boolean canAddSpare = false;
						if (nl != null && nl.getLength() > 0) {
							for (int i = 0; i < nl.getLength(); i++) {
								Element elRaidSet = (Element) nl.item(i);
								if (!elRaidSet.getAttribute("RaidLevel")
										.equals("RAID 0")) {
									canAddSpare = true;
									break;
								}
							}
						}
						if (nodeInfo.getMinimumPdSizeByPool(el
								.getAttribute("Name")) > nodeInfo.getMaxFreePdSize()
								|| nodeInfo.getMaxFreePdSize() == -1) {
							canAddSpare = false;
						}
						// The item is always created so that actionPerformed can compare sources,
						// but it is added only when a usable free disk exists.
						m_jmiExpand = new JMenuItem("Expand");
						m_jmiExpand.addActionListener(this);
						if (availPD) {
							add(m_jmiExpand);
						}
						// Set home is disabled for a failed pool and for the current home pool. It
						// is enabled when no home pool is set, and when another pool is home it
						// follows canSetHome.
						m_jmiSetHome = new JMenuItem("Set home directory");
						m_jmiSetHome.addActionListener(this);
						add(m_jmiSetHome);
						if (status.equals("Failed")) {
							m_jmiSetHome.setEnabled(false);
						} else {
							if (nodeInfo.getHomePool().length() == 0) {
								m_jmiSetHome.setEnabled(true);
							} else if (!nodeInfo.getHomePool().equals(
									el.getAttribute("Name"))) {
								m_jmiSetHome.setEnabled(nodeInfo.canSetHome());
							} else {
								m_jmiSetHome.setEnabled(false);
							}
						}
						// These items are created regardless and then placed into the add or free
						// submenus only when their conditions hold.
						m_jmiAddReadCache = new JMenuItem(
								MyResources.getNasString("Cache"));
						m_jmiAddReadCache.addActionListener(this);
						m_jmiAddWriteCache = new JMenuItem(
								MyResources.getNasString("Log"));
						m_jmiAddWriteCache.addActionListener(this);
						m_jmiSetDS = new JMenuItem(
								MyResources.getNasString("DedicatedSpare"));
						m_jmiSetDS.addActionListener(this);

						m_jmAddDisk = new JMenu(
								MyResources.getNasString("menu_add_pd"));

						m_jmFreeDisk = new JMenu(
								MyResources.getNasString("menu_free_pd"));

						// Adding read or write cache requires an available SSD for cache.
						if (nodeInfo.hasAvailSsdForCache()) {
							m_jmAddDisk.add(m_jmiAddReadCache);
							m_jmAddDisk.add(m_jmiAddWriteCache);
						}
						if (canAddSpare && nodeInfo.hasAvailPdForPoolDSpare()) {
							m_jmAddDisk.add(m_jmiSetDS);
						}

						if (hasSparePDs) {
							m_jmiFreeSpare = new JMenuItem(
									MyResources.getNasString("DedicatedSpare"));
							m_jmiFreeSpare.addActionListener(this);
							m_jmFreeDisk.add(m_jmiFreeSpare);
						}
						if (hasCachePDs) {
							m_jmiFreeReadCache = new JMenuItem(
									MyResources.getNasString("Cache"));
							m_jmiFreeReadCache.addActionListener(this);
							m_jmFreeDisk.add(m_jmiFreeReadCache);
						}
						if (hasLog) {
							m_jmiFreeWriteCache = new JMenuItem(
									MyResources.getNasString("Log"));
							m_jmiFreeWriteCache.addActionListener(this);
							m_jmFreeDisk.add(m_jmiFreeWriteCache);
						}

						// A submenu is shown only if at least one item was placed in it.
						if (m_jmAddDisk.getMenuComponentCount() != 0)
							add(m_jmAddDisk);
						if (m_jmFreeDisk.getMenuComponentCount() != 0)
							add(m_jmFreeDisk);

						m_jmiSetDiskProp = new JMenuItem(
								MyResources.getNasString("SetDiskProperty"));
						m_jmiSetDiskProp.addActionListener(this);
						add(m_jmiSetDiskProp);
					}
				}

				m_jmiDelete = new JMenuItem(MyResources.getNasString("Delete"));
				m_jmiDelete.addActionListener(this);
				add(m_jmiDelete);
			}
		}

		/**
		 * Applies a server reply and returns a status for the worker threads. A null reply returns
		 * -2. An error code of 0 updates nodeInfo, passes it to QCentral.update and returns 0. Any
		 * other code clears the busy flag and the glass pane, shows the server's error message and
		 * returns -1. Callers restart the refresh with 10 when the result is 0 and with 0
		 * otherwise.
		 */
		public int processResult(Document docRet) {
			if (docRet == null)
				return -2;

			if (XmlUtils.getErrCode(docRet) == 0) {
				// update pool node information
				nodeInfo.updateData(docRet);

				QCentral.update(nodeInfo);
				return 0;
			}

			QCentral.bThreadUpdate = false;
			QCentral.setGlassPaneEnabled(false);

			String errMsg = XmlUtils.getErrMsg(docRet);
			JOptionPane.showMessageDialog(this, errMsg, MyResources
					.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Pause auto-refresh while showing any modal dialogs
			QCentral.stopRefresh();

			// The refresh was stopped above, so every path out of each branch must call
			// startRefresh. Cancelled dialogs do so directly, the worker threads do so in finally,
			// and unknown sources do so in the final else.
			if (e.getSource() == m_jmiCreate) {
				PoolCreateWizard dlg = new PoolCreateWizard(null, true,
						nodeInfo, 0);
				// A showDialog result other than 0 ends the action without a server call.
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}

				// Each worker keeps the same shape: it saves the read timeout and raises it for
				// the long call, sets the busy flag and glass pane, and restores everything in
				// finally even if the call throws.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.bThreadUpdate = true;
							QCentral.setGlassPaneEnabled(true);

							Document docRet = QCentral.m_nasServer.lvm
									.createPool(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), dlg.strName,
											dlg.strRaidLevel, dlg.numCell,
											dlg.pdIdArr, dlg.is_home_dir,
											dlg.wce, dlg.standby,
											dlg.readahead, dlg.cmdque);
							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Create pool \"" + dlg.strName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiDelete) {
				// Deletion acts on the table's current selection rather than m_selectedPoolObjs.
				// The loop stops at the first selected pool that has a ZFS child or an "Importing"
				// status, and that pool blocks the whole deletion.
				boolean hasZFS = false;
				boolean doImport = false;
				int[] selection = tableView.getSelectedRows();
				PoolTableModel model = (PoolTableModel) tableView.getModel();
				final String[] poolArr = new String[selection.length];
				for (int i = 0; i < selection.length; i++) {
					selection[i] = tableView.convertRowIndexToModel(selection[i]);
					Element el = (Element) model
							.getRowUserObject(selection[i]);
					poolArr[i] = el.getAttribute("Name");
					String status = el.getAttribute("Status");

					NodeList nlZFS = el.getElementsByTagName("ZFS");
					if (nlZFS.getLength() != 0) {
						hasZFS = true;
						break;
					}
					if (status.equals("Importing")) {
						doImport = true;
						break;
					}

				}
				if (hasZFS) {
					JOptionPane.showMessageDialog(null,
							"Cannot delete a pool with file system(s) or volume(s).",
							MyResources.getNasString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0L);
					return;
				}
				if (doImport) {
					JOptionPane.showMessageDialog(null,
							"Cannot delete a pool which is doing importing.",
							MyResources.getNasString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0L);
					return;
				}

				Object[] options = { MyResources.getNasString("Yes"),
						MyResources.getNasString("No") };
				// The default button is No. showOptionDialog returns the index of the chosen
				// option, so YES_OPTION (0) matches "Yes"; closing the dialog falls to the else
				// branch and restarts the refresh.
				int answer = JOptionPane.showOptionDialog(this,
						"Sure to delete ?", "Delete Pool",
						JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							int curReadTimeout = QCentral.m_nasServer.lvm
									.getReadTimeout();
							try {
								// Delete sets the read timeout to 0 instead of the 300000 used by
								// Create and most other actions.
								QCentral.m_nasServer.lvm.setReadTimeout(0);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.lvm
										.deletePool(nodeInfo.getIP(), nodeInfo
												.getLoginUserName(), nodeInfo
												.getLoginPassword(), poolArr);
								ret = processResult(docRet);
							} catch (QResponseException ex) {

								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);

								JOptionPane
										.showMessageDialog(null, MyResources
												.getNasString("delete_pool_ng"),
												MyResources
														.getNasString("evt_err"),
												JOptionPane.ERROR_MESSAGE);
							} finally {
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);
								QCentral.m_nasServer.lvm
										.setReadTimeout(curReadTimeout);
								QCentral.startRefresh(ret == 0 ? 10 : 0);
							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0L);
				}
			} else if (e.getSource() == m_jmiExpand) {
				// Expand opens PoolCreateWizard in mode 1 with the selected pool Element, and then
				// sends the wizard's choices to expandPool.
				final Element elPool = (Element) m_selectedPoolObjs[0];

				PoolCreateWizard dlg = new PoolCreateWizard(null, true,
						nodeInfo, 1, elPool);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}
				Thread thread = new Thread(new Runnable() {
					public void run() {
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.expandPool(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), dlg.strName,
											dlg.strRaidLevel, dlg.numCell,
											dlg.pdIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Expand pool \"" + dlg.strName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiSetHome) {
				// Set home has no dialog; the pool name is read from the selection inside the
				// worker thread.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String strName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name");
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.setHomePool(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), strName);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Failed to set home directory with pool \""
									+ strName + "\"!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiAddReadCache) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// SelectPdDialog mode 1 picks the disks for a read cache, and dlg.pdIdArr is sent
				// to addPoolCache.
				SelectPdDialog dlg = new SelectPdDialog(null, true, nodeInfo,
						1);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}
				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.addPoolCache(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), poolName,
											dlg.pdIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Add read cache to pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiAddWriteCache) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// Mode 2 picks the write-cache disks, and the dialog's mirror flag is passed to
				// addIntentLog along with the disk IDs.
				SelectPdDialog dlg = new SelectPdDialog(null, true, nodeInfo,
						2);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}

				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();

						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.addIntentLog(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), poolName,
											dlg.mirror, dlg.pdIdArr);
							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Add write cache to pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiSetDS) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// Mode 0 with the pool Element picks dedicated spare disks for addPoolSpare.
				SelectPdDialog dlg = new SelectPdDialog(null, true, nodeInfo,
						0, elPool);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}
				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.addPoolSpare(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), poolName,
											dlg.pdIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Add spare to pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiFreeSpare) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// FreePdDialog mode 0 picks spares to release. setFreeDisk receives only the disk
				// IDs, and the pool name appears only in the error message.
				FreePdDialog dlg = new FreePdDialog(null, true, nodeInfo,
						0, elPool);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}
				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();

						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.setFreeDisk(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), dlg.pdIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Free spare from pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiFreeReadCache) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// FreePdDialog mode 1 picks read-cache disks. removeCache receives their disk IDs,
				// with a read timeout of 0.
				FreePdDialog dlg = new FreePdDialog(null, true, nodeInfo,
						1, elPool);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}

				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();

						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm.setReadTimeout(0);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.removeCache(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), poolName,
											dlg.pdIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Remove cache from pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiFreeWriteCache) {
				final Element elPool = (Element) m_selectedPoolObjs[0];

				// Write caches are freed through FreePdDialogEX, and removeCache receives the
				// selected RAID set IDs rather than disk IDs.
				FreePdDialogEX dlg = new FreePdDialogEX(null, true, nodeInfo,
						0, elPool);
				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}

				Thread thread = new Thread(new Runnable() {
					public void run() {
						final String poolName = ((Element) m_selectedPoolObjs[0])
								.getAttribute("Name").toString();

						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm.setReadTimeout(0);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.removeCache(nodeInfo.getIP(), nodeInfo
											.getLoginUserName(), nodeInfo
											.getLoginPassword(), poolName,
											dlg.raidSetIdArr);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Remove cache from pool \"" + poolName
									+ "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else if (e.getSource() == m_jmiSetDiskProp) {
				// Seeds the dialog with the pool's current disk properties. WriteCache, Readahead
				// and CmdQue are true only when "Enabled". StandBy "Disabled" or a non-numeric
				// value gives 0, and "30" gives 30. All four keys must be in the map, because a
				// missing key makes the equals call throw.
				final Element elPool = (Element) m_selectedPoolObjs[0];
				final String poolName = elPool.getAttribute("Name");
				LinkedHashMap pdPropLinkHashMap = nodeInfo
						.getPdPropByPool(poolName);
				boolean wce = pdPropLinkHashMap.get("WriteCache").equals(
						"Enabled") ? true : false;
				int standby = 0;
				if (!pdPropLinkHashMap.get("StandBy").equals("Disabled")) {
					try {
						standby = Integer.parseInt(pdPropLinkHashMap.get(
								"StandBy").toString());
					} catch (NumberFormatException nfex) {
						standby = 0;
					}
				}
				boolean readahead = pdPropLinkHashMap.get("Readahead").equals(
						"Enabled") ? true : false;
				boolean cmdque = pdPropLinkHashMap.get("CmdQue").equals(
						"Enabled") ? true : false;

				SetDiskPropDialog dlg = new SetDiskPropDialog(null, true,
						nodeInfo, poolName, wce, standby, readahead, cmdque);

				if (dlg.showDialog() != 0) {
					QCentral.startRefresh(0L);
					return;
				}
				// The worker sends the values chosen in the dialog, not the seeded ones.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						int ret = -1;
						int curReadTimeout = QCentral.m_nasServer.lvm
								.getReadTimeout();
						try {
							QCentral.m_nasServer.lvm
									.setReadTimeout(300000);
							QCentral.setGlassPaneEnabled(true);
							QCentral.bThreadUpdate = true;

							Document docRet = QCentral.m_nasServer.lvm
									.setPoolPdProperty(nodeInfo.getIP(),
											nodeInfo.getLoginUserName(),
											nodeInfo.getLoginPassword(),
											poolName, dlg.wce, dlg.standby,
											dlg.readahead, dlg.cmdque);

							ret = processResult(docRet);
						} catch (QResponseException ex) {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);

							String s = "Set disk properties of pool \""
									+ poolName + "\" failed!";
							JOptionPane.showMessageDialog(null, s, MyResources
									.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						} finally {
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							QCentral.m_nasServer.lvm
									.setReadTimeout(curReadTimeout);
							QCentral.startRefresh(ret == 0 ? 10 : 0);
						}
					}
				});

				thread.start();
			} else {
				// Resume the refresh timer
				QCentral.startRefresh(0L);
			}
		}
	}
}
