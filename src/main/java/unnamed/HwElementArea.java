/*
 * An image-map area for a hardware element that ignores press, lift, highlight and double-click,
 * and reports its status as text.
 */
package unnamed;

import java.awt.Graphics;

class HwElementArea extends ImageMapArea {
    
    @Override
    public void handleArg(String arg) {
    	terminal = false;
    }
    
    @Override
    public void highlight(Graphics g, boolean on) {
    }
    
    @Override
    public void press(int x, int y) {
     }
    
    @Override
    public void lift(int x, int y) {
    }
    
    @Override
    public void click(int x, int y) {
        // A single click on a SAN target opens the enclosure hardware-monitor work pane for this
        // element; any other type opens the NAS hardware-monitor sub-pane.
        if (parent.nodeInfo.getType() == ManagedType.SAN) {
        	QCentral.selectWorkConfigPane(QCentral.WCP_ENC_HWMONITOR, el);
        } else {
        	QCentral.selectNasSubPane(ConfigWorkTabN.COMP_EMS_HWMONITOR, el);
        }
    }
    
    @Override
    public void dclick(int x, int y) {
    }
    
    @Override
    public String getStatus() {
    	// Any status code other than good or bad reads as "Inactive".
    	if (status == EncBackView.STATUS_GOOD) {
    		return "OK";
    	} else if (status == EncBackView.STATUS_BAD) {
    		return "Failed";
    	} else {
    		return "Inactive";
    	}
    }
}
