/*
 * Static lookup from each exchange format to the handler that serializes it, filled with six
 * built-in handlers when the class loads. Exporters fetch a handler with get, and detectFormat
 * turns a path into a format from its file name.
 */
package com.dalrebex.exchange.export;

import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.formats.AnalysisBundleHandler;
import com.dalrebex.exchange.formats.CompressedArchiveHandler;
import com.dalrebex.exchange.formats.FormatHandler;
import com.dalrebex.exchange.formats.JsonHandler;
import com.dalrebex.exchange.formats.RdbgNativeHandler;
import com.dalrebex.exchange.formats.ReplayPackageHandler;
import com.dalrebex.exchange.formats.SnapshotPackageHandler;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

/**
 * Format handler registry covering all six formats.
 */
public final class FormatRegistry {

    /**
     * The key is the handler's own reported format, so registering a second handler for the same
     * format replaces the first.
     */
    private static final Map<ExchangeFormat, FormatHandler> HANDLERS = new EnumMap<>(ExchangeFormat.class);

    static {
        register(new RdbgNativeHandler());
        register(new JsonHandler());
        register(new CompressedArchiveHandler());
        register(new SnapshotPackageHandler());
        register(new ReplayPackageHandler());
        register(new AnalysisBundleHandler());
    }

    private FormatRegistry() {
    }

    public static synchronized void register(FormatHandler handler) {
        HANDLERS.put(handler.getFormat(), handler);
    }

    public static FormatHandler get(ExchangeFormat format) {
        FormatHandler h = HANDLERS.get(format);
        // An unknown format throws instead of returning null; RecordingExporter turns this
        // exception into a failure result through its RuntimeException handler.
        if (h == null) {
            throw new IllegalArgumentException("No format handler registered for " + format);
        }
        return h;
    }

    public static boolean isRegistered(ExchangeFormat format) {
        return HANDLERS.containsKey(format);
    }

    public static ExchangeFormat detectFormat(Path source) {
        // Throws if the path has no file name, such as a filesystem root, because getFileName
        // returns null there.
        return ExchangeFormat.fromExtension(source.getFileName().toString());
    }
}
