// Stand-in for the Bukkit API, not the real server: it lets the plug-ins run on the stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * The online player whose name matches, ignoring case; else the one with the shortest name
	 * that starts with it; else null.
	 */
	public static Player getPlayer(String name) {
		Player found = null;
		for (Player p : server.players.values()) {
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.getName().length() < found.getName().length())) {
				found = p;
			}
		}
		return found;
	}

	/**
	 * The online player whose name matches, ignoring case, else null.
	 */
	public static Player getPlayerExact(String name) {
		return server.players.get(name);
	}

	/**
	 * Sends the message to every online player and the console.
	 */
	public static void broadcastMessage(String message) {
		for (Player p : server.players.values()) {
			p.sendMessage(message);
		}
		server.getConsoleSender().sendMessage(message);
	}
}
