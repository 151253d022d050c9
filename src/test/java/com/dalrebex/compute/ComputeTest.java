/*
 * Creates ten tasks in a tight loop and expects all ten back, so tasks created close together in
 * time never replace one another in the store.
 */
package com.dalrebex.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.compute.tasks.TaskManager;

import org.junit.jupiter.api.Test;

/** The compute task store (no start reaches it). */
class ComputeTest {

    @Test
    void tasksMadeInOneMillisecondAreAllKept() {
        TaskManager tasks = new TaskManager();
        for (int i = 0; i < 10; i++) tasks.createTask("task " + i, "graph");
        assertEquals(10, tasks.getTasks().size());
    }
}
