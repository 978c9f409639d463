/*
 * Reads chat texts from messages.yml, copied from the plugin's resources on first run; a missing
 * key gives null, for single strings and for empty lists alike.
 */
package st.eterniumstudios.eterniumcore.managers;

import java.util.List;

import st.eterniumstudios.eterniumcore.Main;
import st.eterniumstudios.eterniumcore.config.CustomConfig;

public class LanguageManager {

	private final CustomConfig messages;

	public LanguageManager(Main plugin) {
		messages = new CustomConfig(plugin, "messages.yml");
	}

	public String getMessage(String key) {
		return messages.getConfig().getString(key);
	}

	public List<String> getMessageList(String key) {
		List<String> lines = messages.getConfig().getStringList(key);
		return lines.isEmpty() ? null : lines;
	}
}
