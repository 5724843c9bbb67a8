/*
 * Runs a Bukkit plugin in which registered stone or wooden buttons, when right-clicked, start a
 * delayed random outcome: a configured reward item may be given, and with a configured chance one
 * online player, weighted toward the pusher, has health set to zero. Button positions persist in
 * locations.yml as "x;y;z;world" strings, while cooldowns, chances, cost and reward items come
 * from config.yml through loadConfig. onEnable must load the locations file before loadConfig,
 * because loadConfig rebuilds _locations from _locationsConfig; onDisable writes them back. A
 * single _lastPushTime throttles every button together, and _playerDeaths exempts recently killed
 * players from later draws.
 */
package com.gmail.henriqueeba.blackbutton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.EnchantmentWrapper;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class BlackButtonMain extends JavaPlugin implements Listener {

	/**
	 * Minimum weight, as a percentage, that the pusher gets in the death draw; the rest is split
	 * among other players.
	 */
	private int _pusherPlayerDeathChance;
	/**
	 * Minutes after being killed during which a player other than the pusher is left out of the
	 * draw.
	 */
	private int _playerDeathCooldown;
	/**
	 * Minutes between pushes, shared by all buttons because there is only one _lastPushTime.
	 */
	private int _activationCoolDown;
	/**
	 * Seconds between a push and its result; converted to server ticks when scheduling.
	 */
	private int _actionResultTime;
	/**
	 * Percentage compared as nextInt(101) <= value, so 100 always triggers a death and 0 still
	 * triggers one in 101 draws.
	 */
	private int _deathChance;
	private boolean _silentMode;
	/**
	 * Charged through Vault only when positive and an economy provider was found.
	 */
	private double _costToPress;

	/**
	 * Null means no push since the last loadConfig, so the next push is always allowed.
	 */
	private Date _lastPushTime = null;
	/**
	 * Keyed by display name, not by player object, so entries survive reconnects but follow name
	 * changes.
	 */
	private Map<String, Date> _playerDeaths;
	private List<ButtonLocation> _locations;
	private List<ItemStack> _items;
	private File _locationsFile;
	private FileConfiguration _locationsConfig = new YamlConfiguration();
	/**
	 * Set by setupEconomy; it stays null without Vault, which makes presses free.
	 */
	public static Economy _economy = null;

	@Override
	public void onEnable() {
		// The default file is written only when missing so an edited config is not overwritten.
		if (!new File(this.getDataFolder(), "config.yml").exists())
			this.saveDefaultConfig();
		_locationsFile = new File(this.getDataFolder(), "locations.yml");
		// If locations.yml is missing or fails to load, no buttons are registered; one that fails is
		// kept as locations.yml.bak.
		try {
			if (_locationsFile.exists())
				_locationsConfig.load(_locationsFile);
		} catch (Exception e) {
			e.printStackTrace();
			_locationsFile.renameTo(new File(this.getDataFolder(), "locations.yml.bak"));
		}
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getCommand("bb").setExecutor(new Commands(this));
		// Must run after the locations file is loaded, since loadConfig copies buttons out of
		// _locationsConfig.
		this.loadConfig();
		// Vault is optional; without it the plugin runs and only the press cost is skipped.
		if (this.getServer().getPluginManager().getPlugin("Vault") != null) {
			if (!setupEconomy()) {
				this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "vault nao deu");
			}
		}
		else
			this.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "vault nao encontrado");
	}

	public void onDisable() {
		this.saveLocations();
		HandlerList.unregisterAll(this);
	}

	private boolean setupEconomy() {
		try {
			RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
			if (economyProvider != null) {
				_economy = economyProvider.getProvider();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// False when no Economy provider is registered or the lookup threw.
		return (_economy != null);
	}

	/**
	 * Replaces the whole "Locations" list in _locationsConfig in memory before writing the file,
	 * so a later loadConfig reads the current buttons back.
	 */
	private void saveLocations() {
		List<String> list = new ArrayList<String>();
		for (ButtonLocation loc : _locations)
			list.add(loc.toString());
		_locationsConfig.set("Locations", list);
		try {
			_locationsConfig.save(_locationsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadConfig() {
		loadConfig(false);
	}

	/**
	 * With save set, current buttons are written first so the rebuild of _locations below does not
	 * drop ones added since the file was loaded; either way the push cooldown and death history
	 * are reset.
	 */
	public void loadConfig(boolean save) {
		if (save)
			saveLocations();
		this.reloadConfig();
		FileConfiguration c = this.getConfig();
		_lastPushTime = null;
		_locations = new ArrayList<ButtonLocation>();
		_playerDeaths = new TreeMap<String, Date>();
		_items = new ArrayList<ItemStack>();
		_activationCoolDown = c.getInt("ActivationCoolDown", 10);
		_playerDeathCooldown = c.getInt("PlayerDeathCooldown", 15);
		_pusherPlayerDeathChance = c.getInt("PusherPlayerDeathChance", 20);
		_deathChance = c.getInt("DeathChance", 100);
		_actionResultTime = c.getInt("ActionResultTime", 10);
		_silentMode = c.getBoolean("SilentMode", false);
		_costToPress = c.getDouble("CostToPress", 0);
		List<String> locationsList = _locationsConfig.getStringList("Locations");
		for (String loc : locationsList)
			_locations.add(new ButtonLocation(loc));
		// Item format: id[:data]-quantity[-enchantmentId:level]
		List<String> itemsList = c.getStringList("Items");
		for (String item : itemsList) {
			// Example "1:2-3-4:5" gives values ["1:2","3","4:5"]: id 1, data 2, quantity 3,
			// enchantment 4 at level 5.
			String[] values = item.split("-");
			String[] itemPart = values[0].split(":");
			int itemID = Integer.valueOf(itemPart[0]);
			// Data defaults to 0 when no ":" part is given.
			byte itemData = (itemPart.length == 2) ? Integer.valueOf(itemPart[1]).byteValue() : 0;
			int quantity = Integer.valueOf(values[1]);
			Material m = Material.getMaterial(itemID);
			// The durability argument is set to the material's maximum durability.
			ItemStack is = new ItemStack(m, quantity, m.getMaxDurability(), itemData);
			if (values.length == 3) {
				itemPart = values[2].split(":");
				int enchantmentID = Integer.valueOf(itemPart[0]);
				int enchantmentLevel = Integer.valueOf(itemPart[1]);
				try {
					// An enchantment the item cannot take throws; the error is printed and the
					// item is still added without it.
					is.addEnchantment(new EnchantmentWrapper(enchantmentID), enchantmentLevel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			_items.add(is);
		}
	}

	public boolean isLocationOfBlackButton(Location blockPos) {
		if (this.getLocation(blockPos) != null)
			return true;
		return false;
	}

	/**
	 * Linear scan comparing block coordinates and world name, the latter case-insensitively;
	 * returns the first match or null.
	 */
	public ButtonLocation getLocation(Location blockPos) {
		for (ButtonLocation loc : _locations) {
			if ((loc.X == blockPos.getBlockX()) && (loc.Y == blockPos.getBlockY()) && (loc.Z == blockPos.getBlockZ())
					&& loc.World.equalsIgnoreCase(blockPos.getWorld().getName()))
				return loc;
		}
		return null;
	}

	public String getSimpleLocationString(Location loc) {
		return "" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ();
	}

	/**
	 * Returns false for a position already registered; the block type is checked by the caller in
	 * Commands.
	 */
	public boolean addBlackButtonLocation(Location loc) {
		if (this.isLocationOfBlackButton(loc)) {
			return false;
		}
		ButtonLocation bl = new ButtonLocation();
		bl.X = loc.getBlockX();
		bl.Y = loc.getBlockY();
		bl.Z = loc.getBlockZ();
		bl.World = loc.getWorld().getName();
		_locations.add(bl);
		return true;
	}

	/**
	 * Does nothing unless the block is currently a stone or wooden button and its position is
	 * registered.
	 */
	public void removeLocation(Block block) {
		if (!this.isValidButtonBlock(block))
			return;
		ButtonLocation loc = this.getLocation(block.getLocation());
		if (loc == null)
			return;
		_locations.remove(loc);
		this.getServer().getConsoleSender().sendMessage(ChatColor.GOLD + "A Black Button was removed at " + loc);
	}

	private boolean canPushButton() {
		if (_lastPushTime == null) {
			return true;
		}
		// Cooldown minutes become milliseconds, e.g. 10 minutes gives 600000 ms, and the push is
		// allowed only once strictly more has passed.
		if (new Date().getTime() - _lastPushTime.getTime() > (_activationCoolDown * 1000 * 60)) {
			return true;
		}
		return false;
	}

	public boolean isValidButtonBlock(Block block) {
		if (block.getType() == Material.STONE_BUTTON)
			return true;
		else if (block.getType() == Material.WOOD_BUTTON)
			return true;
		return false;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Location blockPos = event.getBlock().getLocation();
		this.removeLocation(event.getBlock());
		// Buttons attached to the broken block's sides are also checked
		int X = (int) blockPos.getX();
		int Y = (int) blockPos.getY();
		int Z = (int) blockPos.getZ();
		World world = event.getPlayer().getWorld();
		Location loc = new Location(world, X - 1, Y, Z);
		Block currentBlock = world.getBlockAt(loc);
		this.removeLocation(currentBlock);
		loc = new Location(world, X + 1, Y, Z);
		currentBlock = world.getBlockAt(loc);
		this.removeLocation(currentBlock);
		loc = new Location(world, X, Y, Z - 1);
		currentBlock = world.getBlockAt(loc);
		this.removeLocation(currentBlock);
		loc = new Location(world, X, Y, Z + 1);
		currentBlock = world.getBlockAt(loc);
		this.removeLocation(currentBlock);
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;
		// Cheap exits run before the block type and registry lookups.
		if (_locations.size() == 0)
			return;
		if (event.getClickedBlock() == null)
			return;
		final Player player = event.getPlayer();
		Location blockPos = event.getClickedBlock().getLocation();
		if (!isValidButtonBlock(event.getClickedBlock()) || !isLocationOfBlackButton(blockPos))
			return;
		// The cooldown is checked before charging, so a refused press costs nothing.
		if (!canPushButton()) {
			if (!_silentMode)
				player.sendMessage(ChatColor.GRAY + "Black Button" + ChatColor.RESET + " was used recently. Try again later.");
			return;
		}
		if (_economy != null && _costToPress > 0) {
			// Money is withdrawn by player name; on failure the press is aborted before any
			// broadcast or scheduling.
			EconomyResponse economyResponse = _economy.withdrawPlayer(player.getName(), _costToPress);
			if (!economyResponse.transactionSuccess()) {
				if (!_silentMode)
					player.sendMessage(economyResponse.errorMessage + ". It costs " + _economy.format(_costToPress) + " to press a " + ChatColor.GRAY
							+ "Black Button.");
				return;
			}
			else {
				if (!_silentMode)
					player.sendMessage("Your balance now is: " + economyResponse.balance);
			}
		}
		if (!_silentMode)
			this.getServer().broadcastMessage(
					player.getDisplayName() + " pushed a " + ChatColor.GRAY + "Black Button" + ChatColor.RESET + "!"
							+ ((_actionResultTime > 0) ? (" The result is in " + _actionResultTime + " seconds!") : ""));
		// Runs on the main server thread after a delay in ticks, 20 per second, e.g. 10 seconds
		// gives 200 ticks.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {
				performAction(player);
			}
		}, _actionResultTime * 20);
		// The cooldown starts at the push, not when the result arrives.
		_lastPushTime = new Date();
	}

	/**
	 * Picks by cumulative weight: weights [50, 30, 20] give total 100, and a draw of 65 passes 50
	 * but falls under 80, so the second value is returned. Zero-weight entries are never picked,
	 * and total must be positive or nextInt throws.
	 */
	public <T> T getWeightedObject(List<WeightedObject<T>> weightingOptions) {
		int total = 0;
		for (WeightedObject<T> w : weightingOptions)
			total += w.Weight;
		int random = new Random().nextInt(total);
		int current = 0;
		for (WeightedObject<T> w : weightingOptions) {
			current += w.Weight;
			if (random < current)
				return w.Value;
		}
		return null;
	}

	private void performAction(Player player) {
		Random r = new Random();
		// nextInt(101) yields 0 to 100 inclusive.
		boolean deathAction = r.nextInt(101) <= _deathChance;
		// One random configured item is given whatever the outcome, before the death draw.
		if (!_items.isEmpty()) {
			ItemStack is = _items.get(r.nextInt(_items.size()));
			player.getInventory().addItem(is);
		}
		if (deathAction) {
			List<WeightedObject<Player>> availablePlayers = new ArrayList<WeightedObject<Player>>();
			// The pusher gets at least _pusherPlayerDeathChance weight; the rest is shared among other players
			int totalChance = (100 - _pusherPlayerDeathChance) + 1;
			// The pusher's weight falls in [_pusherPlayerDeathChance, 100], e.g. 20 → 20–100, and at least 1.
			int chance = r.nextInt(totalChance) + _pusherPlayerDeathChance;
			// What is left for the other players, e.g. a pusher weight of 70 leaves 30.
			totalChance = 100 - chance;
			availablePlayers.add(new WeightedObject<Player>(player, Math.max(chance, 1)));

			for (Player currentPlayer : this.getServer().getOnlinePlayers()) {
				if (player == currentPlayer)
					continue;
				// Players killed within the cooldown are skipped; the pusher is never checked
				// against it.
				Date lastDeath = _playerDeaths.get(currentPlayer.getDisplayName());
				if (lastDeath != null) {
					if (new Date().getTime() - lastDeath.getTime() <= (_playerDeathCooldown * 1000 * 60))
						continue;
				}
				// Each eligible player draws from what is left, so earlier players in iteration
				// order tend to get more: with 30 left, one may draw 12, leaving 18 for the next,
				// and later players can get 0.
				chance = r.nextInt(totalChance + 1);
				totalChance = totalChance - chance;
				availablePlayers.add(new WeightedObject<Player>(currentPlayer, chance));
			}

			// The list always holds at least the pusher, so a player is always chosen here.
			if (availablePlayers.size() > 0) {
				Player selectedPlayer = this.getWeightedObject(availablePlayers);
				// The kill time is recorded before death so the victim is skipped in later draws
				// for the cooldown.
				_playerDeaths.put(selectedPlayer.getDisplayName(), new Date());
				if (!_silentMode) {
					if (selectedPlayer != player) {
						this.getServer().broadcastMessage(player.getDisplayName() + " got lucky!");
						this.getServer().broadcastMessage(
								ChatColor.GRAY + selectedPlayer.getDisplayName() + ChatColor.WHITE + " was killed by a " + ChatColor.GRAY + "Black Button"
										+ ChatColor.RESET + " pressed by " + ChatColor.GRAY + player.getDisplayName());
					}
					else
						this.getServer().broadcastMessage(
								ChatColor.GRAY + selectedPlayer.getDisplayName() + ChatColor.WHITE + " killed himself by pressing a" + ChatColor.GRAY
										+ " Black Button");
				}
				selectedPlayer.setHealth(0);
			}

		}
		else {
			if (!_silentMode)
				this.getServer().broadcastMessage(player.getDisplayName() + " got lucky!");
		}
	}
}
