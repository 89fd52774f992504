/*
 * Reads single values from YAML files in the plugin's data folder. The file is loaded from disk
 * again on every call, so edits are picked up without a reload. Strings and list entries have
 * every '&' replaced by '§', the colour-code marker in Minecraft text.
 */
package ro.prinemex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler
{
	public static String getString(final String file, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), file));
		// The path must exist: a missing one gives null, and replace then throws.
		return cc.getString(path).replace('&', '§');
	}

	public static int getInt(final String file, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), file));
		return cc.getInt(path);
	}

	public static double getDouble(final String file, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), file));
		return cc.getDouble(path);
	}

	public static List<String> getList(final String file, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), file));
		List<String> formattedList = new ArrayList<>();
		for (String line : cc.getStringList(path)) {
			formattedList.add(line.replace('&', '§'));
		}
		return formattedList;
	}

	/**
	 * A missing key reads as false, so every feature switch read this way is off unless it is set.
	 */
	public static boolean getBoolean(final String file, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), file));
		return cc.getBoolean(path);
	}

	/**
	 * Joins the colour-converted list with a newline after every entry, including the last one; an
	 * empty list gives an empty string.
	 */
	public static String getRowList(final String file, final String path)
	{
		List<String> l = getList(file, path);
		String returned = "";
		for (String line : l) {
			returned = returned + line + "\n";
		}
		return returned;
	}
}
