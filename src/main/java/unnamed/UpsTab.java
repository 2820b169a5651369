/*
 * Shows a SAN target's UPS attributes in read-only fields and opens UpsChangeDialog to edit them.
 * The constructor builds the form with createPanel, which also creates the text fields in
 * m_jtfValues, then fills them through updateTab. After the modal dialog closes, the fields are
 * reread from the same TargetInfo. ATTRS and LABELS run in parallel, so index i of each must name
 * the same setting.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lib.FormUtility;

/**
 * SAN UPS settings: read-only UPS attributes and a button that opens UpsChangeDialog.
 */
public class UpsTab extends ConfigTabPanel
{
	private static final long serialVersionUID = 1L;

	// UPS attribute names and their label keys, in display order.
	private static final String[] ATTRS = {"Type", "UpsIpAddr", "UpsCommunity", "AutoShutdownBatteryPercent",
		"AutoShutdownDelayInSeconds", "AutoShutdown"};
	/**
	 * Must have the same length as ATTRS: createPanel creates a field per label, and updateTab
	 * fills a field per attribute.
	 */
	private static final String[] LABELS = {"ups_type", "IP_address", "snmp_com", "ups_sbat_lvl", "ups_shut_d", "ups_shut_u"};

	private QTarget server;
	private TargetInfo nodeInfo;

	/**
	 * Only the array is allocated here; createPanel creates the fields, so updateTab can't run
	 * before it.
	 */
	private JTextField[] m_jtfValues = new JTextField[ATTRS.length];

	public UpsTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		JButton btnChange = new JButton("Change...");
		btnChange.setMnemonic('C');
		btnChange.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog is modal, so updateTab runs after it closes; it reflects the target's
				// data as it stands then, and new values appear once a refresh has merged a new
				// reply.
				new UpsChangeDialog(null, true, UpsTab.this.server, UpsTab.this.nodeInfo).showDialog();
				updateTab(UpsTab.this.nodeInfo);
			}
		});
		setLayout(new BorderLayout());
		add(createPanel(LABELS, m_jtfValues, btnChange, false), BorderLayout.NORTH);
		// Runs after createPanel has filled m_jtfValues.
		updateTab(nodeInfo);
	}

	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;

		// nodeInfo must not be null here; an attribute that is missing, or a target with no UPS
		// data, shows as empty text.
		for (int i = 0; i < ATTRS.length; i++)
			m_jtfValues[i].setText(nodeInfo.getUpsAttr(ATTRS[i]));
	}

	/**
	 * Label and read-only field per entry of labels, with the button on the right; shared with
	 * UpsTabN.
	 */
	static JPanel createPanel(String[] labels, JTextField[] fields, JButton btnChange, boolean nas)
	{
		// Creates the text fields and stores them into the caller's array, which must be at least
		// as long as labels; nas picks the NAS label table. The 0.9 and 0.1 weights give the
		// fields most of the spare width, with the button anchored at the top right.
		JPanel fieldPanel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();

		for (int i = 0; i < labels.length; i++)
		{
			formUtility.addLabel(nas ? QCentral.res.getNasLabelString(labels[i]) : QCentral.res.getLabelString(labels[i]), fieldPanel);
			formUtility.addLastField(fields[i] = new JTextField(), fieldPanel);
			fields[i].setEditable(false);
		}

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(fieldPanel, new GridBagConstraints(0, 0, 1, 1, 0.9, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(30, 30, 30, 30), 0, 0));
		panel.add(btnChange, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHEAST,
			GridBagConstraints.NONE, new Insets(30, 0, 5, 30), 0, 0));
		return panel;
	}
}
