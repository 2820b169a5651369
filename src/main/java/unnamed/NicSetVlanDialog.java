/*
 * A Swing dialog that asks for a VLAN ID and a priority for a network interface and hands them
 * back through public fields. The constructor builds the whole form once through init, which
 * stacks the input panel, a separator and the OK/Cancel button row. The OK listener runs onOK,
 * which validates the ID and only then sets pressed_OK and disposes the dialog; Cancel and closing
 * the window dispose without setting it. Callers invoke showDialog, which returns 0 after an
 * accepted OK and 2 otherwise, and then read vlanID and priority.
 */
package unnamed;

import com.calronia.raid.QTarget;
import com.calronia.raid.QiSCSIManager;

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

public class NicSetVlanDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by onOK before the range check, so it can hold a rejected value and should be read
	 * only after showDialog returns 0.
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
	 * Stays false unless onOK accepted the input, so closing the window from its title bar is
	 * reported the same as Cancel.
	 */
	private boolean   pressed_OK = false;
	
	public NicSetVlanDialog(Frame f, boolean modal, QTarget svr, TargetInfo nodeInfo, Element elNic)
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
		setTitle(QCentral.res.getString("set_vlan_id"));
        getContentPane().setLayout(new GridBagLayout());

        // The vertical weights 0.7, 0.01 and 0.29 share any spare height between the form, the
        // separator and the buttons.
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
		// Lists IDs 2 through 4094, which is 4093 entries; the box is made editable below, so a
		// typed value can still fall outside this range, and onOK checks for that.
		for (int i=2; i<=4094; i++)
			jcbVlanID.addItem(i);
		
		jcbPriority = new JComboBox();
		// Priority offers 0 through 7, and since this box stays non-editable the chosen value
		// always comes from this list.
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
		// Going through toString lets the same conversion handle both the Integer list entries and
		// text the user typed into the editable box.
		vlanID = Utils.convertStringToInt(jcbVlanID.getSelectedItem().toString());
		if (!QiSCSIManager.isValidVlanID(vlanID))
		{
			// Returning false leaves the dialog open with focus back on the ID box, so the user
			// can correct the value without re-entering the priority.
			jcbVlanID.requestFocus();
			JOptionPane.showMessageDialog(this, QCentral.res.getString("vlan_id_not_in_range"),
					QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
			
		priority = Utils.convertStringToInt(jcbPriority.getSelectedItem().toString());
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
       
       // The 10-pixel insets on the inner sides leave a 20-pixel gap between OK and Cancel.
       panel.add(btnOK, new GridBagConstraints(1,0, 1,1, 0.0,0.0,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0,0));
       panel.add(btnCancel, new GridBagConstraints(2,0, 1,1, 0.0,0.0,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0,0));

       return panel;
    }
	
	public int showDialog()
	{
		// For a modal dialog, show blocks until a listener or the window close calls dispose, so
		// pressed_OK is final when read below; a non-modal dialog returns at once and yields 2.
		show();
		
        // 0 and 2 equal JOptionPane.OK_OPTION and JOptionPane.CANCEL_OPTION.
        if (pressed_OK)
            return 0;
        else
        	return 2;
	}
}
