// Stand-in for Vault's Economy, as an economy plug-in gives it: balances kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A concrete class here, whereas Vault's Economy is an interface.
 */
public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public void setBalance(String name, double balance) {
		balances.put(name, balance);
	}

	public EconomyResponse withdrawPlayer(String name, double amount) {
		Double balance = balances.get(name);
		double b = balance == null ? 0 : balance;
		if (b < amount)
			return new EconomyResponse(b, false, "Insufficient funds");
		balances.put(name, b - amount);
		return new EconomyResponse(b - amount, true, null);
	}

	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
