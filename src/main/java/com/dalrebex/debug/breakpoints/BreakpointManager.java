/*
 * Keeps breakpoints in a concurrent map keyed by generated id, each an immutable record of type,
 * target, enabled flag and condition text.
 */
package com.dalrebex.debug.breakpoints;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BreakpointManager {

    public record Breakpoint(String id, BreakpointType type, String target,
                             boolean enabled, String condition) {}

    public enum BreakpointType {
        TICK, EVENT, BLOCK_POSITION, BLOCK_TYPE, SIGNAL_VALUE,
        COMPARATOR_OUTPUT, PISTON_EXTENSION, OBSERVER_TRIGGER,
        MACHINE_ACTIVITY, CONDITIONAL
    }

    private final Map<String, Breakpoint> breakpoints = new ConcurrentHashMap<>();

    public String addBreakpoint(BreakpointType type, String target, String condition) {
        // Ids are "bp-" plus a random UUID, so adding an identical type and target twice yields
        // two entries.
        String id = "bp-" + UUID.randomUUID();
        breakpoints.put(id, new Breakpoint(id, type, target, true, condition));
        return id;
    }

    public boolean removeBreakpoint(String id) {
        return breakpoints.remove(id) != null;
    }

    public boolean toggleBreakpoint(String id) {
        Breakpoint bp = breakpoints.get(id);
        if (bp == null) return false;
        // Records are immutable, so the flip stores a copy with enabled inverted; an unknown id
        // returns false and changes nothing.
        breakpoints.put(id, new Breakpoint(id, bp.type(), bp.target(),
                !bp.enabled(), bp.condition()));
        return true;
    }

    public Breakpoint getBreakpoint(String id) {
        return breakpoints.get(id);
    }

    public List<Breakpoint> getAllBreakpoints() {
        // A snapshot, so later adds or removals do not show in the returned list.
        return List.copyOf(breakpoints.values());
    }

    public int count() { return breakpoints.size(); }

    public void clear() { breakpoints.clear(); }
}
