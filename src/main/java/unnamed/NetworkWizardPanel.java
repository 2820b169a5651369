/*
 * Builds one wizard page where the user picks DHCP, BOOTP or static addressing for the node in the
 * given TargetInfo, and enters address, netmask, gateway and DNS. createContainPanel lays out the
 * buttons and fields, fills them from nodeInfo, and only then attaches itemStateChanged, which
 * keeps the static rows enabled just while Static is selected. next() validates the entries and
 * passes control to the base wizard only when they pass. The getters then expose the chosen type
 * and the raw field text to code that reads the page later.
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

class NetworkWizardPanel extends MyWizardPanel implements ItemListener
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
	 * Holds the address, netmask and gateway rows; itemStateChanged repaints it on every selection
	 * change.
	 */
	private JPanel				staticPanel;
	private JLabel				jlblAddress, jlblNetmask, jlblGateway;
	private MyTextField			jtfAddress, jtfNetmask, jtfGateway, jtfDNS;

	/**
	 * Read only while the panel is built, so later changes to it do not reach the fields.
	 */
	private TargetInfo	nodeInfo;

	//---------------------------------------------------------------------------
	// constuctor
	//
	public NetworkWizardPanel(JWizardComponents wizardComponents, String title
			, TargetInfo nodeInfo)
	{
		super(wizardComponents);
		this.nodeInfo = nodeInfo;
		// createContainPanel reads nodeInfo, so nodeInfo must be assigned before this call.
		init(title, createContainPanel());
	}
	
	//---------------------------------------------------------------------------
	// private method
	//
	private JPanel createContainPanel()
	{
		JPanel	panel = new JPanel(new BorderLayout());

		jrbDhcp		= new JRadioButton(QCentral.res.getString("DHCP"));
		jrbBootp	= new JRadioButton(QCentral.res.getString("BOOTP"));
		jrbStatic	= new JRadioButton(QCentral.res.getString("Static"));
		jrbDhcp.setMnemonic('D');
		jrbBootp.setMnemonic('B');
		jrbStatic.setMnemonic('S');
		ButtonGroup		btg = new ButtonGroup();
		btg.add(jrbDhcp);
		btg.add(jrbBootp);
		btg.add(jrbStatic);

		this.staticPanel = new JPanel(new GridBagLayout());
		this.staticPanel.add(jlblAddress = new JLabel(QCentral.res.getLabelString("Address"))
				, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 2, 0), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each text field ends its row, and
		// its weightx of 1.0 gives it any extra width while the label column keeps its preferred
		// size.
		this.staticPanel.add(jtfAddress = new MyTextField(15)
				, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10, 2, 20), 0, 0));
		this.staticPanel.add(jlblNetmask = new JLabel(QCentral.res.getLabelString("Mask"))
				, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 2, 0), 0, 0));
		this.staticPanel.add(jtfNetmask = new MyTextField(15)
				, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10,  2, 20), 0, 0));
		this.staticPanel.add(jlblGateway = new JLabel(QCentral.res.getLabelString("Gateway"))
				, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 20, 10, 0), 0, 0));
		this.staticPanel.add(jtfGateway = new MyTextField(15)
				, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 10,  10, 20), 0, 0));
		// jrbStatic is given to the border rather than added to containPanel, unlike the other two
		// buttons, yet it stays in the button group.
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

		// Rows 3 to 5 are empty and take no height, so the DNS row at gridy 6 sits directly below
		// the static panel, with a 10-pixel top gap.
		containPanel.add(new JLabel(QCentral.res.getLabelString("DNS"))
				, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 2, 0), 0, 0));
		containPanel.add(jtfDNS = new MyTextField(15)
				, new GridBagConstraints(1, 6, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 2, 20), 0, 0));

		// The match ignores case, so "dhcp" also selects the DHCP button. getIpType must not
		// return null, or equalsIgnoreCase throws.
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
			// Any other value, including an empty string, is logged to standard output and treated
			// as DHCP.
			System.out.println("WARNING: Invalid IP type '"+strType+"'");			
			jrbDhcp.setSelected(true);			
			enableNetComponents(false);			
		}

		// The fields are filled whatever the type, so a DHCP or BOOTP node still shows its stored
		// values, greyed out, and the getters return them.
		jtfAddress.setText(nodeInfo.getIpAddr());
		jtfNetmask.setText(nodeInfo.getNetmask());
		jtfGateway.setText(nodeInfo.getGateway());
		jtfDNS.setText(nodeInfo.getDNS());

		// The listeners are attached after the initial setSelected call, so that call reaches no
		// listener, which is why the enable state above is set explicitly.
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
		// Holds at most one error. Each check runs only while errMsg is still null, so the first
		// failing field decides both the message and the focus.
		String	errMsg = null;
		if(jrbStatic.isSelected())
		{
			String strAddress = jtfAddress.getText();
			String strNetmask = jtfNetmask.getText();
			String strGateway = jtfGateway.getText();

			// The checks run in this order: empty address, empty netmask, address format, netmask
			// format, then the gateway format, checked only if a gateway was typed. For example, a
			// filled address with an empty netmask reports mask_empty and focuses the netmask
			// field.
			if(strAddress.length() == 0)
			{
				errMsg = QCentral.res.getString("ip_empty");
				jtfAddress.requestFocus();
			}
			else if(strNetmask.length() == 0)
			{
				errMsg = QCentral.res.getString("mask_empty");
				jtfNetmask.requestFocus();
			}
			else if(!NetUtils.validateIPAddress(strAddress))
			{
				errMsg = QCentral.res.getString("ip_ng");
				jtfAddress.requestFocus();
			}
			else if(!NetUtils.validateNetmask(strNetmask))
			{
				errMsg = QCentral.res.getString("mask_ng");
				jtfNetmask.requestFocus();
			}
			else if(strGateway.length() > 0 && !NetUtils.validateIPAddress(strGateway))
			{
				errMsg = QCentral.res.getString("gw_ng");
				jtfGateway.requestFocus();
			}
		}

		// DNS is checked in every mode, but only after the static checks pass and only when the
		// field is not empty, so an empty DNS is accepted.
		if(errMsg == null)
		{
			String strDNS = jtfDNS.getText();
			if(strDNS.length() > 0 && !NetUtils.validateIPAddress(strDNS))
			{
				errMsg = QCentral.res.getString("dns_ng");
				jtfDNS.requestFocus();
			}
		}

		if(errMsg != null)
		{
			// On an error super.next() is not called, so the wizard stays on this page with the
			// offending field focused.
			JOptionPane.showMessageDialog(this, errMsg
					, QCentral.res.getString("evt_err")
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
		// Only the static rows are toggled; the DNS label and field stay enabled in every mode.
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
		// Switching buttons fires one event for the deselected button and one for the selected
		// one. The code reads the buttons' current state rather than the event, so both calls end
		// in the same enable state.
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
		// Reached only when no button is selected. Construction always selects one, so this DHCP
		// result is only a fallback.
		return TYPE_DHCP;
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getTypeString()
	{
		if(jrbStatic.isSelected())
		{
			return QCentral.res.getString("Static");
		}
		else if(jrbDhcp.isSelected())
		{
			return QCentral.res.getString("DHCP");
		}
		else if(jrbBootp.isSelected())
		{
			return QCentral.res.getString("BOOTP");
		}
		return "";
	}

	//---------------------------------------------------------------------------
	// public method
	//
	public String getAddress()
	{
		// Like the other getters, this returns the field text whatever type is selected, without
		// re-running next()'s checks.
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
		return jtfDNS.getText();
	}
}
