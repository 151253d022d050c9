/*
 * Connects the analysis sources (graph, recorder, selection) to the render pipeline held by the
 * shared RenderManager singleton. The attach methods set the sources, installDefaultOverlays
 * registers a fixed set of overlays with the manager, and renderFrame builds a RenderContext from
 * the current sources and hands it to the manager to produce a frame. The root-cause analyzer and
 * signal tracer are derived from the graph plus the recorder's timeline. attachGraph discards
 * them, and they are recreated either eagerly in attachRecorder or lazily in buildContext.
 */
package com.dalrebex.render.manager;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.analysis.tracing.SignalTracer;
import com.dalrebex.recorder.RecorderManager;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.PerformanceMode;
import com.dalrebex.render.api.RenderBackend;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderFrame;
import com.dalrebex.render.overlays.ActivityHeatmapOverlay;
import com.dalrebex.render.overlays.BlockSelectionOverlay;
import com.dalrebex.render.overlays.BreakpointOverlay;
import com.dalrebex.render.overlays.ChunkBoundaryOverlay;
import com.dalrebex.render.overlays.DependencyArrowOverlay;
import com.dalrebex.render.overlays.LabelOverlay;
import com.dalrebex.render.overlays.MachineBoundaryOverlay;
import com.dalrebex.render.overlays.NodeHighlightOverlay;
import com.dalrebex.render.overlays.Overlay;
import com.dalrebex.render.overlays.PerformanceOverlay;
import com.dalrebex.render.overlays.ReplayIndicatorOverlay;
import com.dalrebex.render.overlays.RootCauseMarkerOverlay;
import com.dalrebex.render.overlays.SearchResultOverlay;
import com.dalrebex.render.overlays.SignalPathOverlay;
import com.dalrebex.render.overlays.TickTimelineOverlay;
import com.dalrebex.render.overlays.WatchPointOverlay;
import com.dalrebex.render.selection.SelectionManager;
import com.dalrebex.render.util.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;

/**
 * RenderCoordinator — composes RenderContext, manages overlay lifecycle,
 * and builds the RenderFrame through the RenderManager pipeline.
 *
 * Holds references to analysis subsystems (graph, recorder, root cause, etc.)
 * and converts them into a complete RenderContext that overlays read.
 */
public class RenderCoordinator {

    /**
     * This is the shared singleton, so every coordinator registers into, and renders through, the
     * same overlay list and settings.
     */
    private final RenderManager manager;
    /**
     * Records what installDefaultOverlays registered; calling it twice registers and records a
     * second set of instances.
     */
    private final List<Overlay> installed = new ArrayList<>();

    /**
     * Any of these may be null, and buildContext passes them to the context as they are.
     */
    private RedstoneGraph graph;
    private RecorderManager recorder;
    private RootCauseAnalyzer rootCause;
    private SignalTracer signalTracer;
    private SelectionManager selection;

    public RenderCoordinator() {
        this.manager = RenderManager.getInstance();
    }

    public void attachGraph(RedstoneGraph graph) {
        this.graph = graph;
        // Built again for the new graph by buildContext's lazy set-up
        this.rootCause = null;
        this.signalTracer = null;
    }

    public void attachRecorder(RecorderManager recorder) {
        this.recorder = recorder;
        // Auto-wire analysis subsystems from recorder + graph
        if (this.graph != null && recorder != null) {
            // Both analyzers are built on the same timeline. Attaching the graph and then the
            // recorder builds them here; attaching the recorder first leaves them null until
            // buildContext.
            this.rootCause = new RootCauseAnalyzer(this.graph, recorder.getTimeline());
            this.signalTracer = new SignalTracer(this.graph, recorder.getTimeline());
        }
    }

    public void attachSelection(SelectionManager selection) {
        this.selection = selection;
    }

    public void installDefaultOverlays() {
        // Fifteen overlays, registered in this order; buildFrame visits the manager's list in
        // insertion order, so their commands appear in the frame in this order after any overlays
        // registered earlier.
        Overlay[] all = new Overlay[]{
            new BlockSelectionOverlay(),
            new NodeHighlightOverlay(),
            new SignalPathOverlay(),
            new DependencyArrowOverlay(),
            new RootCauseMarkerOverlay(),
            new TickTimelineOverlay(),
            new PerformanceOverlay(),
            new ChunkBoundaryOverlay(),
            new MachineBoundaryOverlay(),
            new LabelOverlay(),
            new ActivityHeatmapOverlay(),
            new SearchResultOverlay(),
            new WatchPointOverlay(),
            new BreakpointOverlay(),
            new ReplayIndicatorOverlay()
        };
        for (Overlay overlay : all) {
            manager.registerOverlay(overlay);
            installed.add(overlay);
        }
    }

    public List<Overlay> installedOverlays() {
        // Returns an immutable copy, so callers cannot change the installed record.
        return List.copyOf(installed);
    }

    public void setOverlayEnabled(OverlayType type, boolean enabled) {
        // Delegates to the manager so that the settings, the OverlayManager and every overlay of
        // that type are updated together.
        manager.setOverlayEnabled(type, enabled);
    }

    public RenderContext buildContext(Level world, CameraInfo camera, PerformanceMode mode, long tick, RenderBackend backend) {
        RenderContext context = new RenderContext(world, camera, mode, tick, backend)
            .withGraph(graph)
            .withRecorder(recorder)
            .withSelection(selection)
            .withSettings(manager.settings())
            .withProfiler(manager.profiler())
            .withDiagnostics(manager.diagnostics());

        // Without a graph, the context gets no root-cause analyzer or tracer.
        if (graph != null) {
            // Lazy-init root cause and tracer if they were not created when the recorder was attached
            if (recorder != null && (rootCause == null || signalTracer == null)) {
                // Both are rebuilt when either is missing, which keeps them paired on the same
                // graph and timeline.
                rootCause = new RootCauseAnalyzer(graph, recorder.getTimeline());
                signalTracer = new SignalTracer(graph, recorder.getTimeline());
            }
            context.withRootCause(rootCause).withSignalTracer(signalTracer);
        }

        return context;
    }

    public RenderFrame renderFrame(Level world, CameraInfo camera, PerformanceMode mode, long tick) {
        // Uses the backend currently bound on the manager, which may be null; in that case
        // buildFrame skips submission and still returns the frame.
        RenderContext context = buildContext(world, camera, mode, tick, manager.backend());
        return manager.buildFrame(context);
    }

    public RenderManager manager() {
        return manager;
    }
}
