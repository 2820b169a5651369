/*
 * Builds a Swing dialog for editing four disk settings of one named RG: write cache, standby time,
 * read-ahead and command queueing. The constructors store starting values in the public fields,
 * and init builds combo boxes preselected from them. On OK, onOK copies the selections back into
 * those same fields. Callers call showDialog and read the fields only if it returns OK_OPTION.
 */
package unnamed;

import com.calronia.raid.QTarget;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyResources;

public class RgSetDiskPropDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the full constructor and shown in the header text area.
	 */
	public String rgName;
	/**
	 * These four public fields are both the input to the dialog and, after OK, its result.
	 */
	public boolean wce;
	public boolean readahead;
	public boolean cmdque;
	/**
	 * Standby time in seconds, where 0 means the "Disabled" entry, going by the labels it pairs
	 * with.
	 */
	public int standby;

	/**
	 * Parallel arrays: index 0 ("Enabled") maps to true and index 1 to false. createContainPanel
	 * maps back with flag ? 0 : 1, so the order must stay matched.
	 */
	private final String[] enableStrings = { "Enabled", "Disabled" };
	private final boolean[] enableVals = { true, false };
	/**
	 * Parallel to standbyVals by index; for example "5 min" at index 3 maps to 300.
	 */
	private final String[] standbyStrings = { "Disabled", "30 sec", "1 min", "5 min", "30 min" };
	private final int[] standbyVals = { 0, 30, 60, 300, 1800 };

	private QTarget server;
	private TargetInfo nodeInfo;
	
	JComboBox m_jcbWce;
	JComboBox m_jcbStandby;
	JComboBox m_jcbRda;
	JComboBox m_jcbCmdQ;

	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Set only by the button listeners, so closing the window with its title-bar control leaves it
	 * false and showDialog reports cancel.
	 */
	private boolean pressed_OK = false;

	/**
	 * Defaults to write cache, read-ahead and command queueing on, with standby 0 ("Disabled").
	 */
	public RgSetDiskPropDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.wce = true;
		this.standby = 0;
		this.readahead = true;
		this.cmdque = true;
		init();
	}

	public RgSetDiskPropDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String rgName, boolean wce, int standby, boolean readahead, boolean cmdque)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.rgName = rgName;
		this.wce = wce;
		this.standby = standby;
		this.readahead = readahead;
		this.cmdque = cmdque;

		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(MyResources.getString("SetDiskProperty"));
		getContentPane().setLayout(new GridBagLayout());

		// The weights 0.7, 0.01 and 0.29 split the vertical space among the settings, the
		// separator and the buttons.
		getContentPane().add(createContainPanel(),		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(),			new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(400, 350);
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		Utilities.centerComponentOnScreen(this);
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
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
	    jtaHelpDesc.setText("RG Name: " + rgName);
	    containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 30, 0), 0, 0));

		containPanel.add(new JLabel(MyResources.getLabelString("Write_cache")),		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		containPanel.add(m_jcbWce = new JComboBox(enableStrings),			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 50, 3, 0), 0, 0));

		containPanel.add(new JLabel(MyResources.getLabelString("Standby")),		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		containPanel.add(m_jcbStandby = new JComboBox(standbyStrings),		new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 50, 3, 0), 0, 0));

		containPanel.add(new JLabel(MyResources.getLabelString("Readahead")),		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		containPanel.add(m_jcbRda = new JComboBox(enableStrings),			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 50, 3, 0), 0, 0));

		containPanel.add(new JLabel(MyResources.getLabelString("CmdQue")),		new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		containPanel.add(m_jcbCmdQ = new JComboBox(enableStrings),			new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 50, 3, 0), 0, 0));

		m_jcbWce.setSelectedIndex(wce ? 0 : 1);
		m_jcbRda.setSelectedIndex(readahead ? 0 : 1);
		m_jcbCmdQ.setSelectedIndex(cmdque ? 0 : 1);

		// If standby matches no entry (for example 120), no index is set and the combo keeps its
		// first item, "Disabled"; pressing OK unchanged then stores 0.
		for (int i = 0; i < standbyVals.length; i++)
		{
			if (standby == standbyVals[i])
			{
				m_jcbStandby.setSelectedIndex(i);
				break;
			}
		}

		return containPanel;
	}

	/**
	 * Translates each combo index through its value array; for example, standby index 4 gives 1800
	 * and write-cache index 1 gives false.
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
	   JPanel   panel = new JPanel( new GridBagLayout() );

	   btnOK = new JButton( "OK" );
	   btnOK.setMnemonic( 'O' );

	   btnOK.addActionListener( new ActionListener()
	   {
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before dispose so that showDialog, which resumes once the dialog
				// closes, sees it.
				pressed_OK = true;
				onOK();
				dispose();
			}
		});

      btnCancel = new JButton( "Cancel" );
      btnCancel.setMnemonic( 'C' );
	   btnCancel.addActionListener( new ActionListener()
	   {
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		panel.add( btnOK,       		new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 2, 10 ), 0, 0));
		panel.add( btnCancel,   		new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 10, 2, 0 ), 0, 0));
		return panel;
	}

    /**
     * show() blocks only for a modal dialog. With modal false it returns at once, while pressed_OK
     * is still false, so the result is CANCEL_OPTION.
     */
    public int showDialog()
    {
        show();
        if (pressed_OK)
        	return JOptionPane.OK_OPTION;
        else
        	return JOptionPane.CANCEL_OPTION;

    }
}
