// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private final Byte data;
	private final Map<Integer, Integer> enchantments = new TreeMap<Integer, Integer>();

	public ItemStack(Material type, int amount, short damage, Byte data) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
		this.data = data;
	}

	/**
	 * Accepts any enchantment and level, where Bukkit's throws on unsafe ones.
	 */
	public void addEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment.getId(), level);
	}

	@Override
	public String toString() {
		return type + " x " + amount + " (data " + data + ", damage " + damage + ", enchantments " + enchantments + ")";
	}
}
