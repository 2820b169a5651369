/*
 * A configuration tab that lists a target's shares in an 11-column table: a path, five per-service
 * share names and five Yes/No columns, one per service. updateTab rebuilds the rows from a
 * TargetInfo. It first reads which services are running, then emits one row per share element,
 * storing the element itself as the row's user object. A reused label renderer draws the Yes/No
 * columns as green or red icons. A right-click popup offers share removal, which confirms, calls
 * removeShare on a worker thread, feeds the reply through processResult and restarts the paused
 * refresh on every path.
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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyResources;
import lib.MyTableModel;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SharesTab extends ConfigTabPanel implements ActionListener, ListSelectionListener {
    private QTarget server;
    private TargetInfo nodeInfo;
    
    private JTable tableView;
    private JScrollPane scrollpane;        
    
    public SharesTab(int tabpage, QTarget server, TargetInfo nodeInfo) {
        super(tabpage);        
        
        this.server = server;        
        this.nodeInfo = nodeInfo;

        setLayout(new BorderLayout());

        SharesTableModel model = new SharesTableModel();

        // Create table here
        tableView = new JTable(model);
        // The count comes from the model's columnNames (11), and both loops below index
        // columnWidth and tableHeaders by it, so all three arrays must stay the same length and
        // order.
        int columnCnt = tableView.getColumnModel().getColumnCount ();
        tableView.getSelectionModel().addListSelectionListener(this);        
        
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // With auto-resize off the preferred widths set below are kept, and the scroll pane
        // scrolls sideways when they exceed the tab width.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableView.setRowHeight(18);

        if(!QCentral.isWINDOWS) {
            tableView.setShowGrid(true);                
            tableView.setGridColor(Color.GRAY);                
            tableView.setShowVerticalLines(true);
        }
        
        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++)
        {
          column = tableView.getColumnModel().getColumn (i);
          column.setPreferredWidth (model.columnWidth[i]);
        }

        // A single header renderer instance is shared by every column; each column gets its own
        // one-element header value from tableHeaders.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer (JLabel.CENTER,3);
        headerRenderer.setBackground (Color.DARK_GRAY);
        headerRenderer.setForeground (Color.WHITE);
        headerRenderer.setFont (new Font("Dialog", Font.BOLD, 12));
        for (int i = 0; i < columnCnt; i++)
        {
          column = tableView.getColumnModel().getColumn (i);
          column.setHeaderRenderer (headerRenderer);
          column.setHeaderValue (model.tableHeaders[i]);
        }
        // Create table here end    
        MouseListener popupListener = new PopupListener();
        // The listener is also added to the scroll pane so that a right-click below the last row
        // still opens a (then empty) popup.
        tableView.addMouseListener(popupListener);
        scrollpane = new JScrollPane(tableView);
        scrollpane.addMouseListener(popupListener);
        
        add(scrollpane);
    }
    
    /**
     * Rebuilding the rows resets the table's selection, so the selected view indices are saved
     * first and reapplied afterwards. Restoring is by index, not by share: with row 5 selected and
     * only 4 rows left, nothing is reselected, and if the order changed a different share is
     * selected.
     */
    public void updateTab(TargetInfo nodeInfo) {        
        this.nodeInfo = nodeInfo; 
        // Backup list selection before updating user data
        int[] selection = tableView.getSelectedRows();        
        
        // Clear up model data and update total data
        SharesTableModel model = (SharesTableModel)tableView.getModel();
        model.updateDataTable(nodeInfo);
        
        // Restore selection after updating user data
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] < tableView.getRowCount())
                tableView.addRowSelectionInterval(selection[i], selection[i]);
        }        
    }   
    
    public void valueChanged(ListSelectionEvent e) {        
    }
    
    public void actionPerformed(ActionEvent e) {                
    }


    class SharesTableModel extends MyTableModel {
        /**
         * Constants cover only columns 0 to 5; the status columns 6 to 10 are matched by literal
         * cases in updateDataTable.
         */
        public static final int COL_PATH        = 0;
        public static final int COL_CIFS_NAME  = 1;
        public static final int COL_NFS_NAME    = 2;
        public static final int COL_AFP_NAME     = 3;
        public static final int COL_FTP_NAME     = 4;
        public static final int COL_WEBDAV_NAME = 5;

        // Declare here the Column's width
        private final int columnWidth [] = {250, 80, 80, 80, 80, 100, 40, 40, 40, 40, 70};

        /**
         * Each entry is a one-element array used as the localized header value of the matching
         * column.
         */
        private final Object tableHeaders[][] = {
            {QCentral.res.getNasString("Path")},
            {QCentral.res.getNasString("CIFS_name")},
            {QCentral.res.getNasString("NFS_name")},
            {QCentral.res.getNasString("AFP_name")},
            {QCentral.res.getNasString("FTP_name")},
            {QCentral.res.getNasString("WebDAV_name")},
            {QCentral.res.getNasString("CIFS")},
            {QCentral.res.getNasString("NFS")},
            {QCentral.res.getNasString("AFP")},
            {QCentral.res.getNasString("FTP")},
            {QCentral.res.getNasString("WebDAV")}};
        
        /**
         * Passed to the base model as column identifiers; the visible header text comes from
         * tableHeaders instead.
         */
        private final String [] columnNames = {
                "Path",
                "CIFSName",
                "NFSName",                
                "AFPName",
                "FTPName",
                "DAVName",
                "CIFS",
                "NFS",
                "AFP",
                "FTP",
                "WebDAV",
        };
        
        /**
         * Attribute read from the share element for each column. The status columns 6 to 10 reuse
         * the name attributes, so a non-empty name means the share is exported by that service.
         * Columns 0 and 5 read a value that the switch then replaces.
         */
        private final String [] columnTags = {
                "Folder",
                "CIFSName",
                "NFSName",                
                "AFPName",
                "FTPName",
                "DAVName",
                "CIFSName",
                "NFSName",
                "AFPName",
                "FTPName",
                "DAVName"                
        };        
        
        public SharesTableModel() {
            setColumn(columnNames);
        }
        
        /**
         * Runs in two passes: the services collection sets one running flag per known service, and
         * the shares collection produces the rows. A service with no element keeps its flag false.
         * If a tag appears twice, the last element decides. Only a Status of exactly "Running"
         * counts as on.
         */
        public void updateDataTable(TargetInfo nodeInfo) {
            deleteAllRows();
            String text;            
            Element el;            
            Collection c;
            Collection serviceColl;

            boolean cifsIsOn = false;
            boolean nfsIsOn  = false;
            boolean afpIsOn  = false;
            boolean ftpIsOn  = false;
            boolean WebDavIsOn = false;
            
            serviceColl = nodeInfo.getServicesCollection();
            Iterator itrService = serviceColl.iterator();
            while(itrService.hasNext())
            {
                el = (Element)itrService.next();
                if (el.getTagName().equals("CIFS"))
                {
                    cifsIsOn = el.getAttribute("Status").equals("Running");
                }
                else if (el.getTagName().equals("NFS"))
                {
                    nfsIsOn = el.getAttribute("Status").equals("Running");
                }
                else if (el.getTagName().equals("AFP"))
                {
                    afpIsOn = el.getAttribute("Status").equals("Running");
                }
                else if (el.getTagName().equals("FTP"))
                {
                    ftpIsOn = el.getAttribute("Status").equals("Running");
                }
                else if (el.getTagName().equals("WebDAV"))
                {
                    WebDavIsOn = el.getAttribute("Status").equals("Running");
                }
            }
            
            c = nodeInfo.getShareCollection();
            Iterator itr = c.iterator();
            // One row per share element. addRowEx keeps the element beside its cells, and the
            // popup menu later reads ZFS and Folder from it.
            while(itr.hasNext())
            {
                el = (Element)itr.next();
                
                Vector newRow = new Vector();
                NodeList nl = null;
                Element  elDAV=null;
                for (int i=0; i < columnTags.length; i++)
                {
                    // DOM getAttribute returns an empty string for a missing attribute, so text is
                    // never null here and the length checks below are safe.
                    text = el.getAttribute(columnTags[i]);
                    
                    switch (i)
                    {
                       // Builds "/" + ZFS + "/" + Folder, e.g. ZFS "pool1" and Folder "docs" give
                       // "/pool1/docs"; a missing Folder gives "/pool1/".
                       case COL_PATH:
                          text = "";
                          text +=  "/" + el.getAttribute("ZFS");
                          text +=  "/" + el.getAttribute("Folder");
                          break;
                       // Prefers the Name of the first DAV descendant element; if there is none,
                       // the DAVName attribute read above stays as the value.
                       case COL_WEBDAV_NAME:
                          nl = el.getElementsByTagName("DAV");
                          if ( nl != null && nl.getLength() > 0 )
                          {
                             elDAV = (Element)nl.item(0);
                             text = elDAV.getAttribute("Name");
                          }                                       
                          break;
                       // "Yes" only when the service is running and the share has a non-empty name
                       // for it, e.g. CIFS running with CIFSName "pub" gives "Yes", and CIFS
                       // stopped gives "No" whatever the name.
                       case 6: // CIFS
                            if (cifsIsOn)                        
                                text = text.length() > 0 ? "Yes" : "No";
                            else
                                text = "No";
                            break;
                       case 7: // NFS
                            if (nfsIsOn)                        
                                text = text.length() > 0 ? "Yes" : "No";
                            else
                                text = "No";
                            break;
                       case 8: // AFP
                            if (afpIsOn)                        
                                text = text.length() > 0 ? "Yes" : "No";
                            else
                                text = "No";
                            break;
                       case 9: // FTP
                            if (ftpIsOn)                        
                                text = text.length() > 0 ? "Yes" : "No";
                            else
                                text = "No";
                            break;                            
                       // Same rule as the other services, but the name tested is the DAV element's
                       // Name when one exists, matching column 5.
                       case 10: // WebDAV
                            if (WebDavIsOn)
                            {
                               nl = el.getElementsByTagName("DAV");
                               if ( nl != null && nl.getLength() > 0 )
                               {
                                  elDAV = (Element)nl.item(0);
                                  text = elDAV.getAttribute("Name");
                               }                            
                               text = text.length() > 0 ? "Yes" : "No";                                
                            }
                            else
                                text = "No";
                            break;
                    }
                    
                    // Every row gets exactly one string per columnTags entry, in column order.
                    newRow.addElement((Object)(text));
                }
                addRowEx(newRow,el);
            }
            
            // Fired once after all rows are added, so the view repaints the whole table.
            this.fireTableDataChanged();
        }
    }     
    
    /**
     * A single opaque label is reconfigured for each cell; the icon, font and foreground are reset
     * at the start of each call so one cell's settings do not carry into the next.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer { 
        public tableRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int col) 
        {
            table.getFont().deriveFont(Font.BOLD);
            
            // Status icons
            ImageIcon iconUp = new ImageIcon(this.getClass().getResource("/res/images/status-green.png"));
            ImageIcon iconDown = new ImageIcon(this.getClass().getResource("/res/images/status-red.png"));            
            new ImageIcon(this.getClass().getResource("/res/images/status-yellow.png"));
            
            setFont(null);
            setForeground(null);
            setIcon(null);

            // Columns 0 to 5 show their text with a leading space, left-aligned. Columns 6 to 10
            // show only an icon: green for exactly "Yes" and red for anything else.
            switch(col){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        setText(" " + value.toString());
                        setHorizontalAlignment(JLabel.LEFT);
                        setVerticalAlignment(JLabel.CENTER);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:    
                        if (value.toString().equals("Yes")) {
                            setText("");
                            setIcon(iconUp);
                        }
                        else {
                            setText("");
                            setIcon(iconDown);
                        }
                        setHorizontalAlignment(JLabel.CENTER);
                        setVerticalAlignment(JLabel.CENTER);
                        break;
                    default:
                        setText(" " + value.toString());
                        setHorizontalAlignment(JLabel.LEFT);
                        break;
                }

                // Background is set on every call because the label is opaque and reused, so a
                // selected cell's colour would otherwise leak into the next cell.
                if (isSelected)
                    setBackground(table.getSelectionBackground());
                else
                    setBackground(table.getBackground());

                return this;
            }
        
    }    
    
/**
 * Checks both press and release because which event is the popup trigger differs between
 * platforms.
 */
class PopupListener extends MouseAdapter {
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
                // rowAtPoint gives -1 outside any row, which leaves objs null and produces a popup
                // with no items.
                int row = tableView.rowAtPoint(p);
                SharesTableModel model = (SharesTableModel)tableView.getModel();
                Object objs[] = null;

                if (row >= 0) {
                    int[]    selection = tableView.getSelectedRows();

                    // getSelectedRows is in ascending order, which binarySearch needs. A click on
                    // an already-selected row keeps the selection and collects its elements; a
                    // click elsewhere first selects only the clicked row.
                    if (Arrays.binarySearch(selection, row) >= 0) {
                        objs = new Object[selection.length];
                        for (int i = 0; i < selection.length; i++) {
                            selection[i] = tableView.convertRowIndexToModel(selection[i]);
                            objs[i] = model.getRowUserObject(selection[i]);
                        }
                    }
                    else {
                        objs = new Object[1];
                        tableView.setRowSelectionInterval(row, row);
                        objs[0] = model.getRowUserObject(row);
                    }
                }

                // A new menu is built for each trigger, holding the share elements gathered above.
                UserPopupMenu popup = new UserPopupMenu(objs);
                popup.show(e.getComponent(), e.getX(), e.getY());
             }
        }
    }
    
    
    /**
     * Holds the share elements the popup acts on; the remove item is added only when at least one
     * element was gathered.
     */
    public class UserPopupMenu extends JPopupMenu
                               implements ActionListener {
        Object       m_selectedObjs[];
        JMenuItem    m_jmiAddShares;
        JMenuItem    m_jmiEditShares;
        JMenuItem    m_jmiRemoveShare;

        public UserPopupMenu(Object objs[]) {
            m_selectedObjs = objs;
            if (m_selectedObjs != null && m_selectedObjs.length > 0) {
                m_jmiRemoveShare = new JMenuItem(QCentral.res.getNasString("rm_share"));
                m_jmiRemoveShare.addActionListener(this);
                add(m_jmiRemoveShare);
            }
        }

        /**
         * Returns -2 for no reply and 0 on error code 0, after refreshing nodeInfo from the reply
         * and pushing it to QCentral. Any other code shows the server's message and returns -1.
         */
        public int processResult(Document docRet){            
            if (docRet == null) {
                return -2;
            }

            int errCode = XmlUtils.getErrCode(docRet);
            if (errCode == 0) {
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
                return 0;
            }
            else {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            }
            return -1;
        }
        
        public void actionPerformed(ActionEvent e) {
            Object   source   = e.getSource();
                        
            // Refresh is paused before any action, and every branch below restarts it: with 10
            // after a successful removal, otherwise with 0.
            QCentral.stopRefresh();
            
            if (source == m_jmiRemoveShare) {                
                // Only the first element is used, even if several were collected.
                final String ZfsName = ((Element)m_selectedObjs[0]).getAttribute("ZFS");
                final String folder = ((Element)m_selectedObjs[0]).getAttribute("Folder");                
                
                String message = QCentral.res.getNasString("info_rm_share") + ZfsName + "/" + folder + " ?";
                
                // The int result is boxed, so "0" is YES_OPTION; No or closing the dialog takes
                // the else branch and restarts the refresh.
                Object selectedValue = JOptionPane.showConfirmDialog(null, message, QCentral.res.getNasString("title_rm_share"), JOptionPane.YES_NO_OPTION);
                if (selectedValue.toString().equals("0")) {
                    // The removal call runs off the event thread, so the UI stays responsive while
                    // the server answers; ZfsName and folder are final so the Runnable can capture
                    // them.
                    Thread thread = new Thread(new Runnable(){ 
                        public void run() {
                            int ret = -1;
                            Document docRet;
                            
                            try {
                                docRet = QCentral.m_nasServer.lvm.removeShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), ZfsName, folder);                   
                                ret = processResult(docRet);
                            } catch (QResponseException f) {
                               JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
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
               QCentral.startRefresh(0);
            }

        }
    }
}
