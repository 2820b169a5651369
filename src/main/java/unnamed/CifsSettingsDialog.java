/*
 * Edits server description, workgroup and two WINS server addresses held as attributes of a DOM
 * element. The constructor fills four text fields and an enable checkbox from the element's Desc,
 * Workgroup, WinsSrv1, WinsSrv2 and Status attributes. The checkbox enables or disables the whole
 * form, both at construction and whenever it changes. On OK the input is validated into public
 * string fields, and Enter moves focus through the fields to OK and then presses it. Callers run
 * showDialog, which returns OK_OPTION only when validation passed; the element itself is only
 * read, never written.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTextField;
import lib.NetUtils;

import org.w3c.dom.Element;

public class CifsSettingsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Accepts one or more characters of anything except a backtick or exclamation mark; matches()
	 * requires the whole description to fit, so "Office NAS" passes and "Lab!" fails.
	 */
	private static final Pattern descPattern = Pattern.compile("[^`!]+");
	/**
	 * Workgroup must be letters and digits only, so "WORKGROUP1" passes and "MY-GROUP" fails on
	 * the hyphen; onOK skips this check for empty input.
	 */
	private static final Pattern workgroupPattern = Pattern.compile("[a-zA-Z0-9]+");
  /**
   * Results for the caller after showDialog; they start as the element's attribute values, and
   * onOK overwrites them only while the checkbox is ticked.
   */
  public String Description;
  public String Workgroup;
  public String WinsServer1;
  public String WinsServer2;
  public boolean enabled;
  
  private MyTextField jtfDesc;
  private MyTextField jtfWorkGroup;
  private MyTextField jtfWinsSrv1;
  private MyTextField jtfWinsSrv2;
  private JCheckBox jchkEnabled;
  
  private JButton btnOK;
  private JButton btnCancel;
  /**
   * Set only by a successful OK; closing from the title bar disposes the dialog with this still
   * false, which gives CANCEL_OPTION.
   */
  private boolean pressed_OK = false;
  
  private Element eleCifsSettings;
  
  public CifsSettingsDialog(Frame owner, boolean modal, Element eleCifsSettings)
  {
    super(owner, modal);
    this.eleCifsSettings = eleCifsSettings;
    init();
  }
  
  /**
   * createContainPanel and createButtonPanel must run before the key listeners are attached,
   * because they create the text fields and btnOK.
   */
  private void init()
  {
    SwingUtilities.updateComponentTreeUI(this);
    
    setTitle(QCentral.res.getNasString("title_cifs_setting"));
    getContentPane().setLayout(new GridBagLayout());
    
    // Constants 11 and 1 are GridBagConstraints.NORTH and BOTH; weighty values of 0.9, 0.01 and
    // 0.09 give the form nearly all the vertical space.
    getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.9D, 11, 1, new Insets(10, 20, 10, 20), 0, 0));
    
    getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0D, 0.01D, 17, 1, new Insets(1, 1, 1, 1), 0, 0));
    
    getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.09D, 10, 1, new Insets(5, 0, 5, 0), 0, 0));
    
    setSize(450, 230);
    // 2 is DISPOSE_ON_CLOSE.
    setDefaultCloseOperation(2);
    Utilities.centerComponentOnScreen(this);
    setResizable(false);
    
    // One shared listener serves all five components and tells them apart by event source.
    jtfDesc.addKeyListener(keyListener);
		jtfWorkGroup.addKeyListener(keyListener);
		jtfWinsSrv1.addKeyListener(keyListener);
		jtfWinsSrv2.addKeyListener(keyListener);
		btnOK.addKeyListener(keyListener);
  }
  
  /**
   * Lays out label and field pairs in configPanel, loads their text and the public results from
   * the element, and places them under the enable checkbox. In the constraints, 17 is WEST, 2 is
   * HORIZONTAL and a gridwidth of 0 (REMAINDER) lets each field fill the rest of its row.
   */
  private JPanel createContainPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    final JPanel configPanel = new JPanel(new GridBagLayout());
    
    JLabel jlblDesc;
    configPanel.add(jlblDesc = new JLabel(QCentral.res.getNasLabelString("server_desc")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 2, 0), 0, 0));
    configPanel.add(jtfDesc = new MyTextField(256), new GridBagConstraints(1, 0, 0, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 2, 0), 0, 0));
    
    configPanel.add(jlblDesc = new JLabel(QCentral.res.getNasLabelString("Workgroup")), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 2, 0), 0, 0));
    configPanel.add(jtfWorkGroup = new MyTextField(16), new GridBagConstraints(1, 1, 0, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 2, 0), 0, 0));
    
    configPanel.add(jlblDesc = new JLabel(QCentral.res.getNasLabelString("wins_ip_1")), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 2, 0), 0, 0));
    configPanel.add(jtfWinsSrv1 = new MyTextField(15), new GridBagConstraints(1, 2, 0, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 2, 0), 0, 0));
    
    configPanel.add(jlblDesc = new JLabel(QCentral.res.getNasLabelString("wins_ip_2")), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 2, 0), 0, 0));
    configPanel.add(jtfWinsSrv2 = new MyTextField(15), new GridBagConstraints(1, 3, 0, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 2, 0), 0, 0));
    
    // Init
    jtfDesc.setText(eleCifsSettings.getAttribute("Desc"));
    jtfWorkGroup.setText(eleCifsSettings.getAttribute("Workgroup"));
    jtfWinsSrv1.setText(eleCifsSettings.getAttribute("WinsSrv1"));
    jtfWinsSrv2.setText(eleCifsSettings.getAttribute("WinsSrv2"));
    
    // DOM getAttribute returns an empty string for a missing attribute, so absent values become
    // empty fields and empty results, not null.
    Description = eleCifsSettings.getAttribute("Desc");
    Workgroup = eleCifsSettings.getAttribute("Workgroup");
    WinsServer1 = eleCifsSettings.getAttribute("WinsSrv1");
    WinsServer2 = eleCifsSettings.getAttribute("WinsSrv2");
    
    panel.add(createEnablePanel(), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 1, new Insets(0, 0, 5, 0), 0, 0));
    panel.add(configPanel, new GridBagConstraints(0, 1, 3, 3, 1.0D, 1.0D, 18, 1, new Insets(0, 20, 0, 0), 0, 0));
    
    // Ticking or clearing the checkbox enables or disables every label and field in configPanel
    // together.
    jchkEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
        Component[] comp = configPanel.getComponents();
        for (int i = 0; i < comp.length; i++)
          comp[i].setEnabled(jchkEnabled.isSelected());
      }
    });
    
    // Status is compared with "Running" ignoring case; any other value, including a missing
    // attribute, leaves the box unchecked.
    enabled = eleCifsSettings.getAttribute("Status").equalsIgnoreCase("Running");
    jchkEnabled.setSelected(enabled);
    
    // Needed because setSelected(false) on a box that is already unchecked fires no item event, so
    // without this loop the fields would stay enabled while the checkbox is off.
    Component[] comp = configPanel.getComponents();
    for (int i = 0; i < comp.length; i++)
      comp[i].setEnabled(jchkEnabled.isSelected());
    
    return panel;
  }
  
  private JPanel createEnablePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    panel.add(jchkEnabled = new JCheckBox(QCentral.res.getNasString("enable_cifs")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    jchkEnabled.setFocusPainted(false);
    
    return panel;
  }
  
	/**
	 * Enter moves focus from Desc to Workgroup, then to each WINS field, then to OK, and Enter on
	 * OK clicks it; other keys are ignored.
	 */
	KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e)
		{
			Object source = e.getSource();
			int key = e.getKeyCode();
			if (source == jtfDesc && key == KeyEvent.VK_ENTER)
				jtfWorkGroup.requestFocus();
			else if (source == jtfWorkGroup && key == KeyEvent.VK_ENTER)
				jtfWinsSrv1.requestFocus();
			else if (source == jtfWinsSrv1 && key == KeyEvent.VK_ENTER)
				jtfWinsSrv2.requestFocus();
			else if (source == jtfWinsSrv2 && key == KeyEvent.VK_ENTER)
				btnOK.requestFocus();
			else if (source == btnOK && key == KeyEvent.VK_ENTER)
				btnOK.doClick();
		}
	};

  /**
   * Checks fields in form order and stops at the first bad one: it focuses that field, shows an
   * error and returns false so the dialog stays open. With the checkbox cleared nothing is checked
   * and the string results keep their loaded values. An empty description or WINS field is stored
   * as an empty string, and a WINS address that passes NetUtils.validateIPAddress is stored in its
   * NetUtils.trimIP form.
   */
  private boolean onOK() 
  {
    enabled = jchkEnabled.isSelected();
    if (enabled) {
      if (jtfDesc.getText().length() > 0) {
        Description = jtfDesc.getText();
				Matcher m = descPattern.matcher(Description);
				if (!m.matches()) {
					jtfDesc.requestFocus();
					JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_server_desc_ng"), "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
      }
      else
        Description = "";
      
      Workgroup = jtfWorkGroup.getText();
      if (jtfWorkGroup.getText().length() != 0) {
      	Matcher m = workgroupPattern.matcher(Workgroup);
      	if (!m.matches()) {
      		jtfWorkGroup.requestFocus();
        	JOptionPane.showMessageDialog(this, QCentral.res.getNasString("set_workgroup_ng"), "Error", JOptionPane.ERROR_MESSAGE);
        	return false;
      	}
      }
      
      if (jtfWinsSrv1.getText().length() > 0) {
        WinsServer1 = jtfWinsSrv1.getText();
        if (!NetUtils.validateIPAddress(WinsServer1)) {
          JOptionPane.showMessageDialog(this, QCentral.res.getNasString("ip_ng"), "Error", JOptionPane.ERROR_MESSAGE);
          jtfWinsSrv1.requestFocus();
          return false;
        }
        WinsServer1 = NetUtils.trimIP(WinsServer1);
      }
      else
        WinsServer1 = "";
      
      if (jtfWinsSrv2.getText().length() > 0) {
        WinsServer2 = jtfWinsSrv2.getText();
        if (!NetUtils.validateIPAddress(WinsServer2)) {
          JOptionPane.showMessageDialog(this, QCentral.res.getNasString("ip_ng"), "Error", JOptionPane.ERROR_MESSAGE);
          jtfWinsSrv2.requestFocus();
          return false;
        }
        WinsServer2 = NetUtils.trimIP(WinsServer2);
      }
      else
        WinsServer2 = "";
    }
    
    return true;
  }
  
  private JPanel createButtonPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    btnOK = new JButton("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is disposed only after validation succeeds, so a rejected entry leaves it
        // open for correction.
        if (onOK()) {
          pressed_OK = true;
          dispose();
        }
      }
    });
    btnOK.setEnabled(true);
    
    btnCancel = new JButton("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        pressed_OK = false;
        dispose();
      }
    });
    
    panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 0, 5, 10), 0, 0));
    panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 10, 5, 0), 0, 0));
    
    return panel;
  }
  
  /**
   * With a modal dialog, show() returns only after OK or Cancel has disposed it, so pressed_OK is
   * settled when it is read here.
   */
  public int showDialog()
  {
    show();
    if (pressed_OK)
      return JOptionPane.OK_OPTION;
    else
      return JOptionPane.CANCEL_OPTION;
  }
}
