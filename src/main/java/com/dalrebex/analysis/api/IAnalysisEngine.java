/*
 * Contract for an engine that holds a current graph and turns a graph and event timeline into a
 * report.
 */
package com.dalrebex.analysis.api;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.EventTimeline;

public interface IAnalysisEngine {
    AnalysisReport run(RedstoneGraph graph, EventTimeline timeline);
    RedstoneGraph graph();
    void setGraph(RedstoneGraph graph);
}
