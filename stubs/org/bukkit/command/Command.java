// Stand-in for the Bukkit API (no registry here serves it): the plug-in reads nothing from it.
package org.bukkit.command;

public class Command {}
