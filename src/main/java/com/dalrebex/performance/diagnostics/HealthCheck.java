/*
 * Records one subsystem's status, message and timestamp as an immutable value. Each factory stamps
 * it with the current time in milliseconds. DiagnosticsEngine counts FAILING and CRITICAL as
 * failures and logs DEGRADED as a warning.
 */
package com.dalrebex.performance.diagnostics;

public record HealthCheck(
    String subsystem,
    Status status,
    String message,
    long timestamp
) {
    public enum Status {
        HEALTHY,
        DEGRADED,
        FAILING,
        CRITICAL
    }

    public static HealthCheck healthy(String subsystem) {
        // Used by DiagnosticsEngine.getHealth as the default for subsystems that have not
        // reported.
        return new HealthCheck(subsystem, Status.HEALTHY, "OK", System.currentTimeMillis());
    }

    public static HealthCheck degraded(String subsystem, String message) {
        return new HealthCheck(subsystem, Status.DEGRADED, message, System.currentTimeMillis());
    }

    public static HealthCheck failing(String subsystem, String message) {
        return new HealthCheck(subsystem, Status.FAILING, message, System.currentTimeMillis());
    }

    public static HealthCheck critical(String subsystem, String message) {
        return new HealthCheck(subsystem, Status.CRITICAL, message, System.currentTimeMillis());
    }
}
