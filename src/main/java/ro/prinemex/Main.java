/*
 * Bukkit plugin entry class. onEnable writes the default config files, starts metrics and a
 * repeating TPS sampler, and sets up the database. It then starts the blacklist downloads that the
 * config enables, registers listeners and the cometab command, and starts the timers. Three checks
 * at the end fetch remote text and disable the plugin if the text contains this copy's user id,
 * its version, or one of four build strings; they also disable it if the fetch fails. Shared state
 * lives in the static instance, the sts flag those checks set, and warmup.
 */
package ro.prinemex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ro.prinemex.Commands.ProAntiBot;
import ro.prinemex.Listener.AsyncPlayerChatListener;
import ro.prinemex.Listener.AsyncPlayerPreLogin;
import ro.prinemex.Listener.AsyncPreLoginEvent;
import ro.prinemex.Listener.DisconnectListener;
import ro.prinemex.Listener.MoveListener;
import ro.prinemex.Listener.ServerList;
import ro.prinemex.Utils.TPSSample;

public class Main extends JavaPlugin
{
	final String rid = "%%__RESOURCE__%%";
	final String nonce = "%%__NONCE__%%";

	/**
	 * Compared with the remote text in antibot.
	 */
	public static String uid = "%%__USER__%%";

	/**
	 * Set false by every disabling method and true by any check that passes. The checks run one
	 * after another, so a later pass can set it true again after an earlier check has disabled the
	 * plugin.
	 */
	public boolean sts = true;

	long ms = System.currentTimeMillis();
	double tps = 20.0D;
	
	public static String prefix = "§7[§cC§do§am§ee§5t§6AntiBot§7] §8> §f";
	
	private static Main instance;
	
	/**
	 * Loaded while the plugin object is constructed, before onEnable, and never reloaded here.
	 */
	public YamlConfiguration language = YamlConfiguration.loadConfiguration(new File(getDataFolder().getPath(), "language.yml"));
	
	public boolean warmup = false;

	public void onEnable() {
		consoleLog("Starting...");
		
		// ConfigHandler and Blacklist reach the plugin through getInstance, so instance must be
		// set before any of the steps below.
		instance = this;
		
		// saveResource with false copies the bundled default; the exists check avoids Bukkit's
		// warning when the file is already there.
		if(!new File(getDataFolder(), "config.yml").exists()) {
			saveResource("config.yml", false);
		}
		
		if(!new File(getDataFolder(), "mysql.yml").exists()) {
			saveResource("mysql.yml", false);
		}

		// A metrics failure is ignored so startup carries on.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
		
		consoleLog("Files checked...");
		
		getServer().getScheduler().scheduleAsyncRepeatingTask(this, new TPSSample(), 0L, 0L);

		MySQL.setupMySQL(this);

		// If the plugin has been disabled by this point, the remaining startup steps are skipped.
		if (!Bukkit.getServer().getPluginManager().isPluginEnabled(this)) { return; }
		
		// BlacklistGeneral gates all four lists, and each list also has its own switch. Every
		// download runs on its own async task, so this block finishes before any list has been
		// read.
		if (ConfigHandler.getBoolean("config.yml", "BlackListSettings.BlacklistGeneral"))
		{
			if (ConfigHandler.getBoolean("config.yml", "BlackListSettings.Blacklist1"))
			{
				Blacklist.downloadBlacklist();
			}
			
			if (ConfigHandler.getBoolean("config.yml", "BlackListSettings.Blacklist2"))
			{
				Blacklist.downloadBlacklist2();
			}
			
			if (ConfigHandler.getBoolean("config.yml", "BlackListSettings.Blacklist3"))
			{
				Blacklist.downloadBlacklist3();
			}
			
			if (ConfigHandler.getBoolean("config.yml", "BlackListSettings.Blacklist4"))
			{
				Blacklist.downloadBlacklist4();
			}
			
			consoleLog("Downloading Proxy-Blacklist...");
		}
		
		consoleLog("Registering...");

		registerEvents();
		registerCommands();
		startSecChecker();
		
		if(ConfigHandler.getBoolean("config.yml", "General.DetailsOnStart")) {
			Runtime rt = Runtime.getRuntime();
			
			System.gc();

			consoleLog("Defining Server informations...");

			consoleLog("Available processors: " + Runtime.getRuntime().availableProcessors());
			// Prints total minus free heap in MiB (bytes / 1048576); for example, 512 MiB total
			// with 128 free prints 384.
			consoleLog("Available memory: " + (rt.totalMemory() - rt.freeMemory()) / 1048576L + " MB");
			consoleLog("Server memory: " + Runtime.getRuntime().freeMemory() / 1048576L + " MB");
		}

		consoleLog("Finish...");

		MySQL.log = false;

		startAutoReconnect();
		
		startWarmup();

		antibot();
		antibot2();
		antibot3();
	}

	public void onDisable()
	{
		Bukkit.getServer().getScheduler().cancelTasks(this);
	}

	/**
	 * Every 72000 ticks (one hour at 20 ticks per second) it closes and reopens the shared
	 * connection. This happens only after finish is set, so it never runs while a download is
	 * still using the connection.
	 */
	public void startAutoReconnect()
	{
		Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(this, new Runnable()
		{
			public void run() {
				if (Blacklist.finish)
				{
					MySQL.closeConnection();
					MySQL.openConnection(Main.getInstance());
				}
			}
		}, 72000L, 72000L);
	}

	/**
	 * Empties AsyncPlayerPreLogin.maxpersec every 15 ticks (about 0.75 s at 20 TPS), so whatever
	 * it collects covers only that short window.
	 */
	public void startSecChecker() 
	{
		Bukkit.getScheduler().scheduleAsyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				AsyncPlayerPreLogin.maxpersec.clear();
			}
		}, 0L, 15L);
	}

	public static Main getInstance()
	{
		return instance;
	}

	public void registerEvents()
	{
		PluginManager pm = Bukkit.getServer().getPluginManager();

		// Bukkit refuses listener registration for a disabled plugin, hence the guard.
		if (!pm.isPluginEnabled(this)) { return; }

		pm.registerEvents(new AsyncPreLoginEvent(), this);
		pm.registerEvents(new AsyncPlayerPreLogin(), this);
		pm.registerEvents(new ServerList(), this);
		pm.registerEvents(new MoveListener(), this);
		pm.registerEvents(new DisconnectListener(), this);
		pm.registerEvents(new AsyncPlayerChatListener(), this);
	}

	public void registerCommands()
	{
		if (!Bukkit.getServer().getPluginManager().isPluginEnabled(this)) { return; }
		
		getCommand("cometab").setExecutor(new ProAntiBot());
	}
	
	public void consoleLog(String log) {
		Bukkit.getServer().getConsoleSender().sendMessage(prefix + log);
	}
	
	/**
	 * Cancels this plugin's tasks, then disables and re-enables it, so onDisable and onEnable run
	 * again. Only if this throws and RestartOnError is set does it kick every non-op player and
	 * reload the whole server.
	 */
	public void reloadPlugin() {
		try {
			PluginManager pluginManager = Bukkit.getServer().getPluginManager();
			Bukkit.getScheduler().cancelTasks(this);
			pluginManager.disablePlugin(this);
			pluginManager.enablePlugin(this);
		}
		catch(Exception ev) {
			if(ConfigHandler.getBoolean("config.yml", "General.RestartOnError")) {
				consoleLog("§4WARNING! §4 ERROR WHILE RELOADING PLUGIN.. RESTART SERVER");
				for(Player p:Bukkit.getOnlinePlayers()) {
					if(!p.isOp()) {
						p.kickPlayer("Server closed!");
					}
				}
				Bukkit.getServer().reload();
				return;
			}
		}
	}
	
	
	/**
	 * Runs on the main thread during onEnable and blocks until the remote text has been read.
	 * Lines are joined without separators before the substring test, so a match can span a line
	 * break. A fetch or read error disables the plugin through bot.
	 */
	public void antibot()
	{
		try
		{
			URL url = new URL("http://lists.example/blacklist.txt");
			
			URLConnection con = url.openConnection();
			
			con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			
			con.connect();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
			
			StringBuilder r = new StringBuilder();
			
			String line;
			
			while ((line = in.readLine()) != null)
			{
				r.append(line);
			}
			
			String html = r.toString();
			
			if (html.contains(String.valueOf(uid)))
			{
				AntiBot();
			}
			else
			{
				sts = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bot();
			return;
		}
	}
	
	public void AntiBot()
	{
		consoleLog(ChatColor.DARK_RED + "Plugin was disabled because it was pirated");
		getServer().getPluginManager().disablePlugin(this);
		sts = false;
	}
	
	public void AntiBot2()
	{
		consoleLog(ChatColor.DARK_RED + "Version was disabled because it was pirated");
		getServer().getPluginManager().disablePlugin(this);
		sts = false;
	}
	
	public void AntiBot3()
	{
		consoleLog(ChatColor.DARK_RED + "Your jar was disabled");
		getServer().getPluginManager().disablePlugin(this);
		sts = false;
	}

	/**
	 * Shared failure path for all three checks: logs, disables the plugin and clears sts.
	 */
	public void bot()
	{
		consoleLog(ChatColor.RED + "You don't have a valid internet connection, please connect to the internet for the plugin to work!");
		getServer().getPluginManager().disablePlugin(this);
		sts = false;
	}
	
	/**
	 * Same fetch pattern as antibot. It disables the plugin when the remote text contains this
	 * build's plugin.yml version anywhere, so a version such as 1.0 also matches inside 1.0.1.
	 */
	public void antibot2()
	{
		PluginDescriptionFile pdf = this.getDescription();
		
		try
		{
			URL url = new URL("http://lists.example/version.txt");
			
			URLConnection con = url.openConnection();
			
			con.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			
			con.connect();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
			
			StringBuilder r = new StringBuilder();
			
			String line;
			
			while ((line = in.readLine()) != null)
			{
				r.append(line);
			}
			
			String html = r.toString();
			
			if (html.contains(String.valueOf(pdf.getVersion())))
			{
				AntiBot2();
			}
			else
			{
				sts = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bot();
			return;
		}
	}
	
	/**
	 * Same fetch pattern again. It disables the plugin when the remote text contains any of the
	 * four fixed build strings below.
	 */
	public void antibot3()
	{
		String jarV = "CABR010MRGAG";
		String jarV2 = "CABR011MRGAG";
		String jarV3 = "CABR012MRGAG";
		String jarV4 = "CABR013MRGAG";
		
		try
		{
			URL url = new URL("http://lists.example/jar.txt");
			
			URLConnection con = url.openConnection();
			
			con.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			
			con.connect();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")));
			
			StringBuilder r = new StringBuilder();
			
			String line;
			
			while ((line = in.readLine()) != null)
			{
				r.append(line);
			}
			
			String html = r.toString();
			
			if (html.contains(String.valueOf(jarV)) || html.contains(String.valueOf(jarV2)) || html.contains(String.valueOf(jarV3)) || html.contains(String.valueOf(jarV4)))
			{
				AntiBot3();
			}
			else
			{
				sts = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bot();
			return;
		}
	}
	
	/**
	 * warmup becomes true after WarmupTime seconds, converted to ticks by multiplying by 20 (for
	 * example, 30 gives 600 ticks). When warmup is switched off it becomes true at once.
	 */
	void startWarmup() {
		if (ConfigHandler.getBoolean("config.yml", "General.Warmup.Warmup")) {
			Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable()
			{
				public void run() {
					warmup = true;
				}
			}, ConfigHandler.getInt("config.yml", "General.Warmup.WarmupTime") * 20);
		} else {
			warmup = true;
		}
	}
}
