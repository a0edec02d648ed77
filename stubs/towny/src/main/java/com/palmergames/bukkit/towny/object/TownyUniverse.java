// Stand-in for Towny's data: the residents of the towns read from towns.yml.
package com.palmergames.bukkit.towny.object;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class TownyUniverse {
	private static TownyUniverse dataSource = new TownyUniverse();
	private final Map<String, Resident> residents = new HashMap<>();

	public static TownyUniverse getDataSource() {
		return dataSource;
	}

	/**
	 * Reads each town's nation, residents (the first is the mayor), townRanks and nationRanks. A
	 * nation's capital is the first town listed with it. No file: no towns.
	 */
	public static void load(File file) throws IOException {
		dataSource = new TownyUniverse();
		if (!file.exists()) {
			return;
		}
		Map<String, Map<String, Object>> towns;
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			towns = new Yaml().load(in);
		}
		Map<String, Nation> nations = new HashMap<>();
		for (Map<String, Object> t : towns == null ? Collections.<Map<String, Object>>emptyList() : towns.values()) {
			Object nation = t.get("nation");
			Town town = new Town(nation == null ? null : nations.computeIfAbsent(nation.toString(), k -> new Nation()));
			Map<String, List<String>> townRanks = ranks(t, "townRanks");
			Map<String, List<String>> nationRanks = ranks(t, "nationRanks");
			for (Object name : (List<?>) t.get("residents")) {
				Resident r = new Resident(name.toString(), town, townRanks.get(name), nationRanks.get(name));
				town.getResidents().add(r);
				dataSource.residents.put(r.getName(), r);
			}
		}
	}

	private static Map<String, List<String>> ranks(Map<String, Object> town, String key) {
		Map<String, List<String>> ranks = (Map<String, List<String>>) town.get(key);
		return ranks == null ? Collections.<String, List<String>>emptyMap() : ranks;
	}

	/**
	 * Throws when no town has a resident of that name.
	 */
	public Resident getResident(String name) throws Exception {
		Resident r = residents.get(name);
		if (r == null) {
			throw new Exception("Resident " + name + " is not registered.");
		}
		return r;
	}
}
