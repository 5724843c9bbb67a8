// Stand-in for Vault's EconomyResponse.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public final double balance;
	public final String errorMessage;
	private final boolean success;

	/**
	 * No amount or ResponseType, unlike Vault's.
	 */
	public EconomyResponse(double balance, boolean success, String errorMessage) {
		this.balance = balance;
		this.success = success;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
