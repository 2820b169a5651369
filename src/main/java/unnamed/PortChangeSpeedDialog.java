/*
 * Shows a dialog that lets the user pick a port's link speed, either auto negotiation or one fixed
 * rate, and reports the pick as a number. The fixed rates offered depend on whether the target
 * reports the WITH_QE8 feature: 2, 4 and 8 Gb/s with it, 1, 2 and 4 Gb/s without. The initial
 * choice comes from the port element's NVDataRate attribute. The caller calls showDialog, which
 * returns 0 after OK and 2 after Cancel or closing. On OK, nDataRate holds 0 for auto or the
 * chosen rate in Gb/s.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import org.w3c.dom.Element;

public class PortChangeSpeedDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The caller reads this after showDialog returns 0: 0 means auto negotiation, otherwise it is
	 * the rate in Gb/s (1, 2, 4 or 8). Only onOK writes it, so it stays 0 after Cancel.
	 */
	public int nDataRate;
	
	private Element elPort;
	private TargetInfo nodeInfo;
	
	private JRadioButton m_jrbRateAT;// Auto Negotiation
	
	/**
	 * All four rate buttons are created every time, but only three are added to the panel and the
	 * button group, chosen by the WITH_QE8 check.
	 */
	private JRadioButton m_jrbRate1Gb;
	private JRadioButton m_jrbRate2Gb;
	private JRadioButton m_jrbRate4Gb;
	private JRadioButton m_jrbRate8Gb;
	
	private Border loweredetched;
	private JButton btnOK;
	private JButton btnCancel;
	
	private boolean pressed_OK=false;
	
	public PortChangeSpeedDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elPort) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.elPort = elPort;
        init();
    }
	
	private void init() {
	    SwingUtilities.updateComponentTreeUI(this);
	    this.setTitle(QCentral.res.getString("fc_change_link_speed"));
        this.getContentPane().setLayout(new GridBagLayout());
  

        this.getContentPane()
            .add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane()
            .add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1, 0.01,	GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        this.getContentPane()
            .add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // Wider than the connection-mode dialog, leaving room for four radio buttons on one
        // FlowLayout row.
        this.setSize(400, 270);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel=new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc=new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getHelpString("port_change_speed_tip"));

		JTextField jtfPortName = new JTextField(elPort.getAttribute("Name"));
		jtfPortName.setEditable(false);
		jtfPortName.setBorder(BorderFactory.createEtchedBorder());
		
		JPanel jpDataRate = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder rwTitle = BorderFactory.createTitledBorder(loweredetched,
				QCentral.res.getString("fc_data_rate"));
		
		//jrb of DataRate
		m_jrbRateAT = new JRadioButton(QCentral.res.getString("fc_auto"));		//Auto Negotiation
		
		// The rate labels are fixed strings, while the auto label comes from the resource bundle.
		m_jrbRate1Gb = new JRadioButton("1 Gb/s");
		m_jrbRate2Gb = new JRadioButton("2 Gb/s");
		m_jrbRate4Gb = new JRadioButton("4 Gb/s");
		m_jrbRate8Gb = new JRadioButton("8 Gb/s");

		m_jrbRateAT.setFocusPainted(false);
		m_jrbRate1Gb.setFocusPainted(false);
		m_jrbRate2Gb.setFocusPainted(false);
		m_jrbRate4Gb.setFocusPainted(false);
		m_jrbRate8Gb.setFocusPainted(false);
		
		jpDataRate.setBorder(rwTitle);
		jpDataRate.add(m_jrbRateAT);
		//根据不同机型显示不同的速率选项
		if(nodeInfo.is_sw_with("WITH_QE8")){
			jpDataRate.add(m_jrbRate2Gb);
			jpDataRate.add(m_jrbRate4Gb);
			jpDataRate.add(m_jrbRate8Gb);
		}else{
			jpDataRate.add(m_jrbRate1Gb);
			jpDataRate.add(m_jrbRate2Gb);
			jpDataRate.add(m_jrbRate4Gb);
		}
		
		// 初始选择
		String strNVDataRate=elPort.getAttribute("NVDataRate");
		// Values are matched exactly and case-sensitively: "AT", "1G", "2G", "4G" and "8G";
		// unknown or absent values select auto. With WITH_QE8 present, "1G" also selects auto,
		// since the 1 Gb/s button is not offered. For example, "4G" selects the 4 Gb/s button on
		// either kind of target.
		if(strNVDataRate.equals("AT")) m_jrbRateAT.setSelected(true);
		else if(strNVDataRate.equals("1G")&&(m_jrbRate1Gb!=null)&&!nodeInfo.is_sw_with("WITH_QE8")) m_jrbRate1Gb.setSelected(true);
		else if(strNVDataRate.equals("2G")&&(m_jrbRate2Gb!=null)) m_jrbRate2Gb.setSelected(true);
		else if(strNVDataRate.equals("4G")&&(m_jrbRate4Gb!=null)) m_jrbRate4Gb.setSelected(true);
		else if(strNVDataRate.equals("8G")&&(m_jrbRate8Gb!=null)) m_jrbRate8Gb.setSelected(true);
		else m_jrbRateAT.setSelected(true);
		
		// The group is built after the initial selection. Since only one button is selected then,
		// the group keeps that one.
		ButtonGroup btgRW = new ButtonGroup();
		btgRW.add(m_jrbRateAT);
		//根据不同机型显示不同的速率选项
		if(nodeInfo.is_sw_with("WITH_QE8")){
			btgRW.add(m_jrbRate2Gb);
			btgRW.add(m_jrbRate4Gb);
			btgRW.add(m_jrbRate8Gb);
		}else{
			btgRW.add(m_jrbRate1Gb);
			btgRW.add(m_jrbRate2Gb);
			btgRW.add(m_jrbRate4Gb);
		}
		
		// A gridwidth of 0 is REMAINDER, so the help text and the rate panel span the whole row.
		containPanel.add(jtaHelpDesc,
				new GridBagConstraints(0, 0, 0, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 0, 30, 0), 0, 0));
		containPanel.add(new JLabel(QCentral.res.getLabelString("fc_name")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
		
		containPanel.add(jtfPortName,
				new GridBagConstraints(1, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		
		containPanel.add(jpDataRate,
				new GridBagConstraints(0, 2, 0, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 0, 2, 0), 0, 0));
		return containPanel;
	}
	
	/**
	 * Checks the buttons in the order auto, 1, 2, 4, 8 and stores the value of the first selected
	 * one. The value equals the Gb/s figure, so the 4 Gb/s button yields 4. If none is selected,
	 * the result is 0, the same as auto.
	 */
	private void onOK() {
		if(m_jrbRateAT.isSelected()){
			this.nDataRate =0;
		}else if(m_jrbRate1Gb.isSelected()){
			this.nDataRate =1;
		}else if(m_jrbRate2Gb.isSelected()){
			this.nDataRate=2;
		}else if(m_jrbRate4Gb.isSelected()){
			this.nDataRate=4;
		}else if(m_jrbRate8Gb.isSelected()){
			this.nDataRate=8;
		}else{
			this.nDataRate =0;
		}
	}
	
	private JPanel createButtonPanel() {
	    JPanel panel = new JPanel(new GridBagLayout());
	    this.btnOK = new JButton("OK");
        this.btnOK.setMnemonic('O');
        this.btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// The flag is set before dispose so that showDialog, which resumes when the dialog
        		// is disposed, returns 0.
        		pressed_OK = true;
        		onOK();
        		dispose();
        	}
        });

        this.btnCancel = new JButton("Cancel");
        this.btnCancel.setMnemonic('C');
        this.btnCancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		pressed_OK = false;
        		dispose();
        	}
        });

        panel.add(this.btnOK,
        	new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
        		GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(this.btnCancel,
        	new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
        		GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        return panel;
	}
    
    /**
     * When the dialog is modal, show blocks until OK, Cancel or the close box disposes it. Only OK
     * sets pressed_OK, so the return is 0 for OK and 2 otherwise.
     */
    public int showDialog() {
    	this.show();
		
		if (this.pressed_OK == false) {
			return 2;
		} else {
			return 0;
		}
    }
}
