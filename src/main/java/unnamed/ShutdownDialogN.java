/*
 * Shows a dialog that reboots or shuts down a node through the nas QTarget's system calls, sending
 * the node's IP, login name and password. Text comes from the Nas resource strings. Each image
 * button is routed by its action command into actionPerformed, and both actions start at once,
 * with no confirmation. A successful call disposes the dialog, and a QResponseException leaves it
 * open with an error box. showDialog maps the pressed_OK flag to a JOptionPane result.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rensarel.Utilities;

import lib.ImageButton;
import lib.MyResources;

public class ShutdownDialogN extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private QTarget server;
	private TargetInfo nodeInfo;
	private JButton btnCancel;
	/**
	 * Only the Cancel handler writes this flag, setting it to false before disposing.
	 */
	private boolean pressed_OK = false;

	public ShutdownDialogN(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		// The title shows the localized text and the node's IP in parentheses, so the user can see
		// which node will be affected.
		setTitle(MyResources.getNasString("RebootShutdown") + " (" + nodeInfo.getIP() + ")");

		getContentPane().setLayout(new GridBagLayout());

		// The content, separator and button rows share extra height by the weights 0.7, 0.01 and
		// 0.29.
		getContentPane().add(createContainPanel(),  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30,  0, 30), 0, 0));
		getContentPane().add(new JSeparator(),  new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(350, 220);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	@SuppressWarnings("static-access")
	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		// The buttons are local here; the panel holds them, and actionPerformed tells them apart
		// by action command rather than by reference.
		final ImageButton btnReboot = new ImageButton(getClass().getResource("/res/images/reboot.png"), getClass().getResource("/res/images/reboot.png"));
		btnReboot.setActionCommand("reboot");
		final ImageButton btnShutdown = new ImageButton(getClass().getResource("/res/images/shutdown.png"), getClass().getResource("/res/images/shutdown.png"));
		btnShutdown.setActionCommand("shutdown");

		// Buttons go in row 0 and their labels in row 1 of the same columns, so each label sits
		// under its icon.
		containPanel.add(btnReboot, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 20), 0, 0));
		containPanel.add(btnShutdown, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 20, 2, 0), 0, 0));
		containPanel.add(new JLabel(MyResources.getNasString("Reboot")), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 20), 0, 0));
		containPanel.add(new JLabel(MyResources.getNasString("Shutdown")), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		btnReboot.addActionListener(this);
		btnShutdown.addActionListener(this);

		return containPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		if("reboot".equals(e.getActionCommand()))
		{
			// The blocking server call runs in the event handler, and the wait cursor shows the
			// dialog is busy until it returns.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try
			{
				server.system.reboot(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword());
				// Disposing only after the call returns normally keeps the dialog open on an
				// error, so the user can retry.
				dispose();
			}
			catch(QResponseException ex)
			{
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this, message, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if("shutdown".equals(e.getActionCommand()))
		{
			// Unlike the other dialog, shutdown here goes straight to the server with no Yes/No
			// confirmation.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try
			{
				server.system.shutdown(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword());
				dispose();
			}
			catch(QResponseException ex)
			{
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this, message, MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		// The EAST anchor with weightx 1.0 keeps Cancel at the right edge of the panel.
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 20), 0, 0));

		return panel;
	}

	public int showDialog()
	{
		// For a modal dialog, show() returns only after dispose(). The result is CANCEL_OPTION
		// unless pressed_OK is true.
		show();
		if(pressed_OK)
			return JOptionPane.OK_OPTION;
		return JOptionPane.CANCEL_OPTION;
	}
}
