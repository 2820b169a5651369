/*
 * Lets the user choose a source virtual disk and a backup disk, then asks the server to make the
 * backup a clone of the source. Both combo boxes are filled in one pass over the disk elements in
 * nodeInfo while the form is built. OK calls onOK, which reads both selections and sends
 * setVirtualDiskClone with the node's address and login. On success it refreshes nodeInfo and
 * QCentral, and the dialog closes only when onOK returns true. After showDialog returns 0, callers
 * read vdID, vdName and replicaID.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import lib.FormUtility;
import lib.MyResources;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VdSetCloneExDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * These three fields are set from the selections at the start of onOK, before the server
     * answers, so they keep the last attempt's values even when it failed.
     */
    public String vdID;
    public String replicaID;
    public String vdName;
    private QTarget server;
    private TargetInfo nodeInfo;
    private JComboBox jcbSrcVdSelector;
    private JComboBox jcbReplicaSelector;
    private JButton btnOK;
    private JButton btnCancel;
    private boolean pressed_OK = false;

    public VdSetCloneExDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;

        init();
    }

    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getString("Clone Wizard"));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setSize(350, 220);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        rensarel.Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());
        JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
        jtaHelpDesc.setWrapStyleWord(true);
        jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
        jtaHelpDesc.setText(QCentral.res.getHelpString("clone_wizard_tip"));

        jcbSrcVdSelector = new JComboBox();
        jcbReplicaSelector = new JComboBox();
        Collection c = nodeInfo.getVdCollection();
        for (Iterator itr = c.iterator(); itr.hasNext();) {
            Element elVd = (Element) itr.next();

            String type = elVd.getAttribute("Type");
            String status = elVd.getAttribute("Stat");
            // RaidLevel is read from the disk element's parent node, not from the disk itself.
            Element elRg = (Element) elVd.getParentNode();
            String raidLevel = elRg.getAttribute("RaidLevel");

            if (type.equals("RAID")) {
                boolean hasClone = false;
                boolean hasQrep = false;

                // Remote sets the link flags: empty sets neither, a value parseBoolean reads as
                // true (case-insensitive "true") sets hasQrep, and any other non-empty value, such
                // as "false" or "yes", sets hasClone.
                String remote = elVd.getAttribute("Remote");
                if (!remote.isEmpty()) {
                    if (Boolean.parseBoolean(remote) == true) {
                        hasQrep = true;
                    } else {
                        hasClone = true;
                    }
                }

                // A RAID disk becomes a source only with both flags false, a Stat other than
                // Migrating or Moving, and a parent RaidLevel other than JBOD; any other Stat
                // value passes.
                if (hasClone == false && hasQrep == false && !status.equals("Migrating") && !status.equals("Moving") && !raidLevel.equals("JBOD")) {
                    VdObj vdObj = new VdObj(elVd);
                    jcbSrcVdSelector.addItem(vdObj);
                }
            } else if (type.equals("BACKUP")) {
                boolean isCloned = false;
                // The inner scan covers the whole collection and sets isCloned if any disk names
                // this backup's ID as its ReplicaID.
                Collection c2 = nodeInfo.getVdCollection();
                for (Iterator cloneItr = c2.iterator(); cloneItr.hasNext();) {
                    Element cloneVd = (Element) cloneItr.next();
                    if (elVd.getAttribute("ID").equals(cloneVd.getAttribute("ReplicaID"))) {
                        isCloned = true;
                    }
                }
                if (isCloned == false) {
                    VdObj vdObj = new VdObj(elVd);
                    jcbReplicaSelector.addItem(vdObj);
                }
            }
        }

        FormUtility formUtility = new FormUtility();

        formUtility.addDesc(jtaHelpDesc, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("SrcVdName")), containPanel);
        formUtility.addLastField(jcbSrcVdSelector, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("DstVdName")), containPanel);
        formUtility.addLastField(jcbReplicaSelector, containPanel);
        return containPanel;

    }

    /**
     * Caches the ID and Name and the parsed SizeMB and BlockSize of one disk element; toString
     * builds the list label, e.g. Name vd1 and SizeMB 2048 give "vd1 ( 2048 MB ) ".
     */
    class VdObj {

        private Element el;
        private String id;
        private String name;
        private int sizeInMB;
        private int blkSize;

        public VdObj(Element el) {
            this.el = el;
            this.id = el.getAttribute("ID");
            this.name = el.getAttribute("Name");
            this.sizeInMB = Utils.convertStringToInt(el.getAttribute("SizeMB"));
            this.blkSize = Utils.convertStringToInt(el.getAttribute("BlockSize"));
        }

        public String getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Element getElement() {
            return el;
        }

        public String toString() {
            return name + " ( " + sizeInMB + " MB ) ";
        }
    }

    /**
     * Returns true when the dialog may close, and false after showing an error so the user can
     * choose again; both combo boxes need a selected item when it runs.
     */
    private boolean onOK() {
        VdObj srcVdObj = (VdObj) jcbSrcVdSelector.getSelectedItem();
        vdID = srcVdObj.getID();
        vdName = srcVdObj.getName();
        VdObj dstVdObj = (VdObj) jcbReplicaSelector.getSelectedItem();
        replicaID = dstVdObj.getID();

        //ask the server to set the replica as clone of the source VD
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The request runs inside the button handler on the event dispatch thread, so the wait
        // cursor stays until the call returns; both exit paths restore the default cursor.
        try {
            Document doc = server.lvm.setVirtualDiskClone(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID, replicaID);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // A null reply counts as success, but nodeInfo and QCentral are then not refreshed.
            if (doc == null)
            {
                return true;
            }
            // On error code 0, nodeInfo takes the reply's data before QCentral.update is called
            // with it.
            if (XmlUtils.getErrCode(doc) == 0) {
                //server configuration is updated
                nodeInfo.updateData(doc);
                QCentral.update(nodeInfo);
                return true;
            } else {
                String errMsg = XmlUtils.getErrMsg(doc);
                // A nonzero error code shows the reply's message over this dialog and returns
                // false.
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (QResponseException ex) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            String message = ex.getMessage();
            JOptionPane.showMessageDialog(null, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On false the dialog stays open and pressed_OK is untouched, so a later Cancel or
                // close still reports CANCEL_OPTION.
                if (onOK() == true) {
                    pressed_OK = true;

                    dispose();
                }
            }
        });
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose();
            }
        });


        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }

    public int showDialog() {
        // A modal show returns after dispose, so pressed_OK is final here; 0 matches
        // JOptionPane.OK_OPTION.
        this.show();

        if (pressed_OK == true) {
            return 0;
        } else {
            return JOptionPane.CANCEL_OPTION;
        }
    }
}
