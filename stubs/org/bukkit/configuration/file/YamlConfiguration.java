// Stand-in for the Bukkit 1.8.8 API's YamlConfiguration: dotted paths into nested sections, kept as YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration {
	private static final Yaml YAML = yaml();
	private Map<String, Object> data = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	public class Options {
		private boolean copyDefaults;
		private boolean copyHeader = true;
		private String header;

		/** On save, each default whose path holds nothing is written too. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}

		public Options copyHeader(boolean value) {
			copyHeader = value;
			return this;
		}

		/** Written as leading "# " lines, and read back from them. */
		public Options header(String value) {
			header = value;
			return this;
		}
	}

	public Options options() {
		return options;
	}

	/** Item stacks are the only class tags allowed, and are kept by their fields. */
	private static Yaml yaml() {
		LoaderOptions loaderOptions = new LoaderOptions();
		// Items are written with a snakeyaml class tag and their fields, whereas Bukkit writes
		// serializable objects as maps with an "==" key.
		loaderOptions.setTagInspector(tag -> tag.getClassName().equals(ItemStack.class.getName()));
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Yaml yaml = new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions,
				loaderOptions);
		yaml.setBeanAccess(BeanAccess.FIELD);
		return yaml;
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		List<String> header = new ArrayList<>();
		for (int i = 0; i < lines.size() && lines.get(i).startsWith("# "); i++) {
			header.add(lines.get(i).substring(2));
		}
		if (!header.isEmpty()) {
			options.header = String.join("\n", header);
		}
		try {
			Object loaded = YAML.load(String.join("\n", lines));
			data = loaded == null ? new LinkedHashMap<>() : (Map<String, Object>) loaded;
		} catch (YAMLException | ClassCastException e) {
			throw new InvalidConfigurationException(e);
		}
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				if (!contains(entry.getKey())) {
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		StringBuilder text = new StringBuilder();
		if (options.copyHeader && options.header != null) {
			for (String line : options.header.split("\n")) {
				text.append("# ").append(line).append('\n');
			}
		}
		text.append(YAML.dump(data));
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * A missing path gives null here even when addDefault set a value for it; Bukkit falls back to
	 * that default.
	 */
	public Object get(String path) {
		Object node = data;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = data;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) {
		// Values set only by addDefault don't count here, unlike Bukkit, whose get also looks at
		// the defaults.
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A new list, empty when the path holds none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List) {
			for (Object value : (List<?>) values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
