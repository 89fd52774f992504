package ro.prinemex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler
{
	public static String getString(final String string, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), string));
		return cc.getString(path).replace('&', '§');
	}

	public static int getInt(final String string, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), string));
		return cc.getInt(path);
	}

	public static double getDouble(final String string, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), string));
		return cc.getDouble(path);
	}

	public static List<String> getList(final String string, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), string));
		List<String> formatedList = new ArrayList<>();
		for (String line : cc.getStringList(path)) {
			formatedList.add(line.replace('&', '§'));
		}
		return formatedList;
	}

	public static boolean getBoolean(final String string, final String path)
	{
		YamlConfiguration cc = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder(), string));
		return cc.getBoolean(path);
	}

	public static String getRowList(final String string, final String path)
	{
		List<String> l = getList(string, path);
		String returned = "";
		for (String line : l) {
			returned = returned + line + "\n";
		}
		return returned;
	}
}
