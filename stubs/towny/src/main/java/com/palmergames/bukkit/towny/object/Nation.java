// Stand-in for a Towny nation.
package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.List;

public class Nation {
	final List<Town> towns = new ArrayList<>();

	/**
	 * The residents of all its towns.
	 */
	public List<Resident> getResidents() {
		List<Resident> residents = new ArrayList<>();
		for (Town t : towns) {
			residents.addAll(t.getResidents());
		}
		return residents;
	}
}
