package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: handlers are called from the first priority to the last.
 */
public enum EventPriority
{
	NORMAL, HIGHEST
}
