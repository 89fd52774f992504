package ro.prinemex.Listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

import ro.prinemex.Utils.Utils;

/**
 * Records the address of every server list ping in Utils.pinged.
 */
public class ServerList implements Listener {

	@EventHandler
	public void on(ServerListPingEvent e) {
		Utils.pinged.add(e.getAddress().getHostAddress());
	}

}
