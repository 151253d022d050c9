/*
 * Renders a list of test results either as a one-line HTML pass tally or as a Markdown table with
 * one row per result.
 */
package com.dalrebex.testing.reports;

import com.dalrebex.testing.runner.TestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Generates test reports.
 */
public class TestReportGenerator {
    public String generateHtml(List<TestRunner.TestResult> results) {
        // For example, 3 passing out of 4 results renders as "Passed: 3/4".
        int passed = (int) results.stream().filter(TestRunner.TestResult::passed).count();

        return "<html><body><h1>Test Report</h1><p>Passed: " + passed + "/" + results.size() + "</p></body></html>";
    }

    public String generateMarkdown(List<TestRunner.TestResult> results) {
        // The heading and table header are the joining prefix, so an empty list still yields them
        // with no rows beneath.
        return results.stream()
            .map(r -> "| " + r.name() + " | " + (r.passed() ? "PASS" : "FAIL") + " | " + r.durationMs() + "ms |")
            .collect(Collectors.joining("\n",
                "# Test Report\n| Test | Status | Duration |\n|------|--------|----------|\n", ""));
    }
}
