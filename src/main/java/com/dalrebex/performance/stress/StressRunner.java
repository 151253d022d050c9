/*
 * Runs registered scenarios one after another on the calling thread. Each action is called its
 * iteration count of times, and the whole loop is timed in wall-clock milliseconds. The first
 * exception stops that scenario: it is logged, and the scenario's result has -1 times and passed
 * false. runAll still goes on to the next scenario.
 */
package com.dalrebex.performance.stress;

import com.dalrebex.DalreBex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StressRunner {

    public record StressScenario(String name, Callable<Void> action, int iterations) {}
    public record StressResult(String name, long totalTimeMs, long avgTimeMs, boolean passed) {}

    private final List<StressScenario> scenarios = new ArrayList<>();

    /**
     * Nothing is validated, so zero or negative iterations run nothing and count as passed.
     */
    public void registerScenario(String name, Callable<Void> action, int iterations) {
        scenarios.add(new StressScenario(name, action, iterations));
    }

    public List<StressResult> runAll() {
        List<StressResult> results = new ArrayList<>();
        // Scenarios run in registration order.
        for (StressScenario scenario : scenarios) {
            results.add(run(scenario));
        }
        return results;
    }

    public StressResult run(StressScenario scenario) {
        long start = System.currentTimeMillis();
        try {
            for (int i = 0; i < scenario.iterations(); i++) {
                scenario.action().call();
            }
            long elapsed = System.currentTimeMillis() - start;
            // Math.max avoids dividing by zero when iterations is 0 or less. Integer division
            // truncates, so 250 ms over 100 iterations gives 2.
            long avg = elapsed / Math.max(1, scenario.iterations());
            return new StressResult(scenario.name(), elapsed, avg, true);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            DalreBex.LOGGER.error("Stress test '{}' failed: {}", scenario.name(), e.getMessage());
            return new StressResult(scenario.name(), -1, -1, false);
        }
    }

    public int scenarioCount() { return scenarios.size(); }

    public void clear() { scenarios.clear(); }
}
