package com.dalrebex.compute.scheduler;

/**
 * Parallel scheduler held by {@link com.dalrebex.compute.ComputeManager}; nothing schedules on it yet.
 */
public class ParallelScheduler {
}
