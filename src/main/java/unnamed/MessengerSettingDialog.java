/*
 * Edits a target's messenger settings in a dialog. Three address fields and three event-level
 * checkboxes are prefilled from the TargetInfo's messenger map. Pressing OK packs the checkboxes
 * into a bit mask and sends the addresses and the mask to server.system.setMessenger, together
 * with the node's IP and login credentials. A reply with error code 0 is fed back into the
 * TargetInfo through updateData, while a nonzero code or a QResponseException is shown in an error
 * box. showDialog reports OK or CANCEL from the flag that the button handlers set.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class MessengerSettingDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
	/**
	 * Bit flags combined into the event filter mask; for example, error plus info gives 0x1 | 0x4
	 * = 5.
	 */
	public static final int EVT_FILTER_INFO = 0x4;
	public static final int EVT_FILTER_WARNING = 0x2;
	public static final int EVT_FILTER_ERROR = 0x1;

	/**
	 * Public results filled by onOK from the fields and checkboxes, for the caller to read after
	 * the dialog closes; they stay null and 0 unless OK is pressed.
	 */
	public String strAddr1;
	public String strAddr2;
	public String strAddr3;
	public int filter;
	
	private QTarget server;
	/**
	 * Source of the prefilled values and of the IP and credentials sent with the update; it is
	 * updated in place when the server accepts the new settings.
	 */
	private TargetInfo nodeInfo;

	private JCheckBox jchkInfo;
	private JCheckBox jchkWarn;
	private JCheckBox jchkError;

	private MyTextField jtfAddr1;
	private MyTextField jtfAddr2;
	private MyTextField jtfAddr3;

	private JButton btnOK, btnCancel;

    /**
     * Written by the button handlers just before dispose and read by showDialog; closing through
     * the window frame does not touch it, so that path counts as cancel.
     */
    private boolean pressed_OK = false;
	
	public MessengerSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		// init builds every component here, so the fields onOK reads exist before the dialog can
		// be shown.
		init();
	}
	
    private void init()
    {
		// update the look and feel
		SwingUtilities.updateComponentTreeUI(this);

		setTitle(QCentral.res.getString("Messenger"));

        getContentPane().setLayout(new GridBagLayout());

        // The rows share extra height as 0.7, 0.01 and 0.29 between the form, the separator and
        // the buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(500, 250);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
    }

    private JPanel createContainPanel()
    {
		JPanel containPanel = new JPanel(new GridBagLayout());

		jchkInfo = new JCheckBox(QCentral.res.getString("evt_info"));
		jchkWarn = new JCheckBox(QCentral.res.getString("evt_warn"));
		jchkError= new JCheckBox(QCentral.res.getString("evt_err"));
		jchkInfo.setFocusPainted(false);
		jchkWarn.setFocusPainted(false);
		jchkError.setFocusPainted(false);

		jtfAddr1 = new MyTextField(15);
		jtfAddr2 = new MyTextField(15);
		jtfAddr3 = new MyTextField(15);

		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("messenger_1")), containPanel);
		formUtility.addLastField(jtfAddr1, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("messenger_2")), containPanel);
		formUtility.addLastField(jtfAddr2, containPanel);
        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("messenger_3")), containPanel);
        formUtility.addLastField(jtfAddr3, containPanel);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(jchkInfo);
		panel.add(jchkWarn);
		panel.add(jchkError);

		formUtility.addLabel(new JPanel(), containPanel);
		formUtility.addLastField(panel, containPanel);

		// EvtFilter must be a decimal string; a missing or non-numeric entry makes
		// Integer.parseInt throw NumberFormatException, so the constructor fails.
		Map map = nodeInfo.getMessengerMap();
		jtfAddr1.setText((String)map.get("Addr1"));
		jtfAddr2.setText((String)map.get("Addr2"));
		jtfAddr3.setText((String)map.get("Addr3"));
		// This local filter shadows the public field; each set bit ticks one checkbox, so 5 ticks
		// error and info but not warning.
		int filter = Integer.parseInt((String)map.get("EvtFilter"));
		if( (filter & EVT_FILTER_ERROR) != 0 )
			jchkError.setSelected(true);
		if( (filter & EVT_FILTER_WARNING) != 0 )
			jchkWarn.setSelected(true);
		if( (filter & EVT_FILTER_INFO) != 0 )
			jchkInfo.setSelected(true);
		return containPanel;
    }

    private void onOK()
    {
    	strAddr1 = jtfAddr1.getText();
    	strAddr2 = jtfAddr2.getText();
    	strAddr3 = jtfAddr3.getText();
    	// The mask is rebuilt from zero so bits from an earlier call cannot linger.
    	filter = 0;
    	if( jchkError.isSelected() )
    		filter |= EVT_FILTER_ERROR;
    	if( jchkWarn.isSelected() )
    		filter |= EVT_FILTER_WARNING;
    	if( jchkInfo.isSelected() )
    		filter |= EVT_FILTER_INFO;

		// The wait cursor covers the blocking server call; it is not reset because the OK handler
		// disposes the dialog right after onOK returns.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			Document doc = server.system.setMessenger(
	            	nodeInfo.getIP(),
	            	nodeInfo.getLoginUserName(),
	                nodeInfo.getLoginPassword(),
	                strAddr1,
	                strAddr2,
	                strAddr3,
	                Integer.toString(filter));
	
			// A null reply is ignored: nothing is updated and no message appears.
			if( doc != null )
			{
				if( XmlUtils.getErrCode(doc) == 0 )
				{
					nodeInfo.updateData(doc);
				}
				else
				{
					String strErr = XmlUtils.getErrMsg(doc);
					// Falls back to a fixed text when the reply carries no error message.
					if( strErr == null )
						strErr = "Set Messenger configuration failed.";
					JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (QResponseException e) {
			String message = e.getMessage();
			JOptionPane.showMessageDialog(this, message, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic(KeyEvent.VK_O);
        btnOK.setFocusPainted(false);
        btnOK.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                    	// The flag is set before the server call, so showDialog
                                    	// returns OK_OPTION even when the update fails and an
                                    	// error box was shown.
                                    	pressed_OK= true;
                                        onOK();
                                        dispose();
                                    }
                                }
                               );

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic(KeyEvent.VK_C);
        btnCancel.setFocusPainted(false);
        btnCancel.addActionListener(new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                        	pressed_OK= false;
                                            dispose();
                                        }
                                    }
                                   );

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
    }


    /**
     * For a modal dialog, show blocks until a handler calls dispose and only then reads the flag;
     * a non-modal dialog returns at once, normally with CANCEL_OPTION.
     */
    public int showDialog()
    {
        this.show();
        if( pressed_OK )
        	return JOptionPane.OK_OPTION;
        else
        	return JOptionPane.CANCEL_OPTION;
    }

}
