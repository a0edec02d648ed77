// Stand-in for Bukkit's plug-in manager: it loads plug-ins from their plugin.yml and keeps them by
// name, with their commands.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Permission> permissions = new ArrayList<>();

	/**
	 * Loads each plug-in, a jar or a folder of classes, through one class loader, as its
	 * plugin.yml says. Data folders are made under folder.
	 */
	public void loadPlugins(File folder, File... files) throws Exception {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			urls[i] = files[i].toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
		for (URL url : urls) {
			Map<String, Object> yml;
			try (URLClassLoader own = new URLClassLoader(new URL[] {url}, null);
					InputStream in = own.getResourceAsStream("plugin.yml")) {
				yml = new Yaml().load(in);
			}
			String name = (String) yml.get("name");
			Plugin plugin = JavaPlugin.create(loader.loadClass((String) yml.get("main")), name, new File(folder, name));
			plugins.put(name, plugin);
			Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
			if (cmds == null) {
				continue;
			}
			for (Map.Entry<String, Map<String, Object>> c : cmds.entrySet()) {
				Command command = new Command(c.getKey(), plugin);
				commands.put(c.getKey().toLowerCase(), command);
				Object aliases = c.getValue() == null ? null : c.getValue().get("aliases");
				if (aliases instanceof List) {
					for (Object alias : (List<?>) aliases) {
						commands.put(alias.toString().toLowerCase(), command);
					}
				}
			}
		}
	}

	public Collection<Plugin> getPlugins() {
		return plugins.values();
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * The command of that name or alias, in any case, else null.
	 */
	public Command getCommand(String label) {
		return commands.get(label.toLowerCase());
	}

	public void disablePlugin(Plugin plugin) {
		plugin.setEnabled(false);
	}

	public void addPermission(Permission permission) {
		permissions.add(permission);
	}
}
