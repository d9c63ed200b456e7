/*
 * Builds the two 9-slot menus that Main opens for listed players, titling and labelling them from
 * config with & turned into §. The first menu holds the admit item in slot 4 and one side item in
 * slots 0 and 8. The admit menu holds a green wool item in slot 2 and a red one in slot 6. Main
 * tells the menus apart by title and the items by display name, so the keys read here must match
 * the ones its click handlers compare against.
 */
package dalnovo.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Wool;

/**
 * Has no event handlers; Main calls its two static methods directly.
 */
public class Menu implements Listener {

	String prefix = ((Main) Main.getPlugin(Main.class)).getConfig().getString("messages.prefix").replaceAll("&", "§");
	
	/**
	 * Shared across all players and replaced on every openAdmitMenu call.
	 */
	private static ItemStack si;
	/**
	 * Holds the deny item built by the latest openAdmitMenu call, shared in the same way as si.
	 */
	private static ItemStack no;
	
	public static void openFreezeMenu(Player player) {
	// Material names are upper-cased before lookup, so "stone" resolves to STONE. A name that
	// matches no constant makes valueOf throw IllegalArgumentException, and no menu opens.
	Material admitMaterial = Material.valueOf(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.admit item material").toUpperCase());
	Material sideMaterial = Material.valueOf(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items material").toUpperCase());
	// The inventory has no holder, so Main's click handlers can only recognise it by its title.
	Inventory inv = Bukkit.createInventory(null, 9, ((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.gui name").replaceAll("&", "§"));
		
	ItemStack admitItem = new ItemStack(admitMaterial);
	ItemMeta admitMeta = admitItem.getItemMeta();
	admitMeta.setDisplayName(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.admit item name").replaceAll("&", "§"));
	admitItem.setItemMeta(admitMeta);
	inv.setItem(4, admitItem);
	
	ItemStack sideItem = new ItemStack(sideMaterial);
	ItemMeta sideMeta = sideItem.getItemMeta();
	// The side item always gets exactly six lore lines, read from the keys lore 1 to lore 6.
	List<String> lore = new ArrayList<String>();
	sideMeta.setDisplayName(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items name").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 1").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 2").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 3").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 4").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 5").replaceAll("&", "§"));
	lore.add(((Main) Main.getPlugin(Main.class)).getConfig().getString("gui.side items lore 6").replaceAll("&", "§"));
	sideMeta.setLore(lore);
	sideItem.setItemMeta(sideMeta);
	inv.setItem(0, sideItem);
	// The same item goes in both end slots, around the admit item in the centre.
	inv.setItem(8, sideItem);
	player.openInventory(inv);
	}
	
	public static void openAdmitMenu(Player player) {
		// Each call builds a new inventory and new items from config, so config changes show the
		// next time the menu opens.
		Inventory inv = Bukkit.createInventory(null, 9, ((Main) Main.getPlugin(Main.class)).getConfig().getString("admit gui.gui name").replaceAll("&", "§"));
		si = createItem(DyeColor.GREEN,  ((Main) Main.getPlugin(Main.class)).getConfig().getString("admit gui.admit name").replaceAll("&", "§"));
		no = createItem(DyeColor.RED,  ((Main) Main.getPlugin(Main.class)).getConfig().getString("admit gui.deny name").replaceAll("&", "§"));								
		inv.setItem(2, si);
		inv.setItem(6, no);
		player.openInventory(inv);
	}
	
	@SuppressWarnings("deprecation")
	private static ItemStack createItem(DyeColor dc, String name) {
		ItemStack i = new Wool(dc).toItemStack(1);
		ItemMeta im = i.getItemMeta();
		im.setDisplayName(name);
		i.setItemMeta(im);
		return i;
	}
}
