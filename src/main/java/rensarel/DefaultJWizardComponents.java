/*
 * Holds every wizard page in a CardLayout container and tracks the current index. Each button
 * forwards to the current page, whose next or back moves the index and calls updateComponents to
 * show the matching card and set the buttons. The index is not checked, so callers must keep it
 * within the page list.
 */
package rensarel;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DefaultJWizardComponents implements JWizardComponents {
	private final List<JWizardPanel> panels = new ArrayList<>();
	private final List<String> cardNames = new ArrayList<>(); // parallel to panels, so cards follow list order
	private final CardLayout cards = new CardLayout();
	private final JPanel container = new JPanel(cards);
	private final JButton backButton = new JButton("< Back");
	private final JButton nextButton = new JButton("Next >");
	private final JButton finishButton = new JButton("Finish");
	private final JButton cancelButton = new JButton("Cancel");
	private FinishAction finishAction;
	private CancelAction cancelAction;
	private int currentIndex;

	public DefaultJWizardComponents() {
		// The index is read at click time, so the listeners always reach the page currently shown.
		backButton.addActionListener(e -> panels.get(currentIndex).back());
		nextButton.addActionListener(e -> panels.get(currentIndex).next());
		// The finish and cancel actions must be set before their buttons are clicked.
		finishButton.addActionListener(e -> finishAction.performAction());
		cancelButton.addActionListener(e -> cancelAction.performAction());
	}

	public void addWizardPanel(JWizardPanel panel) {
		addWizardPanel(panels.size(), panel);
	}

	public void addWizardPanel(int index, JWizardPanel panel) {
		// Names come from the list size, which only grows, so they never collide. For example,
		// inserting at index 0 with two pages present adds "card2" at position 0.
		String name = "card" + cardNames.size();
		panels.add(index, panel);
		cardNames.add(index, name);
		container.add(panel, name);
	}

	public JPanel getWizardPanelsContainer() { return container; }
	public void setFinishAction(FinishAction action) { finishAction = action; }
	public void setCancelAction(CancelAction action) { cancelAction = action; }

	// Buttons first, the panel's update() last: panels disable Next there.
	public void updateComponents() {
		// Needs the current index to name an existing page.
		cards.show(container, cardNames.get(currentIndex));
		backButton.setEnabled(currentIndex > 0);
		nextButton.setEnabled(!onLastPanel());
		finishButton.setEnabled(onLastPanel());
		panels.get(currentIndex).update();
	}

	/**
	 * With no pages this compares the index to -1.
	 */
	public boolean onLastPanel() { return currentIndex == panels.size() - 1; }
	public int getCurrentIndex() { return currentIndex; }
	public void setCurrentIndex(int index) { currentIndex = index; }
	public JButton getBackButton() { return backButton; }
	public JButton getNextButton() { return nextButton; }
	public JButton getFinishButton() { return finishButton; }
	public JButton getCancelButton() { return cancelButton; }
}
