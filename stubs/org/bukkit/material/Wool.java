// Stand-in for the Bukkit API (no registry here serves it): the colour is not kept, since nothing reads it back.
package org.bukkit.material;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Wool {
	public Wool(DyeColor color) {}

	public ItemStack toItemStack(int amount) { return new ItemStack(Material.WOOL); }
}
