/*
 * Shows a node's antivirus scan configuration read-only and lets the user change it through a
 * dialog. updateTab reads the node's "AVScan" service element and copies its server, port,
 * connection limit, size limit and exclusion lists into text fields, two single-column tables and
 * a status icon. The Change button opens AntiVirusSettingsDialog and, on confirmation, sends the
 * new values to the NAS service on a background thread. processResult then merges the reply into
 * the shared TargetInfo and passes it to QCentral.update. The widgets are built in the constructor
 * and must exist before updateTab runs, because updateTab writes into them without null checks.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import lib.ComponentTitledBorder;
import lib.MyTableModel;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class AntiVirusSettingsTab extends ConfigTabPanel implements ActionListener {
    QTarget server;
    TargetInfo nodeInfo;
    /**
     * Set from the AVScan element's "Enabled" attribute, where "Yes" means true, and used to
     * choose between the green and red icons. It starts false, so the icon is red until updateTab
     * finds an enabled AVScan element.
     */
    private boolean icapUP = false;
    private ImageIcon iconUp = new ImageIcon(this.getClass().getResource("/res/images/status-green.png"));
    private ImageIcon iconDown = new ImageIcon(this.getClass().getResource("/res/images/status-red.png"));
    private ImageIcon iconAbnormal = new ImageIcon(this.getClass().getResource("/res/images/status-yellow.png"));
    private JLabel jlblStatusIcon;
    private JButton btnChange;
    private MyTextField jtfIP;
    private MyTextField jtfPort;
    private MyTextField jtfConnections;
    private MyTextField jtfMaxScanMB;
    private JLabel exFileStat;
    private JLabel exShareStat;
    private JTable fileTable;
    private JTable shareTable;
    private Element element;

    /**
     * Lays out two rows: the status panel and the Change button side by side, then the content
     * panel spanning both columns. The content panel's weighty of 0.95 against 0.05 gives it
     * nearly all extra height. val is passed unchanged to ConfigTabPanel.
     */
    public AntiVirusSettingsTab(int val, QTarget target, TargetInfo info) {
        super(val);
        this.server = target;
        this.nodeInfo = info;

        this.setLayout(new GridBagLayout());

        this.add(this.createIcapStatusPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.05, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 20, 120), 0, 0));
        this.add(btnChange = new JButton("Change..."), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.05, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 20, 20), 0, 0));
        this.add(this.createContainPanel(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.95, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));

        btnChange.setFocusPainted(false);
        // Button clicks are handled by this tab's own actionPerformed.
        btnChange.addActionListener(this);
    }

    @Override
    public void updateTab(TargetInfo info) {
        // Stored even when null, so a later actionPerformed sends the address and credentials from
        // the latest info.
        this.nodeInfo = info;

        // A null info leaves every field, table and the icon unchanged.
        if (nodeInfo != null) {
            Collection serviceColl = nodeInfo.getServicesCollection();
            Iterator itrService = serviceColl.iterator();
            // Only elements tagged "AVScan" are applied; if several match, the last one's values
            // remain. icapUP is not reset when none matches.
            while (itrService.hasNext()) {
                Element el = (Element) itrService.next();
                if (el.getTagName().equals("AVScan")) {
                    icapUP = el.getAttribute("Enabled").equals("Yes") ? true : false;
                    jtfIP.setText(" " + el.getAttribute("Server"));
                    jtfPort.setText(" " + el.getAttribute("Port"));
                    jtfConnections.setText(" " + el.getAttribute("MaxConn"));
                    jtfMaxScanMB.setText(" " + el.getAttribute("MaxSize"));

                    // Both tables are cleared before refilling so that repeated updates do not
                    // accumulate rows.
                    fileTableModel model = (fileTableModel) fileTable.getModel();
                    model.deleteAllRows();

                    // ExcludePatterns is a semicolon-separated list. An empty attribute, which is
                    // also what DOM getAttribute returns when it is absent, leaves the file table
                    // empty.
                    if (el.getAttribute("ExcludePatterns").length() > 0) {
                        String[] exType = el.getAttribute("ExcludePatterns").split(";");
                        for (int i = 0; i < exType.length; i++) {
                            Vector newRow = new Vector();
                            // Each row keeps the text starting two characters after the first '*':
                            // "*.exe" gives index 0 and shows "exe". A pattern with no '*' gives
                            // index -1, so only its first character is dropped.
                            int index = exType[i].indexOf("*");
                            newRow.addElement(exType[i].substring(index + 2));
                            model.addRow(newRow);
                        }
                        model.fireTableChanged(null);
                        fileTable.updateUI();
                    }

                    shareTableModel shareModel = (shareTableModel) shareTable.getModel();
                    shareModel.deleteAllRows();

                    // getElementsByTagName matches ExcludeShare elements at any depth below
                    // AVScan, in document order.
                    NodeList nl = el.getElementsByTagName("ExcludeShare");
                    if (nl != null && nl.getLength() > 0 ) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            Vector newRow = new Vector();
                            Element elExShare = (Element) nl.item(i);
                            // The row is the ZFS attribute, with "/" and Folder appended only when
                            // Folder is non-empty: ZFS "pool1" with Folder "docs" shows
                            // "pool1/docs", and without Folder it shows "pool1".
                            String strShare = elExShare.getAttribute("ZFS");
                            if (elExShare.getAttribute("Folder").length() > 0) {
                                strShare += "/" + elExShare.getAttribute("Folder");
                            }
                            newRow.addElement(strShare);
                            shareModel.addRow(newRow);
                        }
                        shareModel.fireTableChanged(null);
                        shareTable.updateUI();
                    }
                }
            }
            // Runs after the loop, so the icon reflects the last matching AVScan element, or the
            // earlier icapUP value when none matched.
            if (icapUP) {
                jlblStatusIcon.setIcon(iconUp);
            } else {
                jlblStatusIcon.setIcon(iconDown);
            }
        }
    }

    /**
     * Builds the "Status:" label and the icon label. icapUP is still false at construction, so
     * this starts with the red icon.
     */
    private JPanel createIcapStatusPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel("Status: "), new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel.add(jlblStatusIcon = new JLabel(), new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

        if (icapUP) {
            jlblStatusIcon.setIcon(iconUp);
        } else {
            jlblStatusIcon.setIcon(iconDown);
        }
        return panel;
    }

    /**
     * Builds a bordered server section (address, port, max connections) above a bordered
     * scan-filter section holding the two exclusion tables and the max scan size field. A
     * gridwidth of 0 equals GridBagConstraints.REMAINDER, so each field spans the rest of its row.
     */
    private JPanel createContainPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel icapSettingPanel = new JPanel(new GridBagLayout());

        icapSettingPanel.add(new JLabel(QCentral.res.getNasLabelString("antivirus_srv")), new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        icapSettingPanel.add(jtfIP = new MyTextField(15), new GridBagConstraints(1, 0, 0, 1, 0.9, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 20), 0, 0));

        icapSettingPanel.add(new JLabel(QCentral.res.getNasLabelString("port_num")), new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 5), 0, 0));
        icapSettingPanel.add(jtfPort = new MyTextField(5), new GridBagConstraints(1, 1, 0, 1, 0.9, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 20), 0, 0));

        icapSettingPanel.add(new JLabel(QCentral.res.getNasLabelString("max_connection")), new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 10, 5), 0, 0));
        icapSettingPanel.add(jtfConnections = new MyTextField(5), new GridBagConstraints(1, 2, 0, 1, 0.9, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 20), 0, 0));

        JLabel jlblIcapServerTitle;
        // The title is a JLabel drawn by ComponentTitledBorder; setting it opaque makes the label
        // paint its own background.
        ComponentTitledBorder serverComponentBorder = new ComponentTitledBorder(jlblIcapServerTitle = new JLabel(" " + QCentral.res.getNasString("title_icap_server") + " "), panel, BorderFactory.createEtchedBorder());
        icapSettingPanel.setBorder(serverComponentBorder);
        jlblIcapServerTitle.setOpaque(true);

        // set editability.
        Component[] comp = icapSettingPanel.getComponents();
        // Every MyTextField in the server section is made read-only, because values change only
        // through the dialog.
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof MyTextField) {
                MyTextField jtf = (MyTextField) comp[i];
                jtf.setEditable(false);
            }
        }

        fileTableModel fileModel = new fileTableModel();
        fileTable = new JTable(fileModel);
        fileTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
        fileTable.setFillsViewportHeight(true);
        fileTable.setShowGrid(false);
        fileTable.setShowVerticalLines(false);
        fileTable.setRowMargin(0);

        TableColumn fileColumn = null;
        // Widths come from the model's columnWidth array, whose length must not exceed the table's
        // column count or getColumn throws. Both counts are one here.
        for (int i=0; i<fileModel.columnWidth.length; i++) {
            fileColumn = fileTable.getColumnModel().getColumn(i);
            fileColumn.setPreferredWidth(fileModel.columnWidth[i]);
        }
        JScrollPane fileScrollPane = new JScrollPane(fileTable);

        shareTableModel shareModel = new shareTableModel();
        shareTable = new JTable(shareModel);
        shareTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
        shareTable.setFillsViewportHeight(true);
        shareTable.setShowGrid(false);
        shareTable.setShowVerticalLines(false);
        shareTable.setRowMargin(0);

        TableColumn shareColumn = null;
        for (int i=0; i<shareModel.columnWidth.length; i++) {
            shareColumn = shareTable.getColumnModel().getColumn(i);
            shareColumn.setPreferredWidth(shareModel.columnWidth[i]);
        }
        JScrollPane shareScrollPane = new JScrollPane(shareTable);

        JPanel mbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mbPanel.add(new JLabel(QCentral.res.getNasLabelString("max_scan_size")));
        mbPanel.add(jtfMaxScanMB = new MyTextField(5));
        mbPanel.add(new JLabel(QCentral.res.getNasString("MB")));
        // This field sits in mbPanel rather than icapSettingPanel, so the read-only loop above
        // never reached it.
        jtfMaxScanMB.setEditable(false);
        jtfMaxScanMB.setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel scanFilterPanel = new JPanel(new GridBagLayout());
        new JScrollPane(scanFilterPanel);

        scanFilterPanel.add(new JLabel(QCentral.res.getNasLabelString("exclude_file")), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));
        scanFilterPanel.add(new JLabel(QCentral.res.getNasLabelString("exclude_share")), new GridBagConstraints(1, 0, 0, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));
        scanFilterPanel.add(fileScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 20), 0, 0));
        scanFilterPanel.add(shareScrollPane, new GridBagConstraints(1, 1, 0, 1, 0.5, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 5, 20), 0, 0));
        scanFilterPanel.add(mbPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

        JLabel jlblFilterTitle;
        ComponentTitledBorder filterComponentBorder = new ComponentTitledBorder(jlblFilterTitle = new JLabel(" " + QCentral.res.getNasString("title_scan_filter") + " "), scanFilterPanel, BorderFactory.createEtchedBorder());
        scanFilterPanel.setBorder(filterComponentBorder);
        jlblFilterTitle.setOpaque(true);

        // The server section gets weighty 0.05 and the filter section 0.95, so the tables take
        // most of any added height.
        panel.add(icapSettingPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.05, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        panel.add(scanFilterPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.95, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Returns 0 on success, after merging the reply into nodeInfo and publishing it through
     * QCentral.update. Returns -1 when XmlUtils reports a nonzero error code, after showing that
     * error's message in a dialog, and -2 when no document came back. actionPerformed uses the 0
     * result to choose its refresh argument.
     */
    public int processResult(Document docRet) {
        if (docRet != null) {
            int errCode = XmlUtils.getErrCode(docRet);
            if (errCode == 0) {
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
                return 0;
            } else {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            }
            return -1;
        } else {
            return -2;
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The dialog gets the current node info. Its public fields (enabled, server, port,
        // maxConns, maxSizeMB, excludeExts, excludeShareArr) are read only after it returns.
        final AntiVirusSettingsDialog dlg = new AntiVirusSettingsDialog(null, true, nodeInfo, element);
        int iret = dlg.showDialog();
        // Only a return value of 0 submits anything; any other value just calls startRefresh(0).
        if (iret == 0) {
            // The remote call runs on its own thread so the Swing event thread is not held while
            // it waits for the NAS.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Starts at -1 so that a caught QResponseException also leads to
                    // startRefresh(0).
                    int ret = -1;
                    try {
                        Document docRet = QCentral.m_nasServer.service.setAvScanConf(nodeInfo.getIP(),
                                nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                dlg.enabled,
                                dlg.server,
                                dlg.port,
                                dlg.maxConns,
                                dlg.maxSizeMB,
                                dlg.excludeExts,
                                dlg.excludeShareArr);
                        ret = processResult(docRet);
                    }
                    catch (QResponseException e) {
                        JOptionPane.showMessageDialog(null, QCentral.res.getNasString("set_antiviurs_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                    } finally {
                        // Runs on every path: it passes 10 after a successful update, and 0 after
                        // an error reply, a null reply or an exception.
                        QCentral.startRefresh(ret == 0 ? 10L : 0L);
                    }
                }
            });
            thread.start();
        } else {
            QCentral.startRefresh(0L);
        }
    }

    /**
     * Single-column model for excluded file extensions; createContainPanel reads columnWidth to
     * size the column.
     */
    class fileTableModel extends MyTableModel {
        private final int[] columnWidth = {180};
        private final String[] columnNames = {QCentral.res.getNasString("file_extension")};
        private final String[] columnTags = {"ExcludePatterns"};

        public fileTableModel() {
            super();
            this.setColumn(columnNames);
        }

        /**
         * Ignores the node and only clears the rows, since updateTab fills this table directly.
         */
        public void updateUserTable(TargetInfo node) {
            this.deleteAllRows();
        }
    }

    /**
     * Same shape as fileTableModel, holding excluded share paths.
     */
    class shareTableModel extends MyTableModel {
        private final int[] columnWidth = {180};
        private final String[] columnNames = {QCentral.res.getNasString("excluded_shares")};
        private final String[] columnTags = {"excluded_shares"};

        public shareTableModel() {
            super();
            this.setColumn(columnNames);
        }

        public void updateUserTable(TargetInfo node) {
            this.deleteAllRows();
        }
    }
}
