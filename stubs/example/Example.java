/* The example (stubs/): the game's part, a short console program. It starts the mod through the loader's
 * part, then reads one action a line from standard input (see README, "The example"). */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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
    /** The same level typed as Level, for calls that take a Level: passing `level` there would have the verifier
     *  load Level and ServerLevel with this class, before main has installed the weaver, and leave them unwoven. */
    private final Level world;
    private final Player player = new Player("Steve");
    private final CommandSourceStack source;
    /** The state each position had before the last world action changed it (for `updated`). */
    private final Map<BlockPos, BlockState> before = new HashMap<>();

    private Example(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
        this.world = (Level) (Object) level;
        this.source = new CommandSourceStack(player, level, 4); // the world's owner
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
        // Fires the stopping event by hand once input ends, which a real server does itself on
        // shutdown. This runs the mod's stop, clear and server reset.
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
                    // Each step advances the clock and then fires the end-of-tick event, a job a
                    // real server's tick loop does itself. Here it drives the mod's per-tick
                    // hooks, such as the watchdog heartbeat.
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                }
                System.out.println("[world] game time " + level.getGameTime());
            }
            case "place" -> {
                BlockState state = state(w[1]);
                for (int i = 5; i < w.length; i++) state = with(state, w[i].split("=", 2));
                BlockState placed = state;
                act(pos(w, 2), pos -> level.setBlock(pos, placed, 3), "placed");
            }
            case "break" -> act(pos(w, 1), pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3), "broke");
            case "use" -> act(pos(w, 1), pos -> at(pos, LeverBlock.class).useWithoutItem(level.getBlockState(pos), world, pos,
                player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos)), "used lever");
            case "press" -> act(pos(w, 1), pos -> at(pos, ButtonBlock.class).press(level.getBlockState(pos), world, pos, player), "pressed button");
            case "tick" -> act(pos(w, 1), this::tick, "ticked");
            case "wire" -> say("wire target strength " + at(pos(w, 1), RedStoneWireBlock.class).calculateTargetStrength(world, pos(w, 1)), pos(w, 1));
            case "piston" -> {
                if (w[1].equals("check")) act(pos(w, 2), pos -> at(pos, PistonBaseBlock.class).checkIfExtend(world, pos, level.getBlockState(pos)), "piston checked");
                else act(pos(w, 2), pos -> at(pos, PistonBaseBlock.class).moveBlocks(world, pos, Direction.valueOf(w[5].toUpperCase()),
                    w[6].equals("extend")), "piston moved " + w[5] + " " + w[6]);
            }
            case "schedule" -> act(pos(w, 1), pos -> level.scheduleTick(pos, level.getBlockState(pos).getBlock(), Integer.parseInt(w[4])),
                "tick scheduled in " + w[4]);
            case "neighbors" -> act(pos(w, 1), pos -> level.updateNeighborsAtExceptFromFacing(pos, level.getBlockState(pos).getBlock(), Direction.DOWN),
                "neighbours told (all but below)");
            case "updated" -> {
                BlockState old = before.getOrDefault(pos(w, 1), Blocks.AIR.defaultBlockState());
                act(pos(w, 1), pos -> level.sendBlockUpdated(pos, old, level.getBlockState(pos), 3), "update sent from " + old);
            }
            case "attack" -> act(pos(w, 1), pos -> AttackBlockCallback.EVENT.invoker().interact(Minecraft.getInstance().player,
                Minecraft.getInstance().level, InteractionHand.MAIN_HAND, pos, Direction.UP), "attacked");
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

    // ── world actions

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    /** The default state of a block of stubs' Blocks by its name, e.g. redstone_torch. */
    private static BlockState state(String name) {
        try {
            return ((Block) Blocks.class.getField(name.toUpperCase()).get(null)).defaultBlockState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown block: " + name);
        }
    }

    /** The state with one property (name=value) set. */
    private static BlockState with(BlockState state, String[] nv) {
        for (Property<?> p : state.getValues().keySet()) if (p.getName().equals(nv[0])) return with(state, p, nv[1]);
        throw new IllegalArgumentException("no property " + nv[0] + " in " + state);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value) {
        T v = p.parse(value);
        if (v == null) throw new IllegalArgumentException("bad value " + value + " for " + p);
        return state.setValue(p, v);
    }

    /** The block at pos, which must be of the given type. */
    private <B extends Block> B at(BlockPos pos, Class<B> type) {
        Block block = level.getBlockState(pos).getBlock();
        if (!type.isInstance(block)) throw new IllegalArgumentException("no " + type.getSimpleName() + " at " + pos.toShortString());
        return type.cast(block);
    }

    /** A scheduled tick of the block at pos (torch, repeater, comparator, observer or pressure plate). */
    private void tick(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        RandomSource random = RandomSource.create();
        switch (state.getBlock()) {
            case RedstoneTorchBlock b -> b.tick(state, level, pos, random);
            case RepeaterBlock b -> b.tick(state, level, pos, random);
            case ComparatorBlock b -> b.tick(state, level, pos, random);
            case ObserverBlock b -> b.tick(state, level, pos, random);
            case PressurePlateBlock b -> b.tick(state, level, pos, random);
            default -> throw new IllegalArgumentException("no ticking block at " + pos.toShortString());
        }
    }

    /** Runs an action on the block at pos, keeps the state it had if it changed (for `updated`), and says what is there now. */
    private void act(BlockPos pos, Consumer<BlockPos> action, String what) {
        BlockState old = level.getBlockState(pos);
        action.accept(pos);
        if (level.getBlockState(pos) != old) before.put(pos, old);
        say(what, pos);
    }

    private void say(String what, BlockPos pos) {
        System.out.println("[world] " + what + " at " + pos.toShortString() + ": " + level.getBlockState(pos));
    }

    // ── keys

    private static int code(Map<String, Integer> keys, String name) {
        Integer code = keys.get(name);
        if (code == null) throw new IllegalArgumentException("unknown key " + name + ", one of " + keys.keySet());
        return code;
    }
}
