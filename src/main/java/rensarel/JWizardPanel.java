package rensarel;

import javax.swing.JPanel;

// No onOK, showDialog, processResult, userExist, getLunProtocol or init() here: inner subclasses call
// their enclosing dialog's methods of those names unqualified.
public class JWizardPanel extends JPanel {
	private final JWizardComponents components;

	public JWizardPanel(JWizardComponents wizardComponents) {
		components = wizardComponents;
	}

	/**
	 * Called last by updateComponents, so button changes made here win.
	 */
	public void update() {
	}

	/**
	 * Kept in range because updateComponents disables Next on the last page and Back on the first.
	 */
	public void next() {
		switchPanel(components.getCurrentIndex() + 1);
	}

	public void back() {
		switchPanel(components.getCurrentIndex() - 1);
	}

	public JWizardComponents getWizardComponents() { return components; }
	public void setPanelTitle(String title) { } // MyWizardPanel shows it

	protected void switchPanel(int index) {
		components.setCurrentIndex(index);
		components.updateComponents();
	}

	protected void setNextButtonEnabled(boolean enabled) {
		components.getNextButton().setEnabled(enabled);
	}
}
