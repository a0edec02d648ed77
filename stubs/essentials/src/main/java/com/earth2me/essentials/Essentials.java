// Stand-in for the Essentials plug-in, not the real one: a mail is appended as one line to
// mail/NAME.txt in its data folder.
package com.earth2me.essentials;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private final UserMap userMap = new UserMap();

	public UserMap getUserMap() {
		return userMap;
	}

	public class UserMap {
		public User getUser(String name) {
			return new User(name);
		}
	}

	public class User {
		private final String name;

		User(String name) {
			this.name = name;
		}

		public void addMail(String message) throws IOException {
			File file = new File(getDataFolder(), "mail/" + name + ".txt");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Collections.singletonList(message), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}
}
