/*
 * On every join, adds the player's name to the whitelist if absent and logs it to the console, so
 * later logins by that name skip the whitelist-gated pre-login checks.
 */
package ro.prinemex.Listener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ro.prinemex.WhiteList;

public class MoveListener implements Listener {
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		if(!WhiteList.isWhitelisted(e.getPlayer().getName())){
			WhiteList.addPlayer(e.getPlayer().getName());
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.BLUE + e.getPlayer().getName() + ChatColor.WHITE + " added to the whitelist");
		}
	}
	
}
