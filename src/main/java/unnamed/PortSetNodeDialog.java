/*
 * Shows a dialog for choosing which of 31 numbered nodes a port is assigned to, and returns the
 * choice as an array of node numbers. The check boxes start from the port element's NodeBm
 * attribute, read as a hexadecimal bit mask in which bit n marks node n. An All box in the panel
 * border checks or clears every node box at once. After showDialog returns 0 (OK), nodeArr lists
 * the checked node numbers in ascending order. After Cancel or closing, showDialog returns 2 and
 * nodeArr is not assigned by this dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.FormUtility;

import org.w3c.dom.Element;

public class PortSetNodeDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only onOK fills this, with the 1-based numbers of the checked nodes in ascending order; it
	 * is empty when none are checked.
	 */
	public Integer[] nodeArr;

	/**
	 * These are the check box labels. The array length fixes the node count at 31, and index i
	 * stands for node i+1.
	 */
	private static final String[] monthStrings = { "Node 1", "Node 2", "Node 3",
		"Node 4", "Node 5", "Node 6", "Node 7",
		"Node 8", "Node 9", "Node 10", "Node 11",
		"Node 12","Node 13", "Node 14", "Node 15",
		"Node 16","Node 17", "Node 18", "Node 19",
		"Node 20","Node 21", "Node 22", "Node 23",
		"Node 24","Node 25", "Node 26", "Node 27",
		"Node 28","Node 29", "Node 30", "Node 31"};
	
	private Element elPort;
	private TargetInfo nodeInfo;
	
	private JPanel nodePanel;
	
	/**
	 * The All box is not preset from the bit mask and always starts unchecked.
	 */
	private JCheckBox jchkNodes;
	
	private JButton btnOK;
	private JButton btnCancel;
	
	private boolean pressed_OK=false;
	
	public PortSetNodeDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elPort) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        this.elPort = elPort;
        init();
    }
	
	private void init() {
	    SwingUtilities.updateComponentTreeUI(this);
	    this.setTitle(QCentral.res.getString("fc_port_node_cfg"));
        this.getContentPane().setLayout(new GridBagLayout());
  

        this.getContentPane()
            .add(createContainPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
        this.getContentPane()
            .add(new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1, 0.01,	GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        this.getContentPane()
            .add(createButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        this.setSize(500, 400);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);
	}
	
	private JPanel createContainPanel() {
		JPanel containPanel=new JPanel(new GridBagLayout());

		JTextField jtfPortName = new JTextField(elPort.getAttribute("Name"));
		jtfPortName.setEditable(false);
		jtfPortName.setBorder(BorderFactory.createEtchedBorder());
		
		// FormUtility lays out the label and fields in the GridBag panel. The empty JPanel adds a
		// spacer row between the name field and the node grid.
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("fc_name")), containPanel);
		formUtility.addLastField(jtfPortName, containPanel);
		
		formUtility.addLastField(new JPanel(), containPanel);
		
		//jcb of Node
		nodePanel=createNodePanel();
		formUtility.addLastField(nodePanel, containPanel);
				
		return containPanel;
	}
	
	private JPanel createNodePanel(){
		// Zero rows means any number of rows at four columns, so the 31 boxes fill eight rows, the
		// last holding three.
		JPanel panel = new JPanel(new GridLayout(0, 4));
		long bm;
		// A missing or non-hexadecimal attribute throws NumberFormatException, which leaves every
		// box unchecked.
		try{
			bm=Long.parseLong(elPort.getAttribute("NodeBm"),16);
		}catch(NumberFormatException e){
			bm=0;
		}
		JCheckBox chkBox;
		for (int i = 0; i < monthStrings.length; i++){
			chkBox=new JCheckBox(monthStrings[i]);
			chkBox.setFocusPainted(false);
			// Bit i+1 maps to box i, so bit 0 is never read. Example: NodeBm "6" is binary 110,
			// which checks Node 1 and Node 2.
			if((bm&(0x01<<(i+1)))!=0) chkBox.setSelected(true);
			panel.add(chkBox);
		}
		
		
		// "All Nodes" checkbox belonging to the panel's border
		jchkNodes = new JCheckBox(QCentral.res.getString("All"), false);
		jchkNodes.setFocusPainted(false);
		ComponentTitledBorder componentBorder = new ComponentTitledBorder(
				jchkNodes, panel,
				BorderFactory.createEtchedBorder());
		// Copies the All box's new state to every check box child of the panel, so unchecking All
		// clears each node box. Later changes to single boxes do not update All.
		jchkNodes.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				boolean enable = jchkNodes.isSelected();
				Component[] comp = panel.getComponents();
				for(int i = 0; i < comp.length; i++){
					if (comp[i] instanceof JCheckBox) {
						JCheckBox chk = (JCheckBox) comp[i];
						chk.setSelected(enable);
					}
				}
			}
		});
		panel.setBorder(componentBorder);
		return panel;
	}
	
	/**
	 * Numbers the check boxes by their order among the panel's check box children, not by
	 * component index, so any other child does not shift the numbering. Example: with Node 2 and
	 * Node 5 checked, nodeArr becomes {2, 5}.
	 */
	private void onOK() {
		int chkIndex=0;
		Vector nodeVector=new Vector();
		Component[] nodeComp=nodePanel.getComponents();
		for(int i=0;i<nodeComp.length;i++){
			if(nodeComp[i] instanceof JCheckBox) {
				JCheckBox chk= (JCheckBox) nodeComp[i];
				if(chk.isSelected()) nodeVector.addElement(chkIndex+1);
				chkIndex++;
			}
		}
		// Sizing the array to the vector lets toArray fill it in place instead of allocating a new
		// one.
		this.nodeArr=new Integer[nodeVector.size()];
		nodeVector.toArray(nodeArr);
	}
	
	private JPanel createButtonPanel() {
	    JPanel panel = new JPanel(new GridBagLayout());
	    this.btnOK = new JButton("OK");
        this.btnOK.setMnemonic('O');
        this.btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// The flag is set before dispose so that showDialog sees OK once it resumes.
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
     * With a modal dialog, show blocks until dispose. The result is 0 after OK and 2 after Cancel
     * or closing.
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
