package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: enables and disables plugins and calls their event handlers by
 * priority; a disabled plugin's handlers are dropped.
 */
public class PluginManager
{
	private record Handler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority)
	{
	}

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	public List<JavaPlugin> getPlugins()
	{
		return plugins;
	}

	public boolean isPluginEnabled(JavaPlugin plugin)
	{
		return plugin.isEnabled();
	}

	public void enablePlugin(JavaPlugin plugin)
	{
		if (!plugins.contains(plugin)) plugins.add(plugin);
		if (plugin.isEnabled()) return;
		plugin.setEnabled(true);
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin)
	{
		if (!plugin.isEnabled()) return;
		plugin.setEnabled(false);
		plugin.onDisable();
		// Only the plugin's handlers are dropped in this stub, whereas Bukkit's disable also
		// cancels the plugin's scheduled tasks.
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
		{
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null) handlers.add(new Handler(plugin, listener, method, annotation.priority()));
		}
	}

	public void callEvent(Object event)
	{
		List<Handler> called = new ArrayList<>();
		for (Handler handler : handlers)
		{
			if (handler.method().getParameterTypes()[0].isInstance(event)) called.add(handler);
		}
		called.sort(Comparator.comparing(Handler::priority));
		for (Handler handler : called)
		{
			try
			{
				handler.method().invoke(handler.listener(), event);
			}
			catch (ReflectiveOperationException e)
			{
				// A failing handler is printed to standard error in this stub, where Bukkit logs
				// it through the server logger.
				e.printStackTrace();
			}
		}
	}
}
