/*
 * Checks plugin start-up without startBehindLicence. A load writes config.yml and mysql.yml,
 * recreates dropped tables and ends disabled at the licence check. A wrong MySQL password stops
 * start-up before it registers anything, and the auto-reconnect task replaces the connection only
 * once Blacklist.finish is true.
 */
package ro.prinemex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest
{
	@Test
	void startSavesFilesCreatesTablesThenLicenceRefuses() throws Exception
	{
		load();
		File folder = new File(plugins, "Security");
		assertTrue(new File(folder, "config.yml").isFile() && new File(folder, "mysql.yml").isFile());
		// Dropping both tables and loading again shows that start-up creates missing tables; the
		// COUNT queries would throw if either table were absent.
		MySQL.conn.prepareStatement("DROP TABLE COMETAB_WhiteList").execute();
		MySQL.conn.prepareStatement("DROP TABLE COMETAB_BlackList").execute();
		load();
		assertTrue(rows("COMETAB_WhiteList") >= 0 && rows("COMETAB_BlackList") >= 0);
		assertTrue(out.toString().contains("The connection was established!"));
		assertTrue(out.toString().contains("Finish..."));
		assertTrue(out.toString().contains("You don't have a valid internet connection"));
		assertFalse(main.isEnabled());
	}

	@Test
	void wrongMysqlYmlDisables() throws Exception
	{
		File mysql = new File(plugins, "Security/mysql.yml");
		mysql.getParentFile().mkdirs();
		// This mysql.yml is written before load, so start-up uses it, and the wrong password makes
		// the connection fail.
		Files.writeString(mysql.toPath(), "MySQL:\n  Host: localhost\n  Port: 3306\n  Database: security\n  User: security\n  Password: wrong\n");
		load();
		assertTrue(out.toString().contains("Connection to MySQL failed!"));
		assertFalse(out.toString().contains("Registering..."));
		assertFalse(main.isEnabled());
	}

	@Test
	void autoReconnectOpensANewConnectionOnceListsAreDone() throws Exception
	{
		startBehindLicence();
		Connection before = MySQL.conn;
		main.startAutoReconnect();
		// 72000 ticks is one hour at 20 ticks a second: with finish false the connection stays the
		// same, and once finish is true the next hour closes it and opens a new one.
		Blacklist.finish = false;
		tick(72000);
		assertTrue(before == MySQL.conn);
		Blacklist.finish = true;
		tick(72000);
		assertNotSame(before, MySQL.conn);
		assertTrue(before.isClosed() && MySQL.conn.isValid(5));
	}
}
