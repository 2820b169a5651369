/*
 * Builds the right-click menu for one node of the storage tree and carries out whichever item is
 * chosen. The constructor reads the node's ZfsInfo and the shared TargetInfo. It checks the node's
 * type, pool state, snapshot origin and existing shares, and adds only the items that fit.
 * actionPerformed opens a modal dialog or confirmation for the chosen item, then sends the request
 * to the server on a new thread so the Swing event thread is not blocked. Each worker passes the
 * reply to processResult, which merges a good reply into TargetInfo; the worker then calls
 * startRefresh and, in most branches, asks the tree pane to reload the affected node.
 */
package unnamed;

import com.calronia.nas.QResponseException;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultMutableTreeNode;

import lib.MyResources;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class is its own listener for every item, so a single actionPerformed dispatches by
 * comparing the event source against each item field.
 */
public class DirPopupMenu extends JPopupMenu implements ActionListener {
    /**
     * Tree node the menu was opened on. Workers that change it in place reload this node; those
     * that remove it, rename it or change its shares reload its parent instead.
     */
    private DefaultMutableTreeNode selNode;
    /**
     * User object of selNode, cast to ZfsInfo, so the constructor throws ClassCastException if the
     * node holds anything else. Its type, path, pool and ZFS name drive both the menu layout and
     * every request.
     */
    private ZfsInfo dirInfo;
    /**
     * Target data taken from QCentral at construction. It supplies the host address and login for
     * every request, and the share list and home pool used to build the menu. processResult
     * updates it in place.
     */
    private TargetInfo nodeInfo;
    /**
     * Menu items, each matched by identity in actionPerformed. m_jmiEditFsVol is created only for
     * volumes and file systems, with a label for its type, so it stays null for pools and folders.
     */
    private JMenuItem m_jmiCreateFsVol, m_jmiCreateFolder, m_jmiEditFsVol, m_jmiEditFolder, m_jmiDeleteVolume,
            m_jmiDeleteFileSystem, m_jmiDeleteFolder, m_jmiAddShare, m_jmiAddWebDAV, m_jmiRemoveShare, m_jmiEditShare,
            m_jmiEditWebDAV, m_jmiAttachIscsiLun, m_jmiDetachIscsiLun, m_jmiTakeSnapshot, m_jmiSetSnapSched;
    /**
     * Submenus that group the plain share and WebDAV items, one for adding and one for editing.
     */
    private JMenu shareSubMenu, editShareSubMenu;
    /**
     * Tree pane that owns the menu; calling queryNode on it reloads a node after a request. The
     * constructor casts the given Container, so that Container must be a DirTreePane.
     */
    private final DirTreePane parent;

    /**
     * Every item is built once, but only those that fit the node are added. Items that are created
     * but not added never appear. When only one kind of share exists, the share items for the
     * other kind are shown but disabled rather than hidden.
     */
    public DirPopupMenu(Container parent, DefaultMutableTreeNode node) {
        this.parent = (DirTreePane) parent;
        this.selNode = node;
        this.dirInfo = (ZfsInfo) node.getUserObject();
        this.nodeInfo = QCentral.getTargetInfo();
        // Raw XML element behind the node; attributes such as Origin are read from it directly.
        Element el = dirInfo.getZfsElement();
        // Snapshot items are offered only when the Origin attribute is exactly "-". Any other
        // value hides them for volumes and file systems alike, including the UserHome case.
        boolean addSnapshot = el.getAttribute("Origin").toString().equals("-");
        // Share state is worked out once here from the target's share list. shareNormal covers the
        // CIFS, AFP, NFS and FTP names; shareWebDAV covers the DAV name.
        boolean shareNormal = shareNormal(dirInfo.getPath(), dirInfo.getZfsName());
        boolean shareWebDAV = shareWebDAV(dirInfo.getPath(), dirInfo.getZfsName());

        // Labels come from the NAS string resources. The edit-share items reuse the add-share
        // labels; the submenu each one sits in tells them apart.
        m_jmiCreateFsVol = new JMenuItem(QCentral.res.getNasString("Create"));
        m_jmiCreateFolder = new JMenuItem(QCentral.res.getNasString("create_folder"));
        m_jmiEditFolder = new JMenuItem(QCentral.res.getNasString("rename_folder"));
        m_jmiDeleteVolume = new JMenuItem(QCentral.res.getNasString("rm_volume"));
        m_jmiDeleteFileSystem = new JMenuItem(QCentral.res.getNasString("rm_fs"));
        m_jmiDeleteFolder = new JMenuItem(QCentral.res.getNasString("rm_folder"));
        shareSubMenu = new JMenu(QCentral.res.getNasString("add_share"));
        editShareSubMenu = new JMenu(QCentral.res.getNasString("edit_share"));
        m_jmiAddShare = new JMenuItem(QCentral.res.getNasString("add_share_1"));
        m_jmiAddWebDAV = new JMenuItem(QCentral.res.getNasString("add_share_2"));
        m_jmiRemoveShare = new JMenuItem(QCentral.res.getNasString("rm_share"));
        m_jmiEditShare = new JMenuItem(QCentral.res.getNasString("add_share_1"));
        m_jmiEditWebDAV = new JMenuItem(QCentral.res.getNasString("add_share_2"));
        m_jmiAttachIscsiLun = new JMenuItem(QCentral.res.getNasString("attach_lun"));
        m_jmiDetachIscsiLun = new JMenuItem(QCentral.res.getNasString("detach_lun"));
        m_jmiTakeSnapshot = new JMenuItem(QCentral.res.getNasString("take_snapshot"));
        m_jmiSetSnapSched = new JMenuItem(QCentral.res.getNasString("udv_snap_auto"));

        // Every item reports to this class, so actionPerformed needs a branch for each one; an
        // item without a branch would do nothing when clicked.
        m_jmiCreateFsVol.addActionListener(this);
        m_jmiCreateFolder.addActionListener(this);
        m_jmiEditFolder.addActionListener(this);
        m_jmiDeleteVolume.addActionListener(this);
        m_jmiDeleteFileSystem.addActionListener(this);
        m_jmiDeleteFolder.addActionListener(this);
        m_jmiAddShare.addActionListener(this);
        m_jmiAddWebDAV.addActionListener(this);
        m_jmiRemoveShare.addActionListener(this);
        m_jmiEditShare.addActionListener(this);
        m_jmiEditWebDAV.addActionListener(this);
        m_jmiAttachIscsiLun.addActionListener(this);
        m_jmiDetachIscsiLun.addActionListener(this);
        m_jmiTakeSnapshot.addActionListener(this);
        m_jmiSetSnapSched.addActionListener(this);

        // The submenus are filled here but are added to the menu below only when the share state
        // calls for them.
        shareSubMenu.add(m_jmiAddShare);
        shareSubMenu.add(m_jmiAddWebDAV);
        editShareSubMenu.add(m_jmiEditShare);
        editShareSubMenu.add(m_jmiEditWebDAV);
        // A pool gets only the create item, and only when its state is not FAILED. A failed pool
        // gets an empty menu.
        if (dirInfo.getType() == ZfsType.POOL) {
            if (dirInfo.getType() == ZfsType.POOL &&dirInfo.getStat() != PoolStat.FAILED) {
            	add(m_jmiCreateFsVol);
            }
        } else if (dirInfo.getType() == ZfsType.VOLUME) {
            // The edit item is built per type, so its label names a volume here and a file system
            // in the file-system branch.
            m_jmiEditFsVol = new JMenuItem(QCentral.res.getNasString("edit_vol"));
            m_jmiEditFsVol.addActionListener(this);
            add(m_jmiEditFsVol);
            add(m_jmiDeleteVolume);
            if (addSnapshot) {
                add(m_jmiTakeSnapshot);
                add(m_jmiSetSnapSched);
            }
            // A separator sets the iSCSI items apart. Attach is always offered for a volume;
            // detach appears only when the target reports a LUN on this ZFS name.
            add(new JSeparator());
            add(m_jmiAttachIscsiLun);
            if (nodeInfo.hasLunAttached(dirInfo.getZfsName())) {
                add(m_jmiDetachIscsiLun);
            }
        }

        // The UserHome file system on the home pool can only be removed or snapshotted
        boolean editable = true;
        // This is an exact name match on UserHome combined with the home-pool check, so a UserHome
        // file system on any other pool stays editable. getHomePool must not return null here,
        // since equals is called on it.
        if ((dirInfo.getName().equals("UserHome")) && (nodeInfo.getHomePool().equals(dirInfo.getPoolName()))) {
            editable = false;
        }
        // Editable file systems get edit, new folder, delete and the optional snapshot items,
        // followed by share items chosen from the share state.
        if (dirInfo.getType() == ZfsType.FILESYSTEM && editable) {
            m_jmiEditFsVol = new JMenuItem(QCentral.res.getNasString("edit_fs"));
            m_jmiEditFsVol.addActionListener(this);
            add(m_jmiEditFsVol);
            add(m_jmiCreateFolder);
            add(m_jmiDeleteFileSystem);
            if (addSnapshot) {
                add(m_jmiTakeSnapshot);
                add(m_jmiSetSnapSched);
            }
            add(new JSeparator());

            // Share layout: both kinds present gives edit and remove only; neither gives the add
            // submenu only. Exactly one gives add, edit and remove, with each item enabled
            // according to whether its kind is missing or present.
            if (shareNormal == true && shareWebDAV == true) {
                add(editShareSubMenu);
                add(m_jmiRemoveShare);
            } else {
                if (shareNormal == false && shareWebDAV == false) {
                    add(shareSubMenu);
                } else {
                    add(shareSubMenu);
                    add(editShareSubMenu);
                    add(m_jmiRemoveShare);


                    // Example: a CIFS share with no DAV name gives shareNormal true and
                    // shareWebDAV false. Add-share is then disabled, add-WebDAV enabled,
                    // edit-share enabled and edit-WebDAV disabled.
                    m_jmiAddShare.setEnabled(!shareNormal);
                    m_jmiAddWebDAV.setEnabled(!shareWebDAV);
                    m_jmiEditShare.setEnabled(shareNormal);
                    m_jmiEditWebDAV.setEnabled(shareWebDAV);
                }

            }
        } else if (dirInfo.getType() == ZfsType.FILESYSTEM && !editable) {
            // The non-editable UserHome file system reuses the delete item with a different label,
            // so actionPerformed still routes it to the file-system delete branch.
            m_jmiDeleteFileSystem.setText(QCentral.res.getNasString("rm_userhome"));
            add(m_jmiDeleteFileSystem);
            if (addSnapshot) {
                add(m_jmiTakeSnapshot);
                add(m_jmiSetSnapSched);
            }
        }

        // Folders under a UserHome ZFS on the home pool get no items at all. Here the check is a
        // substring test on the full ZFS name, unlike the exact name test used for file systems.
        if (dirInfo.getType() == ZfsType.FOLDER) {
            if (!((dirInfo.getZfsName().indexOf("UserHome") >= 0) && (nodeInfo.getHomePool().equals(dirInfo.getPoolName())))) {
                add(m_jmiCreateFolder);
                add(m_jmiEditFolder);
                add(m_jmiDeleteFolder);
                add(new JSeparator());
                // Same share layout and enabling rules as in the file-system branch above.
                if (shareNormal == true && shareWebDAV == true) {
                    add(editShareSubMenu);
                    add(m_jmiRemoveShare);
                } else {
                    if (shareNormal == false && shareWebDAV == false) {
                        add(shareSubMenu);
                    } else {
                        add(shareSubMenu);
                        add(editShareSubMenu);
                        add(m_jmiRemoveShare);

                        m_jmiAddShare.setEnabled(!shareNormal);
                        m_jmiAddWebDAV.setEnabled(!shareWebDAV);
                        m_jmiEditShare.setEnabled(shareNormal);
                        m_jmiEditWebDAV.setEnabled(shareWebDAV);
                    }

                }
            }
        }
    }

    /**
     * Returns true only when a share matching both folder and ZFS name has a DAV child with a
     * non-empty Name attribute. The first matching share that has a DAV child decides the answer;
     * a matching share with no DAV child lets the scan continue to later entries. DOM getAttribute
     * yields an empty string for a missing attribute, so a DAV element without Name counts as
     * false.
     */
    private boolean shareWebDAV(String folder, String ZFS) {
        List<Element> elShares = nodeInfo.getShareElements();
        for (Element el : elShares) {
            // Folder and ZFS are compared as plain strings, so a share matches only when its
            // Folder attribute equals this node's path exactly.
            if (folder.equals(el.getAttribute("Folder")) && ZFS.equals(el.getAttribute("ZFS"))) {
                NodeList nlDAV = el.getElementsByTagName("DAV");
                if (nlDAV != null && nlDAV.getLength() > 0) {
                    Element elDAV = (Element) nlDAV.item(0);
                    String davName = elDAV.getAttribute("Name").toString();
                    if (davName.length() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Returns true when any share matching both folder and ZFS name has at least one of the CIFS,
     * AFP, NFS or FTP name attributes set. The order of the checks does not change the result. An
     * empty share list gives false.
     */
    private boolean shareNormal(String folder, String ZFS) {
        List<Element> elShares = nodeInfo.getShareElements();
        for (Element el : elShares) {

            if (folder.equals(el.getAttribute("Folder")) && ZFS.equals(el.getAttribute("ZFS"))) {
                if (el.getAttribute("CIFSName").length() > 0) {
                    return true;
                }
                if (el.getAttribute("AFPName").length() > 0) {
                    return true;
                }
                if (el.getAttribute("NFSName").length() > 0) {
                    return true;
                }
                if (el.getAttribute("FTPName").length() > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns 0 when the reply carries error code 0 and has been merged into nodeInfo and pushed
     * to QCentral. Returns -1 when the server reported an error and its message was shown, and -2
     * when there was no reply at all. Callers treat only 0 as success when choosing the
     * startRefresh argument.
     */
    public int processResult(Document docRet) {
        if (docRet != null) {
            if (XmlUtils.getErrCode(docRet) == 0) {
                // updateData changes the shared TargetInfo before QCentral.update receives it, so
                // this menu's nodeInfo reflects the reply as well.
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
            } else {
                String errMsg = XmlUtils.getErrMsg(docRet);
                // The error text comes from the reply itself. The -2 path shows nothing, so a null
                // reply produces no message.
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return -1;
            }
        } else {
            return -2;
        }
        return 0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == m_jmiCreateFsVol) {
            // One dialog covers both kinds; its createFileSystem flag chooses between the
            // createFileSystem and createVolume calls below.
            final CreateFileSystemDialog dlg = new CreateFileSystemDialog(null, true, nodeInfo, dirInfo);
            if (dlg.showDialog() == 0) {
                if (dlg.createFileSystem) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // ret stays -1 if the call throws, so finally passes 0 to
                            // startRefresh. Only a reply accepted by processResult leads to
                            // passing 10.
                            int ret = -1;
                            // The current read timeout of the shared lvm client is saved before
                            // being raised for this call and is restored in finally. That keeps
                            // later requests from running with the raised value.
                            int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                            try {
                                QCentral.m_nasServer.lvm.setReadTimeout(300000);
                                // The glass pane is turned on after the timeout change and cleared
                                // in finally on every path, including an exception.
                                QCentral.setGlassPaneEnabled(true);
                                Document docRet = QCentral.m_nasServer.lvm.createFileSystem(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dlg.strPoolName, dlg.strName, dlg.dedup, dlg.compress, dlg.quotaMB, dlg.reservedMB,
                                        dlg.copies, dlg.sync);
                                ret = processResult(docRet);
                            } catch (QResponseException ex) {
                                JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_fs_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                                QCentral.setGlassPaneEnabled(false);
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                                // Reloads the selected pool node itself, since the new file system
                                // or volume is created as its child.
                                parent.queryNode(selNode);
                            }
                        }
                    });
                    // The thread is started without being joined; actionPerformed returns at once
                    // while the worker runs.
                    thread.start();
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int ret = -1;
                            int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                            try {
                                QCentral.m_nasServer.lvm.setReadTimeout(300000);
                                QCentral.setGlassPaneEnabled(true);
                                // Same flow as file-system creation, but createVolume takes a
                                // fixed 65536 argument and a different argument order. Check the
                                // order against the lvm method when editing either call.
                                Document docRet = QCentral.m_nasServer.lvm.createVolume(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dlg.strPoolName, dlg.strName, dlg.quotaMB, 65536,
                                        dlg.dedup, dlg.compress, dlg.reservedMB, dlg.copies, dlg.sync);
                                ret = processResult(docRet);
                            } catch (QResponseException ex) {
                                JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_vol_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                                QCentral.setGlassPaneEnabled(false);
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                                parent.queryNode(selNode);
                            }
                        }
                    });
                    thread.start();
                }
            } else {
                // Cancelling the create dialog still calls startRefresh(0).
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiEditFsVol) {
            Element elZfs = dirInfo.getZfsElement();
            // The dialog receives the node's raw ZFS element rather than the ZfsInfo.
            final EditFileSystemDialog dlg = new EditFileSystemDialog(null, true, nodeInfo, elZfs);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            // This request sets the read timeout to 0 instead of the 300000 used
                            // for creation; the saved value is restored in finally.
                            QCentral.m_nasServer.lvm.setReadTimeout(0);
                            QCentral.setGlassPaneEnabled(true);
                            // bThreadUpdate is set for the length of the request and cleared in
                            // finally, on success or failure.
                            QCentral.bThreadUpdate = true;
                            // Sends the node's current ZFS name together with the name and
                            // property values read back from the dialog.
                            Document docRet = QCentral.m_nasServer.lvm.setZfsProp(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                    dirInfo.getZfsName(), dlg.strName, dlg.quotaMB, dlg.reservedMB, dlg.dedup, dlg.compress, dlg.copies, dlg.sync);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_folder_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.bThreadUpdate = false;
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            // Reloads the edited node itself, since it stays at the same place in
                            // the tree.
                            parent.queryNode(selNode);

                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiDeleteFileSystem) {
            // showConfirmDialog returns an int, boxed here. YES_OPTION is 0, so the string test
            // below passes only on Yes. No, or closing the dialog, leads to startRefresh(0).
            Object selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_rm_fs") + dirInfo.getName() + " ?",
                    QCentral.res.getNasString("title_rm_fs") + " - " + dirInfo.getName(), JOptionPane.YES_NO_OPTION);

            if (selectedValue.toString().equals("0")) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        // The parent is taken at the start of the worker, and the reload in
                        // finally targets it, because the selected node is the one being deleted.
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            QCentral.m_nasServer.lvm.setReadTimeout(0);
                            QCentral.setGlassPaneEnabled(true);
                            // Set for the length of the request, as in the edit branch, and
                            // cleared in finally.
                            QCentral.bThreadUpdate = true;
                            // Only the node's ZFS name identifies what is deleted; no path is
                            // sent.
                            Document docRet = QCentral.m_nasServer.lvm.deleteZfs(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dirInfo.getZfsName());
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_fs_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.bThreadUpdate = false;
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiDeleteVolume) {
            Object selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_rm_vol") + dirInfo.getName() + " ?",
                    QCentral.res.getNasString("title_rm_vol") + " - " + dirInfo.getName(), JOptionPane.YES_NO_OPTION);

            if (selectedValue.toString().equals("0")) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            QCentral.m_nasServer.lvm.setReadTimeout(0);
                            QCentral.setGlassPaneEnabled(true);
                            QCentral.bThreadUpdate = true;
                            // Same deleteZfs call as for a file system; only the confirmation and
                            // error texts differ.
                            Document docRet = QCentral.m_nasServer.lvm.deleteZfs(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dirInfo.getZfsName());
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_vol_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.bThreadUpdate = false;
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiCreateFolder) {
            // The dialog supplies both the new folder name and the ZFS name used in the request.
            final CreateFolderDialog dlg = new CreateFolderDialog(null, true, dirInfo);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            // Folder creation raises the read timeout to 300000, like the create
                            // branches, and restores the saved value in finally.
                            QCentral.m_nasServer.lvm.setReadTimeout(300000);
                            String folder;
                            // Inside a folder, the new name is joined to the folder's path: path
                            // docs and name new give docs/new. On a file system, the bare name is
                            // sent as the folder path.
                            if (dirInfo.getType() == ZfsType.FOLDER) {
                                folder = dirInfo.getPath() + "/" + dlg.strName;
                            } else {
                                folder = dlg.strName;
                            }
                            QCentral.setGlassPaneEnabled(true);
                            Document docRet = QCentral.m_nasServer.lvm.createFolder(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.zfs, folder);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("create_folder_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                            // Reloads the selected node, which becomes the parent of the new
                            // folder.
                            parent.queryNode(selNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiEditFolder) {
            // Renaming proceeds only when the target reports no share on this ZFS name and path.
            if (nodeInfo.folderHasShare(dirInfo.getZfsName(), dirInfo.getPath()) == false) {
                final EditFolderDialog dlg = new EditFolderDialog(null, true, dirInfo);
                if (dlg.showDialog() == 0) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int ret = -1;
                            final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                            int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                            try {
                                QCentral.m_nasServer.lvm.setReadTimeout(300000);
                                String newFolder;
                                // Rebuilds the path with its last segment replaced. Splitting on
                                // one or more slashes collapses doubled slashes, so a//b/c with
                                // new name d gives a/b/d. A single-segment path c gives just d. A
                                // leading slash leaves an empty first segment, so /a/b gives /a/d.
                                String[] pathArr = dirInfo.getPath().split("/+");
                                newFolder = "";
                                for (int i = 0; i < pathArr.length - 1; i++) {
                                    newFolder += pathArr[i] + "/";
                                }
                                newFolder += dlg.strNewName;

                                // No request is sent when the name is unchanged. ret then stays
                                // -1, so finally passes 0 to startRefresh and still reloads the
                                // parent.
                                if (!dirInfo.getName().equals(dlg.strNewName)) {
                                    QCentral.setGlassPaneEnabled(true);
                                    // Both the old path and the rebuilt path are sent; the parent
                                    // node is reloaded afterwards because the renamed child
                                    // changes under it.
                                    Document docRet = QCentral.m_nasServer.lvm.renameFolder(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.zfs, dirInfo.getPath(), newFolder);
                                    ret = processResult(docRet);
                                }
                            } catch (QResponseException ex) {
                                JOptionPane.showMessageDialog(null, QCentral.res.getNasString("edit_folder_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.setGlassPaneEnabled(false);
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                                QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                                parent.queryNode(parentNode);
                            }
                        }
                    });
                    thread.start();
                } else {
                    QCentral.startRefresh(0);
                }
            } else {

                // Shown when the folder has a share; on this path no request is sent and
                // startRefresh is not called.
                JOptionPane.showMessageDialog(null, "Cannot rename this folder.", QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == m_jmiDeleteFolder) {
            Object selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_rm_folder") + dirInfo.getName() + " ?",
                    QCentral.res.getNasString("title_rm_folder") + " - " + dirInfo.getName(), JOptionPane.YES_NO_OPTION);

            if (selectedValue.toString().equals("0")) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            QCentral.m_nasServer.lvm.setReadTimeout(0);
                            QCentral.setGlassPaneEnabled(true);
                            // Folders are removed by ZFS name plus path, unlike deleteZfs, which
                            // takes only the ZFS name.
                            Document docRet = QCentral.m_nasServer.lvm.deleteFolder(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dirInfo.getZfsName(), dirInfo.getPath());
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_folder_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiAddShare) {
            // Passes 0 as the last argument; the edit-share branch passes 1 to the same dialog
            // class.
            final AddShareDialog dlg = new AddShareDialog(null, true, nodeInfo, dirInfo, 0);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        // Share changes reload the parent of the selected node rather than the
                        // node itself.
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        try {
                            QCentral.setGlassPaneEnabled(true);
                            // Plain share request: the four protocol names, the read-write and
                            // read-only lists and the NFS rules come from the dialog, and the
                            // WebDAV name slot is null.
                            Document docRet = QCentral.m_nasServer.lvm.addShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                    dirInfo.getZfsName(), dirInfo.getPath(), dlg.strCifsName, dlg.strAfpName, dlg.strNfsName, dlg.strFtpName, null,
                                    dlg.strPermRwArr, dlg.strPermRoArr, dlg.nfsRuleArr);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("add_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            // startRefresh gets 0 here whether or not the add worked and whatever
                            // the path length.
                            if (dirInfo.getPath().length() > 0) {
                                QCentral.startRefresh(0);
                            } else {
                                QCentral.startRefresh(0);
                            }
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiAddWebDAV) {
            final AddWebDAVDialog dlg = new AddWebDAVDialog(null, true, nodeInfo, dirInfo, 0);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        try {
                            Document docRet = null;
                            // A read-only WebDAV share puts the dialog's permission list in the
                            // slot that the plain share call fills with its read-only list, with
                            // an empty array in the read-write slot; otherwise the two slots swap.
                            // Only the WebDAV name is set; the four protocol names and the NFS
                            // rules are null.
                            if (dlg.readOnly) {
                                QCentral.setGlassPaneEnabled(true);
                                docRet = QCentral.m_nasServer.lvm.addShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dirInfo.getZfsName(), dirInfo.getPath(),
                                        null, null, null, null, dlg.strWebDavName,
                                        new String[]{},
                                        dlg.strPermArr, null);
                            } else {
                                QCentral.setGlassPaneEnabled(true);
                                docRet = QCentral.m_nasServer.lvm.addShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dirInfo.getZfsName(), dirInfo.getPath(),
                                        null, null, null, null, dlg.strWebDavName,
                                        dlg.strPermArr,
                                        new String[]{},
                                        null);
                            }
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("add_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            if (dirInfo.getPath().length() > 0) {
                                QCentral.startRefresh(0);
                            } else {
                                QCentral.startRefresh(0);
                            }
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiEditShare) {
            // Same dialog class as adding, with 1 as the last argument, and modifyShare instead of
            // addShare. Here the startRefresh argument depends on the result.
            final AddShareDialog dlg = new AddShareDialog(null, true, nodeInfo, dirInfo, 1);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        try {
                            QCentral.setGlassPaneEnabled(true);
                            Document docRet = QCentral.m_nasServer.lvm.modifyShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                    dirInfo.getZfsName(), dirInfo.getPath(), dlg.strCifsName, dlg.strAfpName, dlg.strNfsName, dlg.strFtpName, null,
                                    dlg.strPermRwArr, dlg.strPermRoArr, dlg.nfsRuleArr);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("edit_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            if (dirInfo.getPath().length() > 0) {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            } else {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            }
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiEditWebDAV) {
            // Edit counterpart of the WebDAV add: the same read-only and read-write slot rules,
            // sent through modifyShare with 1 as the dialog's last argument.
            final AddWebDAVDialog dlg = new AddWebDAVDialog(null, true, nodeInfo, dirInfo, 1);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        try {
                            Document docRet = null;
                            if (dlg.readOnly) {
                                QCentral.setGlassPaneEnabled(true);
                                docRet = QCentral.m_nasServer.lvm.modifyShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dirInfo.getZfsName(), dirInfo.getPath(),
                                        null, null, null, null, dlg.strWebDavName,
                                        new String[]{},
                                        dlg.strPermArr, null);
                            } else {
                                QCentral.setGlassPaneEnabled(true);
                                docRet = QCentral.m_nasServer.lvm.modifyShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dirInfo.getZfsName(), dirInfo.getPath(),
                                        null, null, null, null, dlg.strWebDavName,
                                        dlg.strPermArr,
                                        new String[]{},
                                        null);
                            }
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("edit_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            if (dirInfo.getPath().length() > 0) {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            } else {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            }
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiRemoveShare) {
            // Confirmation follows the same Yes-equals-0 rule as the delete branches.
            Object selectedValue = JOptionPane.showConfirmDialog(null, QCentral.res.getNasString("info_rm_share") + dirInfo.getName() + " ?",
                    QCentral.res.getNasString("title_rm_share") + " - " + dirInfo.getName(), JOptionPane.YES_NO_OPTION);

            if (selectedValue.toString().equals("0")) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
                        int curReadTimeout = QCentral.m_nasServer.lvm.getReadTimeout();
                        try {
                            QCentral.m_nasServer.lvm.setReadTimeout(0);
                            QCentral.setGlassPaneEnabled(true);
                            // The remove request carries only the ZFS name and path, not which
                            // kind of share to remove.
                            Document docRet = QCentral.m_nasServer.lvm.removeShare(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dirInfo.getZfsName(), dirInfo.getPath());
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("rm_share_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            if (dirInfo.getPath().length() > 0) {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            } else {
                                QCentral.startRefresh(ret == 0 ? 10 : 0);
                            }
                            QCentral.m_nasServer.lvm.setReadTimeout(curReadTimeout);
                            parent.queryNode(parentNode);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiAttachIscsiLun) {
            // iSCSI calls go through the service client rather than lvm. No tree node is reloaded
            // afterwards, and the read timeout is left as it is.
            final LunAttachDialogN dlg = new LunAttachDialogN(null, true, nodeInfo, dirInfo, false);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        try {
                            QCentral.setGlassPaneEnabled(true);
                            // ZFS name, host, target ID, LUN and permission all come from the
                            // dialog, not from dirInfo.
                            Document docRet = QCentral.m_nasServer.service.attachIscsiLun(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.zfs,
                                    dlg.host, dlg.targetID, dlg.lun, dlg.perm);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("attach_lun_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (source == m_jmiDetachIscsiLun) {
            final LunDetachDialogN dlg = new LunDetachDialogN(null, true, nodeInfo, dirInfo);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        try {
                            QCentral.setGlassPaneEnabled(true);
                            // The detach dialog yields an array of LUN ids, so one call can carry
                            // several of them.
                            Document docRet = QCentral.m_nasServer.service.detachIscsiLun(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.lunIdArr);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("detach_lun_ng"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.setGlassPaneEnabled(false);
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (e.getSource() == m_jmiTakeSnapshot) {
            // The ZFS name is captured as a final local so the anonymous worker can read it.
            final String ZFS = dirInfo.getZfsName();
            final SnapshotCreateDialog dlg = new SnapshotCreateDialog(null, true, nodeInfo, dirInfo);
            if (dlg.showDialog() == 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        try {
                            // This branch uses no glass pane and no tree reload; only startRefresh
                            // follows the request.
                            Document docRet = QCentral.m_nasServer.lvm.createSnapshot(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), ZFS, dlg.strSnapName);
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            JOptionPane.showMessageDialog(null, QCentral.res.getNasString("take_snapshot_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        } else if (e.getSource() == m_jmiSetSnapSched) {
            Element elZFS = dirInfo.getZfsElement();
            // Here the ZFS name comes from the element's Name attribute, whereas the snapshot
            // branch uses getZfsName.
            final String ZFS = elZFS.getAttribute("Name");
            // The current schedule is read from the SchedType, Schedule and StartTime attributes
            // and handed to the dialog.
            String schedType = elZFS.getAttribute("SchedType");
            String sched = elZFS.getAttribute("Schedule");
            String oneTime = elZFS.getAttribute("StartTime");
            final ScheduleDialog dlg = new ScheduleDialog(null, true, nodeInfo, ZFS, schedType, sched, oneTime);
            if (dlg.showDialog() == 0) {
                // The type is copied out of the dialog on the event thread; the worker reads the
                // remaining schedule fields straight from dlg.
                final int type = dlg.schedType;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int ret = -1;
                        try {
                            Document docRet = null;
                            // 0: no schedule, 2: one-time, 1: recurring
                            if (type == 0) {
                                // Clearing the schedule sends null in every schedule slot.
                                docRet = QCentral.m_nasServer.lvm.setSnapshotSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), ZFS, null, null, null, null, null);
                            } else if (type == 2) {
                                // A one-time schedule sends only the dialog's oneTime value, with
                                // the four recurring arrays null.
                                docRet = QCentral.m_nasServer.lvm.setSnapshotSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), ZFS, null, null, null, null, dlg.oneTime);
                            } else if (type == 1) {
                                // A recurring schedule sends the day, week, hour and minute
                                // arrays, with the one-time slot null.
                                docRet = QCentral.m_nasServer.lvm.setSnapshotSched(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), ZFS, dlg.dayArr, dlg.weekArr, dlg.hourArr, dlg.minuteArr, null);
                            }
                            // A type outside 0, 1 and 2 leaves docRet null, so processResult
                            // returns -2 without a message and startRefresh gets 0.
                            ret = processResult(docRet);
                        } catch (QResponseException ex) {
                            // Unlike the other branches, this one shows the exception's own
                            // message rather than a resource string.
                            JOptionPane.showMessageDialog(null, ex.getMessage(), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            QCentral.startRefresh(ret == 0 ? 10 : 0);
                        }
                    }
                });
                thread.start();
            } else {
                QCentral.startRefresh(0);
            }
        }
    }
}
