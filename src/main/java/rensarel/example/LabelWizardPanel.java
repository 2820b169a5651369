/*
 * Minimal wizard page that fills itself with one centered text label. Navigation is inherited from
 * JWizardPanel unchanged.
 */
package rensarel.example;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import rensarel.JWizardComponents;
import rensarel.JWizardPanel;

public class LabelWizardPanel extends JWizardPanel {
	public LabelWizardPanel(JWizardComponents wizardComponents, String label) {
		super(wizardComponents);
		setLayout(new BorderLayout());
		add(new JLabel(label, JLabel.CENTER), BorderLayout.CENTER);
	}
}
