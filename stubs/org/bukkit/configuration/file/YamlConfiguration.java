// Stand-in for the Bukkit API (the Minecraft server is not served here): YAML files read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				// Bukkit logs malformed YAML and non-map tops; this stub throws on the first and
				// silently ignores the second.
				if (new Yaml().load(reader) instanceof Map<?, ?> data) {
					config.root = (Map<String, Object>) data;
				}
			} catch (IOException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}
}
