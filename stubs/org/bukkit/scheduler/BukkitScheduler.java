// Stand-in for the Bukkit API (no registry here serves it): a task runs when the tick count reaches it.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<Long> due = new ArrayList<Long>();
	private long tick;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(task);
		due.add(tick + delay);
		return tasks.size();
	}

	/** Ticks since the console's last line. */
	public long getTick() { return tick; }

	/** Runs tick by tick until no task waits or a minute (1200 ticks) has passed, drops what still waits, then starts counting again from 0. */
	public void runAll() {
		while (!tasks.isEmpty() && tick < 1200) {
			tick++;
			for (int i = 0; i < tasks.size(); i++)
				if (due.get(i) <= tick) {
					due.remove(i);
					tasks.remove(i--).run();
				}
		}
		tasks.clear();
		due.clear();
		tick = 0;
	}
}
