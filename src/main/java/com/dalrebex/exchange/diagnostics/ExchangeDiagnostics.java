/*
 * Immutable measurements of one exchange: output size, format, elapsed nanoseconds, checksum and
 * event and tick counts, plus a derived bytes-per-event ratio and a readable summary.
 */
package com.dalrebex.exchange.diagnostics;

import com.dalrebex.exchange.api.ExchangeFormat;

public final class ExchangeDiagnostics {
    private final long bytes;
    private final ExchangeFormat format;
    private final long durationNanos;
    private final String checksum;
    private final int eventCount;
    private final int tickCount;

    public ExchangeDiagnostics(
            long bytes,
            ExchangeFormat format,
            long durationNanos,
            String checksum,
            int eventCount,
            int tickCount) {
        this.bytes = bytes;
        this.format = format;
        this.durationNanos = durationNanos;
        this.checksum = checksum;
        this.eventCount = eventCount;
        this.tickCount = tickCount;
    }

    public long bytes() { return bytes; }
    public ExchangeFormat format() { return format; }
    public long durationNanos() { return durationNanos; }
    public String checksum() { return checksum; }
    public int eventCount() { return eventCount; }
    public int tickCount() { return tickCount; }

    /**
     * Returns 0.0 when there are no events, to avoid dividing by zero; for example 4096 bytes over
     * 128 events gives 32.0.
     */
    public double bytesPerEvent() {
        return eventCount == 0 ? 0.0 : (double) bytes / eventCount;
    }

    @Override
    public String toString() {
        // The checksum is left out of this text, and the duration is shown in milliseconds, so
        // 2_500_000 nanoseconds prints as 2.5.
        return "ExchangeDiagnostics{" +
                "format=" + format +
                ", bytes=" + bytes +
                ", events=" + eventCount +
                ", ticks=" + tickCount +
                ", durationMs=" + durationNanos / 1_000_000.0 +
                '}';
    }
}
