/*
 * Groups four service panels in a JTabbedPane and refreshes only the visible one: each tab switch
 * and each updateTab call passes the latest TargetInfo to the selected tab's updateTab.
 * selectSubTab takes a packed index, so a single int can name a main tab and, for the file
 * services tab, a sub-tab within it.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/***
* Services tab holding a set of service sub-tabs.
***/
class ServicesTabN extends ConfigTabPanel implements ChangeListener
{  	
	/**
	 * Main tab positions, matching the order of the addTab calls in the constructor.
	 */
	public static final int COMP_DATA_SERVICE	= 0;
	public static final int COMP_DIR_SERVICE	= 1;
	public static final int COMP_ISCSI_SERVICE 	= 2;
	public static final int COMP_OTHER_SERVICE 	= 3;
	//Sub-tab
	public static final int COMP_DATASERVICE_SERVICE 	= COMP_DATA_SERVICE;
	/**
	 * Decodes to main 0, sub 1, so selectSubTab passes sub-index 1 to dataServiceTab.
	 */
	public static final int COMP_DATASERVICE_CONN 	 	= COMP_DATA_SERVICE + 1;
	
	/**
	 * Packed as main index times 0x10000 plus sub index. Example: 1 * 0x10000 = 65536, which
	 * decodes to main 1, sub 0.
	 */
	public static final int COMP_DIRECTORYSERVICE_SERVICE= COMP_DIR_SERVICE * 0x10000;
	public static final int COMP_ISCSISERVICE_SERVICE= COMP_ISCSI_SERVICE * 0x10000;
	public static final int COMP_OTHERSERVICE_SERVICE= COMP_OTHER_SERVICE * 0x10000;

	QTarget server;		
	TargetInfo nodeInfo;
	
	private JTabbedPane jtpService;
	
	private DataServicesTab dataServiceTab;
	private DirectoryServiceTab dirServiceTab;
	private IscsiServiceTab iscsiServiceTab;
	private BackupServiceTab backupServiceTab;
	
	public ServicesTabN( int key, QTarget server, TargetInfo nodeInfo )
	{
		super( key );
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		this.setLayout( new BorderLayout() );
		
		this.add( jtpService=new JTabbedPane(), BorderLayout.CENTER );
			
		jtpService.addTab("File Services", this.dataServiceTab=new DataServicesTab(COMP_DATA_SERVICE, server, nodeInfo));
		
		jtpService.addTab("Directory Services", this.dirServiceTab=new DirectoryServiceTab(COMP_DIR_SERVICE, server, nodeInfo));
		
		jtpService.addTab("iSCSI Services", this.iscsiServiceTab=new IscsiServiceTab(COMP_ISCSI_SERVICE, server, nodeInfo));
		
		jtpService.addTab("Other Services", this.backupServiceTab=new BackupServiceTab(COMP_OTHER_SERVICE, server, nodeInfo));
		
		jtpService.addChangeListener(this);
	}

	/**
	 * Each tab switch refreshes the newly selected tab with the stored nodeInfo; every tab is cast
	 * to ConfigTabPanel.
	 */
	public void stateChanged( ChangeEvent evt )
	{
		ConfigTabPanel configTab = (ConfigTabPanel) jtpService.getSelectedComponent();
		configTab.updateTab(this.nodeInfo);
	}
	
	/**
	 * Stores the new info for later switches but refreshes only the visible tab; the others are
	 * refreshed when they are selected.
	 */
	public void updateTab( TargetInfo nodeInfo )
	{
		this.nodeInfo = nodeInfo;
		
		ConfigTabPanel configTab = (ConfigTabPanel) jtpService.getSelectedComponent();
		configTab.updateTab(nodeInfo);
	}

	/**
	 * Selects a tab; the upper 16 bits of index pick the main tab, the lower 16 bits the sub-tab.
	 */
	@Override
	public void selectSubTab(int index, Object element) 
	{
		int mainIndex = index >> 16;
		int subIndex = index & 0xFFFF;
		
		// A change of selection fires stateChanged, which refreshes the chosen tab. Only the file
		// services tab receives the sub-index, and element is not passed on.
		jtpService.setSelectedIndex(mainIndex);
		
		if( mainIndex == ServicesTabN.COMP_DATA_SERVICE )
			dataServiceTab.selectSubTab(subIndex, null);
	}
}
