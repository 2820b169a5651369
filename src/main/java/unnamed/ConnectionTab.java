/*
 * Lists a target's live connections in two tables: file-service sessions (CIFS, NFS and FTP) above
 * iSCSI connections. The constructor configures both tables, their column widths and a shared
 * header renderer. updateTab rebuilds each table model from the TargetInfo and then restores the
 * previously selected row positions. Each model turns DOM Elements from TargetInfo into row
 * vectors, and two renderers pad and align the cell text. Selection and action events reach this
 * panel but do nothing.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ConnectionTab extends ConfigTabPanel implements ActionListener,ListSelectionListener
{
    QTarget server;
    TargetInfo nodeInfo;

    public JTable 		    tableView;
    public JTable 		    iscsiTableView;
    public JScrollPane 		scrollpane;
    public JScrollPane 		iscsiScrollPane;

    
    public ConnectionTab(int wcpIndex, QTarget server, TargetInfo nodeInfo)
    {
        super(wcpIndex);
        this.server = server;
        this.nodeInfo = nodeInfo;

        setLayout(new GridBagLayout());
        
        ConnectionTableModel model = new ConnectionTableModel();
        tableView 	= new JTable(model);
        // Read after the model is attached, so it equals the four column names set by
        // ConnectionTableModel; it bounds the width and header loops below, which index the
        // model's arrays.
        int columnCnt = tableView.getColumnModel().getColumnCount();
        tableView.getSelectionModel().addListSelectionListener(this);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // With AUTO_RESIZE_ALL_COLUMNS the widths 100, 150, 200 and 200 are starting sizes that
        // get scaled to fill the viewport width.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableView.setCellSelectionEnabled(false);
        tableView.setRowHeight(18);

		// Grid lines are drawn in gray except on Windows, where the table's default grid setting
		// is kept.
		if (!QCentral.isWINDOWS  ) {
        	tableView.setShowGrid(true);
        	tableView.setGridColor(Color.GRAY);
        	tableView.setShowVerticalLines(true);
		}

        TableColumn column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(model.columnWidth[i]);
        }
        
        // One header renderer serves both tables; each column's header value is a String array
        // taken from the model's tableHeaders.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingUtilities.CENTER,3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font("Dialog",Font.BOLD, 12));

        for (int i = 0; i < columnCnt; i++) {
            column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }

        iscsiConnectionTableModel iscsiModel = new iscsiConnectionTableModel();
        iscsiTableView 	= new JTable(iscsiModel);
        columnCnt = iscsiTableView.getColumnModel().getColumnCount();
        iscsiTableView.getSelectionModel().addListSelectionListener(this);
        iscsiTableView.getTableHeader().setReorderingAllowed(false);
        iscsiTableView.setDefaultRenderer(Object.class, new iscsiTableRenderer());
        // Auto-resize is off here, so the columns keep their preferred widths, 1000 pixels in
        // total (40+230+100+270+70+80+90+120), and the scroll pane scrolls sideways when narrower.
        iscsiTableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        iscsiTableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iscsiTableView.setCellSelectionEnabled(false);
        iscsiTableView.setRowHeight(18);

		if (!QCentral.isWINDOWS  ) {
            iscsiTableView.setShowGrid(true);
            iscsiTableView.setGridColor(Color.GRAY);
            iscsiTableView.setShowVerticalLines(true);
		}
        
        column = null;
        for (int i = 0; i < columnCnt; i++) {
            column = iscsiTableView.getColumnModel().getColumn(i);
            column.setPreferredWidth(iscsiModel.columnWidth[i]);
        }
        
        for (int i = 0; i < columnCnt; i++) {
            column = iscsiTableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(iscsiModel.tableHeaders[i]);
        }

        scrollpane = new JScrollPane(tableView);
        iscsiScrollPane = new JScrollPane(iscsiTableView);

        JLabel jlblConnTitle;
        add(jlblConnTitle = new JLabel("File service: ") 	,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(10,15,5,0),0,0));
        // Both scroll panes have weighty 1, so extra height is split evenly between the two
        // tables; gridwidth 4 lets each span past the label's single cell.
        add(scrollpane  	,new GridBagConstraints(0,1,4,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,10,10,10),0,0));

        JLabel jlblIscsiTitle;
        add(jlblIscsiTitle = new JLabel("iSCSI services: ") 	    ,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,15,5,0),0,0));
        add(iscsiScrollPane  	,new GridBagConstraints(0,3,4,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,10,10,10),0,0));
    }

    class ConnectionTableModel extends MyTableModel
    {
        public static final int COL_PROTOCOL = 0;
        public static final int COL_USER = 1;

        /**
         * Arrays line up by column: columnWidth, tableHeaders and columnNames have four entries,
         * while columnTags has three because the Protocol column is filled with a fixed string
         * rather than an attribute.
         */
        private final int[]     columnWidth = { 100, 150, 200, 200 };
        private final Object[][] tableHeaders = { new String[]{"Protocol" },new String[]{"User"},new String[]{"Client"},new String[]{"Server"} };
        private final String[]  columnNames = { "Protocol", "User", "Client", "Server" };
        private final String[]  columnTags  = { "User", "Client", "Server" };
        private final boolean[]  valueNeedXlts = { false, false, false, false };
        public ConnectionTableModel()
        {
            setColumn(columnNames);        
        }

        /**
         * Clears the rows, then appends one row per connection Element in the order CIFS, NFS,
         * FTP. Each row is the protocol name followed by the User, Client and Server attributes,
         * and a missing attribute gives an empty cell. The table is notified once, at the end.
         */
        public void updateDataTable(TargetInfo nodeInfo)
        {
            deleteAllRows();
            Collection  c = nodeInfo.getCifsConnectCollection();
            Iterator    itr = c.iterator();
            
            while (itr.hasNext()) {
                Element el = (Element)itr.next();

                Vector  newRow = new Vector();
                
                newRow.addElement("CIFS");
                for (int i=0; i<columnTags.length; i++) {

                    String text = el.getAttribute(columnTags[i]);

                    newRow.addElement(text);
                }
    
                addRowEx(newRow,el);

            }
            
            c = nodeInfo.getNfsConnectCollection();
            itr = c.iterator();
            
            while (itr.hasNext()) {
                Element el = (Element)itr.next();

                Vector  newRow = new Vector();
                
                newRow.addElement("NFS");
                for (int i=0; i<columnTags.length; i++) {

                    String text = el.getAttribute(columnTags[i]);

                    newRow.addElement(text);
                }
    
                addRowEx(newRow,el);

            }

            c = nodeInfo.getFtpConnectCollection();
            itr = c.iterator();
            
            while (itr.hasNext()) {
                Element el = (Element)itr.next();

                Vector  newRow = new Vector();
                
                newRow.addElement("FTP");
                for (int i=0; i<columnTags.length; i++) {

                    String text = el.getAttribute(columnTags[i]);

                    newRow.addElement(text);
                }
    
                addRowEx(newRow,el);

            }

            fireTableDataChanged();

        }

    }


    class iscsiConnectionTableModel extends MyTableModel
    {
        /**
         * Column positions iscsiTableRenderer uses to right-align numeric columns; COL_IP marks
         * the column filled from each connection rather than from a session attribute.
         */
        public static final int COL_ID = 0;
        public static final int COL_IP = 2;
        public static final int COL_MAXOUTR2T = 6;
        public static final int COL_MAX_DATA_BURST_LEN = 7;
        /**
         * The eight entries of each array line up by column; columnTags[2] is never read, since
         * that column takes the connection's InitiatorIP instead.
         */
        private final int[]     columnWidth = { 40, 230, 100, 270, 70, 80, 90, 120 };
        private final Object[][] tableHeaders = { new String[]{"No."},new String[]{QCentral.res.getString("initiator_name")}, new String[]{"Initiator IP"}, new String[]{QCentral.res.getString("target_name")},new String[]{QCentral.res.getString("initialR2T")},new String[]{QCentral.res.getString("immed_data")}, new String[]{QCentral.res.getString("maxoutR2T")},new String[]{QCentral.res.getString("max_data_burst_len")} };
        private final String[]  columnNames = { "ID", "Initiator name", "IP", "Target name", "InitialR2T", "Immed. data", "MaxOutR2T", "MaxDataBurstLen" };
        private final String[]  columnTags  = { "ID", "I_Name", "IP", "T_Name", "InitialR2T", "ImmeData", "MaxOutR2T", "MaxDataBurstLen" };
        private final boolean[]  valueNeedXlts = { false, false, false, false, true, true, false, false };
        public iscsiConnectionTableModel()
        {
            setColumn(columnNames);        
        }

        /**
         * Builds one row per connection, not per session. For each session Element it gathers the
         * InitiatorIP of every Connection element beneath it, then emits a row for each, copying
         * the session's attributes into the other columns. A session with connections from two IPs
         * therefore yields two rows that differ only in number and IP, and a session with no
         * Connection element yields none.
         */
        public void updateDataTable(TargetInfo nodeInfo)
        {
            deleteAllRows();
            Collection  c = nodeInfo.getiScsiSesnCollection(0);
            Iterator    itr = c.iterator();
            
            while (itr.hasNext()) {
                Element el = (Element)itr.next();

                ArrayList connList = new ArrayList();
                connList.clear();
                // getElementsByTagName matches Connection elements at any depth under the session,
                // in document order.
                NodeList nlConn = el.getElementsByTagName("Connection");
                if (nlConn != null && nlConn.getLength() > 0) {
                    for (int i=0; i<nlConn.getLength(); i++){
                        Element elConn = (Element)nlConn.item(i);
                        connList.add(elConn.getAttribute("InitiatorIP"));
                    }
                }

                    
                for (int connCnt = 0; connCnt < nlConn.getLength(); connCnt++) {
                    Vector  newRow = new Vector();
                    for (int col=0; col<columnTags.length; col++) {

                        String text;
                        if ( col == 0 ) {//set index
                            // The No. column is the model's current row count plus one, computed
                            // before this row is added.
                            text = String.valueOf( getRowCount() + 1 );
                        } else if ( col==2 ) {
                            text = (String)connList.get(connCnt);
                        } else {
                            text = el.getAttribute(columnTags[col]);
                        }
                        newRow.addElement(text);
                    }
                    addRowEx(newRow,el);
                }
            }
            fireTableDataChanged();
        }
    }

    /**
     * Renders every file-service cell as left-aligned text with one leading space; one label
     * instance paints all cells, so font, colour and icon are reset on each call.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer
    {
        public tableRenderer()
        {
            // JLabel is not opaque by default, so without this the selection background set below
            // would not be painted.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            ConnectionTableModel model = (ConnectionTableModel)table.getModel();
            
            setFont(null);
            setForeground(null);
            setIcon(null);
            setText(" " + (String)value);

            setHorizontalAlignment(SwingUtilities.LEFT);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }
            return this;
        }
    }

    /**
     * Pads and aligns iSCSI cells: the No., MaxOutR2T and MaxDataBurstLen columns are
     * right-aligned with a trailing space, and all others are left-aligned with a leading space.
     */
    public class iscsiTableRenderer extends JLabel implements TableCellRenderer
    {
        public iscsiTableRenderer()
        {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            iscsiConnectionTableModel model = (iscsiConnectionTableModel)table.getModel();
            
            setFont(null);
            setForeground(null);
            setIcon(null);
            
            if ( col == 0 || col == model.COL_MAXOUTR2T || col == model.COL_MAX_DATA_BURST_LEN) {
                setText((String)value + " ");
                setHorizontalAlignment(SwingUtilities.RIGHT);
            } else {
                setText(" " + (String)value);
                setHorizontalAlignment(SwingUtilities.LEFT);
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }
            return this;
        }
    }

    
    /**
     * Rebuilds both tables from ti and puts the selection back by row index, since refilling the
     * models drops it. Indices at or beyond the new row count are skipped, and a restored index
     * may now point at a different connection if rows shifted; for example, a selected row 4 is
     * dropped when only 3 rows remain. A null ti is stored but leaves both tables as they were.
     */
    public void updateTab(TargetInfo ti)
    {
        nodeInfo = ti;
        
        if (nodeInfo != null) {
            // Read before the models are refilled; with single selection each array holds at most
            // one index.
            int[]   selection = tableView.getSelectedRows();
            int[]   iscsiSelection = iscsiTableView.getSelectedRows();
            ConnectionTableModel    model = (ConnectionTableModel)tableView.getModel();
            iscsiConnectionTableModel    iscsiModel = (iscsiConnectionTableModel)iscsiTableView.getModel();
            
            model.updateDataTable(ti);
            iscsiModel.updateDataTable(ti);

            for (int i=0; i<selection.length; i++) {
                if (selection[i] < tableView.getRowCount()) {
                    tableView.addRowSelectionInterval(selection[i], selection[i]);
                }
            }
            for (int i=0; i<iscsiSelection.length; i++) {
                if (iscsiSelection[i] < iscsiTableView.getRowCount()) {
                    iscsiTableView.addRowSelectionInterval(iscsiSelection[i], iscsiSelection[i]);
                }
            }
        }
    }
    
    
    /**
     * Registered on both tables' selection models; selection changes have no effect here.
     */
    public void valueChanged(ListSelectionEvent e)
    {
    }

    /**
     * Empty; no action is taken for any event.
     */
    public void actionPerformed(ActionEvent e) 
    {}
}
