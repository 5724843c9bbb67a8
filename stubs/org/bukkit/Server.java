// Stand-in for the Bukkit server: loads one plug-in, then plays the players' actions read from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A concrete class with a main method, where Bukkit's Server is an interface.
 */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender(null, true);
	private Economy economy;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	// Arguments: the plug-in's jar (or classes folder), and "vault" for an economy.
	public static void main(String[] args) throws Exception {
		new Server(new File("."), System.out).run(args, new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(String[] args, BufferedReader in) throws Exception {
		Bukkit.setServer(this);
		if (args.length > 1 && args[1].equals("vault")) {
			pluginManager.addPlugin("Vault", new JavaPlugin() {
			});
			servicesManager.register(Economy.class, economy = new Economy());
		}
		JavaPlugin plugin = load(new File(args[0]));
		plugin.onEnable();
		// A line reading stop ends the loop and calls onDisable; a failing line prints error and
		// its cause, and the run goes on.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				play(line.trim().split("\\s+"));
			} catch (Exception e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				out.println("error: " + cause);
			}
		}
		plugin.onDisable();
	}

	// Reads plugin.yml from the jar and makes its main class, as a server does.
	@SuppressWarnings("unchecked")
	private JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> c : declared.entrySet())
			commands.put(c.getKey(), new Command(String.valueOf(c.getValue().get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
		pluginManager.addPlugin((String) description.get("name"), plugin);
		return plugin;
	}

	private void play(String[] w) throws Exception {
		// Script words: join name [op]; set x y z MATERIAL; look, click or break name x y z, with
		// left added for a left click; wait seconds; money name amount; then a player or console
		// with a /command.
		if (w[0].equals("join"))
			players.put(w[1], new Player(w[1], w.length > 2 && w[2].equals("op"), world));
		else if (w[0].equals("set"))
			world.getBlockAt(location(w, 1)).setType(Material.valueOf(w[4]));
		else if (w[0].equals("look"))
			player(w[1]).setTarget(location(w, 2));
		else if (w[0].equals("click"))
			pluginManager.callEvent(new PlayerInteractEvent(player(w[1]), w.length > 5 && w[5].equals("left") ? Action.LEFT_CLICK_BLOCK
					: Action.RIGHT_CLICK_BLOCK, world.getBlockAt(location(w, 2))));
		else if (w[0].equals("break")) {
			Block block = world.getBlockAt(location(w, 2));
			pluginManager.callEvent(new BlockBreakEvent(block, player(w[1])));
			block.setType(Material.AIR);
		}
		else if (w[0].equals("wait"))
			scheduler.advance(Long.parseLong(w[1]) * 20);
		else if (w[0].equals("money"))
			economy.setBalance(player(w[1]).getName(), Double.parseDouble(w[2]));
		else if (w.length > 1 && w[1].startsWith("/")) {
			CommandSender sender = w[0].equals("console") ? console : player(w[0]);
			String label = w[1].substring(1);
			Command command = commands.get(label);
			if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(w, 2, w.length)))
				sender.sendMessage(command.getUsage());
		}
		else
			throw new IllegalArgumentException("can't read: " + String.join(" ", w));
	}

	private Location location(String[] w, int from) {
		return new Location(world, Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null)
			throw new IllegalArgumentException("no player " + name);
		return player;
	}

	// What players and the console see, without colour codes.
	public void print(String line) {
		out.println(line.replaceAll("\u00a7.", ""));
	}

	/**
	 * Prints once and returns nothing, where Bukkit's returns how many players received it.
	 */
	public void broadcastMessage(String message) {
		print("[broadcast] " + message);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
