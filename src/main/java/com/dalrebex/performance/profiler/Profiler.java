/*
 * Collects elapsed times per label. start() captures System.nanoTime() in a Timer, and stop() or
 * close() (try-with-resources) passes the elapsed nanos to record(). record() folds each sample
 * into one lock-free aggregate per label, held in a concurrent map. Snapshots turn those
 * aggregates into ProfileSnapshot records. The enabled flag is checked only in record(), so timers
 * still measure while disabled, but their samples are dropped.
 */
package com.dalrebex.performance.profiler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Profiler {

    private final Map<String, ProfileData> profiles = new ConcurrentHashMap<>();
    private volatile boolean enabled = true;
    /**
     * Counts accepted samples across all labels. reset(label) leaves this count unchanged, and
     * only the full reset() zeroes it.
     */
    private final AtomicLong totalSamples = new AtomicLong(0);

    public void setEnabled(boolean e) { enabled = e; }

    public boolean isEnabled() { return enabled; }

    public long sampleCount() { return totalSamples.get(); }

    /**
     * A sample is kept or dropped according to enabled when stop() runs, not when start() runs.
     */
    public Timer start(String label) {
        return new Timer(System.nanoTime(), label);
    }

    public void record(String label, long elapsedNanos) {
        if (!enabled) return;
        totalSamples.incrementAndGet();
        // computeIfAbsent makes concurrent first records for the same label share one aggregate.
        profiles.computeIfAbsent(label, k -> new ProfileData())
                .record(elapsedNanos);
    }

    public ProfileSnapshot snapshot(String label) {
        ProfileData data = profiles.get(label);
        // Returns null for a label that was never recorded or has been reset.
        if (data == null) return null;
        return data.snapshot(label);
    }

    public Map<String, ProfileSnapshot> allSnapshots() {
        Map<String, ProfileSnapshot> result = new LinkedHashMap<>();
        // Each label is snapshotted in turn while recording may go on, so the map does not show
        // one single moment.
        profiles.forEach((k, v) -> result.put(k, v.snapshot(k)));
        return result;
    }

    public void reset() {
        profiles.clear();
        totalSamples.set(0);
    }

    public void reset(String label) {
        profiles.remove(label);
    }

    /**
     * This is an inner class so that stop() reaches the owning profiler's record(). Each stop()
     * records a sample, so calling stop() and then close() records twice.
     */
    public class Timer implements AutoCloseable {
        private final long startNanos;
        private final String label;

        Timer(long startNanos, String label) {
            this.startNanos = startNanos;
            this.label = label;
        }

        public long stop() {
            long elapsed = System.nanoTime() - startNanos;
            Profiler.this.record(label, elapsed);
            return elapsed;
        }

        @Override
        public void close() {
            stop();
        }
    }

    private static class ProfileData {
        private final AtomicLong totalNanos = new AtomicLong();
        private final AtomicLong invocationCount = new AtomicLong();
        /**
         * The sentinels make the first sample replace both extremes, and snapshot() maps an
         * untouched sentinel back to 0.
         */
        private final AtomicLong minNanos = new AtomicLong(Long.MAX_VALUE);
        private final AtomicLong maxNanos = new AtomicLong(Long.MIN_VALUE);

        void record(long nanos) {
            totalNanos.addAndGet(nanos);
            invocationCount.incrementAndGet();
            updateMin(nanos);
            updateMax(nanos);
        }

        private void updateMin(long nanos) {
            long current = minNanos.get();
            // The CAS retries only while the new sample is still below the stored minimum. If
            // another thread has stored a smaller one, the loop ends.
            while (nanos < current && !minNanos.compareAndSet(current, nanos)) {
                current = minNanos.get();
            }
        }

        private void updateMax(long nanos) {
            long current = maxNanos.get();
            while (nanos > current && !maxNanos.compareAndSet(current, nanos)) {
                current = maxNanos.get();
            }
        }

        ProfileSnapshot snapshot(String label) {
            long count = invocationCount.get();
            long total = totalNanos.get();
            // For example, samples of 2, 4 and 9 ns give total 15, count 3, avg 5.0, min 2 and max
            // 9. The fields are read one by one, so records at the same moment can leave them
            // briefly out of step.
            double avg = count > 0 ? (double) total / count : 0;
            // The allocations map is always empty here.
            return new ProfileSnapshot(
                label,
                total,
                count,
                minNanos.get() == Long.MAX_VALUE ? 0 : minNanos.get(),
                maxNanos.get() == Long.MIN_VALUE ? 0 : maxNanos.get(),
                avg,
                Collections.emptyMap()
            );
        }
    }
}
