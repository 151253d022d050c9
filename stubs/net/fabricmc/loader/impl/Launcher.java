/* Stand-in for Fabric Loader (stubs/): the loader's part. Reads fabric.mod.json from the classpath, installs
 * the Mixin stand-in's weaver for the mod's mixin config, creates and calls the main entrypoints, starts the
 * client (Minecraft.getInstance()) and calls the client entrypoints, then fires command registration and server
 * start, and the client joins the server's overworld. Used by the example and by the tests alike. */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.mixin.transformer.HeadInjectionWeaver;

public final class Launcher {
    private static Object server;

    private Launcher() {}

    /** Starts the mod once and returns the running server (a net.minecraft.server.MinecraftServer). */
    public static synchronized <T> T launch() throws Exception {
        if (server == null) {
            ClassLoader loader = Launcher.class.getClassLoader();
            JsonObject mod = read(loader, "fabric.mod.json");
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                JsonObject mixins = read(loader, config.getAsString());
                List<String> names = new ArrayList<>();
                for (String side : new String[] {"mixins", "server"})
                    if (mixins.has(side)) mixins.getAsJsonArray(side).forEach(e -> names.add(e.getAsString()));
                HeadInjectionWeaver.install(mixins.get("package").getAsString(), names, loader);
            }
            // From here on Minecraft classes may load: they are woven as they do.
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (Object main : create(entrypoints.getAsJsonArray("main")))
                ((net.fabricmc.api.ModInitializer) main).onInitialize();
            GameStart.startClient();
            for (Object client : create(entrypoints.getAsJsonArray("client")))
                ((net.fabricmc.api.ClientModInitializer) client).onInitializeClient();
            server = GameStart.startServer();
        }
        @SuppressWarnings("unchecked") T s = (T) server;
        return s;
    }

    private static List<Object> create(JsonArray names) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        if (names != null) for (JsonElement n : names) out.add(Class.forName(n.getAsString()).getDeclaredConstructor().newInstance());
        return out;
    }

    private static JsonObject read(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) throw new IOException(name + " not found on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
