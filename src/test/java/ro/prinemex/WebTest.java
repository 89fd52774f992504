package ro.prinemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.ServerStart;
import ro.prinemex.Utils.BotUtils;
import ro.prinemex.Utils.PasteUtils;

class WebTest extends PluginTest
{
	@BeforeEach
	void setUp() throws Exception
	{
		startBehindLicence();
	}

	@Test
	void downloadsStoreTheListedAddresses() throws Exception
	{
		config("Debug: false", "Debug: true");
		Blacklist.downloadBlacklist();
		Blacklist.downloadBlacklist2();
		Blacklist.downloadBlacklist3();
		Blacklist.downloadBlacklist4();
		// One tick runs anything the downloads left on the scheduler before the table is read.
		tick(1);
		ResultSet rs = MySQL.conn.prepareStatement("SELECT IP FROM COMETAB_BlackList ORDER BY IP").executeQuery();
		StringBuilder stored = new StringBuilder();
		while (rs.next())
		{
			stored.append(rs.getString(1)).append(' ');
		}
		// Ordering by IP fixes the order of the joined string.
		assertEquals("198.51.100.1 198.51.100.2 198.51.100.3 198.51.100.4 198.51.100.5 ", stored.toString());
		assertTrue(out.toString().contains("198.51.100.3\n"));
		assertTrue(out.toString().contains("The Blacklist has been updated!"));
	}

	@Test
	void flaggedAddressesAreRefusedUnderTheTpsGate() throws Exception
	{
		// MinTPS at 20.0 puts these joins under the TPS gate, where the address checks run, and
		// with the ping and player checks off only those checks can refuse.
		config("MinTPS: 18.0", "MinTPS: 20.0");
		config("PingCheck: true", "PingCheck: false");
		config("MaxPlayerCheck: true", "MaxPlayerCheck: false");
		assertEquals("§cProxies and VPNs are not allowed!\n", ServerStart.join("Ann", "203.0.113.10"));
		assertEquals("§cProxies and VPNs are not allowed!\n", ServerStart.join("Ann", "203.0.113.11"));
		assertEquals("§cProxies and VPNs are not allowed!\n", ServerStart.join("Ann", "203.0.113.12"));
		// With ProxyMax at 100, .12 is no longer refused as a proxy and gets the overload refusal,
		// as .13 does.
		config("ProxyMax: 95", "ProxyMax: 100");
		assertEquals("§cThe server is overloaded, try again later!\n", ServerStart.join("Ann", "203.0.113.12"));
		assertEquals("§cThe server is overloaded, try again later!\n", ServerStart.join("Ann", "203.0.113.13"));
		// With Shield on, .13 is refused by the shield check instead.
		config("Shield: false", "Shield: true");
		assertEquals("§cYour address was flagged by the shield!\n", ServerStart.join("Ann", "203.0.113.13"));
	}

	@Test
	void pasteGivesARawLinkToTheText() throws Exception
	{
		String link = PasteUtils.sendhaste("Security report");
		// The link must use the raw path so that reading it returns the pasted text, which comes
		// back with a trailing newline.
		assertTrue(link.startsWith("http://hastebin.com/raw/"));
		assertEquals("Security report\n", new String(new URL(link).openStream().readAllBytes()));
		assertFalse(BotUtils.isProxy("198.51.100.1"));
		assertTrue(BotUtils.isProxy("203.0.113.11"));
	}
}
