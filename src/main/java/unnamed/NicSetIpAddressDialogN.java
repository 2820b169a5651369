/*
 * Builds a dialog that chooses among DHCP, BOOTP and a static address, netmask and gateway for a
 * NIC element, and returns the choice through public fields. init builds the radio buttons and
 * fields and seeds them from the NIC element's own Type, Address, Mask and Gateway attributes. The
 * shared keyListener lets Enter move focus from field to field and then press OK. OK runs onOK,
 * which validates the input, including an address-conflict check through nodeInfo and a gateway
 * subnet check, then normalizes the strings with trimIP. Callers read type and the strings only
 * after showDialog returns OK_OPTION.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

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

public class NicSetIpAddressDialogN extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by onOK. The three strings are null for DHCP and BOOTP, and hold the
	 * trimIP-normalized text for Static.
	 */
	public int type;	// 0:Static, 1:DHCP, 2:BOOTP
	public String strAddress;
	public String strNetmask;
	public String strGateway;
	
	private TargetInfo nodeInfo;
	private Element elNic;
	
	private JRadioButton jrbDhcp;
	private JRadioButton jrbBootp;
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
	 * Only a successful OK sets this to true; Cancel and closing the window both leave it false.
	 */
	private boolean pressed_OK = false;
	
	public NicSetIpAddressDialogN(Frame owner, boolean modal, 
			TargetInfo nodeInfo, Element elNic) {
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		this.elNic = elNic;
		
		init();
	}
	
	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(QCentral.res.getNasString("title_ip_settings"));
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(), new GridBagConstraints(0,0, 1,1, 1.0, .7, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0,0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0,1, 1,0, 1.0, .01, 
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2, 1,1, 1.0, .29, 
	            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        
        setSize(400, 360);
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

		jrbDhcp = new JRadioButton(QCentral.res.getNasString("DHCP"));
		jrbBootp = new JRadioButton(QCentral.res.getNasString("BOOTP"));
		jrbStatic = new JRadioButton(QCentral.res.getNasString("Static"));
		
		ButtonGroup btg = new ButtonGroup();
		btg.add(jrbDhcp);
		btg.add(jrbBootp);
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
				GridBagConstraints.HORIZONTAL, new Insets(5,1,5,1), 0,0));
		containPanel.add(jrbDhcp, new GridBagConstraints(0,1, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,11,2,20), 0,0));
		containPanel.add(jrbBootp, new GridBagConstraints(0,2, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,11,2,20), 0,0));
		containPanel.add(staticPanel, new GridBagConstraints(0,3, 0,1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,6,2,20), 0,0));
		
		// The mode comes from the NIC element itself. DHCP and BOOTP are matched
		// case-insensitively, and any other value, including a missing attribute, selects Static.
		String strType = elNic.getAttribute("Type");
		
		if(strType.equalsIgnoreCase("DHCP")) {
			jrbDhcp.setSelected(true);
			enableNetComponents(false);
		} else if(strType.equalsIgnoreCase("BOOTP")) {
			jrbBootp.setSelected(true);
			enableNetComponents(false);
		} else {
			jrbStatic.setSelected(true);
			enableNetComponents(true);
		}
		
		// Only the DHCP and BOOTP buttons drop their focus outline; the Static button, which is
		// drawn in the panel border, keeps the default.
		jrbDhcp.setFocusPainted(false);
		jrbBootp.setFocusPainted(false);

		// The fields are filled even in DHCP or BOOTP mode, so switching to Static shows the
		// stored values.
		jtfAddress.setText(elNic.getAttribute("Address"));
		jtfNetmask.setText(elNic.getAttribute("Mask"));
		jtfGateway.setText(elNic.getAttribute("Gateway"));
		
		// add listener
		jrbDhcp.addItemListener(this);
		jrbBootp.addItemListener(this);
		jrbStatic.addItemListener(this);
		
		// keyListener is an instance field with an initializer, and that initializer runs before
		// the constructor body calls init, so it is already non-null here.
		jtfAddress.addKeyListener(keyListener);
		jtfNetmask.addKeyListener(keyListener);
		jtfGateway.addKeyListener(keyListener);
		
		return containPanel;
	}
	
	private void enableNetComponents(boolean enabled) {
		jlblAddress.setEnabled(enabled);
		jlblNetmask.setEnabled(enabled);
		jlblGateway.setEnabled(enabled);
		jtfAddress.setEnabled(enabled);
		jtfNetmask.setEnabled(enabled);
		jtfGateway.setEnabled(enabled);
	}
	
	/**
	 * Unlike enableNetComponents, this also toggles all three mode buttons and the static panel,
	 * so it can turn off the whole address section at once.
	 */
	private void enableIPv4Components(boolean enabled) {
		jrbDhcp.setEnabled(enabled);
		jrbBootp.setEnabled(enabled);
		jrbStatic.setEnabled(enabled);
		enableNetComponents(enabled);
		staticPanel.setEnabled(enabled);
	}
	
	/**
	 * Enter moves focus from address to mask, from mask to gateway, and from gateway to OK. Enter
	 * on a focused OK button calls doClick, which runs the same validation as a mouse click. Other
	 * keys do nothing.
	 */
	KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			Object source = e.getSource();
			int key = e.getKeyCode();
			
			if(source == jtfAddress && key == KeyEvent.VK_ENTER) {
				jtfNetmask.requestFocus();
			} else if(source == jtfNetmask && key == KeyEvent.VK_ENTER) {
				jtfGateway.requestFocus();
			} else if(source == jtfGateway && key == KeyEvent.VK_ENTER) {
				btnOK.requestFocus();
			} else if(source == btnOK && key == KeyEvent.VK_ENTER) {
				btnOK.doClick();
			}
		}
	};
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();

		staticPanel.repaint();

		if(source == jrbDhcp && jrbDhcp.isSelected()) {
			enableNetComponents(false);
		} else if(source == jrbBootp && jrbBootp.isSelected()) {
			enableNetComponents(false);
		} else if(source == jrbStatic && jrbStatic.isSelected()) {
			enableNetComponents(true);
		}
	}
	
	/**
	 * Returns true when the dialog may close. Checks stop at the first failure, in this order:
	 * empty address, empty mask, address format, conflict, mask format, and then, only for a
	 * non-empty gateway, gateway format followed by the subnet check. For example, a valid address
	 * that nodeInfo reports as conflicting fails with ip_conflict before a bad mask is ever
	 * examined.
	 */
	private boolean onOK() {
// Validate
		if(jrbDhcp.isSelected()) {
			type		= 1;
			strAddress	= null;
			strNetmask	= null;
			strGateway	= null;
		} else if(jrbBootp.isSelected()) {
			type		= 2;
			strAddress	= null;
			strNetmask	= null;
			strGateway	= null;
		} else {
			type		= 0;
			strAddress	= jtfAddress.getText();
			strNetmask	= jtfNetmask.getText();
			strGateway	= jtfGateway.getText();
			
			String errMsg = null;
						
			if(strAddress.length() == 0) {
				errMsg = QCentral.res.getNasString("ip_empty");
				jtfAddress.requestFocus();
			} else if(strNetmask.length() == 0) {
				errMsg = QCentral.res.getNasString("mask_empty");
				jtfNetmask.requestFocus();
			} else if(!NetUtils.validateIPAddress(strAddress)) {
				errMsg = QCentral.res.getNasString("ip_ng");
				jtfAddress.requestFocus();
			} else if(nodeInfo.isIpConflict(elNic.getAttribute("ID"), strAddress)) {
				errMsg = QCentral.res.getNasString("ip_conflict");
				jtfAddress.requestFocus();
			} else if(!NetUtils.validateNetmask(strNetmask)) {
				errMsg = QCentral.res.getNasString("mask_ng");
				jtfNetmask.requestFocus();
			} else if(strGateway.length() > 0) {
				if(!NetUtils.validateIPAddress(strGateway)) {
					errMsg = QCentral.res.getNasString("gw_ng");
					jtfGateway.requestFocus();
				} else if(!NetUtils.validateSubnet(strAddress, strNetmask, strGateway)) {
					errMsg = QCentral.res.getNasString("gw_out_ng");
					jtfAddress.requestFocus();
				}
			}
			
			if (errMsg != null) {
				JOptionPane.showMessageDialog(this, errMsg, 
						QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Normalization runs only after every check passes, so validation always sees the raw
			// text. The gateway is passed to trimIP even when it is empty.
			strAddress = NetUtils.trimIP(strAddress);
			strNetmask = NetUtils.trimIP(strNetmask);
			strGateway = NetUtils.trimIP(strGateway);
		}

		return true;
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		btnOK = new JButton("OK");
		// Neither dialog button paints a focus outline, so keyboard focus on OK after Enter is not
		// drawn.
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(onOK()) {
					pressed_OK = true;
					dispose();
				}
			}
		});
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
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

		// Only OK gets the key listener, which lets Enter on a focused OK button confirm the
		// dialog through doClick.
		btnOK.addKeyListener(keyListener);
		
		return panel;
	}
	
	public int showDialog() {
        // For a modal dialog show blocks until one of the buttons or the close box disposes the
        // dialog, so the returned option reflects the user's final action.
        show();
        return (pressed_OK) ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
}
