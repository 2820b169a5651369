/*
 * Groups the Amazon S3 and replica backup panels as sub-tabs on the left of a tabbed pane and
 * keeps the selected one in step with node data. On Windows the tabs are labelled by rotated
 * VTextIcons with null titles; elsewhere they get plain text titles. Selecting a tab, or calling
 * updateTab with new info, passes the stored TargetInfo to the selected child only. The other
 * child is refreshed the next time it is chosen.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.VTextIcon;

class BackupServiceTab extends ConfigTabPanel implements ChangeListener {
    /**
     * Tab indices: they match the pane only because the tabs are added in this order, and
     * selectSubTab relies on that.
     */
    public static final int COMP_AMAZONS3 = 0;
    public static final int COMP_REPLICA = 1;

    QTarget server;
    TargetInfo nodeInfo;
    private JTabbedPane jtpService;
    private AmazonS3Tab amazonS3Tab;
    private ReplicaTabN replicaTab;

    public BackupServiceTab(int val, QTarget target, TargetInfo info) {
        super(val);
        this.server = target;
        this.nodeInfo = info;

        this.setLayout(new BorderLayout());
        this.add(jtpService = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT), BorderLayout.CENTER);

        if (QCentral.isWINDOWS) {
            VTextIcon vtiAmazonS3 = new VTextIcon(jtpService, QCentral.res.getNasString("title_amazon_s3"), VTextIcon.ROTATE_LEFT);
            VTextIcon vtiReplica = new VTextIcon(jtpService, QCentral.res.getNasString("title_replica"), VTextIcon.ROTATE_LEFT);
            jtpService.addTab(null, vtiAmazonS3, amazonS3Tab = new AmazonS3Tab(COMP_AMAZONS3, target, info));
            jtpService.addTab(null, vtiReplica, replicaTab = new ReplicaTabN(COMP_REPLICA, target, info));
        } else {
            jtpService.addTab(QCentral.res.getNasString("title_amazon_s3"), amazonS3Tab = new AmazonS3Tab(COMP_AMAZONS3, target, info));
            jtpService.addTab(QCentral.res.getNasString("title_replica"), replicaTab = new ReplicaTabN(COMP_REPLICA, target, info));
        }
        jtpService.addChangeListener(this);
    }

    // when click on each tab, the content will be updated accordingly.
    public void stateChanged(ChangeEvent evt) {
        // The cast assumes every tab is a ConfigTabPanel.
        ConfigTabPanel configTab =  (ConfigTabPanel) jtpService.getSelectedComponent();
        configTab.updateTab(nodeInfo);
    }

    public void updateTab(TargetInfo info) {
        this.nodeInfo = info;
        ConfigTabPanel configTab =  (ConfigTabPanel) jtpService.getSelectedComponent();
        configTab.updateTab(nodeInfo);
    }

    /**
     * element is unused; any compNum other than -1, 0 or 1 makes setSelectedIndex throw.
     */
    public void selectSubTab(int compNum, Object element) {
        jtpService.setSelectedIndex(compNum);
    }

}
