/*
 * Keeps named jobs, each with an interval and a recurring flag, in a concurrent map under a random
 * "job-" ID; it stores and lists them but runs nothing.
 */
package com.dalrebex.automation.scheduler;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JobScheduler {

    private final Map<String, ScheduledJob> jobs = new ConcurrentHashMap<>();

    public String schedule(String name, long intervalMs, boolean recurring) {
        String id = "job-" + UUID.randomUUID();
        jobs.put(id, new ScheduledJob(id, name, intervalMs, recurring, true));
        DalreBex.LOGGER.info("Scheduled job: {} (every {}ms)", name, intervalMs);
        return id;
    }

    /**
     * Returns an unmodifiable snapshot, so later schedule calls do not show up in it.
     */
    public Map<String, ScheduledJob> getJobs() { return Map.copyOf(jobs); }

    public record ScheduledJob(String id, String name, long intervalMs, boolean recurring, boolean active) {}
}
