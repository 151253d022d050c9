/*
 * Screen wrapping a GraphExplorerModel and the current GraphViewState, with zoom, highlight and
 * branch controls as widgets.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.graph.GraphExplorerModel;
import com.dalrebex.ui.graph.GraphViewState;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.SliderWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

/** Graph Explorer — interactive dependency graph view. */
public final class GraphExplorerScreen extends AbstractScreen {

    private final GraphExplorerModel model;
    /**
     * Changed through setViewState, unlike the model, which is fixed at construction.
     */
    private GraphViewState viewState;

    public GraphExplorerScreen(GraphExplorerModel model) {
        super(WindowId.GRAPH_EXPLORER, "Graph Explorer", 640, 480, true);
        // A null model is replaced with a new GraphExplorerModel, so getModel never returns null.
        // The view starts IDLE.
        this.model = model == null ? new GraphExplorerModel() : model;
        this.viewState = GraphViewState.IDLE;
        addWidgets(
                new SliderWidget("gx.zoom", "Zoom", 16, 16, 360, 20, 0.1f, 32f, 1f),
                new ToggleWidget("gx.hlDep", "Highlight Dependencies", 16, 52, 200, 24, false),
                new ToggleWidget("gx.hlFail", "Highlight Failures", 224, 52, 200, 24, false),
                new ButtonWidget("gx.collapse", "Collapse Branch", 16, 88, 160, 24, "graph:collapse"),
                new ButtonWidget("gx.expand", "Expand Branch", 184, 88, 160, 24, "graph:expand"),
                new ButtonWidget("gx.reset", "Reset View", 352, 88, 120, 24, "graph:reset")
        );
    }

    /**
     * Delegates with null, giving the screen its own new model.
     */
    public GraphExplorerScreen() { this(null); }

    public GraphExplorerModel getModel() { return model; }
    public GraphViewState getViewState() { return viewState; }
    /**
     * Null is ignored, so viewState stays non-null after construction.
     */
    public void setViewState(GraphViewState viewState) { if (viewState != null) this.viewState = viewState; }
}
