/*
 * Runs the /valentine command, which lets players ask, accept, deny and remove one Valentine
 * partner and list pairs and pending requests. onCommand reads and changes PlayerFile objects held
 * in playerDataMap. Entries are added lazily: loadPlayerData calls makePlayerFile, which opens or
 * creates the player's YAML file in the plugin's data folder. The sender's entry is loaded before
 * any subcommand runs, and each PlayerFile change saves its own file. Only players whose data was
 * loaded during this session show up in lookups and in the list.
 */
package me.father;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	File dir = this.getDataFolder(); // Grab this plugin's user folder.
	/**
	 * Keys compare without regard to case, so a typed "ALEX" finds the entry stored under "Alex".
	 * Nothing in this class removes an entry, so each PlayerFile stays cached for the session once
	 * loaded.
	 */
	private Map<String, PlayerFile> playerDataMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Chat prefix placed in front of most replies.
	 */
	String tag = ChatColor.GOLD + "[" + ChatColor.RED + "<3" + ChatColor.GOLD + "] " + ChatColor.RESET;
	
	@Override
	public void onEnable() {
		// mkdir creates only the last folder level. Player files are written into this folder by
		// makePlayerFile, so it must exist first.
		if(!dir.exists()) { // Check if user folder does not exist
			dir.mkdir(); // Create it if it doesn't exist
			getLogger().info("Valentine Data Folder Created.");
		}
	}
	@Override
	public void onDisable() {
		// Player data is not written here, since every PlayerFile change already saves its file.
		saveConfig();
	}
	
	/**
	 * Returns true on every path, so Bukkit never prints the command's usage text. Unknown forms
	 * instead get a pointer to /valentine help.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		//Sends this message to them
		if (!(sender instanceof Player)) {
			sender.sendMessage("Computers can't feel love.");
			return true;
		}

		if (command.getName().equalsIgnoreCase("valentine")) {
			Player player = (Player) sender;
			// Loading first means every later playerDataMap.get(player.getName()) in this method
			// finds an entry.
			if(!playerDataMap.containsKey(player.getName())){
				loadPlayerData(player.getName());
			}
			if (args.length == 0) {
				if(playerDataMap.get(player.getName()).hasValentine()){
					sender.sendMessage(tag+ChatColor.LIGHT_PURPLE+"Your Valentine is "+ChatColor.GOLD+playerDataMap.get(player.getName()).getValentine()+ChatColor.LIGHT_PURPLE+".");
				}else{
					sender.sendMessage(tag+"Ask someone to be your Valentine! "+ChatColor.LIGHT_PURPLE+"/valentine ask [player]");
				}
				return true;
			} else if(args.length > 0){
				if(args[0].equalsIgnoreCase("help")){
					sender.sendMessage(ChatColor.RED + "                       <3 " + ChatColor.GOLD + "Valentine Help" + ChatColor.RED + " <3         ");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine"+ChatColor.WHITE+": See who your Valentine is.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine [player]"+ChatColor.WHITE+": See who a player's Valentine is.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine ask [player]"+ChatColor.WHITE+": Request to be a player's Valentine.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine remove"+ChatColor.WHITE+": Removes your Valentine.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine accept [player]"+ChatColor.WHITE+": Accepts a player's request.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine deny [player]"+ChatColor.WHITE+": Denies a player's request.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine requests"+ChatColor.WHITE+": Displays pending requests.");
					sender.sendMessage(ChatColor.LIGHT_PURPLE + "/valentine list"+ChatColor.WHITE+": Displays all valentines.");
					sender.sendMessage(ChatColor.RED + "                   <3 " + ChatColor.GOLD + "Happy Valentine's Day" + ChatColor.RED + " <3         ");
					return true;
				}
				if(args[0].equalsIgnoreCase("ask")){
					// ask takes exactly one name; "/valentine ask" alone or with extra words is
					// rejected.
					if(args.length != 2){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					if(playerDataMap.get(player.getName()).hasValentine()){
						sender.sendMessage(tag+ChatColor.RED+"You have a Valentine already!");
						return true;
					}
					// The receiver must be online to be asked. The typed name may be the start of
					// theirs, so their data is loaded under their full name.
					if(playerExistsAndOnline(args[1])){
						Player receiver = Bukkit.getPlayer(args[1]);
						// The same Player object means the sender matched themself, for example by
						// typing a prefix of their own name.
						if(receiver == player){
							sender.sendMessage(tag+ChatColor.RED+"You can't be your own Valentine!");
							return true;
						}
						loadPlayerData(receiver.getName());
						// The match ignores case, so a repeat request typed in another case is
						// still refused.
						if(playerDataMap.get(receiver.getName()).hasRequest(player.getName())){
							sender.sendMessage(tag+ChatColor.RED+"You have already sent a request to "+receiver.getName()+"!");
							return true;
						}
						if(!playerDataMap.get(receiver.getName()).hasValentine()){
							// addRequest saves the receiver's file at once. Requests to someone
							// who already has a Valentine are never stored.
							playerDataMap.get(receiver.getName()).addRequest(player.getName());
							sender.sendMessage(tag+ChatColor.LIGHT_PURPLE+"You have requested "+receiver.getName()+" to be your Valentine.");
							receiver.sendMessage(tag+ChatColor.LIGHT_PURPLE+player.getName()+" has requested for you to be their Valentine.");
						}else{
							sender.sendMessage(tag+ChatColor.RED+args[1]+" has a Valentine already.");
						}
					}else{
						sender.sendMessage(tag+ChatColor.RED+"Player "+args[1]+" does not exist or is offline.");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("accept")){
					if(args.length != 2){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					if(playerDataMap.get(player.getName()).hasValentine()){
						sender.sendMessage(tag+ChatColor.RED+"You have a Valentine already!");
						return true;
					}
					// The request must sit in the sender's own pending list, matched without
					// regard to case.
					if(playerDataMap.get(player.getName()).hasRequest(args[1])){
						// Only the requester by that very name counts as online; the data of a
						// requester not yet loaded this session is loaded first.
						if(Bukkit.getPlayerExact(args[1]) != null){
							loadPlayerData(Bukkit.getPlayer(args[1]).getName());
							// Works even if args[1] differs in case from the loaded name, because
							// the map ignores case.
							if(playerDataMap.get(args[1]).hasValentine()){
								sender.sendMessage(tag+ChatColor.GOLD+Bukkit.getPlayer(args[1]).getName()+ChatColor.RED+" already has a Valentine!");
								return true;
							}
							// Both sides are set, and each addValentine saves its own file.
							playerDataMap.get(player.getName()).addValentine(Bukkit.getPlayer(args[1]).getName());
							playerDataMap.get(Bukkit.getPlayer(args[1]).getName()).addValentine(player.getName());
							playerDataMap.get(player.getName()).removeRequest(args[1]);
							playerDataMap.get(player.getName()).save();
							Bukkit.getPlayer(args[1]).sendMessage(tag+ChatColor.GOLD+sender.getName()+ChatColor.LIGHT_PURPLE+" is now your Valentine.");
							Bukkit.getPlayer(args[1]).playSound(Bukkit.getPlayer(args[1]).getLocation(), Sound.LEVEL_UP, 1, 0);
							sender.sendMessage(tag+ChatColor.GOLD+Bukkit.getPlayer(args[1]).getName()+ChatColor.LIGHT_PURPLE+" is now your Valentine.");
							player.playSound(player.getLocation(), Sound.LEVEL_UP, 1, 0);
							Bukkit.broadcastMessage(tag+ChatColor.GOLD+player.getName()+ChatColor.LIGHT_PURPLE+" and "+ChatColor.GOLD+ playerDataMap.get(player.getName()).getValentine()+ChatColor.LIGHT_PURPLE+" are now Valentines!");
							
						}else{
							if(playerDataMap.get(player.getName()).hasRequest(args[1])){
								// Loads the file named after args[1] as typed, unless an entry
								// under any casing of that name is already in the map.
								loadPlayerData(args[1]);
								if(playerDataMap.get(args[1]).hasValentine()){
									sender.sendMessage(tag+ChatColor.GOLD+args[1]+ChatColor.RED+" already has a Valentine!");
									return true;
								}
								// Both entries are set and saved even though the requester is
								// offline, so they see the pairing when their data is next read.
								playerDataMap.get(args[1]).addValentine(player.getName());
								playerDataMap.get(args[1]).save();
								playerDataMap.get(player.getName()).addValentine(args[1]);
								playerDataMap.get(player.getName()).save();
								sender.sendMessage(tag+ChatColor.GOLD+args[1]+ChatColor.LIGHT_PURPLE+" is now your Valentine.");
							}else{
								sender.sendMessage(tag+ChatColor.RED+"Player "+ChatColor.GOLD+args[1]+ChatColor.RED+" does not exist.");
							}
					}
					}else{
						sender.sendMessage(tag+ChatColor.RED+"You do not have any requests from "+ChatColor.GOLD+args[1]+ChatColor.RED+".");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("deny")){
					if(args.length != 2){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					// Only a request already in the sender's list can be declined.
					if(playerDataMap.get(player.getName()).hasRequest(args[1])){
						if(Bukkit.getPlayerExact(args[1]) != null){
							// The request is removed and saved in both branches. The requester is
							// told only when they are online under that exact name.
							playerDataMap.get(player.getName()).removeRequest(args[1]);
							playerDataMap.get(player.getName()).save();
							Bukkit.getPlayer(args[1]).sendMessage(tag+ChatColor.RED+ChatColor.GOLD+sender.getName()+ChatColor.RED+" has declined your request.");
							sender.sendMessage(tag+ChatColor.RED+"You have declined the request from "+ChatColor.GOLD+Bukkit.getPlayer(args[1]).getName()+ChatColor.RED+".");
						}else{
							playerDataMap.get(player.getName()).removeRequest(args[1]);
							playerDataMap.get(player.getName()).save();
							sender.sendMessage(tag+ChatColor.RED+"You have declined the request from "+ChatColor.GOLD+args[1]+ChatColor.RED+".");
						}
					}else{
						sender.sendMessage(tag+ChatColor.RED+"You do not have any requests from "+ChatColor.GOLD+args[1]+ChatColor.RED+".");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("remove")){
					// remove takes no name, since a player has at most one partner.
					if(args.length != 1){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					if(!playerDataMap.get(player.getName()).hasValentine()){
						sender.sendMessage(tag+"Ask someone to be your Valentine! "+ChatColor.LIGHT_PURPLE+"/valentine ask [player]");
						return true;
					}
					// The partner's data may not be loaded yet in this session
					loadPlayerData(playerDataMap.get(player.getName()).getValentine());
					// Only the partner by that very name counts as online.
					if(Bukkit.getPlayerExact(playerDataMap.get(player.getName()).getValentine()) != null){
						Player valentine = Bukkit.getPlayer(playerDataMap.get(player.getName()).getValentine());
						playerDataMap.get(valentine.getName()).removeValentine();
						playerDataMap.get(valentine.getName()).save();
						valentine.sendMessage(tag+ChatColor.GOLD+player.getName()+ChatColor.RED+" has removed you as their Valentine. </3");	
					}else if(Bukkit.getPlayerExact(playerDataMap.get(player.getName()).getValentine()) == null){
						playerDataMap.get(playerDataMap.get(player.getName()).getValentine()).removeValentine();
						playerDataMap.get(playerDataMap.get(player.getName()).getValentine()).save();
					}
					// The broadcast and the partner lookups above read the partner's name from the
					// sender's entry. That entry is therefore cleared only afterwards; after
					// removeValentine it would read "$".
					Bukkit.broadcastMessage(tag+ChatColor.GOLD+player.getName()+ChatColor.RED+" and "+ChatColor.GOLD+playerDataMap.get(player.getName()).getValentine()+ChatColor.RED+" are no longer Valentines. ");
					playerDataMap.get(player.getName()).removeValentine();
					playerDataMap.get(player.getName()).save();
					sender.sendMessage(tag+ChatColor.RED+"Valentine removed </3");
					player.playSound(player.getLocation(), Sound.CAT_HISS, 1, 0);
					return true;
				}
				if(args[0].equalsIgnoreCase("list")){
					if(args.length > 1){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					sender.sendMessage(tag+ChatColor.LIGHT_PURPLE+"Valentines:");
					// Each pair is listed once, under the name that getValentines kept.
					for(String v : getValentines()){
						sender.sendMessage(v+ChatColor.LIGHT_PURPLE+" <3 "+ChatColor.WHITE+playerDataMap.get(v).getValentine());
					}
					// Checked after the loop, so the header line is still sent when no pairs
					// exist.
					if(getValentines().isEmpty()){
						sender.sendMessage(tag+ChatColor.RED+"No Valentines exist.");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("requests")){
					if(args.length > 1){
						sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
						return true;
					}
					// getRequests leaves out the "$" placeholder, so a list holding only that
					// placeholder counts as empty.
					if(playerDataMap.get(player.getName()).getRequests().isEmpty()){
						sender.sendMessage(tag+ChatColor.LIGHT_PURPLE+"You do not have any requests.");
						return true;
					}
					sender.sendMessage(tag+ChatColor.LIGHT_PURPLE+"Requests: ");
					for(String r : playerDataMap.get(player.getName()).getRequests()){
						sender.sendMessage(ChatColor.LIGHT_PURPLE+"<3 "+ChatColor.GOLD+r);
					}
					return true;
				}
				// Any other single word is treated as a player name to look up.
				if(args.length > 1){
					sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
					return true;
				}
				// Only entries loaded this session are found. A player with a saved file who has
				// not been loaded yet is reported as not existing.
				if(playerDataMap.containsKey(args[0])){
					if(playerDataMap.get(args[0]).hasValentine()){
						sender.sendMessage(tag+ChatColor.GOLD+playerDataMap.get(args[0]).getValentine()+ChatColor.RED+" is the Valentine of "+ChatColor.GOLD+args[0]+ChatColor.RED+".");
					}else{
						sender.sendMessage(tag+ChatColor.RED+ChatColor.GOLD + args[0]+ChatColor.RED+" does not have a Valentine.");
					}
				}else{
					sender.sendMessage(tag+ChatColor.RED+"Player "+ChatColor.GOLD + args[0]+ChatColor.RED+" does not exist or is offline.");
				}
				return true;
			}else{
				sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
				return true;
			}
		}else{
			sender.sendMessage(tag+"Command does not exist. Use "+ChatColor.RED+"/valentine help"+ChatColor.WHITE+" for more info.");
			return true;
		}
}
	/**
	 * The file is named after the given name, for example "Alex" gives Alex.yml in the data
	 * folder. load creates it if missing, save writes the loaded state straight back, and then the
	 * entry is cached under that name.
	 */
	public void makePlayerFile(String name){
		PlayerFile playerfile = new PlayerFile(new File(dir, name+".yml"), name);
		playerfile.load();
		playerfile.save();
		playerDataMap.put(name, playerfile);	
	}
	/**
	 * True only when Bukkit.getPlayer finds an online player for the name and that player reports
	 * itself online. As in ask, a partial name can match.
	 */
	public boolean playerExistsAndOnline(String player){
		if((Bukkit.getPlayer(player) != null)){
			if(Bukkit.getPlayer(player).isOnline()){
				return true;
			}else{
				return false;
			}
		}else{return false;}
	}
	/**
	 * Creates an entry only when none exists under the name in any casing. It returns true either
	 * way, so callers gain nothing by checking the result.
	 */
	public boolean loadPlayerData(String name){
		if(!playerDataMap.containsKey(name)){
			makePlayerFile(name);
			return true;
		}else{return true;}
	}
	/**
	 * Walks the entries in case-insensitive name order and skips a player whose partner is already
	 * in the result. Example: with "Alice" paired to "Bob" and "Bob" paired to "Alice", Alice is
	 * added first; at Bob, the result already contains "Alice", so only "Alice" is returned. The
	 * contains check is case-sensitive.
	 */
	public ArrayList<String> getValentines(){
		ArrayList<String> valentines = new ArrayList();
		for(String p : playerDataMap.keySet()){
			if(playerDataMap.get(p).hasValentine()){
				if(!valentines.contains(playerDataMap.get(p).getValentine())){
					valentines.add(p);
				}
			}
		}
		return valentines;
	}
}
