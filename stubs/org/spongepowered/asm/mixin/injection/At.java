/* Stand-in for SpongePowered Mixin (stubs/): the annotations hooks/ uses; HeadInjectionWeaver applies them. */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();
}
