// Stand-in for Bukkit's Enchantment, known by its numeric id.
package org.bukkit.enchantments;

public abstract class Enchantment {
	private final int id;

	protected Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
