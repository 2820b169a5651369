package rensarel.common;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import rensarel.JWizardComponents;

// Lays out the wizard's own buttons; the wizards toggle them through the JWizardComponents getters.
public class SimpleButtonPanel extends JPanel {
	public SimpleButtonPanel(JWizardComponents wizardComponents) {
		// Right-aligned in the order Back, Next, Finish, Cancel. FlowLayout gives hidden buttons
		// no space.
		super(new FlowLayout(FlowLayout.RIGHT));
		add(wizardComponents.getBackButton());
		add(wizardComponents.getNextButton());
		add(wizardComponents.getFinishButton());
		add(wizardComponents.getCancelButton());
	}
}
