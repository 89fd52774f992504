/*
 * Runs the cometab command through ServerStart.command against a plugin prepared by
 * PluginTest.startBehindLicence, then checks WhiteList, Blacklist, the static collections of
 * AsyncPlayerChatListener and the captured console text in out. Because setUp reloads and clears
 * the lists before each test, every test starts with no online players, an empty whitelist and an
 * empty blacklist.
 */
package ro.prinemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.ServerStart;
import ro.prinemex.Listener.AsyncPlayerChatListener;
import ro.prinemex.Utils.Utils;

class CommandTest extends PluginTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		startBehindLicence();
	}

	@Test
	void listsAndSync()
	{
		ServerStart.command("cometab", "whitelist", "add", "Bob");
		ServerStart.command("cometab", "blacklist", "add", "198.51.100.7");
		ServerStart.command("cometab", "blacklist", "add", "198.51.100.8");
		assertTrue(WhiteList.isWhitelisted("Bob") && Blacklist.isBlacklisted("198.51.100.7"));
		// The console strips colour codes, so the prefix is stripped the same way before
		// comparing; the first output after setUp's reset is the whitelist reply.
		assertTrue(out.toString().startsWith(Main.prefix.replaceAll("\u00a7.", "")));
		ServerStart.command("cometab", "whitelist", "remove", "Bob");
		ServerStart.command("cometab", "blacklist", "remove", "198.51.100.7");
		assertFalse(WhiteList.isWhitelisted("Bob") || Blacklist.isBlacklisted("198.51.100.7"));
		ServerStart.command("cometab", "whitelist", "add", "Bob");
		// Sync has to drop the remaining blacklisted address .8 yet leave Bob, who was re-added
		// just before, on the whitelist.
		ServerStart.command("cometab", "sync");
		assertFalse(Blacklist.isBlacklisted("198.51.100.8"));
		assertTrue(WhiteList.isWhitelisted("Bob"));
	}

	@Test
	void keyForAnOnlinePlayerOnly() throws Exception
	{
		ServerStart.command("cometab", "key", "Bob");
		assertTrue(out.toString().contains("Bob is not online!"));
		assertTrue(AsyncPlayerChatListener.awaitingKey.isEmpty());
		// Putting the address in Utils.pinged first lets Bob past the ping check at login.
		Utils.pinged.add("198.51.100.9");
		ServerStart.join("Bob", "198.51.100.9");
		ServerStart.command("cometab", "key", "Bob");
		Player bob = Bukkit.getPlayerExact("Bob");
		assertTrue(AsyncPlayerChatListener.awaitingKey.contains(bob));
		assertEquals(3, AsyncPlayerChatListener.tries.get(bob));
		assertTrue(out.toString().contains("[to Bob] [CometAntiBot] > Type this key in chat: " + AsyncPlayerChatListener.keys.get(bob)));
	}

	@Test
	void usageAndReload()
	{
		// Each of these three calls misses every branch (too few arguments, no action, unknown
		// word) and prints the usage, so the whitelist usage line must appear three times;
		// splitting on it gives one more part than the number of matches.
		ServerStart.command("cometab", "whitelist", "add");
		ServerStart.command("cometab", "blacklist");
		ServerStart.command("cometab", "unknown");
		assertEquals(3, out.toString().split("/cometab whitelist <add\\|remove> <name\\|address>").length - 1);
		boolean[] othersTaskRan = { false };
		// A task owned by another plugin is queued one tick ahead to show that reloading this
		// plugin does not stop other plugins' tasks.
		Bukkit.getScheduler().runTaskLater(new JavaPlugin() {}, () -> othersTaskRan[0] = true, 1L);
		ServerStart.command("cometab", "reload");
		tick(1);
		assertTrue(othersTaskRan[0]);
		// The reload prints Starting... and leaves the plugin disabled, as a first load does in
		// StartTest.
		assertTrue(out.toString().contains("Starting..."));
		assertFalse(main.isEnabled());
	}
}
