/* Stand-in for SpongePowered Mixin (stubs/): the annotations hooks/ uses; HeadInjectionWeaver applies them. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;

    public CallbackInfo(String name) { this.name = name; }

    public String getId() { return name; }
}
