/*
 * Runs the plug-in end to end through org.bukkit.Server. Each test builds a server over a
 * temporary folder, feeds it action lines and compares the printed messages, sounds and player
 * states with expected text. Building the server in start loads plugin.yml, writes config.yml and
 * messages.yml under plugins/QRPVP and enables the plug-in, so every test begins with no regions
 * and no kits. Every server a test makes prints into the same buffer, and play clears it before
 * each batch.
 */
package me.SydeVan.QRPVP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the plug-in through the stand-in server, as the start does, and reads what its players are sent. */
class MainTest {
	/**
	 * Bob's state as arenaWithTwoKits leaves it, in the format of the show action. Once Bob has
	 * been in the game the tests expect his effects back as [], so they replace [SPEED].
	 */
	private static final String BOB_BEFORE = "[Bob] health 12.0, food 15, level 7, exp 0.5, SURVIVAL, effects [SPEED], "
			+ "items [COOKED_BEEF x5], armor [AIR, AIR, AIR, IRON_HELMET]";

	/**
	 * JUnit gives each test its own empty directory, so config files and saved players never carry
	 * over between tests.
	 */
	@TempDir
	File folder;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(folder, new PrintStream(printed, true));
	}

	/** Plays the lines and gives what they printed. */
	private String play(String... lines) {
		// Clearing first means the returned text holds only what these lines printed.
		printed.reset();
		for (String line : lines) {
			// Players are created on their first mention, so any name can act without joining
			// first.
			server.act(line);
		}
		return printed.toString();
	}

	private File file(String name) {
		// The data folder is plugins/ plus the name in plugin.yml, which these tests take to be
		// QRPVP.
		return new File(folder, "plugins/QRPVP/" + name);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/** The arena region with two kits: an iron sword, then that and a diamond sword with iron boots. */
	private void arenaWithTwoKits() {
		// The give action adds to the inventory, so the second kit holds both swords plus the
		// boots. The tests show that level 1 gets the first kit and level 2 gets the second.
		play("Admin /mgg add arena", "Admin give IRON_SWORD", "Admin /mgg kit add", "Admin give DIAMOND_SWORD", "Admin armor IRON_BOOTS AIR AIR AIR",
				"Admin /mgg kit add");
		// Bob's state before he enters the game, which leaving must give back.
		play("Bob give COOKED_BEEF 5", "Bob armor AIR AIR AIR IRON_HELMET", "Bob set health 12", "Bob set food 15",
				"Bob set level 7", "Bob set exp 0.5", "Bob effect speed");
	}

	@Test
	void enableWritesConfigAndMessagesAndKeepsEditedOnes() throws Exception {
		// A fresh start wrote the header and an empty region list.
		assertTrue(read("config.yml").startsWith("# DONT EDIT THIS!! NICHT BEARBEITEN!!\nregions:\n  ids: []\n"));
		assertTrue(read("messages.yml").contains("command: You cant use commands here!\n"));
		// No restart follows, so the next command shows that messages are read from the file
		// again.
		Files.write(file("messages.yml").toPath(), read("messages.yml").replace("Mini-GunGame", "Arena").getBytes());
		assertTrue(play("Alice /mgg").startsWith("[Alice] [Arena] /mgg add <region> - Add a Region.\n"));
		// Broken YAML; the next command still shows the name and help text from the last good
		// read.
		Files.write(file("messages.yml").toPath(), "name: Arena\nhelp1: [".getBytes());
		assertTrue(play("Alice /mgg").startsWith("[Alice] [Arena] /mgg add <region> - Add a Region.\n"));

		// The file holds only the name, so the restart must write every missing message with its
		// default and keep the edited name.
		Files.write(file("messages.yml").toPath(), "name: Arena\n".getBytes());
		server = new Server(folder, new PrintStream(printed, true));
		assertTrue(read("messages.yml").startsWith("name: Arena\nhelp1: Add a Region.\n"));
		assertTrue(read("config.yml").startsWith("# DONT EDIT THIS!! NICHT BEARBEITEN!!\nregions:\n"));
	}

	@Test
	void helpWithNoWordAnUnknownOneOrAddWithoutRegion() {
		String help = "[Alice] [Mini-GunGame] /mgg add <region> - Add a Region.\n"
				+ "[Alice] [Mini-GunGame] /mgg remove <region> - Remove a Region.\n"
				+ "[Alice] [Mini-GunGame] /mgg kit - Shows the Kit Commands.\n";
		// The alias and the full command name both lead to the same help.
		assertEquals(help, play("Alice /minigungame"));
		// Add without a region name falls back to the help text, as an unknown word does.
		assertEquals(help, play("Alice /mgg add"));
		assertEquals(help, play("Alice /mgg what"));
	}

	@Test
	void regionsAreAddedOnceAndRemovedWhenKnown() throws Exception {
		// The second add of the same id is refused.
		assertEquals("[Alice] [Mini-GunGame] The Region was successfully added.\n"
				+ "[Alice] [Mini-GunGame] This Region was already added.\n",
				play("Alice /mgg add arena", "Alice /mgg add arena"));
		assertTrue(read("config.yml").contains("  ids:\n  - arena\n"));
		assertEquals("[Alice] [Mini-GunGame] The Region was successfully removed.\n"
				+ "[Alice] [Mini-GunGame] The Region was not found.\n",
				play("Alice /mgg remove arena", "Alice /mgg remove arena"));
		// Removing the only region leaves an empty list, not a missing key.
		assertTrue(read("config.yml").contains("  ids: []\n"));
	}

	@Test
	void kitRemoveDropsTheLastKitFromItemsAndArmorAlike() {
		assertEquals("[Alice] [Mini-GunGame] /mgg kit add - Adds an Kit oriented by your Inventory.\n"
				+ "[Alice] [Mini-GunGame] /mgg kit remove - Removes the latest kit.\n", play("Alice /mgg kit"));
		assertEquals("[Alice] [Mini-GunGame] There are no kits.\n", play("Alice /mgg kit remove"));
		// This makes three kits: the sword alone, then the sword with iron boots, then the sword
		// with no armor. Removal leaves the first two, and Bob at level 1 gets the first.
		play("Alice /mgg add arena", "Alice give WOOD_SWORD", "Alice /mgg kit add", "Alice armor IRON_BOOTS AIR AIR AIR",
				"Alice /mgg kit add", "Alice armor AIR AIR AIR AIR", "Alice /mgg kit add");
		assertEquals("[Alice] [Mini-GunGame] The Latest Kit was successfully removed.\n", play("Alice /mgg kit remove"));
		assertTrue(play("Bob enter arena", "Bob show").endsWith("items [WOOD_SWORD x1], armor [AIR, AIR, AIR, AIR]\n"));
	}

	@Test
	void joinSavesThePlayerAndGivesTheKitOfTheirLevel() {
		arenaWithTwoKits();
		// Entering resets Bob to full health and food at level 1 with no effects, and gives him
		// the first kit.
		assertEquals("[Bob] [Mini-GunGame] Bob joined the game.\n[Bob] sound DOOR_OPEN\n"
				+ "[Bob] health 20.0, food 20, level 1, exp 0.0, SURVIVAL, effects [], items [IRON_SWORD x1], "
				+ "armor [AIR, AIR, AIR, AIR]\n", play("Bob enter arena", "Bob show"));
		// The join message goes to every player already in the game, Bob first, then to Carol.
		assertTrue(play("Carol enter arena").startsWith("[Bob] [Mini-GunGame] Carol joined the game.\n"
				+ "[Carol] [Mini-GunGame] Carol joined the game.\n"));
	}

	@Test
	void joinNeedsAKitAndAListedRegion() {
		play("Alice /mgg add arena", "Alice give BOW");
		// The region is listed but there are no kits, so the join is refused with a sound.
		assertEquals("[Alice] [Mini-GunGame] There are no kits.\n[Alice] sound ZOMBIE_HURT\n", play("Alice enter arena"));
		play("Alice /mgg kit add", "Alice /mgg kit remove");
		// A kit added and then removed leaves the same refusal.
		assertEquals("[Alice] [Mini-GunGame] There are no kits.\n[Alice] sound ZOMBIE_HURT\n", play("Alice enter arena"));
		// An unlisted region and a leave by someone outside the game both print nothing.
		assertEquals("", play("Alice enter town", "Alice leave arena"));
		// Alice never joined, so her commands still run.
		assertTrue(play("Alice /mgg kit").startsWith("[Alice] [Mini-GunGame] /mgg kit add"));
	}

	@Test
	void leaveGivesTheSavedStateBack() {
		arenaWithTwoKits();
		play("Admin /mgg add inner", "Bob enter arena", "Carol enter arena");
		// Entering another listed region while already in the game does nothing.
		assertEquals("", play("Bob enter inner"));
		// Both players get the leave message, then Bob's saved state comes back without its
		// effect.
		assertEquals("[Bob] [Mini-GunGame] Bob left the game.\n[Carol] [Mini-GunGame] Bob left the game.\n"
				+ "[Bob] sound DOOR_CLOSE\n" + BOB_BEFORE.replace("[SPEED]", "[]") + "\n",
				play("Bob leave arena", "Bob show"));
	}

	@Test
	void killRaisesTheKillerAndResetsTheVictim() {
		arenaWithTwoKits();
		play("Bob enter arena", "Carol enter arena");
		// The server would drop min(1 × 7, 100) = 7 exp for Carol at level 1; the printed 0 shows
		// the plug-in set it. Bob rises to level 2 and gets the second kit, and Carol is reset to
		// level 1 with the first.
		assertEquals("[Bob] [Mini-GunGame] Carol was killed by Bob.\n[Carol] [Mini-GunGame] Carol was killed by Bob.\n"
				+ "[Bob] [Mini-GunGame] You killed Carol!\n[Bob] [Mini-GunGame] You are now Level 2.\n"
				+ "[Bob] sound LEVEL_UP\n[Carol] died, dropping 0 exp\n"
				+ "[Bob] health 20.0, food 20, level 2, exp 0.0, SURVIVAL, effects [], items [IRON_SWORD x1, DIAMOND_SWORD x1], "
				+ "armor [IRON_BOOTS, AIR, AIR, AIR]\n"
				+ "[Carol] health 20.0, food 20, level 1, exp 0.0, SURVIVAL, effects [], items [IRON_SWORD x1], "
				+ "armor [AIR, AIR, AIR, AIR]\n", play("Bob kill Carol", "Bob show", "Carol show"));
		// At level 3 Bob keeps the second kit, the highest of the two.
		assertTrue(play("Bob kill Carol", "Bob show").contains("level 3, exp 0.0, SURVIVAL, effects [], "
				+ "items [IRON_SWORD x1, DIAMOND_SWORD x1], armor [IRON_BOOTS, AIR, AIR, AIR]"));
		// Two kills in, leaving still gives back the state Bob had before joining.
		assertTrue(play("Bob leave arena", "Bob show").endsWith(BOB_BEFORE.replace("[SPEED]", "[]") + "\n"));
		play("Bob enter arena", "Carol kill Bob", "Bob leave arena");
		// Bob was killed before leaving, and on re-entry he starts again at level 1.
		assertTrue(play("Bob enter arena", "Bob show").contains("level 1, exp 0.0, SURVIVAL, effects [], items [IRON_SWORD x1]"));
		// Carol rose to level 2 by killing Bob, and a death with no killer keeps her at that level
		// with its kit.
		assertTrue(play("Carol die", "Carol show").startsWith("[Carol] died, dropping 0 exp\n[Carol] health 20.0, food 20, "
				+ "level 2, exp 0.0, SURVIVAL, effects [], items [IRON_SWORD x1, DIAMOND_SWORD x1]"));
	}

	@Test
	void respawnTakesThePlayerOutWithTheSavedState() {
		arenaWithTwoKits();
		play("Bob enter arena", "Carol enter arena", "Carol kill Bob");
		// Respawning after the kill gives back the saved state with no leave messages.
		assertEquals("[Bob] respawn went through\n" + BOB_BEFORE.replace("[SPEED]", "[]") + "\n",
				play("Bob respawn", "Bob show"));
		// Commands work again, so Bob is out of the game.
		assertTrue(play("Bob /mgg").startsWith("[Bob] [Mini-GunGame] /mgg add <region>"));
	}

	@Test
	void damageAcrossTheGamesEdgeIsCancelled() {
		arenaWithTwoKits();
		play("Bob enter arena", "Carol enter arena");
		// Alice and Dave are outside the game while Bob and Carol are in it. Hits and arrows
		// across that line are cancelled both ways and the arrow is removed; within one side they
		// go through.
		assertEquals("[Bob] hit Alice cancelled\n[Alice] hit Bob cancelled\n[Bob] arrow removed\n"
				+ "[Bob] shoot Alice cancelled\n[Alice] arrow removed\n[Alice] shoot Bob cancelled\n"
				+ "[Bob] hit Carol went through\n[Carol] shoot Bob went through\n"
				+ "[Alice] hit Dave went through\n[Dave] shoot Alice went through\n",
				play("Bob hit Alice", "Alice hit Bob", "Bob shoot Alice", "Alice shoot Bob", "Bob hit Carol",
						"Carol shoot Bob", "Alice hit Dave", "Dave shoot Alice"));
	}

	@Test
	void inTheGameNoPickupDropOrCommandAndFoodStaysFull() {
		arenaWithTwoKits();
		play("Bob enter arena");
		// Only Bob is in the game, so his drop is cancelled and Alice's goes through; his command
		// is blocked with a message.
		assertEquals("[Bob] pickup cancelled\n[Bob] drop cancelled\n[Alice] drop went through\n"
				+ "[Bob] [Mini-GunGame] You cant use commands here!\n[Bob] command cancelled\n",
				play("Bob pickup", "Bob drop", "Alice drop", "Bob /mgg"));
		// Food set to 3 is back to 20 after a move.
		assertTrue(play("Bob set food 3", "Bob move", "Bob show").contains("food 20,"));
	}

	@Test
	void disablePushesThePlayersInTheGameAndGivesTheirStateBack() {
		arenaWithTwoKits();
		play("Bob enter arena", "Carol give BOW");
		printed.reset();
		// Disabling pushes Bob, the only player in the game; Carol was never in it and gets
		// nothing.
		server.stop();
		assertEquals("[Bob] velocity (1.0, 1.0, 1.0)\n", printed.toString());
		// Bob's saved state is back after the disable.
		assertEquals(BOB_BEFORE.replace("[SPEED]", "[]") + "\n", play("Bob show"));
	}
}
