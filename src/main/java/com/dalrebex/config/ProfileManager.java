/*
 * Keeps one mutable settings object for each Profile constant, plus the currently active constant.
 * The constructor creates an entry for every constant in declaration order, then assigns the
 * performance mode and overlay flag that set the built-in profiles apart; CUSTOM keeps the field
 * defaults. resetProfile restores those same values. serialize writes an active-profile line that
 * ImportExportManager can read back, followed by one comma-separated line per profile.
 */
package com.dalrebex.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manages user profiles. Each profile has its own settings set.
 * Default profiles: Default, Potato, Balanced, HighEnd, Developer.
 */
public class ProfileManager {

    public enum Profile {
        DEFAULT, POTATO, BALANCED, HIGH_END, DEVELOPER, CUSTOM
    }

    public static class ProfileSettings {
        private final Profile profile;
        private String performanceMode = "balanced";
        private String theme = "dark";
        private boolean showOverlays = true;
        private String recorderFilters = "";
        private boolean autoRecord = false;
        /**
         * These field defaults are what reset restores, and what CUSTOM keeps from construction.
         */
        private int replaySpeed = 1;

        public ProfileSettings(Profile profile) { this.profile = profile; }

        public Profile getProfile() { return profile; }
        public String getPerformanceMode() { return performanceMode; }
        public void setPerformanceMode(String v) { performanceMode = v; }
        public String getTheme() { return theme; }
        public void setTheme(String v) { theme = v; }
        public boolean isShowOverlays() { return showOverlays; }
        public void setShowOverlays(boolean v) { showOverlays = v; }
        public String getRecorderFilters() { return recorderFilters; }
        public void setRecorderFilters(String v) { recorderFilters = v; }
        public boolean isAutoRecord() { return autoRecord; }
        public void setAutoRecord(boolean v) { autoRecord = v; }
        public int getReplaySpeed() { return replaySpeed; }
        public void setReplaySpeed(int v) { replaySpeed = v; }
        public void reset() {
            performanceMode = "balanced"; theme = "dark"; showOverlays = true;
            recorderFilters = ""; autoRecord = false; replaySpeed = 1;
        }

        /**
         * Fields are joined in a fixed order with commas and no escaping. POTATO after
         * construction gives "potato,dark,false,,false,1", where the empty fourth field holds the
         * filters.
         */
        public String serialize() {
            return String.join(",", performanceMode, theme, String.valueOf(showOverlays),
                recorderFilters, String.valueOf(autoRecord), String.valueOf(replaySpeed));
        }
    }

    private final Map<Profile, ProfileSettings> profiles = new LinkedHashMap<>();
    private Profile activeProfile = Profile.DEFAULT;

    public ProfileManager() {
        // Filling every constant up front means getSettings and getActiveSettings return a
        // settings object for any non-null Profile.
        for (Profile p : Profile.values()) {
            profiles.put(p, new ProfileSettings(p));
        }
        loadDefaults();
    }

    /**
     * Theme and filters are set to the values the fields already start with, so DEFAULT and
     * BALANCED end up equal to the field defaults.
     */
    private void loadDefaults() {
        ProfileSettings def = profiles.get(Profile.DEFAULT);
        def.setPerformanceMode("balanced");
        def.setTheme("dark");
        def.setShowOverlays(true);
        def.setRecorderFilters("");

        ProfileSettings potato = profiles.get(Profile.POTATO);
        potato.setPerformanceMode("potato");
        potato.setTheme("dark");
        potato.setShowOverlays(false);
        potato.setRecorderFilters("");

        ProfileSettings highEnd = profiles.get(Profile.HIGH_END);
        highEnd.setPerformanceMode("high_end");
        highEnd.setTheme("dark");
        highEnd.setShowOverlays(true);
        highEnd.setRecorderFilters("");

        ProfileSettings dev = profiles.get(Profile.DEVELOPER);
        dev.setPerformanceMode("developer");
        dev.setTheme("dark");
        dev.setShowOverlays(true);
        dev.setRecorderFilters("");

        ProfileSettings balanced = profiles.get(Profile.BALANCED);
        balanced.setPerformanceMode("balanced");
        balanced.setTheme("dark");
        balanced.setShowOverlays(true);
        balanced.setRecorderFilters("");
    }

    public Profile getActiveProfile() { return activeProfile; }
    public void setActiveProfile(Profile profile) { activeProfile = profile; }
    public ProfileSettings getSettings(Profile profile) { return profiles.get(profile); }
    public ProfileSettings getActiveSettings() { return profiles.get(activeProfile); }

    /** Reset a profile to its default values. */
    public void resetProfile(Profile profile) {
        ProfileSettings s = profiles.get(profile);
        // Resetting first restores every field, including theme, filters, auto-record and replay
        // speed; the switch then reapplies the mode and overlay flag. DEFAULT and CUSTOM take the
        // default branch and keep the plain field values.
        s.reset();
        switch (profile) {
            case POTATO -> { s.setPerformanceMode("potato"); s.setShowOverlays(false); }
            case BALANCED -> { s.setPerformanceMode("balanced"); s.setShowOverlays(true); }
            case HIGH_END -> { s.setPerformanceMode("high_end"); s.setShowOverlays(true); }
            case DEVELOPER -> { s.setPerformanceMode("developer"); s.setShowOverlays(true); }
            default -> {}
        }
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        // The active-profile line uses key=value form, so ImportExportManager.applySetting picks
        // it up. Each profile line instead starts with the constant name and a colon, for example
        // "DEVELOPER:developer,dark,true,,false,1".
        sb.append("activeProfile=").append(activeProfile.name()).append("\n");
        for (var e : profiles.entrySet()) {
            sb.append(e.getKey().name()).append(":").append(e.getValue().serialize()).append("\n");
        }
        return sb.toString();
    }
}
