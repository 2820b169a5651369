/*
 * Shows the snapshots of each ZFS dataset in a table, lets the user filter by dataset through a
 * combo box, and offers a right-click menu to take, roll back, clone or delete snapshots. A
 * repeating timer calls querySnapshot, which fetches an XML document on a worker thread and hands
 * it to updateTable on the event thread. updateTable rebuilds elZfs and the selector, and the
 * model then turns the Snapshot elements into rows. The onQuery flag keeps queries from
 * overlapping. The static opSnapUpdate flag, set after a successful create, rollback or delete,
 * makes startRefresh query at once and restart the timer. Each menu action first stops QCentral's
 * refresh, then either runs the server call on a new thread or resumes refresh with
 * QCentral.startRefresh(0L).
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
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
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyComboBoxRenderer;
import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements ItemListener so that combo box selections rebuild the table; valueChanged from
 * ListSelectionListener does nothing.
 */
class SnapTabN extends ConfigTabPanel implements ItemListener, ListSelectionListener{
	private static final long serialVersionUID = 1L;

	/**
	 * These are plain strings rather than SnapObj entries, so choosing either one makes
	 * updateDataTable take its show-all branch.
	 */
	private static final String[] defaultSelectorStrings = {
		QCentral.res.getNasString("All"), 
		"SEPARATOR"
	};
	
	// member data
	private List<Element> elZfs = new ArrayList<Element>();	// all ZFS containing its related snapshot
	/**
	 * The flag is static, so every instance shares it: the menu actions set it after a successful
	 * operation, and startRefresh reads and clears it.
	 */
	public static boolean opSnapUpdate = false;
	/**
	 * Fires on the event thread every five minutes once startRefresh starts it; the constructor
	 * only creates it.
	 */
	public Timer querySnapTimer;

	// for QCentral to reference.
	QTarget server;
	TargetInfo nodeInfo;
	
	// GUI definition
	public JComboBox m_jcbZfsSelector;
	public JTable tableView;
	public JScrollPane scrollpane;	/* Stick tableView in a scroll pane */
	private JLabel jlblTotal = new JLabel();
	
	/**
	 * Set just before the query thread starts and cleared in that thread's finally block, so timer
	 * ticks that arrive during a query start no second thread.
	 */
	private boolean onQuery = false;

	// constructor
	public SnapTabN(int key, QTarget server, TargetInfo nodeInfo){
		super(key);
		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new GridBagLayout());

		// construct the table.
		SnapTableModel model = new SnapTableModel();
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);

		// Don't allow columnn reordering
		tableView.getTableHeader().setReorderingAllowed(false); 
		// One renderer serves the columns and picks its formatting by column index.
		tableView.setDefaultRenderer(Object.class, new tableRenderer()); 
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		if(!QCentral.isWINDOWS){
			tableView.setShowGrid(true);
			tableView.setGridColor(Color.GRAY);
			tableView.setShowVerticalLines(true);
		}

		// Set the preferred width of each column.
		TableColumn column = null;
		// The widths follow the order of columnNames, so both arrays must keep four entries in the
		// same order.
		for(int i=0; i<model.columnWidth.length; i++){
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		// Each header value is a one-element String array taken from SnapTableModel.tableHeaders.
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);	
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12)); 

		// set the header renderer and title of each column
		for(int i = 0; i<model.tableHeaders.length; i++){
			column = tableView.getColumnModel().getColumn(i);			
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		} 

		// popup menu listener
		MouseListener popupListener = new PopupListener();
		// The same listener is also added to the scroll pane below, so the popup (with at least
		// the take-snapshot item) also appears over the viewport area that table rows do not
		// cover.
		tableView.addMouseListener(popupListener);

		add(new JLabel(QCentral.res.getNasLabelString("title_select_zfs")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 10, 5, 10), 0, 0));

		add(m_jcbZfsSelector = new JComboBox(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 10, 5, 10), 0, 0));
		
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the total label ends the first row and
		// the scroll pane goes on the next row.
		add(jlblTotal, new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                ,new Insets(5, 0, 5, 10), 0, 0));
		
		scrollpane = new JScrollPane(tableView);

		scrollpane.addMouseListener(popupListener);
		
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER plus weights of 1.0 let the table take the full width and all extra space of
		// the panel.
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1.0;
		scrollConstraints.weighty = 1.0;
		add(scrollpane,scrollConstraints);
		
		// 5 * 60 * 1000 = 300000 ms between periodic queries.
		querySnapTimer = new Timer(5*60*1000, new querySnapTimerAction()); // 5 minutes
		querySnapTimer.setRepeats(true);
	}
	
	public int getNumRows(){
		SnapTableModel model = (SnapTableModel)tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d){
		tableView.setPreferredScrollableViewportSize(d);
	}

	/**
	 * A combo change fires DESELECTED and then SELECTED, so filtering on SELECTED rebuilds the
	 * table once per change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED){
			if(e.getSource() == m_jcbZfsSelector){
				SnapTableModel model = (SnapTableModel)tableView.getModel();
				model.updateDataTable(nodeInfo);
				setTotalLabel(model.getRowCount());
			}
		}
	}
	
	private void setTotalLabel(int cnt){
		jlblTotal.setText("Total: " + Integer.toString(cnt));
	}

	// Listen for when the selection changes.
	public void valueChanged(ListSelectionEvent e) {
	}

	/**
	 * Each row is built from one Snapshot element and stores that Element as its user object
	 * through addRowEx; the popup and delete code read it back with getRowUserObject.
	 */
	class SnapTableModel extends MyTableModel{
		/**
		 * These index into columnTags (1 = "Used", 2 = "Refer") so the renderer can right-align
		 * them and convert Refer to GB.
		 */
		public int COL_USED = 1;
		public int COL_REFER = 2;
		private final int[] columnWidth = {300, 50, 50, 120};

		private final Object[] tableHeaders = {
				new String[] {QCentral.res.getNasString("Name")},
				new String[] {QCentral.res.getNasString("Used_MB")},
				new String[] {QCentral.res.getNasString("Refer_GB")},
				new String[] {QCentral.res.getNasString("CreatedTime")}
		};

		private final String columnNames[] = { "Name",
				"Used_MB","Refer_GB","CreatedTime"};

		/**
		 * Runs parallel to columnNames: each tag is the attribute read from a Snapshot element for
		 * that column.
		 */
		private final String columnTags[] = { "Name",
				"Used","Refer","Creation"};


		public SnapTableModel(){
			super();
			setColumn(columnNames);
		}

		// update data into table
		public void updateDataTable(TargetInfo nodeInfo){
			// Clears the rows first. A SnapObj selection shows only that dataset; any other item,
			// such as "All", the separator string or no selection, shows every dataset in elZfs.
			deleteAllRows();
			Object obj = m_jcbZfsSelector.getSelectedItem();
			if(obj instanceof SnapObj){
				SnapObj snapObj = (SnapObj)obj;
				addRowByZfsElement(snapObj.getElement());
			}
			else{
				for(Element el : elZfs){
					addRowByZfsElement(el);
				}
			}
			fireTableDataChanged();
		}
		
		public void addRowByZfsElement(Element elSnap){
			// getElementsByTagName searches all descendants, so nested Snapshot elements under the
			// ZFS element are also included.
			NodeList nl = elSnap.getElementsByTagName("Snapshot");
			if((nl == null) || (nl.getLength() <= 0)) return;
			
			for(int cnt=0; cnt<nl.getLength(); cnt++){
				Element el = (Element)nl.item(cnt);
				Vector newRow = new Vector();	// newRow is for each snapshot
				for(int col=0; col<columnTags.length; col++){
					// DOM getAttribute returns an empty string for a missing attribute, so a cell
					// holds "" rather than null.
					String text = el.getAttribute(columnTags[col]);
					newRow.addElement(text);
				}
				addRowEx(newRow, el);
			}
		}
	}

	protected class querySnapTimerAction implements ActionListener{
		public void actionPerformed(ActionEvent ae){
			querySnapshot();
		}
	}

	/**
	 * After an operation, the timer is stopped, a query runs at once, and restart puts the next
	 * periodic query a full five minutes later. Otherwise a query and the timer start only when
	 * the timer is idle, so repeated calls cause no extra queries.
	 */
	public void startRefresh(){
		if(opSnapUpdate){
			stopRefresh();
			querySnapshot();
			opSnapUpdate = false;
			querySnapTimer.restart();
		}
		else{
			if(!querySnapTimer.isRunning()){
				querySnapshot();
				querySnapTimer.start();
			}
		}
	}

	public void stopRefresh(){
		querySnapTimer.stop();
	}

	public boolean isTimerRunning(){
		return querySnapTimer.isRunning();
	}

	public void updateTab(TargetInfo nodeInfo){
		this.nodeInfo = nodeInfo;
	}

	/**
	 * A new thread object is built on every call but is started only when onQuery is false;
	 * otherwise it is discarded.
	 */
	public void querySnapshot(){
		// create the thread
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if(QCentral.DEBUG) System.out.println("=== SNAPSHOT: Start snapshot query. ===");
				// Saved so that the finally block restores the connection's timeout after the
				// query's override to 0.
				int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
				try{
					QCentral.setGlassPaneEnabled(true);
					QCentral.bThreadUpdate = true;
					// no read timeout while querying snapshots
					QCentral.m_nasServer.lvm.setReadTimeout(0);
					Document doc = QCentral.m_nasServer.lvm.querySnapshot(
								nodeInfo.getIP(), 
								nodeInfo.getLoginUserName(), 
								nodeInfo.getLoginPassword());
					// A null document leaves the table as it was.
					if(doc != null){
						final Document fDoc = doc;
						// The table and combo box are Swing components, so updateTable is queued
						// on the event thread instead of being run on this worker thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { updateTable(fDoc); }
						});
					}
				}
				catch(QResponseException qe){
					// After the return, the finally block still runs and repeats these resets, and
					// it also clears onQuery.
					System.out.println(nodeInfo.getIP() + " : " + qe);
					QCentral.setGlassPaneEnabled(false);
					QCentral.bThreadUpdate = false;
					return;
				}				
				finally{
					QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
					QCentral.setGlassPaneEnabled(false);
					QCentral.bThreadUpdate = false;
					QCentral.forceSnapshotRefresh = false;
					QCentral.setRefreshBtnEnabled(true);
					onQuery = false;
					if(QCentral.DEBUG) System.out.println("=== SNAPSHOT: End snapshot query. ===");

				}
			};
		});

		if(!onQuery){
			onQuery = true;
			thread.start();
		}
	}

	/**
	 * Runs on the event thread. It keeps the chosen dataset across refreshes by matching its Name:
	 * if a dataset "pool/a" was selected and still exists, it is selected again; if it is gone,
	 * the selection stays on "All", which the combo's default model selects when the first item is
	 * added.
	 */
	public void updateTable(Document doc){
		// update the ZFS element list
		elZfs.clear();

		NodeList nl = doc.getElementsByTagName("ZFS");
		for(int i=0; i<nl.getLength(); i++){
			Element el = (Element)nl.item(i);
			elZfs.add(el);
		}

		String selectedObjName = null;
		Object selectedObj = m_jcbZfsSelector.getSelectedItem();
		if(selectedObj instanceof SnapObj){
			SnapObj obj = (SnapObj)selectedObj;
			selectedObjName = obj.toString();
		}

		// Detached so that removeAllItems, addItem and setSelectedItem fire no itemStateChanged;
		// the table is filled once at the end.
		m_jcbZfsSelector.removeItemListener(this);

		m_jcbZfsSelector.removeAllItems();
		for(int i=0; i<defaultSelectorStrings.length; i++){
			m_jcbZfsSelector.addItem(defaultSelectorStrings[i]);
		}

		for(Element el : elZfs){
			SnapObj obj = new SnapObj(el);
			m_jcbZfsSelector.addItem(obj);
			if((selectedObjName != null) && (selectedObjName.equals(obj.toString()))){
				m_jcbZfsSelector.setSelectedItem(obj);
			}
		}
		m_jcbZfsSelector.setRenderer(new MyComboBoxRenderer());
		m_jcbZfsSelector.addItemListener(this);

		// Fill the table with the data.
		SnapTableModel model = (SnapTableModel)tableView.getModel();
		model.updateDataTable(nodeInfo);
		setTotalLabel(model.getRowCount());
	}

	/**
	 * A combo entry wrapping one ZFS element; toString returns its Name attribute, which the combo
	 * shows and which updateTable compares across refreshes.
	 */
	class SnapObj{
		private Element el;
		private String name;

		public SnapObj(Element el){
			this.el = el;
			this.name = el.getAttribute("Name");
		}

		public Element getElement(){return el;}

		public String toString(){return name;}
	}

	//----------------------------------------------------------
	public class tableRenderer extends JLabel implements TableCellRenderer {


		/**
		 * A JLabel is transparent by default, so without setOpaque(true) the selection background
		 * set below would not be painted.
		 */
		public tableRenderer() { setOpaque(true); }
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {

			SnapTableModel model = (SnapTableModel)tableView.getModel();
			if(value != null){
				String text = value.toString();

				// col is a view index; it matches the model's COL_ constants because the
				// constructor disables column reordering.
				if(col == model.COL_USED){
					setText(text + " ");
					setHorizontalAlignment(RIGHT);
				}
				else if(col == model.COL_REFER){
					// The Refer value is converted by Utils.convertMB2GB with 2 decimal places; a
					// trailing space pads right-aligned numbers away from the cell edge.
					String strSizeGB = Utils.convertMB2GB(text, 2);
					setText(strSizeGB + " ");
					setHorizontalAlignment(RIGHT);
				}
				else{
					setText(" " + text);
					setHorizontalAlignment(LEFT);
				}
			}
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			// Null font and foreground make the label use the values it inherits rather than keep
			// colors from an earlier cell.
			setFont(null);
			setForeground(null);

			return this;
		}
	}

	// Handle popup menu on the table.
	class PopupListener extends MouseAdapter {
		/**
		 * The popup trigger comes on press on some platforms and on release on others, so both
		 * events are checked.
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
				int row = tableView.rowAtPoint(p);

				SnapTableModel model = (SnapTableModel)tableView.getModel();
				Object[] snapObjs = null;
				// A click outside any row (row -1) leaves snapObjs null, so the menu offers only
				// take-snapshot.
				if(row >= 0){


						int[] selection = tableView.getSelectedRows();
						// getSelectedRows returns indices in ascending order, which binarySearch
						// needs. For example, with rows 2, 3 and 5 selected, right-clicking row 3
						// acts on all three, while right-clicking row 4 selects only row 4 and
						// acts on it alone.
						if(Arrays.binarySearch(selection, row) >= 0){
							snapObjs = new Object[selection.length];
							for(int i=0; i<selection.length; i++){
								// Converts each view index to a model index in place before
								// fetching the stored Element.
								selection[i] = tableView.convertRowIndexToModel(selection[i]);
								snapObjs[i] = model.getRowUserObject(selection[i]);
							}
						}
						else{
							snapObjs = new Object[1];
							tableView.setRowSelectionInterval(row, row);
							snapObjs[0] = model.getRowUserObject(row);
						}
					}
				SnapshotPopupMenu popup = new SnapshotPopupMenu(snapObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
				
			}
		}
	}

	/**
	 * The items depend on the selection: none gives take-snapshot only; one snapshot adds
	 * rollback, clone and delete; several snapshots add only delete.
	 */
	public class SnapshotPopupMenu extends JPopupMenu implements ActionListener{
		Object[] m_selectedSnapObjs;
		JMenuItem m_jmiCreate;
		JMenuItem m_jmiRollback;
		JMenuItem m_jmiDelete;
		JMenuItem m_jmiClone;
		
		public SnapshotPopupMenu(Object[] snapObjs){
			super();
			m_selectedSnapObjs = snapObjs;
			m_jmiCreate = new JMenuItem(QCentral.res.getNasString("take_snapshot"));
			m_jmiCreate.addActionListener(this);
			add(m_jmiCreate);

			if(m_selectedSnapObjs != null && m_selectedSnapObjs.length == 1){
				m_jmiRollback = new JMenuItem(QCentral.res.getNasString("udv_snap_rollback"));
				m_jmiRollback.addActionListener(this);
				add(m_jmiRollback);
				
				m_jmiClone = new JMenuItem(QCentral.res.getNasString("Clone"));
				m_jmiClone.addActionListener(this);
				add(m_jmiClone);
			}

			if(m_selectedSnapObjs != null && m_selectedSnapObjs.length > 0){
				m_jmiDelete = new JMenuItem(QCentral.res.getNasString("Delete"));
				m_jmiDelete.addActionListener(this);
				add(m_jmiDelete);
			}
		}
		
		/**
		 * Returns 0 on success after pushing the reply into nodeInfo and QCentral, -1 after
		 * showing the server's error message, and -2 for a null reply. Callers refresh only on 0.
		 * It is called from the worker threads.
		 */
		public int processResult(Document docRet){
			if(docRet != null){
				if(XmlUtils.getErrCode(docRet) == 0){
					nodeInfo.updateData(docRet);
					QCentral.update(nodeInfo);
					return 0;
				}
				else{
					QCentral.bThreadUpdate = false;
					QCentral.setGlassPaneEnabled(false);					
					String errMsg = XmlUtils.getErrMsg(docRet);
					JOptionPane.showMessageDialog(this, errMsg,
							QCentral.res.getNasString("evt_err"),
							JOptionPane.ERROR_MESSAGE);
					return -1;
				}
			}
			return -2;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Periodic refresh is paused before any dialog opens; the cancel and fallback branches
			// below resume it with QCentral.startRefresh(0L).
			QCentral.stopRefresh();
			if(e.getSource() == m_jmiCreate){
				if(nodeInfo.hasZfs()){
					// popup dialog
					final SnapshotCreateDialog dlg = new SnapshotCreateDialog(null, true, nodeInfo);
					int ret = dlg.showDialog();
					// 0 means the user confirmed the create dialog.
					if(ret == 0){
						// create the thread
						Thread thread = new Thread(new Runnable() {
							public void run() {
								int ret = -1;
								try{
									QCentral.setGlassPaneEnabled(true);
									QCentral.bThreadUpdate = true;
									Document docRet = QCentral.m_nasServer.lvm.createSnapshot(
											nodeInfo.getIP(), 
											nodeInfo.getLoginUserName(), 
											nodeInfo.getLoginPassword(), 
											dlg.ZfsName, dlg.strSnapName);

									ret = processResult(docRet);
								}
								catch(QResponseException qe){
									QCentral.bThreadUpdate = false;
									QCentral.setGlassPaneEnabled(false);	
									JOptionPane.showMessageDialog(null,
											QCentral.res.getNasString("take_snapshot_ng"),
											QCentral.res.getNasString("evt_err"),
											JOptionPane.ERROR_MESSAGE);
									return;
								}
								finally{
									// ret stays -1 when the call throws or fails, so only a result
									// of 0 sets opSnapUpdate and makes startRefresh re-query at
									// once.
									if(ret == 0){
										opSnapUpdate = true;
										startRefresh();
									}
								}
							};
						});

						thread.start();
					}
					else{
						QCentral.startRefresh(0L);
					}
				}
				else{
					JOptionPane.showMessageDialog(null,
						QCentral.res.getNasString("no_zfs"),
						QCentral.res.getNasString("evt_err"),
						JOptionPane.ERROR_MESSAGE);
					QCentral.startRefresh(0L);
				}
			}
			else if(e.getSource() == m_jmiRollback){
				// popup dialog
				Element elSnap = (Element)m_selectedSnapObjs[0];
				final String snap = elSnap.getAttribute("Name");
				// Snapshot names have the form dataset@snapshot, so "pool/fs@daily" gives the
				// dataset "pool/fs", which is used for the LUN check.
				final String zfsName = snap.substring(0, snap.indexOf("@"));
				String msg = (nodeInfo.hasLunAttached(zfsName))? 
						QCentral.res.getNasString("snap_rollback_cfm_3") : QCentral.res.getNasString("snap_rollback_cfm_2");
				int msgType = (nodeInfo.hasLunAttached(zfsName))? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
				Object[] options = {QCentral.res.getNasString("Yes"), QCentral.res.getNasString("No")};
				// Option 0 is "Yes", so YES_OPTION (0) matches it; options[1] makes "No" the
				// default button.
				int answer = JOptionPane.showOptionDialog(this, msg, QCentral.res.getNasString("title_snap_rollback"), 
					JOptionPane.DEFAULT_OPTION, msgType, null, options, options[1]);
				if(answer == JOptionPane.YES_OPTION){
					// create the thread
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							try{
								QCentral.setGlassPaneEnabled(true);
								Document docRet = QCentral.m_nasServer.lvm.rollbackSnapshot(
												nodeInfo.getIP(), 
												nodeInfo.getLoginUserName(), 
												nodeInfo.getLoginPassword(), 
												snap);
								ret = processResult(docRet);
							}
							catch(QResponseException qe){
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);	
								JOptionPane.showMessageDialog(null,
										qe.getMessage(),
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							finally{
								if(ret == 0){
									opSnapUpdate = true;
									startRefresh();
								}
							}
						};
					});

					thread.start();
				}
				else{ // answered as NO
					QCentral.startRefresh(0L);
				}
			}
			else if(e.getSource() == m_jmiClone){
				final Element elSnap = (Element)m_selectedSnapObjs[0];
				final String snap = elSnap.getAttribute("Name");
				// popup dialog
				final CloneCreateDialog dlg = new CloneCreateDialog(null, true, nodeInfo, elSnap);
				int ret = dlg.showDialog();
				if(ret == 0){ // answered as OK
					// create the thread
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1; 
							try{
							    QCentral.setGlassPaneEnabled(true);
								QCentral.bThreadUpdate = true;
								Document docRet = QCentral.m_nasServer.lvm.cloneSnapshot(
								nodeInfo.getIP(), 
								nodeInfo.getLoginUserName(), 
								nodeInfo.getLoginPassword(), 
								snap,
								dlg.PoolName,
								dlg.ZfsName);
								
								ret = processResult(docRet);
							}
							catch(QResponseException qe){
							QCentral.bThreadUpdate = false;
							QCentral.setGlassPaneEnabled(false);
							JOptionPane.showMessageDialog(null,
									QCentral.res.getNasString("SetClone_ng"),
									QCentral.res.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
							return;
						   }
							finally{						
								// Busy state is cleared here whether the clone succeeded, failed
								// or threw.
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);
							}
						};
					});
					thread.start();	
				}
				else{ // answered as NO
					QCentral.startRefresh(0L);
				}	
			}
			else if(e.getSource() == m_jmiDelete){
				// The rows are read when the action runs, and each row's stored Element supplies
				// the snapshot Name sent for deletion.
				final int[] selection = tableView.getSelectedRows();
				SnapTableModel model = (SnapTableModel)tableView.getModel();
				final String[] snapArr = new String[selection.length];

				for(int i=0; i<selection.length; i++){
					Element el = (Element)model.getRowUserObject(selection[i]);
					snapArr[i] = el.getAttribute("Name");
				}

				Object[] options = {QCentral.res.getNasString("Yes"), QCentral.res.getNasString("No")};
				int answer = JOptionPane.showOptionDialog(this, QCentral.res.getNasString("snap_delete_cfm_2"), QCentral.res.getNasString("title_snap_delete"), 
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				
				if(answer == JOptionPane.YES_OPTION){
					// create the thread
					Thread thread = new Thread(new Runnable() {
						public void run() {
							int ret = -1;
							int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
							try{
									// allow one minute per snapshot to delete
									int readTimeout = 60 * 1000 * snapArr.length;
									QCentral.m_nasServer.lvm.setReadTimeout(readTimeout);
									QCentral.setGlassPaneEnabled(true);
									QCentral.bThreadUpdate = true;
									Document docRet = QCentral.m_nasServer.lvm.deleteSnapshot(
													nodeInfo.getIP(), 
													nodeInfo.getLoginUserName(), 
													nodeInfo.getLoginPassword(), 
													snapArr);

									ret = processResult(docRet);
								
								
							}
							catch(QResponseException qe){
								QCentral.bThreadUpdate = false;
								QCentral.setGlassPaneEnabled(false);	
								JOptionPane.showMessageDialog(null,
										qe.getMessage(),
										QCentral.res.getNasString("evt_err"),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
							finally{
								if(ret == 0){
									opSnapUpdate = true;
									startRefresh();
								}
								// Restores the timeout saved before the delete, on success or
								// failure.
								QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
							}
						};
					});
					thread.start();
				}
				else{ // answered as NO
					QCentral.startRefresh(0L);
				}
			}
			else{
				// Any other source only resumes the refresh that was stopped above.
				QCentral.startRefresh(0L);
			}
		}
	}
}
