package com.dalrebex.security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.security.watchdog.WatchdogService;

import org.junit.jupiter.api.Test;

/** The watchdog that /rd advanced doctor reports (no start stops it). */
class SecurityTest {

    @Test
    void watchdogStartsAgainAfterStop() {
        WatchdogService watchdog = new WatchdogService();
        watchdog.start();
        watchdog.stop();
        // A start after stop must run again; the last stop leaves no watchdog running after the
        // test.
        watchdog.start();
        assertTrue(watchdog.isRunning());
        watchdog.stop();
    }
}
