// Stand-in for the Bukkit API: an online player on a server in offline mode.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

	public World world;
	private final boolean playedBefore;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, World world, boolean playedBefore) {
		super(name, false);
		this.world = world;
		this.playedBefore = playedBefore;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	/** The stand-in server has no ban command, so no one is ever banned. */
	public boolean isBanned() {
		return false;
	}

	public Player getPlayer() {
		return this;
	}

	public World getWorld() {
		return world;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void kickPlayer(String reason) {
		System.out.println(getName() + " was kicked: " + reason);
		Bukkit.getServer().players.remove(getName());
	}
}
