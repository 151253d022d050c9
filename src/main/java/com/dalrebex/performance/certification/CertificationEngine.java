/*
 * Runs each named check as soon as it is added. A check that returns normally is recorded as
 * passed, and one that throws an Exception is recorded as failed with the exception's message.
 * certify reports certified only when every recorded check passed, logs the outcome and returns a
 * copy of the checks with the current time. clear resets both the checks and the flag.
 */
package com.dalrebex.performance.certification;

import com.dalrebex.DalreBex;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class CertificationEngine {

    public record CertificationCheck(String name, boolean passed, String detail) {}
    public record CertificationReport(boolean certified, List<CertificationCheck> checks,
                                      String timestamp) {}

    private final List<CertificationCheck> checks;
    private boolean certified;

    public CertificationEngine() {
        this.checks = new ArrayList<>();
    }

    public void addCheck(String name, Runnable check) {
        try {
            check.run();
            checks.add(new CertificationCheck(name, true, "Passed"));
        } catch (Exception e) {
            checks.add(new CertificationCheck(name, false, e.getMessage()));
        }
    }

    public CertificationReport certify() {
        // allMatch on an empty list is true, so certify with no checks passes.
        boolean allPassed = checks.stream().allMatch(CertificationCheck::passed);
        this.certified = allPassed;
        DalreBex.LOGGER.info("Performance certification: {}",
                allPassed ? "PASSED" : "FAILED");
        return new CertificationReport(allPassed, List.copyOf(checks),
                Instant.now().toString());
    }

    public void clear() {
        checks.clear();
        certified = false;
    }

    public boolean isCertified() { return certified; }
}
