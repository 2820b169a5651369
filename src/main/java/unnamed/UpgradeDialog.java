/*
 * Lets the user pick a .bin or .img image, and on OK starts a background thread that sends it to
 * the target. With encID 0, expander false calls upgradeFirmware, and expander true calls
 * upgradeLocalExpanderFirmware. Any other encID calls upgradeJbodFirmware. UNIFIED targets go
 * through QCentral.m_nasServer, and all other targets go through the dialog's own server. onOK
 * returns true right after starting the thread, so the dialog closes at once and the outcome
 * arrives later as message boxes, flags set on nodeInfo and, on a successful encID 0 upgrade, a
 * refresh. While the thread runs, QCentral's glass pane and bThreadUpdate are set, and both are
 * cleared in finally.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyFileFilter;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class UpgradeDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private QTarget	server;
	private TargetInfo nodeInfo;
	/**
	 * A value of 0 takes the encID-0 paths described above. Any other value is passed to
	 * getEncName and upgradeJbodFirmware, and encID - 1 is passed when confirming a model
	 * mismatch.
	 */
	private int encID;
	private MyTextField jtfFileName;
	private JButton btnOK, btnCancel;
	private boolean pressed_OK = false;
	/**
	 * Only consulted when encID is 0. The five-argument constructor leaves it false.
	 */
	private boolean expander = false;
	
	public UpgradeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, int encID) 
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.encID = encID;
		init();
	}
	
	public UpgradeDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo, int encID, boolean expander) 
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.encID = encID;
		this.expander = expander;
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle("Upgrade Firmware");
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));

		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(500, 250);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}
	
	private JPanel createContainPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		jtfFileName = new MyTextField(256);
		JButton btnBrowse = new JButton("Browse");
		btnBrowse.setFocusPainted(false);
		btnBrowse.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// Only .bin and .img files are offered, because the accept-all filter is switched
				// off.
				MyFileFilter fileFilter = new MyFileFilter("Firmware image (*.bin;*.img)", "bin");
				fileFilter.addExtension("img");
                chooser.addChoosableFileFilter(fileFilter);
                chooser.setAcceptAllFileFilterUsed(false);
				int returnVal = chooser.showOpenDialog(null);
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					String fileName = file.getPath();
					jtfFileName.setText(fileName);
				}
			}
			
		});

		
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		// Picks the help text using the same encID and expander choice that onOK uses to pick the
		// upgrade call.
		if(encID == 0)
		{
			if(!expander)
				jtaHelpDesc.setText("It will upgrade system firmware on the following systems:\n    " + nodeInfo.toString());
			else
				jtaHelpDesc.setText("It will upgrade local expander firmware on the following systems:\n    " + nodeInfo.toString());
		}
		else
			jtaHelpDesc.setText("It will upgrade " + nodeInfo.getEncName(encID) + " firmware on the following systems:\n    " + nodeInfo.toString());
		panel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(1, 1, 30, 1), 0, 0));
		
		panel.add(new JLabel(QCentral.res.getString("upg_browse")), new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(1, 1, 5, 1), 0, 0));
		
		panel.add(jtfFileName, new GridBagConstraints(0, 2, GridBagConstraints.RELATIVE, 1, 0.9, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1, 1, 1, 0), 0, 0));
		panel.add(btnBrowse, new GridBagConstraints(1, 2, 0, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 1, 1), 0, 0));
		
		return panel;
	}
	
	private boolean onOK()
	{
		// Final so that the Runnable below can capture it.
		final String fileName = jtfFileName.getText();
		if(fileName.length() == 0)
		{
			JOptionPane.showMessageDialog(null,
					QCentral.res.getString("upg_ng_13"),
					QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		Thread thread = new Thread(new Runnable() {
            public void run() {
                Document doc = null;
                // These defaults remain when an exception occurs or doc is null. The finally block
                // then reports a failure: for encID 0, "Upgrade failed." is shown, and for other
                // encIDs -1 is not -100, so the same text is shown.
                int errCode = -1;
                String errMsg = "Upgrade failed.";
                try {
                    QCentral.setGlassPaneEnabled(true);
                    QCentral.bThreadUpdate = true;
                    
                    if (nodeInfo.getType() == ManagedType.UNIFIED) {
                    	if (encID == 0) {
	                        if (!expander) {
	                        	// The timeout is saved, raised to 300000 ms for the long upgrade
	                        	// call, and then restored. If the call throws, the restore is
	                        	// skipped, but finally still sets every timeout to 60000.
	                        	int curReadTimeout = QCentral.m_nasServer.system.getReadTimeout();
	                        	QCentral.m_nasServer.system.setReadTimeout(300000);	// 5 min
	                            // This UNIFIED system path passes only the file name, with no file
	                            // bytes.
	                            doc = QCentral.m_nasServer.system.upgradeFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), fileName);
	                            QCentral.m_nasServer.system.setReadTimeout(curReadTimeout);
	                        } else {
	                        	int curReadTimeout = QCentral.m_nasServer.ems.getReadTimeout();
	                            // The image is read in a single read into a buffer sized from the
	                            // file length. A short read is only logged.
	                            File file = new File(fileName);
	                            InputStream in = new FileInputStream(file);
	                            
	                            int file_len = (int)file.length();
	                            byte[] buf = new byte[file_len];
	                            int bytes_read = in.read(buf);
	                            if(bytes_read != file_len)
	                                System.out.println("Exception: bytes_read != file_len");

	                            in.close();
	                            QCentral.m_nasServer.ems.setReadTimeout(300000);	// 5 min
	                            doc = QCentral.m_nasServer.ems.upgradeLocalExpanderFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), fileName, buf);
	                            QCentral.m_nasServer.ems.setReadTimeout(curReadTimeout);
	                        }
                    	} else {
                    		// The enclosure path reads the image the same way before raising the
                    		// ems timeout.
                    		File file = new File(fileName);
                            InputStream in = new FileInputStream(file);
                            
                            int file_len = (int)file.length();
                            byte[] buf = new byte[file_len];
                            int bytes_read = in.read(buf);
                            if(bytes_read != file_len)
                                System.out.println("Exception: bytes_read != file_len");

                            in.close();
                            int curReadTimeout = QCentral.m_nasServer.ems.getReadTimeout();
                            QCentral.m_nasServer.ems.setReadTimeout(300000);	// 5 min
                            doc = QCentral.m_nasServer.ems.upgradeJbodFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), encID, fileName, buf);
                            QCentral.m_nasServer.ems.setReadTimeout(curReadTimeout);
                    	}
                    } else {
                        // On non-UNIFIED targets, the bytes are read before the branch, so all
                        // three calls receive them.
                        File file = new File(fileName);
                        InputStream in = new FileInputStream(file);
                        
                        int file_len = (int)file.length();
                        byte[] buf = new byte[file_len];
                        int bytes_read = in.read(buf);
                        if(bytes_read != file_len)
                            System.out.println("Exception: bytes_read != file_len");

                        in.close();
                        
                        //set mouse cursor
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        
                        if (encID == 0) {
                            if (!expander) {
                            	int curReadTimeout = server.system.getReadTimeout();
                            	server.system.setReadTimeout(300000);	// 5 min
                                doc = server.system.upgradeFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), fileName, buf);
                                server.system.setReadTimeout(curReadTimeout);
                            } else {
                            	int curReadTimeout = server.ems.getReadTimeout();
                            	server.ems.setReadTimeout(300000);	// 5 min
                                doc = server.ems.upgradeLocalExpanderFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), fileName, buf);
                                server.ems.setReadTimeout(curReadTimeout);
                            }
                        } else {
                        	int curReadTimeout = server.ems.getReadTimeout();
                        	server.ems.setReadTimeout(300000);	// 5 min
                            doc = server.ems.upgradeJbodFirmware(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), encID, fileName, buf);
                            server.ems.setReadTimeout(curReadTimeout);
                        }
                    }

                    // A null doc leaves the failure defaults in place.
                    if(doc != null) {
                        errCode = XmlUtils.getErrCode(doc);
                        errMsg = XmlUtils.getErrMsg(doc);
                    }
                }
                catch(FileNotFoundException ex) {
                    // An empty exception message falls back to the resource string used for an
                    // empty file name.
                    String strMsg = ex.getMessage().length()>0?ex.getMessage():QCentral.res.getString("upg_ng_13");
                    JOptionPane.showMessageDialog(null, strMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
                catch(QResponseException ex) {
                    // The server's error message is shown as is.
                    JOptionPane.showMessageDialog(null, ex.getMessage(), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                }
                catch(Exception ex) {
                	System.out.println(ex);
                }
                finally
                {
                	// Cleared before any result dialog is shown, so the UI is released even if the
                	// upgrade failed.
                	QCentral.bThreadUpdate = false;
                	QCentral.setGlassPaneEnabled(false);
                	
                	// For encID 0, success (errCode 0) marks nodeInfo as upgraded and calls
                	// startRefresh(0). Any other code shows errMsg with the IP as the title.
                	if (encID == 0) {
	                    if(errCode == 0)
	                    {
	                        nodeInfo.setUpgradeFlag(true);
	                        QCentral.startRefresh(0);
	                    }
	                    else
	                        JOptionPane.showMessageDialog(null, errMsg, nodeInfo.getIP(), JOptionPane.ERROR_MESSAGE);
                    } else {
                        // -100 asks the user to confirm a model mismatch, with No as the default
                        // (options[1]). Only answer 0 (Yes) sends true. For example, encID 2
                        // confirms index 1, and closing the box gives -1, which sends false.
                        if(errCode == 0)
                        	nodeInfo.setJbodUpgradeFlag(true);
                        else if(errCode == -100){
                            Object[] options = { QCentral.res.getString("Yes"), QCentral.res.getString("No") };
                            int answer = JOptionPane.showOptionDialog(null,
                                QCentral.res.getString("jbod_model_mismatch"),
                                nodeInfo.toString(),
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                            try {
                            	// Goes through QCentral.m_server, not the dialog's server or
                            	// m_nasServer.
                            	QCentral.m_server.ems.confirmJbodFirmwareUpgrade(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), encID - 1, answer == 0);
                            }
                            catch(QResponseException ex) {
                            	JOptionPane.showMessageDialog(null, ex.getMessage(), nodeInfo.getIP(), JOptionPane.ERROR_MESSAGE);
                            }
                        } else
                            JOptionPane.showMessageDialog(null, errMsg, nodeInfo.getIP(), JOptionPane.ERROR_MESSAGE);
                    }
                    
                	// Every timeout on both connections is reset to 60000 ms, whatever value was
                	// saved before the call.
                	server.ems.setReadTimeout(60000);
                	server.system.setReadTimeout(60000);
                    QCentral.m_nasServer.ems.setReadTimeout(60000);
                	QCentral.m_nasServer.system.setReadTimeout(60000);
                }
            }
        });
        // The method returns without waiting, so the caller sees success as soon as the thread
        // starts.
        thread.start();
		
        return true;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		//OK
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');	
		btnOK.setFocusPainted(false);
		btnOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Because onOK returns true whenever a file name is present, the dialog closes
				// before the upgrade has finished.
				if(onOK())
				{
					pressed_OK = true;
					dispose();
				}
			}
			
		});
		
		//Cancel
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				pressed_OK = false;
				dispose();
			}
			
		});
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
	}
	
	/**
	 * When modal, show() blocks until dispose is called. OK_OPTION then only means the upgrade was
	 * started, not that it succeeded.
	 */
	public int showDialog()
	{
		show();
		if(pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
}
