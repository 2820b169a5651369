/*
 * A wizard dialog that re-specifies an existing RAID group's name, level and disk set, then shows
 * the old and new settings side by side before Finish. The constructor reads the group element and
 * the free disks from the target info. The three panels then share the dialog's fields: the RAID
 * panel writes strName, strRaidLevel and pdIdArr and resets numCell to 1, the compound panel sets
 * numCell to a chosen cell count, and the confirm panel displays them all. Levels outside a fixed
 * single-level list pass through the compound step, while the others jump straight to
 * confirmation. showDialog reports whether Finish or Cancel ended the dialog.
 */
package unnamed;

import com.calronia.raid.QTarget;
import com.calronia.raid.QVolumeManager;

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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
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

import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RgMigrateDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Panel keys registered in init and passed to switchPanel; PANEL_CONFIRM is reached from
     * either of the other two panels.
     */
    public static final int PANEL_RAID = 0;
    public static final int PANEL_COMPOUND = 1;
    public static final int PANEL_CONFIRM = 2;
    /**
     * Enclosure names for the enclosure combo; a name's position in this list is compared with
     * disk EncID values when filtering and returning disks.
     */
    private List<String> encNameList;
    /**
     * Free disks not in the selected table: filled in the constructor, shrunk by Add and grown by
     * Remove. The left table is rebuilt from this list whenever the enclosure changes.
     */
    private List<Element> elAvailPds =  new ArrayList<Element>();
    private boolean	bSupportRGCrossEnc;
    /**
     * Wizard results shared across panels; strName, strRaidLevel and pdIdArr start as the group's
     * current values and are overwritten by RaidWizardPanel.next.
     */
    public String strName;
    public String strRaidLevel;
    /**
     * Number of RAID cells: 1 after the RAID panel, or the value from the compound table's second
     * column after the compound panel; the other panels test for 1 to tell which path was taken.
     */
    public int numCell;
    public String[] pdIdArr;
    private QTarget server;
    private TargetInfo nodeInfo;
    private Element elRg;
    JWizardComponents wizardComponents;
    /**
     * Set to true only by the Finish action; it stays false on Cancel or window close, which
     * showDialog turns into CANCEL_OPTION.
     */
    private boolean pressed_OK = false;

    public RgMigrateDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elRg) {
        super(owner, modal);
        this.wizardComponents = new DefaultJWizardComponents();
        this.server = server;
        this.nodeInfo = nodeInfo;
        this.elRg = elRg;
        // Passed to Common.getPdslotsDisplayString whenever the confirm panel formats a slot list.
        bSupportRGCrossEnc = nodeInfo.is_sw_with( "WITH_VG_CROSS_ENCLOSURE" );
        
        strName = elRg.getAttribute("Name");
        strRaidLevel = elRg.getAttribute("RaidLevel");
        // The group's disk IDs come as one IDs attribute on the first RG.PDs child, split on comma
        // plus space, so "3, 4, 7" becomes three IDs; if there is no such child, pdIdArr stays
        // unset.
        NodeList nl = elRg.getElementsByTagName("RG.PDs");                  
        if( nl!=null && nl.getLength() > 0 ){
            Element el = (Element)nl.item(0);
            String pdIDs = el.getAttribute("IDs");
            pdIdArr = pdIDs.split(", ");
        }
        
        // Candidate disks must be marked FreeDisk, must not be Failed, and must not have a state
        // starting with Scrubbing; the group's own disks reach the selected table through pdIdArr,
        // not through this list.
        List<Element> elPds = nodeInfo.getPdElementsByEnc(-1);
        for( Element el: elPds ){
            if( el.getAttribute("Usage").equals("FreeDisk") && !el.getAttribute("Health").equals("Failed") 
                    && !el.getAttribute("Stat").startsWith("Scrubbing")){
                elAvailPds.add(el);
            } 
        }

        // init runs last because building the panels reads pdIdArr and elAvailPds.
        init();
    }

    /**
     * Registers the three panels under their keys and stacks the panel container, a separator and
     * the button bar vertically with height weights 0.9, 0.01 and 0.09. It then wires Finish and
     * Cancel so that each disposes the dialog.
     */
    private void init() {
        SwingUtilities.updateComponentTreeUI(this);

        setTitle(MyResources.getString("Migrate"));
        wizardComponents.addWizardPanel(PANEL_RAID, new RaidWizardPanel(wizardComponents, "Step 1: Set RAID Configuration"));
        wizardComponents
                .addWizardPanel(PANEL_COMPOUND, new CompoundWizardPanel(wizardComponents, "Step 2: Choose Compound RAID"));
        wizardComponents.addWizardPanel(PANEL_CONFIRM, new ConfirmWizardPanel(wizardComponents, ""));

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(wizardComponents.getWizardPanelsContainer(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
        JPanel buttonPanel = new SimpleButtonPanel(wizardComponents);
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        wizardComponents.setFinishAction(new FinishAction(wizardComponents) {

            @Override
            public void performAction() {
                // Acceptance is recorded before onOK and dispose, so showDialog sees true once the
                // modal show returns.
                pressed_OK = true;
                onOK();
                dispose();
            }
        });

        wizardComponents.setCancelAction(new CancelAction(wizardComponents) {

            @Override
            public void performAction() {
                pressed_OK = false;
                dispose();
            }
        });
        
        setSize(new Dimension(700, 400));
        // Closing from the title bar disposes the dialog without touching pressed_OK, so it counts
        // as a cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    /**
     * Refreshes the wizard's buttons and panel, then shows the dialog. When the dialog is modal,
     * show blocks until Finish or Cancel disposes it, so the returned option reflects pressed_OK
     * at that point. A non-modal dialog returns at once, normally with CANCEL_OPTION.
     */
    public int showDialog() {
        wizardComponents.updateComponents();
        super.show();
        if (pressed_OK) {
            return JOptionPane.OK_OPTION;
        } else {
            return JOptionPane.CANCEL_OPTION;
        }
    }

    private void onOK() {}

    /**
     * First step: edits the name and level and moves disks between a per-enclosure free list and
     * the selected list. Next is enabled only when enough disks are selected for the chosen level.
     */
    class RaidWizardPanel extends MyWizardPanel {
        // minimum number of disks, indexed by RAID level value
        private final int[] MIN_DISK_NUM = { 1, 2, 3, 3, 4, 4, 6, 6, 1, 4, 8 };
        private MyTextField m_jtfName;
        private JComboBox m_jcbRaidLevel;
        private JComboBox m_jcbEnc;
        private JTable table;
        private JTable selectedTable;

        public RaidWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            init(title, createContainPanel());
        }
        
        /**
         * Uses a null layout with fixed bounds sized for the 700x400 dialog. The left table shows
         * the free disks of one enclosure, and the right table starts with the group's current
         * disks.
         */
        private JPanel createContainPanel() {
            JPanel panel = new JPanel(null);
            
            encNameList = nodeInfo.getEncNameList();
            // Integer.decode accepts decimal, 0x-prefixed hex or leading-zero octal text; the
            // resulting value decides which levels getRaidLevelSupport offers in the combo.
            int nRaidLevel = Integer.decode(nodeInfo.get_sw_conf("CONFIG_RAIDLEVEL")).intValue();
            PdTableModel model = new PdTableModel();
            table = new JTable(model);
            table.setPreferredScrollableViewportSize(new Dimension(500, 200));
            table.setFillsViewportHeight(true);
            
            TableColumn column = null;
            for (int i = 0; i < model.columnWidth.length; i++) {
                column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(model.columnWidth[i]);
            }
         
            JScrollPane scrollPane = new JScrollPane(table);
            
            SelectedPdTableModel selectedModel = new SelectedPdTableModel();
            selectedTable = new JTable(selectedModel);
            selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            selectedTable.setFillsViewportHeight(true);
            
            for (int i = 0; i < selectedModel.columnWidth.length; i++) {
                column = selectedTable.getColumnModel().getColumn(i);
                column.setPreferredWidth(selectedModel.columnWidth[i]);
            }
            
            JScrollPane selectScrollPane = new JScrollPane(selectedTable);
            
            JLabel jlblName;
            panel.add(jlblName = new JLabel(MyResources.getLabelString("Name")));
            JLabel jlblRaidLevel;
            panel.add(jlblRaidLevel = new JLabel(MyResources.getLabelString("raid_level")));
            panel.add(m_jtfName = new MyTextField(32));
            panel.add(m_jcbRaidLevel = new JComboBox(QVolumeManager.getRaidLevelSupport(nRaidLevel)));
            JLabel jlblSelectPd;
            panel.add(jlblSelectPd = new JLabel("Select Physical Disks :"));
            JLabel jlblSelectedPd;
            panel.add(jlblSelectedPd = new JLabel("Selected :"));
            panel.add(m_jcbEnc = new JComboBox(encNameList.toArray()));
            panel.add(scrollPane);
            panel.add(selectScrollPane);
            JButton btnAdd;
            panel.add(btnAdd = new JButton(MyResources.getLabelString("btnAdd")));
            JButton btnRemove;
            panel.add(btnRemove = new JButton(MyResources.getLabelString("btnRemove")));

            jlblName.setBounds(20, 10, 100, 25);
            jlblRaidLevel.setBounds(20, 40, 100, 25);
            m_jtfName.setBounds(120, 10, 200, 25);
            m_jcbRaidLevel.setBounds(120, 40, 100, 25);
            jlblSelectPd.setBounds(20, 70, 200, 25);
            m_jcbEnc.setBounds(40, 100, 250, 25);
            jlblSelectedPd.setBounds(380, 100, 200, 25);
            scrollPane.setBounds(40, 130, 250, 130);
            selectScrollPane.setBounds(380, 130, 300, 130);
            btnAdd.setBounds(310, 180, 50, 25);
            btnRemove.setBounds(310, 210, 50, 25);
            
            m_jtfName.setText(strName);
            // The current level is preselected before the listener is attached, so this initial
            // selection does not call update.
            m_jcbRaidLevel.setSelectedItem(strRaidLevel);
            m_jcbRaidLevel.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    update();
                }
            });
            
            // A combo change fires both a deselect and a select event, so the table is rebuilt
            // twice; each rebuild starts from elAvailPds, so the result is the same.
            m_jcbEnc.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    PdTableModel model = (PdTableModel)table.getModel();
                    model.updateDataTable(nodeInfo);
                }
            });

            // Copies each selected free disk into the right table, turning its EncID into the
            // enclosure short name, and drops it from elAvailPds. All selected rows are read
            // before any is removed, so the selected indices still point at the right rows while
            // copying.
            btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PdTableModel model = (PdTableModel)table.getModel();
                    SelectedPdTableModel selectedModel = (SelectedPdTableModel)selectedTable.getModel();
                    int[] selection = table.getSelectedRows();
                          
                    for (int i = 0; i < selection.length; i++) {
                        Element el = ((Element)(model.getRowUserObject(selection[i])));                
                        Vector newRow = new Vector();
                        for( int j=0; j<selectedModel.columnTags.length; j++ ){
                            String text = el.getAttribute(selectedModel.columnTags[j]);
                            if( j==selectedModel.COL_ENCID ){
                                text = nodeInfo.getEncShortName( Utils.convertStringToInt(text) );
                            }
                            newRow.addElement( text );
                        }
                        selectedModel.addRowEx(newRow, el);
                        elAvailPds.remove(el);
                    }
                    
                    // Removes as many rows as were selected, each time taking the lowest index
                    // that is still selected.
                    for (int i = 0; i < selection.length; i++) {
                        model.removeRow(table.getSelectedRow());
                    }
                    
                    table.clearSelection();
                    table.updateUI();
                    selectedTable.updateUI();
                    update();
                }
            });

            // Moves the selected disks back into elAvailPds. A disk reappears in the left table
            // now only if its EncID equals the combo index of the enclosure on show. Otherwise it
            // appears when its enclosure is chosen, because updateDataTable rebuilds from
            // elAvailPds.
            btnRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PdTableModel model = (PdTableModel)table.getModel();
                    SelectedPdTableModel selectedModel = (SelectedPdTableModel)selectedTable.getModel();
                    int selectedEnc = m_jcbEnc.getSelectedIndex(); 
                          
                    int[] selection = selectedTable.getSelectedRows();
                    for (int i = 0; i < selection.length; i++) {
                        Element el = ((Element)(selectedModel.getRowUserObject(selection[i])));
                        
                        int encID = Utils.convertStringToInt(el.getAttribute("EncID"));
                        if( encID==selectedEnc ){
                            Vector newRow = new Vector();
                            for( int j=0; j<model.columnTags.length; j++ ){
                                // Left-table cells hold the raw attributes, so EncID is not
                                // converted here as it is for the right table.
                                String text = el.getAttribute(model.columnTags[j]);
                                newRow.addElement( text );
                            }
                            model.addRowEx(newRow, el);
                        }
                        elAvailPds.add(el);
                    }
                    
                    for (int i = 0; i < selection.length; i++) {
                        selectedModel.removeRow(selectedTable.getSelectedRow());
                    }
                    
                    selectedTable.clearSelection();
                    table.updateUI();
                    selectedTable.updateUI();
                    update();
                }
            });

            // The initial fill uses the combo's default selection, which is the first enclosure
            // when the list is not empty.
            model.updateDataTable(nodeInfo);
            
            return panel;
        }

        /**
         * Maps the level name to its numeric value and compares the selected-disk count with
         * MIN_DISK_NUM at that index. For a level whose entry is 6, five selected disks keep Next
         * disabled and a sixth enables it.
         */
        public void update() {
            int selectedRaidLevel = QVolumeManager.getRaidLevelVal(m_jcbRaidLevel.getSelectedItem().toString());
            if( selectedTable.getRowCount() < MIN_DISK_NUM[selectedRaidLevel] )
                setNextButtonEnabled(false);
            else
                setNextButtonEnabled(true);
        }

        /**
         * Commits the name, the level and the selected disk IDs to the dialog fields, with IDs in
         * right-table row order. It resets numCell to 1 so the compound panel rebuilds its table,
         * and it sends the listed single levels straight to confirmation.
         */
        public void next() {
            strName = m_jtfName.getText();
            strRaidLevel = m_jcbRaidLevel.getSelectedItem().toString();
            numCell = 1;
            
            SelectedPdTableModel selectedModel = (SelectedPdTableModel)selectedTable.getModel();
            int pdCnt = selectedModel.getRowCount();
            pdIdArr = new String[pdCnt];
            for( int i=0; i<pdCnt; i++ ){
                Element el = ((Element)(selectedModel.getRowUserObject(i)));
                pdIdArr[i] = el.getAttribute("ID");
            }
            
            if (strRaidLevel.equals("RAID 0") || strRaidLevel.equals("RAID 1") || strRaidLevel.equals("RAID 3")
                    || strRaidLevel.equals("RAID 5") || strRaidLevel.equals("RAID 6") || strRaidLevel.equals("RAID 0+1")
                    || strRaidLevel.equals("JBOD")) {
                switchPanel(PANEL_CONFIRM);
            } else {
                switchPanel(PANEL_COMPOUND);
            }
            
            // On the last panel, Next is hidden and Finish is shown and focused through
            // invokeLater, so that step runs after the current event; otherwise Next stays visible
            // and Finish is hidden.
            if (getWizardComponents().onLastPanel()) {
                getWizardComponents().getNextButton().setVisible(false);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getWizardComponents().getFinishButton().setVisible(true);
                        getWizardComponents().getFinishButton().requestFocus();
                    }
                });
            } else {
                getWizardComponents().getNextButton().setVisible(true);
                getWizardComponents().getFinishButton().setVisible(false);
            }
        }
        
        /**
         * Free-disk table for one enclosure. Each row keeps its disk Element as the row object, so
         * Add can read every attribute it needs, not only the shown columns.
         */
        class PdTableModel extends MyTableModel{

            public static final int COL_RATE = 2;
            private final int columnWidth[] = {40, 60, 40, 80};
            private final String columnNames[];
            private final String columnTags[];     
            
            public PdTableModel(){
                columnNames = new String[]{ MyResources.getString("Slot"), MyResources.getString("Size(GB)"), MyResources.getString("Rate"), MyResources.getString("Vendor") };
                columnTags = new String[]{ "Slot", "SizeGB", "Rate", "Vendor" };
                
                // When the target's format version compares equal to 1.0, the third column shows
                // the Type attribute instead of Rate.
                if( Utils.compareVersion( nodeInfo.getFormatVersion(), "1.0" )==0 ){
                    columnNames[COL_RATE] = MyResources.getString("Type");
                    columnTags[COL_RATE] = "Type";
                }
                
                setColumn(columnNames);
            }
            
            /**
             * Rebuilds the table from elAvailPds, keeping only disks whose EncID equals the
             * enclosure combo index, and orders them by Slot.
             */
            public void updateDataTable(TargetInfo nodeInfo){
                int selectedEnc = m_jcbEnc.getSelectedIndex();            
                deleteAllRows();

                // Slot keys are strings, so they sort as text: slots 1, 2 and 10 come out as 1,
                // 10, 2. If two disks in one enclosure share a slot, only the later one is kept.
                SortedMap map = new TreeMap();
                for( Element el:elAvailPds ){                
                    int encID = Utils.convertStringToInt( el.getAttribute("EncID") );
                    if( encID==selectedEnc ){
                        map.put( el.getAttribute("Slot"), el );
                    }
                }
                
                Iterator itr = map.values().iterator();
                while( itr.hasNext() ){
                    Element el = (Element)itr.next();
                    Vector newRow = new Vector();
                    for( int i=0; i<columnTags.length; i++ ){
                        String text = el.getAttribute(columnTags[i]);
                        newRow.addElement( text );
                    }
                    addRowEx(newRow, el);
                }    
              
                fireTableChanged(null);
            }
        }

        /**
         * Right-hand table of chosen disks. It is built from pdIdArr at construction, so it opens
         * with the group's current disks in their listed order and skips any ID that getPdElement
         * cannot find.
         */
        class SelectedPdTableModel extends MyTableModel{

            public static final int COL_ENCID = 0;
            public static final int COL_RATE = 3;
            private final int columnWidth[] = {80, 40, 60, 40, 80};
            private final String columnNames[];
            private final String columnTags[];
            
            public SelectedPdTableModel(){
                columnNames = new String[]{ MyResources.getString("Enclosure"), MyResources.getString("Slot"), MyResources.getString("Size(GB)"), MyResources.getString("Rate"), MyResources.getString("Vendor") };
                columnTags = new String[]{ "EncID", "Slot", "SizeGB", "Rate", "Vendor" };
                
                if( Utils.compareVersion( nodeInfo.getFormatVersion(), "1.0" )==0 ){
                    columnNames[COL_RATE] = MyResources.getString("Type");
                    columnTags[COL_RATE] = "Type";
                }
                
                setColumn(columnNames);
                
                for( int i=0; i<pdIdArr.length; i++ ){
                    Element elPd = nodeInfo.getPdElement(pdIdArr[i]);
                    if( elPd!=null ){
                        Vector newRow = new Vector();
                        for( int col=0; col<columnTags.length; col++ ){
                            String text = elPd.getAttribute(columnTags[col]);
                            if( col==COL_ENCID ){
                                text = nodeInfo.getEncShortName( Utils.convertStringToInt(text) );
                            }
                            newRow.addElement( text );
                        }
                        addRowEx(newRow, elPd);
                    }
                }
                fireTableChanged(null);
            }
            
        }
    }

    /**
     * Second step for levels outside the single-level list: it offers each way to split the chosen
     * disks into equal cells and stores the chosen cell count in numCell.
     */
    class CompoundWizardPanel extends MyWizardPanel {
        private JTable tableView;

        public CompoundWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            init(title, createContainPanel());
        }
        
        private JPanel createContainPanel() {
            JPanel containPanel = new JPanel(new GridBagLayout());
            JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
            jtaHelpDesc.setText("Please select the preferred RAID cell for new RAID group.");

            RaidCellTableModel model = new RaidCellTableModel();
            tableView = new JTable(model);
            tableView.getTableHeader().setReorderingAllowed(false);
            // This renderer draws column 0 as the row's radio button and the other columns as
            // labels; single selection keeps one radio checked.
            tableView.setDefaultRenderer(Object.class, new tableRenderer());
            tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            int columnCnt = tableView.getColumnModel().getColumnCount();

            TableColumn column = null;
            for (int i = 0; i < columnCnt; i++) {
                column = tableView.getColumnModel().getColumn(i);
                column.setPreferredWidth(model.columnWidth[i]);
            }

            MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(0, 3);
            headerRenderer.setBackground(Color.DARK_GRAY);
            headerRenderer.setForeground(Color.WHITE);
            headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

            for (int i = 0; i < columnCnt; i++) {
                column = tableView.getColumnModel().getColumn(i);
                column.setHeaderRenderer(headerRenderer);
                // Header values are the one-element arrays from tableHeaders, drawn by the
                // multi-line header renderer.
                column.setHeaderValue(model.tableHeaders[i]);
            }

            JScrollPane scrollpane = new JScrollPane(tableView);

            containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(10, 20, 30, 0), 0, 0));
            containPanel.add(scrollpane, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 20, 20, 40), 0, 0));
            
            return containPanel;
        }

        /**
         * Rebuilds only when numCell is 1, the value RaidWizardPanel.next sets. Coming back from
         * confirm leaves numCell at a chosen count of at least 2, so the table and its selection
         * are kept. The first row is preselected so next has a row to read.
         */
        public void update() {
            if( numCell==1 ){
                RaidCellTableModel model = ((RaidCellTableModel)tableView.getModel());
                model.updateDataTable();
                if( tableView.getRowCount() > 0 && tableView.getSelectedRow()==-1 ){
                    tableView.setRowSelectionInterval(0, 0);
                }
            }
        }

        public void next() {
            // Column 1 holds the cell count of the chosen row, for example 2 when 10 disks are
            // split into cells of 5.
            numCell = Utils.convertStringToInt( tableView.getValueAt(tableView.getSelectedRow(), 1).toString() );

            switchPanel(PANEL_CONFIRM);
            getWizardComponents().getNextButton().setVisible(false);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getWizardComponents().getFinishButton().setVisible(true);
                    getWizardComponents().getFinishButton().requestFocus();
                }
            });
        }

        class RaidCellTableModel extends MyTableModel {

            private String strCurRaidLevel = "";
            private int nCurDiskCnt = 0;
            public static final int COL_RADIO_BUTTON = 0;
            private final int columnWidth[] = { 30, 300, 300 };
            private final Object tableHeaders[][] = { { "" }, { MyResources.getString("raid_cell") }, { MyResources.getString("vg_num_ds") } };
            private final String columnNames[] = { "RadioButton", "RaidCell", "NumOfSpare" };
            
            public RaidCellTableModel() {
                setColumn(columnNames);
            }

            /**
             * Skips the rebuild when the level and disk count match the last build, since the rows
             * depend only on those two. Each row i, from the level's minimum disks per cell up to
             * half the disks, lists n/i cells and n%i disks in the NumOfSpare column. For RAID 50
             * with 10 disks, i runs from 3 to 5, giving 3 cells with 1 spare, 2 with 2, and 2 with
             * 0.
             */
            public void updateDataTable() {
                if( strCurRaidLevel.equals(strRaidLevel) && nCurDiskCnt == pdIdArr.length )
                    return;
                strCurRaidLevel = strRaidLevel;
                nCurDiskCnt = pdIdArr.length;
                deleteAllRows();

                // Capping the cell size at half the disks keeps at least two cells. When half is
                // below the minimum, as with RAID 60 and 7 disks (3 < 4), no rows are added.
                int maxDiskNum = nCurDiskCnt / 2;
                int minDiskNum = 1;
                if( strCurRaidLevel.equals("RAID 10") ){
                    minDiskNum = 2;
                }else if( strCurRaidLevel.equals("RAID 30") || strCurRaidLevel.equals("RAID 50") ){
                    minDiskNum = 3;
                }else if( strCurRaidLevel.equals("RAID 60") ){
                    minDiskNum = 4;
                }

                for (int i = minDiskNum; i <= maxDiskNum; i++) {
                    Vector newRow = new Vector();
                    // Each row gets its own radio button instance, which the renderer returns
                    // directly for column 0.
                    JRadioButton btn = new JRadioButton();
                    btn.setHorizontalAlignment(JLabel.CENTER);
                    newRow.addElement(btn);
                    newRow.addElement(Integer.toString(nCurDiskCnt / i));
                    newRow.addElement(Integer.toString(nCurDiskCnt % i));
                    addRow(newRow);
                }
                fireTableDataChanged();
            }
        }

        public class tableRenderer extends JLabel implements TableCellRenderer {
            private JRadioButton button;
            
            public tableRenderer() {
                setOpaque(true);
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int col) {
                RaidCellTableModel model = ((RaidCellTableModel)tableView.getModel());

                // For the radio column the stored button itself is returned, with its checked
                // state set from the row selection, so only the selected row's radio appears
                // checked.
                if (col == model.COL_RADIO_BUTTON) {
                    button = (JRadioButton) value;
                    button.setSelected(isSelected);
                    return (Component) value;
                }

                if (value != null)
                    setText(value.toString());
                if (isSelected)
                    setBackground(table.getSelectionBackground());
                else
                    setBackground(table.getBackground());
                // Font and foreground are cleared so they are inherited rather than fixed on this
                // shared label.
                setFont(null);
                setForeground(null);
                
                return this;
            }
        }
    }

    /**
     * Last step: the left box shows the group as read from elRg when the panel was built, and the
     * right box shows the dialog's current fields, refreshed on each update.
     */
    class ConfirmWizardPanel extends MyWizardPanel {
        private JTextField jtfRaidLevel;
        private JTextField jtfRaidGroup;
        private JTextField jtfRaidCell;
        private JTextField jtfRaidPds;
        private JTextField jtfNewRaidLevel;
        private JTextField jtfNewRaidGroup;
        private JTextField jtfNewRaidCell;
        private JTextField jtfNewRaidPds;

        public ConfirmWizardPanel(JWizardComponents wizardComponents, String title) {
            super(wizardComponents);
            init(title, createContainPanel());
        }
        
        private JPanel createContainPanel() {
            JPanel panel = new JPanel(new BorderLayout());
            JTextArea jtaHelpDesc = new JTextArea();
            jtaHelpDesc.setLineWrap(true);
            jtaHelpDesc.setWrapStyleWord(true);
            jtaHelpDesc.setEditable(false);
            jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
            jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
            jtaHelpDesc.setText(MyResources.getHelpString("rgmigrate_wizard_final_tip"));

            Border loweredetched;
            TitledBorder title;
          
            JPanel oldRgPanel = new JPanel(new GridBagLayout());
            loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            title = BorderFactory.createTitledBorder(loweredetched, "Current RAID Group Configuration");
            oldRgPanel.setBorder(title);
             
            oldRgPanel.add(new JLabel(MyResources.getLabelString("RG_Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));
            oldRgPanel.add(jtfRaidGroup = new JTextField(), new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 20), 0, 0));
            oldRgPanel.add(new JLabel(MyResources.getLabelString("raid_level")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
            oldRgPanel.add(jtfRaidLevel = new JTextField(), new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
            oldRgPanel.add(new JLabel(MyResources.getLabelString("raid_cell")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
            oldRgPanel.add(jtfRaidCell = new JTextField(), new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
            oldRgPanel.add(new JLabel(MyResources.getLabelString("vg_crt_slot")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 10, 0), 0, 0));
            oldRgPanel.add(jtfRaidPds = new JTextField(), new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 20), 0, 0));
            
            JPanel newRgPanel = new JPanel(new GridBagLayout());
            loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            title = BorderFactory.createTitledBorder(loweredetched, "New RAID Group Configuration");
            newRgPanel.setBorder(title);
            
            newRgPanel.add(new JLabel(MyResources.getLabelString("RG_Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 2, 0), 0, 0));
            newRgPanel.add(jtfNewRaidGroup = new JTextField(), new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 20), 0, 0));
            newRgPanel.add(new JLabel(MyResources.getLabelString("raid_level")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
            newRgPanel.add(jtfNewRaidLevel = new JTextField(), new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
            newRgPanel.add(new JLabel(MyResources.getLabelString("raid_cell")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
            newRgPanel.add(jtfNewRaidCell = new JTextField(), new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 20), 0, 0));
            newRgPanel.add(new JLabel(MyResources.getLabelString("vg_crt_slot")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 10, 0), 0, 0));
            newRgPanel.add(jtfNewRaidPds = new JTextField(), new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 20), 0, 0));
            
            JPanel containPanel = new JPanel(new GridBagLayout());
            containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 20, 30, 10), 0, 0));
            containPanel.add(oldRgPanel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 20, 20, 0), 0, 0));
            containPanel.add(newRgPanel, new GridBagConstraints(1, 1, 0, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 10, 20, 20), 0, 0));
            panel.add(containPanel, BorderLayout.NORTH);
            
            jtfRaidLevel.setEditable(false);
            jtfRaidGroup.setEditable(false);
            jtfRaidCell.setEditable(false);
            jtfRaidPds.setEditable(false);
            jtfNewRaidLevel.setEditable(false);
            jtfNewRaidGroup.setEditable(false);
            jtfNewRaidCell.setEditable(false);
            jtfNewRaidPds.setEditable(false);

            // The old side is filled once, here, from the group element; its disk IDs are split
            // the same way as in the dialog constructor and then formatted as slot text.
            jtfRaidGroup.setText(elRg.getAttribute("Name"));
            jtfRaidLevel.setText(elRg.getAttribute("RaidLevel"));
            jtfRaidCell.setText(elRg.getAttribute("RaidCell"));
            String[] oldPdIdArr = null;
            NodeList nl = elRg.getElementsByTagName("RG.PDs");                  
            if( nl!=null && nl.getLength() > 0 ){
                Element el = (Element)nl.item(0);
                String pdIDs = el.getAttribute("IDs");
                oldPdIdArr = pdIDs.split(", ");
                String pdSlots = Common.getPdslotsDisplayString(nodeInfo, oldPdIdArr, bSupportRGCrossEnc);
                jtfRaidPds.setText(pdSlots);
            }
  
            return panel;
        }

        /**
         * The title says Step 2 on the single-cell path, which skips the compound panel, and Step
         * 3 otherwise. The new side is rewritten from strName, strRaidLevel, numCell and pdIdArr
         * on every call.
         */
        public void update() {
            if( numCell==1 ){
                setPanelTitle("Step 2: Confirm");
            }else{
                setPanelTitle("Step 3: Confirm");
            }

            jtfNewRaidGroup.setText(strName);
            jtfNewRaidLevel.setText(strRaidLevel);
            jtfNewRaidCell.setText(Integer.toString(numCell));
            String pdSlots = Common.getPdslotsDisplayString(nodeInfo, pdIdArr, bSupportRGCrossEnc);
            jtfNewRaidPds.setText(pdSlots);
        }

        /**
         * Uses the same level list as RaidWizardPanel.next, so a single level returns to the RAID
         * panel and any other level returns to the compound panel. Both of those panels show Next,
         * so Next is restored and Finish is hidden.
         */
        public void back() {
            if (strRaidLevel.equals("RAID 0") || strRaidLevel.equals("RAID 1") || strRaidLevel.equals("RAID 3")
                    || strRaidLevel.equals("RAID 5") || strRaidLevel.equals("RAID 6") || strRaidLevel.equals("RAID 0+1")
                    || strRaidLevel.equals("JBOD")) {
                switchPanel(PANEL_RAID);
            } else {
                switchPanel(PANEL_COMPOUND);
            }
            getWizardComponents().getNextButton().setVisible(true);
            getWizardComponents().getFinishButton().setVisible(false);
        }
    }
}
