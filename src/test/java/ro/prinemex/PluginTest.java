/*
 * Subclasses call startBehindLicence in their setup, drive the server with ServerStart and tick,
 * and read results from out, the static lists and the database. The MySQL connection and the
 * static collections outlive each load, which is why startup empties them.
 */
package ro.prinemex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import host.ServerStart;
import host.WebStandIn;
import ro.prinemex.Listener.AsyncPlayerChatListener;
import ro.prinemex.Listener.AsyncPlayerPreLogin;
import ro.prinemex.Utils.TPSSample;
import ro.prinemex.Utils.Utils;

/**
 * Loads the plugin through the server stand-in, with the web stand-in as the JVM's HTTP proxy and
 * the console captured. The licence check always refuses, so the tests begin behind it:
 * the plugin is marked enabled again and Main's own parts are started.
 */
abstract class PluginTest
{
	/**
	 * Static because System.out is redirected into it only once per JVM; load resets it so each
	 * test sees only its own output.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@TempDir
	File plugins;

	Main main;

	@BeforeAll
	static void startWebStandIn() throws Exception
	{
		// The proxy port also serves as a once-only guard, because @BeforeAll runs for every test
		// class in the same JVM.
		if (System.getProperty("http.proxyPort") == null)
		{
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(WebStandIn.start(0)));
			System.setOut(new PrintStream(out, true));
		}
	}

	Main load()
	{
		out.reset();
		MySQL.log = true;
		try
		{
			return main = (Main) ServerStart.load(plugins);
		}
		catch (Exception e)
		{
			// Wrapped so that callers need not declare the loader's checked exceptions.
			throw new AssertionError(e);
		}
	}

	void startBehindLicence() throws Exception
	{
		load();
		// Online players, pings, per-second counts, key waits and both tables live in statics or
		// the database across loads, so they are emptied before each test.
		Bukkit.getOnlinePlayers().clear();
		Utils.pinged.clear();
		AsyncPlayerPreLogin.maxpersec.clear();
		AsyncPlayerChatListener.awaitingKey.clear();
		MySQL.syncingdatabase();
		MySQL.conn.prepareStatement("TRUNCATE COMETAB_WhiteList").execute();
		// The licence refusal leaves the plugin disabled, so these calls enable it and register
		// its listeners and commands by hand.
		main.setEnabled(true);
		main.registerEvents();
		main.registerCommands();
		main.startSecChecker();
		main.warmup = true;
		// 21 ticks fill the 20 samples that TPSSample keeps, so getTPS starts from a full window
		// at 20.
		Bukkit.getScheduler().scheduleAsyncRepeatingTask(main, new TPSSample(), 0L, 0L);
		tick(21);
		out.reset();
	}

	@AfterEach
	void stop()
	{
		Bukkit.getPluginManager().disablePlugin(main);
	}

	static void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			Bukkit.getScheduler().tick();
		}
	}

	void config(String line, String replacement) throws Exception
	{
		Path file = new File(main.getDataFolder(), "config.yml").toPath();
		// Plain text replacement: if the search line is not in the file nothing changes and no
		// error is raised, so it must match the saved config exactly, spaces included.
		Files.writeString(file, Files.readString(file).replace(line, replacement));
	}

	static int rows(String table) throws Exception
	{
		ResultSet rs = MySQL.conn.prepareStatement("SELECT COUNT(*) FROM " + table).executeQuery();
		// COUNT(*) always returns one row, which next moves onto.
		rs.next();
		return rs.getInt(1);
	}
}
