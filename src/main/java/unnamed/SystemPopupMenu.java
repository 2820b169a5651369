/*
 * Builds the right-click menu for a tree node whose user object is a TargetInfo, and runs the
 * chosen action against that target. The constructor first creates every item, then adds only
 * those that fit the node's state, and then enables, disables, shows or hides them from TargetInfo
 * flags. The firmware-upgrade items each have their own listener carrying an enclosure index.
 * Every other item goes to actionPerformed, which matches the event source to a field. It then
 * opens a modal wizard or hands the TargetInfo to a QCentral method taken from the TargetInfo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * this class is used to create a pop-up menu. As user right-click a tree node,
 * it will jump out.
 * @param selNode : the selected tree node
 *
 */

public class SystemPopupMenu extends JPopupMenu implements ActionListener {
    DefaultMutableTreeNode m_selNode;
    /**
     * The node's TargetInfo, read once in the constructor. Every visibility decision and every
     * action works from it, not from the tree node.
     */
    TargetInfo m_nodeInfo;

    JMenuItem m_jmiQuickInstall;
    JMenuItem m_jmiVolumeWizard;

    JMenuItem m_jmiQSanp;
    JMenuItem m_jmiQReplica;
    JMenuItem m_jmiVDClone;

    JMenuItem m_jmiSysFwSync;
    JMenuItem m_jmiImportExport;
    JMenuItem m_jmiResetDef;
    JMenuItem m_jmiRebootShutdown;
    JMenuItem m_jmiAuthenticate;
    JMenuItem m_jmiDeauthorize;
    JMenu m_upgradeSubMenu;
    /**
     * One item per upgrade slot. The array index is the enclosure ID later passed to doUpgradeFw.
     */
    JMenuItem m_jmiUpgradeEncArr[] = new JMenuItem[QCentral.UPGRADE_ENC_CNT];

    public SystemPopupMenu(final DefaultMutableTreeNode node) {
        m_selNode = node;
        // The node's user object must be a TargetInfo, or this cast throws ClassCastException
        // before any item is built.
        m_nodeInfo = (TargetInfo) node.getUserObject();

        m_jmiQuickInstall = new JMenuItem("Quick install");
        m_jmiVolumeWizard = new JMenuItem("Volume creation wizard");

        m_upgradeSubMenu = new JMenu("Upgrade firmware");
        // Seven upgrade slots are always created, as many as the array above holds.
        for (int i = 0; i < QCentral.UPGRADE_ENC_CNT; ++i) {
            // A per-iteration copy is needed because the anonymous listener cannot capture the
            // changing loop variable i. Each item keeps its own index.
            final int encID = i;
            m_upgradeSubMenu.add(m_jmiUpgradeEncArr[i] = new JMenuItem(TargetInfo.getFwUpgradeMenuItem(encID)));
            m_jmiUpgradeEncArr[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The QCentral parent is looked up at click time, not when the menu is built.
                    QCentral parent = m_nodeInfo.getParent();
                    parent.doUpgradeFw(m_nodeInfo, encID);
                }
            });
        }

        m_jmiSysFwSync = new JMenuItem(QCentral.res.getString("FwSync"));
        m_jmiResetDef = new JMenuItem(QCentral.res.getString("ResetDefS"));
        m_jmiRebootShutdown = new JMenuItem(QCentral.res.getString("RebootShutdown"));
        m_jmiAuthenticate = new JMenuItem(QCentral.res.getString("ChangeAuthentication"));
        m_jmiDeauthorize = new JMenuItem(QCentral.res.getNasString("logout"));

        // The upgrade items are left out here because each already has its own listener.
        // actionPerformed therefore never sees them.
        m_jmiQuickInstall.addActionListener(this);
        m_jmiVolumeWizard.addActionListener(this);
        m_jmiSysFwSync.addActionListener(this);
        m_jmiResetDef.addActionListener(this);
        m_jmiRebootShutdown.addActionListener(this);
        m_jmiAuthenticate.addActionListener(this);
        m_jmiDeauthorize.addActionListener(this);

        // For an inactive target only the authentication item is added. The state checks below
        // still run on the items that were never added, which has no effect on the menu.
        if (m_nodeInfo.isActive()) {
            add(m_jmiQuickInstall);
            // Only SAN targets get the volume wizard and a separator. Other types keep the same
            // item but relabel it, so the volume wizard can be chosen only on an active SAN node.
            if (m_nodeInfo.getType() == ManagedType.SAN) {
                add(m_jmiVolumeWizard);
                addSeparator();
            } else
                m_jmiQuickInstall.setText("Quick setup");
            add(m_upgradeSubMenu);
            add(m_jmiSysFwSync);
            add(m_jmiResetDef);
            add(m_jmiRebootShutdown);
        }

        add(m_jmiAuthenticate);
        if (m_nodeInfo.isActive())
            add(m_jmiDeauthorize);

        // The enable rule is reversed between types. A SAN target needs a non-empty quick-install
        // RAID map. Any other type needs an empty pool map, so a non-SAN target with 2 pools gets
        // a disabled quick-setup item.
        if (m_nodeInfo.getType() == ManagedType.SAN) {
            if (m_nodeInfo.getQuickInstallRaidConfMap().size() == 0)
                m_jmiQuickInstall.setEnabled(false);
            else
                m_jmiQuickInstall.setEnabled(true);
        } else {
            if (m_nodeInfo.getPoolMap().size() == 0)
                m_jmiQuickInstall.setEnabled(true);
            else
                m_jmiQuickInstall.setEnabled(false);
        }

        // The firmware-sync item is shown only when the target reports WITH_HAC. In that case a
        // sync in progress also blocks upgrade and reboot, as a running upgrade does.
        if (m_nodeInfo.is_sw_with("WITH_HAC")) {
            m_jmiSysFwSync.setVisible(true);
            if ((m_nodeInfo.isUpgrading() || m_nodeInfo.isFwSyncing() || m_nodeInfo.isJbodUpgrading())) {
                m_upgradeSubMenu.setEnabled(false);
                m_jmiSysFwSync.setEnabled(false);
                m_jmiRebootShutdown.setEnabled(false);
            } else {
                m_upgradeSubMenu.setEnabled(true);
                m_jmiSysFwSync.setEnabled(true);
                m_jmiRebootShutdown.setEnabled(true);

                List<String> encNameList = m_nodeInfo.getEncNameList();
                for (int i = 0; i < QCentral.UPGRADE_ENC_CNT; ++i) {
                    // Shows one slot more than there are enclosure names, capped at
                    // UPGRADE_ENC_CNT. For example, 2 names make slots 0, 1 and 2 visible and hide
                    // the rest. Slot visibility is set only when nothing is upgrading; otherwise
                    // the whole submenu is disabled instead.
                    if (i < encNameList.size() + 1)
                        m_jmiUpgradeEncArr[i].setVisible(true);
                    else
                        m_jmiUpgradeEncArr[i].setVisible(false);
                }

            }
        } else {
            m_jmiSysFwSync.setVisible(false);
            if ((m_nodeInfo.isUpgrading() || m_nodeInfo.isJbodUpgrading())) {
                m_upgradeSubMenu.setEnabled(false);
                m_jmiRebootShutdown.setEnabled(false);
            } else {
                m_upgradeSubMenu.setEnabled(true);
                m_jmiRebootShutdown.setEnabled(true);

                List<String> encNameList = m_nodeInfo.getEncNameList();
                for (int i = 0; i < QCentral.UPGRADE_ENC_CNT; ++i) {
                    if (i < encNameList.size() + 1)
                        m_jmiUpgradeEncArr[i].setVisible(true);
                    else
                        m_jmiUpgradeEncArr[i].setVisible(false);
                }
            }
        }

        // Reset to defaults is blocked while a reset or any controller or JBOD upgrade is still
        // running.
        if ((m_nodeInfo.isResetToDef() || m_nodeInfo.isUpgrading() || m_nodeInfo
                .isJbodUpgrading())) {
            m_jmiResetDef.setEnabled(false);
        } else {
            m_jmiResetDef.setEnabled(true);
        }

    }

    /**
     * Dispatches by the identity of the event source. A source that matches none of these fields
     * is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_jmiQuickInstall) {
            if (m_nodeInfo.getType() == ManagedType.SAN) {
                // Modal wizard with no owner frame. SAN targets use QuickInstallWizard and all
                // other types use QuickInstallWizardN.
                QuickInstallWizard dlg = new QuickInstallWizard(null, true, m_nodeInfo);
                dlg.showDialog();

            } else {
                QuickInstallWizardN dlg = new QuickInstallWizardN(null, true, m_nodeInfo);
                dlg.showDialog();
            }
        } else if (e.getSource() == m_jmiVolumeWizard) {
            VolumeWizard dlg = new VolumeWizard(null, true, m_nodeInfo, null);
            dlg.showDialog();
        } else if (e.getSource() == m_jmiSysFwSync) {
            QCentral parent = m_nodeInfo.getParent();
            parent.doFwSync(m_nodeInfo);
        } else if (e.getSource() == m_jmiResetDef) {
            QCentral parent = m_nodeInfo.getParent();
            parent.doResetToDef(m_nodeInfo);
        } else if (e.getSource() == m_jmiRebootShutdown) {
            QCentral parent = m_nodeInfo.getParent();
            parent.doRebootShutdown(m_nodeInfo);
        } else if (e.getSource() == m_jmiAuthenticate) {
            QCentral parent = m_nodeInfo.getParent();
            parent.doAuthentication(m_nodeInfo);
        } else if (e.getSource() == m_jmiDeauthorize) {
            QCentral parent = m_nodeInfo.getParent();
            parent.doDeauthorize(m_nodeInfo);
        }
    }
}
