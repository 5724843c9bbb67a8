// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		server = s;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
