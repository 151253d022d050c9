package com.dalrebex.storage.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.util.Map;

/**
 * Reads JSON text into plain values: objects as Map, arrays as List, whole numbers as Long,
 * other numbers as Double. Backed by Gson, which the game ships.
 */
public final class SimpleJson {

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private SimpleJson() {}

    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseObject(String json) throws IOException {
        try {
            Map<String, Object> map = GSON.fromJson(json, Map.class);
            if (map == null) throw new IOException("Empty JSON document");
            return map;
        } catch (JsonParseException | ClassCastException e) {
            throw new IOException("Malformed JSON object: " + e.getMessage(), e);
        }
    }
}
