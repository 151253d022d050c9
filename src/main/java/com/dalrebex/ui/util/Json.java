package com.dalrebex.ui.util;

import com.dalrebex.storage.util.JsonWriter;
import com.dalrebex.storage.util.SimpleJson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/** JSON text of the UI's files (layouts, shortcuts, themes, settings), over storage's JsonWriter and SimpleJson. */
public final class Json {

    private Json() {}

    public static String write(Map<String, Object> root) {
        return JsonWriter.serialize(root);
    }

    /** Objects as Map, arrays as List, whole numbers as Long; bad input throws UncheckedIOException. */
    public static Map<String, Object> parseObject(String text) {
        try {
            return SimpleJson.parseObject(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
