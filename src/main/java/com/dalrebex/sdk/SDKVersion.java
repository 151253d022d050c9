/*
 * Semantic SDK version with a compatibility check and a dotted string form.
 */
package com.dalrebex.sdk;

public record SDKVersion(int major, int minor, int patch) {
    public static final SDKVersion CURRENT = new SDKVersion(1, 0, 0);

    /**
     * Compatible means the same major and at least the required minor, and patch is ignored, so
     * 1.2.0 accepts 1.1.5 but not 2.0.0 or 1.3.0.
     */
    public boolean isCompatible(SDKVersion required) {
        return this.major == required.major && this.minor >= required.minor;
    }

    public String toVersionString() {
        return major + "." + minor + "." + patch;
    }
}
