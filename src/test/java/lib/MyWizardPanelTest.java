/*
 * Checks that a two-panel wizard hides Finish and shows Next until the last panel is reached, then
 * swaps them, and swaps them back on going back.
 */
package lib;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import rensarel.DefaultJWizardComponents;
import rensarel.JWizardComponents;

class MyWizardPanelTest {
	@Test
	void nextAndFinishSwapOnLastPanel() throws Exception {
		JWizardComponents wc = new DefaultJWizardComponents();
		MyWizardPanel first = new MyWizardPanel(wc, "1", new JPanel());
		wc.addWizardPanel(first);
		MyWizardPanel last = new MyWizardPanel(wc, "2", new JPanel());
		wc.addWizardPanel(last);
		wc.updateComponents();
		assertFalse(wc.getFinishButton().isVisible());
		first.next();
		// Runs an empty task on the event thread and waits for it, so any button change that
		// next() queued there is applied before the checks.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(wc.getNextButton().isVisible());
		assertTrue(wc.getFinishButton().isVisible());
		// No flush follows back(), so the test expects the swap back to happen within the call
		// itself.
		last.back();
		assertTrue(wc.getNextButton().isVisible());
		assertFalse(wc.getFinishButton().isVisible());
	}
}
