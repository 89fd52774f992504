package ro.prinemex.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import ro.prinemex.ConfigHandler;

public class ProxyUtil {
	
	
	public static boolean isProxy(String ip, String link, String intheend) {
		boolean isProxy = false;
		try (Scanner isProxy_Scanner = new Scanner(new URL(link + ip).openStream())) {
			utils: while (isProxy_Scanner.hasNextLine()) {
				String contains = isProxy_Scanner.nextLine();
				if (contains.contains(intheend)) {
					isProxy = true;
					isProxy_Scanner.close();
					break utils;
				}
			}
			return isProxy;
		} catch (IOException setProxy_Exc) {
			setProxy_Exc.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * isProxy by percentage
	 * @param ip The ip for check
	 * @return Return if the ip have a percentage to low or high in the yml
	 */
	public static boolean isProxyPercentage(String ip) {
		boolean didyoufind = false;
		try (Scanner getcheck = new Scanner(new URL("http://check.getipintel.net/check.php?ip="+ip+"&contact=admin@mail.example").openStream())) {
		     while (getcheck.hasNextLine()) {
		                float array = Float.valueOf(getcheck.nextLine()) * 100;
		                int AArray = Math.round(array);
		                if (AArray > ConfigHandler.getInt("config.yml", "ProxySettings.ProxyMax")) {
		                	didyoufind = true;
		                	getcheck.close();
		                	break;
		                }
		    	 }
		     if (didyoufind) return true;
		     return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
