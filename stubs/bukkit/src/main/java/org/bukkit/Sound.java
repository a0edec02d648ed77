// Stand-in for Bukkit's Sound, with the sounds the plug-ins play.
package org.bukkit;

public enum Sound {
	LEVEL_UP, CAT_HISS
}
