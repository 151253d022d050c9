/*
 * Lists notification categories; fromName matches names case-insensitively and returns GENERAL for
 * null or unknown input instead of throwing.
 */
package com.dalrebex.ui.notifications;

import java.util.Locale;

/** Logical origin/category of a notification. */
public enum NotificationCategory {
    GENERAL,
    RECORDER,
    ANALYSIS,
    PERFORMANCE,
    RENDER,
    SYSTEM;

    public static NotificationCategory fromName(String name) {
        if (name == null) return GENERAL;
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return GENERAL;
        }
    }
}
