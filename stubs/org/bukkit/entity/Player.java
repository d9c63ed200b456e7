// Stand-in for the Bukkit API (no registry here serves it): an online player, whose messages, moves and menus the server prints.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;
	private Location location;
	private Inventory open;

	public Player(String name, Location location, Collection<String> permissions) {
		this.name = name;
		this.location = location;
		this.permissions = new HashSet<String>(permissions);
	}

	public String getName() { return name; }

	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public void sendMessage(String message) { Bukkit.print("[" + name + "] " + message); }

	public Location getLocation() { return location; }

	public boolean teleport(Location location) {
		this.location = location;
		Bukkit.print(name + " at " + location);
		return true;
	}

	public Inventory getOpenInventory() { return open; }

	/** As on a server, an inventory already open is closed first. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		Bukkit.print(name + " opens " + inventory);
	}

	public void closeInventory() {
		if (open == null) return;
		open = null;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
	}
}
