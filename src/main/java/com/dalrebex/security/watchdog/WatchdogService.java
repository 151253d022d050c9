/*
 * Tracks the time of the latest heartbeat and, on a single daemon scheduler thread, checks every
 * five seconds whether more than 30 seconds have passed, logging a warning on each check that
 * finds this. start does nothing while already running and builds a fresh scheduler if an earlier
 * stop shut the old one down; heartbeat can be called from any thread because the timestamp is
 * atomic.
 */
package com.dalrebex.security.watchdog;

import com.dalrebex.DalreBex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Warns when no heartbeat has arrived within the timeout.
 * Runs on a background thread independent of the game loop.
 */
public class WatchdogService {

    private static final ThreadFactory THREADS = r -> {
        Thread t = new Thread(r, "rdebug-watchdog");
        // Daemon threads keep the watchdog from holding the JVM open at exit.
        t.setDaemon(true);
        return t;
    };

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(THREADS);

    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicLong lastHeartbeat = new AtomicLong(System.currentTimeMillis());

    private static final long TIMEOUT_MS = 30000;  // 30 second timeout

    public void start() {
        // getAndSet makes repeated or concurrent starts schedule the check only once.
        if (running.getAndSet(true)) return;
        if (scheduler.isShutdown()) scheduler = Executors.newSingleThreadScheduledExecutor(THREADS);
        scheduler.scheduleAtFixedRate(this::check, 5, 5, TimeUnit.SECONDS);
        DalreBex.LOGGER.debug("Watchdog started");
    }

    public void stop() {
        running.set(false);
        scheduler.shutdown();
    }

    public void heartbeat() {
        lastHeartbeat.set(System.currentTimeMillis());
    }

    private void check() {
        long elapsed = System.currentTimeMillis() - lastHeartbeat.get();
        if (elapsed > TIMEOUT_MS) {
            DalreBex.LOGGER.warn("Watchdog timeout: {}ms since last heartbeat", elapsed);
        }
    }

    public boolean isRunning() { return running.get(); }
    public long msSinceLastHeartbeat() { return System.currentTimeMillis() - lastHeartbeat.get(); }
}
