// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Carries no slot, click type or view, unlike Bukkit's event.
 */
public class InventoryClickEvent extends Event {
	private final Inventory inventory;
	private final ItemStack currentItem;

	public InventoryClickEvent(Player player, Inventory inventory, ItemStack currentItem) {
		super(player);
		this.inventory = inventory;
		this.currentItem = currentItem;
	}

	public Player getWhoClicked() { return getPlayer(); }
	public Inventory getInventory() { return inventory; }
	public ItemStack getCurrentItem() { return currentItem; }
}
