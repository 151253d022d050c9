package com.dalrebex.build;

import java.util.List;

public record VersionMatrix(
    String targetVersion,
    String minecraftVersion,
    int javaVersion,
    boolean obfuscated,
    String loaderVersion,
    String fabricApiVersion,
    String loomVersion
) {
    public static final List<VersionMatrix> SUPPORTED_VERSIONS = List.of(
        new VersionMatrix("1.21.0", "1.21", 21, true, "0.19.3", "0.102.0+1.21", "1.17-SNAPSHOT"),
        new VersionMatrix("1.21.1", "1.21.1", 21, true, "0.19.3", "0.116.13+1.21.1", "1.17-SNAPSHOT"),
        new VersionMatrix("1.21.2", "1.21.2", 21, true, "0.19.3", "0.106.1+1.21.2", "1.17-SNAPSHOT"),
        new VersionMatrix("26.1", "26.1", 25, false, "0.19.3", "0.145.1+26.1", "1.17-SNAPSHOT"),
        new VersionMatrix("26.2", "26.2", 25, false, "0.19.3", "0.154.0+26.2", "1.17-SNAPSHOT")
    );

    /**
     * Returns true for every matrix.
     */
    public boolean isCompatible() { return true; }

    /**
     * Phase 2 with minecraftVersion "1.21.1" gives "rdebuggerp2-1.21.1.jar"; the phase is not
     * range-checked.
     */
    public String jarName(int phase) {
        return "rdebuggerp" + phase + "-" + minecraftVersion + ".jar";
    }
}
