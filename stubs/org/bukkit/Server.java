// Stand-in for the Bukkit API (the Minecraft server is not served here): only what EterniumCore calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	String getName();

	Player getPlayer(UUID id);

	Player getPlayerExact(String name);

	@Deprecated
	OfflinePlayer getOfflinePlayer(String name);

	OfflinePlayer getOfflinePlayer(UUID id);

	Collection<? extends Player> getOnlinePlayers();

	BukkitScheduler getScheduler();
}
