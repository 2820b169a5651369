/*
 * Collects the settings for attaching a virtual disk as a LUN: protocol, disk, host, target, LUN
 * number, permission and link reset. The constructor builds the form and then submits a background
 * query for available LUNs to a single-thread executor. The query's result is applied on the event
 * thread, where it fills the disk, target and LUN boxes and caches the target list for that
 * protocol in nlTargetArr. itemStateChanged reacts to changes in the protocol, target and disk
 * boxes by rebuilding the dependent lists from that cache or by starting a new query. OK copies
 * the choices into the public fields for the caller to read after showDialog returns OK_OPTION,
 * and dispose stops the executor.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.FlowLayout;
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

/**
 * The dialog is its own ItemListener, so one handler serves the protocol, target and disk boxes,
 * and it tells them apart by comparing the event source with each field.
 */
public class LunAttachDialog extends JDialog implements ItemListener {
	private static final long serialVersionUID = 1L;
	
	//return values
	public int nProtocol;
	/**
	 * These result fields are written only by onOK, so after Cancel or a window close they keep
	 * their defaults of null, 0 and false.
	 */
	public String selectedVdID;
	public String strHost;
	public String strTarget;
	public int lun;
	/**
	 * onOK sets this to 1 for read-only and 3 for read-write.
	 */
	public int perm;
	public boolean bLinkReset;
	
    /**
     * When canVdSelected is false this must be non-null, because its Name, ID and Type attributes
     * are read directly. When it is true, it only preselects the disk with the same ID.
     */
    private Element elVd;
	private QTarget server;
	private TargetInfo nodeInfo;
	private JPanel containPanel;
	
	//element
	private MyTextField jtfHost;
    private JComboBox jcbProtocol, jcbVdSelector, jcbTargetSelector, jcbLunSelector;
    private JRadioButton jrbReadOnly, jrbReadWrite;
    private JRadioButton jrbYes, jrbNo;
    private JLabel jblReset;
    private JPanel pReset;
    
    /**
     * Chooses between a disk combo box filled by the query and a read-only field showing elVd's
     * name.
     */
    private boolean canVdSelected;
    /**
     * The starting text of the host field; the shorter constructor passes "*".
     */
    private String strPreferHost;
    
    /**
     * Caches Target nodes indexed by protocol code (1 iSCSI, 2 FCP, 3 SAS); index 0 is never
     * written, and null means that protocol has not been queried yet.
     */
    private NodeList[] nlTargetArr = {null, null, null, null};
    
    /**
     * Holds the most recently submitted query so a protocol switch can cancel it with an
     * interrupt.
     */
    Future<?> f;
    /**
     * With a single worker thread, queries run one at a time in the order they were submitted.
     */
    ExecutorService exec = Executors.newSingleThreadExecutor();
	
	//elements
	private JButton btnOK;
	private JButton btnCancel;

	//keep user choice
    private boolean pressed_OK = false;
	
	/*constructor*/
	public LunAttachDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elVd, boolean canVdSelected) {
		this(owner, modal, server, nodeInfo, elVd, canVdSelected, "*");
	}
	
	public LunAttachDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elVd, boolean canVdSelected, String strPreferHost) {
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.elVd = elVd;
		this.canVdSelected = canVdSelected;
		this.strPreferHost = strPreferHost;
		init();
	} //end constructor
	
	private void init() {
        SwingUtilities.updateComponentTreeUI(this);
        
        setTitle(MyResources.getString("Attach"));
		getContentPane().setLayout(new GridBagLayout());
		// The row weights 0.7, 0.01 and 0.29 divide the height among the form, the separator and
		// the buttons. The form panel is kept in a field because itemStateChanged later adds and
		// removes the reset row in it.
		getContentPane().add(containPanel = createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.7,
               GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new javax.swing.JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.29,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Only one query starts here, once OK exists to be enabled. iSCSI takes precedence over FCP, and FCP over SAS, matching
        // the fallback order in getLunProtocol. With none of these the LUN box keeps showing
        // "Loading" and OK is never enabled.
        if(nodeInfo.is_sw_with("WITH_ISCSI"))
        	f = exec.submit(new QueryAvailLunThread(1));
        else if(nodeInfo.is_sw_with("WITH_FCP_ACL"))
        	f = exec.submit(new QueryAvailLunThread(2));
        else if(nodeInfo.is_sw_with("WITH_SAS_ACL"))
        	f = exec.submit(new QueryAvailLunThread(3));
		
		// FCP nodes get a taller window to make room for the extra link-reset row.
		if(nodeInfo.is_sw_with("WITH_FCP_ACL"))
			setSize(500, 370);
		else
			setSize(500, 320);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
	} //end init()
	
	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		// Create an uneditable JTextArea
	    JTextArea jtaHelpDesc = new JTextArea();
	    jtaHelpDesc.setLineWrap(true);
	    jtaHelpDesc.setWrapStyleWord(true);
	    jtaHelpDesc.setEditable(false);
        jtaHelpDesc.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
	    jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
	    jtaHelpDesc.setText(MyResources.getHelpString("attach_lun_tip"));

        // The protocol box appears only when both iSCSI and FCP are enabled. It starts on index 0
        // (iSCSI), and getLunProtocol maps index 0 to code 1 and index 1 to code 2.
        if(nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.is_sw_with("WITH_FCP_ACL")) {
        	String[] protStrings = {"iSCSI", "FCP"};
        	jcbProtocol = new JComboBox(protStrings);
        }
        jtfHost = new MyTextField(233);
        jtfHost.setText(strPreferHost);
        
        if(canVdSelected) {
        	jcbVdSelector = new JComboBox();
        	jcbVdSelector.addItem(MyResources.getString("Loading"));
        }
        
        // The target box exists only for iSCSI or FCP; on a SAS-only node, updateLunSelectors
        // takes the LUNs of the first target instead.
        if(nodeInfo.is_sw_with("WITH_ISCSI") || nodeInfo.is_sw_with("WITH_FCP_ACL")) {
        	jcbTargetSelector = new JComboBox();
        	jcbTargetSelector.addItem(MyResources.getString("Loading"));
        }
        
        // Each box starts with a "Loading" placeholder, which the query result replaces.
        jcbLunSelector = new JComboBox();
        jcbLunSelector.addItem(MyResources.getString("Loading"));
        
		JPanel permPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		permPanel.add(jrbReadOnly = new JRadioButton(MyResources.getString("ReadOnly")));
		permPanel.add(jrbReadWrite = new JRadioButton(MyResources.getString("ReadWrite")));
		ButtonGroup btgPerm = new ButtonGroup();
		btgPerm.add(jrbReadOnly);
		btgPerm.add(jrbReadWrite);
		
        // The reset row is always built but placed on the form only for FCP; when a protocol box
        // exists, itemStateChanged adds or removes the row.
        jblReset = new JLabel(MyResources.getString("issue_lip"));
        pReset = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
        pReset.add(jrbYes = new JRadioButton(MyResources.getString("Yes")));
        pReset.add(jrbNo = new JRadioButton(MyResources.getString("No")));
        ButtonGroup btgReset = new ButtonGroup();
        btgReset.add(jrbYes);
        btgReset.add(jrbNo);
		
		FormUtility formUtility = new FormUtility();
        formUtility.addDesc(jtaHelpDesc, containPanel);
        if(jcbProtocol != null) {
            formUtility.addLabel(new JLabel("Protocol"), containPanel);
            formUtility.addLastField(jcbProtocol, containPanel);
        }
        formUtility.addLabel(new JLabel(MyResources.getLabelString("udv_name")), containPanel);
        if(canVdSelected)
        	formUtility.addLastField(jcbVdSelector, containPanel);
        else {
            JTextField jtfVdName = new JTextField(elVd.getAttribute("Name"));
            jtfVdName.setEditable(false);
            jtfVdName.setBorder(BorderFactory.createEtchedBorder());
            formUtility.addLastField(jtfVdName, containPanel);
        }
        formUtility.addLabel(new JLabel(MyResources.getLabelString("host")), containPanel);
        formUtility.addLastField(jtfHost, containPanel);
        if(jcbTargetSelector != null) {
            formUtility.addLabel(new JLabel(MyResources.getLabelString("target")), containPanel);
            formUtility.addLastFieldEx(jcbTargetSelector, containPanel, 0);
        }
        formUtility.addLabel(new JLabel(MyResources.getLabelString("lun")), containPanel);
        formUtility.addLastFieldEx(jcbLunSelector, containPanel, 0);
        formUtility.addLabel(new JLabel(MyResources.getLabelString("permission")), containPanel);
        formUtility.addLastField(permPanel, containPanel);
        // With a protocol box the initial choice is iSCSI, so the reset row starts hidden here.
        if(jcbProtocol == null && nodeInfo.is_sw_with("WITH_FCP_ACL")) { 
            formUtility.addLabel(jblReset, containPanel);
            formUtility.addLastField(pReset, containPanel);
        }
        
        // Listeners are attached only after the placeholders were added, so selecting "Loading"
        // fires no item event.
        if(jcbTargetSelector != null)
        	jcbTargetSelector.addItemListener(this);
        
        if(jcbProtocol != null)
        	jcbProtocol.addItemListener(this);
        
        if(jcbVdSelector != null)
        	jcbVdSelector.addItemListener(this);
        
        // Read-write is the default, but a fixed disk of type BACKUP forces read-only and locks
        // the read-write button.
        jrbReadWrite.setSelected(true);
        if(!canVdSelected && elVd.getAttribute("Type").equals("BACKUP")) {
        	jrbReadOnly.setSelected(true);
        	jrbReadWrite.setEnabled(false);
        }
		// "No" is preselected, so bLinkReset stays false unless the user picks "Yes", even while
		// the row is hidden.
		jrbNo.setSelected(true);
		return containPanel;
	}
	
	/**
	 * Returns the protocol code used as the query argument and the cache index. For example, with
	 * both protocols and "FCP" selected it returns 2, on a SAS-only node it returns 3, and with no
	 * protocol flag it returns 1.
	 */
	private int getLunProtocol() {
		if(jcbProtocol != null) {
			if(jcbProtocol.getSelectedIndex() == 0)
				return 1;
			else
				return 2;
		}
		else if(nodeInfo.is_sw_with("WITH_ISCSI"))
			return 1;
		else if(nodeInfo.is_sw_with("WITH_FCP_ACL"))
			return 2;
		else if(nodeInfo.is_sw_with("WITH_SAS_ACL"))
			return 3;
		else
			return 1;
	}
	
	/**
	 * Rebuilds the target box from the cached list for the current protocol. Entries show the ID
	 * on WITH_QSAN_ISCSI_EXPRESS nodes and the Name otherwise, and updateLunSelectors and onOK use
	 * the same rule to match the selection back to its element. Adding the first item selects it,
	 * which already refills the LUN box through itemStateChanged.
	 */
	private void updateTargetSelectors() {
		jcbTargetSelector.removeAllItems();
		NodeList nlTarget = nlTargetArr[getLunProtocol()];
		if(nlTarget != null && nlTarget.getLength() > 0) {
	        for(int i = 0;i < nlTarget.getLength();i++) {
	            Element el = (Element)nlTarget.item(i);
	            String strItem;
	            if(nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
	            	strItem = el.getAttribute("ID");
	            else
	            	strItem = el.getAttribute("Name");
	        	jcbTargetSelector.addItem(strItem);
	        }
		}
	}
	
	/**
	 * Fills the LUN box from the AvailLun attribute of the matching target, split on spaces; "0 1
	 * 5" gives the items 0, 1 and 5. If no target's label equals the selected item, the box stays
	 * empty.
	 */
	private void updateLunSelectors() {
		jcbLunSelector.removeAllItems();
		NodeList nlTarget = nlTargetArr[getLunProtocol()];
		if(nlTarget != null && nlTarget.getLength() > 0) {
			for(int i = 0;i < nlTarget.getLength();i++) {
				String strItem;
	            Element el = (Element)nlTarget.item(i);
	            if(jcbTargetSelector == null) {
	            	//no target selector: take the LUNs of the first target
            		System.out.println(el.getAttribute("AvailLun"));
            		// An empty AvailLun splits into one empty string, which becomes a single blank
            		// item.
            		String[] lunArr = el.getAttribute("AvailLun").split(" ");
	       			for(int j=0;j < lunArr.length;j++)
	       				jcbLunSelector.addItem(lunArr[j]);
	    			return;
	    		}
	            
	            if(nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
	            	strItem = el.getAttribute("ID");
	            else
	            	strItem = el.getAttribute("Name");
                
	            // Plain equals works here because every item in the target box is a String.
	            if(strItem.equals(jcbTargetSelector.getSelectedItem())) {
	            	String[] lunArr = el.getAttribute("AvailLun").split(" ");
           			for(int j=0;j < lunArr.length;j++)
           				jcbLunSelector.addItem(lunArr[j]);
        			return;
	            }
			}
		}
	}
	
	/**
	 * Only SELECTED events are handled, so a change of selection is processed once rather than
	 * again for the DESELECTED event.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED){
			if(e.getSource() == jcbProtocol) {
				// Cancelling interrupts any query still running, and a result that is already
				// queued is dropped by the protocol check in the posted runnable.
				f.cancel(true);
				if(jcbProtocol.getSelectedIndex() == 0) {
					// Removing a component that is not in the panel has no effect, so this is
					// harmless when the reset row is already hidden.
					containPanel.remove(jblReset);
					containPanel.remove(pReset);
					// Targets are cached per protocol, so each protocol is queried at most once
					// while the dialog is open. Switching back reuses the cached list and enables
					// OK again; a new query keeps OK disabled until it finishes.
					if(nlTargetArr[1] == null) {
						btnOK.setEnabled(false);
						jcbTargetSelector.removeAllItems();
						jcbTargetSelector.addItem(MyResources.getString("Loading"));
						jcbLunSelector.removeAllItems();
						jcbLunSelector.addItem(MyResources.getString("Loading"));
						f = exec.submit(new QueryAvailLunThread(1));
					}
					else {
						// This uses the same enable rule that a finished query applies.
						btnOK.setEnabled(!canVdSelected || jcbVdSelector.getSelectedItem() != null);
						updateTargetSelectors();
						updateLunSelectors();
					}
				}
				else {
					// The reset row is appended again at the end of the form when FCP is chosen.
					FormUtility formUtility = new FormUtility();
					formUtility.addLabel(jblReset, containPanel);
					formUtility.addLastFieldEx(pReset, containPanel, 0);
					if(nlTargetArr[2] == null) {
						btnOK.setEnabled(false);
						jcbTargetSelector.removeAllItems();
						jcbTargetSelector.addItem(MyResources.getString("Loading"));
						jcbLunSelector.removeAllItems();
						jcbLunSelector.addItem(MyResources.getString("Loading"));
						f = exec.submit(new QueryAvailLunThread(2));
					}
					else {
						btnOK.setEnabled(!canVdSelected || jcbVdSelector.getSelectedItem() != null);
						updateTargetSelectors();
						updateLunSelectors();
					}
				}
				containPanel.revalidate();
				containPanel.repaint();
			}
			else if(e.getSource() == jcbTargetSelector)
				updateLunSelectors();
			else if(e.getSource() == jcbVdSelector) {
				// A BACKUP disk forces read-only. Any other disk re-enables read-write and selects
				// it, which overrides an earlier read-only choice.
				VdObj vdObj = (VdObj)(jcbVdSelector.getSelectedItem());
				if(vdObj.getElement().getAttribute("Type").equals("BACKUP")) {
					jrbReadOnly.setSelected(true);
					jrbReadWrite.setEnabled(false);
				}
				else {
					jrbReadWrite.setEnabled(true);
					jrbReadWrite.setSelected(true);
				}
			}
		}
	}
	
	/**
	 * Wraps a VD element as a combo item; toString shows the name, followed by the SizeGB value
	 * and the localized GB unit in parentheses.
	 */
	class VdObj {
		private Element el;
		private String id;
		private String name;
		private String sizeInGB;
		public VdObj(Element el) {
			this.el = el;
			id = el.getAttribute("ID");
			name = el.getAttribute("Name");
			sizeInGB = el.getAttribute("SizeGB");
		}
		public String getID() {return id;}
		public String getName() {return name;}
		public Element getElement() {return el;}
		public String toString() {
			return name + " (" + sizeInGB + " " + MyResources.getString("GB") + ")";
		}
	}
	
    /**
     * Copies the form into the public fields. strTarget always gets the target's Name, even when
     * the box shows IDs, and stays null if there is no target box or no target matches.
     */
    private void onOK() {
    	nProtocol = getLunProtocol();
    	if(canVdSelected) {
    		VdObj vdObj = (VdObj)(jcbVdSelector.getSelectedItem());
    		selectedVdID = vdObj.getID();
    	}
    	else
    		selectedVdID = elVd.getAttribute("ID");
    	strHost = jtfHost.getText();
    	if(jcbTargetSelector != null) {
    		NodeList nlTarget = nlTargetArr[getLunProtocol()];
    		if(nlTarget != null && nlTarget.getLength() > 0) {
    			for(int i = 0;i < nlTarget.getLength();i++) {
    				String strItem;
    	            Element el = (Element)nlTarget.item(i);
    	            if(nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
    	            	strItem = el.getAttribute("ID");
    	            else
    	            	strItem = el.getAttribute("Name");
	                
    	            if(strItem.equals(jcbTargetSelector.getSelectedItem())) {
    	            	strTarget = el.getAttribute("Name");
    	            	break;
    	            }
    			}
    		}
    	}
    	// The LUN number is parsed from the text of the selected item in the LUN box.
    	lun = Utils.convertStringToInt((String)jcbLunSelector.getSelectedItem());
    	if(jrbReadOnly.isSelected())
    		perm = 1;
    	else
    		perm = 3;
    	
    	bLinkReset = jrbYes.isSelected();
    }//end onOK()
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        // OK starts disabled and is enabled only when a query finishes or when a switch to an
        // already cached protocol happens.
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.setEnabled(false);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = true;
                onOK();
                dispose(); //close
            }
        });
        
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressed_OK = false;
                dispose(); //close
            }
        });
        
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        
        return panel;
    } //end createButtonPanel()
    
    /**
     * For a modal dialog show() blocks until dispose, and the result then comes from pressed_OK.
     */
    public int showDialog() {
    	show();
    	if(pressed_OK)
    		return JOptionPane.OK_OPTION;
    	else
    		return JOptionPane.CANCEL_OPTION;
    }
    
    /**
     * Stops the query executor with the dialog; its thread is not a daemon.
     */
    public void dispose() {
    	// shutdownNow interrupts a query that is still in flight, so its result is not posted.
    	exec.shutdownNow();
    	super.dispose();
    }
    
    /**
     * Runs the blocking server call off the event thread, checks for interruption afterwards, and
     * applies every UI update through invokeLater.
     */
    private class QueryAvailLunThread implements Runnable {
    	private int nProtocol;
    	public QueryAvailLunThread(int nProtocol) {
    		this.nProtocol = nProtocol;
    	}
    	public void run() {
            try	{
                // Sends the node's address, login credentials and the protocol code this task was
                // created with.
                final Document doc = server.acl.queryAvailLun(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), nProtocol);
                // Thread.interrupted clears the flag and ends the task if it was cancelled or shut
                // down during the call.
                if (Thread.interrupted())
                    return;
                
                SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                // The protocol may have been switched while this result was queued.
                if(getLunProtocol() != nProtocol)
                    return;
                
                // Refills the disk list and selects the disk whose ID matches elVd, then applies
                // the BACKUP read-only rule to whichever disk ends up selected.
                if(canVdSelected) {
                    NodeList nlVD = doc.getElementsByTagName("VD");
                    jcbVdSelector.removeAllItems();
                    if(nlVD != null && nlVD.getLength() > 0){
                        for(int i = 0; i < nlVD.getLength(); i++){
                            Element el = (Element) nlVD.item(i);
                            VdObj vdObj = new VdObj(el);
                            jcbVdSelector.addItem(vdObj);
                            if(elVd != null && elVd.getAttribute("ID").equals(vdObj.getID()))
                            	jcbVdSelector.setSelectedItem(vdObj);
                        }
                    }
                    
            		VdObj vdObj = (VdObj)(jcbVdSelector.getSelectedItem());
                    if(vdObj != null && vdObj.getElement().getAttribute("Type").equals("BACKUP")) {
                    	jrbReadOnly.setSelected(true);
                    	jrbReadWrite.setEnabled(false);
                    }
                }
                
                // The cache is stored before the boxes are refreshed, because both update methods
                // read it.
                nlTargetArr[nProtocol] = doc.getElementsByTagName("Target");
                
                if(jcbTargetSelector != null)
                	updateTargetSelectors();

                if(jcbLunSelector != null)
                	updateLunSelectors();
                
                // OK becomes usable once the data is in place, but only if a disk is selected
                // whenever disks are selectable.
                if(btnOK != null)
                	btnOK.setEnabled(!canVdSelected || jcbVdSelector.getSelectedItem() != null);
                }
                });
                
            } catch( QResponseException ex ){
                // On a query error the message is shown, the boxes keep their "Loading"
                // placeholders, and OK stays disabled.
                JOptionPane.showMessageDialog(null, ex.getMessage(), MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
            }
        } //end run()
    } //end QueryAvailLunThread
}
