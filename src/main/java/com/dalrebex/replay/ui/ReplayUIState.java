/*
 * Snapshot of replay status for display. The update method overwrites the tick, total, bookmark
 * count and state together and derives progress from them, while the status message is set on its
 * own.
 */
package com.dalrebex.replay.ui;

import com.dalrebex.replay.api.PlaybackState;

public class ReplayUIState {
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private int currentTick = 0;
    private int totalTicks = 0;
    private int bookmarkCount = 0;
    private double progress = 0.0;
    private String statusMessage = "";

    public PlaybackState getPlaybackState() { return playbackState; }
    public int getCurrentTick() { return currentTick; }
    public int getTotalTicks() { return totalTicks; }
    public int getBookmarkCount() { return bookmarkCount; }
    public double getProgress() { return progress; }
    public String getStatusMessage() { return statusMessage; }

    public void update(int currentTick, int totalTicks, int bookmarkCount, PlaybackState state) {
        this.currentTick = currentTick;
        this.totalTicks = totalTicks;
        this.bookmarkCount = bookmarkCount;
        this.playbackState = state;
        // Progress treats ticks as 0-based indices, so tick 49 of 100 total gives 49 / 99 ≈ 0.49
        // and tick 99 gives 1.0. A total of one or fewer gives 1.0, and any out-of-range ratio is
        // clamped to 0..1.
        this.progress = totalTicks <= 1 ? 1.0 : Math.max(0, Math.min(1, (double) currentTick / (totalTicks - 1)));
    }

    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

    @Override
    public String toString() {
        // Progress is printed with two decimals by String.format, which uses the default locale.
        return "UI[" + playbackState + " tick=" + currentTick + "/" + totalTicks
                + " progress=" + String.format("%.2f", progress)
                + " bookmarks=" + bookmarkCount + "]";
    }
}
