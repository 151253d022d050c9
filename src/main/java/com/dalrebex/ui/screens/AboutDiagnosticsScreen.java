/*
 * Holds build and version strings for an about page and gathers them into one ordered map via
 * collectInfo, together with live figures from a UIDiagnostics source. The widgets are created
 * once in the constructor, and the string fields are filled afterwards through setters.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.diagnostics.UIDiagnostics;
import com.dalrebex.ui.widgets.LabelWidget;
import com.dalrebex.ui.widgets.ListWidget;

import java.util.LinkedHashMap;
import java.util.Map;

/** About our debugger / diagnostics page. */
public final class AboutDiagnosticsScreen extends AbstractScreen {

    private String modVersion = "";
    private String modId = "";
    private String mcVersion = "";
    private String loaderVersion = "";
    private String buildTimestamp = "";
    private String commitHash = "";

    private final UIDiagnostics diagnostics;

    public AboutDiagnosticsScreen(UIDiagnostics diagnostics) {
        super(WindowId.ABOUT_DIAGNOSTICS, "About & Diagnostics", 520, 420, true);
        // A null source is replaced with a fresh UIDiagnostics, so collectInfo can query it
        // without a null check.
        this.diagnostics = diagnostics == null ? new UIDiagnostics() : diagnostics;
        addWidgets(
                new LabelWidget("about.title", "Redstone Debugger", 16, 16, 400, 24),
                new LabelWidget("about.version", "", 16, 48, 400, 20),
                new ListWidget("about.diag", "Diagnostics", 16, 84, 480, 300)
        );
    }

    /**
     * Delegates with null, so this screen gets its own new UIDiagnostics.
     */
    public AboutDiagnosticsScreen() { this(null); }

    public UIDiagnostics getDiagnostics() { return diagnostics; }

    public String getModVersion() { return modVersion; }
    /**
     * Each version setter stores an empty string for null, so the version entries in collectInfo
     * never hold null or the text "null".
     */
    public void setModVersion(String modVersion) { this.modVersion = modVersion == null ? "" : modVersion; }

    public String getModId() { return modId; }
    public void setModId(String modId) { this.modId = modId == null ? "" : modId; }

    public String getMcVersion() { return mcVersion; }
    public void setMcVersion(String mcVersion) { this.mcVersion = mcVersion == null ? "" : mcVersion; }

    public String getLoaderVersion() { return loaderVersion; }
    public void setLoaderVersion(String loaderVersion) { this.loaderVersion = loaderVersion == null ? "" : loaderVersion; }

    public String getBuildTimestamp() { return buildTimestamp; }
    public void setBuildTimestamp(String buildTimestamp) { this.buildTimestamp = buildTimestamp == null ? "" : buildTimestamp; }

    public String getCommitHash() { return commitHash; }
    public void setCommitHash(String commitHash) { this.commitHash = commitHash == null ? "" : commitHash; }

    public Map<String, String> collectInfo() {
        // LinkedHashMap keeps insertion order, so entries come out as Mod, Minecraft, Loader,
        // Build, Commit, Open windows, Last action. Mod joins id and version with a space, e.g. id
        // "x" and version "1.2" give "x 1.2".
        Map<String, String> info = new LinkedHashMap<>();
        info.put("Mod", modId + " " + modVersion);
        info.put("Minecraft", mcVersion);
        info.put("Loader", loaderVersion);
        info.put("Build", buildTimestamp);
        info.put("Commit", commitHash);
        info.put("Open windows", String.valueOf(diagnostics.getOpenWindows()));
        info.put("Last action", diagnostics.getLastAction());
        return info;
    }
}
