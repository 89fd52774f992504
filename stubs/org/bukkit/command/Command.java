package org.bukkit.command;

/**
 * Stand-in for the Bukkit API: a command by its name.
 */
public class Command
{
	protected final String name;

	public Command(String name)
	{
		this.name = name;
	}
}
