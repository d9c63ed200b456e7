// Stand-in for the Bukkit API (no registry here serves it): the plug-in's base class, with its config.yml under plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	/** Set by the server before it builds the plug-in, as its class loader does. */
	public static File dataFolder;
	private static JavaPlugin loaded;
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	protected JavaPlugin() {
		loaded = this;
		reloadConfig();
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) { return type.cast(loaded); }

	public FileConfiguration getConfig() { return config; }

	public void saveConfig() { config.save(configFile); }

	public void reloadConfig() { config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml")); }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
