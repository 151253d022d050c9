/*
 * Immutable outcome of an integrity pass: an intact flag, the list of issue messages, and a
 * computed and an expected checksum, with a readable multi-line summary when problems were found.
 */
package com.dalrebex.storage.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result of an integrity verification pass.
 */
public final class CorruptionReport {
    private final boolean intact;
    private final List<String> issues;
    private final long checksum;
    private final long expectedChecksum;

    public CorruptionReport(boolean intact, List<String> issues, long checksum, long expectedChecksum) {
        this.intact = intact;
        // The caller's list is copied before wrapping, so later changes to it do not reach the
        // report, and getIssues returns a list that rejects modification.
        this.issues = Collections.unmodifiableList(new ArrayList<>(issues));
        this.checksum = checksum;
        this.expectedChecksum = expectedChecksum;
    }

    public boolean isIntact() { return intact; }
    public List<String> getIssues() { return issues; }
    public int getIssueCount() { return issues.size(); }
    public long getChecksum() { return checksum; }
    public long getExpectedChecksum() { return expectedChecksum; }

    @Override
    public String toString() {
        // Intact reports print on one line; corrupt ones print the count, then one indented line
        // per issue.
        if (intact) return "CorruptionReport[OK checksum=" + checksum + "]";
        StringBuilder sb = new StringBuilder("CorruptionReport[CORRUPT issues=").append(issues.size()).append("]\n");
        for (String issue : issues) sb.append("  - ").append(issue).append("\n");
        return sb.toString();
    }
}
