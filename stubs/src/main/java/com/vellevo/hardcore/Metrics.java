// Stand-in for the plugin-statistics client: its statistics service can't be reached from here, so it sends nothing.
package com.vellevo.hardcore;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public boolean start() {
		Bukkit.getServer().getLogger().info("Statistics for " + plugin.getDataFolder().getName() + " would be sent now; this stand-in sends nothing.");
		return true;
	}
}
