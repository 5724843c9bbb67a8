// Stand-in for Bukkit's chat colours.
package org.bukkit;

public enum ChatColor {
	/**
	 * Fewer colours than Bukkit.
	 */
	AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
