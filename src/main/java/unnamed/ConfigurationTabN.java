/*
 * Stacks a chassis panel above the configuration tab pane and forwards updates, tab selection and
 * reset to them; of these, only updateTab reaches the chassis panel.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

class ConfigurationTabN extends ConfigTabPanel
{
    QTarget server;
    TargetInfo nodeInfo;
    
    private ChassisTabN     chassisPane;
    private ConfigWorkTabN  workConfig;
    
    public ConfigurationTabN (int wcpIndex, QTarget server, TargetInfo nodeInfo)
    {
        super(wcpIndex);
        this.server = server;
        this.nodeInfo = nodeInfo;
        setLayout(new BorderLayout());
        add(chassisPane=new ChassisTabN(0, server, nodeInfo), BorderLayout.NORTH);
        add(workConfig=new ConfigWorkTabN(0, server, nodeInfo), BorderLayout.CENTER);
    }
    
    public void updateTab(TargetInfo nodeInfo)
    {
        // A null TargetInfo is logged and ignored, keeping the last one stored and leaving both
        // panels unchanged.
        if(nodeInfo == null ) {
            System.out.println("WARNING! updateConfigTab: nodeInfo is NULL.");
            return;
        }
        this.nodeInfo = nodeInfo;
        workConfig.updateTab(nodeInfo);
        chassisPane.updateTab(nodeInfo);
    }
    
    public void selectSubTab(int index, Object element)
    {
        workConfig.selectSubTab(index,element);
    }
    
    public void resetPanel()
    {
        workConfig.resetPanel();
    }
}
