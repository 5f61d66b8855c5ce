/*
 * Mixin accessor that exposes the private text field of class_408 so the chat screen mixin can
 * read and reposition it.
 */
package com.torrovel.core.chat.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public interface ChatScreenAccessor {

    @Accessor("field_2382")
    class_342 torrovelChat$chatField();
}
