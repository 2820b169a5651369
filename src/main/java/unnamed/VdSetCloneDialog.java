/*
 * Lets the user pick a backup virtual disk as clone target for a named source disk. The combo box
 * is filled once, while the form is built, from the disk elements in nodeInfo: a disk is listed
 * only if its Type is BACKUP, its SizeMB is at least the source size, its BlockSize equals the
 * source's, and no disk in the collection names its ID as ReplicaID. OK copies the chosen entry's
 * ID into the public replicaID and disposes the dialog. showDialog then returns 0, or
 * JOptionPane.CANCEL_OPTION for Cancel or the close box.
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

import lib.FormUtility;
import lib.MyResources;
import lib.Utils;

import org.w3c.dom.Element;

public class VdSetCloneDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private String strVdName;
    /**
     * Source size and block size serve only as thresholds when filtering candidate backups.
     */
    private int vdSizeInMB;
    private int vdBlkSize;
    /**
     * Null until OK succeeds; callers read it after showDialog returns 0.
     */
    public String replicaID;
    private QTarget server;
    private TargetInfo nodeInfo;
    private JComboBox jcbReplicaSelector;
    private JButton btnOK;
    private JButton btnCancel;
    private boolean pressed_OK = false;

    public VdSetCloneDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo,
	    String strVdName, int vdSizeInMB, int vdBlkSize) {
	super(owner, modal);
	this.server = server;
	this.nodeInfo = nodeInfo;
	this.strVdName = strVdName;
	this.vdSizeInMB = vdSizeInMB;
	this.vdBlkSize = vdBlkSize;

	init();
    }

    private void init() {
	SwingUtilities.updateComponentTreeUI(this);

	setTitle(QCentral.res.getString("SetClone"));
	getContentPane().setLayout(new GridBagLayout());
	getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
	getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	setSize(350, 220);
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
	jtaHelpDesc.setText(QCentral.res.getHelpString("clone_set_tip"));
	FormUtility formUtility = new FormUtility();
	formUtility.addDesc(jtaHelpDesc, containPanel);
	JTextField jtfVdName = new JTextField(strVdName);
	jtfVdName.setEditable(false);
	jtfVdName.setBorder(BorderFactory.createEtchedBorder());
	formUtility.addLabel(new JLabel(QCentral.res.getLabelString("SrcVdName")), containPanel);
	formUtility.addLastField(jtfVdName, containPanel);


	jcbReplicaSelector = new JComboBox();
	Collection c = nodeInfo.getVdCollection();
	for (Iterator itr = c.iterator(); itr.hasNext();) {
	    Element elVd = (Element) itr.next();

	    // Disks of any other Type are never offered as targets.
	    if (elVd.getAttribute("Type").equals("BACKUP")) {
		int replicaSizeInMB = Utils.convertStringToInt(elVd.getAttribute("SizeMB"));
		int replicaBlkSize = Utils.convertStringToInt(elVd.getAttribute("BlockSize"));
		// For example, with a 10240 MB source and block size 512, a 20480 MB backup with block
		// size 512 qualifies, while one of 8192 MB, or one with block size 4096, does not.
		if (replicaSizeInMB >= vdSizeInMB && replicaBlkSize == vdBlkSize) {

		    boolean isCloned = false;
		    nodeInfo.getVdCollection();
		    // The inner scan walks the same collection again without stopping early, so isCloned
		    // ends true if any disk, of any type, lists this backup's ID as its ReplicaID.
		    for (Iterator cloneItr = c.iterator(); cloneItr.hasNext();) {
			Element cloneVd = (Element) cloneItr.next();
			if (elVd.getAttribute("ID").equals(cloneVd.getAttribute("ReplicaID"))) {
			    isCloned = true;
			}
		    }
		    if (isCloned == false) {
			VdObj vdObj = new VdObj(elVd);
			jcbReplicaSelector.addItem(vdObj);
		    }
		}
	    }
	}

	formUtility.addLabel(new JLabel(QCentral.res.getLabelString("DstVdName")), containPanel);
	formUtility.addLastField(jcbReplicaSelector, containPanel);
	return containPanel;
    }

    /**
     * Wraps one disk element so the combo box can hold it; toString returns the Name attribute,
     * which is what the list displays, while getID supplies the value copied into replicaID.
     */
    class VdObj {

	private Element el;
	private String id;
	private String name;

	public VdObj(Element el) {
	    this.el = el;
	    // ID and Name are read once here as strings, so later changes to the element do not show
	    // in the list.
	    this.id = el.getAttribute("ID");
	    this.name = el.getAttribute("Name");
	}

	public String getID() {
	    return id;
	}

	public String getName() {
	    return name;
	}

	public Element getElement() {
	    return el;
	}

	public String toString() {
	    return name;
	}
    }

    /**
     * If no backup qualified, the combo box is empty, getSelectedItem returns null, and getID
     * throws. replicaID then stays null and the dialog stays open.
     */
    private void onOK() {
	VdObj vdObj = (VdObj) jcbReplicaSelector.getSelectedItem();
	replicaID = vdObj.getID();
    }

    private JPanel createButtonPanel() {
	JPanel panel = new JPanel(new GridBagLayout());

	btnOK = new JButton("OK");
	btnOK.setMnemonic('O');
	btnOK.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// pressed_OK is set after onOK, so a failure inside onOK leaves the flag false.
		onOK();
		pressed_OK = true;
		dispose();
	    }
	});

	btnCancel = new JButton("Cancel");
	btnCancel.setMnemonic('C');
	btnCancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		pressed_OK = false;
		dispose();
	    }
	});

	panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
	panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
	return panel;
    }

    public int showDialog() {
	this.show();

	// A modal show returns after dispose, so the flag read here is final; 0 matches
	// JOptionPane.OK_OPTION.
	if (pressed_OK == true) {
	    return 0;
	} else {
	    return JOptionPane.CANCEL_OPTION;
	}
    }
}
