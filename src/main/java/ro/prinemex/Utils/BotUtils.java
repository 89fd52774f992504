package ro.prinemex.Utils;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BotUtils {
	
	/**
	 * isProxy
	 * @param  ip The IP for check.
	 * @return Returns if the ip have proxy or not with 2 API.
	 */
	public static boolean isProxy(String ip) {
		String detected = "<appears>yes</appears>";
		String detected_B = "Y";
		if (ProxyUtil.isProxy(ip, "http://www.stopforumspam.com/api?ip=", detected)) return true;
		else if (ProxyUtil.isProxy(ip, "http://www.shroomery.org/ythan/proxycheck.php?ip=", detected_B)) return true;
		else return false;
	}
	
	/**
	 * HasPinged
	 * @param ip The ip for check.
	 * @return Whether the ip is in the pinged list.
	 */
	public static boolean hasPinged(String ip) {
		return Utils.pinged.contains(ip);
	}
	
	/**
	 * isAlreadyOnline
	 * @param name The name for check.
	 * @return Whether a player with that name is online.
	 */
	public static boolean isAlreadyOnline(String name) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			if (all.getName().equals(name)) return true;
		}
		return false;
	}
	
		/**
		 * tooMuchIps
		 * @param ip the ip for check
		 * @param limit the number of online players from that ip that counts as too many
		 * @return Return a boolean if the ip have to many players in the server.
		 */
		public static boolean tooMuchIps(String ip, int limit) {

			ArrayList<String> list = new ArrayList<>();
			for (Player pl: Bukkit.getOnlinePlayers()) {
				if (ip.equals(pl.getAddress().toString().split("/")[pl.getAddress().toString().split("/").length - 1].split(":")[0])) 
					list.add(pl.getName());
			}

			if (list.size() >= limit) return true;
			else return false;
		}
}
