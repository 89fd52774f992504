package ro.prinemex;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the statistics client that Main starts: it sends nothing.
 */
public class Metrics
{
	public Metrics(JavaPlugin plugin) throws IOException
	{
	}

	public void start()
	{
	}
}
