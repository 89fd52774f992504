package ro.prinemex.Utils;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	/*
	 * / | ** List:
	 * / |  - pinged
	 * / | 	Data about the ips which are pinged
	 * / |  
	 * / |  - messageReceivers
	 * /\ \/\ *************************
	 */
	public static List<String> pinged = new ArrayList<String>();
	
	public static List<String> messageReceivers = new ArrayList<String>();
}
