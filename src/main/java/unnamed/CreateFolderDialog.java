/*
 * Shows a small dialog that asks for a folder name and keeps the result in public fields for the
 * caller. OK stays disabled while the name field is empty. On OK the name is checked against a set
 * of forbidden characters, and a single period is rejected. An accepted name is stored in strName,
 * and zfs is taken from dirInfo before the dialog closes. showDialog reads pressed_OK after show()
 * returns, so it reports the button pressed only when the dialog was built modal and show()
 * blocked until closing.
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
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;

public class CreateFolderDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  
  /**
   * Lists the same characters that folderPattern excludes and is shown in the error message, so
   * the two must be edited together.
   */
  public static final String invalidChars = "\\/:;`*?\"][<>|";
  /**
   * Matches one or more characters, none from the forbidden set; because `+` needs at least one
   * character, an empty name fails too.
   */
  private static final Pattern folderPattern = Pattern.compile("[^\\\\/:;`?*\"\\]\\[<>|]+");
  
  private ZfsInfo dirInfo;
  /**
   * Set only by a successful OK, from dirInfo, so it stays null after Cancel or a rejected name.
   */
  public String zfs;
  /**
   * Assigned before validation, so after a rejected attempt it holds the rejected text.
   */
  public String strName;
  
  private MyTextField jtfFolderName;
  private JButton btnOK, btnCancel;
  
  private boolean pressed_OK = false;
  
  public CreateFolderDialog(Frame owner, boolean modal, ZfsInfo dirInfo) {
    super(owner, modal);
    this.dirInfo = dirInfo;
    init();
  }
  
  private void init() {
    SwingUtilities.updateComponentTreeUI(this);
    setTitle(QCentral.res.getNasString("title_create_folder"));
    getContentPane().setLayout(new GridBagLayout());
    // The weights 0.9 and 0.09 give nearly all extra height to the input area and leave the button
    // row near its preferred height.
    getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, 
                         GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));      
    getContentPane().add(createButtonPanel(),  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, 
                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    setSize(350, 120);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    Utilities.centerComponentOnScreen(this);
    setResizable(false);
  }
  
  private JPanel createContainPanel() {
    JPanel containPanel = new JPanel(new GridBagLayout());
    jtfFolderName = new MyTextField(128);
    FormUtility formUtility = new FormUtility();
    formUtility.addLabel(QCentral.res.getNasLabelString("folder_name"), containPanel);
    formUtility.addLastField(jtfFolderName, containPanel);

    // Runs on key release, when the text already reflects the key, so deleting the last character
    // disables OK again.
    jtfFolderName.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (jtfFolderName.getText().length() > 0) {
          btnOK.setEnabled(true);
        }
        else {
          btnOK.setEnabled(false);
        }
      }
    });
    
    // The shared listener makes Enter in the field move focus to OK, and a second Enter there
    // clicks it.
    jtfFolderName.addKeyListener(keyListener); // for keyboard operation
    return containPanel;
  }

  KeyListener keyListener = new KeyAdapter() {   
    public void keyPressed(KeyEvent e) {
      Object source = e.getSource();
      int key = e.getKeyCode();
      if (source == jtfFolderName && key==KeyEvent.VK_ENTER) {
        btnOK.requestFocus();
      }
      else if (source == btnOK && key==KeyEvent.VK_ENTER) {
        btnOK.doClick();        
      }
    }
  };
  
  /**
   * Returns true only for an accepted name; on rejection focus goes back to the field and the
   * dialog stays open.
   */
  private boolean onOK() {
    strName = jtfFolderName.getText();
    if(!isValidFolderName(strName)) {
      jtfFolderName.requestFocus();
      String errMsg = "Folder name " + QCentral.res.getNasString("invalid_char") + invalidChars;
      JOptionPane.showMessageDialog(CreateFolderDialog.this, 
                                    errMsg, "Error", JOptionPane.OK_OPTION);
      return false;
    }

    // Needed because "." passes the character pattern.
    if(strName.equals(".")) {
      jtfFolderName.requestFocus();
      String errMsg = "No single period as folder name.";
      JOptionPane.showMessageDialog(CreateFolderDialog.this, 
                                    errMsg, "Error", JOptionPane.OK_OPTION);
      return false;
    }
    zfs = dirInfo.getZfsName();
    return true;
  }
  
  /**
   * Checks that the folder name is not empty and contains none of the invalid characters.
   */
  public static boolean isValidFolderName(String name) {
    Matcher m = folderPattern.matcher(name);
    // matches() must cover the whole input, so "a*b" fails even though "a" alone would match.
    return m.matches();
  }
  
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel( new GridBagLayout() );
    btnOK = new JButton("OK");
    btnOK.setFocusPainted( false );
    btnOK.setMnemonic( 'O' );
    btnOK.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // The dialog closes only when onOK accepts the name; otherwise it stays open for
        // correction.
        if(onOK()) {
          pressed_OK = true;
          dispose();
        }
      }
    });
    // Starts disabled because the field starts empty; the key-release listener enables it.
    btnOK.setEnabled(false);
    btnOK.addKeyListener(keyListener); // for keyboard operation
    
    btnCancel = new JButton( "Cancel" );
    btnCancel.setFocusPainted( false );
    btnCancel.setMnemonic( 'C' );
    btnCancel.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        pressed_OK = false;
        dispose();
      }
    } );
    panel.add( btnOK, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, 
                      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 5, 10 ), 0, 0 ) );
    panel.add( btnCancel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 10, 5, 0 ), 0, 0 ) );
    return panel;
  }
  
  public int showDialog() {
    // Shows the dialog and, for a modal dialog, blocks until an OK or Cancel handler calls
    // dispose().
    show();
    if(pressed_OK)
      return JOptionPane.OK_OPTION;
    else
      return JOptionPane.CANCEL_OPTION;
  }
}
