// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit.inventory;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(int size, String name) {
		this.name = name;
		this.items = new ItemStack[size];
	}

	public String getName() { return name; }

	public ItemStack getItem(int slot) { return items[slot]; }

	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/** The title, then each filled slot's number, material and display name. */
	public String toString() {
		StringBuilder text = new StringBuilder(name);
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null) text.append(" | " + slot + " " + items[slot].getType() + " " + items[slot].getItemMeta().getDisplayName());
		return text.toString();
	}
}
