/*
 * Creates ten sessions owned by Steve in a tight loop and expects ten stored, so sessions made
 * close together in time are not lost to one another.
 */
package com.dalrebex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.network.session.SessionManager;

import org.junit.jupiter.api.Test;

/** The shared debugging sessions (no start reaches them). */
class NetworkTest {

    @Test
    void sessionsMadeInOneMillisecondAreAllKept() {
        SessionManager sessions = new SessionManager();
        for (int i = 0; i < 10; i++) sessions.createSession("session " + i, "Steve");
        assertEquals(10, sessions.getAllSessions().size());
    }
}
