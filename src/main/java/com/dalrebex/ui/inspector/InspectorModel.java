/*
 * Holds the inspector's view of one selected redstone block as plain fields plus ordered lists and
 * a metric map, with setters that replace nulls by defaults and clamp power levels. Scalar setters
 * overwrite, while the add and put methods accumulate until clear() resets every field to the same
 * defaults the initialisers use. Collection getters return read-only views over the live
 * collections, so a view fetched once keeps showing later additions and the emptying done by
 * clear(). InspectorController clears it, sets identity and state fields, then appends
 * dependencies, results and metrics.
 */
package com.dalrebex.ui.inspector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Model for the inspector data shown in the UI.
 *
 * <p>Stores information about the currently selected redstone block, including
 * its position, type, power levels, dependencies, event history and analysis
 * results.
 */
public final class InspectorModel {

    private String blockId = "";
    /**
     * BlockPos.ZERO is the no-position default here, in setPosition for null and in clear(), so a
     * real block at the origin looks the same as no selection.
     */
    private BlockPos position = BlockPos.ZERO;
    private String chunk = "";
    /**
     * The only field without a non-null default; getDimension wraps it in an Optional so callers
     * see absence instead of null.
     */
    private ResourceKey<Level> dimension;
    private String blockState = "";
    private int currentPower;
    private int previousPower;
    private boolean powered;
    private String nodeType = "";

    private final List<BlockPos> incomingDependencies = new ArrayList<>();
    private final List<BlockPos> outgoingDependencies = new ArrayList<>();
    private final List<String> eventHistory = new ArrayList<>();
    private final List<String> analysisResults = new ArrayList<>();
    /**
     * LinkedHashMap keeps metrics in first-insertion order; putting an existing key replaces its
     * value without moving it.
     */
    private final Map<String, String> performanceMetrics = new LinkedHashMap<>();
    private long lastUpdateTick;

    public InspectorModel() {
    }

    // ---- Identity ---------------------------------------------------------

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId == null ? "" : blockId;
    }

    public BlockPos getPosition() {
        return position;
    }

    public void setPosition(BlockPos position) {
        this.position = position == null ? BlockPos.ZERO : position;
    }

    public String getChunk() {
        return chunk;
    }

    public void setChunk(String chunk) {
        this.chunk = chunk == null ? "" : chunk;
    }

    public Optional<ResourceKey<Level>> getDimension() {
        return Optional.ofNullable(dimension);
    }

    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    // ---- State ------------------------------------------------------------

    public String getBlockState() {
        return blockState;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState == null ? "" : blockState;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        // Clamped to 0..15, e.g. 20 becomes 15 and -3 becomes 0; setPreviousPower applies the same
        // range.
        this.currentPower = Math.max(0, Math.min(15, currentPower));
    }

    public int getPreviousPower() {
        return previousPower;
    }

    public void setPreviousPower(int previousPower) {
        this.previousPower = Math.max(0, Math.min(15, previousPower));
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType == null ? "" : nodeType;
    }

    // ---- Dependencies -----------------------------------------------------

    public List<BlockPos> getIncomingDependencies() {
        return Collections.unmodifiableList(incomingDependencies);
    }

    public List<BlockPos> getOutgoingDependencies() {
        return Collections.unmodifiableList(outgoingDependencies);
    }

    // ---- History / results ------------------------------------------------

    public List<String> getEventHistory() {
        return Collections.unmodifiableList(eventHistory);
    }

    public List<String> getAnalysisResults() {
        return Collections.unmodifiableList(analysisResults);
    }

    public Map<String, String> getPerformanceMetrics() {
        return Collections.unmodifiableMap(performanceMetrics);
    }

    // ---- Time -------------------------------------------------------------

    public long getLastUpdateTick() {
        return lastUpdateTick;
    }

    public void setLastUpdateTick(long tick) {
        this.lastUpdateTick = tick;
    }

    /** Clears all collections and resets scalars to defaults. */
    public void clear() {
        blockId = "";
        position = BlockPos.ZERO;
        chunk = "";
        dimension = null;
        blockState = "";
        currentPower = 0;
        previousPower = 0;
        powered = false;
        nodeType = "";
        incomingDependencies.clear();
        outgoingDependencies.clear();
        eventHistory.clear();
        analysisResults.clear();
        performanceMetrics.clear();
        lastUpdateTick = 0L;
    }

    /** Adds an incoming dependency position. */
    public void addIncoming(BlockPos pos) {
        // contains is a linear scan, so rejecting duplicates costs more as the list grows; the
        // first occurrence keeps its position.
        if (pos != null && !incomingDependencies.contains(pos)) {
            incomingDependencies.add(pos);
        }
    }

    /** Adds an outgoing dependency position. */
    public void addOutgoing(BlockPos pos) {
        if (pos != null && !outgoingDependencies.contains(pos)) {
            outgoingDependencies.add(pos);
        }
    }

    /** Adds an event snippet to history. */
    public void addEvent(String event) {
        // Unlike the dependency lists, events and analysis results are not deduplicated; repeated
        // strings are appended again.
        if (event != null) {
            eventHistory.add(event);
        }
    }

    /** Adds an analysis result. */
    public void addAnalysisResult(String result) {
        if (result != null) {
            analysisResults.add(result);
        }
    }

    /** Puts a key/value metric. */
    public void putMetric(String key, String value) {
        if (key != null) {
            // A null value is stored as an empty string, so the metric map never holds null
            // values; null keys are ignored.
            performanceMetrics.put(key, value == null ? "" : value);
        }
    }
}
