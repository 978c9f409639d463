// Stand-in for the Bukkit API (the Minecraft server is not served here).
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
