package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: tasks queued by the plugin, each started on a tick of the host's
 * thread once its delay has passed; "async" tasks run there too.
 */
public class BukkitScheduler
{
	private static class Task
	{
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period)
		{
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long ticks;

	private void schedule(JavaPlugin plugin, Runnable runnable, long delay, long period)
	{
		tasks.add(new Task(plugin, runnable, ticks + Math.max(delay, 1L), period));
	}

	/**
	 * Bukkit returns a task id here, but this stub returns nothing, so one task cannot be
	 * cancelled on its own.
	 */
	public void scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period)
	{
		schedule(plugin, runnable, delay, Math.max(period, 1L));
	}

	public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay)
	{
		schedule(plugin, runnable, delay, 0L);
	}

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable runnable)
	{
		schedule(plugin, runnable, 0L, 0L);
	}

	public void cancelTasks(JavaPlugin plugin)
	{
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void tick()
	{
		ticks++;
		for (Task task : new ArrayList<>(tasks))
		{
			if (task.next > ticks || !tasks.contains(task)) continue;
			if (task.period > 0L) task.next += task.period;
			else tasks.remove(task);
			task.runnable.run();
		}
	}
}
