/*
 * Immutable notification whose compact constructor turns null strings into empty ones, null level
 * and category into INFO and GENERAL, and a non-positive timestamp into the current time.
 */
package com.dalrebex.ui.notifications;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Structured, validated notification. Immutable so recent
 * history lists can be snapshotted safely.
 */
public record Notification(
        String id,
        NotificationLevel level,
        NotificationCategory category,
        String origin,
        String message,
        long timestamp
) {
    public Notification {
        id = id == null ? "" : id;
        level = level == null ? NotificationLevel.INFO : level;
        category = category == null ? NotificationCategory.GENERAL : category;
        origin = origin == null ? "" : origin;
        message = message == null ? "" : message;
        if (timestamp <= 0) timestamp = System.currentTimeMillis();
    }

    /** Convenience constructor filling id and timestamp automatically. */
    public Notification(NotificationLevel level, NotificationCategory category,
                        String origin, String message) {
        // The id is the first eight characters of a random UUID, that is, its first hex group.
        this(UUID.randomUUID().toString().substring(0, 8), level, category,
                origin, message, System.currentTimeMillis());
    }

    /**
     * Formats in the JVM's default time zone as 24-hour time with seconds, e.g. 14:05:09.
     */
    public String shortTimestamp() {
        return Instant.ofEpochMilli(timestamp)
                .atZone(ZoneId.systemDefault())
                .toLocalTime()
                .format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Maps a severity name to a level. */
    public static NotificationLevel levelFromSeverity(String severity) {
        // Case-insensitive; null or unknown names give INFO.
        return NotificationLevel.fromName(severity);
    }
}
