/*
 * Gives each player a life count, stored in the plugin config under their UUID, and takes one away
 * on each counted death. At zero it runs a console tempban command, kicks the player, announces it
 * and resets the count. onEnable seeds default settings, applies world settings for the worlds in
 * general.worlds, and registers the plugin as its own listener. Join, death and respawn handlers
 * share state only through getConfig(), saving and rereading the file after each change.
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

public class Hardcore extends JavaPlugin implements Listener{
	
	public int startingLives;
	
	/**
	 * Filled from general.worlds when the plugin is enabled; onDeath reads the list from the
	 * config again instead of using this field.
	 */
	public List<String> worldList;
	
	public void onEnable(){
		// Defaults are copied and written only when the data folder does not exist yet, so an
		// existing config is left as it is.
		if(!getDataFolder().exists()){
			getConfig().options().copyDefaults(true);
	 		saveConfig();
	 		reloadConfig();
		}else{
			getConfig().options().copyDefaults(false);
		}
		// The banTime string, "5min" when absent, is appended to the tempban command in onDeath.
		if(!getConfig().contains("general.banTime")){
			getConfig().createSection("general.banTime");
			getConfig().set("general.banTime", "5min");
		}
		worldList = getConfig().getStringList("general.worlds");
		saveConfig();
		// getBoolean returns false when the key is missing, so a fresh config also takes this
		// branch.
		if(getConfig().getBoolean("general.firstSetup") == false){
			startingLives = getConfig().getInt("general.playerLives");
			getConfig().set("general.firstSetup", true);
		}
		if(getConfig().getBoolean("general.overrideDiffiulty") == true){
			for(String s : worldList){
				// Worlds that are listed but not loaded come back null and are skipped.
				if(Bukkit.getServer().getWorld(s) == null){
					continue;
				}
				Bukkit.getServer().getWorld(s).setDifficulty(Difficulty.HARD);
			}
		}
		if(getConfig().getBoolean("general.forceNumberOfMobs") == true){
			for(String s : worldList){
				if(Bukkit.getServer().getWorld(s) == null){
					continue;
				}
				Bukkit.getServer().getWorld(s).setMonsterSpawnLimit(getConfig().getInt("general.maxMobs"));
			}
		}
		if(getConfig().getBoolean("general.pvp") == true){
			for(String s : worldList){
				if(Bukkit.getServer().getWorld(s) == null){
					continue;
				}
				Bukkit.getServer().getWorld(s).setPVP(true);
			}
		}
		
		startingLives = getConfig().getInt("general.playerLives");
		// Registers this plugin so that its three @EventHandler methods receive events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		 try {
		      // Rereads config.yml from the data folder into memory; a failure is only printed and
		      // enabling goes on.
		      getConfig().load(getDataFolder().getAbsolutePath() + "/config.yml");
		     } catch (Exception e) {
		      e.printStackTrace();
		     }
	}
	
	public void onReload(){
		reloadConfig();
	}
	
	public void onDisable(){
		saveConfig();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// A sender without hardcore.reload falls through to the lives check and gets no reload
		// message.
		if(cmd.getName().equalsIgnoreCase("reloadhardcore") && sender.hasPermission("hardcore.reload")){
			reloadConfig();
			sender.sendMessage("Simple Hardcore has been reloaded!");
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("lives")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				// A player with no entry sees 0, because getInt returns 0 for a missing key.
				p.sendMessage(ChatColor.GREEN + "You currently have " + getConfig().getInt(p.getUniqueId().toString() + ".lives") + " lives left!");
			}else{
				sender.sendMessage("YOU CANNT DO THIS AS CONSOLE");
			}
		}
		
		// Returning true in every case stops Bukkit from printing the command's usage text.
		return true;
	}
	
	@EventHandler
	public void onLogin(PlayerJoinEvent e){
		// Entries are created for first joins and for players who have none yet. Returning players
		// keep whatever count is stored under their UUID.
		if((!e.getPlayer().hasPlayedBefore() || !getConfig().contains(e.getPlayer().getUniqueId().toString() + ".lives"))  && !e.getPlayer().isBanned()){
			// A new entry stores the player name and starts lives at general.playerLives, for
			// example 3.
			getConfig().createSection(e.getPlayer().getUniqueId().toString());
			getConfig().createSection(e.getPlayer().getUniqueId().toString() + ".name");
			getConfig().createSection(e.getPlayer().getUniqueId().toString() + ".lives");
			getConfig().set(e.getPlayer().getUniqueId().toString() + ".name", e.getPlayer().getName());
			getConfig().set(e.getPlayer().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
			saveConfig();
		}
		// Saving and then reloading keeps the in-memory config matching the file.
		saveConfig();
		reloadConfig();
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		
		// With this flag on, deaths in worlds not listed in general.worlds leave the count
		// unchanged.
		if(getConfig().getBoolean("general.onlyCountDeathsInWorldsSpecified") == true){
			if(getConfig().getStringList("general.worlds").contains(e.getEntity().getWorld().getName())){
					// LOSE A LIFE CODE;
					
					int live = getConfig().getInt(e.getEntity().getUniqueId().toString() + ".lives");
					// For example, a stored 3 becomes 2 and the player gets the message. A stored
					// 1 becomes 0 and the player is banned.
					live--;
					getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", live);
					if(live > 0){
						e.getEntity().getPlayer().sendMessage(ChatColor.DARK_RED + "YOU HAVE DIED! YOU NOW HAVE " + live + " LIVES!");
					}else{
						// The ban is a console command line of the form "tempban <name>
						// <banTime>".
						Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "tempban " + e.getEntity().getName() + " " + getConfig().getString("general.banTime"));
						e.getEntity().getPlayer().kickPlayer(ChatColor.RED + "YOU HAVE LOST ALL OF YOUR LIVES! YOU HAVE BEEN BANNED!");
						Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + e.getEntity().getName() + " has lost all of their lives and has been banned!");
						// Lives go back to the starting value, so the player returns after the ban
						// with a full count.
						getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
						saveConfig();
					}
					saveConfig();
					reloadConfig();
			}
		}else{
			// Deaths in every world are counted here, with the same decrement and ban steps as
			// above.
			int live = getConfig().getInt(e.getEntity().getUniqueId().toString() + ".lives");
			live--;
			getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", live);
			if(live > 0){
				e.getEntity().getPlayer().sendMessage(ChatColor.DARK_RED + "YOU HAVE DIED! YOU NOW HAVE " + live + " LIVES!");
			}else{
				Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "tempban " + e.getEntity().getName() + " " + getConfig().getString("general.banTime"));
				e.getEntity().getPlayer().kickPlayer(ChatColor.RED + "YOU HAVE LOST ALL OF YOUR LIVES! YOU HAVE BEEN BANNED!");
				Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + e.getEntity().getName() + " has lost all of their lives and has been banned!");
				getConfig().set(e.getEntity().getUniqueId().toString() + ".lives", getConfig().getInt("general.playerLives"));
				saveConfig();
			}
			saveConfig();
			reloadConfig();
		}
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e){
		// The armor slots are also set to null one by one after the main contents are cleared.
		e.getPlayer().getInventory().clear();
		e.getPlayer().getInventory().setHelmet(null);
		e.getPlayer().getInventory().setChestplate(null);
		e.getPlayer().getInventory().setLeggings(null);
		e.getPlayer().getInventory().setBoots(null);
	}
	
}
