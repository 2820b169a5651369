/*
 * Swing dialog that collects the settings for attaching a LUN: the volume, host, target ID, LUN
 * number, read-only or read-write permission and a LIP reset choice. Construction builds the form
 * with "Loading" placeholders and hands one QueryAvailLunThread to a single-thread executor. That
 * task queries the node's available LUNs and, back on the event thread, fills the volume, target
 * and LUN combo boxes from the returned XML, then enables OK. Picking a target refills the LUN
 * list through itemStateChanged. OK copies the selections into the public result fields before
 * disposing, and showDialog returns 0 after OK and 2 otherwise.
 */
package unnamed;

import com.calronia.nas.QResponseException;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;
import lib.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LunAttachDialogN extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Public result fields, written only by onOK, so they keep their defaults unless OK was
	 * pressed.
	 */
	public int nProtocol;
	public String zfs;
	public String host;
	public String targetID;
	public int lun;
	public int perm;	// 1-RO 3-RW
    public boolean bLinkReset;	//if false: select No else: select Yes
	
	// data
	private ZfsInfo dirInfo;
	private TargetInfo nodeInfo;
	private JPanel containPanel;
	private MyTextField jtfHost;
	private JComboBox jcbProtocol;
	private JComboBox jcbVolSelector, jcbTargetSelector, jcbLunSelector;
	private JRadioButton jrbReadOnly, jrbReadWrite, jrbYes, jrbNo;
	private JLabel jblReset;
	private JPanel pReset;
	private boolean canVolSelected;
	private String strPreferHost;
	/**
	 * One slot per protocol index; only the slot at getLunProtocol's index, 1, is written and read
	 * here.
	 */
	private NodeList[] nlTargetArr = { null, null, null, null };

	Future<?> f;
	/**
	 * A single thread, so the background query runs alone; init shuts it down right after
	 * submitting, which lets that task finish but accepts no further work.
	 */
	ExecutorService exec = Executors.newSingleThreadExecutor();

	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Set by the button handlers before dispose, and read by showDialog after the modal show
	 * returns.
	 */
	private boolean pressed_OK = false;
	private String volName;
	private String zfsName;
	
	public LunAttachDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, ZfsInfo dirInfo, boolean canVolSelected) {
		this(owner, modal, nodeInfo, dirInfo, canVolSelected, "*");
	}

	/**
	 * dirInfo must be non-null, because its names are read here before init builds the form.
	 */
	public LunAttachDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, ZfsInfo dirInfo, boolean canVolSelected, String strPreferHost) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.dirInfo = dirInfo;
		this.canVolSelected = canVolSelected;
		this.strPreferHost = strPreferHost;
		this.volName = dirInfo.getName();
		this.zfsName = dirInfo.getZfsName();
		init();
	}

	/**
	 * Leaves dirInfo null and fixes the preferred host to "*", the same default the first
	 * constructor passes.
	 */
	public LunAttachDialogN(Frame owner, boolean modal, TargetInfo nodeInfo, String volName, String zfsName, boolean canVolSelected) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.canVolSelected = canVolSelected;
		this.strPreferHost = "*";
		this.volName = volName;
		this.zfsName = zfsName;
		init();
	}

	/**
	 * The button panel is built before the query is submitted, so btnOK exists by the time the
	 * background task tries to enable it.
	 */
	private void init() {
        SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getNasString("Attach"));
		
		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().add(containPanel = createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 30, 0, 30), 0, 0));
		this.getContentPane().add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(1, 1, 1, 1), 0, 0));
		this.getContentPane().add(createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
		// load volumes, targets and available LUNs in the background, once OK exists to be enabled
		f = exec.submit(new QueryAvailLunThread(1));
		// shutdown does not cancel the submitted task; it only stops the executor taking new ones.
		exec.shutdown();

		setSize(500, 320);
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
		jtaHelpDesc.setText(QCentral.res.getNasHelpString("attach_lun_tip"));

		jtfHost = new MyTextField(233);
		jtfHost.setText(strPreferHost);
	 
		// Without the volume combo, the form shows zfsName in a read-only text field, and onOK
		// uses zfsName directly.
		if (canVolSelected) {
			jcbVolSelector = new JComboBox();
			jcbVolSelector.addItem(QCentral.res.getNasString("Loading"));
		}
		
		jcbTargetSelector = new JComboBox();
		jcbTargetSelector.addItem(QCentral.res.getNasString("Loading"));
		
		jcbLunSelector = new JComboBox();
		jcbLunSelector.addItem(QCentral.res.getNasString("Loading"));
	
		JPanel permPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		permPanel.add(jrbReadOnly = new JRadioButton(QCentral.res.getNasString("ReadOnly")));
		permPanel.add(jrbReadWrite = new JRadioButton(QCentral.res.getNasString("ReadWrite")));
		jrbReadOnly.setFocusPainted(false);
		jrbReadWrite.setFocusPainted(false);
		jrbReadWrite.setSelected(true);
		ButtonGroup btgPerm = new ButtonGroup();
		btgPerm.add(jrbReadOnly);
		btgPerm.add(jrbReadWrite);

		//Issue LIP Reset
		jblReset = new JLabel(QCentral.res.getNasString("issue_lip"));
		pReset = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pReset.add(jrbYes = new JRadioButton(QCentral.res.getNasString("Yes")));
		pReset.add(jrbNo = new JRadioButton(QCentral.res.getNasString("No")));
		
		ButtonGroup btgReset = new ButtonGroup();
		btgReset.add(jrbYes);
		btgReset.add(jrbNo);
		
		FormUtility formUtility = new FormUtility();
		formUtility.addDesc(jtaHelpDesc, containPanel);

		// jcbProtocol is not assigned anywhere in this class, so this protocol row is skipped.
		if( jcbProtocol != null ) {
			formUtility.addLabel(new JLabel("Protocol"), containPanel);
			formUtility.addLastField(jcbProtocol, containPanel);
		}
		
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("udv_name")), containPanel);
		if (canVolSelected) {
			formUtility.addLastField(jcbVolSelector, containPanel);
		} else {
			JTextField jtfVdName = new JTextField(zfsName);
			jtfVdName.setEditable(false);
			jtfVdName.setBorder(BorderFactory.createEtchedBorder());
			formUtility.addLastField(jtfVdName, containPanel);
		}
		
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("host")),
				containPanel);
		formUtility.addLastField(jtfHost, containPanel);
		
		if( jcbTargetSelector != null ) {
			formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("target")), containPanel);
			formUtility.addLastFieldEx(jcbTargetSelector,containPanel,0);
		}
		
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("lun")), containPanel);
		formUtility.addLastFieldEx(jcbLunSelector,containPanel,0);
		
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("permission")), containPanel);
		formUtility.addLastField(permPanel, containPanel);
		
		// add listener
		if (jcbTargetSelector != null)
			jcbTargetSelector.addItemListener(this);
		if( jcbProtocol != null )
			jcbProtocol.addItemListener(this);
		if (jcbVolSelector != null)
			jcbVolSelector.addItemListener(this);
		
		// No is the default LIP reset choice, so bLinkReset is false unless Yes is picked.
		jrbNo.setSelected(true);

		return containPanel;
	}
	
	/**
	 * Fixed at 1, so result lookups and the value copied into nProtocol always use index 1.
	 */
	private int getLunProtocol() {
		return 1;
	}
	
	/**
	 * Each Target element adds its ID attribute as an item; a missing or empty list leaves the
	 * combo empty.
	 */
	private void updateTargetSelectors() {
		jcbTargetSelector.removeAllItems();

		// Removing all items and then adding the first ID selects that ID, which fires a SELECTED
		// event and, through itemStateChanged, fills the LUN list for that target.
		NodeList nlTarget = nlTargetArr[getLunProtocol()];
		
		if (nlTarget == null || nlTarget.getLength() <= 0)
			return;
		
		for ( int i=0; i < nlTarget.getLength() ; i++ ) {
			Element el = (Element)(nlTarget.item(i));
			jcbTargetSelector.addItem(el.getAttribute("ID"));
		}
	}
	
	/**
	 * Finds the LUN list for the current target, splits its AvailLun attribute on single spaces
	 * and adds one item per token, stopping at the first match.
	 */
	private void updateLunSelectors() {
		jcbLunSelector.removeAllItems();

		NodeList nlTarget = nlTargetArr[getLunProtocol()];
		
		if (nlTarget == null || nlTarget.getLength() <= 0)
			return;

		for ( int i=0; i < nlTarget.getLength() ; i++ ) {			
			Element el = (Element)(nlTarget.item(i));
			
			// With no target combo, the first Target element's LUN list is used. For example,
			// AvailLun "0 1 5" gives the items "0", "1" and "5", and an empty attribute gives one
			// empty item.
			if( jcbTargetSelector == null) {
				//只有一個 target node 透過切換 iSCSI/SAS/FC  來區分
				String lunArr[] = el.getAttribute("AvailLun").split(" ");
				for (int j=0; j<lunArr.length; ++j)
					jcbLunSelector.addItem(lunArr[j]);
				return;
			} else {
				//TargetList 有建立多個 target node
				//此時需要check因為有多個target node 所以選單跟著連動
				String strItem = el.getAttribute("ID");
				// The ID is compared with the selected item, which is the String added by
				// updateTargetSelectors; if no ID matches, the LUN combo stays empty.
				if ( strItem.equals(jcbTargetSelector.getSelectedItem() )) {
					String lunArr[] = el.getAttribute("AvailLun").split(" ");
					for (int j=0; j<lunArr.length; ++j)
						jcbLunSelector.addItem(lunArr[j]);
					return;
				}
			}
		}
	}

	/**
	 * Only SELECTED events act, so the DESELECTED event that comes with each change does not
	 * rebuild the list twice.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == jcbTargetSelector) {
				updateLunSelectors();
			} else if (e.getSource() == jcbVolSelector) {
			}
		}
	}

	/**
	 * Wraps a ZFS element so the combo shows its Name attribute while onOK can read the name back
	 * from the selected item.
	 */
	class VolObj {
		private Element el;
		private String name;
		public VolObj(Element el) {
			this.el = el;
			this.name = el.getAttribute("Name"); 
		}
		public String getName() {
			return name;
		}
		public Element getElement() {
			return el;
		}
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Runs only from the OK handler, and OK is enabled only after the query fills the combos, so
	 * the selections read here come from the server data, not the "Loading" placeholders.
	 */
	private void onOK() {
		nProtocol = getLunProtocol();
		if (canVolSelected) {
			VolObj volObj = (VolObj)jcbVolSelector.getSelectedItem();
			zfs = volObj.getName();
		} else {
			zfs = zfsName;
		}
		host = jtfHost.getText();
		targetID = (String) jcbTargetSelector.getSelectedItem();
		// The selected LUN is still the text token from AvailLun, so it is converted to the int
		// result here.
		lun = Utils.convertStringToInt((String)jcbLunSelector.getSelectedItem());
		
		if( jrbReadOnly.isSelected() )
			perm = 1;
		else
			perm = 3;
		
		// Yes maps to true and No to false.
		bLinkReset = jrbYes.isSelected();
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		// Disabled at first, so the dialog cannot be confirmed until the background query
		// succeeds.
		btnOK.setEnabled(false);
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				onOK();
				dispose();
			}
		});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});		

        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));

        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

		return panel;
	}
	
	/**
	 * For a modal dialog, show blocks until one of the buttons disposes it. If the window is
	 * closed any other way, pressed_OK stays false and the method returns 2.
	 */
	public int showDialog() {
		show();
		if ( pressed_OK )
			return 0;

		return 2;
	}

	/**
	 * The protocol index given here chooses which nlTargetArr slot receives the Target list.
	 */
	private class QueryAvailLunThread implements Runnable {
		private int nProtocol;

		public QueryAvailLunThread(int nProtocol) {
			this.nProtocol = nProtocol;
		}

		/**
		 * Runs on the executor thread, not the Swing event thread; the combo boxes and OK button
		 * are changed on the event thread. If the query throws QResponseException, OK stays disabled and
		 * only Cancel can close the dialog.
		 */
		public void run() {
			try {
				// A blocking network call, which is why it runs off the event thread; node IP and
				// login credentials come from nodeInfo.
				final Document doc = QCentral.m_nasServer.service.queryIscsiAvailLun(
						nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword()); 
				
				// If the thread was interrupted while waiting, nothing is posted to the event
				// thread, so the combos keep their "Loading" entries and OK stays disabled.
				if (Thread.interrupted())
					return;
				
				SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				if (canVolSelected) {
					NodeList nlVol = doc.getElementsByTagName("ZFS"); 
					// Clearing the volume combo here removes the "Loading" placeholder even when
					// the reply lists no ZFS elements, which leaves the selection null and OK
					// disabled.
					jcbVolSelector.removeAllItems();
					if (nlVol != null && nlVol.getLength() > 0) {
						for (int i=0; i<nlVol.getLength(); ++i) {
							Element el = (Element)(nlVol.item(i));
							VolObj volObj = new VolObj(el);
							jcbVolSelector.addItem(volObj);
						}
					}
				}
				
				// The result is stored at the index this task was built with (1 from
				// init), which is the same index getLunProtocol returns, so the
				// update methods below read what was just stored.
				nlTargetArr[nProtocol] = doc.getElementsByTagName("Target");
				if (jcbTargetSelector != null)
					updateTargetSelectors();
				if (jcbLunSelector != null)
					updateLunSelectors();
				
				// OK is enabled only after a successful load that lists a volume, because onOK
				// casts the volume combo's selection to VolObj. While it still holds the "Loading"
				// string, that cast would fail.
				if (btnOK != null)
					btnOK.setEnabled(!canVolSelected || jcbVolSelector.getSelectedItem() != null);
				}
				});
			} catch (QResponseException ex) {
			
				String message = ex.getMessage();
				// The error box has no parent component and is shown from the executor thread.
				JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
