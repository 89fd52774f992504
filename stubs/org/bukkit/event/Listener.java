package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: a class holding event handlers.
 */
public interface Listener
{
}
