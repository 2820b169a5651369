/*
 * Runs a four-step dialog that collects a RAID level, a placement choice, a volume size with block
 * size, and the LUN protocol, then sends one create request for the node in nodeInfo. Building the
 * first step starts a background query. Its reply fills jcbRaidLevel with RaidObj entries, and
 * each entry holds the RaidConfObj candidates parsed from its XML element. Later steps read
 * earlier steps through the shared fields jcbRaidLevel, optionPanel and volumePanel, so the panels
 * must be built in step order. Finish runs onOK, which picks a configuration the same way the
 * confirm step does, calls doWizard and pushes any returned document into nodeInfo and QCentral.
 */
package unnamed;

import com.calronia.raid.QResponseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//
// Create Volume Wizard
//
public class VolumeWizard extends JDialog
{
	private static final long serialVersionUID = 1L;
  
	/**
	 * Holds the step panels in the order they were added and carries the Finish and Cancel
	 * actions; showDialog and each panel's update work through it.
	 */
	JWizardComponents wizardComponents = new DefaultJWizardComponents();
	private TargetInfo nodeInfo;
	/**
	 * Replaced by the document that doWizard returns in onOK.
	 */
	private Document doc;
  
	/**
	 * Assigned while the step panels are built, and later steps read them, so each is null until
	 * init has added its panel.
	 */
	public JComboBox            jcbRaidLevel;
	public OptionWizardPanel    optionPanel;
	public VolumeWizardPanel    volumePanel;
	
	/**
	 * Set only by the finish and cancel actions; showDialog reads it after show() returns to
	 * choose OK or CANCEL.
	 */
	private boolean pressed_OK = false;
  
	public VolumeWizard() 
	{
		super();
		init();
	}
	public VolumeWizard(Frame owner, boolean modal, TargetInfo nodeInfo, Document doc)
	{
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.doc = doc;
		// init reads nodeInfo for the title, and the step panels read it for feature checks, so
		// both fields are set before init runs.
		init();
	}
	private void init() 
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(MyResources.getString("VolumeCreateWizard") + " (" + nodeInfo.getIP() + ")");
		// RaidLevelWizardPanel must come first: its constructor creates jcbRaidLevel, which the
		// next three panels read, and it starts the server query.
		wizardComponents.addWizardPanel(new RaidLevelWizardPanel(wizardComponents, "Step 1: Choose RAID Level"));
		wizardComponents.addWizardPanel(optionPanel=new OptionWizardPanel(wizardComponents, "Step 2: Choose Option"));
		wizardComponents.addWizardPanel(volumePanel=new VolumeWizardPanel(wizardComponents, "Step 3: Input Voume Size"));
		wizardComponents.addWizardPanel(new ConfirmWizardPanel(wizardComponents, "Step 4: Confirm"));
		getContentPane().setLayout(new GridBagLayout());
		// Vertical weights 0.9, 0.01 and 0.09 give nearly all extra height to the step panels, a
		// sliver to the separator and the rest to the buttons.
		getContentPane().add(wizardComponents.getWizardPanelsContainer(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
		getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		wizardComponents.setFinishAction(new FinishAction(wizardComponents)
		{
			public void performAction()
			{
				// The flag is set before onOK, so the result is OK even if the server call fails;
				// onOK catches QResponseException itself, so dispose still runs.
				pressed_OK = true;
				onOK();
				dispose();
			}
		});
		wizardComponents.setCancelAction(new CancelAction(wizardComponents)
		{
			public void performAction()
			{
				pressed_OK = false;
				dispose();
			}
		});
		setSize(450, 350);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
	}
	/**
	 * Wraps one RaidConfs element: the level, its largest possible size and the RaidConfObj
	 * candidates that the query thread adds. Its toString is the text jcbRaidLevel shows.
	 */
	class RaidObj
	{
		Element el;
		Vector raidConfObjs = new Vector();
		public RaidObj(Element el)
		{
			this.el = el;
		}
		protected void finalize()
		{
			raidConfObjs.clear();
		}
		public Element getElement()
		{
			return el;
		}
		public String getRaidLevel()
		{
			return el.getAttribute("RaidLevel");
		}
		public int getMaxVolSizeInGB()
		{
			// Parsed with Utils.convertStringToInt; the query thread lists the level only when
			// this value is above zero.
			return Utils.convertStringToInt(el.getAttribute("MaxSizeInGB"));
		}
		public void addRaidConf(RaidConfObj obj)
		{
			raidConfObjs.addElement(obj);
		}
		public Vector getRaidConfs()
		{
			return raidConfObjs;
		}
		public String toString()
		{
			return el.getAttribute("RaidLevel") + "  (" + el.getAttribute("MaxSizeInGB") + " " + MyResources.getString("GB") + ") ";
		}
	}
	/**
	 * Wraps one RaidConf element, a place a volume can go: Type 0 is an existing RAID group (RgID,
	 * RgName), and Type 1 is a new group built from the disks in PdIDs; both carry SizeGB.
	 */
	class RaidConfObj
	{
		public static final int TYPE_OLD_RG = 0;
		public static final int TYPE_NEW_RG = 1;
		Element el;
		int type;
		public RaidConfObj(Element el)
		{
			this.el = el;
			// Read once at construction; getType and toString use this cached value.
			type = Utils.convertStringToInt( el.getAttribute("Type") );
		}
		public Element getElement()
		{
			return el;
		}
		public int getType()
		{
			return type;
		}
		public int getVolSizeInGB()
		{
			return Utils.convertStringToInt( el.getAttribute("SizeGB") );
		}
		public String toString()
		{
			// Any Type other than 0 is shown as a new group.
			if( type==TYPE_OLD_RG )
			{
				return el.getAttribute("RgName") + " (" + el.getAttribute("SizeGB") + " " + MyResources.getString("GB") + ") ";
			}
			else
			{
				int pdCnt = Utils.convertStringToInt(el.getAttribute("PdCnt"));
				// Only the noun changes: PdCnt 3 gives new 3 disks (...), and PdCnt 1 gives new 1
				// disk (...).
				if( pdCnt>1 ) {
					return "new " + el.getAttribute("PdCnt") + " disks (" + el.getAttribute("SizeGB") + " " + MyResources.getString("GB") + ") ";
				}
				else {
					return "new " + el.getAttribute("PdCnt") + " disk (" + el.getAttribute("SizeGB") + " " + MyResources.getString("GB") + ") ";
				}
			}
		}
	}
	/**
	 * Builds the create request from the three earlier steps and sends it; it runs inside the
	 * finish action, before dispose.
	 */
	private void onOK() {
		     Element el;
		     String  rgID=null;
		     String  pdIdArr[]= null;
		int     volSize = volumePanel.getVolSizeInGB();
		     int     blockSize = volumePanel.getBlockSize();
		     int     protocol = volumePanel.getLunProtocol();
		    
		     // The cast holds because Next on step 1 is enabled only after the combo has been
		     // refilled with RaidObj items in place of the Loading string.
		     RaidObj raidObj  = (RaidObj)jcbRaidLevel.getSelectedItem();
		     RaidConfObj selectedRaidConfObj = null;
		     // Default placement takes the first candidate, in document order, whose SizeGB is at
		     // least the requested size. With candidates of 100, 500 and 2000 GB and a request of
		     // 300, the 500 GB one is picked. This loop matches ConfirmWizardPanel.update, so the
		     // confirm step shows what is sent.
		     if( optionPanel.getSelectedOption()==optionPanel.OPTION_DEFAULT_ALGORITHM )
		     {
		       Vector raidConfVector = raidObj.getRaidConfs();
		       for( int i=0; i<raidConfVector.size(); ++i )
		       {
			               RaidConfObj raidConfObj = (RaidConfObj)raidConfVector.elementAt(i);
          		               if( raidConfObj.getVolSizeInGB()>=volSize ) {
            		                 selectedRaidConfObj = raidConfObj;
            		                 break;
          		               }
		       }
     		} else {
	       selectedRaidConfObj = optionPanel.getSelectedRaidConfObj();
       		     }
       		     // If no candidate is large enough, both rgID and pdIdArr stay null when passed to
       		     // doWizard.
       		     if( selectedRaidConfObj!=null )
       		     {
                         el = selectedRaidConfObj.getElement();
                         // At most one of the two is filled: an existing group sends its RgID, and
                         // a new group sends its disk IDs.
                         if( selectedRaidConfObj.getType()==RaidConfObj.TYPE_OLD_RG ) {	  
                           rgID = el.getAttribute("RgID");
                         } else {
        	                  // PdIDs is split on single spaces, so "3 4 5" becomes three IDs.
        	                  pdIdArr = el.getAttribute("PdIDs").split(" ");
                         }
       		     }
		     setCursor(new Cursor(Cursor.WAIT_CURSOR));
	     try
     	     {
         		  // The server round trip runs on the event thread; the wait cursor set above is
         		  // the only feedback while it runs.
         		  doc = QCentral.m_server.lvm.doWizard(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
		  		  	   	rgID, raidObj.getRaidLevel(), volSize, pdIdArr, blockSize, protocol );		
       		  		  		  	
       		  // A null reply leaves nodeInfo and the main view as they were.
       		  if( doc != null ) {
  		            nodeInfo.updateData(doc);
                 QCentral.update(nodeInfo);
             }
    	     }
         catch(QResponseException ex) 
         { 
            // The error is shown, and the finish action still disposes the dialog afterwards.
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); 
	     }
  	}
	public int showDialog()
	{
		wizardComponents.updateComponents();
		// For a modal dialog, show() returns only once the dialog is disposed by Finish, Cancel or
		// closing the window, so pressed_OK is final here; closing the window leaves it false.
		super.show();	
		if( pressed_OK ) {
	    return JOptionPane.OK_OPTION;
		} else {
			return JOptionPane.CANCEL_OPTION;
		}
	}
	/**
	 * Step 1 shows a Loading placeholder in jcbRaidLevel and keeps Next disabled until the
	 * background query has listed at least one level.
	 */
	class RaidLevelWizardPanel extends MyWizardPanel
	{
		/**
		 * Written and read on the event thread, because the query thread sets it inside
		 * invokeLater.
		 */
		private boolean bQueryFinished = false;
		public RaidLevelWizardPanel(JWizardComponents wizardComponents, String title)
		{
	    		super(wizardComponents);
	    		init(title, createContainPanel());
		}
		private JPanel createContainPanel()	{
			JPanel panel = new JPanel(new BorderLayout());
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap(true);
			jtaHelpDesc.setWrapStyleWord(true);
			jtaHelpDesc.setEditable(false);
			jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
			jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
			jtaHelpDesc.setText( MyResources.getHelpString("wizard_level_tip2"));
			JPanel containPanel = new JPanel(new GridBagLayout());
			containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,30,10), 0, 0));
			containPanel.add(new JLabel(MyResources.getLabelString("raid_level")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0), 0, 0));
			containPanel.add(jcbRaidLevel = new JComboBox(), new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40), 0, 0));
			panel.add(containPanel, BorderLayout.NORTH);
	
			jcbRaidLevel.addItem(MyResources.getString("Loading") );
			// The query starts while the dialog is still being built, so the server call overlaps
			// the construction of the remaining steps.
			new queryRaidConfThread().start();  	
			return panel;
		}
		public void update()
		{
			// While the flag is false, setNextButtonEnabled keeps the wizard from advancing past
			// step 1.
			setNextButtonEnabled(bQueryFinished);
		}
		/**
		 * Runs the RAID-configuration query off the event thread, so opening the dialog does not
		 * wait on the server. It then fills jcbRaidLevel on the event thread.
		 */
		private class queryRaidConfThread extends Thread
	  {
	       public void run()
		       {
	           try
	        	   {
	              // The server call runs on this thread; only the Swing work below is handed to
	              // the event thread.
	              final Document doc = QCentral.m_server.lvm.queryRaidConf(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
		      SwingUtilities.invokeLater(new Runnable() {
		      public void run() {
		      // Drops the Loading placeholder before adding the real entries.
		      jcbRaidLevel.removeAllItems();
		      Element el, elSub;
		      RaidObj raidObj;
		      NodeList nl, nlSub;
		      nl = doc.getElementsByTagName("RaidConfs");	
		      if( nl!=null && nl.getLength()>0 ) 
		      { 	  
			for( int i=0; i<nl.getLength(); ++i ) {
			     el = (Element)nl.item(i);
			     raidObj = new RaidObj(el);
			     // Levels whose MaxSizeInGB is zero or negative are skipped together with their
			     // candidates.
			     if( raidObj.getMaxVolSizeInGB()>0 ) 
			     {
				        jcbRaidLevel.addItem(raidObj);
				        // DOM getElementsByTagName on an element returns every RaidConf
				        // descendant, not only direct children, in document order; the default
				        // placement later scans in that order.
				        nlSub = el.getElementsByTagName("RaidConf");	 	  
				        if( nlSub!=null && nlSub.getLength()>0 ) { 
					                   for( int j=0; j<nlSub.getLength(); ++j ) {
						                    elSub = (Element)nlSub.item(j);
						                    raidObj.addRaidConf( new RaidConfObj(elSub) );
					                   }
					                }	  
				      }	
				}
			}	
		      // An empty combo means no level has room, so the error is shown and Cancel is
		      // clicked programmatically, which disposes the wizard.
		      if( jcbRaidLevel.getItemCount() > 0 )
		      {
			bQueryFinished=true;
			update();
		      } 
                  else 
                     { 
                   JOptionPane.showMessageDialog(null, MyResources.getString("no_space"), MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE); 
   		   wizardComponents.getCancelButton().doClick();
   		}
		      }
		      });
      	    }
	  catch(QResponseException ex) 	{ JOptionPane.showMessageDialog(null, ex.getMessage(), MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE); }		
      	}
	    }	    
	}
  
	/**
	 * Step 2 chooses between default placement, which onOK picks by size, and a custom placement
	 * chosen from the level's candidates in jcbRaidConf.
	 */
	class OptionWizardPanel extends MyWizardPanel
	{
		public static final int OPTION_DEFAULT_ALGORITHM=0;
		public static final int OPTION_CUSTOM_ALGORITHM=1;
    private JRadioButton jrbDefault, jrbCustom;
		private JComboBox    jcbRaidConf;
		/**
		 * The level the combo was last filled for, compared by identity in update.
		 */
		RaidObj selectedRaidObj;

	  public OptionWizardPanel(JWizardComponents wizardComponents, String title)
	  {
	    super(wizardComponents);
	    init(title, createContainPanel());	    
	  }
	  private JPanel createContainPanel()	{
	    final JPanel panel = new JPanel(new BorderLayout());
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap(true);
			jtaHelpDesc.setWrapStyleWord(true);
			jtaHelpDesc.setEditable(false);
			jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
			jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
			jtaHelpDesc.setText( MyResources.getHelpString("wizard_alg_tip1"));
	    jrbDefault = new JRadioButton( MyResources.getString("def_alg") );
	    jrbCustom  = new JRadioButton( MyResources.getString("cus_alg") );
		  jrbDefault.setMnemonic('d');
		  jrbCustom.setMnemonic('C');	    
	    ButtonGroup btg = new ButtonGroup();
	    btg.add(jrbDefault);
	    btg.add(jrbCustom);
	    final JPanel customPanel = new JPanel(new GridBagLayout());
			customPanel.add(new JLabel( MyResources.getLabelString("RaidGroup") ), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,20,0), 0, 0));
			customPanel.add(jcbRaidConf = new JComboBox(),                 new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,10,20,20), 0, 0));
	    // The custom radio button serves as the title of customPanel's border, so the choice and
	    // its controls appear as one group.
	    ComponentTitledBorder componentBorder = new ComponentTitledBorder(jrbCustom, customPanel, BorderFactory.createEtchedBorder());	    	     	 
	    // Enables customPanel's children only while custom is selected; the repaint redraws the
	    // border whose title is the radio button.
	    jrbCustom.addItemListener( new ItemListener() 
			{
				public void itemStateChanged( ItemEvent e )
				{
		  			customPanel.repaint();
				    boolean enable = jrbCustom.isSelected();
				    Component[] comp = customPanel.getComponents();
				    for( int i=0; i<comp.length; ++i) {
					             comp[i].setEnabled(enable);
				    }
				}
	    } );
	    customPanel.setBorder(componentBorder);

			JPanel containPanel = new JPanel(new GridBagLayout());
			containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,30,10), 0, 0));
			containPanel.add(jrbDefault,  new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,40),  0, 0));
			containPanel.add(customPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,15,20,40),  0, 0));
			panel.add(containPanel, BorderLayout.NORTH);
	 
	    // Selecting default here does not fire jrbCustom's listener, so the custom controls are
	    // disabled by hand to match the starting state.
	    jrbDefault.setSelected(true);		
	    Component[] comp = customPanel.getComponents();
	    for( int i=0; i<comp.length; ++i) {
		         comp[i].setEnabled(false);
	    }
	    return panel;
	  }
	  public void update()
	  {
	    RaidObj raidObj  = (RaidObj)jcbRaidLevel.getSelectedItem();
	    // Refills jcbRaidConf only when the level has changed, so a custom choice survives going
	    // Back and Next with the same level. Picking another level resets the choice to that
	    // level's first candidate.
	    if( selectedRaidObj!=raidObj )
	    {
	      jcbRaidConf.removeAllItems();	      
	      selectedRaidObj = raidObj;

	      RaidConfObj raidConfObj;
	      Vector raidConfVector = selectedRaidObj.getRaidConfs();
	      
	      for( int i=0; i<raidConfVector.size(); ++i )
	      {
	        raidConfObj = (RaidConfObj)raidConfVector.elementAt(i);
	  	    jcbRaidConf.addItem(raidConfObj);
	 	  }
	 	}	  
	  }
	  public int getSelectedOption()
	  {
	  	if( jrbDefault.isSelected() ) {
		    return OPTION_DEFAULT_ALGORITHM;
    		} else  {
		          return OPTION_CUSTOM_ALGORITHM;
        }
	  }
	  /**
	   * Returns null when the level has no candidates; onOK and the confirm step then treat this
	   * as no placement.
	   */
	  public RaidConfObj getSelectedRaidConfObj()
	  {
	    return (RaidConfObj)jcbRaidConf.getSelectedItem();
          }
	  /**
	   * Sets step 3's maximum: the level's MaxSizeInGB under default placement, or the chosen
	   * candidate's SizeGB under custom placement.
	   */
	  public int getMaxVolSizeInGB()
	  {
	    if( jrbDefault.isSelected() ) {
      		RaidObj raidObj  = (RaidObj)jcbRaidLevel.getSelectedItem();
      		return raidObj.getMaxVolSizeInGB();
	    } else  {
	      RaidConfObj raidConfObj = (RaidConfObj)jcbRaidConf.getSelectedItem();
	      return raidConfObj.getVolSizeInGB();
	    }
	  }
	}
  
	/**
	 * Step 3 shows the allowed maximum read-only and takes the size and block size. When the node
	 * supports both iSCSI and FCP, it also takes the LUN protocol.
	 */
	class VolumeWizardPanel extends MyWizardPanel
	{
		/**
		 * getBlockSize parses the chosen string, so "4096" yields 4096.
		 */
		private final String blockStrings[] = { "512", "1024", "2048", "4096", "8192", "16384", "32768", "65536"};		
		private JTextField jtfMaxVolSize;
		private MyTextField jtfVolSize;
		private JComboBox   jcbBlockSize;
		private JComboBox   jcbProtocol;

  	public VolumeWizardPanel(JWizardComponents wizardComponents, String title)
	  {
	    super(wizardComponents);
	    init(title, createContainPanel());	    
	  }
	  private JPanel createContainPanel()	{
	    final JPanel panel = new JPanel(new BorderLayout());
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap(true);
			jtaHelpDesc.setWrapStyleWord(true);
			jtaHelpDesc.setEditable(false);
			jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
			jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
			jtaHelpDesc.setText( MyResources.getHelpString("wizard_vol_tip2"));
			 
			JPanel containPanel = new JPanel(new GridBagLayout());
			containPanel.add(jtaHelpDesc,          new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,30,10), 0, 0));
			containPanel.add(new JLabel("Max Volume Size(GB) :"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0),  0, 0));
			containPanel.add(jtfMaxVolSize=new JTextField(),      new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40),  0, 0));
			containPanel.add(new JLabel( MyResources.getLabelString("vol_size") ), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0),  0, 0));
			containPanel.add(jtfVolSize   = new MyTextField(12),  new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40),  0, 0));
	    containPanel.add(new JLabel( MyResources.getLabelString("udv_crt_bsize") ), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,20,0),  0, 0));
	    containPanel.add(jcbBlockSize  = new JComboBox(blockStrings),  new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,20,40),  0, 0));
	    // jcbProtocol is created only here; otherwise it stays null and getLunProtocol derives the
	    // protocol from the node's features.
	    if( nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.is_sw_with("WITH_FCP_ACL") ) {
		         String[] protStrings = { "iSCSI", "FCP"};
		         containPanel.add(new JLabel( MyResources.getLabelString("LUN Protocol") ), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,20,20,0),  0, 0));
		         containPanel.add(jcbProtocol  = new JComboBox(protStrings), new GridBagConstraints(1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,20,40),  0, 0));
	    }
			panel.add(containPanel, BorderLayout.NORTH);

			jtfMaxVolSize.setEditable(false);

			return panel;
	 	}
		public void update() 
		{
			// Runs on each entry to the step, so the maximum follows the latest level and option.
			int maxSizeInGB = optionPanel.getMaxVolSizeInGB();
			jtfMaxVolSize.setText(Integer.toString(maxSizeInGB));
			String strVolSize = jtfVolSize.getText();
			// Empty input is filled with the maximum, and larger input is clamped: with a maximum
			// of 500, blank or 800 both become 500, while 300 is kept.
			if( strVolSize.equals("") ) {
				    jtfVolSize.setText(Integer.toString(maxSizeInGB));
			} else if( Utils.convertStringToInt(strVolSize)>maxSizeInGB ) {
				          jtfVolSize.setText(Integer.toString(maxSizeInGB));
      }
    }
	  public int getVolSizeInGB()
	  {
	    return Utils.convertStringToInt(jtfVolSize.getText());
	  }
	  public int getBlockSize()
	  {
	    return Utils.convertStringToInt(jcbBlockSize.getSelectedItem().toString());
	  }
	  // 1 = iSCSI, 2 = FCP, 3 = SAS
	  public int getLunProtocol() {
	      // Index 0 of the two-entry combo is iSCSI and maps to 1; index 1 maps to 2.
	      if( jcbProtocol!=null ) {
	      	 if( jcbProtocol.getSelectedIndex()==0 ) {
	      	     return 1;
	      	 } else {
        	   return 2;
         }
      	} else {
            	 // Without the combo, the first feature found in the order iSCSI, FCP, SAS
            	 // decides; a node with none of them gets 1.
            	 if( nodeInfo.is_sw_with("WITH_ISCSI") ) {
      		         return 1;
      	 }
      	 else if( nodeInfo.is_sw_with("WITH_FCP_ACL") ) {
      		          return 2;
      	 }
      	 else if( nodeInfo.is_sw_with("WITH_SAS_ACL") ) {
      		          return 3;
        } else {
            return 1;
        }
     	}
  }
	}
  
	/**
	 * Step 4 is a read-only summary built from the same choices that onOK will send.
	 */
	class ConfirmWizardPanel extends MyWizardPanel
	{
	  private JTextField jtfRaidLevel;
	  private JTextField jtfRaidGroup;
	  private JTextField jtfVolSize;
	  private JTextField jtfLunProtocol;
  	public ConfirmWizardPanel(JWizardComponents wizardComponents, String title)
	  {
	    super(wizardComponents);
	    init(title, createContainPanel());	    
	  }
	  private JPanel createContainPanel()	{
			JPanel panel = new JPanel(new BorderLayout());
			JTextArea jtaHelpDesc = new JTextArea();
			jtaHelpDesc.setLineWrap(true);
			jtaHelpDesc.setWrapStyleWord(true);
			jtaHelpDesc.setEditable(false);
			jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
			jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
			jtaHelpDesc.setText( MyResources.getHelpString("wizard_final_tip"));
			
			JPanel containPanel = new JPanel(new GridBagLayout());
			containPanel.add(jtaHelpDesc,          new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,30,10), 0, 0));
			containPanel.add(new JLabel( MyResources.getLabelString("raid_level") ), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0),  0, 0));
			containPanel.add(jtfRaidLevel=new JTextField(),        new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40),  0, 0));
			containPanel.add(new JLabel( MyResources.getLabelString("RaidGroup") ), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0),  0, 0));
			containPanel.add(jtfRaidGroup=new JTextField(),        new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40),  0, 0));
   		  // Uses the same feature test as step 3, so the protocol row exists exactly when step 3
   		  // offered the protocol combo. The size row takes the bottom margin when it is the last
   		  // row.
   		  if( nodeInfo.is_sw_with("WITH_ISCSI") && nodeInfo.is_sw_with("WITH_FCP_ACL") ) {
  			  containPanel.add(new JLabel( MyResources.getLabelString("vol_size") ), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,2,0),  0, 0));
		         containPanel.add(jtfVolSize=new JTextField(),          new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,2,40),  0, 0));
		         containPanel.add(new JLabel( MyResources.getLabelString("LUN Protocol") ), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,20,0),  0, 0));
		         containPanel.add(jtfLunProtocol=new JTextField(),      new GridBagConstraints(1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,20,40),  0, 0));
   		  } else {
       		              containPanel.add(new JLabel( MyResources.getLabelString("vol_size") ), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,20,20,0),  0, 0));
                  containPanel.add(jtfVolSize=new JTextField(),          new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,10,20,40),  0, 0));
   		  }			
			panel.add(containPanel, BorderLayout.NORTH);

			jtfRaidLevel.setEditable(false);
			jtfRaidGroup.setEditable(false);
			jtfVolSize.setEditable(false);
			if( jtfLunProtocol!=null ) {
          jtfLunProtocol.setEditable(false);
      }

			return panel;
	  }
		public void update()
		{	  
	 		RaidObj raidObj  = (RaidObj)jcbRaidLevel.getSelectedItem();
			int volSizeInGB = volumePanel.getVolSizeInGB();

			RaidConfObj selectedRaidConfObj = null;
			// Repeats onOK's selection so the group shown here is the one that is sent; any change
			// to one must be made to the other.
			if( optionPanel.getSelectedOption()==optionPanel.OPTION_DEFAULT_ALGORITHM )
			{
				Vector raidConfVector = raidObj.getRaidConfs();
				for( int i=0; i<raidConfVector.size(); ++i )
				{
					RaidConfObj raidConfObj = (RaidConfObj)raidConfVector.elementAt(i);
					if( raidConfObj.getVolSizeInGB()>=volSizeInGB ) {
						selectedRaidConfObj = raidConfObj;
						break;
					}
				}
			} else {
				selectedRaidConfObj = optionPanel.getSelectedRaidConfObj();
      		  		       }

	  		jtfRaidLevel.setText(raidObj.getRaidLevel());
	  		// With no placement chosen, the group field keeps whatever text it showed before.
	  		if( selectedRaidConfObj!=null )
	  		{
	    			      // An existing group shows its RgName; a new group shows the fixed text
	    			      // new RG.
	    			      if( selectedRaidConfObj.getType()==RaidConfObj.TYPE_OLD_RG ) {
				                Element el = selectedRaidConfObj.getElement();
	    		        jtfRaidGroup.setText( el.getAttribute("RgName") );	  	
	    			      } else {
	    	                    jtfRaidGroup.setText("new RG");
	  		      }
  			}
  			      jtfVolSize.setText(Integer.toString(volSizeInGB));
  			      // The field exists only when step 3 offered the combo; the codes 1, 2 and 3 come
  			      // from getLunProtocol.
  			      if( jtfLunProtocol!=null ) {
					       int protocol = volumePanel.getLunProtocol();
  			      	     if( protocol==1) {
					            jtfLunProtocol.setText( "iSCSI" );
  			      	     } else if( protocol==2 ) {
						          jtfLunProtocol.setText( "FCP" );
  			      	     } else if( protocol==3 ) {
					            jtfLunProtocol.setText( "SAS" );
  			      	     }
		    }
	  	}
	}
}
