/*
 * Hook run by the wizard's Cancel button. The constructor ignores its argument.
 */
package rensarel;

public abstract class CancelAction {
	public CancelAction(JWizardComponents wizardComponents) {
	}

	public abstract void performAction();
}
