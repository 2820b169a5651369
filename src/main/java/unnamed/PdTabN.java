/*
 * Shows a table of disk elements for the enclosure picked in a combo box, filled from the XML
 * elements that TargetInfo returns for each enclosure, and lets the user set chosen disks to free
 * disk from a right-click menu. updateTab takes in fresh data: it rebuilds the combo when the
 * enclosure name list changes, reloads the model for the selected index and restores the row
 * selection. Picking a combo entry also reloads the model. Each row holds the raw attribute
 * strings plus its source Element, and the renderer translates, pads and colours those strings
 * when it paints.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;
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

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The panel listens for item events from its own combo box; the list selection hook is registered
 * on the table but its body is empty.
 */
class PdTabN extends ConfigTabPanel implements ItemListener, ListSelectionListener {

	private static final long	serialVersionUID	= 1L;
	private QTarget				server;
	/**
	 * Latest snapshot, replaced on each updateTab call; model reloads, setSelectedElement and the
	 * popup's server call all read whatever was stored last.
	 */
	private TargetInfo			nodeInfo;
	private JComboBox			m_jcbEnc;
	private JTable				tableView;
	private JScrollPane			scrollpane;
	private List<String>		curEncNameList;			// need to be updated in updateTab()

	public PdTabN(int key, QTarget server, TargetInfo nodeInfo) {
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new GridBagLayout());

		// The model is built before the column loops because JTable creates its columns from the
		// model's 15 column names, and those loops index columns 0 to 14.
		PdTableModel model = new PdTableModel();

		// Create a new table instance
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		// Registered as the default for Object, so columns without a more specific renderer are
		// painted by tableRenderer.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths below are kept as they are; they sum to
		// 40+70+110+80+80+105+50+80+120+90+90+70+90+130+150 = 1355 pixels, so a narrower view
		// scrolls sideways.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		if (!QCentral.isWINDOWS) {
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		// Configure some of JTable's paramter
		TableColumn column = null;
		// The width, header and column arrays all hold 15 entries, so each index here has a
		// matching table column.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// A single header renderer instance is shared by every column; only the header value
		// differs per column.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, SwingConstants.BOTTOM);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		// Add the popup menu
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);

		// Create the scroll pane and add the table to it
		scrollpane = new JScrollPane(tableView);

		// enclosure selector
		add(new JLabel(QCentral.res.getNasLabelString("sel_enc")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo ends the first row and
		// the scroll pane starts a new one.
		add(m_jcbEnc = new JComboBox(), new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

		// Add the scroll pane to this panel
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER together with both weights of 1.0 gives the scroll pane the full width and all
		// spare height below the selector row.
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;

		add(scrollpane, scrollConstraints);
	}

	public int getNumRows() {
		PdTableModel model = (PdTableModel) tableView.getModel();

		return model.getRowCount();
	}

	// set the viewport size according to the input dimension
	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo change fires DESELECTED for the old item and SELECTED for the new one; acting
		// only on SELECTED reloads the table once per change.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == m_jcbEnc) {
				PdTableModel model = (PdTableModel) tableView.getModel();
				model.updateDataTable(nodeInfo);
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

	@Override
	public void updateTab(TargetInfo nodeInfo) {
		this.nodeInfo = nodeInfo;

		boolean needUpdateComboBox = false;
		// The first call, with no stored list, always fills the combo; later calls rebuild it only
		// when Utils.isEqual reports a different name list, so a routine refresh leaves the combo
		// untouched.
		if (curEncNameList != null) {
			List<String> encNameList = nodeInfo.getEncNameList();
			if (!Utils.isEqual(encNameList, curEncNameList)) {
				needUpdateComboBox = true;
				curEncNameList = encNameList;
			}
		} else {
			needUpdateComboBox = true;
			curEncNameList = nodeInfo.getEncNameList();
		}

		if (needUpdateComboBox) {
			// The old index is read before the items are cleared; -1 from an empty combo is
			// treated as 0.
			int selectedEnc = m_jcbEnc.getSelectedIndex();
			if (selectedEnc < 0)
				selectedEnc = 0;
			// The listener is detached while items are replaced so the removals and additions do
			// not each reload the table; the single reload happens further down.
			m_jcbEnc.removeItemListener(this);
			m_jcbEnc.removeAllItems();

			for (int i = 0; i < curEncNameList.size(); i++) {
				m_jcbEnc.addItem(curEncNameList.get(i));
			}
			m_jcbEnc.addItemListener(this);
			// The old index is restored only if the new list still has it; for example, index 2
			// with a new list of two names is skipped, and the combo keeps the item it selected
			// while items were being added.
			if (selectedEnc < curEncNameList.size())
				m_jcbEnc.setSelectedIndex(selectedEnc);
		}

		// set model
		// keep selection
		int[] selection = tableView.getSelectedRows();
		PdTableModel model = (PdTableModel) tableView.getModel();

		model.updateDataTable(nodeInfo);

		// These are view row indices taken before the reload; each one is reselected only if it is
		// below the new row count, so with rows 2 and 7 selected and 5 new rows, only row 2 stays
		// selected.
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < tableView.getRowCount())
				tableView.addRowSelectionInterval(selection[i], selection[i]);
		}
	}

	@Override
	public void setSelectedElement(Object selectedObj) {
		Element elPd = (Element) selectedObj;
		// EncID is used directly as the combo index, so it has to follow the order of
		// getEncNameList.
		int nSelectedEnc = Utils.convertStringToInt(elPd.getAttribute("EncID"));
		String selectedSlot = elPd.getAttribute("Slot");
		// select combo box item firstly
		if (m_jcbEnc != null && m_jcbEnc.getSelectedIndex() != nSelectedEnc) {
			// setSelectedIndex fires itemStateChanged, which reloads the model for the new
			// enclosure; updateTab then refreshes the combo and reloads once more before the slot
			// search runs.
			m_jcbEnc.setSelectedIndex(nSelectedEnc);
			updateTab(nodeInfo);
		}
		// select table row for PD
		int rowCnt = tableView.getRowCount();
		// The slot is matched as a string against the model value in COL_SLOT; the first match is
		// selected and scrolled into view, and with no match the selection is left as it was.
		for (int row = 0; row < rowCnt; row++) {
			String slot = tableView.getValueAt(row, PdTableModel.COL_SLOT).toString();
			if (slot.equals(selectedSlot)) {
				tableView.setRowSelectionInterval(row, row);
				Rectangle r = tableView.getCellRect(row, 0, true);
				tableView.scrollRectToVisible(r);
				break;
			}
		}

	}

	/**
	 * columnTags, columnNames, tableHeaders, columnWidth, valueNeedXlts and rightAlignment are
	 * parallel arrays of 15 entries indexed by column, so adding or moving a column means changing
	 * all six and the COL constants together.
	 */
	class PdTableModel extends MyTableModel {
		// define the enum of table columns
		static public final int	COL_SLOT			= 0;
		/**
		 * The COL constants are positions in those arrays, and only columns with special handling
		 * have one; for example, 9 is Rate and 14 is the bridge board version.
		 */
		static public final int	COL_SIZE			= 1;
		static public final int	COL_STATUS			= 3;
		static public final int	COL_HEALTH			= 4;
		static public final int	COL_USAGE			= 5;
		static public final int	COL_RATE			= 9;
		static public final int	COL_STANDBY			= 11;
		static public final int	COL_BRGVER			= 14;

		private final int[]		columnWidth			= { 40, 70, 110, 80, 80, 105, 50, 80, 120, 90, 90, 70, 90, 130, 150 };
		private final Object[][]	tableHeaders		= {
															{ QCentral.res.getNasString("Slot") },
															{ QCentral.res.getNasString("Size_GB") },
															{ QCentral.res.getNasString("Pool_Name") },
															{ QCentral.res.getNasString("Status") },
															{ QCentral.res.getNasString("Health") },
															{ QCentral.res.getNasString("Usage") },
															{ QCentral.res.getNasString("SSD") },
															{ QCentral.res.getNasString("Vendor") },
															{ QCentral.res.getNasString("Serial") },
															{ QCentral.res.getNasString("Rate") },
															{ QCentral.res.getNasString("Write_cache") },
															{ QCentral.res.getNasString("Standby") },
															{ QCentral.res.getNasString("Readahead") },
															{ QCentral.res.getNasString("CmdQue") },
															{ QCentral.res.getNasString("BridgeVer") }
														};
		private final String[]		columnNames			= { "Slot",
															"Size(GB)",
															"Pool name",
															"Status",
															"Health",
															"Usage",
															"SSD",
															"Vendor",
															"Serial",
															"Rate",
															"Write cache",
															"Standby",
															"Readahead",
															"Command queuing",
															"Bridge board ver."
														};
		private final String[]		columnTags			= { "Slot",
															"Size",
															"Pool",
															"Stat",
															"Health",
															"Usage",
															"SSD",
															"Vendor",
															"Serial",
															"Rate",
															"WriteCache",
															"StandBy",
															"Readahead",
															"CmdQue",
															"BridgeVer"
														};
		/**
		 * True marks columns whose raw value the renderer converts or translates through the
		 * resource bundle; the other columns are shown as stored.
		 */
		private final boolean[]		valueNeedXlts		= { false,
															true,
															false,
															true,
															true,
															true,
															false,
															false,
															false,
															false,
															true,
															true,
															true,
															true,
															false
														};
		/**
		 * Slot, size and bridge version are right-aligned; every other column is left-aligned.
		 */
		private final boolean[]		rightAlignment		= { true,
															true,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															false,
															true
														};

		public PdTableModel() {
			setColumn(columnNames);
		}

		public void updateDataTable(TargetInfo nodeInfo) {
			// get the selected enclosure index
			int selectedEnc = 0;
			if (m_jcbEnc != null)
				selectedEnc = m_jcbEnc.getSelectedIndex();

			// Rows are cleared first so that a reload replaces the table contents instead of
			// adding to them.
			deleteAllRows();

			// extract the elements in the document
			List<Element> elPds = nodeInfo.getPdElementsByEnc(selectedEnc);

			for (Element el : elPds) {
				// Each row gets one string per tag, and addRowEx stores the Element beside it so
				// the popup can recover the source element of a clicked row.
				Vector newRow = new Vector();
				for (int i = 0; i < columnTags.length; i++) {
					// DOM getAttribute returns an empty string for a missing attribute, so every
					// row still gets 15 strings.
					String text = el.getAttribute(columnTags[i]);
					// no rate reported: show the drive type in that column instead
					if (i == 9 && text.length() == 0) {
						TableColumn column = tableView.getColumnModel().getColumn(9);
						column.setHeaderValue(QCentral.res.getNasString("Type"));
						text = el.getAttribute("Type");
					}
					newRow.addElement(text);
				}
				// insert a new row with user object
				addRowEx(newRow, el);
			}
			// A single data-changed event is fired after all rows are added, not one per row.
			fireTableDataChanged();
		}
	}

	// other renderers
	public class tableRenderer extends JLabel implements TableCellRenderer {
		/**
		 * One opaque label paints every cell, so text, alignment, font and colours have to be set
		 * again for each cell or they carry over from the previous one.
		 */
		public tableRenderer() {
			setOpaque(true);
		}

		// This method is called each time a cell in a column using this
		// renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			// The model is taken from the enclosing tab's table, not from the table argument.
			PdTableModel model = (PdTableModel) tableView.getModel();

			if (value != null) {
				String text = value.toString();
				String output = "";
				if (model.valueNeedXlts[col]) {
					if (col == PdTableModel.COL_SIZE) {
						// For example, "0" or "N/A" is shown as it is, while a non-zero integer
						// such as "512000" is passed to Utils.convertMB2GB with 2.
						if (isInteger(text) && !text.equals("0")) {
							String strSizeGB = Utils.convertMB2GB(text, 2);
							output = strSizeGB;
						} else {
							output = text;
						}
					} else if (col == PdTableModel.COL_STATUS) {
						// For example, "Scrubbing 45%" becomes the translated "Scrubbing" plus "
						// 45%"; only the second word of the raw text is kept.
						if (text.startsWith("Scrubbing")) {
							String[] splitter = text.split(" ");
							output = QCentral.res.getNasString("Scrubbing") + " " + splitter[1];
						} else {
							output = QCentral.res.getNasString(text);
						}
					} else if (col == PdTableModel.COL_STANDBY) {
						// For example, "10 min" becomes "10 " plus the translated "min"; text that
						// does not split into exactly two words is shown unchanged.
						if (text.startsWith("Disabled") || text.startsWith("--")) {
							output = QCentral.res.getNasString(text);
						} else {
							String[] splitter = text.split(" ");
							if (splitter.length == 2) {
								output = splitter[0] + " " + QCentral.res.getNasString(splitter[1]);
							} else
								output = text;
						}
					} else {
						output = QCentral.res.getNasString(text);
					}
				} else {
					output = text;
					// An empty bridge version is shown as "--" so the cell is never blank.
					if (col == PdTableModel.COL_BRGVER && output.length() == 0)
						output = "--";
				}

				// One space of padding is added on the aligned side to keep the text off the grid
				// line.
				if (model.rightAlignment[col]) {
					setText(output + " ");
					setHorizontalAlignment(RIGHT);
				} else {
					setText(" " + output);
					setHorizontalAlignment(LEFT);
				}
			}

			// The background is set in both cases because the label is opaque and reused for the
			// next cell.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			Font boldFont = table.getFont().deriveFont(Font.BOLD);
			// Colours are chosen from the raw model value, not the translated output, so the
			// comparisons work in any language; for example, status "Online" is green, "Missing"
			// is red, and anything else, scrubbing included, is yellow.
			if (col == PdTableModel.COL_STATUS) {
				setFont(boldFont);
				String status = table.getValueAt(row, col).toString();
				if (status.equals("Online"))
					setForeground(QCentral.res.COLOR_GREEN);
				else if (status.equals("Missing"))
					setForeground(QCentral.res.COLOR_RED);
				else
					setForeground(QCentral.res.COLOR_YELLOW);
			} else if (col == PdTableModel.COL_HEALTH) {
				setFont(boldFont);
				String health = table.getValueAt(row, col).toString();
				if (health.equals("Good"))
					setForeground(QCentral.res.COLOR_GREEN);
				else if (health.equals("Failed"))
					setForeground(QCentral.res.COLOR_RED);
				else
					setForeground(QCentral.res.COLOR_YELLOW);
			} else if (col == PdTableModel.COL_USAGE) {
				setFont(boldFont);
				String usage = table.getValueAt(row, col).toString();
				if (usage.equals("FreeDisk"))
					setForeground(QCentral.res.COLOR_GREEN);
				else
					setForeground(QCentral.res.COLOR_BLUE);
			} else {
				// Setting font and foreground to null clears the bold text and colour left over
				// from a status, health or usage cell.
				setFont(null);
				setForeground(null);
			}

			return this;
		}

		/**
		 * Returns true only for text that Integer.parseInt accepts: "-5" is true, while "1.5", ""
		 * and values beyond the int range are false.
		 */
		public boolean isInteger(String input) {
			try {
				Integer.parseInt(input);
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
	}

	class PopupListener extends MouseAdapter {

		/**
		 * Both press and release are checked because which event reports isPopupTrigger differs
		 * between platforms.
		 */
		public void mousePressed(MouseEvent e) { //show popup menu
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) { //show popup menu
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				int row = tableView.rowAtPoint(p);
				if (row < 0)
					return;

				PdTableModel model = (PdTableModel) tableView.getModel();
				Object[] pdObjs = null;
				int[] selection = tableView.getSelectedRows();

				// getSelectedRows returns indices in ascending order, which binarySearch needs; a
				// right-click inside the selection acts on every selected row, while a click
				// elsewhere replaces the selection with the clicked row.
				if (Arrays.binarySearch(selection, row) >= 0) {
					pdObjs = new Object[selection.length];
					for (int i = 0; i < selection.length; i++) {
						// Each view index is converted to a model index before its user object is
						// read.
						selection[i] = tableView.convertRowIndexToModel(selection[i]);
						pdObjs[i] = model.getRowUserObject(selection[i]);
					}
				} else {
					pdObjs = new Object[1];
					// A click below the last row, where rowAtPoint returns -1, has already
					// returned above, so row is a valid index here.
					tableView.setRowSelectionInterval(row, row);
					pdObjs[0] = model.getRowUserObject(row);
				}
				PdPopupMenu popup = new PdPopupMenu(pdObjs);

				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * The menu acts on the Elements captured when it was opened, not on rows selected afterwards.
	 */
	public class PdPopupMenu extends JPopupMenu implements ActionListener {
		Object[]	m_selectedPdObjs;		// Pd Element list

		JMenuItem	m_jmiSetFR	= null;			// Set to Free Disk
		JMenuItem	m_jmiSetGS	= null;			// Set to Global Spare
		JMenuItem	m_jmiSetDS	= null;			// Set to Dedicated Spare
		JMenuItem	m_jmiAddReadCache = null;		// Create a Read Cache to the Pool
		JMenuItem	m_jmiAddWriteCache;		// Create a Write Cache to the Pool
		JMenuItem	m_jmiScrub;				// rebuild (scrub)
		JMenuItem	m_jmiUpgrade;			// upgrade drive
		JMenuItem	m_jmiIndicationOnLED;
		JMenuItem	m_jmiIndicationOffLED;

		public PdPopupMenu(Object[] pdObjs) {
			// A null or empty array gives a menu with no items.
			if (pdObjs != null && pdObjs.length != 0) {
				// keep the current selected pd element
				m_selectedPdObjs = pdObjs;
				Element el = (Element) m_selectedPdObjs[0];

				m_jmiSetFR = new JMenuItem(QCentral.res.getNasString("pd_vg_cfm_3_fr"));
				m_jmiSetFR.addActionListener(this);
				add(m_jmiSetFR);

				// The enabling check walks the elements and stops at the first one that is neither
				// RAIDDisk nor covered by the health flag. That flag goes false for good once any
				// element is not Reserved or is FreeDisk. For example, Reserved/Spare followed by
				// Good/RAIDDisk is enabled, but adding a third Good/FreeDisk disables the item.
				boolean enabled = false;
				boolean usage = false;
				boolean health = true;
				boolean status = true;
				for (int i = 0; i < m_selectedPdObjs.length; i++) {
					Element elTmp = (Element) m_selectedPdObjs[i];
					String strHealth = elTmp.getAttribute("Health");
					String strUsage = elTmp.getAttribute("Usage");
					if (strUsage.equals("RAIDDisk")) {
						usage = true;
					} else {
						usage = false;
					}
					if (!strHealth.equals("Reserved") || strUsage.equals("FreeDisk"))
						health = false;
					if (usage || health) {
						enabled = true;
					} else {
						enabled = false;
						break;
					}
				}
				m_jmiSetFR.setEnabled(enabled);
			}
		}

		/**
		 * Returns 0 after applying a successful reply, -1 after showing the server's error
		 * message, and -2 when no document came back.
		 */
		public int processResult(Document docRet) {
			if (docRet != null) {
				if (XmlUtils.getErrCode(docRet) == 0) {
					// parsing the return document
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
				} else {
					QCentral.bThreadUpdate = false;
					QCentral.setGlassPaneEnabled(false);
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			} else {
				return -2;
			}
			return 0;
		}

		public void actionPerformed(ActionEvent e) {
			// Refresh is stopped first, and every branch below restarts it: at once on cancel or
			// other sources, and in the worker's finally block otherwise.
			QCentral.stopRefresh();

			if (e.getSource() == m_jmiSetFR) {
				Object[] answers = { QCentral.res.getNasString("Yes"), QCentral.res.getNasString("No") };
				Object[] options = answers;
				int answer = JOptionPane.showOptionDialog(this, "Sure to set free disk ?", "Set Free Disk", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if (answer == JOptionPane.YES_OPTION) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// The disk IDs are read inside the worker from the array the menu
							// captured when it opened.
							String[] pdIdArr = new String[m_selectedPdObjs.length];
							for (int i = 0; i < m_selectedPdObjs.length; i++) {
								pdIdArr[i] = ((Element) m_selectedPdObjs[i]).getAttribute("ID");
							}
							int ret = -1;
							// Save the default timeout value
							int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
							try {
								// The read timeout is raised to 300000 for this long call and
								// restored to the saved value in the finally block.
								QCentral.m_nasServer.lvm.setReadTimeout(300000);
								QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.lvm.setFreeDisk(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), pdIdArr);
								ret = processResult(docRet);

							} catch (QResponseException ex) {
								// The early return still runs the finally block, so the glass pane
								// is cleared, refresh restarts with delay 0 because ret is still
								// -1, and the timeout is restored.
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);
								String message = ex.getMessage();
								JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
								return;
							} finally {
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);
								// After success (ret 0) the restart delay is 10; after any failure
								// it is 0.
								QCentral.startRefresh((ret == 0 ? 10L : 0L));
								QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);

							}
						}
					});
					thread.start();
				} else {
					QCentral.startRefresh(0L);
				}
			} else {
				QCentral.startRefresh(0L);
			}
		}
	}
}
