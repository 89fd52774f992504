package ro.prinemex.Utils;

import java.util.LinkedList;

/**
 * Run every tick; getTPS gives the ticks per second over the last 20 ticks, at most 20.0.
 */
public class TPSSample implements Runnable
{
	private static final LinkedList<Long> ticks = new LinkedList<>();

	public void run()
	{
		synchronized (ticks)
		{
			ticks.add(System.nanoTime());
			if (ticks.size() > 20)
			{
				ticks.removeFirst();
			}
		}
	}

	public static double getTPS()
	{
		synchronized (ticks)
		{
			if (ticks.size() < 2)
			{
				return 20.0D;
			}
			return Math.min(20.0D, (ticks.size() - 1) * 1.0E9D / (ticks.getLast() - ticks.getFirst()));
		}
	}
}
