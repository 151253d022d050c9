/*
 * Checks a loaded configuration section by section and collects messages into one result. Every
 * range or value check only adds a warning; the only error is raised when the config itself is
 * null, so isValid turns false only in that case. String settings are compared against fixed
 * accepted sets using constant-first equals calls.
 */
package com.dalrebex.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates configuration settings and provides warnings for
 * potentially problematic values.
 */
public class ConfigurationValidator {

    /**
     * The getters hand back the internal lists, so anything a caller adds through them changes
     * this result.
     */
    public static class ValidationResult {
        private final List<String> warnings = new ArrayList<>();
        private final List<String> errors = new ArrayList<>();
        public void addWarning(String msg) { warnings.add(msg); }
        public void addError(String msg) { errors.add(msg); }
        public List<String> getWarnings() { return warnings; }
        public List<String> getErrors() { return errors; }
        public boolean isValid() { return errors.isEmpty(); }
        public boolean hasWarnings() { return !warnings.isEmpty(); }
    }

    public ValidationResult validate(DalreBexConfig config) {
        ValidationResult result = new ValidationResult();
        // Returns at once so that no section accessor is called on a null config.
        if (config == null) { result.addError("Config is null"); return result; }

        validateGeneral(config.getGeneral(), result);
        validateRecorder(config.getRecorder(), result);
        validatePerformance(config.getPerformance(), result);
        validateStorage(config.getStorage(), result);
        validateExport(config.getExport(), result);
        validateAi(config.getAi(), result);
        return result;
    }

    private void validateGeneral(DalreBexConfig.General g, ValidationResult r) {
        if (g.getLocale() == null || g.getLocale().isEmpty()) {
            r.addWarning("Locale not set, using default");
        }
    }

    private void validateRecorder(DalreBexConfig.Recorder rec, ValidationResult r) {
        // Both limits are strict: a queue size of 999 warns while 1000 passes, and a buffer size
        // of 99 warns while 100 passes.
        if (rec.getMaxEventQueueSize() < 1000) {
            r.addWarning("Max event queue size is very low (< 1000)");
        }
        if (rec.getBufferSize() < 100) {
            r.addWarning("Buffer size is very low (< 100)");
        }
    }

    private void validatePerformance(DalreBexConfig.Performance perf, ValidationResult r) {
        // Values from 15 to 500 inclusive pass without a message; 14 and 501 each add one warning.
        if (perf.getTargetFps() < 15) {
            r.addWarning("Target FPS is very low (< 15)");
        }
        if (perf.getTargetFps() > 500) {
            r.addWarning("Target FPS is very high (> 500)");
        }
        String mode = perf.getMode();
        // Because the constant is on the left of equals, a null mode is reported as "Unknown
        // performance mode: null" rather than throwing.
        if (!"potato".equals(mode) && !"balanced".equals(mode)
                && !"high_end".equals(mode) && !"developer".equals(mode)) {
            r.addWarning("Unknown performance mode: " + mode);
        }
    }

    private void validateStorage(DalreBexConfig.Storage s, ValidationResult r) {
        if (s.getAutoSaveIntervalSec() < 10) {
            r.addWarning("Auto-save interval is very short (< 10s)");
        }
        String comp = s.getCompression();
        if (!"none".equals(comp) && !"gzip".equals(comp) && !"zstd".equals(comp)) {
            r.addWarning("Unknown compression format: " + comp);
        }
    }

    private void validateExport(DalreBexConfig.Export e, ValidationResult r) {
        String fmt = e.getDefaultFormat();
        if (!"rdbg".equals(fmt) && !"json".equals(fmt) && !"csv".equals(fmt)) {
            r.addWarning("Unknown export format: " + fmt);
        }
    }

    private void validateAi(DalreBexConfig.Ai ai, ValidationResult r) {
        if (!"local".equals(ai.getProvider()) && !"cloud".equals(ai.getProvider())) {
            r.addWarning("Unknown AI provider: " + ai.getProvider());
        }
        // This check needs the provider to be "cloud", so it never fires together with the
        // unknown-provider warning above.
        if ("cloud".equals(ai.getProvider()) && !ai.isCloudConsent()) {
            r.addWarning("Cloud provider selected but cloud consent not granted");
        }
    }
}
