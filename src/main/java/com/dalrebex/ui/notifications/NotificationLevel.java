/*
 * Lists severities; fromName upper-cases with the root locale and returns INFO for null or unknown
 * names instead of throwing.
 */
package com.dalrebex.ui.notifications;

import java.util.Locale;

/** Severity of a notification. */
public enum NotificationLevel {
    INFO,
    SUCCESS,
    WARNING,
    ERROR,
    ANALYSIS,
    PERFORMANCE;

    public static NotificationLevel fromName(String name) {
        if (name == null) return INFO;
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return INFO;
        }
    }
}
