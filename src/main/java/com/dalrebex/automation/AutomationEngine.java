/*
 * Keeps one shared automation engine that owns a script runtime, a workflow engine, a trigger
 * manager and a job scheduler. All four are created with the engine and reached through getters.
 * The engine is built on the first getInstance call, and initialize only writes a log line, so the
 * four parts work without it.
 */
package com.dalrebex.automation;

import com.dalrebex.DalreBex;
import com.dalrebex.automation.scheduler.JobScheduler;
import com.dalrebex.automation.scripts.ScriptRuntime;
import com.dalrebex.automation.triggers.TriggerManager;
import com.dalrebex.automation.workflow.WorkflowEngine;

public class AutomationEngine {

    private static AutomationEngine instance;

    private final ScriptRuntime scriptRuntime = new ScriptRuntime();
    private final WorkflowEngine workflowEngine = new WorkflowEngine();
    private final TriggerManager triggerManager = new TriggerManager();
    private final JobScheduler jobScheduler = new JobScheduler();

    /**
     * Synchronized so that two threads making the first call at once cannot create two engines.
     */
    public static synchronized AutomationEngine getInstance() {
        if (instance == null) instance = new AutomationEngine();
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Automation engine initialized");
    }

    public ScriptRuntime getScriptRuntime() { return scriptRuntime; }
    public WorkflowEngine getWorkflowEngine() { return workflowEngine; }
    public TriggerManager getTriggerManager() { return triggerManager; }
    public JobScheduler getJobScheduler() { return jobScheduler; }
}
