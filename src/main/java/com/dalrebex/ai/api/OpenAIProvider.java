package com.dalrebex.ai.api;

import com.dalrebex.storage.util.JsonWriter;

import java.util.List;
import java.util.Map;

/**
 * OpenAIProvider: an OpenAI-style chat-completions endpoint (bearer API key, JSON chat request,
 * the answer in the reply's "content"). The endpoint is the system property {@value #ENDPOINT_PROPERTY},
 * by default the public one.
 */
public class OpenAIProvider extends BaseAIProvider {
    public static final String ID = "openai";
    public static final String ENDPOINT_PROPERTY = "rdebug.ai.endpoint";
    private static final String DEFAULT_ENDPOINT = "https://api.openai.com/v1/chat/completions";

    @Override
    public String getId() { return ID; }

    @Override
    public String getName() { return "OpenAI"; }

    @Override
    public String getDefaultModel() { return "gpt-4o-mini"; }

    /** Sends the prompt as the one user message; prompt tokens are estimated at four characters each. */
    @Override
    public CompletionResult complete(String prompt) {
        // Map.of takes no null values, so a null model or prompt throws here before any request is
        // sent.
        String body = JsonWriter.serialize(Map.of("model", model, "temperature", temperature, "max_tokens", maxTokens,
                "messages", List.of(Map.of("role", "user", "content", prompt))));
        // The endpoint property is read on every call, so it can be set or cleared at run time.
        // Example: a 400-character prompt counts as 100 prompt tokens.
        return makeCompletion(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT), body, prompt.length() / 4, 0, null);
    }
}
