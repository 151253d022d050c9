/*
 * Keeps review entries in a concurrent map keyed by generated ids prefixed with rev-. createReview
 * adds a PENDING entry with an empty comment, approve puts an APPROVED copy in its place, and
 * getAllReviews returns an immutable snapshot.
 */
package com.dalrebex.collaboration.review;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Review manager for circuit code review.
 */
public class ReviewManager {
    public record ReviewEntry(String id, String targetId,
                              String reviewer, ReviewStatus status, String comment) {}

    public enum ReviewStatus { PENDING, APPROVED, CHANGES_REQUESTED, REJECTED }

    private final Map<String, ReviewEntry> reviews = new ConcurrentHashMap<>();

    public String createReview(String targetId, String reviewer) {
        String id = "rev-" + UUID.randomUUID();
        reviews.put(id, new ReviewEntry(id, targetId, reviewer, ReviewStatus.PENDING, ""));
        return id;
    }

    /**
     * Records are immutable, so approval writes a new entry with the same id, target and reviewer.
     * It applies whatever the current status is, and returns false only for an unknown id.
     */
    public boolean approve(String id, String comment) {
        ReviewEntry r = reviews.get(id);
        if (r == null) return false;
        reviews.put(id, new ReviewEntry(id, r.targetId(), r.reviewer(),
            ReviewStatus.APPROVED, comment));
        return true;
    }

    public Map<String, ReviewEntry> getAllReviews() { return Map.copyOf(reviews); }
}
