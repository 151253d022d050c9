/*
 * Checks a recording for consistency and fingerprints its content. computeChecksum and sha256 feed
 * the same byte layout per event, then each snapshot's raw bytes, into CRC32 or SHA-256, skipping
 * events that verify reports as broken. verify collects readable issue messages about the header
 * count, null event fields and index entries that point at unknown event ids, then returns them
 * with the CRC in a CorruptionReport.
 */
package com.dalrebex.storage.validation;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.database.RecordingData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Computes CRC32 and SHA-256 checksums over a recording's events and snapshots,
 * and checks a recording for consistency.
 */
public final class IntegrityValidator {

    public long computeChecksum(RecordingData data) {
        CRC32 crc = new CRC32();
        for (RedstoneEvent e : data.getEvents()) {
            // Events with a null type or position are left out rather than failing, so the
            // checksum still covers the readable events.
            if (e == null || e.getType() == null || e.getPos() == null) continue; // verify reports these
            // Each event becomes 40 bytes: six ints (tick, sub-order, type ordinal, x, y, z) and
            // two longs (event id, timestamp); reordering the event type enum changes the result.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (DataOutputStream d = new DataOutputStream(baos)) {
                d.writeInt(e.getTick());
                d.writeInt(e.getSubOrder());
                d.writeInt(e.getType().ordinal());
                d.writeInt(e.getPos().getX());
                d.writeInt(e.getPos().getY());
                d.writeInt(e.getPos().getZ());
                d.writeLong(e.getEventId());
                d.writeLong(e.getTimestamp());
            } catch (IOException ignored) {}
            crc.update(baos.toByteArray());
        }
        // Snapshots are included too.
        for (byte[] s : data.getSnapshots().values()) {
            // Snapshot bytes follow the events in the order the snapshot map's values iterate,
            // which the map implementation decides.
            crc.update(s, 0, s.length);
        }
        return crc.getValue();
    }

    public byte[] sha256(RecordingData data) {
        try {
            // Every Java platform is required to provide SHA-256, so the catch below is expected
            // never to run.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (RedstoneEvent e : data.getEvents()) {
                // Same byte layout and skip rule as computeChecksum, so both digests cover the
                // same content.
                if (e == null || e.getType() == null || e.getPos() == null) continue; // verify reports these
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (DataOutputStream d = new DataOutputStream(baos)) {
                    d.writeInt(e.getTick());
                    d.writeInt(e.getSubOrder());
                    d.writeInt(e.getType().ordinal());
                    d.writeInt(e.getPos().getX());
                    d.writeInt(e.getPos().getY());
                    d.writeInt(e.getPos().getZ());
                    d.writeLong(e.getEventId());
                    d.writeLong(e.getTimestamp());
                } catch (IOException ignored) {}
                digest.update(baos.toByteArray());
            }
            for (byte[] s : data.getSnapshots().values()) digest.update(s, 0, s.length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    public boolean verifyChecksum(long expected, long actual) {
        return expected == actual;
    }

    public CorruptionReport verify(RecordingData data) {
        List<String> issues = new ArrayList<>();

        if (data.getHeader() == null) {
            issues.add("Missing recording header");
        }
        // Only compared when a header exists, so a missing header adds one issue instead of also
        // throwing on the count check.
        if (data.getHeader() != null && data.getHeader().eventCount() != data.getEventCount()) {
            issues.add("Header event count (" + data.getHeader().eventCount()
                    + ") does not match actual (" + data.getEventCount() + ")");
        }

        // Detect null references in events.
        for (RedstoneEvent e : data.getEvents()) {
            // continue skips the field checks, which would throw on a null event.
            if (e == null) { issues.add("Null event in list"); continue; }
            if (e.getType() == null) issues.add("Event " + e.getEventId() + " has null type");
            if (e.getPos() == null) issues.add("Event " + e.getEventId() + " has null position");
        }

        // Detect index inconsistencies.
        checkIndexConsistency("tickIndex", flatten(data.getTickIndex().values()), data, issues);
        checkIndexConsistency("nodeIndex", flatten(data.getNodeIndex().values()), data, issues);
        checkIndexConsistency("chunkIndex", flatten(data.getChunkIndex().values()), data, issues);
        checkIndexConsistency("machineIndex", flatten(data.getMachineIndex().values()), data, issues);

        long checksum = computeChecksum(data);
        boolean ok = issues.isEmpty();
        // The report is intact exactly when no issue was collected.
        return new CorruptionReport(ok, issues, checksum, checksum);
    }

    private void checkIndexConsistency(String name, List<Long> ids, RecordingData data, List<String> issues) {
        for (Long id : ids) {
            if (data.resolveEvent(id) == null) {
                issues.add("Index " + name + " references missing event id " + id);
            }
        }
    }

    private List<Long> flatten(Collection<List<Long>> lists) {
        List<Long> out = new ArrayList<>();
        for (List<Long> l : lists) out.addAll(l);
        return out;
    }
}
