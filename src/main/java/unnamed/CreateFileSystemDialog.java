/*
 * A Swing dialog that collects the settings for a new file system or volume in a pool and hands
 * them back through its public fields. The constructor keeps the usable pools, then init lays out
 * the form, a separator and the buttons. OK runs onOK, which copies the controls into the fields
 * and then checks the name's syntax, its uniqueness and the size. The dialog closes with
 * pressed_OK set only if all of these pass. showDialog reports the outcome, and callers read
 * strName, strPoolName, quotaMB, reservedMB and the option fields after it returns.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTextField;

import org.w3c.dom.Element;

public class CreateFileSystemDialog extends JDialog
                        implements ActionListener, ItemListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Result fields for the caller. onOK and getQuota write createFileSystem, strName,
	 * strPoolName, dedup, compress, sync, copies, quotaMB and reservedMB. They are meaningful only
	 * after showDialog returns 0.
	 */
	public boolean createFileSystem = true;
    public String strName;
    public String strPoolName;
    /**
     * Both sizes are in MB and are floored to whole numbers by getQuota, so an entry of 1.5 GB
     * becomes 1536.0.
     */
    public Double quotaMB;
    public Double reservedMB;
    public final int blockSize = 65536;
    public boolean thin = false;
    public boolean dedup = false;
    public boolean compress = false;
    public int copies;
    public boolean snap = false;
    public boolean recursion = false;
    public boolean holding = false;
    public int reservation = 0;
    public boolean clone = false;
    public int sync = 1;    // 0: disabled, 1: standard, 2: always
    
    private MyTextField jtfName;
    private JComboBox jcbPoolName;
    private JRadioButton jrbFileSystem;
    private JRadioButton jrbVolume;
    private JCheckBox jchkPropThin;
    private JCheckBox jchkCompress;
    private JCheckBox jchkDedup;
    private JRadioButton jrbOneCopy;
    private JRadioButton jrbTwoCopy;
    private JRadioButton jrbThreeCopy;
    private JRadioButton jrbSyncDisabled;
    private JRadioButton jrbSyncStandard;
    private JRadioButton jrbSyncAlways;
    private MyTextField jtfQuota;
    private JComboBox jcbQuotaSizeUnit;
    private JLabel jlblSize;    
    
    private TargetInfo nodeInfo;
    private ZfsInfo dirInfo;
    private List<String> poolList;
    private JButton btnOK;
    private JButton btnCancel;
    
    /**
     * Set to true only by the OK listener after onOK succeeds. Cancel and the window's close box
     * leave it false.
     */
    private boolean pressed_OK = false;

    // Constructor
    public CreateFileSystemDialog(Frame parent, boolean modal, TargetInfo nodeInfo, ZfsInfo dirInfo)
    {
        super(parent, modal);
        this.nodeInfo = nodeInfo;
        this.dirInfo = dirInfo;
        poolList = new ArrayList<String>();
        // Only pools not marked Failed and with a non-empty Avail attribute are offered. With none
        // left the combo box is empty and onOK rejects the null selection.
        Collection c = nodeInfo.getPoolCollection();
        Iterator itr = c.iterator();
        Element elPool;
        while(itr.hasNext())
        {
           elPool = (Element)itr.next(); 
           if(!elPool.getAttribute("Status").equalsIgnoreCase("Failed") &&
              elPool.getAttribute("Avail").length() > 0)
              poolList.add(elPool.getAttribute("Name"));
        }
        // init must run after poolList is filled, because createContainPanel copies the list into
        // the pool combo box.
        init();
    }
    
    private void init()
    {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(QCentral.res.getNasString("title_create_fs_vol"));
        getContentPane().setLayout(new GridBagLayout());
        
        // The vertical weights 0.9, 0.01 and 0.09 share any extra height among the form, the
        // separator and the button row.
        this.getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.9,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 15, 10, 15), 0, 0));
        
        this.getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

        this.getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0.09,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));    

        // The size is fixed, since setResizable(false) follows. It is 400 pixels wide on Windows
        // and 450 elsewhere.
        if(QCentral.isWINDOWS)
           setSize(400, 350);
        else
           setSize(450, 350);
        // Closing from the title bar disposes the dialog without touching pressed_OK, so
        // showDialog returns 2, the same as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    private JPanel createContainPanel()
    {
        // "GB" comes first, so a new JComboBox shows it selected and getQuota multiplies by 1024
        // unless the user picks MB.
        String[] sizeUnitStrings = {"GB", "MB"};

        JPanel panel = new JPanel(new GridBagLayout());
        JPanel pnl = new JPanel(new GridBagLayout());
        // This array feeds the pool combo box and is also searched below to preselect the pool of
        // dirInfo.
        String[] poolArr = poolList.toArray(new String[poolList.size()]);
        
        // Add Name label and textfield
        panel.add(new JLabel(QCentral.res.getNasLabelString("Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(jtfName = new MyTextField(128), new GridBagConstraints(1, 0, 2, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

        // Add Pool combo box
        panel.add(new JLabel(QCentral.res.getNasLabelString("Pool")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        panel.add(jcbPoolName = new JComboBox(poolArr), new GridBagConstraints(1, 1, 2, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 6), 0, 0));
        
        // Add type radio buttons
        panel.add(new JLabel(QCentral.res.getNasLabelString("Type")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 2, 5), 0, 0));
        panel.add(jrbFileSystem = new JRadioButton(QCentral.res.getNasString("file_system")), new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 2, 5), 0, 0));
        panel.add(jrbVolume = new JRadioButton(QCentral.res.getNasString("Volume")), new GridBagConstraints(2, 3, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 2, 5), 0, 0));
        
        // Add advanced property checkboxes
        panel.add(new JLabel(QCentral.res.getNasLabelString("Property")), new GridBagConstraints(0, 4, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 2, 5), 0, 0));
        panel.add(jchkPropThin = new JCheckBox(QCentral.res.getNasString("Thin_provisioning")), new GridBagConstraints(1, 4, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 2, 5), 0, 0));
        panel.add(jchkCompress = new JCheckBox(QCentral.res.getNasString("Compression")), new GridBagConstraints(2, 4, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        panel.add(jchkDedup = new JCheckBox(QCentral.res.getNasString("Deduplication")), new GridBagConstraints(1, 5, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        
        // Add sync radio buttons
        panel.add(new JLabel(QCentral.res.getNasLabelString("Sync")), new GridBagConstraints(0, 6, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 2, 5), 0, 0));
        pnl = new JPanel(new GridBagLayout());
        pnl.add(jrbSyncDisabled = new JRadioButton(QCentral.res.getNasString("Disabled")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnl.add(jrbSyncStandard = new JRadioButton(QCentral.res.getNasString("Standard")), new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnl.add(jrbSyncAlways = new JRadioButton(QCentral.res.getNasString("Always")), new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); 
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the sync button row spans the
        // columns that remain.
        panel.add(pnl, new GridBagConstraints(1, 6, 0, 1, 0, 0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 2, 5), 0, 0));

        // Add copies radio buttons
        panel.add(new JLabel(QCentral.res.getNasLabelString("data_copies")), new GridBagConstraints(0, 7, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 2, 5), 0, 0));
        pnl = new JPanel(new GridBagLayout());
        pnl.add(jrbOneCopy = new JRadioButton(QCentral.res.getNasString("One")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnl.add(jrbTwoCopy = new JRadioButton(QCentral.res.getNasString("Two")), new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnl.add(jrbThreeCopy = new JRadioButton(QCentral.res.getNasString("Three")), new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(pnl, new GridBagConstraints(1, 7, 0, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));
        
        // Add Size text field and combo box
        panel.add(jlblSize = new JLabel(QCentral.res.getNasLabelString("size_1")), new GridBagConstraints(0, 10, 1, 1, 0, 0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        // The text field takes 0.8 of any extra width and the unit box 0.2.
        pnl = new JPanel(new GridBagLayout());
        pnl.add(jtfQuota = new MyTextField(14), new GridBagConstraints(0, 0, 1, 1, 0.8, 0.0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnl.add(jcbQuotaSizeUnit = new JComboBox(sizeUnitStrings), new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));        
        panel.add(pnl, new GridBagConstraints(1, 10, 0, 1, 1.0, 0.0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 1), 0, 0));
       
        // 這邊是根據選定的 Pool 來設定好預設值
        int i = 0;
        // The loop leaves i at the matching index, or at poolArr.length when nothing matches. For
        // pools [a, b] and a dirInfo pool of b, i is 1. With no dirInfo, i stays 0 and the first
        // pool is selected.
        if(dirInfo != null)
        {
            for(i=0; i<poolArr.length; i++)
               if(dirInfo.getPoolName().equals(poolArr[i]))
                  break;
        }
        // This also guards an empty pool list: 0 < 0 is false, so nothing is selected and onOK
        // later sees a null item.
        if(i < poolArr.length)
           jcbPoolName.setSelectedIndex(i);
        
        // 設定預設的選項
        jrbFileSystem.setSelected(true);
        // These defaults agree with the field defaults createFileSystem = true and sync = 1.
        // copies gets its value only in onOK.
        jrbSyncStandard.setSelected(true);
        jrbOneCopy.setSelected(true);
        
        // Group radio button & checkbox
        ButtonGroup btgType = new ButtonGroup();
        // Each group makes its radio buttons mutually exclusive. The three check boxes stay
        // ungrouped and independent.
        btgType.add(jrbFileSystem);
        btgType.add(jrbVolume);
        ButtonGroup btgSync = new ButtonGroup();
        btgSync.add(jrbSyncDisabled);
        btgSync.add(jrbSyncStandard);
        btgSync.add(jrbSyncAlways);
        ButtonGroup btgCopy = new ButtonGroup();
        btgCopy.add(jrbOneCopy);
        btgCopy.add(jrbTwoCopy);
        btgCopy.add(jrbThreeCopy);
        
        // 避免 source 旁出現框框
        jrbFileSystem.setFocusPainted(false);
        jrbVolume.setFocusPainted(false);
        jchkPropThin.setFocusPainted(false);
        jchkCompress.setFocusPainted(false);
        jchkDedup.setFocusPainted(false);
        jrbSyncDisabled.setFocusPainted(false);
        jrbSyncStandard.setFocusPainted(false);
        jrbSyncAlways.setFocusPainted(false);
        jrbOneCopy.setFocusPainted(false);
        jrbTwoCopy.setFocusPainted(false);
        jrbThreeCopy.setFocusPainted(false);
        
        // A 0 left here is rejected by getQuota whenever a size is required, so the user must type
        // a positive number.
        jtfQuota.setText("0");
        jtfQuota.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // OK starts disabled and is re-evaluated on each key release, enabled exactly when the
        // name field holds text.
        jtfName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e)
            {
                if(jtfName.getText().length() > 0)
                   btnOK.setEnabled(true);
                else
                   btnOK.setEnabled(false);
            }
            });
        
        // Selecting one type button also deselects the other, and both changes fire events. That
        // is harmless because the handler recomputes from the current selections.
        jrbFileSystem.addItemListener(this);
        jrbVolume.addItemListener(this);
        jchkPropThin.addItemListener(this);
        
        return panel;
    }

    // Event handler for radio button "File System" and "Volume", check box "Thin Provisioning"
    public void itemStateChanged(ItemEvent e)
    {
      boolean enable;
 
      // The size controls are live only when getQuota reads them. A file system with thin
      // provisioning ignores the size, so they are disabled. A volume always needs a size, so they
      // are enabled even when thin is checked.
      if(jrbFileSystem.isSelected())
      {
         enable = !jchkPropThin.isSelected();
         jlblSize.setEnabled(enable);
         jtfQuota.setEnabled(enable);
         jcbQuotaSizeUnit.setEnabled(enable);
      }
      else if(jrbVolume.isSelected())
      {
         jlblSize.setEnabled(true);
         jtfQuota.setEnabled(true);
         jcbQuotaSizeUnit.setEnabled(true);
      }
    }

    public void actionPerformed(ActionEvent e)
    {
    
    }

    /**
     * All fields are written before any validation, so a failed attempt can leave them partly
     * updated. The checks run in order (name syntax, existing name, then size), and the first
     * failure shows its own message and stops.
     */
    private boolean onOK()
    {
        strName = jtfName.getText();
        // The selection is null when no pool passed the constructor's filter. Focus moves to the
        // box and no message is shown.
        if(jcbPoolName.getSelectedItem() == null)
        {
           jcbPoolName.requestFocus();
           return(false);
        }
        strPoolName = jcbPoolName.getSelectedItem().toString();
        if(jrbFileSystem.isSelected())
           createFileSystem = true;
        else
           createFileSystem = false;
        dedup = jchkDedup.isSelected();
        compress = jchkCompress.isSelected();
        // The sync encoding is 0 for disabled, 1 for standard and 2 for always. Exactly one button
        // in the group is selected, so the final else means always.
        if(jrbSyncDisabled.isSelected())
           sync = 0;
        else if(jrbSyncStandard.isSelected())
           sync = 1;
        else
           sync = 2;
        
        // The buttons map to 1, 2 or 3 copies. The final else catches three.
        if(jrbOneCopy.isSelected())
           copies = 1;
        else if(jrbTwoCopy.isSelected())
           copies = 2;
        else
           copies = 3;
        
        // 1. 檢查資料夾名稱是否合法 
        if(!isValidName(strName))
           return(false);

        // 2. 檢查資料夾名稱是否已存在
        if(!nameExist(strPoolName + "/" + strName))
           return(false);
    
        // 3. 獲取 Quota
        if(!getQuota())
           return(false);
     
        // All three checks passed. The OK listener now sets pressed_OK and disposes the dialog.
        return(true);
    }

    private boolean isValidName(String name)
    {
       String message;
      
       // The validity rule belongs entirely to QVolumeManager.isValidFolderName. On failure the
       // message is "Input name" followed by a localized suffix.
       if(!QVolumeManager.isValidFolderName(name))
       {
           jtfName.requestFocus();
           message = "Input name " + QCentral.res.getNasString("invalid_char2");
           JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);                   
           return(false);
       }
        
       return(true);
    }
    
    /**
     * Despite its name, this returns true when the name is free and false after showing an error
     * when a ZFS element already has it. The argument is the full path, such as "pool1/data". The
     * match is exact and case-sensitive on each element's Name attribute.
     */
    private boolean nameExist(String name)
    {
        String message;
        
        List<Element> elZfs = nodeInfo.getZfsElements();
        for(Element el : elZfs)
        {
            if(name.equals(el.getAttribute("Name")))
            {
                jtfName.requestFocus();
                message = QCentral.res.getNasString("name_exist");
                JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);                   
                return(false);
            }
        }
        return(true);
    }
    
    /*
     * 獲取 quota (MB)
     * File System: 精簡配置時 quota 與 reserved 皆為 0，否則 reserved = quota
     * Volume: 精簡配置時 reserved 為 0，否則 reserved = quota
     */
    private boolean getQuota()
    {
        String message;
        
        // For a file system without thin provisioning, reserved equals the size. With thin
        // provisioning, both sizes are forced to 0 and the text field is ignored.
        if(jrbFileSystem.isSelected())
        {
            if(!jchkPropThin.isSelected())
            {
                try
                {
                    // An empty field gets its own message and is reset to "0". It is checked
                    // before parsing so it does not fall into the number-format branch.
                    if(jtfQuota.getText().length() == 0)
                    {
                        jtfQuota.requestFocus();
                        message = QCentral.res.getNasString("set_quota_ng_1");
                        JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
                        jtfQuota.setText("0");
                        return(false);
                    }
                     
                    // parseDouble accepts decimals and exponents. For example, "1.5" with GB gives
                    // 1.5 * 1024 = 1536.0 MB. Non-numeric text goes to the catch below.
                    quotaMB = Double.parseDouble(jtfQuota.getText());
                    String sizeUnit = jcbQuotaSizeUnit.getSelectedItem().toString();
                    if(sizeUnit.equals("GB"))
                       quotaMB *= 1024;
                }
                catch(NumberFormatException e)
                {
                    jtfQuota.requestFocus();
                    // The message ends with the rejected text followed by a closing quote, and the
                    // field is then reset to "0".
                    message = QCentral.res.getNasString("set_quota_ng_3") + jtfQuota.getText() + "\"";
                    JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
                    jtfQuota.setText("0");
                    return(false);
                }
                
                // compareTo returns a value below 1 for zero and for negative values, and -0.0
                // also compares below 0.0. So only strictly positive sizes pass.
                if(quotaMB.compareTo(0.0) < 1)
                {
                    message = QCentral.res.getNasString("set_quota_ng_4");
                    JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);  
                    jtfQuota.requestFocus();
                    return(false);
                }
                // Fractional megabytes are dropped, so 100.7 becomes 100.0. Reserved then equals
                // that whole-MB size.
                quotaMB = Math.floor(quotaMB);
                reservedMB = quotaMB;
                return(true);
            }
            else    // Thin provisioning
            {
                // Thin file systems get neither a size nor a reservation here, whatever the
                // disabled text field holds.
                reservedMB = 0.0;
                quotaMB = 0.0;
                return(true);
            }
        }
        else   // Create volume
        {
            try
            {
                // A volume always requires a positive size. It goes through the same empty, parse
                // and positivity checks as the file-system branch.
                if(jtfQuota.getText().length() == 0)
                {
                    jtfQuota.requestFocus();
                    message = QCentral.res.getNasString("set_quota_ng_1");
                    JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
                    jtfQuota.setText("0");
                    return(false);
                }

                quotaMB = Double.parseDouble(jtfQuota.getText());
                String sizeUnit = jcbQuotaSizeUnit.getSelectedItem().toString();
                if(sizeUnit.equals("GB"))
                   quotaMB *= 1024;
            }
            catch(NumberFormatException e)
            {
                jtfQuota.requestFocus();
                message = QCentral.res.getNasString("set_quota_ng_3") + jtfQuota.getText() + "\"";
                JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
                jtfQuota.setText("0");
                return(false);
            }
            
            if(quotaMB.compareTo(0.0) < 1)
            {
                message = QCentral.res.getNasString("set_quota_ng_4");
                JOptionPane.showMessageDialog(CreateFileSystemDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);  
                jtfQuota.requestFocus();
                return(false);
            }
            quotaMB = Math.floor(quotaMB);
            // For a thin volume the size is kept but nothing is reserved. For example, 10 GB thin
            // gives quotaMB 10240 and reservedMB 0.
            if(jchkPropThin.isSelected())
               reservedMB = 0.0;
            else
               reservedMB = quotaMB;
            return(true);
        }
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        btnOK = new JButton("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if(onOK())
                {
                   pressed_OK = true;
                   dispose();
                }
            }
            });
        // OK stays disabled until the name field's key listener sees text. This keeps onOK from
        // running with an empty name typed by default.
        btnOK.setEnabled(false);
        btnCancel = new JButton("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel skips every validation and leaves the result fields as they were.
                pressed_OK = false;
                dispose();
            }
            });
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
        
        return panel;
    }
    
    public int showDialog()
    {
         // show() blocks until dispose only on a modal dialog, and the constructor's modal flag
         // decides this. The result is 0 after a successful OK and 2 otherwise.
         show();
         if(pressed_OK)
            return(0);
         else
            return(2);
    }
}
