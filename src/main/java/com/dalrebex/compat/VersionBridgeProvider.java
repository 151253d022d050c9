package com.dalrebex.compat;

/**
 * Loads the correct VersionBridge implementation based on the target
 * Minecraft version, read from the system property "rdebug.targetVersion".
 */
public class VersionBridgeProvider {

    private static VersionBridge instance;
    private static String detectedVersion;

    /**
     * Detection runs once, and synchronized keeps concurrent first calls from building two
     * bridges. A failed detection leaves instance null, so the next call retries.
     */
    public static synchronized VersionBridge get() {
        if (instance == null) {
            instance = detect();
        }
        return instance;
    }

    private static VersionBridge detect() {
        // Read from system property, default to 1.21.1
        String version = System.getProperty("rdebug.targetVersion");
        if (version == null) {
            version = "1.21.1";
        }

        detectedVersion = version;
        try {
            // Class name convention: V1_21_1Bridge
            String className = "com.dalrebex.compat.V"
                    + version.replace(".", "_") + "Bridge";
            Class<?> clazz = Class.forName(className);
            return (VersionBridge) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("No VersionBridge implementation for " + version, e);
        }
    }

    /**
     * Null until get() has run detection. It is set even when loading the class fails.
     */
    public static String detectedVersion() {
        return detectedVersion;
    }
}
