// Stand-in for the Bukkit API (no registry here serves it): YAML sections read by dotted paths, falling back to defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private final Map<String, Object> values, defaults;
	private boolean copyDefaults;

	/** Values from the file, if it exists, with the bundled config.yml as defaults. */
	public FileConfiguration(File file, InputStream defaults) {
		try {
			this.defaults = read(defaults);
			this.values = read(file.exists() ? Files.newInputStream(file.toPath()) : null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		if (in == null) return new LinkedHashMap<String, Object>();
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public FileConfiguration options() { return this; }

	public void copyDefaults(boolean copyDefaults) { this.copyDefaults = copyDefaults; }

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		return section;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/**
	 * A value in the file that is not a Boolean gives false here, while Bukkit falls back to the
	 * default's value.
	 */
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) section = section(section, keys[i]);
		// A null value is stored and later saved as null, whereas Bukkit's set removes the key;
		// reads fall back to the default either way.
		section.put(keys[keys.length - 1], value);
	}

	private static Map<String, Object> section(Map<String, Object> parent, String key) {
		if (!(parent.get(key) instanceof Map)) parent.put(key, new LinkedHashMap<String, Object>());
		return (Map<String, Object>) parent.get(key);
	}

	/** Writes the values, and the defaults too after copyDefaults(true). */
	public void save(File file) {
		if (copyDefaults) copy(defaults, values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void copy(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet())
			if (entry.getValue() instanceof Map) copy((Map<String, Object>) entry.getValue(), section(into, entry.getKey()));
			else if (!into.containsKey(entry.getKey())) into.put(entry.getKey(), entry.getValue());
	}
}
