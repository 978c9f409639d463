/*
 * Keeps friend relations in MySQL when database.yml enables it. connect opens a single connection
 * and creates two tables: ec_players holds known player ids, and ec_friends holds one row per
 * player, target and relation type. Reads return a player's targets of one type in insertion
 * order. Best friend and blocked lists are saved by deleting that type's rows and then reinserting
 * them. Every query goes through the connection field, so isConnected must be true before any
 * other method is called. SQL errors are logged as warnings and give an empty list or leave the
 * data as it was.
 */
package st.eterniumstudios.eterniumcore.managers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;

import st.eterniumstudios.eterniumcore.Main;
import st.eterniumstudios.eterniumcore.config.CustomConfig;

public class DatabaseManager {

	/**
	 * These are the values of the type column, and UNIQUE (player, target, type) lets one pair of
	 * players carry several of them at once.
	 */
	private static final String FRIEND = "friend";
	private static final String BEST_FRIEND = "bestfriend";
	private static final String BLOCKED = "blocked";
	private static final String PENDING = "pending";

	private final Main plugin;
	private final FileConfiguration config;
	private Connection connection;

	public DatabaseManager(Main plugin) {
		this.plugin = plugin;
		this.config = new CustomConfig(plugin, "database.yml").getConfig();
	}

	// Connects when database.enabled; else, or when it can't, the plugin keeps to YAML
	public void connect() {
		// A missing key counts as false, so a database.yml without it keeps the plugin on YAML.
		if (!config.getBoolean("database.enabled", false)) {
			return;
		}
		String url = "jdbc:mysql://" + config.getString("database.host", "localhost") + ":" + config.getInt("database.port", 3306)
				+ "/" + config.getString("database.name", "eterniumcore");
		try {
			connection = DriverManager.getConnection(url, config.getString("database.user", "root"),
					config.getString("database.password", ""));
			try (Statement statement = connection.createStatement()) {
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS ec_players (uuid CHAR(36) PRIMARY KEY)");
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS ec_friends (id INT AUTO_INCREMENT PRIMARY KEY,"
						+ " player CHAR(36) NOT NULL, target CHAR(36) NOT NULL, type VARCHAR(16) NOT NULL,"
						+ " UNIQUE (player, target, type))");
			}
		} catch (SQLException e) {
			plugin.getLogger().warning("No se pudo conectar a la base de datos (" + e.getMessage() + "). Usando archivos YAML.");
			// close also nulls the connection, so a failed table creation leaves isConnected false
			// too.
			close();
		}
	}

	public boolean isConnected() {
		return connection != null;
	}

	public void close() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			plugin.getLogger().warning("Error al cerrar la base de datos: " + e.getMessage());
		}
		// The field is cleared even when closing failed, so isConnected is false afterwards in
		// every case.
		connection = null;
	}

	public void registerPlayer(UUID playerUUID) {
		// INSERT IGNORE turns a second registration of the same uuid into a no-op.
		update("INSERT IGNORE INTO ec_players (uuid) VALUES (?)", playerUUID.toString());
	}

	public List<UUID> getFriends(UUID playerUUID) {
		return getList(playerUUID, FRIEND);
	}

	public List<UUID> getBestFriends(UUID playerUUID) {
		return getList(playerUUID, BEST_FRIEND);
	}

	public List<UUID> getBlockedPlayers(UUID playerUUID) {
		return getList(playerUUID, BLOCKED);
	}

	public List<UUID> getPendingRequests(UUID playerUUID) {
		return getList(playerUUID, PENDING);
	}

	public void addFriend(UUID playerUUID, UUID friendUUID) {
		addRow(playerUUID, friendUUID, FRIEND);
	}

	public void removeFriend(UUID playerUUID, UUID friendUUID) {
		// Only the row owned by playerUUID goes; a friend row the other player holds toward this
		// one stays.
		update("DELETE FROM ec_friends WHERE player = ? AND target = ? AND type = ?", playerUUID.toString(), friendUUID.toString(),
				FRIEND);
	}

	public void updateBestFriends(UUID playerUUID, List<UUID> bestFriends) {
		replaceList(playerUUID, BEST_FRIEND, bestFriends);
	}

	public void updateBlockedPlayers(UUID playerUUID, List<UUID> blocked) {
		replaceList(playerUUID, BLOCKED, blocked);
	}

	private List<UUID> getList(UUID playerUUID, String type) {
		List<UUID> list = new ArrayList<>();
		try (PreparedStatement statement = connection
				.prepareStatement("SELECT target FROM ec_friends WHERE player = ? AND type = ? ORDER BY id")) {
			statement.setString(1, playerUUID.toString());
			statement.setString(2, type);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					// A stored target that is not a UUID string throws IllegalArgumentException,
					// which the catch below does not take.
					list.add(UUID.fromString(result.getString(1)));
				}
			}
		} catch (SQLException e) {
			plugin.getLogger().warning("Error al leer la base de datos: " + e.getMessage());
		}
		return list;
	}

	private void replaceList(UUID playerUUID, String type, List<UUID> targets) {
		// Clearing the whole type first means an empty list removes all of its rows, and repeated
		// entries collapse through INSERT IGNORE.
		update("DELETE FROM ec_friends WHERE player = ? AND type = ?", playerUUID.toString(), type);
		for (UUID target : targets) {
			addRow(playerUUID, target, type);
		}
	}

	private void addRow(UUID playerUUID, UUID target, String type) {
		update("INSERT IGNORE INTO ec_friends (player, target, type) VALUES (?, ?, ?)", playerUUID.toString(), target.toString(), type);
	}

	private void update(String sql, String... params) {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC numbers parameters from 1, so params[0] fills the first question mark.
				statement.setString(i + 1, params[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			plugin.getLogger().warning("Error al escribir en la base de datos: " + e.getMessage());
		}
	}
}
