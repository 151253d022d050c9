/* The example (stubs/): the game's part, a short console program. It starts the mod through the loader's
 * part, then reads one action a line from standard input (see README, "The example"). */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class Example {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Player player = new Player("Steve");
    private final CommandSourceStack source;

    private Example(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
        this.source = new CommandSourceStack(player, level);
    }

    public static void main(String[] args) throws Exception {
        Example game = new Example(Launcher.launch());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                game.run(line.split("\\s+"), line);
            } catch (RuntimeException e) {
                System.out.println("[example] " + e);
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(game.server);
    }

    private void run(String[] w, String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(source, line);
            return;
        }
        switch (w[0]) {
            case "time" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    level.setGameTime(level.getGameTime() + 1);
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                }
                System.out.println("[world] game time " + level.getGameTime());
            }
            default -> System.out.println("[example] unknown action: " + w[0]);
        }
    }
}
