package com.dalrebex;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** The running mod as the tests see it: its server, its level, and chat commands run as a player. */
public final class Game {
    /**
     * Launched in the static initializer, so every test class shares one server; a failed launch
     * surfaces as ExceptionInInitializerError on first use of Game.
     */
    public static final MinecraftServer SERVER = launched();
    public static final ServerLevel LEVEL = SERVER.overworld();

    private Game() {}

    private static MinecraftServer launched() {
        try {
            return Launcher.launch();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a chat command as the world's owner (op level 4) and returns its replies, one string a message. */
    public static String run(String command) { return run(command, 4); }

    /** Runs a chat command as a player of that op level (0: any player) and returns its replies. */
    public static String run(String command, int permissionLevel) {
        List<String> out = new ArrayList<>();
        // Every message sent to the source is kept as plain text; the command may start with a
        // slash, as in chat.
        SERVER.getCommands().performPrefixedCommand(new CommandSourceStack(m -> out.add(m.getString()), LEVEL, permissionLevel), command);
        return String.join("\n", out);
    }

    /** Stops and clears the recorder. */
    public static void reset() {
        // Stops before clearing, so no event lands in the timeline after it is emptied.
        DalreBex.getRecorderService().stopRecording();
        DalreBex.getRecorderService().clear();
    }
}
