/*
 * Handles a NIC hotspot on the node image map. A click opens the iSCSI NIC pane for SAN nodes and
 * the NAS NIC configuration sub-pane for other nodes. getStatus returns the address to display for
 * the NIC that the area's name identifies.
 */
package unnamed;

class NicArea extends ImageMapArea
{
	public void handleArg(String arg)
	{
		terminal = false;
	}

	public void highlight(java.awt.Graphics g, boolean on)
	{
	}

	public void press(int x, int y)
	{
	}

	public void lift(int x, int y)
	{
	}

	public void click(int x, int y)
	{
		if (parent.nodeInfo.getType() == ManagedType.SAN)
			QCentral.selectWorkConfigPane(QCentral.WCP_ISCSI_NIC, name);
		else
			QCentral.selectNasSubPane(ConfigWorkTabN.COMP_NIC_CONFIG, name);
	}

	public void dclick(int x, int y)
	{
	}

	public String getStatus()
	{
		int ctrIdx = 1;
		int nicIdx = 1;

		if (parent.nodeInfo.getType() == ManagedType.SAN)
		{
			// A name such as CTR2_NIC3 gives ctrIdx 2 from the character at index 3 and nicIdx 3
			// from index 8 onward. A controller digit outside 1..2 falls back to 1.
			if (name.startsWith("CTR"))
			{
				ctrIdx = name.charAt(3) - 0x30; // ctr1 or ctr2
				if (ctrIdx < 1 || ctrIdx > 2)
					ctrIdx = 1;
				
				nicIdx = Integer.parseInt(name.substring(8));
			}
			else
				nicIdx = Integer.parseInt(name.substring(3));
			String status = "";
			// Each controller's map is keyed by the zero-based NIC index as a string, "2" in the
			// example above. The address comes from the portal that contains the NIC element.
			org.w3c.dom.Element el = (org.w3c.dom.Element)parent.nodeInfo.m_iScsiNicLinkHashMap[ctrIdx-1].get(String.valueOf(nicIdx-1));
			if (el != null)
			{
				org.w3c.dom.Element elPortal = (org.w3c.dom.Element)el.getParentNode();
				if (elPortal != null)
					status = elPortal.getAttribute("Address");
			}
			return status;
		}
		else
		{
			if (name.indexOf("NIC") > 0)
				nicIdx = Integer.parseInt(name.substring(8));
			else
				nicIdx = 0;
			ctrIdx = name.charAt(3) - 0x30; // ctr1 or ctr2
			if (ctrIdx < 1 || ctrIdx > 2)
				ctrIdx = 1;
			
			String status = "";
			org.w3c.dom.Element el = (org.w3c.dom.Element)parent.nodeInfo.m_nicLinkHashMap.get(nicIdx);
			// The non-SAN map is keyed by the Integer nicIdx itself. An address is returned only
			// for controller 1; otherwise the result is empty.
			if (el != null && ctrIdx == 1)
			{
				status = el.getAttribute("Address");
			}
			return status;
		}
	}
}
