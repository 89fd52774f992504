package org.bukkit.command;

/**
 * Stand-in for the Bukkit API: whoever a message can be sent to.
 */
public interface CommandSender
{
	void sendMessage(String message);
}
