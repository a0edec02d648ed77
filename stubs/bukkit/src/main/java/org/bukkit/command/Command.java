// Stand-in for Bukkit's Command: a command from a plugin.yml and the plug-in that owns it.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
	private final String name;
	private final Plugin plugin;

	public Command(String name, Plugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	/**
	 * The command's own name, whatever alias was typed.
	 */
	public String getName() {
		return name;
	}

	public Plugin getPlugin() {
		return plugin;
	}
}
