// Stand-in for Bukkit's PlayerInventory: tells what it receives.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

public class PlayerInventory {
	private final String owner;

	public PlayerInventory(String owner) {
		this.owner = owner;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items)
			Bukkit.getServer().print(owner + " received " + item);
	}
}
