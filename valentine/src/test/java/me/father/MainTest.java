/*
 * Drives the valentine command end to end: each test starts a Server on a temporary plugins folder
 * with the plug-in from target/classes, joins Alice and Bob, types /valentine lines and checks the
 * chat and the per-player YAML files in the Valentine data folder. Calling stop then start
 * mid-test builds a new Server that rejoins only Alice and Bob, so those steps show what survives
 * through the files.
 */
package me.father;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs /valentine as players type it, on the stand-in server with the plug-in loaded from its
 * plugin.yml.
 */
public class MainTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// A new Server replaces the one Bukkit hands out, so calling start again drops every
		// player not joined below.
		server = new Server(plugins.getRoot(), new PrintStream(out, true, "UTF-8"));
		server.start(new File("target/classes"));
		type("join Alice", "join Bob");
	}

	/**
	 * Types the lines and returns what they printed.
	 */
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString("UTF-8");
	}

	private String file(String name) throws Exception {
		// Reads NAME.yml, the file the plug-in keeps for each player in its data folder.
		return new String(Files.readAllBytes(new File(plugins.getRoot(), "Valentine/" + name + ".yml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void noArgumentsAsksToFindAValentine() throws Exception {
		assertTrue(type("Alice /valentine").contains("[Alice] [<3] Ask someone to be your Valentine! /valentine ask [player]"));
		// A player with no Valentine is stored with the value $, the same value remove leaves
		// behind.
		assertTrue(file("Alice").contains("Valentine: $"));
	}

	@Test
	public void help() throws Exception {
		String help = type("Alice /valentine help");
		assertTrue(help.contains("[Alice] /valentine accept [player]: Accepts a player's request."));
		assertEquals(10, help.split("\n").length);
	}

	@Test
	public void ask() throws Exception {
		// Bo finds Bob because Bukkit.getPlayer takes the shortest online name starting with the
		// text, ignoring case; the request becomes a list item in Bob's file.
		String said = type("Alice /valentine ask Bo");
		assertTrue(said.contains("[Alice] [<3] You have requested Bob to be your Valentine."));
		assertTrue(said.contains("[Bob] [<3] Alice has requested for you to be their Valentine."));
		assertTrue(file("Bob").contains("- Alice"));
	}

	@Test
	public void acceptOnlineRequesterAndKeepAfterRestart() throws Exception {
		type("Alice /valentine ask Bob");
		server.stop();
		start();
		// The request made before the restart is still found, and the requester matches in lower
		// case.
		String said = type("Bob /valentine accept alice");
		// Each partner gets the message then the LEVEL_UP sound, and each online player sees the
		// announcement.
		assertTrue(said.contains("[Alice] [<3] Bob is now your Valentine.\n[Alice] (sound LEVEL_UP)"));
		assertTrue(said.contains("[Bob] [<3] Alice is now your Valentine.\n[Bob] (sound LEVEL_UP)"));
		assertTrue(said.contains("[Alice] [<3] Bob and Alice are now Valentines!"));
		assertTrue(said.contains("[Bob] [<3] Bob and Alice are now Valentines!"));
		assertTrue(file("Alice").contains("Valentine: Bob"));
		assertTrue(file("Bob").contains("Valentine: Alice"));
		// Accepting removes the request from Bob's list.
		assertFalse(file("Bob").contains("- Alice"));

		server.stop();
		start();
		assertTrue(type("Alice /valentine").contains("[Alice] [<3] Your Valentine is Bob."));
		assertTrue(type("Alice /valentine ask Bob").contains("[Alice] [<3] You have a Valentine already!"));
	}

	@Test
	public void acceptOfflineRequester() throws Exception {
		type("join Carol", "Alice /valentine ask Bob", "Alice /valentine ask Carol");
		server.stop();
		start();
		// With Alicex online, a prefix lookup of Alice would find Alicex, yet the exact expected
		// output tells only Bob. Carol rejoins because the restart dropped her.
		type("quit Alice", "join Alicex", "join Carol");
		assertEquals("[Bob] [<3] Alice is now your Valentine.\n", type("Bob /valentine accept Alice"));
		assertTrue(file("Alice").contains("Valentine: Bob"));
		assertTrue(file("Bob").contains("Valentine: Alice"));
		// Alice's earlier request to Carol is refused once Alice has a Valentine.
		assertEquals("[Carol] [<3] Alice already has a Valentine!\n", type("Carol /valentine accept Alice"));
	}

	@Test
	public void deny() throws Exception {
		type("Alice /valentine ask Bob");
		String said = type("Bob /valentine deny Alice");
		assertTrue(said.contains("[Alice] [<3] Bob has declined your request."));
		assertTrue(said.contains("[Bob] [<3] You have declined the request from Alice."));
		assertFalse(file("Bob").contains("- Alice"));
		assertTrue(type("Bob /valentine requests").contains("[Bob] [<3] You do not have any requests."));
	}

	@Test
	public void remove() throws Exception {
		type("Alice /valentine ask Bob", "Bob /valentine accept Alice");
		String said = type("Alice /valentine remove");
		assertTrue(said.contains("[Bob] [<3] Alice has removed you as their Valentine. </3"));
		assertTrue(said.contains("[Bob] [<3] Alice and Bob are no longer Valentines."));
		assertTrue(said.contains("[Alice] [<3] Valentine removed </3\n[Alice] (sound CAT_HISS)"));
		assertTrue(file("Alice").contains("Valentine: $"));
		assertTrue(file("Bob").contains("Valentine: $"));

		// Bobby would match Bob by prefix, so the removal must not reach him, and offline Bob's
		// file is still cleared.
		type("Alice /valentine ask Bob", "Bob /valentine accept Alice", "quit Bob", "join Bobby");
		assertFalse(type("Alice /valentine remove").contains("[Bobby] [<3] Alice has removed you"));
		assertTrue(file("Bob").contains("Valentine: $"));
	}

	@Test
	public void listShowsEachCoupleOnce() throws Exception {
		assertTrue(type("Alice /valentine list").contains("[Alice] [<3] No Valentines exist."));
		type("join Carol", "Carol /valentine ask Bob", "Bob /valentine accept Carol");
		String said = type("Alice /valentine list");
		// Each couple appears once, here as Bob <3 Carol and never also as Carol <3 Bob.
		assertTrue(said.contains("[Alice] [<3] Valentines:\n[Alice] Bob <3 Carol\n"));
		assertFalse(said.contains("Carol <3"));
	}

	@Test
	public void requests() throws Exception {
		type("Alice /valentine ask Bob");
		server.stop();
		start();
		type("join Carol", "Carol /valentine ask Bob");
		// Requests keep their order across the restart: Alice's before it, Carol's after.
		assertTrue(type("Bob /valentine requests").contains("[Bob] [<3] Requests: \n[Bob] <3 Alice\n[Bob] <3 Carol\n"));
	}

	@Test
	public void valentineOfAPlayer() throws Exception {
		assertTrue(type("Alice /valentine Bob").contains("[Alice] [<3] Player Bob does not exist or is offline."));
		type("Alice /valentine ask Bob");
		// The reply repeats the name as typed, bob.
		assertTrue(type("Alice /valentine bob").contains("[Alice] [<3] bob does not have a Valentine."));
		type("Bob /valentine accept Alice");
		assertTrue(type("Bob /valentine Alice").contains("[Bob] [<3] Bob is the Valentine of Alice."));
	}

	@Test
	public void refusals() throws Exception {
		// The console gets its refusal with no [NAME] prefix.
		assertEquals("Computers can't feel love.\n", type("/valentine"));
		String wrong = "[Alice] [<3] Command does not exist. Use /valentine help for more info.\n";
		// A missing name, an extra argument and two names all give the same reply.
		assertEquals(wrong, type("Alice /valentine ask"));
		assertEquals(wrong, type("Alice /valentine remove Bob"));
		assertEquals(wrong, type("Alice /valentine Bob Carol"));
		// Carol never joined in this test.
		assertTrue(type("Alice /valentine ask Carol").contains("[Alice] [<3] Player Carol does not exist or is offline."));
		assertTrue(type("Bob /valentine accept Alice").contains("[Bob] [<3] You do not have any requests from Alice."));
		type("Alice /valentine ask Bob");
		assertTrue(type("Alice /valentine ask Bob").contains("[Alice] [<3] You have already sent a request to Bob!"));
		assertTrue(type("Bob /valentine deny Carol").contains("[Bob] [<3] You do not have any requests from Carol."));
	}
}
