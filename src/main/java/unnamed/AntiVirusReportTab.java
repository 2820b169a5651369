/*
 * Shows a table of virus events read from a target node's event log and lets the user save that
 * table as a text file. updateTab stores the node, disables refresh, shows the glass pane and
 * starts receiveEventThread, which reads the whole event stream off the Swing thread. The bytes
 * then go back to the Swing thread, where reportTableModel parses each tab-separated line and
 * turns only virus-found and virus-repaired events into rows. Export reads the rows back out of
 * the JTable, so a saved file holds whatever the last update loaded, and its default name uses the
 * node stored by updateTab.
 */
package unnamed;

import com.calronia.raid.QEventUtil;
import com.calronia.raid.QResponseException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lib.MyFileFilter;
import lib.MyResources;
import lib.MyTableModel;

@SuppressWarnings("serial")
class AntiVirusReportTab extends ConfigTabPanel {
	
	private static final int STATUS_WAIT = 1;
	private static final int STATUS_SHOW_EVENT = 2;
	
	private JButton btnExport;
	private JTable tableView;
	/**
	 * Set by every updateTab call, including to null; the export listener builds its default file
	 * name from it.
	 */
	private TargetInfo nodeInfo;
	
	
	public AntiVirusReportTab(int key){
		super(key);
		setLayout(new GridBagLayout());
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button ends its row; weighty
		// 0.05 against the table's 0.95 gives the table nearly all extra height.
		add(btnExport = new JButton(MyResources.getNasString("export_report")), 			
				new GridBagConstraints(0, 0, 0, 1, 1, 0.05, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 20, 5, 20), 0, 0));
		add(createContainPanel(), 
				new GridBagConstraints(0, 1, 0, 1, 1, 0.95, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 10, 20), 0, 0));
		btnExport.setFocusPainted(false);
		btnExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new chooser per click, limited to .txt files, with no all-files option.
				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new MyFileFilter("Text file (*.txt)","txt"));	
				chooser.setAcceptAllFileFilterUsed(false);
				
				try{
					Calendar cal;
					SimpleDateFormat sdf;
					cal = Calendar.getInstance();
					sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
					// The suggested name joins the node's system name with a timestamp to the
					// second, and getCanonicalPath resolves it against the working directory; if
					// that throws, the dialog opens with no suggested file.
					String fileName = "log-" + nodeInfo.getSystemName() + "-" + sdf.format(cal.getTime()) + ".txt";
					File f = new File((new File(fileName)).getCanonicalPath());
					chooser.setSelectedFile(f);
				}catch(IOException e1){
					
				}
			
				int returnVal = chooser.showSaveDialog(null);
				// Only an approved dialog with a selected file is written; cancelling leaves
				// nothing on disk.
				if(returnVal == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null){
					File file = chooser.getSelectedFile();
					saveEventToFile(file);
				}
				
			}
	    });
	}

	
	public void actionPerformed(ActionEvent e) {
		
	}
	
	/**
	 * A null node only clears the stored node; the table keeps its rows and no load starts.
	 * Refresh and the glass pane are switched here on the caller's thread and switched back by
	 * receiveEventThread once its results reach the Swing thread.
	 */
	public void updateTab(TargetInfo nodeInfo){
		this.nodeInfo = nodeInfo;
		if (nodeInfo != null){
			reportTableModel model = (reportTableModel)tableView.getModel();
			QCentral.setRefreshBtnEnabled(false);
			QCentral.setGlassPaneEnabled(true);	
			
			new receiveEventThread(nodeInfo, model).start();
		}
	}
	
	
	private JPanel createContainPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		
		reportTableModel model = new reportTableModel();
		tableView = new JTable(model);
		// The count comes from the model's five column names, and columnWidth and tableHeaders are
		// indexed by it, so all three arrays must keep the same length.
		int columnCnt = tableView.getColumnModel().getColumnCount();
		
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new tableRenderer());
		// 0 is JTable.AUTO_RESIZE_OFF, so the preferred widths below are kept and the scroll pane
		// scrolls sideways when they exceed the view.
		tableView.setAutoResizeMode(0);
		if (!QCentral.isWINDOWS){
			tableView.setShowGrid(true);
			tableView.setShowVerticalLines(true);	
			tableView.setGridColor(Color.GRAY);
		}
		TableColumn column = null;
    	for(int i=0; i<columnCnt; i++){
    		column = tableView.getColumnModel().getColumn(i);
    		column.setPreferredWidth(model.columnWidth[i]);
    	}
    	
    	MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(SwingConstants.CENTER, 3);
    	headerRenderer.setBackground(Color.DARK_GRAY);
    	headerRenderer.setForeground(Color.WHITE);
    	headerRenderer.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
    	
    	for(int i =0; i< columnCnt; i++){
    		column = tableView.getColumnModel().getColumn(i);
    		column.setHeaderRenderer(headerRenderer);
    		// The localized tableHeaders replace the raw column names the model was built with as
    		// the visible header text.
    		column.setHeaderValue(model.tableHeaders[i]);	
    	}
    	
		JScrollPane reportScrollPane = new JScrollPane(tableView);
		
		panel.add(reportScrollPane, 
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));	
			
		return panel;
	}


	/**
	 * Draws every Object cell as left-aligned text with one leading space, using the table's
	 * normal or selection background; one label is reused for all cells.
	 */
	public class tableRenderer extends JLabel implements TableCellRenderer{

		public tableRenderer(){
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			
			if(value==null||table==null)
				return this;
				
			if(value != null){
				String text = value.toString();
				setHorizontalAlignment(SwingConstants.LEFT);	
				setText(" "+text);
			}
			
			if (isSelected){
				setBackground(table.getSelectionBackground());
			}else{
				setBackground(table.getBackground());
			}
			// A null font and foreground make the label inherit them from its parent component.
			setFont(null);
			setForeground(null);
			
			return this;
		}	
	}
	

	private class receiveEventThread extends Thread {
		private TargetInfo nodeInfo;
		private reportTableModel model;
		
		private receiveEventThread(TargetInfo nodeInfo, reportTableModel model){
			this.nodeInfo = nodeInfo;
			this.model = model;
		}
		
		/**
		 * Reads the stream off the Swing thread so the network read does not freeze the UI, then
		 * fills the table on the Swing thread.
		 */
		public void run() {
			// Stays empty when the request throws, and that empty array is what the Swing-thread
			// task then parses.
			byte[] data = new byte[0];
			String error = null;
			try{
				InputStream is = QCentral.m_server.system.getEventInputStream(
						nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
				data = EventTab.readAll(is);
			}catch(QResponseException ex){
				System.out.println(ex);
				error = ex.getMessage();
			}
			// Copied into final locals because the anonymous Runnable can only capture final or
			// effectively final variables.
			final byte[] result = data;
			final String message = error;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Re-enables refresh and hides the glass pane even after a line that fails to
					// parse. A failed request empties the table and is reported.
					try {
						model.updateDataTable(new ByteArrayInputStream(result));
					} finally {
						QCentral.setRefreshBtnEnabled(true);
						QCentral.setGlassPaneEnabled(false);
					}
					if (message != null)
						JOptionPane.showMessageDialog(null, message, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
	
	
	/**
	 * Writes one CRLF-ended line per table row, in UTF-8, with the action column moved to the
	 * front: a row (a.exe, /share/, V, time, Found) becomes "Found:\ta.exe\t/share/\tV\ttime". An
	 * IOException stops the loop and is shown in a dialog; lines already written stay in the file,
	 * and the stream is closed in finally either way.
	 */
	private void saveEventToFile(File file){
		BufferedOutputStream out = null;
		try{
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] b;
			
			int rowCnt = tableView.getRowCount();
			for (int row = 0 ; row < rowCnt ; row ++) {
				// Index 4 is COL_ACTION; indices 0 to 3 are COL_NAME through COL_DATE.
				StringBuffer log = new StringBuffer(tableView.getValueAt(row, 4).toString());
				log.append(":\t");
				log.append(tableView.getValueAt(row, 0).toString());
				log.append("\t");
				log.append(tableView.getValueAt(row, 1).toString());
				log.append("\t");
				log.append(tableView.getValueAt(row, 2).toString());
				log.append("\t");
				log.append(tableView.getValueAt(row, 3).toString());
				log.append("\r\n");
				// Written as UTF-8, the charset the log is read in.
				b = log.toString().getBytes("UTF-8");
				out.write(b, 0, b.length);
			}
		}catch(IOException ex){
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(null, message, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);		
		}finally {
			try {
				if (out != null)out.close();
			}catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds the parsed virus events; the COL_ constants give the column order that updateDataTable
	 * fills and saveEventToFile reads.
	 */
	class reportTableModel extends MyTableModel{
		
		public static final int COL_NAME	= 	0;
		public static final int COL_PATH	= 	1;
		public static final int COL_VIRUS	= 	2;
		public static final int COL_DATE	= 	3;
		public static final int COL_ACTION	= 	4;
		
		private final int columnWidth[] = {180, 200, 180, 150, 80};
		private final Object[] tableHeaders = {
				MyResources.getNasString("file_name"), MyResources.getNasString("Path"), MyResources.getNasString("virus_found"), 
				MyResources.getNasString("Date"), MyResources.getNasString("Action")
		};
		
		private final String[] columnNames = {"file_name", "Path", "Virus_found", "Date", "Action"}; 
		private final String[] columnTags= {"file_name", "Path", "Virus_found", "Date", "Action"};
		
		public reportTableModel(){
			super();
			setColumn(columnNames);
		}

		/**
		 * Replaces all rows with events parsed from the stream, holding the model's lock so two
		 * calls cannot interleave their deletes and inserts. Each kept event is inserted at row 0,
		 * so rows come out in reverse of the stream: the last line read becomes the top row.
		 */
		public void updateDataTable(InputStream is){
			synchronized(this){
				deleteAllRows();
				int evtCnt = 0;
				BufferedReader dis = null;
				try{
					try{	
						String evtLine = "";
						dis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						while((evtLine = dis.readLine()) != null){
							// The log is UTF-8 text; readLine splits it into lines, and any CR or LF
							// left in a line is split again so each piece is handled as its own
							// event.
							String[] evtArr = evtLine.split("[\\r\\n]+");
					
							for(int i = 0; i< evtArr.length; i++){
								// tab-separated fields: time, ?, event id, details...
								String[] evtStr = evtArr[i].split("\\t+");
								StringBuffer evtSB  = new StringBuffer();
						
								if( evtStr.length >= 3){
									for(int j = 3; j< evtStr.length; j++){
										evtSB.append(evtStr[j]);
										evtSB.append('\0');
									}
								}
						
								// The first field is parsed as a long and formatted into the Date
								// column.
								String strFormatTime = QEventUtil.getFormatTime(Long.parseLong(evtStr[0]));
								Vector<Object> newRow = new Vector<Object>();
							
								// Only these two event ids produce rows; every other line is
								// dropped. For a found event, field 3 fills the virus column and
								// field 4 holds the file path.
								if(evtStr[2].equals("EVTID_VIRUS_FOUND")){
								
									// The path is split at its last slash, and the slash stays
									// with the path: "/share/docs/a.exe" gives name "a.exe" and
									// path "/share/docs/". With no slash, both columns get the
									// whole string.
									int index = evtStr[4].lastIndexOf("/");
									String fileName, filePath;
									if(index >=0){
									    fileName = evtStr[4].substring(index+1);
									    filePath = evtStr[4].substring(0,index+1);
									}else{
										fileName = evtStr[4];
										filePath = evtStr[4];
									}
								
									newRow.addElement(fileName);
									newRow.addElement(filePath);
									newRow.addElement(evtStr[3]);
									newRow.addElement(strFormatTime);
									newRow.addElement("Found");
								
									insertRow(0, newRow);
								}else if(evtStr[2].equals("EVTID_VIRUS_REPAIRED")){
									int index = evtStr[3].lastIndexOf("/");
									String fileName, filePath;
									if(index >=0){
									    fileName = evtStr[3].substring(index+1);
									    filePath = evtStr[3].substring(0,index+1);
									}else{
										fileName = evtStr[3];
										filePath = evtStr[3];
									}
								
									newRow.addElement(fileName);
									newRow.addElement(filePath);
									newRow.addElement("--");
									newRow.addElement(strFormatTime);
									newRow.addElement("Cleaned");
								
									insertRow(0, newRow);
								}
							}
						}
					}catch(EOFException eof){
						System.out.println("EOF");
					}catch(IOException io){
						System.out.println("IOException");
						io.printStackTrace();
					}
				}finally{
					try{
						if(is != null)is.close();
						if(dis != null)dis.close();
					}catch(IOException e2){
					
					}
				}
			
				// Fires once after parsing, even if a read error stopped it early, so the table
				// shows whatever rows were inserted.
				this.fireTableDataChanged();
			}
		}
	}
}
