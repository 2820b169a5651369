/*
 * Lets the user pick a license file, reads the whole file into memory and sends the bytes, the
 * file name and the target's address and login through the server's system channel, then shows a
 * message for the returned status code. init lays out the content panel, a separator and the
 * button panel. The Browse handler fills the shared file-name field, and onOK reads it when OK is
 * pressed. The OK listener closes the dialog and sets pressed_OK only when onOK returns true, and
 * showDialog turns that flag into a JOptionPane option constant once show() returns.
 */
package unnamed;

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

import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class UpdateLicenseDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Connection whose system channel receives the license upload in onOK.
	 */
	private QTarget	server;
	/**
	 * Supplies the IP, login name and password for the upload, and its toString names the target
	 * in the help text.
	 */
	private TargetInfo nodeInfo;
	private MyTextField jtfFileName;
	private JButton btnOK, btnCancel;
	/**
	 * Set to true only by the OK path after onOK succeeds. Cancel sets it to false, and closing
	 * the window leaves it false.
	 */
	private boolean pressed_OK = false;
	
	public UpdateLicenseDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo) 
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		init();
	}
	
	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(QCentral.res.getString("qrep_license_update"));
		getContentPane().setLayout(new GridBagLayout());
		
		// The vertical weights 0.7, 0.01 and 0.29 share any extra height among the content, the
		// separator and the buttons. A gridheight of 0 is GridBagConstraints.REMAINDER.
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));

		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The size is fixed before centering, so the centering uses the final 500x250 size.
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
		btnBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				// On any return other than APPROVE_OPTION, the text already in the field is kept.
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
		// Built once during construction, so the text shows nodeInfo as it was when the dialog was
		// created.
		jtaHelpDesc.setText("It will update the license on the following systems:\n    " + nodeInfo.toString());
		panel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(1, 1, 30, 1), 0, 0));
		
		panel.add(new JLabel(QCentral.res.getString("qrep_license_upload")), new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(1, 1, 5, 1), 0, 0));
		
		// The field takes 0.9 of the extra width and ends the row one cell early (RELATIVE).
		// Browse takes the last cell at its natural size (NONE).
		panel.add(jtfFileName, new GridBagConstraints(0, 2, GridBagConstraints.RELATIVE, 1, 0.9, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(1, 1, 1, 0), 0, 0));
		panel.add(btnBrowse, new GridBagConstraints(1, 2, 0, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 1, 1), 0, 0));
		
		return panel;
	}
	
	/**
	 * Returns false, so the dialog stays open, when the name is empty, the file is missing or any
	 * other exception occurs. Otherwise it returns true once the server call returns, even if no
	 * document came back.
	 */
	private boolean onOK()
	{
		String fileName = jtfFileName.getText();
		if(fileName.length() == 0)
		{
			JOptionPane.showMessageDialog(null,
					QCentral.res.getString("upg_ng_13"),
					QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try
		{
			File file = new File(fileName);
			InputStream in = new FileInputStream(file);
			
			// The buffer is sized from the file length and filled by a single read. A short read
			// is only logged, and the buffer is still sent.
			int file_len = (int)file.length();
			byte[] buf = new byte[file_len];
			int bytes_read = in.read(buf);
			if(bytes_read != file_len)
				System.out.println("Exception: bytes_read != file_len");
			
			in.close();
			
			//set mouse cursor
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			String strMsg = null;
			Document doc = server.system.updateQrepLicense(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), fileName, buf);
			if(doc != null)
			{
				int retCode = XmlUtils.getErrCode(doc);
				String title;
				int messageType;
				
				// Codes 0 and 1 are successes with different texts, and -1 through -7 map to their
				// own error strings. For example, -3 gives qrep_license_ng_3 under the error
				// title, while 2 or -8 leave strMsg null.
				if(retCode == 0 || retCode == 1)
				{
					title = QCentral.res.getString("evt_info");
					messageType = JOptionPane.INFORMATION_MESSAGE;
					
					if(retCode == 0)
						strMsg = QCentral.res.getString("qrep_license_ok_1");
					else
						strMsg = QCentral.res.getString("qrep_license_ok_2");
				}
				else
				{
					title = QCentral.res.getString("evt_err");
					messageType = JOptionPane.ERROR_MESSAGE;
					
					if(retCode == -1)
						strMsg = QCentral.res.getString("qrep_license_ng_1");
					else if(retCode == -2)
						strMsg = QCentral.res.getString("qrep_license_ng_2");
					else if(retCode == -3)
						strMsg = QCentral.res.getString("qrep_license_ng_3");
					else if(retCode == -4)
						strMsg = QCentral.res.getString("qrep_license_ng_4");
					else if(retCode == -5)
						strMsg = QCentral.res.getString("qrep_license_ng_5");
					else if(retCode == -6)
						strMsg = QCentral.res.getString("qrep_license_ng_6");
					else if(retCode == -7)
						strMsg = QCentral.res.getString("qrep_license_ng_7");
				}
				
				// A null strMsg falls back to the server's own error text from the document.
				if(strMsg != null)
					JOptionPane.showMessageDialog(this, strMsg, title, messageType);
				else
				{
					strMsg = XmlUtils.getErrMsg(doc);
					JOptionPane.showMessageDialog(this, strMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
			// Also reached when doc is null, in which case the dialog closes with no message.
			return true;
		}
		catch(FileNotFoundException ex)
		{
			// An empty exception message is replaced by the same resource string used for an empty
			// file name.
			String strMsg = ex.getMessage().length()>0?ex.getMessage():QCentral.res.getString("upg_ng_13");
			JOptionPane.showMessageDialog(null, strMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
		catch(Exception ex)
		{
			// Only printed, so the method falls through to return false and the dialog stays open.
			System.out.println(ex);
		}
		
		return false;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		//OK
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');	
		btnOK.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// The dialog is disposed only after a successful onOK.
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
	 * When modal, show() blocks until dispose is called, so pressed_OK already holds the outcome
	 * by the time it is read here.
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
