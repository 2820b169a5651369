/*
 * Shows a shorter read-only summary: the system settings and the RAID level chosen in the parent
 * wizard. The constructor builds a system section and a pool section. update() empties the system
 * section, refills it from the wizard's date/time and system data, and sets the RAID level text.
 * next() and back() call the base navigation first, then show Finish and hide Next when on the
 * last panel, or the reverse.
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

class SummaryWizardPanelN extends JWizardPanel {

	/**
	 * Parent wizard read for datetime, system, jcbProtocol and jcbRaidLevel.
	 */
	private QuickInstallWizardN wizard;
	/**
	 * The only section emptied and refilled in update(); the pool section is built once.
	 */
	private JPanel systemPanel;
	private static final int WIDTH_FIELD = 300;

	private static final Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	private static final FormUtility formUtility = new FormUtility();

	/**
	 * Created once in either branch of createContainPanel; update() only replaces its text.
	 */
	private JTextField jtfRaidLevel;
	private JTextField jftVolumeSize;

	public SummaryWizardPanelN(JWizardComponents wizardComponents, QuickInstallWizardN parent) {
		super(wizardComponents);

		wizard = parent;

		setLayout(new GridBagLayout());

		add(createTitlePanel("Step 4: Summary"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

		add(createContainPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Finish stays hidden until navigation lands on the last panel.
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
	 * Both sections span full rows (gridwidth 0 is REMAINDER), and the content sits at NORTH so it
	 * keeps its preferred height.
	 */
	private JPanel createContainPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		systemPanel = new JPanel(new GridBagLayout());
		TitledBorder systemTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getNasString("SystemConfig"));
		systemPanel.setBorder(systemTitle);

		JPanel poolPanel = new JPanel(new GridBagLayout());
		TitledBorder poolTitle = BorderFactory.createTitledBorder(loweredetched, QCentral.res.getNasString("PoolConfig"));
		poolPanel.setBorder(poolTitle);

		// With a protocol combo box, the label and field are placed directly at grid columns 0 and
		// 1. Otherwise FormUtility lays them out with its own default width.
		if (wizard.jcbProtocol != null) {
			poolPanel.add(new Label(QCentral.res.getNasLabelString("raid_level")),
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												GridBagConstraints.NORTHWEST,
												GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
	
			poolPanel.add(jtfRaidLevel = new JTextField(),
							 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
						 						 	GridBagConstraints.NORTHWEST,
													GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 0), 0, 0));
		}
		else {
			formUtility.addLabel(new Label(QCentral.res.getNasLabelString("raid_level")), poolPanel);
			formUtility.addLastField(jtfRaidLevel = new JTextField(), poolPanel);
		}

		
		// Locked here because the read-only loop in update() only covers systemPanel.
		jtfRaidLevel.setEditable(false);

		JPanel containPanel = new JPanel(new GridBagLayout());
		containPanel.add(systemPanel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 2, 10), 0, 0));
		containPanel.add(poolPanel, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));

		panel.add(containPanel, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Removing the rows before adding them again keeps repeated visits from stacking duplicate
	 * rows.
	 */
	public void update() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Calendar cal = wizard.datetime.getCalendar();
		JTextField jtf;

		systemPanel.removeAll();
		formUtility.addLabel(new Label(QCentral.res.getNasLabelString("System_name")), systemPanel);
		formUtility.addLastField(new JTextField(wizard.system.getSysName()), systemPanel);
		if (wizard.datetime.useNtpServer()) {
			formUtility.addLabel(new Label(QCentral.res.getNasLabelString("NTP")), systemPanel);
			formUtility.addLastField(new JTextField(wizard.datetime.getNtpServer()), systemPanel);
		} else {
			formUtility.addLabel(new Label(QCentral.res.getNasLabelString("Time")), systemPanel);
			// Month gets +1 because Calendar months are zero-based. The date parts are unpadded,
			// while the HH:mm:ss time is padded, so hour 9 prints as 09.
			formUtility.addLastField(new JTextField(cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DAY_OF_MONTH) + " " + sdf.format(cal.getTime())), systemPanel);
		}
		formUtility.addLabel(new Label(QCentral.res.getNasLabelString("tz")), systemPanel);
		formUtility.addLastField(new JTextField(wizard.datetime.getTimeZone()), systemPanel);
		// Needed because components were swapped on a panel that may already be on screen.
		systemPanel.revalidate();
		systemPanel.repaint();


		//Making it read-only
		JPanel[] panels = { systemPanel };

		// Locks the newly created text fields, which start out editable.
		for (int i = 0; i < panels.length; i++) {
			Component comp[] = panels[i].getComponents();
			for (int j = 0; j < comp.length; j++) {
				if (comp[j] instanceof JTextField) {
					jtf = (JTextField) comp[j];
					jtf.setEditable(false);
				}
			}
		}

		// Assumes a RAID level is selected; a null selection would make the toString call throw.
		jtfRaidLevel.setText(wizard.jcbRaidLevel.getSelectedItem().toString());
	}

	/**
	 * Runs the base move first so onLastPanel sees the new panel. The Finish display and focus
	 * request are deferred with invokeLater until the current event has been handled.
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
	 * Makes the same button swap as next(), but applies it immediately with no focus request.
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
