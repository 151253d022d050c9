/*
 * Keeps a process-wide registry of AI providers keyed by id and tracks which one is active, so
 * callers can send prompts without knowing the backend. register must run before setActiveProvider
 * can succeed, and complete refuses with a guidance message until an active, configured provider
 * exists.
 */
package com.dalrebex.ai.api;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderManager {
    private static ProviderManager instance;
    private final Map<String, AIProvider> providers = new ConcurrentHashMap<>();
    private String activeProviderId = null;

    /**
     * Lazy creation is synchronized so concurrent first calls share one instance.
     */
    public static synchronized ProviderManager getInstance() {
        if (instance == null) instance = new ProviderManager();
        return instance;
    }

    public void register(AIProvider provider) {
        // A second provider with the same id replaces the first; an active id equal to it then
        // resolves to the newcomer.
        providers.put(provider.getId(), provider);
        DalreBex.LOGGER.info("Registered AI provider: {} ({})", provider.getName(), provider.getId());
    }

    public AIProvider getProvider(String id) {
        return providers.get(id);
    }

    public AIProvider getActiveProvider() {
        // Stays null until setActiveProvider succeeds.
        return activeProviderId == null ? null : providers.get(activeProviderId);
    }

    public boolean setActiveProvider(String id) {
        // Unknown ids are rejected and leave the previous selection unchanged.
        if (!providers.containsKey(id)) return false;
        this.activeProviderId = id;
        return true;
    }

    public String getActiveProviderId() {
        return activeProviderId;
    }

    public Map<String, AIProvider> getAllProviders() {
        // Immutable snapshot; later registrations don't show up in it.
        return Map.copyOf(providers);
    }

    public AIProvider.TestResult testActiveProvider() {
        AIProvider p = getActiveProvider();
        if (p == null) return new AIProvider.TestResult(false, "No active provider selected", 0);
        return p.testConnection();
    }

    public AIProvider.CompletionResult complete(String prompt) {
        AIProvider p = getActiveProvider();
        // Both refusals return model null and zero counts instead of throwing.
        if (p == null) return new AIProvider.CompletionResult(false, "No AI provider configured. Use /rd ai setup", null, 0, 0, 0);
        if (!p.isAvailable()) return new AIProvider.CompletionResult(false, "Provider '" + p.getName() + "' not configured. Use /rd ai config", null, 0, 0, 0);
        return p.complete(prompt);
    }

    public String statusReport() {
        StringBuilder sb = new StringBuilder("=== AI Providers ===\n");
        // Iteration order of the concurrent map is unspecified, so providers may be listed in any
        // order.
        for (var entry : providers.entrySet()) {
            AIProvider p = entry.getValue();
            var status = p.getStatus();
            sb.append("  ").append(p.getName()).append(" [").append(entry.getKey().equals(activeProviderId) ? "ACTIVE" : "INACTIVE").append("]\n");
            sb.append("  Configured: ").append(status.configured() ? "YES" : "NO").append(" | Reachable: ").append(status.reachable() ? "YES" : "NO");
            sb.append(" | Model: ").append(status.selectedModel()).append(" | Tokens: ").append(status.totalTokens()).append("\n");
        }
        return sb.toString();
    }
}
