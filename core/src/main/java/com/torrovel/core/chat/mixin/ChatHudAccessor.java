/*
 * Mixin accessor interface on class_338 that gives other code access to its private state: two
 * message lists, the scrolled-line count through a getter and setter bound to the same field, the
 * line height, and a static fade-by-age function.
 */
package com.torrovel.core.chat.mixin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatHudAccessor {

    @Accessor("field_2061") List<class_303> torrovelChat$messages();
    @Accessor("field_2064") List<class_303.class_7590> torrovelChat$visibleMessages();
    @Accessor("field_2066") int torrovelChat$scrolledLines();
    @Accessor("field_2066") void torrovelChat$setScrolledLines(int v);

    /** Vanilla's per-line fade curve by message age. */
    @Invoker("method_19348") static double torrovelChat$opacityMultiplier(int age) {
        // Mixin replaces this body when the interface is applied, so it runs only if the invoker
        // was never bound.
        throw new AssertionError();
    }

    @Invoker("method_44752") int torrovelChat$lineHeight();
}
