/*
 * Builds a dialog that chooses between DHCP and a static address, netmask and gateway for a NIC
 * element in a DOM tree, and hands the choice back through public fields. The constructor stores
 * the element and calls init, which builds the radio buttons and fields and fills them from
 * attributes of the NIC element's parent. Toggling the radio buttons enables or disables the
 * static fields through itemStateChanged. OK runs onOK, which validates the input and fills
 * useDhcp and the three strings before the dialog is disposed; callers should read those fields
 * only after showDialog returns OK_OPTION.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyTextField;
import lib.NetUtils;

import org.w3c.dom.Element;

public class NicSetIpAddressDialog extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Results set only by onOK: in DHCP mode the three strings become null, and in static mode
	 * they hold the field text exactly as typed.
	 */
	public boolean useDhcp;
	public String strAddress;
	public String strNetmask;
	public String strGateway;
	
	private TargetInfo nodeInfo;
	private Element elNic;
	
	private JRadioButton jrbDhcp;
	private JRadioButton jrbStatic;
	private JPanel staticPanel;
		private JLabel jlblAddress;
		private JLabel jlblNetmask;
		private JLabel jlblGateway;
		private MyTextField jtfAddress;
		private MyTextField jtfNetmask;
		private MyTextField jtfGateway;
	private JButton btnOK;
	private JButton btnCancel;
	
	/**
	 * Only a successful OK sets this to true, so Cancel and the window close button both make
	 * showDialog report CANCEL_OPTION.
	 */
	private boolean pressed_OK = false;
	
	public NicSetIpAddressDialog(Frame owner, boolean modal, 
			TargetInfo nodeInfo, Element elNic) {
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		this.elNic = elNic;
		
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(QCentral.res.getString("iscsi_ip"));
		getContentPane().setLayout(new GridBagLayout());
		// The vertical weights 0.7, 0.01 and 0.29 give most spare height to the content panel and
		// keep the separator row thin.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0,0, 1,1, 1.0, .7, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0,0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0,1, 1,0, 1.0, .01, 
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2, 1,1, 1.0, .29, 
	            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        
        setSize(400, 350);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_nic_set_ip_tip"));

		jrbDhcp = new JRadioButton(QCentral.res.getString("DHCP"));
		jrbStatic = new JRadioButton(QCentral.res.getString("Static"));
		
		jrbDhcp.setMnemonic('D');
		jrbStatic.setMnemonic('S');
		
		ButtonGroup btg = new ButtonGroup();
		btg.add(jrbDhcp);
		btg.add(jrbStatic);

		// Create Static panel
		staticPanel = new JPanel(new GridBagLayout());	// Static panel
		staticPanel.add(jlblAddress = new JLabel(QCentral.res.getLabelString("Address")), 
				new GridBagConstraints(0,0, 1,1, 0, 0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0), 0,0));
	    staticPanel.add(jtfAddress = new MyTextField(15), 
	    		new GridBagConstraints(1,0, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
	    				GridBagConstraints.HORIZONTAL, new Insets(2,10,2,20), 0,0));
	    staticPanel.add(jlblNetmask = new JLabel(QCentral.res.getLabelString("Mask")), 
	    		new GridBagConstraints(0,1, 1,1, 0, 0, GridBagConstraints.NORTHWEST, 
	    				GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0), 0,0));
	    staticPanel.add(jtfNetmask = new MyTextField(15), 
	    		new GridBagConstraints(1,1, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
	    				GridBagConstraints.HORIZONTAL, new Insets(2,10,2,20), 0,0));
	    staticPanel.add(jlblGateway = new JLabel(QCentral.res.getLabelString("Gateway")), 
	    		new GridBagConstraints(0,2, 1,1, 0, 0, GridBagConstraints.NORTHWEST, 
	    				GridBagConstraints.HORIZONTAL, new Insets(2,20,10,0), 0,0));
	    staticPanel.add(jtfGateway = new MyTextField(15), 
	    		new GridBagConstraints(1,2, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
	    				GridBagConstraints.HORIZONTAL, new Insets(2,10,10,20), 0,0));
	    ComponentTitledBorder componentBorder = new ComponentTitledBorder(jrbStatic, staticPanel, 
        		BorderFactory.createEtchedBorder());
	    staticPanel.setBorder(componentBorder);
	    
		containPanel.add(jtaHelpDesc, new GridBagConstraints(0,0, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(10,1,30,1), 0,0));
		containPanel.add(jrbDhcp, new GridBagConstraints(0,1, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,6,2,20), 0,0));
		containPanel.add(staticPanel, new GridBagConstraints(0,2, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,1,2,20), 0,0));
		
		// The DHCP flag and the addresses are read from the parent of the NIC element, not from
		// the NIC element itself.
		Element elPortal = (Element)elNic.getParentNode();
		
		String strDhcp = elPortal.getAttribute("DHCP");
		
		// Any value other than "Yes" in any letter case selects static mode, including a missing
		// attribute, which DOM returns as an empty string.
		if(strDhcp.equalsIgnoreCase("Yes")) {
			jrbDhcp.setSelected(true);
			enableNetComponents(false);
		} else {
			jrbStatic.setSelected(true);
			enableNetComponents(true);
		}

		// The fields are filled in both modes, so switching to Static shows the stored values
		// instead of blank fields.
		jtfAddress.setText(elPortal.getAttribute("Address"));
		jtfNetmask.setText(elPortal.getAttribute("Mask"));
		jtfGateway.setText(elPortal.getAttribute("Gateway"));
		
		// add listener
		jrbDhcp.addItemListener(this);
		jrbStatic.addItemListener(this);
		
		return containPanel;
	}
	
	/**
	 * Only the labels and text fields change state; the radio buttons stay enabled so the user can
	 * always switch modes back.
	 */
	private void enableNetComponents(boolean enabled) {
		jlblAddress.setEnabled(enabled);
		jlblNetmask.setEnabled(enabled);
		jlblGateway.setEnabled(enabled);
		jtfAddress.setEnabled(enabled);
		jtfNetmask.setEnabled(enabled);
		jtfGateway.setEnabled(enabled);
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		staticPanel.repaint();

		if(jrbDhcp.isSelected()) {
			enableNetComponents(false);
		} else if(jrbStatic.isSelected()) {
			enableNetComponents(true);
		}
	}
	
	/**
	 * Returns true when the dialog may close. Checks run in a fixed order and stop at the first
	 * failure: empty address, empty mask, address format, mask format, then the gateway, which is
	 * optional and checked only when non-empty. For example, address "abc" with an empty mask
	 * reports mask_empty, because emptiness is tested before format.
	 */
	private boolean onOK() {
// Validate
		if(jrbDhcp.isSelected()) {
			// DHCP mode skips all validation and drops whatever was typed in the static fields.
			useDhcp	= true;
			strAddress = null;
			strNetmask = null;
			strGateway = null;
		} else {
			useDhcp = false;
			strAddress	= jtfAddress.getText();
			strNetmask	= jtfNetmask.getText();
			strGateway	= jtfGateway.getText();
			
			String errMsg = null;
						
			if(strAddress.length() == 0) {
				errMsg = QCentral.res.getString("ip_empty");
				jtfAddress.requestFocus();
			} else if(strNetmask.length() == 0) {
				errMsg = QCentral.res.getString("mask_empty");
				jtfNetmask.requestFocus();
			} else if(!NetUtils.validateIPAddress(strAddress)) {
				errMsg = QCentral.res.getString("ip_ng");
				jtfAddress.requestFocus();
			} else if(!NetUtils.validateNetmask(strNetmask)) {
				errMsg = QCentral.res.getString("mask_ng");
				jtfNetmask.requestFocus();
			} else if(strGateway.length() > 0 
					&& !NetUtils.validateIPAddress(strGateway)) {
				errMsg = QCentral.res.getString("gw_ng");
				jtfGateway.requestFocus();
			}
			
			// Returning false keeps the dialog open, with focus already moved to the field that
			// failed.
			if (errMsg != null) {
				JOptionPane.showMessageDialog(this, errMsg, 
						QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		return true;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog closes only after validation passes; a failure leaves it open for
				// correction.
				if(onOK()) {
					pressed_OK = true;
					dispose();
				}
			}
		});
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});
		panel.add(btnOK, new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(2,0,2,10), 0,0));
		panel.add(btnCancel, new GridBagConstraints(2,0, 1,1, 0,0, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(2,10,2,0), 0,0));

		return panel;
	}
	
	public int showDialog() {
        // For a modal dialog show blocks until dispose, so pressed_OK already holds the user's
        // final choice when it is read.
        show();
        return (pressed_OK) ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
}
