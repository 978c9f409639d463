/*
 * Checks that, with database.yml enabled, the /friend commands keep friends, best friends and
 * blocks as rows of ec_friends and create no player files, and that /friend migrate copies the
 * YAML player data into the tables. Each test runs against a live MariaDB at localhost:3306 with
 * fixed credentials. Both tables are dropped first, so every test starts with no rows.
 */
package st.eterniumstudios.eterniumcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The /friend commands on the local MariaDB that .ci/run starts
class DatabaseStorageTest extends ServerTest {

	private static final String URL = "jdbc:mysql://localhost:3306/eterniumcore";
	/**
	 * Written into the plugin folder before start or restart; the database.yml saved by default
	 * leaves the database unconnected, as FriendCommandsTest checks.
	 */
	private static final String DATABASE_YML = "database:\n  enabled: true\n  host: localhost\n  port: 3306\n"
			+ "  name: eterniumcore\n  user: eternium\n  password: eternium\n";

	@BeforeEach
	void emptyTables() throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "eternium", "eternium");
				Statement statement = connection.createStatement()) {
			// Dropping the tables, rather than deleting their rows, relies on the plugin creating
			// them again when it connects, since the tests then read rows from them.
			statement.executeUpdate("DROP TABLE IF EXISTS ec_friends, ec_players");
		}
	}

	private List<String> rows(String player) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(URL, "eternium", "eternium");
				Statement statement = connection.createStatement();
				ResultSet result = statement
						.executeQuery("SELECT type, target FROM ec_friends WHERE player = '" + id(player) + "' ORDER BY id")) {
			while (result.next()) {
				rows.add(result.getString(1) + " " + result.getString(2));
			}
		}
		return rows;
	}

	@Test
	void commandsKeepTheirDataInTheTables() throws Exception {
		write("database.yml", DATABASE_YML);
		start("Ana", "Luis", "Eva");
		assertTrue(plugin.getDatabaseManager().isConnected());
		befriend("Ana", "Luis");
		befriend("Ana", "Eva");
		assertEquals(List.of("friend " + id("Ana")), rows("Luis"));
		assertTrue(run("Ana /friend bestfriend Luis").contains("[Ana] [Amigos] Luis ahora es tu mejor amigo."));
		assertTrue(run("Ana /friend lock Eva").contains("[Ana] [Amigos] Has bloqueado a Eva."));
		// Eva's friend row is gone once she is blocked, and Luis now shows as a best friend.
		assertEquals(List.of("bestfriend " + id("Luis"), "blocked " + id("Eva")), rows("Ana"));
		assertTrue(run("Ana /friend list").contains("Mejores amigos: 1 [MEJORES AMIGOS](/friend list bestfriends 1)"));
		run("Ana /friend unlock Eva", "Ana /friend remove Luis");
		assertEquals(List.of("friend " + id("Eva")), rows("Ana"));
		assertEquals(List.of(), rows("Luis"));
		// With the database on, no playerdata folder is ever created.
		assertTrue(!dataFile("playerdata").exists());
	}

	@Test
	void migrateMovesThePlayerFilesIntoTheTables() throws Exception {
		start("Ana", "Luis", "Eva");
		befriend("Ana", "Luis");
		run("Ana /friend lock Eva");
		write("database.yml", DATABASE_YML);
		restart("Ana", "Luis");
		run("op Ana");
		// Before migrating, the empty tables are read instead of Ana's YAML file, so she has no
		// friends.
		assertTrue(run("Ana /friend list friends").contains("(No tienes amigos)"));
		assertTrue(run("Ana /friend migrate").contains("[Ana] Migración completada con éxito."));
		// A second migrate still succeeds and adds no duplicate rows, as the next assertion shows;
		// Eva is offline, yet her block is moved too.
		assertTrue(run("Ana /friend migrate").contains("[Ana] Migración completada con éxito."));
		assertEquals(List.of("friend " + id("Luis"), "blocked " + id("Eva")), rows("Ana"));
		assertTrue(run("Ana /friend list friends").contains("- Luis [ELIMINAR](/friend remove Luis)"));
	}
}
