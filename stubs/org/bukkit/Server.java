package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API: the server's plugin manager, scheduler, console and online players.
 */
public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<Player> players = new ArrayList<>();
	private final CommandSender console = message -> System.out.println(ChatColor.stripColor(message));

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public CommandSender getConsoleSender()
	{
		return console;
	}

	public List<Player> getOnlinePlayers()
	{
		return players;
	}

	public void reload()
	{
		// Re-enables the same plugin objects here, whereas Bukkit's reload unloads every plugin
		// and loads it afresh.
		for (JavaPlugin plugin : pluginManager.getPlugins())
		{
			pluginManager.disablePlugin(plugin);
			pluginManager.enablePlugin(plugin);
		}
	}
}
