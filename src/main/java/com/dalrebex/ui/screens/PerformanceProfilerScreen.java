/*
 * Stores named numeric metrics in insertion order, together with a recording flag and a sample
 * rate, and formats the metrics as text lines. The window gets a Record toggle, a 1–60 Hz rate
 * slider defaulting to 10 and a metrics list.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.SliderWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime performance profiler showing named metrics at a configurable sample rate.
 */
public final class PerformanceProfilerScreen extends AbstractScreen {

    /**
     * LinkedHashMap keeps first-insertion order for renderLines; putting an existing name again
     * updates its value without moving it.
     */
    private final Map<String, Double> metrics = new LinkedHashMap<>();
    private boolean recording = false;
    private int sampleRateHz = 10;

    public PerformanceProfilerScreen() {
        super(WindowId.PERFORMANCE_PROFILER, "Performance Profiler", 520, 400, true);
        addWidgets(
                new ToggleWidget("pp.record", "Record", 16, 16, 120, 24, false),
                new SliderWidget("pp.rate", "Sample rate (Hz)", 16, 52, 360, 20, 1f, 60f, 10f),
                new ListWidget("pp.metrics", "Metrics", 16, 88, 480, 290)
        );
    }

    public Map<String, Double> getMetrics() { return new LinkedHashMap<>(metrics); }

    public void putMetric(String name, double value) {
        // Null names are ignored.
        if (name == null) return;
        metrics.put(name, value);
    }

    /**
     * Returns null for a name that was never put.
     */
    public Double getMetric(String name) { return metrics.get(name); }

    public boolean isRecording() { return recording; }
    public void setRecording(boolean recording) { this.recording = recording; }

    public int getSampleRateHz() { return sampleRateHz; }
    /**
     * Clamped to 1..60, the slider's range; e.g. 0 becomes 1 and 120 becomes 60.
     */
    public void setSampleRateHz(int hz) { this.sampleRateHz = Math.max(1, Math.min(60, hz)); }

    public List<String> renderLines() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : metrics.entrySet()) {
            // Two decimals in the default locale, e.g. 3.14159 becomes "cpu = 3.14", though some
            // locales print a comma separator.
            out.add(e.getKey() + " = " + String.format("%.2f", e.getValue()));
        }
        return out;
    }
}
