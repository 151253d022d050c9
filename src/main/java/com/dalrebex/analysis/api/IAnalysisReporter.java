/*
 * Contract for turning an analysis report into full text or a short summary.
 */
package com.dalrebex.analysis.api;

import com.dalrebex.analysis.reports.AnalysisReport;

public interface IAnalysisReporter {
    String render(AnalysisReport report);
    String summarize(AnalysisReport report);
}
