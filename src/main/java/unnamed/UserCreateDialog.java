/*
 * Collects a new iSCSI user's name, secret and a set of chosen nodes in a Swing form, and hands
 * them back through public fields. The constructor sets the length limits from nodeInfo, then init
 * builds the form, filling the node list from the DOM elements nodeInfo returns, each wrapped in
 * NodeObj. OK runs onOK, which checks the input and fills strName, strSecret and nodeIdArr; only
 * when every check passes does the dialog mark itself confirmed and dispose. Callers call
 * showDialog and read the public fields once it returns OK_OPTION.
 */
package unnamed;

import com.calronia.raid.QTarget;
import com.calronia.raid.QiSCSIManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;

import org.w3c.dom.Element;

public class UserCreateDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * strName and strSecret are written on every OK attempt, even one that then fails a check;
	 * nodeIdArr is set only after all checks pass.
	 */
	public String strName;
	public String strSecret;
	public String nodeIdArr[];
   
   	private QTarget server;
   	private TargetInfo nodeInfo;
   	private MyTextField jtfUser;
   	private JPasswordField jpfSecret;
   	private JPasswordField jpfConfirmSecret;
   	private JList jlstNode;
   	
   	private int nMaxNameLen;
   	private int nMinPasswdLen;
   	private int nMaxPasswdLen;
   	
	private JButton btnOK;
	private JButton btnCancel;
	
    private boolean pressed_OK = false;
	
	public UserCreateDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
   	{
      super(owner, modal);
      
      this.server = server;
      this.nodeInfo = nodeInfo;
      
      // The secret must be 12 to 16 characters when nodeInfo reports the pro feature, otherwise 12
      // to 31, enforced in onOK; a 20-character secret passes in the second case and fails in the
      // first.
      nMaxNameLen = 223;
      nMinPasswdLen = 12;
      if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_PRO"))
    	  nMaxPasswdLen = 16;
      else
    	  nMaxPasswdLen = 31;
      
      // init must run after the limits are set, because createContainPanel sizes the fields from
      // them.
      init();
   	}
	
	private void init()
   	{
      // Applies the current look and feel to the dialog before any child is added.
      SwingUtilities.updateComponentTreeUI(this);

      // New a title
      setTitle(QCentral.res.getString("Create"));

      // Create
      getContentPane().setLayout(new GridBagLayout());
      // The vertical weights 0.9, 0.01 and 0.09 give nearly all extra height to the form, a sliver
      // to the separator and the rest to the buttons.
      getContentPane().add(
         createContainPanel(),
         new GridBagConstraints(0,0, 1,1, 1,0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0,0));
      getContentPane().add(
         new JSeparator(),
         new GridBagConstraints(0,1, 1,0, 1,0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0,0));
      getContentPane().add(
         createButtonPanel(),
         new GridBagConstraints(0,2, 1,1, 1,0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

      // Option
      setSize(450, 450);
      // Closing through the title bar disposes without touching pressed_OK, so showDialog reports
      // CANCEL_OPTION.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      Utilities.centerComponentOnScreen(this);
      setResizable(false);
   	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap( true );
		jtaHelpDesc.setWrapStyleWord( true );
		jtaHelpDesc.setEditable( false );
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_user_create_tip2"));
		
		jtfUser = new MyTextField(nMaxNameLen);
		
		// The int passed to JPasswordField is its column width, not an input limit; longer secrets
		// can be typed and are rejected in onOK.
		jpfSecret = new JPasswordField(nMaxPasswdLen);

		jpfConfirmSecret = new JPasswordField(nMaxPasswdLen);
		
		Vector vector = new Vector();
        // Each item is cast to a DOM Element; any other type in the collection throws
        // ClassCastException here.
        Collection nodes = nodeInfo.getiScsiNodeCollection(0);
        Iterator itr = nodes.iterator();
        while(itr.hasNext())
        {
        	Element el = (Element) itr.next();
        	NodeObj nodeObj = new NodeObj(el);
        	vector.addElement(nodeObj);
        }
		
		
		// A JList allows multiple selection by default, so several nodes, or none, can be picked.
		jlstNode = new JList(vector);
		JScrollPane listScroller = new JScrollPane(jlstNode);
		
		
		FormUtility formUtility = new FormUtility();
		
		formUtility.addDesc(jtaHelpDesc, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("User")), containPanel);
		formUtility.addLastField(jtfUser, containPanel);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Secret")), containPanel);
		formUtility.addLastField(jpfSecret, containPanel, nMaxPasswdLen);
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Confirm")), containPanel);
		formUtility.addLastField(jpfConfirmSecret, containPanel, nMaxPasswdLen);
		
		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("Node")), containPanel);
		formUtility.addLastFieldEx(listScroller, containPanel, 1, 1.0);
		
		
		// listeners
		jtfUser.addKeyListener(new KeyAdapter() {public void keyReleased(KeyEvent e) {
		// btnOK is created later in createButtonPanel; the listener only runs on key events after
		// init finishes, so it is set by then. Any non-empty text, even spaces, enables OK.
		if( jtfUser.getText().length() > 0 )
			btnOK.setEnabled(true);
		else
			btnOK.setEnabled(false);
		}});
		
		return containPanel;
	}
	
	/**
	 * Wraps one node element and caches its Idx, ID and Name attributes; the list shows the object
	 * through toString.
	 */
	class NodeObj
	{
		private Element el;
		private String idx;
		private String id;
		private String name;
		public NodeObj(Element el)
		{
			this.el= el;
			this.idx = el.getAttribute("Idx");
			this.id = el.getAttribute("ID");
			this.name = el.getAttribute("Name");
		}
		public String getIdx(){ return idx;}
		public String getID(){ return id;}
		public String getName(){ return name;}
		public Element getElement(){ return el;}
		public String toString()
		{
			// The list label switches between ID and Name on the express feature flag; onOK always
			// returns Idx whatever is shown.
			if (nodeInfo.is_sw_with("WITH_QSAN_ISCSI_EXPRESS"))
				return id;
			else
				return name;
		}
		
	}
	
	/**
	 * Checks run in order name, secret length, secret characters, confirmation; the first failure
	 * sets one message, moves focus to the field at fault and returns false, keeping the dialog
	 * open.
	 */
	private boolean onOK()
	{
		strName = jtfUser.getText();
		strSecret = jpfSecret.getText();
		
		String errMsg = null;

		if (!QiSCSIManager.isValidUserName(strName))
         {
            // The message names the user field and appends the characters the name may not
            // contain.
            errMsg = QCentral.res.getString("User") + " " + QCentral.res.getString("invalid_char") + "\"` \\\',$";
            jtfUser.requestFocus();
         }

		else if (strSecret.length() < nMinPasswdLen || strSecret.length() > nMaxPasswdLen)
		{
            errMsg = QCentral.res.getString("secret_len_ng");
            jpfSecret.requestFocus();
		}
		else if (! QiSCSIManager.isValidUserPasswd(strSecret))
         {
            errMsg = QCentral.res.getString("passwd_invalid");
            jpfSecret.requestFocus();
         }
         else if(! strSecret.equals(jpfConfirmSecret.getText()))
         {
            errMsg = QCentral.res.getString("secret_match_ng");
            jpfConfirmSecret.requestFocus();
         }

         if (errMsg != null)
         {
         	JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE );
            return false;
         }
         
         // collect the Idx of every selected node
         Object[] selectedObjs = jlstNode.getSelectedValues();
         nodeIdArr = new String[selectedObjs.length];
         for (int i=0; i<selectedObjs.length; i++)
         {
        	 NodeObj nodeObj = (NodeObj)selectedObjs[i];
        	 nodeIdArr[i] = nodeObj.getIdx();
         }
         
         return true;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
        
		// declare button
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			{
               if( onOK() )
               {
                  pressed_OK = true;
                  dispose();
               }
            }
         }});
        // OK starts disabled and is enabled only by typing a name.
        btnOK.setEnabled(false);
        
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			{
               // Cancel disposes without validating; the public fields keep whatever a failed OK
               // attempt left in them.
               pressed_OK = false;
               dispose();
            }
         }});

        panel.add(btnOK, new GridBagConstraints(1,0, 1,1,    0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0,0));
		panel.add(btnCancel, new GridBagConstraints(2,0, 1,1,    0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0,0));
     
        return panel;
	}
	
// Shows the dialog and reports whether it was confirmed:
   
   public int showDialog()
   {
   	// For a modal dialog show() blocks until a button or the close box disposes it; pressed_OK is
   	// read only afterwards.
   	show();
   	
   	if(pressed_OK)
   		return JOptionPane.OK_OPTION;
   	else
   		return JOptionPane.CANCEL_OPTION;
   }
	
}
