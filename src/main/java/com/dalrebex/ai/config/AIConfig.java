/*
 * Stores per-provider API settings in memory and mirrors them to config/dalrebex/ai.json relative
 * to the working directory. The constructor reads the file once through load, and each
 * setProviderConfig or removeProvider call rewrites the whole file through save. API keys are
 * XOR-masked and Base64-encoded on the way in and unmasked by getApiKey and maskKey. save and load
 * share a hand-written line layout, so changing one requires matching the other.
 */
package com.dalrebex.ai.config;

import com.dalrebex.DalreBex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AIConfig {
    private static AIConfig instance;
    private final Path configPath = Paths.get("config", "dalrebex", "ai.json");
    private final Map<String, ProviderConfig> configs = new ConcurrentHashMap<>();

    /**
     * Public, so each new AIConfig reads the file on its own and does not share its map with
     * getInstance.
     */
    public AIConfig() {
        load();
    }

    public static synchronized AIConfig getInstance() {
        if (instance == null) instance = new AIConfig();
        return instance;
    }

    public void setProviderConfig(String providerId, String apiKey, String model, double temperature, int maxTokens, int timeoutMs) {
        // A null or empty key is stored as an empty string, which hasProvider then treats as
        // absent.
        String encrypted = encrypt(apiKey);
        // Replaces any earlier entry for the same id before the whole file is rewritten.
        configs.put(providerId, new ProviderConfig(providerId, encrypted, model, temperature, maxTokens, timeoutMs));
        save();
    }

    public ProviderConfig getProviderConfig(String providerId) {
        return configs.get(providerId);
    }

    public String getApiKey(String providerId) {
        ProviderConfig cfg = configs.get(providerId);
        if (cfg == null) return null;
        // Returns an empty string, not null, when the stored key is empty or not valid Base64.
        return decrypt(cfg.encryptedApiKey());
    }

    public boolean hasProvider(String providerId) {
        ProviderConfig cfg = configs.get(providerId);
        return cfg != null && cfg.encryptedApiKey() != null && !cfg.encryptedApiKey().isEmpty();
    }

    public void removeProvider(String providerId) {
        configs.remove(providerId);
        save();
    }

    public Map<String, ProviderConfig> getAllConfigs() {
        return Map.copyOf(configs);
    }

    // XOR with a fixed key, then Base64: obfuscation only, not real encryption.
    private static String encrypt(String plaintext) {
        if (plaintext == null || plaintext.isEmpty()) return "";
        // Each char is narrowed to its low eight bits by the byte cast, and the key repeats every
        // key.length positions, so decrypt must use the same index i.
        byte[] xor = new byte[plaintext.length()];
        byte[] key = "REPLACE_WITH_OBFUSCATION_KEY".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < plaintext.length(); i++) {
            xor[i] = (byte) (plaintext.charAt(i) ^ key[i % key.length]);
        }
        return Base64.getEncoder().encodeToString(xor);
    }

    private static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return "";
        try {
            // Bad Base64 throws IllegalArgumentException, which the catch turns into an empty
            // string.
            byte[] xor = Base64.getDecoder().decode(encrypted);
            byte[] key = "REPLACE_WITH_OBFUSCATION_KEY".getBytes(StandardCharsets.UTF_8);
            char[] result = new char[xor.length];
            for (int i = 0; i < xor.length; i++) {
                result[i] = (char) (xor[i] ^ key[i % key.length]);
            }
            return new String(result);
        } catch (Exception e) {
            return "";
        }
    }

    private void save() {
        try {
            Files.createDirectories(configPath.getParent());
            StringBuilder json = new StringBuilder("{\n");
            int i = 0;
            for (var entry : configs.entrySet()) {
                ProviderConfig cfg = entry.getValue();
                json.append("  \"").append(entry.getKey()).append("\": {\n");
                json.append("    \"encryptedApiKey\": \"").append(escape(cfg.encryptedApiKey())).append("\",\n");
                json.append("    \"model\": \"").append(escape(cfg.model())).append("\",\n");
                json.append("    \"temperature\": ").append(cfg.temperature()).append(",\n");
                json.append("    \"maxTokens\": ").append(cfg.maxTokens()).append(",\n");
                json.append("    \"timeoutMs\": ").append(cfg.timeoutMs()).append("\n");
                // Pre-increment counts the entry just written, so only the last entry lacks a
                // trailing comma: with three entries i becomes 1, 2, 3 and only 3 < 3 fails.
                json.append("  }").append(++i < configs.size() ? "," : "").append("\n");
            }
            json.append("}\n");
            // Overwrites the file; on IOException the error is only logged, so memory and disk can
            // disagree until the next successful save.
            Files.writeString(configPath, json.toString());
        } catch (IOException e) {
            DalreBex.LOGGER.error("Failed to save AI config: {}", e.getMessage());
        }
    }

    // Line-based reader for the layout written by save().
    private void load() {
        try {
            if (!Files.exists(configPath)) return;
            String json = Files.readString(configPath);
            String[] lines = json.split("\n");
            String currentProvider = null;
            String encrypted = null, model = "default";
            double temp = 0.1; int maxTokens = 300, timeout = 30000;
            for (String line : lines) {
                line = line.trim();
                // A provider header is a trimmed line of the form "id": { and reaching one flushes
                // the provider collected so far.
                if (line.matches("\"[^\"]+\": \\{")) {
                    // Providers without an encryptedApiKey line are dropped, since encrypted stays
                    // null.
                    if (currentProvider != null && encrypted != null) {
                        configs.put(currentProvider, new ProviderConfig(currentProvider, encrypted, model, temp, maxTokens, timeout));
                    }
                    currentProvider = line.replaceAll("\"|:|\\{", "").trim();
                    // Each provider starts from the same temperature, maxTokens and timeout
                    // defaults as the BaseAIProvider fields, with model defaulting to the text
                    // default.
                    encrypted = null; model = "default"; temp = 0.1; maxTokens = 300; timeout = 30000;
                } else if (line.contains("encryptedApiKey")) {
                    encrypted = line.replaceAll(".*\"encryptedApiKey\": \"(.*?)\".*", "$1");
                } else if (line.contains("model")) {
                    model = line.replaceAll(".*\"model\": \"(.*?)\".*", "$1");
                } else if (line.contains("temperature")) {
                    try { temp = Double.parseDouble(line.replaceAll(".*temperature.:\\s*", "").replace(",", "")); } catch (Exception e) {}
                } else if (line.contains("maxTokens")) {
                    // The dot in the pattern matches the key's closing quote: for "maxTokens":
                    // 300, the replace leaves 300, the comma is dropped and 300 parses;
                    // unparseable numbers silently keep the defaults.
                    try { maxTokens = Integer.parseInt(line.replaceAll(".*maxTokens.:\\s*", "").replace(",", "")); } catch (Exception e) {}
                } else if (line.contains("timeoutMs")) {
                    try { timeout = Integer.parseInt(line.replaceAll(".*timeoutMs.:\\s*", "").replace(",", "")); } catch (Exception e) {}
                }
            }
            // The last provider has no following header, so it is flushed here.
            if (currentProvider != null && encrypted != null) {
                configs.put(currentProvider, new ProviderConfig(currentProvider, encrypted, model, temp, maxTokens, timeout));
            }
        } catch (IOException e) {
            DalreBex.LOGGER.error("Failed to load AI config: {}", e.getMessage());
        }
    }

    private static String escape(String s) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    public record ProviderConfig(
            String providerId,
            String encryptedApiKey,
            String model,
            double temperature,
            int maxTokens,
            int timeoutMs
    ) {
        public String maskKey() {
            if (encryptedApiKey == null || encryptedApiKey.isEmpty()) return "";
            String raw = decrypt(encryptedApiKey);
            // Keys of eight chars or fewer are fully hidden; longer ones show four chars on each
            // side, so abcdefghijkl becomes abcd****ijkl.
            if (raw.length() <= 8) return "********";
            return raw.substring(0, 4) + "****" + raw.substring(raw.length() - 4);
        }
    }
}
