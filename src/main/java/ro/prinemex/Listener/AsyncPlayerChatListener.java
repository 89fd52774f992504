package ro.prinemex.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import ro.prinemex.Main;
import ro.prinemex.WhiteList;

/**
 * While a player is in awaitingKey, every chat message they send is taken as a key guess and
 * cancelled, so it never reaches chat.
 */
public class AsyncPlayerChatListener implements Listener {
	
	public static List<Player> awaitingKey = Collections.synchronizedList(new ArrayList<>());
	public static Map<Player, String> keys = Collections.synchronizedMap(new HashMap<>());
	public static Map<Player, Integer> tries = Collections.synchronizedMap(new HashMap<>());

    @EventHandler
    public void on(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if(awaitingKey.contains(p)){
            // A player in awaitingKey must also have an entry in tries, or unboxing the missing count
            // throws here.
            int i = tries.get(p);
            e.setCancelled(true);
            if(e.getMessage().equals(keys.get(p))){
                p.sendMessage(Main.prefix + "Key is right.. Whitelisting");
                if(!WhiteList.isWhitelisted(p.getName())){
                    WhiteList.addPlayer(p.getName());
                }
                awaitingKey.remove(p);
                keys.remove(p);
            } else {
                // The tries-left number sent below is the count before this decrement, so a count
                // of 3 reports 3, then 2, then 1.
                int j = tries.get(p) -1;
                tries.remove(p);
                tries.put(p, j);
                p.sendMessage(Main.prefix + "\u00a7cKey is false.. Canceling, Tries left: \u00a79" + i);
                // Once the count before this guess is 1 or less, all three entries are dropped and
                // the player's chat passes normally again.
                if(i <= 1){
                    awaitingKey.remove(p);
                    keys.remove(p);
                    tries.remove(p);
                }
            }
        }
    }

}
