/*
 * Hosts the antivirus settings and report panels as two sub-tabs in a tabbed pane with its tabs on
 * the left, and forwards node updates to whichever sub-tab is selected. On Windows each tab is
 * labelled by a rotated VTextIcon with a null title; elsewhere it gets a plain text title. Both a
 * tab switch and updateTab call updateTab on the selected child with the stored TargetInfo. An
 * unselected sub-tab is therefore refreshed only when it is next shown.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.VTextIcon;

class AntiVirusTab extends ConfigTabPanel implements ChangeListener {
    /**
     * These values double as tab indices because the tabs are added in this order.
     */
    public static final int COMP_SETTINGS = 0;
    public static final int COMP_REPORT = 1;

    QTarget server;
    TargetInfo nodeInfo;
    private JTabbedPane jtpAntiVirus;
    private AntiVirusSettingsTab antiVirusTab;
    private AntiVirusReportTab reportTab;

    public AntiVirusTab(int val, QTarget target, TargetInfo info) {
        super(val);
        this.server = target;
        this.nodeInfo = info;

        this.setLayout(new BorderLayout());
        this.add(jtpAntiVirus = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT), BorderLayout.CENTER);

        if (QCentral.isWINDOWS) {
            VTextIcon vtiSetting = new VTextIcon(jtpAntiVirus, QCentral.res.getNasString("Settings"), VTextIcon.ROTATE_LEFT);
            VTextIcon vtiReport = new VTextIcon(jtpAntiVirus, QCentral.res.getNasString("Report"), VTextIcon.ROTATE_LEFT);
            jtpAntiVirus.addTab(null, vtiSetting, antiVirusTab = new AntiVirusSettingsTab(COMP_SETTINGS, target, info));
            jtpAntiVirus.addTab(null, vtiReport, reportTab = new AntiVirusReportTab(COMP_REPORT));
        } else {
            jtpAntiVirus.addTab(QCentral.res.getNasString("Settings"), antiVirusTab = new AntiVirusSettingsTab(COMP_SETTINGS, target, info));
            jtpAntiVirus.addTab(QCentral.res.getNasString("Report"), reportTab = new AntiVirusReportTab(COMP_REPORT));
        }
        jtpAntiVirus.addChangeListener(this);
    }

   // when click on each tab, the content will be updated accordingly.
    public void stateChanged(ChangeEvent evt) {
        // Every tab must be a ConfigTabPanel or this cast fails.
        ConfigTabPanel configTab =  (ConfigTabPanel) jtpAntiVirus.getSelectedComponent();
        configTab.updateTab(nodeInfo);
    }

    public void updateTab(TargetInfo info) {
        this.nodeInfo = info;
        ConfigTabPanel configTab =  (ConfigTabPanel) jtpAntiVirus.getSelectedComponent();
        configTab.updateTab(nodeInfo);
    }

    /**
     * element is ignored; compNum is used directly as the tab index.
     */
    public void selectSubTab(int compNum, Object element) {
        jtpAntiVirus.setSelectedIndex(compNum);
    }

}
