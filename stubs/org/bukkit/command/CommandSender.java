// Stand-in for the Bukkit API (no registry here serves it).
package org.bukkit.command;

public interface CommandSender {
	boolean hasPermission(String permission);

	void sendMessage(String message);
}
