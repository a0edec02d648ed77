// Stand-in for the Bukkit server, not the real one: it loads the plug-ins, enables them and runs
// lines typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Server {
	/**
	 * The online players by name, found in any case.
	 */
	final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console;
	private final File folder;
	private final PrintStream out;

	/**
	 * Each plug-in's data folder is made under folder. All output goes to out.
	 */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		console = new ConsoleCommandSender(out);
		Bukkit.server = this;
	}

	/**
	 * Starts with every jar in the plugins folder (the first argument, else "plugins") and runs
	 * typed lines until their end or "stop".
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File(args.length > 0 ? args[0] : "plugins"), System.out);
		File[] jars = server.folder.listFiles((dir, name) -> name.endsWith(".jar"));
		jars = jars == null ? new File[0] : jars;
		Arrays.sort(jars);
		server.start(jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.type(line);
		}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Loads the plug-ins, jars or folders of classes, then enables them all.
	 */
	public void start(File... plugins) throws Exception {
		pluginManager.loadPlugins(folder, plugins);
		for (Plugin p : pluginManager.getPlugins()) {
			p.setEnabled(true);
		}
	}

	/**
	 * Disables every enabled plug-in.
	 */
	public void stop() {
		for (Plugin p : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(p);
		}
	}

	/**
	 * Runs one line: "join NAME", "quit NAME", "NAME /command args" as that online player, or
	 * "/command args" as the console.
	 */
	public void type(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length == 2 && words[0].equals("join")) {
			players.put(words[1], new Player(words[1], out));
			out.println(words[1] + " joined the game.");
		} else if (words.length == 2 && words[0].equals("quit") && players.remove(words[1]) != null) {
			out.println(words[1] + " left the game.");
		} else if (words[0].startsWith("/")) {
			run(console, words);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			if (players.containsKey(words[0])) {
				run(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else {
				out.println(words[0] + " is not online.");
			}
		} else {
			out.println("Type join NAME, quit NAME, NAME /command, /command or stop.");
		}
	}

	private void run(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		Command command = pluginManager.getCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command /" + label + ".");
		} else if (!command.getPlugin().isEnabled()) {
			sender.sendMessage("Cannot run /" + label + ": " + command.getPlugin().getName() + " is disabled.");
		} else {
			command.getPlugin().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
