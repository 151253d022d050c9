/*
 * Defines the contract each AI backend implements: configure it from string settings, check
 * availability, send a prompt through complete, and report models and status, with outcomes
 * returned as small immutable records rather than thrown errors.
 */
package com.dalrebex.ai.api;

import java.util.List;
import java.util.Map;

public interface AIProvider {
    String getId();
    String getName();
    boolean isAvailable();
    void configure(Map<String, String> config);

    record TestResult(boolean success, String message, long latencyMs) {}
    TestResult testConnection();

    record CompletionResult(
            boolean success,
            String text,
            String model,
            int promptTokens,
            int completionTokens,
            long latencyMs
    ) {}

    CompletionResult complete(String prompt);

    List<String> getAvailableModels();
    String getDefaultModel();

    record ProviderStatus(
            boolean configured,
            boolean reachable,
            String selectedModel,
            long totalTokens
    ) {}
    ProviderStatus getStatus();
}
