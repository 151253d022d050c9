/*
 * Registers one suite whose body throws an AssertionError and one that passes, then checks that
 * runAll returns one result per suite, in registration order.
 */
package com.dalrebex.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.testing.runner.TestRunner;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The circuit test runner (no start reaches it). */
class TestingTest {

    @Test
    void aFailedAssertionIsRecordedAndTheNextSuiteStillRuns() {
        TestRunner runner = new TestRunner();
        runner.register(new TestRunner.TestSuite("lamp lights", null, () -> { throw new AssertionError("lamp stayed off"); }, null));
        runner.register(new TestRunner.TestSuite("wire powers", null, () -> {}, null));
        List<TestRunner.TestResult> results = runner.runAll();
        assertEquals(List.of(false, true), results.stream().map(TestRunner.TestResult::passed).toList());
        // The error's message becomes the failed result's message, and the second suite still runs
        // and passes.
        assertEquals("lamp stayed off", results.get(0).message());
    }
}
