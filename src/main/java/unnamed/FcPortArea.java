/*
 * A clickable region of an image map for one FC port. A click opens the FC port configuration pane
 * for this region's name. The status text shows the linked WWNN/WWPN taken from the parent node's
 * per-controller port map.
 */
package unnamed;

import java.awt.Graphics;

import org.w3c.dom.Element;

class FcPortArea extends ImageMapArea {
    public void handleArg(String arg) {
        terminal = false;
    }

    public void highlight(Graphics g, boolean on) {
    }

    public void press(int x, int y) {
    }

    public void lift(int x, int y) {
    }
    
    public void click(int x, int y) {
        QCentral.selectWorkConfigPane(QCentral.WCP_FCP_PORT, name);
    }
    
    public void dclick(int x, int y) {
    }

    public String getStatus() {
        int ctrIdx = 1;
        int portIdx = 1;
        
        // Both numbers in the name are 1-based. For a name starting with "CTR", the digit at index
        // 3 picks the controller (anything outside 1..2 falls back to 1), and the port number
        // starts at index 11. For any other name, the port number starts at index 6. For example,
        // controller digit '2' with port text "3" looks up key "2" in map index 1.
        if (name.startsWith("CTR")) {
          ctrIdx = name.charAt(3) - '0';
          if (ctrIdx < 1 || ctrIdx > 2)
            ctrIdx = 1;
          portIdx = Integer.parseInt(name.substring(11));
        } else {
          portIdx = Integer.parseInt(name.substring(6));
        }
        
        String status = "";
        Element el = (Element) parent.nodeInfo.m_fcPortLinkHashMap[ctrIdx - 1].get(String.valueOf(portIdx - 1));
        if (el != null) {
            status = el.getAttribute("WWNN") + "/" + el.getAttribute("WWPN");
        }
        
        return status;
    }
}
