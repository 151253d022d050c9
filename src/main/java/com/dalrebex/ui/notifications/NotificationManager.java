/*
 * Keeps recent notifications in a concurrent deque, newest first. It uses its own nested Severity
 * enum and Notification record, not the package's NotificationLevel and Notification types. Each
 * notify call pushes to the head and drops from the tail once more than 50 are held; the helper
 * methods only fix the severity and, for three of them, the origin string.
 */
package com.dalrebex.ui.notifications;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class NotificationManager {
    public enum Severity { INFO, WARNING, ERROR, ANALYSIS, PERFORMANCE, RECORDER }
    public record Notification(Severity severity, String origin, String message, long timestamp) {}

    private final Deque<Notification> notifications = new ConcurrentLinkedDeque<>();
    private final int maxNotifications;

    public NotificationManager() { this.maxNotifications = 50; }

    public void notify(Severity severity, String origin, String message) {
        notifications.addFirst(new Notification(severity, origin, message, System.currentTimeMillis()));
        // Removing from the tail drops the oldest entry.
        if (notifications.size() > maxNotifications) notifications.removeLast();
    }

    public void info(String origin, String message) { notify(Severity.INFO, origin, message); }
    public void warn(String origin, String message) { notify(Severity.WARNING, origin, message); }
    public void error(String origin, String message) { notify(Severity.ERROR, origin, message); }
    public void analysis(String message) { notify(Severity.ANALYSIS, "analysis", message); }
    public void performance(String message) { notify(Severity.PERFORMANCE, "performance", message); }
    public void recorder(String message) { notify(Severity.RECORDER, "recorder", message); }

    public List<Notification> recent(int count) {
        int size = notifications.size();
        // Copies first, then takes a subList view of that copy, so callers never hold a view into
        // the live deque; a count above the size returns everything.
        return new ArrayList<>(notifications).subList(0, Math.min(count, size));
    }
    public List<Notification> all() { return new ArrayList<>(notifications); }
    public void clear() { notifications.clear(); }
    public int count() { return notifications.size(); }
}
