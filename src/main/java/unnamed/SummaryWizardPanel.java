/*
 * Shows a read-only summary of the choices held by the parent wizard, in four titled sections:
 * system, network, iSCSI and volume. The constructor builds the sections once. Each update() call
 * empties the system, network and iSCSI sections and refills them from the wizard's current state.
 * The RAID level and LUN protocol fields are created once, and update() only replaces their text.
 * next() and back() call the base navigation first, then swap the Next and Finish buttons
 * depending on whether the wizard now stands on its last panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensarel.JWizardComponents;
import rensarel.JWizardPanel;

import lib.FormUtility;

class SummaryWizardPanel extends JWizardPanel {

	/**
	 * Parent wizard whose fields (datetime, system, network, iscsi, jcbRaidLevel, jcbProtocol)
	 * supply every value shown here.
	 */
	private QuickInstallWizard wizard;
	/**
	 * These section containers are created in createContainPanel and emptied and refilled on every
	 * update(), so update() relies on the constructor having run.
	 */
	private JPanel systemPanel, networkPanel, iscsiPanel;
	/**
	 * Preferred width passed to FormUtility for the RAID level field, used only when the wizard
	 * has no protocol combo box.
	 */
	private static final int WIDTH_FIELD = 300;

	private static final Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	private static final FormUtility formUtility = new FormUtility();

	/**
	 * Created once in either branch of createContainPanel; update() only sets its text.
	 */
	private JTextField jtfRaidLevel;
	private JTextField jftVolumeSize;

	/**
	 * Stays null unless the wizard has a protocol combo box, so every use checks for null first.
	 */
	private JTextField jtfLunProtocol;

	/**
	 * Lays out one column of three rows: title, separator and content. Only the content row has
	 * vertical weight, so extra height goes to it.
	 */
	public SummaryWizardPanel(JWizardComponents wizardComponents, QuickInstallWizard parent) {
		super(wizardComponents);

		wizard = parent;

		setLayout(new GridBagLayout());

		add(createTitlePanel("Step 6: Summary"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

		add(createContainPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Finish stays hidden while another panel follows; next() and back() set its visibility
		// after each move.
		if (!getWizardComponents().onLastPanel()) {
			getWizardComponents().getFinishButton().setVisible(false);
		}
	}

	private JPanel createTitlePanel(String title) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel panelTitleLabel = new JLabel(title);
		panelTitleLabel.setHorizontalAlignment(JLabel.LEADING);
		panel.add(panelTitleLabel);
		return panel;
	}

	/**
	 * In containPanel, a gridwidth of 0 is GridBagConstraints.REMAINDER. The system and volume
	 * sections each fill a whole row, while network and iSCSI share the second row at weightx 0.5
	 * each.
	 */
	private JPanel createContainPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		systemPanel = new JPanel(new GridBagLayout());
		TitledBorder systemTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getString("SystemConfig"));
		systemPanel.setBorder(systemTitle);

		networkPanel = new JPanel(new GridBagLayout());
		TitledBorder networkTitle = BorderFactory.createTitledBorder(loweredetched,
				QCentral.res.getString("NetworkSetting"));
		networkPanel.setBorder(networkTitle);

		iscsiPanel = new JPanel(new GridBagLayout());
		TitledBorder iscsiTitle = BorderFactory.createTitledBorder(loweredetched,
				QCentral.res.getString("iSCSIConfig"));
		iscsiPanel.setBorder(iscsiTitle);

		JPanel volumePanel = new JPanel(new GridBagLayout());
		TitledBorder volumeTitle = BorderFactory.createTitledBorder(loweredetched,
				QCentral.res.getString("VolumeConfig"));
		volumePanel.setBorder(volumeTitle);

		// With a protocol combo box, RAID level and LUN protocol sit side by side in row 0, and
		// the protocol field takes the remaining width (gridwidth REMAINDER, weightx 1.0). Without
		// one, only the RAID level row is added through FormUtility.
		if (wizard.jcbProtocol != null) {
			volumePanel.add(new Label(QCentral.res.getLabelString("raid_level")),
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.NORTHWEST,
												GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
	
			volumePanel.add(jtfRaidLevel = new JTextField(),
							 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
						 						 	GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 0), 0, 0));
	
			volumePanel.add(new Label(QCentral.res.getLabelString("LUN Protocol")),
							 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
													GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(0, 40, 2, 0), 0, 0));

			volumePanel.add(jtfLunProtocol = new JTextField(),
							 new GridBagConstraints(3, 0, 0, 1, 1.0, 0.0, 
													GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 0), 0, 0));
		}
		else {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("raid_level")), volumePanel);
			formUtility.addLastField(jtfRaidLevel = new JTextField(), volumePanel, WIDTH_FIELD);
		}

		// The read-only loop in update() only walks the system, network and iSCSI sections, so the
		// volume fields are locked here.
		jtfRaidLevel.setEditable(false);

		if (jtfLunProtocol != null)
			jtfLunProtocol.setEditable(false);

		JPanel containPanel = new JPanel(new GridBagLayout());
		containPanel.add(systemPanel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 10), 0, 0));
		containPanel.add(networkPanel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 10, 2, 5), 0, 0));
		containPanel.add(iscsiPanel, new GridBagConstraints(1, 1, 0, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 10, 2, 10), 0, 0));
		containPanel.add(volumePanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));

		// Placing the content at NORTH keeps the sections at their preferred height at the top
		// instead of stretching them.
		panel.add(containPanel, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Removing all rows before adding them again means that returning to this step after changing
	 * earlier choices shows one fresh set of rows, not appended duplicates.
	 */
	public void update() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Calendar cal = wizard.datetime.getCalendar();
		JTextField jtf;

		systemPanel.removeAll();
		formUtility.addLabel(new Label(QCentral.res.getLabelString("System_name")), systemPanel);
		formUtility.addLastField(new JTextField(wizard.system.getSysName()), systemPanel);
		// The NTP server is shown when one is in use; otherwise the manually set clock time is
		// shown.
		if (wizard.datetime.useNtpServer()) {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("NTP")), systemPanel);
			formUtility.addLastField(new JTextField(wizard.datetime.getNtpServer()), systemPanel);
		} else {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Time")), systemPanel);
			// Calendar months are zero-based, hence the +1. Year, month and day are not
			// zero-padded, while the HH:mm:ss part from sdf is, so hour 9 prints as 09.
			formUtility.addLastField(new JTextField(cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DAY_OF_MONTH) + " " + sdf.format(cal.getTime())), systemPanel);
		}
		formUtility.addLabel(new Label(QCentral.res.getLabelString("tz")), systemPanel);
		formUtility.addLastField(new JTextField(wizard.datetime.getTimeZone()), systemPanel);
		// revalidate and repaint are needed because components were swapped on a panel that may
		// already be displayed.
		systemPanel.revalidate();
		systemPanel.repaint();

		networkPanel.removeAll();
		// Type 0 lists address, mask and gateway, and any other type shows only its type text. DNS
		// is added in both cases.
		if (wizard.network.getType() == 0) {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Address")), networkPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.network.getAddress()), networkPanel);
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Mask")), networkPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.network.getNetmask()), networkPanel);
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Gateway")), networkPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.network.getGateway()), networkPanel);
		} else {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Type")), networkPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.network.getTypeString()), networkPanel);
		}
		formUtility.addLabel(new Label(QCentral.res.getLabelString("DNS")), networkPanel);
		formUtility.addLastField(jtf = new JTextField(wizard.network.getDNS()), networkPanel);
		networkPanel.revalidate();
		networkPanel.repaint();

		iscsiPanel.removeAll();
		// iSCSI adds a third case: any type other than 0 or 1 shows a single "None" label and no
		// text field.
		int iscsiType = wizard.iscsi.getType();
		if (iscsiType == 0) {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Address")), iscsiPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.iscsi.getAddress()), iscsiPanel);
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Mask")), iscsiPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.iscsi.getNetmask()), iscsiPanel);
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Gateway")), iscsiPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.iscsi.getGateway()), iscsiPanel);
		} else if (iscsiType == 1) {
			formUtility.addLabel(new Label(QCentral.res.getLabelString("Type")), iscsiPanel);
			formUtility.addLastField(jtf = new JTextField(wizard.iscsi.getTypeString()), iscsiPanel);
		} else {
			formUtility.addLastField(new Label(QCentral.res.getString("None")), iscsiPanel);
		}
		iscsiPanel.revalidate();
		iscsiPanel.repaint();

		// Assumes the RAID combo box has a selection. With none, getSelectedItem returns null and
		// the toString call throws.
		jtfRaidLevel.setText(wizard.jcbRaidLevel.getSelectedItem().toString());

		if (jtfLunProtocol != null) {
			// Codes 1, 2 and 3 map to iSCSI, FCP and SAS. Any other value leaves the text from the
			// previous update in place.
			int protocol = wizard.getLunProtocol();
			if (protocol == 1)
				jtfLunProtocol.setText("iSCSI");
			else if (protocol == 2)
				jtfLunProtocol.setText("FCP");
			else if (protocol == 3)
				jtfLunProtocol.setText("SAS");
		}

		//Making it read-only
		JPanel[] panels = { systemPanel, networkPanel, iscsiPanel };

		// Fields created in the refill above start out editable. Only direct children of the three
		// sections are checked and locked.
		for (int i = 0; i < panels.length; i++) {
			Component comp[] = panels[i].getComponents();
			for (int j = 0; j < comp.length; j++) {
				if (comp[j] instanceof JTextField) {
					jtf = (JTextField) comp[j];
					jtf.setEditable(false);
				}
			}
		}

	}

	/**
	 * super.next() runs first so that onLastPanel reflects the panel just reached. Showing Finish
	 * and requesting its focus are queued with invokeLater, so they run after the current event
	 * has been handled.
	 */
	public void next() {
		super.next();
		if (getWizardComponents().onLastPanel()) {
			getWizardComponents().getNextButton().setVisible(false);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getWizardComponents().getFinishButton().setVisible(true);
					getWizardComponents().getFinishButton().requestFocus();
				}
			});
		} else {
			getWizardComponents().getNextButton().setVisible(true);
			getWizardComponents().getFinishButton().setVisible(false);
		}
	}

	/**
	 * Makes the same Next/Finish swap as next(), but applies it immediately and without requesting
	 * focus.
	 */
	public void back() {
		super.back();
		if (getWizardComponents().onLastPanel()) {
			getWizardComponents().getNextButton().setVisible(false);
			getWizardComponents().getFinishButton().setVisible(true);
		} else {
			getWizardComponents().getNextButton().setVisible(true);
			getWizardComponents().getFinishButton().setVisible(false);
		}
	}
}
