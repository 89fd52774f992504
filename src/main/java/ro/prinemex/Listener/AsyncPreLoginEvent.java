/*
 * Runs a second, shorter chain of pre-login checks through BotUtils once the warmup flag is set.
 * Whitelisted names and addresses and the loopback address pass untouched; then the ping,
 * already-online and max-IP checks run in that order, each enabled in config.yml. The first
 * failing check refuses the login with its own kick message and returns, so at most one of them
 * fires per login.
 */
package ro.prinemex.Listener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

import ro.prinemex.ConfigHandler;
import ro.prinemex.Main;
import ro.prinemex.Utils.BotUtils;
import ro.prinemex.Utils.Utils;
import ro.prinemex.WhiteList;

public class AsyncPreLoginEvent implements Listener {
	
	
    @EventHandler(priority= EventPriority.HIGHEST)
    public void on(AsyncPlayerPreLoginEvent e) {
        if(!Main.getInstance().warmup){
            return;
        }
        String ip = e.getAddress().getHostAddress();
        String name = e.getName();
        if(WhiteList.isWhitelisted(name)){
        return;
        }
        if(WhiteList.isWhitelisted(ip)){
        return;
        }
        // The exemption is an exact text match on the host address string, so only this one
        // loopback form is skipped.
        if(ip.equals("127.0.0.1")){
        return;
        }
        if(ConfigHandler.getBoolean("config.yml", "PingSettings.PingCheck")){
            // A login refused here never reaches the already-online or max-IP tests.
            if(!BotUtils.hasPinged(ip)){
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.NotPinged"));
                for(Player player : Bukkit.getOnlinePlayers()){
                    if(Utils.messageReceivers.contains(player.getName())){
                    }
                }
                return;
            }
        }
        if(ConfigHandler.getBoolean("config.yml", "AlreadyOnlineSettings.AlreadyOnlineCheck")){
            if(BotUtils.isAlreadyOnline(name)){
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.AlreadyOnline"));
                for(Player player : Bukkit.getOnlinePlayers()){
                    if(Utils.messageReceivers.contains(player.getName())){
                    }
                }
                return;
            }
        }
        if(ConfigHandler.getBoolean("config.yml", "MaxIPSettings.MaxIPCheck")){
            if(BotUtils.tooMuchIps(ip, ConfigHandler.getInt("config.yml", "MaxIPSettings.MaxIPs"))){
                // This path uses the KickMessages.MaxIPs message, whereas AsyncPlayerPreLogin's
                // max-IP check uses KickMessages.TooMuchIPs.
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.MaxIPs"));
                for(Player player : Bukkit.getOnlinePlayers()){
                    if(Utils.messageReceivers.contains(player.getName())){
                    }
                }
                return;
            }
        }
    }

}
