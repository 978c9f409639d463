// Stand-in for a Minecraft server: a console that loads the plugin of plugin.yml as a server does and plays its players.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer implements Server, BukkitScheduler {

	private final File folder;
	private final PrintStream out;
	private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("CONSOLE", message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public Server getServer() {
			return ConsoleServer.this;
		}
	};
	private JavaPlugin plugin;
	private long tick;

	public ConsoleServer(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "server"), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.isBlank()) {
				server.run(line);
			}
		}
		server.stop();
	}

	public JavaPlugin start() throws Exception {
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		((Map<?, ?>) description.get("commands")).keySet().forEach(c -> commands.put((String) c, new PluginCommand((String) c)));
		plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + name), commands);
		plugin.getLogger().setUseParentHandlers(false);
		plugin.getLogger().addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(this);
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	// One console line: join, quit, op, wait, or NAME [tab] /COMMAND ARGS
	public void run(String line) {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "join":
			players.computeIfAbsent(rest.toLowerCase(), k -> new ConsolePlayer(rest, offlineId(rest))).online = true;
			return;
		case "quit":
			players.get(rest.toLowerCase()).online = false;
			return;
		case "op":
			players.get(rest.toLowerCase()).op = true;
			return;
		case "wait":
			runTasksUntil(tick + Long.parseLong(rest));
			return;
		default:
			break;
		}
		CommandSender sender = words[0].equals("console") ? console : getPlayerExact(words[0]);
		boolean tab = rest.startsWith("tab ");
		String commandLine = tab ? rest.substring(4) : rest;
		String[] parts = commandLine.startsWith("/") ? commandLine.substring(1).split(" ", tab ? -1 : 0) : new String[] { "" };
		PluginCommand command = commands.get(parts[0].toLowerCase());
		if (sender == null || command == null) {
			out.println("Unknown player or command: " + line);
			return;
		}
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		if (tab) {
			out.println("[" + sender.getName() + "] completions: "
					+ String.join(", ", command.getTabCompleter().onTabComplete(sender, command, parts[0], args)));
		} else {
			command.getExecutor().onCommand(sender, command, parts[0], args);
		}
	}

	private void runTasksUntil(long end) {
		Task next;
		while ((next = tasks.stream().filter(t -> t.due() <= end).min(Comparator.comparingLong(Task::due)).orElse(null)) != null) {
			tasks.remove(next);
			tick = next.due();
			next.task().run();
		}
		tick = end;
	}

	private void print(String name, String text) {
		// Section-sign colour codes are stripped, where a real client would show the colours.
		out.println(("[" + name + "] " + text.replaceAll("\u00A7.", "")).replace("\n", "\n[" + name + "] "));
	}

	// The text of a component message, each clickable part followed by its command in parentheses
	private static String plain(BaseComponent component) {
		StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.getText() : "");
		if (component.getExtra() != null) {
			component.getExtra().forEach(extra -> text.append(plain(extra)));
		}
		if (component.getClickEvent() != null) {
			text.append('(').append(component.getClickEvent().getValue()).append(')');
		}
		return text.toString();
	}

	private static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return "ConsoleServer";
	}

	@Override
	public Player getPlayer(UUID id) {
		return players.values().stream().filter(p -> p.online && p.id.equals(id)).findFirst().orElse(null);
	}

	@Override
	public Player getPlayerExact(String name) {
		ConsolePlayer player = players.get(name.toLowerCase());
		return player != null && player.online ? player : null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		// An unknown name gets the name-based offline UUID, as an offline-mode server gives;
		// Bukkit in online mode looks the name up instead.
		return players.getOrDefault(name.toLowerCase(), new ConsolePlayer(name, offlineId(name)));
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.values().stream().filter(p -> p.id.equals(id)).findFirst().orElse(new ConsolePlayer(null, id));
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values().stream().filter(p -> p.online).toList();
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	/**
	 * On a running Bukkit server the task runs once the delay in ticks has passed; here it runs
	 * only when a wait line moves the tick count to its due tick.
	 */
	@Override
	public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
		Task scheduled = new Task(tick + delay, task);
		tasks.add(scheduled);
		return scheduled;
	}

	private record Task(long due, Runnable task) implements BukkitTask {
	}

	private final class ConsolePlayer implements Player {

		private final String name;
		private final UUID id;
		private boolean online;
		private boolean op;

		ConsolePlayer(String name, UUID id) {
			this.name = name;
			this.id = id;
		}

		public UUID getUniqueId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isOnline() {
			return online;
		}

		/**
		 * True only for players joined since this console started, where Bukkit checks the
		 * player's saved data.
		 */
		public boolean hasPlayedBefore() {
			return players.containsValue(this);
		}

		public Player getPlayer() {
			return online ? this : null;
		}

		public void sendMessage(String message) {
			print(name, message);
		}

		/**
		 * Grants every permission to ops and none to others, unlike Bukkit, which also gives
		 * non-ops any permission whose default is true.
		 */
		public boolean hasPermission(String permission) {
			return op;
		}

		public Server getServer() {
			return ConsoleServer.this;
		}

		public Spigot spigot() {
			return new Spigot() {
				@Override
				public void sendMessage(BaseComponent component) {
					print(name, plain(component));
				}
			};
		}
	}
}
