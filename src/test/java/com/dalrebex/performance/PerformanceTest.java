package com.dalrebex.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The performance metrics wiring (the /rd advanced perf dashboard does not reach it). */
class PerformanceTest {

    @Test
    void schedulerCompletedCountsTasksNotRefreshes() {
        PerformanceIntegration integration = new PerformanceIntegration();
        integration.updateSchedulerMetrics();
        // A second refresh with no task run must leave the completed count at 0, not count
        // refreshes.
        integration.updateSchedulerMetrics();
        assertEquals(0, PerformanceManager.getInstance().getMetricsRegistry().get("scheduler.completed").value());
    }
}
