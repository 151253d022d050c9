/*
 * Low-level helpers shared by the storage layer: whole-file byte reads and writes, a ".bak" copy
 * before overwriting, CRC32 of a byte array, and the binary header that starts each stored file.
 * writeHeader and readHeader must list the fields in the same order with the same types, since the
 * header carries no field tags; readHeader rejects input whose first string is not MAGIC and whose
 * format or compression index falls outside the enum ranges.
 */
package com.dalrebex.storage.util;

import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32;

/**
 * Shared low-level helpers for the storage layer.
 */
public final class StorageUtil {
    /**
     * Written with writeUTF, so on disk it takes a two-byte length followed by its four bytes.
     */
    public static final String MAGIC = "RDS1";
    public static final int CURRENT_FORMAT_VERSION = 1;
    public static final String DEFAULT_MOD_VERSION = "1.0.0";

    private StorageUtil() {}

    /** Creates parent directories for the given file. */
    public static void createParentDirectories(Path file) throws IOException {
        Path parent = file.getParent();
        // getParent returns null for a bare file name, in which case the file goes in the working
        // directory and nothing is created.
        if (parent != null && !Files.exists(parent)) {
            Files.createDirectories(parent);
        }
    }

    /** Reads the entire file into a byte array. */
    public static byte[] readAllBytes(Path file) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            return in.readAllBytes();
        }
    }

    /** Writes bytes to the given file, creating parents as needed. */
    public static void writeAllBytes(Path file, byte[] data) throws IOException {
        createParentDirectories(file);
        // Files.newOutputStream with no options creates the file or truncates an existing one, so
        // prior contents are replaced, not appended.
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(file))) {
            out.write(data);
        }
    }

    /** Copies the given file to a ".bak" sibling (if it exists), replacing any previous backup. */
    public static void backup(Path file) throws IOException {
        if (Files.exists(file)) {
            // The suffix is appended to the full name, so "world.rds" is copied to "world.rds.bak"
            // beside it.
            Path backup = file.resolveSibling(file.getFileName() + ".bak");
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Returns the CRC32 checksum of the given byte array. */
    public static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        // The CRC32 value is unsigned 32-bit, so the returned long lies between 0 and 4294967295
        // and is never negative.
        return crc.getValue();
    }

    /** Writes the storage header into the stream. */
    public static void writeHeader(DataOutputStream out, StorageMetadata meta) throws IOException {
        // Every writeUTF string is limited to 65535 encoded bytes by DataOutputStream and throws
        // UTFDataFormatException beyond that.
        out.writeUTF(MAGIC);
        out.writeInt(meta.formatVersion());
        out.writeUTF(meta.minecraftVersion());
        out.writeUTF(meta.modVersion());
        // Enums are stored by ordinal, so reordering or inserting constants in StorageFormat or
        // CompressionAlgorithm changes how existing files are read.
        out.writeInt(meta.format().ordinal());
        out.writeInt(meta.compression().ordinal());
        out.writeInt(meta.compressionLevel());
        out.writeLong(meta.uncompressedSize());
        out.writeLong(meta.storedSize());
        out.writeLong(meta.checksum());
        out.writeUTF(meta.checksumAlgorithm());
        out.writeLong(meta.writeTimeMillis());
    }

    /** Reads a header from the stream. */
    public static StorageMetadata readHeader(DataInputStream in) throws IOException {
        // The magic check runs first, so input that is not a storage header fails before any
        // further fields are read.
        String magic = in.readUTF();
        if (!MAGIC.equals(magic)) {
            throw new IOException("Bad magic number: " + magic);
        }
        int formatVersion = in.readInt();
        String mc = in.readUTF();
        String mod = in.readUTF();
        int fmt = in.readInt();
        int comp = in.readInt();
        int level = in.readInt();
        long uncompressed = in.readLong();
        long stored = in.readLong();
        long checksum = in.readLong();
        String algo = in.readUTF();
        long writeTime = in.readLong();

        // The ordinals are range-checked before indexing values(), turning an out-of-range index
        // into an IOException instead of an ArrayIndexOutOfBoundsException.
        if (fmt < 0 || fmt >= StorageFormat.values().length || comp < 0 || comp >= CompressionAlgorithm.values().length) {
            throw new IOException("Bad format or compression in header: " + fmt + ", " + comp);
        }
        StorageFormat format = StorageFormat.values()[fmt];
        CompressionAlgorithm compression = CompressionAlgorithm.values()[comp];
        return new StorageMetadata(formatVersion, mc, mod, format, compression, level,
                uncompressed, stored, checksum, algo, writeTime);
    }
}
