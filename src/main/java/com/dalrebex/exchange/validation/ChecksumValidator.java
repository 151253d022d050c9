/*
 * Computes SHA-256 digests as lowercase hex strings and compares them with expected checksums, and
 * separately checks a list of redstone events and its metadata for structural problems. Both
 * hashing overloads and both verify overloads end in computeSha256(byte[]), with strings encoded
 * as UTF-8 first, so a string and its UTF-8 bytes give the same digest. validate gathers every
 * problem it finds instead of stopping at the first one, and returns them in a ValidationReport.
 */
package com.dalrebex.exchange.validation;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.metadata.RecordingMetadata;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** SHA-256 checksum and event list validation. */
public final class ChecksumValidator {

    public static final String ALGORITHM = "SHA-256";

    /** 计算字节数组的 SHA-256 哈希（十六进制字符串） */
    public String computeSha256(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            // A null array is hashed as zero bytes, so computeSha256((byte[]) null) returns a
            // digest instead of throwing.
            byte[] hash = digest.digest(data != null ? data : new byte[0]);
            return hex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need not handle a checked exception that standard Java
            // platforms do not raise for SHA-256.
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    /** 计算字符串的 SHA-256 哈希 */
    public String computeSha256(String text) {
        // Unlike the byte overload, a null text throws NullPointerException at getBytes.
        return computeSha256(text.getBytes(StandardCharsets.UTF_8));
    }

    /** 验证数据与预期 checksum 是否匹配 */
    public boolean verify(byte[] data, String expectedChecksum) {
        // A missing expected checksum counts as a mismatch rather than an error.
        if (expectedChecksum == null) return false;
        String actual = computeSha256(data);
        // hex emits lowercase, so the case-insensitive compare lets an uppercase expected value
        // still match.
        return actual.equalsIgnoreCase(expectedChecksum);
    }

    /** 验证字符串与预期 checksum 是否匹配 */
    public boolean verify(String text, String expectedChecksum) {
        return verify(text.getBytes(StandardCharsets.UTF_8), expectedChecksum);
    }

    /** 校验事件列表与元数据是否完整 */
    public ValidationReport validate(List<RedstoneEvent> events, RecordingMetadata metadata) {
        List<String> issues = new ArrayList<>();
        if (events == null) {
            // A null list returns at once with count 0, so metadata is not checked in that case.
            return ValidationReport.invalid(List.of("events list is null"), 0);
        }

        Set<Long> ids = new HashSet<>();
        for (RedstoneEvent e : events) {
            if (e == null) {
                issues.add("null event encountered");
                continue;
            }
            // One event can add several issues; for example, a negative tick and a null type give
            // two entries.
            if (e.getTick() < 0) issues.add("event " + e.getEventId() + " has negative tick");
            if (e.getPos() == null) issues.add("event " + e.getEventId() + " has null position");
            if (e.getType() == null) issues.add("event " + e.getEventId() + " has null type");
            long id = e.getEventId();
            // The first occurrence of an id is recorded and each later repeat adds an issue, so
            // ids 5, 5, 5 yield two duplicate messages.
            if (ids.contains(id)) issues.add("duplicate event id " + id);
            else ids.add(id);
        }

        if (metadata == null) {
            issues.add("metadata is missing");
        }

        // The count is events.size(), which includes null entries that were skipped.
        return issues.isEmpty()
                ? ValidationReport.valid(events.size())
                : ValidationReport.invalid(issues, events.size());
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign extension: byte -1 shifted right by 4 is still -1, and & 0xF
            // turns it into 15, which becomes 'f'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
