/*
 * Shows a dialog that reboots or shuts down the node at nodeInfo's IP, sending the request through
 * server.system with the node's login name and password. Both image buttons report to
 * actionPerformed, which tells them apart by action command. A successful call disposes the
 * dialog, while a QResponseException shows its message and leaves the dialog in place. Shutdown
 * asks for a Yes/No confirmation first, and reboot does not. showDialog opens the dialog and turns
 * the pressed_OK flag into a JOptionPane result.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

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

public class ShutdownDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private QTarget server;
	private TargetInfo nodeInfo;
	private JButton btnCancel;
	/**
	 * showDialog reads this flag after the dialog closes, and the Cancel button sets it to false.
	 */
	private boolean pressed_OK = false;

	/**
	 * Each button is given the same resource for both of its image arguments.
	 */
	private final ImageButton btnReboot = new ImageButton(getClass().getResource("/res/images/reboot.png"), getClass().getResource("/res/images/reboot.png"));
	private final ImageButton btnShutdown = new ImageButton(getClass().getResource("/res/images/shutdown.png"), getClass().getResource("/res/images/shutdown.png"));

	public ShutdownDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		// The title is the localized text followed by the node's IP in parentheses.
		setTitle(MyResources.getString("RebootShutdown") + " (" + nodeInfo.getIP() + ")");

		getContentPane().setLayout(new GridBagLayout());

		// The vertical weights 0.7, 0.01 and 0.29 divide the extra height between the content row,
		// the separator and the button row.
		getContentPane().add(createContainPanel(),  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30,  0, 30), 0, 0));
		getContentPane().add(new JSeparator(),  new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The size is set before the dialog is centered, so the centering can use the final fixed
		// size.
		setSize(350, 220);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		// actionPerformed compares against these exact strings, so they must match the literals
		// there.
		btnReboot.setActionCommand("reboot");
		btnShutdown.setActionCommand("shutdown");

		// The buttons sit in columns 1 and 2 with their labels in the row below. The right and
		// left insets of 20 leave a 40-pixel gap between the buttons.
		containPanel.add(btnReboot, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 20), 0, 0));
		containPanel.add(btnShutdown, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 20, 2, 0), 0, 0));
		containPanel.add(new JLabel(MyResources.getString("Reboot")), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 20), 0, 0));
		containPanel.add(new JLabel(MyResources.getString("Shutdown")), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));

		btnReboot.addActionListener(this);
		btnShutdown.addActionListener(this);

		return containPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		if("reboot".equals(e.getActionCommand()))
		{
			// The server call runs inside the event handler, so the wait cursor marks the dialog
			// as busy until the call returns.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try
			{
				server.system.reboot(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword());
				// The dialog is disposed only on success; on failure it stays open so the user can
				// try again or cancel.
				dispose();
			}
			catch(QResponseException ex)
			{
				String message = ex.getMessage();
				JOptionPane.showMessageDialog(this, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if("shutdown".equals(e.getActionCommand()))
		{
			// The dialog is hidden, which is the same as setVisible(false), so the confirmation
			// box appears on its own.
			hide();
			Object[] options = new Object[] { MyResources.getNasString("Yes"), MyResources.getNasString("No") };
			// options[1], "No", is the initial choice. showOptionDialog returns the index of the
			// chosen option, so "Yes" at index 0 equals YES_OPTION, and closing the box returns
			// CLOSED_OPTION (-1), which takes the else branch.
			int answer = JOptionPane.showOptionDialog(this, MyResources.getString("shutdown_info"), MyResources.getString("Shutdown"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if(answer == JOptionPane.YES_OPTION)
			{
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				try
				{
					server.system.shutdown(nodeInfo.getIP(),nodeInfo.getLoginUserName(),nodeInfo.getLoginPassword());
					dispose();
				}
				catch(QResponseException ex)
				{
					String message = ex.getMessage();
					JOptionPane.showMessageDialog(this, message, MyResources.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				// Declining or closing the confirmation disposes the dialog instead of showing it
				// again.
				dispose();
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

		// With weightx 1.0 and an EAST anchor, Cancel is pushed to the right edge of the row.
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 20), 0, 0));

		return panel;
	}

	public int showDialog()
	{
		// When the dialog is modal, show() blocks until dispose(). The result is OK_OPTION only if
		// pressed_OK is true; the reboot and shutdown paths never change the flag.
		show();
		if(pressed_OK)
			return JOptionPane.OK_OPTION;
		return JOptionPane.CANCEL_OPTION;
	}
}
