// Stand-in for Bukkit's CommandSender: a player by name, or the console when the name is null.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print((name == null ? "[console] " : "[to " + name + "] ") + message);
	}
}
