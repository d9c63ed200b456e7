// Stand-in for the server that loads the plug-in (no registry here serves one): it reads plugin.yml, builds the
// main class, calls onEnable, then plays each line of standard input as a player's action and prints what happens.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
	private final Map<String, Object> description;
	private final JavaPlugin plugin;

	/** Starts a server in the given folder, where plugins/ goes. */
	public Console(File folder) throws Exception {
		description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		Bukkit.reset();
		JavaPlugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/** Plays one line, then lets time run until no task waits, a minute at most. */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = Bukkit.getPlayer(words[0]);
		if (words[0].equals("join")) {
			Bukkit.players.add(new Player(words[1], new Location(Bukkit.WORLD, 0, 64, 0, 0, 0), Arrays.asList(words).subList(2, words.length)));
		} else if (words[0].equals("console")) {
			plugin.onCommand(Bukkit.getConsoleSender(), new Command(), words[1], Arrays.copyOfRange(words, 2, words.length));
		} else if (words[1].startsWith("/")) {
			String label = words[1].substring(1);
			if (call(new PlayerCommandPreprocessEvent(player))) {
				// Only commands listed in plugin.yml reach onCommand, and its result is ignored; a
				// real server sends the command's usage when it returns false.
				if (((Map<?, ?>) description.get("commands")).containsKey(label)) plugin.onCommand(player, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
				else player.sendMessage("Unknown command");
			}
		} else if (words[1].equals("chat")) {
			String chat = "<" + player.getName() + "> " + line.trim().split("\\s+", 3)[2];
			if (call(new AsyncPlayerChatEvent(player)))
				for (Player online : Bukkit.getOnlinePlayers()) online.sendMessage(chat);
		} else if (words[1].equals("move")) {
			Location from = player.getLocation();
			boolean turns = words.length > 6;
			Location to = new Location(from.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
					turns ? Float.parseFloat(words[5]) : from.getYaw(), turns ? Float.parseFloat(words[6]) : from.getPitch());
			// The move happens only if no handler cancelled it and none teleported the player
			// meanwhile; a real server instead sends a cancelled mover back to where they came
			// from.
			if (call(new PlayerMoveEvent(player)) && player.getLocation() == from) player.teleport(to);
		} else if (words[1].equals("click")) {
			call(new InventoryClickEvent(player, player.getOpenInventory(), player.getOpenInventory().getItem(Integer.parseInt(words[2]))));
		} else if (words[1].equals("close")) {
			player.closeInventory();
		} else if (words[1].equals("quit")) {
			call(new PlayerQuitEvent(player));
			Bukkit.players.remove(player);
		}
		Bukkit.getScheduler().runAll();
	}

	/** Fires the event; true when no handler cancelled it. */
	private static boolean call(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		return !event.isCancelled();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!line.trim().isEmpty()) console.line(line);
			} catch (RuntimeException e) {
				Bukkit.print("error: " + e);
			}
		}
		console.plugin.onDisable();
	}
}
