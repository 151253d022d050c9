package com.dalrebex.recorder.validation;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates incoming events before they enter the recording pipeline.
 *
 * <p>Events with missing references, out-of-range positions, invalid
 * identifiers or missing metadata are rejected and reported.</p>
 */
public class EventValidator {

    /** Diagnostic messages collected during validation. */
    private final List<String> diagnostics;

    public EventValidator() {
        // Messages accumulate with every rejection until clearDiagnostics() is called.
        this.diagnostics = new ArrayList<>();
    }

    /**
     * Validates a single event against all constraints.
     *
     * <p>Constraints:</p>
     * <ul>
     *   <li>Event must not be null</li>
     *   <li>World reference must not be null</li>
     *   <li>Position must not be null and must be within world bounds</li>
     *   <li>Event ID must be positive</li>
     *   <li>Metadata must not be null</li>
     * </ul>
     *
     * @param event The event to validate
     * @return true if the event passes all checks, false otherwise
     */
    public boolean validate(RedstoneEvent event) {
        // Checks run in this order, and the first failure returns. An event therefore produces at
        // most one message.
        if (event == null) {
            report("Null event rejected");
            return false;
        }

        if (event.level() == null) {
            report("Event with null world reference rejected");
            return false;
        }

        if (event.pos() == null) {
            report("Event with null position rejected");
            return false;
        }

        // Position bounds check (within Minecraft world limits)
        int x = event.pos().getX();
        int y = event.pos().getY();
        int z = event.pos().getZ();

        // Bounds are inclusive: 30,000,000 and 2048 pass, while 30,000,001 and 2049 are rejected.
        if (x < -30_000_000 || x > 30_000_000 ||
            y < -2048 || y > 2048 ||
            z < -30_000_000 || z > 30_000_000) {
            report("Event with out-of-range position rejected: " + event.pos());
            return false;
        }

        // Zero and negative ids are both rejected.
        if (event.eventId() <= 0) {
            report("Event with invalid identifier rejected: " + event.eventId());
            return false;
        }

        if (event.metadata() == null) {
            report("Event with corrupt metadata rejected");
            return false;
        }

        return true;
    }

    /**
     * Rejects a sequence number that is lower than the previous one.
     */
    public boolean validateSequence(int previous, int current) {
        // Only a strict decrease is rejected. For example, 5 after 5 passes, but 4 after 5 fails.
        if (current < previous) {
            report("Out-of-order sequence number detected: " + current + " after " + previous);
            return false;
        }
        return true;
    }

    private void report(String msg) {
        // Each rejection is both kept in the list and logged at warn level.
        diagnostics.add(msg);
        DalreBex.LOGGER.warn("[RecorderValidator] {}", msg);
    }

    /** Returns all diagnostic messages collected since the last clear. */
    public List<String> getDiagnostics() {
        // This returns the live list, not a copy. Later reports appear in it, and changes made by
        // the caller affect the stored messages.
        return diagnostics;
    }

    /** Clears diagnostic messages. */
    public void clearDiagnostics() {
        diagnostics.clear();
    }
}
