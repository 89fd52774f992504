package org.bukkit.command;

/**
 * Stand-in for the Bukkit API: a command of plugin.yml and its executor.
 */
public class PluginCommand extends Command
{
	private CommandExecutor executor;

	public PluginCommand(String name)
	{
		super(name);
	}

	public CommandExecutor getExecutor()
	{
		return executor;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}
}
