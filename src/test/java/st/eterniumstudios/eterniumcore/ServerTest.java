/*
 * Base class for the plugin tests. Each test gets a fresh temporary server folder and starts the
 * plugin through ConsoleServer with the given players joined. It then feeds in console lines, and
 * each call returns only the output printed since the last one. Helpers write and locate files
 * under plugins/EterniumCore and read friend lists through the plugin's friends manager, by the
 * name-based UUID.
 */
package st.eterniumstudios.eterniumcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import console.ConsoleServer;

// Loads the plugin through the console server in a fresh server folder, as a server does
abstract class ServerTest {

	@TempDir
	File folder;
	ConsoleServer server;
	Main plugin;
	/**
	 * Shared by every server a test starts, so output keeps building up across restarts; seen is
	 * the length already returned by run.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private int seen;

	void start(String... players) throws Exception {
		server = new ConsoleServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		plugin = (Main) server.start();
		for (String player : players) {
			server.run("join " + player);
		}
	}

	void restart(String... players) throws Exception {
		server.stop();
		// The folder is kept, so files written earlier, or saved by the first server, are read by
		// the new one.
		start(players);
	}

	@AfterEach
	void stop() {
		// Guards tests that fail before start.
		if (server != null) {
			server.stop();
		}
	}

	File dataFile(String path) {
		return new File(folder, "plugins/EterniumCore/" + path);
	}

	void write(String path, String yaml) throws IOException {
		dataFile(path).getParentFile().mkdirs();
		Files.writeString(dataFile(path).toPath(), yaml);
	}

	// Runs the console lines and returns what they printed
	String run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
		String all = output.toString(StandardCharsets.UTF_8);
		String printed = all.substring(seen);
		// For example, if 40 characters were returned before and a line prints 25 more, run
		// returns characters 40 to 65 and sets seen to 65.
		seen = all.length();
		return printed;
	}

	void befriend(String player, String friend) {
		run(player + " /friend add " + friend, friend + " /friend accept " + player);
	}

	UUID id(String name) {
		// Goes through the server set by the last start; the console server derives the UUID from
		// the name, so it stays the same across restarts.
		return Bukkit.getOfflinePlayer(name).getUniqueId();
	}

	List<UUID> friends(String name) {
		return plugin.getFriendsManager().getFriends(id(name));
	}

	List<UUID> bestFriends(String name) {
		return plugin.getFriendsManager().getBestFriends(id(name));
	}

	List<UUID> blocked(String name) {
		return plugin.getFriendsManager().getBlockedPlayers(id(name));
	}
}
