/*
 * Shows a dialog with LDAP settings prefilled from the target's directory entries. On OK it sends
 * the server, base DN, admin DN and password to the NAS service, then refreshes the target data
 * from the reply. init builds the field panel (which also does the prefill) and the button panel,
 * then attaches a key listener. The listener moves focus down the fields on Enter and finally
 * clicks OK. showDialog displays the window and returns 0 if OK closed it and 2 otherwise; when
 * the dialog is modal, that return waits for it to close.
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
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import com.calronia.nas.QResponseException;

import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LDAPSettingsDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * These four public fields are set by onOK from the form every time OK is pressed, whether or
     * not the request succeeds.
     */
    public String Server;
    public String AdminDn;
    public String BaseDn;
    public String AdminPasswd;

    private MyTextField jtfServerIP;
    private MyTextField jtfSecurity;
    private MyTextField jtfBaseDn;
    private MyTextField jtfRootDn;
    private MyTextField jtfAdminDn;
    private MyTextField jtfUserBaseDn;
    private MyTextField jtfGroupBaseDn;

    private JPasswordField jtfAdminPasswd;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Set true only by the OK action and false by Cancel; closing through the window frame leaves
     * it unchanged, so showDialog then reports 2.
     */
    private boolean pressed_OK = false;

    private TargetInfo nodeInfo;

    public LDAPSettingsDialog(Frame owner, boolean modal, TargetInfo nodeInfo)
    {
        super(owner, modal);
        this.nodeInfo = nodeInfo;

        init();
    }

    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);
        this.setTitle("LDAP Settings");
        this.getContentPane().setLayout(new GridBagLayout());
        // The vertical weights 0.9, 0.01 and 0.09 split any spare height among the settings, the
        // separator and the buttons.
        this.getContentPane().add(createLdapSettingPane(), new GridBagConstraints(0,0,1,1,1,0.9,
                GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,20,5,20),0,0));
        this.getContentPane().add(new JSeparator(),new GridBagConstraints(0,1,1,0,1,0.01,
                GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));
        this.getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2,1,1,1,0.09,
                GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));

        this.setSize(450,300);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        Utilities.centerComponentOnScreen(this);
        this.setResizable(false);

        // keyListener is an instance field initialised before the constructor body runs, so it
        // already exists here. The fields, however, exist only after the create methods above have
        // run.
        jtfServerIP.addKeyListener(keyListener);
        jtfSecurity.addKeyListener(keyListener);
        jtfBaseDn.addKeyListener(keyListener);
        jtfRootDn.addKeyListener(keyListener);
        jtfAdminDn.addKeyListener(keyListener);
        jtfAdminPasswd.addKeyListener(keyListener);
        jtfUserBaseDn.addKeyListener(keyListener);
        jtfGroupBaseDn.addKeyListener(keyListener);
        btnOK.addKeyListener(keyListener);
    }

    private JPanel createLdapSettingPane()
    {
        JLabel label;
        JPanel panel = new JPanel(new GridBagLayout());

        // row is pre-incremented for each label, and its field reuses the same row, so each label
        // and field pair shares one grid row with the label in column 0.
        int row = 0;
        panel.add(label=new JLabel("LDAP server IP address: "),new GridBagConstraints(0,row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfServerIP=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("LDAP security: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfSecurity=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("Base DN: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfBaseDn=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("Root DN: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfRootDn=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("Admin DN: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfAdminDn=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("Administrator password: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfAdminPasswd=new JPasswordField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("User base DN: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfUserBaseDn=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        panel.add(label=new JLabel("Group base DN: "),new GridBagConstraints(0,++row,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(jtfGroupBaseDn=new MyTextField(256),new GridBagConstraints(1,row,1,1,1,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,5,0,0),0,0));

        // Only LDAP elements prefill the form, and the loop does not stop, so if several exist the
        // last one's values remain. The security, root DN, user base and group base fields are
        // never prefilled or sent. Missing attributes read as empty strings.
        Collection c = nodeInfo.getDirectoryCollection();
        Iterator itr = c.iterator();
        while(itr.hasNext())
        {
            Element el = (Element)itr.next();
            if(el.getTagName().equals("LDAP"))
            {
                jtfServerIP.setText(el.getAttribute("Server"));
                jtfBaseDn.setText(el.getAttribute("BaseDN"));
                jtfAdminDn.setText(el.getAttribute("AdminDN"));
                jtfAdminPasswd.setText(el.getAttribute("AdminPasswd"));
            }
        }

        return panel;
    }

   /**
    * Enter moves focus in a fixed chain: server, security, base DN, root DN, admin DN, password,
    * user base DN, group base DN, then OK; Enter on OK clicks it. Every other key is left to the
    * component.
    */
   KeyListener keyListener = new KeyAdapter()
   {
       public void keyPressed(KeyEvent e)
       {
           Object source = e.getSource();
           int key = e.getKeyCode();

           if (source == jtfServerIP && key==KeyEvent.VK_ENTER)
           {
               jtfSecurity.requestFocus();
           }
           else if(source == jtfSecurity && key==KeyEvent.VK_ENTER)
           {
               jtfBaseDn.requestFocus();
           }
           else if(source == jtfBaseDn && key==KeyEvent.VK_ENTER)
           {
               jtfRootDn.requestFocus();
           }
           else if(source == jtfRootDn && key==KeyEvent.VK_ENTER)
           {
               jtfAdminDn.requestFocus();
           }
           else if(source == jtfAdminDn && key==KeyEvent.VK_ENTER)
           {
               jtfAdminPasswd.requestFocus();
           }
           else if(source == jtfAdminPasswd && key==KeyEvent.VK_ENTER)
           {
               jtfUserBaseDn.requestFocus();
           }
           else if(source == jtfUserBaseDn && key==KeyEvent.VK_ENTER)
           {
               jtfGroupBaseDn.requestFocus();
           }
           else if(source == jtfGroupBaseDn && key==KeyEvent.VK_ENTER)
           {
               btnOK.requestFocus();
           }
           else if(source == btnOK && key==KeyEvent.VK_ENTER)
           {
               btnOK.doClick();
           }
       }
   };

    /**
     * Sends the form using the target's IP and login credentials. A QResponseException is shown in
     * an error box. The method returns true on every path and discards processResult's code, so
     * the OK action always sets pressed_OK and closes the dialog.
     */
    private boolean onOK()
    {
        Server = jtfServerIP.getText();
        BaseDn = jtfBaseDn.getText();
        AdminDn = jtfAdminDn.getText();
        // getPassword returns a char array, which is copied into a String for the service call.
        AdminPasswd = new String(jtfAdminPasswd.getPassword());
        try
        {
            processResult(QCentral.m_nasServer.service.setLdapConf(nodeInfo.getIP(), nodeInfo.getLoginUserName(),
                    nodeInfo.getLoginPassword(), Server, BaseDn, AdminDn, AdminPasswd));
        }
        catch (QResponseException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
        }
        return true;
    }

    /**
     * Returns 0 after a reply with error code 0, once the target data and the shared view are
     * refreshed from it. Returns -1 after showing the reply's error message, or -2 when there is
     * no reply.
     */
    public int processResult(Document docRet)
    {
        if(docRet != null)
        {
            if(XmlUtils.getErrCode(docRet) == 0)
            {
                // The reply document itself updates the target data, so the dialog needs no
                // separate reload.
                nodeInfo.updateData(docRet);
                QCentral.update(nodeInfo);
                return 0;
            }
            else
            {
                String errMsg = XmlUtils.getErrMsg(docRet);
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                return -1;
            }
        }
        else
        {
            return -2;
        }
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // create buttons
        btnOK =new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (onOK())
                {
                    pressed_OK = true;
                    dispose();
                }
            }
        });
        btnOK.setEnabled(true);

        btnCancel=new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel never calls the service; it only clears the flag and closes the dialog.
                pressed_OK = false;
                dispose();
            }
        });

        // The buttons sit in grid columns 1 and 2 with mirrored 10-pixel insets, centred in the
        // bottom row.
        panel.add(btnOK, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(5, 0, 5, 10),0,0));
        panel.add(btnCancel,new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(5, 10, 5, 0),0,0));

        return panel;
    }

    public int showDialog()
    {
        // Window.show() displays the dialog; for a modal dialog it blocks until dispose() runs in
        // a button handler.
        this.show();

        // 0 means OK closed the dialog; 2 covers Cancel and closing the window.
        if (pressed_OK)
            return 0;
        else
            return 2;
    }
}
