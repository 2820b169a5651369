/*
 * Asks for a snapshot name and, optionally, the virtual disk to snapshot, in a fixed-size dialog.
 * The canVdSelected flag given at construction decides the disk row. It is either a read-only text
 * field showing strVdName or a combo built from the disks in nodeInfo. Pressing OK copies the
 * combo's disk ID and the typed name into the public fields selectedVdID and strSnapName. A caller
 * reads these after showDialog() returns OK_OPTION.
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
import java.util.Collection;
import java.util.Iterator;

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

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;

import org.w3c.dom.Element;

public class VdTakeSnapDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private String strVdName;
	/**
	 * Assigned only in combo mode. When canVdSelected is false it is never set and stays null.
	 */
	public String selectedVdID;
	public String strSnapName;
	private QTarget server;
	private TargetInfo nodeInfo;
	private MyTextField jtfSnapName;
	private JComboBox jcbVdSelector;
	/**
	 * Fixed at construction. createContainPanel() and onOK() both branch on it, so the combo
	 * exists exactly when onOK() reads it.
	 */
	private boolean canVdSelected;

	private final String sizeUnitStrings[] ={MyResources.getString("MB"), MyResources.getString("GB")};
	private JButton btnOK, btnCancel;
	private boolean pressed_OK = false;

    public VdTakeSnapDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, String strVdName, boolean canVdSelected) {
        super(owner, modal);
        this.server = server;
        this.nodeInfo = nodeInfo;
        this.strVdName = strVdName;
        this.canVdSelected = canVdSelected;
        init();
    }

    private void init()
    {
	    SwingUtilities.updateComponentTreeUI(this);
        setTitle(QCentral.res.getString("take_snapshot"));//Take Snapshot
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
			createContainPanel(),
			new GridBagConstraints(
			    0, 0,
			    1, 1,
			    1, 0.7,
			    GridBagConstraints.CENTER,
			    GridBagConstraints.BOTH,
			    new Insets(0,30,0,30), 0, 0));
        getContentPane().add(
			new JSeparator(),
			new GridBagConstraints(
				0, 1,
				1, GridBagConstraints.REMAINDER,
				1, 0.01, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        getContentPane().add(
			createButtonPanel(),
			new GridBagConstraints(
			    0, 2,
			    1, 1,
			    1, 0.29,
			    GridBagConstraints.CENTER,
			    GridBagConstraints.BOTH,
			    new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(350,220);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
    }

    private JPanel createContainPanel() {
        JPanel containPanel = new JPanel(new GridBagLayout());

		JTextArea jtaHelpDesc = new JTextArea();
        jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText("Please input snapshot name.");

        jtfSnapName = new MyTextField(20);

		FormUtility formUtility = new FormUtility();

		formUtility.addDesc(jtaHelpDesc,containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("udv_name")),containPanel);

	    // The combo offers only disks with a positive SnapshotMaxMB and a Stat other than Offline,
	    // Migrating or Moving. A disk whose SnapshotMaxMB is not an integer makes parseInt throw
	    // out of construction.
	    if (canVdSelected) {
            jcbVdSelector = new JComboBox();
            Collection c = nodeInfo.getVdCollection();
            for (Iterator itr = c.iterator(); itr.hasNext();) {
                Element elVd = (Element)itr.next();
                String status = elVd.getAttribute("Stat");
                int snapSize = Integer.parseInt(elVd.getAttribute("SnapshotMaxMB"));
                if (snapSize > 0 && !status.equals("Offline") && !status.equals("Migrating") && !status.equals("Moving")) {
                    VdObj vdObj = new VdObj(elVd);
                    jcbVdSelector.addItem(vdObj);
                    // The disk named strVdName is preselected. With no match, the combo keeps its
                    // default selection, which is the first item added.
                    if (strVdName != null && strVdName.equals(vdObj.getName())) {
                        jcbVdSelector.setSelectedItem(vdObj);
                    }
                }
            }
            formUtility.addLastField(jcbVdSelector,containPanel);
	    } else {
    	    JTextField jtfVdName = new JTextField(strVdName);
    	    jtfVdName.setEditable(false);
    	    jtfVdName.setBorder(BorderFactory.createEtchedBorder());
    		formUtility.addLastField(jtfVdName,containPanel);
        }

        formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Name")),containPanel);
		formUtility.addLastField(jtfSnapName,containPanel);

        return containPanel;
    }

    /**
     * Wraps one disk element. toString returns the name, so the combo displays names while onOK()
     * reads the ID.
     */
    class VdObj {
        private Element el;
        private String id;
        private String name;
        public VdObj(Element el) {
            this.el = el;
            this.id = el.getAttribute("ID");
            this.name = el.getAttribute("Name");
        }
        public String getID() { return id; }
        public String getName() { return name; }
        public Element getElement() { return el; }
        public String toString() { return name; }
    }

	private void onOK() {
	    if (canVdSelected) {
            // The cast holds because only VdObj instances are ever added to the combo.
            VdObj vdObj = (VdObj) jcbVdSelector.getSelectedItem();
            selectedVdID = vdObj.getID();
	    }
	    // The name is taken as typed, with no trimming and no check for empty text.
	    strSnapName = jtfSnapName.getText();
	}

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                pressed_OK = true;
				onOK();
                dispose();
            }
        });
        btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                pressed_OK = false;
                dispose();
            }
        });
        panel.add(
				btnOK,
        		new GridBagConstraints(
                        1, 0,1,1,
                        0,0,
                        GridBagConstraints.CENTER,
	                    GridBagConstraints.BOTH,
						new Insets(2, 0, 2, 10), 0,0));
        panel.add(
				btnCancel,
                new GridBagConstraints(
                        2, 0,1,1,
                        0,0,
                        GridBagConstraints.CENTER,
	                    GridBagConstraints.BOTH,
						new Insets(2, 10, 2, 0), 0,0));
        return panel;
    }

    public int showDialog() {
        // When the dialog is built modal, this blocks until disposal, and the flag then decides
        // which JOptionPane constant is returned.
        this.show();
        if (pressed_OK)
            return JOptionPane.OK_OPTION;
        else
            return JOptionPane.CANCEL_OPTION;
    }
}
