/*
 * Shows one target's accounts as a tabbed panel with a user sub-tab and a group sub-tab, with the
 * tabs on the left side. The constructor builds both sub-panels from the same server and
 * TargetInfo. The stored nodeInfo is then passed only to whichever sub-tab is selected, both when
 * the selection changes and when updateTab brings new data, so a hidden sub-tab is refreshed when
 * the user switches to it.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.MyResources;
import lib.VTextIcon;

class AccountTabN extends ConfigTabPanel implements ChangeListener{
	
	/**
	 * Each value is both the key given to a sub-panel and the index of its tab, because the tabs
	 * are added in this same order.
	 */
	public static final int COMP_USER=0,COMP_GROUP=1;
	
	QTarget server;
	TargetInfo nodeInfo;
	
	private JTabbedPane jtpAccount;
	private UserTabN userTab;
	private GroupTab groupTab;
		
	public AccountTabN(int key, QTarget server, TargetInfo nodeInfo){
		super(key);
		this.server=server;
		this.nodeInfo=nodeInfo;
		setLayout(new BorderLayout());
		
		add(jtpAccount=new JTabbedPane(JTabbedPane.LEFT,JTabbedPane.SCROLL_TAB_LAYOUT),BorderLayout.CENTER);

		// On Windows the titles are rotated icons and the tab text is null, while elsewhere the
		// titles are plain text.
		if(QCentral.isWINDOWS)
		{
			VTextIcon vtiUsers = new VTextIcon(jtpAccount, MyResources.getNasString("title_users"), VTextIcon.ROTATE_LEFT); 
			VTextIcon vtiGroups = new VTextIcon(jtpAccount, MyResources.getNasString("title_groups"), VTextIcon.ROTATE_LEFT); 
			jtpAccount.addTab(null, vtiUsers, userTab=new UserTabN(COMP_USER,server,nodeInfo));
			jtpAccount.addTab(null, vtiGroups, groupTab=new GroupTab(COMP_GROUP,server,nodeInfo));
		}
		else
		{
			jtpAccount.addTab(MyResources.getNasString("title_users"), userTab=new UserTabN(COMP_USER,server,nodeInfo));
			jtpAccount.addTab(MyResources.getNasString("title_groups"), groupTab=new GroupTab(COMP_GROUP,server,nodeInfo));

		}
		
		// Registered after both tabs exist, so adding the tabs sends no refresh through this
		// listener.
		jtpAccount.addChangeListener(this);		
	}
	
	public void stateChanged(ChangeEvent evt){
		ConfigTabPanel configTab=(ConfigTabPanel)jtpAccount.getSelectedComponent();
		configTab.updateTab(nodeInfo);
	}
	
	public void updateTab(TargetInfo nodeInfo){
		this.nodeInfo=nodeInfo;
		
		ConfigTabPanel configTab=(ConfigTabPanel)jtpAccount.getSelectedComponent();
		configTab.updateTab(nodeInfo);
	}

	/**
	 * Changing the selected index fires stateChanged, which refreshes the newly shown sub-tab with
	 * the stored nodeInfo.
	 */
	public void selectSubTab(int index, Object element) {
		jtpAccount.setSelectedIndex(index);
	}
}
