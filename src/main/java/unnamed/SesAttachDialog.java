/*
 * Collects the protocol, host, target and LUN needed to enable SES and hands them back through
 * public fields. The constructor builds the form and starts a background LUN query. Its results
 * are applied later on the Swing event thread, which fills the target and LUN combos, stores the
 * target node list, enables OK and only then attaches the target-change listener. Which widgets
 * exist depends on the node's feature flags, so several fields may stay null. After showDialog
 * returns 0 the caller reads the result fields, which onOK filled just before the dialog was
 * disposed.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SesAttachDialog extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	// shared
	public int nProtocol;
	/**
	 * Result fields are meaningful only after showDialog returns 0: nProtocol is 1 for iSCSI, 2
	 * for FCP or 3 for SAS as chosen in onOK, and stays 0 if no protocol flag matched.
	 */
	public String strHost;
	public String strTarget;
	/**
	 * Stays null when the node lacks the SAS ACL feature, because no LUN combo is built then.
	 */
	public Integer lun;
	
	// shared - internal
	private QTarget server;
	private TargetInfo nodeInfo;
	private JPanel containPanel;
	private MyTextField jtfHost;
	private JComboBox jcbProtocol;
	private JLabel jblTarget;
	private JComboBox jcbTargetSelector;
	private JComboBox jcbLunSelector;
	/**
	 * Target elements from the LUN query; null until the event-thread callback sets it, which is
	 * why the target listener is attached only afterwards.
	 */
	private NodeList nlTarget;
	private JButton btnOK;
	private JButton btnCancel;	
	
	/**
	 * Set only by the OK handler after onOK has run; showDialog turns it into its return code.
	 */
	private boolean pressed_OK = false;
	
	public SesAttachDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
		super(owner, modal);
		
		this.server = server;
		this.nodeInfo = nodeInfo;
		
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		
		// Set title
		setTitle(QCentral.res.getString("EnableSES"));
		
		// Init layout
		getContentPane().setLayout(new GridBagLayout());
		
		// Add settings panel
		getContentPane().add(containPanel = createContainPanel(),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(),
			new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Set properties
		setSize(500, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	/**
	 * Widgets come from feature flags: the protocol choice needs both iSCSI and FCP ACL, the
	 * target combo needs iSCSI, and the LUN combo needs SAS ACL. Target and LUN combos start with
	 * a single Loading item that the query thread replaces.
	 */
	private JPanel createContainPanel() {
		String[] iscsi_or_fc = {"iSCSI", "FCP"};
		
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		// protocol
		if (nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.is_sw_with("WITH_FCP_ACL"))
			jcbProtocol = new JComboBox(iscsi_or_fc);
		
		// host
		jtfHost = new MyTextField(233);
		jtfHost.setText("*");

		// iSCSI target
		if (nodeInfo.is_sw_with("WITH_ISCSI")) {
			jblTarget = new JLabel(QCentral.res.getString("target"));
			jcbTargetSelector = new JComboBox();
			jcbTargetSelector.addItem(QCentral.res.getString("Loading"));
		}
		
		// LUN id
		if (nodeInfo.is_sw_with("WITH_SAS_ACL")) {
			jcbLunSelector = new JComboBox();
			jcbLunSelector.addItem(QCentral.res.getString("Loading"));
		}
		// The query result is not applied here but later on the event thread through invokeLater,
		// so the form below is laid out first.
		new queryAvailLunThread().start();
		
		FormUtility formUtility = new FormUtility();
    	// Only widgets that were created get a row, so the form has between one and four rows.
    	if (jcbProtocol != null) {
    		formUtility.addLabel(new JLabel("Protocol"), containPanel);
    		formUtility.addLastField(jcbProtocol, containPanel);
    	}
    	formUtility.addLabel(new JLabel(QCentral.res.getString("host")), containPanel);
    	formUtility.addLastField(jtfHost, containPanel);
    	if (nodeInfo.is_sw_with("WITH_ISCSI")) {
    		formUtility.addLabel(jblTarget, containPanel);
    		formUtility.addLastFieldEx(jcbTargetSelector, containPanel,
    				GridBagConstraints.NONE);
    	}
    	if (jcbLunSelector != null) {
    		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("lun")), containPanel);
    		formUtility.addLastFieldEx(jcbLunSelector, containPanel,
    				GridBagConstraints.NONE);
    	}

    	if (jcbProtocol != null)
    		jcbProtocol.addItemListener(this);
    	
		return containPanel;
	}
	
	/**
	 * Only SELECTED events act, so a change is handled once and not again for the deselected item.
	 * The protocol combo toggles the target row. The target combo, once the query callback has
	 * attached this listener, reloads the LUN list.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == jcbProtocol) {
				// Index 0 is iSCSI, so the target label and combo, kept in fields while hidden,
				// are added back through a new FormUtility. For FCP they are removed from the
				// panel.
				if (jcbProtocol.getSelectedIndex() == 0){ // iSCSI
					FormUtility formUtility = new FormUtility();
		    		formUtility.addLabel(jblTarget, containPanel);
		    		formUtility.addLastFieldEx(jcbTargetSelector, containPanel,
		    				GridBagConstraints.NONE);
				} else { // FCP
					containPanel.remove(jblTarget);
					containPanel.remove(jcbTargetSelector);
				}
				containPanel.revalidate();
				containPanel.repaint();
			} else if (e.getSource() == jcbTargetSelector && jcbLunSelector != null) {
				// Each target is matched by the attribute the combo shows, ID with the Express
				// flag and Name otherwise. For AvailLun "0 1 2" the LUN combo gets 0, 1 and 2.
				jcbLunSelector.removeAllItems();
				for (int i = 0; i < nlTarget.getLength(); i ++) {
					Element el = (Element)nlTarget.item(i);
					String strItem = nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS") ? el.getAttribute("ID") : el.getAttribute("Name");
					if (strItem.equals(jcbTargetSelector.getSelectedItem())) {
						for (String strLun : el.getAttribute("AvailLun").split(" "))
							jcbLunSelector.addItem(strLun);
						break;
					}
				}
			}
		}
	}
	
    /**
     * Copies the widgets into the result fields just before dispose. Without a protocol combo, the
     * protocol follows the first flag present in the order iSCSI, FCP, SAS. The selected LUN
     * string is parsed as a decimal integer.
     */
    private void onOK() {
		int i;
		
		// protocol
		if (jcbProtocol != null) {
			if (jcbProtocol.getSelectedIndex() == 0) // iSCSI
				nProtocol = 1;
			else
				nProtocol = 2;
		} else {
			if (nodeInfo.is_sw_with("WITH_ISCSI"))
				nProtocol = 1;
			else if (nodeInfo.is_sw_with("WITH_FCP_ACL"))
				nProtocol = 2;
			else if (nodeInfo.is_sw_with("WITH_SAS_ACL"))
				nProtocol = 3;
		}
		
		// host
		strHost = jtfHost.getText();
		
		// iSCSI target
		if (jcbTargetSelector != null && nlTarget != null &&
				nlTarget.getLength() > 0) {
			// The combo may show the ID, but strTarget always receives the matching element's
			// Name; if nothing matches, strTarget stays null.
			for (i = 0; i < nlTarget.getLength(); i ++) {
				Element el = (Element)nlTarget.item(i);
				String strItem;
				if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
					strItem = el.getAttribute("ID");
				else
					strItem = el.getAttribute("Name");
				if (strItem.equals(jcbTargetSelector.getSelectedItem())) {
					strTarget = el.getAttribute("Name");
					break;
				}
			}
		}
		
		// LUN id
		if (jcbLunSelector != null)
			lun = Integer.valueOf((String)jcbLunSelector.getSelectedItem());
    }
    
    private JPanel createButtonPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	// OK
		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		// OK stays disabled until the query callback enables it, so onOK cannot run before the
		// lists are loaded; if the query throws, OK is never enabled.
		btnOK.setEnabled(false);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
				pressed_OK = true;
				dispose();
			}
		});
    	
    	// Cancel
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});
		
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
		    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		    new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
		    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		    new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
    }
    
    /*----------------------------------------------------------
     * show dialog
     *----------------------------------------------------------
     */
    public int showDialog() {
    	// For a modal dialog, show blocks until OK, Cancel or the window close disposes it. A
    	// window close leaves pressed_OK false, so it returns 2 like Cancel.
    	show();
    	if (pressed_OK)
    		return 0;
    	else
    		return 2;
    }
    
	/**
	 * Runs the query off the event thread, then fills the Swing combos and nlTarget on it. The
	 * dialog is built on the event thread, so its OK button exists by then.
	 */
	private class queryAvailLunThread extends Thread {
		public void run() {
		    try {
				final Document doc = server.acl.queryAvailLun(nodeInfo.getIP(),
				    nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 1);
				SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				int i, j;
				
				// node list
	    		nlTarget = doc.getElementsByTagName("Target");
	    		
	    		// Only targets whose AvailLun list starts with "0" are offered: "0 1" is listed,
	    		// "3 4" is not.
	    		if (jcbTargetSelector != null) {
	    			jcbTargetSelector.removeAllItems();
		    		if (nlTarget != null && nlTarget.getLength() > 0) {
			    		for (i = 0; i < nlTarget.getLength(); i ++) {
			    			Element el = (Element)nlTarget.item(i);
			    			String strAvailLun = el.getAttribute("AvailLun");
			    			String[] lunArr = strAvailLun.split(" ");
			    			if (lunArr[0].equals("0")) {
			    				if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
			    					jcbTargetSelector.addItem(el.getAttribute("ID"));
			    				else
			    					jcbTargetSelector.addItem(el.getAttribute("Name"));
			    			}
			    		}
		    		}
	    		}
	    		
	    		if (jcbLunSelector != null) {
		    		jcbLunSelector.removeAllItems();
		    		if (nlTarget != null && nlTarget.getLength() > 0) {
			    		for (i = 0; i < nlTarget.getLength(); i ++) {
			    			Element el = (Element)nlTarget.item(i);
			    			// Without a target chooser, the first target's LUNs are used. With
			    			// one, the LUNs come from the target currently selected, matched by
			    			// the attribute that the target combo shows.
			    			if (jcbTargetSelector == null) {
		    					String strAvailLun = el.getAttribute("AvailLun");
		    					String[] lunArr = strAvailLun.split(" ");
		    					for (j = 0; j < lunArr.length; j ++)
		    						jcbLunSelector.addItem(lunArr[j]);
		    					break;
			    			} else {
				    			String strItem = nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS") ? el.getAttribute("ID") : el.getAttribute("Name");
				    			if (strItem.equals(jcbTargetSelector.getSelectedItem())) {
			    					String strAvailLun = el.getAttribute("AvailLun");
			    					String[] lunArr = strAvailLun.split(" ");
			    					for (j = 0; j < lunArr.length; j ++)
			    						jcbLunSelector.addItem(lunArr[j]);
			    					break;
				    			}
			    			}
			    		}
		    		}
	    		}
	    		
	    		// enable OK button
	    		if (btnOK != null)
	    			btnOK.setEnabled(true);
	    		// From now on the LUN list follows the selected target.
	    		if (jcbTargetSelector != null)
	    			jcbTargetSelector.addItemListener(SesAttachDialog.this);
				}
				});
	    		
		    } catch (QResponseException ex) {
				// On failure this thread shows the error box itself and nothing is filled, so the
				// Loading items remain and OK stays disabled.
				JOptionPane.showMessageDialog(null, ex.getMessage(),
						QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		} 
	}
}
