// Stand-in for the Bukkit API: the console or a player; what it is sent is printed.
package org.bukkit.command;

public class CommandSender {

	private final String name;
	public boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	/** An operator holds every permission, anyone else none. */
	public boolean hasPermission(String permission) {
		return op;
	}
}
