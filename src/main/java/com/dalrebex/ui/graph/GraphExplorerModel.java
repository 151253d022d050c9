/*
 * Holds the graph explorer's view state: zoom, pan offset, three insertion-ordered sets of string
 * ids for node-type filters, edge-type filters and collapsed nodes, two highlight flags and an
 * optional focused node id. Setters store values directly, except zoom, which passes through
 * UIUtil.clamp with bounds 0.1 and 32.0. The add and collapse methods skip null ids. Collection
 * getters return read-only views of the live sets, so they reflect later changes, and reset()
 * returns everything to the field defaults.
 */
package com.dalrebex.ui.graph;

import com.dalrebex.ui.util.UIUtil;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Model for graph explorer UI state.
 *
 * <p>Stores zoom, pan, the focused node, filters and collapsed nodes.
 */
public final class GraphExplorerModel {

    /**
     * reset() writes this same 1.0f default directly instead of going through setZoom.
     */
    private float zoom = 1.0f;
    private int panX = 0;
    private int panY = 0;

    private final Set<String> nodeTypeFilters = new LinkedHashSet<>();
    private final Set<String> edgeTypeFilters = new LinkedHashSet<>();
    private final Set<String> collapsed = new LinkedHashSet<>();

    private boolean highlightDependencies = false;
    private boolean highlightFailures = false;
    /**
     * Null means no node is focused; setFocusedNodeId accepts null to clear it.
     */
    private String focusedNodeId = null;

    // ----- Zoom & pan -----

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = UIUtil.clamp(zoom, 0.1f, 32.0f);
    }

    public int getPanX() {
        return panX;
    }

    public int getPanY() {
        return panY;
    }

    /**
     * Pan is stored as given, with no bounds, and may be negative.
     */
    public void setPan(int x, int y) {
        this.panX = x;
        this.panY = y;
    }

    // ----- Filters -----

    public Set<String> getNodeTypeFilters() {
        return Collections.unmodifiableSet(nodeTypeFilters);
    }

    public void addNodeTypeFilter(String type) {
        if (type != null) nodeTypeFilters.add(type);
    }

    public void removeNodeTypeFilter(String type) {
        // Removing an absent or null type does nothing.
        nodeTypeFilters.remove(type);
    }

    public boolean isNodeTypeFiltered(String type) {
        return nodeTypeFilters.contains(type);
    }

    public Set<String> getEdgeTypeFilters() {
        return Collections.unmodifiableSet(edgeTypeFilters);
    }

    public void addEdgeTypeFilter(String type) {
        if (type != null) edgeTypeFilters.add(type);
    }

    public void removeEdgeTypeFilter(String type) {
        edgeTypeFilters.remove(type);
    }

    public boolean isEdgeTypeFiltered(String type) {
        return edgeTypeFilters.contains(type);
    }

    // ----- Collapse / expand -----

    public Set<String> getCollapsed() {
        return Collections.unmodifiableSet(collapsed);
    }

    public void collapse(String nodeId) {
        if (nodeId != null) collapsed.add(nodeId);
    }

    public void expand(String nodeId) {
        collapsed.remove(nodeId);
    }

    public void toggleCollapse(String nodeId) {
        if (nodeId == null) return;
        // remove returns false when the id was not collapsed, so the same call collapses an
        // expanded node and expands a collapsed one; null ids are ignored above.
        if (!collapsed.remove(nodeId)) {
            collapsed.add(nodeId);
        }
    }

    public boolean isCollapsed(String nodeId) {
        return collapsed.contains(nodeId);
    }

    // ----- Highlighting -----

    public boolean isHighlightDependencies() {
        return highlightDependencies;
    }

    public void setHighlightDependencies(boolean value) {
        this.highlightDependencies = value;
    }

    public boolean isHighlightFailures() {
        return highlightFailures;
    }

    public void setHighlightFailures(boolean value) {
        this.highlightFailures = value;
    }

    // ----- Focused node -----

    public String getFocusedNodeId() {
        return focusedNodeId;
    }

    public void setFocusedNodeId(String nodeId) {
        this.focusedNodeId = nodeId;
    }

    // ----- Reset -----

    public void reset() {
        // Sets are cleared in place, so views obtained earlier from the getters become empty
        // rather than stale.
        nodeTypeFilters.clear();
        edgeTypeFilters.clear();
        collapsed.clear();
        highlightDependencies = false;
        highlightFailures = false;
        focusedNodeId = null;
        zoom = 1.0f;
        panX = 0;
        panY = 0;
    }
}
