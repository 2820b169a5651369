/*
 * Shows a wizard page where the user sets the node in a TargetInfo to DHCP, BOOTP or static
 * addressing, and enters address, netmask, gateway and a primary DNS server. Button and label
 * texts come from getNasString and getNasLabelString. The fields start from the TargetInfo values,
 * including getPrimaryDNS, and the radio buttons drive itemStateChanged, which greys out the
 * static rows unless Static is chosen. next() moves the wizard on only after the entries validate,
 * and the getters hand the selection and raw text to later steps.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rensarel.JWizardComponents;

import lib.ComponentTitledBorder;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.NetUtils;

class NetworkWizardPanelN extends MyWizardPanel implements ItemListener
{
	//---------------------------------------------------------------------------
	// public constant values
	//
	public final static int TYPE_STATIC	= 0;
	public final static int TYPE_DHCP	= 1;
	public final static int TYPE_BOOTP	= 2;
	
	//---------------------------------------------------------------------------
	// private member
	//
	private JRadioButton		jrbDhcp, jrbBootp, jrbStatic;
	/**
	 * Container for the three static-only rows; repainted by itemStateChanged whenever the
	 * selection moves.
	 */
	private JPanel				staticPanel;
	private JLabel				jlblAddress, jlblNetmask, jlblGateway;
	private MyTextField			jtfAddress, jtfNetmask, jtfGateway, jtfDNS;

	/**
	 * Consulted only during construction; the fields are not refreshed from it afterwards.
	 */
	private TargetInfo	nodeInfo;

	//---------------------------------------------------------------------------
	// constuctor
	//
	public NetworkWizardPanelN(JWizardComponents wizardComponents, String title
			, TargetInfo nodeInfo)
	{
		super(wizardComponents);
		this.nodeInfo = nodeInfo;
		// createContainPanel depends on nodeInfo, so nodeInfo has to be set before this call.
		init(title, createContainPanel());
	}
	
	//---------------------------------------------------------------------------
	// private method
	//
	private JPanel createContainPanel()
	{
		JPanel	panel = new JPanel(new BorderLayout());

		jrbDhcp		= new JRadioButton(QCentral.res.getNasString("DHCP"));
		jrbBootp	= new JRadioButton(QCentral.res.getNasString("BOOTP"));
		jrbStatic	= new JRadioButton(QCentral.res.getNasString("Static"));
		jrbDhcp.setMnemonic('D');
		jrbBootp.setMnemonic('B');
		jrbStatic.setMnemonic('S');
		ButtonGroup		btg = new ButtonGroup();
		btg.add(jrbDhcp);
		btg.add(jrbBootp);
		btg.add(jrbStatic);

		this.staticPanel = new JPanel(new GridBagLayout());
		this.staticPanel.add(jlblAddress = new JLabel(QCentral.res.getNasLabelString("Address"))
				, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 2, 0), 0, 0));
		// gridwidth 0 equals GridBagConstraints.REMAINDER, which makes each field the last cell of
		// its row. With weightx 1.0, the field absorbs spare width while the labels keep their
		// preferred width.
		this.staticPanel.add(jtfAddress = new MyTextField(15)
				, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 2, 20), 0, 0));
		this.staticPanel.add(jlblNetmask = new JLabel(QCentral.res.getNasLabelString("Mask"))
				, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 2, 0), 0, 0));
		this.staticPanel.add(jtfNetmask = new MyTextField(15)
				, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10,  2, 20), 0, 0));
		this.staticPanel.add(jlblGateway = new JLabel(QCentral.res.getNasLabelString("Gateway"))
				, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 10, 0), 0, 0));
		this.staticPanel.add(jtfGateway = new MyTextField(15)
				, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10,  10, 20), 0, 0));
		// Unlike DHCP and BOOTP, the Static button is not added to containPanel but passed to the
		// border, and it remains a member of the button group.
		ComponentTitledBorder componentBorder = new ComponentTitledBorder
				(jrbStatic, this.staticPanel, BorderFactory.createEtchedBorder());
		this.staticPanel.setBorder(componentBorder);

		JPanel containPanel = new JPanel(new GridBagLayout());
		containPanel.add(jrbDhcp, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(40, 20, 2, 20), 0, 0));
		containPanel.add(jrbBootp, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 2, 20), 0, 0));
		containPanel.add(this.staticPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 2, 20), 0, 0));

		// Rows 3 to 5 hold nothing and so have no height, which puts the primary DNS row at gridy
		// 6 right under the static panel, with a 10-pixel top gap.
		containPanel.add(new JLabel(QCentral.res.getNasLabelString("PriDNS"))
				, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 2, 0), 0, 0));
		containPanel.add(jtfDNS = new MyTextField(15)
				, new GridBagConstraints(1, 6, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 2, 20), 0, 0));

		// Comparison ignores case, so "static" also selects Static. A null from getIpType would
		// throw at equalsIgnoreCase.
		String strType = nodeInfo.getIpType();
		if(strType.equalsIgnoreCase("Static"))
		{
			jrbStatic.setSelected(true);
			enableNetComponents(true);
		}
		else if(strType.equalsIgnoreCase("DHCP"))
		{
			jrbDhcp.setSelected(true);
			enableNetComponents(false);
		}
		else if(strType.equalsIgnoreCase("BOOTP"))
		{
			jrbBootp.setSelected(true);
			enableNetComponents(false);
		}
		else
		{
			// Unrecognised values, the empty string among them, are printed to standard output and
			// treated as DHCP.
			System.out.println("WARNING: Invalid IP type '"+strType+"'");			
			jrbDhcp.setSelected(true);			
			enableNetComponents(false);			
		}

		// All four fields are filled regardless of type, so a DHCP or BOOTP node shows its stored
		// static values disabled, and the getters still return them.
		jtfAddress.setText(nodeInfo.getIpAddr());
		jtfNetmask.setText(nodeInfo.getNetmask());
		jtfGateway.setText(nodeInfo.getGateway());
		jtfDNS.setText(nodeInfo.getPrimaryDNS());

		// Since setSelected ran before these listeners were attached, it notified none of them,
		// and the enable state had to be set by hand above.
		jrbDhcp.addItemListener(this);		
		jrbBootp.addItemListener(this);		
		jrbStatic.addItemListener(this);

		// コントロールパネルに適用
		panel.add(containPanel, BorderLayout.NORTH);

		return	panel;
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public void next()
	{
		// The first failing check sets errMsg, and the later branches are skipped, so only one
		// message and one focused field result.
		String	errMsg = null;
		if(jrbStatic.isSelected())
		{
			String strAddress = jtfAddress.getText();
			String strNetmask = jtfNetmask.getText();
			String strGateway = jtfGateway.getText();

			// The order is: empty address, empty netmask, address format, netmask format, and
			// finally the gateway format, checked only when a gateway is present. For example,
			// with a valid address and netmask but a malformed gateway, gw_ng is shown and the
			// gateway field gets focus.
			if(strAddress.length() == 0)
			{
				errMsg = QCentral.res.getNasString("ip_empty");
				jtfAddress.requestFocus();
			}
			else if(strNetmask.length() == 0)
			{
				errMsg = QCentral.res.getNasString("mask_empty");
				jtfNetmask.requestFocus();
			}
			else if(!NetUtils.validateIPAddress(strAddress))
			{
				errMsg = QCentral.res.getNasString("ip_ng");
				jtfAddress.requestFocus();
			}
			else if(!NetUtils.validateNetmask(strNetmask))
			{
				errMsg = QCentral.res.getNasString("mask_ng");
				jtfNetmask.requestFocus();
			}
			else if(strGateway.length() > 0 && !NetUtils.validateIPAddress(strGateway))
			{
				errMsg = QCentral.res.getNasString("gw_ng");
				jtfGateway.requestFocus();
			}
		}

		// The primary DNS is validated whatever type is selected, but only once the static checks
		// pass and only if something was typed; leaving it blank passes.
		if(errMsg == null)
		{
			String strDNS = jtfDNS.getText();
			if(strDNS.length() > 0 && !NetUtils.validateIPAddress(strDNS))
			{
				errMsg = QCentral.res.getNasString("dns_ng");
				jtfDNS.requestFocus();
			}
		}

		if(errMsg != null)
		{
			// Showing the error skips super.next(), keeping the user on this page at the focused
			// field.
			JOptionPane.showMessageDialog(this, errMsg
					, QCentral.res.getNasString("evt_err")
					, JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			super.next();
		}
	}

	//---------------------------------------------------------------------------
	// private method
	//
	private void enableNetComponents(boolean bl)
	{
		// The DNS row is left out, so it stays editable under DHCP and BOOTP too.
		jlblAddress.setEnabled(bl);
		jlblNetmask.setEnabled(bl);
		jlblGateway.setEnabled(bl);
		jtfAddress.setEnabled(bl);
		jtfNetmask.setEnabled(bl);
		jtfGateway.setEnabled(bl);
	}

	//---------------------------------------------------------------------------
	// public method
	//
	// ItemListener "itemStateChanged" イベント処理
	public void itemStateChanged(ItemEvent e)
	{
		// Each switch delivers a deselect event and a select event. Because the handler reads the
		// buttons' current state instead of the event, both deliveries leave the same fields
		// enabled.
		staticPanel.repaint();
		if(jrbDhcp.isSelected() || jrbBootp.isSelected())
		{
			enableNetComponents(false);
		}
		else if(jrbStatic.isSelected())
		{
			enableNetComponents(true);
		}
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public int getType()
	{
		// Checks Static, then DHCP, then BOOTP; the button group allows at most one of these to be
		// true.
		if(jrbStatic.isSelected())
		{
			return TYPE_STATIC;
		}
		else if(jrbDhcp.isSelected())
		{
			return TYPE_DHCP;
		}
		else if(jrbBootp.isSelected())
		{
			return TYPE_BOOTP;
		}
		// Used only if no button is selected, which construction never leaves, so DHCP is a
		// fallback.
		return TYPE_DHCP;
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getTypeString()
	{
		if(jrbStatic.isSelected())
		{
			return QCentral.res.getNasString("Static");
		}
		else if(jrbDhcp.isSelected())
		{
			return QCentral.res.getNasString("DHCP");
		}
		else if(jrbBootp.isSelected())
		{
			return QCentral.res.getNasString("BOOTP");
		}
		// An empty string stands for no selection, matching the DHCP fallback in getType.
		return "";
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getAddress()
	{
		return jtfAddress.getText();
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getNetmask()
	{
		return jtfNetmask.getText();
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getGateway()
	{
		return jtfGateway.getText();
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getDNS()
	{
		// Returns the text of the primary DNS field, unchecked unless next() has run.
		return jtfDNS.getText();
	}
}
