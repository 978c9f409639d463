// Stand-in for the Bukkit API (the Minecraft server is not served here): only what EterniumCore calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	UUID getUniqueId();

	String getName();

	boolean isOnline();

	boolean hasPlayedBefore();

	Player getPlayer();
}
