/*
 * Keeps bookmarks in insertion order in a copy-on-write list, so each scan below walks a snapshot
 * and does not fail if another thread adds or removes meanwhile; nothing sorts by tick or rejects
 * duplicates.
 */
package com.dalrebex.replay.bookmarks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores an ordered collection of {@link ReplayBookmark}s with convenient
 * lookup by tick or label.
 */
public class BookmarkStore {

    private final List<ReplayBookmark> bookmarks = new CopyOnWriteArrayList<>();

    public void add(ReplayBookmark bookmark) { bookmarks.add(bookmark); }

    public boolean removeByLabel(String label) {
        // Removes every bookmark with this label, not only the first, and returns true if at least
        // one went; a null label matches none.
        return bookmarks.removeIf(b -> b.getLabel().equals(label));
    }

    public boolean removeByTick(int tick) {
        return bookmarks.removeIf(b -> b.getTick() == tick);
    }

    /**
     * When several bookmarks share a label, the earliest added one is returned.
     */
    public Optional<ReplayBookmark> getByLabel(String label) {
        return bookmarks.stream()
                .filter(b -> b.getLabel().equals(label))
                .findFirst();
    }

    public List<ReplayBookmark> getByTick(int tick) {
        List<ReplayBookmark> result = new ArrayList<>();
        for (ReplayBookmark b : bookmarks) {
            if (b.getTick() == tick) result.add(b);
        }
        return result;
    }

    /**
     * The bound is inclusive, and results keep insertion order rather than tick order.
     */
    public List<ReplayBookmark> getAtOrAfter(int tick) {
        List<ReplayBookmark> result = new ArrayList<>();
        for (ReplayBookmark b : bookmarks) {
            if (b.getTick() >= tick) result.add(b);
        }
        return result;
    }

    /**
     * Callers get an unmodifiable copy and cannot change the store through it.
     */
    public List<ReplayBookmark> listAll() { return List.copyOf(bookmarks); }

    public int size() { return bookmarks.size(); }

    public void clear() { bookmarks.clear(); }
}
