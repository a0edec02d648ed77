/*
 * Bukkit plugin entry point that, on enable, requires the Towny and Essentials plugins and then
 * builds one TownyMailer that shares both plugins. It handles the /townymail command by parsing a
 * subcommand and a message and passing them to that mailer. Only player senders who are Towny
 * mayors reach the mailer, and nation subcommands also require a king. The console sender captured
 * in onEnable is reused to report command failures. Every exception thrown while handling the
 * command is caught and reported rather than propagated.
 */
package me.father;

import com.earth2me.essentials.Essentials;
import com.palmergames.bukkit.towny.Towny;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TownyMail extends JavaPlugin{
	public static final String tag = "[TownyExtras] ";
	public static final String ctag = ChatColor.DARK_AQUA +"["+ChatColor.AQUA+"TownyExtras"+ChatColor.DARK_AQUA+"] "+ChatColor.WHITE;
	/**
	 * Set in onEnable and read by the error handler in onCommand, so command handling relies on
	 * onEnable having run first.
	 */
	ConsoleCommandSender console;	
	/**
	 * Created only when both dependencies were found; it stays null if the plugin disabled itself.
	 */
	TownyMailer townymailer;
	Towny towny;
	Essentials ess;

	public void onEnable(){
		console = Bukkit.getServer().getConsoleSender();
		
		Plugin t = Bukkit.getServer().getPluginManager().getPlugin("Towny");
		Plugin e = Bukkit.getServer().getPluginManager().getPlugin("Essentials");
		
		// A missing dependency of either kind disables this plugin, and each missing one gets its
		// own console line, so both can be reported at once.
		if(t == null || e == null) {
			getLogger().warning("Disabling!");
			if(t == null)
				console.sendMessage(tag + ChatColor.DARK_RED + "Could not find Towny plugin!");
			if(e == null)
				console.sendMessage(tag + ChatColor.DARK_RED + "Could not find Essentials plugin!");
			
			Bukkit.getServer().getPluginManager().disablePlugin(this);
		}
		else {
			// Reached only when both lookups above returned non-null. The plugins are fetched
			// again here and cast to their concrete classes.
			ess = (Essentials)Bukkit.getServer().getPluginManager().getPlugin("Essentials");
			towny = (Towny)Bukkit.getServer().getPluginManager().getPlugin("Towny");
			townymailer = new TownyMailer(towny, ess, this);
			
			// Registered only on the success path, so a disabled plugin adds no permission node.
			Bukkit.getServer().getPluginManager().addPermission(new Permission("townyextras.sorter"));
			
			// copyDefaults merges the bundled default values into the loaded config, and
			// saveConfig writes the result, so keys missing from the file on disk get added.
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
	}

	public void onDisable() {		
		
	}

	/**
	 * Always returns true, so Bukkit never prints the command's usage text, even for unknown
	 * subcommands or non-player senders. Commands with other names fall through with no action.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("townymail")){
			if(!(sender instanceof Player)){
				sender.sendMessage("[TownyMail] Commands are reserved for players.");
			}
			else {
				Player pSender = (Player)sender;
				try {
					// Mayor status gates every subcommand, help included. isMayor may throw, and
					// the catch below turns that into an error message.
					if(TownyMailer.isMayor(pSender)) {
						if (args.length == 0) {
							sender.sendMessage(TownyMailer.tag+"An easier way for Kings and Mayors to send mail to their residents.");
							sender.sendMessage(TownyMailer.tag+"Use "+ChatColor.GOLD+"/tm help" + ChatColor.GREEN + " to get started.");
						}
						else if(args.length >= 1) {
							// Subcommands match case-insensitively. After help, the first letter
							// picks the town ('t') or nation ('n') group, and then the full word
							// or its two-letter short form picks the action, so "tx" reaches the
							// town group but is rejected there.
							if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
								townymailer.help(pSender);
							}
							else if(args[0].toLowerCase().startsWith("t")) {
								if(args[0].equalsIgnoreCase("tresidents") || args[0].equalsIgnoreCase("tr")) {
									// Every word after the subcommand is joined with single
									// spaces, trimmed, and '&' codes are turned into Minecraft '§'
									// colour codes; e.g. args {"tr", "&aHi", "all"} gives "§aHi
									// all". A message that is empty after trimming is rejected
									// before any mail is sent, and the other four branches repeat
									// this exact step.
									String message = "";
									for(int x = 1; x < args.length; x++){
										message = message + args[x] + " ";
									}
									message = message.trim().replace('&', '§');
									if(message.isEmpty()) {
										sender.sendMessage(TownyMailer.tag+"The message you tried to send was blank.");
										return true;
									}
									townymailer.toTownResidents(pSender, message);
								}
								else if(args[0].equalsIgnoreCase("tstaff") || args[0].equalsIgnoreCase("ts")) {
									String message = "";
									for(int x = 1; x < args.length; x++){
										message = message + args[x] + " ";
									}
									message = message.trim().replace('&', '§');
									if(message.isEmpty()) {
										sender.sendMessage(TownyMailer.tag+"The message you tried to send was blank.");
										return true;
									}
									townymailer.toTownStaff(pSender, message);
								}
								else {
									sender.sendMessage(TownyMailer.tag+"Command does not exist. Use "+ChatColor.GOLD+"/tm help" + ChatColor.GREEN + " for help.");
								}
							}
							else if(args[0].toLowerCase().startsWith("n")) {
								// The king check runs before the subcommand is matched, so a mayor
								// who is not a king gets this refusal for any 'n' subcommand,
								// valid or not.
								if(TownyMailer.isKing(pSender)) {
									if(args[0].equalsIgnoreCase("nresidents") || args[0].equalsIgnoreCase("nr")) {
										String message = "";
										for(int x = 1; x < args.length; x++){
											message = message + args[x] + " ";
										}
										message = message.trim().replace('&', '§');
										if(message.isEmpty()) {
											sender.sendMessage(TownyMailer.tag+"The message you tried to send was blank.");
											return true;
										}
										townymailer.toNationResidents(pSender, message);
									}
									else if(args[0].equalsIgnoreCase("nstaff") || args[0].equalsIgnoreCase("ns")) {
										String message = "";
										for(int x = 1; x < args.length; x++){
											message = message + args[x] + " ";
										}
										message = message.trim().replace('&', '§');
										if(message.isEmpty()) {
											sender.sendMessage(TownyMailer.tag+"The message you tried to send was blank.");
											return true;
										}
										townymailer.toNationStaff(pSender, message);
									}
									else if(args[0].equalsIgnoreCase("nmayors") || args[0].equalsIgnoreCase("nm")) {
										String message = "";
										for(int x = 1; x < args.length; x++){
											message = message + args[x] + " ";
										}
										message = message.trim().replace('&', '§');
										if(message.isEmpty()) {
											sender.sendMessage(TownyMailer.tag+"The message you tried to send was blank.");
											return true;
										}
										townymailer.toNationMayors(pSender, message);
									}
									else {
										sender.sendMessage(TownyMailer.tag+"Command does not exist. Use "+ChatColor.GOLD+"/tm help" + ChatColor.GREEN + " for help.");
									}
								}
								else {
									sender.sendMessage(TownyMailer.tag+"You need to be the king of a nation!");
								}
							}
							else
								sender.sendMessage(TownyMailer.tag+"Command does not exist. Use "+ChatColor.GOLD+"/tm help" + ChatColor.GREEN + " for help.");
						}
					}
					else
						sender.sendMessage(TownyMailer.tag+"You need to be the mayor of a town!");
				} catch (Exception e){
					// Any failure from the Towny or Essentials lookups ends up here. The stack
					// trace goes to the server log, a generic error goes to the player, and the
					// command with its arguments goes to the console.
					e.printStackTrace();
					sender.sendMessage(TownyMailer.tag+ChatColor.RED+"An error has occured.");
					console.sendMessage(tag + ChatColor.DARK_RED + "An error occured trying to execute command: " + command.getName() + " " + Arrays.toString(args) + " for " + sender.getName() + ".");
				}
			}
		}
		return true;
	}
}
