/*
 * Immutable result of one validation run, holding a validity flag, the issue messages, the number
 * of events checked and the wall-clock time in milliseconds when the report was built.
 */
package com.dalrebex.exchange.validation;

import java.util.List;

/** 校验结果 */
public final class ValidationReport {

    private final boolean valid;
    private final List<String> issues;
    private final int eventCount;
    private final long checkedAt;

    public ValidationReport(boolean valid, List<String> issues, int eventCount, long checkedAt) {
        this.valid = valid;
        // List.copyOf makes an unmodifiable copy and throws on a null list or null elements.
        this.issues = List.copyOf(issues);
        this.eventCount = eventCount;
        this.checkedAt = checkedAt;
    }

    public static ValidationReport valid(int eventCount) {
        return new ValidationReport(true, List.of(), eventCount, System.currentTimeMillis());
    }

    /**
     * Validity comes from the factory chosen, not from whether the list is empty.
     */
    public static ValidationReport invalid(List<String> issues, int eventCount) {
        return new ValidationReport(false, issues, eventCount, System.currentTimeMillis());
    }

    public boolean valid() { return valid; }
    public List<String> issues() { return issues; }
    public int eventCount() { return eventCount; }
    public long checkedAt() { return checkedAt; }
    public String summary() {
        // For example, three events with two issues give "INVALID (3 events, 2 issues)"; the issue
        // part is left out when the list is empty.
        return (valid ? "VALID" : "INVALID") + " (" + eventCount + " events"
                + (issues.isEmpty() ? "" : ", " + issues.size() + " issues") + ")";
    }
}
