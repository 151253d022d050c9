/*
 * Builds the /rd command tree for Brigadier and registers it once on the dispatcher. Most query
 * commands read the recorder service's diagnostic engine. They reuse its last result when the
 * field they need is filled, and otherwise run a fresh analysis over the recorded timeline. The
 * recorder and timeline branches start, stop and clear recording or print recorded events. The
 * advanced branch reaches the performance, security, AI, plugin and storage subsystems. Handlers
 * return 1 after sending output and 0 after a failure message, and Brigadier reports that number
 * as the command result.
 */
package com.dalrebex.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.dalrebex.DalreBex;
import com.dalrebex.diagnostics.DiagnosticEngine;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.recorder.RecorderService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * All /rd commands.
 * <p>PRIMARY: /rd debug, /rd explain, /rd highlight, /rd recorder, /rd timeline
 * <p>SECONDARY: /rd stats, /rd score, /rd path, /rd heatmap, /rd visualize, /rd compare
 * <p>ADVANCED: /rd advanced analyze, /rd advanced perf, /rd advanced ai, etc.
 */
public class DalreBexCommands {

    /**
     * Each then call attaches a child literal under the single rd root builder, so the order here
     * is only the order in which children are added.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> rd = Commands.literal("rd");

        // ═══ PRIMARY COMMANDS ═══
        rd.then(debug());
        rd.then(explain());
        rd.then(highlight());
        rd.then(recorder());
        rd.then(timeline());

        // ═══ SECONDARY COMMANDS ═══
        rd.then(stats());
        rd.then(score());
        rd.then(path());
        rd.then(heatmap());
        rd.then(visualize());
        rd.then(compare());

        // ═══ ADVANCED COMMANDS ═══
        rd.then(help());
        rd.then(advanced());

        // register builds the node tree from the builder at this point, so every child has to be
        // attached before this call to be part of the command.
        dispatcher.register(rd);
    }

    // ════════════════════════════════════════════
    // PRIMARY COMMANDS
    // ════════════════════════════════════════════

    private static LiteralArgumentBuilder<CommandSourceStack> debug() {
        // Always runs a new analysis over the current timeline instead of reusing the last result.
        return Commands.literal("debug")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                    .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                // Send friendly output line by line
                for (String line : result.friendly().split("\n")) {
                    // Each piece produced by splitting on newline is sent as its own chat message.
                    // A friendly text of "a\nb\n" arrives as two messages, because split drops
                    // trailing empty strings. The false flag keeps the output from being broadcast
                    // to operators.
                    ctx.getSource().sendSuccess(() -> Component.literal(line), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> explain() {
        return Commands.literal("explain")
            .executes(ctx -> {
                // Reads only the cached last result and never triggers an analysis, so the
                // explanation reflects whichever analysis ran most recently.
                DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                ctx.getSource().sendSuccess(() -> Component.literal(result.explanation()), false);
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> highlight() {
        return Commands.literal("highlight")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // A null location and an empty one both lead to the hint. A result with no
                // location therefore prompts the player to run /rd debug instead of printing a
                // bare "Problem at:" line.
                if (r.highlightLocation() != null && !r.highlightLocation().isEmpty()) {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal("Problem at: " + r.highlightLocation()), false);
                } else {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal("Run /rd debug first"), false);
                }
                return 1;
            });
    }

    // ════════════════════════════════════════════
    // SECONDARY COMMANDS
    // ════════════════════════════════════════════

    private static LiteralArgumentBuilder<CommandSourceStack> stats() {
        return Commands.literal("stats")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // Falls back to a fresh analysis only when the cached result has no stats object,
                // and the text then comes from the new result. A cached non-null stats object is
                // printed without analysing again.
                if (r.stats() == null) {
                    DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                        .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(result.statsText()), false);
                } else {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(r.statsText()), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> score() {
        return Commands.literal("score")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // Uses the same cache-or-analyse choice as stats, decided by whether the score
                // field is null.
                if (r.score() == null) {
                    DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                        .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(result.scoreText()), false);
                } else {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(r.scoreText()), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> path() {
        return Commands.literal("path")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // An empty signal path counts as missing here, so a cached result with an empty
                // path triggers a new analysis just as a null one does.
                if (r.signalPath() != null && !r.signalPath().isEmpty()) {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(r.pathText()), false);
                } else {
                    DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                        .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(result.pathText()), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> heatmap() {
        return Commands.literal("heatmap")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // Reuses the cached heatmap text only when the heatmap is present and non-empty.
                // Otherwise the timeline is analysed again and that result's heatmap text is sent.
                if (r.heatmap() != null && !r.heatmap().isEmpty()) {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(r.heatmapText()), false);
                } else {
                    DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                        .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(result.heatmapText()), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> visualize() {
        return Commands.literal("visualize")
            .executes(ctx -> {
                DiagnosticEngine.DiagnosticResult r = DalreBex.getRecorderService()
                    .getDiagnosticEngine().getLastResult();
                // The cache choice depends on the signal path, but both branches print the
                // explanation text.
                if (r.signalPath() != null && !r.signalPath().isEmpty()) {
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(r.explanation()), false);
                } else {
                    DiagnosticEngine.DiagnosticResult result = DalreBex.getRecorderService()
                        .getDiagnosticEngine().analyze(DalreBex.getRecorderService().getTimeline());
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(result.explanation()), false);
                }
                return 1;
            });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> compare() {
        return Commands.literal("compare")
            .executes(ctx -> {
                // The sorted list has the earliest recorded event first and the latest last. With
                // a single event, both lines describe the same event.
                var events = DalreBex.getRecorderService().getTimeline().getEventsSorted();
                // An empty list has no first or last element, so this check has to come before the
                // get calls, which would otherwise throw an index exception.
                if (events.isEmpty()) {
                    ctx.getSource().sendFailure(Component.literal("No events to compare"));
                    return 0;
                }
                var first = events.get(0);
                var last = events.get(events.size() - 1);
                ctx.getSource().sendSuccess(() ->
                    Component.literal(
                        "§6=== Comparison ===§r\n" +
                        "§7First event: §e[" + first.getType() + "] at " + first.getPos().toShortString() +
                        " tick " + first.getTick() + "§r\n" +
                        "§7Last event: §e[" + last.getType() + "] at " + last.getPos().toShortString() +
                        " tick " + last.getTick() + "§r\n" +
                        "§7Total events: §e" + events.size() + "§r\n" +
                        "§7Record two sessions and compare their analysis."
                    ), false);
                return 1;
            });
    }

    // ════════════════════════════════════════════
    // Recorder + Timeline (inline)
    // ════════════════════════════════════════════

    private static LiteralArgumentBuilder<CommandSourceStack> recorder() {
        return Commands.literal("recorder")
            .then(Commands.literal("start").executes(ctx -> {
                RecorderService r = DalreBex.getRecorderService();
                // Refuses a second start while a recording is active, so an ongoing session is
                // never restarted from here.
                if (r.isRecording()) {
                    ctx.getSource().sendFailure(Component.literal("Already recording"));
                    return 0;
                }
                // The current game time is passed twice, once as the long value and once narrowed
                // to int.
                r.startRecording(ctx.getSource().getLevel().getGameTime(),
                    (int) ctx.getSource().getLevel().getGameTime());
                // The true flag lets the start notice also reach operators, unlike the query
                // commands, which pass false.
                ctx.getSource().sendSuccess(() -> Component.literal("Recording started"), true);
                return 1;
            }))
            .then(Commands.literal("stop").executes(ctx -> {
                RecorderService r = DalreBex.getRecorderService();
                // Stopping when nothing is recording is reported as a failure with a 0 result
                // instead of being ignored.
                if (!r.isRecording()) { ctx.getSource().sendFailure(Component.literal("Not recording")); return 0; }
                r.stopRecording();
                ctx.getSource().sendSuccess(() -> Component.literal("Recording complete"), true);
                return 1;
            }))
            .then(Commands.literal("clear").requires(source -> source.hasPermission(2)).executes(ctx -> {
                // Only sources with permission level 2 or higher can use clear, because of the
                // requires filter above.
                DalreBex.getRecorderService().clear();
                ctx.getSource().sendSuccess(() -> Component.literal("Cleared"), true);
                return 1;
            }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> timeline() {
        return Commands.literal("timeline")
            .executes(ctx -> {
                // With no argument, this prints one message: the event count, the start and end
                // ticks, then the formatted timeline. An empty timeline fails before any tick
                // values are read.
                EventTimeline t = DalreBex.getRecorderService().getTimeline();
                if (t.getEventCount() == 0) { ctx.getSource().sendFailure(Component.literal("No events")); return 0; }
                ctx.getSource().sendSuccess(() ->
                    Component.literal(t.getEventCount() + " events from tick "
                        + t.getStartTick() + " to " + t.getEndTick() + "\n" + t.getFormattedTimeline()), false);
                return 1;
            })
            .then(Commands.argument("tick", IntegerArgumentType.integer(0)).executes(ctx -> {
                // The argument type has a minimum of 0, so Brigadier rejects negative ticks before
                // this handler runs. For example, tick 40 holding three events prints a "Tick 40
                // (3 events)" header followed by three indented descriptions.
                int tick = IntegerArgumentType.getInteger(ctx, "tick");
                var events = DalreBex.getRecorderService().getTimeline().getEventsByTick(tick);
                if (events.isEmpty()) { ctx.getSource().sendFailure(Component.literal("No events at tick " + tick)); return 0; }
                StringBuilder sb = new StringBuilder("Tick " + tick + " (" + events.size() + " events)\n");
                for (var e : events) sb.append("  ").append(e.getDescription()).append("\n");
                ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                return 1;
            }));
    }

    // ════════════════════════════════════════════
    // HELP
    // ════════════════════════════════════════════

    private static LiteralArgumentBuilder<CommandSourceStack> help() {
        return Commands.literal("help")
            .executes(ctx -> {
                // Static text covering the root commands. It has to be edited by hand when
                // register gains or loses a command.
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "/rd debug      - Diagnose circuit\n" +
                    "/rd explain    - Signal path\n" +
                    "/rd highlight  - Problem location\n" +
                    "/rd recorder   - Start/stop recording\n" +
                    "/rd timeline   - View events\n" +
                    "/rd stats      - Circuit statistics\n" +
                    "/rd score      - Circuit quality score\n" +
                    "/rd path       - Signal path finder\n" +
                    "/rd heatmap    - Activity heatmap\n" +
                    "/rd visualize  - Visual signal flow\n" +
                    "/rd compare    - Compare recordings\n" +
                    "/rd advanced   - All other commands"), false);
                return 1;
            });
    }

    // ════════════════════════════════════════════
    // ADVANCED COMMANDS
    // ════════════════════════════════════════════

    private static LiteralArgumentBuilder<CommandSourceStack> advanced() {
        return Commands.literal("advanced")
            .then(Commands.literal("analyze").executes(ctx -> {
                var t = DalreBex.getRecorderService().getTimeline();
                if (t.getEventCount() == 0) { ctx.getSource().sendFailure(Component.literal("No events")); return 0; }
                var events = t.getEventsSorted();
                // Counts with two separate stream passes over the same sorted list, and events of
                // any other type add only to the total. For example, 10 events with 4 wire changes
                // and 1 lever toggle print "Analysis: 10 events, 4 wire changes, 1 lever toggles".
                int wire = (int) events.stream().filter(e -> e.getType()
                    == com.dalrebex.events.RedstoneEvent.EventType.WIRE_POWER_CHANGE).count();
                int lever = (int) events.stream().filter(e -> e.getType()
                    == com.dalrebex.events.RedstoneEvent.EventType.LEVER_TOGGLE).count();
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "Analysis: " + events.size() + " events, " + wire + " wire changes, " + lever + " lever toggles"), false);
                return 1;
            }))
            .then(Commands.literal("perf").executes(ctx -> {
                // Sends the performance manager's whole dashboard text as a single message.
                ctx.getSource().sendSuccess(() -> Component.literal(
                    com.dalrebex.performance.PerformanceManager.getInstance().generateDashboard()), false);
                return 1;
            }))
            .then(Commands.literal("report").executes(ctx -> {
                var t = DalreBex.getRecorderService().getTimeline();
                if (t.getEventCount() == 0) { ctx.getSource().sendFailure(Component.literal("No events")); return 0; }
                StringBuilder sb = new StringBuilder();
                // Lists every event in tick order as type, tick and description, with no cap on
                // the number of lines, unlike search, which shows at most ten.
                for (var e : t.getEventsSorted())
                    sb.append("[").append(e.getType()).append("] tick=").append(e.getTick())
                      .append(" ").append(e.getDescription()).append("\n");
                ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                return 1;
            }))
            .then(Commands.literal("export").requires(source -> source.hasPermission(2)).executes(ctx -> {
                var t = DalreBex.getRecorderService().getTimeline();
                if (t.getEventCount() == 0) { ctx.getSource().sendFailure(Component.literal("No events")); return 0; }
                // Copies the sorted events into a recording session named export, tagged with the
                // source level's dimension identifier and two fixed strings, before serialising
                // it.
                var session = new com.dalrebex.storage.database.RecordingSession("export",
                    ctx.getSource().getLevel().dimension().identifier().toString(), "26.x", "1.0.0");
                t.getEventsSorted().forEach(session::addEvent);
                String json;
                // An IOException from serialisation becomes a failure message carrying its text
                // and a 0 result, instead of escaping the command.
                try { json = new com.dalrebex.storage.serializer.EventSerializer().serializeJson(session.build()); }
                catch (java.io.IOException e) { ctx.getSource().sendFailure(Component.literal("Export failed: " + e.getMessage())); return 0; }
                // Only the first 1024 characters of the JSON are shown, so a 3000-character export
                // is cut at 1024 while a 500-character one appears whole. The event count still
                // covers every event.
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "Exported " + t.getEventCount() + " events\n" + json.substring(0, Math.min(1024, json.length()))), false);
                return 1;
            }))
            .then(Commands.literal("search")
                .then(Commands.argument("q", StringArgumentType.greedyString()).executes(ctx -> {
                    // The greedy string argument takes the rest of the input, spaces included, as
                    // the query.
                    var matches = search(StringArgumentType.getString(ctx, "q"));
                    if (matches.isEmpty()) { ctx.getSource().sendFailure(Component.literal("No matches")); return 0; }
                    // The header counts all matches, but at most the first ten are listed, so 25
                    // matches show "Found 25:" followed by ten lines.
                    StringBuilder sb = new StringBuilder("Found " + matches.size() + ":\n");
                    for (int i = 0; i < Math.min(10, matches.size()); i++)
                        sb.append("  [").append(matches.get(i).getType()).append("] ")
                          .append(matches.get(i).getDescription()).append("\n");
                    ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                    return 1;
                })))
            .then(Commands.literal("doctor").executes(ctx -> {
                // Reports only how many issues the integrity checker holds and whether the
                // watchdog is running, not the issues themselves.
                var sm = com.dalrebex.security.SecurityManager.getInstance();
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "Issues: " + sm.getIntegrityChecker().getIssues().size() +
                    " | Watchdog: " + (sm.getWatchdog().isRunning() ? "RUNNING" : "STOPPED")), false);
                return 1;
            }))
            .then(Commands.literal("ai")
                .executes(ctx -> {
                    var ai = com.dalrebex.ai.AIManager.getInstance();
                    // The provider name is read only when an active provider id is set. With no
                    // active provider id, the text shows "no provider".
                    ctx.getSource().sendSuccess(() -> Component.literal(
                        "AI: " + (ai.isEnabled() ? "ENABLED" : "DISABLED") +
                        " | " + (ai.getProviderManager().getActiveProviderId() != null ?
                            ai.getProviderManager().getActiveProvider().getName() : "no provider")), false);
                    return 1;
                })
                .then(Commands.literal("ask").requires(source -> source.hasPermission(2))
                    .then(Commands.argument("q", StringArgumentType.greedyString()).executes(ctx -> {
                        // Sends the whole greedy query to the AI manager and shows the returned
                        // text either way, prefixing "Error: " when success is false. The command
                        // still returns 1 in that case.
                        var r = com.dalrebex.ai.AIManager.getInstance().complete(StringArgumentType.getString(ctx, "q"));
                        ctx.getSource().sendSuccess(() -> Component.literal(r.success() ? r.text() : "Error: " + r.text()), false);
                        return 1;
                    }))))
            .then(Commands.literal("sdk").executes(ctx -> {
                // Prints only the number of plugins in the registry.
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "Plugins: " + com.dalrebex.sdk.PluginManager.getInstance().getRegistry().count()), false);
                return 1;
            }))
            .then(Commands.literal("help").executes(ctx -> {
                // A shorter help than /rd help: it lists the primary commands and points to this
                // branch for the rest.
                ctx.getSource().sendSuccess(() -> Component.literal(
                    "/rd debug - Diagnose circuit\n" +
                    "/rd explain - Detailed explanation\n" +
                    "/rd highlight - Show problem\n" +
                    "/rd recorder start|stop|clear\n" +
                    "/rd timeline [tick]\n" +
                    "/rd advanced <cmd> - Everything else"), false);
                return 1;
            }));
    }

    /** The recorded events, in tick order, whose description contains the query (any case): /rd advanced search and the search screen. */
    public static java.util.List<com.dalrebex.events.RedstoneEvent> search(String query) {
        // The query is lowercased once, outside the stream, and each description is lowercased per
        // event, so searching "LEVER" matches a description containing "lever".
        String q = query.toLowerCase();
        // Stream.toList returns an unmodifiable list in the same tick order as getEventsSorted.
        // When nothing matches, the list is empty, and the search command reports that as a
        // failure.
        return DalreBex.getRecorderService().getTimeline().getEventsSorted().stream()
            .filter(e -> e.getDescription().toLowerCase().contains(q)).toList();
    }
}
