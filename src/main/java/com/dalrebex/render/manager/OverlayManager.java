package com.dalrebex.render.manager;

import com.dalrebex.render.api.IRenderOverlay;
import com.dalrebex.render.api.OverlayType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OverlayManager — manages overlay enable/disable state and distribution.
 *
 * Tracks per-overlay enabled state and provides
 * enable-all / disable-all / toggle semantics.
 */
public class OverlayManager {

    private final Map<OverlayType, Boolean> enabled = new EnumMap<>(OverlayType.class);
    private final Map<OverlayType, List<IRenderOverlay>> byType = new EnumMap<>(OverlayType.class);

    /**
     * Every type is seeded here because replaceAll only touches keys that are present. Without
     * seeding, enableAll and disableAll would skip those types.
     */
    public OverlayManager() {
        for (OverlayType type : OverlayType.values()) {
            enabled.put(type, false);
            byType.put(type, new CopyOnWriteArrayList<>());
        }
    }

    /** Register a new overlay instance. */
    public void register(IRenderOverlay overlay) {
        // A second registration of the same overlay adds it again, so it appears twice in its list
        // and in all().
        byType.computeIfAbsent(overlay.type(), k -> new CopyOnWriteArrayList<>()).add(overlay);
    }

    /** Remove a previously registered overlay. */
    public void unregister(IRenderOverlay overlay) {
        List<IRenderOverlay> list = byType.get(overlay.type());
        if (list != null) {
            // This removes only the first occurrence of the overlay.
            list.remove(overlay);
        }
    }

    public boolean isEnabled(OverlayType type) {
        return enabled.getOrDefault(type, false);
    }

    public void setEnabled(OverlayType type, boolean value) {
        enabled.put(type, value);
    }

    public void toggle(OverlayType type) {
        enabled.put(type, !isEnabled(type));
    }

    /** Enable all overlay types at once. */
    public void enableAll() {
        enabled.replaceAll((k, v) -> true);
    }

    /** Disable all overlay types at once. */
    public void disableAll() {
        enabled.replaceAll((k, v) -> false);
    }

    /** Return all registered overlay instances of a given type. */
    public List<IRenderOverlay> overlaysFor(OverlayType type) {
        // This returns the live per-type list, not a copy, so it reflects later registrations.
        return byType.getOrDefault(type, List.of());
    }

    /** Return a new set of all currently enabled overlay types. */
    public Set<OverlayType> enabledTypes() {
        // EnumMap iterates in enum declaration order, and the LinkedHashSet keeps that order.
        Set<OverlayType> out = new LinkedHashSet<>();
        enabled.forEach((k, v) -> {
            if (v) out.add(k);
        });
        return out;
    }

    /** Return all registered overlay instances of all types. */
    public List<IRenderOverlay> all() {
        // The result is grouped by type in enum order, not in registration order.
        List<IRenderOverlay> out = new ArrayList<>();
        byType.values().forEach(out::addAll);
        return out;
    }
}
