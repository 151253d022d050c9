/*
 * Fills the job scheduler, trigger manager and workflow engine ten times each, straight from their
 * constructors, and checks that every store kept all ten entries.
 */
package com.dalrebex.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.automation.scheduler.JobScheduler;
import com.dalrebex.automation.triggers.TriggerManager;
import com.dalrebex.automation.workflow.WorkflowEngine;

import org.junit.jupiter.api.Test;

/** The automation managers' stores (no start reaches them). */
class AutomationTest {

    @Test
    void jobsTriggersAndWorkflowsMadeInOneMillisecondAreAllKept() {
        JobScheduler jobs = new JobScheduler();
        TriggerManager triggers = new TriggerManager();
        WorkflowEngine workflows = new WorkflowEngine();
        // The loop runs fast enough that entries share a creation time, so entries made together
        // must not replace each other. All ten triggers also share the "tick" event.
        for (int i = 0; i < 10; i++) {
            jobs.schedule("job " + i, 1000, false);
            triggers.registerTrigger("tick", "wf-" + i);
            workflows.createWorkflow("workflow " + i, new String[0]);
        }
        assertEquals(10, jobs.getJobs().size());
        assertEquals(10, triggers.getTriggers().size());
        assertEquals(10, workflows.getAllWorkflows().size());
    }
}
