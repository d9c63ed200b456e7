/*
 * Drives the plug-in end to end through the scripted server in Console. Each test plays text lines
 * (joins, commands, chat, moves, clicks, closes, quits), then checks the printed log, the players'
 * state or the config.yml written under the temporary folder. JUnit builds a new instance and
 * folder per test, so play starts one fresh server per test. Expected texts come from the loaded
 * configuration, with the same colour and player substitutions applied.
 */
package dalnovo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import server.Console;

class MainTest {
	@TempDir
	File folder;
	Console console;

	/** Plays the lines on a server started in a fresh folder with Admin (every permission) and Steve (none). */
	void play(String... lines) throws Exception {
		if (console == null) {
			console = new Console(folder);
			console.line("join Admin dragonfreeze.freeze dragonfreeze.admin dragonfreeze.warp");
			console.line("join Steve");
		}
		// Cleared before each batch, so has and count see only this batch's output; the two joins
		// above are never checked.
		Bukkit.log.clear();
		for (String line : lines) console.line(line);
	}

	static String text(String path) {
		// Reads the live configuration, so it follows reloads and set calls; &6%player% becomes
		// §6Steve, so it only fits messages about Steve. A missing path throws, as getString then
		// gives null.
		return JavaPlugin.getPlugin(Main.class).getConfig().getString(path).replace("&", "§").replace("%player%", "Steve");
	}

	static String msg(String key) { return text("messages.prefix") + text("messages." + key); }

	/**
	 * Lines printed by a delayed task begin with +N and a space, so they match only when start
	 * includes that prefix.
	 */
	static long count(String start) { return Bukkit.log.stream().filter(line -> line.startsWith(start)).count(); }

	static void has(String start) { assertTrue(count(start) > 0, () -> start + " not in " + Bukkit.log); }

	static Player steve() { return Bukkit.getPlayer("Steve"); }

	Map<String, Map<String, Object>> saved() throws IOException {
		try (InputStream in = Files.newInputStream(new File(folder, "plugins/Freeze/config.yml").toPath())) {
			return new Yaml().load(in);
		}
	}

	@Test
	void enableWritesTheBundledDefaults() throws Exception {
		play();
		// The file written on enable must equal the bundled config.yml key for key.
		assertEquals(new Yaml().load(getClass().getResourceAsStream("/config.yml")), saved());
	}

	@Test
	void freezeTellsBothAndOpensTheMenu() throws Exception {
		play("Admin /freeze Steve");
		has("[Admin] " + msg("freezed player"));
		has("[Steve] " + msg("you got freezed"));
		Inventory menu = steve().getOpenInventory();
		assertEquals(text("gui.gui name"), menu.getName());
		// Slot 4 holds the admit item; slots 0 and 8 hold side items whose six lore lines come
		// from keys numbered 1 to 6.
		assertEquals(text("gui.admit item name"), menu.getItem(4).getItemMeta().getDisplayName());
		for (int slot : new int[] {0, 8}) {
			assertEquals(text("gui.side items name"), menu.getItem(slot).getItemMeta().getDisplayName());
			List<String> lore = menu.getItem(slot).getItemMeta().getLore();
			assertEquals(6, lore.size());
			for (int i = 1; i <= 6; i++) assertEquals(text("gui.side items lore " + i), lore.get(i - 1));
		}
	}

	@Test
	void aFrozenPlayerIsHeld() throws Exception {
		play("Steve move 1 64 1 45 10", "Admin /freeze Steve", "Steve move 5 64 5 0 0", "Steve chat ciao", "Steve /spawn");
		// The move after the freeze is refused, so the position and the yaw 45, pitch 10 set
		// before it remain.
		assertEquals("world 1.0 64.0 1.0 45.0 10.0", steve().getLocation().toString());
		// The chat line and /spawn both get the same reply; neither reaches Admin nor the
		// unknown-command answer.
		assertEquals(2, count("[Steve] " + msg("talk while freezed")));
		assertEquals(0, count("[Admin] <Steve>") + count("[Steve] Unknown command"));
	}

	@Test
	void closingEitherMenuReopensItTwoTicksLater() throws Exception {
		play("Admin /freeze Steve", "Steve close");
		// +2 means two ticks after the close line; the trailing " |" shows the reopened menu has
		// items.
		has("+2 Steve opens " + text("gui.gui name") + " |");
		has("+2 [Steve] " + msg("inventory closing"));
		play("Steve click 4", "Steve close");
		has("+2 Steve opens " + text("admit gui.gui name") + " |");
		has("+2 [Steve] " + msg("inventory closing"));
	}

	@Test
	void firstMenuSideItemAnswersAndAdmitItemOpensTheAdmitMenu() throws Exception {
		play("Admin /freeze Steve", "Steve click 0");
		has("[Steve] " + text("messages.prefix") + text("gui.side items msg"));
		play("Steve click 4", "Steve move 5 64 5");
		assertEquals(text("admit gui.gui name"), steve().getOpenInventory().getName());
		// Still frozen with the admit menu open: the move is refused and X stays at the join
		// position 0.
		assertEquals(0.0, steve().getLocation().getX());
	}

	@Test
	void admitMenuAdmitRunsTheBanCommandAndDenyGoesBack() throws Exception {
		play("Admin /freeze Steve", "Steve click 4", "Steve click 6");
		// Slot 6 of the admit menu leads back to the first menu, three ticks after the click.
		has("+3 Steve opens " + text("gui.gui name") + " |");
		// Slot 2 runs the configured ban command from the console and releases Steve, so the move
		// succeeds.
		play("Steve click 4", "Steve click 2", "Steve move 5 64 5");
		has("[console] " + text("ban.admit ban command"));
		assertEquals(5.0, steve().getLocation().getX());
	}

	@Test
	void aFrozenPlayerWhoQuitsIsReportedOrBanned() throws Exception {
		play("Admin /freeze Steve", "Steve quit");
		has("[Admin] " + msg("slog"));
		// Only Admin is told; Steve gets no copy.
		assertEquals(0, count("[Steve] " + msg("slog")));
		// Changed in memory only, so the second quit runs the ban command instead of the report.
		JavaPlugin.getPlugin(Main.class).getConfig().set("ban.enabled", true);
		play("join Steve", "Admin /freeze Steve", "Steve quit");
		has("[console] " + text("ban.slog ban command"));
		assertEquals(0, count("[Admin] " + msg("slog")));
	}

	@Test
	void unfreezeReleasesAndSendsBothToTheSpawn() throws Exception {
		play("Admin move 7 70 7", "Admin /dragonfreeze setspawn", "Admin move 0 64 0", "Admin /freeze Steve");
		play("Admin /unfreeze Steve");
		has("[Admin] " + text("messages.prefix") + "Hai unfreezzato§6 Steve§7.");
		has("[Steve] " + text("messages.prefix") + "Sei stato unfreezzato.");
		// has matches by prefix, so yaw and pitch after the coordinates are not checked.
		has("Steve at world 7.0 70.0 7.0");
		has("Admin at world 7.0 70.0 7.0");
		play("Steve move 5 64 5", "Steve chat ciao");
		assertEquals(5.0, steve().getLocation().getX());
		has("[Admin] <Steve> ciao");
	}

	@Test
	void settpAndSetspawnSaveToDiskAndFreezeGoesToTheWarp() throws Exception {
		play("Admin move 100.7 65 -3.2 90.5 12.5", "Admin /dragonfreeze settp", "Admin /dragonfreeze setspawn");
		has("[Admin] " + msg("warp set"));
		has("[Admin] " + msg("spawn set"));
		for (String key : new String[] {"warp", "spawn"})
			assertEquals("{world=world, x=100.7, y=65.0, z=-3.2, yaw=90.5, pitch=12.5}", saved().get(key).toString());
		play("Admin move 0 64 0", "Admin /freeze Steve");
		has("Steve at world 100.7 65.0 -3.2 90.5 12.5");
		has("Admin at world 100.7 65.0 -3.2 90.5 12.5");
		// With a warp set, the menu opens ten ticks after the freeze line.
		has("+10 Steve opens " + text("gui.gui name") + " |");
		play("console unfreeze Steve", "console freeze Steve");
		has("[console] " + text("messages.prefix") + "Hai unfreezzato§6 Steve§7.");
		has("+10 Steve opens " + text("gui.gui name") + " |");
		assertEquals(0, count("+12 [Steve] " + msg("inventory closing")));
	}

	@Test
	void reloadReadsTheConfigEditedOnDisk() throws Exception {
		play();
		Map<String, Map<String, Object>> config = saved();
		config.get("messages").put("prefix", "[F] ");
		config.get("messages").put("player not found", "Chi?");
		Files.write(new File(folder, "plugins/Freeze/config.yml").toPath(), new Yaml().dump(config).getBytes(StandardCharsets.UTF_8));
		play("Admin /dragonfreeze reload", "Admin /freeze Nobody");
		has("[Admin] [F] Chi?");
	}

	@Test
	void commandsWithoutTheirPermissionAreRefused() throws Exception {
		play("join Mod dragonfreeze.admin", "Steve /freeze Admin", "Steve /unfreeze Admin", "Steve /dragonfreeze reload",
				"Mod /dragonfreeze settp", "Mod /dragonfreeze setspawn");
		// Steve is refused freeze, unfreeze and reload; Mod is refused settp and setspawn, so
		// these need more than dragonfreeze.admin.
		assertEquals(3, count("[Steve] " + msg("no permissions")));
		assertEquals(2, count("[Mod] " + msg("no permissions")));
		assertEquals(null, saved().get("warp"));
	}

	@Test
	void wrongArgumentsAreAnswered() throws Exception {
		// Order matters: Steve is unfrozen before any freeze, then frozen twice, so the second
		// freeze finds him already frozen.
		play("Admin /freeze", "Admin /unfreeze", "Admin /dragonfreeze", "Admin /dragonfreeze foo", "Admin /freeze Nobody",
				"Admin /unfreeze Steve", "Admin /freeze Steve", "Admin /freeze Steve");
		has("[Admin] " + msg("correct usage") + " /freeze <Player>.");
		has("[Admin] " + msg("correct usage") + " /unfreeze (Player).");
		// The bare /dragonfreeze and the unknown subcommand foo both get the usage that begins
		// with settp.
		assertEquals(2, count("[Admin] " + msg("correct usage") + " §6/dragonfreeze settp"));
		has("[Admin] " + msg("player not found"));
		has("[Admin] " + msg("player not freezed"));
		has("[Admin] " + msg("player already freezed"));
	}
}
