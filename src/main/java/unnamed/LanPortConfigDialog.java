/*
 * Shows a dialog of checkboxes for a management port and four LAN ports, seeded from the
 * whitespace-separated "LAN" attribute of a DOM element. The five boolean port fields hold the
 * selection: createContainPanel parses the attribute into them, actionPerformed changes them from
 * the clicked box, and setCheckBox then redraws every box from them and derives the "All" box.
 * showDialog returns 0 when OK closed the dialog and 2 otherwise, after which the caller can read
 * the port flags.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import org.w3c.dom.Element;

public class LanPortConfigDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JCheckBox jchkAllPort;
	private JCheckBox jchkManagePort;
	private JCheckBox jchkLan1Port;
	private JCheckBox jchkLan2Port;
	private JCheckBox	jchkLan3Port;
	private JCheckBox jchkLan4Port;

	
	private JButton btnOK;
	private JButton btnCancel;
	
	private JLabel jlblName;
	private String strName;

	/**
	 * Set only by the OK and Cancel handlers, so closing the window from its title bar leaves it
	 * false and showDialog reports 2.
	 */
	private boolean pressed_OK = false;
	

	
	/**
	 * Protected so the caller can read the selection after showDialog returns; token 0 in the LAN
	 * attribute maps to managePort and tokens 1 to 4 map to port1 to port4.
	 */
	protected boolean managePort = false;
	protected boolean port1 = false;
	protected boolean port2 = false;
	protected boolean port3 = false;
	protected boolean port4 = false;
	
	private Element eleLanPort;

	public LanPortConfigDialog(Frame owner, boolean modal, Element eleLanPort) {
		super(owner, modal);
		this.eleLanPort = eleLanPort;
		// init must run after eleLanPort is stored, because createContainPanel reads the element.
		init();
	}


	private void init() {

		SwingUtilities.updateComponentTreeUI(this);
		this.setTitle("Config LAN Ports");
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(5, 10, 5, 10), 0, 0));
		
		getContentPane().add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));
		
		getContentPane().add(createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		
		// The content panel uses absolute bounds and its rightmost checkbox ends at x=455
		// (395+60), so this fixed 500-pixel width is what keeps every box on screen.
		setSize(500,180);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);

	}
	
	/* Implementation of ActionListener interface */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// Checking "All" sets all five flags and unchecking it clears all five; each other box
		// changes only its own flag.
		if(source == jchkAllPort)
		{
			if(jchkAllPort.isSelected() == true)
			{
				managePort = true;
				port1 = true;
				port2 = true;
				port3 = true;
				port4 = true;
			}
			else
			{
				managePort = false;
				port1 = false;
				port2 = false;
				port3 = false;
				port4 = false;
			}
		}
		else if(source == jchkManagePort)
		{
			if(jchkManagePort.isSelected() == true)
			{
				managePort = true;
			}
			else
			{
				managePort = false;
			}
		}
		else if(source == jchkLan1Port)
		{
			if(jchkLan1Port.isSelected() == true)
			{
				port1 = true;
			}
			else
			{
				port1 = false;
			}
		}
		else if(source == jchkLan2Port)
		{
			if(jchkLan2Port.isSelected() == true)
			{
				port2 = true;
			}
			else
			{
				port2 = false;
			}
		}
		else if(source == jchkLan3Port)
		{
			if(jchkLan3Port.isSelected() == true)
			{
				port3 = true;
			}
			else
			{
				port3 = false;
			}
		}
		else if(source == jchkLan4Port)
		{
			if(jchkLan4Port.isSelected() == true)
			{
				port4 = true;
			}
			else
			{
				port4 = false;
			}
		}
		
		// Redrawing from the flags after every click keeps "All" consistent, e.g. unchecking LAN2
		// while "All" is ticked also unticks "All".
		setCheckBox();
	}

	/**
	 * JCheckBox.setSelected does not fire ActionEvents, so this does not call back into
	 * actionPerformed; "All" is ticked only when all five port boxes are ticked.
	 */
	private void setCheckBox() {

		jchkManagePort.setSelected(managePort);
		jchkLan1Port.setSelected(port1);
		jchkLan2Port.setSelected(port2);
		jchkLan3Port.setSelected(port3);
		jchkLan4Port.setSelected(port4);
		jchkAllPort.setSelected(
				jchkManagePort.isSelected() &&
				jchkLan1Port.isSelected() &&
				jchkLan2Port.isSelected() &&
				jchkLan3Port.isSelected() &&
				jchkLan4Port.isSelected()
				);
		
		
	}
	
	private JPanel createContainPanel()
	{
		
		JPanel containPanel = new JPanel(null);
		

		// Create Label
		strName = eleLanPort.getTagName();
		// The label is the element's tag name plus " Service", e.g. a tag "FTP" gives "FTP
		// Service".
		strName = strName + " Service";
		containPanel.add(jlblName = new JLabel(strName));
		jlblName.setBounds(10, 15, 100, 25);
		
		// Create check box
		containPanel.add(jchkAllPort = new JCheckBox("All"));
		jchkAllPort.setBounds(5, 50, 50, 25);

		containPanel.add(jchkManagePort = new JCheckBox("Management port"));
		jchkManagePort.setBounds(60, 50, 130, 25);

		containPanel.add(jchkLan1Port = new JCheckBox("LAN1"));
		jchkLan1Port.setBounds(200, 50, 60, 25);

		containPanel.add(jchkLan2Port = new JCheckBox("LAN2"));
		jchkLan2Port.setBounds(265, 50, 60, 25);
		
		containPanel.add(jchkLan3Port = new JCheckBox("LAN3"));
		jchkLan3Port.setBounds(330, 50, 60, 25);
		
		containPanel.add(jchkLan4Port = new JCheckBox("LAN4"));
		jchkLan4Port.setBounds(395, 50, 60, 25);

		

		jchkAllPort.setFocusPainted(false);
		jchkManagePort.setFocusPainted(false);
		jchkLan1Port.setFocusPainted(false);
		jchkLan2Port.setFocusPainted(false);
		jchkLan3Port.setFocusPainted(false);
		jchkLan4Port.setFocusPainted(false);
		
		// The attribute is a list of port numbers, e.g. "0 2 4" sets managePort, port2 and port4;
		// numbers outside 0 to 4 are ignored, duplicates do nothing extra, and a non-numeric token
		// makes parseInt throw NumberFormatException out of the constructor.
		String text = eleLanPort.getAttribute("LAN"); 
		if(text.length() > 0)
		{
			String[] lanArr = text.split("\\s+"); 
			for(int i=0;i < lanArr.length;i++)
			{
				switch(Integer.parseInt(lanArr[i]))
				{
				case 0:
					managePort = true;
					break;
				case 1:
					port1 = true;
					break;
				case 2:
					port2 = true;
					break;
				case 3:
					port3 = true;
					break;
				case 4:
					port4 = true;
					break;
				default:
					break;
				}
			}
		}
	
		// Listeners are attached only after the flags are parsed, and the setCheckBox call below
		// then makes the boxes match those parsed flags.
		jchkAllPort.addActionListener(this);
		jchkManagePort.addActionListener(this);
		jchkLan1Port.addActionListener(this);
		jchkLan2Port.addActionListener(this);
		jchkLan3Port.addActionListener(this);
		jchkLan4Port.addActionListener(this);
		
		setCheckBox();

		return containPanel;
	}
	
	private boolean onOK() {
		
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
				
				// pressed_OK is recorded before dispose so showDialog can see it once show
				// returns.
				if(onOK())
				{
					pressed_OK = true;
					dispose();
				}
				
			}
		});
		btnOK.setEnabled(true);

		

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

		panel.add(btnOK, 
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 0, 5, 10), 0, 0));
		panel.add(btnCancel, 
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 10, 5, 0), 0, 0));
		return panel;
	}
	
	/**
	 * For a modal dialog, show blocks until dispose; for a non-modal one it returns at once, so
	 * the result reflects pressed_OK at that moment.
	 */
	public int showDialog()
	{
		show();
		if(pressed_OK)
			return 0;
		else
			return 2;
	}	
	

}
