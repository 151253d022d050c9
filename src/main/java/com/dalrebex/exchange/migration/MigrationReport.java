/*
 * Immutable outcome of a schema migration, with factory methods for the unchanged and failed
 * cases.
 */
package com.dalrebex.exchange.migration;

import java.util.List;

/** Result of a schema migration. */
public final class MigrationReport {
    private final int fromVersion;
    private final int toVersion;
    private final List<String> steps;
    private final boolean success;
    private final String message;

    public MigrationReport(int from, int to, List<String> steps, boolean success, String message) {
        this.fromVersion = from;
        this.toVersion = to;
        // List.copyOf makes the step list unmodifiable and detached from the caller's list; a null
        // list or a null step throws NullPointerException.
        this.steps = List.copyOf(steps);
        this.success = success;
        this.message = message;
    }

    /**
     * Source and target version are the same, and the result counts as a success.
     */
    public static MigrationReport noOp(int version) {
        return new MigrationReport(version, version, List.of("No migration required"), true,
                "Up to date");
    }
    /**
     * The failure reason becomes the only step, and success is false.
     */
    public static MigrationReport failed(int from, int to, String reason) {
        return new MigrationReport(from, to, List.of(reason), false, "Migration failed");
    }

    public int fromVersion() { return fromVersion; }
    public int toVersion() { return toVersion; }
    public List<String> steps() { return steps; }
    public boolean success() { return success; }
    public String message() { return message; }
}
