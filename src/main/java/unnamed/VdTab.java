/*
 * Shows the virtual disks of one storage node in a table, with a combo box that filters them by
 * RG, and gives a right-click menu of disk operations. updateTab reads RG elements from nodeInfo,
 * rebuilds the combo and calls VdTableModel.updateDataTable. That call turns every VD element
 * under the chosen RG, or under all RGs, into a row and keeps the element as the row's user
 * object. tableRenderer and the popup menu read those stored elements for translation, colours,
 * schedule icons and which menu items to enable. VdPopupMenu.actionPerformed calls
 * QCentral.stopRefresh first, usually shows a dialog, then sends the server request on a new
 * thread and passes the returned Document to processResult. Each branch then calls
 * QCentral.startRefresh, with delay 10 after a zero result and 0 after a failure or a cancelled
 * dialog.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;
import com.calronia.raid.QVolumeManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyComboBoxRenderer;
import lib.MyResources;
import lib.MyTableModel;
import lib.Utils;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class VdTab extends ConfigTabPanel implements ItemListener, ListSelectionListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Entries placed at the top of the RG combo before the RgObj entries. Both are plain Strings,
     * so choosing either one sends updateDataTable into its branch that shows the disks of every
     * RG.
     */
    private static final String[] defaultSelectorStrings = {MyResources.getString("All"), "SEPARATOR"};
	/**
	 * Loaded from the classpath once per tab. The renderer sets it on snapshot-space and clone
	 * cells whose schedule attribute passes hasSchedSet.
	 */
	private final ImageIcon schedIcon = new ImageIcon(getClass().getResource("/res/images/sched.gif"));

    /**
     * Gives access to the lvm and acl request groups used by the popup actions. nodeInfo supplies
     * the RG elements, feature flags and the IP and login sent with every request.
     */
    QTarget server = null;
    TargetInfo nodeInfo = null;

    /**
     * Holds the two default strings followed by one RgObj per RG. itemStateChanged reloads the
     * table when a new entry is selected.
     */
    public JComboBox		m_jcbRgSelector;
    public JTable			tableView;
	public JScrollPane		scrollpane;

    public VdTab(int index, QTarget server, TargetInfo nodeInfo)
    {
        super(index);

        this.server = server;
        // nodeInfo must be assigned before the table model is built, because the VdTableModel
        // constructor reads nodeInfo.isCloneSupported() from this outer field to decide whether
        // the Type and Clone columns exist.
        this.nodeInfo = nodeInfo;

        setLayout(new GridBagLayout());

		// create table
		VdTableModel model = new VdTableModel();
		tableView = new JTable(model);
		// Registers this tab as the row-selection listener. valueChanged is empty, so selection
		// changes trigger no work here.
		tableView.getSelectionModel().addListSelectionListener(this);
		// Column reordering stays off because the renderer and the popup compare the view column
		// index with the model's COL_ indexes; moving a column would make them disagree.
		tableView.getTableHeader().setReorderingAllowed(false);
		// One shared renderer handles every cell registered under Object.class. It sets
		// translation, icons, colours and fonts column by column.
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// With auto-resize off, the preferred widths set below are kept as they are. A wide table
		// then scrolls sideways in the scroll pane instead of squeezing its columns.
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		// columnWidth has 12 entries, or 14 when clone support adds Type and Clone. setColumn was
		// given the same number of names, so getColumn(i) finds a column for every width.
		for (int i = 0; i < model.columnWidth.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth( model.columnWidth[i].intValue() );
		}

		// set table header
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER, JLabel.BOTTOM);
		// A single header renderer instance is shared by all columns. Each column's header value
		// is one of the String arrays in tableHeaders, such as a size label followed by "GB".
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));
		for (int i = 0; i< model.tableHeaders.length; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue( model.tableHeaders[i] );
		}

		// The same listener goes on the table and on its scroll pane, so a right-click on the
		// empty area below the last row also opens the menu. There rowAtPoint gives -1, and the
		// menu has no disk items.
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener( popupListener );

		// now add components to this object
		add(new JLabel(MyResources.getString("SelectRG")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 10, 5, 10), 0, 0));
        // The combo must exist before updateTab runs at the end of the constructor, because
        // updateTab reads and rebuilds it. A gridwidth of 0 equals GridBagConstraints.RELATIVE.
        add(m_jcbRgSelector = new JComboBox(),
				new GridBagConstraints(1, 0, 0, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 10, 5, 10), 0, 0));

		scrollpane = new JScrollPane(tableView);
		scrollpane.addMouseListener(popupListener);

		// BOTH fill with weights of 1 gives the scroll pane all extra space in both directions.
		// REMAINDER makes it the last cell of its row.
		GridBagConstraints scrollConstraints = new GridBagConstraints();
		scrollConstraints.fill = GridBagConstraints.BOTH;
		scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		scrollConstraints.weightx = 1;
		scrollConstraints.weighty = 1;
		add(scrollpane, scrollConstraints);

		// On the first call the combo is empty, so its selected item is null rather than an RgObj,
		// and the table starts with the disks of every RG.
		updateTab(nodeInfo);
    }

    /**
     * Counts the rows currently loaded, which is the number of VD elements under the RG or RGs now
     * shown.
     */
    public int getNumRows()
    {
        VdTableModel model = (VdTableModel)(tableView.getModel());
        return model.getRowCount();
    }

    public void setViewPortSize(Dimension d)
    {
        tableView.setPreferredScrollableViewportSize(d);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // The combo fires DESELECTED for the old entry and SELECTED for the new one. Reacting only
        // to SELECTED reloads the table once per change.
        if( e.getStateChange() == ItemEvent.SELECTED && e.getSource()==m_jcbRgSelector ){
            VdTableModel model = (VdTableModel)(tableView.getModel());
            model.updateDataTable(nodeInfo);
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
    }

    /**
     * Rebuilds the combo from fresh node data and keeps the chosen RG by its ID. It then refills
     * the table and puts back the earlier row selection by index.
     */
    public void updateTab(TargetInfo nodeInfo)
    {
        List<Element> elRgs = nodeInfo.getRgElements();
        String selectedObjID = null;
        // Read before removeAllItems clears the combo. After that the previous choice can no
        // longer be found.
        Object selectedObj = m_jcbRgSelector.getSelectedItem();
        if( selectedObj instanceof RgObj ){
            RgObj obj = (RgObj)selectedObj;
            selectedObjID = obj.getID();
        }

        // Removing the listener stops removeAllItems, addItem and setSelectedItem from each
        // causing a table reload while the combo is half built. The single reload happens after
        // the listener is added back.
        m_jcbRgSelector.removeItemListener(this);

		m_jcbRgSelector.removeAllItems();

        // The combo is empty when the first string is added, so that entry becomes the selection.
        // If the earlier RG no longer exists, the view falls back to all RGs.
        for(int i=0; i<defaultSelectorStrings.length; i++){
            m_jcbRgSelector.addItem(defaultSelectorStrings[i]);
        }

        for(Element el : elRgs) {
            RgObj obj = new RgObj(el);
            m_jcbRgSelector.addItem(obj);
            // New RgObj instances are made on every rebuild, so the old choice is matched by ID
            // and not by object. A previous choice with ID "3" selects the new RgObj whose ID is
            // "3".
            if( selectedObjID!=null && selectedObjID.equals(obj.getID()) ){
                m_jcbRgSelector.setSelectedItem(obj);
            }
        }

        m_jcbRgSelector.setRenderer(new MyComboBoxRenderer());
                m_jcbRgSelector.addItemListener(this);

        // remember selected Row
        int[] selection = tableView.getSelectedRows();

		// Update datatable
		VdTableModel model = (VdTableModel)(tableView.getModel());
		// fireTableDataChanged inside updateDataTable clears the table's selection, so the
		// selected view rows were saved just before this call.
		model.updateDataTable(nodeInfo);

        // select VD again
        for(int i=0; i<selection.length; i++){
            // Rows are restored by position, not by disk. An index past the new row count is
            // dropped: with rows 5 and 7 selected and 6 rows left, only row 5 is selected again.
            if( selection[i] < tableView.getRowCount() ){
                tableView.addRowSelectionInterval(selection[i], selection[i]);
            }
        }
    }

    public void setSelectedElement(Object selectedObj)
    {
        // Expects the VD name as a String. It is compared with the Name column text of each row in
        // turn.
        String selectedVdName = (String)(selectedObj);

		VdTableModel model = (VdTableModel)(tableView.getModel());
        int rowCnt = tableView.getRowCount();

        for(int row=0; row<rowCnt; row++){
            // COL_NAME is 0, because Name is the first column added in the model constructor.
            String vdName = tableView.getValueAt(row,model.COL_NAME).toString();
            if( vdName.equals(selectedVdName) ){
                // The first row whose name matches becomes the only selected row, and the loop
                // stops. With no match the selection stays as it was.
                tableView.setRowSelectionInterval(row, row);
                // The rectangle of the row's first cell, spacing included, is scrolled into view
                // so the chosen disk is visible.
                Rectangle r = tableView.getCellRect(row, 0, true);
                tableView.scrollRectToVisible(r);
                break;
            }
        }
    }

    /**
     * Wraps an RG element for the combo box. toString gives the Name attribute, which is what the
     * combo shows, and getID gives the key used to keep the choice across rebuilds.
     */
    class RgObj
    {
        private Element el;
        private String id;
        private String name;

        public RgObj(Element el)
        {
            this.el = el;
            // DOM getAttribute returns an empty string when the attribute is missing, so id and
            // name are never null.
            this.id = el.getAttribute("ID");
            this.name = el.getAttribute("Name");
        }

        public String getID()
        {
            return id;
        }

        public Element getElement()
        {
            return el;
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * Builds the column layout by appending one entry to each of five parallel lists per column,
     * so all lists share the same index for a column. It then copies them to arrays. Each COL_
     * index is taken from the list size just before its column is added, so it stays correct
     * whether or not the two clone columns are present.
     */
    class VdTableModel extends MyTableModel
    {
		/**
		 * Model column indexes that the renderer, addRowByRgElement and the popup use to find
		 * special columns.
		 */
		public int COL_NAME;
		public int COL_STATUS;
		public int COL_HEALTH;
		public int COL_SNAPSPACE;
		public int COL_CLONE;
		public int COL_RG_NAME;

		/**
		 * Raw lists collect the values in column order. The constructor copies them into the typed
		 * arrays below.
		 */
		private ArrayList columnWidthList = new ArrayList();
		private ArrayList tableHeaderList = new ArrayList();
		private ArrayList columnNameList = new ArrayList();
		private ArrayList columnTagList = new ArrayList();
		private ArrayList valueNeedXltList = new ArrayList();

		private Integer[] columnWidth;
		private Object[][] tableHeaders;
		private String[] columnNames;
		private String[] columnTags;
		/**
		 * For each column, true means the cell text is a resource key that the renderer replaces
		 * with its translated string.
		 */
		private final Boolean[] valueNeedXlts;

        public VdTableModel()
		{
			// The list is still empty here, so COL_NAME is 0.
			COL_NAME = columnWidthList.size();
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[]{ MyResources.getString("Name") });
			columnNameList.add("Name");
			columnTagList.add("Name");
			valueNeedXltList.add(false);

			columnWidthList.add(new Integer(100));
			// A two-line header: a translated label followed by the unit "GB".
			tableHeaderList.add(new String[]{ MyResources.getString("size_1"),"GB" });
			columnNameList.add("Size(GB)");
			columnTagList.add("SizeGB");
			valueNeedXltList.add(false);

			columnWidthList.add(new Integer(60));
			tableHeaderList.add(new String[]{ MyResources.getString("Write") });
			columnNameList.add("Write");
			columnTagList.add("Write");
			valueNeedXltList.add(true);

			columnWidthList.add(new Integer(60));
			tableHeaderList.add(new String[]{ MyResources.getString("Priority") });
			columnNameList.add("Priority");
			columnTagList.add("Priority");
			valueNeedXltList.add(true);

			columnWidthList.add(new Integer(50));
			tableHeaderList.add(new String[]{ MyResources.getString("BgRate") });
			columnNameList.add("Bg rate");
			columnTagList.add("BgRate");
			valueNeedXltList.add(false);

            // With clone support, Type and Clone are inserted after BgRate and every later column
            // moves by two. COL_STATUS is 5 without them and 7 with them.
            if( nodeInfo.isCloneSupported() ){
                columnWidthList.add(new Integer(60));
                tableHeaderList.add(new String[]{ MyResources.getString("Type") });
                columnNameList.add("Type");
                columnTagList.add("Type");
                valueNeedXltList.add(false);

                COL_CLONE = columnWidthList.size();
                columnWidthList.add(new Integer(60));
                tableHeaderList.add(new String[]{ MyResources.getString("Clone") });
                columnNameList.add("Clone");
                columnTagList.add("Clone");
                valueNeedXltList.add(false);
            }
            else{
                // -1 never matches a column index, so the renderer's clone-schedule branch is
                // skipped when cloning is unsupported.
                COL_CLONE = -1;
            }

            COL_STATUS = columnWidthList.size();
			columnWidthList.add(new Integer(80));
			tableHeaderList.add(new String[]{ MyResources.getString("Status") });
			columnNameList.add("Status");
			columnTagList.add("Stat");
			valueNeedXltList.add(true);

            COL_HEALTH = columnWidthList.size();
			columnWidthList.add(new Integer(80));
			tableHeaderList.add(new String[]{ MyResources.getString("Health") });
			columnNameList.add("Health");
			columnTagList.add("Health");
			valueNeedXltList.add(true);

			columnWidthList.add(new Integer(40));
			tableHeaderList.add(new String[]{ MyResources.getString("udv_rec_1"), MyResources.getString("udv_rec_2") });
			columnNameList.add("R%");
			columnTagList.add("Percent");
			valueNeedXltList.add(false);

			columnWidthList.add(new Integer(80));
			tableHeaderList.add(new String[]{ MyResources.getString("udv_num_lun") });
			columnNameList.add("#LUN");
			columnTagList.add("LunCnt");
			valueNeedXltList.add(false);

            // This column is listed under the tag SnapshotUsedMB, but addRowByRgElement fills it
            // with used and maximum joined by a slash, for example "120/1024".
            COL_SNAPSPACE = columnWidthList.size();
			columnWidthList.add(new Integer(100));
			tableHeaderList.add(new String[]{ MyResources.getString("udv_snap_1"), "MB" });
			columnNameList.add("Snapshot space(GB)");
			columnTagList.add("SnapshotUsedMB");
			valueNeedXltList.add(false);

			columnWidthList.add(new Integer(70));
			tableHeaderList.add(new String[]{ MyResources.getString("udv_num_snap") });
			columnNameList.add("#Snapshot");
			columnTagList.add("SnapshotCnt");
			valueNeedXltList.add(false);

			// The value for this column comes from the parent RG element and not from the VD
			// element.
			COL_RG_NAME = columnWidthList.size();
			columnWidthList.add(new Integer(80));
			tableHeaderList.add(new String[]{ MyResources.getString("udv_vg_1"), MyResources.getString("udv_vg_2") });
			columnNameList.add("RG name");
			columnTagList.add("RgName");
			valueNeedXltList.add(false);

			// toArray fills the typed array given to it, so every element collected in the raw
			// lists must fit that array's component type.
			columnWidth = new Integer[columnWidthList.size()];
			columnWidthList.toArray(columnWidth);

			// The header arrays are String[] entries, so a String[][] holds them. It is assigned
			// to the Object[][] field.
			tableHeaders = new String[tableHeaderList.size()][];
			tableHeaderList.toArray(tableHeaders);

			columnNames = new String[columnNameList.size()];
			columnNameList.toArray(columnNames);

			columnTags = new String[columnTagList.size()];
			columnTagList.toArray(columnTags);

			valueNeedXlts = new Boolean[valueNeedXltList.size()];
			valueNeedXltList.toArray(valueNeedXlts);

            // Hands the plain column names to MyTableModel. The VdTab constructor later replaces
            // the visible headers with the tableHeaders arrays.
            setColumn(columnNames);
        }

        /**
         * Clears every row, then adds the disks of the RG chosen in the combo or of every RG. It
         * fires one data-changed event at the end. The parameter hides the outer nodeInfo field.
         */
        public void updateDataTable(TargetInfo nodeInfo)
        {
			deleteAllRows();

			// Reads the combo directly, so it must exist before this runs. A null item or one of
			// the default strings leads to the all-RG branch.
			Object obj = m_jcbRgSelector.getSelectedItem();

			if( obj instanceof RgObj ){
                RgObj rgObj = (RgObj)obj;
                addRowByRgElement(rgObj.getElement());
			}
			else{
				// The all-RG branch walks getRgCollection, while the combo is built from
				// getRgElements. Each item is cast to an Element.
				Collection c = nodeInfo.getRgCollection();
				Iterator itr = c.iterator();
				while( itr.hasNext() ){
					Element elRg = (Element)(itr.next());
					addRowByRgElement(elRg);
				}
			}

			fireTableDataChanged();
        }

        /**
         * Adds one row per VD element found under the given RG. getElementsByTagName searches
         * every descendant in document order, not only direct children.
         */
        public void addRowByRgElement(Element elRg)
        {
            NodeList nl = elRg.getElementsByTagName("VD");
            // An RG with no VD elements adds no rows.
            if(nl!=null && nl.getLength()>0){
                for(int cnt=0; cnt<nl.getLength(); cnt++){
                    Element el = (Element)(nl.item(cnt));
                    Vector newRow = new Vector();
                    String text = null;
                    // Builds one text per column. Most columns copy the VD attribute named by
                    // columnTags, and a missing attribute gives an empty string.
                    for(int col=0; col<columnTags.length; col++){
                        if( col==COL_RG_NAME ){
                            text = elRg.getAttribute("Name");
                        }
						else if( col==COL_SNAPSPACE ){
							// Joins used and maximum snapshot sizes, so the cell shows both
							// values, for example "0/512".
							text = el.getAttribute("SnapshotUsedMB")+"/"+el.getAttribute("SnapshotMaxMB");
						}
						else{
							text = el.getAttribute(columnTags[col]);
						}

                        newRow.addElement(text);
                    }
                    // addRowEx keeps the VD element with the row. The renderer and the popup get
                    // it back with getRowUserObject to read attributes that are not displayed.
                    addRowEx(newRow, el);
                }
            }
        }
    }

	/**
	 * One JLabel paints every cell. Because the same object is reused, the icon, background, font
	 * and foreground are set on each call so that one cell's styling does not carry over to the
	 * next.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer
	{

		public tableRenderer()
		{
			super();
			// A JLabel is transparent by default. Without this the selection and table backgrounds
			// set below would not be painted.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			VdTableModel model = (VdTableModel)tableView.getModel();

			if( value!=null ){
				String text = value.toString();
				// col is the view column, which equals the model column because reordering is
				// disabled. Only columns flagged in valueNeedXlts are translated.
				if (model.valueNeedXlts[col]) {
					// A status like "Scrubbing 12%" is split on spaces. The first word is
					// translated and the second token is appended as is, giving the translated
					// word, a space and "12%".
					if (col == model.COL_STATUS && text.startsWith("Scrubbing")) {
						String[] splitter = text.split(" ");
						StringBuilder builder = new StringBuilder();
                        setText(builder.append(MyResources.getString("Scrubbing")).append(" ").append(splitter[1]).toString());
                    }
					else{
                        // The whole cell text is used as the resource key, for example the raw
                        // status or health value.
                        setText(MyResources.getString(text));
					}
				}
				else{
					setText(text);
				}
			}

			if( col==model.COL_SNAPSPACE ){
				// Gets the VD element stored for this row to read its snapshot schedule, which is
				// not a displayed column.
				Element el = (Element)model.getRowUserObject(row);
				String sched = el.getAttribute("SnapshotSched");
				if( hasSchedSet(sched)==true ){
					setIcon(schedIcon);
				}
				else{
					setIcon(null);
				}
			}
			else if( col==model.COL_CLONE ){
				Element el = (Element)model.getRowUserObject(row);
				String sched = el.getAttribute("CloneSched");
				if( hasSchedSet(sched)==true ){
					setIcon(schedIcon);
				}
				else{
					setIcon(null);
				}
			}
			else{
				// Other columns get a null icon, so a schedule icon from an earlier cell is not
				// kept.
				setIcon(null);
			}

			if(isSelected){
				setBackground(table.getSelectionBackground());
			}
			else{
				setBackground(table.getBackground());
			}

			// Derived from the table's own font on each call, so it follows any font change on the
			// table.
			Font boldFont = table.getFont().deriveFont(Font.BOLD);
			if( col==model.COL_STATUS ){
				setFont(boldFont);
				// The raw value is read from the table instead of the translated text, so the
				// checks compare untranslated values such as "Online". Any other status is shown
				// in yellow.
				String status = table.getValueAt(row,col).toString();
				if( status.equals("Online") ){
					setForeground(MyResources.COLOR_GREEN);
				}
				else{
					setForeground(MyResources.COLOR_YELLOW);
				}
			}
			else if( col==model.COL_HEALTH ){
				setFont(boldFont);
				String health = table.getValueAt(row,col).toString();
				// Optimal is green; Deleted, Missing and Failed are red; any other health value is
				// yellow.
				if( health.equals("Optimal") ){
					setForeground(MyResources.COLOR_GREEN);
				}
				else if( health.equals("Deleted") || health.equals("Missing") || health.equals("Failed") ){
					setForeground(MyResources.COLOR_RED);
				}
				else{
					setForeground(MyResources.COLOR_YELLOW);
				}
			}
			else{
				// Null font and foreground make the label use the inherited values again. Bold
				// text and colours from a status or health cell then do not spread to plain cells.
				setFont(null);
				setForeground(null);
			}

			return this;
		}

		/**
		 * Reads a schedule string of space-separated tokens whose first character picks the period
		 * and whose value starts at the third character. It returns true unless every one of the
		 * four values is exactly "none".
		 */
		private boolean hasSchedSet(String sched)
		{
			// An empty attribute, including one missing from the element, means no schedule, and
			// the method returns false.
			if( sched.length()>0 ){ // has sched set
				String schedHour = "", schedDay = "", schedWeek = "", schedMonth = "";
				String[] splitter = sched.split(" ");
				for(int i=0; i<splitter.length; i++){
					// With tokens like "t:none H:none W:1 M:none", the W token gives schedWeek
					// "1", so the check below returns true. Tokens starting with other characters
					// are ignored.
					if( splitter[i].charAt(0)=='t' ){
						schedHour = splitter[i].substring(2);
					}
					else if( splitter[i].charAt(0)=='H' ){
						schedDay = splitter[i].substring(2);
					}
					else if( splitter[i].charAt(0)=='W' ){
						schedWeek = splitter[i].substring(2);
					}
					else if( splitter[i].charAt(0)=='M' ){
						schedMonth = splitter[i].substring(2);
					}
				}
				// at least one type of sched is set
				if( !(schedHour.equals("none") && schedDay.equals("none") && schedWeek.equals("none") && schedMonth.equals("none")) ){
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Opens the disk popup on right-click over the table or its scroll pane. It decides which
	 * elements the menu acts on from the click point and the current selection.
	 */
	class PopupListener extends MouseAdapter
	{

		public void mousePressed(MouseEvent e)
		{
			// Both press and release are checked because platforms differ on which of the two
			// events reports isPopupTrigger.
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger()) {

				Point p = new Point(e.getX(), e.getY());
				tableView.columnAtPoint(p);
				// rowAtPoint returns -1 when the point is below the last row or outside the table.
				// vdObjs then stays null.
				int row = tableView.rowAtPoint(p);

				VdTableModel model = (VdTableModel)tableView.getModel();
				Object[] vdObjs = null;

				if (row >= 0) {
					int selection[] = tableView.getSelectedRows();
					// getSelectedRows returns indexes in ascending order, which binarySearch
					// needs. A non-negative result means the click landed on a row that is already
					// selected.
					if (Arrays.binarySearch(selection, row) >= 0) {
						// mouse click on selected rows
						vdObjs = new Object[selection.length];
						for (int i = 0; i < selection.length; i++) {
							// The view index is converted to a model index before fetching the
							// stored element. The whole selection becomes the menu's target.
							selection[i] = tableView.convertRowIndexToModel(selection[i]);
							vdObjs[i] = model.getRowUserObject(selection[i]);
						}
					}
					else {
						// mouse click on an unselected row
						vdObjs = new Object[1];
						// Right-clicking a row outside the selection replaces the selection with
						// that row. Only that row's element is passed to the menu.
						tableView.setRowSelectionInterval(row, row);
						vdObjs[0] = model.getRowUserObject(row);
					}
				}

				// A new menu is built on every trigger, so its items always reflect the elements
				// and node data at the moment of the click.
				VdPopupMenu popup = new VdPopupMenu(vdObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

		}

	}

    /**
     * A one-use context menu. Its constructor decides which items exist and which are enabled,
     * mostly from the first selected element's attributes. Items that act on one disk are disabled
     * when several disks are selected. actionPerformed matches the clicked item by identity
     * against these fields; items never created stay null.
     */
    public class VdPopupMenu extends JPopupMenu implements ActionListener
    {
        /**
         * The VD elements the menu acts on, or null when the click was not on a row. In that case
         * only the node-level items are added.
         */
        Object[] m_selectedVdObjs;

        JMenuItem m_jmiCreate;
        JMenuItem m_jmiSetCloneConf;
        JMenuItem m_jmiDelete;
        JMenuItem m_jmiExtend;
        JMenuItem m_jmiParityCheck;
        JMenuItem m_jmiSetProp;
        JMenuItem m_jmiAttachLun;
        JMenuItem m_jmiDetachLun;
        JMenuItem m_jmiSetSnapSpace;
        JMenuItem m_jmiCleanupSnap;
        JMenuItem m_jmiTakeSnap;
        JMenuItem m_jmiSetAutoSnapSched;
        JMenuItem m_jmiSetClone;
        JMenuItem m_jmiClearClone;
		JMenuItem m_jmiStartClone;
        JMenuItem m_jmiStopClone;
        JMenuItem m_jmiSchedClone;
        JMenuItem m_jmiCloneToQrep;

        public VdPopupMenu(Object[] vdObjs)
        {
            m_selectedVdObjs = vdObjs;

			m_jmiCreate = new JMenuItem(MyResources.getString("Create"));
			m_jmiCreate.addActionListener(this);
			add(m_jmiCreate);

			// check if any rg has available(unused) space
			boolean hasAvailSpace = false;
			List<Element> elRgs = nodeInfo.getRgElements();
			for(Element el : elRgs) {
				if( Utils.convertStringToInt(el.getAttribute("MaxPtSizeMB"))>0 ){
					hasAvailSpace = true;
					break;
				}
			}
			if( hasAvailSpace==false ){
				m_jmiCreate.setEnabled(false);
			}

            // The clone option item applies to the node and not to a disk, so it appears even when
            // no row was clicked.
            if( nodeInfo.isCloneSupported() ){
				m_jmiSetCloneConf = new JMenuItem(MyResources.getString("CloneOption"));
				m_jmiSetCloneConf.addActionListener(this);
				add(m_jmiSetCloneConf);
            }

			// if any selected vd, add corresponding menu items
			if( m_selectedVdObjs!=null && m_selectedVdObjs.length>0 ) {

				// Type, status, health, snapshot size and RAID level come from the first selected
				// element only. With a multi-selection whose first disk is Online, Delete stays
				// enabled even if a later disk is Migrating.
				Element el = (Element)m_selectedVdObjs[0];
				String type = el.getAttribute("Type");
				String status = el.getAttribute("Stat");
				String health = el.getAttribute("Health");
				int snapSize = Integer.parseInt(el.getAttribute("SnapshotMaxMB"));

				// The VD's parent node is read as its RG element to get the RAID level that the
				// parity-check and clone rules need.
				Element elRg = (Element)(el.getParentNode());
				String raidLevel = elRg.getAttribute("RaidLevel");

				addSeparator();

				m_jmiDelete = new JMenuItem(MyResources.getString("Delete"));
				m_jmiDelete.addActionListener(this);
				add(m_jmiDelete);

				// Delete accepts several disks and is disabled only when the first one is
				// Migrating or Moving.
				if( status.equals("Migrating") || status.equals("Moving") ){
					m_jmiDelete.setEnabled(false);
				}

				// Extend appears only when the node reports the CONFIG_EXTEND_UDV switch as
				// enabled.
				if( nodeInfo.is_sw_enable("CONFIG_EXTEND_UDV") ){
					m_jmiExtend = new JMenuItem(MyResources.getString("udv_extend"));
					m_jmiExtend.addActionListener(this);
					add(m_jmiExtend);

					// extend should be disabled for offline udv/vd and if multiple VD select
					if( m_selectedVdObjs.length>1 || status.equals("Offline") || status.equals("Migrating") || status.equals("Moving") || health.equals("Degraded") || health.equals("Failed") ){
						m_jmiExtend.setEnabled(false);
					}
				}

				m_jmiParityCheck = new JMenuItem(MyResources.getString("vg_prt_chk"));
				m_jmiParityCheck.addActionListener(this);
				add(m_jmiParityCheck);

				// parity check should be disabled if the raid level doesn't support it, vd is not online or vd is neither optimal nor partially optimal
				if( QVolumeManager.isSupportParityCheck(raidLevel)==false || (status.equals("Online")&&(health.equals("Optimal")||health.equals("Partially optimal")))==false ){
					m_jmiParityCheck.setEnabled(false);
				}

				m_jmiAttachLun = new JMenuItem(MyResources.getString("attach_lun"));
				m_jmiAttachLun.addActionListener(this);
				add(m_jmiAttachLun);

				// Attach LUN works on one disk only and is disabled when that disk is Offline.
				if( m_selectedVdObjs.length>1 || status.equals("Offline") ){
					m_jmiAttachLun.setEnabled(false);
				}

				m_jmiDetachLun = new JMenuItem(MyResources.getString("detach_lun"));
				m_jmiDetachLun.addActionListener(this);
				add(m_jmiDetachLun);

				int lun_cnt = Integer.parseInt(el.getAttribute("LunCnt"));
				// detach should be disabled for offline udv/vd and if multiple VD select, or VD has zero lun
				if( m_selectedVdObjs.length>1 || lun_cnt==0 || status.equals("Offline") ){
					m_jmiDetachLun.setEnabled(false);
				}

				// The clone submenu is added only when the node supports cloning and the disk's
				// Type is RAID. A multi-selection disables the whole submenu.
				if( nodeInfo.isCloneSupported()==true && type.equals("RAID") ){

                    JMenu cloneSubMenu = new JMenu(MyResources.getString("Clone"));
                    add(cloneSubMenu);

                    if( m_selectedVdObjs.length>1 ){
                        cloneSubMenu.setEnabled(false);
                    }

					boolean hasClone = false, hasQrep = false;
					String remote = el.getAttribute("Remote");
					// The Remote attribute sets the relation: empty means none, "true" in any
					// letter case means a QReplica link, and any other non-empty value means a
					// plain clone link.
					if( remote.isEmpty()==false ) {
						if( Boolean.parseBoolean(remote)==true ) hasQrep = true;
						else hasClone = true;
					}

					// For an existing clone: Clear is disabled while Migrating or Moving, Start
					// needs status Online, and Stop needs status Cloning. The schedule item is
					// always added.
					if( hasClone==true ) {
						m_jmiClearClone = new JMenuItem( MyResources.getString("ClearClone") );
						m_jmiClearClone.addActionListener(this);
						cloneSubMenu.add(m_jmiClearClone);

						if( status.equals("Migrating") || status.equals("Moving") ){
							m_jmiClearClone.setEnabled(false);
						}

						m_jmiStartClone = new JMenuItem( MyResources.getString("StartClone") );
						m_jmiStartClone.addActionListener(this);
						cloneSubMenu.add(m_jmiStartClone);

						if( !status.equals("Online") ){
							m_jmiStartClone.setEnabled(false);
						}

						m_jmiStopClone = new JMenuItem( MyResources.getString("StopClone") );
						m_jmiStopClone.addActionListener(this);
						cloneSubMenu.add(m_jmiStopClone);

						if( !status.equals("Cloning") ){
							m_jmiStopClone.setEnabled(false);
						}

						// Converting a clone to QReplica is offered only when the node reports
						// QReplica as enabled.
						if( nodeInfo.isQReplicaEnabled()==true ){
							m_jmiCloneToQrep = new JMenuItem( MyResources.getString("clone_to_qrep") );
							m_jmiCloneToQrep.addActionListener(this);
							cloneSubMenu.add(m_jmiCloneToQrep);
						}

						m_jmiSchedClone = new JMenuItem( MyResources.getString("ScheduleClone") );
						m_jmiSchedClone.addActionListener(this);
						cloneSubMenu.add(m_jmiSchedClone);
					}
					else if( hasQrep==false
						     && (status.equals("Migrating")||status.equals("Moving")||raidLevel.equals("JBOD"))==false
							 ) {

						// Reached when there is no relation, the disk is not Migrating or Moving,
						// and the RAID level is not JBOD. Set Clone is still disabled when the
						// node has no destination disk available.
						m_jmiSetClone = new JMenuItem( MyResources.getString("SetClone") );
						m_jmiSetClone.addActionListener(this);
						cloneSubMenu.add(m_jmiSetClone);

						if( nodeInfo.hasCloneAvailDstVd()==false ){
							m_jmiSetClone.setEnabled(false);
						}
					}
					else{
						// A QReplica link with the Clone attribute "QRep" can be cleared. Every
						// other case, such as a Migrating disk with no relation, gets a Set Clone
						// item that is always disabled.
						if( hasQrep==true && el.getAttribute("Clone").equals("QRep") ){
							m_jmiClearClone = new JMenuItem( MyResources.getString("ClearClone") );
							m_jmiClearClone.addActionListener(this);
							cloneSubMenu.add(m_jmiClearClone);

							if( status.equals("Migrating") || status.equals("Moving") ){
								m_jmiClearClone.setEnabled(false);
							}
						}
						else{
							m_jmiSetClone = new JMenuItem( MyResources.getString("SetClone") );
							m_jmiSetClone.addActionListener(this);
							cloneSubMenu.add(m_jmiSetClone);

							m_jmiSetClone.setEnabled(false);
						}
					}
				}

                // All four snapshot items depend on the CONFIG_SNAPSHOT switch. Set space stops
                // only multi-selections and Offline, Migrating or Moving disks.
                if( nodeInfo.is_sw_enable("CONFIG_SNAPSHOT") ){
                    m_jmiSetSnapSpace = new JMenuItem(MyResources.getString("SetSnapshotSpace"));
                    m_jmiSetSnapSpace.addActionListener(this);
                    add(m_jmiSetSnapSpace);

                    if( m_selectedVdObjs.length>1 || status.equals("Offline") || status.equals("Migrating") || status.equals("Moving") ){
                        m_jmiSetSnapSpace.setEnabled(false);
                    }

                    m_jmiCleanupSnap = new JMenuItem(MyResources.getString("Cleanup_snapshot"));
                    m_jmiCleanupSnap.addActionListener(this);
                    add(m_jmiCleanupSnap);

                    // Cleanup checks every selected disk, not just the first. With three disks
                    // where the second has SnapshotMaxMB 0, the loop stops there and Cleanup is
                    // disabled.
                    boolean cleanupEnabled = true;
                    for(int i=0; i<m_selectedVdObjs.length; i++){ // to disable m_jmiCleanupSnap
                        Element elTmp = (Element)m_selectedVdObjs[i];
                        int snapSizeTmp = Utils.convertStringToInt(elTmp.getAttribute("SnapshotMaxMB"));
                        String statTmp = elTmp.getAttribute("Stat");
                        if( snapSizeTmp==0 || statTmp.equals("Offline") || statTmp.equals("Migrating") || statTmp.equals("Moving") ){
                            cleanupEnabled = false;
                            break;
                        }
                    }
                    if( cleanupEnabled==false ){
                        m_jmiCleanupSnap.setEnabled(false);
                    }

                    m_jmiTakeSnap = new JMenuItem(MyResources.getString("take_snapshot"));
                    m_jmiTakeSnap.addActionListener(this);
                    add(m_jmiTakeSnap);

                    // Take snapshot and the auto schedule need one disk whose snapshot space, from
                    // SnapshotMaxMB, is above zero and whose status is not Offline, Migrating or
                    // Moving.
                    if( m_selectedVdObjs.length>1 || snapSize==0 || status.equals("Offline") || status.equals("Migrating") || status.equals("Moving") ){
                        m_jmiTakeSnap.setEnabled(false);
                    }

                    m_jmiSetAutoSnapSched = new JMenuItem(MyResources.getString("udv_snap_auto"));
                    m_jmiSetAutoSnapSched.addActionListener(this);
                    add(m_jmiSetAutoSnapSched);

                    if( m_selectedVdObjs.length>1 || snapSize==0 || status.equals("Offline") || status.equals("Migrating") || status.equals("Moving") ){
                        m_jmiSetAutoSnapSched.setEnabled(false);
                    }
                }

				addSeparator();

				m_jmiSetProp = new JMenuItem(MyResources.getString("Properties"));
				m_jmiSetProp.addActionListener(this);
				add(m_jmiSetProp);

                // Properties edits a single disk and is blocked in the same states that block
                // setting snapshot space.
                if( m_selectedVdObjs.length>1 || status.equals("Offline") || status.equals("Migrating") || status.equals("Moving") ){
                    m_jmiSetProp.setEnabled(false);
                }

			} // end of if(m_selectedVdObjs!=null)

        } // end of constructor

        /**
         * Returns 0 when the server's error code is 0, after loading the Document into nodeInfo
         * and telling QCentral. It returns -1 after showing the server's error message, and -2 for
         * a null Document. Callers use a 0 result to choose a refresh delay of 10.
         */
        public int processResult(Document docRet)
        {
            if( docRet != null ){
                int errCode = XmlUtils.getErrCode(docRet);
                if( errCode==0 ){
                    // nodeInfo is updated first so that QCentral.update passes on data that
                    // already includes the change.
                    nodeInfo.updateData(docRet);
                    QCentral.update(nodeInfo);
                    return 0;
                }
                else{
                    String errMsg = XmlUtils.getErrMsg(docRet);
                    JOptionPane.showMessageDialog(this, errMsg, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
            }

            return -2;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Stops the periodic refresh while the dialog is open and the request runs. Each
            // branch below restarts it through startRefresh, either on cancel or in the worker's
            // finally block.
            QCentral.stopRefresh();

            if( e.getSource() == m_jmiCreate ){
                String preferredRgID = null;
                // The currently filtered RG's ID is passed to the create dialog as the preferred
                // RG. When all RGs are shown it stays null.
                Object obj = m_jcbRgSelector.getSelectedItem();
                if( obj instanceof RgObj ){
                    RgObj rgObj = (RgObj)obj;
                    preferredRgID = rgObj.getID();
                }

                VdCreateDialog dlg = new VdCreateDialog(null, true, nodeInfo, preferredRgID);
                // The modal dialog blocks here until closed. getChoose then tells whether the user
                // confirmed.
                dlg.show();
                if( dlg.getChoose() == JOptionPane.OK_OPTION ){

                    // The server call runs on a new thread so the event thread is not held during
                    // the request. The thread reads the dialog's fields after the dialog has
                    // closed.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
                            int ret = -1;
                            try {
                                Document docRet = server.lvm.createVirtualDisk(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        dlg.strName, dlg.strRgID, dlg.capacityMB, dlg.stripe, dlg.rw, dlg.priority, dlg.bgrate,
                                        dlg.blockSize, dlg.readahead, dlg.avmedia, dlg.type, dlg.erase);
                                ret = processResult(docRet);
                                // A refresh delay of 10 is used only after a 0 result. A server
                                // error, a null Document or an exception restarts the refresh with
                                // 0.
                                if (ret == 0) delay = 10;
                            } catch (QResponseException ex) {
                                // A QResponseException is shown as an error dialog. Other
                                // exceptions are not caught here, but the finally block still
                                // restarts the refresh.
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                // Runs in finally so the refresh stopped at the start of
                                // actionPerformed is started again however the request ends.
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiDelete ){
                // The second option, No, is the default. Only answer 0, the first option Yes,
                // deletes; closing the dialog returns another value and counts as No.
                Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
                int answer = JOptionPane.showOptionDialog(this, "Sure to delete ?", "Delete VD",
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // Collects the ID of every selected element, so one request deletes
                            // all selected disks.
                            String vdIdArr[] = new String[m_selectedVdObjs.length];
                            for(int i=0; i<m_selectedVdObjs.length; i++){
                                Element el = (Element)m_selectedVdObjs[i];
                                vdIdArr[i] = el.getAttribute("ID");
                            }
                            long delay = 0;
                            int ret = -1;
                            try {
                                Document docRet = server.lvm.deleteVirtualDisk(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdIdArr);
                                ret = processResult(docRet);
                                if (ret == 0) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiExtend ){
                // Extend acts on one disk. Its current size and its RG's free MaxPtSizeMB are
                // passed to the dialog, and the new size comes back in dlg.vdSizeInMB.
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String vdName = el.getAttribute("Name");
                int vdSizeInMB = Utils.convertStringToInt(el.getAttribute("SizeMB"));

                Element elRg = (Element)(el.getParentNode());
                int freeSizeInMB = Utils.convertStringToInt(elRg.getAttribute("MaxPtSizeMB"));

                final VdExtendDialog dlg = new VdExtendDialog(null, true, server, nodeInfo, vdName, vdSizeInMB, freeSizeInMB);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.extendVirtualDiskSize(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID, dlg.vdSizeInMB);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiParityCheck ){
                // Parity check sends every selected disk's ID along with the scrub and error
                // options from the dialog.
                final VdCheckParityDialog dlg = new VdCheckParityDialog(null, true, server, nodeInfo);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            String vdIdArr[] = new String[m_selectedVdObjs.length];
                            for(int i=0; i<m_selectedVdObjs.length; i++){
                                Element el = (Element)m_selectedVdObjs[i];
                                vdIdArr[i] = el.getAttribute("ID");
                            }
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.checkVirtualDiskParity(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdIdArr, dlg.scrub_error, dlg.max_error);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSetProp ){
                // The disk's current write, priority, background rate, readahead, AV media and
                // type attributes are passed to the dialog, which returns the edited values in its
                // fields.
                final Element el = (Element)m_selectedVdObjs[0];
                String vdName = el.getAttribute("Name");
                String strRW = el.getAttribute("Write");
                String strPriority = el.getAttribute("Priority");
                String strBgRate = el.getAttribute("BgRate");
                String strReadahead = el.getAttribute("Readahead");
                String strAVMediaMode = el.getAttribute("AVMediaMode");
                String strType = el.getAttribute("Type");

                final VdSetPropDialog dlg = new VdSetPropDialog(null, true, server, nodeInfo, vdName,
                                                                strRW, strPriority, strBgRate, strReadahead, strAVMediaMode, strType);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){
                    final String vdID = el.getAttribute("ID");

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.setVirtualDiskProp(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                                                                vdID, dlg.vdName, dlg.rw, dlg.priority, dlg.bgrate, dlg.readahead, dlg.avmedia, dlg.type);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiAttachLun ){
                final Element el = (Element)m_selectedVdObjs[0];
                // The request uses the VD ID stored in the dialog, dlg.selectedVdID, and not the
                // element's ID attribute directly.
                final LunAttachDialog dlg = new LunAttachDialog(null, true, server, nodeInfo, el, false);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.acl.attachLun(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                                                       dlg.nProtocol, dlg.selectedVdID, dlg.strHost, dlg.strTarget, dlg.lun, dlg.perm, dlg.bLinkReset);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiDetachLun ){
                final Element el = (Element)m_selectedVdObjs[0];
                // The detach dialog returns the chosen LUN IDs in dlg.lunIdArr, and those are what
                // the request sends.
                final LunDetachDialog dlg = new LunDetachDialog(null, true, server, nodeInfo, el);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.acl.detachLun(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), dlg.lunIdArr);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSetSnapSpace ){
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String vdName = el.getAttribute("Name");
                // The current snapshot space and the RG's free space are passed to the dialog,
                // which returns the new size in dlg.snapspaceInMB.
                int snapspaceInMB = Utils.convertStringToInt(el.getAttribute("SnapshotMaxMB"));

                Element elRg = (Element)(el.getParentNode());
                int freeSizeInMB = Utils.convertStringToInt(elRg.getAttribute("MaxPtSizeMB"));

                final VdSetSnapSpaceDialog dlg = new VdSetSnapSpaceDialog(null, true, server, nodeInfo, vdName, snapspaceInMB, freeSizeInMB);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.setVirtualDiskSnapshotSpace(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID, dlg.snapspaceInMB);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiCleanupSnap ){
				Object[] options = { MyResources.getString("Yes"), MyResources.getString("No") };
                // The confirmation text lists every selected disk name separated by commas; for
                // disks a and b it reads the translated prefix, then "a, b ?".
                String selVdId = MyResources.getString("snap_cleanup_cfm") + " ";
                for(int i=0; i<m_selectedVdObjs.length; i++){
                    Element elTmp = (Element)m_selectedVdObjs[i];
                    if( i==0 ) selVdId += elTmp.getAttribute("Name");
                    else selVdId += ", " + elTmp.getAttribute("Name");
                }
                selVdId += " ?";
                int answer = JOptionPane.showOptionDialog(this, selVdId, MyResources.getString("Cleanup_snapshot"),
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            // As with delete, one cleanup request carries the IDs of all selected
                            // disks.
                            String vdIdArr[] = new String[m_selectedVdObjs.length];
                            for(int i=0; i<m_selectedVdObjs.length; i++){
                                Element el = (Element)m_selectedVdObjs[i];
                                vdIdArr[i] = el.getAttribute("ID");
                            }
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.cleanupVirtualDiskSnapshot(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdIdArr);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiTakeSnap ){
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String vdName = el.getAttribute("Name");

                // The snapshot name typed in the dialog is sent with the ID of the single selected
                // disk.
                final VdTakeSnapDialog dlg = new VdTakeSnapDialog(null, true, server, nodeInfo, vdName, false);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;
                            try {
                                Document docRet = server.lvm.takeVirtualDiskSnapshot(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID, dlg.strSnapName);
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSetAutoSnapSched ){
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String title = MyResources.getString("udv_snap_auto");
                String vdName = el.getAttribute("Name");
                String sched = el.getAttribute("SnapshotSched");

                // The current SnapshotSched string prefills the dialog. The same dialog class
                // serves the clone schedule, prefilled from CloneSched.
                final VdSetSchedDialog dlg = new VdSetSchedDialog(null, true, title, vdName, sched);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.setVirtualDiskSnapshotSched(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        vdID, dlg.monthArr, dlg.weekArr, dlg.dayArr, dlg.hourArr
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSetClone ){
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String vdName = el.getAttribute("Name");
                int vdSizeInMB = Utils.convertStringToInt(el.getAttribute("SizeMB"));
                int vdBlkSize = Utils.convertStringToInt(el.getAttribute("BlockSize"));

                // The disk's size and block size are passed to the dialog, which returns the
                // chosen target in dlg.replicaID.
                final VdSetCloneDialog dlg = new VdSetCloneDialog(null, true, server, nodeInfo, vdName, vdSizeInMB, vdBlkSize);
                if( dlg.showDialog()==JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.setVirtualDiskClone(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        vdID, dlg.replicaID
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiClearClone ){
                // This branch handles both the plain clone Clear item and the QReplica Clear item,
                // since both use the m_jmiClearClone field.
                Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
                int answer = JOptionPane.showOptionDialog(this, "Sure to clear clone setting ?", "Clear Clone",
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    // The element is read only after the user confirms, and only the first
                    // selected disk is cleared.
                    Element el = (Element)m_selectedVdObjs[0];
                    final String vdID = el.getAttribute("ID");

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.clearVirtualDiskClone(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
			else if( e.getSource() == m_jmiStartClone ){
                Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
                // Start, Stop and Clone-to-QReplica share the same confirm-then-thread pattern and
                // act on the first selected disk's ID.
                int answer = JOptionPane.showOptionDialog(this, "Sure to start cloning immediately ?", "Start Clone",
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    Element el = (Element)m_selectedVdObjs[0];
                    final String vdID = el.getAttribute("ID");

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.startVirtualDiskClone(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
			}
            else if( e.getSource() == m_jmiStopClone ){
                Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
                int answer = JOptionPane.showOptionDialog(this, "Sure to stop cloning task ?", "Stop Clone",
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    Element el = (Element)m_selectedVdObjs[0];
                    final String vdID = el.getAttribute("ID");

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.stopVirtualDiskClone(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiCloneToQrep ){
                Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};
                int answer = JOptionPane.showOptionDialog(this, "Sure to change Clone to QReplica relationship ?", MyResources.getString("clone_to_qrep"),
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[1]);
                if ( answer==0 ){

                    Element el = (Element)m_selectedVdObjs[0];
                    final String vdID = el.getAttribute("ID");

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.setVirtualDiskClone2Qrep(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), vdID
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSchedClone ){
                Element el = (Element)m_selectedVdObjs[0];
                final String vdID = el.getAttribute("ID");
                String title = MyResources.getString("set_clone_schedule");
                String vdName = el.getAttribute("Name");
                String sched = el.getAttribute("CloneSched");

                // Clone schedule uses CloneSched and a different title, but sends the same month,
                // week, day and hour arrays as the snapshot schedule.
                final VdSetSchedDialog dlg = new VdSetSchedDialog(null, true, title, vdName, sched);
                if( dlg.showDialog() == JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.setVirtualDiskCloneSched(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
                                        vdID, dlg.monthArr, dlg.weekArr, dlg.dayArr, dlg.hourArr
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
            else if( e.getSource() == m_jmiSetCloneConf ){
                // The clone options apply to the whole node: the request carries snapshot space,
                // threshold and restart settings but no disk ID.
                final ReplicaOptionDialog dlg = new ReplicaOptionDialog(null, true, server, nodeInfo, false);
                if( dlg.showDialog()==JOptionPane.OK_OPTION ){

                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            long delay = 0;
							int ret = -1;

                            try {
                                Document docRet = server.lvm.setVirtualDiskCloneOption(
                                        nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
										dlg.snapspace, dlg.threshold, dlg.restart
                                );
								ret = processResult(docRet);
                                if( ret==0 ) delay = 10;
                            } catch (QResponseException ex) {
                                String message = ex.getMessage();
                                JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                            } finally {
                                QCentral.startRefresh(delay);
                            }
                        }
                    });
                    thread.start();

                }
                else{
                    QCentral.startRefresh(0);
                }
            }
			else{
				// this line must be executed
				QCentral.startRefresh(0);
			}

        } // end of actionPerformed
    }

}

//EOF
