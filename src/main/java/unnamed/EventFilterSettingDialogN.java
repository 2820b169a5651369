/*
 * Shows a dialog with three checkboxes that edit an event filter bitmask for one target node. When
 * the panel is built, the checkboxes are preset from the node's system map. On OK, the ticked
 * boxes are folded back into a mask and sent to the server through server.system.setEvtFilter,
 * together with the node's address and login. A successful reply document is then passed to the
 * node's updateData. showDialog reports which button closed the dialog.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class EventFilterSettingDialogN extends JDialog
{
  private static final long serialVersionUID = 1L;
   
  /**
   * Bit flags combined into the filter mask, one bit per checkbox, so any mask from 0 to 7 can be
   * stored or sent.
   */
  public static final int   EVT_FILTER_INFO = 4;
  public static final int   EVT_FILTER_WARNING = 2;
  public static final int   EVT_FILTER_ERROR = 1;  
  
  /**
   * lcmFilter holds the mask last built by onOK and keeps its default of 0 until OK is pressed.
   */
  public int popupFilter, lcmFilter;
  private QTarget  server;
  private TargetInfo nodeInfo;
  private JCheckBox jchkLcmInfo, jchkLcmWarn, jchkLcmError;
  private JButton   btnOK, btnCancel;
  /**
   * Only the button handlers set this, so closing the window by other means leaves it false.
   */
  private boolean   pressed_OK = false;
  
  public EventFilterSettingDialogN(
	 Frame owner, boolean modal,
	 QTarget server, TargetInfo nodeInfo)
  {
	 super(owner, modal);
	 this.server = server;
	 this.nodeInfo = nodeInfo;
	 init();
  }
  
  private void init()
  {
	 SwingUtilities.updateComponentTreeUI(this);
	 setTitle(QCentral.res.getNasString("filter_alt"));
	 this.getContentPane().setLayout(new GridBagLayout());
	 // The vertical weights 0.7, 0.01 and 0.29 share extra height among the checkbox area, the
	 // separator and the button row. The separator's gridheight of 0 is
	 // GridBagConstraints.REMAINDER.
	 getContentPane().add(createContainPanel(),
		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
				  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				  new Insets(0, 30, 0, 30), 0, 0));	 
	 getContentPane().add(new JSeparator(),
	    new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
				  GridBagConstraints.WEST, GridBagConstraints.BOTH,
				  new Insets(1, 1, 1, 1), 0, 0));
	 getContentPane().add(createButtonPanel(),
		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
				  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				  new Insets(0, 0, 0, 0), 0, 0));
	 setSize(450, 160);
	 this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	 Utilities.centerComponentOnScreen(this);
	 setResizable(false); 
  } 
  
  private JPanel createContainPanel()
  {
	 JPanel containPanel = new JPanel(new GridBagLayout());
	 
	 //	create components
	 jchkLcmInfo = new JCheckBox(QCentral.res.getNasString("evt_info"));
	 jchkLcmWarn = new JCheckBox(QCentral.res.getNasString("evt_warn"));
	 jchkLcmError = new JCheckBox(QCentral.res.getNasString("evt_err"));
	 
	 jchkLcmInfo.setFocusPainted(false);
	 jchkLcmWarn.setFocusPainted(false);
	 jchkLcmError.setFocusPainted(false);
	 
	 FormUtility formUtility = new FormUtility();
	 formUtility.addLabel(new JLabel(QCentral.res.getLabelString("lcm_filter")),
							 containPanel);
	 JPanel panelLcm = new JPanel(new FlowLayout(FlowLayout.LEFT));
	 panelLcm.add(jchkLcmInfo);
	 panelLcm.add(jchkLcmWarn);
	 panelLcm.add(jchkLcmError);
	 formUtility.addLastField(panelLcm, containPanel);
	 //	end line
	 
	 //	initialize data
	 Map map = nodeInfo.getSystemMap();
	 //		LCM
	 int filter = Integer.parseInt((String)map.get("LcmEvtFiler"));
	 // For example, a stored value of 5 ticks Error and Info and leaves Warning clear.
	 if((filter & EVT_FILTER_ERROR) != 0)
		jchkLcmError.setSelected(true);
	 if((filter & EVT_FILTER_WARNING) != 0)
		jchkLcmWarn.setSelected(true);
	 if((filter & EVT_FILTER_INFO) != 0)
		jchkLcmInfo.setSelected(true);
	 //	end initialize
	  
	 return containPanel;
  }
  
  private void onOK()
  {
	 //	update setting
	 //		update LCM filter
	 lcmFilter = 0;
	 if(jchkLcmError.isSelected())
		lcmFilter |= EVT_FILTER_ERROR;
	 if(jchkLcmWarn.isSelected())
		lcmFilter |= EVT_FILTER_WARNING;
	 if(jchkLcmInfo.isSelected())
		lcmFilter |= EVT_FILTER_INFO;
	 setCursor(new Cursor(Cursor.WAIT_CURSOR));
	 try {
		Document doc = server.system.setEvtFilter(
										   nodeInfo.getIP(),
										   nodeInfo.getLoginUserName(),
										   nodeInfo.getLoginPassword(),
										   Integer.toString(lcmFilter));
		// A null reply is ignored and shows no message. An error code of 0 counts as success and
		// passes the reply to the node's updateData.
		if(doc != null)
		  {
			 if(XmlUtils.getErrCode(doc) == 0)
				nodeInfo.updateData(doc);
			 else
				{
				  // Falls back to a fixed English text when the reply carries no error message.
				  String strErr = XmlUtils.getErrMsg(doc);
				  if(strErr == null)
					 strErr = "Set event filter failed.";
				  JOptionPane.showMessageDialog(this, strErr,
									 QCentral.res.getNasString("evt_err"),
									 JOptionPane.ERROR_MESSAGE);
				} //	end else
		  } //	end if
	 } catch(QResponseException ex) {
	    String message = ex.getMessage();
		JOptionPane.showMessageDialog(this, message,
											QCentral.res.getNasString("evt_err"),
									 JOptionPane.ERROR_MESSAGE);
	 } //	end try
  } 
  
  private JPanel createButtonPanel()
  {
	 JPanel panel = new JPanel(new GridBagLayout());
	 btnOK = new JButton("OK");
	 btnOK.setFocusPainted(false);
	 btnOK.setMnemonic('O');
	 btnOK.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		  // The flag is set before onOK runs, so showDialog returns OK_OPTION even when the server
		  // reported an error or threw. The dialog is disposed either way.
		  pressed_OK = true;
		  onOK();
		  dispose();
		} 
	 });
	 btnCancel = new JButton("Cancel");
	 btnCancel.setFocusPainted(false);
	 btnCancel.setMnemonic('C');
	 btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e)
		{
		  pressed_OK = false;
		  dispose();
		}
	 });
	 
	 panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				  new Insets(2, 0, 2, 10), 0, 0));
	 panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				  new Insets(2, 10, 2, 0), 0, 0));
	 return panel;
  } 
  
  public int showDialog()
  {  
	 // For a modal dialog, show blocks until a button handler or the close box disposes it, so
	 // pressed_OK is settled when it is read here.
	 show();
	 if(pressed_OK)
		return JOptionPane.OK_OPTION;
	 return JOptionPane.CANCEL_OPTION;
  } 
}
