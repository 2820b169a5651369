/*
 * Lets the user choose which network portals of controller nCtrID a target node uses, showing one
 * table row per portal with a checkbox. The constructor first ORs the TargetPorts values of every
 * connection in sessions named after the node into the nNodePorts bit mask. The table model and
 * renderer then lock and gray any row whose NIC bit is in that mask, so those portals cannot be
 * toggled. OK gathers the NIC IDs of checked rows into nicIdArr, and showDialog reports which
 * button closed the dialog; the caller reads nicIdArr only after OK_OPTION.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeSetPortalDialog extends JDialog
{
	
	private static final long serialVersionUID = 1L;
    /**
     * Result of a successful OK: the NIC ID strings of every checked portal, plus the replication
     * port ID when it was already in PortalIdx; stays null if the dialog closes any other way.
     */
    public  String[]    nicIdArr;
	private QTarget     	server;
	private TargetInfo      nodeInfo;
	private int             nCtrID;
	private Element         elNode;
	private String          strNodeName;
	/**
	 * Bit mask of NIC IDs used by the node's session connections: bit n set means NIC ID n carries
	 * a connection, e.g. TargetPorts 5 (binary 101) marks NICs 0 and 2.
	 */
	private int             nNodePorts;
    private JTable      	tableView;
	private JButton         btnOK;
	private JButton         btnCancel;
	/**
	 * Set only by the OK listener after onOK succeeds; Cancel or closing the window leaves it
	 * false.
	 */
	private boolean         pressed_OK = false;
	
	public NodeSetPortalDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, int nCtrID, Element elNode)
	{
		super(owner, modal);
		this.server    = server;
		this.nodeInfo  = nodeInfo;
		this.nCtrID    = nCtrID;
		this.elNode    = elNode;
		strNodeName = elNode.getAttribute("Name");
		Collection     sessions = nodeInfo.getiScsiSesnCollection(nCtrID);
		Iterator       itr = sessions.iterator();
		while (itr.hasNext())
		{
			Element elSess = (Element) itr.next();
			// Only sessions whose T_Name equals this node's Name contribute to the mask.
			if (strNodeName.equals(elSess.getAttribute("T_Name")))
			{
				NodeList nl = elSess.getElementsByTagName("Connection");
				if (nl != null && nl.getLength() > 0)
				{
					for (int cnt = 0; cnt < nl.getLength(); cnt++)
					{
						Element elConn = (Element) nl.item(cnt);
						// OR rather than add keeps repeated ports from piling up: 1 | 4 | 4 gives
						// 5, not 9.
						nNodePorts |= Utils.convertStringToInt(elConn.getAttribute("TargetPorts"));
					}
				}
			}
		}
		
		// init builds the table, whose editing and rendering read nNodePorts, so the mask must be
		// complete before this call.
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(MyResources.getString("change_portal"));
		getContentPane().setLayout(new GridBagLayout());
		
		// Vertical weights 0.9, 0.01 and 0.09 give almost all spare height to the content panel,
		// leaving the separator and buttons near their preferred sizes.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0,0,1,1,1.0,0.9,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,30,0,30), 0, 0));
		
		getContentPane().add(new JSeparator(), new GridBagConstraints(0,1,1,0,1.0,0.01,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1,1,1,1), 0, 0));

		getContentPane().add(createButtonPanel(), new GridBagConstraints(0,2,1,1,1.0,0.09,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

		// Fixed 660x270 size with resizing off; the eight preferred column widths add up to 630
		// pixels, which fits inside the 30-pixel side insets.
		setSize(660, 270);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier",Font.PLAIN,12));
        jtaHelpDesc.setBackground(MyResources.COLOR_READONLY);
		jtaHelpDesc.setText(MyResources.getHelpString("iscsi_node_portal_tip2"));
		
		JTextField jtfNodeName = new JTextField(strNodeName);
		jtfNodeName.setEditable(false);
		jtfNodeName.setBorder(BorderFactory.createEtchedBorder());

		// The model is filled before the JTable is built, so the first row already exists when
		// setRowSelectionInterval runs at the end.
		PortalTableModel model = new PortalTableModel();
		model.updateDataTable(nodeInfo, elNode);
        tableView = new JTable(model);
        tableView.getTableHeader().setReorderingAllowed(false);
        // Registered for Object, this renderer serves every column the model does not map to a
        // more specific class.
        tableView.setDefaultRenderer(Object.class, new tableRenderer());
        // AUTO_RESIZE_OFF keeps the widths from columnWidth instead of stretching columns to the
        // viewport; the scroll pane supplies a horizontal bar when needed.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        int     columnCnt = tableView.getColumnModel().getColumnCount();
        TableColumn column = null;
        for (int i=0; i<columnCnt;i++) 
        {
        	column = tableView.getColumnModel().getColumn(i);
        	// columnWidth is indexed by view column, which matches the model column because
        	// reordering is disabled above.
        	column.setPreferredWidth(model.columnWidth[i]); 
        }
        // One shared header renderer draws every column; the header values it receives are the
        // one-element String arrays from tableHeaders.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER,3);
        headerRenderer.setBackground(Color.DARK_GRAY);
        headerRenderer.setForeground(Color.WHITE);
        headerRenderer.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
        for (int i=0; i<columnCnt;i++) 
        {
        	column = tableView.getColumnModel().getColumn(i);
            column.setHeaderRenderer(headerRenderer);
            column.setHeaderValue(model.tableHeaders[i]);
        }
        JScrollPane scrollpane = new JScrollPane(tableView);
		
		containPanel.add(jtaHelpDesc, new GridBagConstraints(0,0,0,1,1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,20,0), 0, 0));
        containPanel.add(new JLabel(MyResources.getLabelString("node_name")), new GridBagConstraints(0,1,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,2,0), 0, 0));
        containPanel.add(jtfNodeName, new GridBagConstraints(1,1,0,1,1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,20,2,0), 0, 0));

		containPanel.add(scrollpane, new GridBagConstraints(0,2,0,1,1.0,1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,10,0), 0, 0));

		// Selects the first row; JTable throws IllegalArgumentException when it holds no rows, so
		// this needs the controller to have at least one displayed portal.
		tableView.setRowSelectionInterval(0, 0);
		return containPanel;
	}

	/**
	 * Table model with one row per portal Element, stored as the row's user object so
	 * isCellEditable, the renderer and onOK can read the portal's NIC children back.
	 */
	class PortalTableModel extends MyTableModel
	{
	    public static final int COL_CHECKBOX          = 0;		
	    public static final int COL_NIC               = 1;		
	    public static final int COL_GATEWAY           = 4;
		/**
		 * Preferred pixel widths, one per column, in the same order as columnNames.
		 */
		private final int[] columnWidth = {30, 120, 50, 100, 50, 100, 100, 80};
		
		/**
		 * Header captions, each wrapped in a String array for the multi-line header renderer;
		 * entry order must match columnNames.
		 */
		private final Object[][] tableHeaders = {
		        new String[]{""},
		        new String[]{MyResources.getString("NIC")},
				new String[]{MyResources.getString("DHCP")},
				new String[]{MyResources.getString("IP_address")},
				new String[]{MyResources.getString("Port")},
				new String[]{MyResources.getString("Netmask")},
				new String[]{MyResources.getString("Gateway")},
				new String[]{MyResources.getString("MTU")},
		};

		private final String[] columnNames = {
		        "CheckBox",
		        "Name",
		        "DHCP",
				"Address",
				"Port",
				"Mask",
				"Gateway",
				"MTU"};
		
		/**
		 * Attribute names read from each portal Element; the CheckBox and Name entries are never
		 * read as attributes because those two columns are built from NIC children instead.
		 */
		private final String[] columnTags = {
		        "CheckBox",
		        "Name",
		        "DHCP",
				"Address",
				"Port",
				"Mask",
				"Gateway",
				"MTU"};
		
		//tableview cell's value whether need use language resource
		private final boolean[] valueNeedXlts = 
		    {false, false, true, false, false, false, false, true};

		/**
		 * Column names are installed once here; rows come only from updateDataTable.
		 */
		public PortalTableModel()
		{
			super();
			setColumn(columnNames);
		}

        /**
         * Only the checkbox column is editable, and only for portals none of whose NIC IDs is in
         * nNodePorts; e.g. NIC ID 2 gives mask 4, and with nNodePorts 6 (binary 110) 4 & 6 is 4,
         * so the row stays locked. A portal with no NIC child is always editable.
         */
        public boolean isCellEditable(int row, int col) 
        {
            if (col == COL_CHECKBOX) 
            {
                Element elPortal = (Element)getRowUserObject(row);
				NodeList nl = elPortal.getElementsByTagName("NIC");
				if (nl != null && nl.getLength() > 0)
				{
					for (int cnt = 0; cnt < nl.getLength(); cnt++)
					{
						Element elNic = (Element) nl.item(cnt);
						int nNicID = Utils.convertStringToInt(elNic.getAttribute("ID"));
						int mask = 1 << nNicID;
						if ((mask & nNodePorts) != 0) return false;
					}
				}
            	return true;
            }
            return false;
        }

		/**
		 * Rebuilds all rows from the controller's portal list and fires one data-changed event.
		 * With PortalIdx the node names its portals by NIC ID; without it, by Address:Port text in
		 * its Portal attribute.
		 */
		public void updateDataTable(TargetInfo nodeInfo, Element elNode)
		{
			deleteAllRows();
			if (elNode.hasAttribute("PortalIdx"))
			{
				// PortalIdx is split on comma plus space, e.g. "0, 2" gives {"0", "2"}; a list
				// written without the space stays one element.
				String[]    portalArr = elNode.getAttribute("PortalIdx").split(", ");
				Collection  portals = nodeInfo.getiScsiPortalCollection(nCtrID);
				Iterator    itr = portals.iterator();
				while (itr.hasNext())
				{
					Element el = (Element)itr.next();
					NodeList    nlNic = el.getElementsByTagName("NIC");
					if (nlNic != null && nlNic.getLength() > 0) 
					{
						Element     elNic = (Element)nlNic.item(0);
						int         idx = Utils.convertStringToInt(elNic.getAttribute("ID"));
						// Hides the portal whose first NIC has ID one less than getQReplicaPort
						// while that port is enabled, e.g. replication port 4 hides NIC ID 3; onOK
						// adds it back so it stays selected.
						if (idx == nodeInfo.getQReplicaPort() - 1 && nodeInfo.isQReplicaPortEnabled())
							continue;
					}

					Vector newRow = new Vector();
					for (int col=0;col<columnTags.length;col++)
					{
						if (col == COL_CHECKBOX)	
						{
							// Checked when any NIC ID of the portal appears in PortalIdx.
							boolean checked = false;
							if (nlNic != null && nlNic.getLength() > 0) 
							{
								for (int cnt = 0; cnt<nlNic.getLength(); cnt++)
								{
									Element elNic = (Element)nlNic.item(cnt);
									if (Utils.searchStringInArray(elNic.getAttribute("ID"), portalArr) >= 0) {
										checked = true;
										break;
									}
								}
							}
							newRow.addElement(checked? Boolean.TRUE:Boolean.FALSE);
						} 
						else if (col == COL_NIC)	
						{
							// NIC names joined with comma and space, empty when the portal has no
							// NIC child.
							String  text = "";
							if (nlNic != null && nlNic.getLength() > 0) 
							{
								for (int cnt = 0; cnt<nlNic.getLength(); cnt++)
								{
									Element elNic = (Element)nlNic.item(cnt);
									if (cnt != 0) text += ", ";
									text += elNic.getAttribute("Name");
								}
							}
							newRow.addElement(text);
						} 
						else if (col == COL_GATEWAY)	
						{
							// At COL_GATEWAY the attribute named by columnTags[col] gets a "(*) "
							// prefix when DefGateway is Yes in any letter case.
							String text;
							if (el.getAttribute("DefGateway").equalsIgnoreCase("Yes"))
								text = "(*) "+el.getAttribute(columnTags[col]);
							else text = el.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
						else 
						{
							String text = el.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
					}
					// The portal Element is kept as the row's user object for later lookups.
					addRowEx(newRow, el);
				}
			} 
			else      // No PortalIdx: match portals by address and port
			{
				// The Portal attribute is searched as plain text, so a portal counts as checked
				// when its Address:Port string occurs anywhere in it.
				String  nodePortals = elNode.getAttribute("Portal"); 
				Collection  portals = nodeInfo.getiScsiPortalCollection(nCtrID);
				Iterator    itr = portals.iterator();
				while (itr.hasNext())
				{
					Element el = (Element)itr.next();
					// No replication-port row is skipped in this branch, so every portal gets a
					// row.
					Vector newRow = new Vector();
					for (int col=0;col<columnTags.length;col++)
					{
						if (col == COL_CHECKBOX)	
						{
							String   portal = el.getAttribute("Address")+":"+el.getAttribute("Port");
							if (nodePortals.indexOf(portal) != -1)	newRow.addElement(Boolean.TRUE);	
							else newRow.addElement(Boolean.FALSE);
						} 
						else if (col == COL_NIC)	
						{
							String  text = "";
							NodeList    nl = el.getElementsByTagName("NIC");
							if (nl != null && nl.getLength() > 0) 
							{
								for (int cnt = 0; cnt<nl.getLength(); cnt++)
								{
									Element elNic = (Element)nl.item(cnt);
									if (cnt != 0) text += ", ";
									text += elNic.getAttribute("Name");
								}
							}
							newRow.addElement(text);
						} 
						else if (col == COL_GATEWAY)	
						{
							String text;
							if (el.getAttribute("DefGateway").equalsIgnoreCase("Yes"))
								text = "(*) "+el.getAttribute(columnTags[col]);
							else text = el.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
						else 
						{
							String text = el.getAttribute(columnTags[col]);
							newRow.addElement(text);
						}
					}
					addRowEx(newRow, el);
				}
			}
			fireTableDataChanged();
		}
	}

    /**
     * Renders every Object cell as an opaque label, translating the columns flagged in
     * valueNeedXlts and graying rows that isCellEditable locks.
     */
    public class tableRenderer extends JLabel implements TableCellRenderer 
    {

        public tableRenderer() 
        {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value,
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, int col) 
        {
            PortalTableModel model = (PortalTableModel)tableView.getModel();
            if (value != null) 
            {
                String text = value.toString();
                // For flagged columns the stored text is used as a resource key and its looked-up
                // string is shown instead.
                if (model.valueNeedXlts[col]) 
                {
                    setText(MyResources.getString(text));
                } 
                else setText(text);
            }
			if (isSelected) setBackground(table.getSelectionBackground());
			else setBackground(table.getBackground());
			setFont(null);

			// Same NIC-bit test as isCellEditable, so gray text marks exactly the rows whose
			// checkbox cannot change.
			Element elPortal = (Element)model.getRowUserObject(row);
			NodeList nl = elPortal.getElementsByTagName("NIC");
			if (nl != null && nl.getLength() > 0)
			{
				for (int cnt = 0; cnt < nl.getLength(); cnt++)
				{
					Element elNic = (Element) nl.item(cnt);
					int nNicID = Utils.convertStringToInt(elNic.getAttribute("ID"));
					int mask = 1 << nNicID;
					if ((mask & nNodePorts) != 0) {
						setForeground(Color.GRAY);
						return this;
					}
				}
			}
			// A null foreground clears the gray left by an earlier row, since one label is reused
			// for every cell.
			setForeground(null);
			return this;
		}
	}

	/**
	 * Collects the NIC IDs of every checked row into nicIdArr and returns true, or shows an error
	 * and returns false when none were found, which keeps the dialog open.
	 */
	private boolean onOK()
	{	
		PortalTableModel model = (PortalTableModel) tableView.getModel();
		
		Vector nicIDVector = new Vector();
		
		int      rowCnt = tableView.getRowCount();
		for (int row=0; row<rowCnt; row++)
		{
			// The unboxing relies on the checkbox cell holding a Boolean, as updateDataTable
			// stores one in every row.
			Boolean isChecked = (Boolean)model.getValueAt(row, PortalTableModel.COL_CHECKBOX);
			if (isChecked) 
			{
				Element elPortal = (Element)model.getRowUserObject(row);
				NodeList    nl = elPortal.getElementsByTagName("NIC");
				if (nl != null && nl.getLength() > 0) 
				{
					for (int cnt = 0; cnt<nl.getLength(); cnt++)
					{
						Element elNic = (Element)nl.item(cnt);
						// Every NIC of a checked portal is added, so a portal with two NICs
						// contributes two IDs.
						nicIDVector.addElement(elNic.getAttribute("ID"));
					}
				}
			}
		}
		// A checked portal without NIC children adds nothing, so it alone still leads to this
		// error.
		if (nicIDVector.size() == 0)
		{
	        String msg = MyResources.getString("need_1_portal");

	        JOptionPane.showMessageDialog(this, msg, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
	        return false;
		}
		// Restores the replication port hidden by updateDataTable: with replication port 4 and
		// PortalIdx "0, 3", qrepPort is "3" and is appended after the checked IDs, e.g. giving
		// {"0", "1", "3"}.
		if (elNode.hasAttribute("PortalIdx")) {
			String[]    portalArr = elNode.getAttribute("PortalIdx").split(", ");		
			String qrepPort = String.valueOf(nodeInfo.getQReplicaPort() - 1);
			if (nodeInfo.isQReplicaPortEnabled() && Utils.searchStringInArray(qrepPort, portalArr) >= 0)
				nicIDVector.addElement(qrepPort);
		}
		// nicIdArr is assigned only on success, as an array of exactly the collected size.
		nicIdArr = new String[nicIDVector.size()];
		nicIDVector.toArray(nicIdArr);
		return true;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK"); 
		btnOK.setMnemonic('O');
		btnOK.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog closes only when onOK succeeds; otherwise it stays open behind
					// the error message.
					if( onOK() ) 
					{
						pressed_OK = true;
						dispose();						
					}
				}
			});
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					pressed_OK = false;
					dispose();
				}
			});

		panel.add(btnOK, new GridBagConstraints(1,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,2,10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,10,2,0), 0, 0));
		
		return panel;
	}
	
	/**
	 * show blocks until dispose only when the dialog is modal; the result depends solely on
	 * pressed_OK.
	 */
	public int showDialog()
	{
		show();
		if ( pressed_OK )return JOptionPane.OK_OPTION;
		else return JOptionPane.CANCEL_OPTION;
	}
}
