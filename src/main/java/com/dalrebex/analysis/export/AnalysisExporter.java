/*
 * Turns an analysis report into JSON by copying its fields into nested insertion-ordered maps and
 * lists and handing the tree to JsonWriter.serialize. The string, byte and file outputs all go
 * through toJson, and the file variants create missing parent directories and write the text as
 * UTF-8.
 */
package com.dalrebex.analysis.export;

import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.storage.util.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exports {@link AnalysisReport}s in JSON format.
 */
public final class AnalysisExporter {

    /** Serialises the given report to a JSON string. */
    public String toJson(AnalysisReport report) {
        return JsonWriter.serialize(toMap(report));
    }

    /** Serialises the given report to JSON bytes. */
    public byte[] toBytes(AnalysisReport report) {
        // The bytes are the UTF-8 encoding of the same string that toJson returns.
        return toJson(report).getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the report to disk at the given file. */
    public void export(File file, AnalysisReport report) throws IOException {
        File parent = file.getParentFile();
        // getParentFile returns null for a bare file name such as "report.json", which is then
        // written relative to the working directory without creating any directory.
        if (parent != null) {
            // The result of mkdirs is ignored; if the directory is still missing, opening the
            // FileOutputStream throws an IOException instead.
            parent.mkdirs();
        }
        // Try-with-resources closes the writer, which flushes the buffered text to disk even if
        // the write throws.
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(toJson(report));
        }
    }

    /** Writes the report to disk at the given path. */
    public void export(String path, AnalysisReport report) throws IOException {
        export(new File(path), report);
    }

    private Map<String, Object> toMap(AnalysisReport report) {
        // LinkedHashMap keeps keys in insertion order, so the JSON fields appear in the order they
        // are put here.
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("reportId", report.reportId);
        root.put("machineType", report.machineType);
        root.put("tickStart", report.tickStart);
        root.put("tickEnd", report.tickEnd);
        root.put("generatedAt", report.generatedAt);
        root.put("suggestedInspectionTarget", report.suggestedInspectionTarget);

        List<Object> nodes = new ArrayList<>();
        for (AnalysisReport.NodeEntry n : report.nodes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", n.key());
            m.put("type", n.type());
            m.put("power", n.power());
            m.put("powered", n.powered());
            m.put("chunkX", n.chunkX());
            m.put("chunkZ", n.chunkZ());
            nodes.add(m);
        }
        root.put("nodes", nodes);

        List<Object> events = new ArrayList<>();
        for (AnalysisReport.EventEntry e : report.events) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tick", e.tick());
            m.put("type", e.type());
            m.put("pos", e.pos());
            m.put("description", e.description());
            events.add(m);
        }
        root.put("events", events);

        List<Object> deps = new ArrayList<>();
        for (AnalysisReport.DependencyEntry d : report.dependencies) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("from", d.from());
            m.put("to", d.to());
            m.put("edgeType", d.edgeType());
            m.put("tickOffset", d.tickOffset());
            deps.add(m);
        }
        root.put("dependencies", deps);

        Map<String, Object> perf = new LinkedHashMap<>();
        perf.put("nodeCount", report.performance.nodeCount());
        perf.put("edgeCount", report.performance.edgeCount());
        perf.put("density", report.performance.density());
        perf.put("subsystems", report.performance.subsystems());
        perf.put("maxInDegree", report.performance.maxInDegree());
        perf.put("maxOutDegree", report.performance.maxOutDegree());
        root.put("performance", perf);

        // Evidence and metadata are copied into fresh collections so the serialised tree does not
        // hold the report's own collection objects.
        root.put("evidence", new ArrayList<>(report.evidence));
        root.put("metadata", new LinkedHashMap<>(report.metadata));
        return root;
    }
}
