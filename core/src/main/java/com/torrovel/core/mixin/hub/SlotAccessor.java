package com.torrovel.core.mixin.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Writes to {@link class_1735}'s {@code x} / {@code y} fields so we can
 *  relocate a slot without losing its container/index bindings. */
@Environment(EnvType.CLIENT)
@Mixin(class_1735.class)
public interface SlotAccessor {

    /**
     * Mixin generates these setter bodies, so the field names must match the target's fields
     * exactly.
     */
    @Accessor("field_7873")
    @Mutable
    void torrovel$setX(int x);

    @Accessor("field_7872")
    @Mutable
    void torrovel$setY(int y);
}
