// Stand-in for the Bukkit API (no registry here serves it): the constants that config.yml and Wool name.
package org.bukkit;

public enum Material { EMERALD, IRON_FENCE, WOOL }
