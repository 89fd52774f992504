package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: what plugin.yml says of the plugin.
 */
public class PluginDescriptionFile
{
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Reader reader)
	{
		yml = new Yaml().load(reader);
	}

	public String getName()
	{
		// A missing key gives the text "null" in this stub, whereas Bukkit refuses such a
		// plugin.yml with InvalidDescriptionException.
		return String.valueOf(yml.get("name"));
	}

	public String getVersion()
	{
		return String.valueOf(yml.get("version"));
	}

	public String getMain()
	{
		return String.valueOf(yml.get("main"));
	}

	public Set<String> getCommands()
	{
		return ((Map<String, ?>) yml.get("commands")).keySet();
	}
}
