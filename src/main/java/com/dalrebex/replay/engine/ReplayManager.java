/*
 * Single shared entry point for the replay subsystem. It builds and owns one player, engine,
 * validator, serializer, exporter, comparison engine, diagnostics object and playback controller.
 * It also keeps a name-keyed map of sessions and a pointer to the current session. Creating,
 * loading and removing sessions update that map and pointer, pass the session to the engine where
 * needed, and log an action string to the diagnostics. validateAndRecord runs the validator on the
 * current session and stores the result in the diagnostics.
 */
package com.dalrebex.replay.engine;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.replay.api.IReplayEngine;
import com.dalrebex.replay.api.IReplayManager;
import com.dalrebex.replay.api.IReplayPlayer;
import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.ReplayMode;
import com.dalrebex.replay.comparison.ComparisonEngine;
import com.dalrebex.replay.diagnostics.ReplayDiagnostics;
import com.dalrebex.replay.export.ReplayExporter;
import com.dalrebex.replay.player.PlaybackController;
import com.dalrebex.replay.player.ReplayPlayer;
import com.dalrebex.replay.serializer.ReplaySerializer;
import com.dalrebex.replay.validation.ReplayValidator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplayManager implements IReplayManager {
    /**
     * Created eagerly when the class initializes; the private constructor leaves getInstance as
     * the only way to reach it.
     */
    private static final ReplayManager INSTANCE = new ReplayManager();

    private final ReplayPlayer player = new ReplayPlayer();
    /**
     * The engine and the playback controller are built over the same player instance, so both act
     * on one shared player.
     */
    private final ReplayEngine engine = new ReplayEngine(player);
    private final ReplayValidator validator = new ReplayValidator();
    private final ReplaySerializer serializer = new ReplaySerializer();
    /**
     * The exporter is built over the serializer held here, so getSerializer and getExporter share
     * that serializer.
     */
    private final ReplayExporter exporter = new ReplayExporter(serializer);
    private final ComparisonEngine comparisonEngine = new ComparisonEngine();
    private final ReplayDiagnostics diagnostics = new ReplayDiagnostics();
    private final PlaybackController playbackController = new PlaybackController(player);
    /**
     * Keyed by session name. The map is concurrent, but the current pointer below is a plain
     * field.
     */
    private final Map<String, IReplaySession> sessions = new ConcurrentHashMap<>();
    private IReplaySession current;

    private ReplayManager() {
    }

    public static ReplayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public IReplaySession createSession(String name, EventTimeline timeline) {
        return createSession(name, timeline, ReplayMode.RECORDED);
    }

    @Override
    public IReplaySession createSession(String name, EventTimeline timeline, ReplayMode mode) {
        ReplaySession session = new ReplaySession(name, timeline, mode);
        // put replaces any earlier session with the same name, while current may still point at
        // the replaced object.
        sessions.put(name, session);
        // Only the first session created becomes current on its own. It is not handed to the
        // engine here, so the engine stays unloaded until loadSession is called.
        if (current == null) {
            current = session;
        }
        diagnostics.update(session);
        diagnostics.recordAction("createSession:" + name);
        return session;
    }

    @Override
    public void loadSession(IReplaySession session) {
        // Null is accepted and clears the current session; engine.load(null) then marks the engine
        // as unloaded.
        current = session;
        if (session != null) {
            // putIfAbsent keeps an existing entry with the same name, so a different session
            // object under a taken name becomes current without replacing the map entry.
            sessions.putIfAbsent(session.getName(), session);
        }
        engine.load(session);
        diagnostics.update(session);
        diagnostics.recordAction("loadSession:" + (session == null ? "null" : session.getName()));
    }

    @Override
    public IReplaySession getCurrentSession() {
        return current;
    }

    @Override
    public void setCurrentSession(IReplaySession session) {
        loadSession(session);
    }

    @Override
    public List<IReplaySession> getAllSessions() {
        // Returns an unmodifiable snapshot; later additions or removals do not show in it.
        return List.copyOf(sessions.values());
    }

    @Override
    public void removeSession(String name) {
        sessions.remove(name);
        // Removing the current session clears the pointer and unloads the engine, while removing
        // any other name leaves it alone. Diagnostics counts are not refreshed here.
        if (current != null && current.getName().equals(name)) {
            current = null;
            engine.load(null);
        }
        diagnostics.recordAction("removeSession:" + name);
    }

    @Override
    public IReplayEngine getEngine() {
        return engine;
    }

    @Override
    public IReplayPlayer getPlayer() {
        return player;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    @Override
    public ReplayValidator getValidator() {
        return validator;
    }

    @Override
    public ReplaySerializer getSerializer() {
        return serializer;
    }

    @Override
    public ReplayExporter getExporter() {
        return exporter;
    }

    @Override
    public ComparisonEngine getComparisonEngine() {
        return comparisonEngine;
    }

    @Override
    public ReplayDiagnostics getDiagnostics() {
        return diagnostics;
    }

    public void validateAndRecord() {
        // With no current session, nothing is validated and no action is recorded.
        if (current == null) {
            return;
        }
        diagnostics.setValidation(validator.validate(current));
        diagnostics.recordAction("validate:" + current.getName());
    }
}
