package com.dalrebex.ai;

import com.dalrebex.ai.api.AIProvider;
import com.dalrebex.ai.api.OpenAIProvider;
import com.dalrebex.ai.api.ProviderManager;
import com.dalrebex.ai.config.AIConfig;

import java.util.Map;

/**
 * AIManager: entry point of the AI subsystem for commands and screens.
 * A thin singleton over {@link ProviderManager}.
 */
public class AIManager {
    private static AIManager instance;

    private final ProviderManager providerManager = ProviderManager.getInstance();
    private final AIProvider provider = new OpenAIProvider();

    private AIManager() {
        providerManager.register(provider);
        load(AIConfig.getInstance());
    }

    public static synchronized AIManager getInstance() {
        if (instance == null) instance = new AIManager();
        return instance;
    }

    /** Configures the provider from its entry in ai.json, if there is one, and makes it the active provider. */
    void load(AIConfig config) {
        String id = provider.getId();
        if (!config.hasProvider(id)) return;
        AIConfig.ProviderConfig cfg = config.getProviderConfig(id);
        provider.configure(Map.of("apiKey", config.getApiKey(id), "model", cfg.model(),
                "temperature", String.valueOf(cfg.temperature()), "maxTokens", String.valueOf(cfg.maxTokens()),
                "timeoutMs", String.valueOf(cfg.timeoutMs())));
        providerManager.setActiveProvider(id);
    }

    public ProviderManager getProviderManager() { return providerManager; }

    /** True when the active provider is configured and can answer. */
    public boolean isEnabled() {
        AIProvider p = providerManager.getActiveProvider();
        return p != null && p.isAvailable();
    }

    public AIProvider.CompletionResult complete(String prompt) { return providerManager.complete(prompt); }
}
