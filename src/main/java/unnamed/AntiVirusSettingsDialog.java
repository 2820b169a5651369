/*
 * Swing dialog that edits a node's ICAP antivirus scan settings: server, port, connection limit,
 * excluded file extensions, excluded shares and the maximum scan size. The constructor builds
 * every panel, then init loads values from the node's AVScan service element, filling the
 * excluded-share table before the available-share table so no share appears in both. The enable
 * checkbox drives updateIcapStatus, which greys or enables everything else. Shares move between
 * the two tables with their DOM Element attached. On OK, onOK validates the input and copies it
 * into the public fields, which the caller reads once showDialog returns OK_OPTION.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.ComponentTitledBorder;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AntiVirusSettingsDialog extends JDialog implements ActionListener {
  private static final long serialVersionUID = 1L;

  /**
   * Used with matches(), so the whole extension must consist of letters, digits and the listed
   * punctuation; an empty string, or one containing a space or '*', fails.
   */
  private static final Pattern filePattern = Pattern.compile("[a-zA-Z0-9-_.]+");

  /**
   * Choices for the connection combo box; init selects the entry equal to the stored MaxConn
   * attribute, and onOK parses the selected string back into maxConns, which cannot throw since
   * every entry is a plain number.
   */
  private final String[] strMaxConn = { "1", "2", "4", "8", "16", "32", "64", "128" };

  /**
   * Results of the last onOK call, read by the caller after showDialog returns OK_OPTION. A failed
   * check returns partway, so some of these may already hold new values even though the dialog
   * stays open.
   */
  public Boolean enabled;
  public String server;
  public int port;
  public int maxConns;
  public int maxSizeMB;
  public String excludeExts;
  /**
   * One entry per excluded-share row, each being that row's display text, ZFS alone or ZFS/Folder.
   */
  public String[] excludeShareArr;

  private MyTextField jtfIP;
  private MyTextField jtfPort;
  private MyTextField jtfMaxScanMB;
  private MyTextField jtfFileType;
  private JLabel jlblMB;
  private JComboBox jcbMaxConnection;
  private JCheckBox jchkIcapEnable;
  private JLabel jlblFilterTitle;
  private JLabel jlblMaxScanSize;
  private JLabel jlblSizeInfo;
  private JLabel jlblIcapServerTitle;
  private JTable fileTable;
  private JTable shareTable;
  private JTable exShareTable;
  private JScrollPane shareScrollPane;
  private JScrollPane exShareScrollPane;
  private JPanel icapPanel;
  private JPanel filterPanel;
  private JPanel fileTypePanel;
  private JPanel sharePanel;
  private JButton btnOK;
  private JButton btnCancel;
  private JButton btnAdd;
  private JButton btnDelete;
  private JButton btnAddShare;
  private JButton btnRemoveShare;

  /**
   * Set true only after onOK succeeds; Cancel and the window close button leave it false, so
   * showDialog reports cancel.
   */
  private boolean pressed_OK = false;
  private Element eleFtpsettings;
  private TargetInfo nodeInfo;

  /**
   * Column widths for the extension and size text fields; lengthMaxSize of 4 fits the largest size
   * allowed, maxFileSize, which onOK enforces as the upper bound in MB.
   */
  private int fileLength = 5;
  private int lengthMaxSize = 4;
  private int maxFileSize = 9999;

  /**
   * Gates for tableModelListener: unless both are true, model changes leave btnDelete's enabled
   * state as it is.
   */
  private boolean allFilter;
  private boolean fileFilter;
  /**
   * Model behind fileTable; its single column holds bare extensions without the "*." prefix, which
   * onOK adds back.
   */
  private fileTableModel fileModel;

  /**
   * The node is stored before init runs, because init reads its services and shares while filling
   * the tables.
   */
  public AntiVirusSettingsDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element eleFtpsettings) {
    super(owner, modal);
    this.nodeInfo = nodeInfo;
    this.eleFtpsettings = eleFtpsettings;
    init();
  }

  /**
   * Builds the components first, since the loop below writes into fields that createContainPanel
   * assigns, then loads values from each AVScan element among the node's services. With no such
   * element every control keeps its default and the checkbox stays unchecked.
   */
  private void init() {
    SwingUtilities.updateComponentTreeUI(this);
    setTitle(QCentral.res.getNasString("title_icap_setting"));

    getContentPane().setLayout(new GridBagLayout());
    // Weights 0.95, 0.01 and 0 give nearly all extra height to the settings panel, leaving the
    // separator and button row close to their preferred size.
    getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0.95,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));

    getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

    getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    setSize(490, 690);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Centering uses the dialog's current size, so it has to follow setSize.
    Utilities.centerComponentOnScreen(this);
    setResizable(false);
    btnOK.addKeyListener(keyListener);

    Collection serviceColl = nodeInfo.getServicesCollection();
    Iterator itrService = serviceColl.iterator();
    while (itrService.hasNext()) {
      Element el = (Element) itrService.next();
      if (el.getTagName().equals("AVScan")) {

        // Only the exact value "Yes" checks the box; any other or missing value leaves it
        // unchecked. A change of state here also runs the item listener.
        jchkIcapEnable.setSelected(el.getAttribute("Enabled").equals("Yes"));
        jtfIP.setText(el.getAttribute("Server"));
        jtfPort.setText(el.getAttribute("Port"));
        jtfMaxScanMB.setText(el.getAttribute("MaxSize"));

        String maxConn = el.getAttribute("MaxConn");
        boolean maxConnIsSet = false;
        // Matches by string, so "8" selects index 3; a missing or unlisted value such as "3" falls
        // back to index 0, one connection.
        for (int i = 0; i < strMaxConn.length; i++) {
          if (maxConn.equals(strMaxConn[i])) {
            jcbMaxConnection.setSelectedIndex(i);
            maxConnIsSet = true;
            break;
          }
        }
        if (!maxConnIsSet)
          jcbMaxConnection.setSelectedIndex(0);

        // Patterns are stored as "*.ext" joined by ';'. Each entry keeps the text from two
        // characters past its '*', so "*.exe;*.zip" gives rows "exe" and "zip", the same form onOK
        // turns back into patterns.
        if (el.getAttribute("ExcludePatterns").length() > 0) {
          String[] exType = el.getAttribute("ExcludePatterns").split(";");
          for (int i = 0; i < exType.length; i++) {
            Vector newRow = new Vector();
            int index = exType[i].indexOf("*");
            newRow.addElement(exType[i].substring(index + 2));
            fileModel.addRow(newRow);
          }
          fileModel.fireTableChanged(null);
          fileTable.updateUI();
        }

        // The excluded table is cleared and refilled before the available table is refreshed,
        // because updateShareTable skips any share already listed here; in the other order a share
        // would show in both tables.
        SelectedShareTableModel exShareModel = (SelectedShareTableModel) exShareTable.getModel();
        exShareModel.deleteAllRows();
        NodeList nl = el.getElementsByTagName("ExcludeShare");

        if (nl != null && nl.getLength() > 0) {
          for (int i = 0; i < nl.getLength(); i++) {
            Vector newRow = new Vector();
            Element elExShare = (Element) nl.item(i);
            String strShare = elExShare.getAttribute("ZFS");
            // Display text is ZFS alone when Folder is empty, else ZFS/Folder; the element itself
            // is kept as the row object so the share can later be moved back with its attributes.
            if (elExShare.getAttribute("Folder").length() > 0)
              strShare = strShare + "/" + elExShare.getAttribute("Folder");
            newRow.addElement(strShare);
            exShareModel.addRowEx(newRow, elExShare);
          }
          exShareModel.fireTableChanged(null);
          exShareTable.updateUI();
        }
        ShareTableModel model = (ShareTableModel) shareTable.getModel();
        model.updateShareTable(nodeInfo);
      }
    }
    // Needed because the item listener only runs when the state changes; when the box stays
    // unchecked, this call is what disables the other controls.
    updateIcapStatus();
  }

  /**
   * The checkbox sits outside icapPanel and filterPanel, so updateIcapStatus never disables it and
   * the user can always switch scanning back on.
   */
  private JPanel createContainPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add((jchkIcapEnable = new JCheckBox(QCentral.res.getNasString("enable_icap_server"))),
        new GridBagConstraints(0, 0, 1, 1, 1, 0.1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 0), 0, 0));
    panel.add((icapPanel = createIcapPanel()), new GridBagConstraints(0, 1, 1, 1, 1, 0.2,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

    panel.add((filterPanel = createFilterPanel()), new GridBagConstraints(0, 3, 1, 1, 1, 0.8,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    jchkIcapEnable.setFocusPainted(false);
    jchkIcapEnable.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        updateIcapStatus();
      }
    });
    return panel;
  }

  /**
   * setEnabled does not reach nested components, so besides the direct children of the four
   * panels, the tables inside scroll panes, the size-row controls in their sub-panel and the
   * border title labels, which are not added as children, are each set explicitly.
   */
  private void updateIcapStatus() {
    boolean enable = jchkIcapEnable.isSelected();

    Component[] comp = icapPanel.getComponents();
    for (int i = 0; i < comp.length; i++) {
      comp[i].setEnabled(enable);
    }
    comp = filterPanel.getComponents();
    for (int i = 0; i < comp.length; i++) {
      comp[i].setEnabled(enable);
    }

    comp = fileTypePanel.getComponents();
    for (int i = 0; i < comp.length; i++) {
      comp[i].setEnabled(enable);
    }

    fileTable.setEnabled(enable);

    comp = sharePanel.getComponents();
    for (int i = 0; i < comp.length; i++) {
      comp[i].setEnabled(enable);
    }

    jlblFilterTitle.setEnabled(enable);

    shareTable.setEnabled(enable);
    exShareTable.setEnabled(enable);
    jlblMaxScanSize.setEnabled(enable);
    jtfMaxScanMB.setEnabled(enable);
    jlblSizeInfo.setEnabled(enable);
    jlblMB.setEnabled(enable);
    jlblIcapServerTitle.setEnabled(enable);
  }

  /**
   * Label weight 0.1 against field weight 0.9 gives the inputs most of the width; gridwidth 0
   * (REMAINDER) makes each input end its row.
   */
  private JPanel createIcapPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(new JLabel(QCentral.res.getNasLabelString("antivirus_srv")), new GridBagConstraints(0, 0, 1, 1, 0.1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    panel.add((jtfIP = new MyTextField(15)), new GridBagConstraints(1, 0, 0, 1, 0.9, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

    panel.add(new JLabel(QCentral.res.getNasLabelString("port_num")), new GridBagConstraints(0, 1, 1, 1, 0.1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    panel.add((jtfPort = new MyTextField(5)), new GridBagConstraints(1, 1, 0, 1, 0.9, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));

    panel.add(new JLabel(QCentral.res.getNasLabelString("max_connection")), new GridBagConstraints(0, 2, 1, 1, 0.1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
    panel.add((jcbMaxConnection = new JComboBox(strMaxConn)), new GridBagConstraints(1, 2, 0, 1, 0.9, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));

    // The title label is kept in a field so updateIcapStatus can grey it along with the panel.
    ComponentTitledBorder serverComponentBorder = new ComponentTitledBorder(
        jlblIcapServerTitle = new JLabel(" " + QCentral.res.getNasString("title_icap_server") + " "), panel, BorderFactory
            .createEtchedBorder());
    panel.setBorder(serverComponentBorder);
    jlblIcapServerTitle.setOpaque(true);
    return panel;
  }

  /**
   * Stacks the extension section, the share section and the size row. The empty label next to
   * fileTypePanel shares the width at weight 0.5 each, so the extension list fills only the left
   * half.
   */
  private JPanel createFilterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    JLabel jlblExFileTitle, jlblExFile, jlblExShareTitle, jlblExShare;

    panel.add((jlblExFileTitle = new JLabel(QCentral.res.getNasString("exclude_file"))), new GridBagConstraints(0, 0,
        2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

    panel.add((jlblExFile = new JLabel(QCentral.res.getNasString("info_exclude_file"))), new GridBagConstraints(0, 1,
        2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0, 0));

    panel.add((fileTypePanel = createFileTypePanel()), new GridBagConstraints(0, 2, 1, 3, 0.5, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 35, 5, 5), 0, 0));

    panel.add(new JLabel(""), new GridBagConstraints(1, 2, 1, 3, 0.5, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

    panel.add((jlblExShareTitle = new JLabel(QCentral.res.getNasString("exclude_share"))), new GridBagConstraints(0, 6,
        2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
    panel.add((jlblExShare = new JLabel(QCentral.res.getNasString("info_exclude_share"))), new GridBagConstraints(0, 7,
        2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0, 0));
    panel.add((sharePanel = createSharePanel()), new GridBagConstraints(0, 8, 2, 3, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 35, 5, 10), 0, 0));
    panel.add(createMaxSizePanel(), new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

    ComponentTitledBorder componentBorder = new ComponentTitledBorder(
        jlblFilterTitle = new JLabel(" " + QCentral.res.getNasString("title_scan_filter") + " "), panel, BorderFactory
            .createEtchedBorder());
    panel.setBorder(componentBorder);
    jlblFilterTitle.setOpaque(true);
    return panel;
  }

  /**
   * FlowLayout keeps the label, the 4-column field, the unit and the hint on one left-aligned
   * line.
   */
  private JPanel createMaxSizePanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add((jlblMaxScanSize = new JLabel(QCentral.res.getNasLabelString("max_scan_size"))));
    panel.add((jtfMaxScanMB = new MyTextField(lengthMaxSize)));
    panel.add((jlblMB = new JLabel(QCentral.res.getNasString("MB"))));
    panel.add((jlblSizeInfo = new JLabel(QCentral.res.getNasString("scan_size_info"))));
    return panel;
  }

  private JPanel createFileTypePanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    fileModel = new fileTableModel();
    fileTable = new JTable(fileModel);
    fileTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
    fileTable.setFillsViewportHeight(true);
    fileTable.setShowGrid(false);
    fileTable.setShowVerticalLines(false);
    fileTable.setRowMargin(0);

    TableColumn fileColumn = null;
    // Preferred widths come from the model's columnWidth array, which must not have more entries
    // than the table has columns, or getColumn throws.
    for (int i = 0; i < fileModel.columnWidth.length; i++) {
      fileColumn = fileTable.getColumnModel().getColumn(i);
      fileColumn.setPreferredWidth(fileModel.columnWidth[i]);
    }

    JScrollPane scrollPane = new JScrollPane(fileTable);

    panel.add((jtfFileType = new MyTextField(fileLength)), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    panel.add((btnAdd = new JButton(QCentral.res.getNasString("add"))), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    panel.add((btnDelete = new JButton(QCentral.res.getNasString("Delete"))), new GridBagConstraints(1, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));

    fileModel.addTableModelListener(tableModelListener);

    // Checks run in the order empty, pattern, duplicate, and only the first failure is shown. The
    // duplicate test is case-sensitive, so "exe" and "EXE" can both be added; typing "*.exe" fails
    // the pattern because of '*', since onOK supplies that prefix.
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String errMsg = null;
        String fileType = jtfFileType.getText();
        if (fileType.length() == 0)
          errMsg = QCentral.res.getNasString("filetype_empty");
        else if (!isValidFileType(fileType))
          errMsg = QCentral.res.getNasString("set_filetype_ng");
        else if (typeExist(fileType))
          errMsg = QCentral.res.getNasString("filetype_exist");

        if (errMsg != null) {
          JOptionPane.showMessageDialog(null, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
        } else {
          Vector newRow = new Vector();
          newRow.addElement(fileType);
          fileModel.addRow(newRow);
          fileModel.fireTableChanged(null);
          fileTable.updateUI();

          jtfFileType.setText("");
          jtfFileType.requestFocus();
        }
      }
    });

    // getSelectedRows gives ascending indices, and removing from the last one backwards keeps the
    // lower ones valid: for selection {1,3}, row 3 goes first, then row 1, whereas removing row 1
    // first would shift row 3 to index 2.
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] selection = fileTable.getSelectedRows();
        List removeList = new ArrayList();
        for (int i = 0; i < selection.length; i++) {
          removeList.add(new Integer(selection[i]));
        }
        for (int i = removeList.size() - 1; i >= 0; i--) {
          fileModel.removeRow(((Integer) removeList.get(i)).intValue());
        }

        fileModel.fireTableChanged(null);
        fileTable.clearSelection();
        fileTable.updateUI();
      }
    });
    btnAdd.setFocusPainted(false);
    btnDelete.setFocusPainted(false);

    return panel;
  }

  /**
   * Public and static so it can be called without a dialog instance; an empty string returns
   * false.
   */
  public static boolean isValidFileType(String input) {
    Matcher m = filePattern.matcher(input);
    return m.matches();
  }

  /**
   * Exact, case-sensitive comparison against column 0 of every row.
   */
  private boolean typeExist(String strType) {
    int row = fileModel.getRowCount();
    for (int i = 0; i < row; i++) {
      if (strType.equals((String) fileModel.getValueAt(i, 0)))
        return true;
    }
    return false;
  }

  /**
   * When both gates are set, btnDelete is enabled only while at least one extension row remains.
   */
  TableModelListener tableModelListener = new TableModelListener() {
    public void tableChanged(TableModelEvent e) {
      if (!allFilter || !fileFilter)
        return;

      if (fileModel.getRowCount() == 0)
        btnDelete.setEnabled(false);
      else
        btnDelete.setEnabled(true);
    }
  };

  /**
   * Builds the available-shares table on the left and the excluded-shares table on the right, with
   * Add and Remove between them. exShareTable must exist before the updateShareTable call at the
   * end, because that method reads the excluded model to filter shares.
   */
  private JPanel createSharePanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    ShareTableModel model = new ShareTableModel();
    shareTable = new JTable(model);
    shareTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
    shareTable.setFillsViewportHeight(true);
    shareTable.setShowGrid(false);
    shareTable.setShowVerticalLines(false);
    shareTable.setRowMargin(0);

    TableColumn column = null;
    for (int i = 0; i < model.columnWidth.length; i++) {
      column = shareTable.getColumnModel().getColumn(i);
      column.setPreferredWidth(model.columnWidth[i]);
    }
    shareScrollPane = new JScrollPane(shareTable, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // exShareTable
    SelectedShareTableModel selectedModel = new SelectedShareTableModel();
    exShareTable = new JTable(selectedModel);
    exShareTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
    exShareTable.setFillsViewportHeight(true);
    exShareTable.setShowGrid(false);
    exShareTable.setShowVerticalLines(false);
    exShareTable.setRowMargin(0);

    for (int i = 0; i < selectedModel.columnWidth.length; i++) {
      column = exShareTable.getColumnModel().getColumn(i);
      column.setPreferredWidth(selectedModel.columnWidth[i]);
    }
    exShareScrollPane = new JScrollPane(exShareTable, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    panel.add(shareScrollPane, new GridBagConstraints(0, 0, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    // Blank labels above and below the buttons both take weighty 1.0, so the two buttons sit
    // vertically centred between the tables.
    panel.add(new JLabel(""), new GridBagConstraints(4, 0, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    panel.add((btnAddShare = new JButton(QCentral.res.getNasString("btnAdd"))), new GridBagConstraints(4, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    panel.add((btnRemoveShare = new JButton(QCentral.res.getNasString("btnRemove"))), new GridBagConstraints(4, 3, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    panel.add(new JLabel(""), new GridBagConstraints(4, 4, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    panel.add(exShareScrollPane, new GridBagConstraints(5, 0, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    btnAddShare.setFocusPainted(false);
    btnRemoveShare.setFocusPainted(false);

    // Moves each selected available share into the excluded table, carrying its Element as the row
    // object and rebuilding the text from selectedModel's column tags. Source rows are removed
    // afterwards, from the highest index down, so the indices still to remove stay valid.
    btnAddShare.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ShareTableModel model = (ShareTableModel) shareTable.getModel();
        SelectedShareTableModel selectedModel = (SelectedShareTableModel) exShareTable.getModel();
        int[] selection = shareTable.getSelectedRows();
        List removeList = new ArrayList();

        for (int i = 0; i < selection.length; i++) {
          Element el = (Element) model.getRowUserObject(selection[i]);
          Vector newRow = new Vector();
          for (int j = 0; j < selectedModel.columnTags.length; j++) {
            String text = el.getAttribute(selectedModel.columnTags[j]);
            if (el.getAttribute("Folder").length() > 0)
              text = text + "/" + el.getAttribute("Folder");
            newRow.addElement(text);
          }

          selectedModel.addRowEx(newRow, el);
          removeList.add(new Integer(selection[i]));
        }

        for (int i = removeList.size() - 1; i >= 0; i--) {
          model.removeRow(((Integer) removeList.get(i)).intValue());
        }
        shareTable.clearSelection();
        shareTable.updateUI();
        exShareTable.updateUI();
      }
    });

    // The reverse of Add: each selected excluded row goes back to the available table with the
    // same ZFS or ZFS/Folder text. For rows loaded by init the row object is the ExcludeShare
    // element, whose ZFS and Folder attributes yield that same text.
    btnRemoveShare.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ShareTableModel model = (ShareTableModel) shareTable.getModel();
        SelectedShareTableModel selectedModel = (SelectedShareTableModel) exShareTable.getModel();
        int[] selection = exShareTable.getSelectedRows();
        List removeList = new ArrayList();

        for (int i = 0; i < selection.length; i++) {
          Element el = (Element) selectedModel.getRowUserObject(selection[i]);
          Vector newRow = new Vector();
          for (int j = 0; j < model.columnTags.length; j++) {
            String text = el.getAttribute(model.columnTags[j]);
            if (el.getAttribute("Folder").length() > 0)
              text = text + "/" + el.getAttribute("Folder");
            newRow.addElement(text);
          }
          model.addRowEx(newRow, el);
          removeList.add(new Integer(selection[i]));
        }

        for (int i = removeList.size() - 1; i >= 0; i--) {
          selectedModel.removeRow(((Integer) removeList.get(i)).intValue());
        }

        exShareTable.clearSelection();
        shareTable.updateUI();
        exShareTable.updateUI();
      }
    });
    // At this point the excluded table is still empty, so every share of the node is listed until
    // init refreshes the table after loading the exclusions.
    model.updateShareTable(nodeInfo);
    return panel;
  }

  KeyListener keyListener = new KeyAdapter() {
    public void keyPressed(KeyEvent e) {

    }
  };

  public void actionPerformed(ActionEvent e) {

  }

  /**
   * Copies the controls into the public fields and validates them, returning false after an error
   * message so the dialog stays open. The port must parse and lie within 0 to 65535: "abc" becomes
   * -1 and is rejected like "70000".
   */
  private boolean onOK() {
    enabled = jchkIcapEnable.isSelected();
    server = jtfIP.getText();
    try {
      port = Integer.parseInt(jtfPort.getText());
    } catch (NumberFormatException ex) {
      port = -1;
    }

    if (port < 0 || port > 65535) {
      JOptionPane.showMessageDialog(this, QCentral.res.getNasString("avscan_port_range"), "Error",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    maxConns = Integer.parseInt(jcbMaxConnection.getSelectedItem().toString());
    // Builds "*.ext" entries separated by ';' with no trailing separator: rows "exe" and "zip"
    // give "*.exe;*.zip", and no rows give an empty string.
    int Cnt = fileModel.getRowCount();
    excludeExts = "";
    for (int i = 0; i < Cnt; i++) {
      excludeExts = excludeExts + "*." + fileModel.getValueAt(i, 0).toString();
      if (i != Cnt - 1)
        excludeExts = excludeExts + ";";
    }
    SelectedShareTableModel exShareModel = (SelectedShareTableModel) exShareTable.getModel();
    Cnt = exShareModel.getRowCount();
    // Each entry is the row's display text, ZFS or ZFS/Folder, not the element attached to it.
    excludeShareArr = new String[Cnt];
    for (int i = 0; i < Cnt; i++) {
      excludeShareArr[i] = exShareModel.getValueAt(i, 0).toString();
    }
    // The maximum scan size must be 0 to maxFileSize (9999) MB inclusive. It is checked last, so
    // the other public fields are already updated if this check fails.
    try {
      maxSizeMB = Integer.parseInt(jtfMaxScanMB.getText());
    } catch (NumberFormatException ex) {
      maxSizeMB = -1;
    }
    if (maxSizeMB > maxFileSize || maxSizeMB < 0) {
      JOptionPane.showMessageDialog(this, QCentral.res.getNasString("avscan_size_range"), "Error",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;

  }

  /**
   * OK disposes only when onOK passes, so after a validation error the user's input is still there
   * to correct; Cancel always disposes.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    btnOK = new JButton("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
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
      public void actionPerformed(ActionEvent e) {
        pressed_OK = false;
        dispose();
      }
    });

    panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 0, 5, 10), 0, 0));
    panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
    return panel;
  }

  /**
   * For a modal dialog show() blocks until OK or Cancel disposes it, so pressed_OK holds the final
   * choice; closing the window disposes it with pressed_OK still false, which reports
   * CANCEL_OPTION.
   */
  public int showDialog() {
    show();
    if (pressed_OK)
      return JOptionPane.OK_OPTION;
    else
      return JOptionPane.CANCEL_OPTION;
  }

  /**
   * Single column of bare extensions. updateFileTable only clears the rows; init adds them itself
   * from ExcludePatterns.
   */
  class fileTableModel extends MyTableModel {
    private final int[] columnWidth = { 180 };
    private final String[] columnNames = { QCentral.res.getNasString("file_extension") };
    private final String[] columnTags = { "ExcludePatterns" };

    public fileTableModel() {
      super();
      setColumn(columnNames);
    }

    public void updateFileTable(TargetInfo nodeInfo) {
      deleteAllRows();
    }
  }

  /**
   * Available shares. The outer dialog reads its private columnWidth and columnTags when sizing
   * columns and when moving rows into this table.
   */
  class ShareTableModel extends MyTableModel {
    private final int[] columnWidth = { 180 };
    private final String[] columnNames = { QCentral.res.getNasString("avail_share") };
    private final String[] columnTags = { "ZFS" };

    public ShareTableModel() {
      super();
      setColumn(columnNames);
    }

    /**
     * Rebuilds the list from the node's shares, skipping any whose ZFS + "/" + Folder equals the
     * key of an element in the excluded table. Both keys are built the same way, so with an empty
     * Folder both become "zfs1/" and still match.
     */
    public void updateShareTable(TargetInfo nodeInfo) {
      deleteAllRows();
      List<Element> elShare = nodeInfo.getShareElements();
      for (Element el : elShare) {
        boolean isExist = false;
        SelectedShareTableModel selectedModel = (SelectedShareTableModel) exShareTable.getModel();
        int rowCnt = selectedModel.getRowCount();

        for (int row = 0; row < rowCnt; row++) {
          Element elSelected = (Element) selectedModel.getRowUserObject(row);
          String ZFS = el.getAttribute("ZFS") + "/" + el.getAttribute("Folder");
          String exZFS = elSelected.getAttribute("ZFS") + "/" + elSelected.getAttribute("Folder");
          if (ZFS.equals(exZFS)) {
            isExist = true;
            break;
          }
        }
        if (!isExist) {
          Vector newRow = new Vector();
          for (int i = 0; i < columnTags.length; i++) {
            String text = el.getAttribute(columnTags[i]);
            if (el.getAttribute("Folder").length() > 0)
              text = text + "/" + el.getAttribute("Folder");
            newRow.addElement(text);
          }
          addRowEx(newRow, el);
        }
      }
      fireTableChanged(null);
    }
  }

  /**
   * Excluded shares; each row's user object is the Element it came from, which btnRemoveShare
   * moves back and updateShareTable compares against.
   */
  class SelectedShareTableModel extends MyTableModel {
    private final int[] columnWidth = { 180 };
    private final String[] columnNames = { QCentral.res.getNasString("excluded_shares") };
    private final String[] columnTags = { "ZFS" };

    public SelectedShareTableModel() {
      super();
      setColumn(columnNames);
    }

    public void updateExShareTable(TargetInfo nodeInfo) {

    }
  }
}
