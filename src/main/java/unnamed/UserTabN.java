/*
 * Shows the user accounts of one target in a Swing table on a config tab, with a combo box that
 * switches between the local and the domain user list and a label showing the row count. updateTab
 * passes fresh TargetInfo to the inner table model, which rebuilds its rows only when the list
 * type or the account checksum has changed, and then puts back the selection and scroll position.
 * A right-click builds a popup menu of add, delete, edit and change-password actions. Each action
 * stops the periodic refresh, shows a dialog, and runs its server request on a new thread behind a
 * glass pane, starting the refresh again when the request ends or the action is cancelled.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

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
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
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
 * Tab panel that owns the user table, its model, its renderer and its popup menu; the nested
 * classes reach the table, combo box, nodeInfo and useLocal through the enclosing instance.
 */
@SuppressWarnings("serial")
class UserTabN extends ConfigTabPanel implements ActionListener, ItemListener,
        ListSelectionListener {
    private QTarget server;
    /**
     * Current snapshot of the target. updateTab replaces it, and the menu actions and their worker
     * threads read IP, login and user data from it when they run.
     */
    private TargetInfo nodeInfo;

    private JTable tableView;
    private JScrollPane scrollpane;
    /**
     * Item 0 is the local list and item 1 the domain list, following the order of strUserType. The
     * selected index is passed to getNasUserCollectionByType, and only index 0 lets the popup menu
     * appear.
     */
    private JComboBox jcbUserType;
    private JLabel jlblTotal = new JLabel();
    final private String[] strUserType = { MyResources.getNasString("local_user"),
            MyResources.getNasString("domain_user") };
    /**
     * False until the first updateTab call, so any menu built before then has all its items
     * disabled.
     */
    private boolean useLocal = false;

    /**
     * Builds the table, its renderers and column widths, the popup listener and the layout. No
     * rows are loaded here; data first arrives through updateTab or a change in the combo box.
     */
    public UserTabN(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);
        this.server = server;
        this.nodeInfo = nodeInfo;
        setLayout(new GridBagLayout());

        NasUserTableModel model = new NasUserTableModel();
        tableView = new JTable(model);
        // The loops below index the model's columnWidth and tableHeaders arrays by this count, so
        // those arrays need at least as many entries as the table has columns.
        int columnCnt = tableView.getColumnModel().getColumnCount();

        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());

        // With auto-resize off, each column keeps its preferred width (120+240+80+70+140+140 = 790
        // pixels in total), and a narrower viewport gets a horizontal scroll bar instead of
        // squeezed columns.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        if (!QCentral.isWINDOWS) {
            tableView.setShowGrid(true);
            tableView.setGridColor(java.awt.Color.GRAY);
            tableView.setShowVerticalLines(true);
        }
        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }
        // A single header renderer instance is shared by every column; only the header value
        // differs from one column to the next.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER,
                SwingConstants.BOTTOM);
        headerRenderer.setBackground(java.awt.Color.DARK_GRAY);
        headerRenderer.setForeground(java.awt.Color.WHITE);
        headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
        // The same listener is attached to the scroll pane as well as the table, so right-clicks
        // on the scroll pane outside the table rows also reach maybeShowPopup.
        MouseListener popupListener = new PopupListener();
        tableView.addMouseListener(popupListener);
        scrollpane = new JScrollPane(tableView);
        scrollpane.addMouseListener(popupListener);

        add(jcbUserType = new JComboBox(strUserType), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0,
                0));
        jcbUserType.addItemListener(this);

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the total label ends the first
        // row and the scroll pane starts a new one.
        add(jlblTotal, new GridBagConstraints(1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));

        // The scroll pane takes the remaining width, and its weights of 1.0 give it all extra
        // space in both directions when the panel grows.
        GridBagConstraints scrollConstraints = new GridBagConstraints();
        scrollConstraints.fill = GridBagConstraints.BOTH;
        scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
        scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
        scrollConstraints.weightx = 1.0;
        scrollConstraints.weighty = 1.0;
        add(scrollpane, scrollConstraints);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo change fires a DESELECTED event for the old item and a SELECTED event for the
        // new one. Reacting only to SELECTED rebuilds the table once, and the rebuild is certain
        // because the new index differs from the model's stored selectedType.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getSource() == jcbUserType) {
                NasUserTableModel model = (NasUserTableModel) tableView.getModel();
                model.updateDataTable(nodeInfo);
                setTotalLabel(model.getRowCount());
            }
        }
    }

    private void setTotalLabel(int count) {
        jlblTotal.setText("Total: " + Integer.toString(count));
    }

    public int getNumRows() {
        NasUserTableModel model = (NasUserTableModel) tableView.getModel();
        return model.getRowCount();
    }

    public void setViewPortSize(Dimension d) {
        tableView.setPreferredScrollableViewportSize(d);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

    }

    /**
     * The selection and both scroll bar values are captured before the model is refreshed, because
     * a rebuild of the data clears the JTable selection. Selected view rows are then restored only
     * while they are still in range: for example, selected rows {2, 5} with a new count of 4
     * leaves only row 2 selected.
     */
    @Override
    public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;

        int row = tableView.getSelectedRow();
        Rectangle rect;

        // Row 0 and "no selection" (-1) both take the else branch. Later, only a selected row
        // other than the first is scrolled to by rectangle; otherwise the saved scroll bar values
        // are put back.
        if (row > 0) {
            rect = tableView.getCellRect(row, 0, true);
        } else {
            rect = tableView.getCellRect(0, 0, true);
        }

        JScrollBar verticalScrollBar = scrollpane.getVerticalScrollBar();
        JScrollBar horizontalScrollBar = scrollpane.getHorizontalScrollBar();
        int verticalValue = verticalScrollBar.getValue();
        int horizontalValue = horizontalScrollBar.getValue();

        int[] selection = tableView.getSelectedRows();

        NasUserTableModel model = (NasUserTableModel) tableView.getModel();
        model.updateDataTable(nodeInfo);

        setTotalLabel(model.getRowCount());

        for (int i = 0; i < selection.length; i++) {
            if (selection[i] < tableView.getRowCount())
                tableView.addRowSelectionInterval(selection[i], selection[i]);
        }

        // useLocal is true only when the directory type is 0. It sets the enabled state of the
        // popup menu items created after this call.
        useLocal = nodeInfo.getDirectoryType() == 0;

        // 如果資料表有動過才需要重設
        if (model.update) {
            if (row > 0)
                tableView.scrollRectToVisible(rect);
            else {
                verticalScrollBar.setValue(verticalValue);
                horizontalScrollBar.setValue(horizontalValue);
            }
        }
    }

    /**
     * Table model that holds one row of display strings per user plus that user's source Element.
     * It caches the account checksum and list type of the last rebuild so that repeated refreshes
     * with the same data do nothing.
     */
    class NasUserTableModel extends MyTableModel {
        /**
         * These column indexes follow the order of columnTags. The renderer compares view columns
         * against them, which works because header reordering is turned off, so view and model
         * columns stay in the same order.
         */
        public static final int COL_USERNAME = 0;
        public static final int COL_GROUPBELONG = 1;
        public static final int COL_QUOTA = 2;
        public static final int COL_USED = 3;
        public static final int COL_EMAIL = 4;
        public static final int COL_DESC = 5;

        /**
         * An empty checksum means no data has been loaded yet, and it forces a rebuild on the
         * first call.
         */
        private String md5sumAccount = "";
        private int selectedType = 0;
        /**
         * Set on every updateDataTable call; updateTab reads it right after that call to decide
         * whether to restore the scroll position.
         */
        public boolean update = false; // 是否有更新到表格資料

        private final int[] columnWidth = { 120, 240, 80, 70, 140, 140 };

        private final Object[] tableHeaders = { MyResources.getNasString("Username"),
                MyResources.getNasString("group"), MyResources.getNasString("quota_gb"),
                MyResources.getNasString("used_percent"), MyResources.getNasString("email"),
                MyResources.getNasString("desc") };

        private final String[] columnNames = { "Username", "Group", "Quota", "Used %", "E-mail",
                "Description" };
        /**
         * The DOM attribute read for each column. Column 1 also reads the user's Name, but
         * updateDataTable replaces that value with the user's group names.
         */
        private final String[] columnTags = { "Name", "Name", "Quota", "Used", "Email", "Desc" };

        public NasUserTableModel() {
            setColumn(columnNames);
        }

        /**
         * The rebuild is skipped only when a checksum has been stored and both the list type and
         * the checksum are unchanged. For example, switching the combo box from 0 to 1 rebuilds
         * the rows even when the checksum is the same. The method is synchronized on the model so
         * that two rebuilds cannot interleave.
         */
        public void updateDataTable(TargetInfo nodeInfo) {
            synchronized (this) {
                if (md5sumAccount.length() != 0
                        && (selectedType == jcbUserType.getSelectedIndex() && md5sumAccount
                                .equals(nodeInfo.getAccountMd5()))) {
                    update = false;
                } else {
                    selectedType = jcbUserType.getSelectedIndex();
                    Collection c = nodeInfo.getNasUserCollectionByType(selectedType);
                    Iterator itr = c.iterator();
                    // The old rows are cleared before new ones are appended; otherwise each
                    // rebuild would add to the previous rows.
                    deleteAllRows();
                    while (itr.hasNext()) {
                        Object o;
                        Element el = (Element) itr.next();
                        Vector newRow = new Vector();
                        for (int i = 0; i < columnTags.length; i++) {
                            // Element.getAttribute returns an empty string for an attribute that
                            // is missing, so an absent attribute shows as an empty cell rather
                            // than null.
                            String text = el.getAttribute(columnTags[i]);
                            // 群組欄改用使用者所屬的群組名稱，並去掉結尾兩個字元
                            if (i == 1) {
                                // The user's name is turned into group names and the last two
                                // characters are cut off; a 7-character result keeps its first 5.
                                // An empty result is left as it is.
                                text = nodeInfo.getGroupNameByUserEX(text);
                                if (text.length() > 0)
                                    text = text.substring(0, text.length() - 2);
                            }
                            o = (Object) text;
                            newRow.addElement(o);
                        }
                        // The source Element is passed in with the row. The popup and menu code
                        // later cast getRowUserObject results back to Element to read the user's
                        // Name.
                        addRowEx(newRow, el);
                    }
                    // One data-changed event is fired after all rows have been added, so the table
                    // redraws once for the whole rebuild.
                    fireTableDataChanged();
                    md5sumAccount = nodeInfo.getAccountMd5();
                    update = true;
                }
            }
        }
    }

    /**
     * A single JLabel is reused for every cell, so each call must set the text, alignment and
     * background again. It is made opaque so that the background color is actually painted.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer {
        public tableRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int col) {
            NasUserTableModel model = (NasUserTableModel) tableView.getModel();

            if (value != null) {
                if (col == NasUserTableModel.COL_QUOTA) {
                    String strValue = value.toString();
                    // "none" or an empty quota is shown unchanged. Any other quota value is
                    // converted with Utils.convertMB2GB, passing 2 as its second argument. The
                    // trailing space keeps right-aligned text off the cell edge.
                    if (!strValue.equals("none") && strValue.length() > 0) {
                        String strSizeGB = Utils.convertMB2GB(strValue, 2);
                        setText(strSizeGB + " ");
                    } else {
                        setText(strValue + " ");
                    }
                    setHorizontalAlignment(SwingConstants.RIGHT);
                } else if (col == NasUserTableModel.COL_USED) {
                    String strUsed = value.toString();
                    // The raw quota string comes from the model's quota column, not from the
                    // converted text shown in that column.
                    String strQuota = (String) model.getValueAt(row, NasUserTableModel.COL_QUOTA);
                    if (!strUsed.equals("none") && strUsed.length() > 0)
                        if (!strQuota.equals("none") && strQuota.length() > 0) {
                            // The percentage is the Used value divided by the Quota value. For
                            // example, used "50" and quota "200" give 0.25, which displays as "25
                            // ". A "none" or empty value on either side displays as "0 ".
                            Double used = Double.parseDouble(strUsed)
                                    / Double.parseDouble(strQuota);
                            // Results above 1 are capped: used "300" with quota "200" gives 1.5
                            // and displays as "100 ".
                            if (used > 1)
                                setText("100 ");
                            else
                                setText(String.format("%.0f", (Double) (used * 100)) + " ");
                        } else
                            setText("0 ");
                    else
                        setText("0 ");

                    setHorizontalAlignment(SwingConstants.RIGHT);
                } else {
                    // All other columns are left-aligned with a leading space as padding.
                    String text = value.toString();
                    setHorizontalAlignment(SwingConstants.LEFT);
                    setText(" " + text);
                }
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            // A null font and foreground make the label fall back to its parent's, so values set
            // for an earlier cell do not carry over.
            setFont(null);
            setForeground(null);
            return this;
        }
    }

    class PopupListener extends MouseAdapter {
        /**
         * Both press and release are checked because isPopupTrigger becomes true on the press on
         * some platforms and on the release on others.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) { // 滑鼠按下的事件在這個物件上是popup的事件?
                Point p = new Point(e.getX(), e.getY());
                int col = UserTabN.this.tableView.columnAtPoint(p);
                int row = UserTabN.this.tableView.rowAtPoint(p);

                NasUserTableModel model = (NasUserTableModel) UserTabN.this.tableView.getModel();
                Object[] userObjs = null;
                // A click below the last row gives row -1, so userObjs stays null and the menu
                // offers only Add.
                if (row >= 0) // 按下的列有在表格的範圍之內?
                {
                    int selection[] = UserTabN.this.tableView.getSelectedRows();
                    // getSelectedRows returns indexes in ascending order, which makes the binary
                    // search valid. If the clicked row is part of the selection, the menu acts on
                    // every selected row; otherwise the selection is reduced to the clicked row
                    // alone.
                    if (Arrays.binarySearch(selection, row) >= 0) {
                        userObjs = new Object[selection.length];
                        for (int i = 0; i < selection.length; i++) {
                            // View indexes are converted to model indexes before asking the model
                            // for the row's Element.
                            selection[i] = UserTabN.this.tableView.convertRowIndexToModel(selection[i]);
                            userObjs[i] = model.getRowUserObject(selection[i]);
                        }
                    } else {
                        // 選取被點的那一列，確保選取列和右鍵點擊列一致
                        userObjs = new Object[1];
                        UserTabN.this.tableView.setRowSelectionInterval(row, row);
                        userObjs[0] = model.getRowUserObject(row);
                    }
                }

                // The menu appears only while the local user list (combo index 0) is shown, so the
                // domain list never offers these actions.
                if (UserTabN.this.jcbUserType.getSelectedIndex() == 0) {
                    UserPopupMenu popup = new UserPopupMenu(userObjs);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Popup menu whose items act on the Elements collected by maybeShowPopup. Every item is
     * enabled only when useLocal was true at the time the menu was built.
     */
    public class UserPopupMenu extends JPopupMenu implements ActionListener {
        Object[] m_selectedObjs;

        JMenuItem m_jmiAdd;
        JMenuItem m_jmiChgPwd;
        JMenuItem m_jmiDelete;
        JMenuItem m_jmiEdit;

        /**
         * Add is always present. Delete, Edit and Change Password are added only when at least one
         * user Element was passed in.
         */
        public UserPopupMenu(Object[] userObjs) {
            m_selectedObjs = userObjs;
            m_jmiAdd = new JMenuItem(MyResources.getNasString("add"));
            m_jmiAdd.addActionListener(this);
            add(m_jmiAdd);
            m_jmiAdd.setEnabled(useLocal);

            if (m_selectedObjs == null || m_selectedObjs.length <= 0)
                ;
            else {
                Element el = (Element) m_selectedObjs[0];
                m_jmiDelete = new JMenuItem(MyResources.getNasString("Delete"));
                m_jmiDelete.addActionListener(this);
                add(m_jmiDelete);
                m_jmiEdit = new JMenuItem(MyResources.getNasString("edit"));
                m_jmiEdit.addActionListener(this);
                add(m_jmiEdit);
                m_jmiChgPwd = new JMenuItem(MyResources.getNasString("change_passwd"));
                m_jmiChgPwd.addActionListener(this);
                add(m_jmiChgPwd);

                m_jmiDelete.setEnabled(useLocal);
                m_jmiEdit.setEnabled(useLocal);
                m_jmiChgPwd.setEnabled(useLocal);
            }
        }

        /**
         * Returns 0 after a successful reply has been merged into nodeInfo and pushed through
         * QCentral.update, -1 after showing the server's error message, and -2 when there is no
         * reply document. The add action stores this result, while edit and delete ignore it.
         */
        public int processResult(Document docRet) {
            if (docRet != null) {
                if (XmlUtils.getErrCode(docRet) == 0) {
                    nodeInfo.updateData(docRet);
                    QCentral.update(nodeInfo);
                    return 0;
                } else {
                    String errMsg = XmlUtils.getErrMsg(docRet);
                    JOptionPane.showMessageDialog(this, errMsg, MyResources
                            .getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
            }
            return -2;
        }

        /**
         * The refresh is stopped on entry. Branches that send a request start it again in their
         * worker thread's finally block; all other branches start it again right away.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            QCentral.stopRefresh();

            if (source == m_jmiAdd) {
                // Adding a user requires a non-empty home pool; otherwise an error is shown and
                // nothing is sent.
                if (nodeInfo.getHomePool().length() > 0) {
                    AddUserDialog dlg = new AddUserDialog(null, true, nodeInfo);
                    int ret = dlg.showDialog();
                    // Only a dialog result of 0 proceeds; any other result just restarts the
                    // refresh.
                    if (ret == 0) {
                        // The request runs on a new thread so that the event thread stays free
                        // while the glass pane blocks input. The thread reads the name, password,
                        // groups, quota, email and description directly from the closed dialog.
                        Runnable createRunnable = new Runnable() {
                            public void run() {
                                int ret = -1;
                                try {
                                    QCentral.setGlassPaneEnabled(true);
                                    Document docRet = QCentral.m_nasServer.account.createUser(
                                            nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                                            nodeInfo.getLoginPassword(), dlg.strName, dlg.strPasswd,
                                            dlg.groupIdArr, dlg.quotaMB, dlg.strEmail, dlg.strDesc);
                                    ret = processResult(docRet);
                                } catch (QResponseException ex) {
                                    String s = MyResources.getNasString("add_user_ng_1") + dlg.strName
                                            + MyResources.getNasString("add_user_ng_2");
                                    JOptionPane
                                            .showMessageDialog(null, s, MyResources
                                                    .getNasString("evt_err"),
                                                    JOptionPane.ERROR_MESSAGE);
                                    // The return still runs the finally block, so the glass pane
                                    // is removed and the refresh restarts on failure as well.
                                    return;
                                } finally {
                                    QCentral.setGlassPaneEnabled(false);
                                    QCentral.startRefresh(0); // create後立即更新
                                }
                            }
                        };

                        Thread createThread = new Thread(createRunnable);
                        createThread.start();
                    } else
                        QCentral.startRefresh(0);
                } else {
                    JOptionPane.showMessageDialog(this, "Please set up the home directory first.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    QCentral.startRefresh(0);
                }
            } else if (source == m_jmiChgPwd) {
                NasUserTableModel model = (NasUserTableModel) tableView.getModel();
                // getSelectedRow gives the lowest selected row, so only that one user's password
                // is changed even when several rows are selected.
                int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());

                Element elUser = (Element) model.getRowUserObject(row);
                String strUser = elUser.getAttribute("Name");

                ChgPasswdDialog dlg = new ChgPasswdDialog(null, true, strUser);
                int ret = dlg.showDialog();

                if (ret == 0) {

                    Runnable chgPasswdRunnable = new Runnable() {
                        public void run() {
                            int ret = -1;
                            try {
                                QCentral.setGlassPaneEnabled(true);
                                Document docRet = QCentral.m_nasServer.account.setUserPasswd(nodeInfo
                                        .getIP(), nodeInfo.getLoginUserName(), nodeInfo
                                        .getLoginPassword(), dlg.strName, dlg.strPasswd);
                                ret = XmlUtils.getErrCode(docRet);

                                // Requests log in with nodeInfo.getLoginPassword, so after the
                                // admin password changes the new password has to be stored both in
                                // nodeInfo and, keyed by MAC address, through QCentral. Otherwise
                                // later requests would still send the old password.
                                if (strUser.equals("admin")) {
                                    if (ret == 0) {
                                        nodeInfo.setLoginPassword(dlg.strPasswd);
                                        QCentral.updateAdminPasswd(nodeInfo.getMAC(), dlg.strPasswd);
                                        nodeInfo.updateData(docRet);
                                    } else
                                        JOptionPane
                                                .showMessageDialog(
                                                        null,
                                                        "Change admin password failed.",
                                                        MyResources.getNasString("evt_err"),
                                                        JOptionPane.ERROR_MESSAGE);
                                } else {
                                    if (ret == 0) {
                                        String s = "User <" + strUser
                                                + ">'s password has been changed.";
                                        JOptionPane.showMessageDialog(null, s, MyResources
                                                .getNasString("evt_info"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                    } else
                                        JOptionPane.showMessageDialog(null, "Change password failed.",
                                                MyResources.getNasString("evt_err"),
                                                JOptionPane.ERROR_MESSAGE);
                                }
                            } catch (QResponseException ex) {
                                JOptionPane.showMessageDialog(null, "Change password failed.",
                                        MyResources.getNasString("evt_err"),
                                        JOptionPane.ERROR_MESSAGE);
                                return;
                            } finally {
                                QCentral.setGlassPaneEnabled(false);
                                // After a successful password change the refresh is restarted with
                                // 10 instead of 0.
                                QCentral.startRefresh((ret == 0) ? 10 : 0);
                            }
                        }
                    };

                    Thread chgPasswdThread = new Thread(chgPasswdRunnable);
                    chgPasswdThread.start();
                } else
                    QCentral.startRefresh(0);
            } else if (source == m_jmiEdit) {
                if (nodeInfo.getHomePool().length() > 0) {
                    NasUserTableModel model = (NasUserTableModel) tableView.getModel();
                    String strUser = "";
                    int row = tableView.convertRowIndexToModel(tableView.getSelectedRow());

                    Element elUser = (Element) model.getRowUserObject(row);
                    EditUserDialog dlg = new EditUserDialog(null, true, nodeInfo, elUser);
                    int ret = dlg.showDialog();

                    if (ret == 0) {
                        Runnable modifyRunnable = new Runnable() {
                            public void run() {
                                // The account object is shared, so its read timeout is saved,
                                // raised to 300000 for this request, and restored in the finally
                                // block. Any other request sent through it in the meantime also
                                // gets the raised value.
                                int curReadTimeout = QCentral.m_nasServer.account.getReadTimeout();
                                try {
                                    QCentral.m_nasServer.account.setReadTimeout(300000);
                                    QCentral.setGlassPaneEnabled(true);
                                    Document docRet = QCentral.m_nasServer.account.setUserProp(
                                            nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                                            nodeInfo.getLoginPassword(), dlg.strName,
                                            dlg.groupIdArr, dlg.quotaMB, dlg.strEmail, dlg.strDesc);
                                    processResult(docRet);
                                } catch (QResponseException ex) {
                                    JOptionPane.showMessageDialog(null, "Edit user failed.",
                                            MyResources.getNasString("evt_err"),
                                            JOptionPane.ERROR_MESSAGE);
                                    return;
                                } finally {
                                    QCentral.setGlassPaneEnabled(false);
                                    QCentral.startRefresh(0);
                                    QCentral.m_nasServer.account.setReadTimeout(curReadTimeout);
                                }
                            }
                        };

                        Thread modifyThread = new Thread(modifyRunnable);
                        modifyThread.start();
                    } else
                        QCentral.startRefresh(0);
                } else {
                    JOptionPane.showMessageDialog(this, MyResources
                            .getNasString("warn_set_home"), "Error", JOptionPane.ERROR_MESSAGE);
                    QCentral.startRefresh(0);
                }
            } else if (source == m_jmiDelete) {
                NasUserTableModel model = (NasUserTableModel) tableView.getModel();
                int[] selection = tableView.getSelectedRows();
                String[] userArr = new String[selection.length];
                String strUsers = "";
                boolean cannotDelete = false;

                // The confirmation text lists the first seven names separated by ", ", then adds
                // ", ..." once. For example, nine selected users show seven names followed by ",
                // ...". userArr still collects all nine names.
                for (int i = 0; i < selection.length; i++) {
                    selection[i] = tableView.convertRowIndexToModel(selection[i]);
                    if (i == 0)
                        strUsers += (model.getValueAt(selection[i], NasUserTableModel.COL_USERNAME));
                    else if (i < 7)
                        strUsers += (", " + model
                                .getValueAt(selection[i], NasUserTableModel.COL_USERNAME));
                    else if (i == 7)
                        strUsers += ", ...";

                    Element elUser = (Element) model.getRowUserObject(selection[i]);
                    userArr[i] = elUser.getAttribute("Name");

                    // A single "admin" or "user" entry in the selection blocks the whole delete,
                    // including every other selected user.
                    if (userArr[i].equals("admin") || userArr[i].equals("user"))
                        cannotDelete = true;
                }
                if (cannotDelete) {
                    JOptionPane.showMessageDialog(this, MyResources.getNasString("rm_adm_user_ng"),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    QCentral.startRefresh(0);
                } else {
                    // When nodeInfo.getConnectionByUser returns any names for the chosen users,
                    // the confirmation message lists them after the user list.
                    String[] loginUsers = nodeInfo.getConnectionByUser(userArr);
                    String msg = null;
                    if (loginUsers.length > 0) {
                        msg = MyResources.getNasString("rm_online_user_1") + strUsers;
                        msg += MyResources.getNasString("rm_online_user_2");
                        msg += MyResources.getNasString("rm_online_user_3");
                        for (int i = 0; i < loginUsers.length; i++) {
                            if (i == 0)
                                msg += loginUsers[i];
                            else
                                msg += ", " + loginUsers[i];
                        }
                        msg += ".";
                    } else {
                        msg = MyResources.getNasString("info_rm_user") + strUsers;
                        msg += MyResources.getNasString("rm_online_user_2");
                    }

                    // showConfirmDialog returns a boxed int, and "0" matches
                    // JOptionPane.YES_OPTION. Choosing No or closing the dialog restarts the
                    // refresh without deleting anything.
                    Object selectedValue = JOptionPane.showConfirmDialog(null, msg,
                            (MyResources.getNasString("title_rm_user") + strUsers),
                            JOptionPane.YES_NO_OPTION);
                    if (selectedValue.toString().equals("0")) {
                        Runnable deleteRunnable = new Runnable() {
                            public void run() {
                                int curReadTimeout = QCentral.m_nasServer.account.getReadTimeout();
                                try {
                                    // As in the edit action, the shared read timeout is raised
                                    // only for this deletion and restored afterwards.
                                    QCentral.m_nasServer.account.setReadTimeout(300000);
                                    QCentral.setGlassPaneEnabled(true);

                                    Document docRet = QCentral.m_nasServer.account.deleteUser(
                                            nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                                            nodeInfo.getLoginPassword(), userArr);
                                    processResult(docRet);
                                } catch (QResponseException ex) {
                                    JOptionPane.showMessageDialog(null, MyResources
                                            .getNasString("rm_user_ng"), MyResources
                                            .getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                                    return;
                                } finally {
                                    QCentral.setGlassPaneEnabled(false);
                                    QCentral.startRefresh(0);
                                    QCentral.m_nasServer.account.setReadTimeout(curReadTimeout);
                                }
                            }
                        };

                        Thread deleteThread = new Thread(deleteRunnable);
                        deleteThread.start();
                    } else {
                        QCentral.startRefresh(0);
                    }
                }
            } else {
                // An action from any other source only restarts the refresh that was stopped on
                // entry.
                QCentral.startRefresh(0);
            }
        }
    }

}
