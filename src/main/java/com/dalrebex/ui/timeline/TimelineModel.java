/*
 * Holds a timeline view's state: zoom, pan offset, current tick, bookmarked ticks, normalised text
 * filters, a search string and a compare flag. A jump request sets the current tick at once and
 * also leaves a pending value that a consumer reads and clears once through consumeJump. A direct
 * setCurrentTick drops any pending request.
 */
package com.dalrebex.ui.timeline;

import com.dalrebex.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class TimelineModel {
    private float zoom = 1.0f;
    private int panX = 0;
    private int panY = 0;
    private int currentTick = 0;
    private final Set<Integer> bookmarks = new LinkedHashSet<>();
    private final Set<String> filters = new LinkedHashSet<>();
    private String search = "";
    private boolean compareRecordings = false;
    private Integer requestedJumpTick = null;

    public float getZoom() { return zoom; }
    /**
     * Every zoom value, including products from zoomBy, passes through UIUtil.clamp with bounds
     * 0.1 and 64.
     */
    public void setZoom(float z) { this.zoom = UIUtil.clamp(z, 0.1f, 64f); }
    public void zoomBy(float factor) { setZoom(zoom * factor); }

    public int getPanX() { return panX; }
    public int getPanY() { return panY; }
    public void setPan(int px, int py) { panX = px; panY = py; }

    public int getCurrentTick() { return currentTick; }
    /**
     * Negative ticks become 0, and a pending jump is discarded, so a later consumeJump returns
     * null.
     */
    public void setCurrentTick(int tick) { currentTick = Math.max(0, tick); requestedJumpTick = null; }

    /**
     * Returns a read-only copy in first-added order, so later bookmark changes do not show in it.
     */
    public List<Integer> getBookmarks() { return Collections.unmodifiableList(new ArrayList<>(bookmarks)); }
    public void addBookmark(int tick) { bookmarks.add(tick); }
    public void removeBookmark(int tick) { bookmarks.remove(tick); }
    /**
     * Set.remove reports whether the tick was present, so the tick is added only when it was
     * absent.
     */
    public void toggleBookmark(int tick) { if (!bookmarks.remove(tick)) bookmarks.add(tick); }
    public boolean isBookmarked(int tick) { return bookmarks.contains(tick); }

    public Set<String> getFilters() { return Collections.unmodifiableSet(filters); }
    /**
     * Filters are stored trimmed and lower-cased with the root locale, so " Redstone " and
     * "redstone" become one entry; null or blank input is ignored.
     */
    public void addFilter(String f) { if (f != null && !f.isBlank()) filters.add(f.trim().toLowerCase(Locale.ROOT)); }
    public void removeFilter(String f) { filters.remove(f == null ? null : f.trim().toLowerCase(Locale.ROOT)); }
    public void clearFilters() { filters.clear(); }

    public String getSearch() { return search; }
    public void setSearch(String s) { this.search = s == null ? "" : s; }
    public boolean isCompareRecordings() { return compareRecordings; }
    public void setCompareRecordings(boolean b) { this.compareRecordings = b; }

    /**
     * The current tick moves immediately, and the same clamped value stays pending until
     * consumeJump or setCurrentTick.
     */
    public void requestJumpToTick(int tick) { requestedJumpTick = Math.max(0, tick); currentTick = requestedJumpTick; }
    public Integer consumeJump() { Integer t = requestedJumpTick; requestedJumpTick = null; return t; }
    public boolean hasPendingJump() { return requestedJumpTick != null; }
}
