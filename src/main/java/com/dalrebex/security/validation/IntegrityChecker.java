/*
 * Runs caller-supplied validation actions and gathers integrity issues, either from a validation
 * that throws or from direct reports. Issues accumulate until clear is called, and
 * hasCriticalIssues looks for any flagged critical.
 */
package com.dalrebex.security.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime assertion and invariant validation for system integrity.
 */
public class IntegrityChecker {

    public record IntegrityIssue(String component, String description, boolean critical) {}

    private final List<IntegrityIssue> issues = new ArrayList<>();

    public boolean check(String component, Runnable validation) {
        try {
            validation.run();
            return true;
        } catch (Exception e) {
            // Any Exception thrown by the validation is recorded as critical, using the exception
            // message, which may be null, as the description.
            issues.add(new IntegrityIssue(component, e.getMessage(), true));
            return false;
        }
    }

    public void reportIssue(String component, String description, boolean critical) {
        issues.add(new IntegrityIssue(component, description, critical));
    }

    public List<IntegrityIssue> getIssues() { return List.copyOf(issues); }
    public boolean hasCriticalIssues() {
        return issues.stream().anyMatch(IntegrityIssue::critical);
    }
    public void clear() { issues.clear(); }
}
