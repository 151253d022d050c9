/*
 * Keeps a snapshot of replay statistics, the last action label and the last validation result,
 * each in its own atomic holder so that threads can read and write single fields without locks.
 * update copies counts from a session, and recordAction and setValidation store their value. All
 * three also refresh the lastUpdated timestamp, and summarize formats everything into one line.
 * Fields are set one at a time, so a reader may see counts from one update next to an action from
 * another.
 */
package com.dalrebex.replay.diagnostics;

import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.validation.ReplayValidator;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ReplayDiagnostics {
    private final AtomicInteger tickCount = new AtomicInteger(0);
    private final AtomicInteger eventCount = new AtomicInteger(0);
    private final AtomicInteger bookmarkCount = new AtomicInteger(0);
    private final AtomicReference<String> lastAction = new AtomicReference<>("none");
    private final AtomicReference<ReplayValidator.ValidationResult> lastValidation = new AtomicReference<>();
    /**
     * Starts at construction time, so getLastUpdated is never zero, even before any other call.
     */
    private final AtomicLong lastUpdated = new AtomicLong(System.currentTimeMillis());

    public void recordAction(String action) {
        lastAction.set(action);
        lastUpdated.set(System.currentTimeMillis());
    }

    public void update(IReplaySession session) {
        // A null session keeps the previous counts but still refreshes the timestamp.
        if (session != null) {
            // Both ends of the range count: start 10 and end 14 give 5 ticks. An end before the
            // start gives a negative span, which max turns into 0.
            int span = session.getEndTick() - session.getStartTick() + 1;
            tickCount.set(Math.max(0, span));
            eventCount.set(session.getEventCount());
            bookmarkCount.set(session.getBookmarks().size());
        }
        lastUpdated.set(System.currentTimeMillis());
    }

    public void setValidation(ReplayValidator.ValidationResult result) {
        lastValidation.set(result);
        lastUpdated.set(System.currentTimeMillis());
    }

    public int getTickCount() {
        return tickCount.get();
    }

    public int getEventCount() {
        return eventCount.get();
    }

    public int getBookmarkCount() {
        return bookmarkCount.get();
    }

    public String getLastAction() {
        return lastAction.get();
    }

    public ReplayValidator.ValidationResult getLastValidation() {
        return lastValidation.get();
    }

    public long getLastUpdated() {
        return lastUpdated.get();
    }

    public String summarize() {
        ReplayValidator.ValidationResult v = lastValidation.get();
        // With no validation stored yet, the summary shows "none" rather than calling message on
        // null.
        return "Diagnostics[ticks=" + tickCount.get() + " events=" + eventCount.get() + " bookmarks=" + bookmarkCount.get() + " lastAction=" + lastAction.get() + " validation=" + (v == null ? "none" : v.message()) + "]";
    }
}
