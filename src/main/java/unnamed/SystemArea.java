/*
 * Handles one clickable image-map region that opens the node's system settings and shows its IP
 * address as status.
 */
package unnamed;

import java.awt.Graphics;

class SystemArea extends ImageMapArea {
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
        // SAN nodes open the system work-config pane; every other type opens the NAS system-config
        // sub-pane.
        if (parent.nodeInfo.getType() == ManagedType.SAN) {
            QCentral.selectWorkConfigPane(QCentral.WCP_SYSTEM);
        }
        else {
            QCentral.selectNasSubPane(ConfigWorkTabN.COMP_SYSTEM_CONFIG);
        }
    }

    public void dclick(int x, int y) {
    }

    public String getStatus() {
        return parent.nodeInfo.getIpAddr();
    }
}
