/*
 * Runs the BlackButton plug-in from target/classes in a fresh Server for each run call and checks
 * the text it prints. The JUnit root lasts the whole test, so a config written by config, or
 * locations saved by one run, are read by the next run. Through before, a Lines subclass can
 * change files the moment a given line is read.
 */
package com.gmail.henriqueeba.blackbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Plays each job on the stand-in server's console.
public class BlackButtonTest {
	/**
	 * Joins op1 as an op, places a button at 1, 64, 1, aims op1 at it and registers it.
	 */
	private static final String BUTTON = "join op1 op\nset 1 64 1 STONE_BUTTON\nlook op1 1 64 1\nop1 /bb add\n";
	private static final String PUSHED = "[broadcast] op1 pushed a Black Button! The result is in 10 seconds!\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// Console input, a line every 2 ms, so that presses fall apart in time.
	private class Lines extends BufferedReader {
		Lines(String text) {
			super(new StringReader(text));
		}

		/**
		 * Runs on each non-null line before the server handles it; it does nothing unless
		 * overridden.
		 */
		void before(String line) throws IOException {
		}

		@Override
		public String readLine() throws IOException {
			String line = super.readLine();
			// The end of input waits too; an interrupt leaves Server.run as an IOException and
			// fails the test.
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			if (line != null)
				before(line);
			return line;
		}
	}

	/**
	 * Write it before run so that onEnable reads it.
	 */
	private void config(String yaml) throws IOException {
		File file = new File(dir.getRoot(), "plugins/BlackButton/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), yaml.getBytes("UTF-8"));
	}

	private String run(String lines, String... vault) throws Exception {
		return run(new Lines(lines), vault);
	}

	private String run(Lines lines, String... vault) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any vault argument, whatever its text, makes the Server register an Economy.
		new Server(dir.getRoot(), new PrintStream(out, true, "UTF-8")).run(new String[] { "target/classes", vault.length > 0 ? "vault" : "" }, lines);
		return out.toString("UTF-8");
	}

	/**
	 * part is a regex, and the limit -1 keeps trailing empty pieces: "a died\nb died\n" splits
	 * into three pieces, so the count is 2.
	 */
	private int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void startWritesConfigAndLooksForVault() throws Exception {
		assertEquals("[console] vault nao encontrado\n", run(""));
		assertTrue(new String(Files.readAllBytes(new File(dir.getRoot(), "plugins/BlackButton/config.yml").toPath())).contains("Items:"));
		assertEquals("", run("", "vault"));
	}

	@Test
	public void addRegistersTheTargetedButtonForOpsOnly() throws Exception {
		// bob has no op word, so his /bb add is refused; the stone at 2, 64, 1 is not a button.
		assertEquals("[console] vault nao encontrado\n[to op1] A Black Button was created successfully at: 1, 64, 1\n"
				+ "[to op1] A Black Button already registered at: 1, 64, 1\n[to op1] This is not a button! Location: 2, 64, 1\n"
				+ "[to bob] You don't have permission for that!\n",
				run(BUTTON + "op1 /bb add\nset 2 64 1 STONE\nlook op1 2 64 1\nop1 /bb add\njoin bob\nlook bob 1 64 1\nbob /bb add\n"));
	}

	@Test
	public void delUnregistersTheTargetedButton() throws Exception {
		assertTrue(run(BUTTON + "op1 /bb del\nop1 /bb del\n").endsWith("[console] A Black Button was removed at 1;64;1;world\n"
				+ "[to op1] A Black Button was removed successfully at: 1, 64, 1\n[to op1] This location isn't registered.\n"));
	}

	@Test
	public void pressBroadcastsThenGivesTheItemAndKillsAfterTheResultTime() throws Exception {
		config("Items:\n- '276-1-16:5'\n");
		// The button at 3, 64, 1 is unregistered and the left click doesn't count; the next right
		// click hits the cooldown; wait 10 runs 200 ticks.
		String out = run(BUTTON + "set 3 64 1 STONE_BUTTON\nclick op1 3 64 1\nclick op1 1 64 1 left\nclick op1 1 64 1\nclick op1 1 64 1\nwait 10\n");
		assertTrue(out.endsWith("successfully at: 1, 64, 1\n" + PUSHED + "[to op1] Black Button was used recently. Try again later.\n"
				+ "op1 received DIAMOND_SWORD x 1 (data 0, damage 1561, enchantments {16=5})\n"
				+ "[broadcast] op1 killed himself by pressing a Black Button\nop1 died\n"));
	}

	@Test
	public void pressChargesTheCostWhenTheBalanceCoversIt() throws Exception {
		config("CostToPress: 5\n");
		// A balance of 3 is refused and kept; at 8 the press goes through.
		assertTrue(run(BUTTON + "money op1 3\nclick op1 1 64 1\nmoney op1 8\nclick op1 1 64 1\n", "vault").endsWith(
				"[to op1] Insufficient funds. It costs 5.00 to press a Black Button.\n[to op1] Your balance now is: 3.0\n" + PUSHED));
	}

	@Test
	public void breakingTheBlockBesideAButtonUnregistersIt() throws Exception {
		// Nothing follows the removal, so the later click is no longer a press.
		assertTrue(run(BUTTON + "set 2 64 1 STONE\nbreak op1 2 64 1\nclick op1 1 64 1\n").endsWith(
				"successfully at: 1, 64, 1\n[console] A Black Button was removed at 1;64;1;world\n"));
	}

	@Test
	public void stopSavesTheButtonsForTheNextStart() throws Exception {
		// The del after stop is never read, so the saved file keeps the button.
		run(BUTTON + "stop\nop1 /bb del\n");
		File locations = new File(dir.getRoot(), "plugins/BlackButton/locations.yml");
		assertEquals("Locations:\n- 1;64;1;world\n", new String(Files.readAllBytes(locations.toPath())));
		// A new Server in the same root reads the file, so the button works without /bb add.
		assertTrue(run("join op1\nset 1 64 1 STONE_BUTTON\nclick op1 1 64 1\n").endsWith(PUSHED));
		Files.write(locations.toPath(), "Locations: [".getBytes());
		run("");
		assertEquals("Locations: [", new String(Files.readAllBytes(new File(locations + ".bak").toPath())));
	}

	@Test
	public void reloadRereadsTheConfigAndResetsTheCooldown() throws Exception {
		String out = run(new Lines(BUTTON + "click op1 1 64 1\nconsole /bb reload\nconsole /bb add\nclick op1 1 64 1\nclick op1 1 64 1\nwait 10\n") {
			@Override
			void before(String line) throws IOException {
				// The config is rewritten just before the reload line reaches the server, so only
				// later presses are silent.
				if (line.endsWith("reload"))
					config("SilentMode: true\n");
			}
		});
		// Silent after the reload: the second press, the refused third and both results tell nobody.
		assertTrue(out.endsWith(PUSHED + "[console] vault nao encontrado\n[console] Black Button was reloaded.\n[console] Only a player can do that!\nop1 died\nop1 died\n"));
	}

	@Test
	public void eachPressKillsOneOfTwoPlayersAndGivesTheItemWithItsData() throws Exception {
		// With zero cooldowns and zero result time, wait 0 runs each result at once.
		config("PusherPlayerDeathChance: 50\nPlayerDeathCooldown: 0\nActivationCoolDown: 0\nActionResultTime: 0\nItems:\n- '5:2-10'\n");
		String out = run(BUTTON + "join bob\n" + String.join("", Collections.nCopies(20, "click op1 1 64 1\nwait 0\n")));
		assertEquals(0, count(out, "error"));
		// Each press kills exactly one of the two players.
		assertEquals(20, count(out, "\\w+ died\n"));
		assertEquals(20, count(out, "op1 received WOOD x 10 \\(data 2, damage 0, enchantments \\{\\}\\)"));
	}

	@Test
	public void weightedDrawNeverPicksAZeroWeight() {
		// The zero weight sits between two other weights.
		List<WeightedObject<String>> options = Arrays.asList(new WeightedObject<String>("a", 3), new WeightedObject<String>("zero", 0),
				new WeightedObject<String>("b", 2));
		BlackButtonMain plugin = new BlackButtonMain();
		Set<String> picked = new HashSet<String>();
		for (int i = 0; i < 200; i++)
			picked.add(plugin.getWeightedObject(options));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), picked);
	}
}
