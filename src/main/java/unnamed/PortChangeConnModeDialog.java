/*
 * Shows a dialog that lets the user pick a port's connection mode: point-to-point, loop or
 * automatic. The automatic choice is hidden for one target model, and the dialog reports the pick
 * as a number. The constructor stores the target info and port element, decides from the model
 * name whether automatic is hidden, and builds the UI. The caller then calls showDialog, which
 * blocks while a modal dialog is open. OK maps the selected radio button to nConnMode (0, 1 or 2)
 * before disposing. showDialog returns 0 after OK and 2 after Cancel or closing the window, so
 * nConnMode is meaningful only on a 0 return.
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

public class PortChangeConnModeDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The caller reads this after showDialog returns 0: 0 is point-to-point, 1 is loop and 2 is
	 * automatic. Only onOK writes it, so after Cancel it keeps its default of 0.
	 */
	public int nConnMode;
	
	private Element elPort;
	private TargetInfo nodeInfo;
	
	private JRadioButton m_jrbModeP2P;
	private JRadioButton m_jrbModeLoop;
	private JRadioButton m_jrbModeAT;
	private Border loweredetched;
	private JButton btnOK;
	private JButton btnCancel;
	
	private boolean pressed_OK=false;
	/**
	 * True when the target's model name matches the literal in the constructor. The automatic
	 * button is then neither shown nor grouped, and mode 2 is never reported.
	 */
	private boolean isQE8=false;
	
	public PortChangeConnModeDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elPort) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.elPort = elPort;
        // This must run before init, because createContainPanel reads isQE8 while building the
        // buttons.
        if (nodeInfo.getModelName().equals("Lacerta")) isQE8=true;
        init();
    }
	
	private void init() {
	    SwingUtilities.updateComponentTreeUI(this);
	    this.setTitle(QCentral.res.getString("fc_change_connecttion_mode"));
        this.getContentPane().setLayout(new GridBagLayout());
  

        // The vertical weights 0.7, 0.01 and 0.29 split any spare height among content, separator
        // and buttons. The fixed, non-resizable size set below keeps the split constant.
        this.getContentPane()
            .add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane()
            .add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1, 0.01,	GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        this.getContentPane()
            .add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        this.setSize(350, 270);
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
		jtaHelpDesc.setText(QCentral.res.getHelpString("port_conn_mode_tip"));

		// The port name comes from the element's Name attribute and is shown read-only for
		// context; nothing writes it back.
		JTextField jtfPortName = new JTextField(elPort.getAttribute("Name"));
		jtfPortName.setEditable(false);
		jtfPortName.setBorder(BorderFactory.createEtchedBorder());
		
		JPanel jpDataRate = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder rwTitle = BorderFactory.createTitledBorder(loweredetched,
				QCentral.res.getString("fc_data_rate"));
		
		m_jrbModeP2P = new JRadioButton(QCentral.res.getString("fc_connect_mode_p2p"));		//P2P
		m_jrbModeLoop = new JRadioButton(QCentral.res.getString("fc_connect_mode_loop"));	//Loop
		m_jrbModeAT = new JRadioButton(QCentral.res.getString("fc_connect_mode_automatic"));//Automatic

		m_jrbModeP2P.setFocusPainted(false);
		m_jrbModeLoop.setFocusPainted(false);
		m_jrbModeAT.setFocusPainted(false);
		
		jpDataRate.setBorder(rwTitle);
		jpDataRate.add(m_jrbModeP2P);
		jpDataRate.add(m_jrbModeLoop);
		if(!isQE8)jpDataRate.add(m_jrbModeAT);
		
		// 初始选择
		if(nodeInfo.getFcpConnModeVal()==0) {
			m_jrbModeP2P.setSelected(true);
		}else if(nodeInfo.getFcpConnModeVal()==1) {
			m_jrbModeLoop.setSelected(true);
		}else if(nodeInfo.getFcpConnModeVal()==2) {
			if(!isQE8)m_jrbModeAT.setSelected(true);
			else m_jrbModeP2P.setSelected(true);
		}else m_jrbModeP2P.setSelected(true);
		
		// Buttons are grouped after the initial selection. Since just one is selected at that
		// point, the group keeps it and from then on allows only one choice.
		ButtonGroup btgRW = new ButtonGroup();
		btgRW.add(m_jrbModeP2P);
		btgRW.add(m_jrbModeLoop);
		if(!isQE8)btgRW.add(m_jrbModeAT);
		
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text and the mode panel
		// span the full row, while the name label and field share row 1.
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
	 * Translates the selected button into nConnMode. The isQE8 test and the final branch keep the
	 * result at 0 whenever no shown button matches.
	 */
	private void onOK() {
		if(m_jrbModeP2P.isSelected()){
			this.nConnMode = 0;
		}else if(m_jrbModeLoop.isSelected()){
			this.nConnMode = 1;
		}else if(m_jrbModeAT.isSelected() && !isQE8){
			this.nConnMode = 2;
		}else {
			this.nConnMode = 0;
		}
	}
	
	private JPanel createButtonPanel() {
	    JPanel panel = new JPanel(new GridBagLayout());
	    this.btnOK = new JButton("OK");
        this.btnOK.setMnemonic('O');
        this.btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// The flag is set before dispose so that showDialog, which resumes after dispose,
        		// sees it.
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
     * When the dialog is modal, show blocks until it is disposed. Returns 0 after OK and 2 after
     * Cancel or closing the window, because closing leaves pressed_OK false.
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
