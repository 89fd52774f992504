package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Bukkit API: a plugin, its plugin.yml, data folder and commands. The host sets
 * loading and loadingFolder before it creates the plugin, so that field initializers see them.
 */
public abstract class JavaPlugin
{
	public static PluginDescriptionFile loading;
	public static File loadingFolder;

	private final PluginDescriptionFile description = loading;
	private final File dataFolder = loadingFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private boolean enabled;

	protected JavaPlugin()
	{
		for (String name : description.getCommands())
		{
			commands.put(name, new PluginCommand(name));
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public Server getServer()
	{
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name)
	{
		return commands.get(name);
	}

	public void saveResource(String name, boolean replace)
	{
		File file = new File(dataFolder, name);
		// An existing file is skipped silently in this stub, whereas Bukkit logs a warning.
		if (file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		// A resource that is not on the classpath gives a NullPointerException from Files.copy in
		// this stub, where Bukkit throws IllegalArgumentException.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name))
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			// Bukkit logs a failed copy instead of throwing.
			throw new UncheckedIOException(e);
		}
	}
}
