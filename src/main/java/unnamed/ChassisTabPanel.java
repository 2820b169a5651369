/*
 * Draws one enclosure as a front grid of disk buttons next to a back view. The layout's slot
 * sequence gives the slot number shown at each grid position. init and updateTab both invert it
 * into a slot-to-position table, then place each disk element of the enclosure on its slot's
 * button with an image, a size label and an HTML tooltip. init creates the grid and back view
 * once, and updateTab reuses them: it blanks every button first, so slots whose disk has gone show
 * empty. A null layout leaves the panel empty and makes updateTab return at once.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

import lib.Utils;

import org.w3c.dom.Element;

class ChassisTabPanel extends JPanel {

    private int encID = -1;
    private String productName = "";
    /**
     * Set only by the constructor, so the slot sequence and grid shape stay fixed for the panel's
     * lifetime.
     */
    private Layout layout = null;
    private QTarget server;
    private TargetInfo nodeInfo;
    private JPanel m_FrontChassis;
    private EncBackView m_BackChassis;

    public ChassisTabPanel(int encID, String productName, Layout layout,
            QTarget server, TargetInfo nodeInfo) {

        this.encID = encID;
        this.productName = productName;
        this.layout = layout;
        this.server = server;
        this.nodeInfo = nodeInfo;

        init();
    }

    public void init() {
        // With no layout nothing is built; updateTab checks the same condition, so the missing
        // grid and back view are never touched.
        if (layout == null) {
            return;
        }

        int rows = layout.getPdRow();
        int cols = layout.getPdCol();
        String strSlotMap = layout.getPdSeq();

        int[] idx2slotArray = Utils.convertStringtoIntArray(strSlotMap);
        int slotCnt = idx2slotArray.length;
        // One extra entry lets slot numbers up to the sequence length index directly, e.g.
        // sequence 3,1,2 gives slot 3 at position 0, slot 1 at 1 and slot 2 at 2. A slot number
        // above the length throws ArrayIndexOutOfBoundsException.
        int[] slot2idxArray = new int[idx2slotArray.length + 1];

        // reverse map: slot number -> button index
        for (int i = 0; i < idx2slotArray.length; i++) {
            slot2idxArray[idx2slotArray[i]] = i;
        }

        int slot, idx;
        DiskButton btnDisk = null;
        m_FrontChassis = new JPanel();
        // GridLayout has a 2-pixel horizontal gap and no vertical gap, and it fills buttons row by
        // row, so grid position i matches entry i of the slot sequence.
        m_FrontChassis.setLayout(new GridLayout(rows, cols, 2, 0));

        // One disabled button per sequence entry; it stays disabled unless a disk element names
        // its slot.
        for (int i = 0; i < slotCnt; i++) {
            btnDisk = new DiskButton(nodeInfo.getBackplaneId(encID));
            btnDisk.setEnabled(false);
            m_FrontChassis.add(btnDisk);
        }

        // Each disk element's Slot attribute picks the button through the reverse map; a missing
        // or non-numeric value makes Integer.parseInt throw NumberFormatException.
        List<Element> elPds = nodeInfo.getPdElementsByEnc(encID);
        for (Element el : elPds) {
            final String strSlot = el.getAttribute("Slot");
            final String strSizeGB;
            // SAN targets supply SizeGB directly; others supply Size, which Utils.convertMB2GB
            // converts before the "G" suffix is added.
            if (nodeInfo.getType() == ManagedType.SAN)
                strSizeGB = el.getAttribute("SizeGB");
            else
                strSizeGB = Utils.convertMB2GB(el.getAttribute("Size"), 0);
            final String strWWN = el.getAttribute("WWN");
            String strStatus = el.getAttribute("Stat");
            final String strHealth = el.getAttribute("Health");
            final String strUsage = el.getAttribute("Usage");
            final String strRate = el.getAttribute("Rate");
            final String strType = el.getAttribute("Type");
            final String strVendor = el.getAttribute("Vendor");
            final String strModel = el.getAttribute("Model");
            final String strSerial = el.getAttribute("Serial");

            slot = Integer.parseInt(strSlot);
            idx = slot2idxArray[slot];

            btnDisk = (DiskButton) m_FrontChassis.getComponent(idx);

            btnDisk.updateData(el);
            btnDisk.setHDDImage(strStatus, strHealth, strUsage);
            btnDisk.setEnabled(true);
            btnDisk.setText(strSizeGB + "G");

            // Only the first word is translated and the second is kept, e.g. "Scrubbing 40%"
            // becomes the translated word plus " 40%"; any later words are dropped.
            if (strStatus.startsWith("Scrubbing")) {
                String[] splitter = strStatus.split(" ");
                strStatus = new StringBuilder().append(QCentral.res.getString(splitter[0])).append(" ").append(splitter[1]).toString();
            }

            // Tooltip rows run Slot, WWN (SAN only), Status, Health, Usage, then one of Rate or
            // Type, then Vendor, Model and Serial.
            String toolTip = new StringBuilder().append("<html><table><tr><td>")
                    .append(QCentral.res.getString("Slot")).append(":</td><td>")
                    .append(strSlot).append("</td></tr>")
                    .toString();

            if (nodeInfo.getType() == ManagedType.SAN) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("WWN")).append(":</td><td>")
                        .append(strWWN).append("</td></tr>")
                        .toString();
            }

            toolTip = new StringBuilder().append(toolTip)
                    .append("<tr><td>").append(QCentral.res.getString("Status")).append(":</td><td>")
                    .append(strStatus).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Health")).append(":</td><td>")
                    .append(QCentral.res.getString(strHealth)).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Usage")).append(":</td><td>")
                    .append(QCentral.res.getNasString(strUsage)).append("</td></tr>")
                    .toString();

            // Rate wins over Type; Type is shown only when Rate is empty, and neither when both
            // are empty.
            if (strRate.length() > 0) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("Rate")).append(":</td><td>")
                        .append(strRate).append("</td></tr>")
                        .toString();
            } else if (strType.length() > 0) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("Type")).append(":</td><td>")
                        .append(strType).append("</td></tr>")
                        .toString();
            }

            toolTip = new StringBuilder().append(toolTip)
                    .append("<tr><td>").append(QCentral.res.getString("Vendor")).append(":</td><td>")
                    .append(strVendor).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Model")).append(":</td><td>")
                    .append(strModel).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Serial")).append(":</td><td>")
                    .append(strSerial).append("</td></tr>")
                    .append("</table></html>")
                    .toString();

            btnDisk.setToolTipText(toolTip);
        }

        m_BackChassis = new EncBackView(encID, server, nodeInfo);

        // Centered flow layout with 10-pixel gaps puts the front grid beside the back view.
        setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        add(m_FrontChassis);
        add(m_BackChassis);
    }

    public void updateTab(TargetInfo nodeInfo) {
        if (layout == null) {
            return;
        }
        this.nodeInfo = nodeInfo;
        int slot, idx;

        String strSlotMap = layout.getPdSeq();

        // The map is rebuilt on every call from the unchanged layout, giving the same positions
        // init used.
        int[] idx2slotArray = Utils.convertStringtoIntArray(strSlotMap);
        int slotCnt = idx2slotArray.length;
        int[] slot2idxArray = new int[idx2slotArray.length + 1];

        // reverse map: slot number -> button index
        for (int i = 0; i < idx2slotArray.length; i++) {
            slot2idxArray[idx2slotArray[i]] = i;
        }

        DiskButton btnDisk = null;

        // reset every slot before applying the current disk list
        for (int i = 1; i <= slotCnt; i++) {
            // Goes through the reverse map for slot numbers 1 to the sequence length, so each slot
            // in the sequence gets blanked before the current disks are applied.
            btnDisk = (DiskButton) m_FrontChassis.getComponent(slot2idxArray[i]);
            btnDisk.updateData(null);
            btnDisk.setEnabled(false);
            btnDisk.setHDDImage("", "", "");
            btnDisk.setText("");
            btnDisk.setToolTipText("");
        }

        List<Element> elPds = nodeInfo.getPdElementsByEnc(encID);
        // Same per-disk handling as init, applied to the buttons init created.
        for (Element el : elPds) {
            final String strSlot = el.getAttribute("Slot");
            final String strSizeGB;
            if (nodeInfo.getType() == ManagedType.SAN)
                strSizeGB = el.getAttribute("SizeGB");
            else
                strSizeGB = Utils.convertMB2GB(el.getAttribute("Size"), 0);
            final String strWWN = el.getAttribute("WWN");
            String strStatus = el.getAttribute("Stat");
            final String strHealth = el.getAttribute("Health");
            final String strUsage = el.getAttribute("Usage");
            final String strRate = el.getAttribute("Rate");
            final String strType = el.getAttribute("Type");
            final String strVendor = el.getAttribute("Vendor");
            final String strModel = el.getAttribute("Model");
            final String strSerial = el.getAttribute("Serial");

            slot = Integer.parseInt(strSlot);
            idx = slot2idxArray[slot];

            btnDisk = (DiskButton) m_FrontChassis.getComponent(idx);

            btnDisk.updateData(el);
            btnDisk.setHDDImage(strStatus, strHealth, strUsage);
            btnDisk.setEnabled(true);
            btnDisk.setText(strSizeGB + "G");

            if (strStatus.startsWith("Scrubbing")) {
                String[] splitter = strStatus.split(" ");
                strStatus = new StringBuilder().append(QCentral.res.getString(splitter[0])).append(" ").append(splitter[1]).toString();
            }

            String toolTip = new StringBuilder().append("<html><table><tr><td>")
                    .append(QCentral.res.getString("Slot")).append(":</td><td>")
                    .append(strSlot).append("</td></tr>")
                    .toString();

            if (nodeInfo.getType() == ManagedType.SAN) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("WWN")).append(":</td><td>")
                        .append(strWWN).append("</td></tr>")
                        .toString();
            }

            toolTip = new StringBuilder().append(toolTip)
                    .append("<tr><td>").append(QCentral.res.getString("Status")).append(":</td><td>")
                    .append(strStatus).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Health")).append(":</td><td>")
                    .append(QCentral.res.getString(strHealth)).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Usage")).append(":</td><td>")
                    .append(QCentral.res.getNasString(strUsage)).append("</td></tr>")
                    .toString();

            if (strRate.length() > 0) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("Rate")).append(":</td><td>")
                        .append(strRate).append("</td></tr>")
                        .toString();
            } else if (strType.length() > 0) {
                toolTip = new StringBuilder().append(toolTip)
                        .append("<tr><td>").append(QCentral.res.getString("Type")).append(":</td><td>")
                        .append(strType).append("</td></tr>")
                        .toString();
            }

            toolTip = new StringBuilder().append(toolTip)
                    .append("<tr><td>").append(QCentral.res.getString("Vendor")).append(":</td><td>")
                    .append(strVendor).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Model")).append(":</td><td>")
                    .append(strModel).append("</td></tr>")
                    .append("<tr><td>").append(QCentral.res.getString("Serial")).append(":</td><td>")
                    .append(strSerial).append("</td></tr>")
                    .append("</table></html>")
                    .toString();

            btnDisk.setToolTipText(toolTip);
        }

        // The back view is refreshed last with the same info.
        m_BackChassis.updateStatus(nodeInfo);
    }
}
