/*
 * Adds, deletes and looks up player names in the whitelist table through the shared MySQL
 * connection, closing each parameterised statement after use. Database errors are printed and
 * never reach the caller.
 */
package ro.prinemex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WhiteList {
    public static void addPlayer(String name) {
        try {
            // Existing names are not checked, so adding the same name twice stores two rows.
            PreparedStatement ps = MySQL.conn.prepareStatement("INSERT INTO `COMETAB_WhiteList` (`NAME`) VALUES (?)");
            ps.setString(1, name);
            try (ps) { ps.executeUpdate(); }
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void removePlayer(String name) {
        try {
            // Deletes every row whose name matches exactly, including duplicates.
            PreparedStatement ps = MySQL.conn.prepareStatement("DELETE FROM `COMETAB_WhiteList` WHERE `NAME` = ?");
            ps.setString(1, name);
            try (ps) { ps.executeUpdate(); }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isWhitelisted(String name) {
        try {
            PreparedStatement ps = MySQL.conn.prepareStatement("SELECT * FROM `COMETAB_WhiteList` WHERE `NAME` = ?");
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // Returns true when at least one row matches; any SQL failure yields false instead.
            try (ps; rs) { return rs.next(); }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
