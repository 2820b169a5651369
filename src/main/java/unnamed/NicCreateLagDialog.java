/*
 * Dialog that collects settings for joining iSCSI NICs of one controller into an aggregation
 * group. The constructor stores the node, the controller index and the NIC elements the caller
 * already selected, then init lays out the form from createContainPanel and an OK/Cancel row. OK
 * runs onOK, which validates the input and fills the public result fields nLagType, strAddress,
 * strNetmask, strGateway and nicIdArr. showDialog returns OK_OPTION only after that validation
 * passed, so callers should read those fields only in that case.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.NetUtils;
import lib.Utils;

import org.w3c.dom.NodeList;

public class NicCreateLagDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Built once when the class loads, from resource strings. The combo box lists them in this
	 * order, so index 0 is Trunking and index 1 is LACP.
	 */
	private static final String[] aggTypeStrings =
	{ QCentral.res.getString("Trunking"), QCentral.res.getString("LACP")

	};
	public int nLagType; // index of aggTypeStrings

	public String strAddress;
	public String strNetmask;
	public String strGateway;

	/**
	 * Zero-based NIC indexes stored as strings. After a successful OK it holds at least two
	 * entries; for example, checkbox NIC3 becomes "2".
	 */
	public String[] nicIdArr;

	private TargetInfo nodeInfo;
	private int nCtrID;
	/**
	 * NIC elements chosen by the caller. The array must hold at least one element, because element
	 * 0 supplies both the NIC type filter and the prefilled addresses.
	 */
	private Object[] selectedNicObjs;

	// controls
	private JComboBox jcbAggTypeSelector;

	private JRadioButton jrbDhcp;

	private JRadioButton jrbStatic;
	private MyTextField jtfAddress;
	private MyTextField jtfNetmask;
	private MyTextField jtfGateway;

	private JPanel nicPanel;

	// buttons
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Set only by the OK handler after validation passes. Cancel and closing the window leave it
	 * false.
	 */
	private boolean pressed_OK = false;

	public NicCreateLagDialog(java.awt.Frame owner, boolean modal, TargetInfo _nodeInfo, int _nCtrID, Object[] _selectedNicObjs)
	{
		super(owner, modal);
		nodeInfo = _nodeInfo;
		nCtrID = _nCtrID;
		selectedNicObjs = _selectedNicObjs;
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);

		this.setTitle(QCentral.res.getString("iscsi_agg"));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30),
				0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
				0));

		this.setSize(420, 350);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Utilities.centerComponentOnScreen(this);
		this.setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();

		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);

		jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_nic_aggregation_tip"));

		jcbAggTypeSelector = new JComboBox(aggTypeStrings);
		jtfAddress = new MyTextField(15);
		jtfNetmask = new MyTextField(15);
		jtfGateway = new MyTextField(15);

		String selectedNicNameArr[] = new String[selectedNicObjs.length];
		for (int i = 0; i < selectedNicObjs.length; i++)
		{
			selectedNicNameArr[i] = ((org.w3c.dom.Element)selectedNicObjs[i]).getAttribute("Name");
		}
		// Only NICs whose Type attribute equals that of the first selected NIC get a checkbox.
		String selectedNicType = ((org.w3c.dom.Element)selectedNicObjs[0]).getAttribute("Type");

		// create nic panels
		nicPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		Collection c = nodeInfo.getiScsiPortalCollection(nCtrID);
		Iterator itr = c.iterator();

		while (itr.hasNext())
		{
			org.w3c.dom.Element elPortal = (org.w3c.dom.Element)itr.next();

			// Portals already aggregated (Lag other than No) are skipped. In the remaining
			// portals, each NIC not named QREP gets a checkbox, pre-checked when its name appears
			// among the selected NICs.
			if (elPortal.getAttribute("Lag").equalsIgnoreCase("No"))
			{
				NodeList nl = elPortal.getElementsByTagName("NIC");
				if (nl != null && nl.getLength() > 0)
				{
					for (int cnt = 0; cnt < nl.getLength(); cnt++)
					{
						org.w3c.dom.Element elNic = (org.w3c.dom.Element)nl.item(cnt);

						String nicName = elNic.getAttribute("Name");
						String nicType = elNic.getAttribute("Type");
						if (nicName.equalsIgnoreCase("QREP") == false && nicType.equals(selectedNicType))
						{
							javax.swing.JCheckBox chkBox = new javax.swing.JCheckBox(nicName);
							if (Utils.searchStringInArray(nicName, selectedNicNameArr) >= 0)
							{
								chkBox.setSelected(true);
							}
							nicPanel.add(chkBox);
						}
					}
				}
			}
		}

		FormUtility formUtility = new FormUtility();
		formUtility.addDesc(jtaHelpDesc, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Aggregation")), containPanel);
		formUtility.addLastField(jcbAggTypeSelector, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Address")), containPanel);
		formUtility.addLastField(jtfAddress, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Mask")), containPanel);
		formUtility.addLastField(jtfNetmask, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Gateway")), containPanel);
		formUtility.addLastField(jtfGateway, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("NIC")), containPanel);
		formUtility.addLastField(nicPanel, containPanel);

		// Prefills the address, mask and gateway from the portal that contains the first selected
		// NIC.
		org.w3c.dom.Element elPortal = (org.w3c.dom.Element)(((org.w3c.dom.Element)selectedNicObjs[0]).getParentNode());
		jtfAddress.setText(elPortal.getAttribute("Address"));
		jtfNetmask.setText(elPortal.getAttribute("Mask"));
		jtfGateway.setText(elPortal.getAttribute("Gateway"));

		return containPanel;

	}

	private boolean onOK()
	{
		nLagType = jcbAggTypeSelector.getSelectedIndex();

		strAddress = jtfAddress.getText();
		strNetmask = jtfNetmask.getText();
		strGateway = jtfGateway.getText();

		String errMsg = null;

		// The checks run in this order and stop at the first failure, whose field receives focus:
		// empty address, empty mask, invalid address, invalid mask, then the gateway. The gateway
		// may be empty but must be valid if given.
		if (strAddress.length() == 0)
		{
			errMsg = QCentral.res.getString("ip_empty");
			jtfAddress.requestFocus();
		}
		else if (strNetmask.length() == 0)
		{
			errMsg = QCentral.res.getString("mask_empty");
			jtfNetmask.requestFocus();
		}
		else if (!NetUtils.validateIPAddress(strAddress))
		{
			errMsg = QCentral.res.getString("ip_ng");
			jtfAddress.requestFocus();
		}
		else if (!NetUtils.validateNetmask(strNetmask))
		{
			errMsg = QCentral.res.getString("mask_ng");
			jtfNetmask.requestFocus();
		}
		else if (strGateway.length() > 0 && !NetUtils.validateIPAddress(strGateway))
		{
			errMsg = QCentral.res.getString("gw_ng");
			jtfGateway.requestFocus();
		}

		if (errMsg != null)
		{
			JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// get selected checkbox
		Vector nicIDVector = new Vector();
		// Each checkbox's text is a NIC name. The digits after its first three characters, minus
		// one, give the ID, so NIC1 becomes "0".
		Component comp[] = nicPanel.getComponents();
		for (int i = 0; i < comp.length; i++)
		{
			if (comp[i] instanceof javax.swing.JCheckBox)
			{
				javax.swing.JCheckBox chk = (javax.swing.JCheckBox)comp[i];
				if (chk.isSelected() == true)
				{
					int nicID = Integer.parseInt(chk.getText().substring(3)) - 1;
					nicIDVector.addElement(Integer.toString(nicID));
				}
			}
		}
		// Fewer than two checked NICs cannot form a group. The dialog stays open, while nLagType
		// and the address strings keep the values read in this call.
		if (nicIDVector.size() < 2)
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getString("need_2_nic"), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		nicIdArr = new String[nicIDVector.size()];
		nicIDVector.toArray(nicIdArr);

		return true;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog closes only when validation succeeds, so invalid input keeps the user
				// on the form.
				if (onOK())
				{
					pressed_OK = true;
					dispose();
				}
			}
		});

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}

	public int showDialog()
	{
		// When the dialog is modal, show blocks until dispose is called by either button or by
		// closing the window, so pressed_OK is settled by the time it is read here.
		this.show();

		return pressed_OK ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
	}
}
