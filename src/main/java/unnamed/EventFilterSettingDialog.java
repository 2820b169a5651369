/*
 * Shows a dialog with two rows of check boxes, one for popup events and one for the LCM filter,
 * each selecting info, warning and error events, and sends the choice to the server.
 * createContainPanel reads both current masks from the TargetInfo system map and ticks the boxes
 * whose bits are set. onOK rebuilds the masks from the boxes, sends them as decimal strings and,
 * on success, merges the reply into nodeInfo. The results stay in the public popupFilter and
 * lcmFilter fields, and showDialog reports whether OK or Cancel closed the dialog.
 */
package unnamed;

import com.calronia.raid.QResponseException;
import com.calronia.raid.QTarget;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class EventFilterSettingDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Bit masks for one filter value; each check box maps to one bit, so a mask ranges from 0 for
	 * nothing to 7 for all three.
	 */
	public static final int EVT_FILTER_INFO = 0x04; // 00000100
	public static final int EVT_FILTER_WARNING = 0x02; // 00000010
	public static final int EVT_FILTER_ERROR = 0x01; // 00000001

	/**
	 * Filled only by onOK, so both stay 0 when the dialog is cancelled.
	 */
	public int popupFilter, lcmFilter;

	private QTarget server;
	private TargetInfo nodeInfo;

	private JCheckBox jchkPopupInfo, jchkPopupWarn, jchkPopupError;
	private JCheckBox jchkLcmInfo, jchkLcmWarn, jchkLcmError;
	private JButton btnOK, btnCancel;

	private boolean pressed_OK = false;

	public EventFilterSettingDialog(Frame owner, boolean modal, QTarget server, TargetInfo nodeInfo)
	{
		super(owner, modal);

		this.server = server;
		this.nodeInfo = nodeInfo;

		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getString("filter_alt"));
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// configuration panel
		getContentPane().add(createContainPanel(),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		getContentPane().add(new JSeparator(),
			new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.29, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(450, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		jchkPopupInfo = new JCheckBox(QCentral.res.getString("evt_info"));
		jchkPopupWarn = new JCheckBox(QCentral.res.getString("evt_warn"));
		jchkPopupError = new JCheckBox(QCentral.res.getString("evt_err"));
		jchkLcmInfo = new JCheckBox(QCentral.res.getString("evt_info"));
		jchkLcmWarn = new JCheckBox(QCentral.res.getString("evt_warn"));
		jchkLcmError = new JCheckBox(QCentral.res.getString("evt_err"));

		jchkPopupInfo.setFocusPainted(false);
		jchkPopupWarn.setFocusPainted(false);
		jchkPopupError.setFocusPainted(false);
		jchkLcmInfo.setFocusPainted(false);
		jchkLcmWarn.setFocusPainted(false);
		jchkLcmError.setFocusPainted(false);
		// layout input components
		FormUtility formUtility = new FormUtility();

		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("popup_events")), containPanel);
		JPanel panelPopup = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelPopup.add(jchkPopupInfo);
		panelPopup.add(jchkPopupWarn);
		panelPopup.add(jchkPopupError);
		formUtility.addLastField(panelPopup, containPanel);

		formUtility.addLabel(new JLabel(QCentral.res.getLabelString("lcm_filter")), containPanel);
		JPanel panelLcm = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelLcm.add(jchkLcmInfo);
		panelLcm.add(jchkLcmWarn);
		panelLcm.add(jchkLcmError);
		formUtility.addLastField(panelLcm, containPanel);

		// Both values are parsed as decimal integers; a missing key or non-numeric text makes
		// Integer.parseInt throw NumberFormatException while the dialog is being built.
		Map map = nodeInfo.getSystemMap();
		int filter = Integer.parseInt((String) map.get("PopupEvtFiler"));

		// Each bit is tested on its own; for example, a stored 5 (binary 101) ticks Error and Info
		// and leaves Warning clear.
		if((filter & EVT_FILTER_ERROR) != 0)
			jchkPopupError.setSelected(true);
		if((filter & EVT_FILTER_WARNING) != 0)
			jchkPopupWarn.setSelected(true);
		if((filter & EVT_FILTER_INFO) != 0)
			jchkPopupInfo.setSelected(true);
		filter = Integer.parseInt((String) map.get("LcmEvtFiler"));

		if((filter & EVT_FILTER_ERROR) != 0)
			jchkLcmError.setSelected(true);
		if((filter & EVT_FILTER_WARNING) != 0)
			jchkLcmWarn.setSelected(true);
		if((filter & EVT_FILTER_INFO) != 0)
			jchkLcmInfo.setSelected(true);
		return containPanel;
	}

	private void onOK()
	{
		// construct filter string
		popupFilter = 0;

		if(jchkPopupError.isSelected())
			popupFilter |= EVT_FILTER_ERROR;
		if(jchkPopupWarn.isSelected())
			popupFilter |= EVT_FILTER_WARNING;
		if(jchkPopupInfo.isSelected())
			popupFilter |= EVT_FILTER_INFO;
		lcmFilter = 0;

		if(jchkLcmError.isSelected())
			lcmFilter |= EVT_FILTER_ERROR;
		if(jchkLcmWarn.isSelected())
			lcmFilter |= EVT_FILTER_WARNING;
		if(jchkLcmInfo.isSelected())
			lcmFilter |= EVT_FILTER_INFO;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			// Sends the two masks as decimal text, the same format that createContainPanel parses
			// back.
			Document doc = server.system.setEvtFilter(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
					Integer.toString(popupFilter), Integer.toString(lcmFilter));
			if(doc != null)
			{
				// Only a zero error code updates nodeInfo; an error reply shows its own message,
				// or a fixed English text when it has none.
				if(XmlUtils.getErrCode(doc) == 0)
				{
					nodeInfo.updateData(doc);
				}
				else
				{
					// should be error
					String strErr = XmlUtils.getErrMsg(doc);

					if(strErr == null)
						strErr = "Set event filter failed.";
					JOptionPane.showMessageDialog(this, strErr, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch(QResponseException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		// OK Button
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.setFocusPainted(false);
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// pressed_OK is set before onOK, and dispose follows no matter how onOK ends, so
				// OK always closes the dialog and makes showDialog return 0, whether or not the
				// server accepted the change.
				pressed_OK = true;
				onOK();
				dispose();
			}
		});
		// Cancel Buttons
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.setFocusPainted(false);
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});
		// layout buttons
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		return panel;
	}

	public int showDialog()
	{
		// For a modal dialog, show blocks until dispose; returns 0 after OK and 2 after Cancel or
		// closing the window.
		show();
		if(pressed_OK)
			return 0;
		else
			return 2;
	}
}
