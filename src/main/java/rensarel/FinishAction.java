/*
 * Hook run by the wizard's Finish button. The constructor ignores its argument.
 */
package rensarel;

public abstract class FinishAction {
	public FinishAction(JWizardComponents wizardComponents) {
	}

	public abstract void performAction();
}
