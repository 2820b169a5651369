/*
 * Keeps a tabbed pane, with one chassis panel per enclosure, in step with the latest target info.
 * updateTab compares enclosure 0's product name (after the layout-based remap) and backplane ID
 * with the values held in static fields. If they differ, every tab is rebuilt. If they match, tabs
 * are rebuilt, added or trimmed when the enclosure name list changes, and otherwise only the
 * selected panel is refreshed. stateChanged refreshes the newly selected panel on a tab switch,
 * but only while fresh target info still matches the stored identity, and the listener is detached
 * while tabs are added in bulk.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.Utils;

class ChassisTabN extends ConfigTabPanel implements ChangeListener {

    QTarget server;
    TargetInfo nodeInfo;
    private JTabbedPane jtpChassisTab = new JTabbedPane();
    /**
     * Static, so every instance shares the last identity and enclosure name list; updateTab resets
     * them when the layout has zero rows or columns.
     */
    private static String currentProductName = "";
    private static String currentBplID = "";
    private static List <String> curEncNameList = null;
    
    /**
     * No tabs exist yet; they appear on the first updateTab call with a usable layout.
     */
    public ChassisTabN(int key, QTarget server, TargetInfo nodeInfo) {
        super(key);

        this.server = server;
        this.nodeInfo = nodeInfo;

        setLayout(new BorderLayout());
        add(jtpChassisTab, BorderLayout.CENTER);
        jtpChassisTab.addChangeListener(this);
    }

    
    @Override
    public void stateChanged(ChangeEvent evt) {
        JTabbedPane pane = (JTabbedPane) evt.getSource();
        TargetInfo nodeInfo;
        
        ChassisTabPanel chassisTab = (ChassisTabPanel) pane.getSelectedComponent();
        // If nothing is selected but tabs exist, index 0 is selected so the refresh below has a
        // target.
        if (chassisTab == null && pane.getTabCount() > 0) {
            chassisTab = (ChassisTabPanel)pane.getTabComponentAt(0);
            pane.setSelectedIndex(0);
        }

        // Fresh info from QCentral is used, not the field. The panel is refreshed only while the
        // remapped product name and backplane ID match those stored by updateTab, so a tab switch
        // cannot push another product's data into a panel.
        nodeInfo = QCentral.getTargetInfo();
        if (remapProductName(nodeInfo.getProductName(), nodeInfo.getLayoutByEnc(0)).equals(currentProductName) && nodeInfo.getBackplaneId(0).equals(currentBplID)) {
            if(chassisTab != null){
                chassisTab.updateTab(nodeInfo);
            }
        }
    }
    
    @Override
    public void updateTab(TargetInfo nodeInfo) {
        ChassisTabPanel chassisTab;

        // A null argument only prints a warning and leaves tabs and shared state untouched.
        if (null == nodeInfo) {
            System.out.println("WARNING! updateConfigTab: nodeInfo is NULL.");
            return;
        }

        this.nodeInfo = nodeInfo;
        final Layout localLayout = nodeInfo.getLayoutByEnc(0);
        // A layout with zero rows or columns empties the pane and resets the shared state, so the
        // next usable update takes the full rebuild branch, which reattaches the listener.
        if(localLayout.getPdRow() == 0 || localLayout.getPdCol() == 0){
            jtpChassisTab.removeAll();
            jtpChassisTab.removeChangeListener(this);
            currentProductName = "";
            currentBplID = "";

            if(curEncNameList != null){
                curEncNameList.clear();
            }
            return;
        }

        String productName = nodeInfo.getProductName();
        String bplID = nodeInfo.getBackplaneId(0);

        // P300H models are told apart by their disk layout
        if (productName.equals("P300H")){
            // For example, 4 rows by 6 columns gives the second name; any other row/column pair
            // keeps the original name.
            if(localLayout.getPdRow()==3 && localLayout.getPdCol()==4 ){
                productName = "P300Q-D212";
            }else if(localLayout.getPdRow()==4 && localLayout.getPdCol()==6 ){
                productName = "P300Q-D224";
            }else if(localLayout.getPdRow()==4 && localLayout.getPdCol()==4 ){
                productName = "P300Q-D316";
            }else if(localLayout.getPdRow()==6 && localLayout.getPdCol()==4 ){
                productName = "P300Q-D424";
            }
        }
        
        // Same identity: the existing tabs are kept and adjusted instead of rebuilt.
        if (currentProductName.equals(productName) && currentBplID.equals(bplID)) {

            if (QCentral.DEBUG) System.out.println("updateConfigChassisView, " + System.currentTimeMillis()/1000);

            List <String> encNameList = nodeInfo.getEncNameList();
            
            if (!Utils.isEqual(encNameList, curEncNameList)) {
                // When the lists differ and Utils.isEqualPrefix reports false, every tab is
                // rebuilt; otherwise existing tabs stay and the tab count is grown or shrunk to
                // the list size.
                if (!Utils.isEqualPrefix(encNameList, curEncNameList)) {
                    curEncNameList = encNameList;
                    jtpChassisTab.removeChangeListener(this);
                    jtpChassisTab.removeAll();

                    for (int encID = 0; encID < curEncNameList.size(); encID++) {
                        final Layout layout = nodeInfo.getLayoutByEnc(encID);
                        jtpChassisTab.add(new ChassisTabPanel(encID, currentProductName, layout, null, nodeInfo), TargetInfo.getEncShortName(encID));
                    }
                    jtpChassisTab.addChangeListener(this);
                }else{
                    curEncNameList = encNameList;
                    if (jtpChassisTab.getTabCount() < curEncNameList.size()) {
                        jtpChassisTab.removeChangeListener(this);
                        // New tabs start at the current count, e.g. 2 tabs and 4 names add
                        // enclosures 2 and 3.
                        for (int encID = jtpChassisTab.getTabCount(); encID < curEncNameList.size(); encID++) {
                            Layout layout = nodeInfo.getLayoutByEnc(encID);
                            System.out.println("Add ENC: " + encID);
                            jtpChassisTab.add(new ChassisTabPanel(encID, currentProductName, layout, null, nodeInfo), TargetInfo.getEncShortName(encID));
                        }
                        jtpChassisTab.addChangeListener(this); 
                    }else if (jtpChassisTab.getTabCount() > curEncNameList.size()) {
                        int selectedIdx = jtpChassisTab.getSelectedIndex();
                        jtpChassisTab.removeChangeListener(this); 
                        int tabCnt = jtpChassisTab.getTabCount();
                        // Removing from the end keeps lower indexes valid, e.g. 4 tabs and 2 names
                        // remove index 3 and then index 2.
                        for (int i = tabCnt-1; i >= curEncNameList.size(); i--) {
                            jtpChassisTab.remove(i);
                        }   
                        jtpChassisTab.addChangeListener(this);
                        if (selectedIdx >= jtpChassisTab.getTabCount()) {
                            selectedIdx =  jtpChassisTab.getTabCount()-1;
                        }
                    }
                    
                    chassisTab = (ChassisTabPanel) jtpChassisTab.getSelectedComponent();
                    if ((chassisTab != null) && (nodeInfo != null)) {
                        chassisTab.updateTab(nodeInfo);
                    }
                }
            } else {
                // Same name list: only the visible panel is refreshed; other tabs are refreshed by
                // stateChanged when selected.
                chassisTab = (ChassisTabPanel) jtpChassisTab.getSelectedComponent();

                if ((chassisTab != null) && (nodeInfo != null)) {
                    chassisTab.updateTab(nodeInfo);
                }
            }

        } else {
            
            // New identity: the static fields are set before the panels are built, so later
            // updates and tab switches compare against it.
            jtpChassisTab.removeAll();

            currentProductName = productName;
            currentBplID = bplID;
            
            if (QCentral.DEBUG) System.out.println("changeConfigChassisView: "+ currentProductName + ", "+ System.currentTimeMillis()/1000);

            curEncNameList = nodeInfo.getEncNameList();
            
            jtpChassisTab.removeChangeListener(this);
            for (int encID = 0; encID < curEncNameList.size(); encID++) {
                final Layout layout = nodeInfo.getLayoutByEnc(encID);
                jtpChassisTab.add(new ChassisTabPanel(encID, currentProductName, layout, null, nodeInfo), TargetInfo.getEncShortName(encID));
            }
            jtpChassisTab.addChangeListener(this);

        }
    }

    // P300H models are told apart by their disk layout, as in updateTab
    private static String remapProductName(String productName, Layout layout) {
        if (productName.equals("P300H")){
            if(layout.getPdRow()==3 && layout.getPdCol()==4 ){
                return "P300Q-D212";
            }else if(layout.getPdRow()==4 && layout.getPdCol()==6 ){
                return "P300Q-D224";
            }else if(layout.getPdRow()==4 && layout.getPdCol()==4 ){
                return "P300Q-D316";
            }else if(layout.getPdRow()==6 && layout.getPdCol()==4 ){
                return "P300Q-D424";
            }
        }
        // Any other name, or an unmatched layout, is returned unchanged, so stateChanged compares
        // the same name updateTab stored.
        return productName;
    }

    public void selectSubTab(int encID) {
        // Only the low 16 bits of encID are used as the tab index; JTabbedPane throws
        // IndexOutOfBoundsException for an index beyond the tab count.
        jtpChassisTab.setSelectedIndex(encID & 0xFFFF);
    }
}
