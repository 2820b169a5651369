/*
 * Shows a table listing one directory on the target, with an up button and a read-only path field
 * above it. The owning DirectoryTab sets the path with setQueryPath and then calls updateTab.
 * updateTab has the inner ContentTableModel split the path into a filesystem name and a folder,
 * query the server and rebuild its rows from the returned File elements, restoring the earlier row
 * selection. The renderer picks an icon for each name and formats the MTime seconds in the zone
 * that updateTab recorded, so updateTab must run with a non-null TargetInfo before any date cell
 * is drawn.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DirContentPane extends JPanel
{
	private QTarget server;
	private TargetInfo nodeInfo;
	
	/**
	 * The constructor casts its argument, so it must be given a DirectoryTab.
	 */
	private final DirectoryTab parent;
	private JScrollPane dirScrollPane;
	private JButton btnUp;
	private JTextField jtfPath;
	private JTable tableView;
    private JScrollPane scrollpane;
    
    /**
     * The target's zone ID, taken in updateTab and used by the renderer to format modification
     * times.
     */
    private String strTZ;
	
	public DirContentPane(Container parent)
	{
		this.parent = (DirectoryTab)parent;
		
		init();
	}
	
	private void init()
	{
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		
		add(createPathPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.01,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		// A gridheight of 0 equals GridBagConstraints.REMAINDER.
		add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));
		
		add(createContentPanel(),
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.98,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(2, 0, 0, 0), 0, 0));		
	}
	
	private JPanel createPathPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/arrow_turn_up.png"));
				
		panel.add(btnUp = new JButton(iconUp),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
							new Insets(1, 1, 0, 1), 0, 0));
		panel.add(jtfPath = new JTextField(100),
					new GridBagConstraints(1, 0, 10, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
							new Insets(1, 0, 0, 1), 0, 0));

		btnUp.setFocusPainted(false);
		jtfPath.setEditable(false);
		jtfPath.setBackground(Color.WHITE);
		
		// Going up is left to the parent tab, which moves its tree selection.
		btnUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				parent.setUpperTreeNode();
			}
		});

		jtfPath.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent documentEvent){}
			public void insertUpdate(DocumentEvent documentEvent){}
			public void removeUpdate(DocumentEvent documentEvent)
			{
			}
		});
		
		return panel;
	}
	
	private JPanel createContentPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);

		ContentTableModel model = new ContentTableModel();
				
		tableView = new JTable(model);
    	tableView.getTableHeader().setReorderingAllowed(false);
    	tableView.setDefaultRenderer(Object.class, new tableRenderer());
    	// With auto-resize off, the preferred widths below stay as given and the scroll pane
    	// scrolls sideways when they exceed the view.
    	tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 
        int columnCnt =  tableView.getColumnModel().getColumnCount();

        TableColumn column = null;
        // Widths are looked up by column index, so columnWidth needs one entry per model column.
        for ( int i=0 ; i< columnCnt ; i++)
        {
        	   column = tableView.getColumnModel().getColumn(i);
        	   column.setPreferredWidth(model.columnWidth[i]);
        }

    	tableView.setShowGrid(false);
    	tableView.setShowVerticalLines(false);
    	tableView.setRowHeight(18);

    	scrollpane = new JScrollPane(tableView);
    	scrollpane.getViewport().setBackground(Color.white);
        panel.add(scrollpane);
        
		return panel;
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;

		// A null nodeInfo keeps the zone from the previous call.
		if (nodeInfo != null)
		{
			strTZ = nodeInfo.getSystemMap().get("TimeZone").toString();
		}

		// The selection is saved first, because clearing and refilling the rows drops it. Only
		// indices still in range are selected again: with rows 2 and 7 selected and 5 new rows,
		// only row 2 comes back.
		int[] selection = tableView.getSelectedRows(); 

		ContentTableModel model = (ContentTableModel)tableView.getModel();
		
		// Skips a refresh that arrives while a rebuild is still running.
		if (!model.isUpdate())
		{
			model.updateDataTable(nodeInfo);
			
			for (int i = 0; i < selection.length; i++)
			{
				if (selection[i] < tableView.getRowCount())
	   				tableView.addRowSelectionInterval(selection[i], selection[i]);
			}
		}
	}

	public void setQueryPath(String strPath)
	{
		jtfPath.setText(strPath);
	}

	public void clear()
	{
		jtfPath.setText("");
		ContentTableModel model = (ContentTableModel)tableView.getModel();
		model.deleteAllRows();
	}
	
	class ContentTableModel extends MyTableModel
	{
		public static final int COL_NAME = 0;
		public static final int COL_TYPE = 1;
		public static final int COL_TIME = 2;

		private boolean update = false;

		private final int[] columnWidth = new int[]
		{
			322, 80, 130
		};

		private final Object[][] tableHeaders = new Object[][]
		{
			new String[]
			{
				"Name"
			},
			new String[]
			{
				"Type"
			},
			new String[]
			{
				"Date"
			}
		};

		private final String[] columnNames = new String[]
		{
			"Name", "Type", "Date"
		};

		private final boolean[] valueNeedXlts = new boolean[]
		{
			true, true, true
		};

		public ContentTableModel()
		{
			setColumn(columnNames);
		}

		public void updateDataTable(TargetInfo nodeInfo)
		{
			update = true;

			deleteAllRows();
			
			// The path needs a leading slash: "/pool/fs/a/b" splits into "", "pool", "fs", "a",
			// "b", giving zfsName "pool/fs" and folderName "a/b/". "/pool" gives "pool" and an
			// empty folder, and an empty path leaves both empty.
			String[] strPath = jtfPath.getText().split("/");
			String zfsName = "";
			String folderName = "";
			
			if (strPath.length == 2)
			{
				zfsName = strPath[1];
			}
			else if (strPath.length == 3)
			{
				zfsName = strPath[1] + "/" + strPath[2];
			}
			else if (strPath.length > 3)
			{
				zfsName = strPath[1] + "/" + strPath[2];
				
				for (int i = 3; i < strPath.length; i++)
					folderName += strPath[i] + "/";
			}
			
			Document doc = null;
			
			try
			{
				// The query goes through QCentral.m_nasServer; on failure the error is only
				// printed and the table stays empty.
				doc = QCentral.m_nasServer.lvm.queryFile(
									nodeInfo.getIP(), 
									nodeInfo.getLoginUserName(), 
									nodeInfo.getLoginPassword(), 
									zfsName, folderName);
			}
			catch (QResponseException ex)
			{
				System.out.println(nodeInfo.getIP() + " : " + ex);
			}

			if (doc != null)
			{
				// The first child must be named File, and every sibling after it is cast to
				// Element, so the reply must contain only element children.
				Node node = doc.getDocumentElement().getFirstChild();

				if ((node != null) && node.getNodeName().equals("File"))
				{
					do
					{
						Element el = (Element)node;
						Vector newRow = new Vector();
						newRow.addElement(el.getAttribute("Name"));
						// Type "dir" in any case becomes "Folder" and anything else becomes
						// "File"; the renderer reads this text to choose the icon.
						if (el.getAttribute("Type").equalsIgnoreCase("dir"))
							newRow.addElement("Folder");
						else
							newRow.addElement("File");
						// MTime is stored as the raw string of seconds since the epoch and is
						// converted only when rendered.
						newRow.addElement(el.getAttribute("MTime"));

						addRowEx(newRow, el);
						
					} while ((node = node.getNextSibling()) != null);
				}
			}
			
			// One change event after all the rows are added makes the table redraw once.
			fireTableDataChanged();
			
			update = false;
		}
		
		public boolean isUpdate()
		{
			return update;
		}
	}
	
	public class tableRenderer extends JLabel implements TableCellRenderer
	{
		public tableRenderer()
		{
			setOpaque(true);
		}
		
		private final ImageIcon poolIcon = new ImageIcon(getClass().getResource("/res/images/Pool_19x16.png"));
		private final ImageIcon folderIcon = new ImageIcon(getClass().getResource("/res/images/Folder_19x16.png"));
		private final ImageIcon fileIcon = new ImageIcon(getClass().getResource("/res/images/File_19x16.png"));
		private final ImageIcon fsIcon = new ImageIcon(getClass().getResource("/res/images/Filesystem_19x16.png"));
		private final ImageIcon volumeIcon = new ImageIcon(getClass().getResource("/res/images/Volume_19x16.png"));
		private final ImageIcon shareIcon = new ImageIcon(getClass().getResource("/res/images/share_19x16.png"));
		
		public Component getTableCellRendererComponent(
						JTable table, Object value, boolean isSelected, 
							boolean hasFocus, int row, int col)
		{
			// The model is read through tableView rather than the table argument.
			ContentTableModel model = (ContentTableModel)tableView.getModel();

			setVerticalAlignment(JLabel.CENTER);
			setIcon(null);
			
			switch(col)
			{
			case ContentTableModel.COL_NAME:
				// The icon comes from the Type column of the same row, so a Name cell always gets
				// either the folder or the file icon.
				if (model.getValueAt(row, ContentTableModel.COL_TYPE).toString().equalsIgnoreCase("Folder"))
					setIcon(folderIcon);
				else
					setIcon(fileIcon);
					
				setText(value.toString());
				break;
				
			case ContentTableModel.COL_TIME:
				TimeZone timeZone = TimeZone.getTimeZone(strTZ);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sdf.setTimeZone(timeZone);
				// The value must be a String of whole seconds: "1700000000" becomes 1700000000000
				// ms, printed as yyyy-MM-dd HH:mm in the target's zone with a leading space.
				Date date = new Date(Long.parseLong((String)value) * 1000);
				setText(" " + sdf.format(date).toString());
				break;
				
			default:
				// The other columns, here Type, get the same leading-space padding as the date.
				setText(" " + value.toString());
				break;
			}
			
			// One opaque label is reused for every cell, so its background must be reset on each
			// call, or a selected colour would carry over to the next cell.
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
			
			return this;
		}
	}
}
