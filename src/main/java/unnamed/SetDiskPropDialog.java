/*
 * Lets the user set four disk properties of a pool (write cache, standby timer, readahead and
 * command queuing) and hands the choices back through its public fields. Either constructor seeds
 * the fields, the short one with write cache, readahead and queuing on and standby 0, then init
 * builds the panels, where the combos are preselected from those fields. OK copies the combo
 * choices back into the fields through onOK before disposing, while Cancel or closing the window
 * leaves them unchanged. A caller opens it with showDialog and reads the fields when it returns 0.
 */
package unnamed;

import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyResources;

public class SetDiskPropDialog extends JDialog
{

	private static final long serialVersionUID = 1L;
	public String poolName;  
	public boolean wce;
	
	public boolean readahead;
	public boolean cmdque;
	public int standby;
	
	/**
	 * Parallel arrays: the combo index is the position in both, so index 0 "Enabled" maps to true
	 * and standby index 2 "1 min" maps to 60 seconds.
	 */
	private final String[] enableStrings = {"Enabled", "Disabled"};
	private final boolean[] enableVals = { true, false };
	private final String[] standbyStrings = {"Disabled", "30 sec", "1 min", "5 min", "30 min"};
	private final int[] standbyVals = { 0, 30,60,300, 1800 };
	private TargetInfo nodeInfo;
	
    JComboBox m_jcbWce;
    JComboBox m_jcbStandby;
    JComboBox m_jcbRda;
    JComboBox m_jcbCmdQ;
    
	private JButton btnOK;

	private JButton btnCancel;


	private boolean pressed_OK = false;
	
	public SetDiskPropDialog(Frame owner, boolean modal, TargetInfo nodeInfo )
    {
		super( owner, modal );
        this.nodeInfo = nodeInfo;
        wce = true;
        standby = 0;
        readahead = true;
        cmdque = true;
        
        init();
    }

	public SetDiskPropDialog(Frame owner, boolean modal, TargetInfo nodeInfo, String poolName, boolean wce, int standby, boolean readahead, boolean cmdque )
    {
		super( owner, modal );
        this.nodeInfo = nodeInfo;
        this.poolName = poolName;
        this.wce= wce;
        this.standby = standby;
        this.readahead = readahead;
        this.cmdque = cmdque;
        
        init();
    }
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle( QCentral.res.getNasString("titleSetDiskProperty"));
		getContentPane().setLayout( new GridBagLayout() );

		getContentPane().add( createContainPanel(), 
            	new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
 
		getContentPane().add(new JSeparator(), 
			new GridBagConstraints(0, 1, 1, 0, 1, .01, GridBagConstraints.WEST,
		    GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));  
			
		getContentPane().add( createButtonPanel(),
		    	new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ) );

		if( QCentral.isWINDOWS )
			setSize(300, 300);
		else
			setSize(350, 300);

		// Closing with the window button only disposes, so pressed_OK stays false and showDialog
		// returns 2.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		Utilities.centerComponentOnScreen(this);
		
		// resizer doesn't show in right bottom
		setResizable( false );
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
	
		jtaHelpDesc.setText( QCentral.res.getNasLabelString("Pool_Name") + " " + poolName );
        // A gridwidth of 0 is REMAINDER, so the pool name spans the whole row above the labels;
        // with the short constructor poolName is still null and the text ends in null.
        containPanel.add( jtaHelpDesc, 
    		new GridBagConstraints(0, 0, 0, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 0, 20, 0), 0, 0));

        //------- combo box  -------------------------------------------------------

        String enableStrings[] = { "Enabled", "Disabled" };
        // These locals shadow the fields of the same names and must match them position by
        // position, because onOK maps the selected index through the fields.
        String standbyStrings[] = {"Disabled", "30 sec", "1 min", "5 min", "30 min" };
        int[] standbyVals = { 0, 30,60,300, 1800 };        

        containPanel.add( new JLabel( QCentral.res.getNasLabelString("Write_cache")  ), 
        		new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
             		GridBagConstraints.BOTH, new Insets(3, 10, 3, 0), 0, 0));

        containPanel.add( m_jcbWce = new JComboBox(enableStrings), 
        		new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       		GridBagConstraints.NONE, new Insets(3, 20, 3, 0), 0, 0) );
	
        containPanel.add( new JLabel( QCentral.res.getNasLabelString("Standby") ), 
        		new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
             		GridBagConstraints.BOTH, new Insets(3, 10, 3, 0), 0, 0));

        containPanel.add( m_jcbStandby = new JComboBox(standbyStrings), 
        		new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       		GridBagConstraints.NONE, new Insets(3, 20, 3, 0), 0, 0) );
	        
        containPanel.add( new JLabel( QCentral.res.getNasLabelString("Readahead") ), 
        		new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,
             		GridBagConstraints.BOTH, new Insets(3, 10, 3, 0), 0, 0));

        containPanel.add( m_jcbRda = new JComboBox(enableStrings), 
        		new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       		GridBagConstraints.NONE, new Insets(3, 20, 3, 0), 0, 0) );

        containPanel.add( new JLabel( QCentral.res.getNasLabelString("CmdQue") ), 
        		new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.CENTER,
             		GridBagConstraints.BOTH, new Insets(3, 10, 3, 0), 0, 0));

        containPanel.add( m_jcbCmdQ = new JComboBox(enableStrings), 
        		new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       		GridBagConstraints.NONE, new Insets(3, 20, 3, 0), 0, 0) );
        
        // Index 0 is Enabled, so true selects 0 and false selects 1.
        m_jcbWce.setSelectedIndex( (wce) ? 0 : 1 );
        m_jcbRda.setSelectedIndex( (readahead) ? 0 : 1 );
        m_jcbCmdQ.setSelectedIndex( (cmdque) ? 0 : 1 );
        
        // A standby value not in the list matches nothing and leaves the combo on its first item,
        // Disabled; for example standby 45 shows Disabled, and pressing OK then stores 0.
        for( int i = 0; i < standbyVals.length; i++ )
        {
        	if( standby == standbyVals[i] )
        	{
        		m_jcbStandby.setSelectedIndex(i);
        		break;
        	}
        }
     
        return containPanel;
    }

   	/**
   	 * Maps each combo's index through the matching value array; only the OK button calls it, so
   	 * Cancel keeps the values the constructor set.
   	 */
   	private void onOK()
    {
		wce = enableVals[m_jcbWce.getSelectedIndex()];
		standby = standbyVals[m_jcbStandby.getSelectedIndex()];		
		readahead = enableVals[m_jcbRda.getSelectedIndex()];
		cmdque = enableVals[m_jcbCmdQ.getSelectedIndex()];
    }

    private JPanel createButtonPanel()
	{
	   	JPanel panel = new JPanel( new GridBagLayout() );

		//Submit Button
		btnOK = new JButton("OK");
		btnOK.setFocusPainted( false );
		btnOK.setMnemonic('O');
		btnOK.addActionListener( new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
            // The flag is set before dispose so showDialog sees it once the dialog is gone.
            pressed_OK = true;
            onOK();
            dispose();
			}
		} );

		//Cancel Button
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted( false );
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener( new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			pressed_OK = false;
		        dispose();
			}
		} );
		
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));

		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
	  
		return panel;
    }
    
    /**
     * show() blocks only for a modal dialog, until a button or the window close disposes it; then
     * 0 means OK and 2 anything else. Shown non-modal it returns at once, before any choice, and
     * so gives 2.
     */
    public int showDialog()
    {
    	show();
    	
    	if( pressed_OK )
    		return 0;
    	else
    		return 2;
    }
}
