/*
 * Lists the compression choices a recording can be written with.
 */
package com.dalrebex.storage.api;

public enum CompressionAlgorithm {
    NONE,
    DEFLATE,
    GZIP
}
