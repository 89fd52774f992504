/*
 * Keeps a table of blocked entries in a database reached through the shared MySQL.conn connection,
 * and fills it from four remote text lists. The single-entry methods insert, delete or look up one
 * string in the IP column of COMETAB_BlackList. Each download method schedules an async Bukkit
 * task that streams one list line by line, skips entries already stored or marked with '#',
 * inserts the rest and adds them to updated. Each task sets its own finishN flag when its loop
 * ends, and the task that sees all four flags set raises finish and logs completion.
 */
package ro.prinemex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Scanner;

import org.bukkit.Bukkit;

public class Blacklist
{
	/**
	 * Set by the matching download task once its loop ends. It stays false if that task throws or
	 * was never scheduled, and in either case finish is never raised.
	 */
	public static volatile boolean finish1 = false;
	public static volatile boolean finish2 = false;
	public static volatile boolean finish3 = false;
	public static volatile boolean finish4 = false;

	/**
	 * Raised only when all four flags are set and the plugin is still enabled; Main's hourly
	 * reconnect timer does nothing until it is true.
	 */
	public static volatile boolean finish = false;

	/**
	 * Running count of entries inserted by all four download tasks together; it is never reset
	 * here.
	 */
	public static int updated = 0;

	/**
	 * Lines starting with '#' are ignored. Nothing happens when the shared connection is null,
	 * fails a 10-second validity check, or is closed. SQL errors are printed rather than thrown,
	 * so callers cannot tell whether the row was written.
	 */
	public static void addIP(final String ip)
	{
		if(ip.startsWith("#")) return;
		
		try
		{
			if (MySQL.conn == null) { return; }

			if(!MySQL.conn.isValid(10)) { return; }

			if (MySQL.conn.isClosed()) { return; }

			PreparedStatement ps = MySQL.conn.prepareStatement("INSERT INTO `COMETAB_BlackList` (IP) VALUES (?)");
			ps.setString(1, ip);
			// try-with-resources closes the statement after the update, even if the update throws.
			try (ps) { ps.executeUpdate(); }
		}
		catch (final SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same insert as addIP but without the '#' filter, so player names and addresses share the one
	 * IP column and are found by the same lookups.
	 */
	public static void addPlayer(final String name)
	{
		try
		{
			if (MySQL.conn == null) { return; }

			if(!MySQL.conn.isValid(10)) { return; }

			if (MySQL.conn.isClosed()) { return; }
			
			PreparedStatement ps = MySQL.conn.prepareStatement("INSERT INTO `COMETAB_BlackList` (IP) VALUES (?)");
			ps.setString(1, name);
			try (ps) { ps.executeUpdate(); }
		}
		catch (final SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row whose IP column equals the name. It checks only for a null connection, so
	 * a closed one surfaces as an SQLException, which is printed.
	 */
	public static void removePlayer(final String name)
	{
		try
		{
			if (MySQL.conn == null) { return; }

			PreparedStatement ps = MySQL.conn.prepareStatement("DELETE FROM `COMETAB_BlackList` WHERE `IP` = ?");
			ps.setString(1, name);
			try (ps) { ps.executeUpdate(); }
		}
		catch (final SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true when at least one matching row exists. An unusable connection or any SQL error
	 * yields false, so a database outage reads as not blacklisted.
	 */
	public static boolean isPlayerBlacklisted(final String name)
	{
		try
		{
			if (MySQL.conn == null) { return false; }

			if(!MySQL.conn.isValid(10)) { return false; }

			if (MySQL.conn.isClosed()) { return false; }

			PreparedStatement ps = MySQL.conn.prepareStatement("SELECT * FROM `COMETAB_BlackList` WHERE `IP` = ?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();

			// Closes both the statement and the result set once rs.next() has been read.
			try (ps; rs) { return rs.next(); }
		}
		catch (final SQLException ex)
		{
			System.out.println("fail");
			
			return false;
		}
	}

	/**
	 * Same delete as removePlayer; the two methods differ only in their parameter name.
	 */
	public static void removeIP(final String ip)
	{
		try
		{
			if (MySQL.conn == null) { return; }

			PreparedStatement ps = MySQL.conn.prepareStatement("DELETE FROM `COMETAB_BlackList` WHERE `IP` = ?");
			ps.setString(1, ip);
			try (ps) { ps.executeUpdate(); }
		}
		catch (final SQLException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as isPlayerBlacklisted, but SQL errors are dropped without output. The download
	 * loops call it once per line to skip entries already stored.
	 */
	public static boolean isBlacklisted(final String ip)
	{
		try
		{
			if (MySQL.conn == null) { return false; }

			if(!MySQL.conn.isValid(10)) { return false; }

			if (MySQL.conn.isClosed()) { return false; }

			PreparedStatement ps = MySQL.conn.prepareStatement("SELECT * FROM `COMETAB_BlackList` WHERE `IP` = ?");
			ps.setString(1, ip);

			ResultSet rs = ps.executeQuery();

			try (ps; rs) { return rs.next(); }
		}
		catch (final SQLException ev)
		{
			return false;
		}
	}

	/**
	 * The work runs on an async task, which keeps network and database I/O off the main server
	 * thread. The connection is rechecked before every line. If it becomes unusable, break leaves
	 * the loop normally, so finish1 is still set below.
	 */
	public static void downloadBlacklist()
	{
		Bukkit.getServer().getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable()
		{
			public void run()
			{
				try
				{
					URL url = new URL("http://lists.example/MCSpamI.txt");
					Scanner s = new Scanner(url.openStream());

					while (s.hasNextLine())
					{
						if (MySQL.conn == null) { s.close(); break; }

						if(!MySQL.conn.isValid(10)) { s.close(); break; }

						if (MySQL.conn.isClosed()) { s.close(); break; }

						// Each line is used whole. Unlike the other three lists, no ':' suffix is
						// cut off, and '#' is checked only at the start of the line.
						String ip = s.nextLine();

						if (!isBlacklisted(ip))
						{
							if(!ip.startsWith("#")) {

								Blacklist.addIP(ip);

								Blacklist.updated++;

								if (ConfigHandler.getBoolean("config.yml", "General.Debug"))
								{
									Main.getInstance().consoleLog(ip);
								}
							}
						}
					}

					s.close();

					finish1 = true;

					// Each task tests all four flags after setting its own, so the completion
					// message comes from a task that finishes after the other three.
					if(finish1 && finish2 && finish3 && finish4)
					{
						// The message and finish are skipped if the plugin was disabled while the
						// download ran, for example by one of Main's startup checks.
						if (Bukkit.getServer().getPluginManager().isPluginEnabled(Main.getInstance()))
						{
							System.out.println(" ");
							finish = true;
							Main.getInstance().consoleLog("§a§aThe Blacklist has been updated!");
							System.out.println(" ");
						}
					}
				}
				catch (MalformedURLException ev1)
				{
					ev1.printStackTrace();
				}
				catch (IOException ev2)
				{
					ev2.printStackTrace();
				}
				catch (Exception ev3)
				{
					ev3.printStackTrace();
				}
			}
		});
	}

	public static void downloadBlacklist2()
	{
		Bukkit.getServer().getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable()
		{
			public void run()
			{
				try
				{
					URL url = new URL("http://lists.example/ABD_BlackListI.txt");
					Scanner s = new Scanner(url.openStream());

					while (s.hasNextLine())
					{
						if (MySQL.conn == null) { s.close(); break; }

						if(!MySQL.conn.isValid(10)) { s.close(); break; }

						if (MySQL.conn.isClosed()) { s.close(); break; }

						String ip = s.nextLine();

						String ip2;

						if (ip.contains(":")) {
							ip2 = ip.split(":")[0];
						}
						else {
							ip2 = ip;
						}

						// The lookup runs before the '#' filter, so comment lines still cost one
						// query each.
						if (!isBlacklisted(ip2))
						{
							if(!ip2.contains("#")) {

								Blacklist.addIP(ip2);

								Blacklist.updated++;

								if (ConfigHandler.getBoolean("config.yml", "General.Debug"))
								{
									Main.getInstance().consoleLog(ip2);
								}
							}
						}
					}

					s.close();

					finish2 = true;

					if(finish1 && finish2 && finish3 && finish4)
					{
						if (Bukkit.getServer().getPluginManager().isPluginEnabled(Main.getInstance()))
						{
							System.out.println(" ");
							finish = true;
							Main.getInstance().consoleLog("§a§aThe Blacklist has been updated!");
							System.out.println(" ");
						}
					}
				}
				catch (MalformedURLException ev1)
				{
					ev1.printStackTrace();
				}
				catch (IOException ev2)
				{
					ev2.printStackTrace();
				}
				catch (Exception ev3)
				{
					ev3.printStackTrace();
				}
			}
		});
	}

	/**
	 * Identical to downloadBlacklist2 apart from the list it reads and the flag it sets (finish3).
	 */
	public static void downloadBlacklist3()
	{
		Bukkit.getServer().getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable()
		{
			public void run()
			{
				try
				{
					URL url = new URL("http://lists.example/MCSpam2I.txt");
					Scanner s = new Scanner(url.openStream());

					while (s.hasNextLine())
					{
						if (MySQL.conn == null) { s.close(); break; }

						if(!MySQL.conn.isValid(10)) { s.close(); break; }

						if (MySQL.conn.isClosed()) { s.close(); break; }

						String ip = s.nextLine();

						String ip2;

						if (ip.contains(":")) {
							ip2 = ip.split(":")[0];
						}
						else {
							ip2 = ip;
						}

						if (!isBlacklisted(ip2))
						{
							if(!ip2.contains("#")) {

								Blacklist.addIP(ip2);

								Blacklist.updated++;

								if (ConfigHandler.getBoolean("config.yml", "General.Debug"))
								{
									Main.getInstance().consoleLog(ip2);
								}
							}
						}
					}

					s.close();

					finish3 = true;

					if(finish1 && finish2 && finish3 && finish4)
					{
						if (Bukkit.getServer().getPluginManager().isPluginEnabled(Main.getInstance()))
						{
							System.out.println(" ");
							finish = true;
							Main.getInstance().consoleLog("§a§aThe Blacklist has been updated!");
							System.out.println(" ");
						}
					}
				}
				catch (MalformedURLException ev1)
				{
					ev1.printStackTrace();
				}
				catch (IOException ev2)
				{
					ev2.printStackTrace();
				}
				catch (Exception ev3)
				{
					ev3.printStackTrace();
				}
			}
		});
	}

	/**
	 * Identical to downloadBlacklist2 apart from the list it reads and the flag it sets (finish4).
	 */
	public static void downloadBlacklist4()
	{
		Bukkit.getServer().getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable()
		{
			public void run()
			{
				try
				{
					URL url = new URL("http://lists.example/MCSpam3I.txt");
					Scanner s = new Scanner(url.openStream());

					while (s.hasNextLine())
					{
						if (MySQL.conn == null) { s.close(); break; }

						if(!MySQL.conn.isValid(10)) { s.close(); break; }

						if (MySQL.conn.isClosed()) { s.close(); break; }

						String ip = s.nextLine();

						String ip2;

						if (ip.contains(":")) {
							ip2 = ip.split(":")[0];
						}
						else {
							ip2 = ip;
						}

						if (!isBlacklisted(ip2))
						{
							if(!ip2.contains("#")) {
								
								Blacklist.addIP(ip2);

								Blacklist.updated++;

								if (ConfigHandler.getBoolean("config.yml", "General.Debug"))
								{
									Main.getInstance().consoleLog(ip2);
								}
							}
						}
					}

					s.close();

					finish4 = true;

					if(finish1 && finish2 && finish3 && finish4)
					{
						if (Bukkit.getServer().getPluginManager().isPluginEnabled(Main.getInstance()))
						{
							System.out.println(" ");
							finish = true;
							Main.getInstance().consoleLog("§a§aThe Blacklist has been updated!");
							System.out.println(" ");
						}
					}
				}
				catch (MalformedURLException ev1)
				{
					ev1.printStackTrace();
				}
				catch (IOException ev2)
				{
					ev2.printStackTrace();
				}
				catch (Exception ev3)
				{
					ev3.printStackTrace();
				}
			}
		});
	}
}
