/*
 * Keeps each player's friends, best friends, blocked players and pending requests, stored either
 * through the plugin's database manager or in per-player YAML files under playerdata. Each public
 * operation checks whether the database is connected at call time and hands off to a database
 * helper or a YAML helper, so the store in use can change between calls. The YAML helpers read the
 * player file again on every read and write and keep no cache. Limits, request time and colour
 * come from modules/friends/settings.yml, held in settingsConfig, which the constructor loads and
 * reloadConfig replaces. migrateToDatabase copies the YAML friend, best-friend and blocked lists
 * into the database.
 */
package st.eterniumstudios.eterniumcore.managers.modules;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import st.eterniumstudios.eterniumcore.Main;
import st.eterniumstudios.eterniumcore.config.CustomConfig;

public class FriendsManager {

  private final Main plugin;
  /**
   * Replaced as a whole by reloadConfig, and the getters read it on every call, so a reload takes
   * effect without rebuilding the manager.
   */
  private FileConfiguration settingsConfig;
  private CustomConfig customConfig;

  public FriendsManager(Main plugin) {
    this.plugin = plugin;
    loadSettingsConfig();
  }

  /**
   * Creates the folders and copies the bundled settings.yml only when no file exists yet, so a
   * server owner's edited copy is never overwritten.
   */
  private void loadSettingsConfig() {
    File configFile = new File(plugin.getDataFolder(), "modules/friends/settings.yml");
    if (!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      plugin.saveResource("modules/friends/settings.yml", false);
    }
    settingsConfig = YamlConfiguration.loadConfiguration(configFile);
  }

  public String getOnlineStatus(UUID playerUUID) {
    Player player = Bukkit.getPlayer(playerUUID);
    return player != null && player.isOnline()
        ? ChatColor.GREEN + "ONLINE"
        : ChatColor.RED + "OFFLINE";
  }

  public boolean isSystemEnabled() {
    return settingsConfig.getBoolean("settings.friends-system.enabled", true);
  }

  public int getMaxFriends() {
    return settingsConfig.getInt("settings.friends-system.max-friends", 20);
  }

  public int getMaxBestFriends() {
    return settingsConfig.getInt("settings.friends-system.max-bestfriends", 5);
  }

  /**
   * Returns false when the friend is already listed, so the same UUID is never stored twice; the
   * relation is written only for playerUUID, not for the friend's own list.
   */
  public boolean addFriend(UUID playerUUID, UUID friendUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return addFriendToDatabase(playerUUID, friendUUID);
    } else {
      return addFriendToYAML(playerUUID, friendUUID);
    }
  }

  private boolean addFriendToDatabase(UUID playerUUID, UUID friendUUID) {
    List<UUID> friends = plugin.getDatabaseManager().getFriends(playerUUID);
    if (friends.contains(friendUUID)) {
      return false; // Ya son amigos
    }
    friends.add(friendUUID);
    plugin.getDatabaseManager().addFriend(playerUUID, friendUUID);
    return true;
  }

  /**
   * getMaxFriends is not consulted here, so this add has no upper bound.
   */
  private boolean addFriendToYAML(UUID playerUUID, UUID friendUUID) {
    List<UUID> friends = getFriendsFromYAML(playerUUID);
    if (friends.contains(friendUUID)) {
      return false; // Ya son amigos
    }
    friends.add(friendUUID);
    savePlayerData(playerUUID, "friends-system.friends", friends);
    return true;
  }

  public boolean removeFriend(UUID playerUUID, UUID friendUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return removeFriendFromDatabase(playerUUID, friendUUID);
    } else {
      return removeFriendFromYAML(playerUUID, friendUUID);
    }
  }

  private boolean removeFriendFromDatabase(UUID playerUUID, UUID friendUUID) {
    List<UUID> friends = plugin.getDatabaseManager().getFriends(playerUUID);
    // List.remove doubles as the membership test: it returns false when the UUID was absent, and
    // nothing is written in that case.
    if (!friends.remove(friendUUID)) {
      return false; // No eran amigos
    }
    plugin.getDatabaseManager().removeFriend(playerUUID, friendUUID);
    return true;
  }

  private boolean removeFriendFromYAML(UUID playerUUID, UUID friendUUID) {
    List<UUID> friends = getFriendsFromYAML(playerUUID);
    if (!friends.remove(friendUUID)) {
      return false; // No eran amigos
    }
    savePlayerData(playerUUID, "friends-system.friends", friends);
    return true;
  }

  public boolean blockPlayer(UUID playerUUID, UUID targetUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return blockPlayerInDatabase(playerUUID, targetUUID);
    } else {
      return blockPlayerInYAML(playerUUID, targetUUID);
    }
  }

  /**
   * Drops any friendship with the target before saving the new blocked list.
   */
  private boolean blockPlayerInDatabase(UUID playerUUID, UUID targetUUID) {
    List<UUID> blocked = plugin.getDatabaseManager().getBlockedPlayers(playerUUID);
    if (blocked.contains(targetUUID)) {
      return false;
    }
    blocked.add(targetUUID);

    // Eliminar de amigos si existe la relación
    plugin.getDatabaseManager().removeFriend(playerUUID, targetUUID);

    // Actualizar lista de bloqueados
    plugin.getDatabaseManager().updateBlockedPlayers(playerUUID, blocked);
    return true;
  }

  private boolean blockPlayerInYAML(UUID playerUUID, UUID targetUUID) {
    List<UUID> blocked = getBlockedPlayersFromYAML(playerUUID);
    if (blocked.contains(targetUUID)) {
      return false;
    }

    // Eliminar de amigos si existe
    removeFriend(playerUUID, targetUUID);

    // Añadir a bloqueados
    blocked.add(targetUUID);
    // Written under the key blockeds, the same key getBlockedPlayersFromYAML and migrateToDatabase
    // read.
    savePlayerData(playerUUID, "friends-system.blockeds", blocked);
    return true;
  }

  public boolean unblockPlayer(UUID playerUUID, UUID targetUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return unblockPlayerInDatabase(playerUUID, targetUUID);
    } else {
      return unblockPlayerInYAML(playerUUID, targetUUID);
    }
  }

  private boolean unblockPlayerInDatabase(UUID playerUUID, UUID targetUUID) {
    List<UUID> blocked = plugin.getDatabaseManager().getBlockedPlayers(playerUUID);
    if (!blocked.remove(targetUUID)) {
      return false;
    }
    plugin.getDatabaseManager().updateBlockedPlayers(playerUUID, blocked);
    return true;
  }

  private boolean unblockPlayerInYAML(UUID playerUUID, UUID targetUUID) {
    List<UUID> blocked = getBlockedPlayersFromYAML(playerUUID);
    if (!blocked.remove(targetUUID)) {
      return false;
    }
    savePlayerData(playerUUID, "friends-system.blockeds", blocked);
    return true;
  }

  /**
   * Fails on a duplicate or when the list already holds getMaxBestFriends entries; with the
   * default cap of 5 and 5 stored, the sixth call returns false.
   */
  public boolean setBestFriend(UUID playerUUID, UUID friendUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return setBestFriendInDatabase(playerUUID, friendUUID);
    } else {
      return setBestFriendInYAML(playerUUID, friendUUID);
    }
  }

  private boolean setBestFriendInDatabase(UUID playerUUID, UUID friendUUID) {
    List<UUID> bestFriends = plugin.getDatabaseManager().getBestFriends(playerUUID);
    if (bestFriends.contains(friendUUID) || bestFriends.size() >= getMaxBestFriends()) {
      return false;
    }
    bestFriends.add(friendUUID);
    plugin.getDatabaseManager().updateBestFriends(playerUUID, bestFriends);
    return true;
  }

  private boolean setBestFriendInYAML(UUID playerUUID, UUID friendUUID) {
    List<UUID> bestFriends = getBestFriendsFromYAML(playerUUID);
    if (bestFriends.contains(friendUUID) || bestFriends.size() >= getMaxBestFriends()) {
      return false;
    }
    bestFriends.add(friendUUID);
    savePlayerData(playerUUID, "friends-system.bestfriends", bestFriends);
    return true;
  }

  /**
   * Returns whatever the chosen store yields; on the YAML side a player with no file or no entry
   * gets an empty list.
   */
  public List<UUID> getFriends(UUID playerUUID) {
    return plugin.getDatabaseManager().isConnected()
        ? plugin.getDatabaseManager().getFriends(playerUUID)
        : getFriendsFromYAML(playerUUID);
  }

  public List<UUID> getBestFriends(UUID playerUUID) {
    return plugin.getDatabaseManager().isConnected()
        ? plugin.getDatabaseManager().getBestFriends(playerUUID)
        : getBestFriendsFromYAML(playerUUID);
  }

  public List<UUID> getBlockedPlayers(UUID playerUUID) {
    return plugin.getDatabaseManager().isConnected()
        ? plugin.getDatabaseManager().getBlockedPlayers(playerUUID)
        : getBlockedPlayersFromYAML(playerUUID);
  }

  private List<UUID> getFriendsFromYAML(UUID playerUUID) {
    return getPlayerData(playerUUID, "friends-system.friends");
  }

  private List<UUID> getBestFriendsFromYAML(UUID playerUUID) {
    return getPlayerData(playerUUID, "friends-system.bestfriends");
  }

  private List<UUID> getBlockedPlayersFromYAML(UUID playerUUID) {
    return getPlayerData(playerUUID, "friends-system.blockeds");
  }

  public List<UUID> getPendingRequests(UUID playerUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return getPendingRequestsFromDatabase(playerUUID);
    } else {
      return getPendingRequestsFromYAML(playerUUID);
    }
  }

  private List<UUID> getPendingRequestsFromDatabase(UUID playerUUID) {
    return plugin.getDatabaseManager().getPendingRequests(playerUUID);
  }

  private List<UUID> getPendingRequestsFromYAML(UUID playerUUID) {
    return getPlayerData(playerUUID, "friends-system.pending-requests");
  }

  /**
   * getStringList gives an empty list for a missing path, and each entry is parsed with
   * UUID.fromString, which throws IllegalArgumentException on text that is not a UUID.
   */
  private List<UUID> getPlayerData(UUID playerUUID, String path) {
    File playerFile = getPlayerFile(playerUUID);
    FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
    List<String> stringList = config.getStringList(path);
    return stringList.stream().map(UUID::fromString).collect(Collectors.toList());
  }

  /**
   * Loads the full file and sets only the given path, so the other lists stored in the same file
   * stay as they were.
   */
  private void savePlayerData(UUID playerUUID, String path, List<UUID> data) {
    File playerFile = getPlayerFile(playerUUID);
    FileConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
    List<String> stringList = data.stream().map(UUID::toString).collect(Collectors.toList());
    config.set(path, stringList);
    try {
      config.save(playerFile);
    } catch (IOException e) {
      // The error is printed and not rethrown, so callers still return true even when the file
      // could not be saved.
      e.printStackTrace();
    }
  }

  /**
   * Creates playerdata if it is missing, but not the player file itself; the file first appears
   * when savePlayerData saves it.
   */
  private File getPlayerFile(UUID playerUUID) {
    File folder = new File(plugin.getDataFolder(), "playerdata");
    if (!folder.exists()) {
      folder.mkdirs();
    }
    // Buscar el archivo por UUID, sea cual sea el nombre con el que se guardó
    File[] existing = folder.listFiles((dir, name) -> name.startsWith(playerUUID + "_"));
    // When several files share the prefix, the first one returned by listFiles is used, and
    // listFiles gives no order guarantee.
    if (existing != null && existing.length > 0) {
      return existing[0];
    }
    Player player = Bukkit.getPlayer(playerUUID);
    // An offline player with no existing file gets a name of the form uuid_unknown_data.yml; later
    // lookups still find it because only the uuid_ prefix is matched.
    String playerName = player != null ? player.getName() : "unknown";
    return new File(folder, playerUUID + "_" + playerName + "_data.yml");
  }

  public boolean migrateToDatabase() {
    if (!plugin.getDatabaseManager().isConnected()) {
      return false;
    }

    File dataFolder = new File(plugin.getDataFolder(), "playerdata");
    if (!dataFolder.exists() || !dataFolder.isDirectory()) {
      return false;
    }

    // Goes over every file in playerdata; a file whose name does not start with a UUID followed by
    // an underscore, or a list holding an invalid UUID, makes UUID.fromString throw and ends the
    // migration there.
    for (File file : Objects.requireNonNull(dataFolder.listFiles())) {
      YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
      // The text before the first underscore is the UUID, matching the uuid_name_data.yml names
      // that getPlayerFile builds.
      UUID playerUUID = UUID.fromString(file.getName().split("_")[0]);

      // Obtener datos de amigos desde YAML
      List<UUID> friends = config.getStringList("friends-system.friends").stream()
          .map(UUID::fromString).collect(Collectors.toList());
      List<UUID> bestFriends = config.getStringList("friends-system.bestfriends").stream()
          .map(UUID::fromString).collect(Collectors.toList());
      List<UUID> blocked = config.getStringList("friends-system.blockeds").stream()
          .map(UUID::fromString).collect(Collectors.toList());

      // Registrar al jugador en la base de datos
      plugin.getDatabaseManager().registerPlayer(playerUUID);

      // Migrar datos
      for (UUID friend : friends) {
        plugin.getDatabaseManager().addFriend(playerUUID, friend);
      }
      plugin.getDatabaseManager().updateBestFriends(playerUUID, bestFriends);
      plugin.getDatabaseManager().updateBlockedPlayers(playerUUID, blocked);
    }

    // Returns true once every file has been processed; the per-player calls return no result to
    // check.
    return true;
  }

  public boolean removeBestFriend(UUID playerUUID, UUID bestFriendUUID) {
    if (plugin.getDatabaseManager().isConnected()) {
      return removeBestFriendFromDatabase(playerUUID, bestFriendUUID);
    } else {
      return removeBestFriendFromYAML(playerUUID, bestFriendUUID);
    }
  }

  private boolean removeBestFriendFromDatabase(UUID playerUUID, UUID bestFriendUUID) {
    List<UUID> bestFriends = plugin.getDatabaseManager().getBestFriends(playerUUID);
    // Checks membership first so that nothing is written when the UUID is not a best friend.
    if (!bestFriends.contains(bestFriendUUID)) {
      return false;
    }
    bestFriends.remove(bestFriendUUID);
    plugin.getDatabaseManager().updateBestFriends(playerUUID, bestFriends);
    return true;
  }

  private boolean removeBestFriendFromYAML(UUID playerUUID, UUID bestFriendUUID) {
    List<UUID> bestFriends = getBestFriendsFromYAML(playerUUID);
    if (!bestFriends.contains(bestFriendUUID)) {
      return false;
    }
    bestFriends.remove(bestFriendUUID);
    savePlayerData(playerUUID, "friends-system.bestfriends", bestFriends);
    return true;
  }

  /**
   * Converts a value such as 30s, 1m or 2h into ticks at 20 per second: 30s gives 600, 1m gives
   * 1200 and 2h gives 2*60*60*20 = 144000.
   */
  public long getRequestTime() {
    String requestTimeConfig = settingsConfig.getString("settings.friends-system.request-time", "1m");
    try {
      if (requestTimeConfig.endsWith("s")) {
        // replace removes every occurrence of the unit letter, not only the suffix, before
        // parsing.
        return Long.parseLong(requestTimeConfig.replace("s", "")) * 20L;
      } else if (requestTimeConfig.endsWith("m")) {
        return Long.parseLong(requestTimeConfig.replace("m", "")) * 60L * 20L;
      } else if (requestTimeConfig.endsWith("h")) {
        return Long.parseLong(requestTimeConfig.replace("h", "")) * 60L * 60L * 20L;
      } else {
        throw new IllegalArgumentException("Formato de tiempo inválido: " + requestTimeConfig);
      }
    } catch (IllegalArgumentException e) {
      plugin
          .getLogger()
          .warning("Formato de tiempo inválido en la configuración: "+ requestTimeConfig + ". Usando tiempo predeterminado de 1 minuto.");
      // 1200 ticks is 60 seconds at 20 per second, the same as the default 1m.
      return 1200L;
    }
  }

  public String getBestFriendColor() {
    String colorCode = settingsConfig.getString("settings.friends-system.color-bestfriends", "");
    // matches tests the whole string, so only a single legacy code such as &a or a hex code such
    // as &#1a2b3c is accepted; anything else, including a missing key, falls back to &f.
    if (colorCode.matches("(&[0-9a-fA-F])|(&#[0-9a-fA-F]{6})")) {
      return colorCode;
    }
    return "&f";
  }

  /**
   * Performs the same steps as loadSettingsConfig, so the settings file is recreated if it was
   * deleted while the server was running.
   */
  public void reloadConfig() {
    File configFile = new File(plugin.getDataFolder(), "modules/friends/settings.yml");
    if (!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      plugin.saveResource("modules/friends/settings.yml", false);
    }
    settingsConfig = YamlConfiguration.loadConfiguration(configFile);
  }
}
