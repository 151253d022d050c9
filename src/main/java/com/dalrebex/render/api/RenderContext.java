/*
 * Bundles one frame's inputs for the overlays: five core values fixed by the constructor, plus
 * optional analysis and UI services attached afterwards through chained with* setters. The
 * optional service fields stay null until set, so readers must check them. The search,
 * watch-point, breakpoint and replay fields start as empty or inactive values, and their setters
 * turn null into those defaults, so those getters never return null. Setters change this instance
 * in place and return it rather than a copy, so any setter called after overlays receive the
 * context is visible to them.
 */
package com.dalrebex.render.api;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.analysis.tracing.SignalTracer;
import com.dalrebex.recorder.RecorderManager;
import com.dalrebex.render.diagnostics.RenderDiagnostics;
import com.dalrebex.render.profiler.RenderProfiler;
import com.dalrebex.render.selection.SelectionManager;
import com.dalrebex.render.settings.RenderSettings;
import com.dalrebex.render.util.CameraInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Per-frame input shared by all overlays. Holds references to the world state the overlays read
 * from. The core fields are final; the optional ones are set through the fluent {@code with*}
 * methods.
 */
public class RenderContext {

    private final Level world;
    private final CameraInfo camera;
    private final PerformanceMode mode;
    /**
     * Frame tick; IRenderOverlay.versionHint returns it by default, so overlays that do not
     * override that hint treat cached commands as stale whenever it changes.
     */
    private final long tick;
    private final RenderBackend backend;

    // Optional, populated when available; may be null.
    private RedstoneGraph graph;
    private RecorderManager recorder;
    private RootCauseAnalyzer rootCause;
    private SignalTracer signalTracer;
    private SelectionManager selection;
    private RenderSettings settings;
    private RenderProfiler profiler;
    private RenderDiagnostics diagnostics;

    // Search / watch / breakpoint / replay state; never null.
    private Map<BlockPos, String> searchResults = Collections.emptyMap();
    private Set<BlockPos> watchPoints = Collections.emptySet();
    private Set<BlockPos> breakpoints = Collections.emptySet();
    /**
     * Starts inactive (tick 0, progress 0), so isReplaying is false until withReplay supplies an
     * active snapshot.
     */
    private ReplayState replay = ReplayState.inactive();

    /**
     * Stores only the five core values, as given and without null checks; everything else keeps
     * its field default.
     */
    public RenderContext(Level world, CameraInfo camera, PerformanceMode mode,
                         long tick, RenderBackend backend) {
        this.world = world;
        this.camera = camera;
        this.mode = mode;
        this.tick = tick;
        this.backend = backend;
    }

    public Level world() { return world; }
    public CameraInfo camera() { return camera; }
    public PerformanceMode mode() { return mode; }
    public long tick() { return tick; }
    public RenderBackend backend() { return backend; }
    public RedstoneGraph graph() { return graph; }
    public RecorderManager recorder() { return recorder; }
    public RootCauseAnalyzer rootCause() { return rootCause; }
    public SignalTracer signalTracer() { return signalTracer; }
    public SelectionManager selection() { return selection; }
    public RenderSettings settings() { return settings; }
    public RenderProfiler profiler() { return profiler; }
    public RenderDiagnostics diagnostics() { return diagnostics; }
    public Map<BlockPos, String> searchResults() { return searchResults; }
    public Set<BlockPos> watchPoints() { return watchPoints; }
    public Set<BlockPos> breakpoints() { return breakpoints; }
    public ReplayState replay() { return replay; }
    /**
     * Depends only on the snapshot's active flag; its tick and progress play no part here.
     */
    public boolean isReplaying() { return replay != null && replay.active(); }

    /**
     * Passing null to these setters removes the service again, since they store their argument as
     * is.
     */
    public RenderContext withGraph(RedstoneGraph g) { this.graph = g; return this; }
    public RenderContext withRecorder(RecorderManager r) { this.recorder = r; return this; }
    public RenderContext withRootCause(RootCauseAnalyzer r) { this.rootCause = r; return this; }
    public RenderContext withSignalTracer(SignalTracer s) { this.signalTracer = s; return this; }
    public RenderContext withSelection(SelectionManager s) { this.selection = s; return this; }
    public RenderContext withSettings(RenderSettings s) { this.settings = s; return this; }
    public RenderContext withProfiler(RenderProfiler p) { this.profiler = p; return this; }
    public RenderContext withDiagnostics(RenderDiagnostics d) { this.diagnostics = d; return this; }
    public RenderContext withSearchResults(Map<BlockPos, String> m) {
        // Null becomes an immutable empty map, so overlays can iterate without a check; a non-null
        // map is stored by reference, so later changes by its owner show through.
        this.searchResults = m == null ? Collections.emptyMap() : m;
        return this;
    }
    public RenderContext withWatchPoints(Set<BlockPos> w) {
        this.watchPoints = w == null ? Collections.emptySet() : w;
        return this;
    }
    public RenderContext withBreakpoints(Set<BlockPos> b) {
        this.breakpoints = b == null ? Collections.emptySet() : b;
        return this;
    }
    /**
     * Null maps to the inactive snapshot, keeping replay() non-null.
     */
    public RenderContext withReplay(ReplayState r) { this.replay = r == null ? ReplayState.inactive() : r; return this; }
}
