// Stand-in for Bukkit's Material: the block and item types that the plug-in and its config use.
package org.bukkit;

public enum Material {
	AIR(0, 0), STONE(1, 0), WOOD(5, 0), STONE_BUTTON(77, 0), WOOD_BUTTON(143, 0), DIAMOND_SWORD(276, 1561);

	private final int id;
	private final short maxDurability;

	Material(int id, int maxDurability) {
		this.id = id;
		this.maxDurability = (short) maxDurability;
	}

	public short getMaxDurability() {
		return maxDurability;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
