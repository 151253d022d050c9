/*
 * Supplies shared plumbing for HTTP-based AI backends: settings held in fields, a JSON POST with a
 * bearer key, a simple content extractor and a running token total. Subclasses build the request
 * body and call makeCompletion, which goes through callAPI and then extractContent and wraps the
 * outcome in a CompletionResult. testConnection and getStatus reuse complete and isAvailable, so
 * configure must supply an apiKey before anything useful is sent.
 */
package com.dalrebex.ai.api;

import com.dalrebex.DalreBex;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public abstract class BaseAIProvider implements AIProvider {
    /**
     * One client per provider instance, reused for every request; its 10-second connect timeout is
     * separate from the per-request timeoutMs.
     */
    protected final HttpClient client;
    protected String apiKey;
    protected String model;
    protected double temperature = 0.1;
    protected int maxTokens = 300;
    protected int timeoutMs = 30000;
    /**
     * Grows by the token counts subclasses pass to makeCompletion; nothing here resets it.
     */
    protected long totalTokens = 0;

    public BaseAIProvider() {
        this.client = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();
        // model starts as the subclass default and changes only if configure receives a model key.
        this.model = getDefaultModel();
    }

    @Override
    public void configure(Map<String, String> config) {
        // Only keys present change a field; a non-numeric temperature, maxTokens or timeoutMs
        // throws NumberFormatException, leaving the settings applied before it in this order
        // already changed.
        if (config.containsKey("apiKey")) this.apiKey = config.get("apiKey");
        if (config.containsKey("model")) this.model = config.get("model");
        if (config.containsKey("temperature")) this.temperature = Double.parseDouble(config.get("temperature"));
        if (config.containsKey("maxTokens")) this.maxTokens = Integer.parseInt(config.get("maxTokens"));
        if (config.containsKey("timeoutMs")) this.timeoutMs = Integer.parseInt(config.get("timeoutMs"));
    }

    @Override
    public boolean isAvailable() {
        // Checks only that a key is set; no request is made.
        return apiKey != null && !apiKey.isEmpty();
    }

    protected String callAPI(String url, String jsonBody) throws Exception {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + apiKey)
                .timeout(Duration.ofMillis(timeoutMs))
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                .build();

        // Network failures and timeouts from send propagate as exceptions, while any non-200
        // status is logged and turned into null.
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() == 200) {
            return response.body();
        }
        DalreBex.LOGGER.error("API error {}: {}", response.statusCode(), response.body());
        return null;
    }

    @Override
    public TestResult testConnection() {
        long start = System.currentTimeMillis();
        try {
            // Latency covers the whole complete call, including request building and parsing; on
            // failure the message is whatever text complete put in its result.
            CompletionResult result = complete("Respond with exactly: OK");
            long ms = System.currentTimeMillis() - start;
            if (result.success()) {
                return new TestResult(true, "Connected (" + ms + "ms)", ms);
            }
            return new TestResult(false, result.text(), ms);
        } catch (Exception e) {
            long ms = System.currentTimeMillis() - start;
            return new TestResult(false, "Connection failed: " + e.getMessage(), ms);
        }
    }

    @Override
    public ProviderStatus getStatus() {
        // reachable is also filled from isAvailable, so a status never reflects an actual network
        // check.
        return new ProviderStatus(isAvailable(), isAvailable(), model, totalTokens);
    }

    protected CompletionResult makeCompletion(String url, String body, int promptTokens, int completionTokens, String responseModel) {
        // The caller-supplied counts are added before the request, so a failed call still grows
        // the total; for example 12 prompt and 30 completion tokens add 42 either way.
        totalTokens += promptTokens + completionTokens;
        try {
            String responseBody = callAPI(url, body);
            // Every result built here carries latencyMs 0, and failed ones report zero tokens.
            if (responseBody == null) return new CompletionResult(false, "API request failed", model, 0, 0, 0);

            String content = extractContent(responseBody);
            if (content == null) return new CompletionResult(false, "Failed to parse response", model, 0, 0, 0);

            // responseModel falls back to the configured model when the caller passes null.
            return new CompletionResult(true, content, responseModel != null ? responseModel : model, promptTokens, completionTokens, 0);
        } catch (Exception e) {
            return new CompletionResult(false, "Error: " + e.getMessage(), model, 0, 0, 0);
        }
    }

    // Simple scan for the first "content" string value; a backslash keeps the following character as-is.
    protected String extractContent(String json) {
        String marker = "\"content\":\"";
        int start = json.indexOf(marker);
        // Retries with one space after the colon so both compact and pretty-printed JSON match.
        if (start < 0) {
            marker = "\"content\": \"";
            start = json.indexOf(marker);
        }
        if (start < 0) return null;
        start += marker.length();
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            // Escapes are not decoded, so \n in the body becomes a plain n and an escaped quote is
            // kept as a quote instead of ending the value.
            if (c == '\\') { i++; if (i < json.length()) sb.append(json.charAt(i)); continue; }
            // If no closing quote appears, the rest of the body is returned; an empty value yields
            // an empty string.
            if (c == '"') break;
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public List<String> getAvailableModels() {
        // The default list holds only the default model.
        return List.of(getDefaultModel());
    }
}
