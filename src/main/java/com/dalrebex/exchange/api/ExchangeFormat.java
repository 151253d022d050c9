/*
 * Maps each interchange format to a file extension and MIME type, and picks a format from a file
 * name by its suffix, falling back to JSON when nothing matches.
 */
package com.dalrebex.exchange.api;

import java.util.Locale;

/**
 * Supported interchange formats.
 */
public enum ExchangeFormat {

    RDBG_NATIVE("rdbg", "application/x-rdbg"),
    JSON("json", "application/json"),
    COMPRESSED_ARCHIVE("rdbgz", "application/zip"),
    SNAPSHOT_PACKAGE("rdsnap", "application/zip"),
    REPLAY_PACKAGE("rdreplay", "application/zip"),
    ANALYSIS_BUNDLE("rdbundle", "application/zip");

    private final String extension;
    private final String mimeType;

    ExchangeFormat(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    public String extension() {
        return extension;
    }

    public String mimeType() {
        return mimeType;
    }

    public String defaultFileName() {
        return "recording." + extension;
    }

    /**
     * Matching ignores case and tries the constants in declaration order; for example "Run.RDBGZ"
     * lowercases to "run.rdbgz", which fails ".rdbg" and then matches ".rdbgz". A null name or an
     * unknown suffix yields JSON.
     */
    public static ExchangeFormat fromExtension(String fileName) {
        if (fileName == null) return JSON;
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (ExchangeFormat f : values()) {
            if (lower.endsWith("." + f.extension)) {
                return f;
            }
        }
        return JSON;
    }
}
