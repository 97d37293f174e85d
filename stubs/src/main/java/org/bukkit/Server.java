// Stand-in for the Bukkit server: loads one plug-in and drives it from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	/** Online players by name. */
	public final Map<String, Player> players = new HashMap<>();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final Logger logger = Logger.getLogger("Server");
	private ConfigurationSection commands;
	private JavaPlugin plugin;

	/** Usage: java -jar server.jar PLUGIN_JAR_OR_CLASSES_FOLDER */
	public static void main(String[] args) throws Exception {
		Bukkit.server = new Server();
		Bukkit.server.run(new File(args[0]));
	}

	private void run(File pluginFile) throws Exception {
		for (String name : List.of("world", "world_nether", "world_the_end")) {
			worlds.put(name, new World(name));
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
		YamlConfiguration description = YamlConfiguration.loadConfiguration(
				new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8));
		commands = description.getConfigurationSection("commands");
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", description.getString("name")));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				consoleLine(line.trim());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	private void consoleLine(String line) throws IOException {
		String[] a = line.split(" +");
		if (a[0].equals("worlds")) {
			worlds.values().forEach(System.out::println);
		} else if (a[0].equals("join")) {
			Path played = Path.of("players.txt");
			boolean playedBefore = Files.exists(played) && Files.readAllLines(played).contains(a[1]);
			if (!playedBefore) {
				Files.writeString(played, a[1] + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			Player player = new Player(a[1], worlds.get("world"), playedBefore);
			players.put(a[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (List.of("die", "respawn", "give", "op", "as").contains(a[0])) {
			Player player = players.get(a[1]);
			if (player == null) {
				System.out.println(a[1] + " is not online");
			} else if (a[0].equals("die")) {
				World world = a.length > 2 ? worlds.get(a[2]) : player.getWorld();
				if (world == null) {
					System.out.println(a[2] + " is not loaded");
					return;
				}
				player.world = world;
				pluginManager.callEvent(new PlayerDeathEvent(player));
			} else if (a[0].equals("respawn")) {
				pluginManager.callEvent(new PlayerRespawnEvent(player));
				System.out.println(a[1] + "'s inventory: " + player.getInventory());
			} else if (a[0].equals("give")) {
				player.getInventory().give(new ItemStack(a[2]));
			} else if (a[0].equals("op")) {
				player.op = true;
			} else {
				command(player, String.join(" ", Arrays.copyOfRange(a, 2, a.length)));
			}
		} else {
			command(console, line);
		}
	}

	void command(CommandSender sender, String line) {
		String[] a = line.split(" +");
		if (commands != null && commands.contains(a[0])) {
			// The boolean onCommand returns is dropped here, unlike Bukkit, which shows the sender
			// the command's usage from plugin.yml when it is false. An undeclared command is
			// printed to standard output, while Bukkit sends its reply to the sender.
			plugin.onCommand(sender, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length));
		} else {
			System.out.println("Unknown command: " + line);
		}
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		// Printed once to standard output, unlike Bukkit, which sends the message to each online
		// player and returns how many got it.
		System.out.println("[Broadcast] " + message);
	}

	public Logger getLogger() {
		return logger;
	}
}
