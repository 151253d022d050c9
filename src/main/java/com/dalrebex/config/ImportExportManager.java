/*
 * Turns the configuration, the active profile data and the workspace layout into one text
 * document, and reads such text back. exportAll writes "[section]" headers, each followed by
 * key=value lines from the config and by the serialized profile and workspace data.
 * importFromString ignores sections entirely and feeds every key=value line to applySetting, which
 * maps known keys onto the config setters or the active profile. The keys written by
 * serializeConfig match those that applySetting reads, so config values saved by saveToFile are
 * restored by importFromFile.
 */
package com.dalrebex.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Import/export of settings in a configuration set.
 */
public class ImportExportManager {

    private final DalreBexConfig config;
    private final ProfileManager profileManager;
    private final WorkspaceManager workspaceManager;
    private final PresetManager presetManager;

    public ImportExportManager(DalreBexConfig config,
                               ProfileManager profileManager,
                               WorkspaceManager workspaceManager,
                               PresetManager presetManager) {
        this.config = config;
        this.profileManager = profileManager;
        this.workspaceManager = workspaceManager;
        this.presetManager = presetManager;
    }

    /** Export all current settings as a config string. */
    public String exportAll() {
        StringBuilder sb = new StringBuilder();
        sb.append("# Redstone Debugger - Configuration Export\n");
        // The timestamp line starts with "#", so importing this export skips it.
        sb.append("# Generated: ").append(LocalDateTime.now()).append("\n\n");

        sb.append("[config]\n");
        sb.append(serializeConfig()).append("\n");

        sb.append("[profiles]\n");
        sb.append(profileManager.serialize()).append("\n");

        sb.append("[workspace]\n");
        sb.append(workspaceManager.serialize()).append("\n");

        return sb.toString();
    }

    /** Export only profile settings. */
    public String exportProfiles() {
        return profileManager.serialize();
    }

    /** Export only workspace layout. */
    public String exportWorkspace() {
        return workspaceManager.serialize();
    }

    /** Save all settings to a file. */
    public void saveToFile(Path path) throws IOException {
        // Encodes the text as UTF-8; Files.writeString creates the file, or truncates it if it
        // already exists.
        Files.writeString(path, exportAll(), StandardCharsets.UTF_8);
    }

    /** Import settings from a file. */
    public void importFromFile(Path path) throws IOException {
        String content = Files.readString(path, StandardCharsets.UTF_8);
        importFromString(content);
    }

    /** Import settings from a config string. */
    public void importFromString(String content) {
        // Simple key-value import for config items
        for (String line : content.split("\n")) {
            // Trimming also strips a trailing carriage return, so files with CRLF line endings
            // parse the same as LF files.
            line = line.trim();
            // Comments, blank lines and section headers are all skipped, so section order does not
            // matter and a key that appears twice keeps its last value.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("[")) continue;
            // Splits on the first '=', so a value may itself contain '='. For example,
            // "ai.provider = cloud" yields key "ai.provider" and value "cloud". A line with no
            // '=', such as the profile entry "POTATO:potato,dark,false,,false,1", is ignored.
            int eq = line.indexOf('=');
            if (eq >= 0) {
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                applySetting(key, value);
            }
        }
    }

    /**
     * Unknown keys fall through to the empty default branch and are dropped without notice.
     * Integer settings go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of the import, with earlier lines already applied. Boolean
     * settings become true only for "true", in any letter case.
     */
    private void applySetting(String key, String value) {
        switch (key) {
            case "activeProfile" -> {
                try {
                    // Upper-cases the value before the lookup, so "high_end" selects HIGH_END; any
                    // name that is not a Profile constant falls back to DEFAULT.
                    profileManager.setActiveProfile(ProfileManager.Profile.valueOf(value.toUpperCase()));
                } catch (IllegalArgumentException ignored) {
                    profileManager.setActiveProfile(ProfileManager.Profile.DEFAULT);
                }
            }
            case "locale" -> config.getGeneral().setLocale(value);
            case "debugMode" -> config.getGeneral().setDebugMode(Boolean.parseBoolean(value));
            case "recorder.maxQueueSize" -> config.getRecorder().setMaxEventQueueSize(Integer.parseInt(value));
            case "recorder.bufferSize" -> config.getRecorder().setBufferSize(Integer.parseInt(value));
            case "recorder.autoStart" -> config.getRecorder().setAutoStart(Boolean.parseBoolean(value));
            case "rendering.maxOverlays" -> config.getRendering().setMaxOverlays(Integer.parseInt(value));
            case "rendering.showParticles" -> config.getRendering().setShowParticles(Boolean.parseBoolean(value));
            case "performance.mode" -> config.getPerformance().setMode(value);
            case "performance.targetFps" -> config.getPerformance().setTargetFps(Integer.parseInt(value));
            case "storage.compression" -> config.getStorage().setCompression(value);
            case "storage.autoSave" -> config.getStorage().setAutoSave(Boolean.parseBoolean(value));
            case "export.defaultFormat" -> config.getExport().setDefaultFormat(value);
            case "ai.enabled" -> config.getAi().setEnabled(Boolean.parseBoolean(value));
            case "ai.provider" -> config.getAi().setProvider(value);
            case "ai.cloudConsent" -> config.getAi().setCloudConsent(Boolean.parseBoolean(value));
            case "appearance.theme" -> config.getAppearance().setTheme(value);
            case "accessibility.reducedMotion" -> config.getAccessibility().setReducedMotion(Boolean.parseBoolean(value));
            case "accessibility.highContrast" -> config.getAccessibility().setHighContrast(Boolean.parseBoolean(value));
            default -> {}
        }
    }

    private String serializeConfig() {
        // LinkedHashMap keeps the put order, so the exported lines always appear in this fixed
        // sequence.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("locale", config.getGeneral().getLocale());
        map.put("debugMode", String.valueOf(config.getGeneral().isDebugMode()));
        map.put("recorder.maxQueueSize", String.valueOf(config.getRecorder().getMaxEventQueueSize()));
        map.put("recorder.bufferSize", String.valueOf(config.getRecorder().getBufferSize()));
        map.put("recorder.autoStart", String.valueOf(config.getRecorder().isAutoStart()));
        map.put("rendering.maxOverlays", String.valueOf(config.getRendering().getMaxOverlays()));
        map.put("rendering.showParticles", String.valueOf(config.getRendering().isShowParticles()));
        map.put("performance.mode", config.getPerformance().getMode());
        map.put("performance.targetFps", String.valueOf(config.getPerformance().getTargetFps()));
        map.put("storage.compression", config.getStorage().getCompression());
        map.put("storage.autoSave", String.valueOf(config.getStorage().isAutoSave()));
        map.put("export.defaultFormat", config.getExport().getDefaultFormat());
        map.put("ai.enabled", String.valueOf(config.getAi().isEnabled()));
        map.put("ai.provider", config.getAi().getProvider());
        map.put("ai.cloudConsent", String.valueOf(config.getAi().isCloudConsent()));
        map.put("appearance.theme", config.getAppearance().getTheme());
        map.put("accessibility.reducedMotion", String.valueOf(config.getAccessibility().isReducedMotion()));
        map.put("accessibility.highContrast", String.valueOf(config.getAccessibility().isHighContrast()));

        StringBuilder sb = new StringBuilder();
        for (var e : map.entrySet()) {
            // Values are written as they are, with no escaping; booleans come out as "true" or
            // "false", which parseBoolean reads back unchanged.
            sb.append(e.getKey()).append("=").append(e.getValue()).append("\n");
        }
        return sb.toString();
    }
}
