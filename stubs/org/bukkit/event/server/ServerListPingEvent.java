package org.bukkit.event.server;

import java.net.InetAddress;

/**
 * Stand-in for the Bukkit API: a client asked for the server list entry.
 */
public class ServerListPingEvent
{
	private final InetAddress address;

	public ServerListPingEvent(InetAddress address)
	{
		this.address = address;
	}

	public InetAddress getAddress()
	{
		return address;
	}
}
