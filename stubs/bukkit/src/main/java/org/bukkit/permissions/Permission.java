// Stand-in for Bukkit's Permission: a name the plug-in manager keeps.
package org.bukkit.permissions;

public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}
}
