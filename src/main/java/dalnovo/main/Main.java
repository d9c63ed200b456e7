/*
 * Freezes players on command and holds them in a menu until staff release them. /freeze puts a
 * target in freeze, optionally teleports it to a configured warp, and opens the first menu.
 * /unfreeze takes the target out of both lists and optionally teleports it to a configured spawn.
 * While a player is in either list, the listeners undo their moves, cancel their chat and
 * commands, and reopen the matching menu 2 ticks after any close. Menu clicks pass the player
 * between the two lists, and quitting while listed either alerts staff or runs a configured
 * console command.
 */
package dalnovo.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as its own listener in onEnable. The two lists are the only record of who is held;
 * nothing writes them to config, so they start empty whenever the plugin object is built.
 */
public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Read when the plugin object is built, and again by /dragonfreeze reload.
	 */
	String prefix = getConfig().getString("messages.prefix").replaceAll("&","§");
	/**
	 * Players held on the first menu (Menu.openFreezeMenu). An admit click moves a player from here to admitting,
	 * and a deny click moves them back.
	 */
	private List<Player> freeze = new CopyOnWriteArrayList<Player>();
	/**
	 * Players held on the admit menu (Menu.openAdmitMenu). Every listener applies the same limits to both
	 * lists.
	 */
	private List<Player> admitting = new CopyOnWriteArrayList<Player>();
	
	public void onEnable() {
	PluginManager pm = Bukkit.getPluginManager();
	pm.registerEvents(this, this);	
	// Runs after registration, so the defaults are on disk before any command or event reads a key
	// through getConfig.
	loadConfig();
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (freeze.contains(p)) {
			if (!getConfig().getBoolean("ban.enabled")) {
			for (Player players : Bukkit.getOnlinePlayers()) {
				if (players.hasPermission("dragonfreeze.freeze")) {
			players.sendMessage(prefix + getConfig().getString("messages.slog").replaceAll("&", "§").replace("%player%", p.getName()));
			}}} else {Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
					getConfig().getString("ban.slog ban command").replace("%player%", p.getName().replaceAll("&", "§")));}}
		if (admitting.contains(p)) {
			if (!getConfig().getBoolean("ban.enabled")) {
			for (Player players : Bukkit.getOnlinePlayers()) {
				if (players.hasPermission("dragonfreeze.freeze")) {
			players.sendMessage(prefix + getConfig().getString("messages.slog").replaceAll("&", "§").replace("%player%", p.getName()));
			}}} else {Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
					getConfig().getString("ban.slog ban command").replace("%player%", p.getName().replaceAll("&", "§")));
	}}
		// The player is removed from both lists whichever branch ran, so after quitting no
		// listener holds them any more.
		freeze.remove(p);
		admitting.remove(p);}
	
	public void loadConfig() {
		// copyDefaults(true) merges the defaults bundled with the plugin into the loaded config,
		// and saveConfig writes the result out. Keys missing from an existing config.yml are
		// filled in, and keys already set keep their values.
		getConfig().options().copyDefaults(true);
		saveConfig();

	}
	
	@EventHandler
	public void onCloseAdmitInv(InventoryCloseEvent e) {
		final Player p = (Player)e.getPlayer();
		if (admitting.contains(p)) {
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                public void run() {
                	Menu.openAdmitMenu(p);
                	p.sendMessage(prefix + getConfig().getString("messages.inventory closing").replaceAll("&","§"));
}}, (2)); }}
	
	@EventHandler
	public void onCloseInv(InventoryCloseEvent e) {
		final Player p = (Player)e.getPlayer();
				if (freeze.contains(p)) {
		            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
		                public void run() {
				Menu.openFreezeMenu(p);
				p.sendMessage(prefix + getConfig().getString("messages.inventory closing").replaceAll("&","§"));
		}}, (2));
				}}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Teleports the player onto their current location, keeping their yaw and pitch.
		if (freeze.contains(p)) {
			double X = p.getLocation().getX();
			double Y = p.getLocation().getY();
			double Z = p.getLocation().getZ();
			World w = p.getLocation().getWorld();
			Location loc = new Location(w, X, Y, Z, p.getLocation().getYaw(), p.getLocation().getPitch());
			p.teleport(loc);
			}
		if (admitting.contains(p)) {
			double X = p.getLocation().getX();
			double Y = p.getLocation().getY();
			double Z = p.getLocation().getZ();
			World w = p.getLocation().getWorld();
			Location loc = new Location(w, X, Y, Z, p.getLocation().getYaw(), p.getLocation().getPitch());
			p.teleport(loc);
			}
			}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if (freeze.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(prefix + getConfig().getString("messages.talk while freezed").replaceAll("&", "§"));}
		if (admitting.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(prefix + getConfig().getString("messages.talk while freezed").replaceAll("&", "§"));
			}}
	
	@EventHandler
	public void onCmd(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		if (freeze.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(prefix + getConfig().getString("messages.talk while freezed").replaceAll("&", "§"));
			} if (admitting.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(prefix + getConfig().getString("messages.talk while freezed").replaceAll("&", "§"));
			}}
			
	public void onDisable() {}

	/**
	 * The branch is chosen from the label the sender typed, not from cmd.getName(). p is null when
	 * the console is the sender.
	 */
	public boolean onCommand(final CommandSender sender, Command cmd, final String label, final String[] args) {
		final Player p = sender instanceof Player ? (Player) sender : null;
		// Checks run in order: permission, then an argument, then an online target, then a target
		// not yet listed. Each failure sends its message and returns. For example, "/freeze Steve"
		// with Steve online and unlisted passes all four.
		if (label.equalsIgnoreCase("freeze")) {
			if (!sender.hasPermission("dragonfreeze.freeze")) {
				sender.sendMessage(prefix + getConfig().getString("messages.no permissions").replaceAll("&", "§"));
				return true;} else {
			if (args.length == 0) {
				sender.sendMessage(prefix + getConfig().getString("messages.correct usage").replaceAll("&","§") + " /freeze <Player>.");
				return true;} else {
			final Player target = Bukkit.getPlayer(args[0]);
			if (target == null) {
				sender.sendMessage(prefix + getConfig().getString("messages.player not found").replaceAll("&","§"));
				return true;} else {
			if (freeze.contains(target) || admitting.contains(target)) {
				sender.sendMessage(prefix + getConfig().getString("messages.player already freezed").replaceAll("&","§"));
				return true;
			} else {
				// An inventory still open is closed before the target is listed, so its close reopens
				// nothing when the menu replaces it.
				target.closeInventory();
				
				// With no warp.world set, the target is listed and the menu opens at once, with no
				// teleport. Only this branch sends the freezed-player and you-got-freezed
				// messages.
				if (getConfig().getString("warp.world") == null) {
					sender.sendMessage(this.prefix + getConfig().getString("messages.freezed player").replaceAll("&", "§").replace("%player%", target.getName()));
					target.sendMessage(this.prefix + getConfig().getString("messages.you got freezed").replaceAll("&", "§"));
					freeze.add(target);
					Menu.openFreezeMenu(target);
					return true;}
				
				// The target is listed before the teleport, so the move and close listeners hold
				// them from this point on.
				freeze.add(target);
				World world = Bukkit.getWorld(getConfig().getString("warp.world"));
				// Main.getPlugin(Main.class) returns this same plugin instance, so these reads use
				// the same config as getConfig().
				double x = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("warp.x");
		        double y = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("warp.y");
		        double z = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("warp.z");
		        // Yaw and pitch are read as doubles and narrowed to float, which Location takes.
		        float yaw = (float) ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("warp.yaw");
		        float pitch = (float) ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("warp.pitch");
				Location loc = new Location(world, x, y, z, yaw, pitch);
				target.teleport(loc);
				// A player sender is teleported to the warp as well as the target.
				if (p != null) p.teleport(loc);
				// The first menu opens 10 ticks after the teleport. Until then the target is
				// already listed, so their moves are undone and their chat and commands are
				// blocked.
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					public void run() {
						Menu.openFreezeMenu(target);
						}}, (10));}}}}}
		// Uses the same permission and argument checks as /freeze. A target in neither list gets
		// messages.player not freezed. The unfreeze messages are fixed text, not read from config.
		if (label.equalsIgnoreCase("unfreeze")) {
			if (!sender.hasPermission("dragonfreeze.freeze")) {
				sender.sendMessage(prefix + getConfig().getString("messages.no permissions").replaceAll("&", "§"));
				return true;} else {
			if (args.length == 0) {
				sender.sendMessage(prefix + getConfig().getString("messages.correct usage").replaceAll("&", "§") + " /unfreeze (Player).");
				return true;} else {
			final Player target = Bukkit.getPlayer(args[0]);
				if (target == null) {
					sender.sendMessage(prefix + getConfig().getString("messages.player not found").replaceAll("&","§"));
					return true;} else {
			if (freeze.contains(target) || admitting.contains(target)) {
				
				// With no spawn.world set, the target is only removed from both lists and
				// messaged, with no teleport.
				if (getConfig().getString("spawn.world") == null) {
					freeze.remove(target);
					admitting.remove(target);
					sender.sendMessage(prefix + "Hai unfreezzato§6 " + target.getName() + "§7.");
					target.sendMessage(prefix + "Sei stato unfreezzato.");
					return true;}
				
				// The target is removed from the lists before the teleport. Once off the lists,
				// closing any open menu reopens nothing.
				freeze.remove(target);
				admitting.remove(target);
				sender.sendMessage(prefix + "Hai unfreezzato§6 " + target.getName() + "§7.");
				target.sendMessage(prefix + "Sei stato unfreezzato.");
				// If spawn.world is set, the target and a player sender are both moved to spawn.
				World world = Bukkit.getWorld(getConfig().getString("spawn.world"));
				double x = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("spawn.x");
		        double y = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("spawn.y");
		        double z = ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("spawn.z");
		        float yaw = (float) ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("spawn.yaw");
		        float pitch = (float) ((Main) Main.getPlugin(Main.class)).getConfig().getDouble("spawn.pitch");
				Location loc = new Location(world, x, y, z, yaw, pitch);
				target.teleport(loc);
				// This branch has no return, so control falls through the dragonfreeze label check
				// and reaches the final return true.
				if (p != null) p.teleport(loc);
		} else {
			sender.sendMessage(prefix + getConfig().getString("messages.player not freezed").replaceAll("&", "§"));
			return true;}}}}}
		if (label.equalsIgnoreCase("dragonfreeze")) {
				// dragonfreeze.admin is needed for any subcommand. settp and setspawn also need
				// dragonfreeze.warp.
				if (sender.hasPermission("dragonfreeze.admin")) {
					if (args.length == 0) {
						sender.sendMessage(prefix + getConfig().getString("messages.correct usage").replaceAll("&", "§") + " §6/dragonfreeze settp§7;§6 /dragonfreeze setspawn§7;§6 /dragonfreeze reload§7.");
						return true;
				} else
					if (args[0].equalsIgnoreCase("settp")) {
						// Stores the sender's world name, coordinates and facing under warp.*,
						// which /freeze reads back. Yaw and pitch are saved as Float.
						if (sender.hasPermission("dragonfreeze.warp")) {
							((Main) Main.getPlugin(Main.class)).getConfig().set("warp.world", p.getLocation().getWorld().getName());
				            ((Main) Main.getPlugin(Main.class)).getConfig().set("warp.x", Double.valueOf(p.getLocation().getX()));
				            ((Main) Main.getPlugin(Main.class)).getConfig().set("warp.y", Double.valueOf(p.getLocation().getY()));
				            ((Main) Main.getPlugin(Main.class)).getConfig().set("warp.z", Double.valueOf(p.getLocation().getZ()));
				            ((Main) Main.getPlugin(Main.class)).getConfig().set("warp.yaw", Float.valueOf(p.getLocation().getYaw()));
				            ((Main) Main.getPlugin(Main.class)).getConfig().set("warp.pitch", Float.valueOf(p.getLocation().getPitch()));
				            ((Main) Main.getPlugin(Main.class)).saveConfig();
				            sender.sendMessage(prefix + getConfig().getString("messages.warp set").replaceAll("&", "§"));
				            return true;
						} else {
							sender.sendMessage(prefix + getConfig().getString("messages.no permissions").replaceAll("&", "§"));
							return true;} 
					} else 
							if (args[0].equalsIgnoreCase("setspawn")) {
								// Stores the sender's position under spawn.*, in the same way
								// settp does, for /unfreeze to read.
								if (sender.hasPermission("dragonfreeze.warp")) {
									((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.world", p.getLocation().getWorld().getName());
						            ((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.x", Double.valueOf(p.getLocation().getX()));
						            ((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.y", Double.valueOf(p.getLocation().getY()));
						            ((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.z", Double.valueOf(p.getLocation().getZ()));
						            ((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.yaw", Float.valueOf(p.getLocation().getYaw()));
						            ((Main) Main.getPlugin(Main.class)).getConfig().set("spawn.pitch", Float.valueOf(p.getLocation().getPitch()));
						            ((Main) Main.getPlugin(Main.class)).saveConfig();
						            sender.sendMessage(prefix + getConfig().getString("messages.spawn set").replaceAll("&", "§"));
						            return true;} else {
						    		sender.sendMessage(prefix + getConfig().getString("messages.no permissions").replaceAll("&", "§"));
						    		return true;}} else
								if (args[0].equalsIgnoreCase("reload")) {
									// The confirmation is sent before the reload happens.
									sender.sendMessage(prefix + getConfig().getString("messages.reloaded config").replaceAll("&", "§"));
									((Main) Main.getPlugin(Main.class)).reloadConfig();
									// prefix is a field filled when the plugin object is built, so
									// it has to be re-read here for a changed messages.prefix to
									// take effect.
									prefix = getConfig().getString("messages.prefix").replaceAll("&","§");
									return true;
				}else {
					// Any other first argument gets the same usage text as a bare /dragonfreeze.
					sender.sendMessage(prefix + getConfig().getString("messages.correct usage").replaceAll("&", "§") + " §6/dragonfreeze settp§7;§6 /dragonfreeze setspawn§7;§6 /dragonfreeze reload§7.");
					return true;
				}} else {
					sender.sendMessage(prefix + getConfig().getString("messages.no permissions").replaceAll("&", "§"));
					return true;}}
				// Every path ends by returning true, so Bukkit never answers with the command's
				// usage message itself.
				return true;}
		
		@EventHandler
		public void onInventoryClick(InventoryClickEvent e) {
			Player p = (Player) e.getWhoClicked();
			if (!e.getInventory().getName().equalsIgnoreCase(getConfig().getString("gui.gui name").replaceAll("&", "§"))) return;
			if (e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null) return;
			// Order matters here. The player leaves freeze right away but joins admitting only at tick 7,
			// so the closes at tick 3 reopen nothing. For those 7 ticks the player is in neither
			// list.
			if (e.getCurrentItem().getItemMeta().getDisplayName().contains(getConfig().getString("gui.admit item name").replaceAll("&", "§"))) {
				e.setCancelled(true);
					freeze.remove(p);
					Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						public void run() {
							admitting.add(p);
							Menu.openAdmitMenu(p);
							}}, (7));
					// Scheduled second but runs first, at tick 3. It opens the admit menu and
					// closes it straight away, which takes the first menu off the player's screen.
					Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						public void run() {
							Menu.openAdmitMenu(p);
							p.closeInventory();
						}}, (3));
					}
			// Side items only reply with gui.side items msg. The click is cancelled so the item
			// cannot be taken.
			if (e.getCurrentItem().getItemMeta().getDisplayName().contains(getConfig().getString("gui.side items name").replaceAll("&", "§"))) {
				e.setCancelled(true);
				p.sendMessage(prefix + getConfig().getString("gui.side items msg").replaceAll("&", "§"));
			}}
		
		@EventHandler
		public void onAdmitInventoryClick(InventoryClickEvent e) {
			Player p = (Player)e.getWhoClicked();
			if (!e.getInventory().getName().equalsIgnoreCase(getConfig().getString("admit gui.gui name").replaceAll("&","§"))) return;
			if (e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null) return;
				if (e.getCurrentItem().getItemMeta().getDisplayName().contains(getConfig().getString("admit gui.admit name").replaceAll("&", "§"))) {
				e.setCancelled(true);
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
						getConfig().getString("ban.admit ban command").replaceAll("&", "§").replace("%player%", p.getName()));
				admitting.remove(p);
				freeze.remove(p);
		}
			// Deny removes the player from admitting before closing, so the close reopens nothing. The
			// player rejoins freeze and gets the first menu 3 ticks later.
			if (e.getCurrentItem().getItemMeta().getDisplayName().contains(getConfig().getString("admit gui.deny name").replaceAll("&", "§"))) {
				e.setCancelled(true);
				admitting.remove(p);
				p.closeInventory();
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					public void run() {
						freeze.add(p);
						Menu.openFreezeMenu(p);
				}}, (3));}}}
