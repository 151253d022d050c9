/*
 * Holds every tunable setting as plain mutable fields, grouped into seventeen nested static holder
 * classes that are each created once when the root is constructed. The root keeps each group in a
 * final field, and its getter returns that same instance. A caller changes a setting by fetching a
 * group and calling one of its setters, and every other holder of the root then sees the change.
 * No setter checks or converts its input, and defaults come only from the field initializers, so
 * booleans without one start false. No field is volatile or guarded by a lock.
 */
package com.dalrebex.config;

/**
 * Root configuration object for all debugger subsystems.
 */
public class DalreBexConfig {

    /**
     * The groups are final and built eagerly, so no getter returns null and a group can never be
     * replaced, only edited in place.
     */
    private final General general = new General();
    private final Recorder recorder = new Recorder();
    private final Analysis analysis = new Analysis();
    private final Rendering rendering = new Rendering();
    private final Replay replay = new Replay();
    private final Timeline timeline = new Timeline();
    private final Inspector inspector = new Inspector();
    private final Search search = new Search();
    private final GraphConfig graph = new GraphConfig();
    private final Performance perf = new Performance();
    private final Storage storage = new Storage();
    private final Export export = new Export();
    private final Ai ai = new Ai();
    private final Accessibility accessibility = new Accessibility();
    private final Appearance appearance = new Appearance();
    private final Notifications notifications = new Notifications();
    private final Developer developer = new Developer();

    public General getGeneral() { return general; }
    public Recorder getRecorder() { return recorder; }
    public Analysis getAnalysis() { return analysis; }
    public Rendering getRendering() { return rendering; }
    public Replay getReplay() { return replay; }
    public Timeline getTimeline() { return timeline; }
    public Inspector getInspector() { return inspector; }
    public Search getSearch() { return search; }
    public GraphConfig getGraphConfig() { return graph; }
    public Performance getPerformance() { return perf; }
    public Storage getStorage() { return storage; }
    public Export getExport() { return export; }
    public Ai getAi() { return ai; }
    public Accessibility getAccessibility() { return accessibility; }
    public Appearance getAppearance() { return appearance; }
    public Notifications getNotifications() { return notifications; }
    public Developer getDeveloper() { return developer; }

    /**
     * The locale is kept as an arbitrary string that defaults to "en_US", and setLocale stores
     * null or any other text without parsing it.
     */
    public static class General {
        private boolean debugMode;
        private String locale = "en_US";
        public boolean isDebugMode() { return debugMode; }
        public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
        public String getLocale() { return locale; }
        public void setLocale(String locale) { this.locale = locale; }
    }

    /**
     * Both sizes are plain ints with no bound and no relation between them enforced, so bufferSize
     * can be set above maxEventQueueSize, or either can be set to zero or a negative number. By
     * default captureScheduledTicks is true, while captureChunkEvents and autoStart are false.
     */
    public static class Recorder {
        private int maxEventQueueSize = 100_000;
        private int bufferSize = 5_000;
        private boolean autoStart;
        private boolean captureScheduledTicks = true;
        private boolean captureChunkEvents;
        public int getMaxEventQueueSize() { return maxEventQueueSize; }
        public void setMaxEventQueueSize(int v) { this.maxEventQueueSize = v; }
        public int getBufferSize() { return bufferSize; }
        public void setBufferSize(int v) { this.bufferSize = v; }
        public boolean isAutoStart() { return autoStart; }
        public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
        public boolean isCaptureScheduledTicks() { return captureScheduledTicks; }
        public void setCaptureScheduledTicks(boolean v) { this.captureScheduledTicks = v; }
        public boolean isCaptureChunkEvents() { return captureChunkEvents; }
        public void setCaptureChunkEvents(boolean v) { this.captureChunkEvents = v; }
    }

    /**
     * maxDepth defaults to 100 and all three analysis switches default to true. setMaxDepth stores
     * any int unchanged, including 0 or a negative value.
     */
    public static class Analysis {
        private int maxDepth = 100;
        private boolean cycleDetection = true;
        private boolean timingAnalysis = true;
        private boolean rootCauseAnalysis = true;
        public int getMaxDepth() { return maxDepth; }
        public void setMaxDepth(int v) { this.maxDepth = v; }
        public boolean isCycleDetection() { return cycleDetection; }
        public void setCycleDetection(boolean v) { this.cycleDetection = v; }
        public boolean isTimingAnalysis() { return timingAnalysis; }
        public void setTimingAnalysis(boolean v) { this.timingAnalysis = v; }
        public boolean isRootCauseAnalysis() { return rootCauseAnalysis; }
        public void setRootCauseAnalysis(boolean v) { this.rootCauseAnalysis = v; }
    }

    /**
     * maxOverlays defaults to 10, and every display flag in this group starts true. The setters
     * accept any value.
     */
    public static class Rendering {
        private int maxOverlays = 10;
        private boolean showParticles = true;
        private boolean wireHighlight = true;
        private boolean showSignalStrength = true;
        public int getMaxOverlays() { return maxOverlays; }
        public void setMaxOverlays(int v) { this.maxOverlays = v; }
        public boolean isShowParticles() { return showParticles; }
        public void setShowParticles(boolean v) { this.showParticles = v; }
        public boolean isWireHighlight() { return wireHighlight; }
        public void setWireHighlight(boolean v) { this.wireHighlight = v; }
        public boolean isShowSignalStrength() { return showSignalStrength; }
        public void setShowSignalStrength(boolean v) { this.showSignalStrength = v; }
    }

    /**
     * autoPlay and loop start false, and defaultSpeed starts at 1.0. setDefaultSpeed accepts any
     * double unchanged, including 0, negative values, NaN or infinity.
     */
    public static class Replay {
        private boolean autoPlay;
        private boolean loop;
        private double defaultSpeed = 1.0;
        public boolean isAutoPlay() { return autoPlay; }
        public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
        public boolean isLoop() { return loop; }
        public void setLoop(boolean loop) { this.loop = loop; }
        public double getDefaultSpeed() { return defaultSpeed; }
        public void setDefaultSpeed(double v) { this.defaultSpeed = v; }
    }

    /**
     * maxTicks defaults to 1000, defaultZoom to 1.0 and showBookmarks to true. Neither number is
     * range-checked when set.
     */
    public static class Timeline {
        private int maxTicks = 1000;
        private double defaultZoom = 1.0;
        private boolean showBookmarks = true;
        public int getMaxTicks() { return maxTicks; }
        public void setMaxTicks(int v) { this.maxTicks = v; }
        public double getDefaultZoom() { return defaultZoom; }
        public void setDefaultZoom(double v) { this.defaultZoom = v; }
        public boolean isShowBookmarks() { return showBookmarks; }
        public void setShowBookmarks(boolean v) { this.showBookmarks = v; }
    }

    /**
     * followMode and autoRefresh start true, and refreshIntervalMs starts at 500, which is half a
     * second. The interval is stored as given, so 0 or a negative value is kept.
     */
    public static class Inspector {
        private boolean followMode = true;
        private boolean autoRefresh = true;
        private int refreshIntervalMs = 500;
        public boolean isFollowMode() { return followMode; }
        public void setFollowMode(boolean v) { this.followMode = v; }
        public boolean isAutoRefresh() { return autoRefresh; }
        public void setAutoRefresh(boolean v) { this.autoRefresh = v; }
        public int getRefreshIntervalMs() { return refreshIntervalMs; }
        public void setRefreshIntervalMs(int v) { this.refreshIntervalMs = v; }
    }

    /**
     * maxResults defaults to 200 and fuzzySearch to true. A zero or negative maxResults is stored
     * unchanged.
     */
    public static class Search {
        private int maxResults = 200;
        private boolean fuzzySearch = true;
        public int getMaxResults() { return maxResults; }
        public void setMaxResults(int v) { this.maxResults = v; }
        public boolean isFuzzySearch() { return fuzzySearch; }
        public void setFuzzySearch(boolean v) { this.fuzzySearch = v; }
    }

    /**
     * maxNodes defaults to 10_000, and both display flags start true. Values are stored without
     * checks.
     */
    public static class GraphConfig {
        private int maxNodes = 10_000;
        private boolean showLabels = true;
        private boolean animateUpdates = true;
        public int getMaxNodes() { return maxNodes; }
        public void setMaxNodes(int v) { this.maxNodes = v; }
        public boolean isShowLabels() { return showLabels; }
        public void setShowLabels(boolean v) { this.showLabels = v; }
        public boolean isAnimateUpdates() { return animateUpdates; }
        public void setAnimateUpdates(boolean v) { this.animateUpdates = v; }
    }

    /**
     * mode is free-form text that defaults to "balanced", and nothing here limits it to a fixed
     * set of values. targetFps defaults to 60 and throttleWhenInactive to true.
     */
    public static class Performance {
        private String mode = "balanced";
        private int targetFps = 60;
        private boolean throttleWhenInactive = true;
        public String getMode() { return mode; }
        public void setMode(String mode) { this.mode = mode; }
        public int getTargetFps() { return targetFps; }
        public void setTargetFps(int v) { this.targetFps = v; }
        public boolean isThrottleWhenInactive() { return throttleWhenInactive; }
        public void setThrottleWhenInactive(boolean v) { this.throttleWhenInactive = v; }
    }

    /**
     * autoSaveIntervalSec defaults to 60, which is one minute. compression is only a string label
     * defaulting to "gzip"; nothing in this class compresses data or checks the name.
     */
    public static class Storage {
        private boolean autoSave = true;
        private int autoSaveIntervalSec = 60;
        private String compression = "gzip";
        private boolean keepCrashBackups = true;
        public boolean isAutoSave() { return autoSave; }
        public void setAutoSave(boolean v) { this.autoSave = v; }
        public int getAutoSaveIntervalSec() { return autoSaveIntervalSec; }
        public void setAutoSaveIntervalSec(int v) { this.autoSaveIntervalSec = v; }
        public String getCompression() { return compression; }
        public void setCompression(String v) { this.compression = v; }
        public boolean isKeepCrashBackups() { return keepCrashBackups; }
        public void setKeepCrashBackups(boolean v) { this.keepCrashBackups = v; }
    }

    /**
     * defaultFormat is kept as plain text defaulting to "rdbg", and both flags start true.
     */
    public static class Export {
        private String defaultFormat = "rdbg";
        private boolean includeMetadata = true;
        private boolean compressByDefault = true;
        public String getDefaultFormat() { return defaultFormat; }
        public void setDefaultFormat(String v) { this.defaultFormat = v; }
        public boolean isIncludeMetadata() { return includeMetadata; }
        public void setIncludeMetadata(boolean v) { this.includeMetadata = v; }
        public boolean isCompressByDefault() { return compressByDefault; }
        public void setCompressByDefault(boolean v) { this.compressByDefault = v; }
    }

    /**
     * enabled and cloudConsent start false, and provider starts as "local". The three fields are
     * independent, so changing the provider leaves consent and enabled as they were.
     */
    public static class Ai {
        private boolean enabled;
        private String provider = "local";
        private boolean cloudConsent;
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean v) { this.enabled = v; }
        public String getProvider() { return provider; }
        public void setProvider(String v) { this.provider = v; }
        public boolean isCloudConsent() { return cloudConsent; }
        public void setCloudConsent(boolean v) { this.cloudConsent = v; }
    }

    /**
     * reducedMotion and highContrast start false, and textScale starts at 1.0. Any double,
     * including 0 or a negative value, is accepted as the scale.
     */
    public static class Accessibility {
        private boolean reducedMotion;
        private boolean highContrast;
        private double textScale = 1.0;
        public boolean isReducedMotion() { return reducedMotion; }
        public void setReducedMotion(boolean v) { this.reducedMotion = v; }
        public boolean isHighContrast() { return highContrast; }
        public void setHighContrast(boolean v) { this.highContrast = v; }
        public double getTextScale() { return textScale; }
        public void setTextScale(double v) { this.textScale = v; }
    }

    /**
     * theme is free text defaulting to "dark".
     */
    public static class Appearance {
        private String theme = "dark";
        public String getTheme() { return theme; }
        public void setTheme(String theme) { this.theme = theme; }
    }

    /**
     * Notifications start enabled, with position as free text defaulting to "top-right". This
     * enabled flag is separate from the one in the Ai group.
     */
    public static class Notifications {
        private boolean enabled = true;
        private String position = "top-right";
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean v) { this.enabled = v; }
        public String getPosition() { return position; }
        public void setPosition(String v) { this.position = v; }
    }

    /**
     * All three developer switches start false.
     */
    public static class Developer {
        private boolean verboseLogging;
        private boolean mixinDebug;
        private boolean profileRendering;
        public boolean isVerboseLogging() { return verboseLogging; }
        public void setVerboseLogging(boolean v) { this.verboseLogging = v; }
        public boolean isMixinDebug() { return mixinDebug; }
        public void setMixinDebug(boolean v) { this.mixinDebug = v; }
        public boolean isProfileRendering() { return profileRendering; }
        public void setProfileRendering(boolean v) { this.profileRendering = v; }
    }
}
