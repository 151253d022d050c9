/*
 * Keeps one build manager, created on first use, whose version matrix holds the same values as the
 * "1.21.1" entry of VersionMatrix.SUPPORTED_VERSIONS. validateArtifact logs its arguments and
 * returns true for any input, and generateReport only counts the versions it is given.
 */
package com.dalrebex.build;

import com.dalrebex.DalreBex;

import java.util.List;

public class BuildManager {

    private static BuildManager instance;
    private final VersionMatrix versionMatrix;

    public BuildManager() {
        this.versionMatrix = new VersionMatrix(
            "1.21.1", "1.21.1", 21, true, "0.19.3",
            "0.116.13+1.21.1", "1.17-SNAPSHOT"
        );
    }

    public static synchronized BuildManager getInstance() {
        if (instance == null) instance = new BuildManager();
        return instance;
    }

    public boolean validateArtifact(String version, int phase) {
        DalreBex.LOGGER.debug("Validating artifact for version {} phase {}", version, phase);
        return true;
    }

    public String generateReport(List<String> versions) {
        // A list of three versions gives "Build report: 3 versions"; a null list throws
        // NullPointerException.
        return "Build report: " + versions.size() + " versions";
    }

    public VersionMatrix getVersionMatrix() { return versionMatrix; }
}
