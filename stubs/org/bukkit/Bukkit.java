package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API: the static door to the one server of this process.
 */
public final class Bukkit
{
	private static final Server server = new Server();

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static PluginManager getPluginManager()
	{
		return server.getPluginManager();
	}

	public static CommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static List<Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}

	/**
	 * Names match case-sensitively here, unlike Bukkit, whose getPlayerExact ignores case.
	 */
	public static Player getPlayerExact(String name)
	{
		for (Player player : getOnlinePlayers())
		{
			if (player.getName().equals(name)) return player;
		}
		return null;
	}

	public static void broadcastMessage(String message)
	{
		getConsoleSender().sendMessage(message);
		for (Player player : getOnlinePlayers())
		{
			player.sendMessage(message);
		}
	}
}
