/*
 * Runs a dialog wizard that gathers the settings for creating a new disk pool or expanding an
 * existing one: name, RAID level, member disks, an optional compound cell count, and disk
 * properties when creating. The panels are registered in a JWizardComponents by index. Each
 * panel's next() or back() picks the index to show through switchPanel, and update() refreshes the
 * shown panel and sets the Next and Finish buttons. Panels share their results through the
 * dialog's public fields: earlier panels write them in next() and later panels read them in
 * update(). For a modal dialog, showDialog() waits until Finish or Cancel and then returns 0 or 2.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.CancelAction;
import rensarel.DefaultJWizardComponents;
import rensarel.FinishAction;
import rensarel.JWizardComponents;
import rensarel.Utilities;
import rensarel.common.SimpleButtonPanel;

import lib.FormUtility;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.Utils;

import org.w3c.dom.Element;

/**
 * Outer dialog that owns the wizard panels as inner classes. The inner panels read and write its
 * fields directly instead of passing values between themselves.
 */
public class PoolCreateWizard extends JDialog
{
    /* constant */
    private static final long serialVersionUID = 1L;

    /**
     * Fixed panel indices used with switchPanel; they match the indices passed to addWizardPanel
     * in init().
     */
    public static final int PANEL_POOL = 0;
    public static final int PANEL_COMPOUND = 1;
    public static final int PANEL_DISK_PROP = 2;

    /**
     * Index of the summary panel, assigned in init(): 3 when creating, because the disk-property
     * panel takes index 2, and 2 when expanding. Being static, it holds whatever the most recent
     * init() wrote.
     */
    public static int PANEL_CONFIRM;

    public static final int TYPE_CREATE_POOL = 0;
    public static final int TYPE_EXPAND_POOL = 1;

    /**
     * Display labels paired by position with enableVals. The property combo boxes are built from
     * this array, so a selected index also indexes enableVals; index 1 is "Disabled", which maps
     * to false.
     */
    private final String [] enableStrings =
    { "Enabled", "Disabled"};
    private final boolean [] enableVals =
    { true, false};
    /**
     * Standby labels paired by position with standbyVals. For example, "5 min" sits at index 3,
     * and standbyVals[3] is 300, the same span counted in seconds.
     */
    private final String [] standbyStrings =
    { "Disabled", "30 sec", "1 min", "5 min", "30 min"};
    private final Integer[] standbyVals =
    { 0, 30, 60, 300, 1800 };

    /**
     * Enclosure short names loaded by PoolWizardPanel. Their order fixes the index that the
     * enclosure combo box reports, and that index is used as the enclosure ID.
     */
    private List<String> encNameList;

    /* value */
    public String strName;
    /**
     * Result fields. PoolWizardPanel.next() writes strName, strRaidLevel, pdIdArr and is_home_dir;
     * CompoundWizardPanel.next() writes numCell; PoolPropWizardPanel.next() writes wce, standby,
     * readahead and cmdque; ConfirmWizardPanel.update() reads them all.
     */
    public String strRaidLevel;
    public String[] pdIdArr;
    public String strRoot;
    public boolean is_home_dir;
    /**
     * Number of RAID cells. PoolWizardPanel.next() resets it to 1, and only a choice on the
     * compound panel raises it. Later panels use it to pick their step numbers.
     */
    public int numCell;
    public boolean wce;
    public boolean readahead;
    public boolean cmdque;
    public int standby;

    /* component */
    private MyTextField m_jtfName;
    /**
     * Assigned and read by PoolWizardPanel, which declares no field of this name itself, unlike
     * the other component fields listed here.
     */
    private JCheckBox m_jchkHomeDir;
    private JComboBox m_jcbRaidLevel;
    private JComboBox m_jcbEnc;
    private JTable table;
    private JTable selectedTable;

    /* variable */
    private boolean bSupportPoolCrossEnc;
    /**
     * Either TYPE_CREATE_POOL or TYPE_EXPAND_POOL. It decides the title, which panels are
     * registered and how each panel routes Next and Back.
     */
    private int type;
    /**
     * XML element of the pool being expanded. The expand layout reads its "Name" attribute to fill
     * in the fixed pool name.
     */
    private Element elPool;

    JWizardComponents wizardComponents;
    private TargetInfo nodeInfo;
    /**
     * Written only by the finish and cancel actions, just before dispose(). showDialog() reads it
     * once show() returns.
     */
    private boolean pressed_OK = false;

    /**
     * Leaves type at its default 0, which equals TYPE_CREATE_POOL, so init() builds the four-panel
     * create layout.
     */
    public PoolCreateWizard()
    {
        wizardComponents = new DefaultJWizardComponents();
        init();
    }

    /**
     * Stores nodeInfo and type before init(), because init() builds the panels and their
     * construction reads both.
     */
    public PoolCreateWizard( Frame owner, boolean modal, TargetInfo nodeInfo,
            int type )
    {
        super( owner, modal);
        wizardComponents = new DefaultJWizardComponents();

        /* get node info */
        this.nodeInfo = nodeInfo;
        this.type = type;

        init();
    }

    /**
     * Variant for expanding: elPool must be set before init(), because the expand layout of the
     * first panel reads its "Name" attribute while being built.
     */
    public PoolCreateWizard( Frame owner, boolean modal, TargetInfo nodeInfo,
            int type, Element elPool )
    {
        super( owner, modal);
        wizardComponents = new DefaultJWizardComponents();

        /* get node info */
        this.nodeInfo = nodeInfo;
        this.type = type;
        this.elPool = elPool;

        init();
    }

    /**
     * Registers the panels, lays out the dialog and hooks up the finish and cancel actions. It
     * must run after nodeInfo, type and elPool are assigned.
     */
    private void init()
    {
        String title;

        bSupportPoolCrossEnc = true;

        // Applies the current look and feel to the dialog before any child components exist.
        SwingUtilities.updateComponentTreeUI( this);

        switch( type )
        {
        case TYPE_CREATE_POOL:
            title = "Create Pool Wizard";
            break;
        case TYPE_EXPAND_POOL:
            title = "Expand Pool Wizard";
            break;
        default:
            title = "Pool Config Wizard";
            break;

        }
        this.setTitle( title );

        // Only the expand branch passes elPool, since only the expand layout prefills and locks
        // the name field.
        if( type == TYPE_CREATE_POOL )
        {
            wizardComponents.addWizardPanel( 0, new PoolWizardPanel(
                    wizardComponents, "Step 1: Set Pool Configuration", type ) );
        }
        else
        {
            wizardComponents.addWizardPanel( 0, new PoolWizardPanel(
                    wizardComponents, "Step 1: Set Pool Configuration", type,
                    elPool ) );
        }
        // The compound panel is always registered at index 1, but it is reached only when
        // PoolWizardPanel.next() sees a compound level.
        wizardComponents.addWizardPanel( 1, new CompoundWizardPanel(
                wizardComponents, "Step 2: Choose Compound RAID", type ) );
        // The disk-property panel exists only when creating. Expanding therefore moves the summary
        // to index 2, and PANEL_CONFIRM records which index it got.
        if( type == TYPE_CREATE_POOL )
        {
            wizardComponents.addWizardPanel( 2, new PoolPropWizardPanel(
                    wizardComponents, "", type ) );
            PANEL_CONFIRM = 3;
        }
        else
        {
            PANEL_CONFIRM = 2;
        }
        wizardComponents.addWizardPanel( PANEL_CONFIRM,
                new ConfirmWizardPanel( wizardComponents, "", type ) );

        // Stacks three rows in one column, panels, separator and buttons, with vertical weights
        // 0.9, 0.01 and 0.09, so extra height goes mostly to the panel area.
        getContentPane().setLayout( new GridBagLayout() );
        getContentPane().add(
                wizardComponents.getWizardPanelsContainer(),
                new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.9,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        getContentPane().add(
                new JSeparator(),
                new GridBagConstraints( 0, 1, 1, GridBagConstraints.RELATIVE,
                        1.0, 0.01, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets( 1, 1, 1, 1 ),
                        0, 0 ) );

        // The button panel is built from the same wizardComponents, so it drives the shared Next,
        // Back, Finish and Cancel buttons.
        JPanel buttonPanel = new SimpleButtonPanel( wizardComponents );

        getContentPane().add(
                buttonPanel,
                new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.09,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets( 5, 0, 5, 0 ), 0, 0 ) );

        // Sets pressed_OK before dispose(), because dispose() ends the modal show() in
        // showDialog(), which then reads the flag.
        wizardComponents.setFinishAction( new FinishAction( wizardComponents )
        {
            public void performAction()
            {
                pressed_OK = true;
                onOK();
                dispose();
            }
        } );
        // Clears the flag, so showDialog() returns 2 after a cancel.
        wizardComponents.setCancelAction( new CancelAction( wizardComponents )
        {
            public void performAction()
            {
                pressed_OK = false;
                dispose();
            }
        } );
        // Only the height differs by platform: 400 on Windows and 450 elsewhere.
        if(QCentral.isWINDOWS)
        	setSize( 700,400);
        else
        	setSize(700,450);

        // Closing the window disposes it without touching pressed_OK, so showDialog() returns 2,
        // the same as Cancel.
        this.setDefaultCloseOperation( DISPOSE_ON_CLOSE);
        // Centres the dialog using the size set just above, so the size has to be set first.
        Utilities.centerComponentOnScreen( this );
        setResizable( false );
    }

    /**
     * Refreshes the components first so the opening panel's update() sets up its buttons before
     * the dialog appears. Returns 0 after Finish and 2 after Cancel or a window close.
     */
    public int showDialog()
    {
        wizardComponents.updateComponents();
        super.show();
        // blocked until cancel or finish
        if( pressed_OK ) return 0;
        return 2;
    }

    private void onOK()
    {

    }

    /**
     * First step. The user enters a pool name, picks a RAID level and moves disks from a
     * per-enclosure table of available disks into a table of selected disks, which may mix
     * enclosures.
     */
    class PoolWizardPanel extends MyWizardPanel
    {

        /**
         * Minimum disk count, indexed by the number QVolumeManager.getRaidLevelVal returns for the
         * chosen level. If that value is 5, for example, update() keeps Next disabled until the
         * selected table has 6 rows.
         */
        private final int [] MIN_DISK_NUM=
        { 1,2,3,3,4,6,6 };
        /**
         * These fields shadow the outer dialog's fields of the same names, so every reference
         * inside this panel uses its own copies.
         */
        private MyTextField m_jtfName;
        private JComboBox m_jcbRaidLevel;
        private JComboBox m_jcbEnc;
        private JTable table;
        private JTable selectedTable;

        private int type;
        private Element elPool;

        public PoolWizardPanel( JWizardComponents wizardComponents, String title, int type )
        {
            super( wizardComponents );
            this.type=type;
            init( title, createContainPanel() );
        }

        public PoolWizardPanel( JWizardComponents wizardComponents, String title, int type, Element elPool )
        {
            super( wizardComponents );
            this.type=type;
            this.elPool=elPool;
            init( title, createContainPanel() );
        }

        /**
         * Builds the two tables, the form and the button handlers. Both tables and the enclosure
         * combo box must exist before the final updateDataTable call, because that method reads
         * the combo box and the selected table.
         */
        private JPanel createContainPanel()
        {
            JPanel panel = new JPanel( new GridBagLayout() );

            JLabel jlblName, jlblRaidLevel, jlblHomeDir, jlblSelectPd,
                    jlblSelectedPd;
            JButton btnAdd, btnRemove;

            // Loaded here, before the enclosure combo box is built from it.
            encNameList = nodeInfo.getEncShortNameList();
            // Integer.decode accepts decimal or 0x-prefixed hex. A non-numeric value throws
            // NumberFormatException and stops the panel from being built.
            int nRaidLevel = Integer.decode( nodeInfo
                    .get_sw_conf( "CONFIG_RAIDLEVEL" ) );

            /** Create Disk Table **/
            PdTableModel model = new PdTableModel();
            table = new JTable( model );
            table.setPreferredScrollableViewportSize( new Dimension( 500, 200 ) );
            // Formats the size column and pads the other cells.
            table.setDefaultRenderer( Object.class, new tableRenderer() );
            table.setFillsViewportHeight( true );
            // The grid lines are turned on explicitly only on non-Windows platforms.
            if(!QCentral.isWINDOWS)
            {
            	table.setShowGrid( true );
            	table.setGridColor( Color.GRAY );
            	table.setShowVerticalLines( true );
            }
            TableColumn column = null;
            // The loop is bounded by the model's width array, which has one entry for each of the
            // 4 columns.
            for( int i = 0; i < model.columnWidth.length; i++ )
            {
                column = table.getColumnModel().getColumn( i );
                column.setPreferredWidth( model.columnWidth[i] );
            }

            JScrollPane scrollPane = new JScrollPane( table );

            /** Create Adding PD Table **/
            SelectedPdTableModel selectedModel = new SelectedPdTableModel();
            selectedTable = new JTable( selectedModel );
            selectedTable.setPreferredScrollableViewportSize( new Dimension(
                    500, 200 ) );
            selectedTable.setDefaultRenderer( Object.class,
                    new selectedTableRenderer() );
            selectedTable.setFillsViewportHeight( true );
            if(!QCentral.isWINDOWS)
            {
            	selectedTable.setShowGrid( true );
                selectedTable.setGridColor( Color.GRAY );
                selectedTable.setShowVerticalLines( true );
            }
            for( int i = 0; i < selectedModel.columnWidth.length; i++ )
            {
                column = selectedTable.getColumnModel().getColumn( i );
                column.setPreferredWidth( selectedModel.columnWidth[i] );
            }

            JScrollPane selectScrollPane = new JScrollPane( selectedTable );

            JPanel upPanel = new JPanel( new GridBagLayout() );

            // Lays out the name, RAID level and home-directory rows in upPanel, one label and one
            // field per row.
            FormUtility formUtility = new FormUtility();
            formUtility.addLabel(
                    jlblName = new JLabel(
                            QCentral.res.getNasLabelString( "Name" ) ), upPanel );
            formUtility.addLastField( m_jtfName = new MyTextField( 32 ),
                    upPanel );
            formUtility.addLabel(
                    jlblRaidLevel = new JLabel( QCentral.res
                            .getNasLabelString( "raid_level" ) ), upPanel );
            formUtility.addLastField(
                    m_jcbRaidLevel = new JComboBox(
                            QVolumeManager.getRaidLevelSupport( nRaidLevel ) ),
                    upPanel );
            formUtility.addLabel(
                    jlblHomeDir = new JLabel( QCentral.res
                            .getNasLabelString( "set_home_dir" ) ), upPanel );
            formUtility.addLastField( m_jchkHomeDir = new JCheckBox(), upPanel );
            formUtility.addLastField( new JPanel(), upPanel );
            formUtility.addLabel(
                    jlblSelectPd = new JLabel( QCentral.res
                            .getNasLabelString( "select_pd" ) ), upPanel );

            JPanel downPanel = new JPanel( new GridBagLayout() );
            // The combo box's selected index is passed to nodeInfo.getPdElementsByEnc and compared
            // with each disk's "EncID". Those uses work only if encNameList lists the enclosures
            // in ID order.
            downPanel.add( m_jcbEnc = new JComboBox( encNameList.toArray() ),
                    new GridBagConstraints( 0, 0, 1, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets( 0, 0, 5, 6 ), 0, 0 ) );

            downPanel.add( jlblSelectedPd = new JLabel( QCentral.res
                    .getNasLabelString( "selected" ) ), new GridBagConstraints(
                    5, 0, 4, 1, 1.0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 0, 0, 5, 6 ), 0, 0 ) );

            // Grid columns 0 to 3 hold the available disks, column 4 holds the Add and Remove
            // buttons between two stretchable spacer labels, and columns 5 to 8 hold the selected
            // disks.
            downPanel.add( scrollPane, new GridBagConstraints( 0, 1, 4, 6, 1.0,
                    1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 5, 5 ), 0, 0 ) );
            JLabel jlblBlock1 = new JLabel( "" );
            downPanel.add( jlblBlock1, new GridBagConstraints( 4, 1, 1, 2, 0, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 5, 0, 5, 6 ), 0, 0 ) );
            downPanel.add( btnAdd = new JButton( QCentral.res
                    .getNasString( "btnAdd" ) ), new GridBagConstraints( 4, 3,
                    1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 6 ), 0, 0 ) );
            downPanel.add( btnRemove = new JButton( QCentral.res
                    .getNasString( "btnRemove" ) ), new GridBagConstraints( 4,
                    4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 6 ), 0, 0 ) );
            JLabel jlblBlock2 = new JLabel( "" );
            downPanel.add( jlblBlock2, new GridBagConstraints( 4, 5, 1, 2, 0, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 5, 0, 5, 6 ), 0, 0 ) );
            downPanel.add( selectScrollPane, new GridBagConstraints( 5, 1, 4, 6,
                    1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 0, 5 ), 0, 0 ) );

            panel.add( upPanel, new GridBagConstraints( 0, 0, 1, 1, 0.2, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 10, 20, 5, 20 ), 0, 0 ) );

            JLabel jlblBlock = new JLabel( "" );

            panel.add( jlblBlock, new GridBagConstraints( 1, 0, 1, 1, 0.8, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 10, 0, 5, 10 ), 0, 0 ) );
            panel.add( downPanel, new GridBagConstraints( 0, 1, 2, 2, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 0, 50, 10, 20 ), 0, 0 ) );

            // With no home pool recorded, the home-directory option is always offered. Otherwise
            // nodeInfo.canSetHome() decides whether it is enabled.
            if( nodeInfo.getHomePool().length() == 0 )
            {
                jlblHomeDir.setEnabled( true );
                m_jchkHomeDir.setEnabled( true );
            }
            else
            {
                jlblHomeDir.setEnabled( nodeInfo.canSetHome() );
                m_jchkHomeDir.setEnabled( nodeInfo.canSetHome() );
            }

            // When expanding, the name comes from elPool and is locked, and the home-directory
            // option is hidden and disabled.
            if( type == TYPE_EXPAND_POOL )
            {
                jlblHomeDir.setEnabled( false );
                m_jchkHomeDir.setEnabled( false );
                jlblHomeDir.setVisible( false );
                m_jchkHomeDir.setVisible( false );

                m_jtfName.setEditable( false );
                m_jtfName.setText( elPool.getAttribute( "Name" ) );
            }

            btnAdd.setFocusPainted( false );
            btnRemove.setFocusPainted( false );

            // Re-checks the Next button on every key release, so typing the first character or
            // clearing the name takes effect at once.
            m_jtfName.addKeyListener( new KeyAdapter()
            {
                public void keyReleased( KeyEvent e )
                {
                    update();
                }
            } );

            m_jcbRaidLevel.addItemListener( new ItemListener()
            {
                public void itemStateChanged( ItemEvent e )
                {
                    update();
                }
            } );
            // Reloads only the available table for the new enclosure. Selected disks stay put, and
            // updateDataTable leaves out any disk whose ID is already selected.
            m_jcbEnc.addItemListener( new ItemListener()
            {
                public void itemStateChanged( ItemEvent e )
                {
                    PdTableModel model = (PdTableModel) table.getModel();
                    model.updateDataTable( nodeInfo );
                }
            } );

            // Copies each highlighted available disk into the selected table, keeping its XML
            // element as the row object. The "EncID" value for column 0 is replaced by the
            // enclosure short name.
            btnAdd.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    PdTableModel model = (PdTableModel) table.getModel();
                    SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable
                            .getModel();
                    List<Integer> removeList = new ArrayList<Integer>();

                    int[] selection = table.getSelectedRows();

                    for( int i = 0; i < selection.length; ++i )
                    {
                        Element el = (Element) model
                                .getRowUserObject( selection[i] );
                        Vector newRow = new Vector();
                        for( int j = 0; j < selectedModel.columnTags.length; ++j )
                        {
                            String text = el
                                    .getAttribute( selectedModel.columnTags[j] );
                            if( j == 0 ) text = nodeInfo
                                    .getEncShortName( Utils
                                            .convertStringToInt( text ) );
                            newRow.addElement( text );
                        }
                        selectedModel.addRowEx( newRow, el );
                        removeList.add( selection[i] );
                    }

                    // Rows are removed from the highest index down, so earlier removals do not
                    // shift the rows still waiting. With a selection of rows 1 and 3, removing 3
                    // and then 1 is correct; removing 1 first would move old row 3 to index 2.
                    for( int i = removeList.size() - 1; i >= 0; --i )
                    {
                        model.removeRow( removeList.get( i ) );
                    }

                    table.clearSelection();
                    table.updateUI();
                    selectedTable.updateUI();
                    // The selected row count has changed, so the minimum-disk check is run again.
                    update();
                }
            } );
            // Returns highlighted selected disks to the available table, but only those whose
            // "EncID" equals the enclosure currently shown. Disks from other enclosures are not
            // added to removeList, so they stay selected until their enclosure is chosen.
            btnRemove.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    PdTableModel model = (PdTableModel) table.getModel();
                    SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable
                            .getModel();
                    int selectedEnc = m_jcbEnc.getSelectedIndex();
                    int[] selection = selectedTable.getSelectedRows();
                    List<Integer> removeList = new ArrayList<Integer>();

                    for( int i = 0; i < selection.length; ++i )
                    {
                        Element el = (Element) selectedModel
                                .getRowUserObject( selection[i] );
                        int encID = Utils.convertStringToInt( el
                                .getAttribute( "EncID" ) );
                        if( encID == selectedEnc )
                        {
                            Vector newRow = new Vector();
                            for( int j = 0; j < model.columnTags.length; ++j )
                            {
                                String text = el
                                        .getAttribute( model.columnTags[j] );
                                newRow.addElement( text );
                            }
                            model.addRowEx( newRow, el );
                            removeList.add( selection[i] );
                        }
                    }

                    // Same highest-first order as in Add, for the same reason.
                    for( int i = removeList.size() - 1; i >= 0; --i )
                    {
                        selectedModel.removeRow( removeList.get( i ) );
                    }

                    selectedTable.clearSelection();
                    table.updateUI();
                    selectedTable.updateUI();
                    update();
                }
            } );

            // Fills the available table for the enclosure the combo box starts on, after every
            // component it reads exists.
            model.updateDataTable( nodeInfo );

            return panel;
        }

        /**
         * Case-sensitive exact match against the "Name" attribute of each pool element in
         * nodeInfo; an empty collection gives false.
         */
        private boolean poolNameExist( String poolName )
        {
            Collection c = nodeInfo.getPoolCollection();
            Iterator itr = c.iterator();
            while( itr.hasNext() )
            {
                Element el = (Element) itr.next();
                if( poolName.equals( el.getAttribute( "Name" ) ))
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Next is enabled only when the name is non-empty and the selected count reaches
         * MIN_DISK_NUM for the chosen level. The Next button is shown and Finish is hidden.
         */
        public void update()
        {
            if( m_jtfName.getText().length() > 0 )
            {
                int selectedRaidLevel = QVolumeManager.getRaidLevelVal(
                        m_jcbRaidLevel.getSelectedItem().toString() );
                if( selectedTable.getRowCount() < MIN_DISK_NUM[selectedRaidLevel] )
                {
                    setNextButtonEnabled( false );
                }
                else
                {
                    setNextButtonEnabled( true );
                }
            }
            else
            {
                setNextButtonEnabled( false );
            }

            getWizardComponents().getNextButton().setVisible( true) ;
            getWizardComponents().getFinishButton().setVisible( false );

        }

        /**
         * Validates the name when creating, records the choices in the outer fields, then routes
         * to the next panel. Expanding skips name validation, since the name came from the
         * existing pool.
         */
        public void next()
        {
            boolean verifyOK = true;
            // Reset so the compound panel knows to rebuild its choices and later panels count
            // steps as though no cell was chosen yet.
            numCell = 1;

            if( type == TYPE_CREATE_POOL )
            {
                strName = m_jtfName.getText();

                // Each failed check shows an error, clears the name and calls update(). With an
                // empty name, Next is disabled, and verifyOK stays false, so the panel does not
                // change.
                if( poolNameExist( strName ) )
                {
                    JOptionPane.showMessageDialog( this,
                            QCentral.res.getNasString("name_exist"),
                            "Error", JOptionPane.ERROR_MESSAGE );
                    m_jtfName.requestFocus();
                    m_jtfName.setText( "" );
                    update();
                    verifyOK = false;
                }
                else if( !Character.isLetter( strName.charAt( 0 ) ) )
                {
                	JOptionPane.showMessageDialog( null,
                            QCentral.res.getNasLabelString( "set_poolname_ng" ),
                            QCentral.res.getNasString( "evt_err" ), JOptionPane.ERROR_MESSAGE );
                    m_jtfName.requestFocus();
                    m_jtfName.setText( "" );
                    update();
                    verifyOK = false;
                }
                else if( !QVolumeManager.isValidFolderName( strName ) )
                {
                    String errMsg = "Pool name " +
                            QCentral.res.getNasString("invalid_char2");
                    JOptionPane.showMessageDialog( this,
                            errMsg, "Error",
                            JOptionPane.ERROR_MESSAGE );
                    m_jtfName.requestFocus();
                    m_jtfName.setText( "" );
                    update();
                    verifyOK = false;
                }
                else
                {
                    is_home_dir = m_jchkHomeDir.isSelected();
                    strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();
                    SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable
                            .getModel();
                    int pdCnt = selectedModel.getRowCount();

                    // Disk IDs are collected in the selected table's row order, taken from each
                    // row's stored element.
                    pdIdArr = new String[pdCnt];
                    for( int i = 0; i < pdCnt; ++i )
                    {
                        Element el = (Element) selectedModel.getRowUserObject( i );
                        pdIdArr[i] = el.getAttribute( "ID" );
                    }
                }
            }
            else
            {
                strName = m_jtfName.getText();
                strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();
                SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable
                        .getModel();
                int pdCnt = selectedModel.getRowCount();

                pdIdArr = new String[pdCnt];
                for( int i = 0; i < pdCnt; ++i )
                {
                    Element el = (Element) selectedModel.getRowUserObject( i );
                    pdIdArr[i] = el.getAttribute( "ID" );
                }
            }

            // Compound levels RAID 10, 50 and 60 go to the cell-count panel. Other levels go to
            // disk properties when creating, or straight to the summary when expanding.
            if( verifyOK )
            {
                if( strRaidLevel.equals( "RAID 10" )
                        || strRaidLevel.equals( "RAID 50" )
                        || strRaidLevel.equals( "RAID 60" ) )
                {
                    switchPanel( PANEL_COMPOUND );
                }
                else
                {
                    if( type == TYPE_CREATE_POOL )
                    {
                        switchPanel( PANEL_DISK_PROP );
                    }
                    else
                    {
                        switchPanel( PANEL_CONFIRM );
                    }
                }

                // invokeLater delays showing and focusing Finish until the current event has been
                // handled, after the panel switch.
                if( getWizardComponents().onLastPanel() )
                {
                    getWizardComponents().getNextButton().setVisible( false );
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            getWizardComponents()
                                    .getFinishButton()
                                    .setVisible( true );
                            getWizardComponents().getFinishButton()
                                    .requestFocus();
                        }
                    } );
                }
                else
                {
                    getWizardComponents().getNextButton().setVisible( true );
                    getWizardComponents().getFinishButton().setVisible( false );
                }
            }
        }

        /**
         * Available-disk model: one row per free disk of the chosen enclosure, with the disk's
         * element kept as the row object.
         */
        class PdTableModel extends MyTableModel
        {
            public static final int COL_RATE = 2;

            private final int[] columnWidth =
            { 40, 60, 40, 80,};

            private final String[] columnNames =
            { "Slot", "Size(GB)", "Rate", "Vendor" };

            private final String[] columnTags =
            { "Slot", "Size", "Rate", "Vendor" };

            /**
             * For format version "1.0", the third column shows the "Type" attribute instead of
             * "Rate". The arrays are instance fields, so the swap affects only this model.
             */
            public PdTableModel()
            {
                if( Utils.compareVersion( nodeInfo.getFormatVersion(), "1.0" ) == 0 )
                {
                    columnNames[COL_RATE] = QCentral.res.getNasString( "Type" );
                    columnTags[COL_RATE] = "Type";
                }

                setColumn( columnNames );
            }

            /**
             * Rebuilds all rows from nodeInfo for the enclosure index now in the combo box.
             */
            public void updateDataTable( TargetInfo nodeInfo )
            {
                int selectedEnc = m_jcbEnc.getSelectedIndex();

                deleteAllRows();

                List<Element> elPds = nodeInfo
                        .getPdElementsByEnc( selectedEnc );
                for( Element el : elPds )
                {
                    // A disk is listed only if its Usage is FreeDisk, its Health is not Failed and
                    // its Stat does not start with "Scrubbing".
                    if( el.getAttribute( "Usage" ).equals( "FreeDisk" )
                            && !el.getAttribute( "Health" ).equals( "Failed" )
                            && !el.getAttribute( "Stat" ).startsWith(
                                    "Scrubbing" ) )
                    {
                        // A linear search by "ID" through the selected table, so a disk already
                        // moved there does not show up twice after an enclosure change.
                        boolean isExist = false;
                        SelectedPdTableModel selectedModel = (SelectedPdTableModel) selectedTable
                                .getModel();
                        int rowCnt = selectedModel.getRowCount();
                        for( int row = 0; row < rowCnt; ++row )
                        {
                            Element elSelected = (Element) selectedModel
                                    .getRowUserObject( row );
                            if( el.getAttribute( "ID" ).equals(
                                    elSelected.getAttribute( "ID" ) ) )
                            {
                                isExist = true;
                                break;
                            }
                        }

                        if( !isExist )
                        {
                            Vector newRow = new Vector();
                            for( int i = 0; i < columnTags.length; ++i )
                            {
                                String text = el.getAttribute( columnTags[i] );
                                newRow.addElement( text );
                            }
                            addRowEx( newRow, el );
                        }
                    }
                }
                fireTableChanged( null );
            }
        }

        /**
         * Renderer shared by every cell of the available table. The size column (index 1) is
         * right-aligned; other cells get a leading space and are left-aligned.
         */
        public class tableRenderer extends JLabel implements TableCellRenderer
        {
            public tableRenderer()
            {
                setOpaque( true );
            }

            public Component getTableCellRendererComponent( JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int col )
            {
                String strSizeGB;
                setIcon( null );
                String text;
                if( value != null )
                {
                    text = value.toString();
                    switch( col )
                    {
                        // size column
                        case 1:
                            // "0" or empty sizes are shown unconverted; anything else goes through
                            // Utils.convertMB2GB with 2.
                            if( text.equals( "0" ) || text.length() <= 0 )
                            {
                                setText( text + " " );
                            }
                            else
                            {
                                strSizeGB = Utils.convertMB2GB( text, 2 );
                                setText( strSizeGB + " " );
                            }
                            setHorizontalAlignment( RIGHT );
                            break;
                        default:
                            setText( " " + text );
                            setHorizontalAlignment( LEFT );
                            break;
                    }
                }

                // The background follows the table's selection colour, because the label is opaque
                // and paints its own background.
                if( isSelected )
                {
                    setBackground( table.getSelectionBackground() );
                }
                else
                {
                    setBackground( table.getBackground() );
                }

                setFont( null );
                setForeground( null );

                return this;
            }
        }

        /**
         * Selected-disk model. Column 0 (COL_ENCID) holds the enclosure short name written by the
         * Add handler, and the element stored with each row still carries the numeric "EncID" that
         * Remove compares.
         */
        class SelectedPdTableModel extends MyTableModel
        {
            public static final int COL_ENCID = 0;
            public static final int COL_RATE = 3;

            private final int[] columnWidth =
            { 80, 40, 60, 40, 80 };

            private final String[] columnNames =
            { "Enclosure", "Slot", "Size(GB)", "Rate", "Vendor" };

            private final String[] columnTags =
            { "EncID", "Slot", "Size", "Rate", "Vendor" };

            public SelectedPdTableModel()
            {
                // Same format-version "1.0" swap as the available model, here on column 3.
                if( Utils.compareVersion( nodeInfo.getFormatVersion(), "1.0" ) == 0 )
                {
                    columnNames[COL_RATE] = QCentral.res.getNasString( "Type" );
                    columnTags[COL_RATE] = "Type";
                }

                setColumn( columnNames );
            }
        }

        /**
         * Same as the available-table renderer, except that the size column is index 2, because of
         * the leading Enclosure column.
         */
        class selectedTableRenderer extends JLabel implements TableCellRenderer
        {
            public selectedTableRenderer()
            {
                setOpaque( true );
            }

            public Component getTableCellRendererComponent( JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int col )
            {
                String text;
                String strSizeGB;
                setIcon( null );

                if( value != null )
                {
                    text = value.toString();
                    switch( col )
                    {
                        // size column
                        case 2:
                            if( text.equals( "0" ) || text.length() <= 0 )
                            {
                                setText( text + " " );
                            }
                            else
                            {
                                strSizeGB = Utils.convertMB2GB( text, 2 );
                                setText( strSizeGB + " " );
                            }
                            setHorizontalAlignment( RIGHT );
                            break;
                        default:
                            setText( " " + text );
                            setHorizontalAlignment( LEFT );
                            break;
                    }
                }

                if( isSelected )
                {
                    setBackground( table.getSelectionBackground() );
                }
                else
                {
                    setBackground( table.getBackground() );
                }

                setFont( null );
                setForeground( null );

                return this;
            }
        }
    }

    /**
     * Compound step. It lists the ways the selected disks can be split into equal RAID cells, and
     * the user picks one row.
     */
    class CompoundWizardPanel extends MyWizardPanel
    {

        private JTable tableView;
        private int type;

        public CompoundWizardPanel( JWizardComponents wizardComponents, String title, int type )
        {
            super( wizardComponents );
            init( title, createContainPanel() );
            // type is assigned after init(); createContainPanel does not read it, and next() does.
            this.type=type;
        }

        private JPanel createContainPanel()
        {
            JPanel containPanel = new JPanel( new GridBagLayout() );
            JTextArea jtaHelpDesc = new JTextArea();

            jtaHelpDesc.setLineWrap( true );
            jtaHelpDesc.setWrapStyleWord( true );
            jtaHelpDesc.setEditable( false );
            jtaHelpDesc.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
            jtaHelpDesc
                    .setBackground( QCentral.res.COLOR_READONLY );
            jtaHelpDesc.setText( QCentral.res
                    .getNasHelpString( "select_raid_cell" ) );

            RaidCellTableModel model = new RaidCellTableModel();
            tableView = new JTable( model );
            // Reordering is disabled so view column indices stay equal to model indices. The
            // renderer's radio-column test and next()'s getValueAt rely on that.
            tableView.getTableHeader().setReorderingAllowed( false );
            tableView
                    .setDefaultRenderer( Object.class, new tableRenderer() );
            tableView.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
            // Single selection, because the radio buttons reflect the selected row and only one
            // cell count can apply.
            tableView.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
            int columnCnt = tableView.getColumnModel().getColumnCount();
            TableColumn column = null;
            for( int i = 0; i < columnCnt; i++ )
            {
                column = tableView.getColumnModel().getColumn( i );
                column.setPreferredWidth( model.columnWidth[i] );
            }

            // One header renderer instance is shared by all columns, each given a one-element
            // string array as its header value.
            MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(
                    SwingConstants.CENTER, SwingConstants.BOTTOM );
            headerRenderer.setBackground( Color.DARK_GRAY );
            headerRenderer.setForeground( Color.WHITE );
            headerRenderer.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
            for( int i = 0; i < columnCnt; i++ )
            {
                column = tableView.getColumnModel().getColumn( i );
                column.setHeaderRenderer( headerRenderer );
                column.setHeaderValue( model.tableHeaders[i] );
            }

            JScrollPane scrollpane = new JScrollPane( tableView );

            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help text and the table
            // each take a full row.
            containPanel.add(
                    jtaHelpDesc,
                    new GridBagConstraints( 0, 0, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets( 10, 20, 10, 20 ), 0, 0 ) );
            containPanel.add( scrollpane, new GridBagConstraints( 0, 1, 0, 1,
                    1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets( 0, 20, 10, 20 ), 0, 0 ) );

            return containPanel;
        }

        /**
         * Rebuilds the choices only while numCell is still 1, as PoolWizardPanel.next() leaves it.
         * Returning from a later panel after a choice keeps the earlier selection. If nothing is
         * selected, row 0 is selected.
         */
        public void update()
        {
            if( numCell == 1 )
            {
                RaidCellTableModel model = (RaidCellTableModel) tableView.getModel();
                model.updateDataTable();

                if( tableView.getRowCount() > 0
                        && tableView.getSelectedRow() == -1 )
                {
                    tableView.setRowSelectionInterval( 0, 0 );
                }
            }

            getWizardComponents().getNextButton().setVisible( true );
            getWizardComponents().getFinishButton().setVisible( false );
        }

        /**
         * Reads the cell count from column 1 of the selected row. For example, 10 disks with the
         * row for 4 disks per cell shows 2, so numCell becomes 2.
         */
        public void next()
        {
            numCell = Utils.convertStringToInt( tableView.getValueAt(
                    tableView.getSelectedRow(), RaidCellTableModel.COL_RADIO_BUTTON + 1)
                    .toString() );

            if( type == TYPE_CREATE_POOL )
            {
                switchPanel( PANEL_DISK_PROP );
            }
            else
            {
                switchPanel( PANEL_CONFIRM );
            }
        }

        /**
         * Model whose rows each hold a radio button, a cell count and a leftover disk count.
         */
        class RaidCellTableModel extends MyTableModel
        {
            public static final int COL_RADIO_BUTTON = 0;

            private String strCurRaidLevel;
            private int nCurDiskCnt;

            private final int[] columnWidth =
            { 30, 300, 300 };

            /**
             * Each header is a one-element string array handed to the multi-line header renderer.
             */
            private final Object[][] tableHeaders =
            { new String[]
            { "" },
                    new String[]
                    { QCentral.res.getNasString( "raid_cell" ) },
                    new String[]
                    { QCentral.res.getNasString( "vg_num_ds" )} };

            private final String[] columnNames =
            { "RadioButton", "RaidCell", "NumOfSpare" };

            public RaidCellTableModel()
            {
                strCurRaidLevel = "";
                nCurDiskCnt = 0;

                setColumn( columnNames );
            }

            public void updateDataTable()
            {
                // The rows are kept when the level and disk count match the last build, so a
                // repeated update() does not clear the selection needlessly.
                if( strCurRaidLevel.equals( strRaidLevel )
                        && nCurDiskCnt == pdIdArr.length )
                {
                    return;
                }

                strCurRaidLevel = strRaidLevel;
                nCurDiskCnt = pdIdArr.length;

                deleteAllRows();

                // Disks per cell range from the level's minimum (1, 2 for RAID 10, 3 for RAID 50
                // or 60) up to half the disks, so every row gives at least 2 cells. With RAID 50
                // and 10 disks, the rows are 3 per cell (3 cells, 1 left over), 4 per cell (2
                // cells, 2 left) and 5 per cell (2 cells, 0 left). RAID 10 with 3 disks gives no
                // rows.
                int maxDiskNum = nCurDiskCnt / 2;
                int minDiskNum = 1;
                if( strCurRaidLevel.equals( "RAID 10" ) )
                {
                    minDiskNum = 2;
                }
                else if( strCurRaidLevel.equals( "RAID 50" )
                        || strCurRaidLevel.equals( "RAID 60" ) )
                {
                    minDiskNum = 3;
                }

                for( int i = minDiskNum; i <= maxDiskNum; ++i )
                {
                    Vector newRow = new Vector();
                    // The button itself is stored as the cell value, and the renderer returns it
                    // as the cell component.
                    JRadioButton btn = new JRadioButton();
                    btn.setHorizontalAlignment( SwingConstants.CENTER );
                    newRow.addElement( btn );
                    newRow.addElement( Integer.toString( nCurDiskCnt / i ) );
                    newRow.addElement( Integer.toString( nCurDiskCnt % i ) );
                    addRow( newRow );
                }

                fireTableDataChanged();
            }
        }

        /**
         * Radio column cells return the stored button with its checked state set from row
         * selection. Other cells are opaque labels coloured by selection.
         */
        public class tableRenderer extends JLabel implements TableCellRenderer
        {
            private JRadioButton button;

            public tableRenderer()
            {
                setOpaque( true );
            }

            public Component getTableCellRendererComponent( JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int col )
            {
                RaidCellTableModel model = (RaidCellTableModel) tableView
                        .getModel();

                if( col == RaidCellTableModel.COL_RADIO_BUTTON )
                {
                    button = (JRadioButton) value;
                    button.setSelected( isSelected );

                    return (Component) value;
                }
                else
                {
                    if( value != null )
                    {
                        setText( value.toString() );
                    }
                    if( isSelected )
                    {
                        setBackground( table.getSelectionBackground() );
                    }
                    else
                    {
                        setBackground( table.getBackground() );
                    }

                    setFont( null );
                    setForeground( null );

                    return this;
                }
            }
        }
    }

    /**
     * Creation-only step that sets write cache, standby, read-ahead and command queueing for the
     * pool's disks.
     */
    class PoolPropWizardPanel extends MyWizardPanel
    {

        JComboBox m_jcbWce, m_jcbStandby, m_jcbRda, m_jcbCmdQ;
        private int type;
        public PoolPropWizardPanel( JWizardComponents wizardComponents, String title, int type )
        {
            super( wizardComponents );
            init( title, createContainPanel() );
            // type is assigned after init(); createContainPanel does not read it.
            this.type=type;
        }

        private JPanel createContainPanel()
        {
            JPanel panel = new JPanel( new BorderLayout() );
            JTextArea jtaHelpDesc = new JTextArea();

            jtaHelpDesc.setLineWrap( true );
            jtaHelpDesc.setWrapStyleWord( true );
            jtaHelpDesc.setEditable( false );
            jtaHelpDesc.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
            jtaHelpDesc
                    .setBackground( QCentral.res.COLOR_READONLY );
            jtaHelpDesc.setText( QCentral.res
                    .getNasHelpString( "set_pool_diskprop" ) );

            JPanel containPanel = new JPanel( new GridBagLayout() );

            containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1,
                    1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets( 10, 20, 30, 10 ), 0, 0 ) );

            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Write_cache" ) ),
                    new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 2, 100, 2, 0 ), 0, 0 ) );
            containPanel.add( m_jcbWce = new JComboBox( enableStrings ),
                    new GridBagConstraints( 1, 1, 0, 1, 1.0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 30, 2, 100 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Standby" ) ),
                    new GridBagConstraints( 0, 2, 1, 1, 0, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 2, 100, 2, 0 ), 0, 0 ) );
            containPanel.add( m_jcbStandby = new JComboBox( standbyStrings ),
                    new GridBagConstraints( 1, 2, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 30, 2, 100 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Readahead" ) ),
                    new GridBagConstraints( 0, 3, 1, 1, 0, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 2, 100, 2, 0 ), 0, 0 ) );
            containPanel.add( m_jcbRda = new JComboBox( enableStrings ),
                    new GridBagConstraints( 1, 3, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 30, 2, 100 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "CmdQue" ) ),
                    new GridBagConstraints( 0, 4, 1, 1, 0, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 2, 100, 2, 0 ), 0, 0 ) );
            containPanel.add( m_jcbCmdQ = new JComboBox( enableStrings ),
                    new GridBagConstraints( 1, 4, 1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 30, 2, 100 ), 0, 0 ) );

            panel.add( containPanel, BorderLayout.NORTH );

            // When nodeInfo reports WITH_HAC, write cache starts at index 1, which is "Disabled".
            if( nodeInfo.is_sw_with( "WITH_HAC" ) ) // is hac
            {
                m_jcbWce.setSelectedIndex( 1 );
            }
            return panel;
        }

        /**
         * numCell is above 1 only after the compound panel, because each of its rows gives at
         * least 2 cells, so this step is then numbered 3 rather than 2.
         */
        public void update()
        {
            if( numCell == 1 )
                setPanelTitle( "Step 2: Set Disk Property" );
            else
                setPanelTitle( "Step 3: Set Disk Property" );

            getWizardComponents().getNextButton().setVisible( true );
            getWizardComponents().getFinishButton().setVisible( false );

        }

        /**
         * Each combo box index looks up the parallel value array; for example, standby index 4
         * ("30 min") gives 1800.
         */
        public void next()
        {
            wce = enableVals[m_jcbWce.getSelectedIndex()];
            standby = standbyVals[m_jcbStandby.getSelectedIndex()].intValue();
            readahead = enableVals[m_jcbRda.getSelectedIndex()];
            cmdque = enableVals[m_jcbCmdQ.getSelectedIndex()];
            switchPanel( PANEL_CONFIRM );
        }

        /**
         * Levels named "RAID 10", "RAID 30" or "RAID 50" go back to the compound panel; any other
         * level goes back to step 1.
         */
        public void back()
        {
            if( strRaidLevel.equals( "RAID 10" )
                    || strRaidLevel.equals( "RAID 30" )
                    || strRaidLevel.equals( "RAID 50" ) )
            {
                switchPanel( PANEL_COMPOUND );
            }
            else
            {
                switchPanel( PANEL_POOL );
            }
        }
    }

    /**
     * Final step. It shows every collected value in read-only fields, and the disk-property group
     * is shown only when creating.
     */
    class ConfirmWizardPanel extends MyWizardPanel
    {
        private JTextField jtfRaidLevel;
        private JTextField jtfPoolName;
        private JTextField jtfRaidCell;
        private JTextField jtfPoolPds;
        private int type;
        private JTextField jtfWriteCache;
        private JTextField jtfStandby;
        private JTextField jtfReadahead;
        private JTextField jtfCmdQue;

        public ConfirmWizardPanel( JWizardComponents wizardComponents, String title, int type )
        {
            super( wizardComponents );
            this.type=type;
            init( title, createContainPanel() );
        }

        private JPanel createContainPanel()
        {
            JPanel panel = new JPanel( new BorderLayout() );
            JTextArea jtaHelpDesc = new JTextArea();

            jtaHelpDesc.setLineWrap( true );
            jtaHelpDesc.setWrapStyleWord( true );
            jtaHelpDesc.setEditable( false );
            jtaHelpDesc.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
            jtaHelpDesc
                    .setBackground( QCentral.res.COLOR_READONLY );
            if( type == TYPE_CREATE_POOL )
            {
                jtaHelpDesc
                        .setText( QCentral.res
                                .getNasHelpString( "poolcreate_wizard_final_tip" ) );
            }
            else
            {
                jtaHelpDesc
                .setText( QCentral.res
                        .getNasHelpString( "poolexpand_wizard_final_tip" ) );
            }

            JPanel diskPropPanel = new JPanel( new GridBagLayout() );
            Border loweredetched =
                BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
            TitledBorder title = BorderFactory.createTitledBorder(
                loweredetched, QCentral.res.getNasString("disk_prop") );
            diskPropPanel.setBorder(title);

            diskPropPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Write_cache" ) ),
                    new GridBagConstraints( 0, 0, 1, 1, 0.2, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 10, 20, 2, 0 ), 0, 0 ) );
            diskPropPanel.add( jtfWriteCache = new JTextField(),
                    new GridBagConstraints( 1, 0, 1, 1, 0.3, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 10, 10, 2, 40 ), 0, 0 ) );

            diskPropPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Standby" ) ),
                    new GridBagConstraints( 2, 0, 1, 1, 0.2, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 10, 20, 2, 0 ), 0, 0 ) );
            diskPropPanel.add( jtfStandby = new JTextField(),
                    new GridBagConstraints( 3, 0, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 10, 10, 2, 40 ), 0, 0 ) );

            diskPropPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Readahead" ) ),
                    new GridBagConstraints( 0, 1, 1, 1, 0.3, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 20, 2, 0 ), 0, 0 ) );
            diskPropPanel.add( jtfReadahead = new JTextField(),
                    new GridBagConstraints( 1, 1, 1, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 2, 40 ), 0, 0 ) );

            diskPropPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "CmdQue" ) ),
                    new GridBagConstraints( 2, 1, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 20, 10, 0 ), 0, 0 ) );
            diskPropPanel.add( jtfCmdQue = new JTextField(),
                    new GridBagConstraints( 3, 1, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 10, 40 ), 0, 0 ) );

            JPanel containPanel = new JPanel( new GridBagLayout() );

            containPanel.add( jtaHelpDesc, new GridBagConstraints( 0, 0, 0, 1,
                    1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets( 10, 20, 30, 10 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "Pool_Name" ) ),
                    new GridBagConstraints( 0, 1, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 40, 2, 0 ), 0, 0 ) );
            containPanel.add( jtfPoolName = new JTextField(),
                    new GridBagConstraints( 1, 1, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 2, 40 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "raid_level" ) ),
                    new GridBagConstraints( 0, 2, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 40, 2, 0 ), 0, 0 ) );
            containPanel.add( jtfRaidLevel = new JTextField(),
                    new GridBagConstraints( 1, 2, 1, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 2, 40 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "raid_cell" ) ),
                    new GridBagConstraints( 0, 3, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 40, 2, 0 ), 0, 0 ) );
            containPanel.add( jtfRaidCell = new JTextField(),
                    new GridBagConstraints( 1, 3, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 2, 40 ), 0, 0 ) );
            containPanel.add( new JLabel( QCentral.res
                    .getNasLabelString( "vg_crt_slot" ) ),
                    new GridBagConstraints( 0, 4, 1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 40, 2, 0 ), 0, 0 ) );
            containPanel.add( jtfPoolPds = new JTextField(),
                    new GridBagConstraints( 1, 4, 0, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets( 2, 10, 2, 40 ), 0, 0 ) );
            // The disk-property fields are created in both modes, so update() can always set their
            // text, but the group is added to the panel only when creating.
            if( type == TYPE_CREATE_POOL )
            {
                containPanel.add( diskPropPanel,
                        new GridBagConstraints( 0, 5, 0, 1, 1.0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets( 20, 40, 20, 40 ), 0, 0 ) );
            }
            panel.add( containPanel, BorderLayout.NORTH );

            jtfRaidLevel.setEditable( false );
            jtfPoolName.setEditable( false );
            jtfRaidCell.setEditable( false );
            jtfPoolPds.setEditable( false );

            jtfWriteCache.setEditable( false );
            jtfStandby.setEditable( false );
            jtfReadahead.setEditable( false );
            jtfCmdQue.setEditable( false );

            return panel;
        }

        /**
         * The step number depends on whether the disk-property and compound panels came before.
         * For example, create with numCell 1 gives "Step 3", and expand with numCell 3 gives "Step
         * 3" as well.
         */
        public void update()
        {
            if( numCell == 1 )
            {
                if( type == TYPE_CREATE_POOL )
                    setPanelTitle( "Step 3: Confirm" );
                else
                    setPanelTitle( "Step 2: Confirm" );
            }
            else
            {
                if( type == TYPE_CREATE_POOL )
                    setPanelTitle( "Step 4: Confirm" );
                else
                    setPanelTitle( "Step 3: Confirm" );
            }

            jtfPoolName.setText( strName );
            jtfRaidLevel.setText( strRaidLevel );
            jtfRaidCell.setText( Integer.toString( numCell ) );

            // Common.getPdslotsDisplayString turns the stored disk IDs into the text shown for the
            // pool's disks.
            String pdSlots = Common.getPdslotsDisplayString( nodeInfo, pdIdArr,
                    bSupportPoolCrossEnc );
            jtfPoolPds.setText( pdSlots );

            // enableVals holds true and false, so each boolean matches exactly one index and each
            // field gets exactly one label.
            for( int i = 0; i < enableVals.length; i++ )
            {
                if( wce == enableVals[i] )
                {
                    jtfWriteCache.setText( enableStrings[i] );
                }
                if( readahead == enableVals[i] )
                {
                    jtfReadahead.setText( enableStrings[i] );
                }
                if( cmdque == enableVals[i] )
                {
                    jtfCmdQue.setText( enableStrings[i] );
                }
            }
            // A standby value not in standbyVals leaves the field's previous text unchanged.
            for( int i = 0; i < standbyVals.length; i++ )
            {
                if( standby == standbyVals[i].intValue() )
                {
                    jtfStandby.setText( standbyStrings[i] );
                }
            }

            // This is always the last panel, so Next is hidden and Finish is shown and enabled.
            getWizardComponents().getNextButton().setVisible( false );
            getWizardComponents().getFinishButton().setVisible( true );
            getWizardComponents().getFinishButton().setEnabled( true );
        }

        /**
         * Creating always goes back to the disk-property panel. Expanding uses the same level test
         * as PoolPropWizardPanel.back() to choose between the compound panel and step 1.
         */
        public void back()
        {
            if( type == TYPE_CREATE_POOL )
            {
                switchPanel( PANEL_DISK_PROP );
            }
            else
            {
                if( strRaidLevel.equals( "RAID 10" )
                        || strRaidLevel.equals( "RAID 30" )
                        || strRaidLevel.equals( "RAID 50" ) )
                {
                    switchPanel( PANEL_COMPOUND );
                }
                else
                {
                    switchPanel( PANEL_POOL );
                }
            }
        }
    }
}
