/*
 * Holds the per-service configuration tabs for one target in a tab pane with its tabs on the left.
 * On Windows each tab carries a VTextIcon built from the localised label and has no text title;
 * elsewhere the label is the title. All seven child tabs get the same server and nodeInfo. Only
 * the selected child is refreshed, both when the user switches tabs and when updateTab delivers
 * new info, so a hidden tab picks up the latest nodeInfo when it is next selected.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.VTextIcon;

class DataServicesTab extends ConfigTabPanel implements ChangeListener {
  /**
   * These values equal the positions at which the tabs are added in both branches, so they can be
   * passed to selectSubTab as indexes.
   */
  public static final int COMP_CIFS = 0;
  public static final int COMP_NFS = 1;
  public static final int COMP_AFP = 2; 
  public static final int COMP_FTP = 3;
  public static final int COMP_WEBDAV = 4;
  public static final int COMP_ISCSI = 5;
  public static final int COMP_CONNECTION = 6;
  
  QTarget server;
  /**
   * Replaced by updateTab and read by stateChanged whenever the selection changes.
   */
  TargetInfo nodeInfo;
  
  private JTabbedPane jtpService;
  private CifsServiceTab cifsServiceTab;
  private NfsServiceTab nfsServiceTab;
  private AfpServiceTab afpServiceTab;
  private FtpServiceTab ftpServiceTab;
  private WebDAVServiceTab webDAVServiceTab;
  private IscsiServiceTab iscsiServiceTab;
  private ConnectionTab  connectionTab;
  
  public DataServicesTab(int key, QTarget server, TargetInfo nodeInfo) {
    super(key);
    this.server = server;
    this.nodeInfo = nodeInfo;
    setLayout(new BorderLayout());
    // SCROLL_TAB_LAYOUT keeps the seven tabs in one scrolling run instead of wrapping them into
    // several columns.
    add(jtpService=new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT), BorderLayout.CENTER);    
    if(QCentral.isWINDOWS) {
      Icon vtiCifs =    new VTextIcon(jtpService, QCentral.res.getNasString("CIFS"), VTextIcon.ROTATE_LEFT);
      Icon vtiNfs =     new VTextIcon(jtpService, QCentral.res.getNasString("NFS"), VTextIcon.ROTATE_LEFT);
      Icon vtiAfp =     new VTextIcon(jtpService, QCentral.res.getNasString("AFP"), VTextIcon.ROTATE_LEFT);
      Icon vtiFtp =     new VTextIcon(jtpService, QCentral.res.getNasString("FTP"), VTextIcon.ROTATE_LEFT);
      Icon vtiWebDAV =  new VTextIcon(jtpService, QCentral.res.getNasString("WebDAV"), VTextIcon.ROTATE_LEFT);
      Icon vtiIscsi =   new VTextIcon(jtpService, QCentral.res.getNasString("iSCSI"), VTextIcon.ROTATE_LEFT);
      Icon vtiConn =    new VTextIcon(jtpService, QCentral.res.getNasString("Connection"), VTextIcon.ROTATE_LEFT);
      // Both branches add the tabs in the same order, so tab positions are the same on every
      // platform.
      jtpService.addTab(null, vtiCifs,    cifsServiceTab=new CifsServiceTab(COMP_CIFS, server, nodeInfo));
      jtpService.addTab(null, vtiNfs,     nfsServiceTab=new NfsServiceTab(COMP_NFS, server, nodeInfo));
      jtpService.addTab(null, vtiAfp,     afpServiceTab=new AfpServiceTab(COMP_NFS, server, nodeInfo));
      jtpService.addTab(null, vtiFtp,     ftpServiceTab=new FtpServiceTab(COMP_FTP, server, nodeInfo));
      jtpService.addTab(null, vtiWebDAV,  webDAVServiceTab=new WebDAVServiceTab(COMP_WEBDAV, server, nodeInfo));
      jtpService.addTab(null, vtiIscsi,   iscsiServiceTab=new IscsiServiceTab(COMP_ISCSI, server, nodeInfo));
      jtpService.addTab(null, vtiConn,    connectionTab=new ConnectionTab(COMP_CONNECTION, server, nodeInfo));
    }
    else {
      jtpService.addTab(QCentral.res.getNasString("CIFS"),
                        cifsServiceTab=new CifsServiceTab(COMP_CIFS, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("NFS"),
                        nfsServiceTab=new NfsServiceTab(COMP_NFS, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("AFP"),
                        afpServiceTab=new AfpServiceTab(COMP_NFS, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("FTP"),
                        ftpServiceTab=new FtpServiceTab(COMP_FTP, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("WebDAV"),
                        webDAVServiceTab=new WebDAVServiceTab(COMP_WEBDAV, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("iSCSI"),
                        iscsiServiceTab=new IscsiServiceTab(COMP_ISCSI, server, nodeInfo));
      jtpService.addTab(QCentral.res.getNasString("Connection"),
                        connectionTab=new ConnectionTab(COMP_CONNECTION, server, nodeInfo));
    }
    // Registered after all tabs are added, so the first tab being selected during construction
    // does not call stateChanged.
    jtpService.addChangeListener(this);
  }
  
  /**
   * Refreshes the newly selected tab with the stored nodeInfo; the cast requires every tab
   * component to be a ConfigTabPanel.
   */
  public void stateChanged(ChangeEvent evt) {
    ConfigTabPanel configTab = (ConfigTabPanel)jtpService.getSelectedComponent();
    configTab.updateTab(nodeInfo); 
  }
  
  public void updateTab(TargetInfo nodeInfo) {
    this.nodeInfo = nodeInfo;
    // Only the visible tab is refreshed now; the others get the stored nodeInfo through
    // stateChanged when they are selected.
    ConfigTabPanel configTab = (ConfigTabPanel)jtpService.getSelectedComponent();
    configTab.updateTab(nodeInfo);
  }
  
  /**
   * The element argument is ignored. An index of -1 or less, or one past the last tab, makes
   * setSelectedIndex throw; selecting a different tab fires stateChanged, which refreshes it.
   */
  public void selectSubTab(int index, Object element) {
    jtpService.setSelectedIndex(index);
  }
}
