package st.eterniumstudios.eterniumcore.utils;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class MUtils {

	private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");

	// Turns &#RRGGBB into that hex colour and &x codes into § codes
	public static String getMColor(String text) {
		String hex = HEX_COLOR.matcher(text).replaceAll(match -> ChatColor.of("#" + match.group(1)).toString());
		return ChatColor.translateAlternateColorCodes('&', hex);
	}
}
