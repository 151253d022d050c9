/*
 * Records ten values under one metric name in a tight loop and expects ten records, so records
 * made close together in time are all kept.
 */
package com.dalrebex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.search.analytics.AnalyticsEngine;

import org.junit.jupiter.api.Test;

/** The search analytics records (no start reaches them). */
class SearchTest {

    @Test
    void metricsRecordedInOneMillisecondAreAllKept() {
        AnalyticsEngine analytics = new AnalyticsEngine();
        for (int i = 0; i < 10; i++) analytics.record("query.ms", i);
        assertEquals(10, analytics.getRecords().size());
    }
}
