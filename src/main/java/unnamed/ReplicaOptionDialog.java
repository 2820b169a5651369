/*
 * Shows a modal dialog for three replication options, each a group of radio buttons: a space
 * multiple, a threshold percentage and a restart switch. The constructor builds the window, and
 * createContainPanel preselects one button per group from the map returned by
 * nodeInfo.getReplicationOptionMap(remote). The OK handler copies the selected buttons into the
 * public fields snapspace, threshold and restart before disposing. showDialog blocks in show() and
 * reports OK or cancel, so callers should read the fields only after OK_OPTION. The remote flag
 * picks both the title and which option map is loaded.
 */
package unnamed;

import com.calronia.raid.QTarget;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

public class ReplicaOptionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * These three fields stay null unless OK is pressed; onOK fills them from the radio buttons.
	 */
	public String snapspace;
	public Integer threshold;
	public Boolean restart;

	private QTarget server;
	private TargetInfo nodeInfo;
	/**
	 * Passed to getReplicationOptionMap, and chooses between the QrepOption and CloneOption
	 * titles.
	 */
	private boolean remote;

	private JRadioButton jrbSpaceMultiple1;
	private JRadioButton jrbSpaceMultiple2;
	private JRadioButton jrbSpaceMultiple3;
	private JRadioButton jrbSpaceMultiple4;
	private JRadioButton jrbSpaceMultiple5;
	private JRadioButton jrbSpaceMultiple6;

	private JRadioButton jrbThreshold40;
	private JRadioButton jrbThreshold50;
	private JRadioButton jrbThreshold60;

	private JRadioButton jrbRestartOn;
	private JRadioButton jrbRestartOff;

	private Border loweredetched;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Set true only by OK; closing with the window's X leaves it false, so showDialog reports
	 * cancel.
	 */
	private boolean pressed_OK = false;

	public ReplicaOptionDialog(Frame owner, boolean modal, QTarget server,
			TargetInfo nodeInfo, boolean remote) {
		super(owner, modal);
		this.server = server;
		this.nodeInfo = nodeInfo;
		this.remote = remote;

		// One lowered etched border is shared as the base of all three titled borders.
		loweredetched = BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED);

		init();
	}

	private void init() {
		SwingUtilities.updateComponentTreeUI(this);
		if(remote)
			setTitle(QCentral.res.getString("QrepOption"));
		else
			setTitle(QCentral.res.getString("CloneOption"));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1, 0.7, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));

		getContentPane().add(
				new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1, 0.01, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(
				createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1, 0.29, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setSize(350, 320); // 1. layout, 2. set size
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Utilities.centerComponentOnScreen(this);
		setResizable(false);

	}

	private JPanel createContainPanel() {

		JPanel containPanel = new JPanel(new GridBagLayout());

		// --------

		JPanel jpSpaceMultiple = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder spaceTitle = BorderFactory.createTitledBorder(
				loweredetched, QCentral.res.getString("udv_snap_1"));
		jpSpaceMultiple.setBorder(spaceTitle);
		jpSpaceMultiple.add(jrbSpaceMultiple1 = new JRadioButton("0.5"));
		jpSpaceMultiple.add(jrbSpaceMultiple2 = new JRadioButton("1"));
		jpSpaceMultiple.add(jrbSpaceMultiple3 = new JRadioButton("1.5"));
		jpSpaceMultiple.add(jrbSpaceMultiple4 = new JRadioButton("2"));
		jpSpaceMultiple.add(jrbSpaceMultiple5 = new JRadioButton("2.5"));
		jpSpaceMultiple.add(jrbSpaceMultiple6 = new JRadioButton("3"));
		// Each ButtonGroup keeps at most one button selected within its option.
		ButtonGroup btgSpaceMultiple = new ButtonGroup();
		btgSpaceMultiple.add(jrbSpaceMultiple1);
		btgSpaceMultiple.add(jrbSpaceMultiple2);
		btgSpaceMultiple.add(jrbSpaceMultiple3);
		btgSpaceMultiple.add(jrbSpaceMultiple4);
		btgSpaceMultiple.add(jrbSpaceMultiple5);
		btgSpaceMultiple.add(jrbSpaceMultiple6);

		JPanel jpThreshold = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder thresholdTitle = BorderFactory.createTitledBorder(
				loweredetched, QCentral.res.getString("Threshold"));
		jpThreshold.setBorder(thresholdTitle);
		jpThreshold.add(jrbThreshold40 = new JRadioButton("40 %"));
		jpThreshold.add(jrbThreshold50 = new JRadioButton("50 %"));
		jpThreshold.add(jrbThreshold60 = new JRadioButton("60 %"));
		ButtonGroup btgThreshold = new ButtonGroup();
		btgThreshold.add(jrbThreshold40);
		btgThreshold.add(jrbThreshold50);
		btgThreshold.add(jrbThreshold60);

		JPanel jpRestart = new JPanel(new FlowLayout(FlowLayout.LEFT));
		TitledBorder restartTitle = BorderFactory.createTitledBorder(
				loweredetched, QCentral.res.getString("restart_if_ng"));
		jpRestart.setBorder(restartTitle);
		jpRestart.add(jrbRestartOn = new JRadioButton(QCentral.res.getString("Enabled")));
		jpRestart.add(jrbRestartOff = new JRadioButton(QCentral.res.getString("Disabled")));
		ButtonGroup btgRestart = new ButtonGroup();
		btgRestart.add(jrbRestartOn);
		btgRestart.add(jrbRestartOff);

		// --------

		// SpaceMultiple

		containPanel.add(jpSpaceMultiple, new GridBagConstraints(0, 0, 2, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 0, 2, 0), 0, 0));
		// Each option panel spans two columns and takes its own row, stacking the three groups top
		// to bottom.
		containPanel.add(jpThreshold, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						0, 2, 0), 0, 0));
		containPanel.add(jpRestart, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						0, 2, 0), 0, 0));

		// The map values are cast to String and compared case-insensitively; any snapspace other
		// than the first five choices selects 3, any threshold other than 40 or 50 selects 60, and
		// any restart value except True selects Disabled. Example: a Threshold of 75 preselects 60
		// %.
		Map map = nodeInfo.getReplicationOptionMap(remote);
		String strSnapspace = (String) map.get("Snapspace");
		if(strSnapspace.equalsIgnoreCase("0.5"))
			jrbSpaceMultiple1.setSelected(true);
		else if(strSnapspace.equalsIgnoreCase("1"))
			jrbSpaceMultiple2.setSelected(true);
		else if(strSnapspace.equalsIgnoreCase("1.5"))
			jrbSpaceMultiple3.setSelected(true);
		else if(strSnapspace.equalsIgnoreCase("2"))
			jrbSpaceMultiple4.setSelected(true);
		else if(strSnapspace.equalsIgnoreCase("2.5"))
			jrbSpaceMultiple5.setSelected(true);
		else
			jrbSpaceMultiple6.setSelected(true);

		String strThreshold = (String) map.get("Threshold");
		if(strThreshold.equalsIgnoreCase("40"))
			jrbThreshold40.setSelected(true);
		else if(strThreshold.equalsIgnoreCase("50"))
			jrbThreshold50.setSelected(true);
		else
			jrbThreshold60.setSelected(true);

		String strRestart = (String) map.get("Restart");
		if(strRestart.equalsIgnoreCase("True"))
			jrbRestartOn.setSelected(true);
		else
			jrbRestartOff.setSelected(true);

		return containPanel;
	}

	// 確認
	private void onOK() {
		
		// Because createContainPanel selects one button per group, each chain below assigns its
		// field; the strings and numbers match the button labels, so an unrecognised loaded value
		// comes back as its fallback, for example 75 becomes 60.
		if (jrbSpaceMultiple1.isSelected()) {
			snapspace = "0.5";
		} else if (jrbSpaceMultiple2.isSelected()) {
			snapspace = "1";
		} else if (jrbSpaceMultiple3.isSelected()) {
			snapspace = "1.5";
		} else if (jrbSpaceMultiple4.isSelected()) {
			snapspace = "2";
		} else if (jrbSpaceMultiple5.isSelected()) {
			snapspace = "2.5";
		} else if (jrbSpaceMultiple6.isSelected()) {
			snapspace = "3";
		}

		if (jrbThreshold40.isSelected()) {
			// Assigning an int literal to the Integer field autoboxes it.
			threshold = 40;
		} else if (jrbThreshold50.isSelected()) {
			threshold = 50;
		} else if (jrbThreshold60.isSelected()) {
			threshold = 60;
		}
		
		if (jrbRestartOn.isSelected()) {
			restart = true;
		} else {
			restart = false;
		}
		
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		// The flag and fields are set before dispose ends the blocking show in showDialog.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = true;
				onOK();
				dispose();
			}
		});
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pressed_OK = false;
				dispose();
			}
		});

		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
						10, 2, 0), 0, 0));

		return panel;
	}

	/**
	 * If the dialog was built non-modal, show returns at once with pressed_OK still false, so
	 * CANCEL_OPTION is returned.
	 */
	public int showDialog() {
		show(); // modal dialog (to blocking here)
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}

} // class
