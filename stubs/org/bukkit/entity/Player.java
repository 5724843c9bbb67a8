// Stand-in for Bukkit's Player: a named, maybe op, player in a world, looking at a block.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final World world;
	private final PlayerInventory inventory;
	private Location target;

	public Player(String name, boolean op, World world) {
		super(name, op);
		this.world = world;
		this.target = new Location(world, 0, 0, 0);
		this.inventory = new PlayerInventory(name);
	}

	public String getDisplayName() {
		return getName();
	}

	public World getWorld() {
		return world;
	}

	public void setTarget(Location target) {
		this.target = target;
	}

	/**
	 * Ignores both arguments and returns the looked-at block.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return world.getBlockAt(target);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Keeps no health; prints a death at zero or less.
	 */
	public void setHealth(double health) {
		if (health <= 0)
			Bukkit.getServer().print(getName() + " died");
	}
}
