/*
 * Handles one command whose first argument picks an action: reload the plugin, run
 * MySQL.syncingdatabase (which the reply reports as emptying the blacklist), give an online player
 * a chat key, or add or remove a whitelist or blacklist entry; any other input prints the usage.
 * The key action fills the static awaitingKey, keys and tries collections of
 * AsyncPlayerChatListener, which that listener reads when the player chats. Every path returns
 * true, so Bukkit never adds the plugin.yml usage text.
 */
package ro.prinemex.Commands;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.prinemex.Blacklist;
import ro.prinemex.Main;
import ro.prinemex.MySQL;
import ro.prinemex.WhiteList;
import ro.prinemex.Listener.AsyncPlayerChatListener;

/**
 * The /cometab command: reload, whitelist and blacklist entries, sync and chat key checks.
 */
public class ProAntiBot implements CommandExecutor
{
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Only the first word is lower-cased, which makes the action case-insensitive; with no
		// arguments sub is empty and falls through to the usage lines.
		String sub = args.length > 0 ? args[0].toLowerCase() : "";

		if (sub.equals("reload"))
		{
			sender.sendMessage(Main.prefix + "Reloading...");
			Main.getInstance().reloadPlugin();
		}
		else if (sub.equals("sync"))
		{
			MySQL.syncingdatabase();
			sender.sendMessage(Main.prefix + "The blacklist was emptied!");
		}
		else if (sub.equals("key") && args.length > 1)
		{
			Player p = Bukkit.getPlayerExact(args[1]);

			if (p == null)
			{
				sender.sendMessage(Main.prefix + "§c" + args[1] + " is not online!");
				return true;
			}

			// The first 8 characters of a random UUID are hex digits, for example "3f2a9c01"; a
			// second key command replaces the key and resets tries to 3.
			String key = UUID.randomUUID().toString().substring(0, 8);

			// The contains check keeps a player from being listed twice when a key is sent again.
			if (!AsyncPlayerChatListener.awaitingKey.contains(p))
			{
				AsyncPlayerChatListener.awaitingKey.add(p);
			}
			AsyncPlayerChatListener.keys.put(p, key);
			AsyncPlayerChatListener.tries.put(p, 3);
			p.sendMessage(Main.prefix + "Type this key in chat: §a" + key);
			sender.sendMessage(Main.prefix + "A key was sent to " + p.getName());
		}
		else if ((sub.equals("whitelist") || sub.equals("blacklist")) && args.length > 2 && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")))
		{
			// Only add or remove reaches this branch, so anything that is not add is remove;
			// args[2] is passed as typed, whether a name or an address.
			boolean add = args[1].equalsIgnoreCase("add");

			if (sub.equals("whitelist") && add)
			{
				WhiteList.addPlayer(args[2]);
			}
			else if (sub.equals("whitelist"))
			{
				WhiteList.removePlayer(args[2]);
			}
			else if (add)
			{
				Blacklist.addPlayer(args[2]);
			}
			else
			{
				Blacklist.removePlayer(args[2]);
			}
			sender.sendMessage(Main.prefix + args[2] + (add ? " was added to the " : " was removed from the ") + sub + "!");
		}
		else
		{
			sender.sendMessage(Main.prefix + "/" + label + " reload");
			sender.sendMessage(Main.prefix + "/" + label + " whitelist <add|remove> <name|address>");
			sender.sendMessage(Main.prefix + "/" + label + " blacklist <add|remove> <address|name>");
			sender.sendMessage(Main.prefix + "/" + label + " sync");
			sender.sendMessage(Main.prefix + "/" + label + " key <player>");
		}
		return true;
	}
}
