package com.dalrebex.recorder.queue;

import com.dalrebex.events.RedstoneEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Bounded event queue for buffering redstone state changes.
 *
 * <p>When the queue has reached its capacity, new events are rejected and
 * counted as overflow.</p>
 */
public class EventQueue {

    private final Queue<RedstoneEvent> queue;
    private final int capacity;
    /**
     * The counters are volatile so that the getters see current values without taking the lock.
     * They are only incremented inside the synchronized offer and poll.
     */
    private volatile int overflowCount = 0;
    private volatile long enqueued = 0;
    private volatile long dequeued = 0;

    /**
     * Creates a queue with the specified capacity (at least 1).
     */
    public EventQueue(int capacity) {
        // A capacity of 0 or below becomes 1.
        this.capacity = Math.max(1, capacity);
        this.queue = new ConcurrentLinkedQueue<>();
    }

    public EventQueue() {
        this(100_000);
    }

    /**
     * Attempts to add an event to the queue.
     *
     * @return true if the event was accepted, false if the queue is full
     */
    public synchronized boolean offer(RedstoneEvent event) {
        // The check and the add share one lock, so two offers cannot both pass at size capacity -
        // 1. ConcurrentLinkedQueue.size() walks the whole queue, so each offer costs time
        // proportional to the current length.
        if (size() >= capacity) {
            overflowCount++;
            return false;
        }
        // ConcurrentLinkedQueue rejects null with a NullPointerException.
        queue.offer(event);
        enqueued++;
        return true;
    }

    /**
     * Removes and returns the next event from the queue.
     * Returns null if empty.
     */
    public synchronized RedstoneEvent poll() {
        RedstoneEvent e = queue.poll();
        // Polling an empty queue does not count as a dequeue.
        if (e != null) dequeued++;
        return e;
    }

    public int size() { return queue.size(); }
    public boolean isEmpty() { return queue.isEmpty(); }
    public int getCapacity() { return capacity; }
    public int getOverflowCount() { return overflowCount; }
    public long getEnqueued() { return enqueued; }
    public long getDequeued() { return dequeued; }

    /** Clears the queue, dropping all pending events. */
    public void clear() {
        // The counters are left unchanged, so after a clear, enqueued minus dequeued can be larger
        // than size().
        queue.clear();
    }

    /**
     * Alias for {@link #clear()}.
     */
    public void flush() {
        queue.clear();
    }
}
