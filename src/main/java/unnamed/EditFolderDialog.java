/*
 * Asks for a new name for the folder described by a ZfsInfo, with the field prefilled with its
 * current name. Typing turns the OK button on or off, and Enter moves focus from the field to OK
 * and then clicks it. OK runs onOK, which rejects an empty name, any character listed in
 * invalidChars, and a lone period. Only when those checks pass does it copy the ZFS name into zfs
 * and set pressed_OK, which showDialog turns into its 0 or 2 result. The caller then reads
 * strNewName and zfs from the public fields.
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

public class EditFolderDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private ZfsInfo dirInfo;
    /**
     * Filled only by a successful onOK, so it stays null after Cancel or after the window is
     * closed.
     */
    public String zfs;
    public String strOldName;
    public String strNewName;
    private MyTextField jtfFolderName;
    private JButton btnOK;
    private JButton btnCancel;

    /**
     * Set to true only by the OK action after validation passes; Cancel and closing the window
     * leave it false.
     */
    private boolean pressed_OK = false;

    /**
     * Shown in the error message; it lists the same characters that folderPattern's negated class
     * excludes, so keep the two in step when changing either.
     */
    public static final String invalidChars = "\\/:;`*?\"][<>|";
    /**
     * Matches one or more characters, none of which is a backslash, slash, colon, semicolon,
     * backtick, question mark, asterisk, double quote, square bracket, angle bracket or pipe;
     * "backup_01" matches while "a/b" and "x*" do not.
     */
    private static final Pattern folderPattern = Pattern.compile("[^\\\\/:;`?*\"\\]\\[<>|]+");

    public EditFolderDialog(Frame owner, boolean modal, ZfsInfo dirInfo)
    {
        super(owner, modal);

        this.dirInfo = dirInfo;
        // strOldName must be set before init, which uses it both in the title and as the field's
        // starting text.
        strOldName = dirInfo.getName();

        init();
    }

    private void init()
    {
        SwingUtilities.updateComponentTreeUI( this );

        String strTitle = "Rename Folder - ";
        strTitle = strTitle + strOldName;

        setTitle( strTitle );

        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add( createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0) );
        getContentPane().add( createButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );

        setSize(350, 120);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        Utilities.centerComponentOnScreen( this );
        setResizable(false);
    }

    private JPanel createContainPanel()
    {
        JPanel containPanel = new JPanel(new GridBagLayout());

        jtfFolderName = new MyTextField(128);
        jtfFolderName.setText( strOldName );

        FormUtility formUtility = new FormUtility();
        formUtility.addLabel( "Folder name: ", containPanel );
        formUtility.addLastField( jtfFolderName, containPanel );

        // Runs on every key release, so OK is enabled exactly while the field holds at least one
        // character; btnOK is built later in createButtonPanel but exists before any key event can
        // arrive.
        jtfFolderName.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if( jtfFolderName.getText().length() > 0 )
                    btnOK.setEnabled(true);
                else
                    btnOK.setEnabled(false);
            }

        });

        // The shared keyListener is an instance field initialized before the constructor body
        // runs, so it is already non-null when this panel is built.
        jtfFolderName.addKeyListener( keyListener );

        return containPanel;
    }

    /**
     * Enter in the name field only moves focus to OK; a second Enter on the focused OK button
     * calls doClick, which runs the same validation as a mouse click.
     */
    KeyListener keyListener = new KeyAdapter()
    {
         public void keyPressed(KeyEvent e)
         {
             Object source = e.getSource();
             int key = e.getKeyCode();

             if (source == jtfFolderName && key == KeyEvent.VK_ENTER)
             {
                 btnOK.requestFocus();
             }
             else if( source == btnOK && key == KeyEvent.VK_ENTER )
             {
                 btnOK.doClick();
             }
         }
    };

    /**
     * Returns true only when the name is non-empty, contains none of the excluded characters and
     * is not exactly "."; each failure puts focus back in the field and shows an error before
     * returning false.
     */
    private boolean onOK()
    {
        if( jtfFolderName.getText().length() == 0 )
        {
            jtfFolderName.requestFocus();
            JOptionPane.showMessageDialog(this,
                    "Please enter the name of folder.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE );

            return false;
        }

        // Assigned before the pattern and period checks, so after a rejected attempt it holds the
        // rejected text.
        strNewName = jtfFolderName.getText();

        Matcher m = folderPattern.matcher(strNewName);
        if( m.matches() == false )
        {
            jtfFolderName.requestFocus();
            String errMsg = "Folder name " +
                    QCentral.res.getNasString("invalid_char") +
                    invalidChars;
            JOptionPane.showMessageDialog(this,
                    errMsg,
                    "Error",
                    JOptionPane.ERROR_MESSAGE );

            return false;
        }

        // The pattern accepts ".", so a lone period needs this separate test; names such as
        // ".hidden" still pass.
        if( strNewName.equals(".") )
        {
            jtfFolderName.requestFocus();
            String errMsg = "No single period as folder name.";
            JOptionPane.showMessageDialog(this,
                    errMsg,
                    "Error",
                    JOptionPane.ERROR_MESSAGE );

            return false;
        }

        zfs = dirInfo.getZfsName();

        return true;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");

        btnOK.setMnemonic('O');

        // The dialog closes only when onOK succeeds; otherwise it stays open with focus in the
        // name field.
        btnOK.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 if( onOK() )
                 {
                     pressed_OK = true;
                     dispose();
                 }
             }

        });

        btnOK.addKeyListener( keyListener );

        btnCancel = new JButton("Cancel");

        btnCancel.setMnemonic('C');

        btnCancel.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                pressed_OK = false;

                dispose();
            }
        });

        panel.add( btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0) );
        panel.add( btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0) );

        return panel;
    }

    /**
     * For a modal dialog show blocks until dispose, so the flag is read after the user is done; 0
     * and 2 are the same values as JOptionPane.OK_OPTION and CANCEL_OPTION.
     */
    public int showDialog()
    {
        show();

        if( pressed_OK == true )
            return 0;
        else
            return 2;
    }
}
