/*
 * Lazily creates one shared holder that owns a task registry and a parallel scheduler for the life
 * of the process; callers reach both through the getters, and initialize only writes a log line.
 */
package com.dalrebex.compute;

import com.dalrebex.DalreBex;
import com.dalrebex.compute.scheduler.ParallelScheduler;
import com.dalrebex.compute.tasks.TaskManager;

/**
 * Distributed compute framework. Holds the task manager and the
 * parallel scheduler.
 */
public class ComputeManager {
    private static ComputeManager instance;

    private final TaskManager taskManager = new TaskManager();
    private final ParallelScheduler parallelScheduler = new ParallelScheduler();

    /**
     * Synchronized on the class so that concurrent first calls still create exactly one instance.
     */
    public static synchronized ComputeManager getInstance() {
        if (instance == null) instance = new ComputeManager();
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Distributed compute framework initialized");
    }

    public TaskManager getTaskManager() { return taskManager; }
    public ParallelScheduler getParallelScheduler() { return parallelScheduler; }
}
