/*
 * Shows a dialog for editing a node's mail-alert settings and saving them to the server. The
 * constructor stores the server handle and node info, then init() builds three areas. The
 * recipient area and the SMTP relay area are filled from nodeInfo.getMailMap(); below them sit the
 * test-mail button and the OK/Cancel buttons. OK copies the widgets into the public fields,
 * encodes each recipient's severity checkboxes as a bitmask and sends everything through setMail.
 * The test button sends a test mail from a background thread to each non-empty recipient.
 * showDialog returns OK_OPTION or CANCEL_OPTION according to the button that closed the dialog.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class MailSettingDialogN extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Severity bit flags that are ORed into filter1..filter3 and tested when the checkboxes are
	 * loaded; for example error plus warning gives 1|2 = 3, and all three give 7.
	 */
	public static final int EVT_FILTER_INFO = 0x00000004;
	public static final int EVT_FILTER_WARNING = 0x00000002;
	public static final int EVT_FILTER_ERROR = 0x00000001;

	/**
	 * Public results for the caller to read once the dialog has closed. onOK fills all of them,
	 * and the test-mail thread also overwrites the sender and SMTP fields.
	 */
	public String strMailFrom;
	public String strMailTo1, strMailTo2, strMailTo3;
	/**
	 * Per-recipient severity bitmasks that onOK builds from the EVT_FILTER_* flags; 0 means no
	 * severity box was checked.
	 */
	public int filter1, filter2, filter3;
	public boolean bSmtpRelay;
	public boolean bSmtpAuth;
	public String strSmtpServer;
	public String strAccount;
	public String strPasswd;

	private QTarget server;
	private TargetInfo nodeInfo;
	private JCheckBox jchkInfo1;
	private JCheckBox jchkWarn1;
	private JCheckBox jchkError1;
	private JCheckBox jchkInfo2;
	private JCheckBox jchkWarn2;
	private JCheckBox jchkError2;
	private JCheckBox jchkInfo3;
	private JCheckBox jchkWarn3;
	private JCheckBox jchkError3;
	private JRadioButton jrbAuthNone;
	private JRadioButton jrbAuthLogin;
	private JLabel jlblAccount;
	private JLabel jlblPasswd;
	
	private MyTextField  jtfMailFrom;
	private MyTextField jtfMailTo1;
	private MyTextField jtfMailTo2;
	private MyTextField jtfMailTo3;
	private MyTextField jtfSmtpServer;
	private MyTextField jtfAccount;
	
	protected JPasswordField jpfPasswd;
	private JCheckBox jchkSmtpRelay;
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnTestMail;
	/**
	 * Set by the OK and Cancel handlers before dispose(); showDialog reads it to pick its return
	 * value.
	 */
	private boolean pressed_OK = false;

    public MailSettingDialogN(Frame owner,
				           boolean modal,
                           QTarget server,
                           TargetInfo nodeInfo) {
        // The dialog's mode comes from the caller, and showDialog relies on show() blocking, which
        // happens only when the dialog is modal.
        super(owner, modal);
   		
		this.server = server;
		this.nodeInfo = nodeInfo;
		// init() must run after server and nodeInfo are assigned, because the panel builders read
		// nodeInfo's mail map while they create the widgets.
		init();
    }   
   		
	/**
	 * Stacks three rows with vertical weights of 0.70, 0.01 and 0.29: the settings panel, a
	 * separator and the OK/Cancel buttons. It then fixes the size and centres the dialog.
	 */
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);

		setTitle("Mail Setting");
		getContentPane().setLayout(new GridBagLayout());

		// createContainPanel also builds the SMTP relay panel and the test-button panel, so this
		// single call creates every settings widget.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.70, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 30, 10, 30), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));		

		// The only difference between platforms is the width: 460 pixels on Windows and 470
		// elsewhere, with the height at 560 on both.
		if( QCentral.isWINDOWS == true )
		{
			setSize(460, 560);
		}
		else
		{
			setSize(470, 560);
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);

        setResizable(false);
	}

	/**
	 * Builds the sender field and three recipient rows, each made of a label, an address field and
	 * an info/warning/error checkbox strip. It then loads the saved values from the mail map.
	 */
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());

		jchkInfo1 = new JCheckBox(QCentral.res.getNasString("evt_info"));
		jchkWarn1 = new JCheckBox(QCentral.res.getNasString("evt_warn"));
		jchkError1 = new JCheckBox(QCentral.res.getNasString("evt_err"));
		jchkInfo1.setFocusPainted(false);
		jchkWarn1.setFocusPainted(false);
		jchkError1.setFocusPainted(false);
		
		jchkInfo2 = new JCheckBox(QCentral.res.getNasString("evt_info"));
		jchkWarn2 = new JCheckBox(QCentral.res.getNasString("evt_warn"));
		jchkError2 = new JCheckBox(QCentral.res.getNasString("evt_err"));
		jchkInfo2.setFocusPainted(false);
		jchkWarn2.setFocusPainted(false);
		jchkError2.setFocusPainted(false);

		jchkInfo3 = new JCheckBox(QCentral.res.getNasString("evt_info"));
		jchkWarn3 = new JCheckBox(QCentral.res.getNasString("evt_warn"));
		jchkError3 = new JCheckBox(QCentral.res.getNasString("evt_err"));
		jchkInfo3.setFocusPainted(false);
		jchkWarn3.setFocusPainted(false);
		jchkError3.setFocusPainted(false);

		JLabel jlblFrom = new JLabel(QCentral.res.getLabelString("mail_from"));
		JLabel jlblMail1 = new JLabel(QCentral.res.getLabelString("mail_to_1"));
		JLabel jlblMail2 = new JLabel(QCentral.res.getLabelString("mail_to_2"));
		JLabel jlblMail3 = new JLabel(QCentral.res.getLabelString("mail_to_3"));
		jtfMailFrom = new MyTextField(128);
		jtfMailTo1 = new MyTextField(128);
		jtfMailTo2 = new MyTextField(128);
		jtfMailTo3 = new MyTextField(128);

		containPanel.add(jlblFrom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));						
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each address field runs to the end
		// of its row.
		containPanel.add(jtfMailFrom, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));						
		containPanel.add(jlblMail1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));						
		containPanel.add(jtfMailTo1, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));						
		
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
        panel.add(jchkInfo1);
        panel.add(jchkWarn1);
        panel.add(jchkError1);
		containPanel.add(panel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));						
		containPanel.add(jlblMail2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 2, 0), 0, 0));						
		containPanel.add(jtfMailTo2, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 0));						

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
        panel.add(jchkInfo2);
        panel.add(jchkWarn2);
        panel.add(jchkError2);
		containPanel.add(panel, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));						
		containPanel.add(jlblMail3, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 2, 0), 0, 0));						
		containPanel.add(jtfMailTo3, new GridBagConstraints(1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 0));						

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
        panel.add(jchkInfo3);
        panel.add(jchkWarn3);
        panel.add(jchkError3);
		containPanel.add(panel, new GridBagConstraints(1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));						
		
		containPanel.add(createSmtpRelayPanel(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));						
		containPanel.add(createTestButtonPanel(), new GridBagConstraints(1, 8, 1, 1, 0.30, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
		
		// Filter values arrive as decimal strings; for example "5" sets bits 1 and 4, which checks
		// Error and Info but leaves Warning clear. An empty string leaves all three boxes
		// unchecked.
		Map map = nodeInfo.getMailMap();				
		jtfMailFrom.setText((String)(map.get("MailFrom")));
		jtfMailTo1.setText((String)(map.get("MailTo1")));
		jtfMailTo2.setText((String)(map.get("MailTo2")));
		jtfMailTo3.setText((String)(map.get("MailTo3")));
		String strFilter = (String)(map.get("Filter1"));
		if( strFilter.length() > 0 ) {
			int filter = Integer.parseInt(strFilter);
			if((filter & EVT_FILTER_ERROR) != 0) {
				jchkError1.setSelected(true);
			}
			if((filter & EVT_FILTER_WARNING) != 0) {
				jchkWarn1.setSelected(true);
			}
			if((filter & EVT_FILTER_INFO) != 0) {
				jchkInfo1.setSelected(true);
			}
		}
		strFilter = (String)(map.get("Filter2"));
		if( strFilter.length() > 0 ) {
			int filter = Integer.parseInt(strFilter);
			if((filter & EVT_FILTER_ERROR) != 0) {
				jchkError2.setSelected(true);
			}
			if((filter & EVT_FILTER_WARNING) != 0) {
				jchkWarn2.setSelected(true);
			}
			if((filter & EVT_FILTER_INFO) != 0) {
				jchkInfo2.setSelected(true);
			}
		}
		strFilter = (String)(map.get("Filter3"));
		if( strFilter.length() > 0 ) {
			int filter = Integer.parseInt(strFilter);
			if((filter & EVT_FILTER_ERROR) != 0) {
				jchkError3.setSelected(true);
			}
			if((filter & EVT_FILTER_WARNING) != 0) {
				jchkWarn3.setSelected(true);
			}
			if((filter & EVT_FILTER_INFO) != 0) {
				jchkInfo3.setSelected(true);
			}
		}
		// Only the first recipient's checkboxes are registered. itemStateChanged ignores its event
		// and re-reads the auth radio buttons, so toggling these boxes only re-applies the current
		// auth enablement.
		jchkInfo1.addItemListener(this);
		jchkWarn1.addItemListener(this);
		jchkError1.addItemListener(this);
	
	return containPanel;
	}

    /**
     * Builds the SMTP server, auth-method and account/password widgets inside a panel whose border
     * holds the relay checkbox. It sets the initial enabled state and values from the mail map.
     */
    private JPanel createSmtpRelayPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());
    	
		jlblAccount = new JLabel(QCentral.res.getLabelString("account"));
		jlblPasswd = new JLabel(QCentral.res.getLabelString("Password"));
		jtfSmtpServer = new MyTextField(128);
		
		jtfAccount = new MyTextField(64);
		
		jpfPasswd = new JPasswordField(20);
		
		jrbAuthNone = new JRadioButton(QCentral.res.getNasString("smtp_auth_none"));
		jrbAuthLogin = new JRadioButton(QCentral.res.getNasString("smtp_auth_login"));
		jrbAuthNone.setFocusPainted(false);
		jrbAuthLogin.setFocusPainted(false);
		jrbAuthNone.setMnemonic('N');
		jrbAuthLogin.setMnemonic('L');
		
		ButtonGroup btg = new ButtonGroup();
		btg.add(jrbAuthNone);
		btg.add(jrbAuthLogin);

		panel.add(new JLabel(QCentral.res.getLabelString("smtp_server")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(jtfSmtpServer, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		panel.add(jrbAuthNone, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(jrbAuthLogin, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(jlblAccount, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
		panel.add(jtfAccount, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
		panel.add(jlblPasswd, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
		panel.add(jpfPasswd, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 10, 10), 0, 0));
		jchkSmtpRelay = new JCheckBox(QCentral.res.getNasString("smtp_relay"), false);
		jchkSmtpRelay.setFocusPainted(false);
		// ComponentTitledBorder receives the relay checkbox, the panel it frames and an etched
		// border.
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(jchkSmtpRelay, panel, BorderFactory.createEtchedBorder());
		jchkSmtpRelay.addActionListener(
				new ActionListener()
 				{
					public void actionPerformed(ActionEvent e)
					{
						boolean enable = jchkSmtpRelay.isSelected();
						// Every child of the panel is switched, including the server field, both
						// radio buttons and the auth fields, so unchecking relay greys out the
						// whole section.
						Component[] comp = panel.getComponents();
						for( int i = 0; i < comp.length; i++ )
						{
							comp[i].setEnabled(enable);
						}
					}
				}
		);

		panel.setBorder(componentBorder);
		
		Map map = nodeInfo.getMailMap();	
		boolean relayEnabled = false;
		// Relay counts as on only when the map value equals "Y"; a missing key or any other value
		// leaves it off.
		Object objRelay = map.get("SmtpRelay");
		if( (objRelay != null) && objRelay.equals("Y") ) {
			relayEnabled = true;
		}
		// Preset the opposite state and click, so the listener enables/disables the panel's components
		jchkSmtpRelay.setSelected(!relayEnabled);
		// doClick flips the preset selection to the wanted state and fires the action listener
		// above, so the panel's children match the relay setting before the auth fields are
		// adjusted below.
		jchkSmtpRelay.doClick();
		if(relayEnabled) {
  			jtfSmtpServer.setText((String)(map.get("SmtpServer")));
  			jtfAccount.setText((String)(map.get("Account")));
  			
			jpfPasswd.setText((String)(map.get("Passwd")));
  			// An AuthMethod of "0" selects None; any other number selects Login. These calls run
  			// after doClick, so they override the blanket enable or disable of the auth fields.
  			int auth = Integer.parseInt((String)(map.get("AuthMethod")));
  			if( auth == 0 ) {
  				jrbAuthNone.setSelected(true);
  				enableSmtpAuthComponents(false);
  			}
  			else {
  				jrbAuthLogin.setSelected(true);
  				enableSmtpAuthComponents(true);
  			}
		}
		else {
  			jrbAuthNone.setSelected(true);
  			enableSmtpAuthComponents(false);
		}
		// The radio listeners are attached only after the initial selection, so later changes by
		// the user go through itemStateChanged.
		jrbAuthNone.addItemListener(this);
		jrbAuthLogin.addItemListener(this);
	
		return panel;
	}

    /**
     * Builds the right-aligned "send test" button. Its handler gathers the recipients and runs
     * testMail off the event thread.
     */
    private JPanel createTestButtonPanel() {
    	JPanel panel = new JPanel(new BorderLayout());
    	
    	btnTestMail = new JButton(QCentral.res.getNasString("send_test"));
    	btnTestMail.setFocusPainted(false);
    	btnTestMail.setMnemonic('T');
    	btnTestMail.addActionListener(
				new ActionListener()
 				{
					public void actionPerformed(ActionEvent e)
					{
						// Blank address fields are skipped and order is kept; with only fields 1
						// and 3 filled, mailToArr holds those two addresses. If all three are
						// empty, an error message is shown and nothing is sent.
						final List<String> mailToList = new ArrayList<String>();
						if( jtfMailTo1.getText().length() > 0)
							mailToList.add(jtfMailTo1.getText());
						if( jtfMailTo2.getText().length() > 0)
							mailToList.add(jtfMailTo2.getText());
						if( jtfMailTo3.getText().length() > 0)
							mailToList.add(jtfMailTo3.getText());
						if( mailToList.size() > 0 ) {
							// The testMail round trip runs on its own thread, so the dialog stays
							// responsive while it waits for the server.
							Thread thread = new Thread(new Runnable() {
								public void run() {
					    			// This block derives the SMTP values the same way onOK does.
					    			// It writes the same public fields, so a test run can
					    			// overwrite values the caller may later read.
					    			strMailFrom = jtfMailFrom.getText();				
					    			String[] mailToArr = new String[mailToList.size()];
					    			for( int i = 0; i < mailToArr.length; i++ ) {
					    				mailToArr[i] = mailToList.get(i);
					    			}
					    			
					    			bSmtpRelay = jchkSmtpRelay.isSelected();
					    			if( bSmtpRelay ) {
						    			strSmtpServer = jtfSmtpServer.getText();				
						    			bSmtpAuth = jrbAuthLogin.isSelected();				
						    			if( bSmtpAuth ) {
						        			strAccount = jtfAccount.getText();					
										strPasswd = jpfPasswd.getText();
						    			}
						    			else {
						    				strAccount = "";
						    				strPasswd = "";
						    			}
					    			}
					    			else {
					    				strSmtpServer = "";
					    				bSmtpAuth = false;
					    				strAccount = "";
					    				strPasswd = "";					    				
					    			}
					    			// The auth type goes over the wire as "1" for Login and "0"
					    			// for None.
					    			String strSmtpAuthType = (bSmtpAuth ? "1" : "0");
					    			try {
					        			Document docRet = server.system.testMail(nodeInfo.getIP(),
						    							     					 nodeInfo.getLoginUserName(),
																				 nodeInfo.getLoginPassword(),
																				 strMailFrom,
																				 mailToArr,
																				 strSmtpServer,
																				 strSmtpAuthType,
																				 strAccount,
																				 strPasswd);
				                // A null response shows no message at all. Error code 0 reports
				                // success, and any other code shows the failure text with the
				                // server's error message appended.
				                if (docRet != null) {
			        				if(XmlUtils.getErrCode(docRet) == 0) {
			                			JOptionPane.showMessageDialog(null, QCentral.res.getNasString("test_done"));
			        				}
			        				else {
				            			StringBuffer sbErrMsg = new StringBuffer(QCentral.res.getNasString("test_fail"));
				            			sbErrMsg.append(" ");
				            			sbErrMsg.append(XmlUtils.getErrMsg(docRet));
				            			JOptionPane.showMessageDialog(null, sbErrMsg.toString(), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);        			
			        				}
			        			}
			        			
			    			} catch (QResponseException ex) {
				        		String message = ex.getMessage();
				        		JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			    			}
			    			finally {
			    				// The button is re-enabled whether the call succeeds, returns an
			    				// error or throws QResponseException.
			    				btnTestMail.setEnabled(true);
			    			}
								}
							});
							// The button is disabled before the thread starts, so repeated clicks
							// cannot launch overlapping tests while one is running.
							btnTestMail.setEnabled(false);
							thread.start();
						}
						else {
			        		String message = QCentral.res.getNasString("mail_to_ng");
			        		JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
		);
    	panel.add(btnTestMail, BorderLayout.EAST);
	
    	return panel;
    }

	/**
	 * Uses the current radio selection rather than the event, so any registered source re-syncs
	 * the account and password widgets. If neither radio button is selected, nothing changes.
	 */
	public void itemStateChanged(ItemEvent e){
		if( jrbAuthNone.isSelected() ) {
			enableSmtpAuthComponents(false);
		 }
		else if( jrbAuthLogin.isSelected() ) {
			enableSmtpAuthComponents(true);
		}		
	}

	/**
	 * Enables or disables the account and password labels and fields together.
	 */
	private void enableSmtpAuthComponents(boolean enabled) {
		jlblAccount.setEnabled(enabled);
		jlblPasswd.setEnabled(enabled);
		jtfAccount.setEnabled(enabled);
		jpfPasswd.setEnabled(enabled);
	}	

	/**
	 * Copies the widgets into the public fields and encodes each recipient's checkboxes as a
	 * bitmask; for example Warning plus Info gives 2|4 = 6. It then sends the whole configuration
	 * with setMail.
	 */
	private void onOK() {
		this.strMailFrom = jtfMailFrom.getText();				
		this.strMailTo1 = jtfMailTo1.getText();
		this.strMailTo2 = jtfMailTo2.getText();
		this.strMailTo3 = jtfMailTo3.getText();
		// Each mask is reset to 0 before ORing, so a box left unchecked clears its bit even if an
		// earlier run set it.
		this.filter1 = 0;
		if( jchkError1.isSelected() ) {
			this.filter1 |= EVT_FILTER_ERROR;
		}
		if( jchkWarn1.isSelected() ) {
			this.filter1 |= EVT_FILTER_WARNING;
		}
		if( jchkInfo1.isSelected() ) {
			this.filter1 |= EVT_FILTER_INFO;
		}
		this.filter2 = 0;
		if( jchkError2.isSelected() ) {
			this.filter2 |= EVT_FILTER_ERROR;
		}
		if( jchkWarn2.isSelected() ) {
			this.filter2 |= EVT_FILTER_WARNING;
		}
		if( jchkInfo2.isSelected() ) {
			this.filter2 |= EVT_FILTER_INFO;
		}
		this.filter3 = 0;
		if( jchkError3.isSelected() ) {
			this.filter3 |= EVT_FILTER_ERROR;
		}
		if( jchkWarn3.isSelected() ) {
			this.filter3 |= EVT_FILTER_WARNING;
		}
		if( jchkInfo3.isSelected() ) {
			this.filter3 |= EVT_FILTER_INFO;
		}
		// When relay is off, the server, account and password are sent as empty strings with auth
		// "0". When relay is on but auth is None, only the account and password are blanked.
		bSmtpRelay = jchkSmtpRelay.isSelected();
		if( bSmtpRelay ) {
			strSmtpServer = jtfSmtpServer.getText();				
			bSmtpAuth = jrbAuthLogin.isSelected();				
			if( bSmtpAuth ) {
	        	strAccount = jtfAccount.getText();					
				strPasswd = jpfPasswd.getText();
			}
			else {
				strAccount = "";
				strPasswd = "";
			}
		}
		else {
			strSmtpServer = "";
			bSmtpAuth = false;
			strAccount = "";
			strPasswd = "";					    				
		}
		String strSmtpAuthType = (bSmtpAuth ? "1" : "0");
		// The wait cursor stays up during the blocking setMail call. The OK handler disposes the
		// dialog as soon as onOK returns.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			Document doc = server.system.setMail(nodeInfo.getIP(),
					nodeInfo.getLoginUserName(),
					nodeInfo.getLoginPassword(),
					strMailFrom,
					strMailTo1,
					Integer.toString(filter1),
					strMailTo2,
					Integer.toString(filter2),
					strMailTo3,
					Integer.toString(filter3),
					strSmtpServer,
					strSmtpAuthType,
					strAccount,
					strPasswd);
			if (doc != null) {
				if(XmlUtils.getErrCode(doc) == 0) {
					// Only a zero error code refreshes nodeInfo from the response document, so a
					// failed save leaves the cached mail map unchanged.
					nodeInfo.updateData(doc);
				}
				else {
					String strErr = XmlUtils.getErrMsg(doc);
					// The fixed text is used when the response carries no error message.
					if( strErr == null ) {
						strErr = "Set Mail configuration failed.";
					}
					JOptionPane.showMessageDialog(this, strErr, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (QResponseException ex) {
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(this, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}				
	}

	/**
	 * Builds the OK and Cancel buttons side by side; both handlers set pressed_OK and close the
	 * dialog.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
        btnOK.setMnemonic('O');                    	
		btnOK.addActionListener(
				new ActionListener()
 				{
					public void actionPerformed(ActionEvent e)
					{
						// pressed_OK is set before onOK runs, so the dialog closes and reports OK
						// even when setMail returned an error that onOK has already displayed.
						pressed_OK = true;
						onOK();
						dispose();
					}
				}
		);

        btnCancel = new JButton("Cancel");
        btnCancel.setFocusPainted(false);
        btnCancel.setMnemonic('C');        
        btnCancel.addActionListener(
						new ActionListener()
 						{
							public void actionPerformed(ActionEvent e)
							{
								pressed_OK = false;
								dispose();
							}
						}
		);             

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));						
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));						

		return panel;      	
	}

    /**
     * show() blocks until dispose() only for a modal dialog; after it returns, pressed_OK tells
     * which button closed the window. Closing from the title bar leaves it false and returns
     * CANCEL_OPTION.
     */
    public int showDialog()
    {
    	this.show();
		
		if (pressed_OK) {
			return JOptionPane.OK_OPTION;  
		}
		else {
    		return JOptionPane.CANCEL_OPTION;
        }
	}
}
