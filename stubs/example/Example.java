/* The example (stubs/): the game's part, a short console program. It starts the mod through the loader's
 * part, then reads one action a line from standard input (see README, "The example"). */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import org.lwjgl.glfw.GLFW;

public final class Example {
    /** The keys of `key` (key mappings) and of `keypress` (sent to the open screen). */
    private static final Map<String, Integer> MAPPING_KEYS = Map.of("F6", InputConstants.KEY_F6, "F7", InputConstants.KEY_F7,
        "F8", InputConstants.KEY_F8, "F9", InputConstants.KEY_F9, "F10", InputConstants.KEY_F10, "F12", InputConstants.KEY_F12,
        "R", InputConstants.KEY_R);
    private static final Map<String, Integer> SCREEN_KEYS = Map.of("ESC", GLFW.GLFW_KEY_ESCAPE, "SPACE", GLFW.GLFW_KEY_SPACE,
        "LEFT", GLFW.GLFW_KEY_LEFT, "RIGHT", GLFW.GLFW_KEY_RIGHT, "UP", GLFW.GLFW_KEY_UP, "DOWN", GLFW.GLFW_KEY_DOWN,
        "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);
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
            // After every line: one client tick, then one frame (HUD elements, then the open screen)
            Minecraft.getInstance().tick();
            Minecraft.getInstance().extractFrame(System.out::println);
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(game.server);
    }

    private void run(String[] w, String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(source, line);
            return;
        }
        Screen screen = Minecraft.getInstance().screen;
        switch (w[0]) {
            case "time" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    level.setGameTime(level.getGameTime() + 1);
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                }
                System.out.println("[world] game time " + level.getGameTime());
            }
            case "key" -> {
                int key = code(MAPPING_KEYS, w[1]);
                for (KeyMapping m : KeyMappingHelper.mappings()) if (m.key() == key) m.click();
            }
            case "type", "keypress", "click", "scroll" -> {
                if (screen == null) System.out.println("[example] no screen is open");
                else if (w[0].equals("type")) line.substring(5).chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
                else if (w[0].equals("keypress")) screen.keyPressed(new KeyEvent(code(SCREEN_KEYS, w[1]), 0, 0));
                else if (w[0].equals("click")) screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(w[1]), Double.parseDouble(w[2])), false);
                else screen.mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            }
            default -> System.out.println("[example] unknown action: " + w[0]);
        }
    }

    private static int code(Map<String, Integer> keys, String name) {
        Integer code = keys.get(name);
        if (code == null) throw new IllegalArgumentException("unknown key " + name + ", one of " + keys.keySet());
        return code;
    }
}
