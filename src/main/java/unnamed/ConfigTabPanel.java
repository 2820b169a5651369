/*
 * Base tab panel that stores an int returned by getWcpValue and offers three empty hooks for
 * subclasses to override.
 */
package unnamed;

import javax.swing.JPanel;

class ConfigTabPanel extends JPanel
{
	private int value;
	public ConfigTabPanel(int value)
	{
		this.value = value;
	}
	public final int getWcpValue()
	{
		return value;
	}

	public void updateTab(TargetInfo nodeInfo)
	{
	}

	public void setSelectedElement(Object selectedObj)
	{
	}
	
	public void selectSubTab(int tab, Object extra) {
	}
}
