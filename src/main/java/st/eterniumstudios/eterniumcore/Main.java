/*
 * Sets up the plugin when the server enables it. The database manager is built and connected
 * first, then the language and friends managers are built. One FriendCommands object both runs and
 * tab-completes the friend command. On disable only the database is closed, and the getters hand
 * the three managers to other code.
 */
package st.eterniumstudios.eterniumcore;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

import st.eterniumstudios.eterniumcore.commands.friends.FriendCommands;
import st.eterniumstudios.eterniumcore.managers.DatabaseManager;
import st.eterniumstudios.eterniumcore.managers.LanguageManager;
import st.eterniumstudios.eterniumcore.managers.modules.FriendsManager;

public class Main extends JavaPlugin {

	private DatabaseManager databaseManager;
	private LanguageManager languageManager;
	private FriendsManager friendsManager;

	@Override
	public void onEnable() {
		databaseManager = new DatabaseManager(this);
		databaseManager.connect();
		languageManager = new LanguageManager(this);
		friendsManager = new FriendsManager(this);

		FriendCommands friendCommands = new FriendCommands(this);
		PluginCommand friendCommand = getCommand("friend");
		// getCommand gives null when plugin.yml declares no friend command, and this call then
		// throws, so enabling stops here.
		friendCommand.setExecutor(friendCommands);
		friendCommand.setTabCompleter(friendCommands);
	}

	@Override
	public void onDisable() {
		// The field is still null if enabling threw before the manager was built.
		if (databaseManager != null) {
			databaseManager.close();
		}
	}

	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	public LanguageManager getLanguageManager() {
		return languageManager;
	}

	public FriendsManager getFriendsManager() {
		return friendsManager;
	}
}
