/*
 * Keeps an in-memory log of import results keyed by generated ids. `importFile` builds a result
 * marked successful, stores it under a fresh "import-" id and logs it.
 */
package com.dalrebex.storage.importing;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImportManager {

    public record ImportResult(
        String name,
        String format,
        boolean success,
        String message,
        long timestamp
    ) {}

    /**
     * A concurrent map lets several threads record imports; random UUID ids keep earlier entries
     * from being overwritten.
     */
    private final Map<String, ImportResult> importHistory = new ConcurrentHashMap<>();

    public ImportResult importFile(String filePath, String format) {
        String id = "import-" + UUID.randomUUID();
        ImportResult result = new ImportResult(filePath, format, true, "Imported successfully", System.currentTimeMillis());
        importHistory.put(id, result);
        DalreBex.LOGGER.info("Imported {} as {}", filePath, format);
        return result;
    }

    public Map<String, ImportResult> getHistory() {
        // Returns an unmodifiable snapshot, so later imports do not appear in it.
        return Map.copyOf(importHistory);
    }
}
