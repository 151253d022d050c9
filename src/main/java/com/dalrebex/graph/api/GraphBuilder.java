/*
 * Contract for building a graph from an event list and resetting it.
 */
package com.dalrebex.graph.api;

import com.dalrebex.events.RedstoneEvent;

import java.util.List;

/** Graph builder interface. */
public interface GraphBuilder {
    void buildFrom(List<RedstoneEvent> events);
    void reset();
}
