/*
 * Shows a target node's event log in a sortable, filterable Swing table, with a wait panel while
 * data loads. updateTab and the clear action each run a background thread that fetches the raw log
 * bytes from QCentral.m_server.system and buffers them with readAll. The thread then posts
 * EventTableModel.updateDataTable to the event dispatch thread, where the little-endian binary log
 * is parsed into rows. setStatus switches the panel between the wait view and the table view.
 * Check boxes install a RowFilter on the first column, and Save As writes the rows currently in
 * view to a text file.
 */
package unnamed;

import com.calronia.raid.QEventHeader;
import com.calronia.raid.QEventHeader32;
import com.calronia.raid.QEventHeader64;
import com.calronia.raid.QEventUtil;
import com.calronia.raid.QResponseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import lib.MyEventColorRenderer;
import lib.MyFileFilter;
import lib.MyResources;
import lib.MyTableModel;

/**
 * Acts as its own listener for the three level check boxes and for table selection changes;
 * nodeInfo is set by updateTab and read later by the Save As and clear actions.
 */
class EventTab extends JPanel implements ItemListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	private static final int STATUS_WAIT = 1;
	private static final int STATUS_SHOW_EVENT = 2;
	
	public JPanel evtPanel;
	public JPanel waitPanel;
	public JTable tableView;
	public JScrollPane scrollpane;
	public JProgressBar jpbWait;
	private JCheckBox jchkInfo;
	private JCheckBox jchkWarn;
	private JCheckBox jchkError;
	private JButton btnSaveAs;
	private JButton btnClearAll;
	private JButton btnOption;	
	private TargetInfo nodeInfo;
	
	/**
	 * Starts in the wait view, so the table only appears once a load ends and calls
	 * setStatus(STATUS_SHOW_EVENT).
	 */
	public EventTab() 
	{		
		setLayout(new BorderLayout());
		evtPanel = new JPanel(new GridBagLayout());
		
		EventTableModel model = new EventTableModel();
		tableView = new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		
		// Column reordering stays off because saveEventToFile passes model column constants to
		// tableView.getValueAt, which takes view columns; the two only match while columns cannot
		// move.
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new MyEventColorRenderer(0));
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableRowSorter<EventTableModel> m_sorter = new TableRowSorter<EventTableModel>(model);
		tableView.setRowSorter(m_sorter);				
		
		//Set the width of the column
		TableColumn column = null;
		// Sets widths from the model's width array, so that array must not be longer than the
		// model's column count (both are three here).
		for (int i = 0; i < model.columnWidth.length; i++) 
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		
		//Set the table header
		MultiLineHeaderRenderer rh = new MultiLineHeaderRenderer(JLabel.CENTER, JLabel.BOTTOM);
		rh.setBackground(Color.DARK_GRAY);
		rh.setForeground(Color.WHITE);
		rh.setFont(new Font("Dialog", Font.BOLD, 12));
		// Each header value is a one-element String array, handed to the shared multi-line header
		// renderer.
		for (int i = 0; i < model.tableHeaders.length; i++) 
		{
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(rh);
			column.setHeaderValue(model.tableHeaders[i]);
		}
		
		//Set the popup menu
		MouseListener popupListener = new PopupListener();
		tableView.addMouseListener(popupListener);
	
		Border border = BorderFactory.createEtchedBorder();
		TitledBorder filterTitle = BorderFactory.createTitledBorder(border, MyResources.getString("Filter"));
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.setBorder(filterTitle);

		filterPanel.add(jchkInfo = new JCheckBox(MyResources.getString("evt_info"), true));
		filterPanel.add(jchkWarn = new JCheckBox(MyResources.getString("evt_warn"), true));
		filterPanel.add(jchkError = new JCheckBox(MyResources.getString("evt_err"), true));	
				
		JPanel btnPanel = new JPanel(new GridBagLayout());
		btnPanel.add(filterPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		btnPanel.add(btnSaveAs = new JButton("SaveAs"), new GridBagConstraints(1, 0, 1, 1, 0, 0,
			      GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 300, 0, 0), 0, 0));
		btnPanel.add(btnClearAll = new JButton("Clear All"), new GridBagConstraints(2, 0, 0, 1, 0, 0,
			      GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 20), 0, 0));
		evtPanel.add(btnPanel, new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0,
			      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		
		scrollpane = new JScrollPane(tableView);
		// The popup listener is also on the scroll pane, so a right click on the empty area below
		// the last row still opens the menu.
		scrollpane.addMouseListener(popupListener);
		GridBagConstraints cns = new GridBagConstraints();
		cns.fill = GridBagConstraints.BOTH;
		cns.anchor = GridBagConstraints.NORTHWEST;
		cns.gridwidth = GridBagConstraints.REMAINDER; //end row
		cns.weightx = 1.0;
		cns.weighty = 1.0;
		evtPanel.add(scrollpane, cns);
		
		waitPanel = new JPanel(new GridBagLayout());
		jpbWait = new JProgressBar(0, 100);
		jpbWait.setIndeterminate(true);
		waitPanel.add(jpbWait);
		
		add(waitPanel);

		jchkInfo.addItemListener(this);
		jchkWarn.addItemListener(this);
		jchkError.addItemListener(this);
		
		btnSaveAs.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
		        JFileChooser chooser = new JFileChooser();
		        chooser.addChoosableFileFilter(new MyFileFilter("Text file (*.txt)", "txt"));
		        chooser.setAcceptAllFileFilterUsed(false);
		        try 
		        {
		        	Calendar cal = Calendar.getInstance();
		        	SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd-HHmmss");
		        	// Proposes a name like "log-<system name>-20240101-120000.txt" in the current
		        	// directory; if getCanonicalPath throws, the chooser opens with no suggestion.
		        	String fileName = "log-" + nodeInfo.getSystemName() + "-" + sdf.format(cal.getTime()) + ".txt";
			        File f = new File(new File(fileName).getCanonicalPath());
			        chooser.setSelectedFile(f);
		        }
		        catch(IOException ex) {}
		        
		    	int returnVal = chooser.showSaveDialog(null);
		    	if (returnVal == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
		    	{
		    		File file = chooser.getSelectedFile();
		    		saveEventToFile(file);
		        }
			}});
		
		btnClearAll.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				clearAllEvent();
			}});			
	}
	
	public int getNumRows()
	{
		EventTableModel m = (EventTableModel)tableView.getModel();
		return m.getRowCount();
	}
	
	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}

	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		// Any check box change rebuilds the filter from all three boxes, so it reflects their
		// combined state rather than only the box that changed.
		TableRowSorter s = (TableRowSorter) tableView.getRowSorter();
		if (e.getStateChange() == ItemEvent.DESELECTED || e.getStateChange() == ItemEvent.SELECTED) 
		{
			RowFilter<Object, Object> filterState = new RowFilter<Object, Object>() 
			{
				public boolean include(Entry entry) 
				{
					// Column 0 holds the formatted level string; only the exact values "INFO",
					// "WARNING" and "ERROR" can be hidden, and any other value always passes the
					// filter.
					String population = (String) entry.getValue(0);

					if (population.equals("INFO"))
						return jchkInfo.isSelected();
					else if (population.equals("WARNING"))
						return jchkWarn.isSelected();
					else if (population.equals("ERROR"))
						return jchkError.isSelected();
					else
						return true;
				}
			};
			s.setRowFilter(filterState);
		} 
		else
		{
			s.setRowFilter(null);
		}		
	}

	public void valueChanged(ListSelectionEvent e) {}
		
	/**
	 * Can be called from any thread; off the event dispatch thread it reposts itself with
	 * invokeLater and returns at once, so the swap happens later on the EDT.
	 */
	public void setStatus(final int state)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { setStatus(state); }
			});
			return;
		}
		// Swaps the single child of this BorderLayout panel; revalidate and repaint are needed so
		// the new child is laid out and drawn.
		removeAll();
		if (state == STATUS_WAIT)
			add(waitPanel);
		else
			add(evtPanel);
		revalidate();
		repaint();
	}	
	
	/**
	 * Returns an empty array for a null stream, and on a read error returns whatever bytes arrived
	 * before it; the stream is always closed.
	 */
	static byte[] readAll(InputStream is)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is == null)
			return bos.toByteArray();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try { is.close(); } catch (IOException ex) {}
		}
		return bos.toByteArray();
	}
	
	/**
	 * Loads the event log of the given node in a background thread.
	 */
	public void updateTab(TargetInfo nodeInfo) 
	{
		this.nodeInfo = nodeInfo;
		EventTableModel model = (EventTableModel)tableView.getModel();
		// Each call starts a new thread; the node is stored first so later Save As and clear
		// actions use the same target.
		new receiveEventThread(nodeInfo, model).start();
	}
	
	private class receiveEventThread extends Thread
	{
		private TargetInfo nodeInfo;
		private EventTableModel model;
		private receiveEventThread(TargetInfo nodeInfo, EventTableModel model)
		{
			this.nodeInfo = nodeInfo;
			this.model = model;
		}
		/**
		 * On a QResponseException the data stays empty, so updateDataTable clears the table, hits
		 * end of stream on the first header read and leaves zero rows.
		 */
		public void run()
		{
			setStatus(STATUS_WAIT);
			byte[] data = new byte[0];
			try {
				InputStream is = QCentral.m_server.system.getEventInputStream(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
				data = readAll(is);	
			} catch (QResponseException ex) {
				System.out.println(ex);
			} finally {	
				// The table update is queued before setStatus posts its own invokeLater, so on the
				// EDT the rows are filled in before the table view is shown.
				final byte[] result = data;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { model.updateDataTable(new ByteArrayInputStream(result)); }
				});
				setStatus(STATUS_SHOW_EVENT);
			}
		}
	}
	
	/**
	 * Writes the table's view rows, so only rows passing the level filter are saved, in the
	 * current sort order, one "LEVEL:\tTIME\tCONTENT\r\n" line each, encoded with the platform
	 * default charset.
	 */
	private void saveEventToFile(File file)
	{
		BufferedOutputStream out = null;
		try 
		{
			out = new BufferedOutputStream(new FileOutputStream(file));
			int rowCnt = tableView.getRowCount();
			for (int row = 0; row < rowCnt; row++)
			{				
				StringBuffer log = new StringBuffer(tableView.getValueAt(row, EventTableModel.COL_LEVEL).toString());					 
				log.append(":\t");
				log.append(tableView.getValueAt(row, EventTableModel.COL_TIME).toString());
				log.append("\t");
				log.append(tableView.getValueAt(row, EventTableModel.COL_CONTENT).toString());
				log.append("\r\n");
				byte b[] = log.toString().getBytes();
				out.write(b, 0, b.length);
			}		
		} 
		catch (IOException ex)
		{
			// A write failure is reported in a dialog titled with the error-level label; rows
			// already buffered may still be written when the stream is closed in finally.
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
		finally 
		{
			try 
			{
				if (out != null)
					out.close();
			}
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Asks for confirmation first; the "No" button is the default, and closing the dialog gives a
	 * value other than YES_OPTION, so nothing is cleared.
	 */
	private void clearAllEvent()
	{            
        Object[] options = {MyResources.getString("Yes"), MyResources.getString("No")};

        int answer = JOptionPane.showOptionDialog(this,
        		MyResources.getString("clear_log"),
       			              "Clear",
       			              JOptionPane.DEFAULT_OPTION,
       			              JOptionPane.QUESTION_MESSAGE,
       			              null,     //no custom icon
       			              options,  //titles of buttons
       			              options[1]); //default button title
        // showOptionDialog returns the index of the chosen button, and YES_OPTION equals 0, which
        // is the index of the "Yes" entry in options.
        if (answer == JOptionPane.YES_OPTION) 
        {
    		Thread thread = new Thread(new Runnable() 
    		{
    			public void run() 
    			{
    				setStatus(STATUS_WAIT);
    				try
    				{
    					// Clears the log on the node and then reads it back, so the table shows
    					// whatever the node keeps after clearing rather than an assumed empty
    					// list.
    					QCentral.m_server.system.clearLog(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
    					InputStream is = QCentral.m_server.system.getEventInputStream(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
    					final byte[] data = readAll(is);
    					SwingUtilities.invokeLater(new Runnable() {
    						public void run() {
    							EventTableModel m = (EventTableModel) tableView.getModel();
    							m.updateDataTable(new ByteArrayInputStream(data));
    						}
    					});
    				}
    				catch (QResponseException ex) 
    				{
    					// The error dialog is posted to the EDT because this code runs on the
    					// worker thread.
    					final String message = ex.getMessage();
    					SwingUtilities.invokeLater(new Runnable() {
    						public void run() {
    							JOptionPane.showMessageDialog(null, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
    						}
    					});
    				}
    				finally 
    				{
    					// Runs on success and on failure, so the wait view never stays on after
    					// the clear attempt ends.
    					setStatus(STATUS_SHOW_EVENT);
    				}
    			}
    		});
    		thread.start();
        }
	}

	class PopupListener extends MouseAdapter
	{
		/**
		 * Both press and release are checked because Swing platforms differ on which of the two
		 * events reports isPopupTrigger.
		 */
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) 
		{
		    maybeShowPopup(e);
		}
		
		private void maybeShowPopup(MouseEvent e) 
		{
			if (e.isPopupTrigger())
			{				
				Point p = new Point(e.getX(),e.getY());
				int col = tableView.columnAtPoint(p);  
				int row = tableView.rowAtPoint(p);     //row
				
				EventTableModel m = (EventTableModel)tableView.getModel();
				Vector evtObjs = new Vector();
				
				EventPopupMenu popup = new EventPopupMenu(evtObjs);
				popup.show(e.getComponent(), e.getX(), e.getY());
		    }
		}
	}
	
	/**
	 * Popup menu with a single item that runs the same confirmed clear as the Clear All button.
	 */
	public class EventPopupMenu extends JPopupMenu implements ActionListener
	{
		JMenuItem m_jmiClear;

		public EventPopupMenu(Vector evtObjs)
		{
			m_jmiClear = new JMenuItem(MyResources.getString("clear_alt"));
			m_jmiClear.addActionListener(this);
			add(m_jmiClear);
		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == m_jmiClear)
				clearAllEvent();
		}
	}
	
	/**
	 * Table model for the parsed log, with three columns: formatted level, time and event text.
	 */
	class EventTableModel extends MyTableModel 
	{		
	    public static final int COL_LEVEL = 0;
	    public static final int COL_TIME = 1;
	    public static final int COL_CONTENT = 2;
	    
	    private final int[] columnWidth = {80,190,520};
	    
	    private final Object[][] tableHeaders = 
	    {
    		new String[] {MyResources.getString("log_type")},
    		new String[] {MyResources.getString("Time")},
    		new String[] {MyResources.getString("Content")}
	    };
		
		private final String[] columnNames = {"Type", "Time", "Content"};
		private final String[] columnTags = {"Type", "Time", "Content"};	
		private final boolean[] valueNeedXlts = { false, false, false };
		
		public EventTableModel() 
		{
			setColumn(columnNames);				
		}		
			
		/**
		 * Must run on the EDT, as both callers ensure, since it changes the rows of a model shown
		 * by the JTable.
		 */
		public void updateDataTable(InputStream is)
		{
			deleteAllRows();
			int evtCnt = 0;
			DataInputStream inputStream = null;
			try
			{
				// DataInputStream reads big-endian, so every multi-byte field is passed through
				// reverseBytes to decode the log's little-endian layout.
				inputStream = new DataInputStream(new BufferedInputStream(is));
				
				// Log header fields are little-endian
				System.out.println("LOG_HEADER");
				// Reads the fixed 20-byte log header of five 4-byte fields; the values are only
				// printed, except reserved, whose lowest bit selects the 64-bit record layout.
				int nEvtHeaderSig = Integer.reverseBytes(inputStream.readInt());
				System.out.println("  sig: 0x" + Integer.toHexString(nEvtHeaderSig));
				int nEvtLimitOffset = Integer.reverseBytes(inputStream.readInt());
				System.out.println("  limit: 0x" + Integer.toHexString(nEvtLimitOffset));
				int nEvtStartOffset = Integer.reverseBytes(inputStream.readInt());
				System.out.println("  start_pos: 0x" + Integer.toHexString(nEvtStartOffset));
				int nEvtChecksum = Integer.reverseBytes(inputStream.readInt());
				System.out.println("  checksum: 0x" + Integer.toHexString(nEvtChecksum));
				int nReserved = Integer.reverseBytes(inputStream.readInt());
				System.out.println("  reserved: 0x" + Integer.toHexString(nReserved));
				
				boolean isX86_64 = ((nReserved&1) != 0);
				// Event header length: 40 bytes on 64-bit, 28 bytes on 32-bit
				int nEvtHdrLen = isX86_64 ? QEventHeader64.HEADER_LEN : QEventHeader32.HEADER_LEN;
				byte[] hdrBuf = new byte[512];
				// Ends only by an exception: EOFException at the end of the data, or another
				// IOException.
				while (true)
				{
					int eventLen = 0;
					if (isX86_64)
					{
						// On the 64-bit layout each record starts with an 8-byte length, and only
						// its low 32 bits are kept by the cast to int.
						eventLen = (int)Long.reverseBytes(inputStream.readLong());
					}
					else
					{
						eventLen = Integer.reverseBytes(inputStream.readInt());
					}
					
					// The length covers header and payload, so it must hold at least a whole
					// header and stay below the size of hdrBuf.
					if (eventLen >= 512 || eventLen < nEvtHdrLen)
					{
						System.out.println("Exception: Invalid ulong length, " + eventLen);
						inputStream.skipBytes(eventLen);
						continue;
					}
					
					// The header bytes are checked with QEventUtil before being parsed into the
					// 32-bit or 64-bit header class.
					inputStream.readFully(hdrBuf, 0, nEvtHdrLen);
					if (QEventUtil.isValidHeader(hdrBuf, nEvtHdrLen)) 
					{
						QEventHeader evtHdr = null;
						if (isX86_64)
							evtHdr = new QEventHeader64(hdrBuf, true);
						else
							evtHdr = new QEventHeader32(hdrBuf, true);
						
						byte[] data = null;
						// Example: a 32-bit record of length 100 with a 28-byte header leaves 72
						// payload bytes.
						int realDataSize = eventLen - nEvtHdrLen;
						// The payload is kept only when the header's own data size is from 1 up to
						// the bytes present; otherwise it is skipped, and data stays null but
						// realDataSize is still passed to the formatter.
						if (evtHdr.getDataSize() > 0 && evtHdr.getDataSize() <= realDataSize) 
						{
							data = new byte[realDataSize];
							inputStream.readFully(data, 0, realDataSize);
						}
						else
							inputStream.skipBytes(realDataSize);
						
						// Only events with a level bit set (lowest three bits) are shown
						if ((evtHdr.getLevel() & 7) != 0) {
							String strFormatLevel = QEventUtil.getFormatLevel(evtHdr.getLevel());
							String strFormatTime = QEventUtil.getFormatTime(evtHdr.getTime());
							String strFormatEvent = QEventUtil.getFormatEvent(evtHdr.getController(), 
									evtHdr.getID(), data, realDataSize);
							System.out.println(strFormatLevel + ", " + strFormatTime + ", " + strFormatEvent);
							Vector newRow = new Vector();
							newRow.addElement(strFormatLevel);
							newRow.addElement(strFormatTime);
							newRow.addElement(strFormatEvent);
							// Each row goes to index 0, so records read as A, B, C appear in model
							// order C, B, A, with the last record in the stream first.
							insertRow(0, newRow);
							evtCnt++;
						} else {
							System.out.println("Invalid event level " + evtHdr.getLevel());
						}
						evtHdr = null;
						if (data != null)
							data = null;
					} else {
						System.out.println("Event header checksum failed.");
						// On a failed header check the rest of the record is skipped, so the next
						// read starts at the following record's length field.
						inputStream.skipBytes(eventLen - nEvtHdrLen);
					}
				}
			} 
			catch (EOFException eof)  {
				System.out.println("EOF");
			}
			catch (IOException ioe) {
				System.out.println("IOException");
				ioe.printStackTrace();
			}
			finally 
			{
				System.out.println("Total event cnt: " + evtCnt);
				try {
					// Closing both the caller's stream and its wrapper keeps the source closed
					// even when building the wrapper failed.
					if (is != null)
						is.close();
					if (inputStream != null) 
						inputStream.close();
				} catch (IOException e) {}
			}
			
			// One change event after the whole parse, so the table and sorter refresh once with
			// the final row set.
			fireTableDataChanged();	
		}								
	}
}
