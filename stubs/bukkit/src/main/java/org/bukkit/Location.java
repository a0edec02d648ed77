// Stand-in for Bukkit's Location: the plug-ins only hand it back to playSound.
package org.bukkit;

public class Location {
}
