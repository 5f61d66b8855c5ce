/*
 * Defines the shrine block: it exposes CODEC built from its settings constructor, returns
 * class_2464.field_11458 from method_9604 for every state, and creates a new PactShrineBlockEntity
 * at the given position through method_10123, linking the block to the entity that stores the
 * shrine's configuration.
 */
package com.torrovel.core.pacts.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class PactShrineBlock extends class_2237 {
    /**
     * The constructor reference lets the codec rebuild the block from its settings alone.
     */
    public static final MapCodec<PactShrineBlock> CODEC = class_2248.method_54094(PactShrineBlock::new);

    public PactShrineBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PactShrineBlockEntity(pos, state);
    }
}
