// Stand-in for the Bukkit API (the Minecraft server is not served here): only what EterniumCore calls.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);

	Server getServer();
}
