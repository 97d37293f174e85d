/*
 * Keeps a life count for each player in the plugin's config under the player's UUID, takes one
 * life on each death and, when none are left, issues a tempban console command, kicks the player
 * and refills the count. onEnable fills in missing config keys and applies hard difficulty, a
 * monster spawn limit and PVP to loaded worlds listed in general.worlds. The join handler creates
 * a player's entry, the death handler consumes it, and the respawn handler empties the inventory.
 * The config is the only shared state and is saved and reloaded after most changes, so the file
 * and memory stay in step.
 */
package com.vellevo.hardcore;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Hardcore extends JavaPlugin implements Listener {

	public int startingLives;

	/**
	 * Read once at enable, so the world settings below use this snapshot, while onDeath rereads
	 * general.worlds from the config each time.
	 */
	public List<String> worldList;

	@Override
	public void onEnable() {
		// With no data folder this is the first run, so bundled defaults are copied and written to
		// disk, then reloaded so memory matches the new file.
		if (!getDataFolder().exists()) {
			getConfig().options().copyDefaults(true);
			this.saveConfig();
			this.reloadConfig();
		} else {
			getConfig().options().copyDefaults(false);
		}
		// Guarantees the tempban command in onDeath always gets a duration, "5min" when unset.
		if (!getConfig().contains("general.banTime")) {
			getConfig().createSection("general.banTime");
			getConfig().set("general.banTime", "5min");
		}
		worldList = getConfig().getStringList("general.worlds");
		this.saveConfig();
		if (!getConfig().getBoolean("general.firstSetup")) {
			startingLives = getConfig().getInt("general.playerLives");
			getConfig().set("general.firstSetup", true);
		}
		if (this.getConfig().getBoolean("general.overrideDiffiulty")) {
			for (String s : worldList) {
				// getWorld returns null for worlds not loaded at enable time; those are skipped,
				// not created.
				if (Bukkit.getServer().getWorld(s) == null) {
					// Is world not loaded
				} else {
					Bukkit.getServer().getWorld(s).setDifficulty(Difficulty.HARD);
					// Sets difficulty to hard for every world in config.yml
				}
			}
		}
		if (this.getConfig().getBoolean("general.forceNumberOfMobs")) {
			for (String s : worldList) {
				if (Bukkit.getServer().getWorld(s) == null) {
					// Is world not loaded

				} else {
					// The limit comes from general.maxMobs and is applied per listed world.
					Bukkit.getServer().getWorld(s).setMonsterSpawnLimit(getConfig().getInt("general.maxMobs"));
					// Sets mob spawn limit for every world in config.yml
				}
			}
		}
		// A false value leaves each world's existing PVP setting untouched rather than disabling
		// it.
		if (this.getConfig().getBoolean("general.pvp")) {
			for (String s : worldList) {
				if (Bukkit.getServer().getWorld(s) == null) {
					// Is world not loaded

				} else {
					Bukkit.getServer().getWorld(s).setPVP(true);
					// Enables PVP for every world in config.yml
				}
			}
		}
		startingLives = getConfig().getInt("general.playerLives");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		try {
			// A load failure is only printed, so startup continues with whatever is already in
			// memory.
			getConfig().load(this.getDataFolder().getAbsolutePath() + "/config.yml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Statistics default to on when the section is absent.
		if (!getConfig().contains("statistics")) {
			getConfig().createSection("statistics");
			getConfig().createSection("statistics.enabled");
			getConfig().set("statistics.enabled", true);
		}
		this.saveConfig();
		this.reloadConfig();
		// Metrics start only here, so toggling statistics by command takes effect at the next
		// enable.
		if (getConfig().getBoolean("statistics.enabled")) {
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
			} catch (Exception e) {
				Bukkit.getServer().getLogger().info("Failed to connect to plugin metrics!");
			}
		}
	}

	public void onReload() {
		this.reloadConfig();
	}

	public void onDisable() {
		// Persists life counts changed in memory since the last save.
		this.saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("reloadhardcore")) {
			if (sender.hasPermission("hardcore.reload")) {
				this.reloadConfig();
				sender.sendMessage("Simple Hardcore has been reloaded!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("lives")) {
			if (sender instanceof Player) {
				Player p = (Player) sender;
				// A player with no entry reads 0 lives, since getInt returns 0 for a missing key.
				p.sendMessage(ChatColor.GREEN + "You currently have " + getConfig().getInt(p.getUniqueId().toString() + ".lives") + " lives left!");
			} else {
				sender.sendMessage("YOU CANNOT DO THIS AS CONSOLE");
			}
		}
		if (cmd.getName().equalsIgnoreCase("hardcorestats")) {
			if (sender.isOp()) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Wrong usage! Use /hardcorestats on|off");
				} else {
					// Arguments other than on or off are ignored without a message.
					if (args[0].equalsIgnoreCase("on")) {
						sender.sendMessage(ChatColor.GREEN + "Simple Hardcore is now sending statistics to the developer!");
						getConfig().set("statistics.enabled", true);
						this.saveConfig();
						this.reloadConfig();
					} else if (args[0].equalsIgnoreCase("off")) {
						sender.sendMessage(ChatColor.GREEN + "Simple Hardcore is no longer sending statistics to the developer!");
						getConfig().set("statistics.enabled", false);
						this.saveConfig();
						this.reloadConfig();
					}
				}
			}
		}
		return true;
	}

	@EventHandler
	public void onLogin(PlayerJoinEvent e) {
		// Unbanned players get an entry on their first join, or later if they have none, such as
		// players who joined before this plugin.
		if ((!e.getPlayer().hasPlayedBefore() || !getConfig().contains(e.getPlayer().getUniqueId().toString() + ".lives")) && !e.getPlayer().isBanned()) {
			// New entries start with general.playerLives; banned players get no entry until they
			// can join.
			getConfig().createSection(e.getPlayer().getUniqueId().toString());
			getConfig().createSection(e.getPlayer().getUniqueId().toString() + ".name");
			getConfig().createSection(e.getPlayer().getUniqueId().toString() + ".lives");
			getConfig().set(e.getPlayer().getUniqueId().toString() + ".name", e.getPlayer().getName());
			getConfig().set(e.getPlayer().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
			this.saveConfig();
		}
		// Runs on every join, even when no entry was added.
		this.saveConfig();
		this.reloadConfig();
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		// With this flag set, deaths outside the listed worlds cost no life.
		if (getConfig().getBoolean("general.onlyCountDeathsInWorldsSpecified")) {
			if (getConfig().getStringList("general.worlds").contains(e.getEntity().getWorld().getName())) {
				// Example: 3 lives becomes 2 and the player is told; 1 becomes 0 and the ban path
				// runs. A missing entry reads 0, becomes -1 and also bans.
				int live = getConfig().getInt(e.getEntity().getUniqueId().toString() + ".lives");
				live--;
				getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", live);
				if (live > 0) {
					e.getEntity().getPlayer().sendMessage(ChatColor.DARK_RED + "YOU HAVE DIED! YOU NOW HAVE " + live + " LIVES!");
				} else {
					// The player's name and banTime string are passed unchanged to whatever
					// tempban command the server provides.
					Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "tempban " + e.getEntity().getName() + " " + getConfig().getString("general.banTime"));
					e.getEntity().getPlayer().kickPlayer(ChatColor.RED + "YOU HAVE LOST ALL OF YOUR LIVES! YOU HAVE BEEN BANNED!");
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + e.getEntity().getName() + " has lost all of their lives and has been banned!");
					// Lives are refilled so the player returns with a full count once the ban
					// ends.
					getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
					this.saveConfig();
				}
				this.saveConfig();
				this.reloadConfig();
			}
		} else {
			// Same logic as above, applied to deaths in any world.
			int live = getConfig().getInt(e.getEntity().getUniqueId().toString() + ".lives");
			live--;
			getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", live);
			if (live > 0) {
				e.getEntity().getPlayer().sendMessage(ChatColor.DARK_RED + "YOU HAVE DIED! YOU NOW HAVE " + live + " LIVES!");
			} else {
				Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "tempban " + e.getEntity().getName() + " " + getConfig().getString("general.banTime"));
				e.getEntity().getPlayer().kickPlayer(ChatColor.RED + "YOU HAVE LOST ALL OF YOUR LIVES! YOU HAVE BEEN BANNED!");
				Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + e.getEntity().getName() + " has lost all of their lives and has been banned!");
				getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
				this.saveConfig();
			}
			this.saveConfig();
			this.reloadConfig();
		}
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e){
		// Runs on every respawn regardless of world, then empties each armor slot as well.
		e.getPlayer().getInventory().clear();
		e.getPlayer().getInventory().setHelmet(null);
		e.getPlayer().getInventory().setChestplate(null);
		e.getPlayer().getInventory().setLeggings(null);
		e.getPlayer().getInventory().setBoots(null);
	}

}
