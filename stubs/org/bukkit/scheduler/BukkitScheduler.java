// Stand-in for Bukkit's scheduler: a clock in ticks that the server moves on.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<Long> due = new ArrayList<Long>();
	private long now;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(task);
		due.add(now + Math.max(0, delay));
	}

	// Moves the clock on by ticks, running each task when it comes due.
	public void advance(long ticks) {
		long end = now + ticks;
		while (true) {
			int next = -1;
			for (int i = 0; i < due.size(); i++)
				if (due.get(i) <= end && (next < 0 || due.get(i) < due.get(next)))
					next = i;
			if (next < 0)
				break;
			now = due.remove(next);
			tasks.remove(next).run();
		}
		now = end;
	}
}
