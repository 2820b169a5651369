/*
 * Shows a dialog that edits a node's UPS settings: the type, the auto-shutdown battery level, the
 * delay and the on/off switch, plus maximum and minimum battery voltages that only the Megatec
 * type uses. The form is filled from the TargetInfo's UPS attributes, and changing the type combo
 * box re-enables fields through itemStateChanged. OK runs onOK, which turns the selections into
 * integers, parses the voltages for Megatec and sends everything through QCentral.m_nasServer
 * rather than the QTarget given to the constructor. A zero error code refreshes the TargetInfo and
 * QCentral, and showDialog reports OK or Cancel from the flag the buttons set.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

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
import lib.XmlUtils;

import org.w3c.dom.Document;

public class UpsChangeDialogN extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	
    /**
     * Filled by onOK with the values last sent; here nType is the combo index unchanged: 0 None, 1
     * Smart-UPS, 2 Megatec-UPS.
     */
    public int	  nType;
    public int	  nAutoShutdownBattLevel;
    public int	  nAutoShutdownDelay;
    /**
     * Stay 0 for types other than Megatec; they are otherwise parsed from the voltage text fields.
     */
    public int	  nMaxBatteryVolt;
    public int	  nMinBatteryVolt;
    public boolean bAutoShutdown;
	
	private QTarget server;
	private TargetInfo nodeInfo;
	
    private JLabel jlblAutoShutdownBattLevel;
    private JLabel jlblAutoShutdownDelay;
    private JLabel jlblAutoShutdown;
	private JLabel jlblMaxBatVolt;
	private JLabel jlblMinBatVolt;
	
	private MyTextField jtfMaxBatVolt;
	private MyTextField jtfMinBatVolt;
	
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

    public UpsChangeDialogN(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) {
        super(owner, modal);
        this.server		= server;
        this.nodeInfo	= nodeInfo;
        init();
    }	
    
    
    private void init()  {
        SwingUtilities.updateComponentTreeUI(this);

        // Strings in this dialog come from the getNas lookups on QCentral.res.
        setTitle(QCentral.res.getNasString("ChangeUpsProp"));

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
        setSize(400, 300);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }


    private JPanel createContainPanel() {
        JPanel containPanel 		= new JPanel(new GridBagLayout());
        // The entry order equals the type number sent to the server, and enableComponents compares
        // against these exact texts.
        String asTypeStrings[] 		= new String[] {"None", "Smart-UPS", "Megatec-UPS"};
        // onOK parses these with Integer.parseInt, so every entry must stay a plain integer
        // string.
        String asBattLevelStrings[] = new String[] {"0", "5", "20", "35", "50", "65", "80", "95"};
        String asDelayInSecStrings[]= new String[] {"0", "30", "60", "90", "120", "150", "180"};
        String asStrings[] 			= new String[] {"ON", "OFF"};

        jlblAutoShutdownBattLevel  = new JLabel(QCentral.res.getNasLabelString("ups_sbat_lvl"));
        jlblAutoShutdownDelay      = new JLabel(QCentral.res.getNasLabelString("ups_shut_d"));
        jlblAutoShutdown           = new JLabel(QCentral.res.getNasLabelString("ups_shut_u"));
		
		jlblMaxBatVolt			   = new JLabel(QCentral.res.getNasLabelString("ups_max_bat_volt"));
		jlblMinBatVolt			   = new JLabel(QCentral.res.getNasLabelString("ups_min_bat_volt"));
		
		jcbType						= new JComboBox(asTypeStrings);
        jcbAutoShutdownBattLevel	= new JComboBox(asBattLevelStrings);
        jcbAutoShutdownDelay        = new JComboBox(asDelayInSecStrings);
        jcbAutoShutdown  			= new JComboBox(asStrings);
		
        
		FormUtility fu = new FormUtility();
		fu.addLabel(new JLabel(QCentral.res.getNasLabelString("ups_type")), containPanel);
		fu.addLastField(jcbType, containPanel);
		
		fu.addLabel(jlblAutoShutdownBattLevel, containPanel);
		fu.addLastField(jcbAutoShutdownBattLevel, containPanel);
		fu.addLabel(jlblAutoShutdownDelay, containPanel);
		fu.addLastField(jcbAutoShutdownDelay, containPanel);
		fu.addLabel(jlblAutoShutdown, containPanel);
		fu.addLastField(jcbAutoShutdown, containPanel);
 		fu.addLabel(jlblMaxBatVolt, containPanel);
		fu.addLastField(jtfMaxBatVolt = new MyTextField(16), containPanel);
		fu.addLabel(jlblMinBatVolt, containPanel);
		fu.addLastField(jtfMinBatVolt = new MyTextField(16), containPanel);

        // Fill panel with current data.
        String strType = asTypeStrings[0];
        // Maps the server's type codes to display texts; any other code keeps "None".
        if (nodeInfo.getUpsAttr("Type").equals("smartups"))
            strType = asTypeStrings[1];
        else if(nodeInfo.getUpsAttr("Type").equals("mgtups"))
            strType = asTypeStrings[2];

        jcbType.setSelectedItem(strType);        
        // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so an
        // attribute such as "10" leaves the first entry ("0") selected.
        jcbAutoShutdownBattLevel.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdownBatteryPercent"));
        jcbAutoShutdownDelay.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdownDelayInSeconds"));
        jcbAutoShutdown.setSelectedItem(nodeInfo.getUpsAttr("AutoShutdown"));
        // The voltage fields take the attribute text as is; it is parsed only when OK is pressed
        // with Megatec selected.
        jtfMaxBatVolt.setText(nodeInfo.getUpsAttr("MaxBatteryVolt"));
	    jtfMinBatVolt.setText(nodeInfo.getUpsAttr("MinBatteryVolt"));    

        // Called directly because the listener is attached only afterwards, so the selections
        // above fire no item events here.
        enableComponents(strType);
        jcbType.addItemListener(this);

        return containPanel;
    }


    /**
     * "None" disables every field. "Megatec-UPS" enables all of them. "Smart-UPS" enables only the
     * shutdown fields and leaves the voltage fields disabled.
     */
    private void enableComponents(String strType) {
        boolean enable = !strType.equals("None");
        boolean bSetVolt = strType.equals("Megatec-UPS");
        
        jlblAutoShutdownBattLevel.setEnabled(enable);
        jcbAutoShutdownBattLevel.setEnabled(enable);
        jlblAutoShutdownDelay.setEnabled(enable);
        jcbAutoShutdownDelay.setEnabled(enable);
        jlblAutoShutdown.setEnabled(enable);
        jcbAutoShutdown.setEnabled(enable);
        jlblMaxBatVolt.setEnabled(bSetVolt);
	    jtfMaxBatVolt.setEnabled(bSetVolt);
		jlblMinBatVolt.setEnabled(bSetVolt);
	    jtfMinBatVolt.setEnabled(bSetVolt);
	    
    }


    /**
     * A combo change fires DESELECTED for the old item and SELECTED for the new one; only SELECTED
     * is handled, so the fields update once per change.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == jcbType)
            enableComponents((String)e.getItem());
    }


    /**
     * Returns false only when a voltage field holds text that is not an integer, which keeps the
     * dialog open. Server errors are shown in a message box and still return true, so the dialog
     * closes.
     */
    private boolean onOK() {
 	
		// No remapping is done here, unlike the SNMP-capable dialog; the index is sent as the type
		// number.
		nType = jcbType.getSelectedIndex();

        // parseInt cannot throw here because every list entry is a numeric string.
        nAutoShutdownBattLevel = Integer.parseInt((String)jcbAutoShutdownBattLevel.getSelectedItem());
        nAutoShutdownDelay     = Integer.parseInt((String)jcbAutoShutdownDelay.getSelectedItem());
        if (jcbAutoShutdown.getSelectedItem().toString().equalsIgnoreCase("ON"))
            bAutoShutdown = true;
        else
            bAutoShutdown = false;

		// Battery voltages only apply to Megatec-UPS.
		if(nType != 2) {
			nMaxBatteryVolt = 0;
			nMinBatteryVolt = 0;
		} else {
			try {
				// Parses the text without trimming, so input such as " 24" with a space throws and
				// is rejected.
				nMaxBatteryVolt = Integer.parseInt(jtfMaxBatVolt.getText());
			} catch (NumberFormatException e) {
				jtfMaxBatVolt.requestFocus();
				// The rejected text is appended to the "set_volt_ng" string and followed by a
				// closing quote. The field is then cleared so the user types it again.
				JOptionPane.showMessageDialog(UpsChangeDialogN.this, (QCentral.res.getNasString("set_volt_ng") + jtfMaxBatVolt.getText() + "\""), "Error", JOptionPane.ERROR_MESSAGE);
				jtfMaxBatVolt.setText("");
				return false;
			}
			
			try {
				// Checked only after the maximum voltage parses, so at most one error message
				// appears per press.
				nMinBatteryVolt = Integer.parseInt(jtfMinBatVolt.getText());
			} catch (NumberFormatException e) {
				jtfMinBatVolt.requestFocus();
				JOptionPane.showMessageDialog(UpsChangeDialogN.this, (QCentral.res.getNasString("set_volt_ng") + jtfMinBatVolt.getText() + "\""), "Error", JOptionPane.ERROR_MESSAGE);
				jtfMinBatVolt.setText("");
				return false;
			}  	  
		}
	  	
        // The server call below runs on the event thread inside the button handler, so the wait
        // cursor is the only feedback until it returns.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // Sends through QCentral.m_nasServer; the server field stored by the constructor is
            // not used for this call.
            Document doc = QCentral.m_nasServer.ems.setUPS(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 
                                                    nType, nAutoShutdownBattLevel, nAutoShutdownDelay, bAutoShutdown, nMaxBatteryVolt, nMinBatteryVolt);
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
                    JOptionPane.showMessageDialog(this, strErr, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (QResponseException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }

        return true;
    }


    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setMnemonic(KeyEvent.VK_O);
        btnOK.setFocusPainted(false);
        // The dialog closes only when onOK returns true; bad voltage input leaves it open with the
        // cleared field focused.
        btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (onOK()) {
                    pressed_OK = true;
                    dispose();
                }
        	}
        });

        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic(KeyEvent.VK_C);
        btnCancel.setFocusPainted(false);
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
