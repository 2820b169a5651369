/*
 * Shows whether the WebDAV service on a node is running and lets the user start or stop it.
 * updateTab() finds the service element in the node's service list and sets the nfsUp flag and the
 * green or red status icon. The Change button reads that flag to decide whether to offer stop or
 * start. After confirmation, the request runs on a new thread, and processResult() folds a
 * successful reply back into nodeInfo and QCentral. A refresh is started on every path after the
 * confirmation dialog.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lib.MyResources;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class WebDAVServiceTab extends ConfigTabPanel implements ActionListener {
    // member variables.
    QTarget server;
    TargetInfo nodeInfo;
    /**
     * Starts false, so the tab shows the red icon and offers start until updateTab() finds a
     * Running WebDAV service.
     */
    private boolean nfsUp = false;
    private ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
    private ImageIcon iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
    private ImageIcon iconAbnormal = new ImageIcon(getClass().getResource("/res/images/status-yellow.png"));
    private JLabel jlblStatusIcon;
    private JButton btnChange;
    private Element element;

    // constructor.
    public WebDAVServiceTab(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);
        this.server = server;
        this.nodeInfo = nodeInfo;
        setLayout(new GridBagLayout());
        add(
            createNfsStatusPanel(),
            new GridBagConstraints(
                0, 0,
                1, 1,
                0, 0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(20, 20, 20, 95), 0, 0));
        add(btnChange = new JButton(QCentral.res.getNasString("Change")),
            new GridBagConstraints(
                1, 0,
                0, 1,
                1, 1,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(20, 0, 20, 20), 0, 0));
        btnChange.setFocusPainted(false);
        btnChange.addActionListener(this);

    } // constructor

    /**
     * A null nodeInfo is stored but leaves the flag, element and icon unchanged. A service list
     * with no WebDAV element has the same effect.
     */
    public void updateTab(TargetInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
        if (nodeInfo != null) {
            Collection c = nodeInfo.getServicesCollection();
            Iterator itr = c.iterator();
            while (itr.hasNext()) {
                Element el = (Element)itr.next();
                String text = el.getTagName();
                // Tag names are compared ignoring case, and the loop stops at the first match, so
                // any later WebDAV elements are ignored.
                if (text.equalsIgnoreCase("WebDAV")) {
                    element = el;
                    String status = el.getAttribute("Status");
                    // Any Status other than Running, compared ignoring case, counts as down.
                    if (status.equalsIgnoreCase("Running")) {
                        nfsUp = true;
                    } else {
                        nfsUp = false;
                    }
                    if (nfsUp) {
                        jlblStatusIcon.setIcon(iconUp);
                    } else {
                        jlblStatusIcon.setIcon(iconDown);
                    }
                    break;
                }
            }
        }
    }

    private JPanel createNfsStatusPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel jlblWebDAVStatus;
        panel.add(
            jlblWebDAVStatus=new JLabel(QCentral.res.getNasLabelString("Status")),
            new GridBagConstraints(
                0, 0,
                1, 1,
                0.5, 1,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
        panel.add(
            jlblStatusIcon=new JLabel(),
            new GridBagConstraints(
                1, 0,
                1, 1,
                0.5, 1,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
        // This runs during construction, before any updateTab() call, while nfsUp is still false,
        // so it picks the red icon.
        if (nfsUp) {
            jlblStatusIcon.setIcon(iconUp);
        } else {
            jlblStatusIcon.setIcon(iconDown);
        }
        return panel;
    }

    /**
     * Returns 0 when the reply's error code is 0, after merging the reply into nodeInfo and
     * pushing nodeInfo to QCentral. Returns -1 after showing the reply's error message, and -2 for
     * a null document.
     */
    public int processResult(Document docRet) {
        if (docRet != null) {
            if (XmlUtils.getErrCode(docRet) == 0) { // errcode == 0 => success!
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
                return 0;
            } else {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this,errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            return -2;
        }
        return -1;
    }

    // overriden to handle events related to button clicks on this panel.
    public void actionPerformed(ActionEvent e) {
        String msg;
        String title;
        if (nfsUp) {
            msg = QCentral.res.getNasString("stop_webdav");
            title = QCentral.res.getNasString("title_stop_webdav");
        } else {
            msg = QCentral.res.getNasString("start_webdav");
            title = QCentral.res.getNasString("title_start_webdav");
        }
        // The int result is boxed to an Integer, so comparing its text with 0 tests for
        // JOptionPane.YES_OPTION. No and closing the dialog both fall to the else branch.
        Object selectedValue = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
         if (selectedValue.toString().equals("0")) {
            // The flag is captured at click time, so the worker calls stop or start according to
            // the state the user confirmed, even if updateTab() changes nfsUp meanwhile.
            final boolean enabled = nfsUp;
            // The service call runs off the event thread, so the interface is not blocked while
            // the node answers.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    int ret = -1;
                    try {
                        Document docRet = null;
                        if (enabled)
                            docRet = QCentral.m_nasServer.service.stopWebDavService(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
                        else
                            docRet = QCentral.m_nasServer.service.startWebDavService(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
                        // A null reply skips processResult() and leaves ret at -1.
                        if (docRet != null) {
                            ret = processResult(docRet);
                        }
                    } catch (QResponseException ex) {
                        // A QResponseException shows a generic failure message matching the
                        // attempted action, either stop or start, and ret stays -1.
                        if (enabled) {
                            String nasString = QCentral.res.getNasString("stop_webdav_ng");
                            JOptionPane.showMessageDialog(null,nasString, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            String nasString = QCentral.res.getNasString("start_webdav_ng");
                            JOptionPane.showMessageDialog(null,nasString, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        // Runs after a success, an error reply or an exception. startRefresh
                        // receives 10L only when processResult() returned 0, and 0L otherwise.
                        QCentral.startRefresh((ret == 0)? 10L : 0L);
                    }
                }
            });
            thread.start();
        } else {
            // Declining or closing the confirmation still triggers a refresh, with 0L.
            QCentral.startRefresh(0L);
        }
    }
}
