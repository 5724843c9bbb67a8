// Stand-in for Bukkit's FileConfiguration: top-level keys of a YAML file, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Paths are plain top-level keys here; unlike Bukkit, a dotted path doesn't reach nested
	 * sections.
	 */
	public int getInt(String path, int def) {
		Object v = values.get(path);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public double getDouble(String path, double def) {
		Object v = values.get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		Object v = values.get(path);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object v = values.get(path);
		if (v instanceof List)
			for (Object o : (List<?>) v)
				list.add(String.valueOf(o));
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void load(File file) throws IOException {
		load(Files.newInputStream(file.toPath()));
	}

	public void load(InputStream in) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
			// Bad YAML throws SnakeYAML's unchecked exception here, not Bukkit's
			// InvalidConfigurationException.
			Map<String, Object> map = new Yaml().load(reader);
			values = map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, writer);
		}
	}
}
