/*
 * Contract for building analysis reports from a graph, a graph with a timeline, or a recorder,
 * with a switch for result caching.
 */
package com.dalrebex.analysis.api;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.recorder.api.RecorderAPI;

public interface IAnalysisManager {
    AnalysisReport analyze(RedstoneGraph graph);
    AnalysisReport analyze(RedstoneGraph graph, EventTimeline timeline);
    AnalysisReport analyze(RecorderAPI recorder);
    void setCacheEnabled(boolean enabled);
    boolean isCacheEnabled();
}
