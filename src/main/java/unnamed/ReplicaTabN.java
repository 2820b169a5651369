/*
 * Shows a host's replication tasks in a single-selection table and lets the user add, delete,
 * start, stop and schedule them from a right-click menu. updateTab rebuilds ReplicaTableModel from
 * the TargetInfo's replica task elements, and each DOM Element is kept as its row's user object so
 * the menu can read task attributes back. PopupListener gathers the Elements under the click and
 * passes them to UserPopupMenu. Its actions pause QCentral's refresh, run the server call on a new
 * thread and hand the reply to processResult. Every action path restarts the refresh, passing 10
 * after a successful call and 0 otherwise.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
 * nodeInfo supplies the IP and login credentials sent with every server call from the popup menu,
 * and updateTab replaces it so later actions use the newest host data.
 */
class ReplicaTabN extends ConfigTabPanel implements ListSelectionListener{
    /**
     * Loaded from the classpath; the renderer draws it in place of the text of any Schedule cell
     * that reads "Scheduled".
     */
    private final ImageIcon schedIcon = new ImageIcon(getClass().getResource("/res/images/sched.gif"));

    QTarget     server;                  // Nas server
    TargetInfo      nodeInfo;

    private JTable                         tableView;
    private JScrollPane            scrollpane;

    public ReplicaTabN(int tabIdx, QTarget server, TargetInfo nodeInfo){
        super(tabIdx);
        this.server = server;

        this.nodeInfo = nodeInfo;

        setLayout(new BorderLayout());

        // The model starts empty; rows only arrive when updateTab calls updateDataTable.
        ReplicaTableModel model = new ReplicaTableModel();
        tableView = new JTable(model);
        // The column count is read once, from the model just installed, and drives both setup
        // loops below.
        int columnCnt = tableView.getColumnModel().getColumnCount();
        tableView.getSelectionModel().addListSelectionListener(this);

        //Do not allow intercolumn move
        tableView.getTableHeader().setReorderingAllowed(false);

        //Own rederer for the table view
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // With auto-resize off, the preferred widths set below are kept as they are, and a table
        // wider than the viewport scrolls horizontally.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single selection matters for the menu actions, which read one task through
        // getSelectedRow.
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableView.setRowHeight(18);

        //Show grid lines
        if(!QCentral.isWINDOWS){
            // The grid is only turned on when not running on Windows; on Windows the table keeps
            // its default grid settings.
            tableView.setShowGrid(true);
            tableView.setGridColor(Color.GRAY);
            tableView.setShowVerticalLines(true);
        }

        //Set the preferred width
        TableColumn column = null;
        // columnWidth is indexed by column position, so it needs an entry for every column the
        // model reports.
        for(int i=0;i<columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }

        //Set the table header
        MultiLineHeaderRenderer headerRenderer
            = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
        // One renderer instance is shared by every header cell, so these colours and this font
        // apply to all headers.
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for(int i=0;i<columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            // Header labels come from localized strings in tableHeaders, in the same order as the
            // model's columns.
            column.setHeaderValue(model.tableHeaders[i]);
        }

        //Popup menu for the table
        MouseListener popupListener = new PopupListener();
        // The same listener instance serves both the table and the scroll pane.
        tableView.addMouseListener(popupListener);

        //Add pop menu to scroll pane
        scrollpane = new JScrollPane(tableView);
        // Clicks in the viewport area below the last row go to the scroll pane rather than the
        // table, so it gets the popup listener too.
        scrollpane.addMouseListener(popupListener);

        add(scrollpane);
    }

    /**
     * Reloads every row from the new nodeInfo and then restores the previous selection by view
     * index.
     */
    public void updateTab(TargetInfo nodeInfo){
        this.nodeInfo = nodeInfo;
        // fireTableDataChanged inside updateDataTable clears the JTable selection, so the selected
        // indices are saved before the reload.
        int[] selection = tableView.getSelectedRows();

        ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
        model.updateDataTable(nodeInfo);

        for(int i=0; i<selection.length; i++) {
            // Indices that fall past the new end are dropped; for example, a saved row 5 is
            // skipped when the reloaded table has 3 rows.
            if(selection[i]<tableView.getRowCount()){
                tableView.addRowSelectionInterval(selection[i], selection[i]);
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Holds one row of display strings for each replica task, with that task's Element attached as
     * the row's user object.
     */
    class ReplicaTableModel extends MyTableModel{

        /**
         * COL_SCHED is position 5, the Schedule column in columnWidth, tableHeaders and columnTags
         * alike.
         */
        public static final int COL_NAME            = 0;
        public static final int COL_SCHED       = 5;

        /**
         * Seven widths, one per column, in the same order as tableHeaders and columnTags.
         */
        private final int[] columnWidth     = {150, 120, 100, 120, 100, 130, 130};
        private final Object[] tableHeaders = {
                            QCentral.res.getNasString("task_name"),
                            QCentral.res.getNasString("ZFS"),
                            QCentral.res.getNasString("TargetIP"),
                            QCentral.res.getNasString("TargetZFS"),
                            QCentral.res.getNasString("Status"),
                            QCentral.res.getNasString("Schedule"),
                            QCentral.res.getNasString("create_time"),
        };

        /**
         * These names go to setColumn in the constructor, while columnTags below is what
         * updateDataTable reads from each task Element.
         */
        private final String[] columnNames = {
                               "Name",
                               "ZFS",
                               "TargetIP",
                               "TargetZFS",
                               "Status",
                               "SchedType",
                               "CreatedTime",
        };

        /**
         * Each tag is read as an attribute of the task Element; only the SchedType entry, at
         * COL_SCHED, is translated rather than copied.
         */
        private final String[] columnTags = {
                                "Name",
                                "ZFS",
                                "TargetIP",
                                "TargetZFS",
                                "Status",
                                "SchedType",
                                "CreatedTime",
        };

        public ReplicaTableModel(){
            super();
            setColumn(columnNames) ;    // Save to the data model
        }

        /**
         * Clears the table and adds one row per task Element in nodeInfo's replica task
         * collection, keeping the collection's order.
         */
        public void updateDataTable(TargetInfo nodeInfo){
            String       attr;

            deleteAllRows();

            // Every item in the collection is cast to Element, so the collection must hold only
            // DOM Elements.
            Collection list = nodeInfo.getReplicaTaskCollection();

            for(Iterator iterator=list.iterator(); iterator.hasNext(); ) {
                Element task = (Element)iterator.next();

                String       text;
                Vector  newRow = new Vector();

                for(int i=0; i<columnTags.length; i++){
                    text = "";
                    // Schedule text: SchedType "0" becomes "Disabled" and "1" becomes "Scheduled".
                    // Any other value, including an empty one, shows the StartTime attribute
                    // instead; for example, SchedType "2" shows the task's StartTime.
                    if(i == COL_SCHED){
                        attr = task.getAttribute("SchedType");
                        if(attr.equals("0")){
                            text = "Disabled";
                        }
                        else if(attr.equals("1")){
                            text = "Scheduled";
                        }
                        else{
                            text = task.getAttribute("StartTime");
                        }
                    }
                    else{
                        // DOM getAttribute returns an empty string for an absent attribute, so a
                        // missing field shows as a blank cell.
                        text = task.getAttribute(columnTags[i]);
                    }
                    newRow.addElement(text);
                }
                // The task Element is stored with the row; the popup reads it back through
                // getRowUserObject with a model row index.
                addRowEx(newRow, task);
            }
            // Tells the JTable that every row may have changed, which also makes it drop its
            // selection.
            fireTableDataChanged();
        }

    }

    /**
     * One JLabel is reused for every cell, so each call must set every property it changes.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer{

        public tableRenderer() {
            // Don't paint behind the component
            setOpaque(true);
        }

        // This method is called each time a cell in a column
        // using this renderer needs to be rendered.
        public Component getTableCellRendererComponent(JTable table, Object value,
                                    boolean isSelected, boolean hasFocus, int rowIndex, int col) {

            //To prevent the Font/Forewground/Icon to be propagated
            setFont(null);
            // Font, foreground and icon are reset because the label still carries whatever the
            // previous cell set.
            setForeground(null);
            setIcon(null);

            ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
            setFont(null);
            setForeground(null);
            setIcon(null);
            
            // Set the alignment and text
            if(col == ReplicaTableModel.COL_SCHED && value.toString().equals("Scheduled")){
                // col is a view index compared with a model constant; the two agree only because
                // column reordering is turned off in the constructor. A "Scheduled" cell shows the
                // icon with empty text.
                setIcon(schedIcon);
                setText("");
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            else{
                // The leading space pads the text away from the cell's left edge.
                setText(" " + (String)value);
                setHorizontalAlignment(SwingConstants.LEFT);
            }

              // Set background color depending on cell selection
            if (isSelected) {
                // Setting the background on every call keeps a selected colour from carrying over
                // to the next cell, since the label is opaque.
                setBackground(table.getSelectionBackground()); // selected color
            } else {
                setBackground(table.getBackground());  // normal color
            }
            return this;
        }
    }


    //Create the popup menu.
    class PopupListener extends MouseAdapter {
        /**
         * Which of press or release counts as the popup trigger depends on the platform, so both
         * events are checked.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Builds the array of task Elements the menu acts on, then shows the menu at the click
         * point.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int row;
                int[] selection = null;
                Object[] objs   = null;
                Point p = new Point(e.getX(), e.getY());

                tableView.columnAtPoint(p);
                // rowAtPoint returns -1 when the point is past the last row; objs then stays null
                // and the menu offers only Add.
                row = tableView.rowAtPoint(p);

                ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
                if(row < 0){
                }
                else{
                    selection = tableView.getSelectedRows();
                    // getSelectedRows lists indices in ascending order, which binarySearch needs.
                    // If the clicked row is already selected, the menu acts on the whole
                    // selection.
                    if(Arrays.binarySearch(selection, row) >= 0){
                        objs = new Object[selection.length];
                        for(int i=0; i<selection.length; i++){
                            // Each view index is replaced in place by its model index before the
                            // row's Element is fetched.
                            selection[i] = tableView.convertRowIndexToModel(selection[i]);
                            objs[i] = model.getRowUserObject(selection[i]);
                        }
                    }
                    else{
                        objs    = new Object[1];
                        // A click on an unselected row moves the selection to it, so the actions
                        // that later read getSelectedRow see this row.
                        tableView.setRowSelectionInterval(row, row);
                        objs[0] = model.getRowUserObject(row);
                    }
                }

                // A new menu is built on every trigger, so item states always follow the current
                // row data.
                UserPopupMenu popup = new UserPopupMenu(objs);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * The item fields other than m_jmiAddJob stay null when no task was under the click;
     * actionPerformed's source comparisons then never match them.
     */
    public class UserPopupMenu extends JPopupMenu implements ActionListener{
        Object[] m_selectedObjs;

        JMenuItem   m_jmiAddJob;
        JMenuItem   m_jmiDeleteJob;
        JMenuItem   m_jmiStart;
        JMenuItem   m_jmiStop;
        JMenuItem   m_jmiSche;

        public UserPopupMenu(Object[] objs){
            m_selectedObjs = objs;

            m_jmiAddJob = new JMenuItem(QCentral.res.getNasString("add"));
            m_jmiAddJob.addActionListener(this);
            add(m_jmiAddJob);

            // Delete, Start, Stop and Schedule are added only when at least one task Element was
            // passed in.
            if(m_selectedObjs != null && m_selectedObjs.length > 0){
                // Only the first selected Element's Status decides which items are enabled.
                Element el = (Element)m_selectedObjs[0];

                m_jmiDeleteJob = new JMenuItem(QCentral.res.getNasString("Delete"));
                m_jmiDeleteJob.addActionListener(this);
                add(m_jmiDeleteJob);

                add(new JSeparator());

                m_jmiStart = new JMenuItem(QCentral.res.getNasString("Start"));
                m_jmiStart.addActionListener(this);
                add(m_jmiStart);
                // Start is disabled when the status is Inactive or Running, compared without
                // regard to case.
                if(el.getAttribute("Status").equalsIgnoreCase("Inactive") ||
                    el.getAttribute("Status").equalsIgnoreCase("Running")){
                    m_jmiStart.setEnabled(false);
                }

                m_jmiStop = new JMenuItem(QCentral.res.getNasString("Stop"));
                m_jmiStop.addActionListener(this);
                add(m_jmiStop);
                // Stop is disabled when the status is Inactive or StandBy.
                if(el.getAttribute("Status").equalsIgnoreCase("Inactive") ||
                    el.getAttribute("Status").equalsIgnoreCase("StandBy")){
                    m_jmiStop.setEnabled(false);
                }

                add(new JSeparator());

                m_jmiSche = new JMenuItem(QCentral.res.getNasString("Schedule"));
                m_jmiSche.addActionListener(this);
                add(m_jmiSche);
            }
        }

        /**
         * Returns 0 after a reply with error code 0, once nodeInfo has been updated from the reply
         * and pushed to QCentral. Returns -1 after showing the server's error message, and -2 when
         * there was no reply document.
         */
        public int processResult(Document docRet){
            if(docRet != null){
                if(XmlUtils.getErrCode(docRet) == 0){
                    // The reply document carries the refreshed host data, so a success updates the
                    // table without waiting for the next refresh.
                    nodeInfo.updateData(docRet);
                    QCentral.update(nodeInfo);
                    return 0;
                }
                else{
                    // The busy flags are cleared before the modal error dialog appears, so the
                    // glass pane is gone while the message is shown.
                    QCentral.bThreadUpdate = false;
                    QCentral.setGlassPaneEnabled(false);

                    String errMsg = XmlUtils.getErrMsg(docRet);
                    JOptionPane.showMessageDialog(UserPopupMenu.this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
            }

            // Only 0 counts as success in the callers' startRefresh choice, so -1 and -2 both lead
            // to startRefresh(0).
            return -2;
        }

        /**
         * Stops QCentral's refresh first. Every branch restarts it, either at once when the user
         * cancels or in the worker thread's finally block after the server call.
         */
        public void actionPerformed(ActionEvent e){
            Object   source = e.getSource();
            Object selectedValue;

            QCentral.stopRefresh();

            //Add job
            if(source == m_jmiAddJob){
                final ReplicaCreateWizardN dlg;
                dlg = new ReplicaCreateWizardN(null, true, nodeInfo);
                // Any nonzero result from showDialog ends here and restarts the refresh without a
                // server call.
                if(dlg.showDialog() != 0){
                    QCentral.startRefresh(0);
                    return;
                }

                // The server call runs on its own thread so the event thread stays free while the
                // glass pane is up.
                Thread thread = new Thread( new Runnable()
                {
                    public void run()
                    {
                        int ret = -1;
                        try{
                            // The glass pane and bThreadUpdate mark a server call in progress; the
                            // finally block always clears both, even after an exception.
                            QCentral.setGlassPaneEnabled(true);
                            QCentral.bThreadUpdate = true;

                            Document docRet = QCentral.m_nasServer.service.createReplicaTask(
                                    nodeInfo.getIP(),
                                    nodeInfo.getLoginUserName(),
                                    nodeInfo.getLoginPassword(),
                                    dlg.taskName,
                                    dlg.SourceZfs,
                                    dlg.targetZfs,
                                    dlg.targetIP,
                                    dlg.targetUserName,
                                    dlg.targetPasswd);

                            // The wizard's fields are read on the worker thread after the modal
                            // dialog has returned.
                            ret = processResult(docRet);
                        }
                        catch (final QResponseException ex){
                            // The catch clears the flags before showing the exception's message;
                            // the finally block then clears them again and sets ret-based refresh.
                            QCentral.bThreadUpdate = false;
                            QCentral.setGlassPaneEnabled(false);

                            String message = ex.getMessage();
                            JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        }
                        finally{
                            QCentral.bThreadUpdate = false;
                            QCentral.setGlassPaneEnabled(false);

                            //Give some time delay
                            QCentral.startRefresh(ret == 0? 10 : 0);
                        }
                    }
                });
                thread.start();
            }
            //Delete job
            else if(source == m_jmiDeleteJob){
                // showConfirmDialog returns an int that is boxed into an Integer for
                // selectedValue.
                selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_rm_job"),
                                       QCentral.res.getNasString("title_rm_s3job"), JOptionPane.YES_NO_OPTION);

                // "0" matches JOptionPane.YES_OPTION, so only a Yes answer goes on to the server
                // call.
                if(selectedValue.toString().equals("0")){
                    ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
                    // The task is taken from the selected row, converted to a model index, and not
                    // from the popup's m_selectedObjs.
                    int idx = tableView.convertRowIndexToModel(tableView.getSelectedRow());
                    Element elTask = (Element)model.getRowUserObject(idx);
                    // Only the task name is passed to the worker thread, read on the event thread
                    // before the thread starts.
                    final String taskName = elTask.getAttribute("Name");

                    Thread thread = new Thread( new Runnable(){
                        public void run(){
                            int ret = -1;
                            try{
                                QCentral.setGlassPaneEnabled(true);
                                QCentral.bThreadUpdate = true;

                                Document docRet = QCentral.m_nasServer.service.deleteReplicaTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), taskName);
                                ret = processResult(docRet);
                            }
                            catch (final QResponseException ex){
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);

                            }
                            finally{
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                //Give some time delay
                                QCentral.startRefresh(ret == 0? 10 : 0);
                            }
                        }
                    });
                    thread.start();
                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            //Start job
            else if(source == m_jmiStart){
                selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_start_job"),
                                       QCentral.res.getNasString("title_start_backup"), JOptionPane.YES_NO_OPTION);

                if(selectedValue.toString().equals("0")){
                    ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
                    int idx = tableView.convertRowIndexToModel(tableView.getSelectedRow());
                    Element elTask = (Element)model.getRowUserObject(idx);
                    final String taskName = elTask.getAttribute("Name");

                    Thread thread = new Thread( new Runnable(){
                        public void run(){
                            int ret = -1;
                            try{
                                QCentral.setGlassPaneEnabled(true);
                                QCentral.bThreadUpdate = true;

                                Document docRet = null;

                                docRet = QCentral.m_nasServer.service.startReplicaTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), taskName);

                                // A null reply skips processResult, so ret stays -1 and the
                                // refresh restarts with 0.
                                if(docRet != null){
                                    ret = processResult(docRet);
                                }
                            }
                            catch (final QResponseException ex){
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                // A fixed localized message is shown here instead of the
                                // exception's own text.
                                JOptionPane.showMessageDialog(null, QCentral.res.getNasString("start_backup_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);

                            }
                            finally{
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                //Give some time delay
                                QCentral.startRefresh(ret == 0? 10 : 0);
                            }
                        }
                    });
                    thread.start();
                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            //Stop job
            else if(source == m_jmiStop){
                selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_stop_job"),
                                       QCentral.res.getNasString("title_stop_backup"), JOptionPane.YES_NO_OPTION);

                if(selectedValue.toString().equals("0")){
                    ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
                    int idx = tableView.convertRowIndexToModel(tableView.getSelectedRow());
                    Element elTask = (Element)model.getRowUserObject(idx);
                    final String taskName = elTask.getAttribute("Name");

                    Thread thread = new Thread( new Runnable(){
                        public void run(){
                            int ret = -1;
                            try{
                                QCentral.setGlassPaneEnabled(true);
                                QCentral.bThreadUpdate = true;

                                Document docRet = null;

                                // The same null-reply rule as Start applies: ret stays -1 without
                                // a reply.
                                docRet = QCentral.m_nasServer.service.stopReplicaTask(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), taskName);

                                if(docRet != null){
                                    ret = processResult(docRet);
                                }
                            }
                            catch (final QResponseException ex){
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                // As with Start, a fixed localized message replaces the exception
                                // text.
                                JOptionPane.showMessageDialog(null, QCentral.res.getNasString("stop_backup_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);

                            }
                            finally{
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                //Give some time delay
                                QCentral.startRefresh(ret == 0? 10 : 0);
                            }
                        }
                    });
                    thread.start();
                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            //Job schedule
            else if(source == m_jmiSche){
                ReplicaTableModel model = (ReplicaTableModel)tableView.getModel();
                int idx = tableView.convertRowIndexToModel(tableView.getSelectedRow());
                Element elTask = (Element)model.getRowUserObject(idx);
                final ScheduleDialog dlg;
                // The dialog is filled with the task's current SchedType, Schedule and StartTime
                // attributes.
                String schedType = elTask.getAttribute("SchedType");
                String sched = elTask.getAttribute("Schedule");
                String oneTime = elTask.getAttribute("StartTime");
                String taskName = elTask.getAttribute("Name");
                dlg = new ScheduleDialog(null, true, nodeInfo, taskName, schedType, sched, oneTime);
                // Only a result of 0 from showDialog sends the new schedule; any other result
                // restarts the refresh at once.
                if(dlg.showDialog() == 0){
                    // The chosen type is copied into a final local so the worker thread can read
                    // it.
                    final int type = dlg.schedType;
                    Thread thread = new Thread( new Runnable(){
                        public void run(){
                            int ret = -1;
                            try{
                                QCentral.setGlassPaneEnabled(true);
                                QCentral.bThreadUpdate = true;

                                Document docRet = null;

                                // Type 0 sends nulls for every schedule argument. Type 2 sends
                                // only the one-time value, and type 1 sends the day, week, hour
                                // and minute arrays with no one-time value.
                                if(type == 0){      // Disable scheduling
                                    docRet = QCentral.m_nasServer.service.setReplicaSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), taskName, null, null, null, null, null);
                                }
                                else if(type == 2){ // One time scheduling
                                    docRet = QCentral.m_nasServer.service.setReplicaSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), taskName, null, null, null, null, dlg.oneTime);
                                }
                                else if(type == 1){ // Self-def scheduling
                                    docRet = QCentral.m_nasServer.service.setReplicaSched(
                                        nodeInfo.getIP(),
                                        nodeInfo.getLoginUserName(),
                                        nodeInfo.getLoginPassword(),
                                        taskName,
                                        dlg.dayArr,
                                        dlg.weekArr,
                                        dlg.hourArr,
                                        dlg.minuteArr,
                                        null);
                                }

                                // For any type other than 0, 1 or 2, docRet stays null,
                                // processResult returns -2 and the refresh restarts with 0.
                                ret = processResult(docRet);
                            }
                            catch (final QResponseException ex){
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);

                            }
                            finally{
                                QCentral.bThreadUpdate = false;
                                QCentral.setGlassPaneEnabled(false);

                                //Give some time delay
                                QCentral.startRefresh(ret == 0? 10 : 0);
                            }
                        }
                    });
                    thread.start();
                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else{
                // Covers an event from any other source, so the refresh stopped at the top of this
                // method is always restarted.
                QCentral.startRefresh(0);
            }
        }

    }

}
