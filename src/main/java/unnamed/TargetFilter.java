package unnamed;

/**
 * OEM product filter for SAN targets found by SLP. No product list is configured here, so every
 * product is accepted. Built during QCentral's static initialisation: must not use QCentral.res.
 */
public class TargetFilter {

	public TargetFilter() {
	}

	/**
	 * Every vendor, model and product is accepted; the arguments are never read.
	 */
	public boolean validProduct(String vendor, String model, String product) {
		return true;
	}
}
