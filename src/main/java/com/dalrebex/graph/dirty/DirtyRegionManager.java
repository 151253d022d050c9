/*
 * Keeps a set of position keys marked dirty and guards every access with the set's own lock, so
 * several threads can mark and drain at once.
 */
package com.dalrebex.graph.dirty;

import java.util.HashSet;
import java.util.Set;

public class DirtyRegionManager {
    private final Set<Long> dirty = new HashSet<>();

    public void mark(long posKey) {
        synchronized (dirty) { dirty.add(posKey); }
    }

    public boolean isDirty(long posKey) {
        synchronized (dirty) { return dirty.contains(posKey); }
    }

    public Set<Long> drain() {
        synchronized (dirty) {
            // Copying and clearing under one lock means a key marked concurrently lands in either
            // this batch or the next, never neither.
            Set<Long> copy = new HashSet<>(dirty);
            dirty.clear();
            return copy;
        }
    }

    public int size() {
        synchronized (dirty) { return dirty.size(); }
    }

    public void clear() {
        synchronized (dirty) { dirty.clear(); }
    }
}
