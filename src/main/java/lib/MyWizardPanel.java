/*
 * Builds the page layout in three grid rows with only the content row taking spare height. The
 * Next/Finish swap hooks into next and back, after the base class has moved the index and
 * refreshed the components. The wizard's Finish button is hidden at init unless the wizard already
 * stands on its last page.
 */
package lib;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.JWizardComponents;
import rensarel.JWizardPanel;

/**
 * Wizard page with a title line, a separator and the content. Next and Finish are swapped when the
 * page change reaches or leaves the last page.
 */
public class MyWizardPanel extends JWizardPanel {
	private final JLabel m_jlblTitle = new JLabel();

	/**
	 * Leaves the page empty. A subclass must call init itself before the page is shown.
	 */
	public MyWizardPanel(JWizardComponents wizardComponents) {
		super(wizardComponents);
	}

	public MyWizardPanel(JWizardComponents wizardComponents, String title, JComponent content) {
		super(wizardComponents);
		init(title, content);
	}

	protected void init(String title, JComponent content) {
		setPanelTitle(title);
		setLayout(new GridBagLayout());
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(m_jlblTitle);
		add(titlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		add(content, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Reads the wizard's current index, so a page built while the index is on the last page
		// leaves Finish visible.
		if (!getWizardComponents().onLastPanel()) {
			getWizardComponents().getFinishButton().setVisible(false);
		}
	}

	public void setPanelTitle(String title) {
		m_jlblTitle.setText(title);
	}

	public void next() {
		super.next();
		swapNextFinish();
	}

	public void back() {
		super.back();
		swapNextFinish();
	}

	/**
	 * Runs after the index change: landing on the last page shows Finish in place of Next, and any
	 * other page shows Next and hides Finish.
	 */
	private void swapNextFinish() {
		final JWizardComponents wc = getWizardComponents();
		if (wc.onLastPanel()) {
			wc.getNextButton().setVisible(false);
			// shown and focused after the current button handling
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					wc.getFinishButton().setVisible(true);
					wc.getFinishButton().requestFocus();
				}
			});
		} else {
			wc.getNextButton().setVisible(true);
			wc.getFinishButton().setVisible(false);
		}
	}
}
