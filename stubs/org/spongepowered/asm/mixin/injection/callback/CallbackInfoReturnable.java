/* Stand-in for SpongePowered Mixin (stubs/): the annotations hooks/ uses; HeadInjectionWeaver applies them. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    public CallbackInfoReturnable(String name) { super(name); }
}
