/*
 * Stores one player's Valentine data in a YAML file with two keys. Player.Valentine holds a
 * partner name or "$" for none, and Player.Requests holds requester names and possibly a "$"
 * placeholder. load reads the file into yaml and binds requests under its key. The change methods
 * update both and call save, which writes the whole file.
 */
package me.father;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerFile {
	private YamlConfiguration yaml;
	private File file;
	private String name;
	/**
	 * Default request list for new files. It holds only the "$" placeholder.
	 */
	ArrayList<String> def;
	/**
	 * Request state lives in this list. load() fills it from the file and sets it back under the
	 * key, so later changes to it are saved.
	 */
	ArrayList<String> requests = new ArrayList();

	/**
	 * Does not touch the disk; load does.
	 */
	public PlayerFile(File file, String player){
		def = new ArrayList();
		def.add("$");
		yaml = new YamlConfiguration();
		this.file = file;
		this.name = player;

	}
	
	/**
	 * For a missing file, an empty file is created and defaults are registered, so getStringList
	 * falls back to def and requests starts as ["$"]. Any exception yields false after a console
	 * line.
	 */
	public boolean load(){
        try {
        	if(!file.exists()) {
        		file.createNewFile();
        		loadDefaults();
        		System.out.println("New Valentine config created for ["+name+"]");
        	} 
			yaml.load(file);
			requests = new ArrayList(yaml.getStringList("Player.Requests"));
			yaml.set("Player.Requests", requests);
			System.out.println("Valentine config for ["+name+"] loaded.");
			return true;
		} catch (Exception e) {
			System.out.println("tell Dorian he screwed up with loading.");
			return false;
		}
	}
	public boolean save(){
		try {
			yaml.save(file);
			System.out.println("Valentine config for ["+name+"] saved.");
			return true;
		} catch (Exception e) {
			System.out.println("tell Dorian he screwed up with saving.");
			return false;
		}
		}
	/**
	 * Called only for newly created files.
	 */
	public void loadDefaults(){
        yaml.addDefault("Player.Requests", def);
        yaml.addDefault("Player.Valentine", "$");
        yaml.options().copyDefaults(true);
	}
	/**
	 * No duplicate check here; Main calls hasRequest first.
	 */
	public void addRequest(String name){
		requests.add(name);
		yaml.set("Player.Requests", requests);
		save();
	}
	public void removeRequest(String name){
		for(int x = 0; x < requests.size(); x++){
			if(name.equalsIgnoreCase(requests.get(x))){
				requests.remove(x);
			}	
		}
		save();
	}
	public void addValentine(String name){
		yaml.set("Player.Valentine", name);
		save();
	}
	/**
	 * Also clears pending requests, leaving only the "$" placeholder.
	 */
	public void removeValentine(){
		requests.clear();
		requests.add("$");
		yaml.set("Player.Valentine", "$");
		save();
	}
	public boolean hasValentine(){
		if(!yaml.getString("Player.Valentine").equals("$")){
			return true;
		}else{return false;}
	}
	public boolean hasRequest(String name){
		for(int x = 0; x < requests.size(); x++){
			if(name.equalsIgnoreCase(requests.get(x))){
				return true;
				}	
		}
		return false;
	}
	public String getValentine(){
		return yaml.getString("Player.Valentine");
	}
	/**
	 * Returns a new list without "$", so changing it leaves the stored requests untouched.
	 */
	public ArrayList<String> getRequests(){
		ArrayList<String> req = new ArrayList();
		for(int x = 0; x < requests.size(); x++){
			if(!requests.get(x).equals("$")){
				req.add(requests.get(x));
				}	
		}return req;
	}
}
