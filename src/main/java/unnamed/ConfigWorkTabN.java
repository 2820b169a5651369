/*
 * Shows one of three groups of configuration tabs for a target in one tabbed pane: disks, SMART,
 * pools, ZFS, LUNs and snapshots; system and network settings; or hardware monitor and UPS. The
 * constructor builds the first group. selectSubTab rebuilds the pane when another group is
 * requested, selects a tab and can pass that tab an element. Tab changes and updateTab push the
 * stored TargetInfo to the selected tab. The snapshot tab's refresh is started when that tab is
 * selected and stopped when another tab of its group is chosen.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.MyResources;

class ConfigWorkTabN extends ConfigTabPanel implements  ChangeListener
{
    /**
     * Group numbers as selectSubTab reads them from the upper 16 bits of its index, in the order
     * the groups are built there.
     */
    private static final int POOL_PANEL = 0;
    private static final int SYSTEM_PANEL = 1;
    private static final int EMS_PANEL = 2;
    
    /**
     * Tab ids: the upper 16 bits hold the group and the lower 16 bits the tab's position, matching
     * the order the tabs are added, so COMP_NIC_CONFIG (0x10001) is tab 1 of group 1. stateChanged
     * and resetPanel find the snapshot tab by comparing getWcpValue with COMP_ZFS_SNAPSHOT.
     */
    public static final int COMP_ZFS_PD = 0;
    public static final int COMP_ZFS_SMART = 1;
    public static final int COMP_ZFS_POOL = 2;
    public static final int COMP_ZFS_ZFS = 3;
    public static final int COMP_ZFS_LUN = 4;
    public static final int COMP_ZFS_SNAPSHOT = 5;
    public static final int COMP_ZFS_SNAPSHOT_SCHD = 6;
    public static final int COMP_EMS_HWMONITOR = 0x20000+0;
    public static final int COMP_EMS_UPS = 0x20000+1;
    public static final int COMP_SYSTEM_CONFIG = 0x10000+0;
    public static final int COMP_NIC_CONFIG = 0x10000+1;
    QTarget server;
    TargetInfo nodeInfo;
    
    private JTabbedPane 	jtpWorkConfig = new JTabbedPane();
    private JTabbedPane     jtpEncConfig = new JTabbedPane();
    private JTabbedPane 	jtpSysConfig = new JTabbedPane();
    
    private PdTabN pdTab;
    private PdSmartTabN pdSmartTab;
    private PoolTab poolTab;
    private ZfsTab 	zfsTab;
    private SnapTabN snapTab;
    private SnapshotSchdTabN snapSchdTab;
    private LunTabN lunTab;
    private HwMonitorTabN hwMonitorTab;
    private UpsTabN upsTab;
    private SystemTabN systemTab;
    private NicTabN nicTab;
    
    /**
     * Group on show; 0 matches the constructor, and selectSubTab rebuilds the tabs only when this
     * differs from the requested group.
     */
    private int currentPane = 0;
    
    public ConfigWorkTabN(int    wcpIndex,QTarget    server, TargetInfo nodeInfo)
    {
        super(wcpIndex);
        this.server = server;
        this.nodeInfo = nodeInfo;
        
        setLayout(new BorderLayout());
        add(jtpWorkConfig,BorderLayout.CENTER);
        
        jtpWorkConfig.addTab(MyResources.getNasString("PhysicalDisk"),pdTab=new PdTabN(COMP_ZFS_PD,server,nodeInfo));
        jtpWorkConfig.addTab(MyResources.getNasString("SMART"),pdSmartTab = new PdSmartTabN(COMP_ZFS_SMART,server,nodeInfo));
        jtpWorkConfig.addTab(MyResources.getNasString("Pool"),poolTab=new PoolTab(COMP_ZFS_POOL,server,nodeInfo) );
        jtpWorkConfig.addTab(MyResources.getNasString("ZFS"),zfsTab=new ZfsTab(COMP_ZFS_ZFS,server, nodeInfo));
        jtpWorkConfig.addTab(MyResources.getNasString("lun"),lunTab=new LunTabN(COMP_ZFS_LUN,server,nodeInfo));
        jtpWorkConfig.addTab(MyResources.getNasString("Snapshot"),snapTab = new SnapTabN(COMP_ZFS_SNAPSHOT,server,nodeInfo));
        jtpWorkConfig.addTab(MyResources.getNasString("snapshot_sched"),snapSchdTab = new SnapshotSchdTabN(COMP_ZFS_SNAPSHOT_SCHD,server,nodeInfo));
        
        // Registered last, so adding the tabs (which selects the first one) does not call
        // stateChanged on a half-built pane.
        jtpWorkConfig.addChangeListener(this);
    }
    
    /**
     * Refreshes the newly selected tab, then starts the snapshot tab's refresh if it is the one
     * selected, or else searches the tabs for it and stops it. The other two groups have no tab
     * with that id, so there the search finds nothing.
     */
    public void stateChanged(ChangeEvent evt)
    {
        ConfigTabPanel ConfigTab=(ConfigTabPanel )jtpWorkConfig.getSelectedComponent( );
        SnapTabN snapshotTab;
        
        ConfigTab.updateTab(nodeInfo);
        if(ConfigTab.getWcpValue() != COMP_ZFS_SNAPSHOT) {
            for(int i=0;i<jtpWorkConfig.getTabCount( );i++) {
                ConfigTab=(ConfigTabPanel ) jtpWorkConfig.getComponentAt(i);
                if(ConfigTab.getWcpValue() == COMP_ZFS_SNAPSHOT) {
                    snapshotTab = (SnapTabN) ConfigTab;
                    snapshotTab.stopRefresh();
                    break;
                }
            }
        } else  {
            snapshotTab = (SnapTabN) ConfigTab;
            snapshotTab.startRefresh();
        }
    }
    
    
    /**
     * Stores the TargetInfo and refreshes only the selected tab; the others receive it through
     * stateChanged when next selected. With QCentral.forceSnapshotRefresh set and the snapshot tab
     * selected, its refresh is stopped and started again.
     */
    public void updateTab(TargetInfo nodeInfo)
    {
        this.nodeInfo = nodeInfo;
        ConfigTabPanel ConfigTab=(ConfigTabPanel )jtpWorkConfig.getSelectedComponent( );
        ConfigTab.updateTab(nodeInfo);
        
        SnapTabN snapshotTab;
        if(QCentral.forceSnapshotRefresh == true && ConfigTab.getWcpValue() == ConfigWorkTabN.COMP_ZFS_SNAPSHOT) {
            snapshotTab = (SnapTabN)ConfigTab;
            snapshotTab.stopRefresh();
            snapshotTab.startRefresh();
        } else if (ConfigTab.getWcpValue() == ConfigWorkTabN.COMP_ZFS_SNAPSHOT && QCentral.DEBUG)
            System.out.println("=== SNAPSHOT: QCentral schedule update, NO SNAPSHOT QUERY ===");
    }
    
    
    public void selectSubTab (final int index,final Object element)
    {
        // For COMP_EMS_UPS (0x20001), mainIndex is 2 and subIndex 1.
        int mainIndex= index>>16;
        int subIndex =index & 0xFFFF;;
                
        if (mainIndex != currentPane ) {
        	// The listener stays off while tabs are removed and re-added, so stateChanged does not
        	// run for the transient selections, including the moment when no tab is selected at
        	// all.
        	jtpWorkConfig.removeChangeListener(this);
            jtpWorkConfig.removeAll();
            if (mainIndex == 0) { 
                currentPane = 0;
                jtpWorkConfig.addTab(MyResources.getNasString("PhysicalDisk"),pdTab=new PdTabN(COMP_ZFS_PD,server,nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("SMART"),pdSmartTab = new PdSmartTabN(COMP_ZFS_SMART,server,nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("Pool"),poolTab=new PoolTab(COMP_ZFS_POOL,server,nodeInfo) );
                jtpWorkConfig.addTab(MyResources.getNasString("ZFS"),zfsTab=new ZfsTab(COMP_ZFS_ZFS,server, nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("lun"),lunTab=new LunTabN(COMP_ZFS_LUN,server,nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("Snapshot"),snapTab = new SnapTabN(COMP_ZFS_SNAPSHOT,server,nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("snapshot_sched"),snapSchdTab = new SnapshotSchdTabN(COMP_ZFS_SNAPSHOT_SCHD,server,nodeInfo));
            } else if  (mainIndex == 1) { 
                currentPane = 1;
                jtpWorkConfig.addTab(MyResources.getNasString("sys_setting"),systemTab = new SystemTabN(COMP_SYSTEM_CONFIG,server,nodeInfo));
                jtpWorkConfig.addTab(MyResources.getNasString("NetworkSetting"),nicTab = new NicTabN(COMP_NIC_CONFIG,server,nodeInfo));
            } else if (mainIndex == 2) {
                currentPane = 2;
                jtpWorkConfig.addTab(MyResources.getNasString("vol_temp"),hwMonitorTab=new HwMonitorTabN(COMP_EMS_HWMONITOR,server,nodeInfo) );
                jtpWorkConfig.addTab(MyResources.getNasString("UPS"),upsTab=new UpsTabN(COMP_EMS_UPS,server, nodeInfo));
            }
            jtpWorkConfig.addChangeListener(this);
        }
        // subIndex must be a valid tab position in the group shown, or JTabbedPane throws
        // IndexOutOfBoundsException; a changed selection also calls stateChanged.
        jtpWorkConfig.setSelectedIndex(subIndex);
        // Needed when the tab was already selected, since setSelectedIndex then fires no change
        // event.
        updateTab(nodeInfo);
        if (element !=null) {
        	ConfigTabPanel childTab=(ConfigTabPanel )jtpWorkConfig.getSelectedComponent();
        	childTab.setSelectedElement(element);
        }
    }
    
    /**
     * Stops the snapshot tab's refresh when the group shown contains it; no other tab is touched.
     */
    public void resetPanel()
    {
        for(int i=0;i<jtpWorkConfig.getTabCount( );i++) {
            ConfigTabPanel ConfigTab=(ConfigTabPanel )jtpWorkConfig.getComponentAt(i);
            if(ConfigTab.getWcpValue() == ConfigWorkTabN.COMP_ZFS_SNAPSHOT) {
                SnapTabN snapshotTab = (SnapTabN) ConfigTab;
                
                snapshotTab.stopRefresh();
                break;
            }
        }
    }
}
