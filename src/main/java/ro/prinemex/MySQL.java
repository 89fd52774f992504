/*
 * Holds one shared JDBC connection to a MySQL database in static fields and creates the two tables
 * the plugin keeps names and IPs in. setupMySQL runs the calls in the order they need: read host,
 * user, password, database and port from mysql.yml, open the connection from those values, then
 * create the tables, which only happens once a connection has been assigned. Other classes such as
 * WhiteList use conn directly, so setup must run before they do.
 */
package ro.prinemex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MySQL {
	static String host;
	static String user;
	static String password;
	static String database;
	static int port;
	/**
	 * When false, no status messages go to the console, and a failed connection also does not
	 * disable the plugin.
	 */
	static boolean log = true;
	/**
	 * Shared by every query; it stays null if the first openConnection fails, which is what
	 * isConnected tests.
	 */
	static Connection conn;

	static void setupMySQL(JavaPlugin p) {
		MySQL.loadConfig();
		MySQL.openConnection(p);
		MySQL.createTables();
	}

	static void loadConfig() {
		MySQL.host = ConfigHandler.getString("mysql.yml", "MySQL.Host");
		MySQL.user = ConfigHandler.getString("mysql.yml", "MySQL.User");
		MySQL.password = ConfigHandler.getString("mysql.yml", "MySQL.Password");
		MySQL.database = ConfigHandler.getString("mysql.yml", "MySQL.Database");
		MySQL.port = ConfigHandler.getInt("mysql.yml", "MySQL.Port");
		if (MySQL.log) {
			Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a76The MySQL Data was succesfully read!");
		}
		
	}
	static void openConnection(JavaPlugin p) {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			MySQL.conn = DriverManager.getConnection("jdbc:mysql://" + MySQL.host + ":"
					+ MySQL.port + "/" + MySQL.database, MySQL.user, MySQL.password);
			if (MySQL.log) {
				Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a76The connection was established!");
			}
		} catch (SQLException ex) {
			if (MySQL.log) {
				Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a7cConnection to MySQL failed!");
				Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a7cStop your server!");
				Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a7cSet your mysql.yml!");
				Bukkit.getConsoleSender().sendMessage(Main.prefix + "\u00a7cStart your server!");
			}
			if (MySQL.log) {
				Bukkit.getPluginManager().disablePlugin(p);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void closeConnection() {
		try {
			MySQL.conn.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			MySQL.conn = null;
		}
	}

	static void createTables() {
		if (MySQL.isConnected()) {
			try {
				// IF NOT EXISTS lets this run on every startup without failing when the tables are
				// already present.
				PreparedStatement ps = MySQL.conn.prepareStatement("CREATE TABLE IF NOT EXISTS `COMETAB_WhiteList` (`NAME` varchar(1000))");
				try (ps) { ps.execute(); }
				PreparedStatement ps2 = MySQL.conn.prepareStatement("CREATE TABLE IF NOT EXISTS `COMETAB_BlackList` (`IP` varchar(1000))");
				try (ps2) { ps2.execute(); }
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void syncingdatabase() {
		if (MySQL.isConnected()) {
			try {
				// Removes every row from the blacklist table and leaves the whitelist table
				// untouched.
				PreparedStatement ps = MySQL.conn.prepareStatement("TRUNCATE COMETAB_BlackList;");
				try (ps) { ps.execute(); }
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

	}
	/**
	 * Only checks that a connection object was assigned, not that it is still open.
	 */
	static boolean isConnected() {
		return MySQL.conn != null;
	}
	

}
