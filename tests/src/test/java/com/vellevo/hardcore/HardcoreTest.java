package com.vellevo.hardcore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Starts the stand-in server on each part's classes in a temporary folder and drives it from the console. */
class HardcoreTest {

	/** A test run on each part. */
	@Retention(RetentionPolicy.RUNTIME)
	@ParameterizedTest
	@ValueSource(strings = {"001_hardcore", "002_hardcore"})
	@interface BothParts {
	}

	static final String ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8)).toString();

	@TempDir
	Path dir;
	Process server;
	BufferedReader output;

	void start(String part) throws IOException {
		String classPath = path(Server.class) + File.pathSeparator + path(YamlConfiguration.class);
		// The plug-in path is made absolute here because the child runs in dir, where the relative
		// path would not resolve. Merging standard error puts logger lines and stack traces into
		// the same stream that read() reads.
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8", "-cp", classPath,
				"org.bukkit.Server", Path.of("..", part, "target", "classes").toAbsolutePath().toString())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		output = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
	}

	static String path(Class<?> type) {
		return type.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	void type(String... lines) throws IOException {
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
		server.getOutputStream().flush();
	}

	/** What the server prints, up to the line that holds the text, or to its end when the text is null. */
	String read(String text) throws IOException {
		StringBuilder out = new StringBuilder();
		for (String line = output.readLine(); line != null; line = output.readLine()) {
			out.append(line).append('\n');
			// With a text, reading stops at the first line that contains it and leaves later
			// output for the next read; with null it reads until the server exits.
			if (text != null && line.contains(text)) {
				break;
			}
		}
		return out.toString();
	}

	String run(String part, String... lines) throws Exception {
		start(part);
		type(lines);
		// Closing the input makes the server's readLine return null, which ends its loop; without
		// it, read(null) would block forever.
		server.getOutputStream().close();
		String out = read(null);
		server.waitFor();
		return out;
	}

	File configFile() {
		return dir.resolve("plugins/Hardcore/config.yml").toFile();
	}

	YamlConfiguration config() {
		return YamlConfiguration.loadConfiguration(configFile());
	}

	void writeConfig(String yaml) throws IOException {
		// A file written before start is read by the plug-in as its existing config, and any keys
		// it leaves out fall back to the defaults packed in the plug-in.
		Files.createDirectories(configFile().getParentFile().toPath());
		Files.writeString(configFile().toPath(), yaml);
	}

	@BothParts
	void firstEnableWritesDefaultsAndHardensListedWorlds(String part) throws Exception {
		String out = run(part, "worlds");
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			assertTrue(out.contains(world + ": difficulty HARD, monster spawn limit 100, pvp true"), out);
		}
		YamlConfiguration defaults = YamlConfiguration.loadConfiguration(Path.of("..", part, "src/main/resources/config.yml").toFile());
		for (String key : defaults.getConfigurationSection("general").getKeys(false)) {
			assertEquals(defaults.get("general." + key), config().get("general." + key), key);
		}
	}

	@BothParts
	void onlyListedLoadedWorldsChange(String part) throws Exception {
		writeConfig("general:\n  worlds: [world, nowhere]\n");
		String out = run(part, "worlds");
		assertTrue(out.contains("world: difficulty HARD, monster spawn limit 100, pvp true"), out);
		assertTrue(out.contains("world_nether: difficulty EASY, monster spawn limit 70, pvp false"), out);
	}

	@BothParts
	void firstJoinStoresLivesAndReturningPlayerKeepsThem(String part) throws Exception {
		// Bob counts as having played before, but his lives must still be created; like Alice's,
		// they go from 3 to 2 on one death.
		Files.writeString(dir.resolve("players.txt"), "Bob\n");
		run(part, "join Alice", "die Alice", "join Bob", "die Bob");
		assertEquals(2, config().getInt(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(UTF_8)) + ".lives"), "joined before the plug-in");
		assertEquals("Alice", config().getString(ALICE + ".name"));
		assertEquals(2, config().getInt(ALICE + ".lives"));
		// players.txt now names Alice, so this join is a returning one and must keep her 2 lives.
		run(part, "join Alice");
		assertEquals(2, config().getInt(ALICE + ".lives"));
	}

	@BothParts
	void eachDeathCostsALifeAndTheLastBans(String part) throws Exception {
		String out = run(part, "join Alice", "die Alice", "die Alice", "die Alice");
		assertTrue(out.matches("(?s).*YOU NOW HAVE 2 LIVES!.*YOU NOW HAVE 1 LIVES!\n"
				+ "Unknown command: tempban Alice 5min\nAlice was kicked: .*YOU HAVE BEEN BANNED!\n"
				+ "\\[Broadcast\\] .*Alice has lost all of their lives and has been banned!\n.*"), out);
		assertEquals(3, config().getInt(ALICE + ".lives"));
	}

	@BothParts
	void setBanTimeSurvivesARestart(String part) throws Exception {
		writeConfig("general:\n  banTime: 1d\n  playerLives: 1\n");
		// With one life, the first death bans at once, the tempban carries 1d, and 1d is still in
		// the file after shutdown.
		assertTrue(run(part, "join Alice", "die Alice").contains("Unknown command: tempban Alice 1d"));
		assertEquals("1d", config().getString("general.banTime"));
	}

	@BothParts
	void deathOutsideListedWorldsIsFreeWhenOnlyThoseCount(String part) throws Exception {
		writeConfig("general:\n  onlyCountDeathsInWorldsSpecified: true\n  worlds: [world]\n");
		String out = run(part, "join Alice", "die Alice world_nether", "die Alice world");
		assertTrue(out.contains("YOU NOW HAVE 2 LIVES!"), out);
		assertEquals(2, config().getInt(ALICE + ".lives"));
	}

	@BothParts
	void respawnEmptiesInventoryAndArmour(String part) throws Exception {
		String out = run(part, "join Alice", "give Alice DIRT", "give Alice IRON_HELMET", "give Alice IRON_CHESTPLATE",
				"give Alice IRON_LEGGINGS", "give Alice IRON_BOOTS", "respawn Alice");
		assertTrue(out.contains("Alice's inventory: [], helmet null, chestplate null, leggings null, boots null"), out);
	}

	@BothParts
	void livesAnswersPlayersButNotTheConsole(String part) throws Exception {
		String out = run(part, "join Alice", "die Alice", "as Alice lives", "lives");
		assertTrue(out.contains("[to Alice] \u00A7aYou currently have 2 lives left!"), out);
		assertTrue(out.contains("[to CONSOLE] YOU CANN"), out);
	}

	@BothParts
	void reloadNeedsThePermissionAndRereadsTheFile(String part) throws Exception {
		start(part);
		type("join Alice", "sync");
		// sync is not a declared command, so its Unknown command line shows that the join has been
		// handled before the file is edited.
		read("Unknown command: sync");
		YamlConfiguration edited = config();
		edited.set(ALICE + ".lives", 7);
		edited.save(configFile());
		// Alice is not yet an operator, so her first reload must change nothing and she still
		// reads 3. After op, the reload rereads the file and she reads 7. stop ends the server, so
		// read(null) can finish.
		type("as Alice reloadhardcore", "as Alice lives", "op Alice", "as Alice reloadhardcore", "as Alice lives", "stop");
		String out = read(null);
		assertTrue(out.matches("(?s).*have 3 lives left!\n\\[to Alice\\] Simple Hardcore has been reloaded!\n.*have 7 lives.*"), out);
	}

	@Test
	void hardcorestatsTurnsStatisticsOffForOperatorsOnly() throws Exception {
		// The console's call without an argument gets the usage message, and Alice's off, as a
		// non-operator, must leave statistics on. A console off in the next run saves false, so
		// the third run starts no statistics.
		String out = run("002_hardcore", "hardcorestats", "join Alice", "as Alice hardcorestats off");
		assertTrue(out.contains("Statistics for Hardcore would be sent"), out);
		assertTrue(out.contains("[to CONSOLE] \u00A7cWrong usage! Use /hardcorestats on|off"), out);
		assertTrue(config().getBoolean("statistics.enabled"));
		run("002_hardcore", "hardcorestats off");
		assertFalse(config().getBoolean("statistics.enabled"));
		assertFalse(run("002_hardcore").contains("Statistics for"));
	}
}
