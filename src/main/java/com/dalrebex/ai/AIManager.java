package com.dalrebex.ai;

import com.dalrebex.ai.api.AIProvider;
import com.dalrebex.ai.api.ProviderManager;

/**
 * AIManager: entry point of the AI subsystem for commands and screens.
 * A thin singleton over {@link ProviderManager}.
 */
public class AIManager {
    private static AIManager instance;

    private final ProviderManager providerManager = ProviderManager.getInstance();

    public static synchronized AIManager getInstance() {
        if (instance == null) instance = new AIManager();
        return instance;
    }

    public ProviderManager getProviderManager() { return providerManager; }

    /** True when the active provider is configured and can answer. */
    public boolean isEnabled() {
        AIProvider p = providerManager.getActiveProvider();
        return p != null && p.isAvailable();
    }

    public AIProvider.CompletionResult complete(String prompt) { return providerManager.complete(prompt); }
}
