package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: a YAML file read by snakeyaml, its values found by dotted paths.
 */
public class YamlConfiguration
{
	private final Object root;

	private YamlConfiguration(Object root)
	{
		this.root = root;
	}

	public static YamlConfiguration loadConfiguration(File file)
	{
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8))
		{
			return new YamlConfiguration(new Yaml().load(in));
		}
		catch (IOException e)
		{
			return new YamlConfiguration(null);
		}
	}

	private Object get(String path)
	{
		Object value = root;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path)
	{
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public double getDouble(String path)
	{
		return get(path) instanceof Number n ? n.doubleValue() : 0.0D;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	/**
	 * Every element is added through String.valueOf here, whereas Bukkit keeps only strings,
	 * numbers, booleans and characters and skips other elements.
	 */
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values)
		{
			for (Object value : values)
			{
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
}
