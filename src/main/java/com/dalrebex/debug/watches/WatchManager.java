/*
 * Stores watch expressions in a concurrent map keyed by generated id; each holds its expression
 * text, a label and a last value that starts as null and that no method here updates.
 */
package com.dalrebex.debug.watches;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WatchManager {

    public record WatchExpression(String id, String expression, String label,
                                  Object lastValue) {}

    private final Map<String, WatchExpression> watches = new ConcurrentHashMap<>();

    public String addWatch(String expression, String label) {
        // "w-" plus a random UUID, so adding the same expression twice creates two separate
        // watches.
        String id = "w-" + UUID.randomUUID();
        watches.put(id, new WatchExpression(id, expression, label, null));
        return id;
    }

    public boolean removeWatch(String id) {
        return watches.remove(id) != null;
    }

    public WatchExpression getWatch(String id) {
        return watches.get(id);
    }

    public List<WatchExpression> getAllWatches() {
        return List.copyOf(watches.values());
    }

    public int count() { return watches.size(); }

    public void clear() { watches.clear(); }
}
