/*
 * Edits a target node's authentication mode and alias: it shows the node Name read-only, a
 * two-entry mode list preselected from the node's Auth attribute, and an alias field prefilled
 * from Alias. OK validates a non-empty alias with QiSCSIManager.isValidNodeName and stores the
 * choices in nAuthMode and strAliasName, which the caller reads once showDialog returns OK_OPTION.
 * Cancel or closing the window gives CANCEL_OPTION.
 */
package unnamed;

import com.calronia.raid.QTarget;
import com.calronia.raid.QiSCSIManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;

import org.w3c.dom.Element;

public class NodeSetPropDialog extends JDialog
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Index order defines nAuthMode: 0 for none, 1 for CHAP required.
	 */
	private static final String[] authModeStrings = {
		MyResources.getString("auth_none"),
		MyResources.getString("auth_chap_req"),
	};
	/**
	 * Selected index of authModeStrings, set by onOK.
	 */
	public  int 	        nAuthMode;
	/**
	 * Alias text as typed, set by onOK; an empty string is accepted.
	 */
	public  String          strAliasName;
	private QTarget     server;
	private TargetInfo      nodeInfo;
	private final Element elNode;
	private JComboBox       jcbAuthModeSelector;
	private MyTextField     jtfAlias;
	/**
	 * Length argument handed to MyTextField for the alias field, fixed at 223 in the constructor.
	 */
	private int             nMaxNameLen;
	private int             nMinPasswdLen;
	private int             nMaxPasswdLen;
	private JButton         btnOK;
	private JButton         btnCancel;
	private boolean         pressed_OK = false;

	public NodeSetPropDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elNode)
	{
		super(owner, modal);
		this.server    = server;
		this.nodeInfo  = nodeInfo;
		this.elNode    = elNode;

		// Must be set before init, because createContainPanel passes it to the alias field.
		nMaxNameLen   = 223;

		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);

		setTitle(MyResources.getString("NodeProperties"));
		getContentPane().setLayout(new GridBagLayout());
		
		// Vertical weights 0.7, 0.01 and 0.29 split spare height between content, separator and
		// buttons.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0,0,1,1,1.0,0.7,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0, 0));
		
		getContentPane().add(new JSeparator(), new GridBagConstraints(0,1,1,0,1.0,0.01,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0));

		getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2,1,1,1.0,0.29,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

		setSize(450, 280);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel  containPanel = new JPanel(new GridBagLayout());
		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier",Font.PLAIN,12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);

        jtaHelpDesc.setText(MyResources.getHelpString("iscsi_node_set_prop_tip"));

		JTextField jtfNodeName = new JTextField(elNode.getAttribute("Name"));
		jtfNodeName.setEditable(false);
		jtfNodeName.setBorder(BorderFactory.createEtchedBorder());
		jcbAuthModeSelector = new JComboBox(authModeStrings);
		jtfAlias = new MyTextField(nMaxNameLen);

		FormUtility formUtility = new FormUtility();
		formUtility.addDesc(jtaHelpDesc, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("node_name")), containPanel);
		formUtility.addLastField(jtfNodeName, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("Authentication")), containPanel);
		formUtility.addLastField(jcbAuthModeSelector, containPanel);
		formUtility.addLabel(new JLabel(MyResources.getLabelString("alias")), containPanel);
		formUtility.addLastField(jtfAlias, containPanel);

		// Any Auth value other than CHAP, in any letter case, leaves the default index 0 (none).
		if (elNode.getAttribute("Auth").equalsIgnoreCase("CHAP"))
			jcbAuthModeSelector.setSelectedIndex(1);

		// A missing Alias attribute makes getAttribute return an empty string, leaving the field
		// blank.
		jtfAlias.setText(elNode.getAttribute("Alias"));
		
		return containPanel;
	}
	

	/**
	 * The public fields are written before validation, so they hold the last attempt even when
	 * false is returned.
	 */
	private boolean onOK()
	{	
		nAuthMode = jcbAuthModeSelector.getSelectedIndex();
		strAliasName = jtfAlias.getText();
		// An empty alias skips validation and is accepted; a non-empty one must pass
		// QiSCSIManager.isValidNodeName.
		if (strAliasName.length() > 0 && 
		        !QiSCSIManager.isValidNodeName(strAliasName))
		{
			// Focus goes back to the alias field so the user can correct it after dismissing the
			// error.
			jtfAlias.requestFocus();
            String msg = MyResources.getString("name_invalid");

            JOptionPane.showMessageDialog(this, 
			        msg, 
			        MyResources.getString("evt_err"), 
			        JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK"); 
		btnOK.setMnemonic('O');
		btnOK.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog stays open when onOK rejects the alias.
					if( onOK() ) 
					{
						pressed_OK = true;
						dispose();						
					}
				}
			});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					pressed_OK = false;
					dispose();
				}
			});

		panel.add(btnOK, new GridBagConstraints(1,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0, 0));
		
		return panel;
	}
	
	public int showDialog()
	{
		// Blocks until dispose only for a modal dialog; the result depends solely on pressed_OK.
		show();
		if ( pressed_OK )return JOptionPane.OK_OPTION;
		else return JOptionPane.CANCEL_OPTION;
	}
}
