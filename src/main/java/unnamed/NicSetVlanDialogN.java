/*
 * A Swing dialog for entering a VLAN ID and priority, with its range check done by QSystemManager
 * and its text taken from the NAS string resources. Construction builds the form through init; the
 * OK button accepts only when onOK passes, setting pressed_OK before dispose, while Cancel and the
 * window's close box dispose with pressed_OK false. showDialog then reports 0 for an accepted OK
 * and 2 for anything else, after which the caller reads the public vlanID and priority fields.
 */
package unnamed;

import com.calronia.nas.QSystemManager;
import com.calronia.nas.QTarget;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import lib.FormUtility;
import lib.Utils;

import org.w3c.dom.Element;

public class NicSetVlanDialogN extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by onOK before validation, so a rejected ID can remain here; it is reliable only when
	 * showDialog returned 0.
	 */
	public int vlanID;
	public int priority;
	
	private QTarget server;
	private TargetInfo nodeInfo;
	private Element    elNic;
	private JComboBox  jcbVlanID;
	private JComboBox  jcbPriority;
	private JButton    btnOK, btnCancel;
	
	/**
	 * Only the OK path after a passing onOK sets this, so every other way of closing counts as
	 * cancel.
	 */
	private boolean   pressed_OK = false;
	
	public NicSetVlanDialogN(Frame f, boolean modal, QTarget svr, TargetInfo nodeInfo, Element elNic)
	{
		super(f, modal);
		this.server = svr;
		this.nodeInfo = nodeInfo;
		this.elNic = elNic;
		
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);	
		setTitle(QCentral.res.getNasString("set_vlan_id"));
        getContentPane().setLayout(new GridBagLayout());

        // The weights 0.7, 0.01 and 0.29 give the form most of any extra height and the button row
        // the rest.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0,0, 1,1, 1.0, 0.7, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        
        getContentPane().add(new JSeparator(), new GridBagConstraints(0,1, 1,0, 1.0,0.01, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0));
        
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2, 1,1, 1.0, 0.29, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

		setSize(300, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		rensarel.Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}	

    private JPanel createContainPanel()
    {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		// VLAN ID
		jcbVlanID = new JComboBox();
		// Preloads IDs 2 through 4094, but the box is editable, so typed input may lie outside
		// this range and is rejected in onOK.
		for (int i=2; i<=4094; i++)
			jcbVlanID.addItem(i);
		
		jcbPriority = new JComboBox();
		// The eight priorities 0 through 7 come only from this list because the box is not
		// editable.
		for (int i=0; i<=7; i++)
			jcbPriority.addItem(i);
		
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("vlan_id")) , containPanel);
		formUtility.addLastField(jcbVlanID , containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString ("Priority")) , containPanel);
		formUtility.addLastField(jcbPriority , containPanel);
		
		jcbVlanID.setEditable(true);

		return containPanel;
    }
    
	private boolean onOK()	
	{
		// Reading the item as text lets list Integers and typed strings pass through one
		// conversion.
		vlanID = Utils.convertStringToInt(jcbVlanID.getSelectedItem().toString());
		if (!QSystemManager.isValidVlanID(vlanID))
		{
			// Focus returns to the ID box and false keeps the dialog open until a valid ID is
			// given or the user cancels.
			jcbVlanID.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("vlan_id_not_in_range"),
					QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
			
		priority = Utils.convertStringToInt(jcbPriority.getSelectedItem().toString());
		return true;
	}
	
	private JPanel createButtonPanel()
    {   
       JPanel panel = new JPanel(new GridBagLayout());

       btnOK = new JButton("OK");
       // Turning off the focus painting hides the focus ring on the button face; the mnemonic
       // below still allows keyboard activation.
       btnOK.setFocusPainted(false);
       btnOK.setMnemonic('O');
       btnOK.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent e)
           {
        	   if (onOK())
        	   {
        		   pressed_OK = true;
        		   dispose();
        	   }
           }
       });       

       btnCancel = new JButton("Cancel");
       btnCancel.setFocusPainted(false);
       btnCancel.setMnemonic('C');
       btnCancel.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent e)
           {
        	   pressed_OK = false;
        	   dispose();
           }
       });
       
       // Inner insets of 10 on each button place 20 pixels between OK and Cancel.
       panel.add(btnOK, new GridBagConstraints(1,0, 1,1, 0.0,0.0,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0,0));
       panel.add(btnCancel, new GridBagConstraints(2,0, 1,1, 0.0,0.0,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0,0));

       return panel;
    }
	
	public int showDialog()
	{
		// show blocks for a modal dialog until dispose runs, so pressed_OK is settled when read;
		// if the dialog is non-modal this returns at once with 2.
		show();
		
        // The result codes 0 and 2 are the values of JOptionPane.OK_OPTION and
        // JOptionPane.CANCEL_OPTION.
        if (pressed_OK)
            return 0;
        else
        	return 2;
	}
}
