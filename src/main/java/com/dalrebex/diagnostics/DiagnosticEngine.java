/*
 * Turns a recorded timeline of redstone events into a diagnostic report. analyze makes one pass
 * over the sorted events, giving each a block type and merging it into a per-block component keyed
 * by type and position. The same pass fills a signal path, endpoint statuses, problems,
 * suggestions and a per-position update count. Whole-circuit checks then run, followed by stats,
 * six 0–100 scores and a severity sort, and the result is stored in lastResult. The nested records
 * render a stored result as chat text with § colour codes, and getLastResult hands back that
 * stored result.
 */
package com.dalrebex.diagnostics;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiagnosticEngine {

    /**
     * One analysis snapshot; stats, score and longestPath are null, and every list or map is
     * empty, only in the result built for an empty or null timeline.
     */
    public record DiagnosticResult(
            boolean problemFound,
            CircuitSummary summary,
            CircuitStats stats,
            List<EndpointResult> endpoints,
            List<String> signalPath,
            List<Problem> problems,
            List<String> suggestions,
            String highlightLocation,
            RedstoneScore score,
            Map<String, Integer> heatmap,
            String longestPath
    ) {
        /**
         * Main chat report; when nothing was recorded it returns only the recording prompt, so the
         * other sections never read the empty lists.
         */
        public String friendly() {
            var sb = new StringBuilder();
            if (summary == null || summary.totalEvents == 0) {
                sb.append("§7No circuit activity recorded. Press §eR§7 to start recording.\n");
                return sb.toString();
            }

            sb.append("§a✓ Recording complete§r\n\n");
            sb.append("§6Captured:§r\n");
            sb.append("  §e• ").append(summary.totalEvents).append(" events\n");
            sb.append("  §e• ").append(summary.componentCount).append(" components\n");
            // Plural "s" is added for any count other than exactly 1, so 0 prints as "0 power
            // sources".
            sb.append("  §e• ").append(summary.powerSources).append(" power source").append(summary.powerSources != 1 ? "s" : "").append("\n");
            sb.append("  §e• ").append(summary.endpoints).append(" endpoint").append(summary.endpoints != 1 ? "s" : "").append("\n\n");

            if (!endpoints.isEmpty()) {
                sb.append("§6Detected endpoints:§r\n");
                for (var ep : endpoints) {
                    // Green for ACTIVATED, yellow for PARTIAL, red for every other status, which
                    // here means NOT ACTIVATED.
                    var color = switch (ep.status) {
                        case "ACTIVATED" -> "§a";
                        case "PARTIAL" -> "§e";
                        default -> "§c";
                    };
                    sb.append("  ").append(color).append(ep.icon).append(" §r")
                      .append(ep.componentType).append(" at ").append(ep.position)
                      .append(" — ").append(color).append(ep.status).append("§r\n");
                }
                sb.append("\n");
            }

            // Suggestions and the command hints print only inside this branch, so they appear only
            // when at least one problem was found.
            if (!problems.isEmpty()) {
                sb.append("§c⚠ Problems detected:§r\n\n");
                for (var p : problems) {
                    sb.append("  §c").append(p.category()).append("§r\n");
                    sb.append("  §7").append(p.description()).append("§r\n\n");
                }
                sb.append("§6Suggestions:§r\n");
                for (var s : suggestions) {
                    sb.append("  §e•§7 ").append(s).append("§r\n");
                }
                sb.append("\n§7Type §e/rd explain§7 for signal path.\n");
                sb.append("§7Type §e/rd stats§7 for circuit statistics.\n");
                sb.append("§7Type §e/rd score§7 for quality score.\n");
                sb.append("§7Type §e/rd path§7 to find signal paths.\n");
                // The highlight hint shows only when analyze chose a highlight position.
                if (highlightLocation != null) {
                    sb.append("§7Type §e/rd highlight§7 to highlight problem blocks.\n");
                }
            } else {
                sb.append("§a✓ Circuit analysis complete. No problems detected.\n");
            }

            return sb.toString();
        }

        /**
         * Path entries already begin with two spaces of their own, and an arrow line separates
         * each pair of entries, with none after the last; an empty path prints only the header.
         */
        public String explanation() {
            var sb = new StringBuilder();
            sb.append("§6=== Signal Path ===§r\n\n");
            for (int i = 0; i < signalPath.size(); i++) {
                sb.append("  ").append(signalPath.get(i)).append("\n");
                if (i < signalPath.size() - 1) sb.append("  §8↓§r\n");
            }
            if (!problems.isEmpty()) {
                sb.append("\n§c=== Problems ===§r\n\n");
                for (var p : problems) {
                    sb.append("  §c[").append(p.category()).append("]§r\n");
                    sb.append("  §7").append(p.description()).append("§r\n\n");
                }
            }
            return sb.toString();
        }

        public String statsText() {
            // stats is null only in the empty result, so this message also covers a call made
            // before any recording.
            if (stats == null) return "No analysis available. Run /rd debug first.";
            return stats.format();
        }

        public String scoreText() {
            if (score == null) return "No analysis available. Run /rd debug first.";
            return score.format();
        }

        /**
         * Keys are position strings, and events without a position are counted under the empty
         * string.
         */
        public String heatmapText() {
            if (heatmap == null || heatmap.isEmpty()) return "No activity to display.";
            var sb = new StringBuilder("§6=== Signal Heatmap ===§r\n");
            sb.append("§7Most active blocks:§r\n");
            // Sorts by update count, highest first, and keeps the top 15; ties come out in the
            // HashMap's iteration order.
            heatmap.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(15)
                .forEach(e -> sb.append("  §e").append(e.getKey())
                    .append(" §7- ").append(e.getValue()).append(" updates§r\n"));
            return sb.toString();
        }

        public String pathText() {
            // longestPath holds the prebuilt multi-line path text, not a length; with events but
            // no path lines it is an empty string, and only the header is shown.
            if (longestPath == null) return "No signal path found.";
            return "§6=== Signal Path ===§r\n" + longestPath;
        }
    }

    /**
     * componentCount is the number of distinct type@position components seen.
     */
    public record CircuitSummary(int totalEvents, int componentCount, int powerSources, int endpoints) {}
    public record EndpointResult(String componentType, String position, String status, String icon) {}
    /**
     * Higher severity means more serious; severity drives both the sort order of problems and the
     * reliability score.
     */
    public record Problem(String category, String description, int severity) {}

    /**
     * longestPath here is the number of signal-path lines, at least 1, and maxRepeaterDelay is 4
     * when any repeater was seen, otherwise 0.
     */
    public record CircuitStats(
            int totalBlocks, int totalDust, int repeaters, int comparators,
            int observers, int pistons, int torches, int levers,
            int buttons, int pressurePlates, int maxSignalStrength,
            double avgSignalLength, int longestPath,
            int maxRepeaterDelay, String complexity
    ) {
        public String format() {
            var sb = new StringBuilder("§6=== Circuit Statistics ===§r\n");
            sb.append("  §7Total components: §e").append(totalBlocks).append("§r\n");
            sb.append("  §7Redstone dust: §e").append(totalDust).append("§r\n");
            sb.append("  §7Repeaters: §e").append(repeaters).append("§r\n");
            sb.append("  §7Comparators: §e").append(comparators).append("§r\n");
            sb.append("  §7Observers: §e").append(observers).append("§r\n");
            sb.append("  §7Pistons: §e").append(pistons).append("§r\n");
            sb.append("  §7Torches: §e").append(torches).append("§r\n");
            sb.append("  §7Levers: §e").append(levers).append("§r\n");
            sb.append("  §7Buttons: §e").append(buttons).append("§r\n");
            sb.append("  §7Pressure plates: §e").append(pressurePlates).append("§r\n");
            sb.append("  §7Max signal strength: §e").append(maxSignalStrength).append("§r\n");
            sb.append("  §7Avg signal length: §e").append(String.format("%.1f", avgSignalLength)).append("§r\n");
            sb.append("  §7Longest path: §e").append(longestPath).append(" blocks§r\n");
            sb.append("  §7Max repeater delay: §e").append(maxRepeaterDelay).append(" ticks§r\n");
            sb.append("  §7Complexity: §e").append(complexity).append("§r\n");
            return sb.toString();
        }
    }

    public record RedstoneScore(
            int reliability, int efficiency, int readability,
            int signalQuality, int complexity, int lagFriendliness
    ) {
        /**
         * Each sub-score is green at 70 or above and yellow below that. The overall score is their
         * integer mean, red below 40; for example, 100, 100, 100, 55, 90 and 100 sum to 545, and
         * 545 / 6 gives 90.
         */
        public String format() {
            var sb = new StringBuilder("§6=== Redstone Score ===§r\n");
            sb.append("  §7Reliability: §").append(reliability >= 70 ? "a" : "e").append(reliability).append("/100§r\n");
            sb.append("  §7Efficiency: §").append(efficiency >= 70 ? "a" : "e").append(efficiency).append("/100§r\n");
            sb.append("  §7Readability: §").append(readability >= 70 ? "a" : "e").append(readability).append("/100§r\n");
            sb.append("  §7Signal Quality: §").append(signalQuality >= 70 ? "a" : "e").append(signalQuality).append("/100§r\n");
            sb.append("  §7Complexity: §").append(complexity >= 70 ? "a" : "e").append(complexity).append("/100§r\n");
            sb.append("  §7Lag Friendliness: §").append(lagFriendliness >= 70 ? "a" : "e").append(lagFriendliness).append("/100§r\n");
            int overall = (reliability + efficiency + readability + signalQuality + complexity + lagFriendliness) / 6;
            sb.append("  §6Overall: §").append(overall >= 70 ? "a" : overall >= 40 ? "e" : "c").append(overall).append("/100§r\n");
            return sb.toString();
        }
    }

    /**
     * Null until analyze first runs; getLastResult covers that case.
     */
    private DiagnosticResult lastResult;

    /**
     * Matched against the type names produced by classifyBlock, not against raw block strings; a
     * listed type counts as a source only on an event with power above 0.
     */
    private static final Set<String> POWER_SOURCES = Set.of(
        "lever", "button", "pressure_plate", "redstone_torch",
        "redstone_block", "observer", "daylight_detector",
        "target", "sculk_sensor", "trapped_chest", "lectern"
    );

    /**
     * Also used by isEndpoint as substrings of event descriptions, so a description that names one
     * of these blocks can make any event an endpoint.
     */
    private static final Set<String> ENDPOINTS = Set.of(
        "piston", "sticky_piston", "redstone_lamp", "door", "trapdoor",
        "fence_gate", "note_block", "dropper", "dispenser",
        "hopper", "crafter", "command_block", "tnt", "powered_rail",
        "rail", "activator_rail", "detector_rail", "copper_bulb",
        "bell", "iron_door", "iron_trapdoor"
    );

    public DiagnosticResult analyze(EventTimeline timeline) {
        // A null timeline is treated like an empty one. Event order matters because a later event
        // at an endpoint replaces its earlier status.
        var events = timeline != null ? timeline.getEventsSorted() : List.<RedstoneEvent>of();
        if (events.isEmpty()) {
            // The empty result is stored as well, so getLastResult reflects this latest call.
            lastResult = new DiagnosticResult(false, new CircuitSummary(0, 0, 0, 0),
                    null, List.of(), List.of(), List.of(), List.of(), null, null, Map.of(), null);
            return lastResult;
        }

        // Insertion order keeps components in first-seen order; the no-output check relies on this
        // to name the most recently added component.
        var components = new LinkedHashMap<String, CircuitComponent>();
        var signalPath = new ArrayList<String>();
        var problems = new ArrayList<Problem>();
        var suggestions = new ArrayList<String>();
        int powerSourceCount = 0;
        // Set at the first power source, then overwritten by each powered dust event, so it ends
        // at the last powered dust if any dust carried power.
        String highlightPos = null;
        var endpoints = new ArrayList<EndpointResult>();
        // Keyed by position alone, so events of different types at one position add to the same
        // count.
        Map<String, Integer> heatmap = new HashMap<>();

        for (var e : events) {
            var desc = e.getDescription().toLowerCase();
            var pos = e.getPos() != null ? e.getPos().toShortString() : "";
            String blockType = classifyBlock(e);
            // The same position can yield two components if its events classify differently, for
            // example once by block and once by description.
            String key = blockType + "@" + pos;

            // A new component is not in the map yet; the put at the end of the loop stores it, so
            // its counters carry over to later events.
            var comp = components.getOrDefault(key, new CircuitComponent(blockType, pos));
            comp.tickUpdated = e.getTick();
            comp.events++;

            heatmap.merge(pos, 1, Integer::sum);

            // For example, "power=7" gives 7, and a description with the word "lit" and no number
            // gives 15.
            int power = extractPower(desc);
            if (power > comp.maxPower) comp.maxPower = power;
            // Sticky: once any event powers the component, later unpowered events do not clear the
            // flag.
            if (power > 0) comp.wasPowered = true;

            if (POWER_SOURCES.contains(blockType) && power > 0) {
                // Only the first powered event of each source adds to the count, but every powered
                // event adds a path line.
                if (!comp.isPowerSource) {
                    comp.isPowerSource = true;
                    powerSourceCount++;
                    if (powerSourceCount == 1) highlightPos = pos;
                }
                signalPath.add("  §e" + capitalize(blockType) + " §7at " + pos + " §aON");
            } else if (blockType.equals("redstone_wire")) {
                // Unpowered dust events add no path line and do not move the highlight.
                if (power > 0) {
                    signalPath.add("  §7Dust §7at " + pos + " §7power=" + power);
                    highlightPos = pos;
                }
            } else if (ENDPOINTS.contains(blockType) || isEndpoint(desc)) {
                // The |= makes activation sticky across events at this component, so one
                // activating event keeps it ACTIVATED.
                boolean activated = comp.activated |= isActivated(desc);
                // PARTIAL means the component was powered at some event but never activated. For
                // example, events "power=15" and then "idle" give PARTIAL, not NOT ACTIVATED.
                String status = activated ? "ACTIVATED" : (comp.wasPowered ? "PARTIAL" : "NOT ACTIVATED");
                String icon = activated ? "✔" : (comp.wasPowered ? "⚠" : "✘");
                // Looks up the first earlier endpoint at the same position, whatever its type.
                int dup = endpoints.stream().map(EndpointResult::position).toList().indexOf(pos);
                if (dup >= 0) {
                    // A later event at this endpoint replaces its earlier status and problem
                    String earlier = endpoints.remove(dup).componentType() + " at " + pos + " ";
                    // The prefix ends with a space, so the position "1, 2, 3" does not match a
                    // description that mentions "1, 2, 30".
                    problems.removeIf(p -> p.description().startsWith(earlier));
                    suggestions.removeIf(s -> s.startsWith("Check " + earlier));
                }
                // Re-inserting at the old index keeps each endpoint in the place where it was
                // first listed.
                endpoints.add(dup >= 0 ? dup : endpoints.size(), new EndpointResult(capitalize(blockType), pos, status, icon));
                // Being powered without activating gets severity 70 plus a suggestion to check the
                // component; never being powered gets severity 90 and no suggestion.
                if (!activated && comp.wasPowered) {
                    problems.add(new Problem("Output Never Activated",
                        capitalize(blockType) + " at " + pos + " received power but did not activate.", 70));
                    suggestions.add("Check " + capitalize(blockType) + " at " + pos + " — it may require specific activation conditions.");
                } else if (!activated) {
                    problems.add(new Problem("Output Not Powered",
                        capitalize(blockType) + " at " + pos + " never received power.", 90));
                }
            }

            components.put(key, comp);
        }

        // Add endpoint-type components that were not listed yet
        for (var comp : components.values()) {
            // Matches by position only, the same rule as the duplicate check in the main loop.
            boolean alreadyListed = endpoints.stream()
                .anyMatch(e -> e.position().equals(comp.position));
            if ((ENDPOINTS.contains(comp.type) || isKnownEndpoint(comp.type))
                && !alreadyListed && comp.events > 0) {
                // This path has no PARTIAL status: any power at all counts as ACTIVATED, and a
                // component with no power gets severity 85.
                String status = comp.wasPowered ? "ACTIVATED" : "NOT ACTIVATED";
                endpoints.add(new EndpointResult(capitalize(comp.type), comp.position, status,
                    comp.wasPowered ? "✔" : "✘"));
                if (!comp.wasPowered) {
                    problems.add(new Problem("Output Not Powered",
                        capitalize(comp.type) + " at " + comp.position + " was detected but never received power.", 85));
                }
            }
        }

        // Detect weak signal
        int maxSignalStrength = 0;
        // Weak-signal check: only dust power counts toward the maximum strength, and any repeater
        // at all suppresses the warning.
        boolean hasRepeater = components.values().stream().anyMatch(c -> c.type.equals("repeater"));
        for (var comp : components.values()) {
            if (comp.type.equals("redstone_wire") && comp.maxPower > 0) {
                maxSignalStrength = Math.max(maxSignalStrength, comp.maxPower);
            }
        }
        // "NOT" appears only in NOT ACTIVATED, so PARTIAL endpoints do not trigger this check.
        var anyUnactivated = endpoints.stream().anyMatch(e -> e.status().contains("NOT"));
        // For example, dust peaking at power 1 with no repeater, one source and an unpowered lamp
        // is flagged; dust described as "powered" reads as 15 and never trips this check.
        if (anyUnactivated && maxSignalStrength <= 1 && !hasRepeater && powerSourceCount > 0) {
            problems.add(new Problem("Signal Too Weak",
                "Signal strength dropped to " + maxSignalStrength +
                " before reaching endpoints. Redstone wire carries signal 15 blocks max.", 80));
            suggestions.add("Add a §eRepeater§7 to refresh the signal along long wires.");
        }

        // Detect broken connection
        if (powerSourceCount > 0 && components.size() == 1) {
            problems.add(new Problem("Broken Connection",
                "Power source was activated but no other components responded. " +
                "The circuit may be disconnected.", 75));
            suggestions.add("Check for gaps in redstone wire between the power source and components.");
        }

        // Detect missing power source
        if (powerSourceCount == 0 && !events.isEmpty()) {
            // Severity 95, the highest used, so after sorting this problem comes first.
            problems.add(new Problem("Missing Power Source",
                "No power source was activated during recording.", 95));
            suggestions.add("Place a §eLever§7 or §eRedstone Torch§7 to power the circuit.");
        }

        // Detect timing cluster
        var uniqueTicks = events.stream().map(RedstoneEvent::getTick).distinct().count();
        if (uniqueTicks <= 2 && events.size() > 5) {
            problems.add(new Problem("Timing Cluster",
                events.size() + " events occurred in only " + uniqueTicks +
                " ticks. Some updates may have been missed.", 30));
        }

        // Detect no outputs
        if (endpoints.isEmpty() && powerSourceCount > 0) {
            String lastType = "Unknown";
            String lastPos = "";
            if (!components.isEmpty()) {
                // The last inserted key is the most recently first-seen component, which the
                // message names as where the signal ends.
                var last = new ArrayList<>(components.values()).get(components.size() - 1);
                lastType = capitalize(last.type);
                lastPos = last.position;
            }
            problems.add(new Problem("No Output Components",
                "The circuit contains power and wire but no output components " +
                "(like pistons, lamps, doors) were detected. Signal ends at " + lastType + ".", 60));
            suggestions.add("Add an output component like a §eRedstone Lamp§7, §ePiston§7, or §eDoor§7.");
        }

        // Determine highlight location
        if (highlightPos == null && !endpoints.isEmpty()) {
            var lastEp = endpoints.get(endpoints.size() - 1);
            if (lastEp.status().contains("NOT")) {
                highlightPos = lastEp.position();
            }
        }

        // Build stats
        int totalBlocks = (int) components.values().stream().filter(c -> c.events > 0).count();
        int totalDust = (int) components.values().stream().filter(c -> c.type.equals("redstone_wire")).count();
        int repeaters = (int) components.values().stream().filter(c -> c.type.equals("repeater")).count();
        int comparators = (int) components.values().stream().filter(c -> c.type.equals("comparator")).count();
        int observers = (int) components.values().stream().filter(c -> c.type.equals("observer")).count();
        // Uses contains, so any type name with "piston" in it is counted.
        int pistons = (int) components.values().stream().filter(c -> c.type.contains("piston")).count();
        int torches = (int) components.values().stream().filter(c -> c.type.equals("redstone_torch")).count();
        int levers = (int) components.values().stream().filter(c -> c.type.equals("lever")).count();
        int buttons = (int) components.values().stream().filter(c -> c.type.equals("button")).count();
        int pressurePlates = (int) components.values().stream().filter(c -> c.type.equals("pressure_plate")).count();
        // The number of path lines, not a measured distance; an empty path still reports 1.
        int longestPath = Math.max(1, signalPath.size());
        int maxRepeaterDelay = repeaters > 0 ? 4 : 0;
        String complexity;
        // Thresholds: 5 or fewer components is Simple, up to 15 Moderate, up to 30 Complex, above
        // that Very Complex.
        if (totalBlocks <= 5) complexity = "Simple";
        else if (totalBlocks <= 15) complexity = "Moderate";
        else if (totalBlocks <= 30) complexity = "Complex";
        else complexity = "Very Complex";

        var stats = new CircuitStats(totalBlocks, totalDust, repeaters, comparators, observers,
                pistons, torches, levers, buttons, pressurePlates, maxSignalStrength,
                avgPower(components), longestPath, maxRepeaterDelay, complexity);

        // Build score
        int reliability = endpoints.isEmpty() ? 50 : 100 - problems.stream().mapToInt(p -> p.severity).sum() / Math.max(1, endpoints.size());
        reliability = clamp(reliability, 0, 100);
        // For example, 3 repeaters and 2 comparators give 100 - (6 + 6) = 88.
        int efficiency = clamp(100 - (repeaters * 2 + comparators * 3), 0, 100);
        // For example, 25 components are 5 over the limit of 20, which gives 90.
        int readability = clamp(100 - (totalBlocks > 20 ? (totalBlocks - 20) * 2 : 0), 0, 100);
        // A peak of exactly 15 scores 60; below that each missing level costs 3, so a peak of 14
        // gives 97 and 0 gives 55.
        int signalQuality = clamp(maxSignalStrength >= 15 ? 60 : 100 - (15 - maxSignalStrength) * 3, 0, 100);
        int complexityScore = clamp(complexity.equals("Simple") ? 90 : complexity.equals("Moderate") ? 70 : complexity.equals("Complex") ? 50 : 30, 0, 100);
        // For example, 20 dust components are 10 over the limit, which gives 80.
        int lagFriendliness = clamp(100 - (totalDust > 10 ? (totalDust - 10) * 2 : 0), 0, 100);
        var score = new RedstoneScore(reliability, efficiency, readability,
            signalQuality, complexityScore, lagFriendliness);

        // Build path text
        var pathText = new StringBuilder();
        // Same layout as explanation, with an arrow line between path entries and none after the
        // last.
        for (int i = 0; i < signalPath.size(); i++) {
            pathText.append("  ").append(signalPath.get(i)).append("\n");
            if (i < signalPath.size() - 1) pathText.append("  §8↓§r\n");
        }

        // Build summary
        var summary = new CircuitSummary(events.size(), totalBlocks, powerSourceCount, endpoints.size());

        // Sort problems by severity
        problems.sort((a, b) -> Integer.compare(b.severity, a.severity));

        // problemFound is true exactly when at least one problem survived the duplicate removals.
        lastResult = new DiagnosticResult(
            !problems.isEmpty(), summary, stats, endpoints, signalPath,
            problems, suggestions, highlightPos, score, heatmap, pathText.toString()
        );
        return lastResult;
    }

    /**
     * Mutable accumulator for one type@position key; tickUpdated holds the tick of the latest
     * event seen for it.
     */
    private static class CircuitComponent {
        String type;
        String position;
        int tickUpdated;
        int events;
        int maxPower;
        boolean wasPowered;
        boolean isPowerSource;
        boolean activated;
        CircuitComponent(String type, String pos) { this.type = type; this.position = pos; }
    }

    /**
     * Mean of peak power over dust components, including unpowered ones at 0; for example, peaks
     * of 15 and 6 give 10.5.
     */
    private double avgPower(Map<String, CircuitComponent> components) {
        if (components.isEmpty()) return 0;
        int sum = 0, count = 0;
        for (var c : components.values()) {
            if (c.type.equals("redstone_wire")) { sum += c.maxPower; count++; }
        }
        return count > 0 ? (double) sum / count : 0;
    }

    /**
     * Bounds v to the range from min to max; for example, -30 with 0 and 100 gives 0.
     */
    private int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }

    /**
     * The first match wins, so check order decides the type: block-string checks run first, then
     * description fallbacks. Because "wire" in the description is tested second, any such event
     * becomes dust unless its block string contains "lever".
     */
    private String classifyBlock(RedstoneEvent e) {
        var desc = e.getDescription().toLowerCase();
        var blockStr = e.getBlock() != null ? e.getBlock().toString().toLowerCase() : "";
        if (blockStr.contains("lever")) return "lever";
        if (blockStr.contains("redstone_wire") || blockStr.contains("redstone_dust") || desc.contains("wire")) return "redstone_wire";
        if (blockStr.contains("repeater")) return "repeater";
        if (blockStr.contains("comparator")) return "comparator";
        // Sticky pistons also contain "piston" and are classed with ordinary pistons.
        if (blockStr.contains("piston")) return "piston";
        if (blockStr.contains("redstone_torch")) return "redstone_torch";
        if (blockStr.contains("redstone_block")) return "redstone_block";
        if (blockStr.contains("observer")) return "observer";
        if (blockStr.contains("button")) return "button";
        if (blockStr.contains("pressure_plate")) return "pressure_plate";
        if (blockStr.contains("redstone_lamp") || blockStr.contains("lamp")) return "redstone_lamp";
        // "trapdoor" contains "door", so it must be checked first
        if (blockStr.contains("trapdoor")) return "trapdoor";
        if (blockStr.contains("door")) return "door";
        if (blockStr.contains("fence_gate")) return "fence_gate";
        if (blockStr.contains("note_block")) return "note_block";
        if (blockStr.contains("dropper")) return "dropper";
        if (blockStr.contains("dispenser")) return "dispenser";
        if (blockStr.contains("hopper")) return "hopper";
        if (blockStr.contains("crafter")) return "crafter";
        if (blockStr.contains("tnt")) return "tnt";
        // Every block containing "rail" collapses into the single type "rail".
        if (blockStr.contains("rail")) return "rail";
        // Any block string containing "copper" is classed as a copper bulb.
        if (blockStr.contains("copper_bulb") || blockStr.contains("copper")) return "copper_bulb";
        if (blockStr.contains("bell")) return "bell";
        if (blockStr.contains("command_block")) return "command_block";
        if (blockStr.contains("sculk_sensor") || blockStr.contains("sculk")) return "sculk_sensor";
        if (blockStr.contains("target")) return "target";
        if (desc.contains("lever")) return "lever";
        if (desc.contains("wire") || desc.contains("power_change")) return "redstone_wire";
        if (desc.contains("repeater")) return "repeater";
        if (desc.contains("piston")) return "piston";
        if (desc.contains("lamp") || desc.contains("light")) return "redstone_lamp";
        // block_event is neither a power source nor in ENDPOINTS, so it reaches the endpoint
        // branch only through a description match in isEndpoint.
        if (desc.contains("block_update") || desc.contains("block_placement") || desc.contains("block_removal")) return "block_event";
        return "unknown";
    }

    private int extractPower(String desc) {
        try {
            // Matches "power" followed by any run of '=' or whitespace and then a signed integer,
            // so "power=7" and "power 12" both read as numbers. "powered" fails this pattern
            // because a letter follows, but the word test below then returns 15.
            Matcher m = Pattern.compile("power[=\\s]*(-?\\d+)").matcher(desc);
            if (m.find()) return Integer.parseInt(m.group(1));
            if (Pattern.compile("\\b(on|pressed|lit|powered)\\b").matcher(desc).find()) return 15;
        } catch (Exception ex) { /* ignore */ }
        return 0;
    }

    private boolean isActivated(String desc) {
        var d = desc.toLowerCase();
        // Only "on" is word-bounded; the other words are substring tests, so they also match
        // inside longer words.
        return Pattern.compile("\\bon\\b").matcher(d).find() || d.contains("lit") || d.contains("powered") || d.contains("extend")
                || d.contains("activated") || d.contains("fire") || d.contains("open")
                || d.contains("pulse") || d.contains("trigger");
    }

    private boolean isEndpoint(String desc) {
        var d = desc.toLowerCase();
        // Substring tests against the whole description, so any text that names an endpoint block
        // qualifies.
        return ENDPOINTS.stream().anyMatch(d::contains) ||
               d.contains("piston") || d.contains("lamp") || d.contains("door") ||
               d.contains("gate") || d.contains("rail") || d.contains("dropper") ||
               d.contains("dispenser") || d.contains("hopper") || d.contains("note_block") ||
               d.contains("tnt");
    }

    /**
     * Type-based counterpart of isEndpoint, used for components after the main pass.
     */
    private boolean isKnownEndpoint(String type) {
        return ENDPOINTS.contains(type) || type.contains("piston") ||
               type.contains("lamp") || type.contains("door") || type.contains("rail") ||
               type.contains("dropper");
    }

    private String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        // For example, "redstone_wire" becomes "Redstone wire"; only the first letter is
        // capitalised.
        return s.substring(0, 1).toUpperCase() + s.substring(1).replace("_", " ");
    }

    public DiagnosticResult getLastResult() {
        // A fresh empty result is returned without being stored, so lastResult stays null until
        // analyze runs.
        return lastResult != null ? lastResult : new DiagnosticResult(
            false, new CircuitSummary(0, 0, 0, 0), null, List.of(), List.of(),
            List.of(), List.of(), null, null, Map.of(), null
        );
    }
}
