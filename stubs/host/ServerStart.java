/*
 * Unlike a Bukkit server, join and chat fire AsyncPlayerPreLoginEvent and AsyncPlayerChatEvent on
 * the calling thread rather than an asynchronous one, and join skips the login event between
 * pre-login and join. The command method calls the executor with the console as sender, with no
 * permission check, and ignores the result, where Bukkit prints the usage when the executor
 * returns false.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server: loads the plugin that plugin.yml names with its data folder
 * in plugins/, enables it, ticks the scheduler 20 times a second and reads console lines:
 * join <name> <ip>, ping <ip>, chat <name> <text>, quit <name>, stop, or else a command.
 */
public class ServerStart
{
	static JavaPlugin plugin;

	public static JavaPlugin load(File pluginsFolder) throws Exception
	{
		try (Reader in = new InputStreamReader(ServerStart.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))
		{
			JavaPlugin.loading = new PluginDescriptionFile(in);
		}
		JavaPlugin.loadingFolder = new File(pluginsFolder, JavaPlugin.loading.getName());
		plugin = (JavaPlugin) Class.forName(JavaPlugin.loading.getMain()).getDeclaredConstructor().newInstance();
		Bukkit.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	public static void main(String[] args) throws Exception
	{
		load(new File("plugins"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
			{
				for (String line; (line = in.readLine()) != null;)
				{
					lines.add(line);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true)
		{
			long start = System.currentTimeMillis();
			Bukkit.getScheduler().tick();
			for (String line; (line = lines.poll()) != null;)
			{
				if (line.equals("stop"))
				{
					Bukkit.getPluginManager().disablePlugin(plugin);
					return;
				}
				try
				{
					console(line);
				}
				catch (Exception e)
				{
					System.out.println("Console lines: join <name> <ip>, ping <ip>, chat <name> <text>, quit <name>, stop, or a command (" + e + ")");
				}
			}
			Thread.sleep(Math.max(0L, 50L - (System.currentTimeMillis() - start)));
		}
	}

	public static void console(String line) throws Exception
	{
		String[] words = line.trim().split(" ");
		switch (words[0])
		{
			case "join" -> {
				String kick = join(words[1], words[2]);
				System.out.println(words[1] + (kick == null ? " joined" : " was refused: " + kick));
			}
			case "ping" -> Bukkit.getPluginManager().callEvent(new ServerListPingEvent(InetAddress.getByName(words[1])));
			case "chat" -> chat(words[1], line.trim().substring(words[0].length() + words[1].length() + 2));
			case "quit" -> quit(words[1]);
			default -> command(words);
		}
	}

	/**
	 * Fires the pre-login event, then the join if it was allowed; gives the kick message, or null.
	 */
	public static String join(String name, String ip) throws Exception
	{
		InetAddress address = InetAddress.getByName(ip);
		AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(name, address);
		Bukkit.getPluginManager().callEvent(login);
		if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return login.getKickMessage();
		Player player = new Player(name, new InetSocketAddress(address, 25565));
		Bukkit.getOnlinePlayers().add(player);
		Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
		return null;
	}

	/**
	 * Fires the chat event; gives whether the message reached the chat.
	 */
	public static boolean chat(String name, String text)
	{
		AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(Bukkit.getPlayerExact(name), text);
		Bukkit.getPluginManager().callEvent(chat);
		if (!chat.isCancelled()) System.out.println("<" + name + "> " + text);
		return !chat.isCancelled();
	}

	public static void quit(String name)
	{
		Player player = Bukkit.getPlayerExact(name);
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
		Bukkit.getOnlinePlayers().remove(player);
	}

	public static void command(String... words)
	{
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) System.out.println("Unknown command: " + words[0]);
		else if (!plugin.isEnabled()) System.out.println("Cannot run " + words[0] + ": the plugin " + plugin.getDescription().getName() + " is disabled");
		else command.getExecutor().onCommand(Bukkit.getConsoleSender(), command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
