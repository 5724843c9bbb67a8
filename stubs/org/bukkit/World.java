// Stand-in for Bukkit's World: its blocks, kept in memory.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Unset blocks are air here, not generated terrain.
	 */
	public Block getBlockAt(Location loc) {
		int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
		String key = x + " " + y + " " + z;
		Block block = blocks.get(key);
		if (block == null)
			blocks.put(key, block = new Block(Material.AIR, new Location(this, x, y, z)));
		return block;
	}
}
