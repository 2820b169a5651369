/*
 * Shows an overview page and a utilization page on left-side tabs for one node, and passes node
 * updates to whichever page is selected. Each tab change refreshes the newly selected page; moving
 * to any page other than utilization, or calling stopMonitor, calls the utilization page's stop
 * method.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.VTextIcon;

class SummaryTabN extends ConfigTabPanel implements ChangeListener {

    /**
     * These indexes match the order in which the pages are added, so
     * selectSubTab(COMP_UTILIZATION, ...) picks the utilization page.
     */
    public static final int COMP_OVERVIEW = 0;
    public static final int COMP_UTILIZATION = 1;
    QTarget server;
    TargetInfo nodeInfo;
    private JTabbedPane jtpSummary;
    private OverviewTab overviewTab;
    private UtilizationTab utilizationTab;

    public SummaryTabN(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);
        this.server = server;
        this.nodeInfo = nodeInfo;

        // Set layout and create tab panel
        setLayout(new BorderLayout());
        add(jtpSummary = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT), BorderLayout.CENTER);
        
        // On Windows the tabs get null titles and rotated text icons; elsewhere plain text titles
        // are used.
        if(QCentral.isWINDOWS){
            VTextIcon vtiOverview = new VTextIcon(jtpSummary, QCentral.res.getNasString("Overview"), VTextIcon.ROTATE_LEFT);
            VTextIcon vtiUtil = new VTextIcon(jtpSummary, QCentral.res.getNasString("Utilization"), VTextIcon.ROTATE_LEFT);
            jtpSummary.addTab(null, vtiOverview, overviewTab = new OverviewTab(COMP_OVERVIEW, server, nodeInfo));
            jtpSummary.addTab(null, vtiUtil, utilizationTab = new UtilizationTab(COMP_UTILIZATION, server, nodeInfo));
        } else {
            jtpSummary.addTab(QCentral.res.getNasString("Overview"), overviewTab = new OverviewTab(COMP_OVERVIEW, server, nodeInfo));
            jtpSummary.addTab(QCentral.res.getNasString("Utilization"), utilizationTab = new UtilizationTab(COMP_UTILIZATION, server, nodeInfo));
        }
        jtpSummary.addChangeListener(this);
    }

    public void stateChanged(ChangeEvent evt) {
        ConfigTabPanel configTab = (ConfigTabPanel)jtpSummary.getSelectedComponent();
        // The page is matched by the text of its toString, which must contain "UtilizationTab" for
        // that page to be recognised; any other selected page stops it.
        if (configTab.toString().indexOf("UtilizationTab") < 0)
            utilizationTab.stop();
        configTab.updateTab(nodeInfo);
    }

    public void updateTab(TargetInfo nodeInfo) {
        // The new info is stored so later tab switches in stateChanged pass it on; only the
        // selected page is refreshed now.
        this.nodeInfo = nodeInfo;
        // Show new info
        ConfigTabPanel configTab = (ConfigTabPanel)jtpSummary.getSelectedComponent();
        configTab.updateTab(nodeInfo);
    }

    public void selectSubTab(int index, Object element) {
        // The element argument is not used; the index alone picks the tab.
        jtpSummary.setSelectedIndex(index);
    }

    public void enableSubTab(boolean enable) {
        // Enable/Disable subtabs
        for (int i = 0; i < jtpSummary.getTabCount(); i ++)
            jtpSummary.setEnabledAt(i, enable);
    }

    public void stopMonitor() {
        utilizationTab.stop();
    }
}
