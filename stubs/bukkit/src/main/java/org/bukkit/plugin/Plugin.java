// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
	String getName();

	boolean isEnabled();

	/**
	 * Turns the plug-in on or off, running onEnable or onDisable when the state changes.
	 */
	void setEnabled(boolean enabled);

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
