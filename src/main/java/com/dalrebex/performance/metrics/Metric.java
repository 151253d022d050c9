/*
 * Defines three kinds of named numeric metric that share one reporting shape: each returns its
 * reading as a double from value() and a fixed type string, which is how MetricsReporter prints
 * them. The counter keeps a running sum, the gauge holds the last value set, and the timer reports
 * the mean nanoseconds per recorded sample. All updates go through java.util.concurrent atomics,
 * so threads can update them without locks.
 */
package com.dalrebex.performance.metrics;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.LongAdder;

public abstract class Metric {

    protected final String name;

    protected Metric(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public abstract double value();
    public abstract String type();

    public static class Counter extends Metric {

        /**
         * LongAdder spreads concurrent adds across cells, and sum() adds those cells up, so a sum
         * read during updates may miss adds still in flight.
         */
        private final LongAdder adder = new LongAdder();

        public Counter(String name) {
            super(name);
        }

        public void increment() {
            adder.increment();
        }

        /**
         * The sign of delta is not checked, so a negative delta lowers the sum.
         */
        public void increment(long delta) {
            adder.add(delta);
        }

        public void reset() {
            adder.reset();
        }

        @Override
        public double value() {
            return adder.sum();
        }

        @Override
        public String type() {
            return "counter";
        }
    }

    public static class Gauge extends Metric {

        private final AtomicLong value = new AtomicLong();

        public Gauge(String name) {
            super(name);
        }

        public void set(long v) {
            value.set(v);
        }

        /**
         * Returns the previous value, so a caller can read and replace it in one atomic step.
         */
        public long getAndSet(long v) {
            return value.getAndSet(v);
        }

        @Override
        public double value() {
            return value.get();
        }

        @Override
        public String type() {
            return "gauge";
        }
    }

    public static class Timer extends Metric {

        private final LongAdder totalNanos = new LongAdder();
        private final LongAdder count = new LongAdder();

        public Timer(String name) {
            super(name);
        }

        /**
         * Total and count are updated separately, so a value() call at the same moment can see one
         * update without the other.
         */
        public void record(long nanos) {
            totalNanos.add(nanos);
            count.increment();
        }

        @Override
        public double value() {
            long c = count.sum();
            // For example, records of 3000 and 5000 give 4000.0. With no records it returns 0
            // instead of dividing by zero.
            return c > 0 ? (double) totalNanos.sum() / c : 0;
        }

        public double totalMillis() {
            // For example, 2_500_000 total nanos gives 2.5.
            return totalNanos.sum() / 1_000_000.0;
        }

        public long invocationCount() {
            return count.sum();
        }

        @Override
        public String type() {
            return "timer";
        }
    }
}
