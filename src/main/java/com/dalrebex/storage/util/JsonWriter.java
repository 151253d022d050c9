/*
 * A small JSON writer that streams tokens straight to a wrapped Writer, plus a static serialize
 * helper that turns plain Java maps, iterables and scalars into a JSON string. A stack of open
 * containers tracks, for each object or array, whether a comma is due before the next element, and
 * every begin, name and value call consults it through beforeValue. Callers must pair each begin
 * with the matching end and, inside objects, call name before each value, because the writer
 * checks only the container kind when closing.
 */
package com.dalrebex.storage.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Minimal streaming JSON writer. Intentionally not general
 * purpose - it writes valid JSON but does no parsing.
 */
public final class JsonWriter implements AutoCloseable {
    private enum Kind { OBJECT, ARRAY }

    /**
     * Per-container state: `first` stays true until the container receives its first element, and
     * it tells beforeValue whether to emit a separating comma.
     */
    private static final class Context {
        final Kind kind;
        boolean first = true;
        Context(Kind kind) { this.kind = kind; }
    }

    private final Writer writer;
    /**
     * Innermost open container sits on top; an empty stack means output is at top level, where no
     * commas are ever written.
     */
    private final Deque<Context> stack = new ArrayDeque<>();
    private boolean closed = false;

    public JsonWriter(Writer writer) {
        this.writer = writer;
    }

    private Context current() { return stack.peek(); }

    /**
     * Shared by every token that starts an element, so commas come out right. Tracing
     * {"a":1,"b":[true]}: name("a") finds first=true and writes no comma, value(1) finds first
     * reset by name and writes none, name("b") then finds first=false and writes the comma.
     */
    private void beforeValue() throws IOException {
        Context ctx = current();
        // Before the first token there is no context, so top-level values get no comma and several
        // top-level values would simply run together.
        if (ctx != null && !ctx.first) writer.write(',');
        if (ctx != null) ctx.first = false;
    }

    public JsonWriter beginObject() throws IOException {
        beforeValue();
        writer.write('{');
        stack.push(new Context(Kind.OBJECT));
        return this;
    }

    public JsonWriter endObject() throws IOException {
        // Popping before writing means a mismatched close throws with the wrong container already
        // removed from the stack.
        Context ctx = stack.pop();
        if (ctx.kind != Kind.OBJECT) throw new IOException("endObject without matching beginObject");
        writer.write('}');
        // The closed container counts as one element of its parent, so the parent's next element
        // gets a comma.
        if (!stack.isEmpty()) current().first = false;
        return this;
    }

    public JsonWriter beginArray() throws IOException {
        beforeValue();
        writer.write('[');
        stack.push(new Context(Kind.ARRAY));
        return this;
    }

    public JsonWriter endArray() throws IOException {
        Context ctx = stack.pop();
        if (ctx.kind != Kind.ARRAY) throw new IOException("endArray without matching beginArray");
        writer.write(']');
        if (!stack.isEmpty()) current().first = false;
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        beforeValue();
        writeString(name);
        writer.write(':');
        // The value following a name must not be preceded by a comma.
        current().first = true;
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        beforeValue();
        if (value == null) writer.write("null");
        else writeString(value);
        return this;
    }

    public JsonWriter value(long value) throws IOException {
        beforeValue();
        writer.write(Long.toString(value));
        return this;
    }

    public JsonWriter value(int value) throws IOException {
        beforeValue();
        writer.write(Integer.toString(value));
        return this;
    }

    public JsonWriter value(double value) throws IOException {
        beforeValue();
        // JSON has no literal for NaN or infinity, so these are written as null instead of Java's
        // "NaN" or "Infinity" text.
        if (Double.isNaN(value) || Double.isInfinite(value)) writer.write("null");
        else writer.write(Double.toString(value));
        return this;
    }

    public JsonWriter value(boolean value) throws IOException {
        beforeValue();
        writer.write(Boolean.toString(value));
        return this;
    }

    public JsonWriter nullValue() throws IOException {
        beforeValue();
        writer.write("null");
        return this;
    }

    private void writeString(String value) throws IOException {
        writer.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':  writer.write("\\\""); break;
                case '\\': writer.write("\\\\"); break;
                case '\b': writer.write("\\b"); break;
                case '\f': writer.write("\\f"); break;
                case '\n': writer.write("\\n"); break;
                case '\r': writer.write("\\r"); break;
                case '\t': writer.write("\\t"); break;
                default:
                    if (c < 0x20) {
                        writer.write(String.format("\\u%04x", (int) c));
                    } else {
                        writer.write(c);
                    }
            }
        }
        writer.write('"');
    }

    @Override
    public void close() throws IOException {
        // The flag makes repeated close calls harmless, closing the wrapped writer only once.
        if (!closed) {
            closed = true;
            writer.close();
        }
    }

    public void flush() throws IOException { writer.flush(); }

    /** Writes plain values (Map, Iterable, Number, Boolean, null, else their text) as JSON text. */
    public static String serialize(Object value) {
        StringWriter sw = new StringWriter();
        // StringWriter is declared to throw IOException through the Writer API, so the checked
        // exception is wrapped to keep serialize free of throws clauses.
        try {
            new JsonWriter(sw).write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return sw.toString();
    }

    private void write(Object v) throws IOException {
        // Order of the checks matters: maps are tested before iterables, integral boxes before the
        // general Number case, and null is tested after the instanceof branches, which all fail on
        // null.
        if (v instanceof Map<?, ?> map) {
            beginObject();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Keys become strings with String.valueOf, so a null key is written as "null" and
                // keys that stringify alike produce duplicate names.
                name(String.valueOf(e.getKey()));
                write(e.getValue());
            }
            endObject();
        } else if (v instanceof Iterable<?> items) {
            beginArray();
            for (Object item : items) write(item);
            endArray();
        } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            value(((Number) v).longValue());
        } else if (v instanceof Number n) {
            value(n.doubleValue());
        } else if (v instanceof Boolean b) {
            value(b.booleanValue());
        } else if (v == null) {
            nullValue();
        } else {
            value(v.toString());
        }
    }
}
