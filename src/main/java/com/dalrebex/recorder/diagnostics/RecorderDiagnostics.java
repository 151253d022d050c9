/*
 * Reads current queue, store, validator and configuration figures from a RecorderManager into an
 * ordered map and formats them as text; each call takes fresh readings.
 */
package com.dalrebex.recorder.diagnostics;

import com.dalrebex.recorder.RecorderManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecorderDiagnostics {

    private final RecorderManager manager;

    public RecorderDiagnostics(RecorderManager manager) {
        this.manager = manager;
    }

    public Map<String, Object> collect() {
        // LinkedHashMap keeps insertion order, so printed keys appear in this order.
        Map<String, Object> diag = new LinkedHashMap<>();
        diag.put("queueSize", manager.getQueue().size());
        diag.put("queueCapacity", manager.getQueue().getCapacity());
        diag.put("queueOverflow", manager.getQueue().getOverflowCount());
        diag.put("storedEvents", manager.getStore().size());
        diag.put("validationDiagnostics", manager.getValidator().getDiagnostics().size());
        // Read from the configuration field, while queueCapacity is asked of the queue itself.
        diag.put("maxQueueSize", manager.getConfiguration().getMaxQueueSize());
        return diag;
    }

    public String toString() {
        // Each entry becomes an indented line such as "  queueSize: 0".
        StringBuilder sb = new StringBuilder("Recorder Diagnostics:\n");
        for (Map.Entry<String, Object> e : collect().entrySet()) {
            sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append("\n");
        }
        return sb.toString();
    }
}
