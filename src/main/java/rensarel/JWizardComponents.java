/*
 * Contract between wizard pages and the object holding the buttons, the card container and the
 * current page index. Pages navigate by setting the index and then calling updateComponents.
 */
package rensarel;

import javax.swing.JButton;
import javax.swing.JPanel;

public interface JWizardComponents {
	void addWizardPanel(JWizardPanel panel);
	void addWizardPanel(int index, JWizardPanel panel);
	JPanel getWizardPanelsContainer();
	void setFinishAction(FinishAction action);
	void setCancelAction(CancelAction action);
	void updateComponents();
	boolean onLastPanel();
	int getCurrentIndex();
	void setCurrentIndex(int index);
	JButton getBackButton();
	JButton getNextButton();
	JButton getFinishButton();
	JButton getCancelButton();
}
