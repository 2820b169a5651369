/*
 * Shows a dialog that edits a node's UPS settings: the type, the auto-shutdown battery level, the
 * delay and the on/off switch, plus an IP address and community that only the SNMP type uses. The
 * form is filled from the TargetInfo's UPS attributes. Changing the type combo box re-enables
 * fields through itemStateChanged. OK runs onOK, which turns the selections into numbers, checks
 * the SNMP address and sends everything through the QTarget given to the constructor. A zero error
 * code refreshes the TargetInfo and QCentral, and showDialog reports OK or Cancel from the flag
 * the buttons set.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.NetUtils;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class UpsChangeDialog extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	
    /**
     * Filled by onOK with the values last sent to the server; nType uses the server's type
     * numbering, not the combo box index.
     */
    public int	  nType;
    public int	  nAutoShutdownBattLevel;
    public int	  nAutoShutdownDelay;
    public boolean bAutoShutdown;
	/**
	 * Start empty, and onOK sets them to null for every type except SNMP.
	 */
	public String upsIpAddr = "";
	public String upsCommunity = "";
	
	private QTarget server;
	private TargetInfo nodeInfo;
	
    private JLabel jlblAutoShutdownBattLevel;
    private JLabel jlblAutoShutdownDelay;
    private JLabel jlblAutoShutdown;
    private JLabel jlblIpAddr;
    private JLabel jlblCommunity;
    
    private MyTextField jtfIpAddr;
    private MyTextField jtfCommunity;
	
    private JComboBox jcbType;
    private JComboBox jcbAutoShutdownBattLevel;
    private JComboBox jcbAutoShutdownDelay;
    private JComboBox jcbAutoShutdown;
   
    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set to true only after onOK returns true; showDialog reads it once the dialog is gone.
     */
    private boolean pressed_OK = false;

    
    public UpsChangeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server		= server;
        this.nodeInfo	= nodeInfo;
        init();
    }	
    
    
    private void init()  {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getString("ChangeUpsProp"));

        getContentPane().setLayout(new GridBagLayout());

        // Weights 0.7, 0.01 and 0.29 split the extra height between the form, the separator and
        // the buttons.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(0, 30, 0, 30), 0, 0));

        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                                    GridBagConstraints.WEST,GridBagConstraints.BOTH,
                                    new Insets(1, 1, 1, 1), 0, 0));

        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, .29,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));

        // The size is fixed and resizing is turned off, so the layout weights only act on this one
        // size.
        setSize(410, 280);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }


    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());
        // The order of these entries fixes the combo index that onOK maps to server type numbers,
        // and enableComponents compares against these exact texts.
        String asTypeStrings[] = new String[] {"None", "Smart-UPS (Serial port)", "Smart-UPS (SNMP)", "Megatec-UPS"};
        // onOK parses these with Integer.parseInt, so every entry must stay a plain integer
        // string.
        String asBattLevelStrings[] = new String[] {"0", "5", "20", "35", "50", "65", "80", "95"};
        String asDelayInSecStrings[] = new String[] {"0", "30", "60", "90", "120", "150", "180"};
        String asStrings[] = new String[] {"ON", "OFF"};

        jlblAutoShutdownBattLevel  = new JLabel(QCentral.res.getLabelString("ups_sbat_lvl"));
        jlblAutoShutdownDelay      = new JLabel(QCentral.res.getLabelString("ups_shut_d"));
        jlblAutoShutdown           = new JLabel(QCentral.res.getLabelString("ups_shut_u"));
         
        jcbType						= new JComboBox(asTypeStrings);
        jcbAutoShutdownBattLevel	= new JComboBox(asBattLevelStrings);
        jcbAutoShutdownDelay        = new JComboBox(asDelayInSecStrings);
        jcbAutoShutdown  			= new JComboBox(asStrings);
        
		FormUtility fu = new FormUtility();
		fu.addLabel(new JLabel(QCentral.res.getLabelString("ups_type")), containPanel);
		fu.addLastField(jcbType, containPanel);
		fu.addLabel(jlblIpAddr =
				new JLabel(QCentral.res.getLabelString("IP_address")),
				containPanel);
		fu.addLastField(jtfIpAddr = new MyTextField(15), containPanel);
		fu.addLabel(jlblCommunity =
			new JLabel(QCentral.res.getLabelString("snmp_com")),
			containPanel);
		fu.addLastField(jtfCommunity = new MyTextField(256), containPanel);
		fu.addLabel(jlblAutoShutdownBattLevel, containPanel);
		fu.addLastField(jcbAutoShutdownBattLevel, containPanel);
		fu.addLabel(jlblAutoShutdownDelay, containPanel);
		fu.addLastField(jcbAutoShutdownDelay, containPanel);
		fu.addLabel(jlblAutoShutdown, containPanel);
		fu.addLastField(jcbAutoShutdown, containPanel);
        

        // Fill panel with current data.
        String strType = asTypeStrings[0];
        // Maps the server's type codes to display texts; any other code keeps "None".
        if (nodeInfo.getUpsAttr("Type").equals("smartups"))
            strType = asTypeStrings[1];
        else if (nodeInfo.getUpsAttr("Type").equals("snmp"))
            strType = asTypeStrings[2];
        else if (nodeInfo.getUpsAttr("Type").equals("mgtups"))
            strType = asTypeStrings[3];

        jcbType.setSelectedItem(strType);        
        // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so an
        // attribute such as "10" leaves the first entry ("0") selected.
        jcbAutoShutdownBattLevel.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdownBatteryPercent"));
        jcbAutoShutdownDelay.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdownDelayInSeconds"));
        jcbAutoShutdown.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdown"));
        jtfIpAddr.setText(nodeInfo.getUpsAttr("UpsIpAddr"));
	    jtfCommunity.setText(nodeInfo.getUpsAttr("UpsCommunity"));

        // Called directly because the listener is attached only afterwards, so the selections
        // above fire no item events here.
        enableComponents(strType);
        jcbType.addItemListener(this);

        return containPanel;
    }


    /**
     * "None" disables every field. "Smart-UPS (SNMP)" enables all of them. The other two types
     * enable only the shutdown fields; for example, "Megatec-UPS" gives enable true and bSetIp
     * false.
     */
    private void enableComponents(String strType) {
        boolean enable = !strType.equals("None");
        boolean bSetIp = strType.equals("Smart-UPS (SNMP)");
        
        jlblIpAddr.setEnabled(bSetIp);
	    jtfIpAddr.setEnabled(bSetIp);
	    jlblCommunity.setEnabled(bSetIp);
	    jtfCommunity.setEnabled(bSetIp);    
        jlblAutoShutdownBattLevel.setEnabled(enable);
        jcbAutoShutdownBattLevel.setEnabled(enable);
        jlblAutoShutdownDelay.setEnabled(enable);
        jcbAutoShutdownDelay.setEnabled(enable);
        jlblAutoShutdown.setEnabled(enable);
        jcbAutoShutdown.setEnabled(enable);
    }


    public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old item and SELECTED for the new one; only
        // SELECTED is handled, so the fields update once per change.
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == jcbType)
            enableComponents((String)e.getItem());
    }


    /**
     * Returns false only when the SNMP address is rejected, which keeps the dialog open. Server
     * errors are shown in a message box and still return true, so the dialog closes.
     */
    private boolean onOK() {

		// Example: index 2, "Smart-UPS (SNMP)", leaves the swap below as nType 3.
		nType = jcbType.getSelectedIndex();

		// The server numbers SNMP and Megatec the other way round from the combo box order.
		if(nType == 2)
			nType = 3;
		else if(nType == 3)
			nType = 2;
		
        // parseInt cannot throw here because every list entry is a numeric string.
        nAutoShutdownBattLevel = Integer.parseInt((String)jcbAutoShutdownBattLevel.getSelectedItem());
        nAutoShutdownDelay     = Integer.parseInt((String)jcbAutoShutdownDelay.getSelectedItem());
        if (jcbAutoShutdown.getSelectedItem().toString().equalsIgnoreCase("ON"))
            bAutoShutdown = true;
        else
            bAutoShutdown = false;
        
        
		// After the swap, 3 is the SNMP type, the only one whose address and community are read.
		if(nType == 3)
		{
			upsIpAddr = jtfIpAddr.getText().trim();

			if (!NetUtils.validateIPAddress(upsIpAddr)) {
				JOptionPane.showMessageDialog(UpsChangeDialog.this, QCentral.res.getNasString("ip_ng"), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				jtfIpAddr.requestFocus();

				return false;
			}

			upsIpAddr = NetUtils.trimIP(upsIpAddr);

     		upsCommunity = jtfCommunity.getText();
		}
		else
		{
			// Other types send null address and community values to the server.
			upsIpAddr = null;
			upsCommunity = null;
		}
	
		
        // The server call below runs on the event thread inside the button handler, so the wait
        // cursor is the only feedback until it returns.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            Document doc = server.ems.setUPS(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 
            		nType, nAutoShutdownBattLevel, nAutoShutdownDelay, bAutoShutdown, upsIpAddr, upsCommunity);
            // A null document shows nothing and onOK still returns true.
            if (doc != null) {
                // Error code 0 counts as success; the reply document then refreshes the node data
                // and QCentral.
                if (XmlUtils.getErrCode(doc) == 0) {
                    nodeInfo.updateData(doc);
                    QCentral.update(nodeInfo);
                } else {
                    // Falls back to a fixed text when the reply carries no error message.
                    String strErr = XmlUtils.getErrMsg(doc);
                    if (strErr == null)
                        strErr = "Set UPS failed.";

                    JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }

        return true;
    }


    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setFocusPainted(false);
        btnOK.setMnemonic(KeyEvent.VK_O);
        // The dialog closes only when onOK returns true; a rejected address leaves it open with
        // focus on the address field.
        btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (onOK()) {
        			pressed_OK = true;
        			dispose();
        		}
        	}
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setFocusPainted(false);
        btnCancel.setMnemonic(KeyEvent.VK_C);
        btnCancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		pressed_OK = false;
        		dispose();
        	}
        });

        // The buttons sit in columns 1 and 2, and the 10-pixel insets on their facing sides leave
        // a 20-pixel gap.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, .0, .0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));

        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, .0, .0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    
    /**
     * show() blocks until dispose when the dialog is modal. Closing through the window frame
     * leaves pressed_OK false, so that path reports CANCEL_OPTION.
     */
    public int showDialog() {
        show();
        return (pressed_OK) ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
}
