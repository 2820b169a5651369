/*
 * Builds a display string of the Slot attributes of the elements for the given pd ids, grouped by
 * enclosure or as one comma-separated list.
 */
package unnamed;

import lib.Utils;

import org.w3c.dom.Element;

public class Common
{
	/**
	 * With cross-enclosure support, slots are collected per EncID and printed in enclosure order:
	 * slots 1 and 2 in enclosure 0 plus slot 3 in enclosure 1 give "[Local: 1, 2]    [JBOD1: 3]".
	 * Ids with no element are skipped, and an EncID at or above the enclosure count is logged to
	 * stderr and left out.
	 */
	public static String getPdslotsDisplayString(TargetInfo nodeInfo, String[] pdIdArr, boolean bSupportRGCrossEnc)
	{
		String pdSlots = "";
		if (bSupportRGCrossEnc) {
			int encCnt = nodeInfo.getEncNameList().size();
			StringBuffer[] sbEncSlot = new StringBuffer[encCnt];
			for (int i = 0; i < pdIdArr.length; i++) {
				Element el = nodeInfo.getPdElement(pdIdArr[i]);
				if (el != null) {
					int encID = Utils.convertStringToInt(el.getAttribute("EncID"));
					if (encID < sbEncSlot.length) {
						if (sbEncSlot[encID] == null)
							sbEncSlot[encID] = new StringBuffer(el.getAttribute("Slot"));
						else
							sbEncSlot[encID].append(", " + el.getAttribute("Slot"));
					} else
						System.err.println("Invalid EncID " + encID + " of PD slot" + el.getAttribute("Slot") + ", " + el.getAttribute("ID"));
				}
			}
			
			for (int i = 0; i < sbEncSlot.length; i++) {
				if (sbEncSlot[i] != null) {
					if (i == 0)
						pdSlots +=  "[Local: " + sbEncSlot[i].toString() + "]";
					else {
						// Four spaces separate groups; this check keeps a leading separator off
						// when enclosure 0 had no slots.
						if (pdSlots.length() > 0)
							pdSlots += "    ";
						pdSlots +=  "[JBOD" + i + ": " + sbEncSlot[i].toString() + "]";
					}
				}
			}
		} else {
			for (int i = 0; i < pdIdArr.length; i++) {
				Element el = nodeInfo.getPdElement(pdIdArr[i]);
				if (el != null) {
					if (i == 0)
						pdSlots += el.getAttribute("Slot");
					else
						pdSlots += ", " + el.getAttribute("Slot");
				}
			}
		}
		return pdSlots;
	}
}
