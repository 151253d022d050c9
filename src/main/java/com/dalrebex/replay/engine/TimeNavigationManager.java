/*
 * Back and forward history of tick positions, held in two deques, where the top of history is the
 * current position. navigateTo pushes a new position and clears the forward stack. goBack moves
 * the top entry across and returns the new top, and goForward moves it back.
 */
package com.dalrebex.replay.engine;

import java.util.ArrayDeque;
import java.util.Deque;

public class TimeNavigationManager {
    private final Deque<Integer> history = new ArrayDeque<>();
    private final Deque<Integer> forwardStack = new ArrayDeque<>();
    /**
     * Once history grows past 100 entries, the oldest entry at the bottom is dropped.
     */
    private static final int MAX_HISTORY = 100;

    public void navigateTo(int tick) {
        history.push(tick);
        forwardStack.clear();
        if (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
    }

    public Integer goBack() {
        // Going back needs the current entry plus at least one earlier entry; with fewer, null is
        // returned.
        if (history.size() < 2) {
            return null;
        }
        // Moves the current entry to the forward stack and returns the one before it
        Integer current = history.pop();
        forwardStack.push(current);
        return history.peek();
    }

    public Integer goForward() {
        if (forwardStack.isEmpty()) {
            return null;
        }
        // Example: after navigating to 5, 10 and 15, goBack returns 10 and stacks 15, and
        // goForward returns 15 and makes it current again.
        Integer next = forwardStack.pop();
        history.push(next);
        return next;
    }

    public void clear() {
        history.clear();
        forwardStack.clear();
    }
}
