/*
 * Puts a directory panel and a shares panel in a tab strip on the left side, and passes the
 * current TargetInfo to whichever panel is selected. Both a tab switch and an outside updateTab
 * call refresh only the visible panel, so the stored nodeInfo has to stay current for later
 * switches.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.MyResources;
import lib.VTextIcon;

class SharesTabN extends ConfigTabPanel implements ChangeListener
{
	/**
	 * These index constants match the order in which the constructor adds the two tabs, so
	 * selectSubTab can use them as tab indices.
	 */
	public static final int COMP_DIRECTORY = 0;
	public static final int COMP_SHARES = 1;

	QTarget server;
	TargetInfo nodeInfo;

	private JTabbedPane jtpShares;
	private DirectoryTab directoryTab;
	private SharesTab sharesTab;

	public SharesTabN(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		this.setLayout(new BorderLayout());
		add(jtpShares = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT), BorderLayout.CENTER);
		// On Windows, each tab gets a rotated text icon and no title, so the labels read
		// vertically along the left edge; other systems get plain text titles.
		if(QCentral.isWINDOWS)
		{
			// vertical text icon
			VTextIcon vtiExplorer = new VTextIcon(jtpShares, MyResources.getNasString("title_explorer"), VTextIcon.ROTATE_LEFT);
			VTextIcon vtiShare = new VTextIcon(jtpShares, MyResources.getNasString("title_shares"), VTextIcon.ROTATE_LEFT); 
			jtpShares.addTab(null, vtiExplorer, directoryTab = new DirectoryTab(COMP_DIRECTORY, server, nodeInfo));
			jtpShares.addTab(null, vtiShare, sharesTab = new SharesTab(COMP_SHARES, server, nodeInfo));
		}
		else
		{
			jtpShares.addTab(MyResources.getNasString("title_explorer"), directoryTab = new DirectoryTab(COMP_DIRECTORY, server, nodeInfo));
			jtpShares.addTab(MyResources.getNasString("title_shares"), sharesTab = new SharesTab(COMP_SHARES, server, nodeInfo));
		}
		// The listener is registered only after both tabs exist, so adding the tabs does not
		// trigger stateChanged before sharesTab is assigned.
		jtpShares.addChangeListener(this);
	}

	public void stateChanged(final ChangeEvent evt)
	{
		ConfigTabPanel configTab = (ConfigTabPanel)jtpShares.getSelectedComponent();
		// When the selected panel's toString contains "SharesTab", the directory panel is cleared
		// before the shares panel refreshes.
		if(configTab.toString().indexOf("SharesTab") >= 0)
			clear();
		configTab.updateTab(nodeInfo);
	}

	public void clear()
	{
		directoryTab.clear();
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		// The node is stored first, so a later tab switch through stateChanged passes this same
		// node.
		this.nodeInfo = nodeInfo;

		ConfigTabPanel configTab = (ConfigTabPanel)jtpShares.getSelectedComponent();
		configTab.updateTab(nodeInfo);
	}

	public void selectSubTab(int index, Object element)
	{
		// The element argument is ignored; only the tab index is applied.
		jtpShares.setSelectedIndex(index);
	}
}
