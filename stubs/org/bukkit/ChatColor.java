package org.bukkit;

/**
 * Stand-in for the Bukkit API: the colour codes the plugin uses.
 */
public enum ChatColor
{
	DARK_RED('4'), RED('c'), BLUE('9'), WHITE('f');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public static String stripColor(String text)
	{
		return text.replaceAll("\u00a7.", "");
	}

	public String toString()
	{
		return "\u00a7" + code;
	}
}
