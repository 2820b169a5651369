/*
 * NAS counterpart of UpsTab: the same read-only form, built by UpsTab.createPanel with NAS labels,
 * showing the attributes below and opening UpsChangeDialogN from the button. Unlike UpsTab,
 * updateTab accepts a null TargetInfo and then leaves the fields unchanged.
 */
package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * NAS UPS settings, laid out like UpsTab; UpsChangeDialogN sends through QCentral.m_nasServer.
 */
class UpsTabN extends ConfigTabPanel
{
	private static final long serialVersionUID = 1L;

	private static final String[] ATTRS = {"Type", "AutoShutdownBatteryPercent", "AutoShutdownDelayInSeconds",
		"AutoShutdown", "MaxBatteryVolt", "MinBatteryVolt"};
	private static final String[] LABELS = {"ups_type", "ups_sbat_lvl", "ups_shut_d", "ups_shut_u", "ups_max_bat_volt", "ups_min_bat_volt"};

	private QTarget server;
	private TargetInfo nodeInfo;

	private JTextField[] m_jtfValues = new JTextField[ATTRS.length];

	public UpsTabN(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		// nodeInfo is assigned by the updateTab call at the end of the constructor rather than
		// here.
		this.server = server;

		JButton btnChange = new JButton("Change...");
		btnChange.setMnemonic('C');
		btnChange.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog receives whatever TargetInfo was last passed to updateTab.
				new UpsChangeDialogN(null, true, UpsTabN.this.server, UpsTabN.this.nodeInfo).showDialog();
				updateTab(UpsTabN.this.nodeInfo);
			}
		});
		setLayout(new BorderLayout());
		add(UpsTab.createPanel(LABELS, m_jtfValues, btnChange, true), BorderLayout.NORTH);
		updateTab(nodeInfo);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		// With no target the fields keep their current text, which is empty right after
		// construction.
		if (nodeInfo == null)
			return;

		for (int i = 0; i < ATTRS.length; i++)
			m_jtfValues[i].setText(nodeInfo.getUpsAttr(ATTRS[i]));
	}
}
