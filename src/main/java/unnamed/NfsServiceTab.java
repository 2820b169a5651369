/*
 * Shows whether the NFS service on one managed node is running and lets the user start or stop it.
 * The constructor builds a status label and a Change button. updateTab later reads the node's
 * service elements to pick the green or red icon. actionPerformed asks the user to confirm, calls
 * the server on a separate thread, hands the reply to processResult and then restarts the refresh
 * through QCentral.startRefresh. The nfsUp flag links these steps: updateTab writes it and
 * actionPerformed reads it to choose between stop and start.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lib.XmlUtils;

class NfsServiceTab extends ConfigTabPanel implements ActionListener
{
	QTarget server;
	TargetInfo nodeInfo = null;

	/**
	 * Starts false, so the icon stays red until updateTab sees a Running status.
	 */
	private boolean nfsUp = false;

	private ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
	private ImageIcon iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
	private ImageIcon iconAbnormal = new ImageIcon(getClass().getResource("/res/images/status-yellow.png"));

	private JLabel jlblStatusIcon;
	private JButton btnChange;

	private org.w3c.dom.Element element = null;

	public NfsServiceTab(int ID, QTarget server, TargetInfo nodeInfo)
	{
		super(ID);
		this.server = server;
		this.nodeInfo = nodeInfo;
		setLayout(new GridBagLayout());
		// The status panel is built first because it assigns jlblStatusIcon, which updateTab
		// relies on. The button's gridwidth of 0 equals GridBagConstraints.REMAINDER, so the
		// button fills the rest of the row.
		add(this.createNfsStatusPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 20, 20, 95), 0, 0));
		add(btnChange = new JButton("Change..."), new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 20, 20), 0, 0));
		btnChange.setFocusPainted(false);
		btnChange.addActionListener(this);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;

		// The field is overwritten with null before returning, and the icon keeps whatever state
		// it last had.
		if (nodeInfo == null)
			return;
		Collection c = nodeInfo.getServicesCollection();
		Iterator itr = c.iterator();

		while(itr.hasNext())
		{
			org.w3c.dom.Element el = (org.w3c.dom.Element)itr.next();
			String text = el.getTagName();
			// Only the first element whose tag is NFS, in any letter case, is used. If no such
			// element exists, nfsUp and the icon are left unchanged.
			if (text.equalsIgnoreCase("NFS"))
			{
				element = el;
				String status = el.getAttribute("Status");
				// Any status other than Running, compared without case, counts as down.
				if (status.equalsIgnoreCase("Running"))
					nfsUp = true;
				else
					nfsUp = false;
				if (nfsUp)
					jlblStatusIcon.setIcon(iconUp);
				else
					jlblStatusIcon.setIcon(iconDown);
				return;
			}
		}
	}

	private JPanel createNfsStatusPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel jlblCifsStatus;
		panel.add(jlblCifsStatus = new JLabel("Status: "), new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		panel.add(jlblStatusIcon = new JLabel(), new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		if (nfsUp)
			jlblStatusIcon.setIcon(iconUp);
		else
			jlblStatusIcon.setIcon(iconDown);
		return panel;
	}

	public int processResult(org.w3c.dom.Document docRet)
	{
		// Returns 0 on success after refreshing nodeInfo and QCentral. Returns -1 after showing
		// the message when the reply carries a nonzero error code, and -2 for a null reply.
		if (docRet != null)
		{
			if (XmlUtils.getErrCode(docRet) == 0)
			{
				nodeInfo.updateData(docRet);
				QCentral.update(nodeInfo);
				return 0;
			}
			else
			{
				String errMsg = XmlUtils.getErrMsg(docRet);
				JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}
		else
			return -2;
	}

	public void actionPerformed(ActionEvent e)
	{
		String msg;
		String title;
		if (nfsUp)
		{
			msg = "Are you sure to stop NFS service?";
			title = "Stop NFS service";
		}
		else
		{
			msg = "Are you sure to start NFS service?";
			title = "Start NFS service";
		}

		Object selectedValue = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);

		// showConfirmDialog returns an int, boxed here. YES_OPTION is 0, so choosing No or closing
		// the dialog (-1) falls through to the else branch.
		if (selectedValue.toString().equals("0"))
		{
			// Captures the state at click time, so the worker thread issues the stop or start that
			// matches what the user confirmed, even if nfsUp changes meanwhile.
			final boolean enabled = nfsUp;

			Thread thread = new Thread(new Runnable()
			{
				public void run()
				{
					int ret = -1;
					try
					{
						org.w3c.dom.Document docRet = null;
						if (enabled)
							docRet = QCentral.m_nasServer.service.stopNfsService(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
						else
							docRet = QCentral.m_nasServer.service.startNfsService(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword());
						if (docRet != null)
							ret = processResult(docRet);
					}
					catch(com.calronia.nas.QResponseException ex)
					{
						if (enabled)
							JOptionPane.showMessageDialog(null, "Failed to stop NFS service.", QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(null, "Failed to start NFS service.", QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
					}
					finally
					{
						// Runs on every outcome. It passes 10 only when processResult returned 0,
						// and passes 0 after a null reply, an error reply or a QResponseException.
						QCentral.startRefresh((ret == 0)?10:0);
					}
				}
			});
			thread.start();
		}
		else
			QCentral.startRefresh(0);
	}
}
