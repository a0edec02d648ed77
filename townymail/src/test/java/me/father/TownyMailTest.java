/*
 * Drives the TownyMail plug-in end to end. Each test writes a towns.yml for Towny, starts a Server
 * with TownyMail, Essentials and Towny loaded from their class folders and joins four players. It
 * then types /tm lines and checks the chat printed to out and the mail lines Essentials appends
 * under the temporary plugins folder, with every expected count following from the towns below.
 */
package me.father;

import static org.junit.Assert.assertEquals;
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
 * Runs /townymail as players type it, on the stand-in server with TownyMail, Towny and Essentials
 * loaded from their plugin.yml.
 */
public class TownyMailTest {
	/**
	 * Camelot is Logres's first town, so its first resident Arthur is mayor and king; Mark is only
	 * mayor of Tintagel; Avalon has no nation. Lancelot's town rank and Merlin's nation rank make
	 * them staff.
	 */
	private static final String TOWNS = "Camelot:\n  nation: Logres\n  residents: [Arthur, Lancelot, Merlin]\n"
			+ "  townRanks: {Lancelot: [assistant]}\n  nationRanks: {Merlin: [minister]}\n"
			+ "Tintagel:\n  nation: Logres\n  residents: [Mark, Tristan]\n"
			+ "Avalon:\n  residents: [Morgan]\n";

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		start(true);
		type("join Arthur", "join Lancelot", "join Mark", "join Morgan");
	}

	/**
	 * towns.yml is written first because Towny reads it only when enabled. The relative paths need
	 * the working directory to be the townymail module.
	 */
	private void start(boolean towny) throws Exception {
		File towns = new File(plugins.getRoot(), "Towny/towns.yml");
		towns.getParentFile().mkdirs();
		Files.write(towns.toPath(), TOWNS.getBytes(StandardCharsets.UTF_8));
		server = new Server(plugins.getRoot(), new PrintStream(out, true, "UTF-8"));
		File mail = new File("target/classes");
		File essentials = new File("../stubs/essentials/target/classes");
		if (towny) {
			server.start(mail, essentials, new File("../stubs/towny/target/classes"));
		} else {
			server.start(mail, essentials);
		}
	}

	/**
	 * Types the lines and returns what they printed.
	 */
	private String type(String... lines) throws Exception {
		// Clearing first makes the result hold only these lines' output.
		out.reset();
		for (String line : lines) {
			server.type(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * The player's mail, one line a mail, or "" when none came.
	 */
	private String mail(String name) throws Exception {
		// Essentials keeps its data in a folder named after itself under the plugins root and
		// appends one line per mail.
		File file = new File(plugins.getRoot(), "Essentials/mail/" + name + ".txt");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void helpThroughNameAndAlias() throws Exception {
		// The alias /tm and the name /townymail reach the same command, as the server looks labels
		// up by name or alias in any case.
		assertEquals("[Arthur] [TownyMail] An easier way for Kings and Mayors to send mail to their residents.\n"
				+ "[Arthur] [TownyMail] Use /tm help to get started.\n", type("Arthur /tm"));
		String help = type("Arthur /townymail help");
		assertTrue(help.contains("[Arthur]   To Nation Mayors: /tm nm [message]"));
		assertEquals(9, help.split("\n").length);
	}

	@Test
	public void townResidents() throws Exception {
		// Arthur mails Camelot's other residents, Lancelot and Merlin, giving 2. The &c becomes a
		// section-sign colour code in the stored mail, while the chat echo reads Hello all because
		// player output drops colour codes.
		assertEquals("[Arthur] [TownyMail] Sent to all residents (2): Hello all\n", type("Arthur /tm tr Hello &call"));
		String mail = "\u00a76[\u00a7aMayor\u00a76] \u00a76[\u00a73Arthur\u00a76] \u00a7fHello \u00a7call\n";
		assertEquals(mail, mail("Lancelot"));
		assertEquals(mail, mail("Merlin"));
		assertEquals("", mail("Arthur") + mail("Mark"));
	}

	@Test
	public void townStaff() throws Exception {
		// Only Lancelot has a town rank, so the count is 1.
		assertEquals("[Arthur] [TownyMail] Sent to all staff (1): Meet me\n", type("Arthur /tm tstaff Meet me"));
		assertTrue(mail("Lancelot").endsWith("[\u00a73Arthur\u00a76] \u00a7fMeet me\n"));
		assertEquals("", mail("Merlin") + mail("Arthur"));
	}

	@Test
	public void nationResidents() throws Exception {
		// Logres's residents other than Arthur are Lancelot, Merlin, Mark and Tristan, giving 4;
		// the header says King here, Mayor for town mail.
		assertEquals("[Arthur] [TownyMail] Sent to all nation residents (4): War\n", type("Arthur /tm nr War"));
		for (String name : new String[] {"Lancelot", "Merlin", "Mark", "Tristan"}) {
			assertEquals("\u00a76[\u00a7cKing\u00a76] \u00a76[\u00a73Arthur\u00a76] \u00a7fWar\n", mail(name));
		}
		assertEquals("", mail("Arthur") + mail("Morgan"));
	}

	@Test
	public void nationStaff() throws Exception {
		assertEquals("[Arthur] [TownyMail] Sent to all nation staff (1): Council\n", type("Arthur /tm ns Council"));
		assertTrue(mail("Merlin").contains("King"));
		assertEquals("", mail("Lancelot") + mail("Arthur"));
	}

	@Test
	public void nationMayors() throws Exception {
		// Both nation mayors count, Arthur included, unlike the resident commands, which leave the
		// sender out.
		assertEquals("[Arthur] [TownyMail] Sent to all nation mayors (2): Feast\n", type("Arthur /tm nmayors Feast"));
		assertTrue(mail("Arthur").contains("King"));
		assertTrue(mail("Mark").contains("King"));
		assertEquals("", mail("Lancelot") + mail("Morgan"));
	}

	@Test
	public void nobodyToMail() throws Exception {
		// Morgan is Avalon's only resident, and nobody in Tintagel holds a rank.
		assertEquals("[Morgan] [TownyMail] There were no residents to send mail to.\n", type("Morgan /tm tr hi"));
		assertEquals("[Mark] [TownyMail] You do not have any staff to send mail to.\n", type("Mark /tm ts hi"));
	}

	@Test
	public void refusals() throws Exception {
		// The console gets no [NAME] prefix, as its output is printed plainly.
		assertEquals("[TownyMail] Commands are reserved for players.\n", type("/tm help"));
		assertEquals("[Lancelot] [TownyMail] You need to be the mayor of a town!\n", type("Lancelot /tm tr hi"));
		assertEquals("[Mark] [TownyMail] You need to be the king of a nation!\n", type("Mark /tm nr hi"));
		// An unknown n-command from a non-king still gets the king refusal, so the test expects
		// that check to come first.
		assertEquals("[Morgan] [TownyMail] You need to be the king of a nation!\n", type("Morgan /tm nx"));
		for (String blank : new String[] {"tr", "ts", "nr", "ns", "nm"}) {
			assertEquals("[Arthur] [TownyMail] The message you tried to send was blank.\n", type("Arthur /tm " + blank));
		}
		for (String unknown : new String[] {"x", "tx", "nx"}) {
			assertEquals("[Arthur] [TownyMail] Command does not exist. Use /tm help for help.\n", type("Arthur /tm " + unknown + " hi"));
		}
		assertEquals("", mail("Lancelot") + mail("Mark"));
	}

	@Test
	public void residentTownyDoesNotKnow() throws Exception {
		// Guest is online but absent from towns.yml, so Towny has no such resident and getResident
		// throws.
		type("join Guest");
		assertEquals("[Guest] [TownyMail] An error has occured.\n"
				+ "[TownyExtras] An error occured trying to execute command: townymail [tr, hi] for Guest.\n", type("Guest /tm tr hi"));
	}

	@Test
	public void disabledWithoutTowny() throws Exception {
		// The new Server replaces the one Bukkit hands out and has no players, so Arthur must join
		// again.
		server.stop();
		out.reset();
		start(false);
		assertEquals("[TownyExtras] Could not find Towny plugin!\n", out.toString("UTF-8"));
		// The server itself refuses /tm because TownyMail stayed disabled; the join announcement
		// is removed before comparing.
		assertEquals("[Arthur] Cannot run /tm: TownyMail is disabled.\n", type("join Arthur", "Arthur /tm").replace("Arthur joined the game.\n", ""));
	}
}
