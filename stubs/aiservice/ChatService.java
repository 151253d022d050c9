/* Stand-in for an OpenAI-style chat-completions service (stubs/): only what ai/api/OpenAIProvider sends and
 * reads; not the real service. Run: java -cp target/classes aiservice.ChatService [port] [key] (see README, "AI"). */
package aiservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers POST /v1/chat/completions on 127.0.0.1: a bearer key other than the expected one gets 401 and an error
 * JSON; otherwise the reply's content is made from the last message of the request (the question).
 */
public final class ChatService {
    private ChatService() {}

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "test-key");
        System.out.println("Chat stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions");
    }

    /** Starts the server on the port (0: a free one) and returns it; stop it with {@code stop(0)}. */
    public static HttpServer start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":{\"message\":\"Incorrect API key provided\",\"type\":\"invalid_request_error\"}}");
                return;
            }
            JsonArray messages = JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("messages");
            String answer = answer(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString());
            send(exchange, 200, "{\"object\":\"chat.completion\",\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":"
                    + new Gson().toJson(answer) + "},\"finish_reason\":\"stop\"}]}");
        });
        server.start();
        return server;
    }

    /** The question turned round: its words in reverse order, with its word count. */
    private static String answer(String question) {
        String[] words = question.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (int i = words.length - 1; i >= 0; i--) sb.append(words[i]).append(i > 0 ? " " : "");
        return "You asked " + words.length + " words, backwards: " + sb;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
