/*
 * Drives the AI commands end to end in three stages: with no ai.json, then against a local chat
 * service reached through OpenAIProvider's endpoint property, and last with a key that service
 * rejects.
 */
package com.dalrebex.ai;

import static com.dalrebex.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dalrebex.ai.api.OpenAIProvider;
import com.dalrebex.ai.config.AIConfig;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** /rd advanced ai and ai ask through the loaded mod's dispatcher, against the chat stand-in. */
class AIManagerTest {
    private static final Path AI_JSON = Path.of("config", "dalrebex", "ai.json");

    @Test
    void aiAskWithoutConfigThenThroughTheStandInThenWithAWrongKey() throws Exception {
        // The first two replies need an unconfigured provider, so a leftover ai.json would fail
        // them. The finally block deletes the file so a rerun starts clean.
        assertFalse(Files.exists(AI_JSON), "move " + AI_JSON.toAbsolutePath() + " aside to run this test");
        assertEquals("AI: DISABLED | no provider", run("/rd advanced ai"));
        assertEquals("Error: No AI provider configured. Use /rd ai setup", run("/rd advanced ai ask what powers a lamp"));

        // Port 0 lets the system pick a free port, and the URL below reads the real port back.
        HttpServer server = aiservice.ChatService.start(0, "good-key");
        System.setProperty(OpenAIProvider.ENDPOINT_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions");
        try {
            configure("good-key");
            assertEquals("AI: ENABLED | OpenAI", run("/rd advanced ai"));
            // The service replies with the word count and the words reversed. The next line shows
            // that quotes in a prompt survive the JSON request.
            assertEquals("You asked 4 words, backwards: lamp a powers what", run("/rd advanced ai ask what powers a lamp"));
            assertEquals("You asked 5 words, backwards: stuck \"piston\" my is why", run("/rd advanced ai ask why is my \"piston\" stuck"));
            // At op level 0 the dispatcher stops at "ai", so ask is out of reach.
            assertEquals("§cIncorrect argument for command at position 15: ...vanced ai <--[HERE]", run("/rd advanced ai ask what powers a lamp", 0));

            configure("wrong-key");
            assertEquals("Error: API request failed", run("/rd advanced ai ask what powers a lamp"));
        } finally {
            server.stop(0);
            System.clearProperty(OpenAIProvider.ENDPOINT_PROPERTY);
            Files.deleteIfExists(AI_JSON);
        }
    }

    /** Writes ai.json through AIConfig and has the running AIManager read it again. */
    private static void configure(String key) {
        new AIConfig().setProviderConfig(OpenAIProvider.ID, key, "gpt-4o-mini", 0.1, 300, 5000);
        // load is package-private and is reachable here because the test shares AIManager's
        // package.
        AIManager.getInstance().load(new AIConfig());
    }
}
