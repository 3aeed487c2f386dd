// Stand-in for Bukkit's scheduler: async repeating tasks on daemon threads, one tick being 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        this.executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

}
