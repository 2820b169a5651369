/*
 * Shows whether the AFP service listed for a target is running, as a green or red icon, and lets
 * the user start or stop it. updateTab takes the first service element whose tag is AFP and sets
 * afpUp from its Status attribute. actionPerformed asks for confirmation, then on a background
 * thread calls start or stop depending on afpUp and passes the reply to processResult. A refresh
 * is scheduled on every path after the dialog closes.
 */
package unnamed;

import com.calronia.nas.QResponseException;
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

import lib.MyResources;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AfpServiceTab extends ConfigTabPanel implements ActionListener{
	QTarget server;
	TargetInfo nodeInfo;
	
	/**
	 * Starts false, so the icon set in createAfpStatusPanel is red until updateTab sees a Running
	 * status.
	 */
	private boolean afpUp = false;
	private ImageIcon iconUp = new ImageIcon(getClass().getResource("/res/images/status-green.png"));
	private ImageIcon iconDown = new ImageIcon(getClass().getResource("/res/images/status-red.png"));
	private ImageIcon iconAbnormal = new ImageIcon(getClass().getResource("/res/images/status-yellow.png"));
	private JLabel jlblStatusIcon; //AFP current status 
	private JButton btnChange;
	private Element element;

	public AfpServiceTab(int index, QTarget server, TargetInfo nodeInfo) {
		super(index);
		this.server = server;
		this.nodeInfo = nodeInfo;

		setLayout(new GridBagLayout());
		add(
				createAfpStatusPanel(),
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(20, 20, 20, 95), 0, 0));

		// Change button
		add(btnChange = new JButton("Change..."), new GridBagConstraints(1, 0,
				GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(20, 0, 20, 20), 0, 0));
		btnChange.setFocusPainted(false);
		btnChange.addActionListener(this);
	}
	
	@SuppressWarnings("unchecked")
	public void updateTab(TargetInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
		
		// A null nodeInfo still replaces the stored one but leaves afpUp and the icon unchanged.
		if (nodeInfo != null) {
			Collection c = nodeInfo.getServicesCollection();
			Iterator itr = c.iterator();
			while (itr.hasNext()) {
				Element el = (Element)itr.next();
				String text = el.getTagName();
				if (text.equalsIgnoreCase("AFP")) {
					element = el;
					// Any Status value other than Running, compared ignoring case, counts as
					// stopped.
					if (el.getAttribute("Status").equalsIgnoreCase("Running"))
						afpUp = true;
					else
						afpUp = false;
					if (afpUp)
						jlblStatusIcon.setIcon(iconUp);
					else
						jlblStatusIcon.setIcon(iconDown);
					// Only the first AFP element is used; if none matches, afpUp and the icon keep
					// their previous values.
					break;
				}
			}
		}
	}

	private JPanel createAfpStatusPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel jlblCifsStatus;

		panel.add(jlblCifsStatus = new JLabel("Status: "),
				new GridBagConstraints(0, 0, 1, 1, 0.5, 1,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						new Insets(5, 0, 5, 0), 0, 0));
		panel.add(jlblStatusIcon = new JLabel(),
				new GridBagConstraints(1, 0, 1, 1, 0.5, 1,
						GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						new Insets(5, 0, 5, 0), 0, 0));

		if (afpUp)
			jlblStatusIcon.setIcon(iconUp);
		else
			jlblStatusIcon.setIcon(iconDown);

		return panel;
	}
	
	/**
	 * Returns 0 after merging a successful reply into nodeInfo and pushing it to QCentral. Returns
	 * -1 after showing the reply's error message, and -2 for a null document.
	 */
	public int processResult(Document docRet) { 
		if (docRet != null) {
			if (XmlUtils.getErrCode(docRet) == 0) {
				nodeInfo.updateData(docRet);
				QCentral.update(nodeInfo);
				return 0;
			} else {
				String errMsg = XmlUtils.getErrMsg(docRet);
				JOptionPane.showMessageDialog(this, errMsg,
						MyResources.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
				return -1;
			}
		}
		return -2;
	}

	public void actionPerformed(ActionEvent e) {
		String msg = "";
		String title = "";
		if (afpUp) {
			msg = "Are you sure to stop AFP service?";
			title = "Stop AFP service";
		}
		else {
			msg = "Are you sure to start AFP service?";
			title = "Start AFP service";
		}

		Object selectedValue = JOptionPane.showConfirmDialog(
				null, msg,
				title,
				JOptionPane.YES_NO_OPTION);
		
		// The boxed int from showConfirmDialog prints as "0" only for YES_OPTION, so choosing No
		// or closing the dialog skips the service call and refreshes at once.
		if(selectedValue.toString().equals("0")) {
			// Captures afpUp at click time, so the worker performs the action the user confirmed
			// even if updateTab changes afpUp meanwhile.
			final boolean enabled = afpUp;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// Stays -1 when the call throws or returns null, so the refresh in finally
					// gets 0 instead of 10.
					int ret = -1;
					try {
						Document docRet = null;
						if (enabled) {
							docRet = QCentral.m_nasServer.service.stopAfpService(
									nodeInfo.getIP(),
									nodeInfo.getLoginUserName(),
									nodeInfo.getLoginPassword());
						} else {
							docRet = QCentral.m_nasServer.service.startAfpService(
									nodeInfo.getIP(),
									nodeInfo.getLoginUserName(),
									nodeInfo.getLoginPassword());
						}
						if (docRet != null) {
							ret = processResult(docRet);
						}
					} catch (QResponseException ex) {
						// The error text follows the captured action: stopping when the service
						// was up, starting otherwise.
						if (enabled)
							JOptionPane.showMessageDialog(null,
									"Failed to stop AFP service.",
									MyResources.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(null,
									"Failed to start AFP service.",
									MyResources.getNasString("evt_err"),
									JOptionPane.ERROR_MESSAGE);
					} finally {
						// Refresh
						QCentral.startRefresh(ret==0?10:0);				
					}
				}
			});
			// The service call runs off the event thread, so the tab stays responsive while it
			// waits.
			thread.start();
		}
		else {
			// Refresh
			QCentral.startRefresh(0);				
		}
	}

}
