/*
 * Asks external web services whether an IP looks like a proxy. isProxy scans a service's reply
 * line by line for a marker string. isProxyPercentage reads each reply line as a fractional score
 * and compares it with the configured ProxySettings.ProxyMax.
 */
package ro.prinemex.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import ro.prinemex.ConfigHandler;

public class ProxyUtil {
	
	
	public static boolean isProxy(String ip, String link, String detected) {
		boolean found = false;
		try (Scanner scanner = new Scanner(new URL(link + ip).openStream())) {
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.contains(detected)) {
					found = true;
					scanner.close();
					break;
				}
			}
			return found;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * isProxy by percentage
	 * @param ip The ip for check
	 * @return Return if the ip have a percentage to low or high in the yml
	 */
	public static boolean isProxyPercentage(String ip) {
		boolean found = false;
		try (Scanner scanner = new Scanner(new URL("http://check.getipintel.net/check.php?ip="+ip+"&contact=admin@mail.example").openStream())) {
		     while (scanner.hasNextLine()) {
		                // A reply of 0.876 becomes 87.6 and rounds to 88, so it counts as a proxy
		                // when ProxyMax is below 88.
		                float score = Float.valueOf(scanner.nextLine()) * 100;
		                int percent = Math.round(score);
		                if (percent > ConfigHandler.getInt("config.yml", "ProxySettings.ProxyMax")) {
		                	found = true;
		                	scanner.close();
		                	break;
		                }
		    	 }
		     if (found) return true;
		     return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
