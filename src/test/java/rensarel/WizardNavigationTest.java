/*
 * Tests the panel list of DefaultJWizardComponents: insertion at an index, moving with next and
 * back, and the enabled state of Back, Next and Finish at each position. JUnit makes a fresh
 * instance for each test, so every test starts with an empty wc.
 */
package rensarel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WizardNavigationTest {
	private final JWizardComponents wc = new DefaultJWizardComponents();

	private JWizardPanel add(JWizardPanel p) {
		wc.addWizardPanel(p);
		return p;
	}

	@Test
	void insertedPanelIsShownAtItsListPosition() {
		JWizardPanel first = add(new JWizardPanel(wc));
		add(new JWizardPanel(wc));
		JWizardPanel inserted = new JWizardPanel(wc);
		// Inserted at index 1, between the first and second panel, so next() from the first panel
		// must show this one.
		wc.addWizardPanel(1, inserted);
		first.next();
		assertTrue(inserted.isVisible());
		assertFalse(first.isVisible());
	}

	@Test
	void nextAndBackSwitchAtOnce() {
		JWizardPanel first = add(new JWizardPanel(wc));
		JWizardPanel second = add(new JWizardPanel(wc));
		add(new JWizardPanel(wc));
		wc.updateComponents();
		first.next();
		assertFalse(wc.onLastPanel());
		second.next();
		assertTrue(wc.onLastPanel());
		// back() is called on the second panel while the third is current, yet the index still
		// drops from 2 to 1, so movement follows the shared current index and not the panel it is
		// called on.
		second.back();
		assertEquals(1, wc.getCurrentIndex());
	}

	@Test
	void buttonsFollowPositionAndPanelUpdateRunsLast() {
		// This panel's update disables Next. The checks below show that it runs after the
		// position-based button states are set, because Next stays disabled on a first panel that
		// is not the last.
		JWizardPanel first = add(new JWizardPanel(wc) {
			public void update() {
				setNextButtonEnabled(false);
			}
		});
		add(new JWizardPanel(wc));
		wc.updateComponents();
		// On the first of two panels, Back and Finish are disabled by position and Next by the
		// override.
		assertFalse(wc.getBackButton().isEnabled());
		assertFalse(wc.getNextButton().isEnabled());
		assertFalse(wc.getFinishButton().isEnabled());
		first.next();
		// On the last panel, Back and Finish become enabled while Next stays disabled.
		assertTrue(wc.getBackButton().isEnabled());
		assertFalse(wc.getNextButton().isEnabled());
		assertTrue(wc.getFinishButton().isEnabled());
	}
}
