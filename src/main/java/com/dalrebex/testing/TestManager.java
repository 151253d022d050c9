/*
 * Lazily created shared holder that builds one test runner, regression engine, assertion registry,
 * benchmark engine and report generator when constructed and hands each out through getters.
 * initialize only logs a message and does not touch the components, so they are usable as soon as
 * the instance exists.
 */
package com.dalrebex.testing;

import com.dalrebex.DalreBex;
import com.dalrebex.testing.assertions.AssertionRegistry;
import com.dalrebex.testing.benchmark.BenchmarkEngine;
import com.dalrebex.testing.regression.RegressionEngine;
import com.dalrebex.testing.reports.TestReportGenerator;
import com.dalrebex.testing.runner.TestRunner;

/**
 * Manages the testing framework.
 */
public class TestManager {
    private static TestManager instance;

    private final TestRunner runner = new TestRunner();
    private final RegressionEngine regression = new RegressionEngine();
    private final AssertionRegistry assertions = new AssertionRegistry();
    private final BenchmarkEngine benchmarks = new BenchmarkEngine();
    private final TestReportGenerator reports;

    public TestManager() {
        this.reports = new TestReportGenerator();
    }

    /**
     * Synchronized so concurrent first calls create only one shared instance; every later call
     * returns that cached object.
     */
    public static synchronized TestManager getInstance() {
        if (instance == null) { instance = new TestManager(); }
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Testing framework initialized");
    }

    public TestRunner getRunner() { return runner; }
    public RegressionEngine getRegression() { return regression; }
    public AssertionRegistry getAssertions() { return assertions; }
    public BenchmarkEngine getBenchmarks() { return benchmarks; }
    public TestReportGenerator getReports() { return reports; }
}
