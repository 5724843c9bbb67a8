/*
 * Handles the bb command for server operators: "add" and "del" register or unregister the button
 * the player is looking at, and "reload" restarts the plugin through onDisable and onEnable.
 * Non-operators are refused before any arguments are read, and a sender that is not a player may
 * only reload.
 */
package com.gmail.henriqueeba.blackbutton;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

	private BlackButtonMain _plugin;

	public Commands(BlackButtonMain plugin) {
		_plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The console has no block to target, so it may only reload.
		Player player = (sender instanceof Player) ? (Player) sender : null;
		/* Permission require */
		if (!sender.isOp()) {
			sender.sendMessage("You don't have permission for that!");
			// Returning true stops Bukkit from also printing the command's usage text.
			return true;
		}
		/* Check arguments */
		if (args.length == 0)
			return true;
		if (player == null && !args[0].equalsIgnoreCase("reload")) {
			sender.sendMessage(ChatColor.RED + "Only a player can do that!");
			return true;
		}
		if (args[0].equalsIgnoreCase("add")) {
			// Looks along the player's line of sight up to 25 blocks and takes the first block
			// hit.
			Block block = player.getTargetBlock(null, 25);
			Location loc = block.getLocation();
			String stringLoc = _plugin.getSimpleLocationString(loc);
			if (_plugin.isValidButtonBlock(block)) {
				if (_plugin.isLocationOfBlackButton(loc)) {
					sender.sendMessage(ChatColor.GOLD + "A Black Button already registered at: " + stringLoc);
					return true;
				}
				// Its false result cannot occur here, since duplicates were rejected just above.
				_plugin.addBlackButtonLocation(loc);
				sender.sendMessage(ChatColor.GREEN + "A Black Button was created successfully at: " + stringLoc);
			}
			else {
				sender.sendMessage(ChatColor.RED + "This is not a button! Location: " + stringLoc);
			}
			return true;
		}
		else if (args[0].equalsIgnoreCase("del")) {
			Block block = player.getTargetBlock(null, 25);
			Location loc = block.getLocation();
			String stringLoc = _plugin.getSimpleLocationString(loc);
			if (_plugin.isValidButtonBlock(block)) {
				if (!_plugin.isLocationOfBlackButton(loc)) {
					sender.sendMessage(ChatColor.GOLD + "This location isn't registered.");
					return true;
				}
				_plugin.removeLocation(block);
				sender.sendMessage(ChatColor.GREEN + "A Black Button was removed successfully at: " + stringLoc);
			}
			else {
				sender.sendMessage(ChatColor.RED + "This is not a button! Location: " + stringLoc);
			}
			return true;
		}
		else if (args[0].equalsIgnoreCase("reload")) {
			boolean saveLocations = true;
			if (args.length == 2)
				saveLocations = Boolean.valueOf(args[1]);
			// onDisable saves buttons and unregisters listeners; onEnable then reloads both files,
			// registers listeners and the executor again, and resets cooldowns and death history.
			_plugin.onDisable();
			_plugin.onEnable();
			sender.sendMessage(ChatColor.GREEN + "Black Button was reloaded.");
			return true;
		}
		// False for an unknown subcommand, so Bukkit shows the usage text.
		return false;
	}

}
