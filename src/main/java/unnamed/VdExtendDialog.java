/*
 * Collects a new size for a virtual disk, showing the disk name and free space read-only beside an
 * editable size field and an MB/GB combo box. Switching the unit rewrites the size and free-space
 * fields in place through itemStateChanged. Pressing OK parses the size back into MB, stores it in
 * the public vdSizeInMB and disposes the dialog. A caller builds the dialog, calls showDialog and
 * reads vdSizeInMB only when it returns 0; Cancel or the close box leave pressed_OK false and
 * yield JOptionPane.CANCEL_OPTION.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

public class VdExtendDialog extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the starting size in MB, and after a successful OK the entered size converted to MB;
	 * callers read it directly.
	 */
	public int vdSizeInMB;
	private String strVdName;
	/**
	 * Free space stays in MB and never changes; the free-space field is always redrawn from this
	 * value, so repeated unit switches never compound rounding.
	 */
	private int freeSizeInMB;
	private QTarget server;
	private TargetInfo nodeInfo;
	private MyTextField jtfSize;
	private JComboBox jcbSizeUnit;
	JTextField jtfFreeSize;
	JTextField jtfFreeSizeUnit;
	/**
	 * Index 0 is MB and index 1 is GB; updateCapacityField and onOK test getSelectedIndex against
	 * this order.
	 */
	private final String[] sizeUnitStrings = {
	    QCentral.res.getString("MB"), QCentral.res.getString("GB")
	};
	private JButton btnOK;
	private JButton btnCancel;

	private boolean pressed_OK = false;

	public VdExtendDialog(Frame owner, boolean modal, QTarget server,TargetInfo nodeInfo,
			String strVdName,int vdSizeInMB,int freeSizeInMB) {
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.strVdName = strVdName;
		this.vdSizeInMB = vdSizeInMB;
		this.freeSizeInMB = freeSizeInMB;
		
		init();
	}

	private void init() {
                SwingUtilities.updateComponentTreeUI(this);
                
		setTitle(QCentral.res.getString("udv_extend")); 
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0,1, 1, 1, 0.7,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30,0,30), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1,1, 0, 1, 0.01,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2,1, 1, 1, 0.29,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,0, 0), 0, 0));
			
		setSize(350, 270);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		rensarel.Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		JTextArea jtaHelpDesc = new JTextArea(); 
		jtaHelpDesc.setLineWrap(true); 
		jtaHelpDesc.setWrapStyleWord(true); 
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText("To extend VD size, the input size must be larger than the original size.");
		
		JTextField jtfVdName = new JTextField(strVdName);
		jtfVdName.setEditable(false);
		jtfVdName.setBorder(BorderFactory.createEtchedBorder());
		
		jtfSize = new MyTextField(12);
		jtfSize.setText(Integer.toString(vdSizeInMB));

		jtfFreeSize = new JTextField(Integer.toString(freeSizeInMB));
		jtfFreeSize.setEditable(false);
		jtfFreeSize.setBorder(BorderFactory.createEtchedBorder());
		
		jtfFreeSizeUnit = new JTextField("MB");
		jtfFreeSizeUnit.setEditable(false);
		jtfFreeSizeUnit.setBorder(BorderFactory.createEmptyBorder());

		FormUtility formUtility = new FormUtility();
		formUtility.addDesc(jtaHelpDesc,containPanel); 
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("udv_name")), containPanel);
		formUtility.addLastField(jtfVdName, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("size_1")), containPanel);
		formUtility.addMiddleField(jtfSize, containPanel);
		// The combo box gets its listener only after every row is added, so building it runs no
		// unit conversion.
		formUtility.addLastField(jcbSizeUnit = new JComboBox (sizeUnitStrings), containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("free_1")), containPanel);
		formUtility.addMiddleField(jtfFreeSize, containPanel);
		formUtility.addLastField(jtfFreeSizeUnit, containPanel);
		jcbSizeUnit.addItemListener(this);
		return containPanel;
	}
	
	
	private void updateCapacityField() {
		// unit switched: convert the entered size between MB and GB (1 GB = 1024 MB)
		if(jcbSizeUnit.getSelectedIndex()==0) {
   		 	int sizeInMB = Utils.convertStringToInt(jtfSize.getText());
   		 	// Shifting left by 10 multiplies by 1024: 3 GB becomes 3072 MB.
   		 	sizeInMB = sizeInMB<<10;
   		 	jtfSize.setText(Integer.toString(sizeInMB));
   		 
   		 	jtfFreeSize.setText(Integer.toString(freeSizeInMB));
   		 	jtfFreeSizeUnit.setText(QCentral.res.getString("MB"));
   		} else {
   			int sizeInMB = Utils.convertStringToInt(jtfSize.getText());
   			// Shifting right by 10 divides by 1024 and drops the remainder: 1500 MB becomes 1 GB,
   			// and switching back then shows 1024, not 1500.
   			sizeInMB = (sizeInMB>>10);
   			jtfSize.setText(Integer.toString(sizeInMB));

   			// Free space is computed from the stored MB value, not from the field; for example,
   			// 5000 MB shows as 4 GB.
   			sizeInMB = (freeSizeInMB>>10);
   			jtfFreeSize.setText(Integer.toString(sizeInMB));
   		
   			jtfFreeSizeUnit.setText(QCentral.res.getString("GB"));
   		}
   		
	}
	@Override
	public void itemStateChanged(ItemEvent e){
		// A combo box change fires DESELECTED for the old item and SELECTED for the new one;
		// reacting only to SELECTED makes each switch convert once.
		if (e.getStateChange() == ItemEvent.SELECTED &&
				e.getSource() == jcbSizeUnit) {
				updateCapacityField();
		}
	}

	private void onOK() {
		// Unlike the unit switch, which goes through Utils.convertStringToInt, this parse throws
		// NumberFormatException on empty or non-numeric text, and the OK handler catches it.
		vdSizeInMB = Integer.parseInt(jtfSize.getText());
		
		// A GB entry is scaled to MB before storing, e.g. 2 becomes 2048.
		if(jcbSizeUnit.getSelectedIndex()==1) vdSizeInMB = vdSizeInMB<<10;

     }
	
	
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
	    btnOK= new JButton("OK"); 
	    btnOK.setMnemonic('O');
	   	btnOK.addActionListener(new ActionListener(){
	
			public void actionPerformed(ActionEvent e) {
				// The flag is set only after onOK succeeds, so if parsing fails, the dialog stays
				// open and reports Cancel if it is later closed.
				try {
					onOK();
				} catch (NumberFormatException ex) {
					return;
				}
				pressed_OK = true;
				dispose();
			}
		});
		
		btnCancel= new JButton("Cancel"); 
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
	
		});		
		
		panel.add(btnOK,new GridBagConstraints(1, 0,1, 1, 0, 0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0,2, 10), 0, 0)); 
		panel.add(btnCancel, new GridBagConstraints(2, 0,1, 1, 0, 0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0, 0)); 
		return panel;
	}
	
	
	
	public int showDialog() {
		// With a modal dialog, show returns only after dispose, so pressed_OK already reflects the
		// button used; 0 equals JOptionPane.OK_OPTION.
		this.show();
		
		if(pressed_OK==true) {
			return 0;
		} else
		return JOptionPane.CANCEL_OPTION;
	}
}
