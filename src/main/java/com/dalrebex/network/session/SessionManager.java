/*
 * Creates, looks up and removes debugging sessions held in a concurrent map keyed by a generated
 * id.
 */
package com.dalrebex.network.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SessionManager: manages shared debugging sessions.
 */
public class SessionManager {
    public record DebugSession(String id, String name, String host, int participantCount, boolean active) {}

    private final Map<String, DebugSession> sessions = new ConcurrentHashMap<>();

    public DebugSession createSession(String name, String host) {
        String id = "ns-" + UUID.randomUUID();
        // A new session starts with a participant count of one and active set to true. The record
        // is immutable, so these values stay as created.
        DebugSession session = new DebugSession(id, name, host, 1, true);
        sessions.put(id, session);
        return session;
    }

    public DebugSession getSession(String id) { return sessions.get(id); }
    public Map<String, DebugSession> getAllSessions() { return Map.copyOf(sessions); }
    /**
     * Closing removes the session entirely rather than marking it inactive. It returns false for
     * an unknown id.
     */
    public boolean closeSession(String id) { return sessions.remove(id) != null; }
}
