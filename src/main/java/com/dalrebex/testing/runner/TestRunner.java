/*
 * Holds registered suites in order and runs each as setup, then test, then teardown, turning the
 * outcome into a result with name, pass flag, message and elapsed milliseconds.
 */
package com.dalrebex.testing.runner;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes test suites and collects results.
 */
public class TestRunner {
    public record TestSuite(String name, Runnable setup, Runnable test, Runnable teardown) {}
    public record TestResult(String name, boolean passed, String message, long durationMs) {}

    private final List<TestSuite> suites = new ArrayList<>();

    public void register(TestSuite suite) { suites.add(suite); }

    public TestResult run(TestSuite suite) {
        long start = System.currentTimeMillis();
        // Setup and teardown may be null but test may not; an Exception or AssertionError from
        // setup or test becomes a failed result carrying its message.
        try {
            if (suite.setup() != null) suite.setup().run();
            suite.test().run();
            long dur = System.currentTimeMillis() - start;
            return new TestResult(suite.name(), true, "Passed", dur);
        } catch (Exception | AssertionError e) {
            long dur = System.currentTimeMillis() - start;
            return new TestResult(suite.name(), false, e.getMessage(), dur);
        } finally {
            // Runs after the duration is taken, so teardown time is never counted; an exception
            // thrown here propagates instead of the result.
            if (suite.teardown() != null) suite.teardown().run();
        }
    }

    public List<TestResult> runAll() {
        List<TestResult> results = new ArrayList<>();
        // Suites run one after another in registration order, and the result list follows that
        // order.
        for (TestSuite suite : suites) { results.add(run(suite)); }
        return results;
    }

    public int count() { return suites.size(); }
}
