/*
 * A dialog that shows one session's connections: a read-only field with the session element's "No"
 * attribute, and a table with one row per "Connection" element below it and six attribute columns.
 * init lays out the content panel, a separator and the button panel in one GridBag column, and the
 * table is filled once while the content panel is built. showDialog returns OK_OPTION only when
 * the OK button closed the dialog, and CANCEL_OPTION otherwise.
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
import java.awt.event.KeyEvent;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SessionListConnDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private QTarget server;
	private TargetInfo nodeInfo;
	private Element elSess;
	private JTable tableView;				// show connection list
	
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Set to true only by the OK button just before dispose, and read by showDialog once show
	 * returns.
	 */
	private boolean pressed_OK = false;
 
	/**
	 * init runs here and reads elSess while it builds the table, so elSess must be non-null.
	 */
	public SessionListConnDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, Element elSess) {
	    super(owner, modal);
	    
	    this.server = server;
	    this.nodeInfo = nodeInfo;
	    this.elSess = elSess;
	    
	    init();
	}
	

	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getString("list_connection"));
	    getContentPane().setLayout(new GridBagLayout());
	    
	    // The vertical weights 0.9, 0.01 and 0.09 send almost all extra height to the content
	    // panel in row 0 rather than to the separator or the buttons.
	    getContentPane().add(createContainPanel(),
	    		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER,
	    				GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
	    getContentPane().add(new JSeparator(),
	    		new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST,
	    				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
	    getContentPane().add(createButtonPanel(),
	    		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER,
	    				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    // The dialog has a fixed 750 by 250 size, which is applied before centering so centering
	    // uses the final size; resizing is then turned off.
	    setSize(750, 250);
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    Utilities.centerComponentOnScreen(this);
        setResizable(false);
	}
	

	private JPanel createContainPanel() {
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		JTextField jtfSessNo = new JTextField(elSess.getAttribute("No"));
		jtfSessNo.setEditable(false);
		jtfSessNo.setBorder(BorderFactory.createEtchedBorder());
		
		ConnectionTableModel model = new ConnectionTableModel();
		tableView = new JTable(model);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollpane = new JScrollPane(tableView);

		// The column count comes from the model's six column names, and columnWidth and
		// tableHeaders each have six entries, so index i is valid in both loops.
		int columnCnt = tableView.getColumnModel().getColumnCount();
		TableColumn column = null;
		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer( JLabel.CENTER, 3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < columnCnt; i++) {
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		containPanel.add(new JLabel(QCentral.res.getLabelString("SessionNo")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 0, 2, 0), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field fills the rest of row 1
		// and the scroll pane spans the whole of row 2.
		containPanel.add(jtfSessNo,
				new GridBagConstraints(1, 1, 0, 1, 1, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 20, 2, 0), 0, 0));
        containPanel.add(scrollpane,
        		new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        				GridBagConstraints.BOTH, new Insets(2, 0, 10, 0), 0, 0));
        
		// Rows are loaded after the table is set up and laid out, and the model fires a
		// data-changed event itself.
		model.updateDataTable(elSess);
		
		return containPanel;
	}
	
    
	private JPanel createButtonPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	btnOK = new JButton("OK");
    	// Alt+O activates OK, which records the choice before disposing.
    	btnOK.setMnemonic(KeyEvent.VK_O);
    	btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				dispose();
			}
		});
    	
    	panel.add(btnOK,
    			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
    					GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));

    	return panel;
	}
	

	/**
	 * Because show blocks only for a modal dialog, the result reflects the user's choice only when
	 * modal is true; closing through the window frame leaves pressed_OK false.
	 */
	public int showDialog() {
	    show();

	    if( pressed_OK ) {
	    	return JOptionPane.OK_OPTION;
	    } else {
	    	return JOptionPane.CANCEL_OPTION;
	    }
	}
	
	
	/**
	 * Six parallel arrays indexed by column: width, header lines, model column name, source
	 * attribute in columnTags, and valueNeedXlts, which marks only Auth for lookup through the
	 * resources when rendered.
	 */
	class ConnectionTableModel extends MyTableModel {
		private final int columnWidth[] = { 40, 100, 250, 120, 120, 60 };
		private final Object tableHeaders[][] =
		{
			new String[] { QCentral.res.getString("No.") },
			new String[] { QCentral.res.getString("initiator_ip") },
			new String[] { QCentral.res.getString("initiator_name") },
			new String[] { QCentral.res.getString("max_recv_data_seg_len") },
			new String[] { QCentral.res.getString("max_trans_data_seg_len") },
			new String[] { QCentral.res.getString("Authentication") },
		};
		private final String columnNames[] = { "ID", "InitiatorIP", "InitiatorName", "MaxRecvDataSegLen", "MaxTransDataSegLen", "Auth" };
	    private final String columnTags[] = { "ID", "InitiatorIP", "InitiatorName", "MaxRecvDataSegLen", "MaxTransDataSegLen", "Auth" };
	    private final boolean valueNeedXlts[] = { false, false, false, false, false, true };
		
		public ConnectionTableModel() {
			setColumn(columnNames);
		}
		
		
		/**
		 * getElementsByTagName matches "Connection" elements at any depth under elSess, in
		 * document order; for example, two such children give two rows, and a missing attribute
		 * gives an empty cell.
		 */
		public void updateDataTable(Element elSess) {
			deleteAllRows();
			
			NodeList nl = elSess.getElementsByTagName("Connection");
			if(nl != null && nl.getLength() > 0) {
				Element el;
				for(int cnt = 0; cnt < nl.getLength(); cnt++) {
					el = (Element)nl.item(cnt);
					
					Vector newRow = new Vector();
					// add tag columns  
					String text;
					for (int col = 0; col < columnTags.length; col++) {
						text = el.getAttribute(columnTags[col]);
						newRow.addElement(text);
					}
					// add the row
					addRow(newRow);
				}
			}
			
			fireTableDataChanged();
		}
	}
	
	
	public class tableRenderer extends JLabel implements TableCellRenderer {
		public tableRenderer() {
			setOpaque(true);
		}

		/**
		 * The col argument is a view index, and header reordering is disabled, so it equals the
		 * model index that valueNeedXlts uses; in the Auth column the attribute text is used as a
		 * resource key.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			ConnectionTableModel model = (ConnectionTableModel)tableView.getModel();

			String text;
			if (value != null) {
				text = value.toString();
				if (model.valueNeedXlts[col]) {
					setText(QCentral.res.getString(text));
				} else {
					setText(text);
				}
			}
			if(isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());
			setFont(null);
			setForeground(null);
			return this;
		}
	}
}
