// Stand-in for Bukkit's console: what it receives is printed plainly, colour codes taken out.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;

	public ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println(ChatColor.stripColor(message));
	}
}
