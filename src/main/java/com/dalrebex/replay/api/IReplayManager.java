/*
 * Declares the top-level contract for the replay system: creating sessions from an event timeline
 * with an optional replay mode, loading a session, reading and selecting the current one, listing
 * all sessions and removing one by name, and reaching the engine, player, validator, serializer,
 * exporter, comparison engine and diagnostics.
 */
package com.dalrebex.replay.api;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.replay.comparison.ComparisonEngine;
import com.dalrebex.replay.diagnostics.ReplayDiagnostics;
import com.dalrebex.replay.export.ReplayExporter;
import com.dalrebex.replay.serializer.ReplaySerializer;
import com.dalrebex.replay.validation.ReplayValidator;

import java.util.List;

/**
 * Top-level orchestrator for the replay system.
 */
public interface IReplayManager {

    IReplaySession createSession(String name, EventTimeline timeline);

    IReplaySession createSession(String name, EventTimeline timeline, ReplayMode mode);

    void loadSession(IReplaySession session);

    IReplaySession getCurrentSession();

    void setCurrentSession(IReplaySession session);

    List<IReplaySession> getAllSessions();

    void removeSession(String name);

    IReplayEngine getEngine();

    IReplayPlayer getPlayer();

    ReplayValidator getValidator();

    ReplaySerializer getSerializer();

    ReplayExporter getExporter();

    ComparisonEngine getComparisonEngine();

    ReplayDiagnostics getDiagnostics();
}
