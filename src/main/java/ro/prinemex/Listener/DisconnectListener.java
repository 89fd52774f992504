/*
 * On quit, the player's address is added to Utils.pinged, the collection server list pings also
 * fill, and a task scheduled 600 ticks later (30 seconds at the normal 20 ticks per second)
 * removes it again.
 */
package ro.prinemex.Listener;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import ro.prinemex.Main;
import ro.prinemex.Utils.Utils;

public class DisconnectListener implements Listener {
	
	@EventHandler
	public void on(PlayerQuitEvent event){
		
		final String hostAddress = event.getPlayer().getAddress().getAddress().getHostAddress();
        Utils.pinged.add(hostAddress);
        Bukkit.getServer().getScheduler().runTaskLater(Main.getInstance(), new Runnable(){
            public void run(){
                if(Utils.pinged.contains(hostAddress)){
                    Utils.pinged.remove(hostAddress);
                }
            }
    }, 600);
	}

}
