package com.dalrebex.exchange.formats;

import com.dalrebex.exchange.api.IFormatHandler;

/**
 * Internal format-handler abstraction. Each handler owns the on-disk layout,
 * optional compression, and integrity checks for its format.
 */
public interface FormatHandler extends IFormatHandler {

    /** Preferred file extension (without '.'). */
    String fileExtension();

    /** Whether the produced output is compressed. */
    boolean isCompressed();
}
