/*
 * Screens each incoming login before the player joins, running a fixed chain of checks switched on
 * in config.yml once the plugin's warmup flag is set. Order matters: the already-online test runs
 * before the whitelist exit, so a whitelisted name can still be refused, and a whitelisted name or
 * address skips everything after it. Most rejections disallow and return, but the
 * blacklisted-address, TPS, max-IP and Shield checks do not return, so later checks still run and
 * a later disallow replaces their kick message. Most exits remove the address from Utils.pinged,
 * the collection ServerList fills on server list pings.
 */
package ro.prinemex.Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

import ro.prinemex.Blacklist;
import ro.prinemex.ConfigHandler;
import ro.prinemex.Main;
import ro.prinemex.Utils.ProxyUtil;
import ro.prinemex.Utils.TPSSample;
import ro.prinemex.Utils.Utils;
import ro.prinemex.WhiteList;

public class AsyncPlayerPreLogin implements Listener {
	
	Player underat;
	/**
	 * Shared by every login thread, hence the synchronized list; the max-player and auto-blacklist
	 * checks append names to it, and both per-second limits are compared against its size.
	 */
	public static List<String> maxpersec = Collections.synchronizedList(new ArrayList<>());
    public ArrayList<Player> player2 = new ArrayList<>();
    
    /**
     * Scales by 10^places, rounds to a long and scales back; for example round(19.96, 1) gives
     * 199.6, then 200, then 20.0. A negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(AsyncPlayerPreLoginEvent e) throws IOException {
    	
        // Until the warmup flag is set, this handler leaves every login alone.
        if(!Main.getInstance().warmup){
            return;
        }
        String Address = e.getAddress().getHostAddress();
        String name = e.getName();
        
        // Rounding to one decimal happens before the MinTPS comparison, so 19.96 counts as 20.0.
        double tps = round(TPSSample.getTPS(), 1);

        if(ConfigHandler.getBoolean("config.yml", "AlreadyOnlineSettings.AlreadyOnlineCheck")){
        	for(Player player : Bukkit.getOnlinePlayers()){
        		// Names are compared with equals, so the match is case-sensitive.
        		if(player.getName().equals(name)){
        			e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.AlreadyOnline"));
                	Utils.pinged.remove(Address);
                	for(Player player2 : Bukkit.getOnlinePlayers()){
                		if(Utils.messageReceivers.contains(player2.getName())){
                		}
                	}
                	return;
        		}
        	}
        }
        /**
         *   If already in whitelist don't do all the other checks
         */
        if(WhiteList.isWhitelisted(name)){
          // Returning here leaves the address in Utils.pinged, unlike most exits below.
          return;
        }
        if(WhiteList.isWhitelisted(Address)){
            return;
        }
        /**
         *   If already in blacklist
         */
        if(ConfigHandler.getBoolean("config.yml", "BlackListSettings.BlacklistGeneral")){
            if(Blacklist.isBlacklisted(Address)){
                // A blacklisted address is refused without returning, so the checks below still
                // run and may replace this kick message.
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.BlackListed"));
            }
            // A blacklisted name ends the chain at once and leaves the address in Utils.pinged.
            if(Blacklist.isPlayerBlacklisted(name)){
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.BlackListed"));
                for(Player player : Bukkit.getOnlinePlayers()){
                	if(Utils.messageReceivers.contains(player.getName())){
                	}
                }
                return;
            }
        }
        
        // With TPS checking on and rounded TPS at or below MinTPS the login is refused; the checks
        // below still run, and a later disallow replaces this kick message.
        if(ConfigHandler.getBoolean("config.yml", "TPSSettings.TPSChecking")){
            if(tps <= ConfigHandler.getDouble("config.yml", "TPSSettings.MinTPS")){
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.TPSOverload"));
                for(Player player : Bukkit.getOnlinePlayers()){
                	if(Utils.messageReceivers.contains(player.getName())){
                	}
                }
            }
        }

                if(ConfigHandler.getBoolean("config.yml", "MaxIPSettings.MaxIPCheck")){
                    // Counts online players whose host address string equals the joining one; the
                    // new login is not online yet, so with MaxIPs 2 a third connection from that
                    // address is refused once two are in.
                    ArrayList<String> currentip = new ArrayList<>();
                    for(Player player : Bukkit.getOnlinePlayers()){
                        if(player.getAddress().getAddress().getHostAddress().equals(Address)){
                            currentip.add(player.getName());
                        }
                    }
                    // No return follows, so the rate, auto-blacklist, Shield and proxy checks
                    // still run.
                    if(currentip.size() >= ConfigHandler.getInt("config.yml", "MaxIPSettings.MaxIPs")){
                        e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.TooMuchIPs"));
                        Utils.pinged.remove(Address);
                        for(Player player : Bukkit.getOnlinePlayers()){
                        	if(Utils.messageReceivers.contains(player.getName())){
                        	}
                        }
                    }
                }

                if(ConfigHandler.getBoolean("config.yml", "MaxPlayerSettings.MaxPlayerCheck")){
                    // Every checked name is appended before the comparison, so with PlayersPerSec
                    // 5 the sixth entry triggers the refusal, and a refused name stays in the
                    // list.
                    maxpersec.add(name);
                    if(maxpersec.size() > ConfigHandler.getInt("config.yml", "MaxPlayerSettings.PlayersPerSec")){
                        e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.TooMuchPlayers"));
                        Utils.pinged.remove(Address);
                        for(Player player : Bukkit.getOnlinePlayers()){
                        	if(Utils.messageReceivers.contains(player.getName())){
                        	}
                        }
                        return;
                    }
                }

                if(ConfigHandler.getBoolean("config.yml", "BlackListSettings.AutoBlackList")){
                    // With both checks on, the name appended above counts this login once; this
                    // limit is read from AutoBlackList.PlayersPerSec, a different key.
                    if(!ConfigHandler.getBoolean("config.yml", "MaxPlayerSettings.MaxPlayerCheck")){
                        maxpersec.add(name);
                    }
                    if(maxpersec.size() > ConfigHandler.getInt("config.yml", "AutoBlackList.PlayersPerSec")){
                        // The address, not the name, goes on the blacklist, and a fixed notice is
                        // broadcast to every online player before the login is refused.
                        Blacklist.addIP(Address);
                        e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.GotBlacklisted"));
                        Bukkit.broadcastMessage("Player blacklisted");
                        Utils.pinged.remove(Address);
                        for(Player player : Bukkit.getOnlinePlayers()){
                        	if(Utils.messageReceivers.contains(player.getName())){
                        	}
                        }
                        return;
                    }
                }

                if(ConfigHandler.getBoolean("config.yml", "DoubleAccountSettings.DoubleAccountChecking")){
                    for(Player online : Bukkit.getOnlinePlayers()) {
                        // Any online player on the same address ends the chain here without a
                        // disallow, so the Shield and proxy lookups are skipped for this login.
                        if(online.getAddress().getAddress().getHostAddress().equals(Address)){
                            for(Player player : Bukkit.getOnlinePlayers()){
                            	if(Utils.messageReceivers.contains(player.getName())){
                            	}
                            }
                            Utils.pinged.remove(Address);
                            return;
                        }
                    }
                }
                
                if(ConfigHandler.getBoolean("config.yml", "Shield")){
                // Blocks the async login thread on a remote lookup and reads only the first
                // response line; an IOException from opening or reading leaves the handler,
                // skipping the proxy checks and the final Utils.pinged removal.
                URL url = new URL("http://shield-server.example/algo3.php?ip=" + Address);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                String proxytrue = in.readLine();
                in.close();
                // A null first line counts as not flagged, and a flagged address still goes on to
                // the proxy checks.
                if (proxytrue != null && proxytrue.contains("si_pr")){
                	e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.Shield"));
                	}
                }
                
                if(ConfigHandler.getBoolean("config.yml", "ProxySettings.ProxyCheck")){
                    // The first service reporting a match refuses the login and returns, so the
                    // second service is only queried after the first finds nothing.
                    if(ProxyUtil.isProxy(Address, "http://www.stopforumspam.com/api?ip=", "<appears>yes</appears>")){
                        e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.Proxy"));
                        Utils.pinged.remove(Address);
                        for(Player player : Bukkit.getOnlinePlayers()){
                        	if(Utils.messageReceivers.contains(player.getName())){
                        	}
                        }
                        return;
                    }

                    if(ProxyUtil.isProxy(Address, "http://www.shroomery.org/ythan/proxycheck.php?ip=", "Y")){
                        e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.Proxy"));
                        Utils.pinged.remove(Address);
                        for(Player player : Bukkit.getOnlinePlayers()){
                        	if(Utils.messageReceivers.contains(player.getName())){
                        	}
                        }
                        return;
                    }

                    // The percentage lookup runs only with both ProxyCheck and PercentCheck on,
                    // and only after both list lookups came back negative.
                    if(ConfigHandler.getBoolean("config.yml", "ProxySettings.PercentCheck")){
                        if(ProxyUtil.isProxyPercentage(Address)){
                            e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ConfigHandler.getRowList("config.yml", "KickMessages.Proxy"));
                            Utils.pinged.remove(Address);
                            for(Player player : Bukkit.getOnlinePlayers()){
                            	if(Utils.messageReceivers.contains(player.getName())){
                            	}
                            }
                            return;
                        }
                    }
                }
                // A login that passes, or was refused by a check that does not return, has its
                // address dropped from Utils.pinged here.
                Utils.pinged.remove(Address);
                return;
    }

}
