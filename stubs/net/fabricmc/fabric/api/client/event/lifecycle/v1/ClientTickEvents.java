/* Stand-in for Fabric Loader / Fabric API (stubs/): only the members Redstone Debugger calls; each event is a list of listeners the host fires. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (StartTick l : listeners) l.onStartTick(client);
    });

    @FunctionalInterface
    public interface StartTick { void onStartTick(Minecraft client); }

    private ClientTickEvents() {}
}
