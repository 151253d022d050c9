package com.dalrebex.sdk;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.sdk.compatibility.CompatibilityManager;

import org.junit.jupiter.api.Test;

/** The compatibility matrix the mod's start loads (the mod's start initializes the SDK; no start checks a version). */
class SdkTest {

    @Test
    void gameVersionsInsideTheMatrixRangeAreCompatible() {
        CompatibilityManager compat = PluginManager.getInstance().getCompatibilityManager();
        // One version inside the matrix range and one outside it, so a check that always answers
        // the same fails.
        assertTrue(compat.isCompatible(SDKVersion.CURRENT, "1.21.4"));
        assertFalse(compat.isCompatible(SDKVersion.CURRENT, "1.20.1"));
    }
}
