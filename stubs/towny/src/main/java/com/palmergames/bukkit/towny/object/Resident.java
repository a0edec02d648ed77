// Stand-in for a Towny resident.
package com.palmergames.bukkit.towny.object;

import java.util.Collections;
import java.util.List;

public class Resident {
	private final String name;
	private final Town town;
	private final List<String> townRanks;
	private final List<String> nationRanks;

	Resident(String name, Town town, List<String> townRanks, List<String> nationRanks) {
		this.name = name;
		this.town = town;
		this.townRanks = townRanks == null ? Collections.<String>emptyList() : townRanks;
		this.nationRanks = nationRanks == null ? Collections.<String>emptyList() : nationRanks;
	}

	public String getName() {
		return name;
	}

	public Town getTown() {
		return town;
	}

	public List<String> getTownRanks() {
		return townRanks;
	}

	public List<String> getNationRanks() {
		return nationRanks;
	}

	/**
	 * The first resident of a town is its mayor.
	 */
	public boolean isMayor() {
		return town.getResidents().get(0) == this;
	}

	/**
	 * The king is the mayor of the nation's capital, its first town.
	 */
	public boolean isKing() {
		return isMayor() && town.nation != null && town.nation.towns.get(0) == town;
	}
}
