/*
 * Builds a read-only tab that shows a target's entity name and the value under the isns_ip label,
 * with a help text above and a Change... button that opens a modal EntityChangeDialog. init
 * creates the two non-editable fields before createContainPanel lays them out, and
 * createContainPanel then fills them through updateTab. updateTab is public so the values can be
 * refreshed later from any TargetInfo.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import lib.FormUtility;

// config panel class
public class EntityTab extends ConfigTabPanel
{
	private static final long serialVersionUID = 1L;

	private QTarget server;
	private TargetInfo nodeInfo;

	private JTextField jtfEntityName, jtfiSnsIp;
	private JButton btnChange;

	public EntityTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		this.server = server;
		this.nodeInfo = nodeInfo;

		init();
	}

	private void init()
	{
		// The fields must exist before createContainPanel runs, because it calls updateTab, which
		// writes into them.
		jtfEntityName = new JTextField();
		jtfEntityName.setEditable(false);
		jtfiSnsIp = new JTextField();
		jtfiSnsIp.setEditable(false);

		btnChange = new JButton("Change...");
		btnChange.setMnemonic('C');
		btnChange.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EntityChangeDialog dlg;
				dlg = new EntityChangeDialog(null, true, server, nodeInfo);
				// The dialog's return value is not used here; the two fields change only when
				// updateTab is called.
				dlg.showDialog();
			}
		});

		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getHelpString("iscsi_entity_tip2"));

		// layout components
		JPanel panel = new JPanel(new GridBagLayout());
		// A gridwidth of 0 is REMAINDER, so the help text takes a whole row, and the RELATIVE
		// placements below fall on the next row, with the form on the left and the button on the
		// right.
		panel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 30, 30, 30), 0, 0));
		panel.add(createContainPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.9, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(5, 30, 30, 30), 0, 0));
		panel.add(btnChange, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.1, 0.5, GridBagConstraints.NORTHEAST,
			GridBagConstraints.NONE, new Insets(1, 30, 5, 30), 0, 0));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
	}

	private JPanel createContainPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		FormUtility formUtility = new FormUtility();

		formUtility.setLabelFont(new Font("Courier", Font.PLAIN, 12));
		formUtility.addLabel(QCentral.res.getLabelString("entity_name"), panel);
		formUtility.addLastField(jtfEntityName, panel);
		formUtility.addLabel(QCentral.res.getLabelString("isns_ip"), panel);
		formUtility.addLastField(jtfiSnsIp, panel);
		updateTab(nodeInfo);

		return panel;
	}

	/**
	 * Sets both fields from the given TargetInfo, which need not be the one passed to the
	 * constructor.
	 */
	public void updateTab(TargetInfo nodeInfo)
	{
		jtfEntityName.setText(nodeInfo.getiScsiEntityName());
		jtfiSnsIp.setText(nodeInfo.getiScsiEntityiSnsIp());
	}
}
