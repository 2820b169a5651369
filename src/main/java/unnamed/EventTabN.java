package unnamed;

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
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.JScrollBar;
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

class EventTabN extends ConfigTabPanel implements ItemListener, ListSelectionListener{
	private static final long serialVersionUID = 1L;
	private static final int STATUS_WAIT 		= 1;
	private static final int STATUS_SHOW_EVENT 	= 2;

	public JPanel	evtPanel;
	public JPanel	waitPanel;
	public JTable	tableView;
	public JScrollPane scrollpane;
	public JProgressBar jpbWait;

	private JCheckBox jchkInfo, jchkWarn, jchkError;
	private JButton   btnSaveAs, btnClearAll, btnOption;

	private TargetInfo nodeInfo;
	private String sysName;
	private int verticalValue;
	private int horizontalValue;
	private JScrollBar verticalScrollBar;
	private JScrollBar horizontalScrollBar;

	public EventTabN(int layout_style) {
		super(layout_style);

		this.setLayout(new BorderLayout());
		evtPanel = new JPanel(new GridBagLayout());
		EventTableModel model = new EventTableModel();
		tableView=new JTable(model);
		tableView.getSelectionModel().addListSelectionListener(this);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.setDefaultRenderer(Object.class, new MyEventColorRenderer(0));
		tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableRowSorter<EventTableModel> sorter = new TableRowSorter<EventTableModel>(model);
		for (int i = 0; i < model.getColumnCount(); i++)
            sorter.setSortable(i,false);
		tableView.setRowSorter(sorter);		

		// 非 Windows 平台讓表格線不會消失
		if(!QCentral.isWINDOWS) {
		    tableView.setShowGrid(true);
		    tableView.setGridColor(Color.GRAY);
		    tableView.setShowVerticalLines(true);
		}

		TableColumn column = null;
		for (int i = 0; i < model.columnWidth.length; i++){
			column = tableView.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(JLabel.CENTER,3);
		headerRenderer.setBackground(Color.DARK_GRAY);
		headerRenderer.setForeground(Color.WHITE);
		headerRenderer.setFont(new Font("Dialog", Font.BOLD, 12));

		for (int i = 0; i < model.tableHeaders.length; i++){
			column = tableView.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			column.setHeaderValue(model.tableHeaders[i]);
		}

		 MouseListener popupListener = new PopupListener(); 
		 tableView.addMouseListener(popupListener);

		 Border border = BorderFactory.createEtchedBorder();
		 TitledBorder title = BorderFactory.createTitledBorder(border, QCentral.res.getNasString("Filter"));
		 JPanel filterPanel = new JPanel(new FlowLayout(0));
		 filterPanel.setBorder(title);
		 filterPanel.add(jchkInfo = new JCheckBox(QCentral.res.getNasString("evt_info"), true));
		 filterPanel.add(jchkWarn = new JCheckBox(QCentral.res.getNasString("evt_warn"), true));
		 filterPanel.add(jchkError = new JCheckBox(QCentral.res.getNasString("evt_err"), true));
		 
		 evtPanel.add(filterPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,   new Insets(0, 0, 0, 0), 0, 0));
		 evtPanel.add(new JLabel(""), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,   new Insets(10, 20, 0, 20), 0, 0));

		 JPanel btnPanel = new JPanel(new GridBagLayout());
		 btnPanel.add(btnSaveAs = new JButton("Save as"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,   new Insets(10, 10, 0,  0), 0, 0));
		 btnPanel.add(btnClearAll = new JButton("Clear all"), new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,   new Insets(10, 10, 0, 20), 0, 0));

		 evtPanel.add(btnPanel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,   new Insets(5, 10, 5, 10), 0, 0));

		 scrollpane = new JScrollPane(tableView);
		 scrollpane.addMouseListener(popupListener);
		 GridBagConstraints scrollConstraints = new GridBagConstraints();
		 scrollConstraints.fill = GridBagConstraints.BOTH;
		 scrollConstraints.anchor = GridBagConstraints.NORTHWEST;
		 scrollConstraints.gridwidth = GridBagConstraints.REMAINDER;
		 scrollConstraints.weightx = 1.0;
		 scrollConstraints.weighty = 1.0;
		 evtPanel.add(scrollpane, scrollConstraints);

		 waitPanel = new JPanel(new GridBagLayout());
		 jpbWait = new JProgressBar(0, 100);
		 jpbWait.setIndeterminate(true);
		 waitPanel.add(jpbWait);
		 // 先顯示等待中
		 this.add(waitPanel);

		 // 把所有元件的焦點繪圖時的骨頭都拿掉
		 jchkError.setFocusPainted(false);
		 jchkInfo.setFocusPainted(false);
		 jchkWarn.setFocusPainted(false);
		 btnSaveAs.setFocusPainted(false);
		 btnClearAll.setFocusPainted(false);

		 jchkInfo.addItemListener(this);
		 jchkWarn.addItemListener(this);
		 jchkError.addItemListener(this);

		 btnSaveAs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.addChoosableFileFilter(new MyFileFilter("Text file (*.txt)","txt"));
				chooser.setAcceptAllFileFilterUsed(false);
				try {
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
					String fileName = "log-"+nodeInfo.getSystemName()+"-"+sdf.format(cal.getTime())+".txt";
					File f = new File(new File(fileName).getCanonicalPath());
					chooser.setSelectedFile(f);
				} catch (IOException ie) {}
				int returnVal = chooser.showSaveDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					if (chooser.getSelectedFile() != null) {
						File file = chooser.getSelectedFile();
						saveEventToFile(file);
					}
				}
			}
		 });
		 btnClearAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				deleteEventTable();
				clearAllEvent();
			}
		 });

	}	
	
	public int getNumRows() {
		EventTableModel model = (EventTableModel) tableView.getModel();
		return model.getRowCount();
	}

	public void setViewPortSize(Dimension d) {
		tableView.setPreferredScrollableViewportSize(d);
	}
	
	public void itemStateChanged(ItemEvent e) {
		TableRowSorter sorter = (TableRowSorter) tableView.getRowSorter();

		if (e.getStateChange()==ItemEvent.SELECTED || e.getStateChange()==ItemEvent.DESELECTED) {
			RowFilter<Object,Object> filter = new RowFilter<Object, Object>() {
				public boolean include(Entry entry) {
					String population = (String) entry.getValue(0);
					if (population.equals("INFO")) {
						return jchkInfo.isSelected();
					} else if (population.equals("WARNING")) {
						return jchkWarn.isSelected();
					} else if (population.equals("ERROR")) {
						return jchkError.isSelected();
					} else
						return true;
				}
			};
			sorter.setRowFilter(filter);
		} else
			sorter.setRowFilter(null);
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent) {
	}

	public void setStatus(int state)
	{
 		// Warning!!
		//   這裡可能會被其他 Thread 存取, 必需注意不可改動外部元件(參照其他元件的 method 呼叫)
		this.removeAll();
		this.add(evtPanel);
		this.revalidate();
		this.repaint();
	}
	
	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;

		verticalScrollBar = this.scrollpane.getVerticalScrollBar();
		horizontalScrollBar = this.scrollpane.getHorizontalScrollBar();

		verticalValue = this.verticalScrollBar.getValue();
		horizontalValue = this.horizontalScrollBar.getValue();

		QCentral.setRefreshBtnEnabled(false);
		// The states will be changed back when the thread is done.
		QCentral.bThreadUpdate = true;

		// 確定是哪台 Controller 的資訊, 背景更新
		EventTableModel model = (EventTableModel) tableView.getModel();

		// 表格為空時 (第一次載入), 鎖住 GUI
		if (model.getRowCount()==0)
			QCentral.setGlassPaneEnabled(true);
 		new receiveEventThread(nodeInfo, model).start();
	}

	public void deleteEventTable(){
		EventTableModel model = (EventTableModel) tableView.getModel();
		model.deleteAllRows();
		model.fireTableDataChanged();
	}
	
	private void saveEventToFile(File file) {			
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			int rowCnt = tableView.getRowCount();
			for (int row=0; row<rowCnt; row++){
				StringBuffer log = new StringBuffer(tableView.getValueAt(row, 0).toString());
				log.append(":\t");
				log.append(tableView.getValueAt(row, 1).toString());
				log.append("\t");
				log.append(tableView.getValueAt(row, 2).toString());
				log.append("\r\n");
				byte[] b = log.toString().getBytes();
				out.write(b, 0, b.length);
			}
		} catch (IOException e) {
			String message = e.getMessage();
			JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}
	
	private void clearAllEvent() {
		Object[] options = { QCentral.res.getNasString("Yes"), QCentral.res.getNasString("No") };
		int answer = JOptionPane.showOptionDialog(
				this,
				QCentral.res.getNasString("clear_log"),
				"Clear",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
		if (answer == JOptionPane.YES_OPTION) {
			Thread thread = new Thread (new Runnable () {
				public void run () {
					setStatus(STATUS_WAIT);
					try {
 						QCentral.m_server.system.clearLog(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
						InputStream is = QCentral.m_server.system.getEventInputStream(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
						EventTableModel model = (EventTableModel) tableView.getModel();
						model.updateDataTable(is, nodeInfo.is_sw_with("WITH_HAC"));
					}
					catch (QResponseException ex) {
						String message = ex.getMessage();
						JOptionPane.showMessageDialog(null, message, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
					finally{
						setStatus(STATUS_SHOW_EVENT);
					}
				}
			});
			thread.start();
		}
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
		
		public void run()
		{
			// 等待訊息出現
			setStatus(STATUS_WAIT);
			try {
 				InputStream is = QCentral.m_server.system.getEventInputStream(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
				model.updateDataTable(is, nodeInfo.is_sw_with("WITH_HAC"));
			}
			catch (QResponseException ex) {
				// 指令執行失敗的狀況
 				System.out.println(ex);
			} finally {
				// 抓完資料後,一定要讓 GUI 的表格出現
				setStatus(STATUS_SHOW_EVENT);
				verticalScrollBar.setValue(verticalValue);
				horizontalScrollBar.setValue(horizontalValue);
				QCentral.setRefreshBtnEnabled(true);
				QCentral.setGlassPaneEnabled(false);
				QCentral.bThreadUpdate = false;
			}
		}
	}
	
	class EventTableModel extends MyTableModel
	{
		public static final int COL_LEVEL = 0;
	    public static final int COL_TIME = 1;
	    public static final int COL_CONTENT = 2;

		private final int[] columnWidth = 
	        new int[] {80,190,520};


		private final Object[][] tableHeaders = new Object[][] {
				{QCentral.res.getNasString("log_type")},
				{QCentral.res.getNasString("Time")},
				{QCentral.res.getNasString("Content")}
        };

		private final String[] columnNames = new String[] {
				"Type",
				"Time",
				"Content"
		};

		private final String[] columnTags = new String[] {
				"Type", 
				"Time", 
				"Content"
		};

		private final boolean[] valueNeedXlts = new boolean[] {false, false, false};
		
		public EventTableModel()
		{
			// 使用 MyTableModel 設定欄位名稱
			setColumn(columnNames);
		}
		
		@SuppressWarnings("unchecked")
		public void updateDataTable(InputStream is, boolean isDual)
		{
			if (!SwingUtilities.isEventDispatchThread()) {
				final InputStream buffered = is == null ? null : new ByteArrayInputStream(EventTab.readAll(is));
				final boolean dual = isDual;
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() { updateDataTable(buffered, dual); }
					});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				return;
			}
			BufferedReader dis = null;
			boolean add = false;	//判斷原本是否有值,若沒有要新增
			boolean line1 = false;	//上次最後一筆log
			boolean line2 = false;	//上次上次最後一筆log
			boolean line3 = false;	//上次上次上次最後一筆log
			String time[] = new String[3];
			String evt[]  = new String[3];
	    	
			if(getRowCount()!=0){
				if(getRowCount()>=3){
					for(int i=0;i<3;i++){
						time[i]=getValueAt(i,1).toString();
						evt[i]=getValueAt(i,2).toString();
					}
				}else{
					time[2]=getValueAt(0,1).toString();
					evt[2]=getValueAt(0,2).toString();	
					line1 = true;
					line2 = true;
				}
			}else{
				add = true;
			}
			try{
				dis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// 從上次紀錄的第3行開始比對, 比對到之後的才加入, 如果3個都沒有碰到, 就清空表格重新整理(Clear Log的狀況)
				String evtLine;
				int cnt = 2;
				while((evtLine=dis.readLine())!=null)
				{
					String[] evtArr = evtLine.split("[\\r\\n]+");
					for(int i=0;i<evtArr.length;i++)
					{
					// 0:time, 1:severity, 2:evt code, 3..: more
						String[] evtStr = evtArr[i].split("\\t+");
						StringBuffer evtSB = new StringBuffer();
						if (evtStr.length>=3) {
							for (int j=3; j<evtStr.length; j++) {
								evtSB.append(evtStr[j]);
								evtSB.append("\u0000");
							}
						}
						String strFormatLevel = QEventUtil.getFormatLevel(evtStr[1]);
						String strFormatTime  = QEventUtil.getFormatTime(Long.parseLong(evtStr[0]));
						String strFormatEvent = "";
						byte[] args = evtSB.toString().getBytes();
						if (isDual)
				        	strFormatEvent = QEventUtil.getFormatEvent(0,0,args,args.length,1,evtStr[2]);
						else
				        	strFormatEvent = QEventUtil.getFormatEvent(-1,0,args,args.length,1,evtStr[2]);

						if(cnt>=0 && strFormatTime.equals(time[cnt]) && strFormatEvent.equals(evt[cnt])){				
							if(cnt==2){
								line3=true;
							}else if(cnt==1){
								line2=true;
							}else if(cnt==0){
								line1=true;
							}
							cnt--;
						}
						if(add){
							Vector newRow = new Vector();
							newRow.addElement(strFormatLevel);
							newRow.addElement(strFormatTime);
							newRow.addElement(strFormatEvent);
							insertRow(0,newRow);
						}
						if(line1&&line2&&line3){
							add = true;
						}
					}
				}
			} catch (EOFException eof) {
				System.out.println("EOF");
			} catch (IOException e){
				System.out.println("IOException");
				e.printStackTrace();
			} finally{
				try {
					if (is != null) is.close();
					if (dis != null) dis.close();
				} catch (IOException e) {
				}
				if (!add && !line1 && !line2 && !line3) {
					deleteAllRows();
					QCentral.startRefresh(0);
				}
			}
			this.fireTableDataChanged();
		}
	}
	
	class PopupListener extends MouseAdapter
	{
 		 public void mousePressed(MouseEvent e)    { maybeShowPopup(e); }
		 public void mouseReleased(MouseEvent e)  {   maybeShowPopup(e); }

		 private void maybeShowPopup(MouseEvent e) {
		     if (! e.isPopupTrigger()) { return; }
		     Point p = new Point(e.getX(), e.getY());
		     tableView.columnAtPoint(p);
		     tableView.rowAtPoint(p);
		     EventTableModel model = (EventTableModel) tableView.getModel();

		     Vector evtObjs = new Vector();
		     EventPopupMenu popup = new EventPopupMenu(evtObjs);
		     popup.show(e.getComponent(),e.getX(), e.getY());
		 }
	}
	
	public class EventPopupMenu extends JPopupMenu implements ActionListener
	{
		JMenuItem m_jmiClear;
		public EventPopupMenu(Vector evtObjs)
		{
            m_jmiClear=new JMenuItem(QCentral.res.getNasString("clear_alt"));
            m_jmiClear.addActionListener(this);
            add(m_jmiClear);			
		}
		public void actionPerformed(ActionEvent e)
		{
            if(e.getSource()==m_jmiClear) {
            	deleteEventTable();
            	clearAllEvent();
            }
		}
	}
}
