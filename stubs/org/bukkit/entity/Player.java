package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API: an online player, whose messages are printed on the console.
 */
public class Player implements CommandSender
{
	private final String name;
	private final InetSocketAddress address;

	public Player(String name, InetSocketAddress address)
	{
		this.name = name;
		this.address = address;
	}

	public String getName()
	{
		return name;
	}

	public InetSocketAddress getAddress()
	{
		return address;
	}

	/**
	 * Always false here, unlike Bukkit, where it reports the player's operator status.
	 */
	public boolean isOp()
	{
		return false;
	}

	public void sendMessage(String message)
	{
		System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}

	public void kickPlayer(String message)
	{
		Bukkit.getOnlinePlayers().remove(this);
		System.out.println(name + " was kicked: " + message);
	}
}
