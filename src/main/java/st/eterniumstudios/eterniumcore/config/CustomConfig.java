package st.eterniumstudios.eterniumcore.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import st.eterniumstudios.eterniumcore.Main;

public class CustomConfig {

	private final FileConfiguration config;

	// A YAML file of the data folder, saved from the plugin's resource of the same path when absent
	public CustomConfig(Main plugin, String path) {
		File file = new File(plugin.getDataFolder(), path);
		if (!file.exists()) {
			plugin.saveResource(path, false);
		}
		config = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration getConfig() {
		return config;
	}
}
