// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private Material type;
	private final Location location;

	public Block(Material type, Location location) {
		this.type = type;
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Just stores the type; no block physics.
	 */
	public void setType(Material type) {
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}
}
