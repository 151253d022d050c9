/*
 * Immutable outcome of one export, carrying a success flag, the target, size, timing, checksum,
 * message and diagnostics, built through two factory methods.
 */
package com.dalrebex.exchange.api;

import com.dalrebex.exchange.diagnostics.ExchangeDiagnostics;

public record ExchangeResult(
        boolean success,
        ExchangeFormat format,
        String targetPath,
        long bytesWritten,
        long durationNanos,
        String checksum,
        String message,
        ExchangeDiagnostics diagnostics
) {
    public static ExchangeResult success(
            ExchangeFormat format,
            String targetPath,
            long bytesWritten,
            long durationNanos,
            String checksum,
            String message,
            ExchangeDiagnostics diagnostics) {
        return new ExchangeResult(true, format, targetPath, bytesWritten, durationNanos, checksum, message, diagnostics);
    }

    /**
     * A failure reports zero bytes and zero duration, an empty checksum and a diagnostics object
     * with the same zeroed values, so this factory never hands back null diagnostics.
     */
    public static ExchangeResult failure(ExchangeFormat format, String targetPath, String message) {
        return new ExchangeResult(false, format, targetPath, 0, 0, "", message,
                new ExchangeDiagnostics(0, format, 0, "", 0, 0));
    }
}
