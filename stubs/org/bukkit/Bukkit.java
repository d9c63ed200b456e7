// Stand-in for the Bukkit API (no registry here serves it): the server's state behind the Bukkit class.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	public static final World WORLD = new World("world");
	public static final List<Player> players = new ArrayList<Player>();
	public static final List<String> log = new ArrayList<String>();
	private static PluginManager pluginManager;
	private static BukkitScheduler scheduler;
	private static final CommandSender CONSOLE = new CommandSender() {
		public boolean hasPermission(String permission) { return true; }
		public void sendMessage(String message) { print("[console] " + message); }
	};

	/** Empties the server: no player, listener, task or log line is left. */
	public static void reset() {
		players.clear();
		log.clear();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
	}

	/** Prints a line, behind "+N " when a task runs it N ticks after the console's line. */
	public static void print(String line) {
		String text = (scheduler.getTick() > 0 ? "+" + scheduler.getTick() + " " : "") + line;
		log.add(text);
		System.out.println(text);
	}

	public static PluginManager getPluginManager() { return pluginManager; }

	public static BukkitScheduler getScheduler() { return scheduler; }

	public static Collection<Player> getOnlinePlayers() { return new ArrayList<Player>(players); }

	public static Player getPlayer(String name) {
		for (Player player : players) if (player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	public static World getWorld(String name) { return WORLD.getName().equals(name) ? WORLD : null; }

	public static CommandSender getConsoleSender() { return CONSOLE; }

	/** The server's own commands (ban, ...) are not rebuilt: the line is printed. */
	public static boolean dispatchCommand(CommandSender sender, String command) {
		print("[console] " + command);
		return true;
	}

	public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }
}
