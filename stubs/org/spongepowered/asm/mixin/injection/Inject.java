/* Stand-in for SpongePowered Mixin (stubs/): the annotations hooks/ uses; HeadInjectionWeaver applies them. */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Inject {
    String[] method();
    At[] at();
    int require() default -1;
}
