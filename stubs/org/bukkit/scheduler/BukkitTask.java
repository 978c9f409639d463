// Stand-in for the Bukkit API (the Minecraft server is not served here): EterniumCore calls none of a task's members.
package org.bukkit.scheduler;

public interface BukkitTask {
}
