package com.dalrebex.ai.api;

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
    public CompletionResult complete(String systemPrompt) {
        String body = "{\"model\":\"" + escape(model) + "\",\"messages\":[{\"role\":\"user\",\"content\":\""
                + escape(systemPrompt) + "\"}],\"temperature\":" + temperature + ",\"max_tokens\":" + maxTokens + "}";
        return makeCompletion(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT), body, systemPrompt.length() / 4, 0, null);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
