// Stand-in for the Bukkit API: static access to the one running server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void dispatchCommand(CommandSender sender, String commandLine) {
		server.command(sender, commandLine);
	}
}
