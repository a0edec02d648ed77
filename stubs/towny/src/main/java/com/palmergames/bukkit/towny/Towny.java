// Stand-in for the Towny plug-in, not the real one: on enable it reads its towns from towns.yml in
// its data folder.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.TownyUniverse;

import java.io.File;
import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Towny extends JavaPlugin {
	@Override
	public void onEnable() {
		try {
			TownyUniverse.load(new File(getDataFolder(), "towns.yml"));
		} catch (IOException e) {
			getLogger().severe("Could not read towns.yml: " + e);
		}
	}
}
