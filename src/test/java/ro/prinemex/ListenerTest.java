/*
 * Drives logins, pings and chat through ServerStart to check the plugin's login gates: warmup,
 * blacklist and whitelist, one name online at a time, players per address, ping check, TPS and
 * joins per second, and also the chat key. A join returns the kick text, which ends in a newline,
 * or null when the login is allowed. Settings are changed by rewriting config.yml through
 * PluginTest.config, and the joins that follow show that the new values take effect without a
 * reload.
 */
package ro.prinemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.ServerStart;
import ro.prinemex.Listener.AsyncPlayerChatListener;
import ro.prinemex.Listener.AsyncPlayerPreLogin;
import ro.prinemex.Utils.Utils;

class ListenerTest extends PluginTest
{
	static final String A = "198.51.100.20";
	static final String TPS_OVERLOAD = "§cThe server is overloaded, try again later!\n";

	@BeforeEach
	void setUp() throws Exception
	{
		startBehindLicence();
	}

	/**
	 * Pings from the address before joining so the ping check lets it in; the tests call
	 * ServerStart.join directly when they want the ping left out.
	 */
	static String join(String name, String ip) throws Exception
	{
		ServerStart.console("ping " + ip);
		return ServerStart.join(name, ip);
	}

	@Test
	void warmupWhitelistAndBlacklist() throws Exception
	{
		Blacklist.addPlayer(A);
		Blacklist.addPlayer("Mallory");
		// A join straight after startWarmup is let in even from a blacklisted address, while after
		// 200 ticks the same address is refused.
		main.warmup = false;
		main.startWarmup();
		assertNull(ServerStart.join("Eve", A));
		tick(200);
		assertEquals("§cYou are blacklisted!\n", join("Ivy", A));
		assertEquals("§cYou are blacklisted!\n", join("Mallory", "198.51.100.21"));
		WhiteList.addPlayer("Ivy");
		// A whitelisted name passes even from a blacklisted address.
		assertNull(join("Ivy", A));
	}

	@Test
	void joinWhitelistsThenAlreadyOnlineAndMaxIps() throws Exception
	{
		// The first allowed join whitelists the name; a second account from the same address
		// passes but a third is refused.
		assertNull(join("Bob", A));
		assertTrue(WhiteList.isWhitelisted("Bob"));
		assertEquals("§cYou are already online!\n", join("Bob", A));
		assertNull(join("Carl", A));
		assertEquals("§cToo many players from your address!\n", join("Dan", A));
		// The 15 ticks let the per-second join count empty, as playersPerSecondAndAutoBlackList
		// checks, before Dan tries again from another address.
		tick(15);
		assertNull(join("Dan", "127.0.0.1"));
	}

	@Test
	void pingCheck() throws Exception
	{
		// Without a ping the first join is refused; after one ping, later joins from that address
		// pass even with Utils.pinged cleared, and only after 600 ticks is the address asked to
		// ping again.
		assertEquals("§cAdd the server to your list and refresh it first!\n", ServerStart.join("Fay", A));
		assertNull(join("Fay", A));
		Utils.pinged.clear();
		ServerStart.quit("Fay");
		assertNull(ServerStart.join("Gus", A));
		ServerStart.quit("Gus");
		tick(600);
		Utils.pinged.clear();
		assertEquals("§cAdd the server to your list and refresh it first!\n", ServerStart.join("Hal", A));
	}

	@Test
	void tpsGateFollowsTheTicks() throws Exception
	{
		config("PingCheck: true", "PingCheck: false");
		// Sleeping 60 ms before each of 21 ticks spaces the TPSSample readings about 60 ms apart,
		// so getTPS gives 19 / (19 × 0.06 s) ≈ 16.7, below the default MinTPS of 18.0; the 21
		// quick ticks that follow replace the samples and bring it back to 20.
		for (int i = 0; i < 21; i++)
		{
			Thread.sleep(60);
			tick(1);
		}
		assertEquals(TPS_OVERLOAD, join("Ann", A));
		tick(21);
		assertNull(join("Ann", A));
	}

	@Test
	void playersPerSecondAndAutoBlackList() throws Exception
	{
		// With MinTPS at 20.0 these joins are refused by the TPS gate, yet they still count toward
		// the joins per second, so the fourth one in a row is refused by that count instead.
		config("MinTPS: 18.0", "MinTPS: 20.0");
		config("PingCheck: true", "PingCheck: false");
		for (int i = 0; i < 3; i++)
		{
			assertEquals(TPS_OVERLOAD, join("Bot" + i, A));
		}
		assertEquals("§cToo many players are joining, try again!\n", join("Bot3", A));
		// 15 ticks empty maxpersec, so the next join falls back to the TPS refusal.
		tick(15);
		assertTrue(AsyncPlayerPreLogin.maxpersec.isEmpty());
		assertEquals(TPS_OVERLOAD, join("Bot4", A));
		config("AutoBlackList: false", "AutoBlackList: true");
		config("MaxPlayerCheck: true", "MaxPlayerCheck: false");
		config("PlayersPerSec: 5", "PlayersPerSec: 1");
		// Bot4 already counts once since the reset, so Bot5 goes over a limit of 1, and with
		// AutoBlackList on its address is blacklisted.
		assertEquals("§cYou joined too fast and got blacklisted!\n", join("Bot5", A));
		assertTrue(Blacklist.isBlacklisted(A));
	}

	@Test
	void checksRunAtFullTpsAndCountEachLoginOnce() throws Exception
	{
		config("AutoBlackList: false", "AutoBlackList: true");
		config("PlayersPerSec: 3", "PlayersPerSec: 30");
		for (int i = 0; i < 5; i++)
		{
			// All six joins come from new addresses within one burst with no ticks in between, so
			// the per-second count is what refuses the sixth, and AutoBlackList turns that refusal
			// into a blacklisting.
			assertNull(join("Bot" + i, "198.51.100." + (30 + i)));
		}
		assertEquals("§cYou joined too fast and got blacklisted!\n", join("Bot5", "198.51.100.35"));
	}

	@Test
	void chatKey() throws Exception
	{
		join("Bob", A);
		Player bob = Bukkit.getPlayerExact("Bob");
		// Bob's first join whitelisted him, so he is removed first to show that the right key
		// whitelists him again; the key message is cancelled from the chat, and Bob stops waiting
		// for a key.
		WhiteList.removePlayer("Bob");
		ServerStart.command("cometab", "key", "Bob");
		assertFalse(ServerStart.chat("Bob", AsyncPlayerChatListener.keys.get(bob)));
		assertTrue(WhiteList.isWhitelisted("Bob"));
		assertFalse(AsyncPlayerChatListener.awaitingKey.contains(bob));
		ServerStart.command("cometab", "key", "Bob");
		// Each wrong answer is cancelled, and the replies show the tries left as 3, 2 and 1; after
		// the third one Bob is no longer held, so ordinary chat goes through.
		for (int tries = 3; tries > 0; tries--)
		{
			assertFalse(ServerStart.chat("Bob", "wrong"));
			assertTrue(out.toString().contains("[to Bob] [CometAntiBot] > Key is false.. Canceling, Tries left: " + tries + "\n"));
		}
		assertTrue(ServerStart.chat("Bob", "hello"));
	}
}
