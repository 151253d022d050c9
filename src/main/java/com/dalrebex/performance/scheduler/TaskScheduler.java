package com.dalrebex.performance.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * TaskScheduler: background executor of the performance subsystem.
 * Its counts feed the performance dashboard and gauges.
 */
public class TaskScheduler {

    /**
     * One core thread runs tasks one at a time; the daemon flag lets the JVM exit while it is
     * alive.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "rdebug-tasks");
        t.setDaemon(true);
        return t;
    });

    /** Tasks waiting to run. */
    public int pendingCount() { return executor.getQueue().size(); }

    /** Tasks running now. */
    public int activeCount() { return executor.getActiveCount(); }

    /** Tasks run to their end so far. */
    public long completedCount() { return executor.getCompletedTaskCount(); }

    /**
     * Returns without waiting for running tasks; new tasks are rejected from here on.
     */
    public void shutdown() { executor.shutdown(); }
}
