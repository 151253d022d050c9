/*
 * Checks a replay session's event timeline for consistent ordering and counts, and compares two
 * sessions event by event. The validate method re-sorts the raw events itself and compares the
 * result with the timeline's sorted view. The validateDeterminism method turns both sessions'
 * sorted events into ReplayEventRef lists and compares them in order. The verifyCounts method
 * totals events through the per-tick index from ReplayUtil.
 */
package com.dalrebex.replay.validation;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.util.ReplayUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ReplayValidator {
    /**
     * The deterministic flag is true only when orderingOk and countsMatch both hold. actualCount
     * is the size of the sorted list, while expectedCount is the count the timeline reports.
     */
    public record ValidationResult(
            boolean deterministic,
            boolean orderingOk,
            boolean countsMatch,
            int actualCount,
            int expectedCount,
            String message
    ) {}

    public ValidationResult validate(IReplaySession session) {
        // A null session yields an all-false result with zero counts rather than an exception.
        if (session == null) return new ValidationResult(false, false, false, 0, 0, "No session loaded");
        EventTimeline timeline = session.getTimeline();
        int expected = timeline.getEventCount();
        List<RedstoneEvent> sorted = timeline.getEventsSorted();
        // Re-sort the raw events by tick, sub-order and timestamp to cross-check the timeline's own ordering
        List<RedstoneEvent> independent = new ArrayList<>(timeline.getEvents());
        independent.sort(Comparator.comparingInt(RedstoneEvent::getTick)
                .thenComparingInt(RedstoneEvent::getSubOrder)
                .thenComparingLong(RedstoneEvent::getTimestamp));

        // List equality compares the events pairwise with equals, so the check passes only when
        // both lists hold equal events at the same positions.
        boolean orderingOk = independent.equals(sorted);
        boolean countsMatch = sorted.size() == expected;
        boolean deterministic = orderingOk && countsMatch;
        String message = deterministic
                ? "Deterministic: " + expected + " events verified"
                : "Non-deterministic: orderingOk=" + orderingOk + " countsMatch=" + countsMatch;
        return new ValidationResult(deterministic, orderingOk, countsMatch, sorted.size(), expected, message);
    }

    public boolean validateDeterminism(IReplaySession a, IReplaySession b) {
        List<ReplayEventRef> ra = sessionRefs(a);
        List<ReplayEventRef> rb = sessionRefs(b);
        // Sizes are compared first so the indexed loop below cannot run past the shorter list. A
        // null session arrives here as an empty list through sessionRefs.
        if (ra.size() != rb.size()) return false;
        for (int i = 0; i < ra.size(); i++) {
            ReplayEventRef x = ra.get(i);
            ReplayEventRef y = rb.get(i);
            // Two refs match only when tick, sub-order, type name and position text are all equal.
            if (x.tick() != y.tick()
                    || x.subOrder() != y.subOrder()
                    || !x.typeName().equals(y.typeName())
                    || !x.posString().equals(y.posString())) {
                return false;
            }
        }
        return true;
    }

    private List<ReplayEventRef> sessionRefs(IReplaySession session) {
        List<ReplayEventRef> refs = new ArrayList<>();
        if (session == null) return refs;
        for (RedstoneEvent event : session.getTimeline().getEventsSorted()) {
            refs.add(ReplayEventRef.of(event));
        }
        return refs;
    }

    public int verifyCounts(IReplaySession session) {
        if (session == null) return -1;
        // Returns -1 for a null session, so callers can tell it apart from an empty timeline,
        // which gives 0.
        return ReplayUtil.indexEvents(session.getTimeline()).values().stream().mapToInt(List::size).sum();
    }
}
