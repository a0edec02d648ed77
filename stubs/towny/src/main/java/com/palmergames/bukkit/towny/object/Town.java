// Stand-in for a Towny town.
package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.List;

public class Town {
	private final List<Resident> residents = new ArrayList<>();
	final Nation nation;

	Town(Nation nation) {
		this.nation = nation;
		if (nation != null) {
			nation.towns.add(this);
		}
	}

	public List<Resident> getResidents() {
		return residents;
	}

	/**
	 * Throws when the town has no nation.
	 */
	public Nation getNation() throws Exception {
		if (nation == null) {
			throw new Exception("The town has no nation.");
		}
		return nation;
	}
}
