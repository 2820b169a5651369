/*
 * Shows an owned dialog with a read-only folder path and an editable share name, and lets the user
 * confirm or cancel. On OK the name is read into strName and checked against a forbidden-character
 * pattern and the single-period rule, and the dialog closes only if both checks pass. Cancel, or
 * closing the window, disposes it with pressed_OK left false. showDialog then maps pressed_OK to 0
 * or 2, which only reflects the user's choice when the dialog was built modal, so that show()
 * blocks until it is disposed.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTextField;

public class SetShareNameDialog extends JDialog
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Text shown to the user in the error message; it lists the same characters that folderPattern
	 * excludes.
	 */
	public final static String invalidChars = "\\/:;`*?\"][<>|";
	/**
	 * Needs one or more characters, none from the invalidChars set, so an empty name fails and
	 * gets the invalid-character message rather than a separate one.
	 */
	private static final Pattern folderPattern = Pattern.compile("[^\\\\/:;`?*\"\\]\\[<>|]+");
	public String strPath;
	/**
	 * Overwritten by onOK with the field's text even when validation then fails, so callers should
	 * read it only after showDialog returns 0.
	 */
	public String strName;
	private MyTextField jtfPath;
	private MyTextField jtfName;
	private String strTitle;
	private JButton btnOK,btnCancel;
	/**
	 * Becomes true only after onOK has passed, just before dispose.
	 */
	private boolean pressed_OK=false;
	
	public SetShareNameDialog(Frame owner, boolean modal, String strTitle, String strPath, String strName)
	{
		super(owner, modal);
		this.strPath = strPath;
		this.strName = strName;
		this.strTitle = strTitle;
		// Must run after the fields are assigned, because createContainPanel fills the text fields
		// from strPath and strName.
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(strTitle+" Settings");

		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().add(createContainPanel(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.90D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 20, 5, 20), 0, 0));
		this.getContentPane().add(new JSeparator(),new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));                
		this.getContentPane().add(createButtonPanel(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(350,150);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);		
      Utilities.centerComponentOnScreen(this);

		setResizable(false);
		// jtfPath and jtfName only exist after createContainPanel ran above, so these
		// registrations must stay after the panel is added.
		jtfPath.addKeyListener(keyListener);
		jtfName.addKeyListener(keyListener);
	}

   private JPanel createContainPanel()
   {
      JPanel containPanel = new JPanel(new GridBagLayout());
      FormUtility formUtility = new FormUtility();

      formUtility.addLabel(QCentral.res.getNasLabelString("folder_name"),containPanel);
      formUtility.addLastField(jtfPath = new MyTextField(257),containPanel);
      formUtility.addLabel(QCentral.res.getNasLabelString("shared_name"),containPanel);
      formUtility.addLastField(jtfName = new MyTextField(128),containPanel);
      jtfPath.setText(strPath);
      jtfName.setText(strName);
      jtfPath.setEditable(false);
      // Keeps OK disabled while the name is empty, but only after a key is released; OK starts
      // enabled, so an empty initial name still reaches onOK and is rejected by the pattern.
      jtfName.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent e) {
            if (jtfName.getText().length()>0) {
               btnOK.setEnabled(true);
            } else {
               btnOK.setEnabled(false);
            }
         }
      });

      return containPanel;
   }

   /**
    * Enter moves focus from the path field to the name field and from the name field to OK, so the
    * user can step through the form with the keyboard.
    */
   KeyListener keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e)
      {
         Object  source = e.getSource();
         int     key    = e.getKeyCode();

         if (source == jtfPath && key == KeyEvent.VK_ENTER)
         {
            jtfName.requestFocus();
         }
         else if (source == jtfName && key == KeyEvent.VK_ENTER)
         {
            btnOK.requestFocus();
         }
         else if (source == btnOK && key == KeyEvent.VK_ENTER)
         {
            btnOK.doClick();
         }
      }
   };

	/**
	 * Checks run in order, and the first failure refocuses the name field, shows an error and
	 * returns false. "a:b" fails the pattern; "." passes the pattern (the period is not excluded)
	 * and is caught by the second check; "docs" returns true.
	 */
	private boolean onOK()
	{
		String errMsg;
		strName = jtfName.getText();
		if(!isValidFolderName(strName))
		{
			jtfName.requestFocus();
			errMsg="Shared folder name "+ QCentral.res.getNasString("invalid_char") + SetShareNameDialog.invalidChars;
			JOptionPane.showMessageDialog(this,errMsg,"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if(strName.equals("."))
		{
			jtfName.requestFocus();
			errMsg="No single period as shared folder name.";
			JOptionPane.showMessageDialog(this,errMsg,"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	public static boolean isValidFolderName (String s)
	{
		// matches() requires the whole string to fit the pattern, so a single forbidden character
		// anywhere rejects it.
		Matcher m = folderPattern.matcher (s);
		return m.matches ();		
	}	
	
   private JPanel createButtonPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());

      btnOK = new JButton("OK");    
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
      btnOK.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
				// On failure the dialog stays open with focus already moved to the name field by
				// onOK.
				if (onOK())
				{
					pressed_OK = true;
					dispose();
				}
         }
      });

		btnCancel = new JButton("Cancel");
      btnCancel.setFocusPainted(false);
      btnCancel.setMnemonic('C');
      btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
				// Window closing (DISPOSE_ON_CLOSE) also leaves pressed_OK false, so it reports
				// the same as Cancel.
				pressed_OK = false;
            dispose();
         }
      });
		
      panel.add(btnOK,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10),  0, 0));
      panel.add(btnCancel,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0),  0, 0));

      return panel;
   }
   
   public int showDialog()
   {
   	// show() is deprecated in favour of setVisible(true).
   	show();
   	if (pressed_OK)
   		return 0; // IDOK;
		else
			return 2; // IDCANCEL;
   }
}
