// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryCloseEvent extends Event {
	public InventoryCloseEvent(Player player) { super(player); }
}
